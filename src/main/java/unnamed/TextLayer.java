/*
 * Draws a text label inside the inherited bounds rectangle, using one shared Paint that each step
 * resets and reconfigures. The background is a dashed border drawn only while the layer is
 * selected, and the foreground is the text inset by padding. setScale and adjustTextSize change
 * textSize and the running scale, then resize bounds symmetrically. centerTextAt instead builds
 * bounds around a given point. textSize already holds the scaled size, while padding and border
 * width are multiplied by scale when used.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class TextLayer extends UiElement {
    private static final String TAG5 = "TextElement";

    /**
     * Bit flags meant to be combined with |. Only the exact FLAG_ALL value turns on padding and
     * baseline offset when positioning text.
     */
    public static final int FLAG_LEFT = 1;
    public static final int FLAG_RIGHT = 1 << 1;
    public static final int FLAG_TOP = 1 << 2;
    public static final int FLAG_BOTTOM = 1 << 3;

    public static final int FLAG_HORIZONTAL = FLAG_LEFT | FLAG_RIGHT;
    public static final int FLAG_VERTICAL = FLAG_TOP | FLAG_BOTTOM;
    public static final int FLAG_ALL = FLAG_HORIZONTAL | FLAG_VERTICAL;

    private String text;
    private int textSize = ElementConfig.DEFAULT_TEXT_SIZE;
    private int textColor = Color.RED;
    private int borderColor = Color.RED;
    private int borderWidth = ElementConfig.DEFAULT_BORDER_WIDTH;
    private int padding = ElementConfig.DEFAULT_PADDING;
    /**
     * With any value other than FLAG_ALL, text is drawn with its baseline at the top-left corner
     * of bounds, with no padding.
     */
    private int alignMode = FLAG_ALL;
    private Typeface typeface = Typeface.DEFAULT;
    /**
     * Product of every accepted scale step. Padding, border width and the dash lengths are
     * multiplied by it.
     */
    private float scale = 1.0f;

    public TextLayer(Paint paint) {
        super(paint);
    }

    /**
     * Clamps the factor so the new size stays within MIN_TEXT_SIZE..MAX_TEXT_SIZE, multiplies it
     * into the stored scale, then applies it to the current size. textSize is an int, so the
     * product is truncated: 20 * 1.04 = 20.8 stays 20.
     */
    private void applyScale(float scale) {
        float scaledSize = textSize * scale;
        float step;
        if (scaledSize > ElementConfig.MAX_TEXT_SIZE) {
            // The step is chosen so that textSize times step lands on the limit, before the int
            // truncation applied below.
            step = (float) (1.0 * ElementConfig.MAX_TEXT_SIZE / textSize);
        } else if (scaledSize < ElementConfig.MIN_TEXT_SIZE) {
            step = (float) (1.0 * ElementConfig.MIN_TEXT_SIZE / textSize);
        } else {
            step = scale;
        }

        this.scale *= step;
        textSize *= step;
    }

    private void clampTextSize() {
        textSize *= scale;
        if (textSize > ElementConfig.MAX_TEXT_SIZE) {
            textSize = ElementConfig.MAX_TEXT_SIZE;
        }

        if (textSize < ElementConfig.MIN_TEXT_SIZE) {
            textSize = ElementConfig.MIN_TEXT_SIZE;
        }
    }

    private int computeTextX() {
        int x = bounds.left;
        if (alignMode == FLAG_ALL) {
            x += padding * scale;
        }

        return x;
    }

    private int computeTextY() {
        int y = bounds.top;

        if (alignMode == FLAG_ALL) {
            // Ascent is negative in FontMetrics, so its absolute value moves the baseline down
            // until the top of the glyphs sits at the padding line.
            y += Math.round(Math.abs(paint.getFontMetrics().ascent));
            y += padding * scale;
        }
        return y;
    }

    private void setupBorderPaint() {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth * scale);

        DashPathEffect pathEffect = new DashPathEffect(
                new float[]{2 * borderWidth * scale, borderWidth * scale}, 0);
        paint.setPathEffect(pathEffect);
    }

    private void setupTextPaint() {
        // reset clears the dash effect and stroke style left by the border setup, so the text
        // draws as a plain fill whichever draw ran first.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(typeface);
    }

    private void resizeTopToFit() {
        setupTextPaint();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int textHeight = Math.round(metrics.descent - metrics.ascent);
        bounds.top = (int) (bounds.bottom - 2 * padding * scale - textHeight);
    }

    private void resizeRightToFit() {
        setupTextPaint();
        int textWidth = Math.round(paint.measureText(text));
        bounds.right = (int) (bounds.left + 2 * padding * scale + textWidth);
    }

    @Override
    public void drawBackground(Canvas canvas) {
        if (isSelected()) {
            setupBorderPaint();
            canvas.drawRect(bounds, paint);
        }
    }

    @Override
    public void drawForeground(Canvas canvas) {
        setupTextPaint();
        int textX = computeTextX();
        int textY = computeTextY();
        canvas.drawText(text, textX, textY, paint);
    }

    @Override
    public void layout(int xOffset, int yOffset) {
        // Moves the rectangle without changing its size.
        bounds.set(bounds.left + xOffset, bounds.top + yOffset, bounds.right + xOffset, bounds.bottom + yOffset);
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void updateBounds() {
        setupTextPaint();
        int textWidth = Math.round(paint.measureText(text));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int textHeight = Math.round(metrics.descent - metrics.ascent);
        // Half the difference is applied to each side, truncated toward zero. Example: textWidth
        // 50, padding 10, scale 1 and width 60 give (50+20-60)/2 = 5, so the width becomes 70. An
        // odd difference leaves bounds one pixel short.
        int widthDiff = (int) ((textWidth + 2 * padding * scale - bounds.width()) / 2f);
        int heightDiff = (int) ((textHeight + 2 * padding * scale - bounds.height()) / 2f);
        bounds.left -= widthDiff;
        bounds.right += widthDiff;
        bounds.top -= heightDiff;
        bounds.bottom += heightDiff;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void centerTextAt(String text, int x, int y) {
        setText(text);
        setupTextPaint();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int textHeight = Math.round(metrics.descent - metrics.ascent);
        // This is the full text width. widthDiff/2 and textHeight/2 are integer halves, computed
        // before the float padding is added.
        int widthDiff = Math.round(paint.measureText(text));

        // Example: width 41, x 100, padding 5 and scale 1 give left 75 and right 125, a width of
        // 50, one less than 41+10.
        bounds.left = (int) (x - widthDiff / 2 - padding * scale);
        bounds.right = (int) (x + widthDiff / 2 + padding * scale);
        bounds.top = (int) (y - textHeight / 2 - padding * scale);
        bounds.bottom = (int) (y + textHeight / 2 + padding * scale);
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void updateText(String text) {
        // Null, empty or whitespace-only text is ignored, and bounds stay unchanged.
        if (text != null && text.trim().length() != 0) {
            this.text = text;
            updateBounds();
        }
    }

    public void setScale(float scale) {
        // The scale is applied first so that updateBounds measures text at the new size.
        applyScale(scale);
        updateBounds();
    }

    public void adjustTextSize(int delta) {
        // Converts a pixel change into a factor. For example, textSize 20 and delta 2 give 1.1,
        // which applyScale may still clamp.
        float scale = (float) (1.0 * (textSize + delta) / textSize);
        setScale(scale);
    }
}
