/*
 * Fetches fund flow table data for one stock and shows it in either a FundFlowView or a
 * LandPopFundFlowView, chosen at inflation by a styled boolean. The stock arrives through
 * parseRuntimeParam or setmStockInfo. request buffers a middleware request with id 1227, keyed by
 * the current page and a registry instance id. receive parses the reply into FlowData and posts it
 * to whichever view is bound. The FundFlowView is only fed while a unit change listener is set,
 * and that listener gets the parsed unit with each update.
 */
package com.evtanix.android.component.fenshitab.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.component.fenshitab.view.FundFlowView;
import com.evtanix.android.component.fenshitab.view.LandPopFundFlowView;
import com.evtanix.android.component.fenshitab.view.PanKouTitle;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AmLog;
import unnamed.BridgeMessage;
import unnamed.FlowData;
import unnamed.LandFrameAware;
import unnamed.PageComponent;
import unnamed.UnitChangeListener;
import unnamed.RemovableItemListener;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.StockItem;

/**
 * 资金流向-分时组件
 *
 */
public class FundFlowComponent extends LinearLayout implements PageComponent, RemovableItemListener, LandFrameAware {
    private StockItem stockInfo;
    private FundFlowView fundFlowView;//当前页面资金流向组件
    private LandPopFundFlowView landPopFundFlowView;//横屏切换资金流向组件
    private UnitChangeListener fundFlowUnitChangeListener;
    private PanKouTitle fundFlowTitle;
    /**
     * Read from attribute index 0 of the FundFlowComponent styleable when the component is
     * inflated from XML. The other two constructors leave it false, so those instances bind the
     * FundFlowView.
     */
    private boolean landPop = false;
    /**
     * Stays -1 until setmCurLandFrameid is called, and -1 makes getFrameid fall back to the
     * current page id.
     */
    private int landFrameId = -1;
    private static final String logTag = "FundFlowComponent";

    /**
     * Joins two key=value pairs with CRLF and no leading separator, so code A1 with market B2
     * gives "stockcode=A1\r\nmarketid=B2".
     */
    private String buildRequestParams(String code, String marketId) {
        String temp = "stockcode=" + code + "\r\n" + "marketid=" + marketId;
        return temp;
    }

    /**
     * Returns the landscape frame id only when the device is in landscape and a frame id has been
     * set; otherwise it returns the current page id.
     */
    private int getFrameid() {
        if (HexinUtils.isLandscape() && landFrameId != -1) {
            return landFrameId;
        } else {
            return MiddlewareProxy.getCurrentPageId();
        }
    }

    public FundFlowComponent(Context context) {
        super(context);
    }

    public FundFlowComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.FundFlowComponent);
        landPop = mTypedArray.getBoolean(0, false);
        mTypedArray.recycle();
    }

    public FundFlowComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int OnNotifyProcess(String code) {
        return 0;
    }

    @Override
    public void lock() {

    }

    /**
     * Clears old data from the view and resets the listener to unit 10000, so a reactivated page
     * shows no stale values before the next response.
     */
    @Override
    public void onActivity() {
        if (fundFlowView != null) {
            fundFlowView.clearData();
        }
        if (fundFlowUnitChangeListener != null) {
            fundFlowUnitChangeListener.onUnitChanged(10000);
        }
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {
        showVipLogo();
        setTheme();
    }

    @Override
    public void onPageFinishInflate() {

    }

    public void showVipLogo() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Both branches look up the same view id but cast it to different classes, so at most one
        // of the two view fields is bound and the other stays null.
        if(!landPop){
            fundFlowView = (FundFlowView) findViewById(R.id.fundflowview);
        }else {
            landPopFundFlowView = (LandPopFundFlowView) findViewById(R.id.fundflowview);
        }
    }

    @Override
    public void onRemove() {
        // The listener is dropped only in the FundFlowView case. The landscape view is just
        // cleared, and then the component leaves the receiver registry.
        if (fundFlowView != null) {
            fundFlowView.clearData();
            removeOnFundFlowUnitChangeListener();
        }
        if (null != landPopFundFlowView) {
            landPopFundFlowView.clearData();
        }
        ReceiverInstanceRegistry.unregister(this);
    }

    @Override
    public void onRequestRemove() {
        MiddlewareProxy.removeRequestStruct(MiddlewareProxy.getCurrentPageId(), 1227, getInstanceId());
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        if (null != message) {
            Object obj = message.getData();
            if (obj != null && obj instanceof StockItem) {
                stockInfo = (StockItem) obj;
                AmLog.logInfo(logTag, "_parseRuntimeParam():stockcode=" + stockInfo.code + ", marketid=" + stockInfo.marketId);
            }
        }
    }

    /**
     * Parsing runs on the calling thread. The view updates are posted, so they run on the UI
     * thread, and the posted task checks the fields as they are at the time it runs.
     */
    @Override
    public void receive(ResponseData response) {
        if (response instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) response;
            if (fundFlowView != null || null != landPopFundFlowView) {
                final FlowData flowData = new FlowData();
                final int unit = flowData.parse(tableStruct);
                post(new Runnable() {

                    @Override
                    public void run() {
                        // The FundFlowView is updated only together with its listener, so without
                        // a listener the parsed data never reaches it.
                        if (fundFlowView != null && null != fundFlowUnitChangeListener) {
                            fundFlowView.setFlowData(flowData);
                            fundFlowUnitChangeListener.onUnitChanged(unit);
                        }
                        if (null != landPopFundFlowView) {
                            landPopFundFlowView.setFlowData(flowData);
                        }
                    }
                });
            }
        }

    }

    @Override
    public void request() {
        // Both the code and the market id must be present; otherwise nothing is buffered and an
        // error is logged.
        if (stockInfo != null && stockInfo.hasCode() && stockInfo.hasMarketId()) {
            MiddlewareProxy.addRequestToBuffer(MiddlewareProxy.getCurrentPageId(), 1227, getInstanceId(), buildRequestParams(stockInfo.code, stockInfo.marketId));
        } else {
            AmLog.logError(logTag, "request():stockinfo is error,cancel request");
        }
    }

    @Override
    public void unlock() {

    }

    public void setmFundFlowtitle(PanKouTitle mFundFlowtitle) {
        this.fundFlowTitle = mFundFlowtitle;
    }

    public void setmStockInfo(StockItem mStockInfo) {
        this.stockInfo = mStockInfo;
    }

    public void removeOnFundFlowUnitChangeListener() {
        this.fundFlowUnitChangeListener = null;
    }

    public void setOnFundFlowUnitChangeListener(UnitChangeListener onDemoListener) {
        this.fundFlowUnitChangeListener = onDemoListener;
    }

    public void setTheme() {
        if (fundFlowView != null) {
            fundFlowView.invalidate();
        }
        if (null != landPopFundFlowView) {
            landPopFundFlowView.invalidate();
        }
    }

    @Override
    public void setmCurLandFrameid(int frameid) {
        landFrameId = frameid;
    }
    /**
     * Registers this component with the receiver registry and returns the id it gives back, or -1
     * when the registry is full. request and onRequestRemove both get their id through this call.
     */
    private int getInstanceId() {
        int instanceId = 0;
        try {
            instanceId = ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException qef) {
            qef.printStackTrace();
            instanceId = -1;
        }
        return instanceId;
    }
}
