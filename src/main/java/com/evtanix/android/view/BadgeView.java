/*
 * Draws a small bold white label on a red rounded rectangle and can pin itself to the top-right of
 * another view. setTargetView places the badge in a FrameLayout, wrapping the target in a new one
 * when its parent is not a FrameLayout. Visibility is decided on every setText call. The view
 * becomes GONE for null text while hideOnNull is set, and it is always GONE when the config value
 * "qsid" is "12".
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import unnamed.ConfigReader;

public class BadgeView extends TextView {

    /**
     * initStyle sets this again through setHideOnNull, which re-runs setText.
     */
    public boolean hideOnNull = true;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initStyle();
    }

    /**
     * dp转像素
     */
    private int dpToPx(float dp) {
        // Rounds to the nearest pixel: 5dp at density 1.5 gives 7.5 + 0.5 = 8.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 初始样式
     */
    private void initStyle() {
        // Top-right gravity only takes effect once the badge sits inside a FrameLayout.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setPadding(dpToPx(5), 0, dpToPx(5), 0);
        // A 9dp corner radius with a fixed red fill.
        setBackgroundDrawable(getShapeDrawable(9, Color.parseColor("#d3321b")));
        setGravity(Gravity.CENTER);
        setHideOnNull(Boolean.TRUE);
    }

    /**
     * 以圆角矩形（颜色）为背景的 Drawable
     *
     * @param radius 圆角半径
     * @param color  颜色值
     */
    public ShapeDrawable getShapeDrawable(int radius, int color) {
        int radiusPx = dpToPx(radius);
        // Eight values, an x and a y radius for each of the four corners, make every corner
        // equally round.
        float[] radiuses = {radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx};
        RoundRectShape roundRectShape = new RoundRectShape(radiuses, null, null);
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        drawable.getPaint().setColor(color);
        return drawable;
    }

    /**
     * 当显示内容为null时，是否隐藏
     */
    public boolean isHideOnNull() {
        return hideOnNull;
    }

    /**
     * 设置当显示内容为null时，是否隐藏
     */
    public void setHideOnNull(Boolean hideOnNull) {
        this.hideOnNull = hideOnNull;
        // Re-runs setText on the current text so the new rule is applied to visibility at once.
        setText(getText());
    }

    /**
     * 填充到目标 View上显示当前 view
     *
     * @param target 目标 view
     */
    public void setTargetView(View target) {
        // Detaches from any earlier parent first, so the badge can move between targets, and null
        // simply removes it.
        ViewParent parent = getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(this);
        }

        if (target == null) {
            return;
        }

        ViewParent targetParent = target.getParent();
        // An existing FrameLayout parent takes the badge directly, so it is pinned to that frame's
        // corner rather than the target's own bounds.
        if (targetParent instanceof FrameLayout) {
            ((FrameLayout) targetParent).addView(this);
        } else if (targetParent instanceof ViewGroup) {
            ViewGroup parentViewGroup = ((ViewGroup) targetParent);
            int index = parentViewGroup.indexOfChild(target);
            FrameLayout container = new FrameLayout(getContext());
            // Keeps the target's original params so the new container can take its place in the
            // layout.
            ViewGroup.LayoutParams params = target.getLayoutParams();
            target.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parentViewGroup.removeView(target);
            // The container takes the target's old index and params, so sibling order and sizing
            // stay the same.
            parentViewGroup.addView(container, index, params);
            container.addView(target);
            // Added after the target, so the badge draws on top of it.
            container.addView(this);
        }
    }

    /**
     * 处理内容 setText
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (isHideOnNull() && (text == null)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
        // qsid 为 12 时始终隐藏
        ConfigReader reader = new ConfigReader(getContext());
        String qsid = reader.getValue("qsid");
        if ("12".equals(qsid)){
            setVisibility(View.GONE);
        }
        super.setText(text, type);
    }
}
