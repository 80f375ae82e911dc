/*
 * A variant of the first-page title bar that picks a look from the background view's alpha,
 * toggles a red dot, and routes taps on the title and search box to middleware actions.
 * onFinishInflate looks up the background and search views before super runs, so later theme and
 * click calls can use them. The two theme methods set identical resources, so the visible result
 * is the same whichever branch changeBackground or changeBgWhenScrollOver takes.
 * adjustStatusBarMargin moves the inner layout below the status bar after the first layout.
 */
package com.evtanix.android.component.qs.kaiyuan;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtanix.android.component.FirstPageNaviBarQs;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.GotoActivityAction;
import unnamed.GotoFrameAction;

public class FirstPageNaviBarQsKY extends FirstPageNaviBarQs implements View.OnClickListener {
    /**
     * True after changeBgWhenScrollOver applied the light look. It lets repeated scroll callbacks
     * re-theme only when the alpha crosses 0.6.
     */
    private boolean scrollOverBg;
    private View searchLayoutView;
    private View titleBarBgView;

    public FirstPageNaviBarQsKY(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FirstPageNaviBarQsKY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstPageNaviBarQsKY(Context context) {
        super(context);
    }

    /**
     * Applies a look from the current alpha on every call: 0.6 to 1 selects the light method and
     * any other value the dark one. scrollOverBg is not updated.
     */
    @Override
    public void changeBackground() {
        if (titleBarBgView.getAlpha() >= 0.6 && titleBarBgView.getAlpha() <= 1) {
            applyLightTheme();
        } else {
            applyDarkTheme();
        }
    }

    /**
     * Works on edges only. Alpha 0.65 with scrollOverBg false sets the flag and applies the light
     * look once. Further calls do nothing until the alpha falls below 0.6, which clears the flag
     * and applies the dark look.
     */
    @Override
    public void changeBgWhenScrollOver() {
        if (titleBarBgView.getAlpha() >= 0.6 && titleBarBgView.getAlpha() <= 1 && scrollOverBg == false) {
            scrollOverBg = true;
            applyLightTheme();
        } else if (titleBarBgView.getAlpha() < 0.6 && scrollOverBg == true) {
            scrollOverBg = false;
            applyDarkTheme();
        }
    }

    /**
     * slideIcon carries the message_center icon here. Every resource matches applyLightTheme.
     */
    private void applyDarkTheme() {
        searchLayoutView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.roundconer_bg));
        ((ImageView) findViewById(R.id.navi_search_iv)).setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.fading_left_icon));
        appNameText.setHintTextColor(ThemeManager.getColor(getContext(), R.color.title_navi_color));
        slideIcon.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.message_center));
    }

    private void applyLightTheme() {
        searchLayoutView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.roundconer_bg));
        ((ImageView) findViewById(R.id.navi_search_iv)).setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.fading_left_icon));
        appNameText.setHintTextColor(ThemeManager.getColor(getContext(), R.color.title_navi_color));
        slideIcon.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.message_center));
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden dot takes no layout space.
     */
    @Override
    public void initRedPoint(boolean needShowRedpoint) {
        View redPoint = findViewById(R.id.iv_red_point);
        if (needShowRedpoint) {
            redPoint.setVisibility(View.VISIBLE);
        } else {
            redPoint.setVisibility(View.GONE);
        }
    }

    /**
     * A title tap sends a temporary user to activity action (1, 0) and anyone else to frame 2102.
     * The search box goes to frame 2299, and every other view is passed to the superclass.
     */
    @Override
    public void onClick(View v) {
        if (v == navTitleBar) {
            if (MiddlewareProxy.isUserInfoTemp()) {
                GotoFrameAction gotoFrameAction = new GotoActivityAction(
                        1, 0,
                        false);
                MiddlewareProxy.executorAction(gotoFrameAction);
            } else {
                GotoFrameAction gotoFrameAction = new GotoFrameAction(
                        1, 2102);
                MiddlewareProxy.executorAction(gotoFrameAction);
            }
        } else if (v == searchLayoutView) {
            GotoFrameAction gotoFrameAction = new GotoFrameAction(1, 2299);
            MiddlewareProxy.executorAction(gotoFrameAction);
        } else {
            super.onClick(v);
        }
    }

    /**
     * The two views are looked up before super.onFinishInflate, so they are set if the superclass
     * setup calls back into the theme or click methods.
     */
    @Override
    public void onFinishInflate() {
        titleBarBgView = findViewById(R.id.title_navibar_bg);
        searchLayoutView = findViewById(R.id.navi_search_layout);
        searchLayoutView.setOnClickListener(this);
        super.onFinishInflate();
    }

    /**
     * Makes the bar its own click listener. On API 19 and later it waits for the first global
     * layout, removes the listener so the code runs once, and sets navi_layout's top margin to the
     * status bar height. The cast requires navi_layout's parent to produce
     * RelativeLayout.LayoutParams.
     */
    @Override
    public void adjustStatusBarMargin() {
        setOnClickListener(this);
        if (Build.VERSION.SDK_INT >= 19) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    RelativeLayout layout = (RelativeLayout) findViewById(R.id.navi_layout);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                    layoutParams.topMargin = HexinUtils.getStatusBarHeight(getContext());
                    layout.setLayoutParams(layoutParams);
                }
            });
        }
    }
}
