/*
 * Adds a themed tip strip and a red-point flag that outlives restarts to the ZiXunPageQueueNavBar.
 * onFinishInflate reads the flag from preferences and finds the tip views, which applyTheme and
 * onForeground then use, so those must not run before inflation. The red point shows only for the
 * tab at position 2 until onHideRedPoint for that tab writes the flag as true. onForeground shows
 * the tip strip only while the GangGuTongConfig switch is on.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.GangGuTongConfig;
import unnamed.BarVisibleListener;
import unnamed.PreferenceUtil;

/**
 * 
* Description: <br>沪港通 页面的 滑动导航条
 */
public class HsgtPageQueueNavBar extends ZiXunPageQueueNavBar implements
        BarVisibleListener {

    private TextView hsgtTip;

    /**
     * Loaded from preferences in onFinishInflate and set to true when the position 2 red point is
     * hidden.
     */
    private boolean newsDismissed = false;

    private LinearLayout hsgtTipLayout;

    public HsgtPageQueueNavBar(Context context) {
        super(context);
    }

    public HsgtPageQueueNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        hsgtTipLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hsgt_tip_bg_color));
        hsgtTip.setTextColor(ThemeManager.getColor(getContext(), R.color.hsgt_tip_font_color));
    }

    /**
     * Reports news only for position 2, and only until the red point has been dismissed.
     */
    @Override
    public boolean isTabExistsNews(int position) {
        if (!newsDismissed && position == 2) {
            return true;
        }
        return false;
    }

    @Override
    public boolean needClearTabNews() {
        return true;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        newsDismissed =
                PreferenceUtil
                        .getBoolean(getContext(), "_sp_hsgt_gmg_sgt_name",
                                "_sp_hsgt_gmg_sgt_key", false);
        hsgtTip = (TextView) findViewById(R.id.ggt_tip);
        hsgtTipLayout = (LinearLayout) findViewById(R.id.ggt_tip_layout);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        if (GangGuTongConfig.isHsgtSwitchOn()) {
            hsgtTipLayout.setVisibility(View.VISIBLE);
        } else {
            hsgtTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the flag before updating the field, so the tab stays free of its red point on later
     * launches too.
     */
    @Override
    public void onHideRedPoint(int position) {
        super.onHideRedPoint(position);
        if (position == 2) {
            PreferenceUtil.putBoolean(getContext(), "_sp_hsgt_gmg_sgt_name",
                    "_sp_hsgt_gmg_sgt_key", true);
            newsDismissed = true;
        }
    }

    /**
     * A HorizontalScrollView parent is hidden or shown together with this bar, so the scroll
     * container does not keep its space while the bar is gone.
     */
    @Override
    public void onVisibleChange(boolean visibility) {
        if (!visibility) {
            setVisibility(View.GONE);
            if (getParent() instanceof HorizontalScrollView) {
                ((HorizontalScrollView) getParent())
                        .setVisibility(View.GONE);
            }
        } else {
            setVisibility(View.VISIBLE);
            if (getParent() instanceof HorizontalScrollView) {
                ((HorizontalScrollView) getParent())
                        .setVisibility(View.VISIBLE);
            }
        }

    }

}
