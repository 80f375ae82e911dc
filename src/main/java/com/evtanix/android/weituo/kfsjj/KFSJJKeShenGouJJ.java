/*
 * Shows a table of funds fetched from the trading middleware, which the user can narrow by a
 * six-character code, by fund company and, when configured, by one of two tabs. Every fund-list
 * request is one parameter string from buildRequestText, sent under the same two ids with this
 * view's instance id. Company names and codes live in two parallel arrays indexed by
 * selectedCompanyIndex, and most requests read them with a bounds check that falls back to an
 * empty code. onFinishInflate reads config flags before init, so companySelectEnabled decides
 * between the spinner and the title filter button with its dialog. Paging in requestMoreData and
 * getRequestText follows the visible rows and a saved position that is used once.
 */
package com.evtanix.android.weituo.kfsjj;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ResponseData;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.PageState;
import unnamed.DataReceiver;
import unnamed.FunctionConfig;
import unnamed.ResultMessage;
import unnamed.AbstractDataHandler;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.HexinKeyboard;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ActionRequest2;
import unnamed.SessionController;
import unnamed.SharedPrefsUtil;
import unnamed.LoginListener;
import unnamed.GotoFrameAction;
import unnamed.TableModel;

/**
 * Screen listing open-end funds available for subscription.
 */
public class KFSJJKeShenGouJJ extends WeiTuoColumnDragableTable implements View.OnClickListener, DataReceiver, LoginListener, HexinSpinnerExpandView.SpinnerSelectListener {

	public KFSJJKeShenGouJJ(Context context) {
		super(context);
	}

