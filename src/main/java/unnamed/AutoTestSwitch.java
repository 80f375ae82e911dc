/*
 * Keeps an on/off flag for automated testing in preferences, under one fixed file name and key.
 * Reading it returns false when nothing has been stored yet.
 */
package unnamed;

/**
 * 自动化测试开启关闭。
 */
public class AutoTestSwitch {
    public static void disableAutoTest() {
        PreferenceUtil.putBoolean("sp_name_auto_test_open_state", "sp_key_auto_test_open_state", false);
    }

    public static boolean isAutoTestOpen() {
        return PreferenceUtil.getBoolean("sp_name_auto_test_open_state", "sp_key_auto_test_open_state", false);
    }

    public static void enableAutoTest() {
        PreferenceUtil.putBoolean("sp_name_auto_test_open_state", "sp_key_auto_test_open_state", true);
    }
}
