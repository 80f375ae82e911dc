/*
 * Asks for the holdings on request and turns each table reply into rows on the UI thread. On a tap
 * it builds a StockOrder from the row and hands it to every registered listener. Replies that are
 * not tables are ignored.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ServerDataClient;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.StockOrder;

/**
 * The option trade page's holdings: the option account's contracts held (the trade server's holdings query, frame
 * 3605 page 22007), a row each with the contract's name, its position (权利仓, 备兑仓 or 义务仓) and the volume; a row
 * picked hands its contract to the page, which then trades it.
 */
public class StockOptionChicangList extends LinearLayout implements ServerDataClient {

    /** The page that takes a picked contract. */
    public interface StockSelectListener {
        void notifySelectStock(StockOrder stockInfo);
    }

    private static final int FRAME_ID = 3605;
    private static final int PAGE_POSITIONS = 22007;
    /** The columns a row shows: the contract's name, the position, the volume. */
    private static final int[] SHOWN_IDS = {3952, 3955, 3886};

    /**
     * Listeners in the order they were added, with no duplicates.
     */
    private final List<StockSelectListener> listeners = new ArrayList<>();
    /**
     * Null until the first table reply, so getModel may return null; each reply replaces it.
     */
    private List<StockOptionChicangView.ItemModel> model;
    private int textColor;

    public StockOptionChicangList(Context context) {
        super(context);
    }

    public StockOptionChicangList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initTheme() {
        textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
    }

    public List<StockOptionChicangView.ItemModel> getModel() {
        return model;
    }

    public void requestByRefresh() {
        request();
    }

    @Override
    public void request() {
        try {
            // If the registry is full, the exception is printed and no request is sent.
            MiddlewareProxy.request(FRAME_ID, PAGE_POSITIONS, ReceiverInstanceRegistry.getInstanceId(this), "");
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void receive(ResponseData data) {
        if (data instanceof StuffTableStruct) {
            final List<StockOptionChicangView.ItemModel> rows = StockOptionChicangView.ItemModel.fromTable((StuffTableStruct) data);
            post(new Runnable() {
                @Override
                public void run() {
                    showRows(rows);
                }
            });
        }
    }

    private void showRows(List<StockOptionChicangView.ItemModel> rows) {
        // Keeps the parsed list itself as the model.
        model = rows;
        removeAllViews();
        for (final StockOptionChicangView.ItemModel row : rows) {
            StockOptionChicangView view = new StockOptionChicangView(getContext());
            view.setModel(row, SHOWN_IDS, textColor);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name comes from column 3952; the other two values come from columns this
                    // row does not show.
                    StockOrder contract = new StockOrder(row.getValue(3952), row.getValue(3950), row.getValue(2167));
                    // Iterating a copy lets a listener add or remove listeners during the call
                    // without a ConcurrentModificationException.
                    for (StockSelectListener listener : new ArrayList<>(listeners)) {
                        listener.notifySelectStock(contract);
                    }
                }
            });
            addView(view);
        }
    }

    public void addItemClickStockSelectListner(StockSelectListener listener) {
        // Null, or a listener already present, is ignored, so each listener is told once per tap.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeItemClickStockSelectListner(StockSelectListener listener) {
        listeners.remove(listener);
    }

    public void onRemove() {
        // Only unregisters; the rows and listeners stay.
        ReceiverInstanceRegistry.remove(this);
    }
}
