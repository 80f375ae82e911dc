/*
 * Draws a speech-bubble background: a rectangle with rounded or square corners and a triangular
 * arrow on one side. The constructor builds all geometry once from the given bounds and sizes, and
 * draw only paints the stored paths, so a new size needs a new instance. With a positive border
 * width two paths are built: an outer one in the border colour and an inner one, inset by the
 * border width, in the fill colour. The inner one is painted on top, so only a ring of border
 * shows. buildArrowPath picks a rounded or square-cornered builder for the arrow's side, and each
 * builder appends one closed outline to the path it is given.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.evtanix.util.bubblelayout.ArrowDirection;

/**
 * 绘制气泡背景的 Drawable
 * 支持绘制单个边的圆角箭头气泡
 *
 */
public class ArrowBubbleDrawable extends Drawable {

  /**
   * 气泡整体范围
   */
  private RectF bounds;

  /**
   * 箭头宽度
   */
  private float arrowWidth;

  /**
   * 气泡圆角大小
   */
  private float cornerRadius;

  /**
   * 箭头高度
   */
  private float arrowHeight;

  /**
   * 箭头偏移
   */
  private float arrowOffset;

  /**
   * 箭头边框大小
   */
  private float borderWidth;

  /**
   * 箭头边框颜色
   */
  private Paint borderPaint;

  /**
   * 箭头背景颜色
   */
  private Paint fillPaint = null;

  /**
   * 箭头边框路径
   */
  private Path borderPath;

  /**
   * 箭头背景路径
   */
  private Path fillPath = new Path();

  /**
   * @param bounds        气泡的绘制范围
   * @param arrowWidth    箭头的宽度
   * @param cornerRadius  气泡圆角大小
   * @param arrowHeight   箭头高度
   * @param arrowOffset   箭头的偏移
   * @param borderWidth   箭头边线的宽度
   * @param borderColor   箭头边线的颜色
   * @param backgroundRes 箭头背景填充颜色
   * @param direction     箭头的方向
   */
  public ArrowBubbleDrawable(RectF bounds, float arrowWidth, float cornerRadius, float arrowHeight, float arrowOffset, float borderWidth, int borderColor, int backgroundRes, ArrowDirection direction) {
    // The bounds object is kept by reference and read again by every path builder and by the
    // intrinsic size getters.
    this.bounds = bounds;
    this.arrowWidth = arrowWidth;
    this.cornerRadius = cornerRadius;
    this.arrowHeight = arrowHeight;
    this.arrowOffset = arrowOffset;
    this.borderWidth = borderWidth;
    // The fill paint is always created, even without a border, because draw paints the fill path
    // in every case.
    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setColor(backgroundRes);

    // 如果有箭头边框，则创建画笔和路径，否则，整个气泡以实际背景填充
    if (borderWidth > 0) {
      // The border paint and path exist only for a positive border width; draw tests the same
      // condition before using them, so the two checks must stay in step.
      this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      borderPaint.setColor(borderColor);

      // Both outlines use the same direction: the fill gets margin borderWidth and the border gets
      // margin 0, so a border of 2 pulls every fill edge 2 units inside the outer outline.
      borderPath = new Path();

      // 画内侧
      buildArrowPath(direction, fillPath, borderWidth);

      // 画外侧
      buildArrowPath(direction, borderPath, 0);
    } else {
      // Without a border the fill outline reaches the full bounds, with margin 0.
      buildArrowPath(direction, fillPath, 0);
    }
  }

