/*
 * Runs a product contract-signing screen as a step sequence over a product list and a WebView. A
 * push reply with htmlMode false carries a GBK JSON product table. handlePushMessage and
 * parseProductList turn it into a table model, spinner names and ProductItem rows, and the user
 * picks one by spinner or by typing a six-character code. The option button copies the pick into
 * selectedIndex and starts step 1. The refresh button then advances stepIndex through loadStep,
 * which either loads a URL straight into the WebView or sends a request built by
 * buildRequestParams. Later push replies are read as Base64 document content and shown in the
 * WebView, while the back key and the title bar back action step backwards through goPreviousStep.
 * Feature values read in init choose which mode flags loadStep and buildRequestParams follow.
 */
package com.evtanix.android.weituo.jhlc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AbstractUIManager;
import unnamed.ActionRequest2;
import unnamed.Base64Codec;
import unnamed.BinaryResponse;
import unnamed.BridgeMessage;
import unnamed.ConfigReader;
import unnamed.ContractItem;
import unnamed.CtrlStruct;
import unnamed.GotoFrameAction;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.SessionController;
import unnamed.StockFunctionRequest;
import unnamed.SubStateMessage;
import unnamed.TableModel;
import unnamed.TitleStruct;

/**
 * 金惠理财服务合同签署
 */

