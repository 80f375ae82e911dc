/*
 * Draws one flag marking a point on a curve: a text box (the board), a stem line from the box to
 * an anchor dot, and ripple rings around the dot while the flag is selected. notifyDataOk reads
 * the anchor, text and time ids from a list of maps and takes bounds from the parent, so the view
 * must already sit in a ViewGroup. layout(int, int) then places the box above or below the anchor
 * and moves it or resizes the stem to avoid the boxes of the two preceding flags, found among
 * sibling views by id. start() runs two postDelayed chains tied to animationToken that grow and
 * fade the rings and restart the cycle. Only views marked main draw anything.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AmLog;

public class CurveMarkFlagView extends View {
    private static final int ANIMATION_SPEED_MS = 700;
    private static final int ANIMATION_TIMEOUT_MS = 1200;
    private static final float FADE_RATIO_HIGH = 0.8f;
    private static final float FADE_RATIO_LOW = 0.1f;
    public static final String KEY_PONIT_DATA = "key_point_data";
    public static final String KEY_CURVE_BOTTOM_BOUNDS = "key_curve_bottom";

    private static final float RIPPLE_ALPHA_STEP = 0.2f;


    private static final int SPACING = 10;
    /**
     * Shared by every instance; notifyDataOk marks a flag selected when its "time" id equals this
     * value, which starts as "-1".
     */
    public static String mSelectedId = String.valueOf(-1);
    private static final String TAG = "CurveMarkFlagView";
    private static final float ZERO_ALPHA = 0;
    private static final float RIPPLE_ALPHA_BASE = 0.15f;
    private static final float RIPPLE_ALPHA_OFFSET = 0.30f;
    private static final float RIPPLE_SPEED_FACTOR = 0.1f;
    private static final int SHOW_DELAY_MS = 20;
    private static final int SHOW_ANIM_DELAY_MS = 300;
    private static final int PADDING = SPACING;

    /**
     * Despite the name, true means the box sits below the anchor, so the stem runs downward from
     * the dot to bodyRect.top.
     */
    private boolean stemAbove;
    private int flagWidth;
    private int flagHeight;
    private int flagBodyHeight; // 标旗头部区域高度
    private int stemLength; // 标旗线段的高度
    /**
     * The Point object taken from the data map; notifyDataOk shifts it in place by marginTop and
     * onDestory zeroes it in place.
     */
    private Point anchorPoint;
    /**
     * 主标视图左边界
     */
    private int layoutLeft;

    /**
     * 主标视图上边界
     */
    private int layoutTop;


    /**
     * 标旗文字
     */
    private String text;



    /**
     * 标旗所在layout的最小左边值
     */
    private int minX;

    /**
     * 标旗所在layout的最小上边部
     */
    private int minY;

    /**
     * 标旗所在layout的最大值右边部
     */
    private int maxX;

    /**
     * 标旗所在layout的最大值底边
     */
    private int maxY;

    /**
     * 标旗线段的颜色
     */
    private int strokeColor;

    /**
     * 锚点内圆的半径
     */
    private int innerRadius;

    /**
     * 波纹生长的最大半径
     */
    private int midRadius;

    /**
     * 外圈圆扩散的最大半径
     */
    private int outerRadius;

    /**
     * 波纹的当前半径
     */
    private float dotRadiusMid;

    /**
     * 外圈圆的当前半径
     */
    private float dotRadiusOuter;

    /**
     * 涟漪动画的间隔，用于生成下一帧动画的半径
     */
    private float rippleStep;

    /**
     * Radius added to dotRadiusOuter on each 120 ms tick; resetAnimation sets it to a tenth of
     * (outerRadius - innerRadius).
     */
    private float outerRippleStep;
    /**
     * 锚点内圆颜色
     */
    private int innerDotColor;

    /**
     * 是否处于空闲状态（不绘制涟漪）
     */
    private boolean idle = true;

    /**
     * 波纹是否已生长到最大半径
     */
    private boolean growDone = false;

    /**
     * Border and default stem colour; refreshColors reloads it along with the other theme colours.
     */
    private int boardColor;

    /**
     * 标旗头部背景色
     */
    private int bgFullColor;

    /**
     * 标旗当选中状态下头部背景色
     */
    private int selectedBgColor;

    /**
     * 标旗非选中状态下文字颜色
     */
    private int normalTextColor;

    /**
     * 标旗选中状态下文字颜色
     */
    private int selectedTextColor;

    private int textSize;
    private int marginTop;

    /**
     * Box area in this view's own coordinates, used for drawing and hit testing; layout(int, int)
     * sets it to the top strip or the bottom strip of the view.
     */
    private Rect bodyRect;
    /**
     * Box area in the parent's coordinate space, compared against the boxes of neighbouring flags
     * to detect overlap.
     */
    private Rect boardRect;

    private Paint paint;

    private Paint ripplePaint;
    /**
     * After resetAnimation this always holds four rings that start at innerRadius and grow at
     * different speeds.
     */
    private List<Ripple> ripples = new ArrayList();
    private boolean selected;
    private boolean notSelected = true; // 是否处于未选中状态
    /**
     * Blocks start() from re-entering while a cycle is running; it is set only when start() runs
     * on a selected flag and cleared by scheduleStart, setSelecte(true) and onDestory.
     */
    private boolean animating = false;
    /**
     * Each scheduled runnable keeps the value it saw and stops once start() has incremented it, so
     * only the newest chain keeps animating.
     */
    private int animationToken = 0; // 当前动画链的序号
    private boolean needRemeasure = false; // 是否需要调整Size

    private String flagId;
    private String previousFlagId;
    private String secondPreviousFlagId;
    private boolean mainFlag = false;

    /**
     * One ripple ring: radius in pixels and an alpha from 0 to 255 that is applied to ripplePaint.
     */
    public class Ripple {
        public float radius;
        public int alpha;

        public Ripple(float radius, int alpha) {
            this.radius = radius;
            this.alpha = alpha;
        }
    }

    /**
     * Loads the default stem length, colours, text size and dot radius. The ripple paint gets its
     * colour only in refreshColors.
     */
    public CurveMarkFlagView(Context context) {
        super(context);
        stemLength = HexinApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.yd_curve_markflag_stem_default_height);
        boardColor = ThemeManager.getColor(HexinApplication.getInstance(), R.color.dpyd_curve_mark_board_color);
        bgFullColor = ThemeManager.getColor(HexinApplication.getInstance(), R.color.dpyd_curve_mark_bg_full_color);
        selectedBgColor = ThemeManager.getColor(HexinApplication.getInstance(), R.color.dpyd_curve_mark_selected_bg_color);
        strokeColor = boardColor;
        selectedTextColor = HexinApplication.getInstance().getResources().getColor(R.color.dpyd_curve_mark_bg_full_color);
        normalTextColor = boardColor;
        innerDotColor = ThemeManager.getColor(HexinApplication.getInstance(), R.color.dpyd_curve_mark_inner_dot_color);
        textSize = HexinApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.land_curve_current_stockname_textsize_smallest);
        marginTop = HexinApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.yd_curve_margin_top);
        innerRadius = HexinApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.yd_curve_markflag_dot_inner_radius);
        // Rings grow to twice and the outer circle to three times the inner radius; with
        // innerRadius 4 these are 8 and 12.
        midRadius = 2 * innerRadius;
        outerRadius = 3 * innerRadius;
        dotRadiusMid = innerRadius;
        dotRadiusOuter = innerRadius;

        bodyRect = new Rect();
        boardRect = new Rect();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);

        ripplePaint = new Paint();
        ripplePaint.setStrokeWidth(1);
        ripplePaint.setStyle(Paint.Style.FILL);
        ripplePaint.setAntiAlias(true);
    }

    /**
     * Anchor coordinates are in the parent's space, so subtracting layoutLeft and layoutTop turns
     * them into this view's coordinates. The inner dot is always drawn; the rings appear only
     * while selected and mid-cycle.
     */
    private void drawRipples(Canvas canvas) {
        if (canvas == null || getVisibility() != VISIBLE) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(innerDotColor);
        canvas.drawCircle(anchorPoint.x - layoutLeft, anchorPoint.y - layoutTop, innerRadius, paint);
        if (selected && !idle && !notSelected) {
            for (Ripple ripple : ripples) {
                float radius = ripple.radius;
                int alpha = ripple.alpha;
                ripplePaint.setAlpha(alpha);
                canvas.drawCircle(anchorPoint.x - layoutLeft, anchorPoint.y - layoutTop, radius, ripplePaint);

            }
            // 计算外圈圆的透明度
            int alpha = (int) ((-(dotRadiusOuter - innerRadius) * (RIPPLE_ALPHA_OFFSET - RIPPLE_SPEED_FACTOR)
                    / (outerRadius - innerRadius) + RIPPLE_ALPHA_OFFSET) * 255);
            // The outer circle fades as it widens, from 0.30 of 255 (76) at innerRadius to 0.10
            // (25) at outerRadius; with innerRadius 4 and dotRadiusOuter 8 this gives (-4 * 0.2 /
            // 8 + 0.3) * 255 = 51.
            ripplePaint.setAlpha(alpha);
            canvas.drawCircle(anchorPoint.x - layoutLeft, anchorPoint.y - layoutTop, dotRadiusOuter, ripplePaint);
        }
    }

    /**
     * Draws the stem from the edge of the inner dot (offset by innerRadius) to the nearest edge of
     * the box, so it does not cross the dot.
     */
    private void drawStem(Canvas canvas) {
        if (canvas == null || getVisibility() != VISIBLE) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        paint.setAlpha(0xff);
        paint.setStrokeWidth(1);
        // With the box below, the line runs from the bottom of the dot to the box top; otherwise
        // it runs from the top of the dot to the box bottom.
        if (stemAbove) {
            canvas.drawLine(anchorPoint.x - layoutLeft, anchorPoint.y - layoutTop + innerRadius, anchorPoint.x - layoutLeft,
                    bodyRect.top, paint);
        } else {
            canvas.drawLine(anchorPoint.x - layoutLeft, anchorPoint.y - layoutTop - innerRadius,
                    anchorPoint.x - layoutLeft, bodyRect.bottom, paint);
        }
    }

    /**
     * Draws in the order board, stem, ripples so that the dot and rings lie on top of the stem.
     * Non-main flags draw nothing, but onTouchEvent still handles their touches.
     */
    @Override
    public void onDraw(Canvas canvas) {
        AmLog.logInfo(TAG, "CurveMarkFlagView_onDraw() :");
        super.onDraw(canvas);
        int count = canvas.save();
        if (mainFlag) {
            drawBoard(canvas);
            drawStem(canvas);
            drawRipples(canvas);
        }
        canvas.restoreToCount(count);
    }

    /**
     * Scans the parent's children from last to first and returns a copy of the board rect of the
     * first flag whose id matches. The copy matters because callers run intersect() on it, which
     * would otherwise overwrite the neighbour's own rect. Returns null for a null or empty id, a
     * non-ViewGroup parent or no match.
     */
    private Rect findNeighborRect(String id) {
        if (id == null || TextUtils.isEmpty(id)) {
            return null;
        }
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int count = group.getChildCount();
            if (count > 0) {
                for (int i = count - 1; i >= 0; i--) {
                    View child = group.getChildAt(i);
                    if (child instanceof CurveMarkFlagView) {
                        CurveMarkFlagView dpydMarkFlagView = (CurveMarkFlagView) child;
                        if (TextUtils.equals(dpydMarkFlagView.getFlagId(), id)) {
                            return new Rect(dpydMarkFlagView.getBoardRect());
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Ignores both measure specs, which is why layout(int, int) can call it as onMeasure(0, 0).
     * The width is the text width plus horizontal padding; when text is null, flagWidth keeps its
     * previous value (0 at first).
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (text != null) {
            flagWidth = (int) paint.measureText(text) + getPaddingLeft() + getPaddingRight();
        }

        // 头部高度加上线段、内圆和外圈圆的预留高度
        flagBodyHeight = HexinApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.default_360dp_of_16) + getPaddingBottom() + getPaddingTop();
        // Reserves innerRadius plus outerRadius beyond the stem so the outer ring fits past the
        // anchor. With a body of 20, a stem of 20 and innerRadius 3 this gives 20 + 20 + 3 + 9 =
        // 52.
        flagHeight = flagBodyHeight + stemLength + innerRadius + outerRadius;

        setMeasuredDimension(flagWidth, flagHeight);
        AmLog.logInfo(TAG, "CurveMarkFlagView_onMeasure() : [" + flagWidth + ", " + flagHeight + "]");
    }

    /**
     * Left empty because this view has no children; the computed position is exposed through
     * getLayoutLeft and getLayoutTop.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * 将标旗视图移动到对应的位置，并避开前两个标旗
     *
     * @param left 主标x轴方向相对位置
     * @param top  主标y轴方向相对位置
     */
    public void layout(int left, int top) {
        // Uses flagWidth and flagBodyHeight from the last onMeasure. Each call starts from the
        // default stem length, places the box with layoutFlag, then checks the previous flag and
        // the one before it in turn, moving the box sideways or changing the stem to clear any
        // overlap, and finally rebuilds bodyRect.
        AmLog.logInfo(TAG, "CurveMarkFlagView_layout() top = " + top + ", left = " + left);
        if (anchorPoint == null) {
            return;
        }
        int defaultStemLength = HexinApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.yd_curve_markflag_stem_default_height);
        if (stemLength != defaultStemLength) {
            stemLength = defaultStemLength;
            needRemeasure = true;
        }
        layoutFlag(top, left, anchorPoint);
        // Only boxes of sibling flags already laid out with the matching ids are considered, so
        // the caller should lay flags out in list order.
        Rect neighborRect = findNeighborRect(previousFlagId);
        // 与前一个标旗重叠时：切到线下、水平偏移或调整线段长度
        if (neighborRect != null) {
            // intersect() shrinks the rect to the overlap, so the neighbour's top is saved first.
            // From here on, neighborRect's width and height are those of the overlap, not of the
            // neighbour.
            int originalNeighborTop = neighborRect.top;
            if (neighborRect.intersect(boardRect)) {
                boolean wasAbove = stemAbove;
                // True when this box lies on the far side of the neighbour, away from the anchor:
                // higher than it when the box is above, lower when the box is below. Lengthening
                // the stem then clears the overlap, while shortening has to jump past the whole
                // neighbour.
                boolean pressTop = (wasAbove && boardRect.top > originalNeighborTop) || (!wasAbove && boardRect.top < originalNeighborTop);
                if (!wasAbove) {
                    // For a box above the anchor, the first choice is to flip it below, if the
                    // body and stem fit above maxY with SPACING to spare.
                    if (anchorPoint.y + innerRadius + stemLength + flagBodyHeight + SPACING < maxY) {
                        stemAbove = true;
                        layoutTop = top + (anchorPoint.y < innerRadius ? 0 : anchorPoint.y - outerRadius);
                        setRect(layoutLeft, anchorPoint.y + stemLength + innerRadius,
                                layoutLeft + flagWidth, anchorPoint.y + stemLength + flagBodyHeight + innerRadius, boardRect);
                    } else if (layoutLeft + flagWidth + neighborRect.width() + SPACING <= maxX && layoutLeft + neighborRect.width() + SPACING <= anchorPoint.x) {
                        // 水平偏移
                        layoutLeft += neighborRect.width() + SPACING;
                        // Keeps the box's left edge at least outerRadius to the left of the anchor
                        // after shifting it right by the overlap width plus SPACING.
                        if (layoutLeft > anchorPoint.x - outerRadius) {
                            layoutLeft = anchorPoint.x - outerRadius;
                        }
                        setRect(layoutLeft, layoutTop, layoutLeft + flagWidth, layoutTop + flagBodyHeight, boardRect);
                    } else if (pressTop) {
                        if (layoutTop - neighborRect.height() - SPACING > minY) {
                            stemLength += neighborRect.height() + SPACING;
                            layoutFlag(top, left, anchorPoint);
                            needRemeasure = true;
                        } else if (boardRect.bottom + flagBodyHeight * 2 - neighborRect.height() < anchorPoint.y - innerRadius - SPACING) {
                            stemLength -= flagBodyHeight * 2 - neighborRect.height() + SPACING;
                            layoutFlag(top, left, anchorPoint);
                            needRemeasure = true;
                        }
                    } else if (layoutTop + flagBodyHeight + neighborRect.height() + SPACING < anchorPoint.y - innerRadius) {
                        stemLength -= neighborRect.height() + SPACING;
                        layoutFlag(top, left, anchorPoint);
                        needRemeasure = true;
                    } else if (boardRect.top - (flagBodyHeight * 2 - neighborRect.height()) > minY + SPACING) {
                        stemLength += flagBodyHeight * 2 - neighborRect.height() + SPACING;
                        layoutFlag(top, left, anchorPoint);
                        needRemeasure = true;
                    }
                } else if (layoutLeft + flagWidth + neighborRect.width() + SPACING <= maxX && layoutLeft + neighborRect.width() + SPACING <= anchorPoint.x) {
                    // 水平偏移
                    layoutLeft += neighborRect.width() + SPACING;
                    if (layoutLeft > anchorPoint.x - outerRadius) {
                        layoutLeft = anchorPoint.x - outerRadius;
                    }
                    setRect(layoutLeft, anchorPoint.y + stemLength + innerRadius,
                            layoutLeft + flagWidth, anchorPoint.y + stemLength + flagBodyHeight + innerRadius, boardRect);
                } else if (pressTop) {
                    if (boardRect.bottom + neighborRect.height() + SPACING <= maxY) {
                        stemLength += neighborRect.height() + SPACING;
                        layoutFlag(top, left, anchorPoint);
                        needRemeasure = true;
                    } else if (boardRect.top - (flagBodyHeight * 2 - neighborRect.height()) > anchorPoint.y + innerRadius + SPACING) {
                        stemLength -= flagBodyHeight * 2 - neighborRect.height() + SPACING;
                        layoutFlag(top, left, anchorPoint);
                        needRemeasure = true;
                    }
                } else if (boardRect.top - neighborRect.height() - SPACING > anchorPoint.y + innerRadius) {
                    stemLength -= neighborRect.height() + SPACING;
                    layoutFlag(top, left, anchorPoint);
                    needRemeasure = true;
                } else if (boardRect.bottom + (flagBodyHeight * 2 - neighborRect.height()) < maxY - SPACING) {
                    stemLength += flagBodyHeight * 2 - neighborRect.height() + SPACING;
                    layoutFlag(top, left, anchorPoint);
                    needRemeasure = true;
                }
            }
        }

        // The second neighbour gets a simpler treatment: shift right when it fits, else move the
        // stem by the overlap height plus SPACING, else fall back to the forced placement below.
        Rect secondNeighborRect = findNeighborRect(secondPreviousFlagId);
        // 与第二个邻居重叠时：优先水平偏移，否则调整线段长度
        if (secondNeighborRect != null) {
            int originalNeighborTop = secondNeighborRect.top;
            if (secondNeighborRect.intersect(boardRect)) {
                boolean pressTop = (stemAbove && boardRect.top > originalNeighborTop) || (!stemAbove && boardRect.top < originalNeighborTop);
                boolean moved;
                // The right shift is ruled out when it would pass maxX or put the box's left edge
                // beyond the anchor.
                if (layoutLeft + flagWidth + secondNeighborRect.width() + SPACING > maxX || layoutLeft + secondNeighborRect.width() + SPACING > anchorPoint.x) {
                    if (stemAbove) {
                        if (pressTop && boardRect.bottom + secondNeighborRect.height() + SPACING <= maxY) {
                            stemLength += secondNeighborRect.height() + SPACING;
                            layoutFlag(top, left, anchorPoint);
                            needRemeasure = true;
                            moved = true;
                        } else if (!pressTop && boardRect.top - secondNeighborRect.height() - SPACING > anchorPoint.y + innerRadius) {
                            stemLength -= secondNeighborRect.height() + SPACING;
                            layoutFlag(top, left, anchorPoint);
                            needRemeasure = true;
                            moved = true;
                        } else {
                            moved = false;
                        }
                    } else {
                        if (pressTop && boardRect.top - secondNeighborRect.height() - SPACING > minY) {
                            stemLength += secondNeighborRect.height() + SPACING;
                            layoutFlag(top, left, anchorPoint);
                            needRemeasure = true;
                            moved = true;
                        } else if (!pressTop && boardRect.bottom + secondNeighborRect.height() + SPACING < anchorPoint.y - innerRadius) {
                            stemLength -= secondNeighborRect.height() + SPACING;
                            layoutFlag(top, left, anchorPoint);
                            needRemeasure = true;
                            moved = true;
                        } else {
                            moved = false;
                        }
                    }
                } else {
                    // 横向移动
                    layoutLeft += secondNeighborRect.width() + SPACING;
                    // After the right shift, the box's vertical span is recomputed for its current
                    // side of the anchor.
                    if (layoutLeft > anchorPoint.x - outerRadius) {
                        layoutLeft = anchorPoint.x - outerRadius;
                    }
                    int top2;
                    int bottom;
                    if (stemAbove) {
                        top2 = anchorPoint.y + stemLength + innerRadius;
                        bottom = anchorPoint.y + stemLength + flagBodyHeight + innerRadius;
                    } else {
                        top2 = layoutTop;
                        bottom = top2 + flagBodyHeight;
                    }
                    setRect(layoutLeft, top2, layoutLeft + flagWidth, bottom, boardRect);
                    moved = true;
                }
                // Forced placement: when this box is nearer the anchor than the neighbour, the
                // stem drops to SPACING; when it is farther, the stem stretches so the box reaches
                // SPACING from the bound. The box is then pushed right and its rect built
                // directly, without the clamping in layoutFlag.
                if (!moved) {
                    if (stemAbove && !pressTop) {
                        stemLength = SPACING;
                        needRemeasure = true;
                    } else if (!stemAbove && !pressTop) {
                        stemLength = SPACING;
                        needRemeasure = true;
                    } else if (stemAbove && pressTop) {
                        // 线段拉长到下边界
                        stemLength += maxY - boardRect.bottom - SPACING;
                        needRemeasure = true;
                    } else if (!stemAbove && pressTop) {
                        // 线段拉长到上边界
                        stemLength += boardRect.top - minY - SPACING;
                        needRemeasure = true;
                    }
                    // Takes the smaller of the room to maxX and the room to the anchor, each less
                    // SPACING, and ignores negative values; with 30 px to maxX and 50 px to the
                    // anchor the shift is 20.
                    int shift = Math.min(maxX - boardRect.right - SPACING, anchorPoint.x - boardRect.left - SPACING);
                    layoutLeft += shift < 0 ? 0 : shift;
                    if (stemAbove) {
                        layoutTop = top + (anchorPoint.y < innerRadius ? 0 : anchorPoint.y - outerRadius);
                        setRect(layoutLeft, anchorPoint.y + stemLength + innerRadius,
                                layoutLeft + flagWidth, anchorPoint.y + stemLength + flagBodyHeight + innerRadius, boardRect);
                    } else {
                        layoutTop = top + (anchorPoint.y - innerRadius - stemLength - flagBodyHeight);
                        setRect(layoutLeft, layoutTop, layoutLeft + flagWidth, layoutTop + flagBodyHeight, boardRect);
                    }
                }
            }
        }
        // flagHeight depends on stemLength, so it must be refreshed before bodyRect is computed
        // from it below.
        if (needRemeasure) {
            AmLog.logInfo(TAG, "CurveMarkFlagView_layout() : " + text + " need force measure");
            onMeasure(0, 0);
            needRemeasure = false;
        }
        // 只绘制头部区域
        if (!stemAbove) {
            // With the box above, it fills the top strip of the view; with the box below, the
            // bottom strip, which leaves room for outerRadius above the anchor.
            setRect(0, 0, flagWidth, flagBodyHeight, bodyRect);
        } else {
            bodyRect.set(0, flagHeight - flagBodyHeight, flagWidth, flagHeight);
        }
    }

    /**
     * Centres the box on the anchor plus the left offset and clamps it within minX and maxX; the
     * right clamp wins when the box is wider than that range. If the box would reach minY with the
     * current stem, the stem is shortened so the box top lands on minY, provided at least SPACING
     * remains; otherwise the box flips below the anchor.
     */
    private void layoutFlag(int top, int left, Point anchorPoint) {
        // 水平方向以锚点为中心，并限制在边界内
        layoutLeft = anchorPoint.x - flagWidth / 2 + left;
        if (layoutLeft < minX) {
            layoutLeft = minX;
        }
        if (layoutLeft + flagWidth > maxX) {
            layoutLeft = maxX - flagWidth;
        }
        if (anchorPoint.y - innerRadius - stemLength - flagBodyHeight <= minY) {
            if (anchorPoint.y - innerRadius - flagBodyHeight - minY >= SPACING) {
                // With anchor y 60, innerRadius 3, a body of 20, minY 10 and a stem of 40, the top
                // would be -3, which is not above 10. Because 60 - 3 - 20 - 10 = 27 is at least
                // SPACING, the stem becomes 27.
                stemLength = anchorPoint.y - innerRadius - flagBodyHeight - minY;
                stemAbove = false;
                layoutTop = top + (anchorPoint.y - innerRadius - stemLength - flagBodyHeight);
                setRect(layoutLeft, layoutTop, layoutLeft + flagWidth,
                        layoutTop + flagBodyHeight, boardRect);
            } else {
                // 标点太靠上，头部放到锚点下方
                stemAbove = true;
                layoutTop = top + (anchorPoint.y < innerRadius ? 0 : anchorPoint.y - outerRadius);
                setRect(layoutLeft, anchorPoint.y + stemLength + innerRadius,
                        layoutLeft + flagWidth, anchorPoint.y + stemLength + flagBodyHeight + innerRadius,  boardRect);
            }
        } else {
            stemAbove = false;
            layoutTop = top + (anchorPoint.y - innerRadius - stemLength - flagBodyHeight);
            setRect(layoutLeft, layoutTop, layoutLeft + flagWidth,
                    layoutTop + flagBodyHeight,  boardRect);
        }
    }

    private void setRect(int left, int top, int right, int bottom, Rect rect) {
        if (rect == null) {
            rect = new Rect();
        }
        rect.set(left, top, right, bottom);
    }

    /**
     * A selected flag gets an opaque rounded fill. Otherwise the fill is drawn into a layer with
     * an alpha of 0xb4 or 0x78, chosen by the current theme. A 1 px border and centred text follow
     * in either case.
     */
    private void drawBoard(Canvas canvas) {
        if (canvas == null || getVisibility() != VISIBLE) {
            return;
        }
        paint.setAlpha(0xff);
        paint.setStyle(Paint.Style.FILL);

        int layer;
        if (selected) {
            paint.setColor(selectedBgColor);
            canvas.drawRoundRect(new RectF(bodyRect.left, bodyRect.top, bodyRect.right,
                    bodyRect.bottom), 2, 2, paint);
        } else {
            // The layer is inset by 1 px from bodyRect.
            layer = canvas.saveLayerAlpha(bodyRect.left + 1, bodyRect.top + 1,
                    bodyRect.right - 1, bodyRect.bottom - 1, ThemeManager.getCurrentTheme() == 1 ?
                            0xb4 : 0x78, Canvas.ALL_SAVE_FLAG);
            paint.setColor(bgFullColor);
            canvas.drawRoundRect(new RectF(bodyRect.left, bodyRect.top, bodyRect.right,
                    bodyRect.bottom), 2, 2, paint);

            canvas.restoreToCount(layer);
        }

        paint.setStrokeWidth(1);
        paint.setColor(boardColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(new RectF(bodyRect.left, bodyRect.top, bodyRect.right, bodyRect.bottom), 2,
                2, paint);

        paint.setStrokeWidth(0);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setColor(selected?selectedTextColor:normalTextColor);
        paint.setTextSize(textSize);


        float fontHeight = getFontHeight();
        float titleWidth = paint.measureText(text);
        // Centred using flagWidth, which equals bodyRect's width.
        float textX = bodyRect.left + (flagWidth - titleWidth) / 2;
        // 使textY看上去在rect的中线
        float textY = bodyRect.top + flagBodyHeight / 2 + fontHeight / 3;
        // With a body of 20 and a font height of 15, the baseline sits 10 + 5 = 15 px below the
        // box top.
        canvas.drawText(text, textX, textY, paint);
    }

    /**
     * ascent is negative, so descent - ascent is the full line height, rounded up.
     */
    private float getFontHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // 获取行距
        float height = fm.descent - fm.ascent;
        return (float) Math.ceil(height);
    }




    public String getFlagId() {
        return flagId;
    }

    /**
     * The box's left edge in the parent's space, as computed by the last layout(int, int).
     */
    public int getLayoutLeft() {
        return layoutLeft;
    }

    public int getLayoutTop() {
        return layoutTop;
    }

    /**
     * Returns the live rect; findNeighborRect hands out copies of it.
     */
    private Rect getBoardRect() {
        return boardRect;
    }

    public String getText() {
        return text;
    }

    /**
     * Puts the dot back at its start so each cycle begins at innerRadius. Both step sizes are a
     * tenth of their range, so the rings need about 10 ticks of 70 ms and the outer circle about
     * 10 ticks of 120 ms.
     */
    private void resetAnimation() {
        idle = false;
        growDone = false;
        dotRadiusMid = innerRadius;
        dotRadiusOuter = innerRadius;
        rippleStep = (midRadius - innerRadius) / 10f;
        outerRippleStep = (outerRadius - innerRadius) / 10f;
        ripples.clear();
        for (int i = 0; i < 4; i++) {
            ripples.add(new Ripple(innerRadius, 0));
        }
    }

    /**
     * Ticks every 70 ms while dotRadiusMid is below midRadius. It posts the next tick before
     * updating, and records growDone once the rings reach full size, which makes the ripple chain
     * start fading them.
     */
    private void scheduleGrowAnimation() {
        if (notSelected) {
            return;
        }
        if (!selected) {
            return;
        }
        final int token = animationToken;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stale runnables from an earlier start() stop here.
                if (token != animationToken) {
                    return;
                }
                if (dotRadiusMid < midRadius) {
                    if (notSelected) {
                        return;
                    }
                    scheduleGrowAnimation();
                    // dotRadiusMid follows the first ring and is clamped to midRadius, although
                    // the ring's own radius is not clamped.
                    dotRadiusMid = updateRipples();
                    if (dotRadiusMid > midRadius) {
                        dotRadiusMid = midRadius;
                    }
                    invalidate();
                } else {
                    growDone = true;
                }
            }
        }, 70L);
    }

    /**
     * @return the first ripple's radius that is growing first
     */
    private float updateRipples() {
        if (ripples == null || ripples.size() == 0) {
            return midRadius;
        }
        // Alpha is computed from the radius before this tick's step and equals 0.15 * ratio * 255,
        // rising from 0 at innerRadius to 38 at midRadius; a ring halfway there gets 19.
        int rippleSize = ripples.size();
        for (int i = 0; i < rippleSize; i++) {
            Ripple ripple = ripples.get(i);
            float radius = ripple.radius;
            float rippleRadius = (midRadius - innerRadius);
            float ratio = (radius - innerRadius) / rippleRadius;
            // 换算为动画的比例
            ripple.alpha = (int) ((RIPPLE_ALPHA_BASE - RIPPLE_ALPHA_BASE * (1 - ratio)) * 255);
            // Ring i grows by rippleStep * (1 - 0.2 * i), that is 1, 0.8, 0.6 and 0.4 steps, which
            // spreads the four rings apart.
            if (i == 0) {
                ripple.radius += rippleStep;
            } else {
                // 后面的波纹生长得更慢
                ripple.radius += rippleStep * (1 - RIPPLE_ALPHA_STEP * i);
            }
        }
        // The first ring is the fastest, so its radius tells when growth is complete.
        return ripples.get(0).radius;
    }

    /**
     * 外圈圆扩散动画，完全展开后重新开始
     */
    private void scheduleRippleAnimation() {
        // Ticks every 120 ms. Once both the rings and the outer circle are at full size, it hands
        // over to scheduleStart instead of posting another tick.
        if (notSelected) {
            return;
        }
        if (!selected) {
            return;
        }
        final int token = animationToken;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (token != animationToken) {
                    return;
                }
                if (isFullyGrownNow()) {
                    // 全部展开后，重新开始一轮动画
                    scheduleStart();
                    return;
                }
                if (notSelected) {
                    return;
                }
                scheduleRippleAnimation();
                if (growDone) {
                    fadeRippleAlpha();
                }
                dotRadiusOuter += outerRippleStep;
                if (dotRadiusOuter > outerRadius) {
                    dotRadiusOuter = outerRadius;
                }
                invalidate();
            }
        }, 120L);
    }

    /**
     * Both radii are clamped at their maxima, so this becomes true once both have been reached.
     */
    private boolean isFullyGrownNow() {
        return dotRadiusMid >= midRadius && dotRadiusOuter >= outerRadius;
    }

    /**
     * 波纹生长完成后，随外圈圆扩散逐渐消失
     */
    private void fadeRippleAlpha() {
        if (ripples == null || ripples.size() == 0) {
            return;
        }
        int rippleSize = ripples.size();
        for (int i = 0; i < rippleSize; i++) {
            Ripple ripple = ripples.get(i);
            float rippleRadius = (outerRadius - midRadius);
            // Alpha drops from 0.15 * 255 toward 0 as the outer circle approaches outerRadius;
            // with midRadius 8, outerRadius 12 and dotRadiusOuter 10 it is (0.15 - 2 * 0.15 / 4) *
            // 255 = 19. The rings keep growing by rippleStep while fading.
            float frontRadius = (dotRadiusOuter - dotRadiusMid);
            // 换算为动画的比例
            ripple.alpha = (int) ((RIPPLE_ALPHA_BASE - frontRadius * RIPPLE_ALPHA_BASE / rippleRadius) * 255);
            ripple.radius += rippleStep;

        }
    }

    /**
     * Clearing the selection flags makes drawRipples hide the rings and makes pending chains stop
     * at their notSelected or selected checks. The token is not changed.
     */
    public void onDestory() {
        if (ripples != null) {
            ripples.clear();
        }
        selected = false;
        notSelected = true;
        idle = true;
        animating = false;
        previousFlagId = null;
        secondPreviousFlagId = null;
        if (anchorPoint != null) {
            anchorPoint.set(0, 0);
        }
        flagId = null;
    }

    /**
     * Does nothing while the view is not visible. After 20 ms it hides the rings by setting idle,
     * and after 300 ms it clears animating so that start() can begin a fresh cycle.
     */
    private void scheduleStart() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                idle = true;
                invalidate();
            }
        }, SHOW_DELAY_MS);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                animating = false;
                start();
            }
        }, SHOW_ANIM_DELAY_MS);
    }

    /**
     * Set when a touch goes down inside the box and cleared on up, cancel, or a move outside the
     * box.
     */
    private boolean pressed = false;

    /**
     * MotionEvent coordinates are relative to this view, matching bodyRect. A click fires only
     * when the press both starts and ends inside the box. Returning false for a down outside the
     * box leaves the whole gesture to other views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (bodyRect.contains((int) event.getX(), (int) event.getY())) {
                    pressed = true;
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                boolean result = true;
                if (pressed && bodyRect.contains((int) event.getX(), (int) event.getY())) {
                    performClick();
                } else {
                    result = false;
                }
                pressed = false;
                return result;
            case MotionEvent.ACTION_MOVE:
                if (!bodyRect.contains((int) event.getX(), (int) event.getY())) {
                    pressed = false;
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * x and y must be in this view's coordinates, like bodyRect.
     */
    public boolean containsPoint(float x, float y) {
        return bodyRect.contains((int)x, (int)y);
    }


    /**
     * An index outside the list hides the view. Each map must hold an Integer at
     * KEY_CURVE_BOTTOM_BOUNDS, since it is cast and unboxed, along with a Point, a "stockName" and
     * a "time" id. The parent must already be a ViewGroup because its edges are read directly.
     */
    public void notifyDataOk(int index, ArrayList<HashMap<String, Object>> listData) {
        if (listData == null || index < 0 || index >= listData.size()) {
            setVisibility(GONE);
            return;
        }
        ViewGroup parent = ((ViewGroup) getParent());
        // marginTop is used as an inset on the left, right and top edges; the bottom bound comes
        // from the data.
        minX = parent.getLeft() + marginTop;
        maxX = parent.getRight() - marginTop;
        minY = parent.getTop() + marginTop;
        HashMap<String, Object> map = listData.get(index);
        int bottom = (int) (map.get(KEY_CURVE_BOTTOM_BOUNDS));
        this.maxY = bottom;
        String name = (String) map.get("stockName");
        setText(name);
        Point point = (Point) map.get(KEY_PONIT_DATA);
        flagId = (String) map.get("time");
        // The neighbour ids are set only when those entries exist; for index 0 or 1 they keep any
        // earlier value until onDestory clears them.
        if (index > 0) {
            previousFlagId = (String) listData.get(index -1).get("time");
        }
        if (index > 1) {
            secondPreviousFlagId = (String) listData.get(index -2).get("time");
        }
        selected = TextUtils.equals(mSelectedId, flagId);
        refreshColors(); // 刷新主题色

        this.anchorPoint = point;
        if (point != null) {
            // Moves the anchor by the same inset as the bounds, changing the Point stored in the
            // map.
            point.offset(marginTop, marginTop);
        }
        if (selected) {
            start();
        }
    }

    private void refreshColors() {
        boardColor = ThemeManager.getColor(HexinApplication.getInstance(), R.color.dpyd_curve_mark_board_color);
        bgFullColor = ThemeManager.getColor(HexinApplication.getInstance(), R.color.dpyd_curve_mark_bg_full_color);
        selectedBgColor = ThemeManager.getColor(HexinApplication.getInstance(), R.color.dpyd_curve_mark_selected_bg_color);
        strokeColor = boardColor;
        selectedTextColor = HexinApplication.getInstance().getResources().getColor(R.color.dpyd_curve_mark_bg_full_color);
        normalTextColor = boardColor;
        innerDotColor = ThemeManager.getColor(HexinApplication.getInstance(), R.color.dpyd_curve_mark_inner_dot_color);
        // The only place ripplePaint gets a colour.
        int outerDotColor = ThemeManager.getColor(HexinApplication.getInstance(), R.color.dpyd_curve_mark_outer_dot_color);
        ripplePaint.setColor(outerDotColor);
    }

    /**
     * Reports this view's own flag, which setSelecte maintains, not View's selected state.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }
    /**
     * 启动锚点涟漪动画
     */
    public void start() {
        // Does nothing during a running cycle. For a flag that is not selected it still bumps the
        // token and resets the rings, but both chains return at once.
        if (animating) {
            return;
        }
        if (selected) {
            notSelected = false;
            idle = false;
            animating = true;
        }
        // Invalidates every runnable posted by earlier calls.
        animationToken++;
        resetAnimation();
        scheduleGrowAnimation();
        scheduleRippleAnimation();
    }

    /**
     * Stores null as an empty string so that measureText and drawText always get a value.
     */
    public void setText(String text) {
        if (text == null) {
            this.text = "";
        } else {
            this.text = text;
        }
    }


    /**
     * Returns early when the value is unchanged. Deselecting stops the chains and hides the rings;
     * selecting clears animating first so that start() is not blocked by a previous cycle.
     */
    public void setSelecte(boolean selected) {
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;
        if (selected && animating) {
            animating = false;
        }
        notSelected = !selected;
        idle = !selected;
        invalidate();
        if (this.selected) {
            start();
        }
    }

    /**
     * Only main flags draw; others still measure, lay out and take touches.
     */
    public void setIsMainFlag(boolean mainFlag) {
        this.mainFlag = mainFlag;
    }

    public boolean isMainFlag() {
        return mainFlag;
    }
}
