/*
 * Implements a buy-or-sell order page for Hong Kong stocks as a RelativeLayout. The user types or
 * picks a stock code, enters a price and a volume, picks an order type and submits. Server replies
 * arrive through receive, receiveData and PriceChangeClient and are moved onto the view's thread
 * through tradeHandler or post. There they fill in the lot size, name, price, price-step table,
 * exchange rate and the quantity shown. Shared fields such as selectedStock, lotSize, priceStep,
 * orderType and latestPrice tie the inputs, the step buttons and the request builders together.
 * init runs from the attribute constructors before onFinishInflate calls initViews, onForeground
 * rebuilds the keyboard helper, and onRemove releases the adapters, requests and helpers and sets
 * tradeHandler to null.
 */
package com.evtanix.android.weituo.hkstock;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import unnamed.ToastUtil;
import unnamed.KeyboardEvents;
import unnamed.ResponseData;
import unnamed.DialogFactory;
import unnamed.CtrlStruct;
import unnamed.BridgeMessage;
import unnamed.DataReceiver;
import unnamed.HoldingRow;
import unnamed.ResultMessage;
import unnamed.RequestBase;
import unnamed.StockItem;
import unnamed.AbstractDataHandler;
import unnamed.PageComponent;
import unnamed.StockSearchClient;
import unnamed.RuntimeDataManager;
import unnamed.HoldingAdapter;
import unnamed.SearchLogAdapter;
import unnamed.ThreadPool;
import unnamed.StockSearchCursorAdapter;
import unnamed.PageParams;
import unnamed.HexinKeyboard;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ServerDataClient;
import unnamed.SessionController;
import unnamed.ConfigReader;
import unnamed.AmLog;
import unnamed.FrameComponent;
import unnamed.GotoFrameAction;

/**
 * Replies from receive are forwarded to tradeHandler, and those from receiveData and
 * PriceChangeClient are posted to the view, so their UI work runs on the thread that inflated the
 * view. Holdings-list picks, quote-panel price picks and search-adapter changes arrive through
 * notifySelectStock, notifySelectPrice and onDataSet.
 */
