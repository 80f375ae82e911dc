/*
 * A tab item with one text view whose look does not change with selection: setSelectedBg does
 * nothing and setDefaultBg reapplies the global background and dark text color.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class SingleTabItem extends BaseTabItem {

    private TextView tabTextView;
    
    /**
     * Dereferences tabTextView without a null check, so it may run only after onFinishInflate has
     * found the view.
     */
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        tabTextView.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
    }

    public SingleTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SingleTabItem(Context context) {
        super(context);
    }

    @Override
    public void showNewTip(boolean showTip) {
    }

    @Override
    public void setTabName(String name) {
        // A name set before inflation finishes is silently dropped.
        if (tabTextView != null) {
            tabTextView.setText(name);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        tabTextView = (TextView) findViewById(R.id.tabtx);
        initTheme();
    }
    
    @Override
    public void setSelectedBg() {
    }

    @Override
    public void setDefaultBg() {
        initTheme();
    }
}
