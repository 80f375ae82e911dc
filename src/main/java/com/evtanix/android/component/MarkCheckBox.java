package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The check box that marks a row as chosen in a list being edited (AllDynamicGroupsItemView).
 */
public class MarkCheckBox extends CheckBox {

    public MarkCheckBox(Context context) {
        super(context);
    }

    public MarkCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
