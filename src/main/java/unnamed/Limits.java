/*
 * Holds shared numeric and ratio values as public static final fields, with no behavior of its
 * own.
 */
package unnamed;

public class Limits {
    /**
     * These are compile-time constants, so Java inlines them into every class that reads them, and
     * changing one means recompiling those classes.
     */
    public static final double ZERO_VALUE = 0.0d;
    public static final int MAX_PERCENT = 100;
    public static final int MIN_INDEX = 0;
    /**
     * LEVEL_THREE through LEVEL_NINE each hold the integer their name spells.
     */
    public static final int LEVEL_THREE = 3;
    public static final int LEVEL_FOUR = 4;
    public static final int LEVEL_FIVE = 5;
    public static final int LEVEL_SIX = 6;
    public static final int LEVEL_SEVEN = 7;
    public static final int LEVEL_EIGHT = 8;
    public static final int LEVEL_NINE = 9;
    public static final int SIZE_LARGE = 25;
    public static final int THRESHOLD_HIGH = 70;
    public static final int TIMEOUT_MS = 1000;
    public static final int TIMEOUT_SEC = 60;
    public static final int CACHE_MINUTES = 240;
    public static final float SCALE_HIGH = 4.5f;
    public static final float SCALE_LOW = 5.5f;
    public static final int COUNT_SMALL = 3;
    public static final int COUNT_MEDIUM = 4;
    public static final int LIMIT_EIGHTEEN = 18;
    public static final int COUNT_SIX = 6;
    public static final float RATIO_HALF = 0.5f;
}
