/*
 * Runs a Hong Kong and US stock order page that works in either buy or sell mode: the user finds a
 * stock by code, quote and order data come back from the middleware, and a checked order is sent
 * after a confirmation dialog. init reads isBuyMode from the XML attributes, and that flag
 * switches labels, drawables, request ids and whether the lower list shows search history or
 * holdings. Middleware replies enter through receive and are posted to UiHandler, so
 * applyQuoteData, refreshStockUi and the dialogs run on the handler's thread; messageHandler
 * carries the debounced search and its results. Searches run on a thread pool, trying the HTTP
 * search service first and falling back to the local database. Submitting runs
 * validateAndBuildOrder and sends a first request, and only a reply with id 3016 or 3020 opens the
 * confirm dialog that sends the final order.
 */
package com.evtanix.android.weituo.hkustrade;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.android.weituo.hkustrade.view.StockPriceTransationView;
import com.evtanix.android.weituo.hkustrade.view.StockYDMMView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountInfo;
import unnamed.AmLog;
import unnamed.BridgeMessage;
import unnamed.CtrlStruct;
import unnamed.CustomToast;
import unnamed.DangerTipMessage;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.FrameComponent;
import unnamed.GotoFrameAction;
import unnamed.HexinKeyboard;
import unnamed.HoldingAdapter;
import unnamed.HoldingRow;
import unnamed.HttpRequestBuilder;
import unnamed.HttpResponse;
import unnamed.LoginUtil;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.RequestUtil;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.RuntimeDataManager;
import unnamed.SearchLogAdapter;
import unnamed.StatisticsUtil;
import unnamed.StockCodeChecker;
import unnamed.StockInfoHttpClient;
import unnamed.StockItem;
import unnamed.StockSearchCursorAdapter;
import unnamed.StockSearchAdapter;
import unnamed.ThreadPool;
import unnamed.TitleBarBuilder;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.WeituoAccountManager;
import unnamed.WeituoUtils;

/**
 * 港美股交易页面
 */
public class HkUsTransaction extends WeiTuoActionbarFrame implements PageComponent, ServerDataClient, View.OnClickListener, AdapterView.OnItemClickListener, FrameComponent, WeiTuoChicangStockList.StockSelectListener {

	private static final String BUY_CONFIRM_LABEL = "确认买入";
	private static final String SELL_CONFIRM_LABEL = "确认卖出";
	private static final String ENCODING_GBK = "gbk";
	private static final String ENCODING_UTF8 = "utf-8";
	private static final int STATE_IDLE = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_BUSY = 2;

	/**
	 * Typing debounce: afterTextChanged removes any pending MSG_REQUEST_DATA and posts a new one
	 * with this delay, so a search starts only after 500 ms with no further change to the code
	 * field.
	 */
	private static final int SEARCH_DELAY_MS = 500; // 搜索延迟
	private static final int REQUEST_TIMEOUT_MS = 3000; // 请求超时
	private static final int SEARCH_TIMEOUT_MS = 3000;
	/**
	 * After a submit request, MSG_ENABLE_SUBMIT makes the submit button clickable again after 5 s
	 * in case no reply comes; showing the confirm dialog removes that message, and the dialog's
	 * dismiss listener re-enables the button instead.
	 */
	private static final int SEND_DELAY_MS = 5000;

	/**
	 * These ids are read only by messageHandler; UiHandler has its own set below, so equal values
	 * such as 1 in both sets do not clash.
	 */
	private static final int MSG_REQUEST_DATA = 1; // 请求数据
	private static final int MSG_SHOW_CURSOR = 2; // 显示Cursor联想数据
	private static final int MSG_SHOW_SERVICE = 3; // 显示Service联想数据
	private static final int MSG_ENABLE_SUBMIT = 4; // 使能下单按钮
	private static final int HTTP_STATUS_OK = 200; // 请求状态正常

	private static final String BUNDLE_KEY = "bundle_key";
	/**
	 * Trade style ids from the style list: setVisibleForStyle hides the price field for
	 * STYLE_CODE_BUY_ONLY, shows it for STYLE_CODE_DUAL and for each letter in STYLE_SKIP_CODES,
	 * and shows it with the extra tip label for STYLE_CODE_LIMITED.
	 */
	private static final String STYLE_CODE_BUY_ONLY = "1";
	private static final String STYLE_CODE_DUAL = "2";
	private static final String LOG_TAG = "HkUsTransaction";
	private static final String STYLE_CODE_LIMITED = "4";
	/**
	 * Appended to the formatted search URL in doRemoteSearch: the Hong Kong suffix when marketType
	 * is 4, the US suffix for any other value.
	 */
	private static final String USA_APP_SUFFIX = "&app=usa";
	private static final String HK_APP_SUFFIX = "&app=hongkong";
	private static final int MODE_OFF = 0;
	private static final int MODE_ON = 1;
	/**
	 * Request ids sent with an empty body when the user confirms a dialog: REQUEST_CONFIRM_BUY
	 * from showDangerPrompt, REQUEST_CONFIRM_SELL from any dialog wired by
	 * setOnDialogClickListener.
	 */
	private static final int REQUEST_CONFIRM_BUY = 1835;
	private static final int REQUEST_CONFIRM_SELL = 1837;
	/**
	 * Sent as stocktype in the edit and order requests; updateMarketType sets MARKET_HK for user
	 * type 4 and MARKET_US for type 3, and leaves marketCode as it was for other types.
	 */
	private static final String MARKET_HK = "HKEX";
	private static final String MARKET_US = "US";
	/**
	 * In receive, a ResultMessage with PROMPT_ALERT_CODE goes to showDangerPrompt and one with any
	 * other id goes to showOrderConfirm; a DangerTipMessage is shown only when its id is
	 * ALERT_CODE.
	 */
	private static final int PROMPT_ALERT_CODE = 3047; // 警告提示消息
	private static final int ALERT_CODE = 3049; // 风险提示对话框
	private static final String SHARE_UNIT_SUFFIX = "股";

	/**
	 * Message ids for UiHandler, sent from receive, selection, validation and login paths so that
	 * the UI work runs on the handler's thread.
	 */
	private static final int MSG_UPDATE_QUOTE = 1;
	private static final int MSG_UPDATE_ALERT = 2;
	private static final int MSG_CLEAR_SEARCH = 3;
	private static final int MSG_SHOW_RESULT = 4;
	private static final int MSG_LOGIN_PROMPT = 5;
	private static final int MSG_FILL_SEARCH = 6;
	private static final int MSG_SHOW_HOLDINGS = 7;
	private static final int MSG_SEARCH_RESET = 8;
	private static final int MSG_ALERT_SHOW = 9;
	private static final int MSG_NOTICE_SHOW = 10; // 风险提示信息

	/**
	 * Status codes returned by validatePrice and volumeStatusForBuy/ForSell: 3 is valid, 0 is
	 * empty or unparsable, 2 is a malformed price and 4 is a volume above maxAffordableVolume. The
	 * valid price code and the valid volume code share the value 3.
	 */
	private static final int PRICE_STATUS_VALID = 3;
	private static final int VOLUME_STATUS_VALID = 3;
	private static final int STATUS_INVALID = 2;
	private static final int VOLUME_STATUS_EXCEEDED = 4;
	/**
	 * Returned by computePricePrecision when no market rule applies; validateAndBuildOrder picks
	 * one of two malformed-price texts depending on whether the precision equals 3.
	 */
	private static final int DEFAULT_PRICE_PRECISION = 3;
	private static final int US_PRICE_PRECISION = 2;

	/**
	 * Used by refreshStockUi only for US prices of 1.0 and up, so the price filled from the quote
	 * has no more than the two decimals priceWatcher allows at that price.
	 */
	private static final DecimalFormat PRICE_FORMAT = new DecimalFormat(
			"########.##");
	private static final DecimalFormat TWO_DECIMAL_FORMAT = new DecimalFormat(
			"#0.00");

	/**
	 * A whole number with no leading zero: "100" matches, while "0", "007", "-5" and "1.5" do not.
	 * isDigital uses it for volume input.
	 */
	private static final Pattern POSITIVE_INT_PATTERN = Pattern
			.compile("[1-9]\\d*");

	/**
	 * validatePrice accepts text matching either this digits-only pattern or the decimal pattern;
	 * the empty string also matches here, but validatePrice returns 0 for empty input before it
	 * gets this far.
	 */
	private static final Pattern DIGITS_PATTERN = Pattern.compile("[0-9]*");
	private static Pattern DECIMAL_PRICE_PATTERN = Pattern
			.compile("[0-9]\\d*\\.\\d{1,4}");

	private static final String[] STYLE_SKIP_CODES = { "L", "E", "S", "I", "A" };
	private static final String[] BUY_SELL_LABELS = { "买入", "卖出" };
	/**
	 * Prefix of the available-quantity text: index MODE_OFF ("可买") in buy mode and MODE_ON ("可卖")
	 * in sell mode, picked by getBuyOrSalePrefix.
	 */
	private static final String[] AVAILABLE_LABELS = { "可买", "可卖" };

	private TextView addPriceButton; // 增加价格
	private EditText priceInput; // 价格输入框
	private TextView realDataLabel;
	private TextView volumeLabel; // 数量标签
	private EditText volumeInput; // 交易数量输入框
	private TextView couldBuyLabel; // 可买股数
	private Button submitButton; // 下单按钮
	private TextView zsTipLabel;
	private RelativeLayout refreshButton;
	private ImageView refreshIcon;
	private RotateAnimation refreshAnimation;
	private View countLayout;
	private View lowerLimitLayout;
	private View stockLayout;
	private UiHandler uiHandler; // UI 线程处理器
	private StockSearchCursorAdapter stockSearchAdapter; // 搜索适配器
	private HexinKeyboard keyboardManager; // 交易键盘管理器
	private String pendingText;
	private Dialog orderDialog; // 下单对话框
	private HoldingAdapter holdingsAdapter; // 持仓适配器
	private View contentStyleView;
	private SearchLogAdapter searchLogAdapter;
	private HkUsTradeChicangStockList holdingsList; // 持仓股票列表
	private Animation slideOutAnimation;
	private StockPriceTransationView priceView;
	/**
	 * Tick size fetched by the minus and plus price buttons; it is set and used within the same
	 * onClick branch.
	 */
	private double minPriceStep;
	private View volumeContainer;
	private boolean isBuyMode;
	private String stockName; // 股票名称
	private String stockCode; // 股票代码
	/**
	 * Index into tradeStyles of the style sent as jypb. applyQuoteData sets it to -1,
	 * refreshStockUi sets it to 0 when styles exist, and the style arrows move it;
	 * validateAndBuildOrder sends an empty jypb while it is out of range.
	 */
	private int selectedStyleIndex; // 交易样式索引
	/**
	 * Lot size text from the quote data; refreshStockUi shows it as the volume hint, and
	 * updateCostEstimate rounds Hong Kong buy counts down to whole lots of it.
	 */
	private String lotSize; // 每手股数
	/**
	 * In buy mode this is divided by the price in updateCostEstimate to get a buyable count; in
	 * sell mode it is shown as is and parsed as the sellable share limit.
	 */
	private String availableQuantity; // 可买或者可卖信息
	private int requestTypeCode;
	private String searchKeyword;
	private StockSearchAdapter remoteSearchAdapter;
	private StockYDMMView quotePanel; // 买卖五档
	private LinearLayout searchPanel; // 搜索历史面板
	private EditText stockCodeInput; // 股票代码输入框
	private ListView searchResultList; // 搜索列表
	private TextView marketLabel;
	private TextView stockNameLabel; // 股票名称
	private ImageView marketFlagView; // 市场标识
	private ListView historyList; // 搜索历史列表
	private LinearLayout historyFooter; // 搜索历史Footer
	private Button clearHistoryButton;
	private TextView styleLeftButton;
	private TextView styleRightButton;
	private TextView styleLabel; // 交易样式标签
	private TextView latestPriceLabel;
	private TextView subPriceButton; // 减少价格
	/**
	 * Incremented by each startSearch; doRemoteSearch discards a response if the counter changed
	 * while the request was in flight, meaning a newer search has started.
	 */
	private int searchSequence = 1;
	/**
	 * Stock currently chosen on the page; it is set by list picks, holdings selection, runtime
	 * parameters and the market lookup callback, and cleared by reset and after an order is
	 * confirmed.
	 */
	private StockItem selectedStock = null;
	private String marketCode = ""; // 股票市场代码
	private boolean inBackground = false;
	/**
	 * User type read by updateMarketType; 4 is treated as Hong Kong and 3 as US by the price
	 * precision, decimal limit, tick size, search suffix and market code rules. It stays -1 until
	 * the first onForeground.
	 */
	private int marketType = -1; // 市场类型
	/**
	 * Once a remote search returns a status other than 200, this flag stays true, and every later
	 * startSearch goes straight to the local database.
	 */
	private boolean searchFailed = false;
	/**
	 * True only between enterSearchMode and restoreNormalView. The code field's watcher ignores
	 * text changes while it is false, so setText calls made outside search mode do not start a
	 * search.
	 */
	private boolean searchMode = false;
	/**
	 * Styles parsed from the quote data, or null when the reply has none; the style arrows cycle
	 * through them, and the selected entry's id is sent as jypb.
	 */
	private TradeStyle[] tradeStyles = null;
	/**
	 * Upper bound for the volume; -1 means unknown, and buy checks then skip the limit. Example:
	 * cash 10000 at price 3.5 gives 10000 / 3.5 = 2857.14, so 2857 for US, or 2500 for Hong Kong
	 * with lots of 500.
	 */
	private long maxAffordableVolume = -1; // 填价后计算的最大可买