  /**
   * 生成响应方向的箭头路径
   *
   * @param direction 箭头方向
   * @param path      路径实例
   * @param margin    向内收缩的距离
   */
  private void buildArrowPath(ArrowDirection direction, Path path, float margin) {
    // A rounded builder is used only when cornerRadius is positive and the margin does not exceed
    // it. For example, cornerRadius 4 with borderWidth 6 gives a square-cornered inner fill inside
    // a rounded outer border, while borderWidth 3 keeps both rounded.
    switch (direction) {
      case LEFT:
        if (cornerRadius <= 0) {
          buildLeftArrowSharp(bounds, path, margin);
        } else if (margin > 0 && margin > cornerRadius) {  // 圆角处的 margin 不能大于圆角大小
          buildLeftArrowSharp(bounds, path, margin);
        } else {
          buildLeftArrowRounded(bounds, path, margin);
        }
        break;
      case TOP:
        if (cornerRadius <= 0) {
          buildTopArrowSharp(bounds, path, margin);
        } else if (margin > 0 && margin > cornerRadius) {  // 圆角处的 margin 不能大于圆角大小
          buildTopArrowSharp(bounds, path, margin);
        } else {
          buildTopArrowRounded(bounds, path, margin);
        }
        break;
      case RIGHT:
        if (cornerRadius <= 0) {
          buildRightArrowSharp(bounds, path, margin);
        } else if (margin > 0 && margin > cornerRadius) {  // 圆角处的 margin 不能大于圆角大小
          buildRightArrowSharp(bounds, path, margin);
        } else {
          buildRightArrowRounded(bounds, path, margin);
        }
        break;
      case BOTTOM:
        if (cornerRadius <= 0) {
          buildBottomArrowSharp(bounds, path, margin);
        } else if (margin > 0 && margin > cornerRadius) {  // 圆角处的 margin 不能大于圆角大小
          buildBottomArrowSharp(bounds, path, margin);
        } else {
          buildBottomArrowRounded(bounds, path, margin);
        }
        break;
    }
  }

  /**
   * 创建底部箭头的路径，圆角矩形
   *
   * @param bounds 整个气泡绘制区域
   * @param path   追加到的路径
   * @param margin 向内收缩的距离
   */
  private void buildBottomArrowRounded(RectF bounds, Path path, float margin) {
    // 从左上角圆角结束处开始
    path.moveTo(bounds.left + cornerRadius + margin, bounds.top + margin);

    // 画上边
    path.lineTo(bounds.width() - cornerRadius - margin, bounds.top + margin);

    // 画右上角的圆角（angle=270)
    path.arcTo(new RectF(bounds.right - cornerRadius, bounds.top + margin, bounds.right - margin, cornerRadius + bounds.top), 270, 90);

    // 画右边
    path.lineTo(bounds.right - margin, bounds.bottom - this.arrowHeight - cornerRadius - margin);

    // 画右下角的圆角（angle=0）
    path.arcTo(new RectF(bounds.right - cornerRadius, bounds.bottom - cornerRadius - this.arrowHeight, bounds.right - margin, bounds.bottom - this.arrowHeight - margin), 0, 90);

    // 画底部箭头：右切口、尖角、左切口
    path.lineTo(bounds.left + arrowWidth + arrowOffset - margin / 2, bounds.bottom - this.arrowHeight - margin);
    // The tip sits at the middle of the arrow base, x = left + arrowOffset + arrowWidth / 2, and
    // its y is pulled up by twice the margin; with left 0, arrowOffset 20 and arrowWidth 16 the
    // base spans x 20 to 36 and the tip is at x 28.
    path.lineTo(bounds.left + arrowOffset + arrowWidth / 2, bounds.bottom - margin - margin);
    // Each base point moves inward by margin / 2, so with margin 2 the inner base spans x 21 to 35
    // while the tip stays at x 28.
    path.lineTo(bounds.left + arrowOffset + margin / 2, bounds.bottom - this.arrowHeight - margin);

    // 画底部剩余的直线边沿
    path.lineTo(bounds.left + Math.min(cornerRadius, arrowOffset) + margin, bounds.bottom - this.arrowHeight - margin);

    // 画左下角的圆角（angle=90)
    path.arcTo(new RectF(bounds.left + margin, bounds.bottom - cornerRadius - this.arrowHeight, cornerRadius + bounds.left, bounds.bottom - this.arrowHeight - margin), 90, 90);

    // 画左边
    path.lineTo(bounds.left + margin, bounds.top + cornerRadius + margin);

    // 画左上角的圆角（angle=180)
    path.arcTo(new RectF(bounds.left + margin, margin + bounds.top, bounds.left + cornerRadius, cornerRadius + bounds.top), 180, 90);

    // 关闭路径
    path.close();
  }

