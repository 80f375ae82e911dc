/*
 * Builds its content in code: a single-line name that fills the block, with a close icon layered
 * over the top-right corner. The owner drives the block from outside. After layout it records a
 * home slot with initPosArray(). During a drag it moves the block with layout(int[]), then calls
 * smoothLayout to glide it to a slot. Every touch goes to OnTouchCallback before the normal click
 * handling runs, so a drag handler sees the whole gesture while taps and long presses still fire.
 * Colors follow the pressed flag and are reapplied each time setColorPress is called.
 */
package com.evtanix.android.component.stockgroup;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.StockGroup;

/**
 * One block of the stock-group menu: shows a group's name, is highlighted while its group is
 * shown, shakes and shows a close (delete) button while the menu is edited, and can be dragged to
 * a new slot. Its home slot (left, top, right, bottom) is kept so it can slide back there.
 */
public class BanKuaiView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {

    /** Touches on the block, for dragging in sort mode. */
    public interface OnTouchCallback {
        /**
         * Receives every touch event on the block, including down and up, before the view's own
         * click handling.
         */
        void onBKViewTouch(BanKuaiView view, MotionEvent event);
    }

    /** A tap on the block, or on its close button. */
    public interface OnClickCallback {
        void onBKViewClick(BanKuaiView view);

        /**
         * Fired only by a tap on the close icon, never by a tap on the block body.
         */
        void onBKModelDelete(BanKuaiView view);
    }

    public interface OnLongClickCallback {
        /**
         * The result becomes the long-click result; returning true consumes the press, so no click
         * follows on release.
         */
        boolean onBKViewLongClick(BanKuaiView view);
    }

    /**
     * Length of one slide in smoothLayout, in milliseconds.
     */
    private static final long SMOOTH_LAYOUT_MS = 200;
    private static final long SHAKE_MS = 120;
    /**
     * The rotation swings from -2 to +2 degrees, and each half swing takes SHAKE_MS.
     */
    private static final float SHAKE_DEGREES = 2f;

    private TextView nameView;
    private ImageView closeView;
    private StockGroup banKuaiModel;
    /**
     * Home slot as left, top, right, bottom; it stays all zero until initPosArray() or
     * setInitPosArray is called.
     */
    private int[] initPosArray = new int[]{0, 0, 0, 0};
    /**
     * Selects the highlight text and background colors in applyColors.
     */
    private boolean pressed;
    private ObjectAnimator shakeAnimator;
    private OnTouchCallback onTouchCallback;
    private OnClickCallback onClickCallback;
    private OnLongClickCallback onLongClickCallback;

    public BanKuaiView(Context context) {
        super(context);
        init(context);
    }

