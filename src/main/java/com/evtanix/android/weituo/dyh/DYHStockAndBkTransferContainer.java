/*
 * Lays out the bank-transfer history page as a query input view above a result list. Once
 * inflated, it passes the list to the input view as its data-return listener, so results flow from
 * the query into the list. A function setting can hide the input view's date row. The page title
 * comes from the input view, and the container lifecycle callbacks do nothing.
 */
package com.evtanix.android.weituo.dyh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BaseComponentContainer;
import unnamed.ResponseData;
import unnamed.TitleStruct;

/**
 * 网内转容器
 * 包括查询项输入框 和 转账记录
 *
 */
public class DYHStockAndBkTransferContainer extends LinearLayout implements BaseComponentContainer {

    /**
     * Receiver for a response object.
     */
    public interface DataListener {
        void setData(ResponseData resp);
    }

    private DYHInternalTransferQuery queryView; // 输入框

    public DYHStockAndBkTransferContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DYHStockAndBkTransferContainer(Context context) {
        super(context);
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Relies on bindViews having run in onFinishInflate; before that queryView is still null.
        return queryView.getTitleStruct();
    }

    private void bindViews() {
        // The history list and the input view are both looked up inside this layout by id.
        DYHStockAndBKTransferHistory queryResultView = (DYHStockAndBKTransferHistory) findViewById(R.id.yzzhls_list);// 查询结果显示区域
        queryView = (DYHInternalTransferQuery) findViewById(R.id.nbhzls);// 查询项输入框的布局
        queryView.setDataBackListener(queryResultView);// 设置数据返回的监听
        // Only a configured value of exactly 10000 hides the date row; the default of 0 leaves it
        // shown.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("query_bank_transfer_is_hide_time", 0) == 10000) {
            // Looks up date_time inside the input view, not in the whole container.
            findViewById(R.id.nbhzls).findViewById(R.id.date_time).setVisibility(GONE);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs after super.onFinishInflate so the child views are present for findViewById.
        bindViews();
    }
}
