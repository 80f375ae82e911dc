package unnamed;

import android.text.TextUtils;

import java.util.List;

/**
 * Settings: all of PreferenceUtil, plus the tab the time-sharing (fenshi) pages keep while the
 * user moves between them, and the user's choices for those pages.
 */
public class SettingsUtils extends PreferenceUtil {

    private static final String SP_FENSHI = "sp_fenshi_setting";
    private static final String KEY_SCROLL = "fenshi_scroll_enabled";
    private static final String KEY_TAB_TOP = "fenshi_tab_top_mode";

    /** Name of the fenshi tab chosen last; null when none is kept. */
    private static String selectedTabName;

    /** Index of the fenshi tab chosen last; -1 when none is kept. */
    private static int selectedTabIndex = -1;

    /** Set by prepare: the next clear keeps the tab, as the next page shows another stock. */
    private static boolean keepOnce;

    public static void saveSelectedTab(TabConfig config) {
        if (config != null) {
            selectedTabName = TextUtils.isEmpty(config.getAlias()) ? config.getName() : config.getAlias();
        }
    }

    public static void saveSelectedTabId(int index) {
        selectedTabIndex = index;
    }

    /** The kept tab's place in tabs: by name first, else by index; 0 when neither fits. */
    public static int getSelectedTabIndex(List<TabConfig> tabs) {
        if (tabs == null || tabs.isEmpty()) {
            return 0;
        }
        if (selectedTabName != null) {
            for (int i = 0; i < tabs.size(); i++) {
                TabConfig tab = tabs.get(i);
                if (tab != null && (selectedTabName.equals(tab.getAlias()) || selectedTabName.equals(tab.getName()))) {
                    return i;
                }
            }
        }
        return selectedTabIndex >= 0 && selectedTabIndex < tabs.size() ? selectedTabIndex : 0;
    }

    /** Forgets the kept tab, unless prepare asked to keep it this once. */
    public static void clearFenshiTabIndex() {
        if (keepOnce) {
            keepOnce = false;
            return;
        }
        selectedTabName = null;
        selectedTabIndex = -1;
    }

    /** The next page shows another stock on the same tab. */
    public static void prepare() {
        keepOnce = true;
    }

    /** The next page opens at its default tab. */
    public static void refresh() {
        keepOnce = false;
        selectedTabName = null;
        selectedTabIndex = -1;
    }

    /** The first page's tab is kept like a fenshi tab, so coming back shows it again. */
    public static void updateCurrentTab(TabConfig config) {
        saveSelectedTab(config);
    }

    public static boolean isScrollEnabled() {
        return getBoolean(SP_FENSHI, KEY_SCROLL, true);
    }

    public static boolean isTabTopModeEnabled() {
        return getBoolean(SP_FENSHI, KEY_TAB_TOP, true);
    }
}
