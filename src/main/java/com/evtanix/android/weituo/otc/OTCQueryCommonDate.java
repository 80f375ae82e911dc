/*
 * Query view that takes its page id from the OTCQuery styleable attribute in the layout XML and
 * sets its time selector to query time 0 after inflation.
 */
package com.evtanix.android.weituo.otc;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.plat.android.R;

public class OTCQueryCommonDate extends WeiTuoQueryComponentBaseDate {

    public OTCQueryCommonDate(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        init(paramContext, paramAttributeSet);
    }

    @Override
    public void init(Context paramContext, AttributeSet paramAttributeSet) {
        // Index 0 of the OTCQuery attributes gives PAGE_ID, or -1 when the layout omits it. The
        // TypedArray is recycled after reading, as its contract requires.
        TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet,
                R.styleable.OTCQuery);
        PAGE_ID = localTypedArray.getInt(0, -1);
        localTypedArray.recycle();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.timeSetView.setQueryTime(0);
    }
}