	/**
	 * Search-side handler: it starts a debounced search, shows service or cursor results, and
	 * re-enables submit after the send timeout. The pool thread posts its results here, so the
	 * adapters are changed on this handler's thread.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ArrayList<StockItem> list = null;
			switch (msg.what) {
			case MSG_REQUEST_DATA:
				AmLog.logInfo("AM_SEARCHER", "HkUsTransaction HANDLER_REQUEST_DATA");
				String pendingString = (String) msg.obj;
				// A second guard alongside removeMessages: the search runs only if the keyword
				// field still equals the text this message was posted with.
				if (searchKeyword != null
						&& searchKeyword.equals(pendingString)) {
					startSearch(searchKeyword);
				}
				break;
			case MSG_SHOW_SERVICE:
				AmLog.logInfo("AM_SEARCHER", "HkUsTransaction HANDLER_SHOW_SERVICE_DATA");
				list = (ArrayList<StockItem>) msg.obj;
				// obj already holds the list, so the keyword travels in the bundle under
				// BUNDLE_KEY.
				String keyString = msg.getData().getString(BUNDLE_KEY);
				showServiceResults(list, keyString);
				break;
			case MSG_SHOW_CURSOR:
				AmLog.logInfo("AM_SEARCHER", "HkUsTransaction HANDLER_SHOW_CURSOR_DATA");
				Cursor searchCursor = (Cursor) msg.obj;
				String pendingStr = msg.getData().getString(BUNDLE_KEY);
				showCursorResults(searchCursor, pendingStr);
				break;
			case MSG_ENABLE_SUBMIT:
				submitButton.setClickable(true);
				break;
			}
		}
	};

	/**
	 * Limits decimals while the price is typed: Hong Kong (marketType 4) allows 3; other markets
	 * allow 2 for a numeric price of 1.0 and up and 3 below that. afterTextChanged then recomputes
	 * the buyable count from the new price.
	 */
	public TextWatcher priceWatcher = new TextWatcher() {
		private String previousText = "";

		@Override
		public void afterTextChanged(Editable s) {
			updateCostEstimate(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Saved so that modifyPriceManual can put back the text as it was before an edit that
			// added too many decimals.
			previousText = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String text = s.toString();
			int decimalPointPosition = text.indexOf(".");
			int totalLength = text.length();
			if (marketType == 4) {
				modifyPriceManual(start, decimalPointPosition, totalLength, 3, this, previousText);
			} else if (HexinUtils.isNumerical(text)) {
				// Example: US text "12.345" has its dot at 2 and length 6, so 6 - 3 = 3 decimals
				// exceed the limit of 2 and "12.34" is restored.
				if (Double.parseDouble(text) >= 1.0) {
					modifyPriceManual(start, decimalPointPosition, totalLength, 2, this, previousText);
				} else {
					modifyPriceManual(start, decimalPointPosition, totalLength, 3, this, previousText);
				}
			}
		}
	};

	public HkUsTransaction(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public HkUsTransaction(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * This constructor does not call init, so isBuyMode stays false and requestTypeCode stays 0.
	 */
	public HkUsTransaction(Context context) {
		super(context);
	}

	/**
	 * Reached through the keyboard's onKey callback. On a back key press it hides the custom
	 * keyboard and, if the code field had focus, leaves search mode; the returned flag tells the
	 * keyboard whether the key was consumed. Any action other than key down returns false.
	 */
	private boolean handleBackKey(View v, int keyCode, KeyEvent event) {
		boolean result;
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			// super.onKeyDown runs first for every key press; its result is kept only for keys
			// other than back.
			result = super.onKeyDown(keyCode, event);
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (null != keyboardManager) {
					result = keyboardManager.hideKeyboard();
					if (keyboardManager.getFocusedView() == stockCodeInput) {
						result = collapseSearch(false);
					}
				}
				break;
			default:
				break;
			}
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * 填充持仓表格单元
	 * 
	 * @param data
	 */
	private void fillHoldingsTable(StuffTableStruct data) {
		if (holdingsAdapter == null || data == null) {
			return;
		}
		int[] ids = new int[] { 2103, 2102 };
		ArrayList<HoldingRow> datas = holdingsAdapter.getDataList();
		if (datas == null) {
			return;
		}
		int row = data.getRow();
		// Old rows are cleared only when the reply has rows, so an empty reply leaves the previous
		// holdings in place.
		if (row > 0) {
			datas.clear();
		}
		for (int i = 0; i < row; i++) {
			HoldingRow hRow = new HoldingRow();
			for (int j = 0; j < ids.length; j++) {
				String[] tableData = data.getData(ids[j]);
				String d = null;
				// A missing column stores null for the cell, and a null value in a present column
				// is stored as "". Example: row 3 with both columns present yields three
				// HoldingRow entries with two cells each.
				if (tableData != null && tableData.length > 0) {
					d = tableData[i];
					if (d == null) {
						d = "";
					}
				}
				hRow.put(ids[j], d);
			}
			datas.add(hRow);
		}
		holdingsAdapter.notifyDataSetChanged();
	}

	/**
	 * Brings back the order form, style row and holdings list, then slides the search panel out.
	 * GONE is set only in onAnimationEnd, so the panel stays visible while it slides.
	 */
	private void hideSearchPanel() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.content_buy_stock);
		contentStyleView.setVisibility(View.VISIBLE);
		holdingsList.setVisibility(View.VISIBLE);
		// enterHoldingsView makes this layout INVISIBLE, which keeps its space; this step makes it
		// visible again.
		if (layout.getVisibility() == View.INVISIBLE) {
			layout.setVisibility(View.VISIBLE);
		}
		if (searchPanel.getVisibility() == View.VISIBLE) {
			slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					searchPanel.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}

			});
			searchPanel.startAnimation(slideOutAnimation);
		}
	}

	/**
	 * 初始化列表事件监听
	 */
	private void initListeners() {
		// Runs from onFinishInflate after bindViews, because every view field used here must
		// already be set. The UiHandler created here uses the Looper of the thread running
		// onFinishInflate.
		uiHandler = new UiHandler();
		remoteSearchAdapter = new StockSearchAdapter(getContext());

		stockCodeInput.addTextChangedListener(new TextWatcher() {// 股票代码输入框事件监听
							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {
								pendingText = s.toString();
							}

							@Override
							public void onTextChanged(CharSequence s,
									int start, int before, int count) {
							}

							@Override
							public void afterTextChanged(Editable s) {
								if (!searchMode) {
									return;
								}
								searchKeyword = s.toString();// 设置当前搜索的代码
								// Debounce: any search still waiting is dropped before a new one
								// is scheduled, so fast typing leads to a single search for the
								// last text.
								messageHandler.removeMessages(MSG_REQUEST_DATA);
								if (searchKeyword.length() > 0) {
									// Non-empty text swaps the history panel for the result list.
									// Cleared text hides the results and shows the history panel
									// again; in buy mode, the clear footer appears only when there
									// are history entries.
									searchPanel.setVisibility(View.INVISIBLE);
									searchResultList.setVisibility(View.VISIBLE);
									Message msg = new Message();
									msg.what = MSG_REQUEST_DATA;
									msg.obj = searchKeyword;
									messageHandler.sendMessageDelayed(msg, SEARCH_DELAY_MS);
								} else {
									searchResultList.setVisibility(View.GONE);
									if (isBuyMode && searchLogAdapter != null && searchLogAdapter.getCount() > 0) {
										historyFooter.setVisibility(View.VISIBLE);
									} else if (isBuyMode) {
										historyFooter.setVisibility(View.GONE);
									}
									searchPanel.setVisibility(View.VISIBLE);
								}
							}
						});

		// Cursor adapter for local database results; its toast stays off until enterSearchMode
		// turns it on.
		stockSearchAdapter = new StockSearchCursorAdapter(getContext(), null, true);
		stockSearchAdapter.setToastEnabled(false);
		stockSearchAdapter.setSearchBar(this);
		searchResultList.setOnItemClickListener(this);
		searchResultList.setDividerHeight(1);

		volumeInput.setOnClickListener(this);

		historyList.setOnItemClickListener(this);// 历史列表点击事件监听设置
		historyList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int action = event.getAction();
				// A drag on the history list hides the keyboard; returning false leaves the event
				// to the list so it still scrolls.
				if (v == historyList && MotionEvent.ACTION_MOVE == action
						&& keyboardManager != null) {
					keyboardManager.hideKeyboard();
				}
				return false;
			}
		});
		historyList.setDividerHeight(1); // 历史列表分隔线高度设置
		Cursor searchLogCursor = getSearchLogCursor(); // 查询最近十条查询记录
		searchLogAdapter = new SearchLogAdapter(getContext(), searchLogCursor);

		clearHistoryButton.setOnClickListener(this);
		// Buy mode shows search history with a clear footer. Sell mode puts a holdings adapter
		// into the same list, and MSG_SHOW_HOLDINGS fills it later.
		if (isBuyMode) {
			if (searchLogAdapter.getCount() <= 0) {
				searchPanel.setVisibility(View.GONE);
				historyFooter.setVisibility(View.GONE);
			} else {
				historyFooter.setVisibility(View.VISIBLE);
			}
			// The footer is added before the adapter is set, which is the order older ListView
			// versions require.
			historyList.addFooterView(historyFooter);
			historyList.setAdapter(searchLogAdapter);
		} else {
			holdingsAdapter = new HoldingAdapter(getContext());
			historyList.setAdapter(holdingsAdapter);
		}
		priceInput.addTextChangedListener(priceWatcher);// 设置价格输入框监听
		slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
		subPriceButton.setOnClickListener(this);
		addPriceButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	/**
	 * Hides both style arrows and removes their listeners so taps on the hidden views do nothing,
	 * then resets the price area to the editable dual style.
	 */
	private void hideStyleButtons() {
		styleLeftButton.setVisibility(View.INVISIBLE);
		styleLeftButton.setOnClickListener(null);
		styleRightButton.setVisibility(View.INVISIBLE);
		styleRightButton.setOnClickListener(null);
		setVisibleForStyle(STYLE_CODE_DUAL);
	}

	/**
	 * Returns early while a keyboard is already registered. Otherwise it builds one, attaches a
	 * FocusWatcher to each input and labels the volume IME action 买入 or 卖出 by mode. The callback
	 * sends focus, IME, click and key events to this view's handlers, and the keyboard is then
	 * registered with the current page.
	 */
	private void registerKeyboard() {
		if (keyboardManager != null && keyboardManager.isRegistered()) {
			return;
		}
		keyboardManager = new HexinKeyboard(getContext()); // 初始化输入键盘

		HexinKeyboard.FocusWatcher stockCodeKbName = new HexinKeyboard.FocusWatcher(stockCodeInput, View.VISIBLE);
		keyboardManager.addFocusWatcher(stockCodeKbName); // 注册股票代码键盘

		HexinKeyboard.FocusWatcher priceKbName = new HexinKeyboard.FocusWatcher(priceInput, View.GONE);
		keyboardManager.addFocusWatcher(priceKbName); // 注册价格输入键盘

		HexinKeyboard.FocusWatcher countKbName = new HexinKeyboard.FocusWatcher(volumeInput, View.GONE);
		volumeInput.setImeOptions(EditorInfo.IME_ACTION_DONE); // 键盘上显示完成键
		if (isBuyMode) {
			volumeInput.setImeActionLabel(BUY_SELL_LABELS[0], EditorInfo.IME_ACTION_DONE); // 根据买卖交易状态设置输入框的按钮显示文字
		} else {
			volumeInput.setImeActionLabel(BUY_SELL_LABELS[1], EditorInfo.IME_ACTION_DONE);
		}
		keyboardManager.addFocusWatcher(countKbName); // 注册数量输入键盘

		HexinKeyboard.ClickCallback cb = new HexinKeyboard.ClickCallback() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				handleFocusChange(v, hasFocus);
			}

			@Override
			public void onImeAction(int actionId, View editText) {
				handleOnImeActionEvent(actionId, editText);
			}

			@Override
			public void onViewClick(View currentFocus) {
				// A tap on an already focused field: the volume field's watcher is hidden through
				// detachInputView, and the code field switches into search mode and shows history
				// or holdings.
				if (currentFocus instanceof EditText) {
					detachInputView(currentFocus);
					if (currentFocus == stockCodeInput) {
						enterSearchMode();
						enterHoldingsView();
					}
				}
			}

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return handleBackKey(v, keyCode, event);
			}

			@Override
			public void onQuickKeyClick(int anchoredToIndex, View anchoredTo, int[] loc) {
			}
		};
		keyboardManager.setClickCallback(cb); // 注册键盘响应监听
		MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboardManager); // 注册到当前页面
	}

	/**
	 * Called on each onForeground, so a change of user type takes effect the next time the page is
	 * shown.
	 */
	private void updateMarketType() {
		marketType = WeituoUtils.getUserType();
		if (marketType == 4) {
			marketCode = MARKET_HK;
		} else if (marketType == 3) {
			marketCode = MARKET_US;
		}
	}

	/**
	 * Reapplies colors and drawables from ThemeManager on every onForeground. Buy and sell mode
	 * use different drawables for the price buttons, borders, submit button and style arrows; in
	 * sell mode the price border and buttons still change.
	 */
	private void applyTheme() {
		int title_txt_color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int light_txt_color = ThemeManager.getColor(getContext(),
				R.color.text_light_color);

		styleLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.hkus_trade_orange));
		holdingsList.initTheme();
		if (isBuyMode) {
			subPriceButton
					.setBackgroundResource(ThemeManager.getDrawableRes(
							getContext(), R.drawable.weituo_buy_subbutton));
			addPriceButton
					.setBackgroundResource(ThemeManager.getDrawableRes(
							getContext(), R.drawable.weituo_buy_addbutton));
			priceInput
					.setBackgroundResource(ThemeManager.getDrawableRes(
							getContext(), R.drawable.weituo_buy_border));
			volumeContainer.setBackgroundResource(ThemeManager
					.getDrawableRes(getContext(),
							R.drawable.weituo_buy_border));
			submitButton
					.setBackgroundResource(ThemeManager.getDrawableRes(
							getContext(), R.drawable.weituo_hkustrade_buy));
			styleLeftButton.setBackgroundResource(ThemeManager
					.getDrawableRes(getContext(),
							R.drawable.jiaoyi_buy_minus_pic));
			styleRightButton.setBackgroundResource(ThemeManager
					.getDrawableRes(getContext(),
							R.drawable.jiaoyi_buy_plus_pic));
		} else {
			styleLeftButton.setBackgroundResource(ThemeManager
					.getDrawableRes(getContext(),
							R.drawable.weituo_leftdirectionbutton));
			styleRightButton.setBackgroundResource(ThemeManager
					.getDrawableRes(getContext(),
							R.drawable.weituo_rightdirectionbutton));
			subPriceButton.setBackgroundResource(ThemeManager
					.getDrawableRes(getContext(),
							R.drawable.weituo_sale_subbutton));
			addPriceButton.setBackgroundResource(ThemeManager
					.getDrawableRes(getContext(),
							R.drawable.weituo_sale_addbutton));
			priceInput
					.setBackgroundResource(ThemeManager.getDrawableRes(
							getContext(), R.drawable.weituo_sale_border));
			volumeContainer.setBackgroundResource(ThemeManager
					.getDrawableRes(getContext(),
							R.drawable.weituo_sale_border));
			submitButton
					.setBackgroundResource(ThemeManager.getDrawableRes(
							getContext(), R.drawable.weituo_hkustrade_sale));
		}
		searchPanel.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
		TextView tip = (TextView) findViewById(R.id.tip);
		tip.setTextColor(title_txt_color);
		tip.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.apply_item_bg));
		historyList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
		historyList.setDividerHeight(1);
		historyList.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
		searchResultList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
		searchResultList.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
		volumeLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.dayfont));
		latestPriceLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.dayfont));
		marketLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.dayfont));// 交易股票字样
		stockNameLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.dayfont));// 股票名称
		volumeInput.setHintTextColor(ThemeManager.getColor(getContext(), R.color.dayhintfont));
		zsTipLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.label_zstipcolor));
		realDataLabel.setTextColor(ThemeManager.getColor(getContext(), R.color.xianjiadan_font));
		realDataLabel.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.xianjiadan_background));
		this.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.button_buyorsalelayout));
		this.countLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.button_jiaoyistock_background));
		this.lowerLimitLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.button_jiaoyistock_background));
		this.stockLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.button_jiaoyistock_background));
		priceInput.setHintTextColor(light_txt_color);
		priceInput.setTextColor(title_txt_color);

		volumeInput.setHintTextColor(light_txt_color);
		volumeInput.setTextColor(title_txt_color);
		stockCodeInput.setHintTextColor(light_txt_color);
		stockCodeInput.setTextColor(title_txt_color);
	}

	/**
	 * 初始化获取View的方法
	 * 
	 * @see #findViewById(int)
	 */
	private void bindViews() {
		marketLabel = (TextView) findViewById(R.id.label_jygp);
		stockCodeInput = (EditText) findViewById(R.id.auto_stockcode);// 股票代码输入框
		searchPanel = (LinearLayout) findViewById(R.id.stock_search);// 搜索历史面板
		searchResultList = (ListView) findViewById(R.id.stock_search_list);// 股票联想搜索列表
		historyList = (ListView) findViewById(R.id.listView);// 历史搜索列表
		// Inflated with historyList as parent only to get layout params (attach is false);
		// initListeners adds it as a footer in buy mode.
		historyFooter = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_delete_stock_history_layout, historyList, false);
		clearHistoryButton = (Button) historyFooter.findViewById(R.id.delete_stock_history_btn);
		stockNameLabel = (TextView) findViewById(R.id.stockname);// 股票名称
		marketFlagView = (ImageView) findViewById(R.id.marketview);// 市场标识，港股、美股
		quotePanel = (StockYDMMView) findViewById(R.id.one_buy_sale);// 买卖五档
		styleLeftButton = (TextView) findViewById(R.id.content_style_left);
		styleRightButton = (TextView) findViewById(R.id.content_style_right);
		styleLabel = (TextView) findViewById(R.id.contentstyle);
		latestPriceLabel = (TextView) findViewById(R.id.label_xjjg);
		subPriceButton = (TextView) findViewById(R.id.content_price_sub);
		addPriceButton = (TextView) findViewById(R.id.content_price_add);
		priceInput = (EditText) findViewById(R.id.stockprice);
		realDataLabel = (TextView) findViewById(R.id.label_realdata);
		zsTipLabel = (TextView) findViewById(R.id.label_zstip);
		volumeLabel = (TextView) findViewById(R.id.label_jysl);// 交易数量标签
		couldBuyLabel = (TextView) findViewById(R.id.couldbuy);
		volumeInput = (EditText) findViewById(R.id.stockvolume);// 交易数量输入框
		volumeContainer = findViewById(R.id.content_stockvolumet);
		submitButton = (Button) findViewById(R.id.btn_transaction);// 下单按钮
		countLayout = findViewById(R.id.jiaoyicountlayout);
		lowerLimitLayout = findViewById(R.id.xiajialayout);
		stockLayout = findViewById(R.id.content_stock);
		contentStyleView = findViewById(R.id.content_style);
		holdingsList = (HkUsTradeChicangStockList) findViewById(R.id.chicang_stock_list); // 持仓股票列表
		// The holdings list reports picks to notifySelectStock through this listener.
		holdingsList.addItemClickStockSelectListner(this);
		holdingsList.setInTransaction(true);
		holdingsList.setIsDisableSwipeListView(true);

		priceView = (StockPriceTransationView) findViewById(R.id.stock_price);
	}

	/**
	 * 校验价格输入
	 * 
	 * @param value
	 * @return
	 */
	private int validatePrice(String value) {
		// 当价格项不可见的时候直接返回
		if (priceInput.getVisibility() == View.INVISIBLE) {
			return PRICE_STATUS_VALID;
		}
		if (value != null && value.length() > 0) {
			DECIMAL_PRICE_PATTERN = Pattern.compile("[0-9]\\d*\\.\\d+");
			// Example: "12" and "12.5" pass, while "12.", ".5" and "1,2" return STATUS_INVALID.
			Matcher rightPattern = DIGITS_PATTERN.matcher(value);
			Matcher rightPrice = DECIMAL_PRICE_PATTERN.matcher(value);
			if (!rightPattern.matches() && !rightPrice.matches()) {
				return STATUS_INVALID;
			}
			return PRICE_STATUS_VALID;
		}
		// Null or empty input returns 0, which validateAndBuildOrder turns into the "enter a
		// price" text for buy or sell.
		return 0;
	}

	private boolean isNonEmptyText(String s) {
		return (s != null && !"".equals(s));
	}

	/**
	 * Only the valid status counts: for buy, a volume over a known maxAffordableVolume fails; for
	 * sell, any volume over maxAffordableVolume fails. Null always fails.
	 */
	private boolean isVolumeValid(String value) {
		if (value != null) {
			if (isBuyMode) {
				if (volumeStatusForBuy(value) == VOLUME_STATUS_VALID) {
					return true;
				}
			} else if (volumeStatusForSell(value) == VOLUME_STATUS_VALID) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Buy mode reloads the last 10 searches and shows the clear footer only when there are any.
	 * Sell mode keeps its adapter, or an empty one, so callers that touch searchLogAdapter do not meet null.
	 */
	private void refreshHistory() {
		if (isBuyMode) {
			Cursor searchLogCursor = getSearchLogCursor();
			if (searchLogAdapter != null) {
				searchLogAdapter.updateCursor(searchLogCursor);
			} else {
				searchLogAdapter = new SearchLogAdapter(getContext(), searchLogCursor);
				// A new adapter is registered as a listener here, because releaseAdapters removed
				// the listener and nulled the previous adapter.
				MiddlewareProxy.addSelfStockChangeListener(searchLogAdapter);
				historyList.setAdapter(searchLogAdapter);
				searchLogAdapter.notifyDataSetChanged();
			}
			if (searchLogAdapter != null && searchLogAdapter.getCount() > 0) {
				historyFooter.setVisibility(View.VISIBLE);
			} else {
				historyFooter.setVisibility(View.GONE);
			}
		} else if (searchLogAdapter == null) {
			searchLogAdapter = new SearchLogAdapter(getContext(), null);
		}
	}

	/**
	 * Parses the service reply: one stock per line as four fields separated by "|". Example:
	 * "A|B|C|D" becomes code A, name B, extraInfo C, marketId D; a line with another field count
	 * is skipped. Returns true only when at least one stock was posted, so startSearch falls back
	 * to the local database otherwise.
	 */
	private boolean parseSearchResult(String data, String keyword) {
		AmLog.logInfo("AM_SEARCHER", "HkUsTransaction parseStockSearchData");
		if (data == null || "".equals(data)) {
			return false;
		}
		String[] codes = data.split("\n");
		ArrayList<StockItem> stocks = new ArrayList<StockItem>();
		if (codes != null && codes.length > 0) {
			for (String code : codes) {
				String[] tuples = code.split("\\|");
				if (tuples != null && tuples.length == 4) {
					StockItem stock = new StockItem();
					stock.code = tuples[0];
					stock.name = tuples[1];
					stock.extraInfo = tuples[2];
					stock.marketId = tuples[3];
					stocks.add(stock);
				}
			}
			if (stocks.size() > 0) {
				dispatchShowServiceData(stocks, keyword);
				return true;
			}
		}
		return false;
	}

	/**
	 * Acts only while the footer is visible, which means the buy history has entries. It deletes
	 * every stored search log, empties the adapter and hides the footer.
	 */
	private void clearHistory() {
		if (historyFooter.getVisibility() == View.VISIBLE) {
			MiddlewareProxy.delAllSearchLogData();
			if (searchLogAdapter != null) {
				searchLogAdapter.updateCursor(null);
				searchLogAdapter.notifyDataSetChanged();
				historyFooter.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Requests order data for the code in the field; nothing is sent while the field is empty. The
	 * sell side uses its own request id pair in requestSellEdit.
	 */
	private void requestBuyEdit() {
		String request = getRequestEdit();
		if (request == null) {
			return;
		}
		MiddlewareProxy.request(3312, 22112, getInstanceId(), request);
	}

	/**
	 * 提交买入
	 */
	private void submitBuy() {
		// validateAndBuildOrder already reported any error through uiHandler and returned null, so
		// nothing is sent in that case. On success the submit button is unclickable until the
		// delayed message, the confirm dialog, or onForeground re-enables it.
		String request = validateAndBuildOrder(true);
		if (request == null) {
			return;
		}
		MiddlewareProxy.request(3314, 22114, getInstanceId(), request);
		messageHandler.sendEmptyMessageDelayed(MSG_ENABLE_SUBMIT, SEND_DELAY_MS); // 防止请求无响应时按钮一直不可点
	}

	/**
	 * 根据买卖方向请求股票信息
	 * 
	 * @param keywords
	 */
	private void triggerSearch(String keywords) {
		// The keywords value is only null-checked; the request body is read from the code field,
		// so callers set the field before calling this.
		if (stockCodeInput == null || keywords == null) {
			return;
		}
		if (isBuyMode) {
			requestBuyEdit();
		} else {
			requestSellEdit();
		}
	}

	private void requestSellEdit() {
		String request = getRequestEdit();
		if (request == null) {
			return;
		}
		MiddlewareProxy.request(3313, 22113, getInstanceId(), request);
	}

	/**
	 * 提交卖出
	 */
	private void submitSell() {
		String request = validateAndBuildOrder(false);
		if (request == null) {
			return;
		}
		MiddlewareProxy.request(3315, 22115, getInstanceId(), request);
		messageHandler.sendEmptyMessageDelayed(MSG_ENABLE_SUBMIT, SEND_DELAY_MS);// 防止请求无响应时按钮一直不可点
	}

	/**
	 * Runs on a pool thread and blocks for up to REQUEST_TIMEOUT_MS. A response is used only when
	 * the sequence still matches searchSequence and the keyword still equals searchKeyword; a
	 * non-200 status sets searchFailed. Returns true only if parseSearchResult posted results.
	 */
	private boolean doRemoteSearch(String keywords, int sequence) {
		// stock_search_url is a format string with one slot for the keyword; the market suffix is
		// added after formatting, and trim strips surrounding spaces before the request.
		String path = String.format(getResources().getString(R.string.stock_search_url), keywords)
				+ (marketType == 4 ? HK_APP_SUFFIX : USA_APP_SUFFIX);
		HttpResponse<String> response = HttpRequestBuilder.get(path.trim()).setTimeout(REQUEST_TIMEOUT_MS).execute();
		if (response.isSuccessful() && sequence == searchSequence) {
			if (response.getStatusCode() != HTTP_STATUS_OK) {
				searchFailed = true;
			} else if (!TextUtils.isEmpty(response.get()) && keywords.equals(searchKeyword)) {
				return parseSearchResult(response.get(), keywords);
			}
		}
		return false;
	}

	/**
	 * Saves the stock to the search log, then reloads the adapter's cursor so the history list
	 * shows the new entry at once.
	 */
	private void recordSearchHistory(StockItem stockItem) {
		if (stockItem == null) {
			return;
		}
		MiddlewareProxy.recordSearchLog(stockItem);
		searchLogAdapter.updateCursor(getSearchLogCursor());
	}

	/**
	 * Runs on the pool thread from startSearch. The matching cursor is handed to messageHandler so
	 * the adapter changes on that handler's thread; a null cursor posts nothing.
	 */
	private void searchLocalDb(String keywords) {
		AmLog.logInfo("AM_SEARCHER", "HkUsTransaction searchHexinDB");
		Cursor searchCursor = stockSearchAdapter.runQueryOnBackgroundThread(keywords); // 查询本地数据库，进行关键字匹配
		if (searchCursor != null) {
			Message msg = new Message();
			msg.what = MSG_SHOW_CURSOR;
			msg.obj = searchCursor;
			Bundle bundle = new Bundle();
			bundle.putString(BUNDLE_KEY, keywords);
			msg.setData(bundle);
			messageHandler.sendMessage(msg);
		}
	}

	/**
	 * 退出搜索模式
	 * 
	 * @param searchMode
	 */
	private boolean collapseSearch(boolean searchMode) {
		boolean result;
		if (quotePanel.getVisibility() == View.GONE) {
			result = true;
			/* 显示子面板 */
			restoreNormalView();
			/* 隐藏搜索列表 */
			hideSearchPanel();
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Colors only the number part. Example: prefix "可买" (length 2) plus "2500" gives an orange
	 * span from 2 to 6, followed by the uncolored "股".
	 */
	private void showCostText(String prefix, String showString, String suffix) {
		SpannableStringBuilder style = new SpannableStringBuilder();
		style.append(prefix).append(showString).append(suffix);
		int start = prefix.length();
		int end = prefix.length() + showString.length();
		int color = ThemeManager.getColor(getContext(), R.color.hkus_trade_orange);
		style.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		couldBuyLabel.setText(style);
	}

	/**
	 * 显示风险提示信息
	 */
	private void showNotice(DangerTipMessage notice) {
		if (notice == null) {
			return;
		}
		String content = notice.getContent();
		if (content == null) {
			return;
		}
		int showType = notice.getContentType();
		String title = notice.getCaption() != null ? notice.getCaption() : getResources().getString(R.string.danger_tip);
		String confirm = notice.getOkCaption() != null ? notice.getOkCaption() : getResources().getString(R.string.continue_buy);
		String cancel = notice.getCancelCaption() != null ? notice.getCancelCaption() : getResources().getString(R.string.button_cancel);
		if (showType == 0) {
			Dialog dialog = DialogFactory.createConfirmDialog(getContext(), title, content, cancel, confirm);
			setOnDialogClickListener(dialog);
			dialog.show();
		} else if (showType == 1) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.view_webview_notice, null);
			final Dialog dialog = DialogFactory.createViewDialog(getContext(), title, view, cancel, confirm, false);
			Browser browser = (Browser) view.findViewById(R.id.webviewnotice);
			// When the browser's back stack is cleared, the dialog closes if it is still showing.
			browser.setBackStackClearListener(new Browser.BackStackClearListener() {
				@Override
				public void onBackStackCleared() {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
			browser.loadData(content, "text/html;charset=UTF-8", null);
			setOnDialogClickListener(dialog);
			dialog.show();
		}
	}

	/**
	 * 显示危险操作对话框
	 */
	private void showDangerPrompt(ResultMessage data) {
		if (data == null) {
			return;
		}
		String content = data.getContent();
		if (content == null) {
			return;
		}
		Resources res = getResources();
		String title = res.getString(R.string.danger_prompt);
		String confirm = res.getString(R.string.continue_buy);
		String cancel = res.getString(R.string.button_cancel);
		final Dialog dialog = DialogFactory.createConfirmDialog(getContext(), title, content, cancel, confirm);
		((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MiddlewareProxy.request(2617, REQUEST_CONFIRM_BUY, getInstanceId(), "");
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/**
	 * An empty cursor is closed here and a toast is shown, and the list keeps whatever it showed
	 * before. Otherwise the cursor adapter is attached and given the cursor and keyword.
	 */
	private void showCursorResults(Cursor cursor, String keywords) {
		if (cursor != null && cursor.getCount() < 1) {
			cursor.close();
			CustomToast toast = ToastUtil.makeToast(getContext(), getResources().getString(R.string.transaction_search_notice), 4000, 0);
			toast.setGravity(Gravity.CENTER);
			toast.show();
		} else {
			searchResultList.setAdapter(stockSearchAdapter);
			stockSearchAdapter.updateCursor(cursor, keywords);
			stockSearchAdapter.setSearchBar(this);
		}
	}

	/**
	 * Swaps the list to the remote adapter on every call, so the list shows whichever source
	 * answered last.
	 */
	private void showServiceResults(ArrayList<StockItem> list, String keywords) {
		AmLog.logInfo("AM_SEARCHER", "HkUsTransaction showServiceData");
		searchResultList.setAdapter(remoteSearchAdapter);
		remoteSearchAdapter.setResults(list, keywords);
		remoteSearchAdapter.setKeyboardHelper(this);
	}

	private void restoreNormalView() {
		searchMode = false;
		stockSearchAdapter.setToastEnabled(false);
		marketLabel.setVisibility(View.VISIBLE);
		quotePanel.setVisibility(View.VISIBLE);
		searchResultList.setVisibility(View.GONE);
		stockNameLabel.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the quote panel and labels so the result list has room; the GONE quote panel is what
	 * collapseSearch checks.
	 */
	private void enterSearchMode() {
		searchMode = true;
		quotePanel.setVisibility(View.GONE);
		marketLabel.setVisibility(View.GONE);
		stockNameLabel.setVisibility(View.GONE);
		stockSearchAdapter.setToastEnabled(true);
	}

	/**
	 * 刷新市场标识
	 */
	private void updateMarketFlag() {
		if (selectedStock != null) {
			if (!TextUtils.isEmpty(selectedStock.marketId)) {
				if (MiddlewareProxy.isHKMarket(selectedStock.marketId)) {
					marketFlagView.setBackgroundResource(R.drawable.hk);
				} else if (StockCodeChecker.isUSMarket(selectedStock.marketId)) {
					marketFlagView.setBackgroundResource(R.drawable.us);
				} else {
					marketFlagView.setBackgroundResource(0);
				}
				return;
			}
			queryStockMarket(selectedStock);
		}
	}

	/**
	 * Buy mode only, and only when both the cash figure and the price are numeric and the price is
	 * not 0. Example: cash 10000, price 3.5 gives 2857.14; US shows and stores 2857, and Hong Kong
	 * with a lot size of 500 gives 5 lots, so 2500.
	 */
	private void updateCostEstimate(String value) {
		if (isBuyMode && HexinUtils.isNumerical(availableQuantity)
				&& HexinUtils.isNumerical(value)) {
			double cash = Double.parseDouble(availableQuantity);
			double price = Double.parseDouble(value);
			double rawVolumn;
			if (price != 0) {
				String prefix = getBuyOrSalePrefix();
				rawVolumn = cash / price;
				// The cast truncates toward zero, so 2857.14 becomes 2857.
				final int volumnFloom = (int) rawVolumn;
				showCostText(prefix, String.valueOf(volumnFloom), SHARE_UNIT_SUFFIX);
				couldBuyLabel.setVisibility(View.VISIBLE);
				// Hong Kong counts are rounded down to whole lots; a lot size of 0 or a
				// non-numeric one leaves the plain count shown and maxAffordableVolume unchanged.
				if (marketType == 4) {
					if (HexinUtils.isNumerical(lotSize)) {
						int lotNumber = (int) Double.parseDouble(lotSize);
						if (lotNumber != 0) {
							int lotCount = (int) (rawVolumn / lotNumber); // 手数
							maxAffordableVolume = ((long) lotCount) * lotNumber;
							showCostText(getBuyOrSalePrefix(), String.valueOf(lotCount * lotNumber), SHARE_UNIT_SUFFIX);
						}
					}
				} else {
					maxAffordableVolume = (long) rawVolumn;
					showCostText(getBuyOrSalePrefix(), String.valueOf(volumnFloom), SHARE_UNIT_SUFFIX);
				}
			}
		}
	}

	private String getBuyOrSalePrefix() {
		if (isBuyMode) {
			return AVAILABLE_LABELS[MODE_OFF];
		}
		return AVAILABLE_LABELS[MODE_ON];
	}

	/**
	 * 获取实例Id
	 * 
	 * @return
	 */
	private int getInstanceId() {
		// Returns -1 when the registry is full; callers still send their requests with that id.
		int instanceId = -1;
		try {
			instanceId = ReceiverInstanceRegistry.getInstanceId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	/**
	 * 获取请求内容
	 * 
	 * @return
	 */
	private String getRequestEdit() {
		// Builds the newline-separated key=value body from the code field. The code goes through
		// RequestUtil.formatStockCode, and stocktype is marketCode, which is "" until
		// updateMarketType sets it.
		String key = stockCodeInput.getText().toString();
		if (!isNonEmptyText(key)) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		builder.append("reqtype=196608")
				.append("\n")
				.append("stockcode=")
				.append(RequestUtil.formatStockCode(key))
				.append("\n")
				.append("stocktype=").append(marketCode);
		return builder.toString();
	}

	/**
	 * The commission notice is added only when the latest futures account's session id is "90004";
	 * with no account, the message is returned unchanged.
	 */
	private String appendCommissionNotice(String message) {
		AccountInfo accountInfo = WeituoAccountManager.getInstance().getLatestFuturesAccount();
		String session = null;
		if (accountInfo != null) {
			session = accountInfo.getSessionId();
		}
		if (session != null && session.equals("90004")) {
			message += "\n"
					+ getResources().getString(R.string.wt_jiaweicommission);
		}
		return message;
	}

	/**
	 * 刷新股票表单信息
	 */
	private void refreshStockUi() {
		// 股票名称
		if (!TextUtils.isEmpty(stockName)) {
			stockNameLabel.setText(stockName);
		} else {
			if (selectedStock != null) {
				stockNameLabel.setText(selectedStock.name);
			}
		}
		// 市场标识
		updateMarketFlag();
		// 每手股数
		if (lotSize != null && !"".equals(lotSize)) {
			volumeInput.setHint("每手" + lotSize + "股");
		}
		if (styleLabel != null && tradeStyles != null && tradeStyles.length > 0) {
			// Arrows are shown and wired only when there are at least two styles to cycle through;
			// with a single style they are hidden. Either way, the first style becomes selected.
			if (tradeStyles.length > 1) {
				styleLabel.setText(tradeStyles[0].styleName);
				styleLeftButton.setVisibility(View.VISIBLE);
				styleLeftButton.setOnClickListener(this);
				styleRightButton.setVisibility(View.VISIBLE);
				styleRightButton.setOnClickListener(this);
			} else {
				styleLabel.setText(tradeStyles[0].styleName);
				hideStyleButtons();
			}
			selectedStyleIndex = 0;
			setVisibleForStyle(tradeStyles[0].styleId);
		}

		if (quotePanel != null) {
			if (quotePanel.getCurrenrPrice(isBuyMode) != null) {
				if (HexinUtils.isNumerical(quotePanel
						.getCurrenrPrice(isBuyMode))) {
					double tmpValue = Double.parseDouble(quotePanel
							.getCurrenrPrice(isBuyMode));
					// US prices of 1.0 and up are formatted to match the two-decimal limit that
					// priceWatcher applies at those prices; other prices are set as the quote
					// panel gives them.
					if (tmpValue >= 1.0 && marketType == 3) {
						priceInput.setText(PRICE_FORMAT.format(tmpValue)
								.toString());
					} else {
						priceInput.setText(quotePanel.getCurrenrPrice(isBuyMode));
					}
				}
			}
		}
		// 可买数量
		if (availableQuantity != null) {
			// Sell mode shows the sellable count as is and uses it as the limit; buy mode derives
			// the limit from cash and price through updateCostEstimate.
			if (!isBuyMode) {
				showCostText(getBuyOrSalePrefix(), String.valueOf(availableQuantity),
						SHARE_UNIT_SUFFIX);
				maxAffordableVolume = Long.parseLong(availableQuantity);
				couldBuyLabel.setVisibility(View.VISIBLE);
			} else if (quotePanel != null && quotePanel.getCurrenrPrice(isBuyMode) != null) {
				updateCostEstimate(quotePanel.getCurrenrPrice(isBuyMode));
			}
		}
	}

	/**
	 * The price field's action moves focus to volume, and the volume field's action acts like a
	 * submit tap. The code field acts only when its IME action id is 7: empty text resets the
	 * page, and otherwise the first row of whichever result adapter is shown is picked, as a tap
	 * would.
	 */
	private void handleOnImeActionEvent(int imeActionId, View editText) {
		if (stockCodeInput == null) {
			return;
		}
		if (editText == priceInput) {
			volumeInput.requestFocus();
		} else if (editText == volumeInput) {
			onClick(submitButton);
		} else {
			int actionId = stockCodeInput.getImeActionId();
			String keywords = stockCodeInput.getText().toString();
			if (actionId == 7) {
				if (TextUtils.isEmpty(keywords)) {
					// 重置当前页面状态
					resetOrderInput();
				} else {
					String selectedCode = null;
					int selectedStockType;
					int count = 0;
					if (searchResultList.getAdapter() instanceof StockSearchCursorAdapter) {
						count = stockSearchAdapter.getCount();
						selectedCode = stockSearchAdapter.getCodeAt(0);
						selectedStockType = stockSearchAdapter.getMarketAt(0);
					} else {
						count = remoteSearchAdapter.getCount();
						selectedCode = remoteSearchAdapter.getStockCode(0);
						selectedStockType = remoteSearchAdapter.getStockType(0);
					}
					if (count > 0) {
						try {
							recordSearchHistory(new StockItem("", selectedCode, selectedStockType + ""));
							selectStock(selectedCode, null, MSG_FILL_SEARCH);
						} catch (Exception e) {

						}
					} else {
						// 重置当前页面状态
						resetOrderInput();
					}
				}
			}
		}
	}

	/**
	 * Example: "300" is valid when maxAffordableVolume is -1 or at least 300; "0" or "1.5" give 0;
	 * a number too long for a long also gives 0, through the caught NumberFormatException.
	 */
	private int volumeStatusForBuy(String value) {
		if (isDigital(value)) {
			final long volumn;
			try {
				volumn = Long.parseLong(value);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return 0;
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			// 输入数量超过可买数量
			if (volumn > maxAffordableVolume && maxAffordableVolume != -1) {
				return VOLUME_STATUS_EXCEEDED;
			}
			return VOLUME_STATUS_VALID;
		}
		return 0;
	}

	/**
	 * Like the buy check, but the limit always applies; while maxAffordableVolume is -1, any
	 * positive volume counts as exceeded.
	 */
	private int volumeStatusForSell(String value) {
		if (isDigital(value)) {
			final long volume;
			try {
				volume = Long.parseLong(value);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return 0;
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			// 输入数量超过可卖数量
			if (volume > maxAffordableVolume) {
				return VOLUME_STATUS_EXCEEDED;
			}
			return VOLUME_STATUS_VALID;
		}
		return 0;
	}

	/**
	 * Clears the selection and inputs, leaves search mode, and clears the form including the code,
	 * then stops realtime data for the quote panel and the price view.
	 */
	private void resetOrderInput() {
		if (keyboardManager != null) {
			keyboardManager.hideKeyboard();
		}
		selectedStock = null;
		volumeInput.setText("");
		priceInput.setText("");
		collapseSearch(true);
		clear(true);
		clearFocus();
		quotePanel.requestStopRealTimeData();
		priceView.clearData();
		priceView.requestStopRealTimeData();
	}

	/**
	 * post runs the clear on the view's UI thread, whichever thread calls receive.
	 */
	private void clearRefreshAnimation() {
		post(new Runnable() {
			@Override
			public void run() {
				if (refreshIcon != null) {
					refreshIcon.clearAnimation();
				}
			}
		});
	}

	/**
	 * isExit also frees the cursor adapter, which is kept across onBackground. The search log
	 * adapter is always unregistered, closed and nulled; refreshHistory creates a new one later.
	 */
	private void releaseAdapters(boolean isExit) {
		if (isExit && stockSearchAdapter != null) {
			stockSearchAdapter.closeCursor();
			stockSearchAdapter.notifyDataSetChanged();
			stockSearchAdapter.setSearchBar(null);
			stockSearchAdapter = null;
		}
		if (searchLogAdapter != null) {
			MiddlewareProxy.removeSelfStockChangeListener(searchLogAdapter);
			searchLogAdapter.closeCursor();
			searchLogAdapter.notifyDataSetChanged();
			searchLogAdapter = null;
		}
	}

	/**
	 * A reply with no caption or no content shows nothing.
	 */
	private void showOrderConfirm(ResultMessage data) {
		if (data == null) {
			return;
		}
		int id = data.getId(); // 消息类型
		String title = data.getCaption(); // 标题
		// trim() is skipped for a missing content, which the null check below then rejects.
		String message = data.getContent() != null ? data.getContent().trim() : null; // 提示消息
		if (title == null || message == null) {
			return;
		}
		// Ids 3016 and 3020 lead to the final order confirmation; any other id stops realtime
		// quotes and is shown as a plain message whose dismissal sends a statistics event.
		if (id != 3016 && id != 3020) {
			quotePanel.requestStopRealTimeData();// 停止行情获取
			Resources res = getResources();
			String confirm = res.getString(R.string.button_ok);
			final Dialog dialog = DialogFactory.createSingleButtonDialog(
					getContext(), title, message, confirm);
			Button button = (Button) dialog.findViewById(R.id.ok_btn);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != dialog) {
						dialog.dismiss();
					}
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					StatisticsUtil.sendPageEvent(2682, 2);
				}
			});
			dialog.show();
		} else {
			String confirm = null;
			if (isBuyMode) {
				confirm = BUY_CONFIRM_LABEL;
			} else {
				confirm = SELL_CONFIRM_LABEL;
			}

			Resources res = getResources();
			String ok = res.getString(R.string.button_cancel);// 取消
			String titleMsg = getResources().getString(R.string.wt_buy_title);
			String orintitle = null;
			if (isBuyMode == true) {
				orintitle = getResources().getString(R.string.wt_buy_title);
			} else {
				orintitle = getResources().getString(R.string.wt_sale_title);
			}

			message = appendCommissionNotice(message);
			orderDialog = DialogFactory.createConfirmDialog(getContext(),
					orintitle, message, ok, confirm);
			Button buttonSure = (Button) orderDialog.findViewById(R.id.ok_btn);

			// Rebuilds the order from the current fields and sends it with the final request id
			// pair for the mode, then clears the quotes, the form and the selection, and closes
			// the dialog.
			buttonSure.setOnClickListener(new View.OnClickListener() {// 确认下单
						@Override
						public void onClick(View v) {
							if (isBuyMode == true) {
								String request = validateAndBuildOrder(true);// 获取下单请求
								// 发送下单请求，买入
								MiddlewareProxy.request(3316, 22116, getInstanceId(), request);
							} else {
								String request = validateAndBuildOrder(false);// 获取下单请求
								// 发送下单请求，卖出
								MiddlewareProxy.request(3317, 22117, getInstanceId(), request);
							}
							quotePanel.clearData();// 清除买卖报价
							priceView.releaseData();
							priceView.clearData();
							clear(true);// 清除买卖信息
							selectedStock = null;
							if (null != orderDialog) {
								orderDialog.dismiss();// 关闭对话框
							}
						}
					});
			Button cButton = (Button) orderDialog.findViewById(R.id.cancel_btn);
			cButton.setOnClickListener(new View.OnClickListener() {// 取消下单
				@Override
				public void onClick(View v) {
					if (null != orderDialog) {
						orderDialog.dismiss();
					}
				}
			});

			// However the dialog closes, submit becomes clickable again; this replaces the delayed
			// MSG_ENABLE_SUBMIT, which is removed just below.
			orderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					submitButton.setClickable(true);
					StatisticsUtil.sendPageEvent(2604, 1);
				}
			});
			orderDialog.show();// 显示对话框
			messageHandler.removeMessages(MSG_ENABLE_SUBMIT);
		}
	}

	/**
	 * OK moves focus to the field named by the result code (price or volume) before closing; the
	 * code for a missing stock moves no focus. Dismissal logs requestTypeCode.
	 */
	private void showResultDialog(OperationResult result) {
		if (result == null) {
			return;
		}
		final int code = OperationResult.getCode(result);
		String message = OperationResult.getMessage(result);
		Resources res = getResources();// 获取资源对象
		String title = res.getString(R.string.system_info);// 系统提示
		String confirm = res.getString(R.string.button_ok);// 确定
		// 显示下单提示对话框
		final Dialog resultDialog = DialogFactory.createSingleButtonDialog(
				getContext(), title, message, confirm);
		Button button = (Button) resultDialog.findViewById(R.id.ok_btn);// 获取提示对话框里的按钮对象
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (code) {
				case OperationResult.CODE_EMPTY_PRICE:
					clearFocus();// 清除焦点
					priceInput.requestFocus();
					break;
				case OperationResult.CODE_EMPTY_VOLUME:
					clearFocus();
					volumeInput.requestFocus();
					break;
				default:
					break;
				}

				if (null != resultDialog) {
					resultDialog.dismiss();
				}

			}
		});
		resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				StatisticsUtil.sendPageEvent(requestTypeCode, 0);
			}
		});
		resultDialog.show();
	}

	/**
	 * 根据市场和价格计算价格精度
	 * 
	 * @param value
	 * @return
	 */
	private int computePricePrecision(String value) {
		if (HexinUtils.isNumerical(value)) {
			double tmpPrice = Double.parseDouble(value);
			if (marketType == 4) {
				String prestr = String.valueOf(HexinUtils.getMinPriceStep(tmpPrice));
				int index = prestr.indexOf(".");
				if (index != -1) {
					return prestr.trim().length() - index - 1;// 获取精度
				}
			} else if (marketType == 3) {
				if (tmpPrice < 1.0) {
					return 4;
				}
				return US_PRICE_PRECISION;
			}
		}
		return DEFAULT_PRICE_PRECISION;
	}

	/**
	 * Hides the order form and style row while searching. Sell mode asks for holdings, whose table
	 * reply goes to MSG_SHOW_HOLDINGS; the history panel is shown only while the code field is
	 * empty.
	 */
	private void enterHoldingsView() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.content_buy_stock);
		layout.setVisibility(View.INVISIBLE);
		contentStyleView.setVisibility(View.GONE);
		holdingsList.setVisibility(View.GONE);

		if (!isBuyMode) {
			MiddlewareProxy.request(3301, 22111, getInstanceId(), "");
		}

		refreshHistory();

		if (stockCodeInput.getText().toString().length() < 1) {
			searchPanel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The counter is bumped on the caller's thread before the pool task runs, so a task of an
	 * older search finds a changed counter after its HTTP call and drops the response.
	 */
	private void startSearch(final String keywords) {
		searchSequence++;
		ThreadPool.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// Remote search is skipped once searchFailed is set or while not connected; a
				// remote search that yields nothing also falls back to the local database.
				if (!searchFailed && LoginUtil.isConnected()) {
					boolean result = doRemoteSearch(keywords, searchSequence);
					if (!result) {
						searchLocalDb(keywords);
					}
				} else {
					searchLocalDb(keywords);
				}
			}
		});
	}

	/**
	 * Reads the order data reply into fields; refreshStockUi shows them right after, in the same
	 * handler case.
	 */
	private void applyQuoteData(CtrlStruct ctrl) {

		if (ctrl == null) {
			return;
		}

		stockName = ctrl.getCtrlContent(2103);
		if (stockName != null) {
			// Values may come as two lines, and the second line is used; for example "X\nY" gives
			// "Y", while a single line is kept whole.
			String[] names = stockName.split("\n");
			if (names.length > 1) {
				stockName = names[1];
			}
		}
		stockCode = ctrl.getCtrlContent(2102);
		if (stockCode != null) {
			String[] codes = stockCode.split("\n");
			if (codes.length > 1) {
				stockCode = codes[1];
			}
		} else {
			if (selectedStock != null && !TextUtils.isEmpty(selectedStock.code)) {
				// Without a code in the reply, the code of the current selection is kept as
				// stockCode.
				stockCode = selectedStock.code;
			}
		}

		lotSize = ctrl.getCtrlContent(4001);
		// Styles are reset before parsing, so a reply without a style list leaves none, and
		// selectedStyleIndex stays -1 until refreshStockUi selects one.
		tradeStyles = null;
		selectedStyleIndex = -1;
		String result = ctrl.getCtrlContent(4003);
		if (null != result) {
			try {
				JSONArray jsonArray;

				jsonArray = new JSONArray(result);
				int len = jsonArray.length();
				tradeStyles = new TradeStyle[len];
				for (int i = 0; i < len; i++) {
					TradeStyle p = new TradeStyle();
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					p.styleName = jsonObject.optString("name");
					p.styleId = jsonObject.optString("id");
					tradeStyles[i] = p;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Only the buy value is split into lines; the sell value is used whole.
		if (!isBuyMode) {
			availableQuantity = ctrl.getCtrlContent(2111);
		} else {
			availableQuantity = ctrl.getCtrlContent(2112);
			if (availableQuantity != null) {
				String[] avaQuanttys = availableQuantity.split("\n");
				if (avaQuanttys.length > 1) {
					availableQuantity = avaQuanttys[1];
				}
			}
		}
	}

	/**
	 * Finds the shown style by its trimmed name and steps with wraparound. Example with three
	 * styles: forward from index 2 goes to 0, and back from 0 goes to 2. If the label matches no
	 * style, nothing changes; with duplicate names the first match is used.
	 */
	private void setNextIndexTitle(boolean forward) {
		String content = (String) styleLabel.getText();
		int index = -1;
		for (int i = 0; i < tradeStyles.length; i++) {
			if (tradeStyles[i].styleName.trim().equals(content.trim())) {
				index = i;
				break;
			}
		}

		if (index != -1) {
			if (forward) {
				index = index + 1;
				index = index == tradeStyles.length ? 0 : index;
			} else {
				index = index - 1;
				index = index == -1 ? tradeStyles.length - 1 : index;
			}
			selectedStyleIndex = index;
			styleLabel.setText(tradeStyles[index].styleName);
			setVisibleForStyle(tradeStyles[index].styleId);
		}
	}

	/**
	 * Confirm sends REQUEST_CONFIRM_SELL with an empty body and closes the dialog; cancel only
	 * closes it. A dialog without either button simply leaves that button unwired.
	 */
	private void setOnDialogClickListener(final Dialog dialog) {
		Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
		if (okButton != null) {
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MiddlewareProxy.request(2633, REQUEST_CONFIRM_SELL, getInstanceId(), "");
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
		}
		if (cancelButton != null) {
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * 根据交易样式改变价格区域的显示
	 * 
	 * @param styleId
	 */
	private void setVisibleForStyle(String styleId) {
		// Editable price with the +/- buttons and no tip labels.
		if (STYLE_CODE_DUAL.equals(styleId) || Arrays.asList(STYLE_SKIP_CODES).contains(styleId)) {
			subPriceButton.setVisibility(View.VISIBLE);
			subPriceButton.setOnClickListener(this);
			priceInput.setVisibility(View.VISIBLE);
			addPriceButton.setOnClickListener(this);
			addPriceButton.setVisibility(View.VISIBLE);
			zsTipLabel.setVisibility(View.GONE);
			realDataLabel.setVisibility(View.GONE);
		} else if (STYLE_CODE_BUY_ONLY.equals(styleId)) {
			subPriceButton.setOnClickListener(null);
			addPriceButton.setOnClickListener(null);
			subPriceButton.setVisibility(View.INVISIBLE);
			priceInput.setVisibility(View.INVISIBLE);
			addPriceButton.setVisibility(View.INVISIBLE);
			zsTipLabel.setVisibility(View.GONE);
			realDataLabel.setVisibility(View.VISIBLE);
		} else if (STYLE_CODE_LIMITED.equals(styleId)) {
			subPriceButton.setOnClickListener(this);
			addPriceButton.setOnClickListener(this);
			subPriceButton.setVisibility(View.VISIBLE);
			priceInput.setVisibility(View.VISIBLE);
			realDataLabel.setVisibility(View.GONE);
			addPriceButton.setVisibility(View.VISIBLE);
			zsTipLabel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only the volume field is handled: its FocusWatcher is hidden whenever one exists with an
	 * input, and other fields are left alone.
	 */
	private void detachInputView(View currentFocus) {
		if (currentFocus != volumeInput) {
			return;
		}
		HexinKeyboard.FocusWatcher anchored = null;
		if (keyboardManager != null) {
			anchored = keyboardManager.getFocusWatcher(currentFocus);
		}
		if (anchored == null || anchored.getInput() == null) {
			return;
		}
		EditText tmpEditTxt = stockCodeInput;
		if (tmpEditTxt == null || tmpEditTxt.getText() == null
				|| "".equals(stockCodeInput.getText().toString())) {
			if (anchored.getInput() == volumeInput) {
				anchored.setVisibility(View.GONE);
				return;
			}
		}
		anchored.setVisibility(View.GONE);
	}

	/**
	 * Decimal places follow the tick size string: fewer than 3 gives "#0.00", more gives that many
	 * zeros. Example: "0.01" gives "#0.00", and "0.005" gives "#0.000".
	 */
	private DecimalFormat buildPriceFormat(String step) {
		int length = step.substring(step.indexOf(".") + 1).length();
		if (length < 3) {
			return TWO_DECIMAL_FORMAT;
		}
		StringBuffer pattern = new StringBuffer("#0.");
		for (int i = 0; i < length; i++) {
			pattern.append("0");
		}
		return new DecimalFormat(pattern.toString());
	}

	/**
	 * 判断提交的下单内容是否符合要求
	 * 
	 * @param isBuy
	 *            true:买入，false:卖出
	 */
	private String validateAndBuildOrder(boolean isBuy) {
		String price = priceInput.getText().toString();
		String volume = volumeInput.getText().toString();
		String stockName = stockNameLabel.getText().toString();
		OperationResult oResult = new OperationResult();
		String result = null;
		Message msg = new Message();
		msg.what = MSG_SHOW_RESULT;
		// stockCode comes from the last quote reply, not from the field, so an order cannot be
		// built before that reply arrives.
		if (!isNonEmptyText(stockCode)) {
			OperationResult.setCode(oResult, OperationResult.CODE_INVALID_CODE);
			OperationResult.setMessage(oResult, getResources().getString(R.string.stock_not_exist));
			msg.obj = oResult;
			uiHandler.sendMessage(msg);
			return result;
		}
		int pricePrecision = computePricePrecision(price);
		int priceStatus = validatePrice(price);
		if (priceStatus != PRICE_STATUS_VALID) {
			OperationResult.setCode(oResult, OperationResult.CODE_EMPTY_PRICE);
			if (priceStatus == 0) {
				if (isBuy) {
					OperationResult.setMessage(oResult, getResources().getString(R.string.buy_price_notice));
				} else {
					OperationResult.setMessage(oResult, getResources().getString(R.string.sale_price_notice));
				}
			} else if (priceStatus == STATUS_INVALID) {
				// A malformed price gets one of two texts depending on the precision for the
				// current price and market.
				if (pricePrecision == 3) {
					OperationResult.setMessage(oResult, getResources().getString(R.string.transaction_price_notice2));
				} else {
					OperationResult.setMessage(oResult, getResources().getString(R.string.transaction_price_notice3));
				}
			}
			msg.obj = oResult;
			uiHandler.sendMessage(msg);
			return result;
		}

		// 判断成交数量是否符合规则
		if (!isVolumeValid(volume)) {
			OperationResult.setCode(oResult, OperationResult.CODE_EMPTY_VOLUME);
			if (isBuy) {
				if (volumeStatusForBuy(volume) == STATUS_INVALID) {
					OperationResult.setMessage(oResult, getResources().getString(R.string.buy_volume_notice1));
				} else if (volumeStatusForBuy(volume) == 0) {
					OperationResult.setMessage(oResult, getResources().getString(R.string.buy_volume_notice));
				} else if (volumeStatusForBuy(volume) == VOLUME_STATUS_EXCEEDED) {
					OperationResult.setMessage(oResult, getResources().getString(R.string.buy_volume_notice2));
				}
			} else {
				if (volumeStatusForSell(volume) == 0) {
					OperationResult.setMessage(oResult, getResources().getString(R.string.sale_volume_notice));
				} else if (volumeStatusForSell(volume) == VOLUME_STATUS_EXCEEDED) {
					OperationResult.setMessage(oResult, getResources().getString(R.string.sale_volume_notice2));
				}
			}
			msg.obj = oResult;
			uiHandler.sendMessage(msg);
			return result;
		} else {
			// Request body: newline-separated key=value pairs; stockname is read from the label,
			// and jypb is the selected style id or "".
			StringBuilder builder = new StringBuilder();
			builder.append("reqtype=196608").append("\n")
					.append("stockcode=").append(stockCode).append("\n").append("stocktype=")
					.append(marketCode).append("\n").append("stockname=").append(stockName)
					.append("\n").append("price=").append(price).append("\n")
					.append("mount=").append(volume).append("\n").append("jypb=");
			String jypb = "";
			if (tradeStyles != null && selectedStyleIndex >= 0 && tradeStyles.length > selectedStyleIndex) {
				jypb = tradeStyles[selectedStyleIndex].styleId;
			}
			builder.append(jypb).append("\n");
			result = builder.toString();
			submitButton.setClickable(false);
		}
		return result;
	}

	/**
	 * The lookup uses selectedStock; the reply comes back through gotoFrame.
	 */
	private void queryStockMarket(StockItem stockItem) {
		StockInfoHttpClient fetcher = new StockInfoHttpClient();
		fetcher.setCallback(this::gotoFrame);
		fetcher.getStockCodeMarketId(selectedStock);
	}

	/**
	 * Shows the "login first" toast through uiHandler and runs a frame change action through the
	 * middleware.
	 */
	private void promptLogin() {
		Message msg = new Message();
		msg.what = MSG_LOGIN_PROMPT;
		uiHandler.sendMessage(msg);
		GotoFrameAction gotoFrameAction = new GotoFrameAction(0, 2602);
		gotoFrameAction.setRunningInUiThread(false);
		MiddlewareProxy.executorAction(gotoFrameAction);
	}

	/**
	 * An existing selectedStock is reused only for the same code, and otherwise a new one is made. Quotes are
	 * requested at once, and filling the box and the edit request follow through uiHandler.
	 */
	private void selectStock(String code, String stockType, int what) {
		if (keyboardManager != null) {
			keyboardManager.hideKeyboard();
		}
		quotePanel.clearData();
		// Example: picking the same code again keeps the old item and its marketId; a new code
		// replaces it using stockType, which is null from search lists and the market name from
		// holdings.
		if (selectedStock == null || !TextUtils.equals(selectedStock.code, code)) {
			selectedStock = new StockItem(stockType, code);
		}
		quotePanel.setStockInfo(selectedStock);
		quotePanel.request();
		priceView.request(selectedStock.code);
		if (code != null) {
			Message msg = new Message();
			msg.what = what;
			msg.obj = code;
			uiHandler.sendMessage(msg);
		}
	}

	/**
	 * When a field gains focus, the volume field's keyboard watcher is hidden through
	 * detachInputView. The code field gets its cursor at the end and switches into search mode
	 * with history or holdings.
	 */
	private void handleFocusChange(View v, boolean hasFocus) {
		if (hasFocus && v instanceof EditText) {
			detachInputView(v);
			if (v == stockCodeInput) {
				Editable editable = stockCodeInput.getText();
				if (editable != null) {
					String content = editable.toString();
					if (content != null) {
						Selection.setSelection(editable, content.length());
					}
				}
				enterSearchMode();
				enterHoldingsView();
			}
		}
	}

	/**
	 * With clearCode false, the typed code is kept. It also resets the style area and the runtime
	 * current stock.
	 */
	public void clear(boolean clearCode) {
		stockNameLabel.setText("");
		marketFlagView.setBackgroundResource(0);
		couldBuyLabel.setVisibility(View.INVISIBLE);
		if (clearCode) {
			stockCodeInput.setText(null);
		}
		styleLabel.setText("");
		hideStyleButtons();
		priceInput.setText(null);
		volumeInput.setText(null);
		volumeInput.setHint(null);
		clearFocus();
		RuntimeDataManager mRDM = MiddlewareProxy.getmRuntimeDataManager();
		if (mRDM != null) {
			mRDM.setCurrentStock(null);
		}
	}

	/**
	 * Called from the pool thread through parseSearchResult; it hands the list and keyword to
	 * messageHandler for display.
	 */
	public void dispatchShowServiceData(ArrayList<StockItem> list, String keywords) {
		AmLog.logInfo("AM_SEARCHER", "HkUsTransaction dispatchShowServiceData");
		Message msg = new Message();
		msg.what = MSG_SHOW_SERVICE;
		msg.obj = list;
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_KEY, keywords);
		msg.setData(bundle);
		messageHandler.sendMessage(msg);
	}

	/**
	 * Search log entries for the history list, limited to 10.
	 */
	public Cursor getSearchLogCursor() {
		return MiddlewareProxy.querySearchLog(10);
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleBarBuilder factory = new TitleBarBuilder();
		TitleStruct titleStruct = factory.createTitleStruct(getContext());
		if (titleStruct == null) {
			return null;
		}
		refreshButton = (RelativeLayout) titleStruct.getTitleView().findViewById(3000);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshIcon.clearAnimation();
				if (LoginUtil.isConnected()) {
					String code = stockCodeInput.getText().toString();
					if (isNonEmptyText(code)) {
						refreshIcon.startAnimation(refreshAnimation);
					}
				}
				if (quotePanel != null) {
					quotePanel.addRequestToRealdataBuff();
				}
				if (priceView != null && selectedStock != null
						&& !TextUtils.isEmpty(selectedStock.code)) {
					priceView.addRequestToBuffer(selectedStock.code);
				}
				MiddlewareProxy.requestFlush(false);
				if (isBuyMode) {
					requestBuyEdit();
				} else {
					requestSellEdit();
				}
				if (holdingsList != null) {
					holdingsList.requestByRefresh();
				}
			}
		});
		refreshIcon = (ImageView) titleStruct.getTitleView().findViewById(3001);
		refreshAnimation = factory.createRefreshAnimation();
		return titleStruct;
	}

	/**
	 * Callback of the market lookup: an item with a marketId replaces the selection and the flag
	 * is redrawn.
	 */
	public void gotoFrame(StockItem item) {
		if (item != null && item.marketId != null) {
			selectedStock = item;
			updateMarketFlag();
		}
	}

	@Override
	public boolean hideSoftKeyboard() {
		if (keyboardManager != null) {
			keyboardManager.hideKeyboard();
		}
		return false;
	}

	/**
	 * 初始化类对象
	 */
	public void init(Context context, AttributeSet attrs) {
		TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.Transaction);
		isBuyMode = styles.getBoolean(0, true);
		if (isBuyMode) {
			requestTypeCode = 2912;
		} else {
			requestTypeCode = 2913;
		}
		styles.recycle();
	}

	/**
	 * The Matcher throws on null, so callers check for null first, as isVolumeValid does.
	 */
	public boolean isDigital(String s) {
		Matcher matcher = POSITIVE_INT_PATTERN.matcher(s);
		if (matcher.matches()) {
			return true;
		}
		return false;
	}

	/**
	 * 小数位数超出限制时恢复为修改前的价格
	 * 
	 * @param cursorPosition
	 *            光标的位置
	 * @param decimalPointPosition
	 *            小数点位置
	 * @param totalLength
	 *            数据的总长度
	 * @param maxLength
	 *            允许的最大小数位数
	 * @param watcher
	 *            输入监听器
	 * @param bufferTmp
	 *            修改前的字符串
	 */
	public void modifyPriceManual(final int cursorPosition, int decimalPointPosition, int totalLength, int maxLength, final TextWatcher watcher, final String bufferTmp) {
		// Example: "1.2345" with a limit of 3 has 5 - 2 = 3 decimals, which is allowed, while
		// "1.23456" has 4 and is rolled back.
		if (decimalPointPosition >= 0 && totalLength - (decimalPointPosition + 1) > maxLength) {
			// The watcher is removed before setText so the restored text does not re-enter
			// onTextChanged, and it is re-added afterwards.
			priceInput.removeTextChangedListener(watcher);
			int cutIndex = decimalPointPosition + maxLength + 1;
			priceInput.setText(bufferTmp);
			priceInput.setSelection(cursorPosition);// 设置光标位置
			priceInput.addTextChangedListener(watcher);
		}
	}

	@Override
	public void notifySelectStock(StockItem item) {
		if (item != null) {
			selectedStock = item;
			clearFocus();
			if (item != null && !TextUtils.isEmpty(item.code)) {
				quotePanel.setStockInfo(item);
				quotePanel.setVisibility(View.VISIBLE);
				quotePanel.requestStopRealTimeData();
				quotePanel.addRequestToRealdataBuff();
				priceView.addRequestToBuffer(item.code);
			}
			MiddlewareProxy.requestFlush(false);
			Message msg = new Message();
			msg.what = MSG_CLEAR_SEARCH;
			msg.obj = item.code;
			uiHandler.sendMessage(msg);
		}
	}

	@Override
	public void onBackground() {
		inBackground = true;
		collapseSearch(false);
		if (searchPanel.getVisibility() == View.VISIBLE) {
			searchPanel.setVisibility(View.GONE);
		}
		releaseAdapters(false);
		quotePanel.requestStopRealTimeData();
		if (orderDialog != null) {
			orderDialog.dismiss();
		}
		priceView.requestStopRealTimeData();
	}

	@Override
	public void onClick(View v) {
		Message msg = new Message();
		OperationResult oResult = new OperationResult();
		if (v == submitButton) {// 提交挂单
			if (keyboardManager != null) {// 隐藏键盘
				keyboardManager.hideKeyboard();
			}
			// An empty code field is reported without any request; otherwise the code is stored in
			// the runtime data as the buy or sell stock before validation.
			String status = stockCodeInput.getText().toString();
			if (status == null || "".equals(status)) {// 股票代码为空
				OperationResult.setCode(oResult,
						OperationResult.CODE_INVALID_CODE);
				OperationResult.setMessage(oResult, getResources()
						.getString(R.string.stock_input_first));
				msg.what = MSG_SHOW_RESULT;
				msg.obj = oResult;
				uiHandler.sendMessage(msg);
				return;
			}
			if (isBuyMode) {// 买入
				RuntimeDataManager mRDM = MiddlewareProxy
						.getmRuntimeDataManager();// 获取数据管理器对象
				if (mRDM != null) {
					mRDM.setBuyStockCode(status);
				}
				submitBuy();
			} else {// 卖出
				RuntimeDataManager mRDM = MiddlewareProxy
						.getmRuntimeDataManager();// 获取数据管理器对象
				if (mRDM != null) {
					mRDM.setSaleStockCode(status);
				}
				submitSell();
			}
		} else if (v == subPriceButton) {
			String temporaryValue = priceInput.getText().toString();
			if (temporaryValue == null || "".equals(temporaryValue) || !HexinUtils.isNumerical(temporaryValue)) {
				return;
			}
			priceInput.requestFocus();
			double tmpValue = Double.parseDouble(temporaryValue);
			if (marketType == 4) {
				minPriceStep = HexinUtils.getMinPriceStep(tmpValue); // 获取最小价格
			} else {
				minPriceStep = HexinUtils.getMeiPriceStep(tmpValue, true);
			}
			// The price only goes down while the result stays positive. Example: 0.01 minus a step
			// of 0.01 gives 0, so 0.01 is kept.
			double result = tmpValue - minPriceStep;
			if (result > 0) {

			} else {
				result = tmpValue;
			}
			priceInput.setText(buildPriceFormat(minPriceStep + "").format(result));
			Editable editable = priceInput.getText();
			if (editable != null) {
				String content = editable.toString();
				if (content != null) {
					Selection.setSelection(editable, content.length());
				}
			}
		} else if (v == addPriceButton) {
			String temporaryValue = priceInput.getText().toString();
			if (temporaryValue == null || "".equals(temporaryValue) || !HexinUtils.isNumerical(temporaryValue)) {
				return;
			}
			priceInput.requestFocus();
			double tmpValue = Double.parseDouble(temporaryValue);
			if (marketType == 4) {
				minPriceStep = HexinUtils.getMinPriceStep(tmpValue); // 获取最小价格
			} else {
				minPriceStep = HexinUtils.getMeiPriceStep(tmpValue, false);
			}
			// No upper bound; the result is formatted with the step's decimals, so 1.23 plus 0.01
			// shows "1.24".
			double result = tmpValue + minPriceStep;
			priceInput.setText(buildPriceFormat(minPriceStep + "").format(result));
			Editable editable = priceInput.getText();
			if (editable != null) {
				String content = editable.toString();
				if (content != null) {
					Selection.setSelection(editable, content.length());
				}
			}

		} else if (v == clearHistoryButton) {

			clearHistory();
			StatisticsUtil.sendClickEvent("qingchu");
		} else if (v == styleLeftButton) {
			// The label fades and slides out, and the style switches only when the 500 ms
			// animation ends.
			if (v.getVisibility() == View.VISIBLE) {
				AnimationSet animSet = new AnimationSet(true);
				AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
				TranslateAnimation translate = new TranslateAnimation(0, -styleLabel.getWidth(), 0, 0);
				animSet.addAnimation(alpha);
				animSet.addAnimation(translate);
				animSet.setDuration(500);
				animSet.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						setNextIndexTitle(false);
					}

				});
				styleLabel.startAnimation(animSet);
			}
		} else if (v == styleRightButton) {
			if (v.getVisibility() == View.VISIBLE) {
				AnimationSet animSet = new AnimationSet(true);
				AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
				TranslateAnimation translate = new TranslateAnimation(0,
						styleLabel.getWidth(), 0, 0);
				animSet.addAnimation(alpha);
				animSet.addAnimation(translate);
				animSet.setDuration(500);
				animSet.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						setNextIndexTitle(true);
					}

				});
				styleLabel.startAnimation(animSet);
			}
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
		initListeners();
	}

	@Override
	public void onForeground() {
		applyTheme();
		MiddlewareProxy.addSelfStockChangeListener(searchLogAdapter);
		MiddlewareProxy.addSelfStockChangeListener(stockSearchAdapter);
		MiddlewareProxy.addSelfStockChangeListener(remoteSearchAdapter);
		holdingsList.requestByRefresh();
		inBackground = false;
		updateMarketType();
		if (stockSearchAdapter != null) {
			stockSearchAdapter.setToastEnabled(false);
		}
		hideSearchPanel();
		clearFocus();
		registerKeyboard();
		// 重新设置买入卖出按钮为可点击状态
		submitButton.setClickable(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String code = null;
		String stocktype = null;

		if (parent == historyList) {

			if (isBuyMode) {
				if (searchLogAdapter == null) {
					return;
				}
				code = searchLogAdapter.getStockCode(position);
				recordSearchHistory((StockItem) searchLogAdapter.getItem(position));
				StatisticsUtil.sendClickEvent("lishi");
			} else {
				if (holdingsAdapter == null) {
					return;
				}
				code = RequestUtil.parseStockCode(holdingsAdapter.getStockCode(position));
				stocktype = holdingsAdapter.getMarketName(position);
			}
		} else if (parent == searchResultList) {
			ListAdapter adapter = searchResultList.getAdapter();
			int selectedStockType;
			if (adapter instanceof StockSearchAdapter) {
				StockSearchAdapter searchAdapter = (StockSearchAdapter) adapter;
				code = searchAdapter.getStockCode(position);
				selectedStockType = searchAdapter.getStockType(position);
				StockItem item = (StockItem) searchAdapter.getItem(position);
				if (item != null) {
					MiddlewareProxy.judgeAndMergeStockInfoToDB(item);
				}
			} else {
				code = ((StockSearchCursorAdapter) adapter).getCodeAt(position);
				selectedStockType = ((StockSearchCursorAdapter) adapter).getMarketAt(position);
			}
			StatisticsUtil.sendClickEvent("jieguo");
			// The market type comes from whichever adapter is shown at this position.
			recordSearchHistory(new StockItem("", code, selectedStockType + ""));
		}
		selectStock(code, stocktype, MSG_FILL_SEARCH);
	}

	@Override
	public void onRemove() {
		MiddlewareProxy.removeSelfStockChangeListener(searchLogAdapter);
		MiddlewareProxy.removeSelfStockChangeListener(stockSearchAdapter);
		MiddlewareProxy.removeSelfStockChangeListener(remoteSearchAdapter);
		if (remoteSearchAdapter != null) {
			remoteSearchAdapter.setKeyboardHelper(null);
		}
		keyboardManager = null;
		releaseAdapters(true);
		if (null != quotePanel) {
			quotePanel.onRemove();
		}
		if (null != holdingsList) {
			holdingsList.onRemove();
		}
		ReceiverInstanceRegistry.removeInstance(this);
		uiHandler.removeCallbacksAndMessages(null);
		messageHandler.removeCallbacksAndMessages(null);
		priceView.releaseData();
	}

	@Override
	public void parseRuntimeParam(BridgeMessage bm) {
		if (bm != null) {
			Object obj = bm.getData();
			if (obj instanceof StockItem) {
				StockItem item = (StockItem) obj;
				if (item.hasCode()) {
					selectedStock = item;
				}
			}
		}
	}

	/**
	 * 收到数据时由外部调用
	 */
	@Override
	public void receive(final ResponseData data) {
		clearRefreshAnimation();
		if (data instanceof CtrlStruct) {
			if (inBackground) {
				return;
			}
			CtrlStruct ctrlStruct = (CtrlStruct) data;
			Message msg = new Message();
			msg.what = MSG_UPDATE_QUOTE;
			msg.obj = ctrlStruct;
			if (uiHandler != null) {
				uiHandler.sendMessage(msg);
			}
		} else if (data instanceof ResultMessage) {
			ResultMessage reMessage = (ResultMessage) data;
			int code = reMessage.getId();
			Message msg = new Message();
			if (code != PROMPT_ALERT_CODE) {
				msg.what = MSG_UPDATE_ALERT;
				msg.obj = reMessage;
				if (uiHandler != null) {
					uiHandler.sendMessage(msg);
				}
			} else { // 3047
				msg.what = MSG_ALERT_SHOW;
				msg.obj = reMessage;
				if (uiHandler != null) {
					uiHandler.sendMessage(msg);
				}
			}
		} else if (data instanceof StuffTableStruct) {
			StuffTableStruct stuffTableStruct = (StuffTableStruct) data;
			Message msg = new Message();
			msg.what = MSG_SHOW_HOLDINGS;
			msg.obj = stuffTableStruct;
			if (uiHandler != null) {
				uiHandler.sendMessage(msg);
			}
		} else if (data instanceof DangerTipMessage) {
			DangerTipMessage noticeMessage = (DangerTipMessage) data;
			final int id = noticeMessage.getId();
			Message msg = new Message();
			switch (id) {
			case ALERT_CODE:
				msg.what = MSG_NOTICE_SHOW;
				msg.obj = noticeMessage;
				if (uiHandler != null) {
					uiHandler.sendMessage(msg);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void request() {
		if (MiddlewareProxy.getHkUsLoginWeiTuoAccount() == null) {
			promptLogin();
		} else {
			if (selectedStock != null && !TextUtils.isEmpty(selectedStock.code)) {
				quotePanel.setStockInfo(selectedStock);
				quotePanel.setVisibility(View.VISIBLE);
				quotePanel.addRequestToRealdataBuff();
				priceView.addRequestToBuffer(selectedStock.code);
				Message msg = new Message();
				msg.what = MSG_CLEAR_SEARCH;
				msg.obj = selectedStock.code;
				uiHandler.sendMessage(msg);
			} else {
				clear(true);
			}
		}
	}

	@Override
	public int OnNotifyProcess(String text) {
		return 0;
	}

	@Override
	public void lock() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void unlock() {

	}

	/**
	 * One entry of the style JSON: the name is shown in styleLabel, and the id is sent as jypb and
	 * drives setVisibleForStyle.
	 */
	public class TradeStyle {
		public String styleName;
		public String styleId;
	}

	/**
	 * Runs all UI updates posted from receive, selection and validation on the handler's Looper.
	 */
	public class UiHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_QUOTE:
				applyQuoteData((CtrlStruct) msg.obj);// 更新行情数据
				refreshStockUi();// 刷新数据界面
				break;
			case MSG_UPDATE_ALERT:
				showOrderConfirm((ResultMessage) msg.obj);
				break;
			// Fills the code field with the picked code, centered, and requests order data for it;
			// the field's text comes from msg.obj.
			case MSG_CLEAR_SEARCH:
				clear(true);
				if (stockCodeInput != null) {
					stockCodeInput.setText((String) msg.obj);
					stockCodeInput.setGravity(Gravity.CENTER);
				}
				searchResultList.setVisibility(View.GONE);
				// 请求行情
				triggerSearch((String) msg.obj);
				break;
			case MSG_SHOW_RESULT:
				showResultDialog((OperationResult) msg.obj);
				break;
			case MSG_LOGIN_PROMPT:
				ToastUtil.makeToast(
						getContext(),
						getContext().getResources().getString(
								R.string.login_first), 4000, 1).show();
				break;
			// collapseSearch runs first so searchMode is false, and setting the code text does not
			// start another search.
			case MSG_FILL_SEARCH:
				collapseSearch(true);
				clear(true);
				clearFocus();
				if (stockCodeInput != null) {
					stockCodeInput.setText((String) msg.obj);
				}
				clearFocus();
				// 请求行情
				triggerSearch((String) msg.obj);
				searchResultList.setVisibility(View.GONE);
				break;
			case MSG_SHOW_HOLDINGS:
				Object obj = msg.obj;
				if (obj instanceof StuffTableStruct) {
					fillHoldingsTable((StuffTableStruct) obj);// 填充持仓单元格
				}
				// No holdings (or no adapter) hides the panel and the results; with holdings, the
				// panel shows only while the code field is empty.
				if (holdingsAdapter == null
						|| holdingsAdapter.getCount() <= 0) {
					searchPanel.setVisibility(View.GONE);
					searchResultList.setVisibility(View.GONE);
				} else {
					if (stockCodeInput.getText().toString().length() < 1) {
						searchPanel.setVisibility(View.VISIBLE);
					}
				}
				break;
			case MSG_SEARCH_RESET:
				collapseSearch(false);
				clear(false);
				searchResultList.setVisibility(View.GONE);
				// 请求行情
				triggerSearch((String) msg.obj);
				break;
			case MSG_ALERT_SHOW:
				showDangerPrompt((ResultMessage) msg.obj);// 显示危险操作对话框
				break;
			case MSG_NOTICE_SHOW:
				showNotice((DangerTipMessage) msg.obj);// 显示提示信息
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 下单校验结果
	 */
	public static class OperationResult {
		public static final int CODE_INVALID_CODE = 0; // 股票不存在或未输入
		public static final int CODE_EMPTY_PRICE = 1; // 价格有误
		public static final int CODE_EMPTY_VOLUME = 2; // 数量有误

		private int code;
		private String message;

		public static int getCode(OperationResult oResult) {
			return oResult.code;
		}

		public static int setCode(OperationResult oResult, int i) {
			oResult.code = i;
			return i;
		}

		public static String getMessage(OperationResult oResult) {
			return oResult.message;
		}

		public static String setMessage(OperationResult oResult, String s) {
			oResult.message = s;
			return s;
		}
	}
}
