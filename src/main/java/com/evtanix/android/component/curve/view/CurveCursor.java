/*
 * Draws a chart cursor onto a supplied canvas: a vertical line at the cursor x spanning the
 * element's padded height and, in Cursor mode, a horizontal line with a dashed overlay plus an
 * optional centre dot. updatePosition stores the coordinates, applies the colour and stroke width,
 * then calls draw. draw ends with paint.reset(), so colour, stroke width and style must be applied
 * again before each draw, which updatePosition does.
 */
package com.evtanix.android.component.curve.view;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.CurveElement;

public class CurveCursor extends CurveElement {

    public enum Mode {
        Cursor, Line
    }

    /**
     * -1 marks "no position"; draw returns at once unless both coordinates are strictly positive.
     */
    private float cursorX = -1;
    private float cursorY = -1;
    private float strokeWidth = 1f;

    private Mode mode = Mode.Cursor;

    /**
     * Shared by all instances: dashes of 2 on and 2 off, phase 1.
     */
    private static PathEffect dashEffect = new DashPathEffect(new float[]{2, 2, 2, 2}, 1);

    public boolean showCircle = false;

    /**
     * 更新指针位置
     *
     * @param graphHeight 图形高度
     * @param bottomY     底部距离顶部y的距离
     * @param canvas      画布
     * @param desX        待绘制的x坐标
     * @param desY        待绘制的y坐标
     * @param color       颜色
     */
    public void updatePosition(int graphHeight, int bottomY, Canvas canvas, float desX, float desY, int color) {
        cursorX = desX;
        cursorY = desY;
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        draw(graphHeight, bottomY, canvas);
    }

    /**
     * Moves the cursor and draws it in the paint's current colour.
     */
    public void drawAtPosition(int graphHeight, int bottomY, Canvas canvas, float desX, float desY) {
        // Because draw ends with paint.reset(), after an earlier draw this colour is the paint's
        // default, not the last cursor colour.
        updatePosition(graphHeight, bottomY, canvas, desX, desY, paint.getColor());
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * 画游标
     */
    @Override
    public void draw(int graphHeight, int bottomY, Canvas canvas) {
        // 位置不合法
        if (!(cursorX > 0 && cursorY > 0)) {
            return;
        }

        // FILL is set for the solid lines; the dashed overlay below switches to STROKE.
        paint.setStyle(Paint.Style.FILL);
        // 画竖线
        canvas.drawLine(cursorX, layoutParams.paddingTop, cursorX, height - layoutParams.paddingBottom, paint);

        //画游标
        if (mode == Mode.Cursor) {
            //起始于顶点
            float startY = cursorY - graphHeight < 0 ? layoutParams.paddingTop : cursorY - graphHeight;
            // The horizontal line sits graphHeight above cursorY, clamped to the top padding. For
            // example, cursorY 150 and graphHeight 100 give y 50, while cursorY 80 gives
            // paddingTop.
            canvas.drawLine(0, startY, width, startY, paint);

            // 绘制中心点圆圈
            if (showCircle) {
                // This replaces the colour passed to updatePosition, so the dashed line drawn
                // afterwards also uses this centre colour.
                CurveCursor.this.paint.setColor(ThemeManager.getColor(HexinApplication.getInstance(), R.color.dxjl_cursor_center));
                canvas.drawCircle(cursorX, startY, HexinApplication.getInstance().getResources().getDimension(R.dimen.dp_2), CurveCursor.this.paint);
            }

            paint.setStyle(Paint.Style.STROKE);
            // The dashed path retraces the solid horizontal line drawn above, over the full
            // element width.
            Path path = new Path();
            path.moveTo(0, startY);
            path.lineTo(width, startY);
            paint.setPathEffect(dashEffect);
            canvas.drawPath(path, paint);
            // The path effect is cleared right after use so the dash does not carry into other
            // drawing.
            paint.setPathEffect(null);
        }
        // This resets the colour, stroke width and style; see updatePosition.
        paint.reset();
    }
}
