package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * The name of the call-auction (bid) quote shown under the headline beside the chart while the
 * auction view is on; the text follows the day or night theme.
 */
public class BidColorView extends TextView {

    public BidColorView(Context context) {
        super(context);
        init();
    }

    public BidColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setText(R.string.bid_point_name);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }
}
