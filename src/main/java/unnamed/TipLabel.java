/*
 * Draws a text label on a curve. measure sizes it from the text and padding, and draw paints it in
 * the theme's dark text colour. drawTip and drawMultiLineTip paint a semi-transparent background
 * box with tip text limited to a maximum width. All drawing uses the inherited paint, so colour
 * and alpha set by one call carry into the next.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.List;

public class TipLabel extends CurveElement {
    private static final String ELLIPSIS = "...";
    private static final String NEW_LINE = "\r\n";
    private RectF tempRect;
    private String text = "";
    /**
     * Same object as the inherited paint, not a copy, so the superclass sees every colour and
     * alpha change made here.
     */
    private final Paint drawPaint = paint;

    public TipLabel() {
        drawPaint.setAntiAlias(true);
    }

    /**
     * Reuses one RectF across draws to avoid allocating, so the returned rect is overwritten by
     * the next call.
     */
    private RectF getTempRect(float rectLeft, float rectTop, float rectRight, float rectBottom) {
        if (this.tempRect == null) {
            this.tempRect = new RectF();
        }
        this.tempRect.set(rectLeft, rectTop, rectRight, rectBottom);
        return this.tempRect;
    }

    @Override
    public void measure(int w, int h) {
        super.measure(w, h);
        String str;
        if (autoWidth && (str = this.text) != null) {
            width = (int) drawPaint.measureText(str);
        }
        if (autoHeight) {
            // Height is the text height plus top and bottom padding; width comes from the text
            // only when autoWidth is set and the text is non-null.
            height = ((int) getTextHeight()) + layoutParams.paddingTop + layoutParams.paddingBottom;
        }
    }

    public void drawMultiLineTip(Canvas canvas, List<String> list, int maxWidth) {
        if (canvas != null && list != null && list.size() > 0 && maxWidth > 0) {
            float textWidth = 0.0f;
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < list.size(); i++) {
                textWidth = Math.max(drawPaint.measureText(list.get(i)), textWidth);
                stringBuffer.append(list.get(i));
                // Lines are joined with "\r\n" so StaticLayout breaks them, and it also wraps any
                // line wider than maxWidth.
                if (i < list.size() - 1) {
                    stringBuffer.append(NEW_LINE);
                }
            }
            // Box height allows one element height per line. With 3 lines at height 20 this gives
            // 60, and the box spans x from -3 to min(widest line, maxWidth) + 3 and y from 3 to
            // 63.
            float totalHeight = list.size() * height;
            Paint paint = drawPaint;
            // The box is drawn at 60% of the paint's current alpha; the text uses a separate
            // TextPaint in the tip text colour.
            paint.setAlpha((int) (paint.getAlpha() * 0.6d));
            drawPaint.setColor(ThemeManager.getColor(HexinApplication.getInstance(), R.color.cfqxx_bg));
            float rectLeft = -3;
            float offset = 3;
            canvas.drawRect(getTempRect(rectLeft, offset, Math.min(textWidth, maxWidth) + offset, totalHeight + offset), drawPaint);
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(ThemeManager.getColor(HexinApplication.getInstance(), R.color.cfqxx_text_color));
            textPaint.setTextSize(drawPaint.getTextSize());
            textPaint.setAntiAlias(true);
            new StaticLayout(stringBuffer.toString(), textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true).draw(canvas);
        }
    }

    public void drawTip(Canvas canvas, String str, int maxWidth) {
        if (str != null && canvas != null && maxWidth > 0) {
            // Pops the caller's saved state and saves again, so the canvas must hold an unmatched
            // save() on entry, and one is left on the stack for the caller to restore.
            canvas.restore();
            canvas.save();
            canvas.translate(left, top);
            float lineHeight = height;
            // The alpha is kept so the text is drawn at the original alpha after the 60%
            // background.
            int alpha = drawPaint.getAlpha();
            drawPaint.setAlpha((int) (alpha * 0.6d));
            drawPaint.setColor(ThemeManager.getColor(HexinApplication.getInstance(), R.color.cfqxx_bg));
            canvas.drawRect(getTempRect(2, 2, Math.min(drawPaint.measureText(str), maxWidth), lineHeight + 2), drawPaint);
            drawPaint.setAlpha(alpha);
            drawPaint.setColor(ThemeManager.getColor(HexinApplication.getInstance(), R.color.cfqxx_text_color));
            // A baseline at height - 2 keeps the text inside the box, which runs from y 2 to
            // height + 2.
            canvas.drawText(ellipsize(str, maxWidth), 1.0f, lineHeight - 2, drawPaint);
        }
    }

    @Override
    public void draw(int x, int y, Canvas canvas) {
        super.draw(x, y, canvas);
        String str = this.text;
        if (str != null && !"".equals(str)) {
            canvas.save();
            canvas.translate(left, top);
            drawPaint.setColor(ThemeManager.getColor(HexinApplication.getInstance(), R.color.text_dark_color));
            // The baseline is the element height, so after translating to left and top the text
            // sits on the label's bottom edge.
            canvas.drawText(this.text, 1.0f, height, drawPaint);
            canvas.restore();
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns text that fits unchanged. Otherwise it adds character widths to the width of "..."
     * and cuts at the first character that brings the total to maxWidth. With maxWidth 50, "..."
     * 10 wide and 8 px characters, the totals run 18, 26, 34, 42, 50, so four characters plus
     * "..." are kept.
     */
    private String ellipsize(String text, int maxWidth) {
        float measureText = drawPaint.measureText(text);
        float limit = maxWidth;
        if (measureText <= limit) {
            return text;
        }
        int length = text.length();
        float[] widths = new float[length];
        drawPaint.getTextWidths(text, widths);
        float total = drawPaint.measureText("...");
        int i = 0;
        while (true) {
            if (i < length) {
                total += widths[i];
                if (total >= limit) {
                    text = String.valueOf(text.substring(0, i)) + "...";
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        return text;
    }
}
