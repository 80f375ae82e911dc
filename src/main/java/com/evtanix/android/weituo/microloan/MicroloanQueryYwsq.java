/*
 * Configures the base query component with request function id 2601 and parameter 21843. Both
 * constructors call init right after the base constructor, so either way of building the view sets
 * them.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;

/**
 * 业务申请查询。
 */
public class MicroloanQueryYwsq extends WeiTuoQueryComponentBase {
    private void init() {
        requestFunctionId = 2601;
        requestParam = 21843;
    }

    public MicroloanQueryYwsq(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MicroloanQueryYwsq(Context context) {
        super(context);
        init();
    }
}
