/*
 * Subscribe (认购) or purchase (申购) page. The user enters a six-digit product code, the view queries
 * that product and shows its details, then checks an amount and sends a buy request. Replies come
 * into receive(). Control data goes through MessageHandler to updateProductInfo; result messages
 * open a confirm dialog through ShowDialogTask or a plain notice; binary replies fill the WebView,
 * which replaces the form until the user agrees or goes back. rengouMode (1 or 2) picks the labels
 * and goes into the buy and contract requests. nextFlag carries the server's next step from a web
 * reply to the following agree request. layoutModel, read in initViews, decides which rows and
 * fields are used.
 */
package com.evtanix.android.weituo.yhlc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AbstractUIManager;
import unnamed.Base64Codec;
import unnamed.BackHandler;
import unnamed.BaseComponentContainer;
import unnamed.CtrlStruct;
import unnamed.ServerDataClient;
import unnamed.AmLog;
import unnamed.BinaryResponse;
import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.HexinKeyboard;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.RuntimeDataManager;
import unnamed.SessionController;
import unnamed.SharedPrefsUtil;
import unnamed.StockFunctionRequest;
import unnamed.SubStateMessage;
import unnamed.ToastUtil;
import unnamed.TitleStruct;
import unnamed.ViewFactory;
import unnamed.ActionRequest2;

/**
 * Every request sent from here passes getInstanceId(), an id obtained for this view from
 * ReceiverInstanceRegistry and released in onRemove. receive() is the ServerDataClient entry point
 * for the ResponseData that arrives.
 */
public class YhlcRg extends LinearLayout implements View.OnClickListener, PageComponent, ServerDataClient, BaseComponentContainer, TitleBar.OnBackActionOnTopListener, BackHandler.BackKeyListener {

	/**
	 * MessageHandler has cases only for UPDATE_CTRL_DATA, HANDLER_LOGIN_FIRST, CLEAR_ALL_DATA,
	 * HANDLER_UPDATE_INFO and HANDLER_CLEAR_FIELDS; any other code sent to it falls to the default
	 * case and does nothing.
	 */
	public static final int SHOW_CONFIRM_DIALOG = 1;

	public static final int SHOW_ERROR_DIALOG = 2;

	public static final int UPDATE_TABLE_DATA = 3;

	public static final int UPDATE_CTRL_DATA = 4;

	public static final int UPDATE_TEXT_DATA = 5;

	public static final int HANDLER_LOGIN_FIRST = 6;

	public static final int CLEAR_ALL_DATA = 7;

	/**
	 * Used only inside this class: parseRuntimeParam sends HANDLER_UPDATE_INFO, and the code
	 * watcher sends HANDLER_CLEAR_FIELDS.
	 */
	private static final int HANDLER_UPDATE_INFO = 8;

	private static final int HANDLER_CLEAR_FIELDS = 9;

	public static final int SHOWSECONDCONFIRMDIALOG = 1000;

	/**
	 * 需要发送的请求是键盘精灵提取产品代码请求：产品代码
	 */
	private static final String QUERY_PRODUCT_REQUEST = "reqtype=262144\nctrlcount=1\nctrlid_0=36676\nctrlvalue_0=";

	/**
	 * 需要发送的请求：认购请求：产品代码
	 */
	public static final String SUBSCRIBE_REQUEST_PREFIX = "reqctrl=2026\nctrlcount=5\nctrlid_0=36676\nctrlvalue_0=";

	/**
	 * 产品名称
	 */
	public static final String PRODUCT_NAME_PARAM = "\nctrlid_1=36686\nctrlvalue_1=";

	/**
	 * 金额
	 */
	public static final String AMOUNT_PARAM = "\nctrlid_2=36677\nctrlvalue_2=";

	/**
	 * 合同号
	 */
	public static final String CONTRACT_PARAM = "\nctrlid_3=36752\nctrlvalue_3=";

	/**
	 * 获取网页html格式内容
	 */
	private static final String WEB_CONTRACT_PREFIX = "ctrlcount=2\nctrlid_0=36721\nctrlvalue_0=";

	/**
	 * 模式参数，1认购，2申购
	 */

	private static final String MODE_PARAM = "\nctrlid_1=32657\nctrlvalue_1=";

	/**
	 * Same control id as the mode parameter, but in slot 4, to close the five-control buy request
	 * whose prefix declares ctrlcount=5.
	 */
	public static final String MODE_PARAM_TAIL = "\nctrlid_4=32657\nctrlvalue_4=";

	/**
	 * First argument of every MiddlewareProxy request from this page and from OkClickListener; the
	 * second argument varies.
	 */
	public static final int REQUEST_FUNCTION_ID = 3081;

	/**
	 * 请求的页面号
	 */
	private static int requestType = 20356;

	/**
	 * 查询请求的控制号
	 */
	private static final int RECHECK_CTRL_ID = 2028;

	//布局标识
	public int layoutModel;

	/**
	 * Amount field. It takes input through inputHelper as field type 2, is parsed as a double when
	 * buying, and is refilled by updateProductInfo and getHisInfo.
	 */
	public EditText amountEdit;

	//认购金额/申购金额
	private TextView rengouAmountLabel;

	//最低认购限额/最低申购限额
	private TextView minBuyLabel;

	//认购上限/申购上限/风险等级
	private TextView rengouMaxLabel;

	//认购费率/申购费率
	private TextView rengouRateLabel;

	//最低认购限额值
	private TextView minBuyPriceText;

	//认购上限/申购上限/风险等级值
	private TextView rengouMaxText;

	//产品名称文本框
	public TextView productNameText;

	//产品公司
	private TextView productComText;

	//layoutModel为10000时显示的产品名称
	public TextView productNameView;

	/**
	 * Form container. It and webView are swapped together each time, one shown and one gone, and
	 * isWebShown records which one is up.
	 */
	public LinearLayout rgLayout;

	private RelativeLayout productComLayout;

	private RelativeLayout productNameLayout;

	private RelativeLayout availableAmountLayout;

	private TextView availableAmountText;

	private LinearLayout rgInfoLayout;

	//风险提示说明
	private LinearLayout descriptionLayout;

	private TextView descriptionText;

	private CheckBox agreeCheckBox;

	/**
	 * Function switch read in initViews. When it is 10000 and the mode is 1, the description row
	 * is shown and the agree box must be ticked before a buy is sent.
	 */
	private int supportDescription;

	/**
	 * 递增金额
	 */
	private TextView ascendingAmountText;

	/**
	 * 可用金额
	 */
	private TextView availableMoneyText;

	/**
	 * 预期年化收益率
	 */
	private TextView yqnhsylText;

	private TextView productLimitText;

	/**
	 * 币种
	 */
	private TextView currencyText;

	/**
	 * 认购费率
	 */
	private TextView rengouRateText;

	/**
	 * 募集开始日期
	 */
	private TextView raiseStartDateText;

	/**
	 * 募集结束日期
	 */
	private TextView raiseEndDateText;

	/**
	 * 产品成立日期
	 */
	private TextView setupDateText;

	/**
	 * 产品终结日期
	 */
	private TextView productEndDateText;

	/**
	 * 推广开始日期
	 */
	private TextView promoStartDateText;

	/**
	 * 推广结束日期
	 */
	private TextView promoEndDateText;

	/**
	 * 风险等级
	 */
	private TextView riskLevelText;

	private Button buyButton;

	public EditText productCodeEdit;

	/**
	 * 自定义键盘
	 */
	public HexinKeyboard inputHelper;

	/**
	 * Created in initViews during inflation, so its messages run on the UI thread. receive(),
	 * parseRuntimeParam and the code watcher route view changes through it.
	 */
	private MessageHandler handler;

	/**
	 * Starts true. WebPageClient.onPageStarted sets it false once a visible page has started
	 * loading, and only after that does dismissProgressBar call notifyRefresh.
	 */
	private boolean progressNeeded = true;

	public WebView webView;

	private WebPageClient webClient;

	/**
	 * Rebuilt on each getTitleStruct call. Its text follows titleButtonText, which switches
	 * between 查询 (query) and 同意 (agree) when supportWebTip is on.
	 */
	private Button titleButton;

	// 判断是否显示webview页面
	public boolean isWebShown = false;

	// 所有页面功能切换标识
	private String nextFlag = "";

