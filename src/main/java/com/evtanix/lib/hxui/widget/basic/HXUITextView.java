package com.evtanix.lib.hxui.widget.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView of the UI library; the pages set its text, colours and visibility themselves when the skin changes.
 */
public class HXUITextView extends TextView {

    public HXUITextView(Context context) {
        super(context);
    }

    public HXUITextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HXUITextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
