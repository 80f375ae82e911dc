/*
 * Shows the intraday headline for one stock: it requests a quote table for the current stock,
 * fills the headline view from the reply and pushes the display name to the navigation bar title.
 * parseRuntimeParam sets stockInfo and pageType, and those two values decide which page id and
 * request text requestData sends. Lifecycle callbacks (onForeground, onBackground, onActivity,
 * onRemove) drive the child views it finds after inflation: event ticker, US info panel, two
 * linkage views, the fixed-price indicator and the bid name view. Tapping the headline opens a
 * popup with a quote summary panel, which is reused while the market type stays the same.
 */
package com.evtanix.android.component.fenshitab.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.component.AnimationLabelNaviBar;
import com.evtanix.android.component.curve.view.BidColorView;
import com.evtanix.android.component.curve.view.CurveColorView;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.dstx.component.FenShiDstxComponent;
import com.evtanix.android.component.fenshitab.view.FenShiHeadLineView;
import com.evtanix.android.component.hangqing.StockLinkageView;
import com.evtanix.android.component.hangqing.hkus.UsFenShiStockPanInfoView;
import com.evtanix.android.component.kcb.FixedPriceIndicatorComponent;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AmLog;
import unnamed.ActionRequest2;
import unnamed.BidConfig;
import unnamed.BridgeMessage;
import unnamed.CurveViewConfig;
import unnamed.ServerDataClient;
import unnamed.DstxVisibilityListener;
import unnamed.FunctionConfig;
import unnamed.GotoFrameAction;
import unnamed.LandFrameListener;
import unnamed.PageComponent;
import unnamed.ResourceManager;
import unnamed.ResponseData;
import unnamed.ReceiverInstanceRegistry;
import unnamed.RuntimeDataManager;
import unnamed.StockItem;
import unnamed.StockCodeChecker;
import unnamed.StockTableColumns;
import unnamed.StockUtils;
import unnamed.SubStateMessage;
import unnamed.ThemeListener;
import unnamed.TsStockManager;

/**
 * Registered as a theme listener in onFinishInflate and as the TS callback when the tip view
 * exists; onRemove unregisters both and drops its server receiver.
 */
