/*
 * Interface that only declares constants: an int code with its text form, two boolean defaults,
 * and three int states with the text form of the first.
 */
package unnamed;

public interface StatusConstants {
    public static final int CODE_10000 = 10000;
    public static final String CODE_10000_TEXT = "10000";
    public static final boolean DEFAULT_DISABLED = false;
    public static final boolean DEFAULT_ENABLED = true;
    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final String STATE_0_TEXT = "0";
}
