/*
 * Static string helpers that pad text to a width and swap null arrays for three-slot placeholders.
 */
package unnamed;

public class CommonUtils {

  /**
   * 补足字符到固定长度
   */
  public static String padRight(String origstr, int length) {
    // Appends one space per missing character, so padRight("ab", 4) gives "ab  ". Longer input
    // comes back unchanged, and null input throws on length().
    String result = origstr;
    if (result.length() < length) {
      for (int i = result.length(); i < length; i++) {
        result += " ";
      }
    }
    return result;
  }

  public static int[] orDefaultIntArray(final int[] arrayOrNull) {
    return arrayOrNull == null ? new int[]{-1, -1, -1} : arrayOrNull;
  }

  public static String[] orDefaultStringArray(final String[] arrayOrNull) {
    return arrayOrNull == null ? new String[]{"--", "--", "--"} : arrayOrNull;
  }

}
