/*
 * FrameLayout that hosts the history intraday page: once inflated, it hands the page the TextView
 * shown when there is no data and colors that text. HistoryFenshiContainer sits inside it and, on
 * close, removes itself from this root and this root from the K-line view.
 */
package com.evtanix.android.component.curve.view.historycurve;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtanix.android.component.curve.view.HistoryFenshiPage;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class HistoryFenshiRoot extends FrameLayout {
    private HistoryFenshiPage curvePage;

    public HistoryFenshiRoot(Context context) {
        super(context);
    }
    public HistoryFenshiRoot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public HistoryFenshiRoot(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate(){
        super.onFinishInflate();
        // Both children must exist in the inflated layout, or the calls below throw.
        TextView tv = (TextView) findViewById(R.id.history_no_data);
        curvePage = (HistoryFenshiPage) findViewById(R.id.curveview);
        curvePage.setNoDataTextView(tv);
        tv.setTextColor(ThemeManager.getColor(getContext(),
                R.color.history_fenshi_text));
    }

}
