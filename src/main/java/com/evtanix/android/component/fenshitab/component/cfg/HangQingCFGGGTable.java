package com.evtanix.android.component.fenshitab.component.cfg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.SortStateData;
import unnamed.StockItem;
import unnamed.StockItemExtra;

/**
 * The constituent-stock table (成分股) of an index on the stock page: keeps the index it lists,
 * taken from the page's stock parameter, and the sort the table is shown in, so that "more" opens
 * the full list for the same index in the same order.
 */
public class HangQingCFGGGTable extends LinearLayout implements PageComponent {

    /** 涨跌幅, the column the list is sorted by until the user picks another. */
    public static final int DEFAULT_SORT_ID = 34818;
    /** Descending. */
    public static final int DEFAULT_SORT_ORDER = 0;

    private StockItemExtra hqStockInfo;
    private SortStateData sortState = new SortStateData(DEFAULT_SORT_ORDER, DEFAULT_SORT_ID, null, null);

    public HangQingCFGGGTable(Context context) {
        super(context);
    }

    public HangQingCFGGGTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockItemExtra getHqStockInfo() {
        return hqStockInfo;
    }

    public int getSortId() {
        return sortState.getSortId();
    }

    public int getSortOrder() {
        return sortState.getSortOrder();
    }

    public void setSortState(SortStateData sortState) {
        if (sortState != null) {
            this.sortState = sortState;
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        if (message != null && message.getData() instanceof StockItem) {
            StockItem stock = (StockItem) message.getData();
            hqStockInfo = new StockItemExtra(stock.name, stock.code, stock.marketId);
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
        hqStockInfo = null;
    }

    @Override
    public int OnNotifyProcess(String notifyId) {
        return 0;
    }
}
