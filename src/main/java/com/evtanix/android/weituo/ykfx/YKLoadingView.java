package com.evtanix.android.weituo.ykfx;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The profit pages' loading tip: while the server works out the account's data it shows the date
 * that the data is updated to.
 */
public class YKLoadingView extends TextView {

    public YKLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoadingTipView(String note) {
        setText(note);
        setVisibility(VISIBLE);
    }

    public void hideLoadingTipView() {
        setText("");
        setVisibility(GONE);
    }
}
