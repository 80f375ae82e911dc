/*
 * Order entry screen with two modes held in tradeType (0 and 1): a column table of stocks, a code,
 * price and volume input view, and a stock info view. parseRuntimeParam picks the mode from the
 * incoming page id and refreshes the views, and onForeground then loads the column table for that
 * mode. Entering or tapping a code sends StockInfoRequest, whose reply fills the info view and the
 * input limits and may send DdRequest. In mode 1, price edits trigger a debounced PriceRequest.
 * The OK button runs a price range check and one or two confirm dialogs before SubmitRequest is
 * sent. Each request object is a single reused instance whose public fields are overwritten before
 * every request().
 */
package com.evtanix.android.weituo.zxqygz;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.NestListScrollView;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.base.WeiTuoColumnDragableView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.BridgeMessage;
import unnamed.ConfirmDialogUtil;
import unnamed.CtrlStruct;
import unnamed.DeviceUtil;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResultMessage;
import unnamed.Logger;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.StockPageParam;
import unnamed.ThreadPool;
import unnamed.TitleStruct;
import unnamed.WeituoRequest;

/**
 * 询价发行
 * 询价申购
 */
public class ZxqygzXunJia extends MLinearLayout implements AdapterView.OnItemClickListener, NestListScrollView.OnInterceptScrollListener {
    /**
     * The two _DD strings are the bizType values sent by DdRequest, and the two plain ones are the
     * values sent by SubmitRequest, chosen by tradeType in both cases.
     */
    public static final String XJWT_SHENBAO_TYPE_STR_DD = "gkfx_xj";
    public static final String XJWT_SHENBAO_TYPE_STR = "xjwt";
    public static final String SGWT_SHENBAO_TYPE_STR_DD = "gkfx_sg";
    public static final String SGWT_SHENBAO_TYPE_STR = "sgwt";

    private static final String TAG = ZxqygzXunJia.class.getSimpleName();

    /**
     * 21710 serves mode 0 and 21711 serves mode 1, both for the column table and for the per-code
     * stock info request. 21713 is used for submission and 21718 for DdRequest.
     */
    public static final int REQUEST_PAGE_ID_XUJIA_FAXING_STOCK = 21710;
    public static final int REQUEST_PAGE_ID_XUJIA_SHENGOU_STOCK = 21711;
    public static final int REQUEST_PAGE_ID_FAXING_WEITUO = 21713;
    public static final int REQUEST_PAGE_ID_XUNJIA_FXING_DD = 21718;

    // 0: 询价发行, 1: 询价申购
    private int tradeType = 0;

    private WeiTuoColumnDragableView columnView;
    private ZxqygzXunJiaInputView inputView;
    private ZxqygzXunJiaStockInfoView stockInfoView;
    private Button okButton;
    private TextView tradeReminderView;
    private NestListScrollView scrollView;

    /**
     * These are created once and reused for the life of the view, so any field not reassigned
     * keeps its previous value; DdRequest.bizType, for example, starts as the mode 0 value.
     */
    private DdRequest ddRequest = new DdRequest();
    private PriceRequest priceRequest = new PriceRequest();
    private StockInfoRequest stockInfoRequest = new StockInfoRequest();
    private SubmitRequest submitRequest = new SubmitRequest();

    /**
     * Set only by extractPageId when the message carries a StockPageParam, and never cleared, so a
     * later message without one still finds the earlier value here.
     */
    private StockPageParam tradeInfo;

    public ZxqygzXunJia(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * For any tradeType other than 0 or 1 the title text is left unset.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        if (tradeType == 1) {
            titleStruct.setTitleText(getResources().getString(R.string.zxgz_xunjia_shengou_title));
        } else if (tradeType == 0) {
            titleStruct.setTitleText(getResources().getString(R.string.zxgz_xunjia_faxing_title));
        }
        return titleStruct;
    }

