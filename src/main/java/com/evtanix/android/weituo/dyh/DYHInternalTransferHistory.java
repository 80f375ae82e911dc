/*
 * Shows the paged history of internal transfers as a list and builds the request for the rows
 * currently in view. The query header drives it through the TransferPageCallback methods. setDate
 * stores the range, and notifyRequest empties the list. setData passes server replies to the
 * inherited receive. As the list scrolls, requestMoreData checks whether the visible rows still
 * lie inside the cached block, and if not it asks function 2908 for a wider window built by
 * getRequestText1.
 */
package com.evtanix.android.weituo.dyh;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AppUtils;
import unnamed.ResponseData;

/**
 * The query header calls setDate, notifyRequest and setData through the callback. Because of that,
 * the dates held here always reflect the header's last accepted range.
 */
public class DYHInternalTransferHistory extends WeiTuoQueryComponentBase implements DYHInternalTransferContainer.TransferPageCallback {

    @Override
    public int getPageId() {
        return 20017;
    }

    /**
     * Both stay empty until setDate runs, and an empty value is written into ctrlvalue_0 or
     * ctrlvalue_1 as it is.
     */
    private String beginDate = "";
    private String endDate = "";

    /**
     * This is an exact string match with AppUtils.today(), so a date in any other format never
     * counts as today.
     */
    private boolean isDefaultDate(String date) {
        return date.equals(AppUtils.today());
    }

    @Override
    public void setDate(String begin, String end) {
        // 起止日期均为当天时不上送日期
        if (isDefaultDate(begin) && isDefaultDate(end)) {
            begin = "";
            end = "";
        }
        beginDate = begin;
        endDate = end;
    }

    public DYHInternalTransferHistory(Context context) {
        super(context);
    }

    public DYHInternalTransferHistory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // These inherited fields get the same function id that requestMoreData sends and the same
        // value that getPageId returns.
        requestFunctionId = 2908;
        requestParam = 20017;
    }


    /**
     * This is the first-page request. The begin and end dates go under ids 3619 and 3620, the
     * start row under 36722 is 0, and the row count under 36723 is 20.
     */
    @Override
    public String getRequestText() {
        // Request built with five ids; the fifth carries the same default page size as the paged
        // request below.
        return "ctrlcount=5\r\n"
                + "ctrlid_0="
                + 3619
                + "\r\n"
                + "ctrlvalue_0="
                + beginDate
                + "\r\n"
                + "ctrlid_1="
                + 3620
                + "\r\n"
                + "ctrlvalue_1="
                + endDate
                + "\r\n"
                + "ctrlid_2="
                + 36717
                + "\r\n"
                + "ctrlvalue_2="
                + 0
                + "\r\n"
                + "ctrlid_3="
                + 36722
                + "\r\n"
                + "ctrlvalue_3="
                + 0
                + "\r\n"
                + "ctrlid_4="
                + 36723
                + "\r\n"
                + "ctrlvalue_4="
                + 20
                + "\r\n";
    }


    /**
     * 组装分页请求，按当前可见位置计算起始位置和请求条数
     */
    private String getRequestText1() {
        // With no model or no cached rows, the window falls back to the first 20 rows.
        int start = 0;
        int pageSize = 20;
        if (model != null && model.rowCount > 0) {
            int firstVisiblePosition = listview.getFirstVisiblePosition();
            int lastVisiblePosition = listview.getLastVisiblePosition();
            // The window reaches back before the first visible row. For example, with 10 children,
            // 10+14=24>20, so it steps back 20-10=10 rows, and first visible 50 gives start 40.
            // With 5 children, 19 is not above 20, so it steps back 14, and first visible 30 gives
            // start 16. Last visible 59 gives pageSize max(59-50+28, 20)=37.
            start = Math.max(firstVisiblePosition
                    - (listview.getChildCount() + 14 > 20 ? 20 - listview.getChildCount() : 14), 0);
            pageSize = Math.max(lastVisiblePosition - firstVisiblePosition + 28, 20);
        }
        return "ctrlcount=6\r\n"
                + "ctrlid_0="
                + 3619
                + "\r\n"
                + "ctrlvalue_0="
                + beginDate
                + "\r\n"
                + "ctrlid_1="
                + 3620
                + "\r\n"
                + "ctrlvalue_1="
                + endDate
                + "\r\n"
                + "ctrlid_2="
                + 36717
                + "\r\n"
                + "ctrlvalue_2="
                + 0
                + "\r\n"
                + "ctrlid_3="
                + 36722
                + "\r\n"
                + "ctrlvalue_3="
                + start
                + "\r\n"
                + "ctrlid_4="
                + 36723
                + "\r\n"
                + "ctrlvalue_4="
                + pageSize
                + "\r\n"
                + "ctrlid_5="
                + 36732
                + "\r\n"
                + "ctrlvalue_5="
                + 1;
    }

    @Override
    public void notifyRequest() {
        // Clearing the model blanks the list at once, so rows from the old range are not shown
        // while the new request is out.
        simpleListAdapter.setModel(null);
        simpleListAdapter.notifyDataSetChanged();
    }

    @Override
    public void requestMoreData() {
        if (model == null) {
            return;
        }
        int firstVisiblePosition = listview.getFirstVisiblePosition();
        int lastVisiblePosition = listview.getLastVisiblePosition();
        // The cache covers rows startIndex through startIndex+rowCount-1. With start 40 and 37
        // rows, visible rows 45 to 60 fall inside it, so no request is sent. Scrolling to row 80
        // or back to row 30 would fetch again.
        int cachePosition = model.startIndex;
        // 当前展示ListView刚好是缓存的分页，或没有缓存数据时不请求
        if (firstVisiblePosition >= cachePosition
                && (lastVisiblePosition < cachePosition + model.rowCount || model.rowCount <= 0)) {
            return;
        }
        MiddlewareProxy.request(2908, getPageId(), getInstanceId(), getRequestText1());
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_data_return);
    }

    @Override
    public void setData(final ResponseData data) {
        super.receive(data);
    }
}
