/*
 * Date-range query page for 私募 product trades. It defaults to the history page, and
 * parseRuntimeParam switches to the same-day page when the menu item id is 3541. sendRequest sends
 * the given date range, or empty dates when both ends are today. getTitleStruct picks the title
 * from the flags that parseRuntimeParam sets.
 */
package com.evtanix.android.weituo.smjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.BridgeMessage;
import unnamed.TitleStruct;

public class SmjjLscj extends WeiTuoQueryComponentBaseDate implements View.OnClickListener {
    public final static int DRCJ_PAGE_ID = 22645;
    public final static int LSCJ_PAGE_ID = 22646;
    public final static int CJ_FRAME_ID = 3804;

    public SmjjLscj(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmjjLscj(Context context) {
        this(context, null);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Sets the history page as the default; parseRuntimeParam must run after this, or its page
        // choice would be overwritten here.
        FRAME_ID = CJ_FRAME_ID;
        PAGE_ID = LSCJ_PAGE_ID;
    }

    @Override
    public void sendRequest(String begin, String end) {
        // When begin and end are both today, empty dates are sent; a range starting yesterday
        // sends both dates as given.
        if (isToday(begin) && isToday(end)) {
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), buildRequest("",""));
        } else {
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), buildRequest(begin, end));
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = null;
        // isHistoryQuery is checked first; if neither flag is set, the method returns null.
        if (isHistoryQuery) {
            title = new TitleStruct();
            title.setTitle("私募产品历史成交查询");
        } else if (queryFlag) {
            title = new TitleStruct();
            title.setTitle("私募产品成交查询");
        }
        return title;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage information) {
        // Anything other than a MenuItemData payload leaves the defaults untouched.
        if (information == null || !(information.getData() instanceof MenuListViewWeituo.MenuItemData)) {
            return;
        }
        MenuListViewWeituo.MenuItemData data = (MenuListViewWeituo.MenuItemData) information.getData();
        // The same-day path sets the query time to 0 and hides the date views. Any other menu item
        // only marks a history query and keeps the default page.
        if (data.menuId == 3541) {// 当日明细
            queryFlag = true;
            PAGE_ID = DRCJ_PAGE_ID;
            timeSetView.setQueryTime(0);
            hideQueryViews();
        } else {
            isHistoryQuery = true;
        }
    }
}