public class TransactionHKStockNew extends RelativeLayout implements PageComponent, ServerDataClient,
		View.OnFocusChangeListener, View.OnClickListener, View.OnKeyListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, KeyboardEvents.ModuleCallback, StockWDMMView.SelectListener,
		WeiTuoChicangStockListHKNew.StockSelectListener, FrameComponent, DataReceiver,
		PopupWindow.OnDismissListener, HexinSpinnerExpandView.SpinnerSelectListener,
		StockSearchCursorAdapter.DataSetListener {
	/**
	 * A ResultMessage with this id becomes a risk-warning dialog through MSG_TRADE_ALERT, and its
	 * continue button sends a follow-up request; every other id goes to MSG_ERROR.
	 */
	private final static int WARNING_MSG_CODE = 3047;

	/**
	 * Message codes for TradeHandler; senders put the payload in msg.obj, e.g. a CtrlStruct for
	 * MSG_CTRL_DATA and a stock code string for MSG_SELECT_STOCK, MSG_SELECT_SUCCESS and
	 * MSG_QUERY_STOCK.
	 */
	private final static int MSG_CTRL_DATA = 1;

	private final static int MSG_ERROR = 2;

	private final static int MSG_SELECT_STOCK = 3;

	private final static int MSG_ORDER_CHECK = 4;

	private final static int MSG_LOGIN_FIRST = 5;

	private final static int MSG_SELECT_SUCCESS = 6;

	private final static int MSG_TABLE = 7;

	private final static int MSG_QUERY_STOCK = 8;

	private final static int MSG_TRADE_ALERT = 9;

	private final static int MSG_HIDE_TIP = 10;// 隐藏提示tipsview

	private final static int MSG_DATA_SET = 11;// listview dataset改变


	private final static String BUY_CONFIRM_TEXT = "确认买入";

	private final static String SELL_CONFIRM_TEXT = "确认卖出";

	/**
	 * Has the same value as MSG_QUERY_STOCK, so requestStockFor(REQUEST_TYPE_STOCK) ends in the
	 * MSG_QUERY_STOCK branch, which loads stock info for the code.
	 */
	private final static int REQUEST_TYPE_STOCK = 8;

	/**
	 * Formats step values and stepped prices; the pattern comes from a string resource read
	 * through the application instance when the class is loaded.
	 */
	private final static DecimalFormat PRICE_FORMAT = new DecimalFormat(HexinApplication.getInstance().getResources()
			.getString(R.string.ggt_transaction_price_formate));

	/**
	 * A positive integer with no leading zero: "100" matches, while "0100", "0" and "100.5" do
	 * not. isDigital uses it to check the order volume.
	 */
	private static final Pattern POSITIVE_INT_PATTERN = Pattern.compile("[1-9]\\d*");

	/**
	 * Digits with an optional fractional part: "12" and "0.50" match, while "12.", ".5" and "-1"
	 * do not, and checkPriceValid returns 0 for them.
	 */
	private static final Pattern PRICE_PATTERN = Pattern.compile("[0-9]\\d*(\\.\\d+)?");

	/**
	 * Frame id passed to MiddlewareProxy.request for the risk-warning follow-up and for the
	 * price-change query.
	 */
	private final static int TRADE_FRAME_ID = 1835;

	/**
	 * initKeyboardHelper creates it anew on each onForeground, and onRemove releases it and sets
	 * it to null.
	 */
	public HexinKeyboard keyboardHelper;

	/**
	 * 确认下单操作对话框
	 */
	private Dialog orderDialog;

	private View descriptionView;
	private TextView tipsView;
	private TextView typeView;
	private TextView parityView;

	private TextView couldBuyView;

	private AutoAdaptContentTextView couldBuyVolumeView;//我的买入金额

	/**
	 * 每手股票数量
	 */
	private int lotSize = 0;

	/**
	 * -1 means unknown. It is set from the keyongAmount extra or the extra string of
	 * notifySelectStock, truncated to whole units, and reset to -1 while a partial code is typed.
	 * updateStateByVolume switches to odd-lot mode when it is known and below lotSize.
	 */
	private long availableAmount = -1;

	private StockWDMMView fiveLevelView;

	private TextView priceAddView;

	private TextView priceSubView;

	private EditText priceInput;

	private ImageView arrowDownImage;

	private ImageView ggtMarketIcon;

	private AutoCompleteTextView stockCodeView;

	private StockSearchCursorAdapter searchResultListAdpater;

	/**
	 * 股票历史搜索记录
	 */
	private SearchLogAdapter searchLogResultListAdpater;

	/**
	 * 本地持仓记录
	 */
	private HoldingAdapter holdingAdapter;

	private ListView historyListView;

	private Animation pushOutAnimation;

	private PopupWindow stockSearchPopup;

	private RelativeLayout typeLayout;

	private RelativeLayout weituoTypeLayout;

	private TextView volumeAddView;

	private EditText volumeInput;

	private TextView volumeSubView;

	private ImageView typeArrowImage;

	private Button submitButton;

	private StuffTableStruct tableStruct;

	private WeiTuoChicangStockListHKNew chicangList;

	private TextView stockNameView;

	/**
	 * Read from the Transaction styleable in init. The one-argument constructor skips init, so
	 * there it stays false. It selects the buy or sell request ids, texts, adapters and drawables.
	 */
	private boolean isBuy;

	private String stockName;

	/**
	 * Filled by PriceChangeClient from control 36614 and parsed as a number by
	 * updateStateByVolume. The sell side resets it to "" so that PriceChangeClient.request builds
	 * a new query.
	 */
	private String latestPrice;

	/**
	 * Second line of control 34818, replaced by its four-decimal form in applyExchangeRate.
	 */
	private String exchangeRate;

	private StockItem selectedStock = null;

	/**
	 * True between onBackground and onForeground; while it is set, receive drops CtrlStruct
	 * replies.
	 */
	private boolean isPaused = false;

	private boolean isInitialized = false;

	/**
	 * 记录字符串输入框中光标位置
	 */
	private int cursorPosition;

	private String lastPriceText = null;

	/**
	 * Buy or sell order-type labels loaded in initViews; a spinner pick uses its position as an
	 * index into them.
	 */
	private String[] typeNames = null;

	/**
	 * The mode methods set 0 for enhanced limit, 1 for auction limit and 2 for odd-lot, and a
	 * spinner pick stores the list position. It is sent as control 2214 in the order and as 34829
	 * in the price query.
	 */
	private int orderType = 0;

	/**
	 * The order-type pick clears it, so the next price reply does not run updateStateByVolume and
	 * overwrite the chosen type; applyPriceToUi sets it back to true.
	 */
	private boolean needRefreshPrice = true;

	private int rightMargin;

	private boolean isStockFromHistory = false;

	private StockSearchClient stockQueryHelper = new StockSearchClient();

	/**
	 * 是否刚刚选择了股票
	 */
	private boolean isStockSelected = false;

	/**
	 * 是否是从持仓列表中选中的股票
	 */
	private boolean isFromChicang = false;

	/**
	 * Set when the page is opened with a StockItem. While it is set, onForeground skips its code
	 * cleanup and re-query, and request() clears it.
	 */
	private boolean isFromHoldings = false;

	/**
	 * Lets MSG_DATA_SET request the stock once, instead of giving up, when the search finds
	 * nothing for a code held in the holdings list.
	 */
	private boolean isFromSearch = false;

	/**
	 * 可买入金额
	 */

	private boolean showAvailableAmount = false;

	private LinearLayout popupContentLayout;

	// 为了适配列表顺序
	private String[][] tableData;

	/**
	 * lookupPriceStep uses the first three of these head ids as its column keys.
	 */
	private int[] tableHeadIds;

	private PriceTable priceTable;

	/**
	 * Step used by the price plus and minus buttons. While it is 0, both buttons write the
	 * unchanged price back.
	 */
	private double priceStep = 0;

	/**
	 * Step found for the current price when a price table arrives; updatePriceDisplay copies it to
	 * priceStep on the view's thread.
	 */
	private double marketPrice;

	private PriceChangeClient priceChangeClient;

	private OrderCheckRequest orderCheckRequest;

	private StockInfoRequest stockInfoRequest;

	// 键盘弹出或收起时滚动头部布局
	private KeyboardEvents.KeyboardStateListener scrollListener = new KeyboardEvents.KeyboardStateListener() {
		// Scrolls the head layout up by the overlap from getContainerMoveY, but only for keyboard
		// type 3, the value initKeyboardHelper registers for volumeInput, and only when the
		// overlap is positive.
		@Override
		public void onKeyboardShow(int type, View view) {
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.head_layout);
			if (layout == null) {
				return;
			}
			int moveY = getContainerMoveY();
			if (type == 3 && moveY > 0) {
				layout.scrollBy(getLeft(), moveY);
			}
		}

		// Scrolls back by the overlap as measured at hide time.
		@Override
		public void onKeyboardHide(int type, View view) {
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.head_layout);
			if (layout == null) {
				return;
			}
			int moveY = getContainerMoveY();
			if (type == 3 && moveY > 0) {
				layout.scrollBy(getLeft(), -moveY);
			}
		}
	};

	/**
	 * Handles two kinds of runtime data. A type-30 message with PageParams action 6812 jumps to
	 * frame 1722, and action 6813 hides the keyboard and refreshes the holdings. A StockItem
	 * payload selects that stock, starts its quotes, marks the page as opened with a stock and
	 * posts MSG_SELECT_STOCK with its code.
	 */
	@Override
	public void parseRuntimeParam(BridgeMessage paramBridgeMessage) {
		if (paramBridgeMessage != null) {
			if (30 == paramBridgeMessage.getType()) {
				int actionId = ((PageParams) paramBridgeMessage.getData()).getActionId();
				if (actionId == 6812) {
					MiddlewareProxy.executorAction(new GotoFrameAction(1, 1722));
				} else if (actionId == 6813) {
					hideSoftKeyboard();
					chicangList.requestByRefresh();
				}
			}

			Object obj = paramBridgeMessage.getData();
			if (obj instanceof StockItem) {
				isFromHoldings = true;
				isFromSearch = true;
				this.selectedStock = (StockItem) obj;
				if (null != selectedStock.getExtras()) {
					// keyongAmount is parsed as a float and truncated, so "2300.8" gives 2300; a
					// value that fails to parse leaves availableAmount unchanged.
					String stockExtraDataStr = selectedStock.getExtras().get("keyongAmount");
					if (!TextUtils.isEmpty(stockExtraDataStr)) {
						try {
							float yqje = Float.parseFloat(stockExtraDataStr);
							availableAmount = (long) yqje;
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
				this.fiveLevelView.setStockInfo(this.selectedStock);
				this.fiveLevelView.request();
				this.updateGgtIcon();
				isStockSelected = true;
				isFromChicang = true;
				// The pending hide-tip message is removed before the tip is hidden, so that a
				// delayed MSG_HIDE_TIP cannot cut a later tip short.
				tradeHandler.removeMessages(MSG_HIDE_TIP);
				tipsView.setVisibility(View.GONE);
				Message msg = new Message();
				msg.what = MSG_SELECT_STOCK;
				msg.obj = this.selectedStock.code;
				tradeHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Continuation of requestStockFor after the market is resolved: stores the resolved item,
	 * restarts quotes and posts its code under requestType.
	 */
	private void setSelectedStockAndRequest(final int requestType, final StockItem stock) {
		selectedStock = stock;
		fiveLevelView.setStockInfo(selectedStock);
		fiveLevelView.request();
		if (selectedStock.code != null) {
			Message msg = Message.obtain();
			msg.what = requestType;
			msg.obj = selectedStock.code;
			tradeHandler.sendMessage(msg);
		}
	}

	public TransactionHKStockNew(Context context) {
		super(context);
	}

	public TransactionHKStockNew(Context context, AttributeSet attrs) {

		super(context, attrs);
		init(context, attrs);
	}

	public TransactionHKStockNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public boolean isDigital(String str) {
		if (POSITIVE_INT_PATTERN.matcher(str).matches())
			return true;
		else {
			return false;

		}
	}

	/**
	 * Shows the market badge and picks its image from isSgtStock. The code watcher hides the badge
	 * again when the code is not 5 characters long.
	 */
	private void updateGgtIcon() {
		ggtMarketIcon.setVisibility(View.VISIBLE);
		if (isSgtStock()) {
			ggtMarketIcon.setImageResource(R.drawable.ic_ggt_shk);
		} else {
			ggtMarketIcon.setImageResource(R.drawable.ic_ggt_hhk);
		}
	}

	@SuppressLint("HandlerLeak")
	public class TradeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CTRL_DATA:
				setCtrlStruct((CtrlStruct) msg.obj);
				break;
			case MSG_ERROR:
				ResultMessage resultMessage = (ResultMessage) msg.obj;
				// 境外未开通权限时的弹屏提示
				if (MiddlewareProxy.getFunctionManager().getFunctionValue("ggt_guide_to_open_permission", 0) == 10000) {
					if (!TextUtils.isEmpty(resultMessage.getContent()) && resultMessage.getContent().contains(
							getContext().getString(R.string.ggt_guide_to_open_permission_flag_tips))) {
						showOpenPermissionPrompt(resultMessage.getContent());
						break;
					}
				}
				showTradeResult(resultMessage);
				break;
			case MSG_SELECT_STOCK:
				// clear(false) resets price, volume, steps and type but keeps the code field, and
				// then the selected code is written into that field.
				clear(false);
				if (stockCodeView != null) {
					stockCodeView.setText((String) msg.obj);
				}
				break;
			case MSG_ORDER_CHECK:
				TradeStatus status = (TradeStatus) msg.obj;
				showMessage(status);
				break;
			case MSG_LOGIN_FIRST:
				ToastUtil.makeTypedText(getContext(), getContext().getResources().getString(R.string.login_first), 4000,
						Toast.LENGTH_LONG).show();
				break;
			case MSG_SELECT_SUCCESS:
				// Used after a pick from a list or the search popup: it hides the search panel,
				// resets the form, writes the chosen code and drops focus.
				hideStockSearchPanel(true);
				clear(false);
				clearFocus();
				if (stockCodeView != null) {
					stockCodeView.setText((String) msg.obj);
				}
				clearFocus();
				break;
			case MSG_TABLE:
				Object table = msg.obj;
				// A table reply fills the holdings list. The stock_search panel is then shown only
				// while holdingAdapter has rows, so on the buy side, where holdingAdapter is null,
				// it is hidden.
				if (table instanceof StuffTableStruct) {
					fillHistoryList((StuffTableStruct) table);
				}
				// 本地持仓股票不为空的时候显示
				LinearLayout linearLayout = (LinearLayout) findViewById(R.id.stock_search);
				if (holdingAdapter != null && holdingAdapter.getCount() > 0) {
					linearLayout.setVisibility(View.VISIBLE);
				} else {
					linearLayout.setVisibility(View.GONE);

				}

				break;
			case MSG_QUERY_STOCK:
				// Reached for REQUEST_TYPE_STOCK: hides the search panel, resets the form and
				// sends the stock-info requests for the code.
				hideStockSearchPanel(false);
				clear(false);
				loadStockInfo((String) msg.obj);
				break;
			case MSG_TRADE_ALERT:
				ResultMessage result = (ResultMessage) msg.obj;
				showDangerDialog(result);
				break;
			case MSG_HIDE_TIP:
				tipsView.setVisibility(View.GONE);
				break;
			// Acts on the search result count for a 5-character code. With 0 results, a code held
			// in the holdings list is requested once while isFromSearch is set; otherwise a tip is
			// shown and the form is cleared. With 1 result that stock is chosen and queried. With
			// 2 results, a stock that was just picked is queried as it is; otherwise a tip and the
			// choice popup are shown. Larger counts change nothing.
			case MSG_DATA_SET:// 刷新数据重新查询
				if (searchResultListAdpater.getCount() == 0) {
					if (isStockSelected) {
						isStockSelected = false;
					}
					isFromChicang = false;
					if (chicangList.isStockInChiCang(stockCodeView.getText().toString())
							&& isFromSearch) {
						isFromSearch = false;
						requestStockFor(REQUEST_TYPE_STOCK);
						break;
					} else {
						showStockTip(getResources().getString(R.string.ggt_no_stockcode_tip));
						clear(true);
						clearStockData();
					}
				} else if (searchResultListAdpater.getCount() == 1) {
					if (isStockSelected) {
						isStockSelected = false;
					}
					isFromChicang = false;
					arrowDownImage.setVisibility(View.INVISIBLE);
					StockItem stockItem = searchResultListAdpater.getStockInfoAt(0);
					selectedStock = stockItem;
					updateGgtIcon();
					requestStockFor(REQUEST_TYPE_STOCK);
				} else if (searchResultListAdpater.getCount() == 2) {
					if (isStockSelected) {
						isStockSelected = false;
						if (isFromChicang)
							showStockTip(null);
						requestStockFor(REQUEST_TYPE_STOCK);
					} else {
						showStockTip(null);
						showSearchPopup();
					}
					isFromChicang = false;
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Shows the given tip, or the both-markets tip when none is given, and hides it after 5000
		 * ms. The earlier hide messages are removed first, so a new tip is shown for the full
		 * time.
		 */
		private void showStockTip(String tip) {
			tradeHandler.removeMessages(MSG_HIDE_TIP);
			if (TextUtils.isEmpty(tip)) {
				tipsView.setText(getResources().getString(R.string.ggt_both_market_tip));
			} else {
				tipsView.setText(tip);
			}
			tipsView.setVisibility(View.VISIBLE);
			tradeHandler.sendEmptyMessageDelayed(MSG_HIDE_TIP, 5000);
		}

	}

	/**
	 * Result of a local order check. buildOrderRequest uses code 0 for a bad code and 1 for a bad
	 * price, and onMessageConfirm moves focus to price for 1 and to volume for 2.
	 */
	public class TradeStatus {
		private int code;

		private String message;
	}

	/**
	 * Shows the check message in a one-button dialog; the button passes the status code to
	 * onMessageConfirm.
	 */
	private void showMessage(TradeStatus status) {
		if (status == null) {
			return;
		}

		final int code = status.code;
		String message = status.message;
		String title = getResources().getString(R.string.system_info);
		String btn = getResources().getString(R.string.button_ok);

		final Dialog dialog = DialogFactory.getOneBtnDialog(getContext(), title, message, btn);
		Button confirmBtn = (Button) dialog.findViewById(R.id.ok_btn);
		confirmBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onMessageConfirm(code, dialog, v);
			}
		});
		dialog.show();
	}

	// 根据校验结果把焦点移到价格或数量输入框
	private void onMessageConfirm(int code, Dialog dialog, View v) {
		// Code 1 focuses the price field and 2 the volume field; for any other code the dialog is
		// only dismissed.
		if (code != 1) {
			if (code == 2) {
				clearFocus();
				volumeInput.requestFocus();
			}
		} else {
			clearFocus();
			priceInput.requestFocus();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Copies table columns 2103 and 2102 into one HoldingRow per table row, inside the adapter's
	 * own list. The list is cleared only when rows arrive, so an empty reply keeps the old rows. A
	 * missing column stores null and a null cell stores "".
	 */
	private void fillHistoryList(StuffTableStruct table) {
		if (this.holdingAdapter == null || table == null) {
			return;
		}
		final int tableId[] = { 2103, 2102 };
		ArrayList<HoldingRow> list = holdingAdapter.getDataList();
		if (list == null) {
			return;
		}
		int size = table.getRow();
		if (size > 0) {
			list.clear();
		}
		for (int i = 0; i < size; i++) {
			HoldingRow row = new HoldingRow();
			for (int j = 0; j < tableId.length; j++) {
				String[] stuff = table.getData(tableId[j]);
				String content = null;
				if (stuff != null && stuff.length > 0) {
					content = stuff[i];
					if (content == null) {
						content = "";
					}
				}
				row.setValue(tableId[j], content);
			}
			list.add(row);
		}
		this.holdingAdapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing when no stock is selected. Otherwise it hides the keyboard and, when marketId
	 * is empty, first resolves the stock and continues in setSelectedStockAndRequest; with a
	 * marketId it restarts quotes at once and posts the code under type.
	 */
	private void requestStockFor(final int type) {
		if (selectedStock == null) {
			return;
		}
		keyboardHelper.hideKeyboard();
		if (TextUtils.isEmpty(this.selectedStock.marketId)) {
			stockQueryHelper.resolveStockWithCallback(this.selectedStock, false,
					stockItem -> setSelectedStockAndRequest(type, stockItem));
		} else {
			this.fiveLevelView.setStockInfo(this.selectedStock);
			this.fiveLevelView.request();
			if (this.selectedStock.code != null) {
				Message msg = Message.obtain();
				msg.what = type;
				msg.obj = this.selectedStock.code;
				tradeHandler.sendMessage(msg);
			}
		}
	}

	private static final int MAX_VOLUME = 999999999;

	private TradeHandler tradeHandler;

	/**
	 * Restores the page on return. It applies the theme, registers both search adapters for
	 * self-stock changes (onRemove unregisters them), unpauses replies and refreshes the holdings.
	 * Then it sets the order type from the clock, re-queries a valid 5-character code unless the
	 * page was opened with a stock, hides the search panel and rebuilds the keyboard helper.
	 */
	@Override
	public void onForeground() {
		applyTheme();

		if (!isFromHoldings) {
			String code = stockCodeView.getText().toString();
			// Unless the page was opened with a stock, a leftover invalid code is cleared on return
			// to the foreground, so the second check below re-queries only a valid
			// 5-character code.
			if (!HexinUtils.checkStockCode(code) && code.length() > 0) {
				selectedStock = null;
				isStockSelected = false;
				stockCodeView.setText("");
			}
		}
		MiddlewareProxy.addSelfStockChangeListener(searchLogResultListAdpater);
		MiddlewareProxy.addSelfStockChangeListener(searchResultListAdpater);

		isPaused = false;
		refreshChicangList();
		if (searchResultListAdpater != null) {
			searchResultListAdpater.setToastEnabled(false);
		}

		updateTradingTimeState();
		if (!isFromHoldings) {
			String code = stockCodeView.getText().toString();
			if (HexinUtils.checkStockCode(code) && code.length() == 5) {
				requestStockFor(REQUEST_TYPE_STOCK);
			}
		}
		hideSearchPanel(false);
		clearFocus();
		initKeyboardHelper();

	}

	/**
	 * Holdings are requested with the same frame ids that the buy and sell requests use, 2682 and
	 * 2604.
	 */
	private void refreshChicangList() {
		if (isBuy) {
			this.chicangList.requestByRefreshByFrameid(2682);
		} else {
			this.chicangList.requestByRefreshByFrameid(2604);
		}
	}

	/**
	 * Registers the code, price and volume inputs with keyboard types 0, 2 and 3; the scroll
	 * listener reacts to type 3. IME actions are passed to handleOnImeActionEvent.
	 */
	private void initKeyboardHelper() {
		this.keyboardHelper = new HexinKeyboard(getContext());
		HexinKeyboard.FocusWatcher watcher = new HexinKeyboard.FocusWatcher(this.stockCodeView, 0);
		this.keyboardHelper.registerFocusWatcher(watcher);
		watcher = new HexinKeyboard.FocusWatcher(this.priceInput, 2);
		this.keyboardHelper.registerFocusWatcher(watcher);
		watcher = new HexinKeyboard.FocusWatcher(this.volumeInput, 3);
		this.keyboardHelper.registerFocusWatcher(watcher);
		this.keyboardHelper.setKeyboardStateListener(this.scrollListener);
		HexinKeyboard.ClickCallback c = new HexinKeyboard.ClickCallback() {
			@Override
			public void onImeAction(int event, View v) {
				handleOnImeActionEvent(event, v);
			}
		};
		this.keyboardHelper.setImeActionCallback(c);
	}

	/**
	 * isTradingTime is true before 9:30 and from 16:00 to 16:10 inclusive, which selects auction
	 * limit mode; at other times enhanced limit mode is selected. For example 9:15 gives orderType
	 * 1, 10:00 gives 0, 16:10 gives 1 and 16:11 gives 0. The clock is read in the default time
	 * zone, and the mode change is posted, so it runs later on the view's thread.
	 */
	private boolean updateTradingTimeState() {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		boolean isTradingTime = false;
		if (hour < 9 || (hour == 9 && minute < 30) // 盘前：不足9:30的时间
				|| (hour == 16 && minute <= 10 && minute >= 0)) { // 盘后：16:00-16:10
			isTradingTime = true;
		}
		if (isTradingTime) {
			post(new Runnable() {

				@Override
				public void run() {
					setAuctionLimitMode();
				}
			});
		} else {
			post(new Runnable() {

				@Override
				public void run() {
					setEnhancedLimitMode();
				}
			});
		}
		return isTradingTime;
	}

	private void setAuctionLimitMode() {
		orderType = 1;
		typeView.setText("竞价限价盘");
	}

	private void setEnhancedLimitMode() {
		orderType = 0;
		typeView.setText("增强限价盘");
	}

	/**
	 * Pauses reply handling, hides the search panel and the keyboard, stops real-time quotes and
	 * dismisses an open order dialog. A selected stock is marked as just selected, so that a later
	 * two-result search queries it instead of opening the choice popup.
	 */
	@Override
	public void onBackground() {
		isPaused = true;
		hideStockSearchPanel(false);
		keyboardHelper.onPageBackground();
		releaseResources(false);
		fiveLevelView.requestStopRealTimeData();
		if (selectedStock != null) {
			isStockSelected = true;
		}
		if (null != orderDialog && orderDialog.isShowing()) {
			orderDialog.dismiss();
			orderDialog = null;
		}

	}

	/**
	 * Final teardown. It unregisters the listeners, releases the keyboard, closes both search
	 * cursors, removes the quote view and the holdings list, and releases the price, check and
	 * info requests. tradeHandler is set to null last; receive and onDataSet check it for null, so
	 * replies that arrive later are dropped.
	 */
	@Override
	public void onRemove() {
		MiddlewareProxy.removeSelfStockChangeListener(searchLogResultListAdpater);
		MiddlewareProxy.removeSelfStockChangeListener(searchResultListAdpater);
		if (searchResultListAdpater != null) {
			searchResultListAdpater.setSearchBar(null);
		}
		// keyboardHelper becomes null after this, so the page must not receive keyboard or
		// back-key calls after onRemove. A page of the queue 3180 never shown has none.
		if (keyboardHelper != null) {
			keyboardHelper.release();
		}
		keyboardHelper = null;
		releaseResources(true);

		if (fiveLevelView != null) {
			fiveLevelView.onRemove();
			fiveLevelView.removeStockWDMMSelectChangeListner(this);
			fiveLevelView = null;
		}
		ReceiverInstanceRegistry.removeRequest(this);

		if (this.priceChangeClient != null) {
			this.priceChangeClient.release();
			this.priceChangeClient = null;
		}
		this.orderCheckRequest.release();
		this.stockInfoRequest.release();
		if (chicangList != null) {
			chicangList.onRemove();
			chicangList.removeItemClickStockSelectListner(this);
			chicangList = null;
		}

		holdingAdapter = null;
		selectedStock = null;
		pushOutAnimation = null;

		tradeHandler = null;
	}

	/**
	 * Both adapters are closed only on final removal, so they are still there when the
	 * page returns.
	 */
	private void releaseResources(boolean release) {
		if (release) {
			if (searchResultListAdpater != null) {
				searchResultListAdpater.closeCursor();
				searchResultListAdpater.notifyDataSetChanged();
				searchResultListAdpater = null;
			}
		}
		if (release && searchLogResultListAdpater != null) {
			searchLogResultListAdpater.closeCursor();
			searchLogResultListAdpater.notifyDataSetChanged();
			searchLogResultListAdpater = null;
		}
	}

	@Override
	public void unlock() {

	}

	/**
	 * Builds the risk-warning dialog from a WARNING_MSG_CODE result. Continue sends the follow-up
	 * request and cancel only dismisses the dialog; a result without text shows nothing.
	 */
	private void showDangerDialog(ResultMessage result) {
		if (result == null) {
			return;
		}
		String text = result.getContent();
		if (text == null) {
			return;
		}
		String title = getResources().getString(R.string.danger_prompt);
		String confirm = getResources().getString(R.string.continue_buy);
		String cancel = getResources().getString(R.string.button_cancel);
		final Dialog dialog = DialogFactory.getTwoBtnDialog(getContext(), title, text, cancel, confirm);
		Button confirmBtn = (Button) dialog.findViewById(R.id.ok_btn);
		confirmBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onContinueBuy(dialog, v);
			}
		});
		Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (null != dialog) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Sends request 2617 with empty content on TRADE_FRAME_ID, then closes the dialog.
	 */
	private void onContinueBuy(Dialog dialog, View v) {
		String content = "";
		// 发送报文
		MiddlewareProxy.request(2617, TRADE_FRAME_ID, getInstanceId(), content);
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * The ok_btn dismisses the dialog and opens frame 3333. The cancel_btn dismisses it and resets
	 * the page through onOpenPermissionCancel.
	 */
	private void showOpenPermissionPrompt(final String text) {
		String title = "提示信息";
		String confirm = "取消";
		String cancel = "去开通";
		final Dialog dialog = DialogFactory.getTwoBtnDialog(getContext(), title, text, confirm, cancel);
		final Button cancelBtn = (Button) dialog.findViewById(R.id.ok_btn);
		Button confirmBtn = (Button) dialog.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				MiddlewareProxy.executorAction(new GotoFrameAction(1, 3333));
			}
		});
		confirmBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onOpenPermissionCancel(dialog, v);
			}
		});
		dialog.show();
	}

	/**
	 * After the prompt is declined, clears the form and the code, enables submit again and
	 * refreshes the holdings.
	 */
	private void onOpenPermissionCancel(Dialog dialog, View v) {
		dialog.dismiss();
		clear(true);
		if (submitButton != null) {
			submitButton.setClickable(true);
		}
		refreshChicangList();
	}

	/**
	 * 显示下单结果
	 * 
	 * @param result
	 *            下单弹出对话框内容
	 */
	private void showTradeResult(final ResultMessage result) {
		if (result == null) {
			return;
		}
		final int code = result.getId();
		String title = result.getCaption();
		String message = result.getContent();

		// A result with an empty caption or empty content is dropped silently. The submit button
		// is enabled again.
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(message)) {
			if (submitButton != null) {
				submitButton.setClickable(true);
			}
			return;
		}
		// Results 3016 and 3020 become a two-button confirmation held in orderDialog. Any other
		// result stops quotes and is shown as a plain message; when that message is dismissed, the
		// page is reset and the holdings are refreshed.
		if (code != 3016 && code != 3020) {
			fiveLevelView.requestStopRealTimeData();
			String btn = getResources().getString(R.string.button_ok);
			final Dialog dialog = DialogFactory.getOneBtnDialog(getContext(), title, message, btn);
			Button confirmBtn = (Button) dialog.findViewById(R.id.ok_btn);

			confirmBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (null != dialog) {
						dialog.dismiss();
					}

				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					onDialogDismissReset(dialog);
				}
			});
			dialog.show();
		} else {
			String positiveText = isBuy ? BUY_CONFIRM_TEXT : SELL_CONFIRM_TEXT;
			String negativeText = getResources().getString(R.string.button_cancel);

			String dialogtitle = isBuy ? getResources().getString(R.string.wt_buy_title) : getResources().getString(
					R.string.wt_sale_title);
			orderDialog = DialogFactory.getTwoBtnDialog(getContext(), dialogtitle,
					message, negativeText, positiveText);
			Button confirmBtn = (Button) orderDialog.findViewById(R.id.ok_btn);
			confirmBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onConfirmBuy(v);

				}
			});
			Button cancleBtn = (Button) orderDialog.findViewById(R.id.cancel_btn);
			cancleBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onStockNotFoundCancel(v);
				}
			});
			orderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					onOrderDialogDismiss(dialog);
				}
			});
			orderDialog.show();
		}
	}

	/**
	 * Enables submit again however the order dialog closes, because buildOrderRequest disabled it.
	 */
	private void onOrderDialogDismiss(DialogInterface dialog) {
		if (submitButton != null) {
			submitButton.setClickable(true);
		}
	}

	/**
	 * After a plain result dialog closes, the whole form, including the code, is cleared and the
	 * holdings are refreshed.
	 */
	private void onDialogDismissReset(DialogInterface dialog) {
		clear(true);
		if (submitButton != null) {
			submitButton.setClickable(true);
		}
		refreshChicangList();
	}

	/**
	 * Sends the confirmation: buy uses 2617 on frame 1820 and sell uses 2618 on frame 1821, each
	 * tagged ggt or sgt. The tag is read before clear(true), because emptying the code field makes
	 * its watcher set selectedStock to null, and getGgtType would then return ggt.
	 */
	private void onConfirmBuy(View v) {
		submitButton.setClickable(true);
		String sub_cmd_type_char = getGgtType();
		clearStockData();
		clear(true);
		String reqCtrl = null;

		if (isBuy) {
			reqCtrl = "reqctrl=2001\nctrlcount=2\nctrlid_0=36641\nctrlvalue_0=1\nctrlid_1=2213\nctrlvalue_1="
					+ sub_cmd_type_char;
			MiddlewareProxy.request(2617, 1820, getInstanceId(), reqCtrl);
		} else {
			reqCtrl = "reqctrl=4626\nctrlcount=1\nctrlid_0=2213\nctrlvalue_0=" + sub_cmd_type_char;
			MiddlewareProxy.request(2618, 1821, getInstanceId(), reqCtrl);
		}

		selectedStock = null;
		if (orderDialog != null) {
			orderDialog.dismiss();
		}
	}

	/**
	 * Dismisses the order dialog and enables submit again; for a code shorter than 5 characters it
	 * also posts a stock-not-exist status.
	 */
	private void onStockNotFoundCancel(View v) {
		Message msg = new Message();
		TradeStatus status = new TradeStatus();
		if (orderDialog != null) {
			orderDialog.dismiss();
		}
		submitButton.setClickable(true);
		String scode = stockCodeView.getText().toString();
		if (scode.length() < 5) {
			status.code = 0;
			status.message = getResources().getString(R.string.stock_not_exist);
			msg.obj = status;
			tradeHandler.sendMessage(msg);
		}
	}

	/**
	 * 处理消息回调
	 */
	@Override
	public void receive(ResponseData responseData) {
		// Server replies are forwarded to tradeHandler as MSG_CTRL_DATA, MSG_ERROR,
		// MSG_TRADE_ALERT or MSG_TABLE. Only CtrlStruct replies are dropped while the page is
		// paused.
		if (responseData instanceof CtrlStruct) {
			if (isPaused) {
				return;
			}
			CtrlStruct cs = (CtrlStruct) responseData;
			Message msg = new Message();
			msg.what = MSG_CTRL_DATA;
			msg.obj = cs;
			if (tradeHandler != null)
				tradeHandler.sendMessage(msg);
		} else if (responseData instanceof ResultMessage) {
			ResultMessage rs = (ResultMessage) responseData;
			int code = rs.getId();
			Message msg = new Message();
			if (code != WARNING_MSG_CODE) {
				msg.what = MSG_ERROR;
				msg.obj = rs;
				if (tradeHandler != null)
					tradeHandler.sendMessage(msg);
			}
			// 处理风险警告信息
			else {
				msg.what = MSG_TRADE_ALERT;
				msg.obj = rs;
				if (tradeHandler != null)
					tradeHandler.sendMessage(msg);
			}
		} else if (responseData instanceof StuffTableStruct) {
			StuffTableStruct st = (StuffTableStruct) responseData;
			Message msg = new Message();
			msg.what = MSG_TABLE;
			msg.obj = st;
			if (tradeHandler != null)
				tradeHandler.sendMessage(msg);
		}
	}

	@Override
	public void receiveData(ResponseData responseData, AbstractDataHandler handler) {
		// A CtrlStruct here carries the exchange rate, which is applied on the view's thread; a
		// table goes to setTableStruct as the price-step table.
		if (responseData != null) {
			if (responseData instanceof CtrlStruct) {
				CtrlStruct ctrlStruct = (CtrlStruct) responseData;
				// Reset first, so a reply without control 34818, or without a second line in it,
				// leaves parityView unchanged.
				exchangeRate = null;
				// 汇率
				String rateStr = ctrlStruct.getCtrlContent(34818);
				if (rateStr != null) {
					String[] datas = rateStr.split("\n");
					if (datas.length > 1) {
						exchangeRate = datas[1];
					}
				}
				post(new Runnable() {
					@Override
					public void run() {
						applyExchangeRate();
					}
				});
			} else if (responseData instanceof StuffTableStruct) {
				setTableStruct((StuffTableStruct) responseData);
			}
		}
	}

	/**
	 * Formats exchangeRate with four decimals and stores it back, so "0.912345" is shown as "1HK$=
	 * 0.9123" followed by the suffix character; a value that fails to parse is shown as 0.0000.
	 */
	private void applyExchangeRate() {
		if (parityView != null) {
			if (exchangeRate != null) {
				double rate = 0.0;
				try {
					rate = Double.parseDouble(exchangeRate);
				} catch (NumberFormatException e) {
				}
				exchangeRate = String.format("%.4f", Double.valueOf(rate));
				parityView.setText("1HK$= " + exchangeRate + "\uffe5");
			}
		}
	}

	/**
	 * 根据可卖数量切换零股限价盘
	 */
	private void updateStateByVolume() {
		// Sell side only. When lotSize is known, a latestPrice between 0 and lotSize switches to
		// odd-lot mode and locks the type picker; for example 300 with lotSize 500 gives orderType
		// 2. A larger value, or one that fails to parse, unlocks the picker and sets the mode from
		// the clock. Separately, a known availableAmount below lotSize forces odd-lot mode.
		if (!isBuy) {
			if (latestPrice != null && !"".equals(latestPrice) && lotSize > 0) {
				double price = -1;
				try {
					price = Double.parseDouble(latestPrice);
				} catch (NumberFormatException e) {
				}
				if (price < lotSize && price > 0) {
					orderType = 2;
					typeView.setText("零股限价盘");
					typeLayout.setClickable(false);
				} else {
					typeLayout.setClickable(true);
					updateTradingTimeState();
				}
			}

			if (availableAmount < lotSize && availableAmount != -1) {
				orderType = 2;
				typeView.setText("零股限价盘");
				typeLayout.setClickable(false);
			}
		}
	}

	/**
	 * Compares marketId and extraB with fixed values. Without a selected stock it returns false,
	 * so getGgtType gives "ggt" and getMkCodeQs gives "8".
	 */
	private boolean isSgtStock() {
		if (selectedStock == null) {
			return false;
		}
		return "153".equals(selectedStock.marketId) || "156".equals(selectedStock.marketId)
				|| "9".equals(selectedStock.extraB);
	}

	private String getGgtType() {
		return isSgtStock() ? "sgt" : "ggt";
	}

	private String getMkCodeQs() {
		return isSgtStock() ? "9" : "8";
	}

	/**
	 * Hex form of the selected stock's marketId from HexinUtils, or "" when nothing is selected;
	 * it is sent as mkcode and as control 2167 of the price query.
	 */
	private String getMkCode16() {
		if (selectedStock != null) {
			return HexinUtils.toHexString(selectedStock.marketId);
		}
		return "";
	}

	/**
	 * Overlap between a keyboard taken as four key rows high and the screen space below the top of
	 * stock_list. With key_height 50 px, a 1920 px screen and the list top at 1800, the visible
	 * height is 120 and the result is 200 - 120 = 80. A result of zero or less means the keyboard
	 * fits, and the listener does not scroll.
	 */
	private int getContainerMoveY() {
		LinearLayout stockList = (LinearLayout) findViewById(R.id.stock_list);
		Rect rect = new Rect();
		stockList.getGlobalVisibleRect(rect);
		int visibleHeight = getResources().getDisplayMetrics().heightPixels - rect.top;
		// 键盘高度按四行按键计算
		return getResources().getDimensionPixelSize(R.dimen.key_height) * 4 - visibleHeight;
	}

	/**
	 * Buy-side check sent as 2682/1804 under reqctrl 4491; requestSellOrder sends the same text
	 * under 4514 as 2604/1805.
	 */
	private void requestCheckStock() {
		String reqCtrl = buildCheckRequest("4491");
		if (null == reqCtrl) {
			return;
		}
		MiddlewareProxy.request(2682, 1804, getInstanceId(), reqCtrl);
	}

	/**
	 * A null from buildOrderRequest means a local check failed and its message was already posted.
	 */
	private void requestBuyOrder() {
		String reqCtrl = buildOrderRequest("36615", "4507", true);
		if (null == reqCtrl) {
			return;
		}
		MiddlewareProxy.request(2682, 1804, getInstanceId(), reqCtrl);
	}

	private void requestSellOrder() {
		String reqCtrl = buildCheckRequest("4514");
		if (null == reqCtrl) {
			return;
		}
		MiddlewareProxy.request(2604, 1805, getInstanceId(), reqCtrl);

	}

	private void requestSellOrderEx() {
		String reqCtrl = buildOrderRequest("36621", "4530", false);
		if (null == reqCtrl) {
			return;
		}
		MiddlewareProxy.request(2604, 1805, getInstanceId(), reqCtrl);
	}

	/**
	 * Reads the code directly from stockCodeView, so the request describes whatever the field
	 * holds when it is built.
	 */
	private String buildCheckRequest(String reqctrl) {
		return "reqtype=262144\nctrlcount=2\nctrlid_0=2102\nctrlvalue_0=" + stockCodeView.getText().toString()
				+ "\nctrlid_1=2213\nctrlvalue_1=" + getGgtType() + "\nreqctrl=" + reqctrl + "\nmkcode="
				+ getMkCode16() + "\n";
	}

	/**
	 * Builds the 8-control order text from the inputs. A code that is not 5 or 6 characters long,
	 * or a price that fails checkPriceValid, posts MSG_ORDER_CHECK and returns null. On success
	 * submit is disabled until a result dialog closes.
	 */
	private String buildOrderRequest(String ctrlId,
			String reqctrl, boolean isBuy) {

		String stockCode = stockCodeView.getText().toString();
		String price = priceInput.getText().toString();

		String volume = volumeInput.getText().toString();

		// 数量只取整数部分
		if (volume.indexOf(".") > 0) {
			// For example "300.5" becomes "300"; ".5" is kept as it is, because the dot must come
			// after index 0.
			volume = volume.substring(0, volume.indexOf("."));
		}
		TradeStatus status = new TradeStatus();
		Message msg = new Message();
		msg.what = MSG_ORDER_CHECK;

		// 股票代码格式检查
		if (!isStockCodeLength(stockCode)) {
			status.code = 0;
			status.message = getResources().getString(R.string.stock_not_exist);
			msg.obj = status;
			tradeHandler.sendMessage(msg);
			return null;
		}

		int priceCode = checkPriceValid(price);
		// Any price result other than 3 stops the order, with status code 1, so the dialog moves
		// focus to the price field.
		if (priceCode != 3) {
			status.code = 1;

			if (priceCode == 0) {
				if (isBuy) {
					status.message = getResources().getString(R.string.buy_price_notice);
				} else {
					status.message = getResources().getString(R.string.sale_price_notice);
				}
			}

			msg.obj = status;
			tradeHandler.sendMessage(msg);
			return null;
		}

		String reqCtrl = "reqctrl=" + reqctrl + "\nctrlcount=8" + "\nctrlid_0=2102\nctrlvalue_0="
				+ stockCode + "\nctrlid_1=2127\nctrlvalue_1=" + price
				+ "\nctrlid_2=" + ctrlId + "\nctrlvalue_2="
				+ volume + "\nctrlid_3=36622\nctrlvalue_3=" + 2
				+ "\nctrlid_4=5\nctrlvalue_4=" + 2 + "\nctrlid_5=6\nctrlvalue_5=" + 0
				+ "\nctrlid_6=2213\nctrlvalue_6=" + getGgtType()
				+ "\nctrlid_7=2214\nctrlvalue_7=" + orderType;
		submitButton.setClickable(false);
		return reqCtrl;
	}

	@Override
	public boolean hideSoftKeyboard() {
		// Returns false whatever the helper does.
		keyboardHelper.hideKeyboard();
		return false;
	}

	/**
	 * Returns -1 when the registry queue is full; the exception is printed and the callers pass -1
	 * on.
	 */
	private int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = ReceiverInstanceRegistry.getInstanceId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	/**
	 * 隐藏返回true
	 * 
	 * @return
	 */
	private boolean hideStockSearchPanel(boolean isStockSelected) {
		// Acts only while the quote view is GONE and then returns true; onKey uses the result as
		// the back key's handled flag.
		boolean isOK = false;
		if (fiveLevelView != null) {
			int visibility = fiveLevelView.getVisibility();
			if (visibility == View.GONE) {
				hideSearchPanel(isStockSelected);
				isOK = true;
			}
		}

		return isOK;

	}

	@Override
	public int OnNotifyProcess(String path) {
		return 0;
	}

	/**
	 * Sets default dimensions before the layout measures its children; an exception thrown while
	 * measuring is printed and dropped.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			setMeasuredDimension(RelativeLayout.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
					RelativeLayout.getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Views are wired after inflation; by then init has already read isBuy from the attributes,
	 * and initViews depends on it.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private View inputContainer = null;

	/**
	 * Set while a partial code of 2 to 4 characters is typed, so that reaching 5 characters hides
	 * the keyboard once; a code set in one step leaves the keyboard as it is.
	 */
	private boolean isAutoFilling = false;

	/**
	 * Runs once, guarded by isInitialized. Creates tradeHandler, wires the inputs, lists and
	 * buttons to this view's listeners, picks the history adapter by isBuy, creates the check and
	 * info requests, and reads the feature switches and the qsid config.
	 */
	private void initViews() {
		if (isInitialized) {
			return;
		}

		isInitialized = true;
		rightMargin = (int) getContext().getResources().getDimension(R.dimen.weituo_transaction_input_margin_right);
		tradeHandler = new TradeHandler();
		fiveLevelView = (StockWDMMView) findViewById(R.id.five_buy_sale);
		fiveLevelView.addStockWDMMSelectChangeListner(this);
		ggtMarketIcon = (ImageView) findViewById(R.id.tv_ggt_market);
		ggtMarketIcon.setVisibility(View.GONE);
		stockCodeView = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
		stockCodeView.setOnKeyListener(this);
		stockCodeView.setOnFocusChangeListener(this);
		stockCodeView.setDropDownBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.jiaoyi_login_pulldown_listview_bg));
		stockCodeView.setOnItemClickListener(this);
		stockCodeView.setOnClickListener(this);
		String threshold = getContext().getResources().getString(R.string.ggt_stock_search_number);
		stockCodeView.setThreshold(Integer.valueOf(threshold));

		stockCodeView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// Empty text drops the selection and stops quotes. 2 to 4 characters clear the other
			// inputs and stop quotes. Exactly 5 characters show the drop-down arrow, and other
			// lengths hide it together with the market badge. A single character only hides the
			// arrow and badge.
			@Override
			public void afterTextChanged(Editable s) {
				if (stockCodeView.getText() != null) {
					String stockInputCode = stockCodeView.getText().toString();
					if (stockInputCode == null || stockInputCode.length() < 1) {
						clear(false);
						selectedStock = null;
						fiveLevelView.requestStopRealTimeData();
					}
					if (stockInputCode.length() < 5 && stockInputCode.length() > 1) {
						isAutoFilling = true;
						stockCodeView.requestFocus();
						// Unlike clear, clearInputs keeps focus in the code field and leaves the
						// order type and the popup alone.
						clearInputs(false);
						fiveLevelView.requestStopRealTimeData();
						availableAmount = -1;
					}
					if (stockInputCode.length() == 5 && isAutoFilling) {
						isAutoFilling = false;
						hideSoftKeyboard();
					}
					if (stockInputCode.length() == 5) {
						arrowDownImage.setVisibility(View.VISIBLE);
					} else {
						arrowDownImage.setVisibility(View.INVISIBLE);
						ggtMarketIcon.setVisibility(View.GONE);
					}
				}
			}
		});

		// Starts with a null cursor; the adapter reports result changes back through onDataSet.
		searchResultListAdpater = new StockSearchCursorAdapter(getContext(), null, true);
		searchResultListAdpater.setToastEnabled(false);
		searchResultListAdpater.setEnabledFlag(true);
		searchResultListAdpater.setSearchBar(this);
		searchResultListAdpater.setCompact(true);
		searchResultListAdpater.setDataSetListener(this);
		stockCodeView.setAdapter(searchResultListAdpater);

		arrowDownImage = (ImageView) findViewById(R.id.arrow_down);
		arrowDownImage.setOnClickListener(this);
		stockNameView = (TextView) findViewById(R.id.stockname);

		historyListView = (ListView) findViewById(R.id.listView);// 交易历史
		historyListView.setOnItemClickListener(this);
		historyListView.setOnTouchListener(this);

		Cursor sqlCursor = getSearchLogCursor();
		this.searchLogResultListAdpater = new SearchLogAdapter(getContext(), sqlCursor);

		// The buy side lists the search log and hides its panel when the log is empty. The sell
		// side lists local holdings, which MSG_TABLE fills later.
		if (isBuy) {
			historyListView.setAdapter(searchLogResultListAdpater);
			if (searchLogResultListAdpater.getCount() <= 0) {
				LinearLayout searchView = (LinearLayout) findViewById(R.id.stock_search);
				searchView.setVisibility(View.GONE);
			}
		} else {
			// 卖 为本地持仓记录
			holdingAdapter = new HoldingAdapter(getContext());
			historyListView.setAdapter(holdingAdapter);
		}

		pushOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);

		priceSubView = (TextView) findViewById(R.id.content_price_sub);
		priceAddView = (TextView) findViewById(R.id.content_price_add);

		volumeSubView = (TextView) findViewById(R.id.content_volume_sub);
		volumeAddView = (TextView) findViewById(R.id.content_volume_add);

		tipsView = (TextView) findViewById(R.id.tips);

		priceSubView.setOnClickListener(this);
		priceAddView.setOnClickListener(this);

		volumeSubView.setOnClickListener(this);
		volumeAddView.setOnClickListener(this);

		couldBuyView = (TextView) findViewById(R.id.couldbuy_content_tv);
		parityView = (TextView) findViewById(R.id.parities_content_tv);

		volumeInput = (EditText) findViewById(R.id.stockvolume);
		volumeInput.setOnKeyListener(this);
		volumeInput.setOnFocusChangeListener(this);
		volumeInput.setOnClickListener(this);
		volumeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Shows price times volume when both fields are filled and the ygje switch is on.
				// For example price 3.25 and volume 400 give 1300, formatted by
				// HexinUtils.getDecimalFormat of the price text. Input that fails to parse, such
				// as a volume too long for a long, leaves the view unchanged.
				String value = s.toString();
				String priceStr = priceInput.getText().toString();

				if (!TextUtils.isEmpty(value) &&
						!TextUtils.isEmpty(priceStr) && showAvailableAmount) {
					try {
						double price = Double.parseDouble(priceStr);
						long volume = Long.parseLong(value);
						double amount = price * volume;
						couldBuyVolumeView.setText(HexinUtils.getDecimalFormat(priceStr).format(amount));
						couldBuyVolumeView.setVisibility(View.VISIBLE);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} else {
					couldBuyVolumeView.setVisibility(View.INVISIBLE);
				}
			}
		});

		submitButton = (Button) findViewById(R.id.btn_transaction);
		submitButton.setOnClickListener(this);
		chicangList = (WeiTuoChicangStockListHKNew) findViewById(R.id.chicang_stock_list);
		chicangList.setInTransaction(true);
		chicangList.addItemClickStockSelectListner(this);

		priceInput = (EditText) findViewById(R.id.stockprice);
		priceInput.setOnKeyListener(this);
		priceInput.setOnFocusChangeListener(this);
		priceInput.setOnClickListener(this);
		priceInput.addTextChangedListener(new TextWatcher() {
			// Set just before the restoring setText and cleared right after it.
			private String previous2 = null;

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			// Caret position and text before each edit; afterTextChanged restores them when it
			// rejects the edit.
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				cursorPosition = priceInput.getSelectionStart();
				lastPriceText = s.toString();
			}

			public void afterTextChanged(Editable s) {
				String cs = s.toString();
				final int len = cs.length();
				StringBuffer m = new StringBuffer();

				boolean isErrorInput = false;

				// Validation is skipped for the text being restored, which filters out the callback
				// triggered by our own setText.
				if (cs != null && !cs.equals(previous2)) {

					int pointIndex = 0;
					// Rejects a dot in the first position and any second dot: ".5" and "1.2.3" are
					// restored with a toast, while "1.25" passes. Other characters are not checked
					// here.
					for (int i = 0; i < cs.length(); i++) {
						char ch = cs.charAt(i);
						if (ch == '.') {
							if (i == 0) {
								isErrorInput = true;
								m.append(getResources().getString(R.string.weituo_price_notice1));
								break;
							}
							pointIndex = pointIndex + 1;
						}
						if (pointIndex > 1) {
							isErrorInput = true;
							m.append(getResources().getString(R.string.weituo_price_notice2));
							break;
						}

					}

					if (isErrorInput) {

						previous2 = lastPriceText;

						int newlen = previous2.length();

						priceInput.setText(previous2);
						previous2 = null;

						Editable etext = priceInput.getText();
						if (etext != null) {

							// Puts the caret back where it was before the rejected edit. The
							// offset is shifted by the number of characters added, and the result
							// is kept within the restored text's bounds. For example, typing at
							// position 4 into "1.23" to get "1.2.3" restores "1.23" with the caret
							// at 4-(5-4)=3.
							int ncur = Math.max(0, Math.min(cursorPosition - (len - newlen), etext.toString().length()));
							Selection.setSelection(etext, ncur);

							priceInput.invalidate();

							ToastUtil.makeTypedText(getContext(), m.toString(), 4000, 0).show();
						}
						return;

					}

					// Empty text zeroes the step and blanks the step labels, and "0" skips the
					// step lookup. Other text looks up the step, and the labels change only when a
					// step greater than 0 is found. Text that fails to parse is treated as 0,
					// which lookupPriceStep maps to 0.001.
					if ("".equals(cs)) {
						priceStep = 0;
						priceSubView.setText(cs);
						priceAddView.setText(cs);
						if (isBuy) {
							couldBuyView.setText("");
						}
					}

					else if ("0".equals(cs)) {
						if (isBuy) {
							couldBuyView.setText("");
						}
					}

					else {
						double price = 0;
						try {
							price = Double.parseDouble(cs);
						} catch (NumberFormatException e) {
							AmLog.logStackTrace(e);
						}

						double rtPriceStep = lookupPriceStep(price);
						if (rtPriceStep > 0) {
							priceSubView.setText(PRICE_FORMAT.format(rtPriceStep));
							priceAddView.setText(PRICE_FORMAT.format(rtPriceStep));
							priceStep = rtPriceStep;
						}
					}

					// Any non-empty price schedules a price-change query; PriceChangeClient
					// replaces the pending one, so fast typing sends only the last value.
					if (!("".equals(cs))) {
						if (priceChangeClient == null) {
							priceChangeClient = new PriceChangeClient();
						}

						priceChangeClient.request();
					}
					String priceStr = s.toString();
					String volumeStr = volumeInput.getText().toString();

					if (!TextUtils.isEmpty(volumeStr) &&
							!TextUtils.isEmpty(priceStr) && showAvailableAmount) {
						try {
							double price = Double.parseDouble(priceStr);
							long volume = Long.parseLong(volumeStr);
							double amount = price * volume;
							couldBuyVolumeView.setText(HexinUtils.getDecimalFormat(priceStr).format(amount));
							couldBuyVolumeView.setVisibility(View.VISIBLE);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					} else {
						couldBuyVolumeView.setVisibility(View.INVISIBLE);
					}
				}

			}

		});

		inputContainer = findViewById(R.id.inputcontainer);

		weituoTypeLayout = (RelativeLayout) findViewById(R.id.weituo_type_layout);
		typeLayout = (RelativeLayout) findViewById(R.id.type_layout);
		typeLayout.setOnClickListener(this);
		typeLayout.setOnTouchListener(this);
		typeView = (TextView) findViewById(R.id.type_view);
		typeArrowImage = (ImageView) findViewById(R.id.arrow_image);

		if (isBuy) {
			typeNames = getResources().getStringArray(R.array.ggt_weituo_type_buy);

		} else {
			typeNames = getResources().getStringArray(R.array.ggt_weituo_type_sell);

		}

		// The order-type row is shown when the is_ggtxianjiapan switch is 0.
		if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_ggtxianjiapan", 0) == 0) {
			weituoTypeLayout.setVisibility(View.VISIBLE);
		}
		orderCheckRequest = new OrderCheckRequest();
		orderCheckRequest.bindView(this);
		stockInfoRequest = new StockInfoRequest();
		stockInfoRequest.bindView(this);
		descriptionView = findViewById(R.id.description_view);
		descriptionView.setOnClickListener(this);
		couldBuyVolumeView = (AutoAdaptContentTextView) findViewById(R.id.couldbuy_volumn);
		// The rule link is shown for qsid 166 or 230, or when ggt_transaction_show_rule is 10000.
		ConfigReader cr = new ConfigReader(getContext());
		String qsid = cr.getValue("qsid");
		if ("166".equals(qsid) || "230".equals(qsid)) {
			descriptionView.setVisibility(View.VISIBLE);

		}

		if (MiddlewareProxy.getFunctionManager().getFunctionValue("ggt_transaction_show_rule", 0) == 10000) {
			descriptionView.setVisibility(View.VISIBLE);

		}
		int value = MiddlewareProxy.getFunctionManager().getFunctionValue("weituo_ggt_show_ygje", 0);
		// Any non-zero weituo_ggt_show_ygje value turns on the amount line in both input watchers.
		showAvailableAmount = value == 0 ? false : true;
		this.stockQueryHelper.setLocalMode(true);
	}

	/**
	 * Applies a stock-info reply. Control 36648 gives lotSize from the text after its first
	 * newline, e.g. 500, which is then shown on both volume step buttons; a parse failure sets
	 * lotSize to 0 and the buttons keep their old text. The price value after the newline is
	 * written into the price field, and that runs the price watcher with its step lookup and price
	 * query.
	 */
	private void setCtrlStruct(CtrlStruct ctrlStruct) {
		if (ctrlStruct == null) {
			return;
		}

		String lotSizeStr = ctrlStruct.getCtrlContent(36648);
		if (lotSizeStr != null) {
			String[] datas = lotSizeStr.split("\n");
			if (datas != null && datas.length > 1) {
				try {
					lotSize = Integer.parseInt(datas[1]);
				} catch (NumberFormatException e) {
					lotSize = 0;
				}

				if (lotSize > 0) {
					volumeSubView.setText(String.valueOf(lotSize));
					volumeAddView.setText(String.valueOf(lotSize));
					updateStateByVolume();
				}
			}
		}

		// 获得股票名称
		stockName = ctrlStruct.getCtrlContent(2103);

		if (stockName != null) {
			String[] infos = stockName.split("\n");
			// A name or price is read from index 1 only when the content holds a newline.
			if (infos.length > 1) {
				stockName = infos[1];
			}
			if (stockNameView != null) {
				stockNameView.setText(stockName);
			}
		}

		// 价格
		String priceStr = ctrlStruct.getCtrlContent(2127);
		if (priceStr == null) {
			return;
		}
		String[] prices = priceStr.split("\n");
		if (prices.length > 1) {
			String price = prices[1];
			if (priceInput != null) {
				priceInput.setText(price);
			}
		}
	}

	/**
	 * Moves the column-wise table into tableData[row][column] and wraps it in a new PriceTable.
	 * When the price field holds text, the step for that price is stored in marketPrice and, if it
	 * is greater than 0, posted to the step labels. A table without head ids leaves priceTable
	 * unchanged.
	 */
	private void setTableStruct(StuffTableStruct stuffTableStruct) {
		this.tableStruct = stuffTableStruct;
		int row = this.tableStruct.getRow();
		int[] headId = this.tableStruct.getTableHeadId();
		this.tableHeadIds = headId;
		if (this.tableHeadIds == null) {
			return;
		}
		int max = headId.length;
		this.tableData = new String[row][max];
		if (row < 0) {
			return;
		}
		for (int i = 0; i < max; i++) {
			int heads = this.tableHeadIds[i];
			String[] strs = this.tableStruct.getData(heads);
			if (strs != null) {
				for (int j = 0; j < row; j++) {
					this.tableData[j][i] = strs[j];
				}
			}
		}
		this.priceTable = new PriceTable();
		this.priceTable.setHeadIds(this.tableHeadIds);
		this.priceTable.setRowCount(row);
		this.priceTable.setCellData(this.tableData);
		String inputString = this.priceInput.getText().toString();
		if (TextUtils.isEmpty(inputString)) {
			return;
		}
		this.marketPrice = 0.0;
		double inputPrice = Double.parseDouble(inputString);
		this.marketPrice = this.lookupPriceStep(inputPrice);
		if (this.marketPrice > 0) {
			post(new Runnable() {
				@Override
				public void run() {
					updatePriceDisplay();
				}
			});
		}
	}

	/**
	 * Runs on the view's thread: shows the looked-up step on both price buttons and makes it the
	 * active step.
	 */
	private void updatePriceDisplay() {
		this.priceSubView.setText(PRICE_FORMAT.format(this.marketPrice));
		this.priceAddView.setText(PRICE_FORMAT.format(this.marketPrice));
		this.priceStep = this.marketPrice;
	}

	/**
	 * 按价位表查找价格所在区间的价格步长，表中每行依次为区间下限、上限和步长
	 */
	private double lookupPriceStep(final double price) {
		// A price of 9995 or more uses step 5, and a price below 0.01 uses 0.001, without the
		// table. Otherwise the first row whose range holds the price is used, lower bound
		// inclusive and upper bound exclusive: with a row 0.01, 0.25, 0.001, the price 0.2 returns
		// 0.001 and 0.25 does not match it. Without a table or a matching row the result is 0.0.
		// When a cell fails to parse, including the "--" from getCell, that cell and the later
		// cells of its row count as 0.0.
		if (price >= 9995.0) {
			return 5.0;
		} else {
			if (0.01 > price) {
				return 0.001;
			} 
			if (this.priceTable != null) {
				for (int i = 0; i < this.priceTable.getRowCount(); i++) {
					double left = 0.0;
					double right = 0.0;
					double priceRate = 0.0;
					try {
						left = Double.parseDouble(this.priceTable.getCell(i, this.tableHeadIds[0]));
						right = Double.parseDouble(this.priceTable.getCell(i, this.tableHeadIds[1]));
						priceRate = Double.parseDouble(this.priceTable.getCell(i, this.tableHeadIds[2]));
					} catch (NumberFormatException e) {
					}
					if ((price >= left) && (price < right)) {
						return priceRate;
					}
				}
			}
			return 0.0;
		}
	}

	/**
	 * Sends the order check and the stock-info request, then the buy check or the sell request;
	 * each of them reads the code from the field.
	 */
	private void loadStockInfo(String stockCode) {
		if (stockCodeView == null) {
			return;
		}
		if (stockCode != null) {
			orderCheckRequest.request();
			stockInfoRequest.request();
			if (isBuy) {
				requestCheckStock();
			} else {
				requestSellOrder();
			}
		}
	}

	/**
	 * Accepts 5 or 6 characters; the characters themselves are not checked.
	 */
	private boolean isStockCodeLength(String stockCode) {
		return stockCode != null && (stockCode.length() == 5 || stockCode.length() == 6);
	}

	@Override
	public void onClick(View v) {
		TradeStatus status = new TradeStatus();
		// Ignores double taps and hides the keyboard, then checks code, price and volume in that
		// order and stops at the first failure with a toast. On success the code is recorded in
		// the runtime data manager and the order is built and sent. The volume field is emptied
		// whether or not the request was built.
		if (v == submitButton) {

			// 按钮防抖动
			if (HexinUtils.isDoubleClick()) {
				return;
			}

			hideSoftKeyboard(); // 增加隐藏键盘

			String stock_code = stockCodeView.getText().toString();
			if (stock_code == null || "".equals(stock_code)) {
				status.code = 0;
				status.message = getResources().getString(R.string.stock_code_input_first);
				Toast.makeText(getContext(), status.message, Toast.LENGTH_LONG).show();
				return;
			}
			String price = priceInput.getText().toString();
			int preCheckPriceRet = checkPriceValid(price);
			if (preCheckPriceRet != 3) {
				status.code = 1;
				if (preCheckPriceRet == 0) {
					if (isBuy) {
						status.message = getResources().getString(R.string.buy_price_notice);
					} else {
						status.message = getResources().getString(R.string.sale_price_notice);
					}
				} else if (preCheckPriceRet == 1) {
					status.message = getResources().getString(R.string.price_notice);
				}

				ToastUtil.makeText(getContext(), status.message, 2000).show();
				return;
			}

			String volume = volumeInput.getText().toString();

			if (this.isBuy) {

				if (volume == null || "".equals(volume) || !isDigital(volume)) {

					String str = getResources().getString(R.string.price_correct_notice);
					ToastUtil.makeText(getContext(), str, 4000).show();
					return;
				}

				int volumeInt = lotSize;

			} else {
				if (volume == null || "".equals(volume) || !isDigital(volume)) {

					String str = getResources().getString(R.string.price_correct_notice);
					ToastUtil.makeText(getContext(), str, 4000).show();
					return;
				}
				if (latestPrice != null && !"".equals(latestPrice)) {
					double price1 = -1;
					double volume1 = -1;
					try {
						price1 = Double.parseDouble(latestPrice);
						volume1 = Double.parseDouble(volume);
					} catch (NumberFormatException e) {
					}
					if (price1 != -1 && volume1 > -1) {
					}
				}

			}

			if (isBuy) {
				RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
				if (runtimeDataManager != null) {
					runtimeDataManager.setBuyStockCode(stock_code);
				}
				requestBuyOrder();
			} else {
				RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
				if (runtimeDataManager != null) {
					runtimeDataManager.setSellStockCode(stock_code);
				}
				requestSellOrderEx();
			}
			volumeInput.setText(null);
		}

		// Steps the price down by priceStep but keeps it when the result would be 0 or below: 0.05
		// with step 0.01 gives 0.04, and 0.01 stays 0.01. The caret is moved to the end.
		if (v == priceSubView) {
			String priceStr = priceInput.getText().toString();
			if (HexinUtils.isNumerical(priceStr)) {
				priceInput.requestFocus();
				double price = Double.parseDouble(priceStr);
				double subPrice = price - priceStep;
				if (subPrice > 0) {
					price = subPrice;
				}
				priceStr = PRICE_FORMAT.format(price);

				priceInput.setText(priceStr);
				Editable etext = priceInput.getText();
				if (etext != null) {
					Selection.setSelection(etext, etext.toString().length());
				}
			}
		} else if (v == priceAddView) {
			// Steps the price up by priceStep and drops the change when the formatted text is
			// longer than 8 characters.
			String priceStr = priceInput.getText().toString();
			if (HexinUtils.isNumerical(priceStr)) {
				priceInput.requestFocus();
				double price = Double.parseDouble(priceStr);
				// 港股增加最大价钱的判断
				price = price + priceStep;
				priceStr = PRICE_FORMAT.format(price);
				String str_len = String.valueOf(priceStr);
				if (str_len.length() > 8) {
					return;
				}
				priceInput.setText(priceStr);
				Editable etext = priceInput.getText();
				if (etext != null) {
					Selection.setSelection(etext, etext.toString().length());
				}
			}
		} else if (v == volumeSubView) {
			// Takes off one lot, or goes to 0 when less than a lot is entered: with lotSize 500,
			// 1200 becomes 700 and 300 becomes 0. Non-numeric text counts as 0.
			try {
				volumeInput.requestFocus();
				int volume = 0;
				String volumeStr = volumeInput.getText().toString();

				if (HexinUtils.isNumerical(volumeStr)) {
					volume = Integer.parseInt(volumeStr);
				} else {
					volume = 0;
				}

				if (volume >= lotSize) {
					volume = volume - lotSize;
				} else {
					volume = 0;
				}

				volumeInput.setText(String.valueOf(volume));
				Editable etext = volumeInput.getText();
				if (etext != null) {
					Selection.setSelection(etext, etext.toString().length());
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else if (v == volumeAddView) {
			// Adds one lot and caps the result at MAX_VOLUME, so 999999800 plus 500 gives
			// 999999999; the sum is a long, so it cannot overflow before the cap.
			try {
				volumeInput.requestFocus();
				int volume = lotSize;
				long longvolume = 0;
				String volumeStr = volumeInput.getText().toString();

				if (HexinUtils.isNumerical(volumeStr)) {
					longvolume = Long.parseLong(volumeStr);
				} else {
					longvolume = 0;
				}

				longvolume = longvolume + volume;
				if (longvolume > MAX_VOLUME) {
					longvolume = MAX_VOLUME;
				}
				volumeInput.setText(String.valueOf(longvolume));
				Editable etext = volumeInput.getText();
				if (etext != null) {
					Selection.setSelection(etext, etext.toString().length());
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else if (v == typeLayout) {
			keyboardHelper.hideKeyboard();
			if (null != typeNames && typeNames.length > 0) {
				showTypeSpinner();
			}
		} else if (v == descriptionView) {
			MiddlewareProxy.executorAction(new GotoFrameAction(0, 3319));
		} else if (v == arrowDownImage) {
			// The choice popup opens only for a code of at least 5 characters that has search
			// results.
			if (stockCodeView.getText().toString().length() < 5) {
				return;
			}
			stockCodeView.clearFocus();
			keyboardHelper.hideKeyboard();
			if (searchResultListAdpater.getCount() != 0) {
				showSearchPopup();
			}
		}

	}

	/**
	 * Builds a new spinner and popup under the type row on each open, widened by the left margin
	 * on both sides and shifted up by the top margin. Dismissing it restores the arrow and clears
	 * the spinner through onDismiss.
	 */
	private void showTypeSpinner() {
		if (null != typeNames && typeNames.length > 0) {
			if (isBuy) {
				typeArrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.jiaoyi_weituo_buy_arrow_up));
			} else {
				typeArrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.jiaoyi_weituo_sale_arrow_up));
			}

			yybSpinner = (HexinSpinnerExpandView) LayoutInflater.from(getContext()).inflate(
					R.layout.component_weituo_login_yyb_list, null);
			yybSpinner.setAdapter(getContext(), typeNames, 0, this);

			yybPopup = new PopupWindow(weituoTypeLayout);

			float offsetX = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
			float offsetY = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);

			yybPopup.setWidth(weituoTypeLayout.getWidth() + (int) (offsetX * 2));
			yybPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			yybPopup.setBackgroundDrawable(new BitmapDrawable());
			yybPopup.setOutsideTouchable(true);
			yybPopup.setFocusable(true);
			yybPopup.setContentView(yybSpinner);
			yybPopup.showAsDropDown(weituoTypeLayout, -(int) offsetX, -(int) offsetY);
			yybPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					updateArrowImageSell();
				}
			});
		}
	}

	/**
	 * Replaced on each showTypeSpinner; the spinner's item click dismisses it.
	 */
	private PopupWindow yybPopup;

	private HexinSpinnerExpandView yybSpinner;

	/**
	 * Shows the current search results in a popup as wide as the code row. A pick goes to
	 * onSearchItemSelected, and dismissal restores the down arrow.
	 */
	private void showSearchPopup() {
		if (isBuy) {
			arrowDownImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_weituo_buy_arrow_up));
		} else {
			arrowDownImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_weituo_sale_arrow_up));
		}
		popupContentLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.view_hexin_stock_popup_view, null);
		popupContentLayout.findViewById(R.id.view_no_stock).setVisibility(View.GONE);
		stockSearchPopup = new PopupWindow(popupContentLayout, findViewById(R.id.content_stock).getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		stockSearchPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		stockSearchPopup.setOutsideTouchable(true);
		stockSearchPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				updateArrowImageBuy();
			}
		});
		stockSearchPopup.setFocusable(true);
		ListView listView = (ListView) popupContentLayout.findViewById(R.id.stock_search_history);
		listView.setVisibility(View.VISIBLE);
		listView.setAdapter(searchResultListAdpater);
		listView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.jiaoyi_login_pulldown_listview_bg));
		listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
		listView.setDividerHeight(1);
		listView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_common_list_item));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onSearchItemSelected(parent, view, position, id);
			}
		});

		searchResultListAdpater.notifyDataSetChanged();
		if (stockSearchPopup != null) {
			if (stockSearchPopup.isShowing()) {
				stockSearchPopup.dismiss();
			}

			stockSearchPopup.showAsDropDown(findViewById(R.id.content_stock));
		}
	}

	/**
	 * Chooses the tapped result and routes it through MSG_SELECT_SUCCESS, resolving its market
	 * first when marketId is empty.
	 */
	private void onSearchItemSelected(AdapterView<?> parent, View view, int position, long id) {
		selectedStock = this.searchResultListAdpater.getStockInfoAt(position);
		updateGgtIcon();
		isStockSelected = true;
		requestStockFor(MSG_SELECT_SUCCESS);
		if (stockSearchPopup != null && stockSearchPopup.isShowing()) {
			stockSearchPopup.dismiss();
		}
	}

	private void updateArrowImageBuy() {
		if (isBuy) {
			arrowDownImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_weituo_buy_arrow_down));
		} else {
			arrowDownImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_weituo_sale_arrow_down));
		}
	}

	/**
	 * Restores the type arrow and, through onDismiss, releases the spinner.
	 */
	private void updateArrowImageSell() {
		if (isBuy) {
			typeArrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_weituo_buy_arrow_down));
		} else {
			typeArrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_weituo_sale_arrow_down));
		}
		onDismiss();
	}

	// 恢复股票信息区域的显示和右边距
	private void showStockInfoLayout() {
		searchResultListAdpater.setToastEnabled(false);
		fiveLevelView.setVisibility(View.VISIBLE);
		stockNameView.setVisibility(View.VISIBLE);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.content_stock);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		layoutParams.rightMargin = rightMargin;
		layout.setLayoutParams(layoutParams);
	}

	/**
	 * Handles key-down events only. Back hides the keyboard; when the keyboard belonged to the
	 * code field, it also hides the search panel and settles the typed code. The returned flag is
	 * the result of the last of those steps.
	 */
	@Override
	public boolean onKey(View v, int k, KeyEvent e) {
		if (e.getAction() == KeyEvent.ACTION_DOWN) {
			boolean boo = super.onKeyDown(k, e);
			switch (k) {
			case KeyEvent.KEYCODE_BACK:
				if (keyboardHelper != null) {
					boo = keyboardHelper.hideKeyboard();
					if (keyboardHelper.getFocusedView() == stockCodeView) {
						boo = hideStockSearchPanel(false);
						handleAutoCodeBack();
					}
				}
				break;
			default:
				break;
			}
			return boo;
		}
		return false;
	}

	/**
	 * Scrolling the history list hides the keyboard; returning false leaves the touch to the list.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getAction();
		if (view == historyListView && MotionEvent.ACTION_MOVE == action) {
			keyboardHelper.hideKeyboard();
		}
		return false;
	}

	/**
	 * 处理后退键
	 */
	public void handleAutoCodeBack() {
		// A 6-character code is selected through MSG_SELECT_SUCCESS. A code of any other length,
		// or an empty one, clears the form and the selection but keeps the code text.
		String currStock = stockCodeView.getText().toString();
		if (!TextUtils.isEmpty(currStock)) {
			if (currStock.length() == 6) {
				requestStockFor(MSG_SELECT_SUCCESS);
			} else {
				clear(false);
				clearStockData();
				this.selectedStock = null;
			}
		} else {
			clear(false);
			clearStockData();
			this.selectedStock = null;
		}
	}

	/**
	 * 处理完成动作事件
	 * 
	 * @param action
	 * @param v
	 */
	public void handleOnImeActionEvent(int action, View v) {
		if (stockCodeView == null) {
			return;
		}
		// IME action id 7 of the code field takes the first search result. With no results, it
		// queries a code that passes HexinUtils.checkStockCode. Errors while reading the first
		// result are ignored.
		switch (stockCodeView.getImeActionId()) {
		case 7:

			if (searchResultListAdpater.getCount() > 0) {
				try {
					searchResultListAdpater.getCodeAt(0);
					selectedStock = searchResultListAdpater.getStockInfoAt(0);
					requestStockFor(MSG_SELECT_SUCCESS);
				} catch (Exception e) {
				}
			} else {
				String code = stockCodeView.getText().toString();
				if (HexinUtils.checkStockCode(code)) {
					requestStockFor(REQUEST_TYPE_STOCK);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onImeAction(int action, View v) {
		handleOnImeActionEvent(action, v);
	}

	public Cursor getSearchLogCursor() {
		return MiddlewareProxy.querySearchLog(1);
	}

	/**
	 * Makes the buy-stock area and the stock list visible again if they were hidden, and slides
	 * the search panel out, setting it GONE when the animation ends.
	 */
	private void hideSearchPanel(boolean isStockSelected) {
		final RelativeLayout buyStockLayout = (RelativeLayout) findViewById(R.id.content_buy_stock);
		if (buyStockLayout.getVisibility() == View.INVISIBLE) {
			buyStockLayout.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.stock_list)).setVisibility(View.VISIBLE);
		}

		final LinearLayout searchPanelLayout = (LinearLayout) findViewById(R.id.stock_search);
		if (searchPanelLayout.getVisibility() == View.VISIBLE) {
			pushOutAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					searchPanelLayout.setVisibility(View.GONE);
				}
			});

			searchPanelLayout.startAnimation(pushOutAnimation);
		}
	}

	/**
	 * Applies theme colors and the buy or sell drawables to the inputs, buttons and lists;
	 * onForeground calls it, so a theme change shows when the page returns.
	 */
	private void applyTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);

		chicangList.initTheme();// 持仓股票theme

		stockCodeView.setHintTextColor(textLightColor);
		stockCodeView.setTextColor(textDarkColor);
		if (isBuy) {
			findViewById(R.id.content_stock).setBackgroundResource(
					ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
		} else {
			findViewById(R.id.content_stock).setBackgroundResource(
					ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
		}

		stockNameView.setTextColor(textDarkColor);

		if (isBuy) {
			volumeInput.setHintTextColor(textLightColor);
			volumeInput.setTextColor(textDarkColor);
			volumeInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_input_buy_bg));
		} else {
			volumeInput.setHintTextColor(textLightColor);
			volumeInput.setTextColor(textDarkColor);
			volumeInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_input_sale_bg));
		}

		int addBtnRes = 0;
		int minusBtnRes = 0;
		if (isBuy) {
			submitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_btn_buy_bg));

			addBtnRes = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_plus_bg_adapter);
			minusBtnRes = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_minus_bg_adapter);
			weituoTypeLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_input_buy_bg));
		} else {
			submitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_btn_sale_bg));
			addBtnRes = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg_adapter);
			minusBtnRes = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg_adapter);
			weituoTypeLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_input_sale_bg));
		}

		priceInput.setHintTextColor(textLightColor);
		priceInput.setTextColor(textDarkColor);

		if (isBuy) {
			priceInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_input_buy_bg));
		} else {
			priceInput.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_input_sale_bg));
		}
		LinearLayout layout = (LinearLayout) findViewById(R.id.stock_search);
		int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
		layout.setBackgroundColor(bgColor);

		TextView label = (TextView) findViewById(R.id.tip);
		label.setTextColor(textDarkColor);
		label.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.jiaoyi_fenlei_title_bar_bg));

		historyListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
		historyListView.setDividerHeight(1);
		int pressColor = ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg);

		historyListView.setSelector(pressColor);

		priceSubView.setBackgroundResource(minusBtnRes);
		volumeSubView.setBackgroundResource(minusBtnRes);

		priceAddView.setBackgroundResource(addBtnRes);
		volumeAddView.setBackgroundResource(addBtnRes);

		int tipsColor = ThemeManager.getColor(getContext(), R.color.new_yellow);
		TextView couldbuyTipsView = (TextView) findViewById(R.id.couldbuy_tv);
		couldbuyTipsView.setTextColor(tipsColor);
		TextView parityTipView = (TextView) findViewById(R.id.parities_tv);
		parityTipView.setTextColor(tipsColor);
		TextView typeViewText = (TextView) findViewById(R.id.type_view_text);
		typeViewText.setTextColor(textLightColor);
		int valueColor = ThemeManager.getColor(getContext(), R.color.new_green);
		couldBuyView.setTextColor(valueColor);
		parityView.setTextColor(valueColor);
		typeLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.jiaoyi_login_round_rectangle_left_bg));
		typeView.setTextColor(textDarkColor);
	}

	/**
	 * Returns 0 for empty or badly formed text, 1 for a value at or below zero and 3 otherwise: ""
	 * and "1." give 0, "0.00" gives 1, and "2.35" gives 3.
	 */
	private int checkPriceValid(String price) {
		if (price == null || price.length() <= 0) {
			return 0; // 未输入价格
		} else {

			if (!PRICE_PATTERN.matcher(price).matches()) {
				return 0;
			}
			try {
				float fPrice = Float.parseFloat(price);
				if (fPrice <= 0) {
					return 1;
				}
			} catch (Exception e) {
			}
		}
		return 3;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Moves the caret to the end of the code when its field gains focus.
		if (hasFocus) {
			if (view == stockCodeView) {

				Editable etext = stockCodeView.getText();
				if (etext != null) {
					Selection.setSelection(etext, etext.toString().length());
				}
			}
		}
	}

	/**
	 * A tap in the history list builds a StockItem from the name and code in the search log (buy)
	 * or the holdings (sell). A tap in the auto-complete list takes that result and shows its
	 * market badge. Both go through requestStockFor(MSG_SELECT_SUCCESS), which resolves the market
	 * when marketId is empty.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == historyListView) {
			if (isBuy) {
				if (searchLogResultListAdpater == null) {
					return;
				}
				selectedStock = new StockItem(searchLogResultListAdpater.getStockName(position),
						searchLogResultListAdpater.getStockCode(position));
			} else {
				if (holdingAdapter == null) {
					return;
				}
				selectedStock = new StockItem(holdingAdapter.getStockName(position), holdingAdapter.getStockCode(position));
			}
		} else {
			searchResultListAdpater.getCodeAt(position);
			selectedStock = searchResultListAdpater.getStockInfoAt(position);
			updateGgtIcon();
			isStockSelected = true;
		}
		requestStockFor(MSG_SELECT_SUCCESS);
	}

	private void clearStockData() {
		fiveLevelView.clearData();
	}

	/**
	 * Full form reset. Besides the fields that clearInputs resets, it drops focus, clears the
	 * trade stock info in the runtime data manager, sets the order type from the clock, dismisses
	 * the search popup and hides the amount line. clear(true) also empties the code field, and the
	 * code watcher then sets selectedStock to null.
	 */
	public void clear(boolean clearStockCodeView) {
		stockNameView.setText("证券名称");

		if (clearStockCodeView) {
			stockCodeView.setText(null);
		}
		priceInput.setText(null);

		volumeInput.setText(null);
		couldBuyView.setText("");
		parityView.setText("");
		volumeSubView.setText("");
		volumeAddView.setText("");
		priceStep = 0;
		lotSize = 0;
		priceTable = null;
		typeLayout.setClickable(true);
		if (!isBuy) {
			latestPrice = "";
		}
		clearFocus();

		RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
		if (runtimeDataManager != null) {
			runtimeDataManager.setTradeStockInfo(null);
		}

		updateTradingTimeState();
		if (stockSearchPopup != null && stockSearchPopup.isShowing()) {
			stockSearchPopup.dismiss();
		}
		couldBuyVolumeView.setVisibility(View.INVISIBLE);
	}

	private void clearInputs(boolean clear) {
		this.stockNameView.setText("证券名称");
		if (clear) {
			this.stockCodeView.setText(null);
		}
		this.priceInput.setText(null);
		this.volumeInput.setText(null);
		this.couldBuyView.setText("");
		this.parityView.setText("");
		this.volumeSubView.setText("");
		this.volumeAddView.setText("");
		this.priceStep = 0;
		this.lotSize = 0;
		this.priceTable = null;
		this.typeLayout.setClickable(true);
		if (!this.isBuy) {
			this.latestPrice = "";
		}
	}

	/**
	 * Called by the holdings list when a row is picked. It selects that stock, starts quotes,
	 * marks it as picked from the list and posts MSG_SELECT_STOCK with its code. extra becomes
	 * availableAmount, truncated, so "1500.7" gives 1500; a value that fails to parse leaves it at
	 * -1.
	 */
	@Override
	public void notifySelectStock(StockItem stockInfo, String extra) {
		tradeHandler.removeMessages(MSG_HIDE_TIP);
		tipsView.setVisibility(View.GONE);
		this.selectedStock = stockInfo;
		this.fiveLevelView.setStockInfo(stockInfo);
		this.fiveLevelView.request();
		clearFocus();
		isStockSelected = true;
		isFromChicang = true;
		isFromSearch = true;
		updateGgtIcon();
		Message msg = new Message();
		msg.what = MSG_SELECT_STOCK;
		msg.obj = stockInfo.code;
		tradeHandler.sendMessage(msg);
		this.availableAmount = -1;
		try {
			availableAmount = (long) Float.parseFloat(extra);
		} catch (NumberFormatException e) {

		}

	}

	@Override
	public void notifySelectPrice(String stockPrice) {
		// Ignores empty and "--" prices. Otherwise it fills and focuses the price field with the
		// caret at the end, and the price watcher then updates the step.
		if (stockPrice != null && !"".equals(stockPrice) && !"--".equals(stockPrice)) {
			priceInput.setText(stockPrice);
			priceInput.requestFocus();
			Editable etext = priceInput.getText();
			if (etext != null) {
				String priceString = etext.toString();
				if (priceString != null) {
					Selection.setSelection(etext, priceString.length());
				}
			}
		}
	}

	/**
	 * Reads isBuy from attribute index 0 of the Transaction styleable, defaulting to true, then
	 * recycles the TypedArray.
	 */
	public void init(final Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Transaction);
		this.isBuy = a.getBoolean(0, true);
		a.recycle();
	}

	@Override
	public void onDismiss() {
		// Clears and drops the spinner built by showTypeSpinner.
		if (yybSpinner != null) {
			yybSpinner.clearData();
			yybSpinner = null;
		}
	}

	/**
	 * orderType takes the picked position. On the sell side latestPrice is reset and a price query
	 * is sent with needRefreshPrice off, so the reply shows its value without updateStateByVolume
	 * overriding the chosen type.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id, int type) {
		yybPopup.dismiss();
		orderType = position;
		if (!isBuy) {
			latestPrice = "";
			couldBuyView.setText("");
			if (priceChangeClient == null) {
				priceChangeClient = new PriceChangeClient();
			}
			needRefreshPrice = false;
			priceChangeClient.request();
		}

		if (typeView != null) {
			if (typeNames.length > orderType) {
				typeView.setText(typeNames[orderType]);
			}
		}

	}

	@Override
	public void lock() {

	}

	/**
	 * Requests stock info for the code in the field, with the market tag from getMkCodeQs;
	 * bindView in initViews ties it to this view.
	 */
	public class StockInfoRequest extends RequestBase {
		@Override
		public void request() {
			final String selectCode = stockCodeView.getText().toString();
			final String qsid = getMkCodeQs();
			StringBuilder builder = new StringBuilder();
			builder.append("ctrlcount=2\n").append("ctrlid_0=2102\nctrlvalue_0=").append(selectCode).append("\n")
					.append("ctrlid_1=2167\nctrlvalue_1=").append(qsid);

			MiddlewareProxy.request(1835, 21607, this.instanceId, builder.toString());
		}
	}

	/**
	 * Sends direction B or S, the code, the price and the market tag for an order check.
	 */
	public class OrderCheckRequest extends RequestBase {
		@Override
		public void request() {
			final String direction = isBuy ? "B" : "S";
			final String selectCode = stockCodeView.getText().toString();
			final String priceString = priceInput.getText().toString();
			final String qsid = getMkCodeQs();
			StringBuilder builder = new StringBuilder();
			builder.append("ctrlcount=4\n").append("ctrlid_0=2219\nctrlvalue_0=").append(direction).append("\n")
					.append("ctrlid_1=2102\nctrlvalue_1=").append(selectCode).append("\n").append("ctrlid_2=2127\nctrlvalue_2=")
					.append(priceString).append("\n").append("ctrlid_3=2167\nctrlvalue_3=").append(qsid).append("\n");

			MiddlewareProxy.request(1835, 21606, this.instanceId, builder.toString());
		}
	}

	/**
	 * Without a login, shows a toast and opens frame 2602 with the UI-thread flag off. Otherwise
	 * it restarts quotes for the selected stock and clears isFromHoldings, so later onForeground
	 * calls run their code cleanup and re-query.
	 */
	@Override
	public void request() {
		RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
		if (runtimeDataManager != null && !runtimeDataManager.isLogin()) {
			requestLoginCheck();
			return;
		}
		if (this.selectedStock != null) {
			this.fiveLevelView.setStockInfo(this.selectedStock);
			this.fiveLevelView.request();
			if (isFromHoldings) {
				isFromHoldings = false;
			}
		}
	}

	private void requestLoginCheck() {
		Message msg = new Message();
		msg.what = MSG_LOGIN_FIRST;
		tradeHandler.sendMessage(msg);
		GotoFrameAction action = new GotoFrameAction(0, 2602);
		action.setRunningInUiThread(false);
		MiddlewareProxy.executorAction(action);
	}

	/**
	 * Debounced price query. Each request cancels the pending task and schedules a new one 20 ms
	 * later on the ThreadPool scheduler, which sends the query under this client's own registry
	 * id. The reply's value is applied to the UI through post.
	 */
	public class PriceChangeClient implements ServerDataClient {
		private ScheduledFuture<?> taskFuture = null;

		private long delayMillis = 20;

		private TimeUnit delayUnit = TimeUnit.MILLISECONDS;

		private int getRequestId() {
			int instanceId = -1;
			try {
				instanceId = ReceiverInstanceRegistry.getInstanceId(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
			return instanceId;
		}

		@Override
		public void request() {
			String scrollString = null;
			// A query is built on the buy side, or on the sell side while latestPrice is "". Once
			// a sell reply has filled latestPrice, price edits send nothing until clear or a type
			// pick resets it.
			if (isBuy || "".equals(latestPrice)) {
				StringBuilder builder = new StringBuilder();
				String dir = isBuy ? "B" : "S";
				builder.append("ctrlcount=5\n")
						.append("ctrlid_0=2102\nctrlvalue_0=").append(stockCodeView.getText().toString()).append("\n")
						.append("ctrlid_1=2127\nctrlvalue_1=").append(priceInput.getText().toString()).append("\n")
						.append("ctrlid_2=3019\nctrlvalue_2=").append(dir).append("\n")
						.append("ctrlid_3=34829\nctrlvalue_3=").append(orderType).append("\n")
						.append("\n")
						.append("ctrlid_4=2167\nctrlvalue_4=").append(getMkCode16()).append("\n");
				scrollString = builder.toString();
			}
			final String request = scrollString;
			if (request == null) {
				return;
			}

			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					sendPriceRequest(request);
				}
			};
			ThreadPool.cancelTask(this.taskFuture, true);
			this.taskFuture = ThreadPool.getScheduler().schedule(runnable, this.delayMillis, this.delayUnit);
		}

		@Override
		public void receive(ResponseData responseData) {
			AmLog.logDebug("KOP", "PriceChangeRequestClient receive()");
			if (responseData instanceof CtrlStruct) {
				CtrlStruct ctrlStruct = (CtrlStruct) responseData;
				latestPrice = ctrlStruct.getCtrlContent(36614); // 可买最大数量
				ConfigReader cr = new ConfigReader(getContext());
				String qsid = cr.getValue("qsid");
				if (latestPrice != null) {
					String[] datas = latestPrice.split("\n");
					if (datas.length > 1) {
						// Control contents arrive as newline-separated text, and index 1 holds the
						// value. A reply without a newline is skipped.
						latestPrice = datas[1];
						// For example "1200.00" becomes "1200"; a value that fails to parse is
						// kept as it is.
						if ("53".equals(qsid)) {
							// 只取整数部分
							try {
								double price1 = Double.parseDouble(latestPrice);
								latestPrice = ((int) price1) + "";
							} catch (Exception ex) {
							}
						}
						post(new Runnable() {
							@Override
							public void run() {
								applyPriceToUi();
							}
						});
					}
				}
			}
		}

		/**
		 * called by scheduler
		 * 
		 * @param request
		 */
		private void sendPriceRequest(String request) {
			int instanceId = getRequestId();
			MiddlewareProxy.request(TRADE_FRAME_ID, 21608, instanceId, request, true, false);
		}

		/**
		 * On the buy side an empty price field skips the update. Otherwise the value goes to
		 * couldBuyView, and updateStateByVolume runs unless a type pick turned it off for this
		 * reply.
		 */
		private void applyPriceToUi() {
			if (isBuy && TextUtils.isEmpty(priceInput.getText().toString())) {
				return;
			}
			couldBuyView.setText(latestPrice);
			if (needRefreshPrice) {
				updateStateByVolume();
			}
			needRefreshPrice = true;
		}

		/**
		 * Unregisters from the registry and cancels any pending send.
		 */
		public void release() {
			ReceiverInstanceRegistry.removeRequest(this);
			AmLog.logInfo("AM_TRADE", "Transaction_PriceChangeRequestClient_onRemove:taskFuture=" + taskFuture);
			ThreadPool.cancelTask(taskFuture, true);
			taskFuture = null;
		}
	}

	/**
	 * Row-major step table keyed by head id. getCell finds the column whose head id matches and
	 * returns "--" for an unknown id or for a row out of range.
	 */
	public class PriceTable {
		public int rowCount;

		public int columnCount;

		public String[] headers;

		public String[][] cellData;

		public int[] headIds;

		public PriceTable() {

		}

		public int[] getHeadIds() {
			return this.headIds;
		}

		public int getRowCount() {
			return this.rowCount;
		}

		public String[] getHeaders() {
			return this.headers;
		}

		public String getCell(int row, int columnHeadId) {
			String cell = "--";
			if (this.rowCount > 0 && row >= 0 && row < this.rowCount) {
				int column = -1;
				for (int i = 0; i < this.headIds.length; i++) {
					if (this.headIds[i] == columnHeadId) {
						column = i;
						break;
					}
				}
				if (column != -1) {
					cell = this.cellData[row][column];
				}
			}
			return cell;
		}

		public String[][] getCellData() {
			return cellData;
		}

		public void setHeadIds(int[] headIds) {
			this.headIds = headIds;
		}

		public void setRowCount(int rowCount) {
			this.rowCount = rowCount;
		}

		public void setHeaders(String[] headers) {
			this.headers = headers;
		}

		public void setCellData(String[][] cellData) {
			this.cellData = cellData;
		}
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onDataSet() {
		// Passes adapter changes on as MSG_DATA_SET only for 5-character codes and only while
		// tradeHandler exists.
		if (stockCodeView.length() == 5) {
			Message msg = new Message();
			msg.what = MSG_DATA_SET;
			if (tradeHandler != null)
				tradeHandler.sendMessage(msg);
		}
	}

}
