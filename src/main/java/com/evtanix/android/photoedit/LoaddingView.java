/*
 * Draws a countdown made of a full background ring, a progress arc that grows clockwise from the
 * top, and a seconds label centered inside. startAnimator runs a linear 0–360 animation; each
 * update sets both sweepAngle and the label text and then requests a redraw. onDraw only reads
 * that state. A run lasts 5 s while a stored preference flag is unset (the flag is set on that
 * run) and 4 s after that. A listener must be set with setAnimatorListener before startAnimator,
 * because it is attached only when the animator is created.
 */
package com.evtanix.android.photoedit;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.evtanix.plat.android.R;

import unnamed.PreferenceUtil;

public class LoaddingView extends View
{
    /**
     * Android measures angles clockwise from 3 o'clock, so 270 starts the arc at 12 o'clock.
     */
    private static final int START_ANGLE = 270;
    private static final int FULL_SWEEP = 360;
    private static final int SWEEP_START = 0;
    private static final int DURATION_SHORT = 4 * 1000;
    private static final int DURATION_LONG = 5 * 1000;
    private static final int DEFAULT_STEP = 1;
    private static final int STROKE_WIDTH = 6;

    private int ringColor;
    private int progressColor;
    private int textSize;
    private Animator.AnimatorListener animatorListener;
    private float sweepAngle;
    private Paint paint;
    /**
     * The label in the middle. It starts as a string resource and is replaced by values such as
     * "5s" once the animation runs.
     */
    private String text;

    private RectF arcBounds;

    private ValueAnimator animator;

    public LoaddingView(Context context)
    {
        this(context, null);
    }

    public LoaddingView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LoaddingView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }

    private void initDefaults()
    {
        text = getResources().getString(R.string.toast_screen_shot_edit_second);
        ringColor = getResources().getColor(R.color.toast_screen_shot_circle);
        progressColor = getResources().getColor(R.color.toast_screen_shot_loading);
        textSize = getResources().getDimensionPixelSize(R.dimen.toast_screen_shot_loadview_textsizenew);
        paint = new Paint();
        arcBounds = new RectF();
    }

    /**
     * Insets the bounds by the stroke width on every side so the stroke stays inside the view. It
     * draws the full track first, then the progress arc 1 px thicker on top. paint.reset is needed
     * because drawText shares this Paint.
     */
    private void drawRing(Canvas canvas)
    {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ringColor);
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setStrokeCap(Paint.Cap.ROUND);
        arcBounds.set(STROKE_WIDTH, STROKE_WIDTH, getWidth() - STROKE_WIDTH, getHeight() - STROKE_WIDTH);
        canvas.drawArc(arcBounds, START_ANGLE, FULL_SWEEP, false, paint);

        //绘制进度环
        paint.setColor(progressColor);
        paint.setStrokeWidth(STROKE_WIDTH + 1);
        canvas.drawArc(arcBounds, START_ANGLE, sweepAngle, false, paint);
    }

    /**
     * Centers the text in the area inside the stroke: x = (width − 12 − textWidth)/2 + 6 and
     * baseline = textHeight + (height − 12 − textHeight)/2. With DEFAULT_STEP 1 the split index
     * equals the text length, so the first drawText renders the whole string and the second an
     * empty range.
     */
    private void drawText(Canvas canvas)
    {
        if (TextUtils.isEmpty(text))
            return;
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setColor(progressColor);
        int timeTag = DEFAULT_STEP;
        float timeTagLength = (float) Math.round(text.length() / timeTag);
        Paint.FontMetrics fm = paint.getFontMetrics();
        int textHeight = (int) (fm.descent - fm.ascent);
        float textLength = paint.measureText(text, 0, (int) timeTagLength);
        float offsetxLeft = (getWidth() - STROKE_WIDTH * 2 - textLength) / 2 * timeTag;
        float offsetyTop = (getHeight() - STROKE_WIDTH * 2 - timeTag * textHeight) / 2f;
        canvas.drawText(text, 0, (int) timeTagLength, offsetxLeft + STROKE_WIDTH,
                textHeight + offsetyTop, paint);
        canvas.drawText(text, (int) timeTagLength, text.length(), offsetxLeft + STROKE_WIDTH,
                textHeight * timeTag + offsetyTop, paint);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        drawRing(canvas);
        drawText(canvas);
    }

    public void setAnimatorListener(Animator.AnimatorListener animatorListener)
    {
        this.animatorListener = animatorListener;
    }

    @SuppressLint("NewApi")
    public void startAnimator()
    {
        // Cancels any run in progress, so two animators never write sweepAngle at the same time.
        stopAnimator();

        animator = ValueAnimator.ofFloat(SWEEP_START, FULL_SWEEP);

        long duration = DURATION_LONG;
        //加载时长，第一次加载5秒，之后4秒
        if (PreferenceUtil.getBoolean("sp_key_photo_edit_spname", "sp_key_photoedit_has_show", false))
        {
            duration = DURATION_SHORT;
        }
        else
        {
            PreferenceUtil.putBoolean("sp_key_photo_edit_spname", "sp_key_photoedit_has_show", true);
        }
        // Degrees swept per second: 360000/5000 = 72 on a 5 s run and 360000/4000 = 90 on a 4 s
        // run. The division is done in long and then converted to float.
        final float scaleFactor = FULL_SWEEP * 1000L / duration;
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                sweepAngle = (Float) animation.getAnimatedValue();
                // Shows the remaining seconds rounded, plus one. On a 5 s run, sweep 0 gives
                // round(360/72)+1 = "6s", sweep 180 gives round(2.5)+1 = "4s", and sweep 360 gives
                // "1s".
                text = Math.round((FULL_SWEEP - sweepAngle) / scaleFactor) + DEFAULT_STEP + "s";
                invalidate();
            }
        });
        animator.addListener(animatorListener);
        animator.start();
    }

    /**
     * Does nothing unless an animation is running. Cancelling fires the listener's cancel and end
     * callbacks. sweepAngle is reset to 0, but no redraw is requested here.
     */
    @SuppressLint("NewApi")
    public void stopAnimator()
    {
        if (animator != null && animator.isRunning())
        {
            animator.cancel();
            animator = null;
            sweepAngle = 0;
        }
    }
}
