/*
 * Shows text with a short grow-then-shrink pulse whenever non-empty text is set, and can reject
 * typed input that is not a plain decimal number. setText starts zoomIn, whose end handler chains
 * into zoomOut, and zoomOut's end handler restores the resting size. Both animators share
 * updateToggle, so the size is applied only on every second frame. originalTextSize is the resting
 * size that both phases scale from. setInputDataType attaches DigitTextWatcher, which rolls the
 * text back to its last valid value when an edit does not match.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.plat.android.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZoomInAndOutEditText extends EditText {
    /**
     * Base phase lengths in milliseconds, each multiplied by scaling; a scaling of 2 gives 300 ms
     * to shrink and 100 ms to grow.
     */
    private static final int ZOOM_OUT_DURATION = 150;
    private static final int ZOOM_IN_DURATION = 50;

    private ValueAnimator zoomInAnimator;
    private ValueAnimator zoomOutAnimator;
    /**
     * Resting text size in pixels. Zero means it has not been captured yet, and setText then reads
     * the current size.
     */
    private float originalTextSize;
    public static final int DATA_TYPE_DIGTAL = 1;//可输入的控件
    private boolean runAnimator = true;

    /**
     * Shared by both animators: each update flips it, so the size changes only on every second
     * frame. zoomOut's end handler resets it to false.
     */
    private boolean updateToggle = false;//更新开关

    /*
    *  缩放比例
    * */
    private double scaling = 1;

    /**
     * Grows the text from textSize to 1.5 times it, cancelling any running phase first so a new
     * pulse does not run alongside an old one. textSize is always originalTextSize here, so a 30
     * px text peaks at 45 px.
     */
    private void zoomIn(final float textSize) {

        if (zoomInAnimator != null && zoomInAnimator.isRunning()) {
            zoomInAnimator.cancel();
        }
        if (zoomOutAnimator != null && zoomOutAnimator.isRunning()) {
            zoomOutAnimator.cancel();
        }
        zoomInAnimator = ValueAnimator.ofFloat(1.0f, 1.5f);
        zoomInAnimator.setDuration((long)(ZOOM_IN_DURATION*scaling));
        zoomInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if(updateToggle) {
                    float value = (float) animation.getAnimatedValue();
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, value * textSize);// 因为value值随着动画的变化而变化，所以需要alter动态改变
                }
                updateToggle = !updateToggle;
            }
        });
        zoomInAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Snaps to the exact peak, because skipped frames can leave the last applied value
                // short of 1.5.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize * 1.5f);
                zoomOut();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        zoomInAnimator.start();
    }

    /**
     * Shrinks from the size zoomIn left behind. 0.67 of the 1.5x peak lands near the resting size
     * (45 px × 0.67 = 30.15 px for a 30 px start), and the end handler then sets the resting size
     * exactly.
     */
    private void zoomOut() {
        zoomOutAnimator = ValueAnimator.ofFloat(1.0f, 0.67f);
        // Captured once before the animation starts, so every frame scales from the peak and not
        // from the size set by the previous frame.
        final float textSize = getTextSize();
        zoomOutAnimator.setDuration((long)(ZOOM_OUT_DURATION*scaling));
        zoomOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if(updateToggle) {
                    float value = (float) animation.getAnimatedValue();
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, value * textSize);
                }
                updateToggle = !updateToggle;
            }
        });
        zoomOutAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
                // Lets the next pulse start its frame alternation from a known state.
                updateToggle = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        zoomOutAnimator.start();
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Captured once after inflation. For views built through the non-inflating constructors
        // it is captured on the first setText that runs the zoom.
        originalTextSize = getTextSize();
    }

    public ZoomInAndOutEditText(Context context) {
        super(context);
    }

    public ZoomInAndOutEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomInAndOutEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only DATA_TYPE_DIGTAL has an effect. Each call adds another watcher instead of replacing the
     * existing one.
     */
    public void setInputDataType(int inputDataType) {
        switch (inputDataType) {
            case DATA_TYPE_DIGTAL:
                this.addTextChangedListener(new DigitTextWatcher());
                break;
        }
    }

    /**
     * When false, setText still updates the text but no pulse runs.
     */
    public void setRunAnimator(boolean boo) {
        runAnimator = boo;
    }

    /**
     * Multiplier for both phase durations; the product is truncated to whole milliseconds.
     */
    public void setScaling(double scaling){
        this.scaling = scaling;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Null or empty text never pulses, so clearing the field causes no animation.
        if (text != null && !TextUtils.isEmpty(text.toString()) && runAnimator) {
            if (originalTextSize == 0) {
                originalTextSize = getTextSize();
            }
            zoomIn(originalTextSize);
        }
    }

    /**
     * Accepts digits, an optional single dot, then more digits: "12", "12." and "12.5" pass, while
     * ".5", "-1" and "1.2.3" fail. Empty text is allowed.
     */
    public class DigitTextWatcher implements TextWatcher {
        private String previousText = "";

        private DigitTextWatcher() {
        }

        private boolean isValidNumber(String number) {
            if(TextUtils.isEmpty(number)){
                return true;
            }

            Pattern pattern = Pattern.compile("^\\d+\\.?\\d*$");
            Matcher matcher = pattern.matcher(number);

            if (matcher.find()) {
                return true;
            }

            return false;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Records the text before the edit so that a rejected change can be undone.
            previousText = s.toString();
        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (!isValidNumber(s.toString())) {
                // The restore goes back through setText, so this watcher runs again on the
                // restored text. That nested valid pass sets previousText back to the restored
                // text before the cursor moves to its end, and it also plays the pulse if
                // runAnimator is on.
                ZoomInAndOutEditText.this.setText(previousText);
                if (!TextUtils.isEmpty(s.toString())) {
                    ZoomInAndOutEditText.this.setSelection(previousText.length());
                }
                Toast.makeText(getContext(), getResources().getString(R.string.content_illedge), 100).show();
            } else {
            	if(s != null){
            		previousText = s.toString();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
