/*
 * Draws a sequence of strings in a grid of six centred cells per row, painting entries whose
 * second element is "1" in a second theme colour. setValues stores the vector and asks for both a
 * new measure and a redraw, since the row count sets the height in onMeasure. onMeasure and onDraw
 * share rowHeight(), so the measured height fits the drawn rows.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.Vector;

/**
 * 买卖队列：一档价位上排队的委托，每笔一格显示其手数，大单（标记为"1"）用醒目色显示
 */
public class Queue extends View {

    private static final int COLUMNS = 6;// 每行格数

    private static final int TEXT_PADDING = 4;// 字符上下间距

    private Vector<String[]> values;// 每笔：[0]手数，[1]是否大单

    private Paint textPaint = new Paint();// 文字画笔

    public Queue(Context context) {
        this(context, null);
    }

    public Queue(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(getResources().getDimension(R.dimen.font_smaller));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置队列数据，null清空
     *
     * @param values 每笔委托：手数，大单标记
     */
    public void setValues(Vector<String[]> values) {
        this.values = values;
        requestLayout();
        postInvalidate();
    }

    private int rowHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Font top to descent, rounded up, plus the padding.
        return (int) Math.ceil(fm.descent - fm.top) + TEXT_PADDING;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows round up, so 13 entries need (13 + 5) / 6 = 3 rows; a null or empty vector still
        // reserves one row.
        int rows = values == null || values.isEmpty() ? 1 : (values.size() + COLUMNS - 1) / COLUMNS;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                rows * rowHeight() + getPaddingTop() + getPaddingBottom());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (values == null) {
            return;
        }
        int normalColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int bigColor = ThemeManager.getColor(getContext(), R.color.mmdl_buy_gra_color);
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COLUMNS;
        int rowHeight = rowHeight();
        // Puts the text's top half the padding below the top of its row.
        float baseline = -textPaint.getFontMetrics().top + TEXT_PADDING / 2f;
        for (int i = 0; i < values.size(); i++) {
            String[] item = values.get(i);
            // Null or empty entries are skipped but keep their cell, so later entries hold their
            // positions.
            if (item == null || item.length == 0) {
                continue;
            }
            textPaint.setColor(item.length > 1 && "1".equals(item[1]) ? bigColor : normalColor);
            // Entry i goes to column i % 6 and row i / 6; entry 7 sits in the second column of the
            // second row.
            float x = getPaddingLeft() + (i % COLUMNS + 0.5f) * cellWidth;
            float y = getPaddingTop() + (i / COLUMNS) * rowHeight + baseline;
            canvas.drawText(item[0], x, y, textPaint);
        }
    }
}