	/**
	 * Fields of the last ResultMessage, stored by receive(). The posted notice reads responseCode
	 * back through getResponseCode.
	 */
	private String captionText;
	private int responseCode;
	private String title;
	/**
	 * True only when the switch yhlc_cp_rg_support_web_tip is 10000. Web replies then turn the
	 * title button into an agree button that sends the contract request.
	 */
	private boolean supportWebTip;
	private String titleButtonText;
	private LinearLayout raiseEndLayout;
	private LinearLayout promoStartLayout;
	private LinearLayout promoEndLayout;
	private LinearLayout establishDateLayout;
	private LinearLayout riskLayout;
	/**
	 * Optional product table, visible only when yhlc_cp_rg_is_show_table is 10000. Every call to
	 * it below is guarded by that visibility.
	 */
	private YhlcProductInfoQuery productInfoQuery;
	/**
	 * Set from the third runtime field: "1" sets it and "0" clears it. When it is set and no
	 * product code is known, request() sends one contract request with nextFlag and then clears
	 * it.
	 */
	private boolean isHistoryPending;

	/**
	 * Fields are not wired here; onFinishInflate calls initViews once the child views exist.
	 */
	public YhlcRg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YhlcRg(Context context) {
		super(context);
	}

	/**
	 * 记录输入不完整的标志位
	 */
	public boolean codeIncomplete = false;

	//认购申购代码的变更通知
	private boolean pendingCodeQuery = false;

	/**
	 * 产品代码
	 */
	public String productCode = "";

	/**
	 * 合同号
	 */
	public String contractCode = null;

	/**
	 * 最小买入金额
	 */
	public Double minBuyAmount = -1.0;

	/**
	 * 最大买入金额
	 */
	public Double maxBuyAmount = -1.0;

	/**
	 * 产品名称
	 */
	private String productName = null;

	/**
	 * 产品公司
	 */
	private String productCom = null;

	/**
	 * 可用金额
	 */
	private String availableAmount = null;

	/**
	 * 合同号（layoutModel为10000时使用）
	 */
	public String contractNo = null;

	// 根据此标记，判断是认购还是申购，1表示认购，2表示申购
	public int rengouMode = 1;

	private String responseText;

	private String savedProductCode = "";

	private String savedProductName = "";

	private String savedProductCom = "";

	private String savedCurrencyCode = "";

	private String savedAmount = "";

	private String savedAvailable = "";

	private String savedMode = "";

	/**
	 * 通知用户登录消息
	 */
	public void notifyLoginRequired() {
		// The toast goes through the handler. The frame jump to 2602 is executed with
		// setRunningInUiThread(false). request() calls this when the session is not logged in.
		Message message = handler.obtainMessage();
		message.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(message);
		GotoFrameAction action = new GotoFrameAction(0, 2602);
		action.setRunningInUiThread(false);
		MiddlewareProxy.executorAction(action);
	}

	/**
	 * Called from onFinishInflate before setViewColor, which colors the views found here. It also
	 * creates handler, reads the function switches, and sets up inputHelper last, once both edit
	 * fields have been found.
	 */
	public void initViews() {
		handler = new MessageHandler();
		buyButton = (Button) findViewById(R.id.btn_rengou);
		buyButton.setOnClickListener(this);

		// JavaScript is on. The version checks below turn off saved passwords on API 17 and lower
		// and file-URL cross access on 16 and higher, and they remove three named JavaScript
		// interfaces on API 11 to 16.
		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setJavaScriptEnabled(true);
		int sdkVersion = Build.VERSION.SDK_INT;
		if (sdkVersion <= 17) {
			webSettings.setSavePassword(false);
		}
		if (sdkVersion >= 16) {
			webSettings.setAllowUniversalAccessFromFileURLs(false);
			webSettings.setAllowFileAccessFromFileURLs(false);
		}

		if (sdkVersion >= 11 && sdkVersion <= 16) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}
		webClient = new WebPageClient();
		webView.setWebViewClient(webClient);
		minBuyLabel = (TextView) findViewById(R.id.min_buy_text);
		rengouMaxLabel = (TextView) findViewById(R.id.rengou_max_text);
		rengouRateLabel = (TextView) findViewById(R.id.rengou_rate_text);
		minBuyPriceText = (TextView) findViewById(R.id.min_buy_price);
		rengouMaxText = (TextView) findViewById(R.id.rengou_max_tv);
		ascendingAmountText = (TextView) findViewById(R.id.ascending_amount_tv);

		availableMoneyText = (TextView) findViewById(R.id.available_money_tv);
		yqnhsylText = (TextView) findViewById(R.id.yqnhsyl_tv);
		productLimitText = (TextView) findViewById(R.id.product_limit_tv);
		currencyText = (TextView) findViewById(R.id.currency_tv);
		rengouRateText = (TextView) findViewById(R.id.rengou_rate_tv);
		raiseStartDateText = (TextView) findViewById(R.id.raise_start_date_tv);
		raiseEndDateText = (TextView) findViewById(R.id.raise_end_date_tv);
		setupDateText = (TextView) findViewById(R.id.setup_date_tv);
		productEndDateText = (TextView) findViewById(R.id.product_end_date_tv);
		promoStartDateText = (TextView) findViewById(R.id.tuiguang_start_date_tv);
		promoEndDateText = (TextView) findViewById(R.id.tuiguang_end_date_tv);
		riskLevelText = (TextView) findViewById(R.id.risk_level_tv);

		productNameText = (TextView) findViewById(R.id.productName);
		rengouAmountLabel = (TextView) findViewById(R.id.rengou_jine_tv);
		rgLayout = (LinearLayout) findViewById(R.id.yhlc_rg_layout);
		productComLayout = (RelativeLayout) findViewById(R.id.product_com_layout);
		productComText = (TextView) findViewById(R.id.product_com_tvshow);
		productNameLayout = (RelativeLayout) findViewById(R.id.product_name_layout);
		productNameView = (TextView) findViewById(R.id.product_name_tvshow);
		availableAmountLayout = (RelativeLayout) findViewById(R.id.ava_amount_layout);
		availableAmountText = (TextView) findViewById(R.id.ava_amount_tvshow);
		rgInfoLayout = (LinearLayout) findViewById(R.id.yhlc_rg_info);
		descriptionLayout = (LinearLayout) findViewById(R.id.layout_description);
		agreeCheckBox = (CheckBox) findViewById(R.id.agree_cb);
		descriptionText = (TextView) findViewById(R.id.descripion_tv);
		descriptionText.setOnClickListener(this);
		// These switches default to 0; only the value 10000 turns their feature on.
		supportDescription = MiddlewareProxy.getFunctionManager().getInt(
				"yhlc_cp_rg_support_description", 0);
		int is_show_table = MiddlewareProxy.getFunctionManager().getInt(
				"yhlc_cp_rg_is_show_table", 0);
		productInfoQuery = (YhlcProductInfoQuery) findViewById(R.id.cp_info);
		if (is_show_table == 10000) {
			productInfoQuery.setVisibility(View.VISIBLE);
		} else {
			productInfoQuery.setVisibility(View.GONE);
		}
		// Model 10000 hides the info block and shows the company, name and available-amount rows.
		// Model 1 hides the risk, setup, raise-end and both promotion rows. Model 2 hides only the
		// promotion rows. Any other value keeps the layout as inflated.
		layoutModel = MiddlewareProxy.getFunctionManager().getInt("yhlc_cp_rg_layout_model", 0);
		riskLayout= (LinearLayout) findViewById(R.id.layout_fxdj);
		establishDateLayout=(LinearLayout) findViewById(R.id.layout_cpclrq);
		raiseEndLayout=(LinearLayout) findViewById(R.id.layout_cpjsrq);
		promoStartLayout=(LinearLayout) findViewById(R.id.layout_tgksrq);
		promoEndLayout=(LinearLayout) findViewById(R.id.layout_tgjsrq);
		if (layoutModel == 10000) {
			rgInfoLayout.setVisibility(View.GONE);
			productComLayout.setVisibility(View.VISIBLE);
			productNameLayout.setVisibility(View.VISIBLE);
			availableAmountLayout.setVisibility(View.VISIBLE);
			productNameText.setVisibility(View.GONE);
		
		} else if (layoutModel == 1) {
			riskLayout.setVisibility(View.GONE);
			establishDateLayout.setVisibility(View.GONE);
			raiseEndLayout.setVisibility(View.GONE);
			promoStartLayout.setVisibility(View.GONE);
			promoEndLayout.setVisibility(View.GONE);
			
		}else if (layoutModel == 2){
			promoStartLayout.setVisibility(View.GONE);
			promoEndLayout.setVisibility(View.GONE);
			
		}

