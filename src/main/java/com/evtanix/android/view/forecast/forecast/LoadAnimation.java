/*
 * Plays a looping loading indicator over its child image views: each child shrinks to 30% about
 * its centre and fades to 30% alpha, then reverses. show starts child 0, and
 * ChildAnimationListener starts each next child half a duration after the previous one began. When
 * the last child's animation ends, the listener restarts from child 0.
 */
package com.evtanix.android.view.forecast.forecast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 子视图依次缩小、变淡再恢复的加载效果
 */
public class LoadAnimation extends LinearLayout {
    private static final float START_VALUE = 1.0f;
    private static final float END_ALPHA_VALUE = 0.3f;
    private static final float END_SCALE_VALUE = 0.3f;
    /**
     * Length in milliseconds of one pass of each child's animation; ChildAnimationListener also
     * reads it for the half-duration stagger.
     */
    long duration = 400;

    public LoadAnimation(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoadAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadAnimation(Context context) {
        super(context);
    }

    void startChildAnimation(int index) {
        // Indexes past the last child are ignored, which ends the forward chain that NextStepTask
        // extends one child at a time.
        if (index >= getChildCount()) {
            return;
        }
        Animation animation = createChildAnimation(index);
        animation.setAnimationListener(new ChildAnimationListener(this, index));
        getChildAt(index).startAnimation(animation);
    }

    void startFromBeginning() {
        startChildAnimation(0);
    }

    /**
     * Both animations keep their final state and are set to play once more in reverse. The set
     * shares one interpolator, and its duration is applied to both animations.
     */
    public Animation createChildAnimation(int index) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(START_VALUE, END_ALPHA_VALUE);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setRepeatCount(1);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(START_VALUE, END_SCALE_VALUE, START_VALUE, END_SCALE_VALUE,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(alphaAnimation);
        set.addAnimation(scaleAnimation);
        set.setDuration(duration);
        return set;
    }

    public void hide() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.clearAnimation();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.prediction_background));
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Every child must be an ImageView, or this cast throws ClassCastException; each gets
            // the themed loading drawable.
            ImageView childView = (ImageView) getChildAt(i);
            childView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.forecast_loading_drawable));
        }
    }

    public void show() {
        startFromBeginning();
    }
}
