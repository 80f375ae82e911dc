/*
 * Holder class for one public default code constant.
 */
package unnamed;

public class DefaultConstants {

    public static final String defaultCode = "100";
}
