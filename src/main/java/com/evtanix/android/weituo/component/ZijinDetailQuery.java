/*
 * Date-ranged query page that sends its request to frame 2611, page 20113 through MiddlewareProxy.
 * The constructor stores these IDs in the base class fields after the super constructor returns.
 * onFinishInflate sets the default range from integer resources, and sendRequest turns a range of
 * only today into blank dates.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BaseComponentContainer;
import unnamed.TitleStruct;

public class ZijinDetailQuery extends WeiTuoQueryComponentBaseDate implements BaseComponentContainer {

    /**
     * Only the attribute constructor exists, so the page is created from layout inflation.
     */
    public ZijinDetailQuery(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        init();
    }

    private void init() {
        FRAME_ID = 2611;
        PAGE_ID = 20113;
    }

    @Override
    public void sendRequest(String start, String end) {
        // When both ends are today, blank start and end are sent instead of the dates. Any other
        // range is sent as given.
        if (isToday(start) && isToday(end)) {
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), buildRequest("", ""));
        } else {
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), buildRequest(start, end));
        }
    }

    @Override
    public void resetQueryTime() {
        super.resetQueryTime();
        // After the base reset, the time picker is set to index 0.
        int index = 0;
        timeSetView.setQueryTime(index);
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_zj_return);
    }


    @Override
    public TitleStruct getTitleStruct() {
        String str = getResources().getString(R.string.zjls_title);
        TitleStruct ts = new TitleStruct();
        ts.setTitle(str);
        return ts;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The default range comes from two integer resources, read once after inflation.
        timeSetView.setQueryTime(getResources().getInteger(R.integer.zijin_detail_query_interval), getResources().getInteger(R.integer.zijin_detail_query_interval_end));
    }
}
