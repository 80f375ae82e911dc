package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of the capital page, around the capital and its lists.
 */
public class HXCapitalScrollView extends ScrollView {

    public HXCapitalScrollView(Context context) {
        super(context);
    }

    public HXCapitalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
