/*
 * Paints a RelativeLayout with the themed global background and its three border children with the
 * themed grid colour. The borders are looked up in onFinishInflate, so setBgStyle has to run after
 * inflation.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class BorderContainer extends RelativeLayout {

    private View leftBorder;

    private View rightBorder;

    private View bottomBorder;

    public BorderContainer(Context context) {
        super(context);
    }

    public BorderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        leftBorder = findViewById(R.id.left_border);
        rightBorder = findViewById(R.id.right_border);
        bottomBorder = findViewById(R.id.bottom_border);
    }

    /**
     * Colours are read from ThemeManager on each call, so calling this again after a theme change
     * repaints the container and its borders.
     */
    public void setBgStyle() {
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));
        int color = ThemeManager.getColor(getContext(), R.color.curve_grid);
        leftBorder.setBackgroundColor(color);
        rightBorder.setBackgroundColor(color);
        bottomBorder.setBackgroundColor(color);
    }
}
