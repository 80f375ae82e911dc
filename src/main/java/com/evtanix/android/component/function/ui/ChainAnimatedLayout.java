package com.evtanix.android.component.function.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * A row of views that come up one after another (a chain): when the row is shown each view
 * slides up from below, the next one starting a moment after the one before. The views, their
 * layout params and the distance they travel come from the adapter of the subclass.
 */
public abstract class ChainAnimatedLayout<V extends View> extends LinearLayout {

    /** Delay between two views of the chain. */
    public static final long CHAIN_DELAY = 40L;
    public static final long ANIM_DURATION = 250L;

    private Adapter adapter;

    /**
     * The views of the row.
     */
    public abstract class Adapter {

        public abstract int getCount();

        /** The view at position, created once and kept; null when there is none. */
        public abstract V getView(int position);

        public abstract LinearLayout.LayoutParams getViewParams(int position, int row);

        /** Distance in pixels below its place a view starts from. */
        public abstract int getTotal();

        /** Offset in pixels from its place a view ends at. */
        public abstract int getDest();

        public int getDimen(int resId) {
            return getResources().getDimensionPixelOffset(resId);
        }
    }

    public ChainAnimatedLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ChainAnimatedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public ChainAnimatedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public abstract Adapter getCustomAdapter();

    /**
     * Builds the row again from a new adapter; the views stay hidden until the chain runs.
     */
    public void refresh() {
        removeAllViews();
        adapter = getCustomAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            V view = adapter.getView(i);
            if (view != null) {
                // One layout is one row of the dialog.
                addView(view, adapter.getViewParams(i, 0));
            }
        }
        if (isAttachedToWindow()) {
            startChainAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startChainAnimation();
    }

    /**
     * Slides each view up from getTotal() below to getDest(), CHAIN_DELAY after the one before.
     */
    public void startChainAnimation() {
        if (adapter == null) {
            return;
        }
        int total = adapter.getTotal();
        int dest = adapter.getDest();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(VISIBLE);
            TranslateAnimation animation = new TranslateAnimation(0f, 0f, total, dest);
            animation.setDuration(ANIM_DURATION);
            animation.setStartOffset(i * CHAIN_DELAY);
            animation.setFillBefore(true);
            child.startAnimation(animation);
        }
    }

    /** The row leaving: moves down by its own height. */
    public Animation getQuitAnimation() {
        return getQuitAnimation(0f, 1f);
    }

    /** Moves on the y axis from fromY to toY, in heights of the view. */
    public Animation getQuitAnimation(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }

    /**
     * True when the row does not take this touch, so it goes to what lies below; none by default.
     */
    public boolean terminateDispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (terminateDispatchTouchEvent(ev)) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
