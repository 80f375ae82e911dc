package com.evtanix.android.weituo.zxqygz;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.view.PriceLimitView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;
import unnamed.KeyboardEvents;
import unnamed.FunctionConfig;
import unnamed.HoldingRow;
import unnamed.ResultMessage;
import unnamed.StockItem;
import unnamed.PageComponent;
import unnamed.StockSearchClient;
import unnamed.ComponentContainer2;
import unnamed.HoldingAdapter;
import unnamed.RequestBuilder2;
import unnamed.SearchLogAdapter;
import unnamed.RequestParams2;
import unnamed.HexinKeyboard;
import unnamed.RequestManager2;
import unnamed.DataReceiver2;
import unnamed.FrameComponent;

public class TransactionZxgzStock extends RelativeLayout implements PageComponent, DataReceiver2,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        StockWDMMView.DataChangeListener, WeiTuoChicangStockListZxgz.ChicangStockListener, FrameComponent,
        ComponentContainer2, HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener,
        TitleBar.OnBackActionOnTopListener, StockWDMMView.StockWDMMViewListener {

	/**
	 * 0-可买，1-可卖
	 */
	private static final String[] BUY_SALE_LABELS = new String[] {"可买", "可卖" };

    // 当前选中的股票
    private static StockItem selectedStock = null;

	private boolean isSeatHidden;

	private boolean ctrlStructInited;

	private boolean priceSetByCode;

	private TextView availableLabel;

	private LinearLayout extraInfoLayout;

	private TextView availableTransactionNumber;

	private TextView availableTransactionUnit;

	private LinearLayout searchFooterLayout;

	public HexinKeyboard keyboardHelper;

	private Button deleteHistoryButton;

	private LinearLayout advancedOptionsLayout;

	/** 最小委托量,单位：股 */
	private int minBuyVolume;

	/** 委托单位,单位：股 */
	private int buyUnitVolume;

	private TextView timeTipView;

    private EditText quickPriceInput;

	private EditText appointmentEdit;

	private EditText accountEdit;

	private String unitText;

	private EditText otherSeatInput;

	private String defaultTitle;

	private List<ChicangStockItem> chicangModelList;

    private TextView allHoldingsView;

	private PriceChangeRequestClient refreshTask;

    private TextView halfHoldingsView;

	private List<LxjjSblxModel> segmentItems;

    private TextView oneThirdHoldingsView;

	private int decimalMode;

    private TextView oneFourHoldingsView;

	public TextView canBuyText;

	private int maxVolume;

	public TextView canSellText;

	private View bottomDividerView;

	private PriceLimitView buyPriceLimitView;

	private PriceLimitView lowerLimitView;

	private MessageHandler handler;

	private View containerView;

	private StockWDMMView fiveBuySaleView;

	private TextView containerTitleView;

	private WeiTuoChicangStockListZxgz holdingStockList;

	private TextView containerSubtitleView;

	public AutoCompleteTextView stockCodeInput;

	private TextView stockNameHint;

	public EditText priceInput;

	private TextView accountView;

	public EditText amountInput;

	private TextView downLimitPriceView;

	private TextView upLimitPriceView;

	private Button marketPriceButton;

	private TextView downLimitLabel;

	private LinearLayout contentLayout;

	private TextView upLimitLabel;

	private Button seatButton;

	private StockSearchClient searchClient;

    private FrameLayout fiveTransactionLayout;

	private TextView stockNameView;

	private ListView historyListView;

	private HoldingAdapter dataProvider;

	/**
	 * 是否为买入
	 */
	private boolean isBuy;

	private SearchLogAdapter searchLogAdapter;

	/**
	 * Read once when the view is constructed; the resources must already be available at that
	 * point because the initializer runs before any constructor body.
	 */
	private final int[] extendIds = getResources().getIntArray(
			R.array.stock_transfer_extend_ids);

	/**
	 * 股票代码前缀列表
	 */
	private String[] prefixList = null;

	private int pendingQueryCode = -1;

	private View contentView = null;

	private boolean stockCodesLoaded = false;

	/**
	 * 是否支持整手买进
	 */
    private boolean supportsZszr = false;

    private int modeIndex = 0;

	public class LxjjSblxModel {
		public String code;
		public String altName;
		public String name;

		// 格式为 code_altName_name
		public LxjjSblxModel(String str) {
			// Expects exactly three underscore-separated parts; fewer parts throw
			// ArrayIndexOutOfBoundsException and extra parts are ignored.
			String[] splits = str.split("_");
			code = splits[0];
			altName = splits[1];
			name = splits[2];
		}
	}

    public class HolderStat {
        private int code;

        private String message;

        public static int getCode(HolderStat stat) {
            return stat.code;
        }

        public static int setCode(HolderStat stat, int code) {
            stat.code = code;
            return code;
        }

        public static String getMessage(HolderStat stat) {
            return stat.message;
        }

        public static String setMessage(HolderStat stat, String message) {
            stat.message = message;
            return message;
        }
    }

	public class ChicangStockItem {
		public String name;

		public String code;

		private ChicangStockItem() {}
	}

	/**
	 * 按买卖方向刷新持仓列表
	 */
	private void refreshHoldingList() {
		if (isBuy) {
			holdingStockList.requestByRefreshByFrameid(3301);
		} else {
			holdingStockList.requestByRefreshByFrameid(3302);
		}
	}

	public static EditText getAmountInput(TransactionZxgzStock view) {
		return view.amountInput;
	}

	public static void forwardClearSearchLog(TransactionZxgzStock view) {
		view.clearSearchLog();
	}

    private boolean handleBackKey(final View v, final int keyCode, final KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // The superclass handler always runs first, but for the back key its result is
            // overwritten by the keyboard's result below.
            boolean actionResult = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                HexinKeyboard keyboard = keyboardHelper;
                if (keyboard != null) {
                    // When the stock code field has keyboard focus, the result of re-showing the
                    // panel replaces the keyboard's own back result.
                    actionResult = keyboard.onBackPressed();
                    if (keyboardHelper.getCurrentEditField() == stockCodeInput) {
                        actionResult = showPanelIfHidden(false);
                        handleAutoCodeBack();
                    }
                }
            }
            return actionResult;
        }
        return false;
    }

	private String getBuyOrSalePrefix() {
		if (isBuy) {
			return BUY_SALE_LABELS[0];
		}
		return BUY_SALE_LABELS[1];
	}

	// 根据买卖方向返回前缀
	private String getCbasPrefix() {
		// Only the direction changes this prefix; any other state leaves it unchanged.
		return isBuy ? "jiaoyi_mairu." : "jiaoyi_maichu.";
	}

	/**
	 * 计算键盘弹出时持仓列表需要上移的距离
	 */
	private int getContainerMoveY() {
		LinearLayout stockList = (LinearLayout) findViewById(R.id.ll_stock_list);
		Rect rect = new Rect();
		stockList.getGlobalVisibleRect(rect);
		// Height from the top of the visible stock list to the bottom of the screen.
		int visibleHeight = getResources().getDisplayMetrics().heightPixels - rect.top;
		// Four key rows minus the visible height. For example, with 120 px keys and 300 px visible
		// this is 480 - 300 = 180 px; a negative result means the list already clears the
		// keyboard.
		return getResources().getDimensionPixelSize(R.dimen.key_height) * 4 - visibleHeight;
	}

	private EditText getCurrentPriceEditText() {
		EditText priceInput = null;
		// In market-price mode the quick price field is the active input, so price reads and
		// writes must target it instead of the limit price field.
		if (isShijiaSelected()) {
			priceInput = quickPriceInput;
		} else {
			priceInput = this.priceInput;
		}
		return priceInput;
	}

	private int getInstanceId(){
		int instaceId = -1;
		try {
			// A full request queue yields -1, so callers have to treat -1 as no instance id.
			instaceId = RequestManager2.register(this);
		}catch (QueueFullException e){
			e.printStackTrace();
			instaceId = -1;
		}
		return instaceId;
	}

	@NonNull
	private List<LxjjSblxModel> getLxjjSblxModelList() {
		// Built once and cached; later resource changes are not picked up until segmentItems is
		// cleared.
		if (segmentItems == null) {
			segmentItems = new ArrayList<>();
			String[] pzzlData = getResources().getStringArray(R.array.zxqygz_lxjj_sblx);
			for (int row = 0; row < pzzlData.length; row++) {
				LxjjSblxModel item = new LxjjSblxModel(pzzlData[row]);
				segmentItems.add(item);
			}
		}
		return segmentItems;
	}

	private String getRequestEdit() {
		RequestParams2 pb = RequestBuilder2.create();
		pb.put(36714, stockCodeInput.getText().toString());
		pb.put(36716, " ");
		// With no selected stock, an empty market id is still sent as its hex form.
		pb.put(2167, HexinUtils.toHexString(selectedStock != null ? selectedStock.marketId : ""));
		// Field 35331 is added only before initSearchLists has run, since that method sets
		// ctrlStructInited.
		if (!ctrlStructInited) {
			pb.put(35331, ((TextView) findViewById(R.id.btn_transaction)).getText().toString());
		}

		if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
			pb.put(2020, "gkfxyw");
		}
        if (isShijiaSelected()) {
            List<ChicangStockItem> list = chicangModelList;
            // The bounds check keeps a stale modeIndex from throwing when the holding list is
            // shorter than expected.
            if (list != null && modeIndex < list.size()) {
                pb.put(2213, chicangModelList.get(modeIndex).code);
            }
        }
        return pb.build();
    }

	/**
	 * 获取股票的最小委托数量
	 *
	 * @return
	 */
	private int getStockVolumeTransactionMinValue() {
		int minvalue = minBuyVolume;
		// Any non-positive configured minimum falls back to 1000 when whole-lot buying is
		// supported, otherwise 100.
		if (minvalue <= 0) {
			minvalue = supportsZszr ? 1000 : 100;
		}
		return minvalue;
	}

	/**
	 * 获取股票委托的单位，整手买进时为1000，否则为100
	 *
	 * @return
	 */
	private int getStockVolumeTransactionUnit() {
		int unit = buyUnitVolume;
		// Uses the same fallback rule as the minimum volume, so an unset unit and an unset minimum
		// default to equal values.
		if (unit <= 0) {
			unit = supportsZszr ? 1000 : 100;
		}

		return unit;
	}

	public static LinearLayout getExtraInfoLayout(TransactionZxgzStock view) {
		return view.extraInfoLayout;
	}

	public static void forwardApplyHoldingData(TransactionZxgzStock view, ResultMessage rm) {
	    view.applyHoldingData(rm);
	}

	private void updateHoldingRows(StuffTableStruct data) {
		HoldingAdapter dataProvider = this.dataProvider;
		if (dataProvider == null || data == null) {
		    return;
		}
		int[] ids = new int[] { 2103, 2102 };
		ArrayList<HoldingRow> rows = dataProvider.getRows();
		if (rows == null) {
			return;
		}
		int row = data.getRow();
		// A response with zero rows keeps the previous rows on screen instead of emptying the
		// list.
		if (row > 0) {
			rows.clear(); // 只有当有新数据返回时才清除之前的数据
		}
		HoldingRow rowData;
		for (int i = 0; i < row; i++) {
			rowData = new HoldingRow();
			for (int j = 0; j < ids.length; j++) {
				String[] colData = data.getData(ids[j]);
				String value = null;
				// A column that is missing or empty stores null for that field; a present column
				// with a null cell stores "". Column arrays are assumed to hold at least row
				// entries.
				if (colData != null && colData.length > 0) {
					value = colData[i];
					if (value == null) {
						value = "";
					}
				}
				rowData.setField(ids[j], value);
			}
			rows.add(rowData);
		}
		// Notifies through the field rather than the local, which refer to the same adapter here.
		this.dataProvider.notifyDataSetChanged();
	}

    public static void forwardPopulateOptionRows(TransactionZxgzStock view, ArrayList data) {
        view.populateOptionRows(data);
    }

    private void showStockContent(boolean scroll) {
        RelativeLayout contentStockOption = (RelativeLayout) findViewById(R.id.tv_stock_content);
        if (contentStockOption.getVisibility() == INVISIBLE){
            contentStockOption.setVisibility(VISIBLE);
            ((LinearLayout) findViewById(R.id.ll_stock_list)).setVisibility(VISIBLE);
        }
        contentView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
        if (stockNameView.getVisibility() != VISIBLE) {
            stockCodeInput.setGravity(Gravity.CENTER);
        }

        LinearLayout keySearchLayout = (LinearLayout) findViewById(R.id.ll_stock_search);
        if (keySearchLayout.getVisibility() == VISIBLE){
            keySearchLayout.setVisibility(GONE);
        }
    }

	public static AutoCompleteTextView getStockCodeInput(TransactionZxgzStock view) {
		return view.stockCodeInput;
	}

    public static int getMaxVolume(TransactionZxgzStock view) {
        return view.maxVolume;
    }

    /**
     * 初始化股票搜索记录或持仓列表
     */
    private void initSearchLists() {
        // Runs at most once per instance; later calls return at once even after a direction
        // change.
        if (stockCodesLoaded)
            return;
        stockCodesLoaded = true;
        // stock_codes 以":"分割各代码前缀，取不到时使用默认前缀
        String str = getContext().getResources().getString(R.string.stock_codes);
        // The fallback prefixes apply only when the string lookup returns null.
        if (str == null) {
            prefixList = new String[] { "00", "01", "02", "09", "104", "105",
                    "106", "107", "110", "113", "12", "13", "19", "200",
                    "203", "40", "43", "3", "6" };
        } else {
            // An empty resource string gives a single empty prefix, not the fallback list.
            prefixList = str.split(":");
        }

        Cursor log = getSearchLogCursor();
        searchLogAdapter = new SearchLogAdapter(getContext(), log);

        searchClient = new StockSearchClient(handler);

        ctrlStructInited = true;
        this.priceSetByCode = false;
        // The available-amount label is reset to a placeholder until real data arrives.
        if (isBuy) {
            availableLabel.setText("可买--");
        } else {
            availableLabel.setText("可卖--");
        }

        if (isBuy) {
            // The footer is added before setAdapter so that ListView wraps the adapter with the
            // footer.
            historyListView.addFooterView(searchFooterLayout);
            historyListView.setAdapter(searchLogAdapter);
            // With no search history the whole search block and its footer are hidden.
            if (searchLogAdapter.getCount() <= 0) {
                ((LinearLayout) findViewById(R.id.ll_stock_search)).setVisibility(View.GONE);
                searchFooterLayout.setVisibility(View.GONE);
            }else{
                searchFooterLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Sell mode shows holdings rather than search history, and updateHoldingRows fills
            // this adapter.
            HoldingAdapter adapter = dataProvider = new HoldingAdapter(getContext());
            historyListView.setAdapter(adapter);
        }
    }

	public static PriceChangeRequestClient getRefreshTask(TransactionZxgzStock view) {
        return view.refreshTask;
    }

    public static int setMaxVolume(TransactionZxgzStock view, int value) {
        view.maxVolume = value;
        return value;
    }

	/**
	 * 根据功能配置初始化输入长度限制、涨跌停提示及交易所相关显示
	 */
	private void initFunctionSettings() {
		FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
		// 10000 acts as the enabled value for these switches; 0 is the default when a key is
		// absent.
		isSeatHidden = functionManager.getIntOrDefault("zxqygz_cjqr_hide_xwh", 0) == 10000;

		int accountInput = functionManager.getIntOrDefault("zxqygz_limit_xwh_zh", 0);
		// Index 0 limits the appointment field, index 1 the other-seat field and index 2 the
		// account field; the array needs at least three entries.
		int[] accountMaxLength = getResources().getIntArray(R.array.zxqygz_ydh_xwh_gdzh_length);
		if (accountInput == 10000) {
			otherSeatInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(accountMaxLength[1])});
			accountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(accountMaxLength[2])});
			appointmentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(accountMaxLength[0])});
		}

		int showLabel = functionManager.getIntOrDefault("zxqygz_zdt_js", 0);
		// 10000 hides the price-limit row, 0 adds the limit views, and any other value does
		// neither.
		if (showLabel == 10000) {
			findViewById(R.id.rl_price_limit).setVisibility(INVISIBLE);
		}
		if (showLabel == 0) {
			buyPriceLimitView = new PriceLimitView(getContext(), 1);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ABOVE, R.id.tv_stock_content);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.setMargins(0, 0, 0, 0);
			((RelativeLayout) contentView).addView(buyPriceLimitView, lp);
			// Added inside the stock content layout below the segment wrapper, while the buy view
			// sits above the content in the root.
			lowerLimitView = new PriceLimitView(getContext(), 1,
					getResources().getString(R.string.price_protect_limit_notice_tip));
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
					.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp1.addRule(RelativeLayout.BELOW, R.id.fl_sblx_wrapper);
			lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp1.setMargins(0, 0, 0, 0);
			((RelativeLayout) findViewById(R.id.tv_stock_content)).addView(lowerLimitView, lp1);
		}
		// This default differs from the others: only an explicit 0 switches the code field to the
		// share-code hint.
		decimalMode = MiddlewareProxy.getFunctionManager().getIntOrDefault("wenjiaosuo", 10000);
		if (decimalMode == 0) {
			stockCodeInput.setHint("份额代码");
			stockNameView.setText("");
		}
		int enableQuotationItem = MiddlewareProxy.getFunctionManager().getIntOrDefault("pt_jiaoyi_price_picture_adapter", 0);
		// The price-picture switch value is stored as the pending query code, replacing its -1
		// initial value.
		pendingQueryCode = enableQuotationItem;
    }

    public static PriceChangeRequestClient setRefreshTask(TransactionZxgzStock view, PriceChangeRequestClient task) {
        view.refreshTask = task;
        return task;
    }

    public static String forwardBuyOrSalePrefix(TransactionZxgzStock view) {
        return view.getBuyOrSalePrefix();
    }

	/**
	 * 初始化键盘
	 */
	private void initKeyboard() {
		HexinKeyboard keyboard = keyboardHelper;
		// A keyboard that is already showing is kept as is; a hidden one is replaced, along with
		// all its watchers and listeners.
		if (keyboard != null && keyboard.isShowing()) {
			return;// 避免重复创建
		}
		keyboardHelper = new HexinKeyboard(getContext());
		// The second argument selects the keyboard type. Price fields share 2, volume uses 3, and
		// the three account and seat fields share 7.
		HexinKeyboard.FocusWatcher stockCodeWatcher = new HexinKeyboard.FocusWatcher(stockCodeInput, 0);
		keyboardHelper.addFocusWatcher(stockCodeWatcher);
        HexinKeyboard.FocusWatcher priceWatcher = new HexinKeyboard.FocusWatcher(priceInput, 2);
		keyboardHelper.addFocusWatcher(priceWatcher);
		HexinKeyboard.FocusWatcher volumeWatcher = new HexinKeyboard.FocusWatcher(amountInput, 3);
		keyboardHelper.addFocusWatcher(volumeWatcher);
		HexinKeyboard.FocusWatcher dengjijijiaWatcher = new HexinKeyboard.FocusWatcher(appointmentEdit, 7);
		keyboardHelper.addFocusWatcher(dengjijijiaWatcher);
		HexinKeyboard.FocusWatcher gudongzhanghaoWatcher = new HexinKeyboard.FocusWatcher(accountEdit, 7);
		keyboardHelper.addFocusWatcher(gudongzhanghaoWatcher);
		HexinKeyboard.FocusWatcher qitaxiwei = new HexinKeyboard.FocusWatcher(otherSeatInput, 7);
		keyboardHelper.addFocusWatcher(qitaxiwei);
        HexinKeyboard.FocusWatcher quickPriceWatcher = new HexinKeyboard.FocusWatcher(quickPriceInput, 2);
        keyboardHelper.addFocusWatcher(quickPriceWatcher);

		// 注册键盘事件监听器
		keyboardHelper.addKeyboardListener(keyboardEventsListener);

		KeyboardEvents.KeyboardListener listener = new KeyboardEvents.KeyboardListener() {

			@Override
			public void onFieldFocus(int fieldID, View view) {
				// 底部输入框获得焦点时，滚动内容以免被键盘遮挡
				if (view == TransactionZxgzStock.getFirstInputEdit(TransactionZxgzStock.this)
						|| view == TransactionZxgzStock.getSecondInputEdit(TransactionZxgzStock.this)
						|| view == TransactionZxgzStock.getThirdInputEdit(TransactionZxgzStock.this)) {
					// Scrolls by the gap between the focused field and the submit button so the
					// button stays above the keyboard.
					int moveHeight = HexinUtils.getTransferEditLayoutTopPixel(TransactionZxgzStock.this.getContext(),
							view, TransactionZxgzStock.getSubmitButton2(TransactionZxgzStock.this), true);
					TransactionZxgzStock.getScrollView(TransactionZxgzStock.this).smoothScrollBy(0, moveHeight);
				}
			}

			@Override
			public void onFieldBlur(int fieldID, View view) {
			}

		};
		keyboardHelper.addKeyboardListener(listener);

		// 注册键盘UI控件的监听器
		HexinKeyboard.ClickCallback callback = new HexinKeyboard.ClickCallback() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TransactionZxgzStock.forwardViewState(TransactionZxgzStock.this, v, hasFocus);
            }

			@Override
			public void onImeAction(int actionId, View view) {
				TransactionZxgzStock.this.handleOnImeActionEvent(actionId, view);
			}

			@Override
			public void onClickView(View view) {
				// Only taps on the stock code field trigger the refresh calls; other fields are
				// left to their focus watchers.
				if (view instanceof EditText && view == TransactionZxgzStock.getStockCodeInput(TransactionZxgzStock.this)) {
					TransactionZxgzStock.refreshAfterUpdate(TransactionZxgzStock.this);
					TransactionZxgzStock.refreshState(TransactionZxgzStock.this);
				}
			}

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return TransactionZxgzStock.forwardKeyEvent(TransactionZxgzStock.this, v, keyCode, event);
            }

			@Override
			public void onPositionChanged(int potion, View view, int[] results) {
			}

        };
		keyboardHelper.setClickCallback(callback);
		// Registering with the current page lets the page manage this keyboard, for example
		// dismissing it on page changes.
		MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboardHelper);
	}

    public static EditText getQuickPriceInput(TransactionZxgzStock view) {
        return view.quickPriceInput;
    }

    public static String getUnitText(TransactionZxgzStock view) {
        return view.unitText;
    }

	private void applyTheme() {
		int primary_background = ThemeManager.getColor(getContext(), R.color.global_bg);
        int text_color = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
        int hint_color = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int text_color2 = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        // These two color lookups discard their results.
        ThemeManager.getColor(getContext(), R.color.new_green);
        ThemeManager.getColor(getContext(), R.color.new_red);
        int yellow_color = ThemeManager.getColor(getContext(), R.color.new_yellow);
        int color_weituo_zxqygz_buy_text = ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_buy_text);
        int color_weituo_zxqygz_primary = ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background);
        int background_divider_item = ThemeManager.getColor(getContext(), R.color.hangqing_tableitem_divider);
        setBackgroundColor(primary_background);
        holdingStockList.initTheme();
        contentLayout.setBackgroundColor(color_weituo_zxqygz_primary);
        advancedOptionsLayout.setBackgroundColor(color_weituo_zxqygz_primary);
        contentView.setBackgroundColor(color_weituo_zxqygz_primary);
        fiveTransactionLayout.setBackgroundColor(color_weituo_zxqygz_primary);
        fiveBuySaleView.setBackgroundColor(color_weituo_zxqygz_primary);
        ((RelativeLayout) findViewById(R.id.rl_transaction_wrap)).setBackgroundColor(color_weituo_zxqygz_primary);
        timeTipView.setBackgroundColor(primary_background);
        // Both paddings come from the code field's current left padding, so repeated calls keep
        // the same left inset and drop the other sides to 0.
        int containerTitlePadding = stockCodeInput.getPaddingLeft();
        int paddingLeftRight = stockCodeInput.getPaddingLeft();
        stockCodeInput.setDropDownBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_pulldown_listview_bg));
        stockCodeInput.setPadding(containerTitlePadding, 0, 0, 0);
        amountInput.setPadding(paddingLeftRight, 0, 0, 0);
        ((LinearLayout) findViewById(R.id.ll_stock_search))
                .setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        TextView customizeTviewStockChicang = ((TextView) findViewById(R.id.tv_tip));
        // Only sell mode changes the tip text; buy mode keeps the text from the layout.
        if (!isBuy) {
            customizeTviewStockChicang.setText("我的持仓");
        }
        customizeTviewStockChicang.setTextColor(text_color2);
        customizeTviewStockChicang.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        historyListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        historyListView.setDividerHeight(1);
        historyListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_common_list_item));
        // Locals guard against these optional views being absent in some layouts.
        View containerView = this.containerView;
        if (containerView != null) {
            containerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
            TextView containerTitleView = this.containerTitleView;
            if (containerTitleView != null) {
                containerTitleView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
            TextView containerSubtitleView = this.containerSubtitleView;
            if (containerSubtitleView != null) {
                containerSubtitleView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
            }
        }
        stockNameHint.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        accountView.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        canBuyText.setTextColor(color_weituo_zxqygz_buy_text);
        canSellText.setTextColor(color_weituo_zxqygz_buy_text);
        stockCodeInput.setHintTextColor(hint_color);
        stockCodeInput.setTextColor(text_color2);
        availableLabel.setTextColor(color_weituo_zxqygz_buy_text);
        availableTransactionUnit.setTextColor(color_weituo_zxqygz_buy_text);
        availableTransactionNumber.setTextColor(yellow_color);
        downLimitLabel.setTextColor(color_weituo_zxqygz_buy_text);
        upLimitLabel.setTextColor(color_weituo_zxqygz_buy_text);
        downLimitPriceView.setTextColor(color_weituo_zxqygz_buy_text);
        upLimitPriceView.setTextColor(color_weituo_zxqygz_buy_text);
        amountInput.setHintTextColor(hint_color);
        amountInput.setTextColor(text_color2);
        priceInput.setHintTextColor(hint_color);
        priceInput.setTextColor(text_color2);
        quickPriceInput.setHintTextColor(hint_color);
        quickPriceInput.setTextColor(text_color2);
        marketPriceButton.setTextColor(text_color2);
        stockNameView.setTextColor(text_color2);
        allHoldingsView.setTextColor(text_color);
        halfHoldingsView.setTextColor(text_color);
        oneFourHoldingsView.setTextColor(text_color);
        oneThirdHoldingsView.setTextColor(text_color);
        TextView tvAllholdings = (TextView) findViewById(R.id.tv_other_accounts);
        TextView tvOtherSeat = (TextView) findViewById(R.id.tv_other_seat);
        TextView tvAppointmentNumber = (TextView) findViewById(R.id.tv_appointment_number);
        tvAllholdings.setTextColor(text_color2);
        tvOtherSeat.setTextColor(text_color2);
        tvAppointmentNumber.setTextColor(text_color2);
        findViewById(R.id.divider_account_and_seat).setBackgroundColor(background_divider_item);
        findViewById(R.id.divider_appointment_and_account).setBackgroundColor(background_divider_item);
        bottomDividerView.setBackgroundColor(background_divider_item);
        accountEdit.setTextColor(text_color2);
        otherSeatInput.setTextColor(text_color2);
        appointmentEdit.setTextColor(text_color2);
        allHoldingsView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        halfHoldingsView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        oneFourHoldingsView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        oneThirdHoldingsView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        // These helpers run last so their direction-dependent styling overrides the generic colors
        // set above.
        updateAddSubButtons();
        updateInputBackground();
        updateSubmitButton(isBuy);
        updateVolumeButtons(isBuy);
        Button deleteHistoryButton = this.deleteHistoryButton;
        if (deleteHistoryButton != null) {
            deleteHistoryButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stocksearch_background));
            this.deleteHistoryButton.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        }
    }

	public static PriceLimitView getLowerLimitView(TransactionZxgzStock view) {
		return view.lowerLimitView;
	}

    public static String setUnitText(TransactionZxgzStock view, String value) {
        view.unitText = value;
        return value;
    }

    private void updateTitleText() {
		// Both the seat button and the name hint show the direction-specific default title.
		if (isBuy) {
			defaultTitle = getResources().getString(R.string.zxqygz_transaction_default_title_buy);
		} else {
			defaultTitle = getResources().getString(R.string.zxqygz_transaction_default_title_sale);
		}
        seatButton.setText(defaultTitle);
        stockNameHint.setText(defaultTitle);
    }

    public static void forwardUpdateVolumeButtons(TransactionZxgzStock view, boolean target) {
        view.updateVolumeButtons(target);
    }

	public static void forwardLoadStock(TransactionZxgzStock view, String code, String name, int fl) {
		view.loadStock(code, name, fl);
	}
}
