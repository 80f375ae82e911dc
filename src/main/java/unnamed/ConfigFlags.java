package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

/**
 * Switches of the broker's build, read from the function config: a key set to 10000 turns its
 * feature on, as elsewhere in the app; a missing config or key leaves it off.
 */
public class ConfigFlags {

    public static final int VALUE_ON = 10000;

    /** Pending trade requests run at once after a login instead of going back to a page. */
    public static final String KEY_PENDING_REQUEST = "is_run_pending_request_after_login";
    /** The risk query after a trade login is turned off. */
    public static final String KEY_RISK_QUERY_DISABLED = "is_query_user_risk_info_disabled";
    /** First-page news nodes take the broker's title style. */
    public static final String KEY_CUSTOM_STYLE = "is_firstpage_title_custom_style";
    /** The app is the simulated-trading build. */
    public static final String KEY_SIMULATE = "is_simulate_version";
    /** Option trading logs in through its own login page. */
    public static final String KEY_OPTION_LOGIN = "is_option_login_page_enabled";
    /** Function entries open their page directly, with no login step between. */
    public static final String KEY_DIRECT_JUMP = "is_function_direct_jump";
    /** The tab bar's indicator fills the width (compact tab layout). */
    public static final String KEY_COMPACT_LAYOUT = "is_buttonbar_compact_layout";
    /** Going to a trade page asks for the quote (pt) login first. */
    public static final String KEY_WEITUO_NEED_LOGIN = "is_weituo_need_pt_login";

    private static boolean isOn(String key) {
        FunctionConfig config = MiddlewareProxy.getFunctionManager();
        return config != null && config.getIntValue(key, 0) == VALUE_ON;
    }

    public static boolean isEnabled() {
        return isOn(KEY_PENDING_REQUEST);
    }

    public static boolean isDisabled() {
        return isOn(KEY_RISK_QUERY_DISABLED);
    }

    public static boolean isCustomStyle() {
        return isOn(KEY_CUSTOM_STYLE);
    }

    public static boolean isSimulateVersion() {
        return isOn(KEY_SIMULATE);
    }

    public static boolean isOptionEnabled() {
        return isOn(KEY_OPTION_LOGIN);
    }

    public static boolean isDirectJumpEnabled() {
        return isOn(KEY_DIRECT_JUMP);
    }

    public static boolean isCompactLayout() {
        return isOn(KEY_COMPACT_LAYOUT);
    }

    public static boolean needWeituoLogin() {
        return isOn(KEY_WEITUO_NEED_LOGIN);
    }

    /**
     * The broker's title style on a first-page node title: level 1 is the node title, larger
     * levels the lines under it, in the theme's dark text colour.
     */
    public static void applyTitleStyle(Context context, TextView titleView, int level) {
        if (context == null || titleView == null) {
            return;
        }
        titleView.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
        int sizeRes = level <= 1 ? R.dimen.font_24 : R.dimen.font_18;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(sizeRes));
    }
}
