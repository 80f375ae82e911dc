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

    public HoverView() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setHistoryShown(boolean historyShown) {
        this.historyShown = historyShown;
    }

    public boolean isHistoryShown() {
        return historyShown;
    }

    /** The height the tab takes below the graph. */
    public int getHoverHeight() {
        return layoutParams.height > 0 ? layoutParams.height : height;
    }

    @Override
    public void draw(int x, int y, Canvas canvas) {
        if (historyShown) {
            return;
        }
        int w = layoutParams.width > 0 ? layoutParams.width : width;
        int h = getHoverHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        int l = left - w / 2;
        if (anchorY > anchorX) {
            l = Math.max(anchorX, Math.min(l, anchorY - w));
        }
        canvas.drawRect(x + l, y + top, x + l + w, y + top + h, paint);
    }
}
