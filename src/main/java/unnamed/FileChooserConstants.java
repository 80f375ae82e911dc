/*
 * Static constants for a file-chooser flow: one request code, four extra keys, two source names
 * and four numbered modes.
 */
package unnamed;

public final class FileChooserConstants {
  /**
   * The private constructor keeps the class from being instantiated.
   */
  private FileChooserConstants() {
  }

  public static final int FILE_CHOOSER_REQUEST_CODE = 596;
  public static final String ACTION_KEY = "KEY_ACTION";
  public static final String URI_KEY = "KEY_URI";
  public static final String FROM_INTENTION_KEY = "KEY_FROM_INTENTION";
  public static final String FILE_CHOOSER_INTENT_KEY = "KEY_FILE_CHOOSER_INTENT";

  public static final String STORE_SOURCE = "store";
  public static final String CAMERA_SOURCE = "camera";

  public static final int MODE_ONE = 1;
  public static final int MODE_TWO = 2;
  public static final int MODE_THREE = 3;
  public static final int MODE_FOUR = 4;
}
