/*
 * Draws an animated guide marker: a solid disc at center, rings that spread outward and fade, and
 * then a polyline that grows point by point toward a text label. start() resets the state and
 * launches two self-rescheduling postDelayed loops. One grows four trailing rings toward
 * outerMaxRadius every 70 ms. The other grows one outer ring toward outerMaxRadius2 every 120 ms,
 * and it fades the trailing rings once the first loop ends. When both radii reach their maxima,
 * onDraw starts the path chain once, and scheduleStart hides the rings and starts a new cycle 300
 * ms later as long as the view is visible.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

public class RoundGuideView extends View {

    /**
     * text is placed to the left of the path's last point
     */
    public static final int DIRECTION_LEFT = 1;
    /**
     * text is placed to the right of the path's last point
     */
    public static final int DIRECTION_RIGHT = 2;

    /**
     * 半径动画的步数
     */
    private static final int STEP_COUNT = 10;
    /**
     * 色值最大的透明度
     */
    private static final float MAX_ALPHA_FACTOR = 0.8f;
    private static final float MIN_ALPHA_FACTOR = 0.1f;
    /**
     * 半径变化系数
     */
    private static final float RADIUS_STEP_FACTOR = 0.2f;
    /**
     * 0的常数
     */
    private static final float ZERO_FACTOR = 0;
    /**
     * 0.15的系数
     */
    private static final float FADE_FACTOR = 0.15f;
    /**
     * 0.3 系数
     */
    private static final float BASE_ALPHA_FACTOR = 0.3f;
    /**
     * 0.1的系数
     */
    private static final float SMALL_ALPHA_FACTOR = 0.1f;
    /**
     * Delay in milliseconds between adding successive path points, and also before the label is
     * placed.
     */
    private static final int PATH_STEP_DELAY = 100;
    /**
     * 开始延时
     */
    private static final int START_DELAY = 300;
    /**
     * 最小延时时间
     */
    private static final int FIRST_STEP_DELAY = 20;

    private static final int LONG_DELAY = 700;
    private static final int LONGEST_DELAY = LONG_DELAY + 500;

    /**
     * 绘制动画的初始位置
     */
    private Point center;
    /**
     * 底部内部圆形
     */
    private Paint innerPaint;
    /**
     * 半径
     */
    private float innerRadius;
    /**
     * 最大半径
     */
    private float outerMaxRadius;
    /**
     * 向外拓展的最大半径
     */
    private float outerMaxRadius2;
    /**
     * 底部外部圆形
     */
    private Paint outerPaint;
    /**
     * 路径画笔
     */
    private Paint pathPaint;
    /**
     * 动画路径
     */
    private Path path;
    /**
     * 文字图层
     */
    private Paint textPaint;
    /**
     * 文字
     */
    private String text;
    /**
     * 文字绘制坐标
     */
    private Point textPoint;
    /**
     * 起始点
     */
    private Point startPoint;
    /**
     * 圆形动画增加数据的步长
     */
    private float innerStep;
    /**
     * 圆形动画增加外部图层数据的步长
     */
    private float outerStep;
    /**
     *当前半径
     */
    private float currentRadius;
    /**
     * Radius of the leading trailing ring, copied from updateCircles and clamped to
     * outerMaxRadius; reaching that value exactly is what ends the inner loop and sets
     * outerAnimDone.
     */
    private float animInnerRadius;

    /**
     * 圆形动画完成标志
     */
    private boolean animationDone;
    /**
     * 圆形外部动画完成标志
     */
    private boolean outerAnimDone;
    /**
     * 是否已绘制文字
     */
    private boolean textDrawn = false;
    /**
     * Polyline points in view coordinates; startPath reads index 1 whenever the list is non-empty,
     * so a non-empty list needs at least two points, and the label is anchored to the last one.
     */
    private List<Point> pathList;
    /**
     * 标识符路径
     */
    private boolean pathStarted;
    /**
     * Only gates drawing of the path and label in onDraw; the path chain itself starts once the
     * rings finish whether or not this is set.
     */
    private boolean needPathAndText = false;
    /**
     * 文字坐标位置
     */
    private int textLocation = 1;
    /**
     *是否需要重置
     */
    private boolean resetPathOnStart = false;
    /**
     * 标识是否销毁
     */
    private boolean detached = false;
    /**
     * Four trailing rings rebuilt by reset; the update methods replace each entry with a new
     * Circle instead of changing it.
     */
    private List<Circle> circles;
    /**
     * Index in pathList of the last point added to path; advanced by startPath and
     * drawNextPathPoint and cleared only by reset when resetPathOnStart is set.
     */
    private int pathIndex = 0;
    /**
     * Snapshot of pathList.size() taken in startPath; drawNextPathPoint compares against it rather
     * than the live list.
     */
    private int pathSize = 0;
    /**
     * When true (the init default) the path starts at center and goes straight to pathList[1], so
     * pathList[0] is never drawn; when false it starts at pathList[0].
     */
    private boolean pathUpOuterRound;

    public RoundGuideView(Context context) {
        super(context);
        init();
    }

    public RoundGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public Point getCenter() {
        return center;
    }

    public Paint getInnerPaint() {
        return innerPaint;
    }

    public float getInnerRadius() {
        return innerRadius;
    }

    public float getOuterMaxRadius() {
        return outerMaxRadius;
    }

    public float getOuterMaxRadius2() {
        return outerMaxRadius2;
    }

    public Paint getOuterPaint() {
        return outerPaint;
    }

    public List<Point> getPathList() {
        return pathList;
    }

    public Paint getPathPaint() {
        return pathPaint;
    }

    public String getText() {
        return text;
    }

    public int getTextLocation() {
        return textLocation;
    }

    public Paint getTextPaint() {
        return textPaint;
    }

    public Point getTextPoint() {
        return textPoint;
    }

    /**
     * Called by all three constructors. Radii are multiples of one dimension: with a unit of 10 px
     * the disc has radius 10, the trailing rings grow to 20 and the outer ring to 30. outerPaint's
     * alpha is set again before each ring is drawn, so only the RGB part of its parsed color
     * shows.
     */
    public void init() {
        Resources resources = getResources();
        pathUpOuterRound = true;
        innerPaint = new Paint();
        int color_new_blue = getResources().getColor(R.color.new_blue);
        innerPaint.setColor(color_new_blue);
        innerPaint.setAntiAlias(true);
        outerPaint = new Paint();
        outerPaint.setStrokeWidth(ZERO_FACTOR);
        outerPaint.setStyle(Paint.Style.FILL);
        outerPaint.setColor(Color.parseColor("#4c4691ee"));
        outerPaint.setAntiAlias(true);
        pathPaint = new Paint();
        pathPaint.setColor(color_new_blue);
        pathPaint.setStrokeWidth(2.0f);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setColor(color_new_blue);
        textPaint.setStrokeWidth(3.0f);
        textPaint.setTextSize(resources
                .getDimensionPixelOffset(R.dimen.firstpage_node_entrylist_item_out_margin_top));
        textPaint.setAntiAlias(true);
        path = new Path();
        int drawingUnit = getResources().getDimensionPixelOffset(R.dimen.hangqing_stock_code_paddingleft);
        innerRadius = drawingUnit;
        outerMaxRadius = drawingUnit * 2;
        outerMaxRadius2 = drawingUnit * 3;
        animInnerRadius = innerRadius;
        currentRadius = innerRadius;
    }

    public boolean isNeedPathAndText() {
        return needPathAndText;
    }

    public boolean isPathUpOuterRount() {
        return pathUpOuterRound;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    @Override
    public void onDraw(Canvas c) {
        if (detached) {
            return;
        }
        // Checked on every frame; setting pathStarted first makes the path chain start only once,
        // and because reset keeps pathStarted unless resetPathOnStart is set, later ring cycles do
        // not restart it.
        if (isAnimationFinished() && !pathStarted) {
            pathStarted = true;
            startDrawPath();
        }
        // animationDone is set by scheduleStart to hide every ring between the end of one cycle
        // and the start of the next.
        if (!animationDone) {
            for (Circle circle : circles) {
                float radius = circle.radius;
                int alpha = circle.alpha;
                outerPaint.setAlpha(alpha);
                c.drawCircle(center.x, center.y, radius, outerPaint);
            }
            // Outer ring alpha falls linearly from 0.3 at innerRadius to 0.1 at outerMaxRadius2:
            // with radii 10 and 30 and currentRadius 20, v = -10*0.2/20 + 0.3 = 0.2, giving alpha
            // 51.
            float step = currentRadius - innerRadius;
            float v = -step * (BASE_ALPHA_FACTOR - SMALL_ALPHA_FACTOR) / (outerMaxRadius2 - innerRadius) + BASE_ALPHA_FACTOR;
            int alpha = (int) (255 * v);
            outerPaint.setAlpha(alpha);
            c.drawCircle(center.x, center.y, currentRadius, outerPaint);
        }
        // Drawn after the rings so it sits on top of them, and it stays while animationDone hides
        // them.
        c.drawCircle(center.x, center.y, innerRadius, innerPaint);
        if (needPathAndText) {
            if (pathStarted && path != null) {
                c.drawPath(path, pathPaint);
                // textDrawn is set only by placeText after textPoint is computed, so the label
                // appears only after the last segment.
                if (textDrawn && !TextUtils.isEmpty(text)) {
                    c.drawText(text, textPoint.x, textPoint.y, textPaint);
                }
            }
        }
    }

    /**
     * onDraw and startPath dereference center, so it has to be set before the first draw.
     */
    public void setCenter(Point center) {
        this.center = center;
    }

    public void setInnerPaint(Paint innerPaint) {
        this.innerPaint = innerPaint;
    }

    /**
     * The disc uses the new radius on the next draw, but the step sizes derived from it only
     * change in reset on the next start.
     */
    public void setInnerRadius(int innerRadius) {
        this.innerRadius = innerRadius;
    }

    public void setNeedPathAndText(boolean needPathAndText) {
        this.needPathAndText = needPathAndText;
    }

    public void setOuterMaxRadius(int outerMaxRadius) {
        this.outerMaxRadius = outerMaxRadius;
    }

    public void setOuterMaxRadius2(float outerMaxRadius2) {
        this.outerMaxRadius2 = outerMaxRadius2;
    }

    public void setOuterPaint(Paint outerPaint) {
        this.outerPaint = outerPaint;
    }

    public void setPathList(List<Point> pathList) {
        this.pathList = pathList;
    }

    public void setPathPaint(Paint pathPaint) {
        this.pathPaint = pathPaint;
    }

    public void setPathUpOuterRount(boolean pathUpOuterRount) {
        this.pathUpOuterRound = pathUpOuterRount;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextLocation(int textLocation) {
        this.textLocation = textLocation;
    }

    public void setTextPaint(Paint textPaint) {
        this.textPaint = textPaint;
    }

    public void setTextPoint(Point textPoint) {
        this.textPoint = textPoint;
    }

    /**
     * Begins one ring cycle; reset must run before the two loops so they read fresh radii and step
     * sizes. scheduleStart calls this again at the end of each cycle, which is how the animation
     * repeats.
     */
    public void start() {
        invalidate();
        reset();
        stepInnerRadius();
        stepOuterRadius();
    }

    /**
     * Called from onDraw once both ring radii are at their maxima; adds the first segment, then
     * posts the chain that adds the rest 100 ms apart.
     */
    public void startDrawPath() {
        startPath();
        invalidate();
        drawNextPathPoint();
    }

    /**
     * For three points with pathUpOuterRound false this moves to p0, lines to p1 and leaves
     * pathIndex at 1, so drawNextPathPoint adds p2 and then places the label.
     */
    private void startPath() {
        if (pathList != null && pathList.size() > 0) {
            pathSize = pathList.size();
            if (!pathUpOuterRound) {
                startPoint = pathList.get(0);
            } else {
                startPoint = new Point(center.x, center.y);
            }
            path.moveTo(startPoint.x, startPoint.y);
            pathIndex += 1;
            Point point = pathList.get(pathIndex);
            path.lineTo(point.x, point.y);
        }
    }

    /**
     * Grows each trailing ring and returns the leading ring's radius, or outerMaxRadius when there
     * are no rings so the inner loop ends. Ring i grows by innerStep times 1, 0.8, 0.6 and 0.4, so
     * the rings spread apart. Alpha uses the radius before growth and rises from 0 toward
     * 0.15*255: with radii 10 and 20, a ring at 15 gets 255*0.075, truncated to 19.
     */
    private float updateCircles() {
        if (circles == null || circles.size() == 0) {
            return outerMaxRadius;
        }
        int size = circles.size();
        for (int i = 0; i < size; i++) {
            Circle circle = circles.get(i);
            float radius = circle.radius;
            float v = 1 - (radius - innerRadius) / (outerMaxRadius - innerRadius);
            int alpha = (int) (255 * (FADE_FACTOR - FADE_FACTOR * v));
            if (i == 0) {
                circles.set(i, new Circle(radius + innerStep, alpha));
            } else {
                circles.set(i, new Circle(radius + innerStep * (1 - RADIUS_STEP_FACTOR * i), alpha));
            }
        }
        return circles.get(0).radius;
    }

    /**
     * Runs only after outerAnimDone; every ring gets the same alpha, falling from 0.15*255 as
     * currentRadius moves from outerMaxRadius to outerMaxRadius2, and keeps growing by innerStep.
     * With radii 20 and 30 and currentRadius 25: d = 0.75, alpha = 255*(0.15-0.075), truncated to
     * 19.
     */
    private void updateCircleAlpha() {
        if (circles == null || circles.size() == 0) {
            return;
        }
        int size = circles.size();
        for (int i = 0; i < size; i++) {
            Circle circle = circles.get(i);
            float radius = currentRadius - animInnerRadius;
            float d = radius * FADE_FACTOR;
            int alpha = (int) (255 * ((FADE_FACTOR - d / (outerMaxRadius2 - outerMaxRadius))));
            circles.set(i, new Circle(circle.radius + innerStep, alpha));
        }
    }

    /**
     * Exact float comparison works because both loops clamp their radius to its maximum once they
     * pass it.
     */
    private boolean isAnimationFinished() {
        return animInnerRadius == outerMaxRadius && currentRadius == outerMaxRadius2;
    }

    /**
     * Path, text and pathIndex survive the reset unless resetPathOnStart is set.
     */
    private void reset() {
        animationDone = false;
        outerAnimDone = false;
        animInnerRadius = innerRadius;
        currentRadius = innerRadius;
        if (resetPathOnStart) {
            textDrawn = false;
            pathStarted = false;
            path = new Path();
            pathIndex = 0;
        }
        // Ten steps per range: with radii 10, 20 and 30, innerStep is 1 and outerStep is 2.
        innerStep = (outerMaxRadius - innerRadius) / STEP_COUNT;
        outerStep = (outerMaxRadius2 - innerRadius) / STEP_COUNT;
        circles = new ArrayList<Circle>();
        // The rings start invisible at the disc's edge.
        for (int i = 0; i < 4; i++) {
            circles.add(new Circle(innerRadius, 0));
        }
    }

    /**
     * Self-rescheduling 70 ms loop; the detached check stops it from posting again once the view
     * leaves the window.
     */
    private void stepInnerRadius() {
        if (detached) {
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animInnerRadius == outerMaxRadius) {
                    outerAnimDone = true;
                    return;
                }
                // The next tick is posted before this tick's update, so the loop ends one tick
                // after the clamp, when the equality check sees the maximum.
                stepInnerRadius();
                animInnerRadius = updateCircles();
                // Clamping makes the equality checks here and in isAnimationFinished reachable
                // even when float steps overshoot.
                if (animInnerRadius > outerMaxRadius) {
                    animInnerRadius = outerMaxRadius;
                }

                invalidate();
            }
        }, 70);
    }

    /**
     * Self-rescheduling 120 ms loop; it keeps running after the inner loop stops and hands over to
     * scheduleStart once both radii are at their maxima.
     */
    private void stepOuterRadius() {
        if (detached) {
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAnimationFinished()) {
                    scheduleStart();
                    return;
                }
                stepOuterRadius();
                // Before outerAnimDone the inner loop drives the trailing rings; after it, this
                // loop fades them and keeps them spreading.
                if (outerAnimDone) {
                    updateCircleAlpha();
                }
                currentRadius += outerStep;
                if (currentRadius > outerMaxRadius2) {
                    currentRadius = outerMaxRadius2;
                }
                invalidate();
            }
        }, 120);
    }

    /**
     * Ends a cycle: after 20 ms the rings are hidden, leaving the disc and path, and after 300 ms
     * start runs a new cycle. A view that is not visible here stops looping until start is called
     * again.
     */
    private void scheduleStart() {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animationDone = true;
                invalidate();
            }
        }, FIRST_STEP_DELAY);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                start();
            }
        }, START_DELAY);
    }

    /**
     * Adds one point per 100 ms tick until pathIndex reaches the last index, then hands over to
     * placeText.
     */
    private void drawNextPathPoint() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pathList == null) {
                    return;
                }
                // Covers lists whose points startPath has already drawn, such as a two-point list.
                if (pathIndex + 1 >= pathSize) {
                    placeText();
                    return;
                }
                pathIndex++;
                // get() throws past the end of the list, so the index is checked first; the chain
                // stops once placeText is reached after the last index is drawn.
                Point point = pathList.get(pathIndex);
                // A null entry ends the chain without placing the label.
                if (point == null) {
                    return;
                }
                path.lineTo(point.x, point.y);
                invalidate();
                if (pathSize == pathIndex + 1) {
                    placeText();
                } else {
                    drawNextPathPoint();
                }
            }
        }, PATH_STEP_DELAY);
    }

    /**
     * Anchors the label to the last list point with its baseline half the text size below it: with
     * size 30 and width 80 at point (200, 100), DIRECTION_LEFT gives (120, 115) so the text ends
     * at the point, and DIRECTION_RIGHT gives (200, 115) so it starts there. Any other
     * textLocation leaves textPoint as it was while still setting textDrawn.
     */
    private void placeText() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pathList != null && pathList.size() > 0) {
                    Point point = pathList.get(pathList.size() - 1);
                    if (!TextUtils.isEmpty(text)) {
                        int textWidth = (int) textPaint.measureText(text);
                        float textHeight = textPaint.getTextSize();
                        if (textLocation == DIRECTION_LEFT) {
                            textPoint = new Point(point.x - textWidth, point.y + (int) textHeight / 2);
                        } else if (textLocation == DIRECTION_RIGHT) {
                            textPoint = new Point(point.x, point.y + (int) textHeight / 2);
                        }
                        textDrawn = true;
                    }
                }
                invalidate();
            }
        }, PATH_STEP_DELAY);
    }

    /**
     * Radius and alpha of one trailing ring, read by onDraw.
     */
    public class Circle {
        public float radius;
        public int alpha;

        public Circle(float radius, int alpha) {
            this.radius = radius;
            this.alpha = alpha;
        }
    }
}
