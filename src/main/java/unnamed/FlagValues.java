/*
 * String constants for flag values: on is "1", off is "0".
 */
package unnamed;

public class FlagValues {
	/** flag标记打开 */
	public static final String ON = "1";

	/** flag标记关闭 */
	public static final String OFF = "0";
}
