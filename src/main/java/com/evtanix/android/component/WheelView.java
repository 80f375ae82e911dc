package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.NumberPicker;

import unnamed.WheelAdapter;

/**
 * A wheel that turns through its adapter's texts (the server wheel of SwitchServerView); the item
 * in the middle is the current one.
 */
public class WheelView extends NumberPicker {

    private WheelAdapter adapter;
    private Interpolator interpolator;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(count - 1, 0));
        if (count > 0) {
            String[] texts = new String[count];
            for (int i = 0; i < count; i++) {
                texts[i] = adapter.getItem(i);
            }
            setDisplayedValues(texts);
        }
    }

    /** The item shown in the middle; an index past the list's ends stops at the nearest end. */
    public void setCurrentItem(int index) {
        setValue(index);
    }

    public int getCurrentItem() {
        return getValue();
    }

    /** The interpolator of the wheel's turn to an item. */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }
}
