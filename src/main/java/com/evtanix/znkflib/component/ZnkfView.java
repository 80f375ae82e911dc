/*
 * Adds nothing to BaseZnkfView: its three constructors pass straight to the matching base
 * constructors, so all behaviour is inherited.
 */
package com.evtanix.znkflib.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 智能客服的入口控件
 *
 */

public final class ZnkfView extends BaseZnkfView {

    public ZnkfView(Context context) {
        super(context);
    }

    public ZnkfView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZnkfView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
