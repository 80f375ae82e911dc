/*
 * Draws the view's text itself instead of through TextView's own layout. It wraps the text one
 * character at a time into at most maxLines rows and ends the last row with "..." when text
 * remains. onMeasure sizes the view to the wrapped row count through measureContentHeight, which
 * also stores availableWidth. onDraw then rereads the TextView's text, size, color, padding and
 * max lines, splits the text with splitIntoLines using that stored width, and paints each row.
 * Because availableWidth is set only while measuring, a measure pass has to run before the first
 * draw.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Vector;

/**
 * 自己实现TextView的ellipsize，按最大行数折叠显示文本
 */
public class ZtAnalysisNewsTextView extends TextView {// TextView实现自适应的折叠显示

    private float paddingLeft;
    private float paddingRight;
    private Paint paint = new Paint();
    private float textSize;
    private float availableWidth;
    private String content;
    private static final int MAX_LINES_DEFAULT = 3;
    private Vector<String> lines;
    private boolean needsRefresh = false;
    private int maxLines;
    private int textColor;

    private static final String ELLIPSIS = "...";
    // 行间距
    private static final int LINE_SPACING = 5;

    /**
     * Height down to the given row count: each row takes textSize plus LINE_SPACING truncated to
     * an int, plus one LINE_SPACING on top. With textSize 30 and 3 rows this is 5 + 3 * 35 = 110.
     */
    private float lineBaseline(int line) {
        return LINE_SPACING + line * ((int) (textSize + LINE_SPACING));
    }

    private void splitIntoLines() {
        /** 计算content的换行信息 **/
        lines = new Vector<String>();
        char[] chars = content.toCharArray();
        float x = 0;
        int start = 0;
        for (int i = 0, n = chars.length; i < n; i++) {
            float dx = paint.measureText(chars, i, 1);
            char ch = content.charAt(i);
            if (ch == '\n') {
                // A newline reached while filling the last allowed row ends the text there with an
                // ellipsis, even if more text follows it.
                if (lines.size() >= maxLines - 1) {
                    if ((0 + dx + dx) < availableWidth) {
                        lines.add(content.substring(start, i) + ELLIPSIS);
                    } else {
                        if (start < i - 1) {
                            lines.add(content.substring(start, i - 1) + ELLIPSIS);
                        }
                    }
                    break;
                } else {
                    lines.add(content.substring(start, i));
                    start = i + 1;
                    x = 0;
                }
            } else {
                // Wrap example: width 100, each character 10 wide, maxLines 3, 35 characters. Rows
                // hold characters 0-9 and 10-19. At i = 30 two rows exist, so the third row
                // becomes characters 20-28 plus "..." and the loop stops.
                if (availableWidth - x < dx) {
                    if (lines.size() >= maxLines - 1) {
                        String v;
                        // On the last row the character before the overflow is dropped to make
                        // room for the ellipsis; if the row holds at most one character, only
                        // "..." is kept.
                        if (start < i - 1) {
                            v = content.substring(start, i - 1) + ELLIPSIS;
                        } else {
                            v = ELLIPSIS;
                        }
                        lines.add(v);
                        break;
                    } else {
                        String temp = start < i ? content.substring(start, i) : "";
                        lines.add(temp);
                        start = i;
                        x = 0;
                    }
                }
                x += dx;
                // The final character is measured and counted, and the last row is kept up to and
                // including it.
                if (i == n - 1) {
                    if (lines.size() < maxLines - 1) {
                        String temp = content.substring(start, i + 1);
                        lines.add(temp);
                    } else {
                        String v = content.substring(start, i + 1);
                        lines.add(v);
                        break;
                    }
                }
            }
        }
    }

    // 计算内容所需的高度
    private float measureContentHeight(int width) {
        readViewState();
        availableWidth = width - paddingLeft - paddingRight;
        if (content == null) {
            return 0;
        }
        float measureHeight = 0;
        int line = 1;
        float x = 0;
        for (int i = 0, n = content.length(); i < n; i++) {
            float dx = paint.measureText(content, i, i + 1);
            // Counts rows with the same rule as splitIntoLines but keeps no strings: after a wrap
            // x starts at the width of the character that moved down, and after a newline it
            // starts at 0.
            if (content.charAt(i) == '\n' || availableWidth - x < dx) {
                line++;
                x = content.charAt(i) == '\n' ? 0 : dx;
            } else {
                x += dx;
            }
        }
        measureHeight = lineBaseline(line > maxLines ? maxLines : line);
        return measureHeight;
    }

    public ZtAnalysisNewsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readViewState();
    }

    /** 读取TextView上的属性值来设置画笔 **/
    private void readViewState() {
        needsRefresh = false;
        content = getText().toString();
        textSize = getTextSize();
        textColor = getCurrentTextColor();
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        // getMaxLines exists only from API 16, so older systems assume three rows.
        if (Build.VERSION.SDK_INT >= 16) {// 版本大于4.1直接获取最大行数
            maxLines = getMaxLines();
        } else {
            maxLines = MAX_LINES_DEFAULT;
        }
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        readViewState();
        if (content == null) {
            return;
        }
        splitIntoLines();
        if (lines == null) {
            return;
        }
        for (int i = 0, n = Math.min(lines.size(), maxLines); i < n; i++) {
            float x = paddingLeft;
            // Each baseline sits one row height below the previous one: with textSize 30 the rows
            // are drawn at y = 35, 70, 105.
            float y = (i + 1) * (textSize + LINE_SPACING);
            canvas.drawText(lines.get(i), x, y, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        float height = measureContentHeight(width);
        int measureHeight = (int) height;
        setMeasuredDimension(width, measureHeight);
    }

}
