package unnamed;

import android.widget.Toast;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's settings of the short-term alerts (短线精灵): whether they show on the home page (top
 * mode, the home page's node tid 28), on until the user turns it off, as the home page's other
 * optional node (tid 10008) is; which kinds of alert are shown (ids 1 to 8, titled by the array
 * dxjl_setting_titles, the first four on by default); the range tab (all, self stocks, sectors)
 * and the red tip of the settings page's bottom row.
 */
public class DxjlSettingHelper {

    private static final String SP_NAME = "_sp_dxjl_setting";

    private static final String KEY_TOP_MODE = "sp_key_top_mode";

    private static final String KEY_CHECKED_IDS = "sp_key_checked_ids";

    private static final String KEY_RANGE_INDEX = "sp_key_range_index";

    private static final String KEY_RED_TIP = "sp_key_red_tip_dismissed";

    private static final String KEY_BOTTOM_MODE = "sp_key_bottom_mode";

    private static final String KEY_EXPANDED = "sp_key_expanded";

    private static final String KEY_INFO_TIP = "sp_key_info_tip_handled";

    private static final String KEY_SETTING_TIP = "sp_key_setting_tip_handled";

    /** The alerts the stock page's alert block asks and shows at most. */
    public static int maxCount = 6;

    /** The kinds of alert, in the order the settings page lists them. */
    public static final int[] ALL_IDS = {1, 2, 3, 4, 5, 6, 7, 8};

    private static final int DEFAULT_OPENED_COUNT = 4;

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

    public static String getTitle(int id) {
        String[] titles = HexinApplication.getInstance().getResources()
                .getStringArray(R.array.dxjl_setting_titles);
        return id >= 1 && id <= titles.length ? titles[id - 1] : "";
    }

    public static boolean isDefaultOpened(int id) {
        return id >= 1 && id <= DEFAULT_OPENED_COUNT;
    }

    /** The kinds the user keeps on; the default ones until the user saves a choice. */
    public static List<Integer> getCheckedIds() {
        List<Integer> ids = new ArrayList<Integer>();
        String saved = PreferenceUtil.getString(SP_NAME, KEY_CHECKED_IDS);
        if (saved == null) {
            for (int id : ALL_IDS) {
                if (isDefaultOpened(id)) {
                    ids.add(id);
                }
            }
            return ids;
        }
        for (String id : saved.split(",")) {
            if (id.length() > 0) {
                ids.add(Integer.parseInt(id));
            }
        }
        return ids;
    }

    public static void saveCheckedIds(List<Integer> ids) {
        StringBuilder saved = new StringBuilder();
        for (Integer id : ids) {
            saved.append(saved.length() > 0 ? "," : "").append(id);
        }
        PreferenceUtil.putString(SP_NAME, KEY_CHECKED_IDS, saved.toString());
    }

    /** The range tab: 0 all stocks, 1 self stocks (the default), 2 sectors. */
    public static int getSelectedIndex() {
        return PreferenceUtil.getInt(SP_NAME, KEY_RANGE_INDEX, 1);
    }

    public static void saveSelectedIndex(int index) {
        PreferenceUtil.putInt(SP_NAME, KEY_RANGE_INDEX, index);
    }

    public static boolean isRedTipDismissed() {
        return PreferenceUtil.getBoolean(SP_NAME, KEY_RED_TIP, false);
    }

    public static void dismissRedTip() {
        PreferenceUtil.putBoolean(SP_NAME, KEY_RED_TIP, true);
    }

    /** The checked kinds as the alert subscription sends them, e.g. "1,2,3,4". */
    public static String getDataIdList() {
        StringBuilder ids = new StringBuilder();
        for (Integer id : getCheckedIds()) {
            ids.append(ids.length() > 0 ? "," : "").append(id);
        }
        return ids.toString();
    }

    /** Level-2 alerts are a paid right that no one here holds. */
    public static boolean isLevel2() {
        return false;
    }

    /** The level a kind of alert needs: 0, none, for every kind that ALL_IDS lists. */
    public static int getLevelLimit(int dataId) {
        return 0;
    }

    public static boolean isLevelLimited(int levelLimit) {
        return levelLimit > 0;
    }

    public static int getLevel(int levelLimit) {
        return levelLimit;
    }

    public static void showLevelTip(int level, String title) {
        Toast.makeText(HexinApplication.getInstance(), title, Toast.LENGTH_SHORT).show();
    }

    /** Whether the stock page's alert block sits first in its parent (bottom mode, the default) or last. */
    public static boolean isBottomMode() {
        return PreferenceUtil.getBoolean(SP_NAME, KEY_BOTTOM_MODE, true);
    }

    /** Whether the stock page's alert block shows its list (folded until the user unfolds it). */
    public static boolean isExpanded() {
        return PreferenceUtil.getBoolean(SP_NAME, KEY_EXPANDED, false);
    }

    public static void saveExpandState(boolean expanded) {
        PreferenceUtil.putBoolean(SP_NAME, KEY_EXPANDED, expanded);
    }

    /** The settings are read from the preferences at each call: nothing is held to refresh. */
    public static void refreshSettings() {
    }

    /** The red tip of the alert block's entry text, until the user opens the alerts from it. */
    public static boolean isInfoTipHandled() {
        return PreferenceUtil.getBoolean(SP_NAME, KEY_INFO_TIP, false);
    }

    public static void onEntryClicked() {
        PreferenceUtil.putBoolean(SP_NAME, KEY_INFO_TIP, true);
    }

    /** The red dot of the alert block's settings button, until the user opens the settings. */
    public static boolean isSettingTipHandled() {
        return PreferenceUtil.getBoolean(SP_NAME, KEY_SETTING_TIP, false);
    }

    public static void resetEntryState() {
        PreferenceUtil.putBoolean(SP_NAME, KEY_SETTING_TIP, true);
    }
}
