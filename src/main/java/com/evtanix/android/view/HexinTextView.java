/*
 * A TextView that lays out and draws its own text. It wraps character by character to the width
 * inside the padding, so that a maximum character count and an optional ellipsis can be applied.
 * computeHeight, called from onMeasure, counts the lines that onDraw will produce under the same
 * wrapping rules and multiplies the count by getLineHeight. Both call refreshTextState first to
 * copy the current text, size, color and padding into fields and the paint. Two styled attributes
 * decide whether escaped tab and newline sequences are converted, and whether the system line
 * height and baseline are used instead of a font-metric height.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Vector;

/**
 * 
 * 自定义textview
 * 
 */
public class HexinTextView extends TextView {
    private String text;

    /**
     * 0 means no limit. setMaxLength ignores values of 0 or less, so once set the limit can only
     * be changed to another positive value.
     */
    private int maxLength;

    private int textColor;

    private TextPaint textPaint;

    private float textSize;

    private float paddingLeft;

    private float paddingRight;

    private float paddingTop;

    /**
     * When true, getLineHeight and getBaseline defer to TextView.
     */
    private boolean systemLineHeight;

    // 是否去除\t,\n的转义字符
    private boolean convertEscapes;

    /**
     * Width inside the left and right padding; recomputed in computeHeight and onDraw.
     */
    private float availableWidth;

    private static final String ELLIPSIS = "...";

    //是否显示范围（宽度）之外的省略号
    private boolean showEllipsis = false;

    public HexinTextView(Context context) {
        super(context);
        initAttributes(context, null);

    }

    public HexinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public HexinTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Returns the number of lines times the line height, plus a fifth of the text size. For
     * example, 3 lines with a 30 px line height and text size 20 give 3*30+4 = 94.
     */
    private float computeHeight(int parentWidth) {
        refreshTextState();
        float incr = getLineHeight();
        availableWidth = parentWidth - paddingLeft - paddingRight;
        int mLineCnt = 0;
        float width = 0;
        if (TextUtils.isEmpty(text)) {
            // Empty text uses the minimum height when one is set, which needs API 16 to read.
            // Otherwise it uses one line plus a fifth of the text size.
            if ((Build.VERSION.SDK_INT >= 16) && getMinimumHeight() > 0) {
                return getMinimumHeight();
            } else {
                return (incr + textSize / 5);
            }
        }

        // Literal backslash-t and backslash-n sequences become four spaces and a real newline,
        // matching what onDraw will render.
        if (convertEscapes) {
            text = text.replace("\\t", "    ");
            text = text.replace("\\n", "\n");
        }
        char[] textCharArr = text.toCharArray();
        int lenth = textCharArr.length;
        for (int i = 0; i < lenth; i++) {
            float nextCharWidth = textPaint.measureText(textCharArr, i, 1);
            // Counting stops at the first character whose index reaches maxLength, so up
            // to maxLength characters are kept.
            if (maxLength > 0 && i >= maxLength) {
                // 剩余宽度放不下省略号时，省略号另占一行
                float minDotWidth = textPaint.measureText(ELLIPSIS);
                if (showEllipsis && (availableWidth - width < minDotWidth)) {
                    mLineCnt += 2;
                } else {
                    mLineCnt += 1;
                }
                break;
            }
            // A newline ends the current line and resets the running width.
            if (textCharArr[i] == '\n') {
                mLineCnt++;
                width = 0;
            } else {
                // Wraps before a character that does not fit. For example, with 100 px available,
                // 95 used and a 10 px character, a new line is counted and the character starts
                // it.
                if ((availableWidth - width) < nextCharWidth) {

                    mLineCnt++;
                    width = 0;

                }
                width += nextCharWidth;
                // The last character closes the final line.
                if (i == (textCharArr.length - 1)) {
                    mLineCnt++;
                    break;
                }
            }

        }
        return mLineCnt * incr + textSize / 5;
    }

    private final void initAttributes(Context context, AttributeSet attrs) {
        // getPaint returns the TextView's own paint, so refreshTextState changes the paint the
        // view measures and draws with.
        textPaint = getPaint();
        refreshTextState();
        TypedArray a = context.obtainStyledAttributes(attrs,
                com.evtanix.plat.android.R.styleable.hexin_text_view, -1, 0);
        // Attribute index 1 sets convertEscapes and index 0 sets systemLineHeight; both default to
        // false.
        convertEscapes = a.getBoolean(1, false);
        systemLineHeight = a.getBoolean(0, false);
        a.recycle();
    }