  /**
   * 创建底部箭头的路径，直线边
   *
   * @param bounds 整个气泡绘制区域
   * @param path   追加到的路径
   * @param margin 向内收缩的距离
   */
  private void buildBottomArrowSharp(RectF bounds, Path path, float margin) {
    // 画上边和右边
    path.moveTo(bounds.left + margin, bounds.top + margin);
    // Top and right edges are straight; the right edge stops arrowHeight above the bottom, on the
    // arrow's base line.
    path.lineTo(bounds.right - margin, bounds.top + margin);
    path.lineTo(bounds.right - margin, bounds.bottom - this.arrowHeight - margin);

    // 画底部箭头：右切口、尖角、左切口
    path.lineTo(bounds.left + arrowWidth + arrowOffset - margin / 2, bounds.bottom - this.arrowHeight - margin);
    // The tip lies at the base midpoint, e.g. x 28 for left 0, arrowOffset 20 and arrowWidth 16,
    // matching the rounded builder so mixed sharp and rounded outlines share one arrow.
    path.lineTo(bounds.left + arrowOffset + arrowWidth / 2, bounds.bottom - margin - margin);
    path.lineTo(bounds.left + arrowOffset + margin / 2, bounds.bottom - this.arrowHeight - margin);
    // An extra point on the same base line at left + arrowOffset + margin before the base runs on
    // to the left edge; with margin 0 it coincides with the previous point.
    path.lineTo(bounds.left + arrowOffset + margin, bounds.bottom - this.arrowHeight - margin);

    // 画底边剩余部分
    path.lineTo(bounds.left + margin, bounds.bottom - this.arrowHeight - margin);

    // 画左边, 封闭
    path.lineTo(bounds.left + margin, bounds.top + margin);
    // The previous lineTo already returned to the start corner, so close only marks the contour
    // closed and adds no visible segment.
    path.close();
  }

  /**
   * 创建左侧箭头的路径，圆角矩形
   *
   * @param bounds 整个气泡绘制区域
   * @param path   追加到的路径
   * @param margin 向内收缩的距离
   */
  private void buildLeftArrowRounded(RectF bounds, Path path, float margin) {
    // 从左上角圆角结束处开始
    path.moveTo(arrowWidth + bounds.left + cornerRadius + margin, bounds.top + margin);

    // 画上边
    path.lineTo(bounds.width() - cornerRadius - margin, bounds.top + margin);

    // 画右上角的圆角（angle=270)
    path.arcTo(new RectF(bounds.right - cornerRadius, bounds.top + margin, bounds.right - margin, cornerRadius + bounds.top), 270, 90);

    // 画右边
    path.lineTo(bounds.right - margin, bounds.bottom - this.cornerRadius - margin);

    // 画右下角的圆角（angle=0）
    path.arcTo(new RectF(bounds.right - cornerRadius, bounds.bottom - cornerRadius, bounds.right - margin, bounds.bottom - margin), 0, 90);

    // 画底边
    path.lineTo(bounds.left + arrowWidth + cornerRadius + margin, bounds.bottom - margin);

    // 画左下角的圆角（angle=90)
    path.arcTo(new RectF(bounds.left + arrowWidth + margin, bounds.bottom - cornerRadius, cornerRadius + bounds.left + arrowWidth, bounds.bottom - margin), 90, 90);

    // 画左侧箭头：下切口、尖角、上切口
    path.lineTo(bounds.left + arrowWidth + margin, arrowHeight + arrowOffset - margin / 2);
    // The tip is at x = left + 2 * margin, centred on the base; with arrowOffset 30 and
    // arrowHeight 20 the base runs from y 30 to 50 and the tip is at y 40. arrowOffset is used
    // here as a y coordinate without adding bounds.top.
    path.lineTo(bounds.left + margin + margin, arrowOffset + arrowHeight / 2);
    // The base ends move inward by margin / 2, so margin 2 gives y 31 to 49 for the same arrow.
    path.lineTo(bounds.left + arrowWidth + margin, arrowOffset + margin / 2);

    // 画左边剩余部分
    path.lineTo(bounds.left + arrowWidth + margin, bounds.top + cornerRadius + margin);

    // 画左上角的圆角
    path.arcTo(new RectF(bounds.left + arrowWidth + margin, margin + bounds.top, bounds.left + cornerRadius + arrowWidth, cornerRadius + bounds.top), 180, 90);

    // 闭合
    path.close();
  }

