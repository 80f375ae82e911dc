package unnamed;

/**
 * The number of k-line bars that fit the window, as last computed by a curve unit.
 */
public class WidthCache {
    private static volatile int width;

    private WidthCache() {
    }

    public static void setWidth(int barCount) {
        width = barCount;
    }

    public static int getWidth() {
        return width;
    }
}
