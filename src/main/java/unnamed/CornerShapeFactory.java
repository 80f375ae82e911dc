package unnamed;

/**
 * Makes the rectangles the forecast pages put behind their charts and labels: a fill colour,
 * corner radii and an outline.
 */
public final class CornerShapeFactory {

    private CornerShapeFactory() {
    }

    /** One radius for every corner, filled with color and outlined strokeWidth pixels wide in strokeColor. */
    public static RoundRectDrawable createUniformCorner(int color, float radius, int strokeColor, int strokeWidth) {
        RoundRectDrawable drawable = new RoundRectDrawable(color);
        drawable.setCornerRadius(radius);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeColor, strokeWidth);
        }
        return drawable;
    }

    /** An outline (strokeColor, strokeWidth pixels) round a rectangle filled with color. */
    public static RoundRectDrawable createStrokeDrawable(int color, float radius, int strokeColor, int strokeWidth) {
        return createUniformCorner(color, radius, strokeColor, strokeWidth);
    }

    /** Radii given per corner (top-left, top-right, bottom-right, bottom-left pairs). */
    public static RoundRectDrawable createCornerDrawable(int color, float[] radii, int strokeColor, int strokeWidth) {
        RoundRectDrawable drawable = createUniformCorner(color, 0, strokeColor, strokeWidth);
        drawable.setCornerRadii(radii);
        return drawable;
    }
}
