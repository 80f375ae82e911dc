package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.OrderInfo;

/**
 * The option account's list under the entrust query (data type 0: today's or past orders), the exercise page (2:
 * the contracts held) and the combined exercise page (3: the same). A row picked hands its contract to the
 * listeners: the underlying's code as sellerId, the contract's code as notifyUrl, its name as body, the volume that
 * can be exercised as subject and the market as sign.
 */
public class StockOptionQueryStockList extends WeiTuoColumnDragableTable {

    /** The pages that take a picked contract. */
    public interface StockSelectListener {
        void notifySelectStock(OrderInfo orderInfo);
    }

    /** The combined exercise page's name for the same listener. */
    public interface OnStockSelectListener extends StockSelectListener {
    }

    /** The option account's query frame and its pages: the contracts held, today's orders, past orders. */
    private static final int FRAME_ID = 3605;
    private static final int PAGE_POSITIONS = 22007;
    private static final int PAGE_TODAY = 22008;
    private static final int PAGE_HISTORY = 22009;
    private static final String HISTORY_FORMAT = "ctrlcount=2\nctrlid_0=36633\nctrlvalue_0=%s\nctrlid_1=36634\nctrlvalue_1=%s";

    private final List<StockSelectListener> listeners = new ArrayList<>();
    private int dataType;

    public StockOptionQueryStockList(Context context) {
        super(context);
    }

    public StockOptionQueryStockList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        listview.setOnItemClickListener(this);
    }

    public void setDatas(int type) {
        dataType = type;
    }

    public void requestTodayData() {
        MiddlewareProxy.request(FRAME_ID, PAGE_TODAY, getInstanceId(), "");
    }

    public void requestHistoryData(String begin, String end) {
        MiddlewareProxy.request(FRAME_ID, PAGE_HISTORY, getInstanceId(), String.format(HISTORY_FORMAT, begin, end));
    }

    /** Loads the list of the data type: the contracts held, or today's orders. */
    public void requestDatas() {
        if (dataType == 0) {
            requestTodayData();
        } else {
            MiddlewareProxy.request(FRAME_ID, PAGE_POSITIONS, getInstanceId(), "");
        }
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_data_return);
    }

    public void addItemClickStockSelectListner(StockSelectListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeItemClickStockSelectListner(StockSelectListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (dataType == 0 || model == null || position < 0 || position >= model.getRows()) {
            return;
        }
        OrderInfo info = new OrderInfo();
        info.sellerId = model.getValueById(position, 2102);
        info.notifyUrl = model.getValueById(position, 3950);
        info.body = model.getValueById(position, 3952);
        info.subject = model.getValueById(position, 3886);
        info.sign = model.getValueById(position, 2167);
        for (StockSelectListener listener : new ArrayList<>(listeners)) {
            listener.notifySelectStock(info);
        }
    }
}
