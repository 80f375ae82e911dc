package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the Shanghai/Shenzhen market page; ExpandablePage leaves its list's cache colour hint
 * alone for it, as for the HK and US pages.
 */
public abstract class HushenPage extends ExpandablePage {

    public HushenPage(Context context) {
        super(context);
    }

    public HushenPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HushenPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
