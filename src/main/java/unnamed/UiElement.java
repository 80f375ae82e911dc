package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Base class for canvas-drawn elements that keep a bounds rectangle and a paint. Subclasses
 * position themselves in layout and draw in two passes, background before foreground, while hit
 * testing and selection rely on the stored bounds and flag.
 */
public abstract class UiElement {
    public static final int DEFAULT_WIDTH = 30;
    public static final int DEFAULT_MARGIN = 10;
    /** The current element bounds */
    public Rect bounds;
    public Paint paint;
    private boolean selected;
    private static final String TAG = "Element";

    public UiElement(Paint paint) {
        this.paint = paint;
        bounds = new Rect();
    }

    /**
     * Rect.contains counts the left and top edges but not the right and bottom ones, and an empty
     * rectangle never matches.
     */
    public boolean hitTest(int x, int y) {
        return bounds.contains(x, y);
    }

    /**
     * Being final keeps the background-then-foreground order in every subclass.
     */
    public final void draw(Canvas canvas) {
        drawBackground(canvas);
        drawForeground(canvas);
    }

    public abstract void drawBackground(Canvas canvas);

    public abstract void drawForeground(Canvas canvas);

    public abstract void layout(int x, int y);

    /**
     * Returns the field itself, so a caller who changes it moves the element.
     */
    public Rect getBounds() {
        return bounds;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
