package unnamed;

/**
 * Checks on the numbers of a chart reply.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    /** A value the server marks as missing (not a number, or unbounded). */
    public static boolean isInvalidValue(double value) {
        return Double.isNaN(value) || Double.isInfinite(value);
    }
}
