/*
 * Holds shared compile-time constants: two account type letters, a two-slot control template, two
 * flags and a set of integer codes named after their own values. They are static final primitives
 * and strings, so they are inlined into callers at compile time. A changed value therefore only
 * reaches classes that are recompiled.
 */
package unnamed;

public class WtConstants {
    /**
     * These are Strings, so compare them with equals; == only matches when both sides are the same
     * instance.
     */
    public static final String ACCOUNT_TYPE_C = "C";
    public static final String ACCOUNT_TYPE_P = "P";
    /**
     * Fill this with String.format: %1$s becomes ctrlvalue_0 and %2$s becomes ctrlvalue_1, and
     * each key=value pair sits on its own line. For example, format(CTRL_COUNT_FORMAT, "5", "7")
     * yields five lines: ctrlcount=2, ctrlid_0=34305, ctrlvalue_0=5, ctrlid_1=34306 and
     * ctrlvalue_1=7.
     */
    public static final String CTRL_COUNT_FORMAT = "ctrlcount=2\nctrlid_0=34305\nctrlvalue_0=%1$s\nctrlid_1=34306\nctrlvalue_1=%2$s";
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    /**
     * Each FUNC_ name spells out its own value, so changing a value means renaming the constant
     * too, or the name will mislead.
     */
    public static final int FUNC_10 = 10;
    public static final int FUNC_143 = 143;
    public static final int FUNC_148 = 148;
    public static final int FUNC_24 = 24;
    public static final int FUNC_25 = 25;
    public static final int FUNC_280 = 280;
    public static final int FUNC_283 = 283;
    public static final int FUNC_284 = 284;
    public static final int FUNC_3000 = 3000;
    public static final int FUNC_30 = 30;
    public static final int FUNC_3032 = 3032;
    public static final int FUNC_31 = 31;
    public static final int FUNC_34318 = 34318;
    public static final int FUNC_34338 = 34338;
    public static final int FUNC_34818 = 34818;
    public static final int FUNC_34821 = 34821;
    public static final int FUNC_3600 = 3600;
    public static final int FUNC_3601 = 3601;
    public static final int FUNC_3616 = 3616;
    public static final int FUNC_3660 = 3660;
    public static final int FUNC_36701 = 36701;
    public static final int FUNC_36702 = 36702;
    public static final int FUNC_36703 = 36703;
    public static final int FUNC_36704 = 36704;
    public static final int FUNC_36705 = 36705;
    public static final int FUNC_36706 = 36706;
    public static final int FUNC_36707 = 36707;
    public static final int FUNC_3881 = 3881;
    public static final int FUNC_4 = 4;
    public static final int FUNC_4001 = 4001;
    /**
     * Each _ALT constant equals its unsuffixed partner. Comparisons against either one match the
     * same code, and the two cannot both be case labels in one switch.
     */
    public static final int FUNC_4001_ALT = 4001;
    public static final int FUNC_4002 = 4002;
    public static final int FUNC_4002_ALT = 4002;
    public static final int FUNC_4003 = 4003;
    public static final int FUNC_4003_ALT = 4003;
    public static final int FUNC_4004 = 4004;
    public static final int FUNC_4004_ALT = 4004;
    public static final int FUNC_4005 = 4005;
    public static final int FUNC_4005_ALT = 4005;
    public static final int FUNC_4007 = 4007;
    public static final int FUNC_4008 = 4008;
    public static final int FUNC_49 = 49;
    public static final int FUNC_55 = 55;
    public static final int FUNC_6 = 6;
    public static final int FUNC_66 = 66;
    public static final int FUNC_72 = 72;
    public static final int FUNC_8 = 8;
    public static final int FUNC_9 = 9;
    public static final int FUNC_22000 = 22000;
    public static final int FUNC_22002 = 22002;
    public static final int FUNC_22020 = 22020;
    public static final int FUNC_22021 = 22021;
    public static final int FUNC_22026 = 22026;
    public static final int FUNC_22053 = 22053;
    public static final int FUNC_22056 = 22056;
    public static final int FUNC_22057 = 22057;
    public static final int FUNC_22058 = 22058;
    public static final int FUNC_22059 = 22059;
    public static final int FUNC_22066 = 22066;
    public static final int FUNC_22073 = 22073;
    public static final int FUNC_22080 = 22080;
    public static final int FUNC_22081 = 22081;
    public static final int FUNC_22082 = 22082;
    public static final int FUNC_22084 = 22084;
    public static final int FUNC_22085 = 22085;
    public static final int FUNC_22086 = 22086;
    public static final int FUNC_22087 = 22087;
    public static final int FUNC_3121 = 3121;
    /**
     * Like the 4001 to 4005 pairs, this has the same value as FUNC_3121.
     */
    public static final int FUNC_3121_ALT = 3121;
    public static final int FUNC_3122 = 3122;
    public static final int FUNC_36008 = 36008;
    public static final int FUNC_36012 = 36012;
    public static final int FUNC_36850 = 36850;
    public static final int FUNC_36851 = 36851;
    public static final int FUNC_36853 = 36853;
}
