/*
 * Holds the position list table on page 0x5407 and forwards its events to at most one
 * StockSelectListener. Each table data reply passes the raw StuffTableStruct to the listener. Each
 * row click passes the clicked position. Both happen after the superclass has handled the event.
 * With no listener registered, both events are handled by the superclass alone.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.view.base.WeiTuoColumnDragableView;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

/**
 *
 * 持仓查询
 */

public class MicroLoanCcQuery extends WeiTuoColumnDragableView {

    /**
     * 设置请求PAGEID
     */
    public MicroLoanCcQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        // PAGE_ID is assigned after super returns, so it overrides any value the superclass
        // constructor set.
        PAGE_ID = 0x5407;
    }

    /**
     * 选择股票监听器
     *
     */
    public interface StockSelectListener {
        /**
         * @param firsrIndex
         *            position.
         */
        void notifySelectStockBehav(int firsrIndex);

        /**
         * @param stuffTableStruct
         *            表格数据.
         */
        void updateChicangList(StuffTableStruct stuffTableStruct);
    }

    /**
     * 选择股票监听器
     */
    private StockSelectListener stockSelectListener;


    /**
     * @param listener
     *            监听器
     */
    public void addItemClickStockSelectListnerBehav(StockSelectListener listener) {
        // Only one listener is kept; adding another replaces the previous one.
        this.stockSelectListener = listener;
    }

    /**
     * 处理表格数据
     * @param stuffTableStruct StuffTableStruct
     * @param tablemodel  ColumnDragableTableWeiTuo.TableModel
     */
    @Override
    public void handleTableDataReply(
            StuffTableStruct stuffTableStruct,
            ColumnDragableTableWeiTuo.TableModel tablemodel) {
        // The listener is called after the superclass has processed the reply, with the same table
        // data.
        super.handleTableDataReply(stuffTableStruct, tablemodel);
        if (stockSelectListener != null) {
            stockSelectListener.updateChicangList(stuffTableStruct);
        }
    }

    /**
     * 列表项点击，通知监听器所选位置
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        if (stockSelectListener != null) {
            // The position is the adapter position from the click, passed on unchanged.
            stockSelectListener.notifySelectStockBehav(position);
        }
    }

    /**
     * remove监听器
     */
    public void removeItemClickStockSelectListnerBehav() {
        // After this call neither event is forwarded.
        this.stockSelectListener = null;
    }
}