public class FenShiHeadLineComponent extends LinearLayout implements PageComponent, ServerDataClient, DstxVisibilityListener,
        UsFenShiStockPanInfoView.HeadlineHeightListener, ThemeListener, View.OnClickListener, PopupWindow.OnDismissListener,
        LandFrameListener, TsStockManager.TsDataCallback {
    public static final String TAG = "FenShiHeadLineComponent";

    /**
     * 需要保存到运行时数据的字段id
     */
    private static int extraFieldId = 34393;
    /**
     * 横屏页面id
     */
    private int landscapeFrameId = -1;
    /**
     * 当前股票信息实体类
     */
    private StockItem stockInfo;
    /**
     * 请求类型
     */
    private int pageType, defaultType;
    /**
     * Looked up in onFinishInflate and used without null checks elsewhere, so the layout must
     * contain fenshi_headline_view.
     */
    private FenShiHeadLineView headLineView;
    private FenShiDstxComponent dstxComponent;
    private UsFenShiStockPanInfoView usPanInfoView;
    /**
     * 美股头部布局
     */
    private RelativeLayout usHeadlineLayout;

    /**
     * Created lazily by initPopWindow and set back to null by dismissPopWindow, so a later tap
     * builds it again.
     */
    private PopupWindow popupWindow;
    /**
     * Filled from field 148 of a reply only while pageType is 6, and keeps its last value
     * otherwise.
     */
    private String qiquanType;

    private FixedPriceIndicatorComponent fixedPriceComponent;

    private StockLinkageView kzzLinkageView;
    private StockLinkageView ahLinkageView;
    private TextView tsTextView;
    /**
     * 买卖显示报价名称的view
     */
    private BidColorView bidNameView = null;
    /**
     * 买入卖出视图宽度
     */
    private int bidNameWidth = -1;
    /**
     * 行情简略页面组件
     */
    public PanKouHangQingComponent panKouComponent;

    private CurveColorView curveColorView;
    /**
     * Set from showDSTX and reset to false in onActivity.
     */
    private boolean dstxShown = false;
    /**
     * When set, it receives the raw reply table for the markets checked in receive.
     */
    private TradeListener tradeListener;//交易交互

    /**
     * Stores the landscape page id that getFrameid prefers while the device is in landscape.
     */
    @Override
    public void setmCurLandFrameid(int frameid) {
        landscapeFrameId = frameid;
    }

    /**
     * 获取当前页面id
     *
     * @return
     */
    private int getFrameid() {
        // The stored landscape id is used only in landscape and only after setmCurLandFrameid set
        // it (−1 means unset); otherwise the current middleware page id is used.
        if (HexinUtils.isLandscape() && landscapeFrameId != -1) {
            return landscapeFrameId;
        } else {
            return MiddlewareProxy.getCurrentPageId();
        }
    }

    /**
     * Receives the raw reply table before the headline is updated from it.
     */
    public interface TradeListener {
        void doTrade(StuffTableStruct stuffTableStruct);
    }

    public FenShiHeadLineComponent(Context context) {
        super(context);
    }

    public FenShiHeadLineComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Reads index 0 of the PanKouHangQing styleable into both pageType and defaultType; if the
     * attribute is absent both stay 0, so resolveRequestType later starts from 0.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PanKouHangQing);
        if (a.hasValue(0)) {
            defaultType = pageType = a.getInteger(0, 1);
        }
        a.recycle();
    }

    /**
     * Finds the child views and wires listeners; the click listener and US panel height listener
     * are set only in portrait, and the curve text view is hidden in landscape.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        headLineView = (FenShiHeadLineView) findViewById(R.id.fenshi_headline_view);
        if(!HexinUtils.isLandscape()){
            headLineView.setOnClickListener(this);
        }
        // Unless parseRuntimeParam already ran, stockInfo is null here, so the headline starts
        // from columns built for no stock.
        StockTableColumns data = new StockTableColumns(stockInfo, pageType);
        headLineView.setFenShiHeadLineData(data);
        if (isDstxNeedShow()) {
            dstxComponent = (FenShiDstxComponent) findViewById(R.id.fenshi_headline_dstx);
            if (dstxComponent != null) {
                dstxComponent.setDSTXShowOrCloseListener(this);
            }
        }

        usPanInfoView = (UsFenShiStockPanInfoView) findViewById(R.id.us_fenshi_panInfo);
        if (usPanInfoView != null && !HexinUtils.isLandscape()) {
            usPanInfoView.setmUsChangeHeadlineHeightListener(this);
        }
        curveColorView = (CurveColorView) findViewById(R.id.fenshi_text_view);
        if (null != curveColorView && HexinUtils.isLandscape()) {
            curveColorView.setVisibility(View.GONE);
        }
        usHeadlineLayout = (RelativeLayout) findViewById(R.id.relativelayout_fenshi_us_headline);

        kzzLinkageView = (StockLinkageView) findViewById(R.id.fenshi_head_kzz);
        ahLinkageView = (StockLinkageView) findViewById(R.id.fenshi_head_ah);

        FunctionConfig functionConfig = MiddlewareProxy.getFunctionManager();
        if(functionConfig != null){
            // The fixed-price stub is inflated only when this config value is exactly 10000; any
            // other value, or a missing config, leaves fixedPriceComponent null.
            boolean enbaleFixedPrice = functionConfig.getIntOrDefault("hq_kcb_panhou_fenshi_is_show", 0) == 10000;
            if(enbaleFixedPrice){
                ViewStub stub = (ViewStub) this.findViewById(R.id.fenshi_headline_fixedprice_deal_stub);
                if(stub != null){
                    fixedPriceComponent = (FixedPriceIndicatorComponent) stub.inflate();
                }
            }
        }
        ThemeManager.addThemeChangeListener(this);

        // The TS tip view is looked up and this is registered with TsStockManager only when the
        // list URL string resource is non-empty.
        if (!TextUtils.isEmpty(getResources().getString(R.string.url_tsstock_list))) {
            tsTextView = (TextView) findViewById(R.id.tv_tstip);
            if (null != tsTextView) {
                TsStockManager.getInstance().setCallback(this);
            }
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public int OnNotifyProcess(String messageType) {
        return 0;
    }

    /**
     * Only a StockItem payload is taken; any other data leaves stockInfo and pageType unchanged.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        if (message != null) {
            Object param = message.getData();
            if (param instanceof StockItem) {
                stockInfo = (StockItem) param;
                pageType = resolveRequestType(stockInfo);
                if (headLineView != null) {
                    // Only stocks passing isUmFlag and not isCode147 get an immediate headline
                    // reset and request here; the others wait for request().
                    if (StockUtils.isUmFlag(stockInfo.code) && !StockUtils.isCode147(stockInfo.marketId)) {
                        StockTableColumns data = new StockTableColumns(stockInfo, pageType);
                        headLineView.setFenShiHeadLineData(data);
                        requestData(false);
                    }
                    // Tells the headline whether a tap can open the summary popup, using the same
                    // market test as onClick.
                    headLineView.setHasPankouPopWin(CurveViewConfig.isSupportedMarketString(stockInfo.marketId));
                }
                if (fixedPriceComponent != null) {
                    fixedPriceComponent.setStockInfo(stockInfo);
                }
            }
        }
    }

    /**
     * 计算请求类型
     *
     * @param stockItem
     * @return
     */
    @NonNull
    private int resolveRequestType(@NonNull StockItem stockItem) {
        // Starts from defaultType; a market matching isCode217Match gives 8, and the isUmFlag test
        // runs second so it overrides with 18. For example defaultType 1 with a 217 market gives
        // 8, or 18 if the code also passes isUmFlag.
        String marketId = stockItem.marketId;
        String stockCode = stockItem.code;
        int requestType = defaultType;
        if (StockUtils.isCode217Match(marketId)) {
            requestType = 8;
        }
        if (StockUtils.isUmFlag(stockCode) && !StockUtils.isCode147(stockInfo.marketId)) {
            requestType = 18;
        }
        return requestType;
    }

    /**
     * 获取请求页面id
     *
     * @return
     */
    private int getRequestPageId() {
        // Maps pageType to a request page id; 1, 2 and 17 share one id, and any type not listed,
        // including 0, yields −1.
        int pageId = -1;
        if (pageType == 1 || pageType == 2 || pageType == 17) {
            pageId = 1269;
        } else if (pageType == 3) {
            pageId = 1255;
        } else if (pageType == 4) {
            pageId = 1253;
        } else if (pageType == 6) {
            pageId = 4003;
        } else if (pageType == 7) {
            pageId = 1402;
        } else if (pageType == 8) {
            pageId = 1236;
        } else if (pageType == 18) {
            pageId = 4033;
        }
        return pageId;
    }

    @Override
    public void request() {
        // Nothing is requested until parseRuntimeParam has supplied a stock.
        if (stockInfo != null) {
            requestData(false);
            // 请求美股信息
            if (usPanInfoView != null && !HexinUtils.isLandscape()) {
                // The US info panel sends its own request, and only in portrait.
                usPanInfoView.setStockInfoAndRequest(stockInfo);
            }
        }
    }

    public void requestNow() {
        requestData(false);
    }

    /**
     * Builds new columns from each reply; changed, as returned by fillFromTable, decides whether
     * the headline, the navigation title and the saved stop-suspension value are updated.
     */
    @Override
    public void receive(ResponseData responseData) {
        if (responseData instanceof StuffTableStruct) {
            StuffTableStruct stuffTableStruct = (StuffTableStruct) responseData;
            // The trade listener is handed the raw table before the headline is filled, and only
            // for markets in isInMarketListO or isInMarketCodeListO. stockInfo is dereferenced
            // without a null check, so a response must not arrive before parseRuntimeParam.
            if (tradeListener != null && (StockUtils.isInMarketListO(stockInfo.marketId)
                    || StockUtils.isInMarketCodeListO(stockInfo.marketId))) {
                tradeListener.doTrade(stuffTableStruct);
            }
            StockTableColumns stockTableColumns = new StockTableColumns(stockInfo, pageType);
            boolean changed = stockTableColumns.fillFromTable(stuffTableStruct);
            if (pageType == 6) {
                String[] data = stuffTableStruct.getData(148);
                if (data != null && data.length > 0) {
                    qiquanType = data[0];
                }
            }
            if (changed) {
                // The second argument is the stock code that NameUpdateTask compares with
                // stockInfo.code.
                postNameUpdate(getDisplayName(stuffTableStruct), stockInfo.code);
                headLineView.setFenShiHeadLineData(stockTableColumns);
            }
            // The value under extraFieldId is saved through saveStockData only when the reply
            // changed the columns and the market passes one of the three market checks.
            String[] stopSuspensionData = stuffTableStruct.getData(extraFieldId);
            if (stopSuspensionData != null && stopSuspensionData.length > 0) {
                String stopSuspension = stopSuspensionData[0];
                if (changed && (StockUtils.isInBoardCodeList(stockInfo.marketId) || StockUtils.isCode73Or76(stockInfo.marketId)
                        || StockUtils.isInMarketListO(stockInfo.marketId))) {
                    saveStockData(stockInfo, stopSuspension);
                }
            }
        }
    }


    /**
     * 请求数据
     */
    private void requestData(boolean isDirect) {
        //股票代码为空的话，不进行请求
        if (TextUtils.isEmpty(getRequestText())) {
            return;
        }
        //默认A股分时请求页面id
        int pageId = getRequestPageId();
        // For markets in the digital list, when static indices are supported, the page id is
        // forced to 1269 whatever pageType chose.
        if (stockInfo != null && MiddlewareProxy.isSupportXSBStaticZhishu()
                && StockUtils.isInDigitalMarketList(stockInfo.marketId)) {
            //走特殊页面1269
            pageId = 1269;
        }
        // Every caller in this class passes false, so requests go into the middleware buffer
        // rather than being sent at once.
        if(isDirect){
            MiddlewareProxy.request(getFrameid(), pageId, ReceiverInstanceRegistry.getRequestHandler(this), getRequestText());
        }else{
            MiddlewareProxy.addRequestToBuffer(getFrameid(), pageId, ReceiverInstanceRegistry.getRequestHandler(this), getRequestText());
        }
    }

    /**
     * 获取请求信息
     *
     * @return
     */
    private String getRequestText() {
        // Returns an empty string when there is no stock or code, which makes requestData skip the
        // request. For code 600000, market id 17 and pageType 4 the result is
        // "\r\nstockcode=600000\r\nmarketcode=17\r\ndecimal=1\r\nsupportkcbflag=1".
        if (stockInfo == null || TextUtils.isEmpty(stockInfo.code)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("\r\nstockcode=").append(stockInfo.code);
        if (stockInfo.hasMarketId()) {
            sb.append("\r\nmarketcode=").append(stockInfo.marketId);
        }
        if (pageType == 4) {
            sb.append("\r\ndecimal=1");
        }
        sb.append("\r\nsupportkcbflag=1");
        return sb.toString();
    }

    /**
     * Reapplies the theme, decides on the bid name view, refreshes the event ticker and TS tip,
     * sizes the container, then in portrait restarts the linkage and fixed-price views.
     */
    @Override
    public void onForeground() {
        setTheme();
        // The bid names close when bid mode is 2, or when it is 0 and the market is not open for
        // bidding; other modes leave them as they are.
        if (BidConfig.getBidMode() == 2 ||
                (BidConfig.getBidMode() == 0
                        && !BidConfig.isMarketOpenForBid())) {
            // 关闭买卖报价
            closeBidNameView();
        }

        if (dstxComponent != null && stockInfo != null) {
            dstxComponent.show(stockInfo);
        }
        if (tsTextView != null && stockInfo != null) {
            notifyTsDataArraive(TsStockManager.getInstance().getDisplayText(stockInfo.code));
        }
        //静态指数时固定头部容器高度
        View v = findViewById(R.id.fenshi_headline_container);
        if (v != null) {
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            if (layoutParams == null) {
                // Returning here also skips the linkage and fixed-price foreground steps below.
                return;
            }
            if (stockInfo != null && MiddlewareProxy.isSupportXSBStaticZhishu()
                    && StockCodeChecker.isXsbStaticIndex(stockInfo) ) {
                // XSB static indices get a fixed 60dp container; every other stock goes back to
                // wrap content.
                layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.dp_60);
            } else {
                layoutParams.height = LayoutParams.WRAP_CONTENT;
            }
            v.setLayoutParams(layoutParams);
        }
        if (stockInfo != null && !HexinUtils.isLandscape()) {
            if (kzzLinkageView != null) {
                kzzLinkageView.setStockInfo(stockInfo.code, stockInfo.marketId);
                kzzLinkageView.setFrameId(getFrameid());
                kzzLinkageView.onForeground();
            }
            if (ahLinkageView != null) {
                ahLinkageView.setStockInfo(stockInfo.code, stockInfo.marketId);
                ahLinkageView.setFrameId(getFrameid());
                ahLinkageView.setIsAH(true);
                ahLinkageView.onForeground();
            }
            if(fixedPriceComponent !=null) {
                fixedPriceComponent.onForeground();
            }
        }
    }

    /**
     * Stops child views, discards the popup and its panel, and removes this receiver so replies no
     * longer reach receive.
     */
    @Override
    public void onBackground() {
        //处理基础行情信息
        if (panKouComponent != null) {
            panKouComponent.onBackground();
        }
        if(fixedPriceComponent !=null) {
            fixedPriceComponent.onBackground();
        }

        if (kzzLinkageView != null) {
            kzzLinkageView.onBackground();
        }
        if (ahLinkageView != null) {
            ahLinkageView.onBackground();
        }
        //处理行情简略
        dismissPopWindow();

        ReceiverInstanceRegistry.removeReceiver(this);
        if (dstxComponent != null) {
            dstxComponent.stopScroll();
        }
    }

    /**
     * Clears shown data and resets child views for a newly entered page; the US panel stays hidden
     * until its height listener or request shows it again.
     */
    @Override
    public void onActivity() {
        dstxShown = false;
        if (curveColorView != null) {
            curveColorView.clearData();
        }
        headLineView.clearData();
        if (kzzLinkageView != null) {
            kzzLinkageView.onActivity();
        }
        if (null != ahLinkageView) {
            ahLinkageView.onActivity();
        }
        if (usPanInfoView != null) {
            usPanInfoView.setVisibility(View.GONE);
        }
        if(fixedPriceComponent !=null) {
            fixedPriceComponent.onActivity();
        }
        setTheme();

        //清理行情简略信息
        if (panKouComponent != null) {
            panKouComponent.clearDataAndRefresh();
        }
    }

    /**
     * Releases the registrations made in onFinishInflate and cancels the latest posted name
     * update.
     */
    @Override
    public void onRemove() {
        ReceiverInstanceRegistry.removeReceiver(this);
        TsStockManager.getInstance().clearCallback();
        if (usPanInfoView != null) {
            usPanInfoView.removeRequestClient();
        }

        if (pendingRunnable != null) {
            removeCallbacks(pendingRunnable);
        }

        if(fixedPriceComponent != null){
            fixedPriceComponent.onRemove();
        }

        ThemeManager.removeThemeChangeListener(this);
    }

    @Override
    public void showDSTX(boolean isShowDSTX) {
        // The stored flag is read back by nothing else in this class.
        dstxShown = isShowDSTX;
        // The argument is stored, but the bid view decision comes from BidConfig for the
        // current stock, not from isShowDSTX.
        if (!BidConfig.isDstxShown(stockInfo)) {
            closeBidNameView();
        } else {
            showBidNameView(bidNameWidth);
        }
    }

    /**
     * Posted so the height change runs on the UI thread after pending layout work. The layout
     * params are cast to LinearLayout.LayoutParams, so the US headline layout must sit in a
     * LinearLayout.
     */
    @Override
    public void changeFenShiHeadlineHeight(final boolean isVisibility) {
        if (usHeadlineLayout == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {

                LayoutParams layoutParams = (LayoutParams) usHeadlineLayout.getLayoutParams();
                if (isVisibility) {
                    layoutParams.height = (int) getContext().getResources().getDimension(R.dimen.gg_us_fenshi_headline_height);
                } else {
                    layoutParams.height = (int) getContext().getResources().getDimension(R.dimen.gg_fenshi_headline_height);
                }
                layoutParams.width = LayoutParams.MATCH_PARENT;
                usHeadlineLayout.setLayoutParams(layoutParams);
                postInvalidate();
                //通知图形区域头部高度变化
                View fenshi = getRootView().findViewById(R.id.fenshi);
                if (fenshi != null && fenshi instanceof CurveSurfaceView) {
                    ((CurveSurfaceView) fenshi).notifyGuidePositionChanged(isVisibility);
                }
            }
        });
    }

    /**
     * 显示买卖报价名称
     *
     * @param width
     */
    public void showBidNameView(int width) {
        // A width of zero or less is ignored and does not update bidNameWidth, which stays −1
        // until a positive width arrives.
        if (width <= 0) {
            return;
        }
        bidNameWidth = width;
        // BidConfig can veto the names for the current stock; then the view is closed even though
        // the width was stored.
        if (!BidConfig.isBidNameShown(stockInfo)) {
            closeBidNameView();
            return;
        }

        // The view is looked up again on each call because closeBidNameView clears the field;
        // layout params are set only when the view goes from GONE to visible.
        bidNameView = (BidColorView) findViewById(R.id.bid_name_view);
        if (bidNameView != null) {
            // 未显示时设置布局并显示
            if (bidNameView.getVisibility() == View.GONE) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bidNameView.setLayoutParams(params);
                bidNameView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 关闭买卖报价名称
     */
    public void closeBidNameView() {
        // The field is cleared only when the view was visible; a hidden view keeps its reference.
        if (bidNameView != null && bidNameView.getVisibility() == View.VISIBLE) {
            bidNameView.setVisibility(View.GONE);
            bidNameView = null;
        }
    }

    public String getQiquanType() {
        return qiquanType;
    }

    /**
     * 是否为期权类型
     *
     * @return
     */
    public boolean isQiquanType() {
        // Type 6 is also the only pageType for which receive reads the option type field.
        return pageType == 6;
    }

    /**
     * 获取微信分享数据
     *
     * @return
     */
    public String getWeiXinData() {
        // Returns null until the headline view has been found.
        if (headLineView != null) {
            return headLineView.getWeiXinData();
        }
        return null;
    }

    /**
     * 取得涨跌数据
     */
    public String[] getZhangDieData() {
        if (headLineView != null) {
            return headLineView.getZhangDieData();
        }
        return null;
    }

    /**
     * 当前主题改变
     */
    @Override
    public void notifyThemeChanged() {
        // setTheme only re-themes the US panel, event ticker and linkage views; the headline view
        // and popup panel are not touched here.
        setTheme();
    }

    public void setTheme() {
        if (usPanInfoView != null) {
            usPanInfoView.initTheme();
        }
        if (dstxComponent != null) {
            dstxComponent.setDstxTheme();
        }
        if (kzzLinkageView != null) {
            kzzLinkageView.initTheme();
        }
        if (ahLinkageView != null) {
            ahLinkageView.initTheme();
        }
    }

    public void setTradeListener(TradeListener tradeListener) {
        this.tradeListener = tradeListener;
    }

    public CurveColorView getCurveTextView() {
        return curveColorView;
    }

    public void setCurveTextView(CurveColorView curveTextView) {
        this.curveColorView = curveTextView;
    }

    /**
     * Temporary users are sent to login instead. The URL resource is formatted with the code first
     * and the name second.
     */
    public void gotoStockDiary() {
        if (MiddlewareProxy.isUserInfoTemp()) {
            MiddlewareProxy.gotoLoginActivity();
        } else if (stockInfo != null) {
            ActionRequest2 action = new GotoFrameAction(1, 2804);
            String url = ResourceManager.getInstance().getString(R.string.stock_diary_content_url);
            url = String.format(url, stockInfo.code, stockInfo.name);
            SubStateMessage subState = new SubStateMessage(19, url);
            action.setSubState(subState);
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * Looks up the navigation bar from the root view and returns null when it is missing or of
     * another type.
     */
    private AnimationLabelNaviBar findNaviBar() {
        View rootView = getRootView();
        if (rootView != null) {
            View navi_bar = rootView.findViewById(R.id.navi_bar);
            if (navi_bar != null && navi_bar instanceof AnimationLabelNaviBar) {
                return (AnimationLabelNaviBar) navi_bar;
            }
        }
        return null;
    }

    private TextView getAnimationNaviBarStockNameTextView() {
        View rootView = getRootView();
        if (rootView != null) {
            View navi_bar = rootView.findViewById(R.id.navi_bar);
            if (navi_bar != null && navi_bar instanceof AnimationLabelNaviBar) {
                AnimationLabelNaviBar naviBar = (AnimationLabelNaviBar) navi_bar;
                View v = naviBar.findViewById(R.id.navi_title);
                if (v != null && v instanceof TextView) {
                    return (TextView) v;
                }
            }
        }
        return null;
    }

    /**
     * Event ticker wiring in onFinishInflate happens only when this function value equals exactly
     * 10000.
     */
    private boolean isDstxNeedShow() {
        FunctionConfig functionConfig = MiddlewareProxy.getFunctionManager();
        if (functionConfig != null
                && functionConfig.getFunctionValue("is_fenshi_dstx_need_show") == 10000) {
            return true;
        }
        return false;
    }


    /**
     * Returns the first value of field 4, or null when it is missing, empty, "--" or "null".
     */
    private String getLatestPrice(StuffTableStruct data){
        if (data == null) {
            return null;
        }
        String ret = null;
        String[] nowArr = data.getData(4);
        if (nowArr != null && nowArr.length > 0) {
            ret = nowArr[0];
        }
        if (!TextUtils.isEmpty(ret) && !"--".equals(ret) && !"null".equals(ret)) {
            return ret;
        }
        return null;
    }

    /**
     * Prefers field 55; when that is empty, "--" or "null", it falls back to the caption text
     * before the first '-'. A caption "ABC-XYZ" gives "ABC", and a caption with no '-' gives null.
     */
    private String getDisplayName(StuffTableStruct data) {
        if (data == null) {
            return null;
        }
        String ret = null;
        String[] displayNameArr = data.getData(55);
        if (displayNameArr != null && displayNameArr.length > 0) {
            ret = displayNameArr[0];
        }
        if (TextUtils.isEmpty(ret) || "--".equals(ret) || "null".equals(ret)) {
            String caption = data.getCaption();
            if (!TextUtils.isEmpty(caption)) {
                int index = caption.indexOf("-");
                if (index != -1) {
                    ret = caption.substring(0, index);
                }
            }
        }
        if (!TextUtils.isEmpty(ret) && !"--".equals(ret) && !"null".equals(ret)) {
            return ret;
        }
        return null;
    }

    /**
     * Carries the name and the code it belongs to, so a late task can check whether the page still
     * shows that stock.
     */
    public class NameUpdateTask implements Runnable {
        public String name;
        public String stockCode;

        public NameUpdateTask(String name, String stockCode){
            this.name = name;
            this.stockCode = stockCode;
        }

        @Override
        public void run() {
            TextView nameTv = getAnimationNaviBarStockNameTextView();
            if (nameTv != null) {
                String oldName = nameTv.getText().toString();
                // Because && binds tighter than ||, the name is set when the title is empty or
                // "--", or when it differs from the new name, stockInfo is set, the codes match
                // and isPrefixEligible is false for the stock.
                if (TextUtils.isEmpty(oldName) || "--".equals(oldName)
                        || !oldName.equals(name)
                        && stockInfo != null && stockCode.equals(stockInfo.code)
                        && !StockUtils.isPrefixEligible(stockInfo.marketId, stockInfo.code)) {
                    AnimationLabelNaviBar naviBar = findNaviBar();
                    if (naviBar != null) {
                        naviBar.setStockName(name);
                    }
                }
            }
        }
    }

    private Runnable pendingRunnable;
    /**
     * Empty names or codes post nothing; pendingRunnable keeps only the most recent task, which is
     * the one onRemove cancels.
     */
    private void postNameUpdate(String name, String stockCode) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(stockCode)) {
            pendingRunnable = new NameUpdateTask(name, stockCode);
            post(pendingRunnable);
        }
    }

    /**
     * 存储本地数据
     */
    private void saveStockData(StockItem stockInfo, String stopSuspension) {
        // Writes the value under the stock code and skips silently when the stock, value or
        // runtime data manager is null.
        if (stockInfo == null || stopSuspension == null) {
            return;
        }
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager == null) {
            return;
        }
        manager.putStockData(stockInfo.code, stopSuspension);
    }

    //************************************************************************************************//

    // 行情简略

    private void adjustPopHeight(PopupWindow popWin, View anchor) {
        // Only on Android N and later, the popup height becomes the window height minus the
        // anchor's visible bottom; with a 2000px window and a bottom of 400 it is 1600px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int footerHeight = HexinUtils.getWindowHeight() - visibleFrame.bottom;
            popWin.setHeight(footerHeight);
        }
    }

    /**
     * Stops the panel's request and removes it; the popup object is kept so initPopWindow can
     * reuse it.
     */
    @Override
    public void onDismiss() {
        if(panKouComponent != null){
            panKouComponent.onRequestRemove();
            panKouComponent.onRemove();
        }
    }

    @Override
    public void onClick(View v) {
        // Reacts only to taps on the headline view, only after a stock is set and only for
        // supported markets; a popup already on screen is not opened again.
        if(v.getId() == R.id.fenshi_headline_view && stockInfo != null &&
                CurveViewConfig.isSupportedMarketString(stockInfo.marketId)){
            if (popupWindow != null && popupWindow.isShowing()) {
                return;
            }
            showPopWindow();
        }
    }

    /**
     * 显示行情简略弹出框
     */
    private void showPopWindow() {
        // Order matters: the panel gets its theme and stock before foregrounding and requesting,
        // the buffer is flushed so the request goes out, and the height is fixed before the popup
        // is shown under the headline.
        if (stockInfo == null) {
            return;
        }
        initPopWindow();
        if (panKouComponent == null || popupWindow == null) {
            return;
        }
        applyPopTheme();
        panKouComponent.setmStockInfo(stockInfo);
        panKouComponent.onForeground();
        panKouComponent.request();
        MiddlewareProxy.requestFlush(false);
        adjustPopHeight(popupWindow, headLineView);
        HexinUtils.showPoupWindow(popupWindow, headLineView, 0, 0);
    }

    /**
     * Assumes each popup layout contains fenshi_pop_line; applied on every show so theme changes
     * reach a reused panel.
     */
    private void applyPopTheme(){
        panKouComponent.setBackgroundColor(ThemeManager.getColor(HexinApplication.getInstance(), R.color.fenshi_pop_bg));
        View popLine = panKouComponent.findViewById(R.id.fenshi_pop_line);
        popLine.setBackgroundColor(ThemeManager.getColor(HexinApplication.getInstance(), R.color.fenshi_pop_top_line));
    }



    /**
     * 初始化行情简略弹出框
     */
    private void initPopWindow(){
        //判断行情简略弹窗是否已经存在了，并且股票类型是否是同一个类型，如果不同，重新初始化界面
        if (popupWindow != null && panKouComponent != null && isSameHQType(stockInfo)){
            // Reuses the existing popup only when the panel's market type still matches the
            // current stock; a different type inflates the matching layout again.
            return;
        }
        //根据当前的股票类型，加载对应视图类型
        View popView = inflatePopView(stockInfo);
        // Software rendering is turned on for the popup content only on Android M.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            popView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        popView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // A tap on the content outside the panel closes the popup; the panel is set
                // clickable below, so taps on it do not reach this listener.
                popupWindow.dismiss();
            }
        });

        panKouComponent = (PanKouHangQingComponent) popView.findViewById(R.id.fenshi_head_pankou);
        panKouComponent.setClickable(true);//设置阻断事件穿透

        popupWindow = new PopupWindow(popView);
        // Initial height is the window height minus the status bar and headline heights; on N and
        // later adjustPopHeight replaces it on each show.
        popupWindow.setHeight(HexinUtils.getWindowHeight() - HexinUtils.getStatusBarHeight() - headLineView.getHeight());
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A transparent background together with outside-touchable lets taps outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOnDismissListener(this);
        popupWindow.setAnimationStyle(R.style.popwin_anim_fade);
    }

    /**
     * Clearing the content view and both fields makes the next tap build a new popup and panel.
     */
    private void dismissPopWindow() {
        if (popupWindow != null){
            popupWindow.dismiss();
            //手动移除弹窗的视图内容，方便系统释放资源
            popupWindow.setContentView(null);
            popupWindow = null;
            panKouComponent = null;
        }
    }

    /**
     * 判断股票类型是否为同一个
     * @param stockInfo
     * @return
     */
    private boolean isSameHQType(StockItem stockInfo) {
        // A market id that is missing or not an integer counts as a different type, which forces a
        // rebuild. Reads panKouComponent, so callers must check it is non-null first.
        if(stockInfo == null || !stockInfo.hasMarketId()){
            return false;
        }
        int markeType;
        try {
            markeType = CurveViewConfig.getMarketType(Integer.parseInt(stockInfo.marketId));
        } catch (NumberFormatException e) {
            AmLog.logStackTrace(e);
            return false;
        }
        return panKouComponent.getCurrentHQType() == markeType;
    }


    /**
     * Markets passing the board list, 73-or-76 or 153-or-156 checks get the HK layout.
     */
    private View inflatePopView(StockItem stockItem){
        int resourceId = R.layout.fenshi_pankou_view_pop;//默认A股
        if (StockUtils.isInBoardCodeList(stockItem.marketId) ||
                StockUtils.isCode73Or76(stockItem.marketId) ||
                StockUtils.isCode153Or156(stockItem.marketId)) {
            resourceId = R.layout.hk_fenshi_pankou_view_pop;
        }
        return LayoutInflater.from(getContext()).inflate(resourceId, null);
    }

    @Override
    public void notifyTsDataArraive(String text) {
        if (null == tsTextView) return;

        if (!TextUtils.isEmpty(text)) {
            tsTextView.setText(text);
            tsTextView.setVisibility(View.VISIBLE);
        } else {
            tsTextView.setVisibility(View.GONE);
        }
    }

}
