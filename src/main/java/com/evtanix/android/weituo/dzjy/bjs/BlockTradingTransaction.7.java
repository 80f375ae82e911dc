package com.evtanix.android.weituo.dzjy.bjs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.view.PriceLimitView;
import com.evtanix.android.weituo.zxqygz.WeiTuoChicangStockListZxgz;
import com.evtanix.android.weituo.zxqygz.ZxgzStockScrollView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import java.util.List;
import java.util.regex.Pattern;
import unnamed.BridgeMessage;
import unnamed.ComponentContainer2;
import unnamed.CtrlStruct;
import unnamed.DataReceiver2;
import unnamed.FrameComponent;
import unnamed.GotoFrameAction;
import unnamed.HexinKeyboard;
import unnamed.HoldingAdapter;
import unnamed.PageComponent;
import unnamed.PageParams;
import unnamed.RequestManager2;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.RuntimeDataManager;
import unnamed.SearchLogAdapter;
import unnamed.StatisticsUtil;
import unnamed.StockFunctionRequest;
import unnamed.StockItem;
import unnamed.StockListAdapter2;
import unnamed.TitleStruct;
import unnamed.ViewFactory;
import unnamed.WeituoAccountManager;
import unnamed.WeituoUtils;

public class BlockTradingTransaction extends RelativeLayout implements PageComponent,DataReceiver2,View.OnClickListener,View
	.OnTouchListener,AdapterView.OnItemClickListener,StockWDMMView.StockWDMMSelectChangeListener,
		WeiTuoChicangStockListZxgz.ItemClickStockSelectListener, FrameComponent,
		ComponentContainer2, HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener,
		TitleBar.OnBackActionOnTopListener, StockWDMMView.StockWDMMDataChangeListener{

	private static final Pattern digitsPattern = Pattern.compile("[1-9]\\d*");

	private static StockItem currentStockInfo = null;
	private int displayMode;
	private boolean hasReceivedData;
	//是否是买入状态
	private boolean isBuy;
	private boolean isDazongMode;
	private boolean ignoreModeSwitch;
	private String marketInfo;
	//当前切换到后台标志位
	private boolean inBackground;
	private TextView availableTransactionVolume;
	private TextView availableTransactionNumber;
	private TextView availableTransactionUnit;
	private TextView amountUnitView;
	private HoldingAdapter localStockAdapter;
	private SearchLogAdapter searchLogAdapter;
	public HexinKeyboard inputController;
	private ActionHandler handler;
	private StockItem listener;
	private boolean dataReceived;
	private LinearLayout optionPanelB;
	private LinearLayout advancedLayout;
	private LinearLayout accountRowLayout;
	private LinearLayout gpjjContainer;
	private RelativeLayout extraPanel;
	private RelativeLayout searchLayout;
	private RelativeLayout defaultLayout;
	private ZxgzStockScrollView scrollMain;
	private WeiTuoChicangStockListZxgz chicangList;
	private StockWDMMView wdmmView;
	private String lastCode;
	private String lastName;
	private String lastDownLimit;
	private String lastUpLimit;
	private View dividerView;
	private int currentItemIndex;
	private String[] quantityOptions;
	private PopupWindow spinnerPopup;
	private boolean pendingSbUpdate;
	private int presetCode;
	private String[] actionNames;
	private int accountIndex;
	private String selectedBranch;
	private AutoCompleteTextView stockCodeInput;
	private TextView branchLabel;
	private Button addButton;
	private Button branchButton;
	private ImageView dropdownIcon;
	private TextView declarationTypeView;
	private int maxVolume;
	private EditText conditionPriceEdit;
	private TextView amountAddButton;
	private TextView amountSubButton;
	private TextView label2;
	private TextView label4;
	private TextView declarationTypeSelector;
	private TextView contentPriceSub;
	private TextView addPriceButton;
	private TextView quantitySubButton;
	private TextView addVolumeButton;
	private TextView allStockHoldings;
	private TextView chicangLabel3;
	private TextView chicangLabel4;
	private TextView chicangLabel2;
	private TextView emptyHintView;
	private TextView downLimitPrice;
	private StockListAdapter2 searchAdapter;
	private TextView downLabel;
	private ListView listView;
	private PriceLimitView priceLimitView;
	private PriceLimitView lowerLimitView;
	private TextView limitTipView;
	//价格输入框
	private EditText priceInput;
	//数量输入框
	private EditText volumeInput;
	private EditText accountEditText;
	private EditText accountEdit;
	private EditText appointmentEditText;
	private StockPriceNotifier listAdapter;
	private TextView accountView;
	private Dialog lxjjDialog;
	private Dialog shiJiaDialog;
	private List<AccountItem> accountList;
	private final int[] holdingTagValues;


	/**
	 * 返回账户索引
	 */
	public static int getAccountIndex(BlockTradingTransaction blockTradingTransaction) {
		return blockTradingTransaction.accountIndex;
	}

	/**
	 * 切换营业部并刷新相关视图
	 * @param account
	 */
	private void applyBranchSelection(String account) {
		if (!TextUtils.isEmpty(account)) {
			selectedBranch = account;
			branchLabel.setText(account);
			branchButton.setText(account);
			updateViewByTradeType(account);
			updateSubmitButton(isBuy);
		}
	}

	/**
	 * 清空页面数据
	 * @param append 是否同时清空股票代码输入框
	 */
	public void clear(boolean append) {
		// Display mode 0 blanks the hint text; any other mode shows the stock-name prompt.
		if (displayMode == 0) {
			emptyHintView.setText("");
		} else {
			emptyHintView.setText(getResources().getString(R.string.zxqygz_stock_name));
		}
		lastCode = null;
		lastName = null;
		marketInfo = null;
		// Block-trade fields are reset only when the preset code is 10000.
		if (presetCode == 10000) {
			resetBlockTradeInfo();
		}
		downLabel.setText(getResources().getString(R.string.zxqygz_down_limit_price));
		downLabel.setVisibility(View.GONE);
		label4.setText(getResources().getString(R.string.zxqygz_up_limit_price));
		label4.setVisibility(View.GONE);
		downLimitPrice.setText(getResources().getString(R.string.zxqygz_null));
		downLimitPrice.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		label2.setText(getResources().getString(R.string.zxqygz_null));
		label2.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		accountView.setText("");
		accountView.setVisibility(View.GONE);
		lastDownLimit = null;
		lastUpLimit = null;
		if (priceLimitView != null) {
			priceLimitView.clearLimit();
		}
		if (lowerLimitView != null) {
			lowerLimitView.clearLimit();
		}
		availableTransactionVolume.setVisibility(View.INVISIBLE);
		if (append) {
			stockCodeInput.setText(null);
			inBackground = false;
		}
		priceInput.setText(null);
		volumeInput.setText(null);
		appointmentEditText.setText(null);
		accountEditText.setText(null);
		accountEdit.setText(null);
		// The advanced layout is hidden here and then shown again just below, so after clear() it
		// is always visible.
		advancedLayout.setVisibility(View.GONE);
		if (gpjjContainer != null) {
			gpjjContainer.setVisibility(View.GONE);
		}
		advancedLayout.setVisibility(View.VISIBLE);
		accountRowLayout.setVisibility(View.VISIBLE);
		optionPanelB.setVisibility(View.VISIBLE);
		availableTransactionNumber.setVisibility(View.GONE);
		availableTransactionUnit.setVisibility(View.GONE);
		if (isBuy) {
			amountUnitView.setText("可买--");
		} else {
			amountUnitView.setText("可卖--");
		}
		declarationTypeView.setText(getResources().getString(R.string.zxqygz_null));
		limitTipView.setText(getResources().getString(R.string.zxqygz_null));
		emptyHintView.setVisibility(View.GONE);
		// Centered gravity pairs with the hidden hint; getTitleStruct switches to left gravity
		// whenever the hint is visible.
		stockCodeInput.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		clearFocus();
		RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
		if (runtimeDataManager != null) {
			runtimeDataManager.setStockInfo(null);
		}
		// Dropping the account list and resetting the item index to 0 means a stale selection
		// cannot carry over to the next stock.
		accountList = null;
		currentItemIndex = 0;
		declarationTypeSelector.setVisibility(View.GONE);
		dividerView.setVisibility(View.GONE);
		extraPanel.setVisibility(View.GONE);
		defaultLayout.setVisibility(View.VISIBLE);
		conditionPriceEdit.setText(null);
		addButton.setText(null);
		searchLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable
				.weituo_zxqygz_unclickable));
		updateTitleText();
	}

	/**
	 * A six-character code is treated as a complete stock code and kept; anything else, including
	 * empty text, resets the whole page. Pass request=false to keep the code without querying
	 * again, as onBackground does.
	 */
	public void clearStockInfo(boolean request) {
		String code = stockCodeInput.getText().toString();
		if (!TextUtils.isEmpty(code) && code.length() == 6) {
			if (request) {
				requestStock(code, "", 6);
			}
		} else {
			clear(true);
			wdmmView.clearData();
			currentStockInfo = null;
			if (gpjjContainer != null) {
				gpjjContainer.setVisibility(View.GONE);
			}
		}
	}

	public Cursor getSearchLogCursor() {
		return MiddlewareProxy.querySearchLog(getResources().getInteger(R.integer.query_search_num));
	}

	@Override
	public TitleStruct getTitleStruct() {
		// The title is refreshed only while the page is in the foreground. onBackground sets the
		// flag, and it is cleared on inflate, on remove, when the code box is emptied by
		// clear(true), and on return with an empty code box.
		if (!inBackground) {
			updateTitleText();
		}
		if (emptyHintView.getVisibility() == View.VISIBLE) {
			stockCodeInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		} else {
			stockCodeInput.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		}
		TitleStruct titleStruct = new TitleStruct();
		View stockCodeImageView = ViewFactory.createImageView(getContext(), R.drawable.hk_refresh_img);
		stockCodeImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsUtil.sendClickEvent(String.format("shuaxin.%s", WeituoUtils.getAccount()));
				// A refresh is sent only when the account cache allows it at the current time
				// given the last refresh. The refresh time is recorded only when a current stock
				// exists and its quote is re-requested.
				if (WeituoAccountManager.getInstance().getAccountCache().canRefresh(System.currentTimeMillis(),
						getLastRefreshTime(BlockTradingTransaction.this))) {
					if (getChicangList(BlockTradingTransaction.this) != null) {
						getChicangList(BlockTradingTransaction.this).requestByRefresh();
					}
					if (getCurrentStockInfo() != null) {
						if (getWdmmView(BlockTradingTransaction.this) != null) {
							getWdmmView(BlockTradingTransaction.this).addRequestToRealdataBuff();
						}
						setLastRefreshTime(BlockTradingTransaction.this, System.currentTimeMillis());
						requestStockQuote(BlockTradingTransaction.this, getCurrentStockInfo().code);
					}
				}
				// A non-empty code box marks the page for refresh even when the throttle blocked
				// the request above.
				if (!TextUtils.isEmpty(getCodeAutoComplete(BlockTradingTransaction.this).getText().toString())) {
					setNeedRefresh(BlockTradingTransaction.this, true);
				}
			}
		});
		titleStruct.setRightView(stockCodeImageView);
		return titleStruct;
	}

	public void handleAutoCodeBack() {
		clearStockInfo(true);
	}

	public void handleOnImeActionEvent(int actionId, View v) {
		if (stockCodeInput == null) {
			return;
		}
		// Despite its name, this local holds the IME action id of the code box. Only id 7 triggers
		// a search or request.
		int importantForAccessibility = stockCodeInput.getImeActionId();
		if (v == stockCodeInput) {
			if (importantForAccessibility == 7) {
				int searchCount = searchAdapter.getCount();
				String inputText = stockCodeInput.getText().toString();
				// When the search list has results, the first entry is taken as the choice. Any
				// exception while reading it is swallowed, so that keypress does nothing.
				if (searchCount > 0 && inputText != null && !"".equals(inputText)) {
					try {
						String itemText = searchAdapter.getCodeAt(0);
						int marketId = searchAdapter.getMarketAt(0);
						StockItem currentStockInfo = searchAdapter.getStockInfoAt(0);
						saveSelectedStock(currentStockInfo);
						MiddlewareProxy.updateStockInfoToDb(currentStockInfo);
						requestStock(itemText, Integer.toString(marketId), 6);
					} catch (Exception e) {

					}
				} else {
					inputText = stockCodeInput.getText().toString();
					// A code with no search match is requested with mode 8 only if it passes the
					// stock code check; otherwise message 13 is sent to the handler.
					if (HexinUtils.checkStockCode(inputText)) {
						requestStock(inputText, "", 8);
					} else {
						handler.sendEmptyMessage(13);
					}
				}
			}
		} else if (v == accountEditText) {
			accountEdit.requestFocus();
		} else if (v == accountEdit) {
			appointmentEditText.requestFocus();
		} else if (v == appointmentEditText && searchLayout.isClickable()) {
			submitTransaction();
		}
	}

	@Override
	public boolean hideSoftKeyboard() {
		if (inputController != null) {
			return inputController.hideSoftKeyboard();
		}
		return false;
	}

	public void init(Context ctx, AttributeSet attrs) {
		TypedArray typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.Transaction);
		// Attribute index 0 of the Transaction styleable selects buy or sell. When the attribute
		// is absent, the page defaults to buy.
		this.isBuy = typedArray.getBoolean(0, true);
		typedArray.recycle();
	}

	public boolean isDigital(String number) {
		// The pattern accepts only positive integers with no leading zero. For example, "12"
		// matches, while "0", "012" and "" do not.
		return digitsPattern.matcher(number).matches();
	}

	@Override
	public void notifySelectPrice(String price) {
		// Empty strings and the "--" placeholder are ignored, so an unquoted level never
		// overwrites the price.
		if (price != null && !"".equals(price) && !"--".equals(price)) {
			EditText priceEditText = getCurrentPriceEditText();
			priceEditText.setText(price);
			priceEditText.requestFocus();
			Editable text = priceEditText.getText();
			if (text != null) {
				String priceText = text.toString();
				if (priceText != null) {
					// The cursor is placed after the last character so the user can keep typing.
					Selection.setSelection(text, priceText.length());
				}
			}
		}
	}

	@Override
	public void notifySelectStock(StockItem stockInfo) {
		clearFocus();
		// A stock with no market id, or a null stock, first goes through a market lookup with
		// 1006. Only a stock that has a market id is requested directly.
		if (stockInfo == null || TextUtils.isEmpty(stockInfo.marketId)) {
			requestMarketInfo(stockInfo, 1006);
		} else {
			requestStock(stockInfo.code, stockInfo.marketId, 3);
		}
		scrollMain.smoothScrollTo(0, 0);
	}

	@Override
	public boolean onBackAction() {
		// While the search view is open (the five-level quote view is GONE), back closes the
		// search and restores the stock state instead of leaving the page.
		if (wdmmView.getVisibility() == View.GONE) {
			resetSearchState(true);
			clearFocus();
			hideSoftKeyboard();
			handleAutoCodeBack();
			return true;
		}
		InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context
				.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		MiddlewareProxy.executorAction(new StockFunctionRequest(1));
		return true;
	}

	@Override
	public void onBackground() {
		inBackground = true;
		resetSearchState(false);
		if (inputController != null) {
			inputController.onBackground();
		}
		// Requests are released with false here and with true in onRemove.
		releaseRequests(false);
		wdmmView.requestStopRealTimeData();
		if (spinnerPopup != null && spinnerPopup.isShowing()) {
			spinnerPopup.dismiss();
		}
		if (lxjjDialog != null && lxjjDialog.isShowing()) {
			lxjjDialog.dismiss();
			// The dialogs are nulled after dismissal, so they are created again when next needed.
			lxjjDialog = null;
		}

		if (shiJiaDialog != null && shiJiaDialog.isShowing()) {
			shiJiaDialog.dismiss();
			shiJiaDialog = null;
		}
		// Passing false keeps a complete six-digit code without sending a new request while in the
		// background.
		clearStockInfo(false);
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onClick(View v) {
		String priceText = priceInput.getText().toString();
		String volumeText = volumeInput.getText().toString();
		if (v == searchLayout) {
			submitTransaction();
		}
		if (v == dropdownIcon) {
			hideSoftKeyboard();
			showSpinnerPopup(searchLayout, actionNames, 1, stockCodeInput.getText().toString());
		}
		if (v == declarationTypeSelector) {
			hideSoftKeyboard();
			showLxjjSblxDialog();
		}
		if (v == contentPriceSub) {
			adjustInputValue(priceInput, priceText, 8, "sub", "double_type");
		}
		if (v == addPriceButton) {
			adjustInputValue(priceInput, priceText, 8, "add", "double_type");
		}
		if (v == quantitySubButton) {
			adjustInputValue(volumeInput, volumeText, 11, "sub", "long_type");
		}
		// The else-if chain starts at the volume-add test only. Each earlier `if` is checked on
		// its own, so a view matching one of them also falls into the final branches of this
		// chain.
		if (v == addVolumeButton) {
			adjustInputValue(volumeInput, volumeText, 11, "add", "long_type");
		} else if (v == downLabel || v == downLimitPrice) {
			String priceTextView = downLimitPrice.getText().toString();
			if (HexinUtils.isNumberDecimal(priceTextView)) {
				EditText editText = getCurrentPriceEditText();
				editText.setText(priceTextView);
				editText.clearFocus();
			}
		} else if (v == label4 || v == label2) {
			// Both the up-limit label and its value fill the price from the value view label2, and
			// only when that text is a decimal number.
			String priceTextView = label2.getText().toString();
			if (HexinUtils.isNumberDecimal(priceTextView)) {
				EditText editText = getCurrentPriceEditText();
				editText.setText(label2.getText());
				editText.clearFocus();
			}
		} else if (!(v == allStockHoldings || v == chicangLabel3 || v == chicangLabel4
					|| v == chicangLabel2)) {
			if (v == addButton) {
				showShiJiaDialog();
			} else if (v == amountAddButton) {
				String conditionPriceText = conditionPriceEdit.getText().toString();
				adjustInputValue(conditionPriceEdit, conditionPriceText, 8, "add", "double_type");
			} else if (v == amountSubButton) {
				String conditionPriceText = conditionPriceEdit.getText().toString();
				adjustInputValue(conditionPriceEdit, conditionPriceText, 8, "sub", "double_type");
			}
		} else if (availableTransactionNumber.getVisibility() == View.VISIBLE) {
			// Holding-ratio shortcuts read an integer from the view's tag. This runs only while
			// the available-amount figure is shown, meaning a limit has been loaded.
			fillVolumeByTag(Integer.valueOf((String) v.getTag()), volumeInput, null, false);
		}
	}

	@Override
	public void onComponentContainerBackground() {
		if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getActivity() != null) {
			MiddlewareProxy.getUiManager().getActivity().removeOnBackActionOnTopListener();
		}
	}

	@Override
	public void onComponentContainerForeground() {
		if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getActivity() != null) {
			MiddlewareProxy.getUiManager().getActivity().setOnBackActionOnTopListener(this);
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		inBackground = false;
		initViews();
		initStockListData();
		initFunctionFlags();
		applyTheme();
	}

	@Override
	public void onForeground() {
		initStockListData();
		MiddlewareProxy.addSelfStockChangeListener(searchLogAdapter);
		MiddlewareProxy.addSelfStockChangeListener(searchAdapter);
		requestChicangList();
		if (searchAdapter != null) {
			searchAdapter.setToastEnabled(false);
		}
		if (searchLogAdapter == null) {
			searchLogAdapter = new SearchLogAdapter(getContext(), getSearchLogCursor());
		}
		updateStockListVisibility(false);
		clearFocus();
		initKeyboardHelper();
		// The stock is kept in a static field, so on return to the foreground the last stock's
		// quotes are requested again. The received flag is cleared only when the stock differs
		// from the last one picked.
		if (currentStockInfo != null) {
			wdmmView.setStockInfo(currentStockInfo);
			wdmmView.request();
			if (!currentStockInfo.isSameStock(listener)) {
				dataReceived = false;
			}
		} else {
			handler.sendEmptyMessage(13);
		}
		if (TextUtils.isEmpty(stockCodeInput.getText().toString())) {
			inBackground = false;
		}
	}

	@Override
	public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout layout, int position,
			long id, int flag) {
		// The popup is dismissed before the flag is checked, so any item click closes it.
		spinnerPopup.dismiss();
		if (flag == 1) {
			TextView branchView = (TextView) layout.findViewById(R.id.yyb_text);
			String current = branchButton.getText().toString();
			String oldBranch = current;
			String newBranch = branchView.getText().toString();
			// Picking the branch that is already selected is a no-op, which avoids clearing the
			// volume.
			if (TextUtils.equals(oldBranch, newBranch)) {
				return;
			}
			applyBranchSelection(newBranch);
			volumeInput.setText("");
			double priceValue = HexinUtils.parseDoubleDefault(priceInput.getText().toString(), 0.0d);
			// Trade info is reloaded only when a positive price and a code of at least six
			// characters are present.
			if (priceValue > 0.0d && !TextUtils.isEmpty(stockCodeInput.getText().toString())) {
				hasReceivedData = false;
				String code = stockCodeInput.getText().toString();
				if (code.length() > 5) {
					refreshTradeInfo(code);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Marks that a newly picked stock is pending. It is set before the null checks, so it
		// stays set even when an adapter is missing and the method returns early.
		pendingSbUpdate = true;
		if (parent == listView) {
			// In the list view, buy mode picks from the search log and sell mode builds the stock
			// from the holdings adapter. Holdings entries have no market id, so they go through
			// the market lookup below.
			if (isBuy) {
				if (searchLogAdapter == null) {
					return;
				}
				listener = (StockItem) searchLogAdapter.getItem(position);
				saveSelectedStock(listener);
			} else {
				if (localStockAdapter == null) {
					return;
				}
				listener = new StockItem(localStockAdapter.getStockName(position), localStockAdapter.getStockCode(position));
			}
		} else {
			if (searchLogAdapter == null) {
				return;
			}
			listener = searchAdapter.getStockInfoAt(position);
			saveSelectedStock(listener);
			MiddlewareProxy.updateStockInfoToDb(listener);
		}
		if (TextUtils.isEmpty(listener.marketId)) {
			requestMarketInfo(listener, 1006);
		} else {
			requestStock(listener.code, listener.marketId, 6);
		}
	}

	@Override
	public void onRemove() {
		inBackground = false;
		MiddlewareProxy.removeSelfStockChangeListener(searchLogAdapter);
		MiddlewareProxy.removeSelfStockChangeListener(searchAdapter);
		if (searchAdapter != null) {
			searchAdapter.setSearchBar(null);
		}
		if (inputController != null) {
			inputController.onRemove();
			inputController = null;
		}
		releaseRequests(true);
		if (wdmmView != null) {
			wdmmView.onRemove();
			wdmmView.removeStockWDMMSelectChangeListner(this);
			wdmmView.setStockWDMMDataChangeListener(null, null);
			wdmmView = null;
		}
		RequestManager2.removeRequestStruct(this);
		if (listAdapter != null) {
			listAdapter.release();
			listAdapter = null;
		}
		if (chicangList != null) {
			chicangList.onRemove();
			chicangList.removeItemClickStockSelectListner(this);
			chicangList = null;
		}
		localStockAdapter = null;
		// The static current stock is cleared so a later instance does not start with a stock from
		// this one.
		currentStockInfo = null;
		// A null handler makes any later receive() callback a no-op.
		handler = null;
		maxVolume = 0;
	}


	@Override
	public void onStockWDMMDataChange(String str, int[] iArr, String[] strArr, int[] iArr2) {
		updateWdmmData(str, iArr, strArr);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (v == listView && MotionEvent.ACTION_MOVE == action) {
			hideSoftKeyboard();
		}
		return false;
	}

	@Override
	public void parseRuntimeParam(BridgeMessage msg) {
		if (msg != null) {
			int type = msg.getType();
			if (type == 30) {
				int frameId = ((PageParams) msg.getData()).getFrameId();
				// Frame 6812 jumps to frame 1722, and frame 6813 refreshes the holdings list.
				if (frameId != 6812) {
					if (frameId == 6813) {
						hideSoftKeyboard();
						chicangList.requestByRefresh();
					}
				} else {
					MiddlewareProxy.executorAction(new GotoFrameAction(1, 1722));
				}
			} else if (type == 5) {
				int jydw;
				if (msg.getData() != null) {
					MenuListViewWeituo.MenuItemData itemData = (MenuListViewWeituo.MenuItemData) msg.getData();
					jydw = itemData.pageId;
					selectedBranch = itemData.title;
					updateSubmitButton(isBuy);
				} else {
					jydw = -1;
				}

				// Page ids 3288 and 3289 force block-trading mode. The action list then comes from
				// the buy or sell block-trading array, and its first entry is preselected.
				if (jydw != -1 && (jydw == 3288 || jydw == 3289)) {
					this.ignoreModeSwitch = true;
					this.isDazongMode = true;
					switchToBlockTrading();
					if (isBuy) {
						quantityOptions = getResources().getStringArray(R.array.zxqygz_buy_block_trading);
						actionNames = quantityOptions;
					} else {
						quantityOptions = getResources().getStringArray(R.array.zxqygz_sale_block_trading);
						actionNames = quantityOptions;
					}
					applyPopupSelection(quantityOptions, 0);
				}
			}
			Object data = msg.getData();
			// For any message type, a StockItem payload becomes the current and last-picked stock
			// and marks the selection as pending.
			if (data instanceof StockItem) {
				pendingSbUpdate = true;
				currentStockInfo = (StockItem) data;
				listener = currentStockInfo;
			}
		}
	}

	@Override
	public void receive(ResponseData responseData) {
		// Each response type is forwarded to the handler as a Message, so the UI is only touched
		// on the handler's thread. The codes are: CtrlStruct → 1, generic ResultMessage → 2, 3047
		// → 9, 3005 → 10, table data → 7. The handler becomes null after onRemove, so each send is
		// guarded and late responses are dropped.
		if (responseData instanceof CtrlStruct) {
			dataReceived = true;
			CtrlStruct struct = (CtrlStruct) responseData;
			Message message = Message.obtain();
			message.what = 1;
			message.obj = struct;
			if (handler != null) {
				handler.sendMessage(message);
			}
			return;
		}
		if (responseData instanceof ResultMessage) {
			ResultMessage resultMessage = (ResultMessage) responseData;
			int resultCode = resultMessage.getResultCode();
			Message message = Message.obtain();
			// Result 3004 only disables the submit area and then falls through to the generic
			// what=2 message. Results 3005 and 3047 return early with their own message codes.
			if (resultCode == 3004) {
				searchLayout.setClickable(false);
			} else {
				if (resultCode == 3005) {
					message.what = 10;
					message.obj = resultMessage;
					if (handler != null) {
						handler.sendMessage(message);
						// After a 3005 result, message 13 is queued right after message 10, so it
						// is handled after it.
						handler.sendEmptyMessage(13);
					}
					return;
				} else if (resultCode == 3047) {
					message.what = 9;
					message.obj = resultMessage;
					if (handler != null) {
						handler.sendMessage(message);
					}
					return;
				}
			}
			message.what = 2;
			message.obj = resultMessage;
			if (handler != null) {
				handler.sendMessage(message);
			}
			return;
		}
		if (responseData instanceof StuffTableStruct) {
			StuffTableStruct table = (StuffTableStruct) responseData;
			Message message = Message.obtain();
			message.what = 7;
			message.obj = table;
			if (handler != null) {
				handler.sendMessage(message);
			}
		}
	}
}
