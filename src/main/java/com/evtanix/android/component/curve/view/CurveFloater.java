/*
 * Draws a value floater beside or below a chart graph at the cursor. Its items come from the
 * parent CurveUnit's StockDataBean: the side text model for TYPE_LEFT and TYPE_RIGHT, and the
 * bottom text model for TYPE_CENTER. computeOffset reads the host's graph element bounds and
 * passes them to computeFloaterPosition. That method returns the top-left corner and also sets
 * this element's width and height. drawFloater then restores and saves the canvas, translates it
 * to that corner, fills a rounded box, draws the values stacked or in a row, and optionally
 * strokes a border.
 */
package com.evtanix.android.component.curve.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

import unnamed.CurveElement;
import unnamed.CurveItem;
import unnamed.CurveTextModel;
import unnamed.CurveUnit;
import unnamed.Logger;
import unnamed.StockDataBean;

/**
 * 浮框
 */
public class CurveFloater extends CurveElement {

    public static final int TYPE_LEFT = 0;
    public static final int TYPE_CENTER = 1;
    public static final int TYPE_RIGHT = 2;
    /**
     * 浮标矩形边框缩进
     */
    private static final float STROKE_INSET = 0.5f;

    /**
     * Reused across draws; setBounds creates it only once.
     */
    private RectF bounds;
    /**
     * These are passed to drawRoundRect as the x and y corner radii.
     */
    private int cornerX;
    private int cornerY;
    /**
     * 是否描边
     */
    private boolean showBorder = true;
    /**
     * 浮框对齐
     */
    private FloaterAlign align = FloaterAlign.LEFT;
    /**
     * 浮框类型: TYPE_LEFT, TYPE_CENTER, TYPE_RIGHT
     */
    private int type = TYPE_LEFT;
    /**
     * 高亮
     */
    private boolean highlighted = false;

    /**
     * Only affects the bottom floater: when true, text is centred vertically in the box using font
     * metrics instead of sitting on a one-line baseline.
     */
    public boolean centerVertically = false;

    // 自定义的颜色,如果设置了,就使用这个颜色
    private int customColor = -1;

    public CurveFloater(int type) {
        this.type = type;
        // Raw pixel text size, not scaled by density.
        paint.setTextSize(15.0f);
        paint.setAntiAlias(true);
    }

    private CurveTextModel getModelByType(int type) {
        // The parent view is cast to CurveUnit; a null data model yields null items, which stops
        // drawing.
        StockDataBean model = ((CurveUnit) getParentView()).getDataModel();
        if (model != null) {
            switch (type) {
                // Left and right floaters show the same side model; only their placement differs.
                case TYPE_LEFT:
                    return model.getSideTextModel();
                case TYPE_RIGHT:
                    return model.getSideTextModel();
                case TYPE_CENTER:
                    return model.getBottomTextModel();
                default:
                    return null;
            }
        }
        return null;
    }

    private CurveUnit getChartHost() {
        return (CurveUnit) getParentView();
    }

    /**
     * 计算浮框的起始坐标
     *
     * @param type    类型
     * @param left    图区左侧x
     * @param top     图形y
     * @param width   图形宽度
     * @param height  图形高度
     * @param cursorX 指针x位置
     * @param cursorY 指针y位置
     * @return 浮框的起始坐标
     */
    private float[] computeFloaterPosition(int type, int left, int top, int width, int height, float cursorX, float cursorY) {
        List<CurveItem> items = getItems();
        if (items == null) {
            // No items means no position, so drawFloater returns without drawing.
            return null;
        }
        float[] position = new float[2];
        if (type == TYPE_LEFT || type == TYPE_RIGHT) {
            // Height starts at 2 and grows by one text height for each non-null value; width is
            // the widest value. For example, three values with text height 20 give a height of 62.
            float floaterHeight = 2;
            float desX = 0;
            float fontWidth = 0;
            for (CurveItem item : items) {
                String name = item.getValue();
                if (name == null) {
                    continue;
                }
                fontWidth = Math.max(fontWidth, paint.measureText(name));
                floaterHeight += getTextHeight();
            }
            if (type == TYPE_LEFT) {
                // With LEFT alignment a left floater sits just left of the graph edge, clamped at
                // 0, e.g. left 50 and width 70 give 0. With RIGHT alignment it starts at the
                // graph's left edge.
                if (align == FloaterAlign.LEFT) {
                    desX = Math.max(left - fontWidth, 0);
                } else if (align == FloaterAlign.RIGHT) {
                    desX = left;
                }
            } else if (type == TYPE_RIGHT) {
                // A right floater is right-aligned inside the graph with a 2 pixel gap.
                desX = left + width - fontWidth - 2;
            }

            // The box is centred on the cursor and clamped inside the graph. For example, cursorY
            // 30, height 62 and top 10 give -1, which is clamped to 10.
            float desY = cursorY - floaterHeight / 2;
            if (desY <= top) {
                desY = top;
            } else if (desY + floaterHeight > top + height) {
                desY = top + height - floaterHeight;
            }
            position[0] = desX;
            position[1] = desY;

            // These set the inherited element size that drawFloater uses for the box, with 2
            // pixels added for the border.
            this.width = (int) fontWidth + 2;
            this.height = (int) floaterHeight + 2;
        } else if (type == TYPE_CENTER) {
            float lineHeight = getTextHeight();
            StringBuilder nameFormatter = new StringBuilder();
            for (CurveItem item : items) {
                String name = item.getValue();
                if (name == null) {
                    continue;
                }
                // Each value becomes " v ", so "a" and "b" give " a  b ". The per-item advance in
                // drawFloater measures the same padding.
                nameFormatter.append(" " + name);
                nameFormatter.append(" ");
            }
            float textWidth = paint.measureText(nameFormatter.toString());
            //margin
            float desY = top + height + (layoutParams != null ? layoutParams.bottomMargin : 0);
            // The box sits below the graph plus any bottom margin, centred on the cursor but kept
            // inside the graph width. For example, left 0, width 300, textWidth 100 and cursorX
            // 280 give desX 200.
            float desX;
            if (cursorX - textWidth / 2 <= left) {
                desX = left;
            } else if (cursorX + textWidth / 2 >= left + width) {
                desX = left + width - textWidth;
            } else {
                desX = cursorX - textWidth / 2;
            }
            position[0] = desX;
            position[1] = desY;

            Logger.logInfo("floater", "cursorX=" + cursorX + "desX=" + desX + ", desY="
                    + desY + ", textWidth=" + textWidth + ", graphWidth=" + width);
            this.width = (int) textWidth + 2;
            // The bottom floater is one text line tall.
            this.height = (int) lineHeight + 2;
        }
        return position;
    }