	public KFSJJKeShenGouJJ(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Title-bar filter button. getTitleStruct moves it into the title bar; a click first fetches
	 * the company list, and later clicks show the cached dialog.
	 */
	private Button filterButton;

	private LinearLayout searchButton;

	private EditText searchInput;

	/**
	 * Cleared while the spinner handler empties the search field, so afterTextChanged does not
	 * send its empty-field reload for that clear.
	 */
	private boolean inputEnabled = true;

	// company selection control, default disabled
	private boolean companySelectEnabled = false;

	/**
	 * Keyboard bound to searchInput. Every click and data refresh hides it, and onRemove destroys
	 * it and sets it to null.
	 */
	private HexinKeyboard listHelper;

	/**
	 * Looked up only when companySelectEnabled, otherwise null, which is why onBackground and
	 * onClick check it first.
	 */
	private HexinSpinnerView companySpinner;
	
	/**
	 * One instance serves both the dialog's list items and its cancel button.
	 */
	private CompanyChoiceListener companyListener;

	/**
	 * Null until the first company response; receiveData rebuilds it with an entry for all
	 * companies, carrying an empty code, at index 0.
	 */
	private List<CompanyItem> companyItems = null;

	/**
	 * Parallel arrays filled by CompanyListRequest.receive or rebuilt from companyItems in
	 * showComponyDialog; both are indexed by selectedCompanyIndex.
	 */
	private String[] companyNames;
	private String[] companyCodes;

	// current selected company index
	private int selectedCompanyIndex = 0;

	/**
	 * Non-null only after the filter button's first click; the dialog and the choice listener bail
	 * out when it is null, as they are after onRemove.
	 */
	private FundInfoRequest fundInfoRequest;

	private static final int FUND_FUNC_ID = 2604;

	private static final int FUND_ACTION_ID = 2026;

	/**
	 * Set whenever the text is shorter than six characters and cleared when a six-character search
	 * goes out. Typing "12345" then "123456" sends one search, and a seventh character sends
	 * nothing until the text drops below six again.
	 */
	private boolean resetRequested = false;

	/**
	 * Reflects whether the field had text at the last data refresh; the empty-field reload in
	 * afterTextChanged needs it true and then clears it.
	 */
	private boolean searchTextPresent = false;

	/**
	 * Tab widgets, currently with two tabs: matching funds and all funds.
	 */
	private LinearLayout tabLayout;

	/**
	 * Each title is also the tag of its tab view, and isTabView matches clicked views by that tag.
	 */
	private static final String[] TAB_TITLES = {"匹配基金", "全部基金"};

	private static final int DEFAULT_INDEX = 0;

	private int selectedTextColor;

	private int unselectedTextColor;

	/**
	 * Replaced by the stored preference in loadSortOrder; getRequestText puts this default back
	 * when the lookup gave null.
	 */
	private String sortOrderParams = "sortorder=0\nmarketId=0\nsortid=34818";

	/**
	 * Set after the first company response, so later filter clicks reuse companyItems instead of
	 * sending a new request.
	 */
	private boolean companyListLoaded = false;

	/**
	 * Limits the buffered first-page request in request() to once per instance.
	 */
	private boolean requestSent = false;

	/**
	 * init stores this as an Integer tag and selectTab stores a String index, so
	 * isFirstTabSelected compares both as text.
	 */
	private static final int DEFAULT_TAB_INDEX = 0;

	// Fund list query params
	private static final String PARAM_PREFIX = "reqctrl=2027\nctrlcount=4\nctrlid_0=36676\nctrlvalue_0=";
	private static final String PARAM_SUFFIX_1 = "\nctrlid_1=36685\nctrlvalue_1=";
	private static final String PARAM_SUFFIX_2 = "\nctrlid_2=36694\nctrlvalue_2=";
	private static final String PARAM_SUFFIX_3 = "\nctrlid_3=36695\nctrlvalue_3=";

	/**
	 * Packs the search code, company code, start index and row count under four fixed ids into one
	 * request string. When buyInfo is true, one more field set to "1" is added. For example,
	 * requestFundList on the first tab with empty text and no company passes "", "", "0" and "20"
	 * plus that extra field.
	 */
	private String buildRequestText(String ctrlValue0, String ctrlValue1, String ctrlValue2, String ctrlValue3, boolean buyInfo) {
		TradeRequestParams pk = TradeRequestBuilder.create(ParamEnum.Reqctrl, "2027");

		pk.put(36676, ctrlValue0);

		pk.put(36685, ctrlValue1);

		pk.put(36694, ctrlValue2);
		pk.put(36695, ctrlValue3);
		if (buyInfo) {
			pk.put(36696, "1");
		}

		return pk.build();
	}

	//2027 request end

	private final int[] stuffFieldIds = new int[] { // 匹配公司对应的字段
	2623, // 公司名称
	2631, // 公司编码
	};

	/**
	 * The currently selected tab is the first one.
	 * 
	 * @return
	 */
	private boolean isFirstTabSelected() {
		// A null tabLayout, which is the case when the tab config is off, gives false, so no
		// request then carries the extra field.
		return tabLayout != null && "0".equals(String.valueOf(tabLayout.getTag()));
	}

	private boolean isTabView(View v) {
		for (int i = 0; i < TAB_TITLES.length; i++) {
			if (TextUtils.equals(String.valueOf(v.getTag()), TAB_TITLES[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Get sort order
	 */
	private void loadSortOrder() {
		// May return null when nothing is stored; getRequestText restores the default in that
		// case.
		sortOrderParams = SharedPrefsUtil.getString(getContext(), "_sp_hexin_table", "marketOrder");
	}

	/**
	 * Initialize the first page after onFinishInflate
	 */
	public void init() {
		// Must run after inflation because everything below uses findViewById.
		loadSortOrder();
		filterButton = (Button) findViewById(R.id.btnSx);
		filterButton.setOnClickListener(this);

		searchButton = (LinearLayout) findViewById(R.id.btn_Search);
		searchButton.setOnClickListener(this);

		// company selection spinner
		if (companySelectEnabled) {
			companySpinner = (HexinSpinnerView) findViewById(R.id.fund_company_spinner);
			companySpinner.setOnClickListener(this);
			companySpinner.updateSpinnerText(getResources().getString(R.string.kfsjj_fund_company));
			companySpinner.setVisibility(View.VISIBLE);
		}

		searchInput = (EditText) findViewById(R.id.et);
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// A six-character code sends a search, and clearing the field after a refresh that
				// showed search results reloads the unfiltered first page.
				if (searchInput.getText() != null) {
					String edittext = searchInput.getText().toString();
					if (edittext.length() < 6) {
						resetRequested = true;
					}
					// Empty-field reload: sends start index 0 and count 20 with the selected
					// company's code, if any.
					if (searchTextPresent && edittext.length() == 0 && resetRequested && inputEnabled) {
						searchTextPresent = false;
						MiddlewareProxy.request(FUND_FUNC_ID, FUND_ACTION_ID, getInstanceId(), buildRequestText("", companyCodes != null && selectedCompanyIndex < companyCodes.length ? companyCodes[selectedCompanyIndex] : "", DEFAULT_INDEX+"", "20",isFirstTabSelected()));
					} else if (edittext.length() == 6 && resetRequested) {
						// A full code typed after a reset; when companySelectEnabled the company
						// code is blanked, so the search covers all companies.
						resetRequested = false;
						String btnstr = companyCodes != null && selectedCompanyIndex < companyCodes.length ? companyCodes[selectedCompanyIndex] : "";
						btnstr = companySelectEnabled ? "" : btnstr;
						String buystr = buildRequestText(edittext, btnstr, "", "",isFirstTabSelected());
						MiddlewareProxy.request(FUND_FUNC_ID, FUND_ACTION_ID, getInstanceId(), buystr);
					}
					// Keeps the caret at the end after each edit.
					searchInput.setSelection(s.length());
				}
			}
		});
		companyListener = new CompanyChoiceListener(0);
		initSearchHelper();

		// initialize the tab layout
		if (MiddlewareProxy.getFunctionManager().getConfigValue("has_tab_btn_fund_info_query", 10000) == 0) {
			// Tabs are built only when this config value is 0; otherwise tabLayout stays null.
			selectedTextColor = ThemeManager.getColor(getContext(), R.color.buttorbar_selectTextColor);
			unselectedTextColor = ThemeManager.getColor(getContext(), R.color.buttorbar_unSelectTextColor);
			tabLayout = (LinearLayout) findViewById(R.id.tab_btn_layout);
			tabLayout.setTag(DEFAULT_TAB_INDEX);
			addTabButtons(tabLayout);
		}
	}

	/**
	 * Initialize the tab layout.
	 * 
	 * @param parent
	 *            the parent layout
	 */
	private void addTabButtons(ViewGroup parent) {
		// Stops a repeated init from adding a second set of tabs.
		if (parent.getChildCount() == TAB_TITLES.length) {
			return;
		}

		for (int i = 0, count = TAB_TITLES.length; i < count; i++) {
			TextView textView = new TextView(getContext());
			textView.setSingleLine();
			textView.setText(TAB_TITLES[i]);
			textView.setTag(TAB_TITLES[i]);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.common_pagenavi_normal_textsize));
			// applyTabBackground styles only the first and last positions, which with two titles
			// covers both tabs.
			if (i == DEFAULT_TAB_INDEX) {
				textView.setSelected(true);
				textView.setTextColor(selectedTextColor);
				applyTabBackground(textView, 0, count, true);
			} else {
				textView.setTextColor(unselectedTextColor);
				textView.setSelected(false);
				applyTabBackground(textView, i, count, false);
			}

			textView.setOnClickListener(this);
			textView.setGravity(Gravity.CENTER);
			int padding = HexinUtils.dip2px(getContext(), 3.0f);
			textView.setPadding(padding, textView.getPaddingTop(), padding, textView.getPaddingBottom());
			parent.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	private void selectTab(View selectedTabView) {
		// Walks the tab children, marks the clicked one, stores its index as a String tag and then
		// requests that tab's list. If no child matches, index 0 is requested.
		int selectedTabIndex = DEFAULT_INDEX;

		for (int i = 0; i < TAB_TITLES.length; i++) {
			View child = tabLayout.getChildAt(i);
			if (child instanceof TextView) {
				TextView textView = (TextView) child;
				if (selectedTabView == child) {
					textView.setSelected(true);
					textView.setTextColor(selectedTextColor);
					applyTabBackground(textView, i, TAB_TITLES.length, true);
					tabLayout.setTag("" + i);
					selectedTabIndex = i;
				} else {
					textView.setSelected(false);
					textView.setTextColor(unselectedTextColor);
					applyTabBackground(textView, i, TAB_TITLES.length, false);
				}
			}
		}
		requestFundList(selectedTabIndex);

	}

	/**
	 * Uses the current search text with start "0" and count "20"; the extra field is sent only for
	 * tab 0, based on the index passed in rather than the stored tag.
	 */
	private void requestFundList(int selectedTabIndex) {
		String fundCode = companyCodes != null && selectedCompanyIndex < companyCodes.length ? companyCodes[selectedCompanyIndex] : "";
		String request = buildRequestText(searchInput.getText().toString(), fundCode, "0", "20", selectedTabIndex == 0);
		MiddlewareProxy.request(FUND_FUNC_ID, FUND_ACTION_ID, getInstanceId(), request);
	}

	/**
	 * Set the backgrounds for the tabs according to their position.
	 * 
	 * @param textView
	 * @param currentIndex
	 * @param total
	 */
	private void applyTabBackground(TextView textView, int currentIndex, int total, boolean selected) {
		if (textView == null) {
			return;
		}

		// Positions between the first and the last get no background change.
		if (currentIndex == 0) {
			if (selected) {
				textView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.gznhg_buttonbar_left_click));
			} else {
				textView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.gznhg_buttonbar_left_normal));
			}
		} else if (currentIndex == total - 1) {
			if (selected) {
				textView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.gznhg_buttonbar_right_click));
			} else {
				textView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.gznhg_buttonbar_right_normal));
			}
		}
	}

	private void initSearchHelper() {
		listHelper = new HexinKeyboard(getContext());
		// Registers searchInput with the custom keyboard so that it edits this field.
		HexinKeyboard.KeyboardEditField kfield = new HexinKeyboard.KeyboardEditField(searchInput, 0);
		listHelper.registerEditField(kfield);
	}

	private void dismissHelper() {
		if (listHelper != null) {
			listHelper.hideKeyboard();
		}
	}

	@Override
	public void initTheme() {
		// Assumes init has already run, since filterButton and searchInput are dereferenced here.
		super.initTheme();
		filterButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
		filterButton.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
		searchInput.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		searchInput.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
		searchInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));
	}

	@Override
	public void addNetWorkClientTask(AbstractDataHandler h) {
		// Routes the handler's responses to receiveData.
		h.setDataListener(this);
	}

	@Override
	public void request() {
		// When not logged in, the base class handles the request. When logged in with company
		// selection, the company list is fetched first and its receive sends the list request;
		// otherwise a buffered first-page request goes out once.
		boolean islogin = SessionController.getInstance().getUserInfo().isLoggedIn();
		if (!islogin) {// not logged in
			super.request();
		} else {
			if(companySelectEnabled){
				CompanyListRequest companyListRequest = new CompanyListRequest();
				companyListRequest.request();
			} else {
				if (!requestSent) {
					String request = buildRequestText("", "", DEFAULT_INDEX+"", "20",isFirstTabSelected());
					MiddlewareProxy.addRequestToBuffer(FUND_FUNC_ID, FUND_ACTION_ID, getInstanceId(), request);
					requestSent = true;
				}
			}
		}
	}

	/**
	 * fetch company information list request
	 * 
	 */
	public class FundInfoRequest extends AbstractDataHandler {

		/**
		 * Created by the filter button; its responses reach receiveData through the listener set
		 * in onClick.
		 */
		public FundInfoRequest() {
			super();
		}

		@Override
		public void request() {
			// request company list
			MiddlewareProxy.request(FUND_FUNC_ID, FUND_ACTION_ID, requestId, "reqctrl=2026");
		}
	}

	/**
	 * request all company name and code
	 */
	public class CompanyListRequest extends AbstractDataHandler {

		private static final int FUND_LIST_FUNC_ID = 22523;

		// name
		private static final int COMPANY_NAMES_FIELD_ID = 2623;

		// code
		private static final int COMPANY_CODES_FIELD_ID = 2631;

		/**
		 * Created only by request(), and only when companySelectEnabled, which is what makes the
		 * spinner non-null in receive.
		 */
		private CompanyListRequest() {
		}

		@Override
		public void request() {
			MiddlewareProxy.request(FUND_FUNC_ID, FUND_LIST_FUNC_ID, requestId, "");
		}

		@Override
		public void receive(ResponseData response) {
			// Reads the name and code columns into the outer arrays and stops if either is empty.
			// Otherwise it clamps the index, updates the spinner on the UI thread and requests the
			// list for the selected company.
			super.receive(response);
			if (response instanceof StuffTableStruct) {
				StuffTableStruct sts = (StuffTableStruct) response;
				companyNames = sts.getData(COMPANY_NAMES_FIELD_ID);
				companyCodes = sts.getData(COMPANY_CODES_FIELD_ID);
				if (companyNames == null || companyNames.length <=0 || companyCodes == null || companyCodes.length <=0) {
					return;
				}
				if(selectedCompanyIndex >= companyNames.length || selectedCompanyIndex >= companyCodes.length) {
					selectedCompanyIndex = 0;
				}
				KFSJJKeShenGouJJ.this.post(new Runnable() {
					@Override
					public void run() {
						companySpinner.updateSpinnerText(companyNames[selectedCompanyIndex]);
					}
				});
				String request = buildRequestText("", companyCodes[selectedCompanyIndex], "", "",isFirstTabSelected());
				MiddlewareProxy.request(FUND_FUNC_ID, FUND_ACTION_ID, KFSJJKeShenGouJJ.this.getInstanceId(), request);
			}
		}
	}

	/**
	 * Company name and company code pair.
	 */
	public class CompanyItem {
		public String companyName;
		public String companyCode;
	}

	@Override
	public void handleTipsMessage(ResultMessage msg) {
		// A type-0 message empties the table before its text is shown.
		if (msg.getType() == 0) {
			simpleListAdapter.clearModel();
			Toast.makeText(getContext(), msg.getContent(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles list taps, where whichButton is the item index, and the negative button (-2). A tap
	 * stores the index, resets the list position and requests the list with the current search
	 * text and that company's code. Cancel only restores the previous index.
	 */
	public class CompanyChoiceListener implements DialogInterface.OnClickListener {

		private int selectedIndex = 0;

		public CompanyChoiceListener(int index) {
			super();
			selectedIndex = index;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			// After onRemove there is no request object, so the dialog just closes.
			if (fundInfoRequest == null) {
				dialog.dismiss();
				return;
			}
			if (whichButton >= 0) {
				selectedIndex = whichButton;
				if (companyCodes != null) {
					// prepare request arguments
					selectedCompanyIndex = selectedIndex;

					reductionListPosition();
					String searchCodeString = searchInput.getText().toString();
					// whichButton indexes the names shown, and showComponyDialog builds
					// companyCodes with the same length.
					String request = buildRequestText(searchCodeString, companyCodes[selectedIndex], "", "",isFirstTabSelected());
					MiddlewareProxy.request(FUND_FUNC_ID, FUND_ACTION_ID, getInstanceId(), request);
				}
				dialog.dismiss();
			} else if (whichButton == -2) {
				selectedIndex = selectedCompanyIndex;
			}
		}
	}

	@Override
	public void onFinishInflate() {
		// Config flags are read before init because init branches on companySelectEnabled.
		super.onFinishInflate();
		columnSort = 4444;
		FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
		// A value of 10000 turns off refresh on scroll.
		if(functionManager != null && functionManager.getConfigValue("list_refreshdata_when_scroll", 0) == 10000){
			scrollListenerEnabled = false;
		}
		if (functionManager != null && functionManager.getConfigValue("kfsjj_select_company_type", 0) == 10000) {
			companySelectEnabled = true;
		}
		init();
	}

	@Override
	public void onRemove() {
		super.onRemove();
		// Unregisters both the filter request and this view; setting fundInfoRequest to null makes
		// a pending dialog post and the choice listener return early.
		listHelper.destroy();
		listHelper = null;
		ReceiverInstanceRegistry.removeRequest(fundInfoRequest);
		fundInfoRequest = null;
		ReceiverInstanceRegistry.removeRequest(this);
	}

	@Override
	public void onBackground() {
		super.onBackground();
		listHelper.onBackground();
		if (companySpinner != null) {
			companySpinner.dismissPop();
		}
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before any click is handled.
		dismissHelper();
		int id = v.getId();
		if (id == R.id.btnSx) {
			// First click fetches the companies, and receiveData shows the dialog. Later clicks
			// show the cached list, or a toast if it is empty.
			if (!companyListLoaded) {
				fundInfoRequest = new FundInfoRequest();
				fundInfoRequest.setDataListener(KFSJJKeShenGouJJ.this);
				fundInfoRequest.request();
			} else {
				if (companyItems != null && companyItems.size() != 0) {
					showComponyDialog();
				} else {
					post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getContext(), "无基金产品信息", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		} else if (id == R.id.btn_Search) {
			String searchCodeString = searchInput.getText().toString();
			if (searchCodeString == null || "".equals(searchCodeString)) {
				return;
			}

			String fundCode = companyCodes != null && selectedCompanyIndex < companyCodes.length ? companyCodes[selectedCompanyIndex] : "";
			// In spinner mode the search ignores the selected company.
			fundCode = companySelectEnabled ? "" : fundCode;
			// request data
			String request = buildRequestText(searchCodeString, fundCode, "", "",isFirstTabSelected());
			MiddlewareProxy.request(FUND_FUNC_ID, FUND_ACTION_ID, getInstanceId(), request);
		} else if (isTabView(v)) {
			selectTab(v);
		} else if (id == R.id.fund_company_spinner) {
			if (companySpinner != null) {
				// Passes this as the select listener, so a choice comes back through onItemClick
				// with a type.
				companySpinner.updateSpinner(companyNames, 0, this);
			}
		}
	}

	@Override
	public void onDataRefreshed() {
		// Records whether results were loaded for a non-empty search, which arms the empty-field
		// reload.
		dismissHelper();

		if (searchInput != null && !TextUtils.isEmpty(searchInput.getText().toString())) {
			searchTextPresent = true;
		} else {
			searchTextPresent = false;
		}
	}

	@Override
	public void receiveData(ResponseData response, AbstractDataHandler h) {
		// Builds companyItems with an all-companies entry first and then one entry per row, so
		// dialog index i above 0 is row i-1. For example, 3 rows give 4 items, while 0 rows give
		// an empty list and a toast.
		if (response instanceof StuffTableStruct) {
			StuffTableStruct sts = (StuffTableStruct) response;

			int length = stuffFieldIds.length;
			int count = sts.getRow();
			// These arrays are replaced by the getData results in the loop.
			String[] companyName = new String[count];
			String[] companyCode = new String[count];
			for (int i = 0; i < length; i++) {
				if (i >= stuffFieldIds.length) {
					break;
				}
				int fieldId = stuffFieldIds[i];
				if (fieldId == 2623) {
					companyName = sts.getData(fieldId);
				} else if (fieldId == 2631) {
					companyCode = sts.getData(fieldId);
				}
			}

			if (companyItems == null) {
				companyItems = new ArrayList<CompanyItem>();
			}

			companyItems.clear();
			if (count > 0) {
				CompanyItem allCompanyItem = new CompanyItem();
				allCompanyItem.companyName = "所有公司";
				allCompanyItem.companyCode = "";
				companyItems.add(allCompanyItem);
				for (int i = 0; i < count; i++) {
					CompanyItem item = new CompanyItem();
					item.companyName = companyName[i];
					item.companyCode = companyCode[i];
					companyItems.add(item);
				}
			}

			// Marks the list as fetched even when it is empty, so later clicks show the toast
			// without asking again.
			companyListLoaded = true;

			if (companyItems.size() == 0 || companyItems == null) {
				post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getContext(), "无基金产品信息", Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				showComponyDialog();
			}
		}
	}

	/**
	 * On the UI thread, copies companyItems into the shared name and code arrays and opens a
	 * single-choice dialog with the current selection checked. It does nothing once
	 * fundInfoRequest is null.
	 */
	public void showComponyDialog() {
		if (companyItems == null) {
			return;
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					if (fundInfoRequest == null) {
						return;
					}
					final int size = companyItems.size();

					companyNames = new String[size];
					companyCodes = new String[size];
					for (int i = 0; i < companyNames.length; i++) {
						companyNames[i] = companyItems.get(i).companyName;
						companyCodes[i] = companyItems.get(i).companyCode;
					}

					AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
					alertDialog.setTitle("请选择公司");

					alertDialog.setSingleChoiceItems(companyNames, selectedCompanyIndex, companyListener);
					alertDialog.setNegativeButton("取消", companyListener);
					alertDialog.show();
				}
			});
		}
	}

	@Override
	public void savePageState() {
		// Stores the first visible row in the application only when the list has rows;
		// getRequestText uses it once.
		PageState pageState = new PageState();
		pageState.firstVisiblePosition = listview.getFirstVisiblePosition();
		if (listview.getCount() > 0) {
			((HexinApplication) getContext().getApplicationContext()).setHqDb(pageState);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores taps outside the rows currently loaded into the model.
		if (model == null || position < model.startIndex || position >= (model.startIndex + model.rowCount)) {// 超出当前加载范围
			return;
		}

		// Header rows are subtracted to get the data row; that row's code is then passed as the
		// parameter of a frame-change action.
		if (model.getFrameId() == 4444) {
			int headerViewsCount = model.getHeaderCount();
			int dataRow = position;
			if (headerViewsCount > 0) {
				dataRow = position - headerViewsCount;
			}
			String fundCode = model.getValueById(dataRow, 2606);
			ActionRequest2 action = new GotoFrameAction(1, 2633);
			SubStateMessage stuff = new SubStateMessage(0, fundCode);
			action.setParam(stuff);
			MiddlewareProxy.executorAction(action);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id, int type) {
		// spinner click for company choice
		if (type == 0) {
			// The search field is cleared with inputEnabled off so the watcher sends nothing; then
			// the chosen company's list is requested with an empty search.
			companySpinner.dismissPop();
			inputEnabled = false;
			searchInput.setText("");
			inputEnabled = true;
			if (companyNames != null && position >= 0 && position < companyNames.length) {
				selectedCompanyIndex = position;
				companySpinner.updateSpinnerText(companyNames[position]);
				if (companyCodes != null && position >= 0 && position < companyCodes.length) {
					String request = buildRequestText("", companyCodes[position], "", "",isFirstTabSelected());
					MiddlewareProxy.request(FUND_FUNC_ID, FUND_ACTION_ID, getInstanceId(), request);
					inputEnabled = true;
				}
			}
		}
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct temp = new TitleStruct();
		// Detaches the button from its inflated parent so the title bar can host it; in spinner
		// mode it is hidden.
		if (filterButton.getParent() != null) {
			((ViewGroup) filterButton.getParent()).removeView(filterButton);
		}
		if(companySelectEnabled) {
			filterButton.setVisibility(GONE);
		}
		temp.setRightView(filterButton);
		temp.setBackVisible(true);
		temp.setTitleVisible(true);
		return temp;
	}

	@Override
	public void requestMoreData() {
		// Skips the request while the visible rows stay inside the loaded window. With startIndex
		// 0 and rowCount 40, rows 10 to 25 send nothing, while rows 30 to 45 request more. When
		// rowCount is 0 or less, only scrolling above startIndex sends a request.
		if (model == null) {
			return;
		}
		int start = listview.getFirstVisiblePosition();
		int end = listview.getLastVisiblePosition();
		// request only when the visible rows leave the loaded range
		if (start >= model.startIndex && (end < model.startIndex + model.rowCount || model.rowCount <= 0)) {
			return;
		}
		MiddlewareProxy.request(FUND_FUNC_ID, FUND_ACTION_ID, getInstanceId(), getRequestText());
	}

	private String getRequestText() {
		// The window starts two rows above the first visible row and covers the visible rows plus
		// 28, with a minimum of 20. For example, visible rows 10 to 19 give start 8 and count 37;
		// an empty model gives start 0 and count 20.
		int count = 20;
		int paginationIndex = DEFAULT_INDEX;
		if (model != null && model.rowCount > 0) {
			int start = listview.getFirstVisiblePosition();
			int end = listview.getLastVisiblePosition();
			paginationIndex = Math.max(start - 2, 0);
			count = Math.max(end - start + 28, 20);
		}

		if (sortOrderParams == null) {
			sortOrderParams = "sortorder=" + 0 + "\n" + "marketId=" + 0 + "\n" + "sortid=" + 34818;
		}

		HexinApplication application = (HexinApplication) getContext().getApplicationContext();
		PageState pageState = application.getHqDb();

		if (pageState != null) {
			int firstVisiblePosition = pageState.firstVisiblePosition;
			// A saved first visible position overrides the computed start index once and is then
			// cleared. -1 means nothing was saved.
			if (firstVisiblePosition != -1) {
				paginationIndex = firstVisiblePosition;
				pageState.firstVisiblePosition = -1;
			}
		}

		// Falls back to an empty company code when no company list has been loaded.
		String fundCode = companyCodes != null && selectedCompanyIndex < companyCodes.length ? companyCodes[selectedCompanyIndex] : "";

		String request = buildRequestText("", fundCode, paginationIndex+"", count+"",isFirstTabSelected());

		return request;
	}

	@Override
	public String getNoDataTipStr() {
		return "没有查询到符合条件的基金";
	}

}
