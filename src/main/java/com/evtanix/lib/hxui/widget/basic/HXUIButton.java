package com.evtanix.lib.hxui.widget.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button of the UI library; the pages set its text, colours and visibility themselves when the skin changes.
 */
public class HXUIButton extends Button {

    public HXUIButton(Context context) {
        super(context);
    }

    public HXUIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HXUIButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
