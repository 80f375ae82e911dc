/*
 * Plain CheckBox subclass of the UI library with two constructors, adding no behaviour of its own.
 */
package com.evtanix.lib.hxui.widget.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * CheckBox of the UI library.
 */
public class HXUICheckBox extends CheckBox {

    public HXUICheckBox(Context context) {
        super(context);
    }

    public HXUICheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