    public BanKuaiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER);
        nameView.setSingleLine(true);
        LayoutParams nameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(nameView, nameParams);

        closeView = new ImageView(context);
        closeView.setImageResource(R.drawable.close_icon);
        // Hidden until showCloseView, which is how edit mode shows the delete button.
        closeView.setVisibility(View.GONE);
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The icon is added after the name, so it is drawn above it and gets taps in its corner
        // first.
        addView(closeView, closeParams);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCallback != null) {
                    onClickCallback.onBKModelDelete(BanKuaiView.this);
                }
            }
        });

        setOnClickListener(this);
        setOnLongClickListener(this);
        // The pressed flag is still false here, so the block starts in the normal colors.
        applyColors();
    }

    public StockGroup getBanKuaiModel() {
        return banKuaiModel;
    }

    public void setBanKuaiModel(StockGroup model) {
        banKuaiModel = model;
    }

    /** The type (sn) of the group shown, -1 with none. */
    public int getSn() {
        // A block with no model reports -1, which cannot match a real group type the owner
        // compares against.
        return banKuaiModel != null ? banKuaiModel.getType() : -1;
    }

    /** Shows the group's short name. */
    public void setText() {
        nameView.setText(banKuaiModel != null ? banKuaiModel.getShortName() : "");
    }

    public void setChildView(int visibility) {
        nameView.setVisibility(visibility);
        // Hiding the block's content also hides the close icon. Showing the content again leaves
        // the icon as it was, because it should appear only in edit mode.
        if (visibility != View.VISIBLE) {
            closeView.setVisibility(visibility);
        }
    }

    public void showCloseView() {
        closeView.setVisibility(View.VISIBLE);
    }

    public void hideCloseView() {
        closeView.setVisibility(View.GONE);
    }

    public void setColorPress(boolean press) {
        pressed = press;
        applyColors();
    }

    private void applyColors() {
        Context context = getContext();
        nameView.setTextColor(ThemeManager.getColor(context,
                pressed ? R.color.red_E93030 : R.color.text_dark_color));
        setBackgroundColor(ThemeManager.getColor(context,
                pressed ? R.color.stockgroup_edit_its_group_bg_color : R.color.zixuangu_bar_bg));
    }

    // ---- home slot and moves ----

    public int[] getInitPosArray() {
        return initPosArray;
    }

    public void setInitPosArray(int[] pos) {
        // The array is stored as given, not copied, so later writes to it by the caller change the
        // home slot.
        initPosArray = pos;
    }

    /** Takes the current bounds as the home slot. */
    public void initPosArray() {
        // A fresh array is made, so arrays returned earlier by getInitPosArray keep the old slot.
        initPosArray = new int[]{getLeft(), getTop(), getRight(), getBottom()};
    }

    /** Lays the block out at the given bounds (left, top, right, bottom). */
    public void layout(int[] pos) {
        // Expects at least four entries; unlike smoothLayout, this method does no length check.
        layout(pos[0], pos[1], pos[2], pos[3]);
    }

    /**
     * Slides from the current bounds to the given ones (left, top, right, bottom).
     */
    public void smoothLayout(final int[] pos) {
        // A null or short array is ignored, and the block stays where it is.
        if (pos == null || pos.length < 4) {
            return;
        }
        // The start bounds are captured once, and each frame interpolates from them. For example,
        // with a left edge moving from 0 to 100, at f = 0.5 the left is 0 + (int)(100 * 0.5) = 50;
        // fractions are truncated.
        final int fromL = getLeft();
        final int fromT = getTop();
        final int fromR = getRight();
        final int fromB = getBottom();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(SMOOTH_LAYOUT_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                layout(fromL + (int) ((pos[0] - fromL) * f), fromT + (int) ((pos[1] - fromT) * f),
                        fromR + (int) ((pos[2] - fromR) * f), fromB + (int) ((pos[3] - fromB) * f));
            }
        });
        animator.start();
    }

    public void startShake() {
        // Cancels any running shake first, so calling this twice never leaves two animators
        // rotating the block.
        stopShake();
        shakeAnimator = ObjectAnimator.ofFloat(this, "rotation", -SHAKE_DEGREES, SHAKE_DEGREES);
        shakeAnimator.setDuration(SHAKE_MS);
        shakeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // Together with REVERSE, this makes the block rock back and forth until stopShake is
        // called.
        shakeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shakeAnimator.start();
    }

    public void stopShake() {
        if (shakeAnimator != null) {
            shakeAnimator.cancel();
            shakeAnimator = null;
        }
        // Resets the angle, because cancelling the animation leaves the block tilted wherever it
        // stopped.
        setRotation(0f);
    }

    // ---- callbacks ----

    public void setOnTouchCallback(OnTouchCallback callback) {
        onTouchCallback = callback;
    }

    public void setOnClickCallback(OnClickCallback callback) {
        onClickCallback = callback;
    }

    public void setOnLongClickCallback(OnLongClickCallback callback) {
        onLongClickCallback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onTouchCallback != null) {
            onTouchCallback.onBKViewTouch(this, event);
        }
        // The super call still runs after the callback, so click and long-click detection keep
        // working while the block is dragged.
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (onClickCallback != null) {
            onClickCallback.onBKViewClick(this);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // With no callback the result is false, so the press is not consumed and a normal click
        // can follow.
        return onLongClickCallback != null && onLongClickCallback.onBKViewLongClick(this);
    }
}
