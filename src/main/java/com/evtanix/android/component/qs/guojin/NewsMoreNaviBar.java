package com.evtanix.android.component.qs.guojin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The title bar of the broker's "more" pages: shows the page's title.
 */
public class NewsMoreNaviBar extends TextView {

    public NewsMoreNaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNewsTitle(String title) {
        setText(title);
    }
}
