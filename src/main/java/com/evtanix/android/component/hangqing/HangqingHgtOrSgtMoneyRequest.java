package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.evtanix.plat.android.R;

/**
 * The money head of a Connect quote page (HangQingSGTPage): the day's quota, what is left of it and the net inflow of
 * the Shanghai (ggtType 0) or Shenzhen (1) Connect, as the HK Connect page's head (HangQingGGTTitle) asks and shows them.
 */
public class HangqingHgtOrSgtMoneyRequest extends HangQingGGTTitle {

    public HangqingHgtOrSgtMoneyRequest(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GgtHangqing);
        dataChanged(array.getInt(0, GGTPage.GGT_SH));
        array.recycle();
    }
}