		amountEdit = (EditText) findViewById(R.id.rengou_jine_et);
		productCodeEdit = (EditText) findViewById(R.id.found_code_et);
		// In model 10000 the code field gets no watcher; the product comes from the runtime
		// parameter instead.
		if (layoutModel != 10000) {
			productNameText.setOnClickListener(this);

			// TYPE_NULL keeps the system soft keyboard from opening, so code input comes through
			// inputHelper.
			productCodeEdit.setInputType(InputType.TYPE_NULL);

			productCodeEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				// A query fires only on the step up to six characters. Example: typing 12345 sets
				// codeIncomplete. The sixth digit, giving 123456, sends the product request with
				// ctrlvalue_0=123456, clears the old details and resets codeIncomplete, so the
				// same six characters do not send it again.
				@Override
				public void afterTextChanged(Editable s) {
					if (productCodeEdit.getText() != null) {
						String code = productCodeEdit.getText().toString();
						// Below six characters, if a query was pending, the old product data is
						// wiped (the code is kept) and the pending flag goes back to false. This
						// keeps earlier details from showing beside a partial code.
						if (code.length() < 6) {
							codeIncomplete = true;
							if (isPendingCodeQuery(YhlcRg.this)) {
								clear(false);
								setPendingCodeQuery(YhlcRg.this, !isPendingCodeQuery(YhlcRg.this));
							}
						}

						if (code.length() == 6 && codeIncomplete) {
							codeIncomplete = false;
							setPendingCodeQuery(YhlcRg.this, true);
							String queryString = QUERY_PRODUCT_REQUEST + code;
							dismissInputPopupFor(YhlcRg.this);
							MiddlewareProxy.request(REQUEST_FUNCTION_ID, getRequestType(), getInstanceId(), queryString);
							// Queued on the handler, so clear(false) runs on the UI thread and
							// keeps the code just typed.
							getHandler(YhlcRg.this).sendEmptyMessage(HANDLER_CLEAR_FIELDS);
						} else {
							// Also reached for seven or more characters, or for six characters
							// with codeIncomplete unset. Only the pending flag is set, and the
							// name is blanked.
							if (code.length() == 6) {
								setPendingCodeQuery(YhlcRg.this, true);
							}
							productNameText.setText("");
						}
					}
				}
			});
		}

		if (MiddlewareProxy.getFunctionManager().getInt("yhlc_cp_rg_support_web_tip", 0) == 10000) {
			supportWebTip = true;
		} else {
			supportWebTip = false;
		}
		// Title button starts as the query action; getTitleStruct reads this text when it builds
		// the button.
		titleButtonText = "查询";
		// Must come after amountEdit and productCodeEdit are found, because both are registered as
		// keyboard fields.
		setupInputHelper();
	}

	/**
	 * Jumps to frame 3086 without a parameter; the title button's query branch goes to the same
	 * frame but passes rengouMode.
	 */
	public void sendPageBack() {
		MiddlewareProxy.executorAction(new GotoFrameAction(1, 3086));
	}

	/**
	 * Resets the form to "no product". It empties the views, sets min and max back to the -1 value
	 * that onClick reads as "no minimum", drops nextFlag and the cached product strings, and
	 * unticks the agree box. With clearCode false the typed code stays, which the code watcher
	 * relies on. The mode goes back to 1 only in model 10000.
	 */
	public void clear(boolean clearCode) {
		if (clearCode) {
			productCodeEdit.setText("");
		}
		amountEdit.setText("");
		minBuyPriceText.setText("");
		rengouMaxText.setText("");

		ascendingAmountText.setText("");
		availableMoneyText.setText("");
		yqnhsylText.setText("");
		productLimitText.setText("");
		currencyText.setText("");
		rengouRateText.setText("");
		raiseStartDateText.setText("");
		raiseEndDateText.setText("");
		setupDateText.setText("");
		productEndDateText.setText("");
		promoStartDateText.setText("");
		promoEndDateText.setText("");
		riskLevelText.setText("");

		productNameText.setText("");
		minBuyAmount = -1.0;
		maxBuyAmount = -1.0;

		availableAmountText.setText("");
		productComText.setText("");
		productNameView.setText("");

		nextFlag = "";
		productCode = "";
		productName = "";
		productCom = "";
		if (layoutModel == 10000) {
			rengouMode = 1;
		}
		contractNo = "";
		agreeCheckBox.setChecked(false);
	}

	/**
	 * Called when a page finishes loading. It refreshes the UI manager only after onPageStarted
	 * has set progressNeeded to false, and it prints and swallows any exception.
	 */
	public void dismissProgressBar() {
		try {
			if (!progressNeeded) {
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
	 * 获取请求实例号，失败时返回-1
	 */
	public int getInstanceId() {
		// A QueueFullException is printed and not rethrown, so callers receive -1 and still send
		// their request with it.
		int instanceId = -1;
		try {
			instanceId = ReceiverInstanceRegistry.obtainInstanceId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	/**
	 * Each call builds a new title button. Its click picks one of two actions from the current
	 * titleButtonText, and the button starts hidden while the web view is up.
	 */
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titlestu = new TitleStruct();
		titlestu.setTitle(title);
		titleButton = (Button) ViewFactory.createTextButton(getContext(), titleButtonText);
		titleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Agree branch, taken only with supportWebTip on and the agree text: it sends
				// WEB_CONTRACT_PREFIX, nextFlag and the mode with request type 20356, then posts a
				// reset of the form and the button.
				if (isSupportWebTip(YhlcRg.this) && getTitleButtonText(YhlcRg.this) == "同意") {
					StringBuffer buffer = new StringBuffer();
					setRequestType(20356);
					buffer.append(WEB_CONTRACT_PREFIX).append(getNextFlag(YhlcRg.this));
					post(new Runnable() {

						@Override
						public void run() {
							rgLayout.setVisibility(View.VISIBLE);
							webView.setVisibility(View.GONE);
							setNextFlag(YhlcRg.this, "");
							isWebShown = false;
							setTitleButtonText(YhlcRg.this, "查询");
							getTitleButton(YhlcRg.this).setText(getTitleButtonText(YhlcRg.this));
						}
					});
					// The buffer already holds nextFlag, so the posted runnable clearing it does
					// not change this request; the mode is appended after the post is queued.
					buffer.append(MODE_PARAM).append(rengouMode);
					MiddlewareProxy.request(REQUEST_FUNCTION_ID, getRequestType(), getInstanceId(), buffer.toString());

				} else {
					// Query branch: opens frame 3086 and passes rengouMode as a SubStateMessage.
					ActionRequest2 action = new GotoFrameAction(1, 3086);
					action.setParam(new SubStateMessage(0, rengouMode));
					MiddlewareProxy.executorAction(action);
				}
			}
		});

		titlestu.setRightView(titleButton);
		// Stays hidden in web mode until resetToQueryState makes it visible again.
		if (isWebShown) {
			titleButton.setVisibility(View.INVISIBLE);
		}
		return titlestu;
	}

	/**
	 * Title-bar back. In web mode it steps back in web history or returns to the form, and returns
	 * true either way; otherwise it returns false.
	 */
	@Override
	public boolean onBackAction() {
		if (isWebShown) {
			return goBackOrReset();
		}
		return false;
	}

	/**
	 * Unless yhlc_cp_rg_description_sx is set to a non-zero value, leaving the page clears the
	 * whole form, code included. inputHelper must still exist here, so this cannot follow
	 * onRemove.
	 */
	@Override
	public void onBackground() {
		inputHelper.onBackground();
		if (MiddlewareProxy.getFunctionManager().getInt("yhlc_cp_rg_description_sx", 0) == 0) {
			clear(true);
		}
	}

	/**
	 * One handler for several ids. A first chain covers btnFh, btnAgree and the buy button; a
	 * second chain covers the product name and the description link, so any id matches at most one
	 * branch.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// btnFh: outside web mode it runs StockFunctionRequest(1). In web mode it only swaps back
		// to the form and leaves the title button's text unchanged.
		if (id == R.id.btnFh) {
			if (!isWebShown) {
				MiddlewareProxy.executorAction(new StockFunctionRequest(1));
			} else {
				rgLayout.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				nextFlag = "";
				isWebShown = false;
			}

		} else if (id == R.id.btnAgree) {
			StringBuffer buffer = new StringBuffer();
			// The djcontract flag uses request type 20274 and clears nextFlag at once; any other
			// flag uses 20356. requestType is static, so the value stays for later request() calls
			// until receive() resets it.
			if (nextFlag.equals("djcontract")) {
				requestType = 20274;
				buffer.append(WEB_CONTRACT_PREFIX);
				buffer.append(nextFlag);
				nextFlag = "";
			} else {
				requestType = 20356;
				buffer.append(WEB_CONTRACT_PREFIX);
				buffer.append(nextFlag);
			}

			// The form restore is posted, while the request below is built from the buffer, which
			// already carries the flag.
			post(new Runnable() {
				@Override
				public void run() {
					rgLayout.setVisibility(View.VISIBLE);
					webView.setVisibility(View.GONE);
					setNextFlag(YhlcRg.this, "");
					isWebShown = false;
				}
			});
			buffer.append(MODE_PARAM).append(rengouMode);
			MiddlewareProxy.request(REQUEST_FUNCTION_ID, requestType, getInstanceId(), buffer.toString());

		} else if (id == R.id.btn_rengou) {

			// Buy checks run in this order: code present, amount present, amount parses, not zero,
			// not -1, not below minBuyAmount, agree box ticked. The first failure shows a toast
			// and returns without sending.
			dismissInputPopup();

			String foundCode = productCodeEdit.getText().toString();
			String amount = amountEdit.getText().toString();

			if (foundCode == null || foundCode.equals("")) {
				Toast.makeText(getContext(), getResources().getString(R.string.yhlc_text_input_code),
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(amount) && rengouMode == 1) {
				Toast.makeText(getContext(),
						getResources().getString(R.string.kfsjj_text_rengou_money), Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(amount) && rengouMode == 2) {
				Toast.makeText(getContext(),
						getResources().getString(R.string.kfsjj_text_shengou_money), Toast.LENGTH_SHORT).show();
				return;
			}
			// -1 also marks "no amount": an entered -1 gets the same prompt as an empty field.
			Double rengouMoney = -1.0;

			try {
				rengouMoney = Double.parseDouble(amount);
			} catch (NumberFormatException e) {

				e.printStackTrace();
				Toast.makeText(getContext(),
						getResources().getString(R.string.money_formate_error), Toast.LENGTH_SHORT).show();
				return;
			}

			if (rengouMoney == 0) {
				if (rengouMode == 1) {
					Toast.makeText(getContext(), getResources().getString(R.string.kfsjj_text_rengou_money_zero),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getContext(), getResources().getString(R.string.kfsjj_text_shengou_money_zero),
							Toast.LENGTH_SHORT).show();
				}
				return;
			} else if (rengouMoney == -1) {
				if (rengouMode == 1) {
					Toast.makeText(getContext(), getResources().getString(R.string.kfsjj_text_rengou_money),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getContext(), getResources().getString(R.string.kfsjj_text_shengou_money),
							Toast.LENGTH_SHORT).show();
				}
				return;
			} else if (minBuyAmount != -1 && rengouMoney < minBuyAmount) {
				if (rengouMode == 1) {
					Toast.makeText(getContext(),
							getResources().getString(R.string.yhlc_money_smaller_then_limit),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getContext(),
							getResources().getString(R.string.yhlcsg_money_smaller_then_limit),
							Toast.LENGTH_SHORT).show();
				}
				return;
			}
			// The agree-box rule applies only in subscribe mode 1 and only when supportDescription
			// is 10000.
			if (rengouMode == 1 && supportDescription == 10000
					&& !agreeCheckBox.isChecked()) {
				Toast.makeText(getContext(),
						getResources().getString(R.string.yhlc_rg_no_check_decription), Toast.LENGTH_SHORT).show();
				return;
			}
			// Codes shorter than six characters pass the checks but send nothing. Outside model
			// 10000 the code is cut to six characters, so 1234567 sends 123456. The name comes
			// from productNameView or productNameText depending on the model.
			if (foundCode.length() >= 6) {
				String productName;
				if (layoutModel == 10000) {
					productName = productNameView.getText().toString();
				} else {
					foundCode = foundCode.substring(0, 6);
					productName = productNameText.getText().toString();
				}

				// Parts are appended in ctrlid order 0 to 4 to match the prefix's count of five.
				// Example: code 123456, amount 5000 and mode 1 give ctrlvalue_2=5000, then the
				// contract, then ctrlvalue_4=1.
				String requestText = SUBSCRIBE_REQUEST_PREFIX + foundCode + PRODUCT_NAME_PARAM + productName
						+ AMOUNT_PARAM + amount;

				// The contract comes from contractNo (runtime parameter or history) in model
				// 10000, otherwise from contractCode set by updateProductInfo. A null value is
				// concatenated as the text "null".
				if (layoutModel == 10000) {
					requestText = requestText + CONTRACT_PARAM + contractNo;
				} else {
					requestText = requestText + CONTRACT_PARAM + contractCode;
				}
				requestText += MODE_PARAM_TAIL + rengouMode;

				// The buy request uses request type 3001, not the static requestType.
				MiddlewareProxy.request(REQUEST_FUNCTION_ID, 3001, getInstanceId(), requestText);
			}
		}
		// Tapping the product name moves focus to the code field and places the cursor after its
		// text.
		if (id == R.id.productName) {
			productCodeEdit.requestFocus();
			if (productCodeEdit.getText().length() > 0) {
				Selection.setSelection(productCodeEdit.getText(), productCodeEdit.getText().length());
			}

		} else if (id == R.id.descripion_tv) {
			// With yhlc_cp_rg_description_sx at 10000 the description opens in this page. The code
			// must be exactly six characters, and it replaces %s in the yhlc_rg_decribtion string
			// to make the URL.
			if (MiddlewareProxy.getFunctionManager()
					.getInt("yhlc_cp_rg_description_sx", 0) == 10000) {
				if (TextUtils.isEmpty(productCodeEdit.getText().toString())
						|| productCodeEdit.getText().toString().length() != 6) {
					ToastUtil.makeText(getContext(), "请先输入产品代码！", 4000, 1).show();
					return;
				}
				final String descUrl = getResources().getString(R.string.yhlc_rg_decribtion).replace("%s",
						productCodeEdit.getText().toString());
				// The web setup is posted, but isWebShown is set right away below. Back handling
				// therefore treats the page as in web mode even before the post runs.
				post(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl(descUrl);
						rgLayout.setVisibility(View.GONE);
						webView.setVisibility(View.VISIBLE);
						webView.getSettings().setUseWideViewPort(true);
						webView.getSettings().setLoadWithOverviewMode(true);
						webView.getSettings().setSupportZoom(true);
						if (isSupportWebTip(YhlcRg.this)) {
							getTitleButton(YhlcRg.this).setVisibility(View.INVISIBLE);
						}
					}
				});

				dismissInputPopup();
				isWebShown = true;
			} else {
				// Otherwise it opens frame 3119 with the description string as a type-5
				// BridgeMessage.
				ActionRequest2 request = new GotoFrameAction(1, 3119);
				request.setParam(new BridgeMessage(5, getContext().getResources().getString(
						R.string.yhlc_rg_describtion)));
				MiddlewareProxy.executorAction(request);
			}
		}
	}

	/**
	 * Removes the back-key listener that onComponentContainerForeground registers, so
	 * onKeyDownBack gets no calls until the page comes forward again.
	 */
	@Override
	public void onComponentContainerBackground() {
		BackHandler.getInstance().clearListener();

	}

	/**
	 * Shows the description row for subscribe mode when the switch is on (this method never hides
	 * it), passes the mode to the product table when it is visible, and registers this view for
	 * back keys.
	 */
	@Override
	public void onComponentContainerForeground() {
		if (rengouMode == 1 && supportDescription == 10000
				&& (descriptionLayout.getVisibility() != View.VISIBLE)) {
			descriptionLayout.setVisibility(View.VISIBLE);
		}
		if (productInfoQuery.getVisibility() == View.VISIBLE) {
			productInfoQuery.setGmfs(rengouMode);
		}
		BackHandler.getInstance().setListener(this);
	}

	/**
	 * Releases the id obtained by getInstanceId and the keyboard. inputHelper is null afterwards,
	 * so dismissInputPopup's null check matters from then on.
	 */
	@Override
	public void onRemove() {
		ReceiverInstanceRegistry.releaseInstanceId(this);
		inputHelper.release();
		inputHelper = null;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * initViews must run before setViewColor, which colors the views it looks up.
	 */
	@Override
	public void onFinishInflate() {
		this.initViews();
		this.setViewColor();
		super.onFinishInflate();
	}

	/**
	 * The title-bar listener is set only when both the UI manager and its title bar exist. The
	 * visible product table is refreshed each time the page comes forward.
	 */
	@Override
	public void onForeground() {
		//注册标题栏的返回监听
		if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
			MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);
		}
		if (productInfoQuery.getVisibility() == View.VISIBLE) {
			productInfoQuery.requestByRefresh("");
		}

	}

	/**
	 * Hardware back: the same as onBackAction, but only for KEYCODE_BACK while in web mode.
	 */
	@Override
	public boolean onKeyDownBack(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isWebShown) {
			return goBackOrReset();
		}
		return false;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onPageFinishInflate() {
	}

	/**
	 * Type 0 carries a string. In model 10000 it is either a product record
	 * code|name|company|mode|contract or a web step flag|showHis|history flag; in other models the
	 * whole string is the product code. Type 5 carries a flow id, as a string or a menu item id,
	 * and 3103 switches to purchase mode and title. Both paths end with HANDLER_UPDATE_INFO.
	 */
	@Override
	public void parseRuntimeParam(BridgeMessage param) {
		if (param != null && param.getValueType() == 0) {
			String inString = (String) param.getValue();
			if (inString != null) {
				if (layoutModel == 10000) {
					String[] split = inString.split("\\|");
					// Example: 123456|N|C|2|77 sets mode 2 and contractNo 77. With only four
					// fields, or a mode that does not parse, the try throws and the exception is
					// swallowed, so contractNo keeps its old value.
					if (split.length >= 4) {
						productCode = split[0];
						productName = split[1];
						productCom = split[2];
						try {
							rengouMode = Integer.parseInt(split[3]);
							contractNo = split[4];
						} catch (Exception e) {
						}
					} else {
						// Fewer than four fields: the first becomes nextFlag, showHis in the
						// second loads the saved history, and the third sets or clears
						// isHistoryPending. This branch reads three fields.
						nextFlag = split[0];
						if ("showHis".equals(split[1])) {
							getHisInfo();
						}
						String hisFlag = split[2];
						if ("0".equals(hisFlag)) {
							isHistoryPending = false;
						} else if ("1".equals(hisFlag)) {
							isHistoryPending = true;
						}
					}
				} else {
					productCode = inString;
				}
				// Sent in the flag branch too, where productCode may be unchanged or empty.
				Message message = new Message();
				message.what = HANDLER_UPDATE_INFO;
				message.obj = productCode;
				handler.sendMessage(message);
			}
		} else if (param != null && param.getValueType() == 5) {
			int tag = -1;
			if (param.getValue() instanceof MenuListViewWeituo.MenuItemData) {
				MenuListViewWeituo.MenuItemData itemData = (MenuListViewWeituo.MenuItemData) param.getValue();
				tag = itemData.id;
			}
			int flowId = -1;
			if (param.getValue() instanceof String) {
				// A String value is parsed as the flow id; a non-numeric string throws
				// NumberFormatException out of this method.
				flowId = Integer.parseInt(param.getValue().toString());
			} else {
				flowId = tag;
			}
			if (flowId == 3103) {
				rengouMode = 2;
				title = getResources().getString(R.string.yhlc_sg_title);
			}
			Message message = new Message();
			message.what = HANDLER_UPDATE_INFO;
			handler.sendMessage(message);
		}
	}

	/**
	 * Dispatches on the reply type; a StuffTableStruct gets no handling here. A ResultMessage
	 * resets requestType to 20356 and clears nextFlag before its code is checked, so the next
	 * contract request starts from those defaults.
	 */
	@Override
	public void receive(ResponseData response) {
		if (!(response instanceof StuffTableStruct)) {
			if (response instanceof ResultMessage) {
				final ResultMessage mb = (ResultMessage) response;
				responseText = mb.getText();
				captionText = mb.getCaption();
				responseCode = mb.getId();
				requestType = 20356;
				nextFlag = "";

				// These five codes open the two-button dialog whose OkClickListener acts on the
				// same code. The dialog needs both caption and text; otherwise nothing is shown.
				if (3016 == responseCode || 32661 == responseCode || 32659 == responseCode
						|| 32660 == responseCode || 32664 == responseCode) {
					if (responseText != null && captionText != null) {
						showDialog(responseCode, captionText, responseText, getContext());
					}

				} else {
					// 3004 clears the whole form on the UI thread and queues the recheck request
					// with control 2028 through addRequestToBuffer. Any text is still shown in the
					// one-button notice below.
					if (3004 == responseCode) {
						Message msg = new Message();
						msg.what = CLEAR_ALL_DATA;
						handler.sendMessage(msg);
						StringBuilder builder = new StringBuilder();
						builder.append("reqctrl=").append(RECHECK_CTRL_ID);
						MiddlewareProxy.addRequestToBuffer(REQUEST_FUNCTION_ID, 3001, getInstanceId(), builder.toString());
					}
					if (responseText != null) {
						post(new Runnable() {
							@Override
							public void run() {
								showRetMsgDialog(getResponseCode(YhlcRg.this), getResponseText(YhlcRg.this));
							}
						});
					}
				}

			} else if (response instanceof CtrlStruct) {
				// The control data is handed to MessageHandler, which applies it through
				// updateProductInfo on the UI thread.
				CtrlStruct ctrllb = (CtrlStruct) response;
				Message message = new Message();
				message.what = UPDATE_CTRL_DATA;
				message.obj = ctrllb;
				handler.sendMessage(message);
			} else if (response instanceof BinaryResponse) {
				// Binary reply: the bytes are read as GBK, and parseRetMsg returns retmsg and may
				// overwrite nextFlag. That new nextFlag then decides below how retmsg is shown.
				BinaryResponse binary = (BinaryResponse) response;
				byte[] data = binary.getData();
				final StringBuffer html = new StringBuffer();
				try {
					// Posted first, so about:blank is queued ahead of the content posted below.
					post(new Runnable() {
						@Override
						public void run() {
							webView.loadUrl("about:blank");
						}
					});
					String text = new String(data, "GBK");
					final String retMsg = parseRetMsg(text);
					final int htmlEndIndex;
					// With djweituo, retmsg is loaded as HTML, and with yhlcfxts as a URL.
					// Otherwise it is decoded from Base64 as gb2312 text, cut just after the first
					// </html> (7 characters) when that tag is found past index 0. Example: the tag
					// at index 20 keeps characters 0 to 26.
					if (nextFlag.equals("djweituo")) {
						post(new Runnable() {
							@Override
							public void run() {
								webView.loadDataWithBaseURL(null, retMsg, "text/html", "UTF-8", null);
							}
						});
					} else if (nextFlag.equals("yhlcfxts")) {
						post(new Runnable() {
							@Override
							public void run() {
								webView.loadUrl(retMsg);
							}
						});
					} else {
						byte[] base64Byte = Base64Codec.decode(retMsg, 0);
						html.append(new String(base64Byte, "gb2312"));
						htmlEndIndex = html.indexOf("</html>");
						post(new Runnable() {
							@Override
							public void run() {
								if (htmlEndIndex > 0) {
									String htmlString = html.substring(0, htmlEndIndex + 7);
									webView.loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8", null);
								} else {
									// With no closing tag found, web-tip mode loads retmsg itself
									// as a URL; otherwise the decoded text is passed to loadUrl.
									if (isSupportWebTip(YhlcRg.this)) {
										webView.loadUrl(retMsg);
									} else {
										webView.loadUrl(html.toString());
									}
								}
							}
						});
					}
					// Swaps to the web view and, in web-tip mode, turns the title button into the
					// agree button. isWebShown is set at once, before these posts run.
					post(new Runnable() {
						@Override
						public void run() {
							rgLayout.setVisibility(View.GONE);
							webView.setVisibility(View.VISIBLE);
							if (isSupportWebTip(YhlcRg.this)) {
								setTitleButtonText(YhlcRg.this, "同意");
								getTitleButton(YhlcRg.this).setText(getTitleButtonText(YhlcRg.this));
							}
						}
					});
					isWebShown = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The typed code, if any, replaces productCode. Without login this calls notifyLoginRequired.
	 * With no code, it either sends the pending contract request once or queues the 2028 recheck.
	 * With a code, it queries that product using the static requestType.
	 */
	@Override
	public void request() {
		RuntimeDataManager runtimeDataManager = SessionController.getInstance().getRuntimeDataManager();
		if (!TextUtils.isEmpty(productCodeEdit.getText().toString())) {
			productCode = productCodeEdit.getText().toString();
		}
		if (!runtimeDataManager.isLoggedIn()) {
			notifyLoginRequired();
		} else if (productCode == null || "".equals(productCode)) {
			if (isHistoryPending) {
				StringBuffer buffer = new StringBuffer();
				buffer.append(WEB_CONTRACT_PREFIX).append(nextFlag);
				MiddlewareProxy.request(REQUEST_FUNCTION_ID, requestType, getInstanceId(), buffer.toString());
				isHistoryPending = false;
			} else {
				StringBuilder builder = new StringBuilder();
				builder.append("reqctrl=").append(RECHECK_CTRL_ID);
				MiddlewareProxy.addRequestToBuffer(REQUEST_FUNCTION_ID, 3001, getInstanceId(), builder.toString());
			}
		} else {
			String reqtext = QUERY_PRODUCT_REQUEST + productCode;
			MiddlewareProxy.request(REQUEST_FUNCTION_ID, requestType, getInstanceId(), reqtext);
		}
	}

	/**
	 * Posts the dialog build to this view's queue. The requestType argument is the response code
	 * that ends up in ShowDialogTask.code for OkClickListener to switch on.
	 */
	public void showDialog(int requestType, String contenttitle, String message, Context context) {
		post(new ShowDialogTask(this, contenttitle, message, requestType));
	}

	/**
	 * One-button notice titled by revise_notice, with the reply text as its message; the button
	 * only dismisses it.
	 */
	public void showRetMsgDialog(int requestCode, String contentTitle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(getResources().getString(R.string.revise_notice))
				.setMessage(contentTitle)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public int OnNotifyProcess(String s) {
		return 0;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public void lock() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onComponentContainerRemove() {
	}

	@Override
	public void unlock() {
	}

	/**
	 * Keeps link navigation inside webView and ties page loads to the UI manager's progress
	 * dialog: onPageStarted shows it for a visible view, and onPageFinished goes through
	 * dismissProgressBar. It is also the cancel listener given to showProgressDialog, and its
	 * cancel does nothing.
	 */
	public class WebPageClient extends WebViewClient implements DialogInterface.OnCancelListener {

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissProgressBar();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Only a visible page shows the wait dialog. progressNeeded is cleared even when the
			// manager is null.
			if (view.isShown()) {
				try {
					AbstractUIManager manager = SessionController.getInstance().getUiManager();
					String waitingTitle = getContext().getResources().getString(R.string.waiting_dialog_title);
					String waitingNotice = getContext().getResources().getString(R.string.waiting_dialog_notice);
					if (manager != null) {
						manager.showProgressDialog(this, waitingTitle, waitingNotice);
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				progressNeeded = false;
			}
		}

		/**
		 * Each link is loaded into the same web view, and returning true tells WebView the host
		 * has handled it.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url != null) {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
		}
	}

	/**
	 * UI线程更新数据反馈
	 */
	public class MessageHandler extends Handler {

		/**
		 * Every case touches views; this is why receive(), parseRuntimeParam and the code watcher
		 * send their work here instead of doing it directly.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// From the code watcher: clears product data but keeps the code just typed.
			case HANDLER_CLEAR_FIELDS:
				clear(false);
				break;

			case HANDLER_LOGIN_FIRST:
				ToastUtil.makeText(YhlcRg.this.getContext(),
						YhlcRg.this.getContext().getResources().getString(R.string.login_first), 4000, 1).show();
				break;

			case UPDATE_CTRL_DATA:
				Object obj = msg.obj;
				if (obj instanceof CtrlStruct) {
					updateProductInfoFor(YhlcRg.this, (CtrlStruct) obj);
				}
				break;

			// After reply 3004: full clear, code included, then a refresh of the product table
			// when it is visible.
			case CLEAR_ALL_DATA:
				clear(true);
				if (productInfoQuery.getVisibility() == View.VISIBLE) {
					productInfoQuery.requestByRefresh("");
				}
				break;
			// Writes productCode into the code field with codeIncomplete set, so a six-character
			// code makes the watcher query it (model 10000 has no watcher). It then copies name,
			// company and available amount when known, and sets labels and button text for the
			// mode. Modes other than 1 and 2 leave the labels as they are.
			case HANDLER_UPDATE_INFO:
				if (productCodeEdit != null) {
					codeIncomplete = true;
					productCodeEdit.setText(YhlcRg.this.productCode);
				}
				if (productNameView != null && getProductName(YhlcRg.this) != null) {
					productNameView.setText(YhlcRg.this.getProductName(YhlcRg.this));
				}
				if (getProductComText(YhlcRg.this) != null && getProductCom(YhlcRg.this) != null) {
					getProductComText(YhlcRg.this).setText(YhlcRg.this.getProductCom(YhlcRg.this));
				}
				if (getAvailableAmountText(YhlcRg.this) != null && getAvailableAmount(YhlcRg.this) != null) {
					getAvailableAmountText(YhlcRg.this).setText(YhlcRg.this.getAvailableAmount(YhlcRg.this));
				}
				if (rengouMode == 1) {
					rengouAmountLabel.setText(getResources().getString(R.string.kfsjj_rengou_amount));
					amountEdit.setHint(getResources().getString(R.string.kfsjj_text_rengou_money));

					minBuyLabel.setText(getResources().getString(R.string.yhlc_rgxx));

					// The upper-limit label is set only in models 0 and 1. Model 1 turns it into a
					// risk label, because updateProductInfo writes the risk text into
					// rengouMaxText there.
					if (layoutModel == 0) {
						rengouMaxLabel.setText(getResources().getString(R.string.yhlc_rgsx));
					} else if (layoutModel == 1) {
						rengouMaxLabel.setText("风险等级");
					}

					rengouRateLabel.setText("认购费率");
					buyButton.setText("认购");

				} else if (rengouMode == 2) {
					rengouAmountLabel.setText(getResources().getString(R.string.kfsjj_shengou_amount));
					amountEdit.setHint(getResources().getString(R.string.kfsjj_text_shengou_money));

					minBuyLabel.setText(getResources().getString(R.string.yhlc_sgxx));

					if (layoutModel == 0) {
						rengouMaxLabel.setText(getResources().getString(R.string.yhlc_sgsx));
					} else if (layoutModel == 1) {
						rengouMaxLabel.setText("风险等级");
					}

					rengouRateLabel.setText("申购费率");
					buyButton.setText("申购");

				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Loads the last form that saveHistory stored in preferences into the saved* fields, then
	 * posts copying them into the views. savedCurrencyCode holds what saveHistory stored under the
	 * hispcycode key, the contract value, and it ends up in contractNo.
	 */
	private void getHisInfo() {
		//查询的历史记录
		savedProductCode = "";
		savedProductCom = "";
		savedProductName = "";
		savedAmount = "";
		savedCurrencyCode = "";
		savedAvailable = "";
		savedMode = "";
		savedProductCode = SharedPrefsUtil.getString(getContext(), "sb_xd_yhlcrg_hispc",
				"sb_key_xd_yhlcrg_hispc");
		savedProductName = SharedPrefsUtil.getString(getContext(), "sb_xd_yhlcrg_hispn",
				"sb_key_xd_yhlcrg_hispn");
		savedProductCom = SharedPrefsUtil.getString(getContext(), "sb_xd_yhlcrg_hispcy",
				"sb_key_xd_yhlcrg_hispcy");
		savedCurrencyCode = SharedPrefsUtil.getString(getContext(), "sb_xd_yhlcrg_hispcycode",
				"sb_key_xd_yhlcrg_hispcycode");
		savedAmount = SharedPrefsUtil.getString(getContext(), "sb_xd_yhlcrg_hisrga", "sb_key_xd_yhlcrg_hisrga");
		savedAvailable = SharedPrefsUtil.getString(getContext(), "sb_xd_yhlcrg_hisa", "sb_key_xd_yhlcrg_hisa");
		savedMode = SharedPrefsUtil.getString(getContext(), "sb_xd_yhlcrg_hiswp", "sb_key_xd_yhlcrg_hiswp");
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				//查询的历史记录
				if (getSavedProductCode(YhlcRg.this) != null) {

					productCodeEdit.setText(getSavedProductCode(YhlcRg.this));
				}
				if (productNameView != null && getSavedProductName(YhlcRg.this) != null) {
					productNameView.setText(getSavedProductName(YhlcRg.this));
				}
				if (getProductComText(YhlcRg.this) != null && getSavedProductCom(YhlcRg.this) != null) {
					getProductComText(YhlcRg.this).setText(getSavedProductCom(YhlcRg.this));
				}
				if (getAvailableAmountText(YhlcRg.this) != null && getSavedAvailable(YhlcRg.this) != null) {
					getAvailableAmountText(YhlcRg.this).setText(getSavedAvailable(YhlcRg.this));
				}
				// The saved mode changes only the amount label and hint, not rengouMode itself.
				if ("1".equals(getSavedMode(YhlcRg.this))) {
					rengouAmountLabel.setText(getResources().getString(R.string.kfsjj_rengou_amount));
					amountEdit.setHint(getResources().getString(R.string.kfsjj_text_rengou_money));
				} else if (getSavedMode(YhlcRg.this).equals("2")) {
					rengouAmountLabel.setText(getResources().getString(R.string.kfsjj_shengou_amount));
					amountEdit.setHint(getResources().getString(R.string.kfsjj_text_shengou_money));
				}
				if (getSavedAmount(YhlcRg.this) != null && amountEdit != null) {
					amountEdit.setText(getSavedAmount(YhlcRg.this));
				}
				if (getSavedCurrencyCode(YhlcRg.this) != null) {
					contractNo = getSavedCurrencyCode(YhlcRg.this);
				}
			}
		};
		post(runnable);
	}

	/**
	 * Builds the keyboard only when none exists or it is not initialized, and registers the code
	 * field as type 0 and the amount field as type 2.
	 */
	private void setupInputHelper() {
		if (inputHelper == null || !inputHelper.isInitialized()) {
			inputHelper = new HexinKeyboard(getContext());
			HexinKeyboard.KeyboardEditField productCodeField = new HexinKeyboard.KeyboardEditField(productCodeEdit, 0);
			inputHelper.addEditField(productCodeField);
			HexinKeyboard.KeyboardEditField amountField = new HexinKeyboard.KeyboardEditField(amountEdit, 2);
			inputHelper.addEditField(amountField);
		}
	}

	/**
	 * Applies theme colors: dark text for values, the light input color for labels, and themed
	 * backgrounds for both edits and the buy button. It relies on every view that initViews looked
	 * up, and on the label ids below being present in the layout.
	 */
	private void setViewColor() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int textColor2 = ThemeManager.getColor(getContext(), R.color.text_input_light_color);
		int hintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int editTextBgId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal);
		productCodeEdit.setHintTextColor(hintColor);
		productCodeEdit.setTextColor(textColor);
		productCodeEdit.setBackgroundResource(editTextBgId);
		amountEdit.setHintTextColor(hintColor);
		amountEdit.setTextColor(textColor);
		amountEdit.setBackgroundResource(editTextBgId);
		rengouAmountLabel.setTextColor(textColor);
		productNameText.setTextColor(textColor);
		productComText.setTextColor(textColor);
		productNameView.setTextColor(textColor);
		availableAmountText.setTextColor(textColor);

		ascendingAmountText.setTextColor(textColor);
		yqnhsylText.setTextColor(textColor);
		currencyText.setTextColor(textColor);
		raiseStartDateText.setTextColor(textColor);
		setupDateText.setTextColor(textColor);
		promoStartDateText.setTextColor(textColor);
		riskLevelText.setTextColor(textColor);
		rengouMaxText.setTextColor(textColor);
		availableMoneyText.setTextColor(textColor);
		productLimitText.setTextColor(textColor);
		raiseEndDateText.setTextColor(textColor);
		productEndDateText.setTextColor(textColor);
		promoEndDateText.setTextColor(textColor);
		minBuyPriceText.setTextColor(textColor);
		rengouRateText.setTextColor(textColor);
		minBuyLabel.setTextColor(textColor2);
		rengouMaxLabel.setTextColor(textColor2);
		rengouRateLabel.setTextColor(textColor2);
		descriptionText.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));

		buyButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));

		((TextView) findViewById(R.id.found_code_tv)).setTextColor(textColor);
		((TextView) findViewById(R.id.product_name_tv)).setTextColor(textColor);
		((TextView) findViewById(R.id.productName2)).setTextColor(textColor);
		((TextView) findViewById(R.id.product_com_tv)).setTextColor(textColor);
		((TextView) findViewById(R.id.productName3)).setTextColor(textColor);
		((TextView) findViewById(R.id.productName4)).setTextColor(textColor);
		((TextView) findViewById(R.id.productName5)).setTextColor(textColor);
		((TextView) findViewById(R.id.ava_amount_tv)).setTextColor(textColor);

		((TextView) findViewById(R.id.dzje_text)).setTextColor(textColor2);
		((TextView) findViewById(R.id.yqnhsyl_text)).setTextColor(textColor2);
		((TextView) findViewById(R.id.currency_text)).setTextColor(textColor2);
		((TextView) findViewById(R.id.raise_start_date_text)).setTextColor(textColor2);
		((TextView) findViewById(R.id.setup_date_text)).setTextColor(textColor2);
		((TextView) findViewById(R.id.tuiguang_start_date_text)).setTextColor(textColor2);
		((TextView) findViewById(R.id.risk_level_text)).setTextColor(textColor2);
		((TextView) findViewById(R.id.available_money_text)).setTextColor(textColor2);
		((TextView) findViewById(R.id.product_limit_text)).setTextColor(textColor2);
		((TextView) findViewById(R.id.raise_end_date_text)).setTextColor(textColor2);
		((TextView) findViewById(R.id.product_end_date_text)).setTextColor(textColor2);
		((TextView) findViewById(R.id.tuiguang_end_date_text)).setTextColor(textColor2);
	}

	/**
	 * Returns from web mode to the form and shows the title button again as the query button.
	 * goBackOrReset posts this so it runs from the view's queue.
	 */
	private void resetToQueryState() {
		rgLayout.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		nextFlag = "";
		isWebShown = false;
		titleButton.setVisibility(View.VISIBLE);
		titleButtonText = "查询";
		titleButton.setText("查询");
	}

	/**
	 * Returns true on both paths, so a back press in web mode is always consumed, whether the web
	 * view steps back or the form is restored.
	 */
	private boolean goBackOrReset() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					resetToQueryState();
				}
			});
			return true;
		}
	}

	/**
	 * Reads extend_return from the JSON text. It returns retmsg, which is null if absent or if the
	 * text is empty, and overwrites nextFlag when next_flag is present. Only JSONException is
	 * caught.
	 */
	private String parseRetMsg(String text) {
		String retMsg = null;
		if (text != null && !"".equals(text)) {
			try {
				JSONObject extendReturn = new JSONObject(text).optJSONObject("extend_return");
				if (extendReturn.has("retmsg")) {
					retMsg = extendReturn.optString("retmsg");
				}
				if (extendReturn.has("next_flag")) {
					nextFlag = extendReturn.optString("next_flag");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return retMsg;
	}

	/**
	 * 解析控件数据并更新产品信息
	 */
	private void updateProductInfo(CtrlStruct ctrl) {
		// Copies the product's control values into the views. A missing or empty value leaves its
		// view as it was. The exceptions are the amount, which is then cleared, and contractCode,
		// which is replaced on every call, even with null.
		if (ctrl == null) {
			return;
		}
		String code = ctrl.getCtrlContent(36676);
		if (code != null && !code.equals("")) {
			code.trim();
		}
		String name = ctrl.getCtrlContent(36748);
		if (name != null && !"".equals(name)) {
			productNameText.setText(name.trim());
		}
		String amount = ctrl.getCtrlContent(36677);
		if (amount != null && !amount.equals("")) {
			amount = amount.trim();
			// A literal "null" string from the server also blanks the amount.
			if ("null".equals(amount)) {
				amountEdit.setText("");
			} else {
				amountEdit.setText(amount);
			}
		} else {
			amountEdit.setText("");
		}
		String minBuy = ctrl.getCtrlContent(36753);
		if (minBuy != null && !minBuy.equals("")) {
			minBuy = minBuy.trim();
			try {
				// A minimum that does not parse keeps the previous minBuyAmount, but the raw text
				// is still shown.
				minBuyAmount = Double.parseDouble(minBuy);
			} catch (NumberFormatException e) {
				if (AmLog.DEBUG) {
					e.printStackTrace();
				}
			}
			minBuyPriceText.setText(minBuy);
		}
		String maxBuy = ctrl.getCtrlContent(36754);
		if (maxBuy != null && !maxBuy.equals("")) {
			maxBuy = maxBuy.trim();
			try {
				maxBuyAmount = Double.parseDouble(maxBuy);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// The maximum is shown only in model 0, because model 1 uses the same TextView for the
			// risk level.
			if (layoutModel == 0) {
				rengouMaxText.setText(maxBuy);
			}
		}
		String ascending = ctrl.getCtrlContent(36755);
		if (ascending != null && !ascending.equals("")) {
			ascendingAmountText.setText(ascending.trim());
		}
		String available = ctrl.getCtrlContent(36756);
		if (available != null && !available.equals("")) {
			available = available.trim();
			availableMoneyText.setText(available);
			// The available value fills the info row and the model-10000 row, and is kept in
			// availableAmount for HANDLER_UPDATE_INFO.
			availableAmountText.setText(available);
			availableAmount = available;
		}
		String yqnhsyl = ctrl.getCtrlContent(36757);
		if (yqnhsyl != null && !yqnhsyl.equals("")) {
			yqnhsylText.setText(yqnhsyl.trim());
		}
		String productLimit = ctrl.getCtrlContent(36738);
		if (productLimit != null && !productLimit.equals("")) {
			productLimitText.setText(productLimit.trim());
		}
		String currency = ctrl.getCtrlContent(36739);
		if (currency != null && !currency.equals("")) {
			currencyText.setText(currency.trim());
		}
		String rengouRate = ctrl.getCtrlContent(36740);
		if (rengouRate != null && !rengouRate.equals("")) {
			rengouRateText.setText(rengouRate.trim());
		}
		String raiseStart = ctrl.getCtrlContent(36741);
		if (raiseStart != null && !raiseStart.equals("")) {
			raiseStartDateText.setText(raiseStart.trim());
		}
		String raiseEnd = ctrl.getCtrlContent(36742);
		if (raiseEnd != null && !raiseEnd.equals("")) {
			raiseEndDateText.setText(raiseEnd.trim());
		}
		String setupDate = ctrl.getCtrlContent(36743);
		if (setupDate != null && !setupDate.equals("")) {
			setupDateText.setText(setupDate.trim());
		}
		String productEnd = ctrl.getCtrlContent(36744);
		if (productEnd != null && !productEnd.equals("")) {
			productEndDateText.setText(productEnd.trim());
		}
		String promoStart = ctrl.getCtrlContent(36745);
		if (promoStart != null && !promoStart.equals("")) {
			promoStartDateText.setText(promoStart.trim());
		}
		String promoEnd = ctrl.getCtrlContent(36746);
		if (promoEnd != null && !promoEnd.equals("")) {
			promoEndDateText.setText(promoEnd.trim());
		}
		String riskLevel = ctrl.getCtrlContent(36747);
		if (riskLevel != null && !riskLevel.equals("")) {
			riskLevel = riskLevel.trim();
			// The risk text is rendered as HTML: models 0 and 2 put it in the risk row, model 1 in
			// the upper-limit slot, and other models show it nowhere.
			if (layoutModel != 0 && layoutModel != 2) {
				if (layoutModel == 1) {
					rengouMaxText.setText(Html.fromHtml(riskLevel));
				}
			} else {
				riskLevelText.setText(Html.fromHtml(riskLevel));
			}
		}
		contractCode = ctrl.getCtrlContent(36752);
		if (contractCode != null && !contractCode.equals("")) {
			contractCode = contractCode.trim();
		}
	}

	/**
	 * Jumps to the given frame (3100 to 3102 from OkClickListener), passing "frameId|contractNo"
	 * and source frame 3806. Example: frame 3101 with contract 77 passes 3101|77.
	 */
	private void sendBuyRequest(int frameId) {
		GotoFrameAction action = new GotoFrameAction(0, frameId);
		String param = frameId + "|" + contractNo;
		action.setParam(new SubStateMessage(0, param));
		action.setFromFrameId(3806);
		MiddlewareProxy.executorAction(action);
	}

	/**
	 * Does nothing when inputHelper is null, as after onRemove, or when it is not showing.
	 */
	private void dismissInputPopup() {
		if (inputHelper != null && inputHelper.isShowing()) {
			inputHelper.hide();
		}
	}

	/**
	 * Stores the current form under fixed preference keys that getHisInfo reads back. Name and
	 * contract come from the model-10000 fields or from the others, and the mode is stored as
	 * text, "1" or "2".
	 */
	private void saveHistory() {
		String code = productCodeEdit.getText().toString();
		String amount = amountEdit.getText().toString();
		String products = productComText.getText().toString();
		String productNamess;
		if (layoutModel == 10000) {
			productNamess = productNameView.getText().toString();
		} else {
			productNamess = productNameText.getText().toString();
		}
		String productcds;
		if (layoutModel == 10000) {
			productcds = contractNo;
		} else {
			productcds = contractCode;
		}
		//保存历史记录
		SharedPrefsUtil.putString(getContext(), "sb_xd_yhlcrg_hispc", "sb_key_xd_yhlcrg_hispc", code);
		SharedPrefsUtil.putString(getContext(), "sb_xd_yhlcrg_hispn", "sb_key_xd_yhlcrg_hispn", productNamess);
		SharedPrefsUtil.putString(getContext(), "sb_xd_yhlcrg_hispcycode", "sb_key_xd_yhlcrg_hispcycode", productcds);
		SharedPrefsUtil.putString(getContext(), "sb_xd_yhlcrg_hispcy", "sb_key_xd_yhlcrg_hispcy", products);
		SharedPrefsUtil.putString(getContext(), "sb_xd_yhlcrg_hisrga", "sb_key_xd_yhlcrg_hisrga", amount);
		SharedPrefsUtil.putString(getContext(), "sb_xd_yhlcrg_hisa", "sb_key_xd_yhlcrg_hisa",
				availableAmountText.getText().toString());
		SharedPrefsUtil.putString(getContext(), "sb_xd_yhlcrg_hiswp", "sb_key_xd_yhlcrg_hiswp", rengouMode + "");
	}

	/**
	 * Static helpers that the listener classes and anonymous runnables use to reach private state;
	 * the setters return the value they just stored.
	 */
	public static boolean isPendingCodeQuery(YhlcRg yhlc) {
		return yhlc.pendingCodeQuery;
	}

	public static boolean setPendingCodeQuery(YhlcRg yhlc, boolean query) {
		return yhlc.pendingCodeQuery = query;
	}

	public static void dismissInputPopupFor(YhlcRg yhlc) {
		yhlc.dismissInputPopup();
	}

	public static void saveHistoryFor(YhlcRg yhlc) {
		yhlc.saveHistory();
	}

	public static void sendBuyRequestFor(YhlcRg yhlc, int acionId) {
		yhlc.sendBuyRequest(acionId);
	}

	public static boolean setProgressNeeded(YhlcRg yhlc, boolean progressNeeded) {
		return yhlc.progressNeeded = progressNeeded;
	}

	public static void updateProductInfoFor(YhlcRg yhlc, CtrlStruct ctrllbNew) {
		yhlc.updateProductInfo(ctrllbNew);
	}

	public static String getSavedAmount(YhlcRg yhlc) {
		return yhlc.savedAmount;
	}

	public static String getSavedCurrencyCode(YhlcRg yhlc) {
		return yhlc.savedCurrencyCode;
	}

	public static String getNextFlag(YhlcRg yhlc) {
		return yhlc.nextFlag;
	}

	public static String setNextFlag(YhlcRg yhlc, String nextFlag) {
		return yhlc.nextFlag = nextFlag;
	}

	public static boolean isSupportWebTip(YhlcRg yhlc) {
		return yhlc.supportWebTip;
	}

	public static Button getTitleButton(YhlcRg yhlc) {
		return yhlc.titleButton;
	}

	public static int getResponseCode(YhlcRg yhlc) {
		return yhlc.responseCode;
	}

	public static String getResponseText(YhlcRg yhlc) {
		return yhlc.responseText;
	}

	public static String getTitleButtonText(YhlcRg yhlc) {
		return yhlc.titleButtonText;
	}

	public static String setTitleButtonText(YhlcRg yhlc, String titleButtonText) {
		return yhlc.titleButtonText = titleButtonText;
	}

	public static YhlcProductInfoQuery getProductInfoQuery(YhlcRg yhlc) {
		return yhlc.productInfoQuery;
	}

	public static String getProductName(YhlcRg yhlc) {
		return yhlc.productName;
	}

	public static TextView getProductComText(YhlcRg yhlc) {
		return yhlc.productComText;
	}

	public static String getProductCom(YhlcRg yhlc) {
		return yhlc.productCom;
	}

	public static TextView getAvailableAmountText(YhlcRg yhlc) {
		return yhlc.availableAmountText;
	}

	public static String getAvailableAmount(YhlcRg yhlc) {
		return yhlc.availableAmount;
	}

	/**
	 * requestType is static and shared by all instances. receive() sets it to 20356 on each
	 * ResultMessage, the agree button sets 20274 or 20356 by flag, and the title agree path sets
	 * 20356 through setRequestType.
	 */
	public static int getRequestType() {
		return requestType;
	}

	public static int setRequestType(int requestType) {
		return YhlcRg.requestType = requestType;
	}

	public static TextView getRengouAmountLabel(YhlcRg yhlc) {
		return yhlc.rengouAmountLabel;
	}

	public static TextView getMinBuyLabel(YhlcRg yhlc) {
		return yhlc.minBuyLabel;
	}

	public static MessageHandler getHandler(YhlcRg yhlc) {
		return yhlc.handler;
	}

	public static TextView getRengouMaxLabel(YhlcRg yhlc) {
		return yhlc.rengouMaxLabel;
	}

	public static TextView getRengouRateLabel(YhlcRg yhlc) {
		return yhlc.rengouRateLabel;
	}

	public static Button getBuyButton(YhlcRg yhlc) {
		return yhlc.buyButton;
	}

	public static String getSavedProductCode(YhlcRg yhlc) {
		return yhlc.savedProductCode;
	}

	public static String getSavedProductName(YhlcRg yhlc) {
		return yhlc.savedProductName;
	}

	public static String getSavedProductCom(YhlcRg yhlc) {
		return yhlc.savedProductCom;
	}

	public static String getSavedAvailable(YhlcRg yhlc) {
		return yhlc.savedAvailable;
	}

	public static String getSavedMode(YhlcRg yhlc) {
		return yhlc.savedMode;
	}
}
