/*
 * Stand-in for SlidingMenu's com.jeremyfeinstein.slidingmenu.lib.CustomViewAbove (the library is
 * not served): holds the page content and slides it (by its scroll) to uncover the menu, on
 * SlidingMenu's showMenu/showContent or by a horizontal drag.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class CustomViewAbove extends FrameLayout {

    private static final int ANIMATION_MS = 250;

    private final SlidingMenu menu;
    private final int touchSlop;
    int touchModeAbove = SlidingMenu.TOUCHMODE_MARGIN;
    int touchModeBehind = SlidingMenu.TOUCHMODE_MARGIN;
    int touchMargin;
    boolean open;
    private boolean slidingEnabled = true;
    private boolean dragging;
    private float downX;
    private float downY;
    private float percentAtDown;
    private float percent;

    CustomViewAbove(Context context, SlidingMenu menu) {
        super(context);
        this.menu = menu;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        touchMargin = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    /** Puts the content at the given open fraction (0 closed, 1 open). */
    void scrollToOffset(float fraction) {
        int direction = fraction > percent ? 1 : -1;
        percent = fraction;
        scrollTo((int) (menu.getSlideSign() * fraction * menu.getMenuWidth()), 0);
        menu.onSlide(fraction, direction);
    }

    void settle(final boolean toOpen, boolean animate) {
        final boolean wasOpen = open;
        open = toOpen;
        float target = toOpen ? 1.0f : 0.0f;
        if (!animate) {
            scrollToOffset(target);
            menu.onSettled(toOpen, wasOpen);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(percent, target);
        // This stub always settles in a fixed 250 ms, whereas the library's view works the settle
        // time out from the distance left (and any fling speed), up to a maximum.
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(animation -> scrollToOffset((Float) animation.getAnimatedValue()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                menu.onSettled(toOpen, wasOpen);
            }
        });
        animator.start();
    }

    private boolean isInTouchArea(float x) {
        if (open) {
            return touchModeBehind != SlidingMenu.TOUCHMODE_NONE;
        }
        switch (touchModeAbove) {
            case SlidingMenu.TOUCHMODE_FULLSCREEN:
                return true;
            case SlidingMenu.TOUCHMODE_MARGIN:
                return menu.getSlideSign() < 0 ? x <= touchMargin : x >= getWidth() - touchMargin;
            default:
                return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!slidingEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                percentAtDown = percent;
                dragging = false;
                // a tap on the uncovered content closes the menu
                return open && isInTouchArea(downX);
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY) && isInTouchArea(downX)) {
                    dragging = true;
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slidingEnabled) {
            return false;
        }
        int width = Math.max(1, menu.getMenuWidth());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return isInTouchArea(event.getX());
            case MotionEvent.ACTION_MOVE:
                float dx = -menu.getSlideSign() * (event.getX() - downX);
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    scrollToOffset(Math.max(0.0f, Math.min(1.0f, percentAtDown + dx / width)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // On release this stub picks open or closed from the position alone, past half
                    // open meaning open, unlike the library's CustomViewAbove, which also weighs
                    // the fling velocity and distance.
                    if (percent > 0.5f) {
                        menu.showMenu(true);
                    } else {
                        menu.showContent(true);
                    }
                } else if (open) {
                    menu.showContent(true);
                }
                return true;
            default:
                return true;
        }
    }
}