  /**
   * 创建左侧箭头的路径，直线边
   *
   * @param bounds 整个气泡绘制区域
   * @param path   追加到的路径
   * @param margin 向内收缩的距离
   */
  private void buildLeftArrowSharp(RectF bounds, Path path, float margin) {
    // 画上边、右边和底边
    path.moveTo(arrowWidth + bounds.left + margin, bounds.top + margin);
    // The square outline starts arrowWidth right of bounds.left, leaving the strip between left
    // and left + arrowWidth for the arrow.
    path.lineTo(bounds.width() - margin, bounds.top + margin);
    path.lineTo(bounds.right - margin, bounds.bottom - margin);
    // The bottom edge stops at that strip, where the left side carrying the arrow begins.
    path.lineTo(bounds.left + arrowWidth + margin, bounds.bottom - margin);

    // 画左侧箭头：下切口、尖角、上切口
    path.lineTo(bounds.left + arrowWidth + margin, arrowHeight + arrowOffset - margin / 2);
    // The arrow coordinates are identical to the rounded left builder, so border and fill line up
    // when one is sharp and the other rounded.
    path.lineTo(bounds.left + margin + margin, arrowOffset + arrowHeight / 2);
    path.lineTo(bounds.left + arrowWidth + margin, arrowOffset + margin / 2);

    // 画线到开始点
    path.lineTo(bounds.left + arrowWidth + margin, bounds.top + margin);

    // 闭合
    path.close();
  }

  /**
   * 创建顶部箭头的路径，圆角矩形
   *
   * @param bounds 整个气泡绘制区域
   * @param path   追加到的路径
   * @param margin 向内收缩的距离
   */
  private void buildTopArrowRounded(RectF bounds, Path path, float margin) {
    // 从左上角圆角结束处开始
    path.moveTo(bounds.left + Math.min(arrowOffset, cornerRadius) + margin, bounds.top + arrowHeight + margin);

    // 画顶部箭头：左切口、尖角、右切口
    path.lineTo(bounds.left + arrowOffset + margin / 2, bounds.top + arrowHeight + margin);
    // The body starts arrowHeight below top and the tip sits at top + 2 * margin over the base
    // midpoint; with top 0, arrowHeight 10 and margin 2 the base lies at y 12 and the tip at y 4.
    path.lineTo(bounds.left + arrowWidth / 2 + arrowOffset, bounds.top + margin + margin);
    // Arcs in this builder follow Android's angle convention, with 0 degrees pointing right and
    // angles growing clockwise, so start 270 with sweep 90 is the top-right corner; each arcTo
    // joins its arc to the current point with a straight line.
    path.lineTo(bounds.left + arrowWidth + arrowOffset - margin / 2, bounds.top + arrowHeight + margin);

    // 画上边剩余部分
    path.lineTo(bounds.right - this.cornerRadius - margin, bounds.top + arrowHeight + margin);

    // 画右上角的圆角（angle=270)
    path.arcTo(new RectF(bounds.right - cornerRadius, bounds.top + arrowHeight + margin, bounds.right - margin, cornerRadius + bounds.top + arrowHeight), 270, 90);

    // 画右边
    path.lineTo(bounds.right - margin, bounds.bottom - this.cornerRadius - margin);

    // 画右下角的圆角（angle=0）
    path.arcTo(new RectF(bounds.right - cornerRadius, bounds.bottom - cornerRadius, bounds.right - margin, bounds.bottom - margin), 0, 90);

    // 画底边
    path.lineTo(bounds.left + cornerRadius + margin, bounds.bottom - margin);

    // 画左下角的圆角（angle=90)
    path.arcTo(new RectF(bounds.left + margin, bounds.bottom - cornerRadius, cornerRadius + bounds.left, bounds.bottom - margin), 90, 90);

    // 画左边
    path.lineTo(bounds.left + margin, bounds.top + arrowHeight + cornerRadius + margin);

    // 画左上角的圆角
    path.arcTo(new RectF(bounds.left + margin, bounds.top + arrowHeight + margin, bounds.left + cornerRadius, cornerRadius + bounds.top + arrowHeight), 180, 90);

    // 闭合
    path.close();
  }

