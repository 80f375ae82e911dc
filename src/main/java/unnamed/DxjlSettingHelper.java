package unnamed;

/**
 * The user's settings of the short-term alerts (短线精灵). So far: whether they show on the home
 * page (top mode, the home page's node tid 28), on until the user turns it off, as the home
 * page's other optional node (tid 10008) is.
 */
public class DxjlSettingHelper {

    private static final String SP_NAME = "_sp_dxjl_setting";

    private static final String KEY_TOP_MODE = "sp_key_top_mode";

    /** Whether the home page keeps its short-term alert node (tid 28). */
    public static boolean isEnabled() {
        return isTopModeEnabled();
    }

    public static boolean isTopModeEnabled() {
        return PreferenceUtil.getBoolean(SP_NAME, KEY_TOP_MODE, true);
    }

    public static void setTopModeOpened(boolean opened) {
        PreferenceUtil.putBoolean(SP_NAME, KEY_TOP_MODE, opened);
    }
}