    private void setBounds(float left, float top, float right, float bottom) {
        if (bounds == null) {
            bounds = new RectF(left, top, right, bottom);
        } else {
            bounds.set(left, top, right, bottom);
        }
    }

    public void drawFloater(Canvas canvas, float cursorX, float cursorY, int floaterBg,
                            int floaterBorderColor) {
        // Non-positive cursor coordinates mean no cursor, so nothing is drawn.
        if (cursorX <= 0 || cursorY <= 0) {
            return;
        }
        float[] position = computeOffset(cursorX, cursorY);
        List<CurveItem> items = getItems();
        if (position == null || items == null) {
            return;
        }
        // This restores the caller's saved canvas state before translating, so the caller must
        // have saved one. The new save is left for the caller to restore.
        canvas.restore(); // 绘制前先回到原来的初始状态
        canvas.save();
        canvas.translate(position[0], position[1]);
        paint.setStyle(Paint.Style.FILL);
        // A custom colour other than -1 overrides the background passed in.
        paint.setColor(customColor != -1 ? customColor : floaterBg);
        // The fill extends 2 pixels below the height computed for the content.
        setBounds(0, 0, width, height + 2);

        canvas.drawRoundRect(bounds, cornerX, cornerY, paint);
        // For side floaters lineTop is the y offset and values are stacked one per line. For the
        // bottom floater lineTop is the x offset: values are laid out side by side, each
        // advancing by its width padded with spaces.
        float lineTop = 1;
        boolean stacked = type == TYPE_LEFT || type == TYPE_RIGHT;
        for (CurveItem element : items) {
            String text = element.getValue();
            if (text != null) {
                paint.setColor(element.getColor());
                if (stacked) {
                    // Text starts at x 1, with each baseline one text height below the previous
                    // line's top.
                    canvas.drawText(text, 1, lineTop + getTextHeight(), paint);
                    lineTop += getTextHeight();
                    continue;
                }
                // The advance is the space-padded width, matching the width summed in
                // computeFloaterPosition.
                float textWidth = paint.measureText(" " + text + " ");
                if (centerVertically) {
                    Paint.FontMetrics metrics = paint.getFontMetrics();
                    float top = metrics.top;
                    float bottom = metrics.bottom;
                    // The baseline is the box middle minus the average of metrics top and bottom.
                    // For example, height 22, top -16 and bottom 4 give 11 + 8 - 2 = 17.
                    canvas.drawText(text, lineTop, height / 2 - top / 2f - bottom / 2f, paint);
                } else {
                    canvas.drawText(text, lineTop, getTextHeight(), paint);
                }
                lineTop += textWidth;
            }
        }
        if (showBorder) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(floaterBorderColor);
            // Insetting by half a pixel keeps the stroke inside the filled box. It mutates bounds,
            // which setBounds resets on the next draw.
            bounds.inset(STROKE_INSET, STROKE_INSET);
            canvas.drawRoundRect(bounds, cornerX, cornerY, paint);
        }
    }

    public List<CurveItem> getItems() {
        // The model is looked up again on each call, so setType takes effect immediately.
        CurveTextModel model = getModelByType(type);
        return model != null ? model.getItems() : null;
    }

    public float[] computeOffset(float cursorX, float cursorY) {
        // The host comes from casting the parent view; if it is null, no offset is computed and
        // drawFloater returns.
        CurveUnit chartHost = getChartHost();
        if (chartHost != null) {
            CurveElement graph = chartHost.getGraphElement();
            return computeFloaterPosition(type, graph.left,
                                          graph.top,
                                          graph.width,
                                          graph.height,
                                          cursorX,
                                          cursorY);
        }
        return null;
    }

    public int getType() {
        return type;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setCustomColor(int c) {
        customColor = c;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setFloaterAlign(FloaterAlign align) {
        // Alignment is only read for TYPE_LEFT floaters.
        setAlign(align);
    }

    public void setAlign(FloaterAlign align) {
        this.align = align;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void draw(int graphHeight, int bottomY, Canvas canvas) {
        super.draw(graphHeight, bottomY, canvas);
    }

    public enum FloaterAlign {
        LEFT, // 左对齐
        RIGHT // 右对齐
    }
}
