/*
 * Queries a paged history list, with or without a date range, through MiddlewareProxy. sendRequest
 * picks a request template and page id from the dates and asks for rows from 0 with a count of 20.
 * requestMoreData later asks for a window around the visible rows, using the template and PAGE_ID
 * left by the last sendRequest. requestBuilder is assigned only in sendRequest, so sendRequest
 * must run before any scroll-driven request.
 */
package com.evtanix.android.weituo.cnjj.reits;

import android.text.TextUtils;
import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;

public class ReitsLswt extends WeiTuoQueryComponentBaseDate {

    /**
     * Holds the template chosen by the last sendRequest; its two %s slots take the start row and
     * the row count.
     */
    private StringBuilder requestBuilder;

    private final static String SHORT_TEMPLATE = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";

    /**
     * Declares four controls although only two appear here; sendRequest appends the two date
     * controls.
     */
    private final static String FULL_TEMPLATE = "ctrlcount=4\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";

    private final static int SHORT_PAGE_ID = 20619;
    private final static int FULL_PAGE_ID = 20620;

    public ReitsLswt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private String getRequestText() {
        int startPosition = 0;
        int pageCount = 20;
        if (null != model && 0 < model.rowCount) {
            //为了保证能向下滚动到最底部，分页必须大于等于 20
            int firstPosition = listview.getFirstVisiblePosition();
            int endPosition = listview.getLastVisiblePosition();
            int visibleCount = endPosition - firstPosition;
            int leftCount = model.rowCount - visibleCount;
            // Keeps up to 14 rows above the first visible one. Example: rows 30 to 40 visible with
            // 50 rows loaded give visibleCount 10, leftCount 40, start 30 - 14 = 16 and pageCount
            // max(38, 20) = 38.
            startPosition = Math.max(firstPosition - Math.min(leftCount, 14), 0);
            pageCount = Math.max(visibleCount + 28, 20);
        }
        return String.format(requestBuilder.toString(), startPosition, pageCount);
    }

    @Override
    public void sendRequest(String startdate, String endDate) {
        // The short form is used only when both dates are empty; if either is set, both are
        // appended, and an empty one goes in as an empty value.
        if (TextUtils.isEmpty(startdate) && TextUtils.isEmpty(endDate)) {
            requestBuilder = new StringBuilder(SHORT_TEMPLATE);
            PAGE_ID = SHORT_PAGE_ID;
        } else {
            requestBuilder = new StringBuilder(FULL_TEMPLATE);
            PAGE_ID = FULL_PAGE_ID;
            requestBuilder.append("\r\nctrlid_2=36633\r\nctrlvalue_2=").append(startdate)
                    .append("\r\nctrlid_3=36634\r\nctrlvalue_3=").append(endDate)
                    .append("\r\nreqctrl=2025\r\n");
        }
        String text = String.format(requestBuilder.toString(), 0, 20);
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), text);
    }

    @Override
    public void requestMoreData() {
        if (null == model) {
            return;
        }
        int firstPosition = listview.getFirstVisiblePosition();
        int lastPosition = listview.getLastVisiblePosition();
        int firstModelPosition = model.startIndex;
        // Returns without a request while the top visible row is at or below startIndex and the
        // bottom one is still inside the loaded rows, or nothing is loaded. Example: startIndex 20
        // and rowCount 40 cover rows 20 to 59, so rows 25 to 35 visible send nothing, while a top
        // row of 10 or a bottom row of 60 sends a request.
        if (firstModelPosition <= firstPosition) {
            if (lastPosition < firstModelPosition + model.rowCount || model.rowCount <= 0) {
                return;
            }
        }
        String text = getRequestText();
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), text);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Defaults that apply until sendRequest replaces PAGE_ID.
        FRAME_ID = 3305;
        PAGE_ID = FULL_PAGE_ID;
    }

    public ReitsLswt(Context context) {
        super(context);
    }
}