    @Override
    public void onBackground() {
        super.onBackground();
        inputView.onBackground();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void initRequest() {
    }

    /**
     * The column table is re-requested on every return to the foreground, using whatever tradeType
     * is current at that moment.
     */
    @Override
    public void onForeground() {
        super.onForeground();
        inputView.onForeground();
        initTheme();
        requestColumnData();
    }

    /**
     * With flag true it returns false when the list is missing, or when its first row is at the
     * top (no child, or child top is 0), and true otherwise. For example, a first child at top -30
     * gives true. With flag false it returns true only when scrollView cannot scroll further down,
     * since a positive direction checks downward scrolling.
     */
    @Override
    public boolean onInterceptScrollListener(int distance, boolean flag) {
        if (flag) {
            if (columnView.getListView() == null) {
                Logger.logInfo(TAG, "onInterceptScrollListener: list view == null");
                return false;
            }

            if (columnView.getListView().getFirstVisiblePosition() == 0) {
                View child = columnView.getListView().getChildAt(0);
                if (child == null || child.getTop() == 0) {
                    Logger.logInfo(TAG, "onInterceptScrollListener: " + (child == null ? "child = null" : child.getTop()));
                    return false;
                }
            }
            return true;
        } else {
            return !scrollView.canScrollVertically(Integer.MAX_VALUE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ColumnDragableTableWeiTuo.TableAdapter adapter = (ColumnDragableTableWeiTuo.TableAdapter) parent.getAdapter();
        ColumnDragableTableWeiTuo.TableModel tableModel = adapter.getModel();
        // position is an absolute list index, so subtracting startPos gives the model row; column
        // 2102 is the same key the requests use for the stock code. Scrolling to 0,0 brings the
        // input view back into sight.
        String faxingCode = tableModel.getValue(position - tableModel.startPos, 2102);
        inputView.setFaxingCode(faxingCode);
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onRemove() {
        super.onRemove();
        inputView.onRemove();
        // Cancels any price query still waiting in the scheduler and unregisters the receiver, so
        // no reply arrives after removal.
        if (priceRequest != null) {
            priceRequest.onRemove();
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage data) {
        if (data == null) {
            return;
        }
        // extractPageId can also store tradeInfo as a side effect, which the code below relies on.
        int pageId = extractPageId(data);
        if (pageId == -1) {
            // the data holds no recognized page id
            return;
        }

        // Page id 3324 selects mode 0 and 3357 selects mode 1; any other recognized id keeps the
        // current mode but still refreshes the views.
        if (pageId == 3324) {
            tradeType = 0;
        } else if (pageId == 3357) {
            tradeType = 1;
        }
        refreshTradeType();

        // Because tradeInfo is never cleared, this can reapply a code from an earlier message when
        // the current one carried a menu item or an Integer.
        if (tradeInfo != null) {
            inputView.setFaxingCode(tradeInfo.code);
        }
    }

    private void init() {
        bindViews();
        bindListeners();
        disableColumnScrollY();
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.gray_f5f5f5));
        stockInfoView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white));
        inputView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white));
    }

    private void bindViews() {
        columnView = (WeiTuoColumnDragableView) findViewById(R.id.column_dragable_view);
        inputView = (ZxqygzXunJiaInputView) findViewById(R.id.view_xunjia_input);
        stockInfoView = (ZxqygzXunJiaStockInfoView) findViewById(R.id.view_xunjia_stock_info);
        okButton = (Button) findViewById(R.id.btn_ok);
        tradeReminderView = (TextView) findViewById(R.id.tv_xunjia_trade_reminder);
        scrollView = (NestListScrollView) findViewById(R.id.scroll_view);
    }

    /**
     * Splits on a literal dot and keeps the first piece, so "100.00" gives "100", "100" stays
     * "100" and ".5" gives an empty string. A null argument throws.
     */
    private String getIntegerPart(String str) {
        String[] array = str.split("\\.");
        return array[0];
    }

    private int extractPageId(BridgeMessage data) {
        int pageId;
        if (data.getData() instanceof MenuListViewWeituo.MenuItemData) {
            pageId = ((MenuListViewWeituo.MenuItemData) data.getData()).pageId;
        } else if (data.getData() instanceof StockPageParam) {
            tradeInfo = (StockPageParam) data.getData();
            pageId = tradeInfo.getPageId();
        } else if (data.getData() instanceof Integer) {
            pageId = (Integer) data.getData();
        } else {
            pageId = -1;
        }
        return pageId;
    }

    /**
     * The reminder is visible in mode 0 and hidden in mode 1, unless the boolean resource is true,
     * in which case mode 1 shows it with its own text. The mode 0 branch does not set the text.
     */
    private void refreshTradeType() {
        inputView.setTradeType(tradeType);
        stockInfoView.setTradeType(tradeType);
        if (tradeType == 0) {
            tradeReminderView.setVisibility(View.VISIBLE);
        } else if (tradeType == 1) {
            tradeReminderView.setVisibility(View.GONE);
        }

        boolean isModuleAppear = getResources().getBoolean(R.bool.zxqygz_gkfxsg_sg_tip);
        if (isModuleAppear && tradeType == 1) {
            tradeReminderView.setVisibility(View.VISIBLE);
            tradeReminderView.setText(getResources().getText(R.string.zxqygz_xunjia_trade_shengou_reminder));
        }
    }

    /**
     * Stops silently when the input view rejects its own contents, and shows a tip when the market
     * is unknown. Prices that are missing or unparsable count as 0.0. With min 5.00 and max 10.00,
     * an input of 12 opens the limit dialog and 7 goes straight to the confirm dialog. If both
     * bounds are empty, any positive price falls outside the 0 to 0 range.
     */
    private void checkAndSubmit() {
        if (!inputView.isInputAvailable()) {
            return;
        }

        if (TextUtils.isEmpty(stockInfoView.getMarketName())) {
            ConfirmDialogUtil.showTip(getContext(), getResources().getString(R.string.zxqygz_xunjia_invalid_market));
        } else {
            Double inputPrice = HexinUtils.parseDoubleDefault(inputView.getPrice(), 0.0);
            Double maxPrice = HexinUtils.parseDoubleDefault(stockInfoView.getMaxPrice(), 0.0);
            Double minPrice = HexinUtils.parseDoubleDefault(stockInfoView.getMinPrice(), 0.0);
            if (inputPrice > maxPrice || inputPrice < minPrice) {
                showPriceLimitDialog();
            } else {
                showSubmitConfirm();
            }
        }
    }

    /**
     * Fields are filled by showSubmitConfirm just before the dialog, and request() sends them
     * under numeric field keys on page 21713.
     */
    public class SubmitRequest extends WeituoRequest {

        public String stockCode;
        public String bizType;
        public String price;
        public String volume;
        public String marketName;

        private SubmitRequest() {
        }

        @Override
        public void initPageId() {
            pageId = REQUEST_PAGE_ID_FAXING_WEITUO;
        }

        @Override
        public void request() {
            sendRequest(TradeRequestBuilder.create()
                    .put(2102, stockCode)
                    .put(2219, bizType)
                    .put(3015, price)
                    .put(3016, volume)
                    .put(2108, marketName)
                    .build());
        }

        @Override
        public void handleCtrlDataReply(CtrlStruct data) {
            super.handleCtrlDataReply(data);
            Logger.logDebug(getLogTag(), "handleCtrlDataReply");
        }

        @Override
        public void handleTextDataReply(ResultMessage fci) {
            super.handleTextDataReply(fci);
            ConfirmDialogUtil.showInfoDialog(ZxqygzXunJia.this.getContext(), fci.getCaption(), fci.getContent(), null, null);

            // Only a reply with id 3004 clears both views (the input with true); any other reply
            // just shows its caption and content.
            if (fci.getId() == 3004) {
                getStockInfoView().clearContent();
                getInputView().clearContent(true);
            }
        }

        @Override
        public void handleTableDataReply(StuffTableStruct data) {
            super.handleTableDataReply(data);
            Logger.logDebug(getLogTag(), "handleTableDataReply");
        }

    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * StockInfoRequest.initPageId sets nothing, so its pageId is chosen here from the mode each
     * time before sending.
     */
    private void requestStockInfoByCode(String code) {
        if (tradeType == 0) {
            stockInfoRequest.pageId = REQUEST_PAGE_ID_XUJIA_FAXING_STOCK;
        } else {
            stockInfoRequest.pageId = REQUEST_PAGE_ID_XUJIA_SHENGOU_STOCK;
        }
        stockInfoRequest.stockCode = code;
        stockInfoRequest.request();
    }

    public class StockInfoRequest extends WeituoRequest {

        public String stockCode;

        private StockInfoRequest() {
        }

        @Override
        public void request() {
            sendRequest(TradeRequestBuilder.create().put(2102, stockCode).build());
        }

        @Override
        public void handleCtrlDataReply(CtrlStruct data) {
            super.handleCtrlDataReply(data);
            Logger.logDebug(getLogTag(), "handleCtrlDataReply");
        }

        @Override
        public void handleTableDataReply(StuffTableStruct data) {
            super.handleTableDataReply(data);
            Logger.logDebug(getLogTag(), "handleTableDataReply");

            // An empty reply clears both views, the input with false, the same way as clearing the
            // code.
            if (data.getRow() > 0) {
                getStockInfoView().updateStockInfo(data);

                // When rows are present, column 2103 is assumed to exist; its first cell becomes
                // the short name in the input view.
                String faxingShortName = data.getData(2103)[0];
                getInputView().setFaxingShortName(faxingShortName);

                // The price is preset only when the device feature is on, columns 2934 and 2935
                // are both non-empty and their values are equal, for example "8.50" and "8.50". If
                // the feature is on and the values differ, the current price is left as it was. In
                // every other case the price is cleared.
                if (DeviceUtil.isFeatureEnabled(ZxqygzXunJia.this.getContext())
                        && hasNonEmptyColumn(data, 2934) && hasNonEmptyColumn(data, 2935)) {
                    if (!TextUtils.isEmpty(data.getData(2934)[0]) &&
                            data.getData(2934)[0].equals(data.getData(2935)[0])) {
                        getInputView().setPriceValue(data.getData(2934)[0]);
                    }
                } else {
                    getInputView().setPriceValue("");
                }

                // Each limit falls back to a default when its column is empty or unparsable: a
                // price step of 0.01, a volume unit of 100, a minimum price of 0.0 and a minimum
                // volume of 100. Volume texts lose their decimals first, so "500.00" becomes 500.
                if (hasNonEmptyColumn(data, 2628)) {
                    String priceBuyUnit = data.getData(2628)[0];
                    getInputView().setPriceBuyUnit(HexinUtils.parseDoubleDefault(priceBuyUnit, 0.01));
                } else {
                    getInputView().setPriceBuyUnit(0.01);
                }

                if (hasNonEmptyColumn(data, 2222)) {
                    String volumeUnitText = data.getData(2222)[0];
                    String integerPart = getIntegerPartOf(ZxqygzXunJia.this, volumeUnitText);
                    getInputView().setVolumeBuyUnit(HexinUtils.parseIntegerDefault(integerPart, 100));
                } else {
                    getInputView().setVolumeBuyUnit(100);
                }

                if (hasNonEmptyColumn(data, 2935)) {
                    String priceMinBuy = data.getData(2935)[0];
                    getInputView().setPriceBuyMinValue(HexinUtils.parseDoubleDefault(priceMinBuy, 0.0));
                } else {
                    getInputView().setPriceBuyMinValue(0.0);
                }

                if (hasNonEmptyColumn(data, 2224)) {
                    String volumeBuyMin = data.getData(2224)[0];
                    String integerPart = getIntegerPartOf(ZxqygzXunJia.this, volumeBuyMin);
                    getInputView().setVolumeBuyMinValue(HexinUtils.parseIntegerDefault(integerPart, 100));
                } else {
                    getInputView().setVolumeBuyMinValue(100);
                }
                // Clears any volume typed for the previous code.
                getInputView().setVolumeValue("");

                // DdRequest is sent when the is_apex_gt resource is true or the mode is 1. The
                // market name is read after updateStockInfo, so it comes from this reply.
                if (ZxqygzXunJia.this.getResources().getBoolean(R.bool.is_apex_gt) || getTradeType() == 1) {
                    getDdRequest().bizType = getTradeType() == 0 ? XJWT_SHENBAO_TYPE_STR_DD : SGWT_SHENBAO_TYPE_STR_DD;
                    getDdRequest().stockCode = stockCode;
                    getDdRequest().marketName = getStockInfoView().getMarketName();
                    getDdRequest().request();
                }
            } else {
                getStockInfoView().clearContent();
                getInputView().clearContent(false);
            }
        }

        @Override
        public void handleTextDataReply(ResultMessage fci) {
            super.handleTextDataReply(fci);
            ConfirmDialogUtil.showInfoDialog(ZxqygzXunJia.this.getContext(), fci.getCaption(), fci.getContent(), null, null);
        }


        /**
         * True only when the column exists, has at least one cell and that first cell is
         * non-empty; a null or empty array gives false.
         */
        private boolean hasNonEmptyColumn(StuffTableStruct data, int columnId) {
            String[] array = data.getData(columnId);
            if (array != null && array.length > 0) {
                return !TextUtils.isEmpty(array[0]);
            }
            return false;
        }

        @Override
        public void initPageId() {
        }
    }

    private void requestColumnData() {
        if (tradeType == 0) {
            columnView.request0(REQUEST_PAGE_ID_XUJIA_FAXING_STOCK, "");
        } else {
            columnView.request0(REQUEST_PAGE_ID_XUJIA_SHENGOU_STOCK, "");
        }
    }

    /**
     * An empty price or the exact string "0" resets the volume to "--"; "0.0" does not match and
     * is sent. A missing code or market returns without a query, leaving whatever volume the
     * caller last set.
     */
    private void requestPriceQuote(String price) {
        if (TextUtils.isEmpty(price) || "0".equals(price) || price.length() < 1) {
            stockInfoView.setVolume("--");
        } else {
            String stockCode = inputView.getFaxingCode();
            if (TextUtils.isEmpty(stockCode)) {
                return;
            }
            String marketName = stockInfoView.getMarketName();
            if (TextUtils.isEmpty(marketName)) {
                return;
            }
            priceRequest.stockCode = stockCode;
            priceRequest.marketName = marketName;
            priceRequest.price = price;
            priceRequest.request();
        }
    }

    /**
     * Debounces price queries: each request() replaces the pending one and sends after 200 ms.
     * Typing "1", "12" and "12.5" less than 200 ms apart sends only 12.5. The parameters are
     * captured when request() is called, so later changes to the fields do not affect a query that
     * is already scheduled.
     */
    public class PriceRequest extends WeituoRequest {

        public String stockCode;
        public String marketName;
        public String price;
        private ScheduledFuture<?> pendingTask = null;
        private long delay = 200;
        private TimeUnit delayUnit = TimeUnit.MILLISECONDS;

        private PriceRequest() {
        }

        @Override
        public void initPageId() {
            pageId = 21712;
        }

        @Override
        public void request() {
            final TradeRequestParams rp = TradeRequestBuilder.create()
                    .put(2102, stockCode)
                    .put(2108, marketName)
                    .put(3015, price);

            Runnable task = new Runnable() {
                @Override
                public void run() {
                    MiddlewareProxy.request(frameId, pageId, getInstanceId(), rp.build(), true, false);
                }
            };

            // cancel the pending request so only the latest price is queried
            ThreadPool.cancel(pendingTask, true);
            // The future is kept so that the next request() or onRemove can cancel it.
            pendingTask = ThreadPool.getScheduledExecutor().schedule(task, delay, delayUnit);
        }

        /**
         * Value 36614 is shown as the volume, unless the price field was emptied while the query
         * was in flight, in which case "--" is shown.
         */
        @Override
        public void handleCtrlDataReply(CtrlStruct data) {
            super.handleCtrlDataReply(data);
            String dataStr = data.getValue(36614);
            if (TextUtils.isEmpty(inputView.getPrice())) {
                stockInfoView.setVolume("--");
            } else {
                stockInfoView.setVolume(dataStr);
            }
        }

        @Override
        public void onRemove() {
            ReceiverInstanceRegistry.unregister(this);
            ThreadPool.cancel(pendingTask, true);
            pendingTask = null;
        }

    }

    /**
     * The fields are filled before the dialog opens, and nothing is sent unless the positive
     * button is pressed. A tradeType outside 0 and 1 leaves bizType at its previous value, and the
     * dialog message is chosen by bizType.
     */
    private void showSubmitConfirm() {
        submitRequest.stockCode = inputView.getFaxingCode();
        if (tradeType == 0) {
            submitRequest.bizType = XJWT_SHENBAO_TYPE_STR;
        } else if (tradeType == 1) {
            submitRequest.bizType = SGWT_SHENBAO_TYPE_STR;
        }
        submitRequest.price = inputView.getPrice();
        submitRequest.volume = inputView.getVolume();
        submitRequest.marketName = stockInfoView.getMarketName();

        ConfirmDialogUtil.showConfirmDialog(
                getContext(),
                "温馨提示",
                XJWT_SHENBAO_TYPE_STR.equals(submitRequest.bizType) ?
                        getResources().getString(R.string.zxqygz_xjwt_confirm_tip) : getResources().getString(R.string.zxqygz_sgwt_confirm_tip),
                "确定",
                "取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            getSubmitRequest().request();
                        }
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * The hint is formatted with the minimum and then the maximum price. Pressing the positive
     * button opens the submit confirm, so an out-of-range price can still be sent after two
     * confirmations.
     */
    private void showPriceLimitDialog() {
        ConfirmDialogUtil.showConfirmDialog(
                getContext(),
                "温馨提示",
                getResources().getString(R.string.zxqygz_xunjia_price_limit_hint, stockInfoView.getMinPrice(),
                        stockInfoView.getMaxPrice()),
                "确定",
                "取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            submitOrder(ZxqygzXunJia.this);
                        }
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * Sent after a successful stock info reply. It skips sending when stockCode is empty and
     * always uses page 21718, because initPageId is empty.
     */
    public class DdRequest extends WeituoRequest {

        public String bizType = XJWT_SHENBAO_TYPE_STR_DD;
        public String stockCode;
        public String marketName;

        private DdRequest() {
        }

        @Override
        public void initPageId() {
        }

        @Override
        public void request() {
            if (TextUtils.isEmpty(stockCode)) {
                return;
            }

            requestByPageId(REQUEST_PAGE_ID_XUNJIA_FXING_DD, TradeRequestBuilder.create()
                    .put(2102, stockCode)  // 股票代码
                    .put(2219, bizType) // 交易类型
                    .put(2108, marketName)  // 市场
                    .build());
        }

        @Override
        public void handleCtrlDataReply(CtrlStruct data) {
            // Each reply updates the info view. When is_apex_gt is true it also overrides the
            // volume unit from 2222 (decimals dropped, default 100), and a non-empty 2225 tip is
            // shown only in mode 1.
            getStockInfoView().updateStockInfoPlus(data);

            if (ZxqygzXunJia.this.getResources().getBoolean(R.bool.is_apex_gt) && data.getValue(2222) != null) {
                String volumeUnitText = data.getValue(2222);
                String volumeUnitTextNoDecimal = getIntegerPartOf(ZxqygzXunJia.this, volumeUnitText); // 删除小数点
                int volumeUnit = HexinUtils.parseIntegerDefault(volumeUnitTextNoDecimal, 100);
                getInputView().setVolumeBuyUnit(volumeUnit);
            }

            String tip = data.getValue(2225); // 提示信息
            if (!TextUtils.isEmpty(tip) && getTradeType() == 1) {
                ConfirmDialogUtil.showInfoDialog(ZxqygzXunJia.this.getContext(), "温馨提示", tip, "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    private String getIntegerPartOf(ZxqygzXunJia context, String volumeUnitText) {
        return context.getIntegerPart(volumeUnitText);
    }

    /**
     * Entering a code fetches its info and hides the keyboard, and clearing it empties both views.
     * Price edits query only in mode 1, after first resetting the volume to "--", while clearing
     * the price sets it to "" in either mode.
     */
    private void bindListeners() {
        columnView.getListView().setOnItemClickListener(this);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ZxqygzXunJia.onSubmitClick(ZxqygzXunJia.this);
            }
        });
        inputView.setOnGetFaxingCodeListener(new ZxqygzXunJiaInputView.FaxingCodeListener() {

            @Override
            public void onFaxingCodeEntered(String stockCode) {
                requestStockInfoFor(ZxqygzXunJia.this, stockCode);
                getInputView().hideSoftKeyboard();
            }

            @Override
            public void onFaxingCodeCleared() {
                getStockInfoView().clearContent();
                getInputView().clearContent(false);
            }
        });

        inputView.setOnPriceChangeListener(new ZxqygzXunJiaInputView.PriceChangeListener() {

            @Override
            public void onPriceChanged(String price) {
                if (getTradeType() == 1) {
                    getStockInfoView().setVolume("--");
                    ZxqygzXunJia.onPriceInput(ZxqygzXunJia.this, price);
                }
            }

            @Override
            public void onPriceCleared() {
                getStockInfoView().setVolume("");
            }
        });
        scrollView.setOnInterceptScrollListener(this);
    }

    /**
     * The column view's own vertical scrolling is turned off; vertical movement goes through
     * scrollView and onInterceptScrollListener instead.
     */
    private void disableColumnScrollY() {
        columnView.setIsCanScrollY(false);
    }

    public static void requestStockInfoFor(ZxqygzXunJia context, String stockCode) {
        context.requestStockInfoByCode(stockCode);
    }

    /**
     * These accessors and the static helpers below let the inner request classes and listeners
     * reach this view's state.
     */
    ZxqygzXunJiaInputView getInputView() {
        return inputView;
    }

    ZxqygzXunJiaStockInfoView getStockInfoView() {
        return stockInfoView;
    }

    int getTradeType() {
        return tradeType;
    }

    public static void onSubmitClick(ZxqygzXunJia context) {
        context.checkAndSubmit();
    }

    public static void onPriceInput(ZxqygzXunJia context, String price) {
        context.requestPriceQuote(price);
    }

    SubmitRequest getSubmitRequest() {
        return submitRequest;
    }

    /**
     * This opens the submit confirm dialog; the order is sent only from that dialog's positive
     * button.
     */
    public static void submitOrder(ZxqygzXunJia context) {
        context.showSubmitConfirm();
    }

    DdRequest getDdRequest() {
        return ddRequest;
    }
}