  /**
   * 创建顶部箭头的路径，直线边
   *
   * @param bounds 整个气泡绘制区域
   * @param path   追加到的路径
   * @param margin 向内收缩的距离
   */
  private void buildTopArrowSharp(RectF bounds, Path path, float margin) {
    // 从箭头开始点开始
    path.moveTo(bounds.left + arrowOffset + margin, bounds.top + arrowHeight + margin);

    // 画顶部箭头：左切口、尖角、右切口
    path.lineTo(bounds.left + arrowOffset + margin / 2, bounds.top + arrowHeight + margin);
    // Unlike the rounded version, the outline starts at the arrow's left base corner, left +
    // arrowOffset + margin, and ends by returning there.
    path.lineTo(bounds.left + arrowWidth / 2 + arrowOffset, bounds.top + margin + margin);
    // The right base point is left + arrowOffset + arrowWidth - margin / 2, e.g. x 35 for offset
    // 20, width 16 and margin 2.
    path.lineTo(bounds.left + arrowWidth + arrowOffset - margin / 2, bounds.top + arrowHeight + margin);

    // 画上边剩余部分
    path.lineTo(bounds.right - margin, bounds.top + arrowHeight + margin);

    // 从右上角开始到右侧
    path.lineTo(bounds.right - margin, bounds.bottom - margin);

    // 向左画底边
    path.lineTo(bounds.left + margin, bounds.bottom - margin);

    // 向上画左边
    path.lineTo(bounds.left + margin, bounds.top + arrowHeight + margin);

    // 向箭头开始点
    path.lineTo(bounds.left + arrowOffset + margin, bounds.top + arrowHeight + margin);

    // 闭合
    path.close();
  }

