/*
 * Runs a trading form on which the user picks a stock, sees its quote levels, price limits and
 * buyable quantity, and submits a buy-to-repay order, choosing to repay in sequence or against a
 * contract number. Every way of picking a stock (suggestion list, search log, inherited table row,
 * IME action, runtime parameter) posts a StockItem to MessageHandler, which resets the form and
 * ends in the 1006 case: it sets currentStock, sends a stock query, starts quote levels and
 * rebuilds the contract list from the table rows. Server replies reach handleNoticeMessage, which
 * fills name, limits, quantity and price. Editing the price schedules a delayed quantity request
 * through CouldBuyRequester. Submitting validates the fields, and a 3071 reply opens a
 * confirmation dialog whose OK button sends the final request. init, run from onFinishInflate,
 * must come first because it looks up every view and creates the handler.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.ConfirmDialogUtil;
import unnamed.CtrlStruct;
import unnamed.ServerDataClient;
import unnamed.MoneyInputFilter;
import unnamed.DialogFactory;
import unnamed.FrameComponent;
import unnamed.FunctionConfig;
import unnamed.HexinKeyboard;
import unnamed.TradeRequestBuilder;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradeRequestParams;
import unnamed.ResponseData;
import unnamed.SearchLogAdapter;
import unnamed.SessionController;
import unnamed.StockCodeChecker;
import unnamed.StockFunctionRequest;
import unnamed.StockItem;
import unnamed.StockSearchCursorAdapter;
import unnamed.StockSearchClient;
import unnamed.TradeInputUtils;
import unnamed.BridgeMessage;

/**
 * 融资融券-专项买券还券
 */
