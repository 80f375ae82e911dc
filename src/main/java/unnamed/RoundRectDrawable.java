package unnamed;

import android.graphics.drawable.GradientDrawable;

/**
 * A filled rectangle with its own corner radii and an optional outline, for tab backgrounds.
 */
public class RoundRectDrawable extends GradientDrawable {

    public RoundRectDrawable(int color) {
        setShape(RECTANGLE);
        setColor(color);
    }

    /**
     * Outlines the rectangle in color, width pixels wide (at least one).
     */
    public void setStroke(int color, float width) {
        setStroke(Math.max(1, Math.round(width)), color);
    }
}