  /**
   * 创建 RIGHT 方向的箭头圆角路径
   *
   * @param bounds 整个气泡绘制区域
   * @param path   追加到的路径
   * @param margin 向内收缩的距离
   */
  private void buildRightArrowRounded(RectF bounds, Path path, float margin) {
    // 第一步
    // 从左上角圆角结束处开始
    path.moveTo(bounds.left + this.cornerRadius + margin, bounds.top + margin);

    // 第二步
    // 向右画上边
    path.lineTo(bounds.width() - cornerRadius - arrowWidth - margin, bounds.top + margin);

    // 第三步
    // 向右上角画圆角
    path.arcTo(new RectF(bounds.right - cornerRadius - arrowWidth, bounds.top + margin, bounds.right - arrowWidth - margin, bounds.top + cornerRadius), 270, 90);

    // 第四步
    // 向箭头顶点画右侧
    path.lineTo(bounds.right - arrowWidth - margin, arrowOffset + margin / 2);

    // 第五步
    // 向右画箭头上侧
    path.lineTo(bounds.right - margin - margin, arrowOffset + arrowHeight / 2);

    // 第六步
    // 画箭头下侧
    path.lineTo(bounds.right - arrowWidth - margin, arrowOffset + arrowHeight - margin / 2);

    // 第七步
    // 向右下角画箭头侧
    path.lineTo(bounds.right - arrowWidth - margin, bounds.bottom - cornerRadius - margin);

    // 第八步
    // 向右下角画圆角
    path.arcTo(new RectF(bounds.right - arrowWidth - cornerRadius, bounds.bottom - cornerRadius, bounds.right - arrowWidth - margin, bounds.bottom - margin), 0, 90);

    // 第九步
    // 向左画下侧
    path.lineTo(bounds.left + arrowWidth + margin, bounds.bottom - margin);

    // 第十步
    // 向左下角画圆角
    path.arcTo(new RectF(bounds.left + margin, bounds.bottom - cornerRadius, bounds.left + cornerRadius, bounds.bottom - margin), 90, 90);

    // 第十一步
    // 向左上角画圆角
    path.arcTo(new RectF(bounds.left + margin, bounds.top + margin, bounds.left + cornerRadius, bounds.top + cornerRadius), 180, 90);

    // 闭合
    path.close();
  }

  /**
   * 创建 RIGHT 方向的箭头直线路径
   *
   * @param bounds 整个气泡绘制区域
   * @param path   追加到的路径
   * @param margin 向内收缩的距离
   */
  private void buildRightArrowSharp(RectF bounds, Path path, float margin) {
    // 第一步
    // 从左上角直角开始
    path.moveTo(bounds.left + margin, bounds.top + margin);

    // 第二步
    // 向右画上边
    path.lineTo(bounds.width() - arrowWidth - margin, bounds.top + margin);

    // 第三步
    // 向箭头顶点画右侧
    path.lineTo(bounds.right - arrowWidth - margin, arrowOffset + margin / 2);

    // 第四步
    // 向右画箭头上侧
    path.lineTo(bounds.right - margin - margin, arrowOffset + arrowHeight / 2);

    // 第五步
    // 画箭头下侧
    path.lineTo(bounds.right - arrowWidth - margin, arrowOffset + arrowHeight - margin / 2);

    // 第六步
    // 向右下角画箭头侧
    path.lineTo(bounds.right - arrowWidth - margin, bounds.bottom - margin);

    // 第七步
    // 向左画下侧
    path.lineTo(bounds.left + margin, bounds.bottom - margin);

    // 第八步
    // 向左上角画左侧
    path.lineTo(bounds.left + margin, bounds.top + margin);

    // 闭合
    path.close();
  }

  @Override
  public void draw(Canvas canvas) {
    // 绘制边线路径
    if (borderWidth > 0) {  // 如果有边线则将边框和背景分开画
      // The border path is painted first and the inset fill on top; in the reverse order the
      // larger border outline would cover the fill.
      canvas.drawPath(borderPath, borderPaint);
    }

    // 绘制背景路径
    canvas.drawPath(fillPath, fillPaint);
  }

  @Override
  public void setAlpha(int alpha) {
    // Alpha reaches the fill paint only; the border paint keeps the alpha of its own colour.
    fillPaint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    // The color filter likewise affects only the fill paint.
    fillPaint.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity() {
    // Reported as translucent whatever the colours, so the framework never treats the bubble as
    // opaque.
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public int getIntrinsicWidth() {
    // The width comes from the construction bounds, truncated to whole pixels, e.g. 120.7 gives
    // 120.
    return (int) this.bounds.width();
  }

  @Override
  public int getIntrinsicHeight() {
    // The height is derived the same way from the construction bounds.
    return (int) this.bounds.height();
  }

  @Override
  public void onBoundsChange(Rect bounds) {
    // Only the superclass runs; the paths and bounds are not rebuilt, so drawing keeps the
    // geometry given to the constructor.
    super.onBoundsChange(bounds);
  }
}
