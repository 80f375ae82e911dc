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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;
import com.evtanix.util.HexinUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.BridgeMessage;
import unnamed.ResponseData;
import unnamed.BaseMessage;
import unnamed.CtrlStruct;
import unnamed.DialogFactory;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResultMessage;
import unnamed.HexinKeyboard;
import unnamed.Logger;
import unnamed.MessageReceiver;
import unnamed.ConfigManager;
import unnamed.MoneyInputFilter;
import unnamed.StockSearchClient;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.RuntimeParam;
import unnamed.SearchLogAdapter;
import unnamed.StockItem;
import unnamed.StockSearchCursorAdapter;
import unnamed.ThreadPool;
import unnamed.FrameComponent;

/**
 *融资融券下单界面
 *
 */
public class RzrqZxFinancingBuy extends RzrqZxBaseClass
        implements
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,StockWDMMView.SelectListener,WeiTuoChicangStockList.StockSelectListener,
        FrameComponent
{


	/**
	 * LEVEL_ONE is only the starting index handed to ChoiceClickListener when init() builds it.
	 */
	private static final int LEVEL_ONE = 1;
	private static final int LEVEL_TWO = 2;

	/**
	 * These two codes are the first two arguments of every MiddlewareProxy.request call in this
	 * view; the account request in request() is the one exception and passes 20760 as its second
	 * code.
	 */
	private static final int REQUEST_CODE_TRADE = 2604;
	private static final int REQUEST_CODE_SUBSCRIBE = 20757;

	/**
	 * clear() resets the entrust-type button to this text, and onClick compares the button against
	 * it to decide whether the market-price choice dialog may open.
	 */
	private static final String UNSUPPORTED_TEXT = "不支持市价委托";

	/**
	 * These are the two values of priceModeFlag, which comes from field 2167 of the stock-info
	 * reply. "0" picks the typeZero code and name lists and "1" picks the typeOne lists; any other
	 * value shows no list.
	 */
	private static final String PRICE_MODE_NORMAL = "0";
	private static final String PRICE_MODE_ALT = "1";
	/**
	 * This is the fallback format used by buildPriceFormat when a price has fewer than three
	 * decimals, so totals and stepped prices keep at least two decimals.
	 */
	public DecimalFormat priceFormat = new DecimalFormat("#0.00");


	/**
	 * The limit prices come from the second line of reply fields 36616 and 36617. Both are null
	 * until a reply arrives and again after clear(), and isPriceLegal treats null as "no limit
	 * known" and accepts any price.
	 */
	private String limitUpValue;//涨停价
	private String limitDownValue;//跌停价
	/**
	 * PriceRequester.receive writes this field on the thread that delivers the reply, and a
	 * runnable posted to the view reads it, so the label shows whatever value was last stored.
	 */
	private String buyableQuantity;//可买数量
	/**
	 * 委托类型的列表
	 */
	private Vector<String> typeOneCodes,typeZeroCodes;
	/**
	 * Each codes/names pair is parallel: index i of the names vector is the display name for index
	 * i of the codes vector. The array copies feed the choice dialog and stay null when the config
	 * gives no names.
	 */
	private Vector<String> typeOneNames,typeZeroNames;
	private String[] typeOneNameArray = null,typeZeroNameArray = null;


	/**
	 * init() computes these pixel margins from scaledDensity. For example, at scale 2.0 they are
	 * (int)(9.0)=9 and (int)(21.0)=21; showStockSearch and hideStockSearch switch the stock row's
	 * right margin between them.
	 */
	private int baseRightMargin ;
	private int expandedRightMargin ;


	/**
	 * This constructor skips init(context, attrs), so the market config is never read and the type
	 * lists and name arrays stay null.
	 */
	public RzrqZxFinancingBuy(Context context) {
		super(context);
	}


	/**
	 * The attribute constructor also loads the market-price config, so both entrust-type lists are
	 * ready before any stock reply sets priceModeFlag.
	 */
	public RzrqZxFinancingBuy(Context context, AttributeSet attset) {
		super(context, attset);
		init(context, attset);
	}

	/**
	 * This guard stops a second init() from finding the views again and adding a second set of
	 * listeners and watchers.
	 */
	private boolean initialized = false;
	private HashMap<String, String> marketConfig = null;
	/**
	 * Runs from onFinishInflate after the children exist and wires every child view to this
	 * class's listeners. The price watcher reads volumeInput and the volume watcher reads
	 * priceInput, so both fields are assigned here before any text can change.
	 */
	private void init() {//一些UI组件的初始化
		if (initialized) {
			return;
		}
		initialized = true;

		// scaledDensity turns dp-like sizes into pixels, and the +1 before the int cast rounds up
		// small fractions.
		float scale = (getContext().getResources().getDisplayMetrics()).scaledDensity;
		baseRightMargin = (int)(4*scale+1);
		expandedRightMargin = (int)(10*scale+1);
		// The handler is created on the thread running inflation, the UI thread, so every message
		// sent to it updates views safely in order.
		uiHandler2 = new ResultHandler();
		fiveLevelView = (StockWDMMView) findViewById(R.id.five_buy_sale);
		fiveLevelView.addStockWDMMSelectChangeListner(this);
		stockCodeInput = (AutoCompleteTextView) findViewById(R.id.rzrq_zx_rzmr_auto_stockcode);
		stockCodeInput.setOnItemClickListener(this);
		stockCodeInput.setOnClickListener(this);
		stockCodeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(final CharSequence s, int start, int count, int after) {
				// The code text as it was before each edit is kept in lastStockCodeText.
				lastStockCodeText = s.toString();
			}

			@Override
			public void afterTextChanged(final Editable s) {
			}
		});
		// The autocomplete adapter starts with no cursor and is given this view through
		// setSearchBar; onRemove clears that link with setSearchBar(null) before closing the
		// adapter.
		stockSearchAdapter = new StockSearchCursorAdapter(getContext(), null, true);
		stockSearchAdapter.setToastEnabled(true);
		stockSearchAdapter.setSearchBar(this);
		stockCodeInput.setAdapter(stockSearchAdapter);

		stockNameView = (TextView) findViewById(R.id.rzrq_zx_rzmr_stockname);
		pricePanel = (RelativeLayout) findViewById(R.id.rzrq_zx_rzmr_content_price);
		shijiaPanel = (RelativeLayout) findViewById(R.id.rzrq_zx_rzmr_content_shijia_weituo);
		marketPriceCheckBox = (CheckBox) findViewById(R.id.rzrq_zx_rzmr_checkbox_shijia);
		marketPriceCheckBox.setOnCheckedChangeListener(this);
		entrustTypeButton = (Button)findViewById(R.id.rzrq_zx_rzmr_spinner_shijia_weituo);
		entrustTypeButton.setOnClickListener(this);

		listView = (ListView)findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setOnTouchListener(this);//防止listview滑动的时候软键盘没有隐藏
		// The history list shows at most 10 logged searches. When the log is empty, the history
		// panel is hidden from the start and refreshSearchLogAdapter shows it again once entries
		// exist.
		Cursor cursor = getSearchLogCursor();
		searchLogAdapter = new SearchLogAdapter(getContext(),cursor);//默认拿10条
		listView.setAdapter(searchLogAdapter);
		if(searchLogAdapter.getCount() <= 0) {
			LinearLayout stockSearch = (LinearLayout) findViewById(R.id.stock_search);
			stockSearch.setVisibility(View.GONE);
		}


		// The slide-out animation is loaded once and reused by hideStockSearchAnimated; onRemove
		// drops it.
		slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
		priceSubButton = (TextView)findViewById(R.id.rzrq_zx_rzmr_content_price_sub);
		priceAddButton = (TextView)findViewById(R.id.rzrq_zx_rzmr_content_price_add);
		priceSubButton.setOnClickListener(this);
		priceAddButton.setOnClickListener(this);

		couldBuyView = (TextView) findViewById(R.id.rzrq_zx_rzmr_couldbuy);
		couldBuyVolumeView = (TextView) findViewById(R.id.rzrq_zx_rzmr_couldbuy_volumn);
		limitDownView = (TextView) findViewById(R.id.rzrq_zx_rzmr_dietingprice);
		limitUpView = (TextView) findViewById(R.id.rzrq_zx_rzmr_zhangtingprice);

		priceInput = (EditText) findViewById(R.id.rzrq_zx_rzmr_stockprice);
		priceInput.setOnClickListener(this);
		priceInput.addTextChangedListener(
				new TextWatcher() {
					@Override
					public void onTextChanged(final CharSequence s, int start, int before, int count) {

					}

					@Override
					public void beforeTextChanged(final CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(final Editable s) {
						// Shows the order total as price times volume. For example, "10.5" and
						// "200" give 2100.0, which the "#0.00" format prints as "￥2100.00". The
						// volume goes through Integer.parseInt, so text like "1.5" or a value past
						// the int range throws NumberFormatException, which is caught and leaves
						// the previous total.
						double doubleValue = 0;
						String priceInputStr = s.toString();
						String volumeInputStr = volumeInput.getText().toString();
						if ("".equals(priceInputStr) || "".equals(volumeInputStr)) {
							couldBuyVolumeView.setVisibility(View.INVISIBLE);
							// An empty price hides both the total and the buyable-quantity label,
							// while an empty volume hides only the total.
							if ("".equals(priceInputStr)) {
								couldBuyView.setVisibility(View.INVISIBLE);
							}
						} else {
							try {
								doubleValue = Double.parseDouble(priceInputStr) * Integer.parseInt(volumeInputStr);
								couldBuyVolumeView.setText("￥" + buildPriceFormat(priceInputStr).format(doubleValue));
								if (couldBuyVolumeView.getVisibility() == View.INVISIBLE) {
									couldBuyVolumeView.setVisibility(View.VISIBLE);
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
						// Every non-empty price, whether typed, stepped, picked from the quote
						// view or set from a reply, asks the server again for the buyable quantity
						// at that price.
						if (!"".equals(priceInputStr)) {

							// The requester is created on first use; its constructor registers it
							// as a receiver to get the queueId that its requests carry.
							if (priceRequester == null) {
								priceRequester = new PriceRequester();
							}
							priceRequester.request();
						}
					}
				}
		);

		volumeInput = (EditText) findViewById(R.id.rzrq_zx_rzmr_stockvolume);
		volumeInput.setOnClickListener(this);
		volumeInput.addTextChangedListener(
				new TextWatcher() {
					@Override
					public void onTextChanged(final CharSequence s, int start, int before, int count) {
					}

					@Override
					public void beforeTextChanged(final CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(final Editable s) {
						// Mirrors the price watcher for the total, but it never requests the
						// buyable quantity and never hides the buyable-quantity label.
						double doubleValue = 0;
						String volumeInputStr = s.toString();
						String priceInputStr = priceInput.getText().toString();
						if ((volumeInputStr == null || "".equals(volumeInputStr))
								|| (priceInputStr == null || "".equals(priceInputStr))) {
							couldBuyVolumeView.setVisibility(View.INVISIBLE);
						} else {
							try {
								doubleValue = Double.parseDouble(priceInputStr) * Integer.parseInt(volumeInputStr);
								couldBuyVolumeView.setText("￥" + buildPriceFormat(priceInputStr).format(doubleValue));
								if (couldBuyVolumeView.getVisibility() == View.INVISIBLE) {
									couldBuyVolumeView.setVisibility(View.VISIBLE);
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}

					}
				}
		);
		refreshButton = (Button) findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(this);
		buyButton = (Button) findViewById(R.id.rzrq_zx_rzmr_btn_buy);
		buyButton.setOnClickListener(this);
		// The choice listener is shared by every market-price dialog. requestSender reports
		// resolved stocks to uiHandler2, and queryStockInfo passes 1006, the case that
		// ResultHandler treats as a resolved stock.
		choiceListener = new ChoiceClickListener(LEVEL_ONE);
		requestSender = new StockSearchClient(uiHandler2);
	}


	@Override
	public void init(Context context, AttributeSet attrs) {
		// A null config leaves the type vectors and name arrays unset; showShiJiaDialog and
		// resetMarketPriceType then have no names to show.
		marketConfig = ConfigManager.getInstance().getTradeSession().getMarketPriceConfig();
		if (marketConfig != null) {
			parseMarketConfig();
		}

	}

	/**
	 * 解析委托类型
	 */
	private void parseMarketConfig() {

		// Each config value is a pipe-separated list of alternating code and name tokens. For
		// example, "A|Alpha|B|Beta" gives codes [A, B] and names [Alpha, Beta]. An odd token count
		// leaves one more code than names.
		String type0_s = marketConfig.get("marketdeicde0");
		String type1_s = marketConfig.get("marketdeicde1");

		// The vectors are rebuilt on every parse, so stale entries from an earlier config never
		// mix in.
		typeOneCodes = new Vector<String>();
		typeZeroCodes = new Vector<String>();

		typeOneNames = new Vector<String>();
		typeZeroNames = new Vector<String>();

		String[] tmpTypes ;
		if(type1_s != null){
			tmpTypes = type1_s.split("\\|");
			for(int i = 0 ; i < tmpTypes.length; i++){
				if(i%2 == 0){
					typeOneCodes.add(tmpTypes[i]);
				}else{
					typeOneNames.add(tmpTypes[i]);
				}
			}
		}
		if(type0_s != null){
			tmpTypes = type0_s.split("\\|");
			for(int i = 0 ; i < tmpTypes.length; i++){
				if(i%2 == 0){
					typeZeroCodes.add(tmpTypes[i]);
				}else{
					typeZeroNames.add(tmpTypes[i]);
				}
			}
		}

		// An array is built only when names exist, so an empty or missing list leaves that array
		// null instead of zero-length.
		if( typeOneNames != null && typeOneNames.size() > 0){
			typeOneNameArray = new String[typeOneNames.size()];
			typeOneNames.toArray(typeOneNameArray);
		}
		if( typeZeroNames != null && typeZeroNames.size() > 0){
			typeZeroNameArray = new String[typeZeroNames.size()];
			typeZeroNames.toArray(typeZeroNameArray);
		}
	}

	@Override
	public void initTheme() {
		super.initTheme();
		int normalTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int editDrawable = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg);
		int hintTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int buttonTextColor = ThemeManager.getColor(getContext(), R.color.buttorbar_selectTextColor);
		((RelativeLayout)findViewById(R.id.rzrq_zx_rzmr_content_stock)).setBackgroundResource(editDrawable);
		entrustTypeButton.setBackgroundResource(editDrawable);
		entrustTypeButton.setTextColor(normalTextColor);
		priceSubButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), minusBgRes));
		priceSubButton.setTextColor(buttonTextColor);
		priceAddButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), plusBgRes));
		priceAddButton.setTextColor(buttonTextColor);
		priceInput.setBackgroundResource(editDrawable);
		priceInput.setTextColor(normalTextColor);
		priceInput.setHintTextColor(hintTextColor);
		volumeInput.setBackgroundResource(editDrawable);
		volumeInput.setTextColor(normalTextColor);
		volumeInput.setHintTextColor(hintTextColor);

		limitUpView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
		limitDownView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_green));
		stockNameView.setTextColor(normalTextColor);
		stockCodeInput.setTextColor(normalTextColor);
		stockCodeInput.setHintTextColor(hintTextColor);

		marketPriceCheckBox.setTextColor(normalTextColor);
		couldBuyView.setTextColor(hintTextColor);
		buyButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
		couldBuyVolumeView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.buy_price_value_popbg));
		refreshButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.refresh_button));

		LinearLayout stockSearchLayout = (LinearLayout)findViewById(R.id.stock_search);
		stockSearchLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		TextView stockTipTextView = (TextView) stockSearchLayout.findViewById(R.id.tip);
		stockTipTextView.setTextColor(normalTextColor);
		stockTipTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));

	}
	/**
	 * Asks for the 10 most recent logged searches; both the initial list and every refresh use
	 * this cursor.
	 */
	public Cursor getSearchLogCursor() {
		return MiddlewareProxy.querySearchLog(10);
	}
	@Override
	public void onForeground() {
		super.onForeground();
		paused = false;
		MiddlewareProxy.addSelfStockChangeListener(searchLogAdapter);
		MiddlewareProxy.addSelfStockChangeListener(stockSearchAdapter);
		if (searchLogAdapter == null) {
			searchLogAdapter = new SearchLogAdapter(getContext(), getSearchLogCursor());
		}
		hideStockSearchAnimated(false);
		clearFocus();
		registerKeyboard();
	}

	/**
	 * onBackground sets this flag; while it is true, handleNoticeMessage drops stock-info replies
	 * so a hidden page does not fill its fields.
	 */
	private boolean paused = false;
	/**
	 * Undoes hideStockPanels by making the order panel and history list visible again, then slides
	 * the search-history panel out and sets it GONE only when the animation ends, so it stays
	 * visible while it slides.
	 */
	private void hideStockSearchAnimated(boolean needAni) {
		RelativeLayout shoujiaweituo = (RelativeLayout) findViewById(R.id.rzrq_zx_rzmr_content_buy_stock);
		if (shoujiaweituo.getVisibility() == View.INVISIBLE) {
			shoujiaweituo.setVisibility(View.VISIBLE);
			RelativeLayout stockList = (RelativeLayout) findViewById(R.id.stock_list);
			stockList.setVisibility(View.VISIBLE);//显示历史查询记录的布局。
		}
		final LinearLayout stockSearch = (LinearLayout) findViewById(R.id.stock_search);
		if (stockSearch.getVisibility() == View.VISIBLE ) {
			slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					stockSearch.setVisibility(View.GONE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			stockSearch.startAnimation(slideOutAnimation);
		}
	}
    @Override
    public void setBtnClickableState(final boolean isClickable) {
        if (buyButton != null) {
            buyButton.setClickable(isClickable);
        }
    }

	@Override
	public void onRemove() {
		super.onRemove();
		keyboardHelper.onRemove();
		keyboardHelper = null;// 显式的添加和移除恒信键盘
		MiddlewareProxy.removeSelfStockChangeListener(searchLogAdapter);
		MiddlewareProxy.removeSelfStockChangeListener(stockSearchAdapter);
		if (stockSearchAdapter != null) {
			stockSearchAdapter.setSearchBar(null);
		}
		if (fiveLevelView != null) {
			fiveLevelView.onRemove();
			fiveLevelView.removeStockWDMMSelectChangeListner(this);
			fiveLevelView = null;
		}
		if(priceRequester!=null){
			priceRequester.cancelTask();
			priceRequester = null;
		}
		releaseAdapters(true);
		currentStock = null;
		slideOutAnimation = null;
		uiHandler2 = null;
	}

	/**
	 * Used when a tip is confirmed and for message 6. It wipes every field including the code,
	 * stops the quote feed and closes the keyboard.
	 */
	private void clearAndHideKeyboard() {
		clear(true);
		stopRealTimeDataAndClear();
		hideSoftKeyboard();// 主动隐藏软键盘。
	}
	private void stopRealTimeDataAndClear() {
		fiveLevelView.requestStopRealTimeData();
		fiveLevelView.clearData();
	}
	@Override
	public void onBackground() {
		super.onBackground();
		keyboardHelper.onBackground();
		paused = true;
		toggleStockSearchPanel(false);
		releaseAdapters(false);
		fiveLevelView.requestStopRealTimeData(); //暂停时，停止五档盘口的请求
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss(); //释放Dialog资源消耗。
			confirmDialog = null;
		}
	}
	/**
	 * Adapters are released only when asked to. The search adapter is also detached from the input
	 * so it cannot be used after closeCursor.
	 */
	private void releaseAdapters(boolean isNeedRelease) {
		// The cursor is closed first, then the list is refreshed empty, and the adapter is
		// detached from the input so the closed cursor is never read again.
		if (isNeedRelease && stockSearchAdapter != null) {
			stockSearchAdapter.closeCursor();
			stockSearchAdapter.notifyDataSetChanged();
			stockSearchAdapter = null;
			stockCodeInput.setAdapter(null);
		}
		if (isNeedRelease && searchLogAdapter != null) {
			searchLogAdapter.closeCursor();
			searchLogAdapter.notifyDataSetChanged();
			searchLogAdapter = null;
		}
	}
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}
	/**
	 * Shows the server's revision notice; a null message shows nothing. OK sends reqctrl 2029 in
	 * market-price mode or 2028 otherwise and resets the form, while Cancel sends the current
	 * stock back through message 1 to reload it.
	 */
	protected void showRevisionDialog(String title, String message) {
		if (message == null) {
			return;
		}

		confirmDialog = DialogFactory.createConfirmDialog(getContext(), title, message, getResources().getString(R.string.button_cancel),getResources().getString(R.string.button_ok));
		Button ok = (Button) confirmDialog.findViewById(R.id.ok_btn);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The buy button is turned back on before the follow-up request so the user can
				// place another order.
				setBtnClickableState(true);
				if(marketPriceCheckBox.isChecked()){
					//市价委托时发出reqctrl=2029的请求
					MiddlewareProxy.request(
							REQUEST_CODE_TRADE, REQUEST_CODE_SUBSCRIBE,
							getInstanceId(), "reqctrl=2029");
				}else{
					MiddlewareProxy.request(
							REQUEST_CODE_TRADE, REQUEST_CODE_SUBSCRIBE,
							getInstanceId(), "reqctrl=2028");//用户点击修正按钮时，只发出reqctrl=2028的请求
				}
				stopRealTimeDataAndClear();
				clear(true);//清空界面
				currentStock = null;
				if (confirmDialog != null) {
					confirmDialog.dismiss();
				}
			}

		});
		Button cancel = (Button) confirmDialog.findViewById(R.id.cancel_btn);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message resultMsg = new Message();
				if (confirmDialog != null) {
					confirmDialog.dismiss();
				}
				setBtnClickableState(true);
				// A code shorter than 6 characters cannot be reloaded, so a stock-not-exist tip
				// with request id 0 is shown instead.
				if (stockCodeInput.getText().toString().length() < 6) {
					resultMsg.what = 2;
					resultMsg.arg1 = 0;
					resultMsg.obj = getResources().getString(
							R.string.stock_not_exist);
					uiHandler2.sendMessage(resultMsg);
				} else {
					resultMsg.what = 1;
					resultMsg.obj = currentStock;
					uiHandler2.sendMessage(resultMsg);
				}
			}

		});
		// Every way of closing the dialog, including the back key, turns the buy button back on.
		confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				setBtnClickableState(true);
			}
		});
		confirmDialog.show();

	}
    //提示框确认后的回调
    @Override
    public void onTipsConfirmed(int requestId) {
        // The request id comes from the tips dialog and matches the arg1 values used here. 3004
        // clears the form and sends request(), -1 just clears, and 1 and 2 are the price and
        // volume errors from getRequestStock, which put focus back on the field at fault.
        switch (requestId) {
            case 3004:
                clearAndHideKeyboard();
                request();
                break;
            case -1:
                clearAndHideKeyboard();
                break;
            case 1:
                clearFocus();
                priceInput.requestFocus();
                break;
            case 2:
                clearFocus();
                volumeInput.requestFocus();
                break;
            default:
                break;
        }
    }
    @Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the list still scrolls and handles item clicks; a drag only closes the
		// keyboard first.
		int action = event.getAction();
		if (v == listView && MotionEvent.ACTION_MOVE == action) {
			hideSoftKeyboard();
		}
		return false;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking the box resets the entrust type to the first entry of the current mode's list
		// and swaps the limit-price panel for the market-price panel; unchecking swaps them back.
		if (isChecked) {
			if (!stockNameView.getText().equals("股票名称") || !stockNameView.getText().equals("")) {
				resetMarketPriceType();
			}
			hideSoftKeyboard();
			pricePanel.setVisibility(View.INVISIBLE);
			shijiaPanel.setVisibility(View.VISIBLE);
		} else {
			pricePanel.setVisibility(View.VISIBLE);
			shijiaPanel.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// One Message is filled with whichever validation failure applies and posted to
		// uiHandler2.
		Message resultMsg = new Message();
		if (id == R.id.rzrq_zx_rzmr_btn_buy) {
			hideSoftKeyboard();// 点击购买按钮，主动隐藏软键盘，以防输入一半，点击购买按钮的时候，交易框内容为空。
			String stockCodeStr = stockCodeInput.getText().toString();
			// The checks run in order. An empty code shows a tip with id 0. When the
			// "is_price_legal" function value is 10000 and the price is outside the limits,
			// message 5 opens a confirm dialog whose OK submits anyway, because arg1 is 0.
			// Otherwise the order is submitted.
			if (TextUtils.isEmpty(stockCodeStr)) {
				resultMsg.arg1 = 0;
				resultMsg.obj = getResources().getString(R.string.stock_input_first);
				resultMsg.what = 2;
				uiHandler2.sendMessage(resultMsg);
			} else if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_price_legal", 0) == 10000 && !isPriceLegal()) {
				resultMsg.arg1 = 0;
				resultMsg.obj = getResources().getString(R.string.price_is_illegal);
				resultMsg.what = 5;
				uiHandler2.sendMessage(resultMsg);
			} else {
				ConfigManager.getInstance().getTradeSession().setBuyStockCode(stockCodeStr);
				submitOrder();
				// The volume is cleared after submitOrder has read it, and it is cleared even when
				// validation rejected the order.
				volumeInput.setText(null);
			}

        }else if(v == priceSubButton){
			// Steps down by priceStep and keeps the new value only if it is above zero. With step
			// 0.01, "0.01" would become 0, so it stays 0.01. Formatting with the step's own
			// decimals hides binary error, so 10.05-0.01=10.040000000000001 is shown as "10.04".
			String priceStr = priceInput.getText().toString();
			if(HexinUtils.isNumerical(priceStr)){
				priceInput.requestFocus();
				double price = Double.parseDouble(priceStr);
				double tempPrice = price - priceStep;
				price = tempPrice>0?tempPrice:price;
				priceInput.setText(buildPriceFormat(priceStep+"").format(price));
				Editable editable = priceInput.getText();
				if (editable != null) {
					// Puts the cursor at the end of the new text so typing continues after the
					// last digit.
					Selection.setSelection(editable, editable.toString().length());
				}
			}
		}else if(v == priceAddButton){
			// Steps up by priceStep and formats to the step's decimal places. For example, with
			// step 0.001, "1.234" becomes "1.235" under "#0.000".
			String priceStr = priceInput.getText().toString();
			if(HexinUtils.isNumerical(priceStr)){
				priceInput.requestFocus();
				double price = Double.parseDouble(priceStr);
				double tempPrice = price + priceStep;
				price = tempPrice>0?tempPrice:price;
				priceInput.setText(buildPriceFormat(priceStep+"").format(price));
				Editable editable = priceInput.getText();
				if (editable != null) {
					Selection.setSelection(editable, editable.toString().length());
				}
			}
		}else if(v.getId() == R.id.btn_refresh){
			request();
		}else if(v.getId() == R.id.rzrq_zx_rzmr_spinner_shijia_weituo){
			if(stockNameView.getText().equals("股票名称")){
				return;
			}
			if(shijiaPanel.getVisibility() == View.GONE || !entrustTypeButton.getText().toString().equals(UNSUPPORTED_TEXT)){
				showShiJiaDialog();
			}
		}
	}
	/**
	 * The dialog is built in a posted runnable on the UI thread. It lists the names that match
	 * priceModeFlag, with selectedIndex pre-checked, and shows nothing while the flag is null.
	 */
	public void showShiJiaDialog() {
		post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle("市价委托方式");
				if(priceModeFlag!=null){
					if (priceModeFlag.equals(PRICE_MODE_NORMAL)) {
						builder.setSingleChoiceItems(typeZeroNameArray, selectedIndex, choiceListener);
					} else if (priceModeFlag.equals(PRICE_MODE_ALT)) {
						builder.setSingleChoiceItems(typeOneNameArray,selectedIndex,choiceListener);
					}
					builder.setNegativeButton("取消", choiceListener);
					builder.show();
				}
			}
		});
	}

	/**
	 * 委托类型的单选框选择监听
	 */
	private ChoiceClickListener choiceListener;
	/**
	 * Handles item and button clicks from the market-price dialog. An item (which >= 0) becomes
	 * selectedIndex and sets both the button label and selectedPriceType from the parallel name
	 * array and code vector; Cancel writes the values for the unchanged selectedIndex back again.
	 */
	public class ChoiceClickListener implements android.content.DialogInterface.OnClickListener {
		private int index ;
		public ChoiceClickListener(int id) {
			super();
			this.index = id;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(which>=0){
				index = which;
				selectedIndex = which;
				if(priceModeFlag!=null){
					if (priceModeFlag.equals(PRICE_MODE_NORMAL)) {
						entrustTypeButton.setText(typeZeroNameArray[selectedIndex]);
						selectedPriceType = typeZeroCodes.elementAt(selectedIndex);
					} else if  (priceModeFlag.equals(PRICE_MODE_ALT)) {
						entrustTypeButton.setText(typeOneNameArray[selectedIndex]);
						selectedPriceType = typeOneCodes.elementAt(selectedIndex);
					}
				}
				dialog.dismiss();
			}else{
				switch(which){
                    case DialogInterface.BUTTON_POSITIVE: {
                        break;
                    }
					case DialogInterface.BUTTON_NEGATIVE:{
						index = selectedIndex;
						if(priceModeFlag!=null){
							if (priceModeFlag.equals(PRICE_MODE_NORMAL)) {
								entrustTypeButton.setText(typeZeroNameArray[selectedIndex]);
								selectedPriceType = typeZeroCodes.elementAt(selectedIndex);
							} else if (priceModeFlag.equals(PRICE_MODE_ALT)) {
								entrustTypeButton.setText(typeOneNameArray[selectedIndex]);
								selectedPriceType = typeOneCodes.elementAt(selectedIndex);
							}
						}
						break;
					}
				}
			}
		}
	}


	private EditText priceInput;//价格
	private EditText volumeInput;

	private TextView limitUpView;
	private TextView limitDownView;
	private Button buyButton;
	private Button refreshButton;
	private PriceRequester priceRequester;
	private StockSearchClient requestSender;

	/**
	 * 请求可买数量
	 */
	public class PriceRequester implements MessageReceiver {
		private ScheduledFuture<?> taskFuture = null;
		private long delayTime = 20;
		private TimeUnit delayUnit = TimeUnit.MILLISECONDS;
		/**
		 * queueId stays -1 when the registry throws QueueFullException; requests still go out
		 * carrying that id.
		 */
		public int queueId = -1;

		public PriceRequester() {
			try {
				queueId = ReceiverInstanceRegistry.register(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Unregisters first so late replies are no longer delivered, then cancels any pending task
		 * with the interrupt flag set.
		 */
		public void cancelTask() {
			ReceiverInstanceRegistry.unregister(this);
            Logger.info("AM_TRADE", "Transaction_PriceChangeRequestClient_onRemove:taskFuture=" + taskFuture);
            ThreadPool.cancelFuture(taskFuture, true);
			taskFuture = null;
		}

		@Override
		public void receive(ResponseData msg) {
			if (msg instanceof CtrlStruct) {
				CtrlStruct inFrame = (CtrlStruct) msg;
				buyableQuantity = inFrame.getData(36614);
				if(buyableQuantity != null){
					String[] buyableQuantityStr = buyableQuantity.split("\n");
					if(buyableQuantityStr.length>1){
						if(!"".equals(buyableQuantityStr[1]) && buyableQuantityStr[1]!=null){
							buyableQuantity = buyableQuantityStr[1].trim();
							if (couldBuyView != null) {
								RzrqZxFinancingBuy.this.post(new Runnable() {
									@Override
									public void run() {
										couldBuyView.setText("可买" + buyableQuantity  + "股");
										if (couldBuyView.getVisibility() != View.VISIBLE) {
											couldBuyView.setVisibility(View.VISIBLE);
										}
									}
								});
							}
						}
					}
				}
			}
		}

		@Override
		public void request() {
			final String requestStock = buildRequestStatic(2, currentStock);
			if (requestStock == null) {
				return;
			}
			final Runnable task = new Runnable() {
				@Override
				public void run() {
					MiddlewareProxy.request(REQUEST_CODE_TRADE, REQUEST_CODE_SUBSCRIBE, queueId, requestStock, true, false);
				}
			};
			ThreadPool.cancelFuture(taskFuture, true);
			taskFuture = ThreadPool.getScheduledExecutor().schedule(task, delayTime, delayUnit);
		}

	}
	/**
	 * A price is legal when either limit is unknown, when the field is empty, or when both limits
	 * are positive and the price lies between them, inclusive. Text that is not a number is left
	 * to the later price check.
	 */
	public Boolean isPriceLegal() {
		Boolean result = true;
		if(null  != limitDownValue && null != limitUpValue) {
			String input = priceInput.getText().toString();
			if (input == null || "".equals(input)) {
				return result;
			}
			BigDecimal priceBigDecimal;
			try {
				priceBigDecimal = new BigDecimal(input);
			} catch (NumberFormatException e) {
				return result;
			}
			BigDecimal limitDownDecimal = new BigDecimal(limitDownValue);
			BigDecimal limitUpDecimal = new BigDecimal(limitUpValue);
			BigDecimal zeroDecimal = new BigDecimal(0);
			// The check applies only when both limits are above zero. For example, with limits
			// 9.00 and 11.00, the price 11.01 fails and 11.00 passes, and a limit of "0.00"
			// disables the check.
			if (limitDownDecimal.compareTo(zeroDecimal) > 0
					&& limitUpDecimal.compareTo(zeroDecimal) > 0
					&& (priceBigDecimal.compareTo(limitDownDecimal) < 0
					|| priceBigDecimal.compareTo(limitUpDecimal) > 0)) {
				result = false;
			}
		}
		return result;
	}
	/**
	 * Creates the keyboard only when none is attached, so repeated onForeground calls do not add
	 * fields twice. It binds the code, price and volume inputs and sends focus, IME, click and key
	 * events to this view's handlers.
	 */
	private void registerKeyboard() {
		if(keyboardHelper!=null && keyboardHelper.isAttached()){
			return;
		}
		// 委托恒信键盘的添加
		keyboardHelper= new HexinKeyboard(getContext());
		HexinKeyboard.KeyboardEditField keField1 = new HexinKeyboard.KeyboardEditField(stockCodeInput, 0);
		keyboardHelper.addEditField(keField1);
		HexinKeyboard.KeyboardEditField keField2 = new HexinKeyboard.KeyboardEditField(priceInput, 2);
		keyboardHelper.addEditField(keField2);
		HexinKeyboard.KeyboardEditField keField3 = new HexinKeyboard.KeyboardEditField(volumeInput, 3);
		keyboardHelper.addEditField(keField3);
		HexinKeyboard.KeyboardListener listener = new HexinKeyboard.KeyboardListener(){
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				handleOnFocusChangeEvent(view, hasFocus);
			}
			@Override
			public void onImeAction(int keyCode, View view) {
				handleOnImeActionEvent(keyCode, view);
			}
			@Override
			public void onViewClick(View view) {
				// Tapping the code field hides the quote view and the order panels so that the
				// search history takes their place.
				if(view instanceof EditText && view == stockCodeInput){
					hideStockSearch();
					hideStockPanels();
				}
			}
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				return handleOnKeyEvent(view,keyCode,event);
			}
			@Override
			public void onQuickKeyClick(int keyCode, View view, int[] location) {
			}
		};
		keyboardHelper.setKeyboardListener(listener);
		MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboardHelper);
	}
	/**
	 * Opens a system-info confirm dialog. OK submits the order only when reqCode is 0, the value
	 * the price-limit warning uses; every other code just closes the dialog.
	 */
	private void showConfirmDialog(String message, int reqCode) {
		String titleString = getResources().getString(R.string.system_info);
		String okString = getResources().getString(R.string.button_ok);
		String cancelString = getResources().getString(R.string.button_cancel);
		final int currentReqeustState = reqCode;
		final Dialog confirm = DialogFactory.createConfirmDialog(getContext(), titleString, message, cancelString, okString);

		Button okBtn = (Button) confirm.findViewById(R.id.ok_btn);
		Button cancelBtn = (Button) confirm.findViewById(R.id.cancel_btn);

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (currentReqeustState == 0) {
					submitOrder();
				}
				if(confirm!=null){
					confirm.dismiss();
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm.dismiss();
			}
		});
		confirm.show();
	}
	@Override
	public void parseRuntimeParam(BridgeMessage paramEnum) {
		if (paramEnum != null) {
			Object param = paramEnum.getValue();
			if (param instanceof StockItem) {
				StockItem stockInfo = (StockItem) param;
				sendStockMessage(stockInfo, 1);
			}
		}
	}

	@Override
	public void request() {
		if (!ConfigManager.getInstance().getTradeSession().isLoggedIn()) {
			sendLoginCheckRequest();
			return;
		}
		StockItem stockInfo = currentStock;
		if (stockInfo != null) {
			sendStockMessage(stockInfo, 1);
		}
		MiddlewareProxy.request(REQUEST_CODE_TRADE, 20760, getInstanceId(), "");
	}

	/**
	 * Sends the type-1 request, which carries the stock code, to get the name, limits and price
	 * that handleNoticeMessage reads.
	 */
	private void requestStockInfo(StockItem stockInfo) {
		String requestStock = buildRequestStatic(1, stockInfo);
		if (requestStock == null) {
			return;
		}
		MiddlewareProxy.request(REQUEST_CODE_TRADE, REQUEST_CODE_SUBSCRIBE, getInstanceId(), requestStock);
	}

	/**
	 * Resolution needs requestSender; any exception it throws is swallowed, so a failed lookup
	 * leaves the form unchanged.
	 */
	private void queryStockInfo(StockItem stockInfo) {
		if (stockInfo != null) {
			try {
				StockSearchClient sender = requestSender;
				if (sender != null) {
					sender.resolveStockToHandler(stockInfo, "", 1006);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 选中股票后请求股票信息：信息完整时直接请求，否则先查询
	 */
	private void notifyStockSelected(StockItem stockInfo) {
		if (stockCodeInput != null && stockInfo != null) {
			if (stockInfo.hasMarketId()) {
				sendStockMessage(stockInfo, 1006);
			} else {
				queryStockInfo(stockInfo);
			}
		}
	}

	/**
	 * 构造股票信息请求
	 * @param type 1：按股票代码请求；2：按委托价格请求
	 * @param stockInfo
	 * @return
	 */
	private String buildRequestStatic(int type, StockItem stockInfo) {

		if(stockInfo==null){
			return null;
		}
		String price=priceInput.getText().toString();
        TradeRequestParams builder = TradeRequestBuilder.createRequest("262144", "2026", new int[0], new String[0]);
		if(type == 1){
			builder.put(2102, stockInfo.code);
		}else if(type == 2){
			builder.put(2127, price);
		}
		if(marketPriceCheckBox.isChecked()){
			builder.put(36845, "Y");
		}
		builder.put(2167, (TextUtils.isEmpty(stockInfo.marketId) ? "":HexinUtils.toHexString(stockInfo.marketId)));
		return builder.build();
	}
	private TextView stockNameView;



	private TextView couldBuyView;
	private TextView couldBuyVolumeView;
	/**
	 * Handles every form update on the UI thread. Cases 1, 3 and 4 load a chosen stock with
	 * different reset steps, 2 and 5 show tips or confirms, 6 clears the form, and 1006 starts
	 * loading a resolved stock.
	 */
	public class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Case 1 clears everything, code included, and then writes the chosen code back,
				// so clear(true) does not wipe the new code.
				case 1:
					Object resultObj1 = msg.obj;
					if (resultObj1 != null && resultObj1 instanceof StockItem) {
						StockItem stockInfo = (StockItem) resultObj1;
						clear(true);
						if (stockCodeInput != null && !TextUtils.isEmpty(stockInfo.code)) {
							stockCodeInput.setText(stockInfo.code);
						}
						notifyStockSelected(stockInfo);
					}else{
						return;
					}
					break;
				// arg1 travels with the tip as its request id and comes back to onTipsConfirmed
				// when the tip is confirmed.
				case 2:
					if (msg.obj instanceof String) {
						showTipsDialog(getResources().getString(R.string.system_info), (String) msg.obj,msg.arg1);
					}
					break;
				// Case 3 comes from a history, autocomplete or IME pick. It brings the quote view
				// back before clearing the form and filling in the code.
				case 3:
					Object resultObj = msg.obj;
					if (resultObj != null && resultObj instanceof StockItem) {
						StockItem stockInfo = (StockItem) resultObj;
						toggleStockSearchPanel(true);
						clear(true);
						clearFocus();
						if (stockCodeInput != null && !TextUtils.isEmpty(stockInfo.code)) {
							stockCodeInput.setText(stockInfo.code);
						}
						clearFocus();
						notifyStockSelected(stockInfo);

					}else{
						return;
					}
					break;
				// Case 4 comes from a typed code, so clear(false) keeps the user's text in the
				// code field.
				case 4:
					Object resultObj3 = msg.obj;
					if (resultObj3 != null && resultObj3 instanceof StockItem) {
						StockItem stockInfo = (StockItem) resultObj3;
						toggleStockSearchPanel(false);
						clear(false);
						notifyStockSelected(stockInfo);
					}else{
						return;
					}
					break;
				case 5:
					// Case 5 assumes obj is a String message; arg1 chooses what OK does in
					// showConfirmDialog.
					showConfirmDialog((String) msg.obj, msg.arg1);
					break;
				case 6:
					clearAndHideKeyboard();
					break;
				// Case 1006 makes the resolved stock current, which PriceRequester needs. It then
				// requests the stock info and starts the five-level quote for the same stock.
				case 1006:
					Object resultObj4 = msg.obj;
					if (resultObj4 instanceof StockItem) {
						StockItem stock = (StockItem) resultObj4;
						currentStock = stock;
						requestStockInfo(stock);
						fiveLevelView.setStockInfo(stock);
						fiveLevelView.request();
						clearFocus();
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Set by message 1006 and by the IME path for typed codes; cleared by the revision dialog's OK
	 * and by onRemove.
	 */
	private StockItem currentStock = null;


	/**
	 * 用于单选弹出框出现时，默认选中当前选中的单选项
	 */
	private int selectedIndex = 0;
	private ResultHandler uiHandler2;
	private AutoCompleteTextView stockCodeInput = null;
	private StockSearchCursorAdapter stockSearchAdapter = null;
	private SearchLogAdapter searchLogAdapter;
	private ListView listView;
	private StockWDMMView fiveLevelView;
	private CheckBox marketPriceCheckBox;//市价checkbox

	private String lastStockCodeText;

	/**
	 * A null stock is ignored. Otherwise the keyboard is closed and the stock is posted with what
	 * set to id, so the caller chooses the ResultHandler case.
	 */
	private void sendStockMessage(StockItem stock,int id) {
		if (stock == null) {
			return;
		}
		hideSoftKeyboard();// 主动隐藏软键盘。
		if (stock != null) {
			Message msg = new Message();
			msg.what = id;
			msg.obj = stock;
			uiHandler2.sendMessage(msg);
		}

	}

	@Override
	public void notifySelectStock(StockItem stock) {
		clearFocus();
		sendStockMessage(stock, 1);
	}
	@Override
	public void notifySelectPrice(String stock) {

		if(stock!=null &&!"".equals(stock)&&!"--".equals(stock)){
			priceInput.setText(stock);
			priceInput.requestFocus();
			Editable editable = priceInput.getText();
			if (editable != null) {
				String content = editable.toString();
				if (content != null) 
					Selection.setSelection(editable, content.length());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		StockItem stockInfo = null;
		if (parent == listView) {//历史记录点击
			if (searchLogAdapter == null) {
				return;
			}
			stockInfo = (StockItem) searchLogAdapter.getItem(position);
			recordStockSearch(stockInfo);
		}else if(parent == listview) {
			return;
		}else {//自动补全列表点击
			if (stockSearchAdapter == null) {
				return;
			}
			stockInfo = stockSearchAdapter.getStockInfoAt(position);
			recordStockSearch(stockInfo);
			MiddlewareProxy.updateStockInfoToDb(stockInfo);
		}
		sendStockMessage(stockInfo, 3);
	}

	/**
	 *记录股票搜索。
	 */
	private void recordStockSearch(StockItem stockInfo) {
		if (stockInfo == null) {
			return;
		}
		MiddlewareProxy.recordSearchLog(stockInfo);
		Cursor cursor = getSearchLogCursor();
		searchLogAdapter.updateCursor(cursor);
	}

	/**
	 * 键盘按键处理，只处理按下事件
	 */
	public boolean handleOnKeyEvent(View view, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			boolean result = super.onKeyDown(keyCode, event);
			if (keyCode== KeyEvent.KEYCODE_BACK) {
				if (keyboardHelper!= null) {
					result = keyboardHelper.hideKeyboard();
					if(keyboardHelper.getCurrentEditView() == stockCodeInput){
						result = toggleStockSearchPanel(false);
					}
				}
			}
			return result;
		}
		return false;
	}

	@Override
	public boolean hideSoftKeyboard() {
		if (keyboardHelper != null) {
			return keyboardHelper.hideKeyboard();
		}
		return false;
	}

	/**
	 * 设置搜索界面的开关
	 * @param search false:将要隐藏 true：将要显示
	 * @return 五档是否由隐藏切换为显示
	 */
	private boolean toggleStockSearchPanel(boolean search) {
		// 界面显示切换
		boolean result = false;
		if (fiveLevelView.getVisibility() == View.GONE) {
			showStockSearch();
			hideStockSearchAnimated(search);
			result = true;
		}
		return result;
	}


	/**
	 * Shows the quote view and the stock name and widens the code row's right margin to
	 * expandedRightMargin.
	 */
	private void showStockSearch() {
		fiveLevelView.setVisibility(View.VISIBLE);
		stockNameView.setVisibility(View.VISIBLE);
		RelativeLayout centerLayout = (RelativeLayout) findViewById(R.id.rzrq_zx_rzmr_content_stock);
		RelativeLayout.LayoutParams parames = (RelativeLayout.LayoutParams) centerLayout
				.getLayoutParams();
		parames.rightMargin = expandedRightMargin;
		centerLayout.setLayoutParams(parames);
	}

	/**
	 * Hides the quote view and the stock name and narrows the code row's margin to
	 * baseRightMargin, giving the row room while the history is shown.
	 */
	private void hideStockSearch() {
		fiveLevelView.setVisibility(View.GONE);
		stockNameView.setVisibility(View.GONE);
		RelativeLayout centerLayout = (RelativeLayout) findViewById(R.id.rzrq_zx_rzmr_content_stock);
		RelativeLayout.LayoutParams parames = (RelativeLayout.LayoutParams) centerLayout
				.getLayoutParams();
		parames.rightMargin = baseRightMargin;
		centerLayout.setLayoutParams(parames);
	}

	/**
	 * 隐藏委托面板并显示搜索记录
	 */
	private void hideStockPanels() {
		RelativeLayout weituoPanel = (RelativeLayout) findViewById(R.id.rzrq_zx_rzmr_content_buy_stock);
		weituoPanel.setVisibility(View.INVISIBLE);
		RelativeLayout stockList = (RelativeLayout) findViewById(R.id.stock_list);//查询记录table
		stockList.setVisibility(View.INVISIBLE);
		refreshSearchLogAdapter();
	}

	/**
	 * 根据价格小数点后位数，生成DecimalFormat适配器。
	 * @param price 需要显示的价格。
	 * @return
	 */
	private DecimalFormat buildPriceFormat(String price){
		String rightPrice = price.indexOf(".") == -1 ? "" : price.substring(price.indexOf(".") + 1);
		int i = rightPrice.length();
		if(i < 3){
			return priceFormat;
		}
		StringBuffer pronunciationStr = new StringBuffer();
		pronunciationStr.append("#0.");
		while(i>0){
			pronunciationStr.append("0");
			i--;
		}
		return new DecimalFormat(pronunciationStr.toString());
	}

	/**
	 * 获取价格小数点后的位数
	 */
	private int getDecimalLength(String price) {
		if (price != null && price.length() > 0) {
			int dotIndex = price.indexOf('.');
			if (dotIndex != -1) {
				return price.substring(dotIndex + 1).length();
			}
		}
		return 0;
	}

	/**
	 * Reloads the history cursor, creating a new adapter if it was released, and shows the
	 * search-history panel only when the log is not empty.
	 */
	private void refreshSearchLogAdapter() {
		Cursor cursor = getSearchLogCursor();
		if(searchLogAdapter!=null){
			searchLogAdapter.updateCursor(cursor);
		}else{
			searchLogAdapter = new SearchLogAdapter(getContext(),cursor);
			searchLogAdapter.notifyDataSetChanged();
		}
		if(searchLogAdapter.getCount() > 0){
			LinearLayout stockSearch = (LinearLayout) findViewById(R.id.stock_search);
			stockSearch.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 清除界面内容
	 * @param clearStockName 是否清除股票代码 true：清除
	 */
	public void clear(boolean clearStockName) {
		stockNameView.setText("股票名称");
		if(marketPriceCheckBox.isChecked()){
			limitDownView.setText("现价");//恢复初始状态
		}else{
			limitDownView.setText("跌停价");
		}
		entrustTypeButton.setText(UNSUPPORTED_TEXT);
		limitUpView.setText("涨停价");
		limitDownValue = null;
		limitUpValue = null;
		couldBuyView.setVisibility(View.INVISIBLE);
		if(clearStockName) {
			stockCodeInput.setText(null);
		}
		priceInput.setText(null);
		priceInput.setFilters(new InputFilter[] {});//暂时去除输入位数的输入限制
		volumeInput.setText(null);
		clearFocus();
		ConfigManager.getInstance().getTradeSession().setBuyStockCode(null);
	}

	/**
	 * 市价委托类型重置为第一项
	 */
	private void resetMarketPriceType() {
		String priceMode = priceModeFlag;
		if (priceMode != null) {
			if (priceMode.equals(PRICE_MODE_NORMAL)) {
				selectedIndex = 0;
				String[] names = typeZeroNameArray;
				if (names != null) {
					entrustTypeButton.setText(names[0]);
					selectedPriceType = typeZeroCodes.elementAt(selectedIndex);
				}
			} else if (priceModeFlag.equals(PRICE_MODE_ALT)) {
				selectedIndex = 0;
				String[] names = typeOneNameArray;
				if (names != null) {
					entrustTypeButton.setText(names[0]);
					selectedPriceType = typeOneCodes.elementAt(selectedIndex);
				}
			}
		}
	}

	/**
	 * 处理股票信息应答，各字段取第二行的值
	 */
	@Override
	public void handleNoticeMessage(CtrlStruct dataMessage) {
		// Each field's value is split on "\n" and its second line is used; for example
		// "label\n10.50" gives "10.50", and a one-line value is kept as it is. Field 2167 is read
		// first so resetMarketPriceType, called when 2102 arrives, uses the new mode.
		if (dataMessage != null && !paused) {
			String priceMode = dataMessage.getData(2167);
			if (priceMode != null) {
				String[] values = priceMode.split("\n");
				if (values != null && values.length > 1) {
					priceModeFlag = values[1];
				}
			}
			String stockCode = dataMessage.getData(2102);
			stockCodeValue = stockCode;
			if (stockCode != null) {
				String[] values = stockCode.split("\n");
				if (values.length > 1) {
					stockCodeValue = values[1];
					resetMarketPriceType();
				}
			}
			String stockName = dataMessage.getData(2103);
			stockNameValue = stockName;
			if (stockName != null) {
				String[] values = stockName.split("\n");
				if (values.length > 1) {
					stockNameValue = values[1];
				}
				if (stockNameView != null) {
					stockNameView.setText(stockNameValue);
				}
			}
			String limitDown = dataMessage.getData(36617);
			limitDownValue = limitDown;
			if (limitDown != null) {
				String[] values = limitDown.split("\n");
				if (values.length > 1) {
					limitDownValue = values[1];
				}
				if (limitDownView != null) {
					limitDownView.setText("跌停" + limitDownValue);
				}
			}
			String limitUp = dataMessage.getData(36616);
			limitUpValue = limitUp;
			if (limitUp != null) {
				String[] values = limitUp.split("\n");
				if (values.length > 1) {
					limitUpValue = values[1];
				}
				if (limitUpView != null) {
					limitUpView.setText("涨停" + limitUpValue);
				}
			}
			// The price's decimals set the step and the input filter. For example, "1.234" gives
			// step 0.001 and allows three decimals, while "10" gives 0.01 and no filter. Setting
			// the text fires the price watcher, and focus then moves to the volume field.
			String price = dataMessage.getData(2127);
			if (price != null) {
				String[] values = price.split("\n");
				if (values.length > 1) {
					price = values[1];
					priceStep = computePriceStep(getDecimalLength(price));
					applyAdapterStyle();
				}
				if (priceInput != null) {
					String trimmedPrice = price.trim();
					if (trimmedPrice.contains(".")) {
						int length = trimmedPrice.substring(trimmedPrice.indexOf(".") + 1).length();
						priceInput.setFilters(new InputFilter[]{new MoneyInputFilter().setDecimalPlaces(length)});
					} else {
						priceInput.setFilters(new InputFilter[0]);
					}
					priceInput.setText(trimmedPrice);
				}
			}
			volumeInput.requestFocus();
		}
	}

	/**
	 * 根据股票价格最大小数位数计算步长
	 * @param lengthAfterDot
	 * @return
	 */
	private double computePriceStep(int lengthAfterDot) {
		if(lengthAfterDot<=0){
			return 0.01;
		}
		double result = 1;
		while(lengthAfterDot>0){
			result = result/10.0;
			lengthAfterDot --;
		}
		return result;
	}
	/*------------------------change skin related---------------------------*/
	private int minusBgRes = R.drawable.jiaoyi_buy_minus_bg;
	private int plusBgRes = R.drawable.jiaoyi_buy_plus_bg;

	/**
	 * Puts the step on both buttons as Double text, for example "0.01" or "0.001".
	 */
	private void applyAdapterStyle(){
		minusBgRes = R.drawable.jiaoyi_buy_minus_bg_adapter;
		plusBgRes = R.drawable.jiaoyi_buy_plus_bg_adapter;
		priceSubButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), minusBgRes));
		priceSubButton.setText(priceStep+"");
		priceAddButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), plusBgRes));
		priceAddButton.setText(priceStep+"");
	}

	private RelativeLayout pricePanel ;
	private RelativeLayout shijiaPanel ;
	private Animation slideOutAnimation ;
	private Dialog confirmDialog;
	/**
	 * Holds the second line of reply field 2167; it chooses which entrust-type list the dialog and
	 * the reset use.
	 */
	private String priceModeFlag ;//市价委托类型的标识位
	private double priceStep = 0.01; //最小价格变动，根据价格小数位数变化
	private String selectedPriceType;//选中的市价委托类型代码
	private Button entrustTypeButton;
	private TextView priceAddButton;
	private TextView priceSubButton;

	private HexinKeyboard keyboardHelper;
 	/**
 	 * An empty caption falls back to the revise-notice title. 3016 opens the revision dialog, 3004
 	 * opens a tip whose confirmation clears and re-requests, and any other id opens a plain tip.
 	 */
 	@Override
	public void handleTipsMessage(ResultMessage fundItem) {
		int fundId = fundItem.getId();
		String title = fundItem.getCaption();
		if (TextUtils.isEmpty(title)) {
			title = getResources().getString(R.string.revise_notice);
		}
		switch (fundId) {
		case 3016:
			showRevisionDialog(title, fundItem.getContent());
			break;
			
		case 3004:
			showTipsDialog(title, fundItem.getContent(), 3004);
			break;
		default:
			showTipsDialog(title, fundItem.getContent());
			break;
		}
	}
	/**
	 * 代码输入框获得焦点时，隐藏五档并显示搜索记录
	 */
	public void handleOnFocusChangeEvent(View view, boolean isFouucs) {
		if (isFouucs) {
			if (view == stockCodeInput) {
				Editable editable = stockCodeInput.getText();
				if (editable != null) {
					String content = editable.toString();
					if (content != null) 
						Selection.setSelection(editable, content.length());
				}
				hideStockSearch();
				hideStockPanels();
			}
		}
	}

	/**
	 * Handles the IME action 7 from the code field. While the autocomplete has results, its first
	 * entry is logged and loaded as message 3, and any exception is swallowed. Otherwise a code
	 * that checkStockCode accepts is loaded bare as message 4 and any other text sends message 6
	 * to clear the form.
	 */
	public void handleOnImeActionEvent(int actionId, View view) {
		if (stockCodeInput == null) {
			return;
		}
		if (view == stockCodeInput && actionId == 7) {
			int count = stockSearchAdapter.getCount();
			String inputStr = stockCodeInput.getText().toString();
			if (count > 0 && inputStr!=null && !"".equals(inputStr)) {
				try {
					String code = stockSearchAdapter.getCodeAt(0);
					String name = stockSearchAdapter.getNameAt(0);
					String pingyin = stockSearchAdapter.getPinyinAt(0);
					if (name.indexOf(inputStr) == -1 && code.indexOf(inputStr) == -1) {
						pingyin.indexOf(inputStr);
					}
					StockItem stockInfo = stockSearchAdapter.getStockInfoAt(0);
					recordStockSearch(stockInfo);
					MiddlewareProxy.updateStockInfoToDb(stockInfo);
					sendStockMessage(stockInfo, 3);
				} catch (Exception e) {
				}
			} else {
				String stockCode = stockCodeInput.getText().toString();
				if (HexinUtils.checkStockCode(stockCode)) {
					stopRealTimeDataAndClear();
					// The typed code becomes currentStock with empty strings for the other fields,
					// and notifyStockSelected decides from hasMarketId whether to resolve it
					// first.
					currentStock = new StockItem("", stockCode, "");
					sendStockMessage(currentStock, 4);
				} else {
					uiHandler2.sendEmptyMessage(6);
				}
				hideSoftKeyboard();// 主动隐藏软键盘。
				toggleStockSearchPanel(false);
			}
		}
	}

	/**
	 * 股票代码
	 */
	private String stockCodeValue;

	private String stockNameValue;

	/**
	 * Sends the order only when getRequestStock returns a request; getRequestStock has already
	 * shown the tip for any rejected input.
	 */
	private void submitOrder() {
		String requestStock = getRequestStock();
		if (requestStock == null) {
			return;
		}
		MiddlewareProxy.request(REQUEST_CODE_TRADE, REQUEST_CODE_SUBSCRIBE, getInstanceId(), requestStock);
	}

	/**
	 * 校验输入并构造委托请求，校验失败时提示并返回null
	 * @return
	 */
	private String getRequestStock() {
		String stockCode = stockCodeInput.getText().toString();
		String price = priceInput.getText().toString();
		String volume = volumeInput.getText().toString();
		Message resultMsg = new Message();
		resultMsg.what = 2;
		if (!isSixDigitCode(stockCode)) {
			resultMsg.arg1 = 0;
			resultMsg.obj = getResources().getString(R.string.stock_not_exist);
			uiHandler2.sendMessage(resultMsg);
			return null;
		}
		int priceState = classifyAmount(price);
		if (priceState != 3) {
			resultMsg.arg1 = 1;
			if (priceState == 0) {
				resultMsg.obj = getResources().getString(R.string.buy_price_notice);
			} else if (priceState == 1) {
				resultMsg.obj = getResources().getString(R.string.transaction_price_notice1);
			} else if (priceState == 2) {
				resultMsg.obj = getResources().getString(R.string.transaction_price_notice4);
			}
			uiHandler2.sendMessage(resultMsg);
			return null;
		}
		if (TextUtils.isEmpty(volume)) {
			resultMsg.arg1 = 2;
			resultMsg.obj = getResources().getString(R.string.buy_volume_notice);
			uiHandler2.sendMessage(resultMsg);
			return null;
		}
		TradeRequestParams builder;
		if (marketPriceCheckBox.isChecked()) {
			// 市价委托
			builder = TradeRequestBuilder.create();
			builder.put(2127, "-1");
			builder.put(2213, selectedPriceType);
		} else {
			builder = TradeRequestBuilder.create(ParamEnum.Reqctrl, "2027");
			builder.put(2127, price);
		}
		builder.put(2102, stockCode);
		builder.put(36615, volume);
		// The buy button is disabled only after every check has passed, so rejected input leaves
		// it clickable.
		setBtnClickableState(false);
		return builder.build();
	}
}
