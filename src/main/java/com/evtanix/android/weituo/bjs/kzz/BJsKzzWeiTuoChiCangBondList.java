package com.evtanix.android.weituo.bjs.kzz;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import unnamed.ResponseData;

/**
 * The holdings list of the BSE convertible-bond pages: asked on the frame the page names with the
 * page's query, and each holdings table it gets is handed to the page before it is listed.
 */
public class BJsKzzWeiTuoChiCangBondList extends WeiTuoChicangStockList {

    /** Told each holdings table the list receives. */
    public interface ChiCangUpdateListener {
        void onChiCangUpdate(StuffTableStruct content);
    }

    private ChiCangUpdateListener updateListener;
    private String requestParam = "";

    public BJsKzzWeiTuoChiCangBondList(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public void SetChiCangUpdateListener(ChiCangUpdateListener listener) {
        updateListener = listener;
    }

    public void setRequestParam(String param) {
        requestParam = param == null ? "" : param;
    }

    /** Asks the holdings on the frame with the page's query (the list's own page id 1808). */
    @Override
    public void requestByRefreshByFrameid(int requestFrameId) {
        MiddlewareProxy.request(requestFrameId, 1808, getInstanceId(), requestParam);
    }

    @Override
    public void receive(ResponseData struct) {
        if (struct instanceof StuffTableStruct && updateListener != null) {
            updateListener.onChiCangUpdate((StuffTableStruct) struct);
        }
        super.receive(struct);
    }
}