    // 获得系统配置属性
    private void refreshTextState() {
        // Re-read before every measure and draw, so changes to text, size, color or padding made
        // through TextView are picked up.
        text = this.getText().toString();
        textSize = this.getTextSize();
        textColor = this.getTextColors().getDefaultColor();
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paddingTop = getPaddingTop();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
    }

    // 设置最大长度
    public void setMaxLength(int maxLength) {
        if (maxLength <= 0)
            return;
        this.maxLength = maxLength;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured width is the spec size whatever the mode, and the height comes from
        // computeHeight. If either is 0, the sizes measured by TextView are kept.
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        int h = (int) computeHeight(w);
        if (w != 0 && h != 0) {
            setMeasuredDimension(w, h);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawing is done entirely here; TextView's own onDraw is never called.
        refreshTextState();
        availableWidth = this.getWidth() - paddingLeft
                - paddingRight;
        if (text == null) {
            return;
        }
        if (convertEscapes) {
            text = text.replace("\\t", "    ");
            text = text.replace("\\n", "\n");
        }
        char[] textCharArr = text.toCharArray();
        int lenth = textCharArr.length;
        Vector<String> contents = new Vector<String>();
        float width = 0;
        int len = 0;

        int i = 0;
        // len marks where the current line starts in text. Each emitted line is the substring from
        // len up to the character that ended it.
        while (i < lenth) {
            float nextCharWidth = textPaint.measureText(textCharArr, i, 1);
            if (maxLength > 0 && i >= maxLength) {//大于最大长度，判断是否显示省略号
                // The part of the line up to the limit is emitted. When the ellipsis no longer
                // fits, it is put on its own line, which matches the extra line counted in
                // computeHeight.
                len = Math.min(len, text.length() - 1);
                //剩余宽度放不下省略号时，省略号另起一行
                float minDotWidth = textPaint.measureText(ELLIPSIS);
                if (availableWidth - width < minDotWidth) {
                    if (showEllipsis) {
                        contents.add(text.substring(len, i));
                        contents.add(ELLIPSIS);
                    } else {
                        contents.add(text.substring(len, i));
                    }
                } else {
                    if (showEllipsis) {
                        contents.add(text.substring(len, i) + ELLIPSIS);
                    } else {
                        contents.add(text.substring(len, i));
                    }
                }
                break;
            }
            
            // The newline itself is dropped, and the next line starts after it.
            if (textCharArr[i] == '\n') {
                len = Math.min(len, text.length() - 1);
                contents.add(text.substring(len, i));
                width = 0;
                len = i + 1;
            } else {
                // The character that did not fit becomes the first character of the next line, so
                // len moves to i rather than i+1.
                if ((availableWidth - width) < nextCharWidth) {
                    len = Math.min(len, text.length() - 1);
                    contents.add(text.substring(len, i));// 换行
                    width = 0;
                    len = i;
                }

                width += nextCharWidth;
                // The final line takes the rest of the text from len.
                if (i == (textCharArr.length - 1)) {
                    len = Math.min(len, text.length() - 1);
                    contents.add(text.substring(len));
                    break;

                }
            }
            i++;

        }

        canvas.save();
        float incr = getLineHeight();
        int size = contents.size();
        // The first line's baseline already includes the top padding; each following line is one
        // line height lower.
        int baseline = getBaseline();
        for (int j = 0; j < size; j++) {
            float x = paddingLeft;
            // Each line sits one line height below the previous one, starting at the baseline,
            // which already includes the top padding.
            float y = baseline + j * incr;
            canvas.drawText(contents.get(j), x, y, textPaint);
        }
        canvas.restore();
    }

    @Override
    public int getBaseline() {
        // The custom line height is centred on the system line by moving the baseline down by half
        // the difference; for example, custom 40 and system 30 move it by 5.
        if (systemLineHeight) {
            return super.getBaseline();
        } else {
            // 基线
            return (getLineHeight() - super.getLineHeight()) / 2 + super.getBaseline();
        }
    }

    @Override
    public int getLineHeight() {
        if (systemLineHeight) {
            return super.getLineHeight();
        } else {
            // The font's top-to-descent height is rounded up, a fifth of the text size is added,
            // and the result is rounded to the nearest pixel. For example, 23.2 rounds up to 24,
            // and 24 + 4 for size 20 gives 28.
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // 行高：字体高度加上字号的1/5作为行间距
            return (int) ((float) Math.ceil(fm.descent - fm.top) + textSize / 5 + 0.5f);
        }
    }

    /**
     * Takes effect at the next measure and draw; it does not request either itself.
     */
    public void setWeatherShowEllipsis(boolean show){
        this.showEllipsis=show;
    }
}
