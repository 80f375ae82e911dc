package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The tab that hangs under the K-line at the cursor: touching it opens the intraday of the day
 * under the cursor (the history view). It is hidden while that view is open.
 */
public class HoverView extends CurveElement {

    /** The graph's left and right edge the tab stays within. */
    public int anchorX;
    public int anchorY;

    private boolean historyShown;
    private String text;
    private boolean active = true;

    public HoverView() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    /** The tab's label. */
    public void setText(String text) {
        this.text = text;
    }

    /** An inactive tab is drawn faded and opens nothing. */
    public void setActive(boolean active) {
        this.active = active;
    }

    public void setEnabled(boolean enabled) {
        setActive(enabled);
    }

    public boolean isActive() {
        return active;
    }

    public void setHistoryShown(boolean historyShown) {
        this.historyShown = historyShown;
    }

    public boolean isHistoryShown() {
        return historyShown;
    }

    /** The height the tab takes below the graph. */
    public int getHoverHeight() {
        if (layoutParams.height > 0) {
            return layoutParams.height;
        }
        return height > 0 || text == null ? height : (int) paint.getTextSize() + 2 * bgMargin;
    }

    @Override
    public void draw(int x, int y, Canvas canvas) {
        if (historyShown) {
            return;
        }
        int w = layoutParams.width > 0 ? layoutParams.width : width;
        int h = getHoverHeight();
        // A tab sized by its content takes its label's size.
        if (w <= 0 && text != null) {
            w = (int) paint.measureText(text) + 2 * bgMargin;
        }
        if (h <= 0 && text != null) {
            h = (int) paint.getTextSize() + 2 * bgMargin;
        }
        if (w <= 0 || h <= 0) {
            return;
        }
        int l = left - w / 2;
        if (anchorY > anchorX) {
            l = Math.max(anchorX, Math.min(l, anchorY - w));
        }
        int alpha = paint.getAlpha();
        if (!active) {
            paint.setAlpha(alpha / 3);
        }
        canvas.drawRect(x + l, y + top, x + l + w, y + top + h, paint);
        if (text != null) {
            int color = paint.getColor();
            paint.setColor(0xFFFFFFFF);
            if (!active) {
                paint.setAlpha(alpha / 3);
            }
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, x + l + w / 2f, y + top + (h + paint.getTextSize()) / 2f - 2, paint);
            paint.setColor(color);
        }
        paint.setAlpha(alpha);
    }
}
