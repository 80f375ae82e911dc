/*
 * Configures a date-based history query component with fixed frame and page ids. Its title bar
 * carries a refresh image that reruns the query. After inflation it may cap the selectable date
 * span, depending on a function-manager setting.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;
import unnamed.ViewFactory;

public class PtLsCjQuery extends WeiTuoQueryComponentBaseDate
{

    public PtLsCjQuery(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public PtLsCjQuery(Context context)
    {
        super(context);
        init();
    }
    
    private void init(){
        this.FRAME_ID = 2611;
        this.PAGE_ID = 20509;
    }

    /**
     * A new TitleStruct is built on each call; its refresh image reruns request() on click, and a
     * null image view gets no listener.
     */
    @Override
    public TitleStruct getTitleStruct(){
        TitleStruct ts = new TitleStruct();
        View customView = ViewFactory.createImageView(getContext(),R.drawable.hk_refresh_img);
        if(customView != null){
            customView.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v){
                    request();
                }
            });
        }
        ts.setRightView(customView);
        return ts;
    }
    
    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        // Only the exact value 10000 turns on the date limit; a missing or non-numeric days string
        // falls back to 30 days.
        int value = MiddlewareProxy.getFunctionManager().getIntValue("history_query_is_limit", 0);
        if(value == 10000){
            limitDateRange = true;
            try{
                maxDayRange = Integer.parseInt(getResources().getString(R.string.history_quesy_limit_days));
            }catch (Exception e){
                maxDayRange = 30;
            }
        }
    }
}
