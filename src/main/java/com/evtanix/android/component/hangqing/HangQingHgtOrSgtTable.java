package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.evtanix.plat.android.R;

/**
 * The stocks of the Shanghai (ggtType 0) or Shenzhen (1) Connect on HangQingSGTPage, the strongest first, as the HK
 * Connect page's table (HangQingGGTTable) asks and shows them.
 */
public class HangQingHgtOrSgtTable extends HangQingGGTTable {

    public HangQingHgtOrSgtTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GgtHangqing);
        dataChanged(array.getInt(0, GGTPage.GGT_SH));
        array.recycle();
    }
}
