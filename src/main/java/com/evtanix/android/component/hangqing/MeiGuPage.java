package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the US market page; ExpandablePage leaves its list's cache colour hint
 * alone for it, as for the Shanghai/Shenzhen and HK pages.
 */
public abstract class MeiGuPage extends ExpandablePage {

    public MeiGuPage(Context context) {
        super(context);
    }

    public MeiGuPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeiGuPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
