/*
 * Draws one row of a quote table as a custom View, painting straight onto the canvas in onDraw.
 * Callers load data through one of the setData overloads: parallel text and color arrays, or text
 * and color maps with left and right id lists. setFontType, setOption, setMarketId and
 * setColumnAlignPattern tune the row. onDraw then picks a routine from layoutMode, drawPattern and
 * fontType. Mode 1 draws cell 0 (a name with code and market tag, a checkbox with text, a single
 * text, or two stacked values), while mode 2 draws cells from index 1 on. Every routine shares
 * Paints built in initResources, so each sets size, color and alignment before it draws.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.Logger;
import unnamed.StockItem;

public class HangQingTableItem extends View {
    /**
     * Value stored per cell in alignPattern; a matching cell has its right-aligned x offset
     * halved, which places it midway between the slot's left edge and the right-aligned spot.
     */
    public static final byte ALIGN_CENTER = 1;
    /**
     * Placeholder drawn for empty or missing cells; getStockInfo also treats a code equal to it as
     * no stock.
     */
    public static final String DEFAULTVALUE = "--";
    /**
     * Match the layoutMode values that onDraw tests: 1 selects the cell-0 routines and 2 the
     * value-column routines.
     */
    public static final int FIX_VIEW = 1;
    public static final int CONTENT_VIEW = 2;
    /**
     * Bit flags held in drawOption. UNCOVER moves a text whose right-aligned x would be negative
     * to x = columnPadding. ELIPSIS truncates overflowing text with an ellipsis instead of
     * shrinking its font.
     */
    public static final byte DRAW_OPTION_UNCOVER = 1;
    public static final byte DRAW_OPTION_ELIPSIS = 1 << 1;
    private static final int maxLineCount = 3;
    /**
     * Upper bound on font steps taken by drawShrinkText.
     */
    private static final int shrinkLimit = 5;
    private static final String UNIT_WAN = "万";
    private static final String UNIT_YI = "亿";
    public float smallNameTextSize;
    private float textSize = 18.0f;
    private float codeTextSize = 16.0f;
    private float nameTextSize = 19.0f;
    /**
     * texts and colors are parallel by cell index; unless fontType is 3, onDraw draws nothing if
     * they differ in length or hold fewer than two entries.
     */
    private String[] texts;
    private int[] colors;
    private Paint textPaint;
    private Paint namePaint;
    private Paint smallNamePaint;
    /**
     * Written by fitText and read right after by drawStockName, so it is valid only between those
     * two calls.
     */
    private Paint currentPaint = null;
    /**
     * Width of one cell slot; mode-2 routines place the slot of visible index k at (k - 1) *
     * drawWidth.
     */
    private int drawWidth;
    private int layoutMode = 2;
    /**
     * Per-cell widths indexed like texts, used only by onDrawWithWeiTuo to size and position each
     * column.
     */
    private int[] columnWidths;
    /**
     * Cell indexes to skip; in drawColumns each skipped cell shifts later cells one slot to the
     * left.
     */
    private ArrayList<Integer> hiddenColumns;
    private boolean fixColumnCenter;
    /**
     * Map-based data used when fontType is 3: leftIds pick top-row values and rightIds bottom-row
     * values, looked up in textMap and colorMap by the same id.
     */
    private HashMap<Integer, String> textMap;
    private HashMap<Integer, Integer> colorMap;
    private int[] leftIds;
    private int[] rightIds;
    private String stockCode;
    private float logoWidth;
    private float tagWidthTwoText;
    private float tagWidthThreeText;
    private String marketId;
    private float tagHeight;
    private float tagCorner;
    private float tagWidthOneText;
    /**
     * Matched as one exact value in drawMarketTag's switch, not as combined bits; the default 1
     * has no case, so only the plain code is drawn.
     */
    private int marketFlags = 1;
    private int paddingTop = 10;
    private int paddingRight = 30;
    public int columnPadding = 30;
    public int columnPaddingSmall = 10;
    private int paddingLeft = 4;
    /**
     * 1 routes mode 2 to drawColumns, 3 selects the map-based two-row routines, and 2 makes
     * scaleFont subtract fontDiffSize; any value other than 1 or 3 sends mode 2 to
     * onDrawWithWeiTuo.
     */
    private int fontType = 1;
    private float fontDiffSize = 5.0f;
    /**
     * Amount each shrink step takes off a text size; with 2, three steps turn 18 into 12.
     */
    private float fontStep = 2.0f;
    private byte drawOption;
    /**
     * One byte per cell, created on first use at the length texts had then.
     */
    private byte[] alignPattern;
    /**
     * Compared with exact values in onDraw: 2 draws the stock name, 3 a checked checkbox, 4 an
     * unchecked one, anything else a single text. setData fills it from an int.
     */
    private float drawPattern = 2.0f;

    /**
     * Sizes, paddings, paints and the typeface are all loaded here, so a view is ready to draw as
     * soon as it is built.
     */
    public HangQingTableItem(Context context) {
        super(context);
        initResources();
    }

    /**
     * Requires all four inputs to be non-null, a non-empty textMap and a colorMap of equal size.
     * It does not check that the ids exist as keys: a missing text later draws as DEFAULTVALUE and
     * a missing color as -1.
     */
    private boolean isDataValid(HashMap<Integer, String> textMap, HashMap<Integer, Integer> colorMap, int[] leftIds, int[] rightIds) {
        return colorMap != null && textMap != null && leftIds != null && rightIds != null && textMap.size() > 0 && colorMap.size() == textMap.size();
    }

    /**
     * Maps marketFlags to a label, a theme background color and one of three tag widths, then
     * draws the tag and the stock code. y is the bottom edge of the tag box. With no label, or a
     * resolved color of 0, it draws only the code at paddingRight with its baseline raised 2 *
     * tagCorner above y.
     */
    private void drawMarketTag(Canvas canvas, float y) {
        float marginRight;
        int color;
        String text;
        switch (this.marketFlags) {
            case 2:
                color = ThemeManager.getColor(getContext(), R.color.biaozhu_bg_ganggu);
                marginRight = tagWidthOneText;
                text = "HK";
                break;
            case 4:
                color = ThemeManager.getColor(getContext(), R.color.biaozhu_bg_us);
                marginRight = tagWidthOneText;
                text = "US";
                break;
            case 8:
                color = ThemeManager.getColor(getContext(), R.color.biaozhu_bg_new);
                marginRight = tagWidthOneText;
                text = "融";
                break;
            case 16:
            // Three separate flag values share one label and color.
            case 32768:
            case 65536:
                color = ThemeManager.getColor(getContext(), R.color.biaozhu_bg_gjs);
                marginRight = tagWidthOneText;
                text = "贵";
                break;
            case 32:
                color = ThemeManager.getColor(getContext(), R.color.biaozhu_bg_ganggu);
                marginRight = tagWidthTwoText;
                text = "沪HK";
                break;
            case 64:
                color = ThemeManager.getColor(getContext(), R.color.biaozhu_bg_ganggu);
                marginRight = tagWidthTwoText;
                text = "深HK";
                break;
            // Java matches case labels by value, not position, so this default catches only values
            // listed in no case below or above it.
            default:
                text = null;
                color = 0;
                marginRight = 0.0f;
                break;
            case 512:
                color = ThemeManager.getColor(getContext(), R.color.biaozhu_bg_ganggu);
                marginRight = tagWidthTwoText;
                text = "沪深";
                break;
            case 1024:
                color = ThemeManager.getColor(getContext(), R.color.biaozhu_bg_ganggu);
                marginRight = tagWidthTwoText;
                text = "沪港";
                break;
            case 2048:
                color = ThemeManager.getColor(getContext(), R.color.biaozhu_bg_ganggu);
                marginRight = tagWidthTwoText;
                text = "深港";
                break;
            case 4096:
                color = ThemeManager.getColor(getContext(), R.color.biaozhu_bg_new);
                marginRight = tagWidthOneText;
                text = "新";
                break;
            case 8192:
                color = ThemeManager.getColor(getContext(), R.color.biaozhu_bg_new);
                marginRight = tagWidthTwoText;
                text = "次新";
                break;
            case 16384:
                color = ThemeManager.getColor(getContext(), R.color.biaozhu_bg_ganggu);
                marginRight = tagWidthOneText;
                text = "AH";
                break;
            case 262144:
                color = ThemeManager.getColor(getContext(), R.color.biaozhu_bg_new);
                marginRight = tagWidthThreeText;
                text = "高质押";
                break;
            case 1048576:
                color = ThemeManager.getColor(getContext(), R.color.biaozhu_bg_ganggu);
                marginRight = tagWidthThreeText;
                text = "创新";
                break;
            case 2097152:
                color = ThemeManager.getColor(getContext(), R.color.biaozhu_bg_ganggu);
                marginRight = tagWidthTwoText;
                text = "沪伦";
                break;
            case 4194304:
                color = ThemeManager.getColor(getContext(), R.color.biaozhu_bg_new);
                marginRight = tagWidthTwoText;
                text = "K";
                break;
            case 8388608:
                color = ThemeManager.getColor(getContext(), R.color.biaozhu_bg_new);
                marginRight = tagWidthTwoText;
                text = "KC";
                break;
            case 16777216:
                color = ThemeManager.getColor(getContext(), R.color.biaozhu_bg_new);
                marginRight = tagWidthTwoText;
                text = "KR";
                break;
            case 33554432:
                color = ThemeManager.getColor(getContext(), R.color.biaozhu_bg_new);
                marginRight = tagWidthTwoText;
                text = "KRC";
                break;
            case 67108864:
                color = ThemeManager.getColor(getContext(), R.color.biaozhu_bg_new);
                marginRight = tagWidthThreeText;
                text = "±20%";
                break;
        }
        if (TextUtils.isEmpty(text) || color == 0) {
            this.textPaint.setTextSize(scaleFont(this.codeTextSize));
            this.textPaint.setTextAlign(Paint.Align.LEFT);
            this.textPaint.setColor(ThemeManager.getColor(getContext(), R.color.hangqing_table_stockcode_color));
            canvas.drawText(this.stockCode, paddingRight, y - (2 * tagCorner), this.textPaint);
            return;
        }
        drawTagBox(text, color, marginRight, canvas, y);
    }

    /**
     * Uses textPaint for both the rounded box fill and the texts, so the color is reset before
     * each draw. The box spans paddingRight to paddingRight + tagW horizontally and y - tagHeight
     * to y vertically. The code is drawn after it with a biaozhu_marginright gap. textPaint is
     * left at code size, left-aligned, in the code color.
     */
    private void drawTagBox(String text, int color, float tagW, Canvas canvas, float y) {
        this.textPaint.setColor(color);
        RectF rf = new RectF(paddingRight, y - tagHeight, tagW + paddingRight, y);
        canvas.drawRoundRect(rf, tagCorner, tagCorner, this.textPaint);
        int textColor = ThemeManager.getColor(getContext(), R.color.biaozhu_text_color);
        this.textPaint.setColor(textColor);
        this.textPaint.setTextSize(scaleFont(getContext().getResources().getDimension(R.dimen.dp_9)));
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        // Centres the label vertically: ascent is negative, so (tagHeight - (descent + ascent)) /
        // 2 is the baseline drop from the box top. For example, tagHeight 30, ascent -20 and
        // descent 5 give 22.5, and tagCorner is added on top of that.
        float ty = (y - tagHeight) + ((tagHeight - (this.textPaint.descent() + this.textPaint.ascent())) / 2.0f) + tagCorner;
        canvas.drawText(text, (tagW / 2.0f) + paddingRight, ty, this.textPaint);
        this.textPaint.setTextSize(scaleFont(this.codeTextSize));
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.textPaint.setColor(ThemeManager.getColor(getContext(), R.color.hangqing_table_stockcode_color));
        canvas.drawText(this.stockCode, paddingRight + tagW + getContext().getResources().getDimension(R.dimen.biaozhu_marginright), y - tagCorner, this.textPaint);
    }

    /**
     * Returns text unchanged when it is null, when the width is negative, or when the text already
     * fits. A text with a dot after position 0 that ends in UNIT_WAN or UNIT_YI is also kept as
     * is. A digits-and-dots-only text is reformatted with pattern "#.##", and that result is not
     * measured again. Any other text is truncated only when the ELIPSIS option is set, otherwise
     * it is returned too wide.
     */
    private String shortenText(String text, Paint textPaint, float maxWidth) {
        if (text == null || textPaint == null) {
            return text;
        }
        if (maxWidth < 0.0f) {
            return text;
        }
        float textWidth = textPaint.measureText(text);
        if (textWidth <= maxWidth) {
            return text;
        }
        int length = text.length();
        if (text.indexOf(".") > 0) {
            String lastChar = text.substring(length - 1, length);
            if (UNIT_WAN.equals(lastChar) || UNIT_YI.equals(lastChar)) {
                return text;
            }
            Pattern p = Pattern.compile("[\\d.]+");
            Matcher m = p.matcher(text);
            if (m.matches()) {
                DecimalFormat df = new DecimalFormat("#.##");
                return df.format(Double.valueOf(text));
            }
        }
        if ((this.drawOption & DRAW_OPTION_ELIPSIS) == DRAW_OPTION_ELIPSIS) {
            return truncateWithEllipsis(text, textPaint, maxWidth, true);
        }
        return text;
    }

    /**
     * Sums columnWidths[1] through columnWidths[column - 1]. With widths {w0, 100, 80, 90}, column
     * 3 gives 180 and column 1 gives 0.
     */
    private int sumWidthBefore(int column) {
        int sumWidth = 0;
        for (int i = 1; i < column; i++) {
            sumWidth += this.columnWidths[i];
        }
        return sumWidth;
    }

    /**
     * Tries ever shorter prefixes, from length - 1 characters down to 0. Each prefix is measured,
     * with a "." appended when isAddEllpsis is set, and the first one that fits is returned
     * followed by U+2026 (char 8230). For "ABCDE" it tests "ABCD", then "ABC", and so on. If even
     * the empty prefix is too wide, the original text comes back.
     */
    private String truncateWithEllipsis(String text, Paint textPaint, float maxWidth, boolean isAddEllpsis) {
        String result = null;
        int textLength = text.length();
        int i = textLength - 1;
        while (true) {
            if (i < 0) {
                break;
            }
            result = text.substring(0, i);
            if (isAddEllpsis) {
                result = result + ".";
            }
            float curMeasuredWidth = textPaint.measureText(result);
            if (curMeasuredWidth > maxWidth) {
                i--;
            } else {
                return text.substring(0, i) + (char) 8230;
            }
        }
        return text;
    }

    /**
     * Only fontType 2 reduces sizes; every other type draws at resource size.
     */
    private float scaleFont(float font) {
        return this.fontType == 2 ? font - this.fontDiffSize : font;
    }

    /**
     * Gives the x that puts the text's right edge at containerWidth; null text gives
     * containerWidth. A negative result means the text is wider than the container.
     */
    private float getRightAlignedX(String text, Paint paint, int containerWidth) {
        float textWidth = 0.0f;
        if (text != null) {
            textWidth = paint.measureText(text);
        }
        return containerWidth - textWidth;
    }

    /**
     * Like getRightAlignedX but measured at paint's size minus shrinkCount * fontStep, using a
     * fresh Paint so the caller's paint keeps its size. For example, size 18, step 2 and count 3
     * measure at 12. Callers raise shrinkCount until the result is at least 1.
     */
    private float getShrinkOffset(String text, Paint paint, int containerWidth, int shrinkCount, float fontStep) {
        float textWidth = 0.0f;
        float shrinkTextSize = paint.getTextSize() - (shrinkCount * fontStep);
        Paint shrinkPaint = new Paint();
        shrinkPaint.setTextSize(shrinkTextSize);
        if (text != null) {
            textWidth = shrinkPaint.measureText(text);
        }
        return containerWidth - textWidth;
    }

    /**
     * Steps the size down by fontStep, recursively, until the text fits maxWidth. Once the next
     * step would fall below minFontSize it returns minFontSize, even if the text still overflows
     * there. For example, start 20, step 2, min 10: it tries 20, 18, ... and stops at 10 at the
     * latest.
     */
    private float fitTextSize(float fontSize, String text, float minFontSize, int maxWidth) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(fontSize);
        float tWidth = paint.measureText(text);
        if (tWidth > maxWidth) {
            float smallSize = fontSize - this.fontStep;
            return smallSize < minFontSize ? minFontSize : fitTextSize(smallSize, text, minFontSize, maxWidth);
        }
        return fontSize;
    }

    /**
     * Scales both axes by toHeight / height, keeping the aspect ratio; a 40x40 image scaled to 24
     * uses rate 0.6 and becomes 24x24.
     */
    private Bitmap scaleBitmap(Bitmap originalImage, float toHeight) {
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();
        float rate = toHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(rate, rate);
        return Bitmap.createBitmap(originalImage, 0, 0, width, height, matrix, true);
    }

    /**
     * Greedy wrap count. Grows the slice one character at a time, and when the slice start..end
     * exceeds maxWidth it starts a new line at the character that overflowed. Empty text returns
     * 1. getLine uses the same break rule, so their line counts agree.
     */
    private int countLines(String text, int maxWidth, Paint paint) {
        int lineCount = 1;
        int start = 0;
        int length = text.length();
        for (int end = 1; end <= length; end++) {
            String current = text.substring(start, end);
            float measureWidth = paint.measureText(current);
            if (measureWidth > maxWidth) {
                lineCount++;
                start = end - 1;
            }
        }
        return lineCount;
    }

    /**
     * Repeats countLines' walk until it reaches line lineNum and returns that line's characters,
     * ending before the one that overflowed.
     */
    private String getLine(String text, int lineNum, int maxWidth, Paint paint) {
        int lineCount = 1;
        int start = 0;
        int length = text.length();
        int end = 1;
        int lineEnd = 0;
        while (true) {
            if (end > length) {
                break;
            }
            String current = text.substring(start, end);
            float measureWidth = paint.measureText(current);
            if (measureWidth > maxWidth) {
                if (lineCount != lineNum) {
                    lineCount++;
                    start = end - 1;
                } else {
                    lineEnd = end - 1;
                    break;
                }
            }
            end++;
        }
        // lineEnd stays 0 when the walk ran out of text without overflowing on the requested line,
        // so the rest from start is returned. If lineNum is beyond the last line, this is the last
        // line.
        if (lineEnd == 0) {
            return text.substring(start);
        }
        return text.substring(start, lineEnd);
    }

    // Chooses the paint that fits the text (kept in currentPaint) and shortens the text if even the small paint is too wide.
    private String fitText(String text, Paint paint, Paint smallPaint, int maxWidth, boolean isEllipsis) {
        // Reset on every call, so currentPaint reflects this text even when it fits at the normal
        // size.
        this.currentPaint = paint;
        if (text != null) {
            float textWidth = text != null ? paint.measureText(text) : 0.0f;
            float containerWidth = maxWidth;
            if (textWidth > containerWidth) {
                this.currentPaint = smallPaint;
                if (smallPaint.measureText(text) > containerWidth) {
                    int length = text.length();
                    // The ellipsis form here is measured without an appended "." before U+2026 is
                    // added.
                    if (isEllipsis) {
                        text = truncateWithEllipsis(text, smallPaint, containerWidth, false);
                    } else {
                        // Without ellipsis, only decimal texts are rewritten. A unit-suffixed
                        // value drops its fraction and keeps the unit, so "12.5" followed by
                        // UNIT_WAN becomes "12" followed by UNIT_WAN. A digits-and-dots text is
                        // formatted with "#.##". Anything else comes back unchanged and still too
                        // wide.
                        int pointIndex = text.indexOf(".");
                        if (pointIndex > 0) {
                            String lastChar = text.substring(length - 1, length);
                            if (!UNIT_WAN.equals(lastChar) && !UNIT_YI.equals(lastChar)) {
                                if (Pattern.compile("[\\d.]+").matcher(text).matches()) {
                                    return new DecimalFormat("#.##").format(Double.valueOf(text));
                                }
                            } else {
                                // keep the integer part followed by the unit
                                text = text.substring(0, pointIndex) + lastChar;
                            }
                        }
                    }
                }
            }
        }
        return text;
    }

    /**
     * paddingRight and columnPadding are read from the same dimension, so they start equal.
     */
    private void initResources() {
        this.textSize = getContext().getResources().getDimension(R.dimen.dragablelist_textsize);
        this.nameTextSize = getContext().getResources().getDimension(R.dimen.dragablelist_stockname_textsize);
        this.smallNameTextSize = getContext().getResources().getDimension(R.dimen.dragablelist_stockname_smallsize);
        this.codeTextSize = getContext().getResources().getDimension(R.dimen.dragablelist_code_textsize);
        this.columnPadding = (int) getResources().getDimension(R.dimen.dragablelist_cell_padding_right);
        this.columnPaddingSmall = (int) getResources().getDimension(R.dimen.dragablelist_cell_padding_right_small);
        this.paddingRight = (int) getResources().getDimension(R.dimen.dragablelist_cell_padding_right);
        this.logoWidth = getResources().getDimension(R.dimen.hangqing_stock_logo_width);
        this.paddingTop = (int) getResources().getDimension(R.dimen.hangqing_stock_code_paddingtop);
        this.paddingLeft = (int) getResources().getDimension(R.dimen.hangqing_stock_code_paddingleft);
        this.fontDiffSize = getResources().getDimension(R.dimen.rzrq_column_dragable_item_fontdiff_size);
        this.tagHeight = getContext().getResources().getDimension(R.dimen.biaozhu_height);
        this.tagCorner = getContext().getResources().getDimension(R.dimen.biaozhu_corner);
        this.tagWidthOneText = getContext().getResources().getDimension(R.dimen.biaozhu_width_one_text);
        this.tagWidthTwoText = getContext().getResources().getDimension(R.dimen.biaozhu_width_two_text);
        this.tagWidthThreeText = getContext().getResources().getDimension(R.dimen.dp_32);
        this.namePaint = new Paint();
        this.namePaint.setAntiAlias(true);
        this.smallNamePaint = new Paint();
        this.smallNamePaint.setAntiAlias(true);
        // The typeface is cached on the application object: the first view loads it from the asset
        // and later views reuse it. If loading throws, the error is logged and textPaint keeps the
        // default typeface. namePaint and smallNamePaint never get the custom typeface.
        HexinApplication application = (HexinApplication) getContext().getApplicationContext();
        Typeface typeface = application.getDefaultTypeface();
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/digital.ttf");
                application.setDefaultTypeface(typeface);
            } catch (RuntimeException re) {
                Logger.logStackTrace(re);
            }
        }
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        if (typeface != null) {
            this.textPaint.setTypeface(typeface);
        }
        this.fixColumnCenter = getContext().getResources().getBoolean(R.bool.dragable_list_fix_column_center_text);
    }

    /**
     * Draws texts[0] with a fresh Paint, fitted to drawWidth - paddingRight. With ELIPSIS it goes
     * through shortenText; otherwise the font drops by fontStep until the text fits. The baseline
     * is (height - ascent) / 2: height 60 and ascent -16 give 38. The text is centred when
     * fixColumnCenter is set, else drawn at paddingRight.
     */
    private void drawSingleText(Canvas canvas) {
        float startX;
        String text = this.texts[0];
        float fontSize = scaleFont(this.textSize);
        Paint textPaint = new Paint();
        textPaint.setTextSize(fontSize);
        textPaint.setAntiAlias(true);
        float textContainerWidth = this.drawWidth - this.paddingRight;
        if ((this.drawOption & DRAW_OPTION_ELIPSIS) == DRAW_OPTION_ELIPSIS) {
            text = shortenText(text, textPaint, textContainerWidth);
        } else {
            float textWidth = textPaint.measureText(text);
            int fontDownedCount = 0;
            while (textWidth > textContainerWidth) {
                fontDownedCount++;
                float shrinkFontSize = fontSize - (this.fontStep * fontDownedCount);
                textPaint.setTextSize(shrinkFontSize);
                textWidth = textPaint.measureText(text);
            }
        }
        int startY = (int) ((getHeight() - textPaint.ascent()) / 2.0f);
        textPaint.setColor(HexinUtils.getTransformedColor(this.colors[0], getContext()));
        if (this.fixColumnCenter) {
            startX = (this.drawWidth - textPaint.measureText(text)) / 2.0f;
        } else {
            startX = this.paddingRight;
        }
        canvas.drawText(text, startX, startY, textPaint);
    }

    /**
     * Scales the checkbox image to height rzrq_index_logo_width and takes its width out of the
     * text area. The image is drawn at paddingRight and the text starts 3 px past the image's
     * right edge. The text is fitted the same way as in drawSingleText.
     */
    private void drawCheckboxText(Canvas canvas, boolean isChecked) {
        String text = this.texts[0];
        float fontSize = scaleFont(this.textSize);
        Paint textPaint = new Paint();
        textPaint.setTextSize(fontSize);
        textPaint.setAntiAlias(true);
        Bitmap checkBoxMap = isChecked ? ThemeManager.getTransformedBitmap(getContext(), -2, R.drawable.checkbox_checked) : ThemeManager.getTransformedBitmap(getContext(), -2, R.drawable.checkbox_unchecked);
        float checkBoxMapWidth = getResources().getDimension(R.dimen.rzrq_index_logo_width);
        checkBoxMap = scaleBitmap(checkBoxMap, checkBoxMapWidth);
        int logoWidthOffset = checkBoxMap.getWidth();
        float textContainerWidth = (this.drawWidth - this.paddingRight) - logoWidthOffset;
        if ((this.drawOption & DRAW_OPTION_ELIPSIS) == DRAW_OPTION_ELIPSIS) {
            text = shortenText(text, textPaint, textContainerWidth);
        } else {
            float textWidth = textPaint.measureText(text);
            int fontDownedCount = 0;
            while (textWidth > textContainerWidth) {
                fontDownedCount++;
                float shrinkFontSize = fontSize - (this.fontStep * fontDownedCount);
                textPaint.setTextSize(shrinkFontSize);
                textWidth = textPaint.measureText(text);
            }
        }
        int startY = (int) ((getHeight() - textPaint.ascent()) / 2.0f);
        int startX = this.paddingRight;
        // Both operands are ints, so the centring offset is truncated before the 2 px nudge is
        // added.
        float logoY = ((getHeight() - logoWidthOffset) / 2) + 2;
        textPaint.setColor(HexinUtils.getTransformedColor(this.colors[0], getContext()));
        canvas.drawBitmap(checkBoxMap, startX, logoY, textPaint);
        canvas.drawText(text, startX + logoWidthOffset + 3, startY, textPaint);
    }

    /**
     * Sizes three paints, fits smallNamePaint to the name with a dp_10 floor, then lets fitText
     * choose between namePaint and smallNamePaint and truncate with an ellipsis if needed. With a
     * stock code, the name sits just above the middle and the code/tag row sits below it. Without
     * one, the name is centred vertically.
     */
    private void drawStockName(Canvas canvas, float positionOffSetX) {
        String name = this.texts[0];
        this.namePaint.setTextSize(scaleFont(this.nameTextSize));
        this.textPaint.setTextSize(scaleFont(this.textSize));
        float minFont = getContext().getResources().getDimension(com.chad.library.R.dimen.dp_10);
        this.smallNamePaint.setTextSize(fitTextSize(this.smallNameTextSize, name, minFont, this.drawWidth - this.paddingRight));
        String name2 = fitText(name, this.namePaint, this.smallNamePaint, this.drawWidth - this.paddingRight, true);
        // Covers a null name as well as an empty one, so "--" is drawn instead.
        if (TextUtils.isEmpty(name2)) {
            name2 = "--";
        }
        if (!TextUtils.isEmpty(this.stockCode)) {
            // Height 96 gives 48 - 4 = 44; getHeight() / 2 is integer division.
            float startY = (getHeight() / 2) - (getHeight() / 24.0f);
            this.currentPaint.setColor(HexinUtils.getTransformedColor(this.colors[0], getContext()));
            this.currentPaint.ascent();
            canvas.drawText(name2, this.paddingRight, startY, this.currentPaint);
            // The code row's baseline is measured from textPaint at textSize, not from the name
            // paint, plus paddingTop.
            float y = (startY - this.textPaint.ascent()) + this.paddingTop;
            drawMarketTag(canvas, y);
            return;
        }
        float startY2 = (int) ((getHeight() - this.currentPaint.getTextSize()) / 2.0f - this.currentPaint.ascent());
        this.currentPaint.setColor(HexinUtils.getTransformedColor(this.colors[0], getContext()));
        this.currentPaint.ascent();
        canvas.drawText(name2, this.paddingRight, startY2, this.currentPaint);
    }

    /**
     * Uses only the first id of each list: leftIds[0] fills the top row and rightIds[0] the
     * bottom. An empty list draws DEFAULTVALUE with color -1. firstY = height / 2 - paddingTop /
     * 2; height 100 and paddingTop 10 give 45, and with ascent -14 secondY is 45 + 14 + 10 = 69.
     * With isFixView set, both rows start at columnPaddingSmall.
     */
    private void drawTwoRowsLeftRight(Canvas canvas, float positionOffSetX) {
        String text1;
        int color1;
        int color2;
        String text2;
        float scalesmallNameTextSize = scaleFont(this.smallNameTextSize);
        this.textPaint.setTextSize(scalesmallNameTextSize);
        int textContainerWidth = this.drawWidth - (this.columnPaddingSmall * 2);
        int currentHalfHeight = getHeight() / 2;
        float firstY = currentHalfHeight - (this.paddingTop / 2);
        float secondY = (firstY - this.textPaint.ascent()) + this.paddingTop;
        int length = this.leftIds.length;
        if (length > 0) {
            int valueId = this.leftIds[0];
            text1 = this.textMap.get(Integer.valueOf(valueId));
            Integer c = this.colorMap.get(Integer.valueOf(valueId));
            color1 = c == null ? -1 : c.intValue();
        } else {
            text1 = DEFAULTVALUE;
            color1 = -1;
        }
        if (this.rightIds.length > 0) {
            int valueId2 = this.rightIds[0];
            String text23 = this.textMap.get(Integer.valueOf(valueId2));
            Integer c2 = this.colorMap.get(Integer.valueOf(valueId2));
            color2 = c2 != null ? c2.intValue() : -1;
            text2 = text23;
        } else {
            color2 = -1;
            text2 = DEFAULTVALUE;
        }
        // cellIndex 1 puts both rows in the first slot, offset 0.
        int cellIndex = 0 + 1;
        drawCellText(canvas, (cellIndex - 1) * this.drawWidth, firstY, textContainerWidth, text1, color1, true);
        drawCellText(canvas, (cellIndex - 1) * this.drawWidth, secondY, textContainerWidth, text2, color2, true);
    }

    /**
     * Walks cells 1..cellCount-1, skipping hidden ones; visible cell i lands in slot i -
     * hiddenCount. The right inset is columnPadding, except columnPaddingSmall in slot 1 and
     * columnPaddingSmall + columnPadding in slot 3. With drawWidth 200, padding 30 and small
     * padding 10, the right edges are 190, 170, 160 and 170. Overflow without ELIPSIS goes to
     * fitText, then drawShrinkText; with ELIPSIS it goes to shortenText.
     */
    private void drawColumns(Canvas canvas, int cellCount, float positionOffSetX) {
        this.textPaint.setTextSize(this.textSize);
        float startY = (int) ((getHeight() - this.textPaint.ascent()) / 2.0f);
        int hiddenCount = 0;
        for (int i = 1; i < cellCount; i++) {
            if (this.hiddenColumns != null && this.hiddenColumns.contains(Integer.valueOf(i))) {
                hiddenCount++;
            } else {
                String cellValue = this.texts[i];
                if (TextUtils.isEmpty(cellValue)) {
                    cellValue = DEFAULTVALUE;
                }
                int itemPaddingRight = this.drawWidth - this.columnPadding;
                int itemIndex = i - hiddenCount;
                if (itemIndex == 1) {
                    itemPaddingRight = this.drawWidth - this.columnPaddingSmall;
                } else if (itemIndex == 3) {
                    itemPaddingRight = (this.drawWidth - this.columnPaddingSmall) - this.columnPadding;
                }
                float startX = getRightAlignedX(cellValue, this.textPaint, itemPaddingRight);
                if (startX < 0.0f) {
                    if ((this.drawOption & DRAW_OPTION_ELIPSIS) != DRAW_OPTION_ELIPSIS) {
                        // Both paint arguments are textPaint, so fitText cannot switch paints
                        // here; it can only rewrite decimal values.
                        String text = fitText(cellValue, this.textPaint, this.textPaint, itemPaddingRight, false);
                        if (text.equals(cellValue)) {
                            drawShrinkText(canvas, cellValue, itemPaddingRight, i, hiddenCount, startY, this.textPaint);
                        } else {
                            drawShrinkText(canvas, text, itemPaddingRight, i, hiddenCount, startY, this.textPaint);
                        }
                        continue;
                    }
                    cellValue = shortenText(cellValue, this.textPaint, itemPaddingRight);
                    startX = getRightAlignedX(cellValue, this.textPaint, itemPaddingRight);
                }
                this.textPaint.setColor(HexinUtils.getTransformedColor(this.colors[i], getContext()));
                this.textPaint.ascent();
                // Only reached on the ELIPSIS path, when shortenText still left the text too wide.
                if (startX < 0.0f && (this.drawOption & DRAW_OPTION_UNCOVER) == DRAW_OPTION_UNCOVER) {
                    startX = this.columnPadding;
                }
                if (this.alignPattern != null && this.alignPattern[i] == ALIGN_CENTER) {
                    canvas.drawText(cellValue, (itemIndex - 1) * this.drawWidth + startX / 2.0f, startY, this.textPaint);
                } else {
                    canvas.drawText(cellValue, (itemIndex - 1) * this.drawWidth + startX, startY, this.textPaint);
                }
            }
        }
    }

    // Shrinks the font a few steps until the text fits, draws it, then restores the font size.
    private void drawShrinkText(Canvas canvas, String text, int maxWidth, int column, int hiddenCount, float y, Paint paint) {
        float originalSize = paint.getTextSize();
        int shrinkCount = 0;
        float shrinkSize = originalSize;
        // Takes at most shrinkLimit steps and stops at the first size where the text is strictly
        // narrower than maxWidth. From 18 with step 2 it tries 16, 14, 12, 10 and 8. If nothing
        // fits, it draws at the last size anyway.
        while (shrinkCount < shrinkLimit) {
            shrinkCount++;
            shrinkSize -= this.fontStep;
            paint.setTextSize(shrinkSize);
            if (paint.measureText(text) < maxWidth) {
                break;
            }
        }
        paint.setColor(HexinUtils.getTransformedColor(this.colors[column], getContext()));
        paint.ascent();
        // The x is recomputed at the shrunk size. Callers pass this.textPaint as paint, so drawing
        // with this.textPaint uses the same shrunk size.
        float startX = maxWidth - paint.measureText(text);
        if (startX < 0.0f && (this.drawOption & DRAW_OPTION_UNCOVER) == DRAW_OPTION_UNCOVER) {
            startX = this.columnPadding;
        }
        if (this.alignPattern != null && this.alignPattern[column] == ALIGN_CENTER) {
            canvas.drawText(text, (column - hiddenCount - 1) * this.drawWidth + startX / 2.0f, y, this.textPaint);
        } else {
            canvas.drawText(text, (column - hiddenCount - 1) * this.drawWidth + startX, y, this.textPaint);
        }
        // Restores the size because the shared textPaint is reused for the next cell.
        paint.setTextSize(originalSize);
    }

    /**
     * Draws map-based cells i = 1..cellCount-1, where cellCount is leftIds.length from onDraw;
     * index 0 of each list is the one drawTwoRowsLeftRight uses. leftIds[i] fills the top row and
     * rightIds[i] the bottom, right-aligned in slot (i - 1) * drawWidth. A list shorter than i + 1
     * draws DEFAULTVALUE.
     */
    private void drawTwoRowsWidth(Canvas canvas, int cellCount, float positionOffSetX) {
        String text12;
        String text22;
        int color1;
        int color2;
        Logger.logDebug("dddd", "onDrowWidthZiChanTwoRows:getHeight:" + getHeight());
        int textContainerWidth = this.drawWidth - (this.columnPaddingSmall * 2);
        float scalesmallNameTextSize = scaleFont(this.smallNameTextSize);
        this.textPaint.setTextSize(scalesmallNameTextSize);
        int currentHalfHeight = getHeight() / 2;
        float firstY = currentHalfHeight - (this.paddingTop / 2);
        float secondY = (firstY - this.textPaint.ascent()) + this.paddingTop;
        for (int i = 1; i < cellCount; i++) {
            if (this.leftIds.length > i) {
                int valueId = this.leftIds[i];
                text12 = this.textMap.get(Integer.valueOf(valueId));
                Integer c = this.colorMap.get(Integer.valueOf(valueId));
                color1 = c == null ? -1 : c.intValue();
            } else {
                text12 = DEFAULTVALUE;
                color1 = -1;
            }
            if (this.rightIds.length > i) {
                int valueId2 = this.rightIds[i];
                text22 = this.textMap.get(Integer.valueOf(valueId2));
                Integer c2 = this.colorMap.get(Integer.valueOf(valueId2));
                color2 = c2 == null ? -1 : c2.intValue();
            } else {
                text22 = DEFAULTVALUE;
                color2 = -1;
            }
            int cellIndex = i;
            drawCellText(canvas, (cellIndex - 1) * this.drawWidth, firstY, textContainerWidth, text12, color1, false);
            drawCellText(canvas, (cellIndex - 1) * this.drawWidth, secondY, textContainerWidth, text22, color2, false);
        }
    }

    /**
     * A null text becomes DEFAULTVALUE. The shrink count grows until the right-aligned slack at
     * the reduced size is at least 1 px, and textPaint is then set to that size. isFixView
     * left-aligns the text at offsetX + columnPaddingSmall. Otherwise x = offsetX + slack, so the
     * right edge lands at offsetX + textContainerWidth.
     */
    private void drawCellText(Canvas canvas, float offsetX, float offsetY, int textContainerWidth, String text, int color, boolean isFixView) {
        String text2 = text == null ? DEFAULTVALUE : text;
        float scalesmallNameTextSize = scaleFont(this.smallNameTextSize);
        this.textPaint.setTextSize(scalesmallNameTextSize);
        int fontDownedCount = 0;
        this.textPaint.setColor(HexinUtils.getTransformedColor(color, getContext()));
        float textWidth = getRightAlignedX(text2, this.textPaint, textContainerWidth);
        while (textWidth < 1.0f) {
            fontDownedCount++;
            textWidth = getShrinkOffset(text2, this.textPaint, textContainerWidth, fontDownedCount, this.fontStep);
        }
        if (fontDownedCount > 0) {
            float shrinkHackTextSize = scalesmallNameTextSize - (this.fontStep * fontDownedCount);
            this.textPaint.setTextSize(shrinkHackTextSize);
        }
        canvas.drawText(text2, offsetX + (isFixView ? this.columnPaddingSmall : textWidth), offsetY, this.textPaint);
    }

    /**
     * Builds the row's stock from texts[0] and stockCode when texts has at least three entries.
     * Otherwise, for map data with fontType 3, it uses textMap keys 55 and 4 as name and code. It
     * returns null when the code is empty or equals "--" after trimming.
     */
    public StockItem getStockInfo() {
        if (this.texts != null && this.texts.length > 2) {
            String sName = this.texts[0];
            String sCode = this.stockCode;
            if (TextUtils.isEmpty(sCode) || DEFAULTVALUE.equals(sCode.trim())) {
                return null;
            }
            return new StockItem(sName, sCode, this.marketId);
        } else if (this.textMap != null && this.fontType == 3) {
            String sName = this.textMap.get(55);
            String sCode = this.textMap.get(4);
            if (TextUtils.isEmpty(sCode) || DEFAULTVALUE.equals(sCode.trim())) {
                return null;
            }
            return new StockItem(sName, sCode, this.marketId);
        } else {
            return null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Map-based rows (fontType 3) skip the array check; their own data is tested with
        // isDataValid before drawing.
        if (this.fontType != 3 && (this.texts == null || this.colors == null || this.texts.length < 2 || this.texts.length != this.colors.length)) {
            return;
        }
        // texts may be null here only when fontType is 3.
        int cellNum = this.texts != null ? this.texts.length : 0;
        // A layoutMode other than 1 or 2 draws nothing.
        if (this.layoutMode == 1) {
            if (this.drawPattern == 2.0f) {
                if (this.fontType == 3) {
                    if (!isDataValid(this.textMap, this.colorMap, this.leftIds, this.rightIds)) {
                        return;
                    }
                    drawTwoRowsLeftRight(canvas, 0.0f);
                    return;
                }
                drawStockName(canvas, 0.0f);
            } else if (this.drawPattern == 3.0f) {
                drawCheckboxText(canvas, true);
            } else if (this.drawPattern == 4.0f) {
                drawCheckboxText(canvas, false);
            } else {
                drawSingleText(canvas);
            }
        } else if (this.layoutMode == 2) {
            if (this.fontType == 1) {
                drawColumns(canvas, cellNum, 0.0f);
            } else if (this.fontType == 3) {
                if (!isDataValid(this.textMap, this.colorMap, this.leftIds, this.rightIds)) {
                    return;
                }
                drawTwoRowsWidth(canvas, this.leftIds.length, 0.0f);
            } else {
                onDrawWithWeiTuo(canvas, cellNum, 0.0f);
            }
        }
    }

    /**
     * Column-width variant of drawColumns: each visible cell is fitted to its own columnWidths
     * entry minus the same slot-based insets. Cells with null text, or any cell when columnWidths
     * is null, are skipped. A text needing more than 5 shrink steps is wrapped onto up to 3 lines
     * at 5 steps smaller. Otherwise it is drawn on one line at the shrunk size, centred
     * horizontally and vertically.
     */
    public void onDrawWithWeiTuo(Canvas canvas, int cellCount, float positionOffSetX) {
        float scaleFontSize = scaleFont(this.textSize);
        int hiddenCount = 0;
        for (int cellIndex = 1; cellIndex < cellCount; cellIndex++) {
            // Reset for every cell because the previous cell may have left textPaint shrunk.
            this.textPaint.setTextSize(scaleFontSize);
            if (this.hiddenColumns != null && this.hiddenColumns.contains(Integer.valueOf(cellIndex))) {
                hiddenCount++;
            } else {
                String cellValue2 = this.texts[cellIndex];
                if (cellValue2 != null && this.columnWidths != null) {
                    int itemPaddingRight = this.columnWidths[cellIndex] - this.columnPadding;
                    int realItemIndex0 = cellIndex - hiddenCount;
                    if (realItemIndex0 == 1) {
                        itemPaddingRight = this.columnWidths[cellIndex] - this.columnPaddingSmall;
                    } else if (realItemIndex0 == 3) {
                        itemPaddingRight = (this.columnWidths[cellIndex] - this.columnPaddingSmall) - this.columnPadding;
                    }
                    int itemPaddingRight2 = itemPaddingRight;
                    float itemOffsetX = getRightAlignedX(cellValue2, this.textPaint, itemPaddingRight2);
                    int shrinkHackFontDownedIndex = 0;
                    while (itemOffsetX < 1.0f) {
                        shrinkHackFontDownedIndex++;
                        itemOffsetX = getShrinkOffset(cellValue2, this.textPaint, itemPaddingRight2, shrinkHackFontDownedIndex, this.fontStep);
                    }
                    if (shrinkHackFontDownedIndex > 5) {
                        // too long even after shrinking: split the text over up to three lines
                        float duoHangFontSize = scaleFontSize - (this.fontStep * 5.0f);
                        Paint paint = new Paint();
                        paint.setTextSize(duoHangFontSize);
                        int diffLineCount = countLines(cellValue2, itemPaddingRight2, paint);
                        int realLineCount = Math.min(3, diffLineCount);
                        int lineNum = 1;
                        while (lineNum <= realLineCount) {
                            String strLine = getLine(cellValue2, lineNum, itemPaddingRight2, paint);
                            paint.setColor(HexinUtils.getTransformedColor(this.colors[cellIndex], getContext()));
                            paint.ascent();
                            float lineOffsetX = itemPaddingRight2 - paint.measureText(strLine);
                            float lineOffsetY = ((getHeight() / realLineCount) * (lineNum - 1)) + ((getHeight() / realLineCount) - paint.ascent()) / 2.0f;
                            // Halving the right-aligned offset centres the line in its column;
                            // sumWidthBefore(cellIndex) starts at column 1, so column 0 is never counted
                            // as an x offset.
                            canvas.drawText(strLine, sumWidthBefore(cellIndex) + (lineOffsetX / 2.0f), lineOffsetY, paint);
                            lineNum++;
                        }
                    } else {
                        if (shrinkHackFontDownedIndex > 0) {
                            float shrinkHackTextSize = scaleFontSize - (this.fontStep * shrinkHackFontDownedIndex);
                            this.textPaint.setTextSize(shrinkHackTextSize);
                        }
                        this.textPaint.setColor(HexinUtils.getTransformedColor(this.colors[cellIndex], getContext()));
                        this.textPaint.ascent();
                        int startY = (int) ((getHeight() - this.textPaint.ascent()) / 2.0f);
                        // Column x is the sum of the widths of all columns 1..cellIndex-1, hidden ones
                        // included, unlike drawColumns, which skips hidden columns.
                        canvas.drawText(cellValue2, sumWidthBefore(cellIndex) + (itemOffsetX / 2.0f), startY, this.textPaint);
                    }
                }
            }
        }
    }

    /**
     * Does nothing until texts is set. The array is sized to texts.length on the first call and
     * keeps that size afterwards; indexes outside it are ignored.
     */
    public void setColumnAlignPattern(int index, Byte pattern) {
        if (this.texts == null) {
            return;
        }
        if (this.alignPattern == null) {
            this.alignPattern = new byte[this.texts.length];
        }
        if (index >= 0 && index < this.alignPattern.length) {
            this.alignPattern[index] = pattern.byteValue();
        }
    }

    /**
     * Ignored as a whole when texts or colors is null, keeping the previous data; leaves stock
     * code, market flags and columnWidths untouched.
     */
    public void setData(String[] texts, int[] colors, int drawWidth, int mode, ArrayList<Integer> hiddenColumns) {
        if (texts != null && colors != null) {
            this.texts = texts;
            this.colors = colors;
            this.drawWidth = drawWidth;
            this.layoutMode = mode;
            this.hiddenColumns = hiddenColumns;
        }
    }

    public void setFontType(int fontType) {
        this.fontType = fontType;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    /**
     * Takes the DRAW_OPTION_* bits; 0 means overflowing text is shrunk and never moved to
     * columnPadding.
     */
    public void setOption(byte drawOption) {
        this.drawOption = drawOption;
    }

    /**
     * Feeds onDrawWithWeiTuo, which positions cells by columnWidths; drawWidth is left as it was.
     */
    public void setData(String[] texts, int[] colors, int[] columnWidths, int mode, ArrayList<Integer> hiddenColumns) {
        if (texts != null && colors != null) {
            this.texts = texts;
            this.colors = colors;
            this.columnWidths = columnWidths;
            this.layoutMode = mode;
            this.hiddenColumns = hiddenColumns;
        }
    }

    /**
     * Rejected as a whole when isDataValid fails, so the previously stored maps and ids stay in
     * use.
     */
    public void setData(HashMap<Integer, String> texts, HashMap<Integer, Integer> colors, int[] ids1, int[] ids2, int drawWidth, int mode) {
        if (!isDataValid(texts, colors, ids1, ids2)) {
            return;
        }
        this.textMap = texts;
        this.colorMap = colors;
        this.leftIds = ids1;
        this.rightIds = ids2;
        this.drawWidth = drawWidth;
        this.layoutMode = mode;
    }

    /**
     * Array data for the cell-0 routines: stockCode and marketFlags feed drawStockName and its
     * tag, and drawPattern picks the routine.
     */
    public void setData(String[] texts, int[] colors, int drawWidth, int mode, String stockCode, int marketFlags, int drawPattern, String marketId) {
        if (texts != null && colors != null) {
            this.texts = texts;
            this.colors = colors;
            this.drawWidth = drawWidth;
            this.layoutMode = mode;
            this.stockCode = stockCode;
            this.marketFlags = marketFlags;
            this.drawPattern = drawPattern;
            this.marketId = marketId;
        }
    }

    /**
     * Map-based version with stock code and tag data; same all-or-nothing validation as the
     * shorter map overload, and marketId is not changed.
     */
    public void setData(HashMap<Integer, String> texts, HashMap<Integer, Integer> colors, int[] ids1, int[] ids2, int drawWidth, int mode, String stockCode, int marketFlags, int drawPattern) {
        if (!isDataValid(texts, colors, ids1, ids2)) {
            return;
        }
        this.textMap = texts;
        this.colorMap = colors;
        this.leftIds = ids1;
        this.rightIds = ids2;
        this.drawWidth = drawWidth;
        this.layoutMode = mode;
        this.stockCode = stockCode;
        this.marketFlags = marketFlags;
        this.drawPattern = drawPattern;
    }
}