public class RzrqZxMqhq extends WeiTuoColumnDragableTable implements
		View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener,
		StockWDMMView.SelectListener, FrameComponent {

	/**
	 * Keys used both when filling request parameters and when reading rows of the inherited table
	 * model in setWaterNumbers and onItemClick, so a row's code and market are read under the same
	 * ids that requests are sent with.
	 */
	private static final int FIELD_STOCK_CODE = 2102;
	private static final int FIELD_MARKET_ID = 2108;

	/**
	 * Key under which the chosen contract number goes into the repay request, and from which
	 * setWaterNumbers reads each table row's contract number.
	 */
	private static final int CONTRACT_NO_FIELD_ID = 2135;
	/**
	 * Price taps on the quote levels come back through notifySelectPrice; stopFiveLevelData stops
	 * its live data and empties it.
	 */
	private StockWDMMView fiveLevelView;

	private TextView stockNameView;
	private TextView limitUpView;
	private TextView limitDownView;
	/**
	 * Written by both handleNoticeMessage and CouldBuyRequester; hidden again when the price text
	 * is emptied or a result message reaches the requester.
	 */
	private TextView couldBuyView;

	/**
	 * Its text is the code sent in every request; isValidStockCode accepts it only at exactly six
	 * characters, and getUnit reads its tag.
	 */
	private AutoCompleteTextView stockCodeInput;

	private EditText priceInput;
	private EditText volumeInput;

	// 价格区域减按钮
	private TextView priceSubView;
	// 价格区域加按钮
	private TextView priceAddView;

	/**
	 * Made unclickable by getRequestStock once a request is built, and made clickable again when
	 * the confirmation dialog is dismissed or either of its buttons is pressed.
	 */
	private Button buyButton;

	/**
	 * Label always set from repayModeNames at repayModeIndex; contractNoButton shows
	 * contractNumbers at contractNoIndex only in mode index 1 and is blank otherwise.
	 */
	private Button returnModeButton;
	private Button contractNoButton;
	// 价格、数量改变时显示金额
	private TextView couldBuyVolumeView;

	/**
	 * Created in registerKeyboard, paused in onBackground, released and set to null in onRemove;
	 * hideSoftKeyboard and registerKeyboard check for null, so a later onForeground builds a new
	 * one.
	 */
	private HexinKeyboard keyboardManager;
	private StockSearchCursorAdapter stockSearchAdapter;
	/**
	 * Shows the search log that appears while the code field has focus; clearSearchData empties
	 * its adapter when the page goes to the background.
	 */
	private ListView searchLogListView;
	private SearchLogAdapter searchLogAdapter;
	private Animation slideOutAnimation;

	/**
	 * Set by the handler's 1006 case and by the IME path for a typed code;
	 * CouldBuyRequester.request sends nothing while it is null, and the volume watcher hides the
	 * amount while it is null.
	 */
	private StockItem currentStock = null;

	/**
	 * Step used by the minus and plus buttons, derived from the decimals of the price the server
	 * returns, for example "12.345" gives 0.001.
	 */
	private double priceStep = 0.01;
	// 此页面股票股价窗口的降价还是升价按钮区域改为图片的标志符 10000-是
	private int priceAdapterFlag = -1;

	/**
	 * Built anew for each 3071 reply; onBackground dismisses it and drops the reference so a stale
	 * dialog is not reused.
	 */
	private Dialog confirmDialog;
	private Button dialogOkButton;
	private Button dialogCancelButton;

	/**
	 * Created on the first non-empty price edit and reused afterwards; onRemove shuts down its
	 * executor.
	 */
	private CouldBuyRequester couldBuyRequester;

	/**
	 * Shared two-decimal format that getPriceFormat returns for prices with at most two decimals.
	 */
	public DecimalFormat priceFormat = new DecimalFormat("#0.00");

	/**
	 * 股票名称
	 */
	private String stockName;
	/**
	 * 可买数量
	 */
	private String couldBuyVolume;
	/**
	 * 跌停价
	 */
	private String limitDownPrice;
	/**
	 * 涨停价
	 */
	private String limitUpPrice;

	private boolean pendingFlag = false;

	/**
	 * Codes dispatched by MessageHandler; the handler also accepts 1006, which handleStockSelected
	 * and sendStockInfo use, and the literal 1 passed elsewhere equals MSG_SELECT_STOCK.
	 */
	private static final int MSG_SELECT_STOCK = 1;

	private static final int MSG_SHOW_ERROR = 2;

	private static final int MSG_STOCK_SELECTED = 3;

	private static final int MSG_SEARCH_STOCK_SELECTED = 4;

	private static final int MSG_CLEAR_AND_HIDE = 5;

	/**
	 * Given messageHandler at creation; sendStockInfo hands it a StockItem that lacks a market id
	 * together with code 1006, so the handler's 1006 case continues the selection.
	 */
	private StockSearchClient stockInfoSender;

	private static final String REPAY_TITLE_TEXT = "买券还券";

	private ModeSelectListener returnModeListener;

	private ModeSelectListener contractNoListener;

	private MessageHandler messageHandler;
	/**
	 * 还券方式
	 */
	private static String[] repayModeNames = { "按顺序还券", "按编号还券" };

	private static int legacyRequestId = 2604;

	/**
	 * Function id passed to every MiddlewareProxy.request call in this view: repay order, stock
	 * query, confirmation and the buyable-quantity request.
	 */
	private static int requestFunctionId = 20752;
	
	/**
	 * initTheme reads these fields, so once applyPriceAdapterLayout swaps them to the adapter
	 * drawables a theme change keeps those drawables.
	 */
	private int minusBgRes = R.drawable.jiaoyi_buy_minus_bg;
	private int plusBgRes = R.drawable.jiaoyi_buy_plus_bg;

	/**
	 * 还券方式值
	 */
	private static final int[] repayModeValues = { 0, 1 };
	/**
	 * 合同编号
	 */
	private static String[] contractNumbers = null;

	/**
	 * Guards init so that a second onFinishInflate does not look up views or add listeners and
	 * watchers twice.
	 */
	private boolean initialized = false;
	/**
	 * 当前选择的还券方式
	 */
	private int repayModeIndex = 0;
	/**
	 * 当前选择的合同编号
	 */
	private int contractNoIndex = 0;
	/**
	 * 五档隐藏时价格区域的右边距
	 */
	private int collapsedRightMargin;
	/**
	 * 五档显示时价格区域的右边距
	 */
	private int expandedRightMargin;
	/**
	 * 页面是否处于后台
	 */
	private boolean inBackground = false;

	private String pendingStockCode;

	/**
	 * 合同编号的选中合同
	 */
	private String selectedContractNo;

	/**
	 * Neither constructor touches child views; they exist only after inflation, when
	 * onFinishInflate runs init.
	 */
	public RzrqZxMqhq(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RzrqZxMqhq(Context context) {
		super(context);
	}

	@Override
	public void onRemove() {
		super.onRemove();
		// shutdownNow drops a could-buy send still waiting out its delay, so no request fires
		// after the view is removed.
		if (couldBuyRequester != null && couldBuyRequester.executor != null) {
			couldBuyRequester.executor.shutdownNow();
		}
		// The keyboard is set to null after release, which is why registerKeyboard creates a fresh
		// one on the next onForeground.
		keyboardManager.release();
		keyboardManager = null;
		MiddlewareProxy.removeSelfStockChangeListener(searchLogAdapter);
		if (stockSearchAdapter != null) {
			MiddlewareProxy.removeSelfStockChangeListener(stockSearchAdapter);
			stockSearchAdapter.setSearchBar(this);
		}
	}

	@Override
	public void onForeground() {
		super.onForeground();
		inBackground = false;
		MiddlewareProxy.addSelfStockChangeListener(searchLogAdapter);
		MiddlewareProxy.addSelfStockChangeListener(stockSearchAdapter);
		// Brings back the buy area and slides out the search log without moving focus to the
		// volume field; registerKeyboard then returns early if the keyboard is still registered.
		showBuyPanel(false);
		clearFocus();
		registerKeyboard();
	}

	@Override
	public void onBackground() {
		super.onBackground();
		keyboardManager.pause();
		inBackground = true;
		// Re-shows the stock panel if the search state had hidden it, so the page comes back in
		// its normal layout; the search cursor is then closed.
		showStockPanelIfHidden(false);
		clearSearchData();
		// The dismissed dialog is dropped so the next 3071 reply builds a new one.
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
	}

	/**
	 * @param isClearCode
	 *            是否清除代码输入框
	 */
	public void clear(boolean isClearCode) {
		// Only in adapter mode does the step appear as button text, so only there does it need
		// resetting to 0.01 for display.
		if (priceAdapterFlag == 10000) {
			resetPriceStep();
		}
		stockNameView.setText("股票名称");
		limitDownView.setText("跌停价");
		limitUpView.setText("涨停价");
		limitDownPrice = null;
		limitUpPrice = null;
		couldBuyView.setText("可买数量");
		repayModeIndex = 0;
		returnModeButton.setText(repayModeNames[0]);
		contractNoButton.setText(null);
		if (isClearCode) {
			stockCodeInput.setText(null);
		}
		priceInput.setText(null);
		// Removes the decimal-places filter that handleNoticeMessage installs from the server
		// price, so the next stock's price can be typed with any number of decimals.
		priceInput.setFilters(new InputFilter[] {});
		volumeInput.setText(null);
		clearFocus();

		// Also drops the contract selected on the current session account, so no earlier choice
		// carries over to the next order.
		SessionController.getInstance().getCurrentAccount().setSelectedContract(null);

	}

	/**
	 * 价格加减步长还原为0.01
	 */
	private void resetPriceStep() {
		// Sets the step back to 0.01 and writes it on both buttons, for example "0.001" becomes
		// "0.01".
		if (priceStep != 0.01) {
			priceStep = 0.01;
		}
		priceSubView.setText(String.valueOf(priceStep));
		priceAddView.setText(String.valueOf(priceStep));

	}

	@Override
	public String getNoDataTipStr() {
		return getResources().getString(R.string.no_record_return);
	}

	/**
	 * @see com.evtanix.android.component.StockWDMMView.SelectListener#notifySelectPrice(java.lang.String)
	 */
	@Override
	public void notifySelectPrice(String stockPrice) {
		// Ignores empty text and the "--" placeholder; setting the text also fires the price
		// watcher, which schedules a buyable-quantity request, and the cursor is moved to the end
		// so typing appends.
		if (stockPrice != null && !"".equals(stockPrice) && !"--".equals(stockPrice)) {
			priceInput.setText(stockPrice);
			priceInput.requestFocus();
			Editable etext = priceInput.getText();
			if (etext != null) {
				String text = etext.toString();
				if (text != null) {
					Selection.setSelection(etext, text.length());
				}
			}
		}
	}

	/**
	 * 显示五档和股票名称，并调整价格区域的右边距
	 */
	private void showStockPanel() {
		// Margins come from init; with scaledDensity 2.0 the expanded margin is 10 * 2 + 1 = 21 px
		// and the collapsed one 4 * 2 + 1 = 9 px.
		fiveLevelView.setVisibility(View.VISIBLE);
		stockNameView.setVisibility(View.VISIBLE);
		RelativeLayout contentStock = (RelativeLayout) findViewById(R.id.content_stock);
		RelativeLayout.LayoutParams contentStockLayoutParams = (RelativeLayout.LayoutParams) contentStock
				.getLayoutParams();
		contentStockLayoutParams.rightMargin = expandedRightMargin;
		contentStock.setLayoutParams(contentStockLayoutParams);
	}

	private void hideStockPanel() {
		fiveLevelView.setVisibility(View.GONE);
		stockNameView.setVisibility(View.GONE);
		RelativeLayout contentStock = (RelativeLayout) findViewById(R.id.content_stock);
		RelativeLayout.LayoutParams contentStockLayoutParams = (RelativeLayout.LayoutParams) contentStock
				.getLayoutParams();
		contentStockLayoutParams.rightMargin = collapsedRightMargin;
		contentStock.setLayoutParams(contentStockLayoutParams);

	}

	// 数值向下取整转换字符型
	private String floorToIntString(String data) {
		// Floors a decimal string to a whole number, for example "1500.75" gives "1500"; a
		// non-numeric string throws NumberFormatException and values beyond int range saturate on
		// the int cast.
		int num = (int) (Math.floor(Double.valueOf(data)));
		return String.valueOf(num);
	}

	/**
	 * 停止五档行情
	 */
	private void stopFiveLevelData() {
		// Stops live data before clearing so the view is not refilled after it has been emptied.
		fiveLevelView.requestStopRealTimeData();
		fiveLevelView.clearData();

	}

	private void clearSearchData() {
		if (stockSearchAdapter != null) {
			// Closes the suggestion cursor and empties the search log list so neither holds data
			// while the page is hidden.
			stockSearchAdapter.closeCursor();
		}
		if (searchLogAdapter != null) {
			searchLogAdapter.clearData();
			searchLogAdapter.notifyDataSetChanged();
		}

	}

	private void showRepayConfirmDialog(String message) {
		// A reply without content shows no dialog, which leaves the buy button in its disabled
		// state.
		if (message == null) {
			return;
		}
		confirmDialog = DialogFactory.createConfirmDialog(getContext(),
				"专项买券还券确认", message,
				getResources().getString(R.string.button_cancel),
				getResources().getString(R.string.button_ok));
		dialogCancelButton = (Button) confirmDialog
				.findViewById(R.id.dialog_button_cancle);
		dialogCancelButton = (Button) confirmDialog
				.findViewById(R.id.cancel_btn);
		// onClick matches the dialog buttons by reference, so these fields must hold the buttons
		// of the dialog currently shown.
		dialogCancelButton.setOnClickListener(this);
		dialogOkButton = (Button) confirmDialog.findViewById(R.id.ok_btn);
		dialogOkButton.setOnClickListener(this);
		confirmDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dailog) {
						// Dismissal by any route, including back, makes the buy button clickable
						// again.
						setBtnClickableState(true);
					}
				});
		confirmDialog.show();
	}

	private void showErrorDialog(ResultMessage result) {
		if (result == null) {
			return;
		}
		// Copied into a final local so the confirm callback can route focus once the dialog is
		// closed.
		final int errorCode = result.errorCode;
		String errorText = result.errorText;

		ConfirmDialogUtil.showConfirmDialog(
				this.getContext(),
				getResources().getString(R.string.system_info), errorText,
				getResources().getString(R.string.label_ok_key), (dialog, which) -> focusFieldAfterError(errorCode, dialog, which));
	}

	// 错误提示确认后，把焦点定位到出错的输入框
	private void focusFieldAfterError(int errorCode, DialogInterface dialog, int which) {
		// Codes follow getRequestStock: 1 moves focus to the price field, 2 to the volume field,
		// and 0 (bad code) leaves focus alone.
		if (errorCode == 1) {
			clearFocus();
			priceInput.requestFocus();
		} else if (errorCode == 2) {
			clearFocus();
			volumeInput.requestFocus();
		}
		dialog.dismiss();
	}

	/**
	 * One instance per mode is built in init and shared by every dialog it serves; taps on list
	 * items pass which >= 0, while dialog button codes are negative and are ignored.
	 */
	public class ModeSelectListener implements DialogInterface.OnClickListener {

		/**
		 * 按顺序还券、按编号还券
		 */
		public static final int MODE_REPAY_MODE = 1;

		/**
		 * 合同编号
		 */
		public static final int MODE_CONTRACT_NO = 2;

		/**
		 * 当前模式下的选中还券方式或合同编号。
		 */
		private int selectedIndex;

		/**
		 * 选择模式。
		 */
		private int mode;

		/**
		 * 构造函数。
		 * 
		 * @param selectedIndex
		 *            选中的还券方式或合同编号
		 * @param mode
		 *            选择模式
		 */
		public ModeSelectListener(int selectedIndex, int mode) {
			this.selectedIndex = selectedIndex;
			this.mode = mode;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			boolean ok = which >= 0;
			if (ok) {
				selectedIndex = which;
				switch (mode) {
				case MODE_REPAY_MODE:
					repayModeIndex = which;
					returnModeButton.setText(repayModeNames[repayModeIndex]);
					// Switching to sequence repay resets the contract index and blanks the
					// contract button; switching to number repay shows the current contract only
					// when the index lies inside the list.
					if (repayModeIndex == 0) {
						contractNoIndex = 0;
						contractNoButton.setText("");
					} else if (contractNumbers != null
							&& contractNoIndex < contractNumbers.length) {
						contractNoButton.setText(contractNumbers[contractNoIndex]);
					}
					break;
				case MODE_CONTRACT_NO:
					contractNoIndex = which;
					// contractNumbers is null when no table row matched the stock, in which case
					// the button text is left as it was.
					if (contractNumbers != null) {
						contractNoButton.setText(contractNumbers[contractNoIndex]);
					}
					break;
				default:
				}
				dialog.dismiss();
			}
		}
	}

	@Override
	public void initTheme() {
		// Drawables for the step buttons come from minusBgRes and plusBgRes, not fixed ids, so
		// adapter mode survives a theme change.
		super.initTheme();
		final int listNameTextColor = ThemeManager.getColor(getContext(),
				R.color.text_dark_color);
		final int listNumTextColor = ThemeManager.getColor(getContext(),
				R.color.text_light_color);
		final int imgMyStock = ThemeManager.getDrawableRes(getContext(),
				R.drawable.jiaoyi_login_round_rectangle_normal);
		final int btnTextColor = ThemeManager.getColor(getContext(),
				R.color.btn_text_color);
		
		final int	inputResId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg);
		
		stockNameView.setTextColor(listNameTextColor);
		couldBuyView.setTextColor(listNameTextColor);
		stockCodeInput.setTextColor(listNameTextColor);
		stockCodeInput.setHintTextColor(listNumTextColor);
		stockCodeInput.setBackgroundResource(inputResId);
		priceInput.setTextColor(listNameTextColor);
		priceInput.setHintTextColor(listNumTextColor);
		priceInput.setBackgroundResource(inputResId);
		priceSubView.setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), minusBgRes));
		priceAddView.setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), plusBgRes));
		limitUpView.setTextColor(ThemeManager.getColor(this.getContext(),
				R.color.new_red));
		limitDownView.setTextColor(ThemeManager.getColor(this.getContext(),
				R.color.new_green));
		returnModeButton.setBackgroundResource(imgMyStock);
		returnModeButton.setTextColor(listNameTextColor);
		contractNoButton.setBackgroundResource(imgMyStock);
		contractNoButton.setTextColor(listNameTextColor);
		volumeInput.setBackgroundResource(inputResId);
		volumeInput.setTextColor(listNameTextColor);
		volumeInput.setHintTextColor(listNumTextColor);
		buyButton.setBackgroundResource(ThemeManager.getDrawableRes(
				this.getContext(), R.drawable.jiaoyi_btn_buy_bg));

		TextView textview = (TextView) this
				.findViewById(R.id.return_mode_text);
		textview.setHintTextColor(listNumTextColor);
		textview = (TextView) this.findViewById(R.id.water_number_text);
		textview.setHintTextColor(listNumTextColor);
		textview = (TextView) this.findViewById(R.id.should_return_tv);
		textview.setTextColor(listNameTextColor);

		LinearLayout stockSearch = (LinearLayout) this
				.findViewById(R.id.stock_search);
		stockSearch.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
		TextView tipText = (TextView) stockSearch.findViewById(R.id.tip);
		tipText.setTextColor(listNameTextColor);
		tipText.setBackgroundResource(ThemeManager.getDrawableRes(
				this.getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
	}

	// 获取输入的价格
	private String getInputPrice() {
		// Null before init has looked up the field, so CouldBuyRequester can call it safely early.
		if (priceInput == null) {
			return null;
		}

		return priceInput.getText().toString();
	}

	private String getRequestStock() {
		// Checks run in order code, price, volume; the first failure posts MSG_SHOW_ERROR (what 2)
		// with an error code that later picks the field to focus, and returns null so nothing is
		// sent.
		String stockCode = stockCodeInput.getText().toString();
		String price = priceInput.getText().toString();

		String vol = volumeInput.getText().toString();
		ResultMessage result = new ResultMessage();
		Message msg = new Message();
		msg.what = 2;

		if (!isValidStockCode(stockCode)) {
			result.errorCode = 0;
			result.errorText = getResources().getString(R.string.stock_not_exist);
			msg.obj = result;
			messageHandler.sendMessage(msg);
			return null;
		}

		int validateState = validatePrice(price);
		// validatePrice returns 3 only for a valid price; for example "abc" gives 2 and shows the
		// not-a-number notice, "0" gives 1.
		if (validateState != 3) {
			result.errorCode = 1;
			if (validateState == 0) {
				result.errorText = getResources().getString(
						R.string.buy_price_notice);
			} else if (validateState == 1) {
				result.errorText = getResources().getString(
						R.string.transaction_price_notice1);
			} else if (validateState == 2) {
				result.errorText = getResources().getString(
						R.string.transaction_price_notice4);
			}
			msg.obj = result;
			messageHandler.sendMessage(msg);
			return null;
		}
		if (TextUtils.isEmpty(vol)) {
			result.errorCode = 2;
			result.errorText = getResources().getString(R.string.buy_volume_notice);
			msg.obj = result;
			messageHandler.sendMessage(msg);
			return null;
		}

		// Stays empty unless repay is by number and the index lies inside the contract list; the
		// key is always sent, possibly with an empty value.
		String contractNo = "";
		// 按编号还券时，把选中的合同编号发送
		if (repayModeIndex == 1
				&& contractNumbers != null
				&& contractNumbers.length > contractNoIndex) {
			contractNo = contractNumbers[contractNoIndex];
		}

		// 组装 请求数据
		TradeRequestParams p = TradeRequestBuilder.create(ParamEnum.Reqctrl, "2027");

		// 当前选中的股票代码
		p.put(FIELD_STOCK_CODE, stockCode);
		// 当前选中的股票价格
		p.put(2127, price);
		// 数量
		p.put(36615, vol);
		// 还券方式，0 - 顺序还券，1 - 按合约编号还券
		p.put(36766, "" + repayModeValues[repayModeIndex]);
		// 还券方式为按合约编号还券时，要求填合约编号
		p.put(CONTRACT_NO_FIELD_ID, contractNo);
		// The button is disabled only on this success path; the confirmation dialog's dismiss or
		// buttons turn it back on.
		setBtnClickableState(false);
		return p.build();
	}

	/**
	 * 校验价格：0-为空，1-不大于0，2-不是数字，3-有效
	 */
	private int validatePrice(String price) {
		// The numeric check runs before Float.valueOf, so text such as "1.2.3" returns 2 instead
		// of throwing.
		if (TextUtils.isEmpty(price)) {
			return 0;
		}
		if (!HexinUtils.isNumerical(price)) {
			return 2;
		}
		if (Float.valueOf(price) <= 0.0F) {
			return 1;
		}
		return 3;
	}

	private boolean isValidStockCode(String stockCode) {
		// Checks length only: "600000" passes, "60000" fails, and characters are not checked here.
		return !TextUtils.isEmpty(stockCode) && stockCode.length() == 6;
	}

	/**
	 * 得到单位
	 * 
	 * @return
	 */
	private String getUnit() {
		// Defaults to 股 and switches to 张 only when the field's tag is a StockItem whose market is
		// a bond market.
		String unit = "股";
		Object obj = stockCodeInput.getTag();
		if (obj instanceof StockItem) {
			StockItem stockInfo = (StockItem) obj;
			if (StockCodeChecker.isBondMarket(stockInfo.marketId)) {
				unit = "张";
			}
		}
		return unit;
	}

	private void init() {
		if (initialized) {
			return;
		}
		initialized = true;
		FunctionConfig manager = MiddlewareProxy.getFunctionManager();
		// repayModeNames is static, so replacing the array here changes the label for every
		// instance created afterwards.
		if (manager != null
				&& manager.getIntOrDefault("rzrq_zx_mqhq_hqfs", 0) == 10000) {
			repayModeNames = new String[] { "按顺序还券", "按合约编号还券" };
		}
		// Margins scale with the font density and are applied by showStockPanel and
		// hideStockPanel.
		float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
		collapsedRightMargin = (int) (4 * scale + 1);
		expandedRightMargin = (int) (10 * scale + 1);
		messageHandler = new MessageHandler();

		fiveLevelView = (StockWDMMView) findViewById(R.id.five_buy_sale);
		fiveLevelView.addStockWDMMSelectChangeListner(this);

		stockCodeInput = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);

		stockCodeInput.setOnItemClickListener(this);
		stockCodeInput.setOnClickListener(this);

		// 股票搜索
		stockSearchAdapter = new StockSearchCursorAdapter(getContext(), null, true);
		stockSearchAdapter.setToastEnabled(true);
		stockSearchAdapter.setSearchBar(this);
		stockCodeInput.setAdapter(stockSearchAdapter);
		stockNameView = (TextView) findViewById(R.id.stockname);

		// 搜索记录内容
		searchLogListView = (ListView) findViewById(R.id.listView);
		searchLogListView.setOnItemClickListener(this);
		searchLogListView.setOnTouchListener(this);

		Cursor cursor = getSearchLogCursor();

		searchLogAdapter = new SearchLogAdapter(getContext(), cursor);

		searchLogListView.setAdapter(searchLogAdapter);
		// Hides the search log block when the log is empty; refreshSearchLog shows it again once
		// entries exist.
		if (searchLogAdapter.getCount() <= 0) {
			((LinearLayout) findViewById(R.id.stock_search))
					.setVisibility(View.GONE);
		}

		slideOutAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.push_left_out);

		priceSubView = (TextView) findViewById(R.id.content_price_sub);
		priceAddView = (TextView) findViewById(R.id.content_price_add);
		priceSubView.setOnClickListener(this);
		priceAddView.setOnClickListener(this);

		returnModeButton = (Button) findViewById(R.id.button_return_mode);
		returnModeButton.setOnClickListener(this);
		contractNoButton = (Button) findViewById(R.id.button_water_number);
		contractNoButton.setOnClickListener(this);

		TextView water = (TextView) findViewById(R.id.water_number_text);
		// Only the hint text of the contract field changes with this setting; requests keep using
		// CONTRACT_NO_FIELD_ID.
		if (manager != null
				&& manager.getIntOrDefault("rzrq_zx_mqhq_bhmc", 0) == 10000) {
			water.setHint("合约编号");
		}
		// 可购数量
		couldBuyView = (TextView) findViewById(R.id.couldbuy);
		limitDownView = (TextView) findViewById(R.id.dietingprice);
		limitUpView = (TextView) findViewById(R.id.zhangtingprice);

		couldBuyVolumeView = (TextView) findViewById(R.id.couldbuy_volumn);

		// 数量设置
		volumeInput = (EditText) findViewById(R.id.stockvolume);
		volumeInput.setOnClickListener(this);
		volumeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Amount is price times volume, for example price "10.5" and volume "200" give
				// 2100 in the format chosen for the price; text that does not parse leaves the
				// previous amount.
				String vol = s.toString();
				String price = priceInput.getText().toString();
				if (TextUtils.isEmpty(vol)
						|| TextUtils.isEmpty(price)
						|| currentStock == null) {
					couldBuyVolumeView.setVisibility(TextView.INVISIBLE);
				} else {

					try {
						double priceVal = Double.parseDouble(price);
						long volVal = Long.parseLong(vol);
						double amount = priceVal * volVal;
						couldBuyVolumeView.setText(HexinUtils.getDecimalFormat(
								price).format(amount));
						if (couldBuyVolumeView.getVisibility() == View.INVISIBLE) {
							couldBuyVolumeView.setVisibility(View.VISIBLE);
						}
						// The setting hides the amount after it was computed, so the text stays
						// current even while hidden.
						if (MiddlewareProxy.getFunctionManager().getIntOrDefault(
								"couldbuy_volumn_invisible", 0) == 10000) {
							couldBuyVolumeView.setVisibility(View.INVISIBLE);
						}

					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

				}
			}
		});
		buyButton = (Button) findViewById(R.id.btn_buy);
		buyButton.setOnClickListener(this);
		priceInput = (EditText) findViewById(R.id.stockprice);
		priceInput.setOnClickListener(this);
		priceInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				String price = editable.toString();
				String volume = volumeInput.getText().toString();
				// An empty price also hides the buyable quantity, since that figure depends on the
				// price.
				if ("".equals(price) || "".equals(volume)) {
					couldBuyVolumeView.setVisibility(View.INVISIBLE);
					if ("".equals(price)) {
						couldBuyView.setVisibility(View.INVISIBLE);
					}
				} else {
					try {
						double priceVal = Double.parseDouble(price);
						int volVal = Integer.parseInt(volume);
						double amount = priceVal * volVal;
						
						// Format follows the price's decimals: "10.123" times 100 uses "#0.000"
						// and shows ￥1012.300.
						couldBuyVolumeView.setText("￥"
								+ getPriceFormat(price).format(amount));
						if (couldBuyVolumeView.getVisibility() == View.INVISIBLE) {
							couldBuyVolumeView.setVisibility(View.VISIBLE);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				// Every non-empty price edit schedules a quantity request, even while volume is
				// empty; the requester itself skips when no stock is selected.
				if(!"".equals(price)){
					if(couldBuyRequester == null){
						couldBuyRequester = new CouldBuyRequester();
					}
					couldBuyRequester.request();
				}

			}
		});

		// Both listeners start at index 0 and keep the last choice between dialogs.
		returnModeListener = new ModeSelectListener(0,
				ModeSelectListener.MODE_REPAY_MODE);
		contractNoListener = new ModeSelectListener(0,
				ModeSelectListener.MODE_CONTRACT_NO);
		
		
		priceAdapterFlag = MiddlewareProxy.getFunctionManager().getIntOrDefault(
				"pt_jiaoyi_price_picture_adapter", 0);
		// Read once here; 10000 selects the adapter drawables with the step shown on the buttons,
		// any other value the default drawables.
		if(priceAdapterFlag == 10000){
			applyPriceAdapterLayout();
		}else{
			applyDefaultPriceBackground();
		}
		// Created last so it receives the handler built earlier in init.
		stockInfoSender = new StockSearchClient(messageHandler);
	}
	
	private void applyDefaultPriceBackground(){
		// Uses the default drawable ids directly and leaves minusBgRes and plusBgRes unchanged.
		priceSubView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_minus_bg));
		priceAddView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_plus_bg));
	}
	
	private void applyPriceAdapterLayout(){        	
		// Stores the adapter ids in the fields so initTheme reuses them, then writes the current
		// step on both buttons.
		minusBgRes = R.drawable.jiaoyi_buy_minus_bg_adapter;
		plusBgRes = R.drawable.jiaoyi_buy_plus_bg_adapter;
		priceSubView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), minusBgRes));
		priceSubView.setText(String.valueOf(priceStep));
		priceAddView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), plusBgRes));
		priceAddView.setText(String.valueOf(priceStep));
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// All views are looked up and listeners attached only once inflation has finished.
		init();
	}

	private void recordSearch(StockItem stockInfo) {
		// Null input is ignored; otherwise the log is written and the list cursor refreshed so the
		// entry shows at once.
		if (stockInfo != null) {
			MiddlewareProxy.recordSearchLog(stockInfo);
			searchLogAdapter.updateCursor(getSearchLogCursor());
		}
	}

	/**
	 * 五档隐藏时重新显示股票面板，显示过则返回true
	 * 
	 * @param requestVolumeFocus
	 *            动画结束后数量输入框是否获取焦点
	 */
	private boolean showStockPanelIfHidden(boolean requestVolumeFocus) {
		// Returns true only when it changed the layout; handleOnKeyEvent uses that as the consumed
		// flag for back.
		if (fiveLevelView.getVisibility() == View.GONE) {
			showStockPanel();
			showBuyPanel(requestVolumeFocus);
			return true;
		}
		return false;
	}

	/**
	 * 显示买入区域，并隐藏搜索记录
	 */
	private void showBuyPanel(final boolean requestVolumeFocus) {
		RelativeLayout contentBuyStock = (RelativeLayout) findViewById(R.id.content_buy_stock);
		// hideBuyPanel makes these areas INVISIBLE rather than GONE, which is the state checked
		// here.
		if (contentBuyStock.getVisibility() == View.INVISIBLE) {
			contentBuyStock.setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.stock_list))
					.setVisibility(View.VISIBLE);
		}
		final LinearLayout stockSearch = (LinearLayout) findViewById(R.id.stock_search);
		if (stockSearch.getVisibility() == View.VISIBLE) {
			// The listener is replaced on each call, and the focus request waits for the animation
			// to end so it lands after the search block is gone.
			slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					stockSearch.setVisibility(View.GONE);
					if (requestVolumeFocus) {
						volumeInput.requestFocus();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			stockSearch.startAnimation(slideOutAnimation);
		}
	}

	@Override
	public boolean hideSoftKeyboard() {
		if (keyboardManager != null) {
			// Returns whether the keyboard was hidden, so callers can treat the key as consumed.
			boolean handled = keyboardManager.hideKeyboard();
			return handled;
		}
		return false;
	}

	/**
	 * 注册产品需要的键盘
	 */
	private void registerKeyboard() {
		// Avoids building a second keyboard when onForeground runs while one is still registered.
		if (keyboardManager != null && keyboardManager.isRegistered()) {
			return;
		}

		keyboardManager = new HexinKeyboard(getContext());

		// Each input field is watched with its own type value, which sets the keyboard shown for
		// that field.
		HexinKeyboard.FocusWatcher focusWatcher = new HexinKeyboard.FocusWatcher(stockCodeInput, 0);
		keyboardManager.addFocusWatcher(focusWatcher);

		focusWatcher = new HexinKeyboard.FocusWatcher(priceInput, 2);
		keyboardManager.addFocusWatcher(focusWatcher);
		focusWatcher = new HexinKeyboard.FocusWatcher(volumeInput, 3);
		keyboardManager.addFocusWatcher(focusWatcher);

		HexinKeyboard.ClickCallback callback = new HexinKeyboard.ClickCallback() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return handleOnKeyEvent(v, keyCode, event);
			}

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				handleOnFocusChangeEvent(view, hasFocus);
			}

			@Override
			public void onQuickKeyClick(int eventType, View view, int[] values) {
			}

			@Override
			public void onViewClick(View view) {
				// Tapping the code field hides the stock and buy areas so the search log can take
				// the space.
				if (view instanceof EditText
						&& view == stockCodeInput) {
					hideStockPanel();
					hideBuyPanel();
				}
			}

			@Override
			public void onImeAction(int actionId, View view) {
				handleOnImeActionEvent(actionId, view);
			}

		};
		keyboardManager.setClickCallback(callback);
		// Registers the keyboard with the current page so it receives the page's key and focus
		// events.
		MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboardManager);
	}

	@Override
	public void handleTipsMessage(unnamed.ResultMessage result) {
		int errorType = result.getId();
		String title = result.getCaption();
		if (TextUtils.isEmpty(title)) {
			title = getResources().getString(R.string.revise_notice);
		}
		switch (errorType) {
		// 3071 opens the confirmation dialog with the server text; any other id shows a tips
		// dialog, titled with a default when the caption is empty.
		case 3071:
			String message = result.getContent();
			showRepayConfirmDialog(message);
			break;
		default:
			showTipsDialog(title, result.getContent());
			break;
		}
	}

	@Override
	public void onClick(View view) {

		int id = view.getId();
		ResultMessage result = new ResultMessage();
		Message msg = new Message();
		// With the buy area visible, back sends a page action; during search it restores the
		// panels, focuses volume and empties the form.
		if (id == R.id.btnFh) {
			if (((RelativeLayout) findViewById(R.id.content_buy_stock))
					.getVisibility() == View.VISIBLE) {
				hideSoftKeyboard();
				MiddlewareProxy.executorAction(new StockFunctionRequest(1));

			} else {
				hideSoftKeyboard();
				showStockPanelIfHidden(true);
				clear(true);
				clearFocus();
			}
		} else if (id == R.id.btn_buy) {
			// An empty code posts error code 0; otherwise the code is cached on the account before
			// sending, and volume is emptied afterwards.
			hideSoftKeyboard();
			String stockCode = stockCodeInput.getText().toString();

			if (TextUtils.isEmpty(stockCode)) {
				result.errorCode = 0;
				result.errorText = getResources().getString(R.string.stock_input_first);
				msg.what = 2;
				msg.obj = result;
				messageHandler.sendMessage(msg);
			} else {
				
				// 缓存输入的股票代码
				SessionController.getInstance().getCurrentAccount().setCachedStockCode(stockCode);

				sendRepayRequest();
				volumeInput.setText(null);
			}

		} else if (view == dialogOkButton) {
			// OK sends the confirmation request, then stops quote data, empties the form and drops
			// currentStock so the next order starts fresh.
			setBtnClickableState(true);
			MiddlewareProxy.request(3141, requestFunctionId,
					getInstanceId(), "reqctrl=2028");
			stopFiveLevelData();
			clear(true);
			currentStock = null;
			if (confirmDialog != null) {
				confirmDialog.dismiss();
			}
		} else if (view == dialogCancelButton) {
			if (confirmDialog != null) {
				confirmDialog.dismiss();
			}
			setBtnClickableState(true);
			// Codes shorter than six characters post error code 0 instead of reselecting.
			String stockCode = stockCodeInput.getText().toString();

			// Cancel reselects the typed code as a StockItem so the MSG_SELECT_STOCK handler
			// reloads it.
			if (stockCode.length() < 6) {
				result.errorCode = 0;
				result.errorText = getResources().getString(R.string.stock_not_exist);
				// Sent as an error message so the handler shows it.
				msg.what = MSG_SHOW_ERROR;
				msg.obj = result;
				messageHandler.sendMessage(msg);
			} else {
				msg.what = MSG_SELECT_STOCK;
				msg.obj = new StockItem("", stockCode, "");
				messageHandler.sendMessage(msg);
			}
		} else if (view == priceSubView) {
			// Example with step 0.01: "10.50" gives 10.49, formatted with getPriceFormat("0.01"),
			// which is "#0.00"; non-numeric text is ignored and no lower bound is applied here.
			String stockPrice = priceInput.getText().toString();
			if (HexinUtils.isNumerical(stockPrice)) {
				priceInput.requestFocus();
				double priceValue = Double.parseDouble(stockPrice) - priceStep;
				priceInput.setText(getPriceFormat("" + priceStep).format(
						priceValue));
				Editable etext = priceInput.getText();
				if (etext != null) {
					Selection.setSelection(etext, etext.toString().length());
				}
			}
		} else if (view == priceAddView) {
			String stockPrice = priceInput.getText().toString();
			if (HexinUtils.isNumerical(stockPrice)) {
				priceInput.requestFocus();
				double priceValue = Double.parseDouble(stockPrice) + priceStep;
				priceInput.setText(getPriceFormat("" + priceStep)
						.format(priceValue));
				Editable etext = priceInput.getText();
				if (etext != null) {
					Selection.setSelection(etext, etext.toString().length());
				}
			}
		} else if (id == R.id.button_return_mode) {
			hideSoftKeyboard();
			showSingleChoiceDialog(id);
		} else if (id == R.id.button_water_number) {
			// The contract dialog opens only for repay by number and only when at least one
			// contract exists.
			if (1 == repayModeValues[repayModeIndex]) {

				if (contractNumbers != null && contractNumbers.length > 0) {
					hideSoftKeyboard();
					showSingleChoiceDialog(id);
				}
			}
		}
	}

	private DecimalFormat getPriceFormat(String price){
		// The scale follows the digits after the point: up to two digits use "#0.00", three digits
		// give "#0.000". With no point there are no digits after it.
		int decimalPointIndex = price.indexOf(".");
		// Example: "1.2345" has four digits after the point and gives a new "#0.0000" format,
		// while "1.5" returns the shared priceFormat.
		String str = decimalPointIndex == -1 ? "" : price.substring(decimalPointIndex + 1);
		int num = str.length();
		if(num < 3){
			return priceFormat;
		}else{
			StringBuffer buffer = new StringBuffer("#0.");
			for(int i=0;i<num;i++){
				buffer.append("0");
			}
			return new DecimalFormat(buffer.toString());
		}
	}

	@Override
	public void parseRuntimeParam(BridgeMessage data) {
		// An incoming StockItem is posted as 1, the MSG_SELECT_STOCK path, which clears the
		// earlier contract choice and the form.
		if (data != null) {

			Object obj = data.getData();
			if (obj instanceof StockItem) {
				StockItem stockInfo = (StockItem) obj;
				sendStockMessage(stockInfo, 1);
			}
		}
	}

	@Override
	public void handleNoticeMessage(CtrlStruct ctl) {
		// Ignored while in the background, so a late reply does not overwrite the form of a hidden
		// page.
		if (ctl != null && !inBackground) {
			// 更新股票名称
			stockName = ctl.getValue(2103);
			if (stockName != null) {
				String stockName1 = stockName;
				// The value arrives as "label\nvalue" and only the second part is shown; a value
				// without a newline is shown whole.
				String[] textPart = stockName1.split("\n");
				if (textPart.length > 1) {
					stockName1 = textPart[1];
				}
				stockName = stockName1;
				if (stockNameView != null) {
					stockNameView.setText(stockName);
				}
			}

			// 更新跌停价
			limitDownPrice = ctl.getValue(36617);
			if (limitDownPrice != null) {
				String tmp = limitDownPrice;
				String[] textPart = tmp.split("\n");
				if (textPart.length > 1) {
					tmp = textPart[1];
				}
				limitDownPrice = tmp;
				if (limitDownView != null) {
					limitDownView.setText("跌停" + limitDownPrice);
				}
			}

			// 更新涨停价
			limitUpPrice = ctl.getValue(36616);
			if (limitUpPrice != null) {
				String tmp = limitUpPrice;
				String[] textPart = tmp.split("\n");
				if (textPart.length > 1) {
					tmp = textPart[1];
				}
				limitUpPrice = tmp;
				if (limitUpView != null) {
					limitUpView.setText("涨停" + limitUpPrice);
				}
			}

			// 更新可买数量
			couldBuyVolume = ctl.getValue(3016);
			if (couldBuyVolume != null) {
				String tmp = couldBuyVolume;
				String[] textPart = tmp.split("\n");
				if (textPart.length > 1) {
					// An empty part after the newline shows "0", for example "可买\n" becomes 可买0股.
					tmp = textPart[1] != null && !"".equals(textPart[1]) ? textPart[1]
							: "0";
				}
				couldBuyVolume = tmp;
				if (couldBuyView != null) {
					couldBuyView.setText("可买" + couldBuyVolume + "股");
				}
			}

			// 更新价格
			String stockPrice = ctl.getValue(2127);
			if (stockPrice != null) {
				String tmp = stockPrice;
				String[] textPart = tmp.split("\n");
				if (textPart.length > 1) {
					tmp = textPart[1];
				}
				stockPrice = tmp;
				if (priceInput != null) {
					tmp = tmp.trim();
					stockPrice = tmp;
					// The input filter limits decimals to those of the server price: "12.345"
					// allows three places, and a price without a point removes the filter.
					if (tmp.contains(".")) {
						int pointIndex = tmp.indexOf(".");
						String priceTmp = tmp.substring(pointIndex + 1);
						int priceLen = priceTmp.length();
						priceInput
								.setFilters(new InputFilter[] { new MoneyInputFilter()
										.setDecimalPlaces(priceLen) });
					} else {
						InputFilter[] infs = {};
						priceInput.setFilters(infs);
					}
					// Setting the text fires the price watcher, which schedules a buyable-quantity
					// request for the new price.
					priceInput.setText(tmp);
				}
			}
			// 根据价格调整决定按钮递加递减的值
			if (stockPrice != null) {
				setAddAndSubButtonText(stockPrice);
			}
			// Rewrites the step buttons' text after setAddAndSubButtonText has changed the step.
			if (priceAdapterFlag == 10000) {
				applyPriceAdapterLayout(); 
			}

			// Focus moves to volume because price and limits are now filled in from the reply.
			volumeInput.requestFocus();
		}
	}

	/**
	 * @param stockPrice
	 * @desc 设置价格递减递加值
	 */
	private void setAddAndSubButtonText(String stockPrice) {
		// Divides 1 by 10 once per character after the point: "12.34" gives 0.01, "12.345" gives
		// 0.001.
		double divi = 1;
		int decimalPointIndex = stockPrice.indexOf(".");
		String str = stockPrice.substring(decimalPointIndex + 1);
		int num = str.length();
		for (int i = 0; i < num; i++) {
			divi /= 10;
		}
		priceStep = divi;
	}

	public void handleOnImeActionEvent(int actionId, View view) {

		if (stockCodeInput == null) {
			return;
		}
		// Acts only when the code field's IME action id is 7; other ids do nothing.
		int imeOptions = this.stockCodeInput.getImeActionId();
		if (imeOptions == 7) {
			int adapterCount = stockSearchAdapter.getCount();
			String stockCode = this.stockCodeInput.getText().toString();

			// With suggestions and text, the first suggestion is taken, logged and stored;
			// exceptions from this path are swallowed.
			if (adapterCount > 0 && !TextUtils.isEmpty(stockCode)) {
				try {
					StockItem stockInfo = stockSearchAdapter
							.getStockInfoAt(0);
					recordSearch(stockInfo);

					// 更新股票数据库
					MiddlewareProxy.updateStockInfoToDb(stockInfo);
					sendStockMessage(stockInfo, 1);
				} catch (Exception e) {
				}
			} else {
				// A valid typed code becomes a bare StockItem posted as MSG_SEARCH_STOCK_SELECTED,
				// which keeps the typed code; an invalid one clears the form.
				if (HexinUtils.checkStockCode(stockCode)) {
					StockItem stockInfo = new StockItem("", stockCode, "");
					stopFiveLevelData();
					currentStock = stockInfo;
					sendStockMessage(stockInfo, MSG_SEARCH_STOCK_SELECTED);
				} else {

					messageHandler.sendEmptyMessage(MSG_CLEAR_AND_HIDE);
				}
				hideSoftKeyboard();
				showStockPanelIfHidden(false);
			}
		}

	}

	public void handleOnFocusChangeEvent(View view, boolean hasFocus) {
		if (hasFocus) {
			if (view == stockCodeInput) {
				// Puts the cursor at the end of the code, then hides the panels so the search log
				// shows.
				Editable etext = stockCodeInput.getText();
				if (etext != null) {
					String text = etext.toString();
					if (text != null) {
						Selection.setSelection(etext, text.length());
					}
				}
				hideStockPanel();
				hideBuyPanel();
			}
		}

	}

	public boolean handleOnKeyEvent(View view, int keyCode, KeyEvent event) {

		// Only key-down events are handled; for back the keyboard is hidden, and when the code
		// field has focus the result becomes whether the stock panel was re-shown.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			boolean handled = super.onKeyDown(keyCode, event);
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (keyboardManager != null) {
					handled = keyboardManager.hideKeyboard();
					if (keyboardManager.getFocusedView() == stockCodeInput) {
						handled = showStockPanelIfHidden(false);
					}
				}
			}
			return handled;
		}

		return false;
	}

	public Cursor getSearchLogCursor() {
		// Passes 10 to the search log query used by both the initial list and every refresh.
		return MiddlewareProxy.querySearchLog(10);
	}

	private void hideBuyPanel() {
		((RelativeLayout) findViewById(R.id.content_buy_stock))
				.setVisibility(View.INVISIBLE);

		((RelativeLayout) findViewById(R.id.stock_list))
				.setVisibility(View.INVISIBLE);

		// The search log is refreshed each time the buy area hides, so recent searches show at
		// once.
		refreshSearchLog();
	}

	/**
	 * 更新搜索记录
	 */
	private void refreshSearchLog() {
		Cursor cursor = getSearchLogCursor();
		if (searchLogAdapter != null) {
			searchLogAdapter.updateCursor(cursor);
		} else {

			searchLogAdapter = new SearchLogAdapter(getContext(), cursor);
			searchLogAdapter.notifyDataSetChanged();
		}
		// Shows the log block only when it has entries; an empty log leaves its visibility
		// unchanged.
		if (searchLogAdapter.getCount() > 0) {
			((LinearLayout) findViewById(R.id.stock_search))
					.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Receives its replies through its own instance id, kept apart from the view's, so quantity
	 * replies go to receive and not to handleNoticeMessage.
	 */
	public class CouldBuyRequester implements ServerDataClient{
		private ScheduledExecutorService executor = null;
		/**
		 * Debounce delay: each request shuts down the previous executor and schedules afresh, so
		 * edits less than 20 ms apart send only the last price.
		 */
		private long delay = 20l;
		private TimeUnit timeUnit = TimeUnit.MILLISECONDS;
		public int requestId = -1;
		public CouldBuyRequester(){
			try {
				// If allocation throws, requestId stays -1 and requests are still sent with that
				// id.
				requestId = ReceiverInstanceRegistry.allocateInstanceId(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void receive(ResponseData message) {
			if (message instanceof CtrlStruct) {
				CtrlStruct ctl = (CtrlStruct) message;
				// Writes the view's shared couldBuyVolume field; the second part is floored, for
				// example "1500.00" shows 可买1500股.
				couldBuyVolume = ctl.getValue(3016);

				if (couldBuyVolume != null) {
					String[] textPart = couldBuyVolume.split("\n");
					if (textPart.length > 1 && !"".equals(textPart[1]) && textPart[1] != null) {
						couldBuyVolume = floorToIntString(textPart[1].trim());
						if (couldBuyView != null) {
							String priceStr = priceInput.getText().toString();
							// Skips the display when the price was emptied after the request was
							// sent.
							if (TextUtils.isEmpty(priceStr)) {
								return;
							}
							setCouldbuy("可买" + couldBuyVolume
									+ getUnit());

						}
					}
				}
			}else if(message instanceof unnamed.ResultMessage){
				// Posted to the view so the hide runs on the UI thread, since receive need not run
				// there.
				post(new Runnable() {
					@Override
					public void run() {
						couldBuyView.setVisibility(View.INVISIBLE);
					}
				});
			}
		}

		@Override
		public void request() {
			String priceStr = getInputPrice();
			// No request without a price or a selected stock.
			if(TradeInputUtils.isEmptyPrice(priceStr) || currentStock == null){
				return;
			}
			TradeRequestParams p = TradeRequestBuilder.createWithPage("262144", "2026", new int[] {},
					new String[] {});
			
			// Same code and hex market id layout as buildStockRequest, with the entered price
			// added.
			p.put(FIELD_STOCK_CODE, currentStock.code);
			p.put(2167, TextUtils
					.isEmpty(currentStock.marketId) ? ""
							: HexinUtils.toHexString(currentStock.marketId));
			
			p.put(2127, priceStr);
			if(executor != null){
				try {
					executor.shutdownNow();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A new single-thread executor per request; the previous one was shut down just above.
			executor = Executors.newSingleThreadScheduledExecutor();
			executor.schedule(()->{sendRequest(p);}, delay, timeUnit);
		}
		
		private void sendRequest(TradeRequestParams p){
			MiddlewareProxy.request(3141, requestFunctionId, requestId, p.build(), true, false);
		}
	}

	private void setCouldbuy(final String text) {
		post(new Runnable() {
			@Override
			public void run() {
				// Posted to the UI thread; the text is set only while a code is still entered, so
				// a cleared form stays empty.
				if (!TextUtils.isEmpty(stockCodeInput.getText().toString())) {
					if (getResources().getBoolean(
							R.bool.hide_amount_tip_after_request)) {
						couldBuyVolumeView.setVisibility(View.INVISIBLE);
					}
					couldBuyView.setVisibility(View.VISIBLE);
					couldBuyView.setText(text);
				}

			}
		});

	}

	@Override
	public void request() {
		// Not logged in sends a login check; otherwise the current stock is reposted as 1 and the
		// table refreshed.
		if (!SessionController.getInstance().getCurrentAccount().isLoggedIn()) {
			sendLoginCheckRequest();
		} else {
			// 登录后直接发送股票
			if (currentStock != null) {
				sendStockMessage(currentStock, 1);
			}
			sendRefreshRequest();
		}
	}

	/**
	 * 发送还券请求
	 */
	private void sendRepayRequest() {
		String msg = getRequestStock();
		if (msg == null) {
			return;
		}

		// getRequestStock returns null after posting an error, so nothing is sent then.
		MiddlewareProxy.request(3141, requestFunctionId, getInstanceId(), msg);
	}

	/**
	 * 发送刷新请求
	 */
	public void sendRefreshRequest() {
		// Buffered request with an empty payload under function 20754, used to refresh the table.
		MiddlewareProxy.addRequestToBuffer(3141, 20754, getInstanceId(), "");
	}

	/**
	 * 设置买入按钮是否可点击
	 */
	@Override
	public void setBtnClickableState(boolean isClick) {
		// Null before init.
		if (buyButton != null) {
			buyButton.setClickable(isClick);
		}

	}

	/**
	 * 弹出单选对话框供用户选择。
	 * 
	 * @param id
	 */
	public void showSingleChoiceDialog(int id) {
		// Posted so the dialog is built on the UI thread; the shared listener and current index
		// set the checked item.
		if (id == R.id.button_return_mode) {
			post(new Runnable() {

				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getContext());
					builder.setSingleChoiceItems(repayModeNames,
							repayModeIndex, returnModeListener);
					builder.show();
				}
			});
		} else if (id == R.id.button_water_number && contractNumbers != null) {
			post(new Runnable() {

				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getContext());
					builder.setSingleChoiceItems(contractNumbers,
							contractNoIndex, contractNoListener);
					builder.show();
				}
			});
		}
	}

	/**
	 * Created in init and attached to the looper of the thread that ran init.
	 */
	public class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message message) {

			switch (message.what) {

			// Final step of every selection: stores the stock, queries it, starts quote levels and
			// rebuilds the contract list.
			case 1006: {
				Object obj = message.obj;
				if (obj instanceof StockItem) {
					StockItem data = (StockItem) obj;
					StockItem stockInfo = data;
					currentStock = stockInfo;
					sendStockQuery(stockInfo);
					fiveLevelView.setStockInfo(stockInfo);
					fiveLevelView.request();
					clearFocus();
					setWaterNumbers(stockInfo);
				}
			}
				break;
			case MSG_CLEAR_AND_HIDE:
				// Used by the IME path when the typed code is invalid.
				clear(true);
				stopFiveLevelData();
				hideSoftKeyboard();
				break;
			case MSG_SEARCH_STOCK_SELECTED: {
				Object obj = message.obj;
				if (obj == null) {
					return;
				}
				if (!(obj instanceof StockItem)) {
					return;
				}
				// Drops any contract picked from the table, and clear(false) keeps the typed code.
				selectedContractNo = null;
				StockItem stockInfo = (StockItem) message.obj;
				showStockPanelIfHidden(false);
				clear(false);
				handleStockSelected(stockInfo);

			}
				break;
			// From a table row: selectedContractNo keeps the row's contract, so setWaterNumbers
			// can preselect it.
			case MSG_STOCK_SELECTED: {
				Object obj = message.obj;
				if (obj == null) {
					return;
				}
				if (!(obj instanceof StockItem)) {
					return;
				}
				StockItem stockInfo = (StockItem) obj;
				showStockPanelIfHidden(true);
				clear(true);
				clearFocus();
				if (stockCodeInput != null && !TextUtils.isEmpty(stockInfo.code)) {
					stockCodeInput.setText(stockInfo.code);
				}
				clearFocus();
				handleStockSelected(stockInfo);

			}
				break;

			case MSG_SHOW_ERROR: {
				showErrorDialog((ResultMessage) message.obj);
			}
				break;

			case MSG_SELECT_STOCK: {

				Object obj = message.obj;
				if (obj == null) {
					return;
				}
				if (!(obj instanceof StockItem)) {
					return;
				}
				// Drops any table contract, empties the form, writes the code back, then continues
				// the selection.
				selectedContractNo = null;
				StockItem stockInfo = (StockItem) message.obj;
				showStockPanelIfHidden(true);
				clear(true);
				clearFocus();
				if (stockCodeInput != null && !TextUtils.isEmpty(stockInfo.code)) {
					stockCodeInput.setText(stockInfo.code);
				}
				handleStockSelected(stockInfo);

			}
				break;

			}

		}

	}

	private void handleStockSelected(StockItem stockInfo) {
		if (stockCodeInput == null || stockInfo == null) {
			return;
		}
		// A StockItem with a market id goes straight to 1006; without one it is resolved first
		// through stockInfoSender.
		if (stockInfo.hasMarketId()) {
			sendStockMessage(stockInfo, 1006);
		} else {
			sendStockInfo(stockInfo);
		}
	}

	private void sendStockInfo(StockItem stockInfo) {
		if (stockInfo == null) {
			return;
		}
		// Exceptions from resolving are swallowed, so a failed lookup leaves the form cleared and
		// without quotes.
		try {
			if (stockInfoSender != null) {
				stockInfoSender.resolveStockToHandler(stockInfo, "", 1006);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * @param stockInfo
	 */
	private void sendStockQuery(StockItem stockInfo) {
		// Stock query under reqctrl 2026 without a price, which handleNoticeMessage answers.
		String msg = buildStockRequest("2026", stockInfo);
		if (msg == null) {
			return;
		}
		MiddlewareProxy.request(3141, requestFunctionId, getInstanceId(), msg);
	}

	private String buildStockRequest(String reqctrl, StockItem stockInfo) {
		TradeRequestParams p = TradeRequestBuilder.createWithPage("262144", reqctrl, new int[] {},
				new String[] {});
		p.put(FIELD_STOCK_CODE, stockInfo.code);
		// The market id is hex-encoded, and sent empty when absent.
		p.put(2167, TextUtils.isEmpty(stockInfo.marketId) ? ""
				: HexinUtils.toHexString(stockInfo.marketId));
		return p.build();
	}

	private void setWaterNumbers(StockItem stockInfo) {
		// Needs table rows and a stock with both code and market id; otherwise the contract list
		// keeps its previous contents.
		if (model == null
				|| model.rowCount <= 0
				|| stockInfo == null
				|| TextUtils.isEmpty(stockInfo.code)
				|| TextUtils.isEmpty(stockInfo.marketId)) {
			return;
		}

		try {
			List<String> numbers = new ArrayList<String>();
			contractNoIndex = 0;
			// Collects the contract number of each row whose code matches and whose market matches
			// the stock's market id.
			for (int i = 0; i < model.rowCount; i++) {
				String code = stockInfo.code;
				String code2 = model.getValueById(i, FIELD_STOCK_CODE);
				if (code.equals(code2)) {
					Integer hexinMarket = Integer.valueOf(stockInfo.marketId);
					String stockMarket = model.getValueById(i, FIELD_MARKET_ID);
					if (HexinUtils.isMatchingByHexinMarketAndMarketName(hexinMarket, stockMarket)) {
						numbers.add(model.getValueById(i, CONTRACT_NO_FIELD_ID));
					}
				}
			}
			if (numbers.size() > 0) {
				// contractNumbers is static, so the list is shared by every instance of this view.
				contractNumbers = numbers.toArray(new String[] {});
				if (!TextUtils.isEmpty(selectedContractNo)) {
					for (int i = 0; i < numbers.size(); i++) {
						// Example: contracts A and B with B selected give index 1; a selection not
						// in the list keeps index 0 yet still switches to repay by number.
						if (selectedContractNo.equals(contractNumbers[i])) {
							contractNoIndex = i;
						}
					}
					repayModeIndex = 1;
					contractNoButton.setText(contractNumbers[contractNoIndex]);
				} else {
					repayModeIndex = 0;
					contractNoButton.setText("");
				}
				returnModeButton.setText(repayModeNames[repayModeIndex]);
			} else {
				contractNumbers = null;
				contractNoButton.setText("");
			}
		} catch (Exception e) {
			// ignore
		}
	}

	private void sendStockMessage(StockItem info, int what) {
		// The keyboard is hidden even when info is null and nothing is posted.
		hideSoftKeyboard();
		if (info != null) {
			Message msg = new Message();
			msg.what = what;
			msg.obj = info;
			messageHandler.sendMessage(msg);
		}
	}

	/**
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
	 *      android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index,
			long id) {

		StockItem stockInfo = null;
		int type = 1;
		if (adapterView == searchLogListView) {
			if (searchLogAdapter == null) {
				return;
			}
			stockInfo = (StockItem) searchLogAdapter.getItem(index);
			recordSearch(stockInfo);
		} else if (adapterView == listview) {
			String stockCode = model.getValueById(index, FIELD_STOCK_CODE);
			String stockName = model.getValueById(index, 2103);
			selectedContractNo = model.getValueById(index, CONTRACT_NO_FIELD_ID);
			if (!TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockName)) {
				stockInfo = new StockItem(stockName, stockCode);
			}
			type = MSG_STOCK_SELECTED;
		} else {
			// Any other source is the suggestion list of the code field.
			if (stockSearchAdapter == null) {
				return;
			}
			stockInfo = stockSearchAdapter.getStockInfoAt(index);
			recordSearch(stockInfo);

			// 更新股票数据库
			MiddlewareProxy.updateStockInfoToDb(stockInfo);
		}
		sendStockMessage(stockInfo, type);

	}

	@Override
	public void onTipsConfirmed(final int confirmActionId) {
		// Confirming a tip empties the form, stops quote data and hides the keyboard.
		clear(true);
		stopFiveLevelData();
		hideSoftKeyboard();
	}

	/**
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View,
	 *      android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getAction();
		// Scrolling the search log hides the keyboard; returning false lets the list still scroll.
		if (view == searchLogListView && MotionEvent.ACTION_MOVE == action) {
			hideSoftKeyboard();
		}
		return false;
	}

	/**
	 * 提示信息：错误类型和错误文字
	 */
	public class ResultMessage {
		/**
		 * errorCode 0 marks the code, 1 the price and 2 the volume, as read by
		 * focusFieldAfterError.
		 */
		private int errorCode;
		private String errorText;
	}

}
