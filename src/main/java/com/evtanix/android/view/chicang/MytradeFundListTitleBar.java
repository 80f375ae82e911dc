/*
 * Recolours the column title bar for the current theme. initTheme sets the background and gives
 * every direct TextView child the light text colour.
 */
package com.evtanix.android.view.chicang;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * The fund list's column titles.
 */
public class MytradeFundListTitleBar extends LinearLayout {

    public MytradeFundListTitleBar(Context context) {
        super(context);
    }

    public MytradeFundListTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int color = ThemeManager.getColor(getContext(), R.color.text_light_color);
        // Only direct children are recoloured: a TextView nested inside another child layout keeps
        // its colour, and children that are not text views are skipped.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            }
        }
    }
}
