/*
 * Shows one condition as two stacked text lines, the name in the dark text colour above the
 * content in the light one, built again on every setText.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * One condition of the condition stock picker (HangQingTiaoJianXuanGu): its name over what it picks.
 */
public class TiaoJianXuanGuListItemView extends LinearLayout {

    public TiaoJianXuanGuListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical, so the name view added first sits above the content view.
        setOrientation(VERTICAL);
    }

    public void setText(String name, String content) {
        // Clearing first makes a repeated setText replace the two lines; without it each call
        // would add two more.
        removeAllViews();
        TextView nameView = new TextView(getContext());
        nameView.setText(name);
        nameView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        addView(nameView);
        TextView contentView = new TextView(getContext());
        contentView.setText(content);
        contentView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        addView(contentView);
    }
}
