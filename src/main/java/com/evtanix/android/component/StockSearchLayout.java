/*
 * Hosts the stock search panel and passes it the frame and page ids read from its XML attributes,
 * then applies the theme background.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 行情的自选股搜索界面的布局
 */

public class StockSearchLayout extends LinearLayout {

    private StockSearch searchView;

    private int frameId = -1;

    private int pageId = -1;

    public StockSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleAttributes(context, attrs);
    }

    /**
     * Reads indexes 0 and 1 of the StockSearch styleable; each stays -1 when absent or when no
     * attributes are given.
     */
    private void readStyleAttributes(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StockSearch);
            frameId = typedArray.getInt(0, -1);
            pageId = typedArray.getInt(1, -1);
            typedArray.recycle();
        }
    }

    @Override
    public void onFinishInflate() {
        // The child has finished its own inflation by now, so its adapter exists when the ids are
        // passed.
        searchView = (StockSearch) findViewById(R.id.stocksearch);
        if (searchView != null) {
            searchView.setFrameIdAndPageId(frameId, pageId);
        }
        super.onFinishInflate();
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

}
