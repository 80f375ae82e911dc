/*
 * A divider row that takes its colour from the current theme, once after inflation and again on
 * every changeBackground call.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class ViewSettingLine extends LinearLayout {
    private View divider;

    public ViewSettingLine(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Call only after onFinishInflate has assigned divider. The colour is read again from
     * ThemeManager, so a theme change takes effect.
     */
    public void changeBackground() {
        divider.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.list_divide_color));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        divider=findViewById(R.id.setting_line_xi);
        divider.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.list_divide_color));
    }
}
