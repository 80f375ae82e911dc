/*
 * Groups three integer constants referenced elsewhere by name.
 */
package unnamed;

public class NumericConstants {
    public static final int DEFAULT_LIMIT = 50;
    public static final int DIVISOR_COUNT = 4;
    public static final int SMALL_COUNT = 5;
}
