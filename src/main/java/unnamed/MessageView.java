package unnamed;

import android.graphics.Canvas;

/**
 * A chart's notice line in place of its head line (e.g. "暂不支持该市场" on a chart of a market it does
 * not serve): its message in one line, in the text colour it is given.
 */
public class MessageView extends CurveColorTextView {

    public String message;

    @Override
    public void onMeasure(int width, int height) {
        super.onMeasure(width, height);
        // one line of text below the top padding, as wide as the message
        this.height = (int) (this.textHeight + this.layoutParams.paddingTop);
        if (this.autoWidth && message != null) {
            this.width = (int) Math.ceil(this.paint.measureText(message)) + this.layoutParams.paddingLeft;
        }
    }

    @Override
    public void onDraw(int x, int y, Canvas canvas) {
        if (this.visibility != VISIBLE || canvas == null) {
            return;
        }
        draw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null || message == null) {
            return;
        }
        float baseline = this.top + this.layoutParams.paddingTop - this.paint.getFontMetrics().ascent;
        canvas.drawText(message, this.left + this.layoutParams.paddingLeft, baseline, this.paint);
    }
}
