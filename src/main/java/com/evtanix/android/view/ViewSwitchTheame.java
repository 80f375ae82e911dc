/*
 * A theme toggle icon that shows a moon for theme 0 and a sun otherwise. It refreshes itself
 * through ThemeManager while attached to a window. Tapping it plays a day/night animation in a
 * full-screen, non-touchable popup. The popup is dismissed when the animation reports its end or
 * after 1200 ms, whichever comes first.
 */
package com.evtanix.android.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import com.evtanix.android.component.firstpage.FirstPageSwitchDayNightAnimation;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.ThemeListener;
import unnamed.UiThreadDispatcher;

public class ViewSwitchTheame extends LinearLayout implements FirstPageSwitchDayNightAnimation.AnimationEndListener, ThemeListener {
    private ImageView themeIcon;
    /**
     * Non-null only from the moment showSwitchAnimation creates the overlay until dismissPopup
     * closes it.
     */
    private PopupWindow switchPopup;

    public ViewSwitchTheame(Context context) {
        super(context);
    }

    public ViewSwitchTheame(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewSwitchTheame(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateThemeIcon() {
        // The background is also resolved through ThemeManager, so it matches the current theme.
        if (ThemeManager.getCurrentTheme() == 0) {
            themeIcon.setImageResource(R.drawable.switch_item_moon);
        } else {
            themeIcon.setImageResource(R.drawable.switch_item_sun);
        }
        themeIcon.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
    }

    /**
     * Reached from both the 1200 ms timer and onAnimationEnd. Whichever runs first dismisses the
     * popup and clears the field; the other finds it null and does nothing. Exceptions are printed
     * and swallowed.
     */
    private void dismissPopup() {
        try {
            if (switchPopup != null && switchPopup.isShowing()) {
                switchPopup.dismiss();
                switchPopup = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onThemeIconClick(View v) {
        showSwitchAnimation();
    }

    private void showSwitchAnimation() {
        // Repeated taps while the overlay is up are ignored, so overlays never stack.
        if (switchPopup != null && switchPopup.isShowing()) {
            return;
        }
        try {
            // The context must be an Activity to supply the layout inflater. Any failure here,
            // including a failed cast, lands in the catch, which runs onAnimationEnd to go through
            // the same cleanup.
            FirstPageSwitchDayNightAnimation animationView = (FirstPageSwitchDayNightAnimation) (((Activity) getContext()).getLayoutInflater().inflate(R.layout.view_firstpage_switchtheme, null));
            animationView.setAnimationEndListener(this);
            switchPopup = new PopupWindow(animationView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Set non-touchable before showing so touches pass through the overlay during the
            // animation.
            switchPopup.setTouchable(false);
            switchPopup.showAtLocation(this, Gravity.CENTER, 0, 0);
            switchPopup.update();
            animationView.showAnimation();

            // Fallback dismissal in case the animation never reports its end.
            UiThreadDispatcher.postDelayed(this, () -> dismissPopup(), 1200L);
        } catch (Exception e) {
            e.printStackTrace();
            onAnimationEnd();
        }
    }

    @Override
    public void notifyThemeChanged() {
        updateThemeIcon();
    }

    @Override
    public void onAnimationEnd() {
        // The interface method shares its name with View's own onAnimationEnd, so the super call
        // keeps View's handling. The dismissal is posted to run on the UI thread.
        super.onAnimationEnd();
        UiThreadDispatcher.post(this, () -> dismissPopup());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so theme updates arrive only while
        // attached.
        ThemeManager.addThemeChangeListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThemeManager.removeThemeChangeListener(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The icon is bound only after inflation, so this view must come from a layout containing
        // R.id.iv_theame_btn. Both updateThemeIcon and notifyThemeChanged depend on it.
        themeIcon = findViewById(R.id.iv_theame_btn);
        themeIcon.setOnClickListener(this::onThemeIconClick);
        updateThemeIcon();
    }
}