public class JhlcContractSign extends WeiTuoColumnDragableTable implements AdapterView.OnItemSelectedListener,
		View.OnClickListener, View.OnTouchListener, HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener,
		TitleBar.OnBackActionOnTopListener {

	private static final int MAX_STEP = 3;

	/**
	 * Decoded document text last shown in the WebView; only the document branch of
	 * handlePushMessage writes it.
	 */
	private String htmlContent;
	private RelativeLayout spinnerLayout;
	private EditText nameEdit = null;
	private EditText sexEdit = null;
	private EditText idTypeEdit = null;
	private EditText idNumberEdit = null;
	private EditText phoneEdit = null;
	private EditText postcodeEdit = null;
	private EditText emailEdit = null;
	private EditText addressEdit = null;
	private LinearLayout userInfoLayout = null;
	/**
	 * Static, so the values survive across instances of this view; handleNoticeMessage fills it
	 * alongside the matching edit fields.
	 */
	private static UserInfo userInfo = new UserInfo();
	private String[] productNames;
	private EditText productCodeEdit;
	private Button optionButton;
	private RelativeLayout codeLayout;
	private LinearLayout productListLayout;
	private RelativeLayout normalLayout;
	private WebView webView;
	/**
	 * Indices match productNames; publishProducts replaces both on the UI thread, and onRemove
	 * sets this to null.
	 */
	private List<ProductItem> productList = new ArrayList<ProductItem>();
	/**
	 * -1 means no product is chosen; setSpinnerSelection with first=false and
	 * onHexinSpinnerItemClick set it, and onClick copies it into selectedIndex.
	 */
	private int selectedProductIndex = -1;
	/**
	 * Each prefix ends with "ctrlvalue_N=" so buildRequestParams appends a value right after it.
	 * Every later prefix starts with CRLF, which ends the previous value.
	 */
	private static String headerPrefix = "ctrlcount=6\r\n" + "ctrlid_0=36801\r\n" + "ctrlvalue_0=";

	private static String ctrlValue1Prefix = "\r\nctrlid_1=36814\r\n" + "ctrlvalue_1=";

	private static String ctrlValue2Prefix = "\r\nctrlid_2=36812\r\n" + "ctrlvalue_2=";

	private static String ctrlValue3Prefix = "\r\nctrlid_3=36813\r\n" + "ctrlvalue_3=";

	private static String ctrlValue4Prefix = "\r\nctrlid_4=36809\r\n" + "ctrlvalue_4=";

	/**
	 * Used alone, with the value "1", by request() and by the 3004 dismiss path in
	 * showNoticeDialog.
	 */
	private static String singleCtrlPrefix = "ctrlid_0=36824\r\n" + "ctrlvalue_0=";

	private static String ctrlValue5Prefix = "\r\nctrlid_5=36802\r\n" + "ctrlvalue_5=";

	/**
	 * Column headers and column ids of the product table; both stay empty until the first product
	 * push is parsed.
	 */
	private String[] titles = new String[] {};
	private int[] dataIds = new int[] {};
	private String[] extraNames = null;
	private String[] noProductNames = new String[] { "没有可签署合同的产品" };
	private String[] selectProductNames = new String[] { "请选择产品" };
	private int[] cachedIds;
	/**
	 * Filled with -1 for each column by parseProductList, then used both as the model's color
	 * flags and as the header values.
	 */
	private int[] columnIds;
	private ColumnDragableTable.SimpleListAdapter tableAdapter;
	/**
	 * Passed as the first argument of every MiddlewareProxy request this view sends; subFunctionId
	 * is the default second argument.
	 */
	private int functionId4 = 3019;
	private int subFunctionId = 20220;
	/**
	 * Set to 3 or 4 in init; loadStep only serves step 4 when this is 4, otherwise step 4 resets
	 * to step 0.
	 */
	private int loadType;
	/**
	 * Set from 0 to 5 by parseExtendReturn on a step-3 reply, then sent inside step-0 request
	 * strings.
	 */
	private int riskLevel;

	/**
	 * Copy of selectedProductIndex taken when the option button is pressed; buildRequestParams and
	 * loadStep index productList with it.
	 */
	private int selectedIndex = 0;
	/**
	 * -1 before any step has started; goPreviousStep treats -1 and 0 alike and leaves the screen.
	 */
	private int stepIndex = -1;
	private Button moreButton;
	private TextView titleView;
	/**
	 * Cleared the first time a page starts loading while the WebView is shown; until then
	 * dismissProgressBar does nothing.
	 */
	private boolean initialLoad = true;
	private boolean htmlMode = false;
	/**
	 * Set by parseExtendReturn and cleared after each document reply, so one reply's result never
	 * carries into the next.
	 */
	private boolean hasContent = false;
	/**
	 * Enables the product spinner in onTouch only after a product push has been parsed
	 * successfully.
	 */
	private boolean dataLoaded = false;

	private WebClient webClient;

	/**
	 * loadStep checks these flags in a fixed order within each step, so when several are true the
	 * first one checked wins.
	 */
	private boolean jianghaiMode=false;
	private boolean xinanMode=false;
	private boolean urlMode=false;
	private boolean qsidMode=false;
	private boolean hideProgressBar;
	/**
	 * When false, the next request() call sends nothing and sets it back to true. This skips one
	 * product-list reload after leaving for a download or the summary page.
	 */
	private boolean requestReady;

	private byte [] rawData;
	
	private Button refreshButton;
	private int pendingCount;
	/**
	 * Once a push reports no products, the code watcher resets the spinner to the "no product"
	 * label instead of the "please select" label.
	 */
	private boolean useSecondNames = false;
	/**
	 * Set when OK is pressed on a 3093 dialog, so the dialog's dismiss listener does not also
	 * leave the screen.
	 */
	private boolean confirmed = false;
	public HexinSpinnerExpandViewWeiTuo spinnerView = null;
	public PopupWindow popupWindow = null;

	public JhlcContractSign(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JhlcContractSign(Context context) {
		super(context);
	}

	
	/**
	 * Returns text unchanged when target is absent; otherwise every occurrence is replaced.
	 */
	private static String replaceIfContains(String text,String target,String replacement){
		if(text.contains(target)){
			return text.replace(target, replacement);
		}
		return text;
	}
	
	/**
	 * Turns percent-escaped '=', '/' and '+' back into literal characters, in upper and lower
	 * case, then Base64-decodes with flag 0 and builds the string in the given charset. For
	 * example "ab%3Dcd" becomes "ab=cd" before decoding. Null or empty input is returned as is,
	 * and an unknown charset or bad Base64 input gives "".
	 */
	private static String decodeString(String text,String encode){
		if(TextUtils.isEmpty(text)){
			return text;
		}
		text=replaceIfContains(text,"%3D","=");
		text=replaceIfContains(text,"%3d","=");
		text=replaceIfContains(text,"%2F","/");
		text=replaceIfContains(text,"%2f","/");
		text=replaceIfContains(text,"%2B","+");
		text=replaceIfContains(text,"%2b","+");
		try {
			byte [] data=Base64Codec.decode(text, 0);
			return new String(data,encode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The step argument has no effect here. Loading about:blank clears the previous document
	 * before the WebView is hidden, so it cannot flash back into view on a later step.
	 */
	private void showNormalLayout(int step){
		productListLayout.setVisibility(View.VISIBLE);
		normalLayout.setVisibility(View.VISIBLE);
		refreshButton.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		userInfoLayout.setVisibility(View.GONE);
		webView.loadUrl("about:blank");
	}

	/**
	 * Binds the views, configures the WebView and reads the feature values. onPageFinishInflate
	 * calls it, and every other handler and initTheme assume these fields are already set. A value
	 * of 10000 switches each numeric flag on.
	 */
	private void init() {
		nameEdit = (EditText) findViewById(R.id.et_uesr_name);
		nameEdit.setClickable(false);
		sexEdit = (EditText) findViewById(R.id.et_user_sex);
		sexEdit.setClickable(false);
		idTypeEdit = (EditText) findViewById(R.id.et_user_zjlx);
		idTypeEdit.setClickable(false);
		idNumberEdit = (EditText) findViewById(R.id.et_user_zjhm);
		idNumberEdit.setClickable(false);
		phoneEdit = (EditText) findViewById(R.id.et_user_phone);
		postcodeEdit = (EditText) findViewById(R.id.et_user_yzbm);
		emailEdit = (EditText) findViewById(R.id.et_user_email);
		addressEdit = (EditText) findViewById(R.id.et_user_address);
		userInfoLayout = (LinearLayout) findViewById(R.id.layout_user_info);
		
		titleView = (TextView)findViewById(R.id.product_subscription_title);
		spinnerLayout = (RelativeLayout) findViewById(R.id.product_code_spinner);
		spinnerLayout.setOnClickListener(this);
		spinnerLayout.setOnTouchListener(this);
		codeLayout = (RelativeLayout) findViewById(R.id.product_code_rl);
		// The product code input row is shown only when this value is exactly 10000; any other
		// value, including the default 0, hides it.
		int isNeedShowCode = MiddlewareProxy.getFunctionManager().getInt("jhlc_contract_is_need_show_code", 0);
		if(isNeedShowCode == 10000){
			codeLayout.setVisibility(View.VISIBLE);
		}else{
			codeLayout.setVisibility(View.GONE);
		}
		
		productCodeEdit = (EditText) findViewById(R.id.product_code_et);
		productCodeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// At exactly six characters the input is upper-cased and compared with each stored
			// product code, and the first match selects that row. For example, typing "ab1234"
			// matches a stored "AB1234". Any other length puts the placeholder back in the spinner
			// with no selection.
			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					String strcode = s.toString();
					if (strcode.length() == 6) {
						if (productList.size() <= 0) {
							return;
						}
						boolean flag = false;
						for (int i = 0; i < productList.size(); i++) {
							if (strcode.toUpperCase().equals(productList.get(i).getProductCode())) {
								setSpinnerSelection(spinnerLayout,productNames, i, false);
								flag = true;
								break;
							}
						}

						if (!flag) {
							// Clearing the field runs this watcher again with an empty string,
							// which takes the else branch and resets the spinner to its
							// placeholder.
							productCodeEdit.setText("");
							String message = getContext().getResources().getString(R.string.jhlc_contract_prompt1);
							showMessageDialog(message);
						}
					} else {
						if (useSecondNames) {
							setSpinnerSelection(spinnerLayout, noProductNames, 0 ,true);
						} else {
							setSpinnerSelection(spinnerLayout, selectProductNames, 0 ,true);
						}
					}
				}
			}
		});
		optionButton = (Button) findViewById(R.id.button_option);
		optionButton.setOnClickListener(this);
		refreshButton = (Button) findViewById(R.id.refreshButton);
		refreshButton.setOnClickListener(this);
		moreButton = (Button) findViewById(R.id.btnMore);
		moreButton.setOnClickListener(this);
		productListLayout = (LinearLayout) findViewById(R.id.product_list);
		normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);
		webView = (WebView) findViewById(R.id.webview);
		// JavaScript is on for the loaded documents, while file-URL cross access is turned off on
		// API 16 and later and password saving is off on API 17 and earlier.
		WebSettings seting = webView.getSettings();
		seting.setDefaultTextEncodingName("UTF-8");
		seting.setCacheMode(WebSettings.LOAD_DEFAULT);
		seting.setJavaScriptEnabled(true);
		if (Build.VERSION.SDK_INT <= 17) {
			seting.setSavePassword(false);
		}
		if (Build.VERSION.SDK_INT >= 16) {
			seting.setAllowUniversalAccessFromFileURLs(false);
			seting.setAllowFileAccessFromFileURLs(false);
		}
		
		// On API 11 to 16 these three named JavaScript interfaces are removed from the WebView.
		if(Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 16) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");  
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}
		
		webClient = new WebClient();
		webView.setWebViewClient(webClient);
		// Download links are handed to an ACTION_VIEW activity. requestReady is cleared first so
		// that the next request() after coming back does not reload the product list.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				requestReady = false;
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				getContext().startActivity(intent);
			}
		});
		// The default is 10000; only a value of 0 selects loadType 4, and any other value gives 3.
		int isJianghai = MiddlewareProxy.getFunctionManager().getInt("is_jianghai_contract_sign", 10000);
		if(isJianghai==0){
			jianghaiMode=false;
			loadType=4;
		}else{
			jianghaiMode=false;
			loadType=3;
		}
		
		int isXinan=MiddlewareProxy.getFunctionManager().getInt("is_xinan_contractsign", 0);
		if(isXinan==0){
			xinanMode=false;
		}else{
			xinanMode=true;
		}
		
		int isUrlMode = MiddlewareProxy.getFunctionManager().getInt("jhlc_contract_sign_url_get_type", 0);
		if (isUrlMode == 10000) {
			urlMode = true;
		}
		
		int isHideProgress = MiddlewareProxy.getFunctionManager().getInt("jhlc_contract_sign_hide_progressbar", 0);
		if (isHideProgress == 10000) {
			hideProgressBar = true;
		}else{
			hideProgressBar = false;
		}
		
		// A qsid value of "55" turns on qsidMode and forces loadType 4, overriding what the
		// jianghai setting chose above.
		ConfigReader reader = new ConfigReader(MiddlewareProxy.getUiManager().getActivity());
		String qsid = reader.getValue("qsid");
		if("55".equals(qsid)){
			qsidMode=true;
			loadType=4;
		}
		// Armed at the end of init so that the first request() call sends the product-list
		// request.
		requestReady = true;
	}

	/**
	 * Only step 1 is handled. Setting htmlMode here makes every later push be read as document
	 * content rather than as a product table. In xinanMode the user-info form is shown instead of
	 * the WebView.
	 */
	private void showLoadedView(int step) {
		switch (step) {
		case 1:
			productListLayout.setVisibility(View.GONE);
			normalLayout.setVisibility(View.GONE);
			refreshButton.setVisibility(View.VISIBLE);
			htmlMode = true;
			if(xinanMode){
				userInfoLayout.setVisibility(View.VISIBLE);
				titleView.setText(getResources().getString(R.string.xinan_contract_title));
			}else{
				webView.setVisibility(View.VISIBLE);
				titleView.setText(getResources().getString(R.string.jhlc_contract_fxjss));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Requires selectedIndex to be a valid index into productList. Step 0 appends code, type,
	 * riskLevel, step and description; later steps append only the code. Because && binds tighter
	 * than ||, the test below reads (xinan and step 2) or (qsid and step 2 or more); in that case
	 * step-1 is sent and no ctrlid_5 is added. For example, at qsid step 3 the string ends
	 * "ctrlid_3=36813\r\nctrlvalue_3=2".
	 */
	private String buildRequestParams(int requestId) {
		StringBuffer sb = new StringBuffer();

		if (stepIndex == 0) {
			sb.append(headerPrefix);
			sb.append(productList.get(selectedIndex).productCode);
			sb.append(ctrlValue1Prefix);
			sb.append(productList.get(selectedIndex).productType);
			sb.append(ctrlValue2Prefix);
			sb.append(riskLevel);
			sb.append(ctrlValue3Prefix);
			sb.append(stepIndex);
			sb.append(ctrlValue4Prefix);
			sb.append(productList.get(selectedIndex).description);
		} else {
			sb.append(headerPrefix);
			sb.append(productList.get(selectedIndex).productCode);
		}
		if (xinanMode&&stepIndex==2||qsidMode&&stepIndex>=2) {
			sb.append(ctrlValue3Prefix);
			sb.append(stepIndex - 1);
		} else {
			sb.append(ctrlValue3Prefix);
			sb.append(stepIndex);
			sb.append(ctrlValue5Prefix);
			sb.append(productList.get(selectedIndex).extraValue);
		}
		return sb.toString();
	}


	/**
	 * Builds three ContractItems from the selected product (type, risk URL, description) and opens
	 * frame 3504 with a type-78 SubStateMessage. It clears requestReady so the next request()
	 * skips one product-list reload.
	 */
	private void showSummaryPage() {
		List<ContractItem> contractItems = new ArrayList<ContractItem>();
		new ContractItem().title=getResources().getString(R.string.jhlc_contract_fxjss);

		ContractItem ct = new ContractItem(getResources()
				.getString(R.string.yhlc_rg_describtion),
				productList.get(selectedIndex).getProductType());
		contractItems.add(ct);
		ct = new ContractItem(getResources().getString(
				R.string.jhlc_contract_fxjss),
				productList.get(selectedIndex).getRiskUrl());
		contractItems.add(ct);

		ct = new ContractItem(getResources().getString(
				R.string.jhlc_contract_zcgljhsms),
				productList.get(selectedIndex).getDescription());
		contractItems.add(ct);
		
		ActionRequest2 action = new GotoFrameAction(0, 3504); 
		action.setMessage(new SubStateMessage(78, contractItems));
		MiddlewareProxy.executorAction(action);
		requestReady = false;
	}

	private boolean isValidUrl(String url){
		if (url == null) {
			return false;
		}
		url = url.replace("\r", "");
		url = url.replace("\n", "");
		String regex = "^(https?)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(url);
		return matcher.matches();
	}
	
	/**
	 * 解析金惠理财合同服务金返回数据
	 * @param result-返回的数据（GBK格式）
	 */
	private String parseExtendReturn(String result){
		String content = null;
		String jjFxjbCur = null;
		if(result == null || "".equals(result)){
			return null;
		}
		
		// The value is read from the "extend_return" object, taking "data" when present and
		// otherwise "content". Null or empty input, or a missing extend_return, returns null. A
		// JSON error is logged and also returns null, since content is still unset at that point.
		try {
			JSONObject json = new JSONObject(result);
			JSONObject jsonObject = json.optJSONObject("extend_return");
			if (jsonObject == null) {
				hasContent = false;
				return null;
			}
			// Uses the non-short-circuit &, so both isNull calls always run. An absent
			// extend_return is reported above as no content.
			if(jsonObject.isNull("data")&jsonObject.isNull("content")){
				hasContent = false;
			}else {
				if (jsonObject.has("data")) {
					content = jsonObject.optString("data");
				} else if (jsonObject.has("content")) {
					content = jsonObject.optString("content");
				}
				hasContent = true;
			}
			
			// Only a step-3 reply sets riskLevel. A missing label counts as the highest level, 5,
			// and an unrecognised label gives 0; the value is later sent in step-0 requests.
			if (stepIndex == 3) {
				if (jsonObject.isNull("jj_fxjb_cur")) {
					jjFxjbCur = "高风险";
				} else {
					jjFxjbCur = jsonObject.optString("jj_fxjb_cur");
				}
				if ("高风险".equals(jjFxjbCur)) {
					riskLevel = 5;
				} else if ("中高风险".equals(jjFxjbCur)) {
					riskLevel = 4;
				} else if ("中风险".equals(jjFxjbCur)) {
					riskLevel = 3;
				} else if ("中低风险".equals(jjFxjbCur)) {
					riskLevel = 2;
				} else if ("低风险".equals(jjFxjbCur)) {
					riskLevel = 1;
				} else {
					riskLevel = 0;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}
	

	/**
	 * Copies one cell into the ProductItem field tied to its column id; ids not listed here leave
	 * the item unchanged.
	 */
	private void fillProductField(ProductItem item,int idValue,String valueString){
		switch (idValue) {
		case 2606:
			item.productCode = valueString;
			break;
		case 2607:
			item.productName = valueString;
			break;
		case 3903:
			item.productType = valueString;
			break;
		case 3904:
			item.riskUrl = valueString;
			break;
		case 3905:
			item.description = valueString;
			break;
		case 2631:
			item.extraValue = valueString;
			break;
		case 2634:
			item.contractUrl = valueString;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Null, "" and "[]" return false. Each row must be a JSON object with a "D_"+id key for every
	 * id in dataIds; a missing key throws JSONException and returns false. For example, with
	 * dataIds [2606, 2607] and the row {"D_2606":"A1","D_2607":"Fund"}, the product gets code "A1"
	 * and name "Fund". The names array gets "Fund", and stays null wherever no 2607 column exists.
	 */
	private boolean parseProductList(String jsonContent) {
		if (jsonContent == null || "".equals(jsonContent) || "[]".equals(jsonContent)) {
			return false;
		}
		int count = 0;
		try {
			JSONArray jsonArray = new JSONArray(jsonContent);
			final String[] names = new String[jsonArray.length()];
			count = dataIds.length;
			columnIds = new int[count];
			for (int i = 0; i < count; i++) {
				columnIds[i] = -1;
			}
			final List<ProductItem> items = new ArrayList<ProductItem>();
			
			// An empty array that passes the string checks above, such as "[ ]", still publishes
			// an empty model and returns true.
			if(jsonArray.length() < 1){
				TableModel model = new TableModel(columnSort);
				model.setIds(dataIds);
				model.setRows(jsonArray.length());
				model.setCols(dataIds.length);
				model.setValues(null);
				model.setColors(null);
				model.setHeaders(titles);
				publishProducts(names, items);
				Message msg = new Message();
				msg.obj = model;
				msg.what = 1;
				messageHandler.sendMessage(msg);
				return true;
			}
			
			int rowCount = jsonArray.length();
			int columnCount = dataIds.length;
			int[][] flags = new int[rowCount][columnCount];
			String[][] values = new String[rowCount][columnCount];
			for (int i = 0; i < rowCount; i++) {
				// A non-object element throws ClassCastException, which is not a JSONException; it
				// reaches the catch in handlePushMessage.
				JSONObject jobj = (JSONObject) jsonArray.opt(i);
				ProductItem productInfo = new ProductItem();
				for (int j = 0; j < columnCount; j++) {
					values[i][j] = jobj.getString("D_" + dataIds[j]);
					if(dataIds[j]==2607){
						names[i]=values[i][j];
					}
					fillProductField(productInfo,dataIds[j],values[i][j]);
					flags[i][j] = columnIds[j];
				}
				items.add(productInfo);
			}
			
			TableModel model = new TableModel(columnSort);
			model.setIds(dataIds);
			model.setRows(jsonArray.length());
			model.setCols(dataIds.length);
			model.setValues(values);
			model.setColors(flags);
			model.setHeaders(titles);
			publishProducts(names, items);
			Message msg = new Message();
			msg.obj = model;
			msg.what = 1;
			// The model goes to messageHandler as what=1, while names and items are published
			// through a separate post to the view.
			messageHandler.sendMessage(msg);
			
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Both fields are assigned together inside one posted Runnable, so code on the UI thread sees
	 * a names array and a product list from the same push.
	 */
	private void publishProducts(final String[] names, final List<ProductItem> items) {
		post(new Runnable() {
			@Override
			public void run() {
				productNames = names;
				productList = items;
			}
		});
	}

	/**
	 * For example, at stepIndex 2 this moves to 1 and reloads step 1. At 0, or at -1 before any
	 * step, it issues StockFunctionRequest(1) instead.
	 */
	private void goPreviousStep() {
		if (stepIndex > 0) {
			--stepIndex;
			loadStep(stepIndex);
		}else{//返回首页
			MiddlewareProxy.executorAction(new StockFunctionRequest(1));
		}
	}

	/**
	 * Each step either loads a URL straight into the WebView or sends a request whose reply
	 * arrives through handlePushMessage. Steps with no handler for the current settings call
	 * resetToFirstStep: step 4 without loadType 4, step 5 outside qsidMode, and any step above 5.
	 * For example, a refresh from step 3 with loadType 3 returns to step 0.
	 */
	private void loadStep(int step) {
		webView.scrollTo(0, 0);
		switch (step) {
		case 0:
			htmlMode = false;
			showNormalLayout(0);
			titleView.setText(getResources().getString(R.string.jhlc_contract_title));
			break;
		case 1:
			if(jianghaiMode){
				webView.loadUrl(getResources().getString(R.string.jianghai_contract_url));
				titleView.setText(getResources().getString(R.string.jhlc_contract_fxjss));
			}else if(xinanMode){
				userInfoLayout.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				// In xinanMode step 1 sends sub-function 20267 instead of 20250 and shows the
				// user-info form in place of the WebView.
				MiddlewareProxy.request(functionId4, 20267, getInstanceId(), this.buildRequestParams(subFunctionId));
				titleView.setText(getResources().getString(R.string.xinan_contract_title));
			}else if(urlMode){
				// In urlMode the three steps load fields of the selected product as URLs:
				// productType at step 1, riskUrl at step 2 and description at step 3.
				webView.loadUrl(this.productList.get(selectedIndex).getProductType());
			}else if(qsidMode){
				showNormalLayout(step);
				MiddlewareProxy.request(functionId4, 20267, getInstanceId(), this.buildRequestParams(subFunctionId));
				titleView.setText(getResources().getString(R.string.xinan_contract_title));
			}else{
				MiddlewareProxy.request(functionId4, 20250, getInstanceId(), this.buildRequestParams(subFunctionId));
				titleView.setText(getResources().getString(R.string.jhlc_contract_fxjss));
			}
			break;
		case 2:
			if (jianghaiMode) {
				webView.loadUrl(getResources().getString(R.string.jianghai_contract_url));
				titleView.setText(getResources().getString(R.string.jhlc_contract_zcgljhsms));
			} else if (xinanMode || qsidMode) {
				webView.setVisibility(View.VISIBLE);
				userInfoLayout.setVisibility(View.GONE);
				MiddlewareProxy.request(functionId4, 20250, getInstanceId(),
						buildRequestParams(subFunctionId));
				titleView.setText(getResources().getString(R.string.jhlc_contract_fxjss));
			} else if (urlMode) {
				webView.loadUrl(this.productList.get(selectedIndex).getRiskUrl());
			} else {
				MiddlewareProxy.request(functionId4, 20250, getInstanceId(),
						buildRequestParams(subFunctionId));
				titleView.setText(getResources().getString(R.string.jhlc_contract_zcgljhsms));
			}
			break;
		case 3:
			titleView.setText(getResources().getString(R.string.jhlc_contract_zcglht));
			if (jianghaiMode) {
				webView.loadUrl(getResources().getString(R.string.jianghai_contract_url));
			} else if (urlMode) {
				webView.loadUrl(this.productList.get(selectedIndex).getDescription());
			} else {
				MiddlewareProxy.request(functionId4, 20250, getInstanceId(),
						buildRequestParams(subFunctionId));
			}
			break;
		case 4:
			if (loadType == 4) {
				titleView.setText("委托人资金来源说明书");
				if (jianghaiMode) {
					webView.loadUrl(getResources().getString(R.string.jianghai_contract_url));
				} else {
					MiddlewareProxy.request(functionId4, 20250, getInstanceId(),
							buildRequestParams(subFunctionId));
				}
			} else {
				resetToFirstStep();
			}
			break;
		case 5:
			if (qsidMode) {
				MiddlewareProxy.request(functionId4, 20250, getInstanceId(),
						buildRequestParams(subFunctionId));
				break;
			} else {
				resetToFirstStep();
				break;
			}
		default:
			resetToFirstStep();
		}
	}

	/**
	 * Runs after stepIndex is set to 0, so the step-0 form of the control string is sent;
	 * selectedIndex must still index productList.
	 */
	private void requestStepData() {
		MiddlewareProxy.request(functionId4, 20221, getInstanceId(), buildRequestParams(20221));
	}

	/**
	 * parseRuntimeParam calls this as well, so productList must hold selectedIndex whenever a
	 * type-79 message arrives.
	 */
	private void resetToFirstStep() {
		stepIndex = 0;
		showNormalLayout(0);
		titleView.setText(getResources().getString(R.string.jhlc_contract_title));
		requestStepData();
	}


	/**
	 * Only once a page start has shown the progress dialog does this ask the UI manager to
	 * refresh; any exception is logged and ignored.
	 */
	public void dismissProgressBar() {
		try {
			if (!initialLoad) {
				AbstractUIManager manager = SessionController.getInstance().getUiManager();
				if (manager != null) {
					manager.notifyRefresh();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first BACK key-down (repeat count 0) is consumed and steps back; key-up and repeat
	 * events fall through to the superclass.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			int action = event.getAction();
			int count = event.getRepeatCount();
			if (action == KeyEvent.ACTION_DOWN && count == 0) {
				goPreviousStep();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}


	/**
	 * The check rejects positions past the end of the list. Setting the code text runs the
	 * watcher, and for a six-character code that selects the same row a second time.
	 */
	private void setDetailData(int position) {
		if (productList == null || productList.size() <= position || position < -1) {
			return;
		}
		setSpinnerSelection(spinnerLayout, productNames, position ,false);
		String productCode = productList.get(position).getProductCode();
		productCodeEdit.setText(productCode);
	}

	/**
	 * Null or empty messages show nothing; the OK button and the dismiss listener only close the
	 * dialog.
	 */
	private void showMessageDialog(String message) {
		if (message == null || "".equals(message)) {
			return;
		}
		AlertDialog.Builder build = new AlertDialog.Builder(getContext()).setTitle("提示！").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog dialog = build.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		dialog.show();

	}

	/**
	 * The popup is as wide as the anchor plus twice the left margin; for example a 300px anchor
	 * with a 12px margin gives 324px. Dismissing it clears and drops spinnerView.
	 */
	private void showProductPopup(View view,String [] mNames,int position){
		if(mNames==null||mNames.length<=0){
			return;
		}
		spinnerView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(
				getContext()).inflate(R.layout.component_weituo_spinner_expand_list, null);

		spinnerView.setAdapter(getContext(), mNames , position, this);

		popupWindow = new PopupWindow(view);
		float leftMargin = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
		float topMargin = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
		int popWidth = view.getWidth();
		popWidth += (int) (2 * leftMargin);
		popupWindow.setWidth(popWidth);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(spinnerView);
		HexinUtils.showPoupWindow(popupWindow, view, leftMargin, topMargin);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (spinnerView != null) {
					spinnerView.clearData();
					spinnerView = null;
				}
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (productNames != null) {
			setDetailData(position);
		}
	}


	/**
	 * 对话框提示信息显示函数
	 * 
	 * @param data
	 *            要显示的提示信息
	 */
	private void showNoticeDialog(ResponseData data) {
		// Code 3093 opens frame 3040 with "*3052" when OK is pressed, and if the dialog is closed
		// without OK, the dismiss listener issues StockFunctionRequest(1). Code 3099 opens frame
		// 3008 on OK. Code 3004 sends the single-control request on dismiss and switches parsing
		// back to product tables. A null message shows nothing, and a null title falls back to
		// "提示:".
		if (data == null) {
			return;
		}
		if (data instanceof ResultMessage) {
			ResultMessage message = (ResultMessage) data;
			String title = message.getCaption();
			String content = message.getMessage();
			final int code = message.getCode();

			if (content == null) {
				return;
			}

			if (title == null)
				title = "提示:";
			AlertDialog.Builder build = new AlertDialog.Builder(getContext()).setTitle(title).setMessage(content)
					.setNegativeButton(getResources().getString(R.string.label_ok_key),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (code == 3093) {
								confirmed = true;
								final GotoFrameAction actionRequest002 = new GotoFrameAction(0, 3040);
								actionRequest002.setMessage(new SubStateMessage(5, "*3052"));
								actionRequest002.setGotoFrameId(3040);
								MiddlewareProxy.executorAction(actionRequest002);
							}else if(code == 3099){
								GotoFrameAction action = new GotoFrameAction(0, 3008);
								MiddlewareProxy.executorAction(action);
								dialog.dismiss();
							}

						}
					});

			AlertDialog dialog = build.create();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (code == 3004) {
						StringBuffer sb = new StringBuffer();
						sb.append("ctrlcount=1\r\n").append(singleCtrlPrefix).append("1");
						MiddlewareProxy.request(functionId4, subFunctionId, getInstanceId(), sb.toString());
						htmlMode = false;
					}else if (code == 3093) {
						if (!confirmed) {
							MiddlewareProxy.executorAction(new StockFunctionRequest(1));
						}
					}
				}
			});
			dialog.show();
		}
	}
	
	
	/**
	 * Runs on the UI thread. position must lie within the array. With first=true the label is
	 * shown but the selection becomes -1, which makes it act as a placeholder.
	 */
	private void setSpinnerSelection(final RelativeLayout layout ,final String [] mProductNames,final int position,final boolean first){
		if(mProductNames==null){
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				if(mProductNames != null && mProductNames.length > 0){
					TextView spinnerTextView = (TextView)layout.findViewById(R.id.spinner_view);
					spinnerTextView.setText(mProductNames[position]);
					if(!first){
						selectedProductIndex = position;
					}else{
						selectedProductIndex = -1;
					}
				}
			}
		});
	}

	/**
	 * Private constructor, so only this class creates it; every field starts as "" until
	 * handleNoticeMessage fills it.
	 */
	public static class UserInfo {
		/**
		 * 姓名
		 */
		public String name = "";

		/**
		 * 性别
		 */
		public String sex = "";

		/**
		 * 证件类型
		 */
		public String idType = "";

		/**
		 * 证件号码
		 */
		public String idNumber = "";

		/**
		 * 手机
		 */
		public String phone = "";

		/**
		 * 邮政编码
		 */
		public String postcode = "";

		/**
		 * 电子邮件
		 */
		public String email = "";

		/**
		 * 联系地址
		 */
		public String address = "";

		private UserInfo() {
		}
	}

	/**
	 * One row of the product table; fields start as "" so a column that is absent from the push
	 * reads as empty, not null.
	 */
	public class ProductItem {
		public String extraValue = "";
		public String productCode = "";
		public String productName = "";
		public String description = "";
		public String riskUrl= "";
		public String productType = "";
		public String contractUrl = "";
		public String remark = "";
		public String notice = "";

		public String getExtraValue() {
			return extraValue;
		}

		public String getDescription() {
			return description;
		}

		public String getProductCode() {
			return productCode;
		}

		public String getProductType() {
			return productType;
		}

		public String getProductName() {
			return productName;
		}

		public String getRemark() {
			return remark;
		}

		public String getNotice() {
			return notice;
		}

		public String getContractUrl() {
			return contractUrl;
		}

		public String getRiskUrl() {
			return riskUrl;
		}
		
	}

	/**
	 * refreshButton and titleView are removed from their current parents first, since a View with
	 * a parent cannot be added to another ViewGroup. They are then handed to the title bar.
	 */
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct ts = new TitleStruct();

		if(refreshButton.getParent()!=null){
			((ViewGroup)refreshButton.getParent()).removeView(refreshButton);
		}
		
		if(titleView != null && titleView.getParent()!=null){
			((ViewGroup)titleView.getParent()).removeView(titleView);
		}
		
		ts.setRightView(refreshButton);

		ts.setBackVisible(true);
		ts.setMoreVisible(true);
		ts.setTitleView(titleView);

		return ts;
	}

	/**
	 * Reads the view fields, so it needs init to have run first.
	 */
	@Override
	public void initTheme() {
		super.initTheme();
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int hintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int editBgRes = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal);
		int buttonBgRes = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		optionButton.setBackgroundResource(buttonBgRes);
		productCodeEdit.setHintTextColor(hintColor);
		productCodeEdit.setTextColor(textColor);
		productCodeEdit.setBackgroundResource(editBgRes);
		nameEdit.setHintTextColor(hintColor);
		nameEdit.setTextColor(textColor);
		nameEdit.setBackgroundResource(editBgRes);
		sexEdit.setHintTextColor(hintColor);
		sexEdit.setTextColor(textColor);
		sexEdit.setBackgroundResource(editBgRes);
		idTypeEdit.setHintTextColor(hintColor);
		idTypeEdit.setTextColor(textColor);
		idTypeEdit.setBackgroundResource(editBgRes);
		idNumberEdit.setHintTextColor(hintColor);
		idNumberEdit.setTextColor(textColor);
		idNumberEdit.setBackgroundResource(editBgRes);
		phoneEdit.setHintTextColor(hintColor);
		phoneEdit.setTextColor(textColor);
		phoneEdit.setBackgroundResource(editBgRes);
		postcodeEdit.setHintTextColor(hintColor);
		postcodeEdit.setTextColor(textColor);
		postcodeEdit.setBackgroundResource(editBgRes);
		emailEdit.setHintTextColor(hintColor);
		emailEdit.setTextColor(textColor);
		emailEdit.setBackgroundResource(editBgRes);
		addressEdit.setHintTextColor(hintColor);
		addressEdit.setTextColor(textColor);
		addressEdit.setBackgroundResource(editBgRes);
		refreshButton.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
		spinnerLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.jiaoyi_login_round_rectangle_normal));
		((ImageView) spinnerLayout.findViewById(R.id.spinner_arrow_image))
				.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
		((TextView) findViewById(R.id.product_name)).setTextColor(textColor);
		((TextView) findViewById(R.id.product_code_tv)).setTextColor(textColor);
		((TextView) spinnerLayout.findViewById(R.id.spinner_view)).setTextColor(textColor);
		((TextView) findViewById(R.id.tv_user_name)).setTextColor(textColor);
		((TextView) findViewById(R.id.tv_user_sex)).setTextColor(textColor);
		((TextView) findViewById(R.id.tv_user_zjlx)).setTextColor(textColor);
		((TextView) findViewById(R.id.tv_user_zjhm)).setTextColor(textColor);
		((TextView) findViewById(R.id.tv_user_phone)).setTextColor(textColor);
		((TextView) findViewById(R.id.tv_user_yzbm)).setTextColor(textColor);
		((TextView) findViewById(R.id.tv_user_email)).setTextColor(textColor);
		((TextView) findViewById(R.id.tv_user_address)).setTextColor(textColor);
	}

	/**
	 * Returning true stops the title bar from running its own back handling after the step change.
	 */
	@Override
	public boolean onBackAction() {
		goPreviousStep();
		return true;
	}

	/**
	 * The back listener is removed here and added again in onForeground and
	 * onComponentContainerForeground, so title-bar back reaches this view only while it is in
	 * front.
	 */
	@Override
	public void onBackground() {
		super.onBackground();
		if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
			MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnMore) {// 返回
			goPreviousStep();
		}else if(v.getId()==R.id.button_option){
			// Nothing happens while no products are loaded.
			if(productList.size()<1){
				return;
			}
			// The assignment copies the current pick into selectedIndex even when it is -1; in
			// that case a prompt is shown and no step starts.
			if((selectedIndex=this.selectedProductIndex)<0){
				showMessageDialog(getContext().getResources().getString(R.string.jhlc_contract_prompt));
				return;
			}
			// A resource boolean picks the single summary page; otherwise the stepped flow starts
			// at step 1.
			boolean isSingle=getResources().getBoolean(R.bool.is_jhlc_contract_sign_one_page);
			if(isSingle){
				showSummaryPage();
			}
			else{
				stepIndex=1;
				showLoadedView(1);
				loadStep(stepIndex);
			}
		}else if(v.getId()==R.id.refreshButton){
			// stepIndex is incremented before loadStep reads it, so a press at step 1 loads step
			// 2.
			loadStep(++stepIndex);
		}else if (v.getId() == R.id.product_code_spinner){
			if(productNames!=null){
				// The popup opens with 1 passed as its initial position.
				showProductPopup(spinnerLayout,productNames,1);
			}
		}
	}

	@Override
	public void onComponentContainerForeground() {
		if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
			MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);
		}
	}

	@Override
	public void onForeground() {
		super.onForeground();
		if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
			MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);
		}
	}

	@Override
	public void onHexinSpinnerItemClick(AdapterView<?> adapterView, LinearLayout view, int position, long id, int itemKind) {
		// Only itemKind 1 updates the label and the selection. selectedProductIndex is set before
		// the bounds check, so an out-of-range row still counts as chosen while the code field
		// stays unchanged.
		popupWindow.dismiss();
		if (itemKind == 1) {
			CharSequence yybName = ((TextView) view.findViewById(R.id.yyb_text)).getText();
			TextView spinnerTextView = (TextView) spinnerLayout.findViewById(R.id.spinner_view);
			spinnerTextView.setText(yybName);
			selectedProductIndex=position;
			if (productList == null || productList.size() <= position || position < -1) {
				return;
			}
			String productCode = productList.get(position).getProductCode();
			productCodeEdit.setText(productCode);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		setDetailData(position);
	}

	@Override
	public void onPageFinishInflate() {
		init();
	}

	@Override
	public void onRemove() {
		super.onRemove();
		productList = null;
	}

	/**
	 * Spinner clicks are enabled only after products have loaded. Returning false lets the normal
	 * click handling still run.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(dataLoaded){
			spinnerLayout.setClickable(true);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (v.getId() == R.id.product_code_spinner ){
					String[] names = productNames;
				}
			}
		}else {
			spinnerLayout.setClickable(false);
		}
		return false;
	}

	@Override
	public void parseRuntimeParam(BridgeMessage paramObject) {
		// A type-79 runtime message restarts the flow at step 0 and re-sends the step-0 request.
		if(paramObject!=null && paramObject.getType() == 79){
			resetToFirstStep();
		}
		
	}

	@Override
	public void request() {
		// When armed, the single-control product-list request is queued. When not armed, this call
		// is skipped and the flag is armed again, so exactly one call is skipped.
		if(requestReady){
			StringBuffer sb = new StringBuffer();
			sb.append("ctrlcount=1\r\n").append(singleCtrlPrefix).append("1");
			MiddlewareProxy.addRequestToBuffer(functionId4, subFunctionId, getInstanceId(), sb.toString());
		}else {
			requestReady = true;
		}
	}

	@Override
	public void handleNoticeMessage(CtrlStruct data) {
		if (data == null) {
			return;
		}
		// In qsidMode a notice switches the screen from the product list to the user-info form and
		// shows the refresh button.
		if(qsidMode){
			productListLayout.setVisibility(View.GONE);
			normalLayout.setVisibility(View.GONE);
			refreshButton.setVisibility(View.VISIBLE);
			userInfoLayout.setVisibility(View.VISIBLE);
		}
		// Each value is split on "\n" and the second part is used when there are at least two
		// parts. For example "label\nvalue" gives "value", and a value without a newline is used
		// whole.
		String name = data.getValue(36753);
		if (name != null) {
			String[] array = name.split("\n");
			if (array != null && array.length > 1) {
				name = array[1];
			}
			nameEdit.setText(name);
			userInfo.name = name;
		}

		String zjlx = data.getValue(36754);
		if (zjlx != null) {
			String[] array = zjlx.split("\n");
			if (array != null && array.length > 1) {
				zjlx = array[1];
			}
			idTypeEdit.setText(zjlx);
			userInfo.idType = zjlx;
		}

		String zjhm = data.getValue(36755);
		if (zjhm != null) {
			String[] array = zjhm.split("\n");
			if (array != null && array.length > 1) {
				zjhm = array[1];
			}
			idNumberEdit.setText(zjhm);
			userInfo.idNumber = zjhm;
		}

		String lxdz = data.getValue(36756);
		if (lxdz != null) {
			String[] array = lxdz.split("\n");
			if (array != null && array.length > 1) {
				lxdz = array[1];
			}
			userInfo.address = lxdz;
			addressEdit.setText(lxdz);
		}

		String yzbm = data.getValue(36757);
		// From this field on, the exact value "\n\n" is skipped, leaving the field and userInfo
		// unchanged.
		if (yzbm != null && !"\n\n".equals(yzbm)) {
			String[] array = yzbm.split("\n");
			if (array != null && array.length > 1) {
				yzbm = array[1];
			}
			userInfo.postcode = yzbm;
			postcodeEdit.setText(yzbm);
		}

		String phoneNumber = data.getValue(3099);
		if (phoneNumber != null && !"\n\n".equals(phoneNumber)) {
			String[] array = phoneNumber.split("\n");
			if (array != null && array.length > 1) {
				phoneNumber = array[1];
			}
			userInfo.phone = phoneNumber;
			this.phoneEdit.setText(phoneNumber);
		}

		String email = data.getValue(3100);
		if (email != null && !"\n\n".equals(email)) {
			String[] array = email.split("\n");
			if (array != null && array.length > 1) {
				email = array[1];
			}
			userInfo.email = email;
			emailEdit.setText(email);
		}

		String sex = data.getValue(3101);
		if (sex != null && !"\n\n".equals(sex)) {
			String[] array = sex.split("\n");
			if (array != null && array.length > 1) {
				sex = array[1];
			}
			userInfo.sex = sex;
			sexEdit.setText(sex);
		}
	}

	@Override
	public void handlePushMessage(final BinaryResponse response) {
		final byte[] bytes = response.getData();
		try {
			// htmlMode picks the reading of the push reply. When false the bytes are a GBK product
			// table made of titles, dataID and data. When true they are document content for the
			// WebView. showLoadedView sets the flag; the 3004 dismiss path and step 0 clear it.
			if (!htmlMode) {
				String jsonContent = new String(bytes, "GBK");
				JSONObject jsonObject = new JSONObject(jsonContent);
				String titlesStr = jsonObject.getString("titles");
				// Column titles are separated by ':' and data ids by ';'.
				titles = titlesStr.split(":");
				String dataIdStr = jsonObject.getString("dataID");
				String [] idStrs = dataIdStr.split(";");
				dataIds=new int[idStrs.length];
				for (int i = 0; i < idStrs.length; i++) {
					// The first two characters are dropped before parsing; for example "D_2606"
					// gives 2606. A non-numeric remainder throws NumberFormatException, which the
					// catch below logs, leaving dataIds partly rebuilt.
					String id = idStrs[i].substring(2, idStrs[i].length());
					dataIds[i] = Integer.valueOf(id);
				}
				String dataValue = jsonObject.getString("data");
				
				// On failure the toast, the "no product" label and the table clearing all run on
				// the UI thread, and the spinner stays disabled through dataLoaded.
				if (!parseProductList(dataValue)) {
					dataLoaded = false;
					post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getContext(), getResources().getString(R.string.no_record_return), Toast.LENGTH_SHORT).show();
							useSecondNames = true;
							setSpinnerSelection(spinnerLayout, noProductNames, 0 ,true);
							if(tableAdapter!=null){
								tableAdapter.clearModel();
								tableAdapter.notifyDataSetChanged();
							}
						}
					});
				} else {
					// On success the header is rebuilt from titles and columnIds, the code field
					// is cleared and the spinner shows its placeholder. An empty names array is
					// reported as having no records.
					dataLoaded = true;
					post(new Runnable() {
						@Override
						public void run() {
							header.setModel(model);
							header.setValues(titles, columnIds);
							listview.setListHeader(header);
							productCodeEdit.setText("");
							if(productNames==null||productNames.length<=0){
								Toast.makeText(getContext(), getResources().getString(R.string.no_record_return), Toast.LENGTH_SHORT).show();
								useSecondNames = true;
								setSpinnerSelection(spinnerLayout, noProductNames, 0 ,true);
							}else{
								setSpinnerSelection(spinnerLayout, selectProductNames, 0 ,true);
							}
							if(tableAdapter!=null){
								tableAdapter.notifyDataSetChanged();
							}
							
						}
					});
				}
			} else {
				// Parsing, decoding and WebView loading all run in one posted Runnable on the UI
				// thread, and any exception inside it is logged there.
				post(new Runnable() {

					@Override
					public void run() {
						try {
							String contentString = new String(bytes, "GBK");
							contentString = parseExtendReturn(contentString);

							if(hasContent){
								htmlContent = decodeString(contentString,"gb2312");
								// 7 is the length of "</html>", so the cut keeps the closing tag
								// and drops whatever follows it.
								int headLen = 7;
								
								// 截取到 </html> 结尾
								int pos = htmlContent.indexOf("</html>");
								// Only a tag found after index 0 counts. Otherwise the text loads
								// as a URL if isValidUrl accepts it, and as plain text if not.
								if(pos>0){
									htmlContent = htmlContent.substring(0, pos + headLen);
									webView.loadDataWithBaseURL(null,htmlContent, "text/html", "UTF-8",null);
								}else {
									if (isValidUrl(htmlContent)) {
										webView.loadUrl(htmlContent);
									} else {
										webView.loadDataWithBaseURL(null,htmlContent, "text/plain", "UTF-8",null);
									}
								}
							} else {
								// When the reply has neither "data" nor "content", a fixed notice
								// is shown instead.
								webView.loadDataWithBaseURL(null,"没有找到相应的用户协议文件(KH_Licence.txt)", "text/html", "UTF-8",null);
							}
							hasContent = false;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleTipsMessage(ResultMessage message) {
		showNoticeDialog(message);
	}

	/**
	 * 页面加载时显示等待框，加载完成后关闭
	 */
	public class WebClient extends WebViewClient implements DialogInterface.OnCancelListener{

		/**
		 * Private constructor; init creates the only instance and sets it on the WebView.
		 */
		private WebClient() {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// When hideProgressBar is set, no progress dialog is shown or dismissed for any page.
			if(hideProgressBar){
				return;
			}
			dismissProgressBar();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if(hideProgressBar){
				return;
			}
			// The dialog is shown only while the WebView is on screen, with this client as its
			// cancel listener. Clearing initialLoad lets the next onPageFinished refresh through
			// dismissProgressBar.
			if (view.isShown()) {
				try {
					AbstractUIManager manager = SessionController.getInstance().getUiManager();
					String progressDialogTitle = getContext().getResources().getString(R.string.waiting_dialog_title);
					String progressDialogNotice = getContext().getResources().getString(R.string.waiting_dialog_notice);
					if (manager != null) {
						manager.showProgressDialog(this, progressDialogTitle, progressDialogNotice);
					}

				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				initialLoad= false;
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link opens in this same WebView; returning true stops the system from handing
			// the URL to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onCancel(DialogInterface dialog) {
		}

	}

}
