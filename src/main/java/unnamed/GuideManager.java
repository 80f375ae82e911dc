/*
 * Decides whether a one-off user guide should show, keeping a counter for each guide in the
 * preference section GUIDE_SECTION under the guide's key. Only keys registered in RULES take part.
 * shouldShowGuide reads the stored count, and resetGuide writes DISABLED there so the guide stops
 * showing for good.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;

import java.util.HashMap;
import java.util.Map;

public class GuideManager {

    /**
     * 不显示
     */
    public static final int TYPE_NONE = 0;
    /**
     * 有控制(展示次数)的
     */
    public static final int TYPE_LIMITED = 1;

    public static final String KEY_CURVE_RED_POINT = "key_curvebuttonredpoint";
    public static final String KEY_CURVE_TECH_DIALOG = "key_curvetechdialogguide";

    private static final String GUIDE_SECTION = "userGuide";

    /**
     * Both values are negative so they never collide with a real count: UNLIMITED is used as a
     * rule limit, DISABLED as the stored count.
     */
    private static final int UNLIMITED = -2;
    private static final int DISABLED = -1;

    private static final Map<String, GuideRule> RULES = new HashMap<>();

    static {
        // Both rules use UNLIMITED, so these guides show on every call until resetGuide disables
        // them.
        RULES.put(KEY_CURVE_RED_POINT, new GuideRule(TYPE_LIMITED, UNLIMITED));
        RULES.put(KEY_CURVE_TECH_DIALOG, new GuideRule(TYPE_LIMITED, UNLIMITED));
    }

    private GuideManager() { }

    public static void resetGuide(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        GuideRule rule = RULES.get(type);
        if (rule != null) {
            PreferenceUtil.putInt(HexinApplication.getInstance(), GUIDE_SECTION, type, DISABLED);
        }
    }

    public static boolean shouldShowGuide(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        GuideRule rule = RULES.get(type);
        if (rule == null || GuideRule.getType(rule) != TYPE_LIMITED) {
            return false;
        }
        int count = PreferenceUtil.getInt(HexinApplication.getInstance(), GUIDE_SECTION, type, 0);
        if (count == DISABLED) {
            return false;
        }
        // Unlimited rules return before the counter update, so their stored count stays 0. For a
        // limit of 3, calls see counts 0, 1 and 2, return true and store 1, 2 and 3; the fourth
        // call sees 3 and returns false.
        if (GuideRule.getLimit(rule) == UNLIMITED) {
            return true;
        }
        if (count < GuideRule.getLimit(rule)) {
            PreferenceUtil.putInt(HexinApplication.getInstance(), GUIDE_SECTION, type, count + 1);
            return true;
        }
        return false;
    }

    public static class GuideRule {
        private int limit;
        private int type;

        public GuideRule(int type, int limit) {
            this.type = type;
            this.limit = limit;
        }
        public static int getLimit(GuideRule rule) {
            return rule.limit;
        }

        public static int getType(GuideRule rule) {
            return rule.type;
        }

    }
}
