package unnamed;

import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Switches of the trade account pages. The broker lists (profit analysis, automatic position
 * sync, or any feature named by its list key) come from appconfig.properties as comma separated
 * qs ids; the refresh interval and page flags come from the function config (10000 = on); the
 * price limit ratios are two numbers separated by a comma. init(), refresh() and refreshCache()
 * read them again.
 */
public class AccountCache {
    private static final String KEY_YKFX_QS_LIST = "ykfx_support_qs_list";
    private static final String KEY_AUTO_SYNC_QS_LIST = "auto_sync_qs_list";
    private static final String KEY_PRICE_LIMITS = "weituo_price_limits";
    private static final String KEY_REFRESH_INTERVAL = "weituo_refresh_interval";
    private static final String KEY_HIDE_SYNC_TIME = "chicang_hide_sync_time";
    private static final String KEY_CALCULATE = "chicang_realtime_calculate";
    private static final String KEY_REFRESH_ENABLE = "chicang_cache_refresh";
    private static final int FLAG_ON = 10000;
    /** A manual refresh may run once in this time unless the config says otherwise. */
    private static final long DEFAULT_REFRESH_INTERVAL_MS = 10 * 1000;

    private final Set<String> ykfxQsIds = new HashSet<String>();
    private final Set<String> autoSyncQsIds = new HashSet<String>();
    private long refreshInterval = DEFAULT_REFRESH_INTERVAL_MS;
    private String[] limits;
    private boolean syncTimeHidden;
    private boolean calculateEnabled;
    private boolean refreshEnabled;

    public AccountCache() {
        load();
    }

    public void init() {
        load();
    }

    public void refresh() {
        load();
    }

    public void refreshCache() {
        load();
    }

    private synchronized void load() {
        fill(ykfxQsIds, MiddlewareProxy.getAppConfig(KEY_YKFX_QS_LIST));
        fill(autoSyncQsIds, MiddlewareProxy.getAppConfig(KEY_AUTO_SYNC_QS_LIST));
        String limitText = MiddlewareProxy.getAppConfig(KEY_PRICE_LIMITS);
        limits = TextUtils.isEmpty(limitText) ? null : limitText.split(",");
        FunctionConfig config = MiddlewareProxy.getFunctionManager();
        if (config != null) {
            int seconds = config.getInt(KEY_REFRESH_INTERVAL, 0);
            refreshInterval = seconds > 0 ? seconds * 1000L : DEFAULT_REFRESH_INTERVAL_MS;
            syncTimeHidden = config.getInt(KEY_HIDE_SYNC_TIME, 0) == FLAG_ON;
            calculateEnabled = config.getInt(KEY_CALCULATE, 0) == FLAG_ON;
            refreshEnabled = config.getInt(KEY_REFRESH_ENABLE, 0) == FLAG_ON;
        }
    }

    private static void fill(Set<String> target, String list) {
        target.clear();
        if (!TextUtils.isEmpty(list)) {
            target.addAll(Arrays.asList(list.split(",")));
        }
    }

    /** True when the last refresh lies at least the refresh interval back. */
    public boolean canRefresh(long now, long lastRefreshTime) {
        return now - lastRefreshTime >= refreshInterval;
    }

    public synchronized boolean isSupportYkfx(String qsId) {
        return qsId != null && ykfxQsIds.contains(qsId);
    }

    public synchronized boolean isAutoSyncQs(String qsId) {
        return qsId != null && autoSyncQsIds.contains(qsId);
    }

    public boolean isSyncTimeHidden() {
        return syncTimeHidden;
    }

    public boolean isCalculateEnabled() {
        return calculateEnabled;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    /** The trade session is logged in. */
    public boolean isLoggedIn() {
        RuntimeDataManager runtime = MiddlewareProxy.getmRuntimeDataManager();
        return runtime != null && runtime.isLoggedIn();
    }

    /** The two price limit ratios, null when not configured. */
    public synchronized String[] getLimits() {
        return limits;
    }

    /** The latest account's broker is in the qs list that appconfig.properties keeps under key. */
    public static boolean isSupported(String key) {
        AccountInfo account = WeituoAccountManager.getInstance().getLatestAccount();
        String list = MiddlewareProxy.getAppConfig(key);
        if (account == null || TextUtils.isEmpty(list) || TextUtils.isEmpty(account.getQsId())) {
            return false;
        }
        return Arrays.asList(list.split(",")).contains(account.getQsId());
    }
}
