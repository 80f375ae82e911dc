/*
 * One-letter market tags held as strings; TAG_TOP and TAG_TOP_ALT are both "T", and TAG_FUND and
 * TAG_FUND_ALT are both "F", so each pair compares equal.
 */
package unnamed;

public class MarketTypeCodes {
    public final static String TAG_TOP_ALT = "T";
    public final static String TAG_FUND_ALT = "F";
    public final static String TAG_FUND = "F";
    public final static String TAG_INDEX = "I";
    public final static String TAG_PLACEHOLDER = "P";
    public final static String TAG_OPTION = "O";
    public final static String TAG_CONVERT = "C";
    public final static String TAG_BOND = "B";
    public final static String TAG_MARKET = "M";
    public final static String TAG_TOP = "T";
}
