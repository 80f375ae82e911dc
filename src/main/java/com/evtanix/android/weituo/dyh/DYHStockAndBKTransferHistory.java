/*
 * Shows a paged list of transfer records between a start date and an end date, built on
 * WeiTuoQueryComponentBase. The first query sends the two dates with a fixed window of 20 rows. As
 * the user scrolls, requestMoreData compares the visible rows with the cached model and asks for a
 * new window around them. setDate fills the date fields first, and setData hands each response to
 * the base class's receive.
 */
package com.evtanix.android.weituo.dyh;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AppUtils;
import unnamed.ResponseData;
import unnamed.ResultMessage;

public class DYHStockAndBKTransferHistory extends WeiTuoQueryComponentBase implements
                                                                                  DYHInternalTransferContainer.TransferPageCallback
{
    /**
     * Both dates start empty and change only through setDate; both request builders send them as
     * ctrlvalue_0 and ctrlvalue_1.
     */
    private String startDate = "";
    private String endDate = "";

    public DYHStockAndBKTransferHistory(Context context, AttributeSet set)
    {
        super(context, set);
    }

    public DYHStockAndBKTransferHistory(Context context)
    {
        super(context);
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        // Set after super.onFinishInflate so they replace whatever the base class set;
        // requestMoreData sends the same pair directly.
        requestFunctionId = 2907;
        requestParam = 20015;
    }

    @Override
    public int getPageId()
    {
        return 20015;
    }

    @Override
    public void notifyRequest()
    {
        // Drops the current model so the list shows nothing until new data is received.
        simpleListAdapter.setModel(null);
        simpleListAdapter.notifyDataSetChanged();
    }

    @Override
    public String getRequestText()
    {
        // First-page query with five controls: the two dates, then fixed values 0, 0 and 20, which
        // match the defaults of dataStart and dataEnd in getRequestText1.
        StringBuilder sb = new StringBuilder();
        sb.append("ctrlcount=5\r\n");
        sb.append("ctrlid_0=3619\r\n").append("ctrlvalue_0=").append(startDate).append("\r\n");
        sb.append("ctrlid_1=3620\r\n").append("ctrlvalue_1=").append(endDate).append("\r\n");
        sb.append("ctrlid_2=36717\r\n").append("ctrlvalue_2=0\r\n");
        sb.append("ctrlid_3=36722\r\n").append("ctrlvalue_3=0\r\n");
        sb.append("ctrlid_4=36723\r\n").append("ctrlvalue_4=20");
        return sb.toString();
    }

    /**
     * True only for an exact string match with AppUtils.today(); a null argument throws here.
     */
    private boolean isDefaultDate(String date)
    {
        String currentDate = AppUtils.today();
        return date.equals(currentDate);
    }


    /**
     * Builds the paging query for requestMoreData, placing a row window around the visible part of
     * the list.
     */
    private String getRequestText1()
    {
        int dataStart = 0;
        int dataEnd = 20;
        // With no model or an empty one, the window stays at start 0 and size 20.
        if (model != null && model.rowCount > 0)
        {
            int firstPos = listview.getFirstVisiblePosition();
            int lastPos = listview.getLastVisiblePosition();
            // Index of the last adapter row, so 100 rows give 99.
            int totalCount = listview.getAdapter().getCount() - 1;
            // Near the end the window is anchored to the last 20 rows: with totalCount 99 and
            // lastPos 90, 9 < 14 gives dataStart 79. Otherwise it starts 14 rows above the first
            // visible row: firstPos 10 gives max(-4, 0) = 0.
            if (totalCount - lastPos < 14)
            {
                dataStart = Math.max(totalCount - 20, 0);
            }
            else
            {
                dataStart = Math.max(firstPos - 14, 0);
            }
            // Covers the visible rows plus 28, never fewer than 20: visible rows 10 to 19 give 19
            // - 10 + 28 = 37.
            dataEnd = Math.max(lastPos - firstPos + 28, 20);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("ctrlcount=6\r\n");
        sb.append("ctrlid_0=3619\r\n").append("ctrlvalue_0=").append(startDate).append("\r\n");
        sb.append("ctrlid_1=3620\r\n").append("ctrlvalue_1=").append(endDate).append("\r\n");
        sb.append("ctrlid_2=36717\r\n").append("ctrlvalue_2=0\r\n");
        sb.append("ctrlid_3=36722\r\n").append("ctrlvalue_3=").append(dataStart).append("\r\n");
        sb.append("ctrlid_4=36723\r\n").append("ctrlvalue_4=").append(dataEnd).append("\r\n");
        // A sixth control with value 1 that getRequestText does not send.
        sb.append("ctrlid_5=36732\r\n").append("ctrlvalue_5=1");
       return sb.toString();
    }

    @Override
    public void setData(ResponseData data) {
        // Routes responses delivered through the transfer page callback into the base class's
        // receive handling.
        super.receive(data);
    }

    @Override
    public void requestMoreData() {
        if (model == null) {
            return;
        }
        int firstPos = listview.getFirstVisiblePosition();
        int lastPos = listview.getLastVisiblePosition();
        // Example: with startIndex 0, rowCount 20 and totalCount 50, lastPos 15 returns early.
        // lastPos 25 passes both tests and sends a request.
        int beginRow = model.startIndex;
        // 可见区域仍在已缓存的数据范围内，或已没有更多数据时，不请求
        if (firstPos >= beginRow) {
            // False when the model is empty or the last visible row has reached totalCount.
            boolean hasMoreData = model.rowCount > 0 && lastPos < model.totalCount;
            if (lastPos < beginRow + model.rowCount || !hasMoreData) {
                return;
            }
        }
        // Reached when the first visible row lies before the cached start, or when the view runs
        // past the cached rows while more remain.
        MiddlewareProxy.request(2907, 20015,
                getInstanceId(), getRequestText1());
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_data_return);
    }

    @Override
    public void setDate(String beginDate, String endDate) {
        // Only when both dates equal today are they sent as empty strings; a single date equal to
        // today is kept as is.
        if (isDefaultDate(beginDate) && isDefaultDate(endDate)) {
            beginDate = "";
            endDate = "";
        }
        startDate = beginDate;
        this.endDate = endDate;
    }

    @Override
    public void handleTipsMessage(ResultMessage message) {
        super.handleTipsMessage(message);
    }
}
