/*
 * A singleton that reacts to account events (login, auth result, login-state change, name change)
 * by running a chain of follow-up network and cache work. onLogin and onAuthResult both post a
 * page resume to the UI handler, re-request ads, push a cookie URL to the UI manager, run
 * onUserLogin and finally report a VIP or normal state to the StateListener. onUserLogin loads
 * cached account info or falls back to a verify request, decides whether and how soon to sync the
 * self-code list, refreshes tech caches and passport flags, and schedules a delayed login popup.
 * Delayed work runs on one shared java.util.Timer, so its tasks run one after another on a single
 * background thread; account parsing runs on a thread-pool executor. The fields nameChanged and
 * passportUpdated carry results from earlier callbacks and steps into later steps of onUserLogin.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.android.component.ad.HxAdManager;
import com.evtanix.app.QsConfigManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.JumpFromOtherAppReceiver;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.TabActivity;
import com.evtanix.util.HexinUtils;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class AppNetOperationManager implements UserInfoChangeListener, PageLifecycle, UserListener, AuthListener {
    /**
     * Used as the log tag in every log call here and also returned as this listener's identifier
     * by getUserLicense.
     */
    private static final String TAG = "AppNetOperationManager";

    // delay intervals
    public static final int DELAY_SHORT_MS = 1000;
    /**
     * Default delay before the login popup in onUserLogin; DELAY_SHORT_MS replaces it when an
     * immediate popup is wanted.
     */
    public static final int TIMEOUT_7S_MS = 7000;
    public static final int TIMEOUT_60S_MS = 60000;
    public static final int SYNC_DELAY_60S_MS = 60000;
    /**
     * Default delay before a self-list sync when the user already has a customized code list.
     */
    public static final int TIMEOUT_62S_MS = 62000;
    /**
     * Fixed delay used by scheduleSelfCodeSync.
     */
    public static final int TIMEOUT_70S_MS = 70000;
    public static final int DELAY_5S_MS = 5000;

    // intervals
    public static final int INTERVAL_10MIN_MS = 10 * 60 * 1000;
    /**
     * Minimum age of the last self-list sync, 600,000 ms, after which onUserLogin syncs even when
     * nothing else asks for it.
     */
    public static final int SYNC_INTERVAL_10MIN_MS = 10 * 60 * 1000;
    public static final int INTERVAL_DAY_MS = 24 * 60 * 60 * 1000;
    public static final int FLAG_NONE = 0;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which still fits in an int (limit about 2.147e9);
     * compared against the application's last time to get dayPassed.
     */
    public static final int SYNC_INTERVAL_DAY_MS = 24 * 60 * 60 * 1000;
    public static final int INTERVAL_HOUR_MS = 60 * 60 * 1000;
    public static final int CACHE_INTERVAL_10MIN_MS = 10 * 60 * 1000;

    // sync keys
    public static final String KEY_SELF_ACCOUNT_INFO = "syn_self_account_info";
    public static final String KEY_PC_SELFCODE = "syn_pc_selfcode";
    /**
     * Key under the "_sp_syn_time_after_auth_success" settings file that stores when a self-list
     * sync was last scheduled.
     */
    public static final String KEY_SELFSTOCK_TIME = "syn_selfstock_time";
    public static final String KEY_AUTO_UPDATE = "syn_auto_update";
    public static final String KEY_AUTO_UPDATE_FRIENDLY = "syn_auto_update_friendly";
    public static final String KEY_AUTO_UPDATE_FRIENDLY_VERSION = "syn_auto_update_friendly_version";
    public static final String KEY_MY_TECH = "syn_my_tech";
    public static final String KEY_GET_WEITUO_ACCOUNT_INFO = "syn_get_weituo_account_info";
    public static final String KEY_PRODUCT_BUY_REQUEST = "syn_product_buy_request";

    // user state constants
    public static final int STATE_UNKNOWN = 0;
    /**
     * notifyVipState passes only STATE_VIP or STATE_NORMAL; STATE_UNKNOWN is not passed by this
     * class.
     */
    public static final int STATE_VIP = 1;
    public static final int STATE_NORMAL = 2;

    /**
     * Created eagerly when the class loads; registerUserListener attaches this same instance to
     * the user info.
     */
    private static AppNetOperationManager INSTANCE = new AppNetOperationManager();
    /**
     * One shared timer for every delayed task here; a java.util.Timer runs all tasks on one
     * thread, so a slow task delays the rest, and this constructor makes a non-daemon thread.
     */
    private static final Timer TIMER = new Timer("timer_AppNetOperationManager");

    /**
     * Read under the instance lock in notifyVipState; while it is null, no state is reported.
     */
    private StateListener stateListener;
    /**
     * Set by onNameChanged; when true, onUserLogin schedules the self-list sync after
     * DELAY_SHORT_MS instead of TIMEOUT_62S_MS.
     */
    private boolean nameChanged = false;
    /**
     * Holds the last result of applyUserCache from updatePassportFlag and is read by
     * handlePassportUpdate, so the two must run in that order.
     */
    private boolean passportUpdated = false;

    /**
     * Callback for the user's level after each login, fed from notifyVipState.
     */
    public interface StateListener {
        void onStateChanged(int newState);
    }

    /**
     * Private so callers reach the object through getInstance or INSTANCE.
     */
    private AppNetOperationManager() {
    }

    /**
     * After delay ms on TIMER, the store singleton is used as a SelfListSyncTask to fill a
     * SyncRequestBuilder, which then sends the request; nothing is sent if the store is not of
     * that type.
     */
    private void scheduleSelfListSync(long delay) {
        TIMER.schedule(new TimerTask() {
            public void run() {
                Logger.logError(TAG, "SelfListSyncManager");
                try {
                    Object syncTask = SelfCodeStore.getInstance();
                    if (syncTask instanceof SelfListSyncTask) {
                        SyncRequestBuilder builder = SyncRequestBuilder.create();
                        ((SelfListSyncTask) syncTask).buildRequest(builder);
                        builder.request();
                    }
                } catch (Exception e) {
                    Logger.logError(TAG, e.toString());
                    // Resetting the stored sync time to 0 makes now - 0 exceed
                    // SYNC_INTERVAL_10MIN_MS at the next onUserLogin, so a failed sync is retried
                    // on the next login.
                    SettingsUtils.putLong(HexinApplication.getInstance(), "_sp_syn_time_after_auth_success", KEY_SELFSTOCK_TIME, 0L);
                }
            }
        }, delay);
    }

    @Override
    public void onLoginStateChanged() {
        // A login-state change only rebuilds and resends the cookie URL; the fuller login
        // follow-up happens in onLogin.
        refreshCookieUrl();
    }

    @Override
    public void onLogin(boolean needRefresh) {
        // Order matters: page resume and ads first, an optional badge-driven self-stock sync, the
        // cookie URL, the full onUserLogin chain, and the VIP state last.
        refreshAds();
        if (BadgeHelper.isEnabled()) {
            // The current self-code list is turned into a code string and synced only while badges
            // are enabled.
            SelfStockSyncManager.getInstance().requestSelfStockSync(
                    SelfStockSyncManager.getInstance().buildCodeString(MiddlewareProxy.getSelfCodeList()));
        }
        refreshCookieUrl();
        onUserLogin(needRefresh);
        notifyVipState();
    }

    /** The quote login came back: the same follow-up as a login. */
    @Override
    public void onAuthResult(boolean newResource) {
        // The auth result's newResource flag is passed on as onLogin's needRefresh.
        onLogin(newResource);
    }

    @Override
    public void onNameChanged(String oldName, String newName) {
        // The flag becomes true only when both names are non-null and differ; a null name or an
        // unchanged name clears it. Example: "abc" to "def" sets it and loads tech defaults, while
        // "mt_1" to "abc" sets it but skips the defaults.
        if (oldName != null && newName != null && !oldName.equals(newName)) {
            nameChanged = true;
            if (!oldName.startsWith("mt_")) {
                TechDataManager techDataManager = TechDataManager.getInstance();
                techDataManager.ensureDefaults();
            }
        } else {
            nameChanged = false;
        }
    }

    /**
     * Adds the shared instance to the current user info's listeners; does nothing while no user
     * info exists.
     */
    public static void registerUserListener() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            userInfo.addListener(INSTANCE);
        }
    }

    /**
     * Runs the account check for the current user; returns early without a UI manager or user
     * info.
     */
    private void verifyAccount() {
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager == null) {
            return;
        }
        Activity activity = uiManager.getActivity();
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null) {
            return;
        }
        boolean loginStatus = userInfo != null && userInfo.isLoggedIn();
        if (!loginStatus) {
            // Not logged in: a verify request is sent unless the "simple_database" setting for
            // this user name is already true (default false).
            VerifyRequest verifyRequest = new VerifyRequest();
            boolean verified = SettingsUtils.getBoolean(activity, "simple_database", userInfo.getUserName(), false);
            if (!verified) {
                try {
                    // The request is sent with an instance id from the registry; a full send queue
                    // only prints the stack trace and the login flow goes on.
                    verifyRequest.send(ReceiverInstanceRegistry.obtainInstanceId(verifyRequest));
                    // The built request text is used here only for the log line.
                    String requestText = buildVerifyRequest(userInfo.getUserName());
                    Logger.logError(TAG, "requestText=" + requestText);
                } catch (QueueFullException queueFullException) {
                    queueFullException.printStackTrace();
                }
            }
        } else {
            // Logged in: a passport request with this manager as its listener is sent only outside
            // double-auth mode and only for a non-empty passport.
            boolean doubleAuthMode = MiddlewareProxy.isDoubleAuthMode();
            if (!doubleAuthMode) {
                String passport = userInfo.getPassport();
                if (passport != null && passport.length() != 0) {
                    PassportRequest passportRequest = new PassportRequest();
                    passportRequest.setListener(this);
                    passportRequest.send();
                }
            }
        }
    }

    /**
     * Static pass-throughs used by the anonymous timer tasks and runnables in this class to call
     * the private methods on a given instance.
     */
    public static void callResumeNodeForeground(AppNetOperationManager manager, AbstractUIManager uiManager) {
        manager.resumeNodeForeground(uiManager);
    }

    public static void callVerifyAccount(AppNetOperationManager manager) {
        manager.verifyAccount();
    }

    public static void callShowLoginPopupDelayed(AppNetOperationManager manager, int delay) {
        manager.showLoginPopupDelayed(delay);
    }

    /**
     * For temporary user info, a stored temp passport (if non-empty) is handed to
     * TempPassportManager and the stored value is then blanked, so it is applied at most once.
     */
    private void syncTempPassport(Context context) {
        boolean userInfoTemp = MiddlewareProxy.isUserInfoTemp();
        if (userInfoTemp) {
            String passport = SettingsUtils.getString(context, "_sp_pass_temp", "pc_sychno");
            if (passport != null && !passport.equals("")) {
                TempPassportManager tempPassportManager = TempPassportManager.getInstance();
                tempPassportManager.setPassport(passport);
            }
            SettingsUtils.putString(context, "_sp_pass_temp", "pc_sychno", "");
        }
    }

    /**
     * Asks AutoUpdateManager to check for updates; any exception is logged so the rest of
     * onUserLogin still runs.
     */
    private void enableCookieUpdate() {
        try {
            AutoUpdateManager cookieManager = AutoUpdateManager.getInstance();
            cookieManager.checkAutoUpdate(true);
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
    }

    /**
     * Deletes old tech-sync cache files for the current user; skipped when the user id is null or
     * blank after trimming, e.g. "  ".
     */
    private void saveTechSyncCache() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null && userInfo.getUserId() != null && !"".equals(userInfo.getUserId().trim())) {
            TechDataManager techDataManager = TechDataManager.getInstance();
            techDataManager.deleteOldCacheFiles(userInfo.getUserId(), "techsync_cache_new.dat");
        }
    }

    public static AppNetOperationManager getInstance() {
        return INSTANCE;
    }

    /**
     * Tries the local account cache first: with cached bytes the data is parsed off the calling
     * thread, otherwise a network verify runs at once; initThirdUserInfo runs in both cases.
     */
    private void loadCachedLogin(String userId) {
        byte[] cachedData = null;
        if (MiddlewareProxy.getMobileDataCache() != null) {
            cachedData = MiddlewareProxy.getMobileDataCache().readAccountUserInfo(userId);
        }
        Logger.logInfo("AM_LOGIN", "getUserInfo");
        MiddlewareProxy.initThirdUserInfo();
        if (cachedData == null) {
            verifyAccount();
        } else {
            parseAccountInfo(cachedData);
        }
    }

    /**
     * Waits until the privacy policy is accepted by rescheduling itself with the same delay, e.g.
     * a 7000 ms delay re-checks every 7 s, and then schedules one popup check after that delay.
     */
    private void showLoginPopupDelayed(final int delay) {
        PrivacyPolicyDialogs privacyPolicyDialogs = PrivacyPolicyDialogs.getInstance();
        boolean agreed = privacyPolicyDialogs.isPolicyAccepted();
        if (!agreed) {
            // retry until the privacy policy has been accepted
            AppNetOperationManager.TIMER.schedule(new TimerTask() {
                public void run() {
                    callShowLoginPopupDelayed(AppNetOperationManager.this, delay);
                }
            }, delay);
        } else {
            AppNetOperationManager.TIMER.schedule(new TimerTask() {
                public void run() {
                    try {
                        UserInfo userInfo = MiddlewareProxy.getUserInfo();
                        // loggedIn is 1 only for present user info that reports logged in, else 0.
                        int loggedIn = userInfo != null && userInfo.isLoggedIn() ? 1 : 0;
                        int loginStyle = MiddlewareProxy.getFunctionManager().getIntOrDefault("is_sywg_login_style", 0);
                        // The popup shows only for a logged-in user whose activity is the Hexin
                        // activity with no splash showing, with both config values
                        // "hq_is_pop_quotation_login" and "is_sywg_login_style" at 0; any
                        // exception ends the task without a popup.
                        if (loggedIn != 0 && MiddlewareProxy.getUiManager() != null) {
                            Activity activity = MiddlewareProxy.getUiManager().getActivity();
                            if (activity instanceof Hexin
                                && !((Hexin)activity).isSplashShowing()
                                && MiddlewareProxy.getFunctionManager().getIntOrDefault("hq_is_pop_quotation_login", 0) == 0
                                && loginStyle == 0) {
                                LoginManager.getInstance().showLoginPopup();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }, delay);
        }
    }

    /**
     * Refreshes the navigation bar only when the UI controller is a HexinPage.
     */
    private void refreshPageState(@NonNull AbstractUIManager uiManager) {
        if (uiManager.getController() instanceof HexinPage) {
            HexinPage container = (HexinPage)uiManager.getController();
            container.refreshNaviBar();
        }
    }

    /**
     * Brings the current page back to the foreground once login work is done, but only when
     * nothing blocks it.
     */
    private void resumeNodeForeground(AbstractUIManager uiManager) {
        ProtocolCache nodeManager = MiddlewareProxy.getNodeManager();
        if (uiManager != null && nodeManager != null) {
            Page currentPage = uiManager.getCurrentPage();
            boolean knownPage = currentPage != null && nodeManager.contains(currentPage.getPageId());
            CommunicationService service = CommunicationService.getInstance();
            // The service counts as connected only when it exists and its state equals 2.
            boolean connected = service != null && service.getServiceState() == 2;
            Activity activity = uiManager.getActivity();
            boolean notBlocked;
            if (activity instanceof Hexin) {
                Hexin hexin = (Hexin)activity;
                notBlocked = !hexin.isSplashShowing();
            } else {
                notBlocked = true;
            }

            boolean noPendingJump = JumpFromOtherAppReceiver.pendingJump == null;
            // All four must hold: no splash on a Hexin activity (other activities never block),
            // connected service, a current page whose id the node manager knows, and no pending
            // jump from another app.
            if (notBlocked && connected && knownPage && noPendingJump) {
                refreshPageState(uiManager);
                // The navigation bar is refreshed before onResume and onForeground, so the page
                // resumes with the updated bar.
                currentPage.onResume();
                currentPage.onForeground();
                NodeInfo nodeInfo = currentPage.getNodeInfo();
                // For a tab page inside a TabActivity, the current tab also gets onForeground,
                // since the page call alone does not reach it.
                if (nodeInfo != null && nodeInfo.isTabPage() && uiManager.getActivity() instanceof TabActivity) {
                    ((TabActivity)uiManager.getActivity()).getCurrentTab().onForeground();
                }
            }
        }
    }

    /**
     * Checks the runtime update flag bits for a non-temp user with a non-blank id and writes debug
     * logs for them; it returns early without a runtime data manager.
     */
    private void handlePassportUpdate(Context context) {
        Logger.logDebug(TAG, "AppNetOperationManager_handleRequestAfterUpdatePassport:info=1");
        if (MiddlewareProxy.getmRuntimeDataManager() == null) {
            return;
        }
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null && userInfo.getUserId() != null) {
            String userId = userInfo.getUserId();
            if (!"".equals(userId.trim())) {
                boolean userInfoTemp = MiddlewareProxy.isUserInfoTemp();
                if (!userInfoTemp) {
                    int flag = MiddlewareProxy.getmRuntimeDataManager().getUpdateFlag(context);
                    Logger.logDebug(TAG, "AppNetOperationManager_handleRequestAfterUpdatePassport:info=2,flag=" + flag);
                    // Bit 2 set, or passportUpdated false, logs info=3; bit 4 set logs info=4.
                    // Example: flag 6 (binary 110) logs both, while flag 0 with passportUpdated
                    // true logs neither.
                    boolean flag2Set = (flag & 2) == 2;
                    if (flag2Set || !passportUpdated) {
                        Logger.logDebug(TAG, "AppNetOperationManager_handleRequestAfterUpdatePassport:info=3");
                    }

                    boolean flag4Set = (flag & 4) == 4;
                    if (flag4Set) {
                        Logger.logDebug(TAG, "AppNetOperationManager_handleRequestAfterUpdatePassport:info=4");
                    }
                }
            }
        }

    }

    /**
     * Parses cached account bytes on the thread-pool executor so the XML work stays off the
     * calling thread.
     */
    private void parseAccountInfo(final byte[] data) {
        ThreadPool.getExecutor().execute(new Runnable() {
            public void run() {
                TableData tableData = new TableData();
                HexinUtils.stuffXml(new ByteArrayInputStream(data), tableData);
                boolean handled = false;
                String header = tableData.header;
                // The data counts as handled only with a "query_account" header, a non-null first
                // row, present user info, and at least one of "ckemail" or "ckmobile" in that row.
                if (header != null && header.equals("query_account")) {
                    Vector<HashMap<String, String>> rows = tableData.rows;
                    if (rows != null && rows.size() > 0 && rows.get(0) != null) {
                        HashMap<String, String> row = rows.get(0);
                        UserInfo userInfo = MiddlewareProxy.getUserInfo();
                        if (userInfo != null) {
                            String email = row.get("ckemail");
                            String mobile = row.get("ckmobile");
                            if (email != null || mobile != null) {
                                handled = true;
                                // Each field is copied only when present, so missing keys keep the
                                // user's existing values.
                                if (row.get("ckmobile") != null) {
                                    userInfo.setMobile(row.get("ckmobile"));
                                }

                                if (row.get("ckemail") != null) {
                                    userInfo.setEmail(row.get("ckemail"));
                                }

                                if (row.get("ckmobile_sp") != null) {
                                    userInfo.setMobileSp(row.get("ckmobile_sp"));
                                }

                                if (row.get("ckmobile_area") != null) {
                                    userInfo.setMobileArea(row.get("ckmobile_area"));
                                }

                                if (row.get("online") != null) {
                                    userInfo.setOnline(row.get("online"));
                                }

                                if (row.get("flag_gcx") != null) {
                                    userInfo.setFlagGcx(row.get("flag_gcx"));
                                }

                                // Saved once after every present field has been copied.
                                userInfo.save();
                            }
                        }
                    }
                }

                // Unusable cache, e.g. a first row holding only "online", falls back to a network
                // verify, run on this executor thread.
                if (!handled) {
                    AppNetOperationManager.callVerifyAccount(AppNetOperationManager.this);
                }

            }
        });
    }

    private void refreshMainData() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            // Re-requests runtime data for the last known state with a final argument of 0;
            // skipped without a runtime data manager.
            runtimeDataManager.requestDataUpdate(runtimeDataManager.getLastState(), HexinApplication.getInstance(), 0);
        }
    }

    private void notifyVipState() {
        // The lock keeps the listener check and callback together; missing user info or a non-VIP
        // sid both report STATE_NORMAL.
        synchronized(this) {
            if (stateListener != null) {
                UserInfo userInfo = MiddlewareProxy.getUserInfo();
                if (userInfo != null && HexinUtils.isUserVIP(userInfo.getUserSid())) {
                    stateListener.onStateChanged(STATE_VIP);
                } else {
                    stateListener.onStateChanged(STATE_NORMAL);
                }
            }
        }
    }

    /**
     * The main login follow-up; its steps run in a fixed order and several read results of earlier
     * steps.
     */
    private void onUserLogin(boolean needRefresh) {
        HexinApplication application = HexinApplication.getInstance();
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // True when a refresh is asked for and runtime data is missing or unsynced; otherwise it
        // is the inverse of login validity. Example: needRefresh false with a valid login gives
        // false.
        boolean refreshAccount = needRefresh && (runtimeDataManager == null || !runtimeDataManager.isDataSynced())
                ? true : !LoginState.getInstance().isLoginValid(true, true);

        // Read before any work so dayPassed measures from the stored time, not from this login.
        long lastTime = application.getLastTime();
        enableCookieUpdate();
        boolean userInfoTemp = MiddlewareProxy.isUserInfoTemp();
        // Configs load 5 s later, and only for non-temporary user info.
        if (!userInfoTemp) {
            TIMER.schedule(new TimerTask() {
                public void run() {
                    QsConfigManager.getInstance().loadConfigs();
                }
            }, DELAY_5S_MS);
        }

        String uid = MiddlewareProxy.getUserId();
        if (!TextUtils.isEmpty(uid)) {
            SelfCodeStore.getInstance().setUserId(uid);
            // The store gets the user id before cached login loads; the account is reloaded from
            // storage only when refreshAccount is true.
            loadCachedLogin(uid);
            if (refreshAccount) {
                WeituoAccountManager.getInstance().reloadFromStorage();
            }
            AccountManager.getInstance().getBindingInfos(uid);
        }

        long now = System.currentTimeMillis();
        boolean needSync;
        // Starts at 62 s and is shortened to 1 s for the quick-sync case below.
        int syncDelay = TIMEOUT_62S_MS;
        final String[][] selfCodeList = MiddlewareProxy.getSelfCodeList();
        // sync quickly after a name change or while only the default codes are present
        if (!nameChanged && selfCodeList != null
                && (selfCodeList[0].length != 2
                || !"1A0001".equals(selfCodeList[0][0])
                || !"399001".equals(selfCodeList[0][1]))) {
            // Reached only when the name did not change and the list's first row is not exactly
            // "1A0001" then "399001", so no early sync is needed.
            needSync = false;
        } else {
            // A name change, a null list or the two default codes all sync after 1 s.
            syncDelay = DELAY_SHORT_MS;
            needSync = true;
        }

        long lastSyncTime = SettingsUtils.getLong(application, "_sp_syn_time_after_auth_success", KEY_SELFSTOCK_TIME);
        // A stored sync time 10 minutes old or more forces a sync. Example: a custom list last
        // synced 11 minutes ago syncs after 62 s.
        if (now - lastSyncTime >= SYNC_INTERVAL_10MIN_MS) {
            needSync = true;
        }

        if (needSync) {
            scheduleSelfListSync(syncDelay);
            // The time is stored when the sync is scheduled, not when it finishes;
            // scheduleSelfListSync sets it back to 0 if the sync throws.
            SettingsUtils.putLong(application, "_sp_syn_time_after_auth_success", KEY_SELFSTOCK_TIME, now);
        }

        saveTechSyncCache();
        // Must run before handlePassportUpdate, which reads the passportUpdated value set here.
        updatePassportFlag();
        handlePassportUpdate(application);
        boolean dayPassed = now - lastTime >= SYNC_INTERVAL_DAY_MS;

        if (!nameChanged && dayPassed) {
            MiddlewareProxy.isUserInfoTemp();
        }

        // The popup waits 7 s by default and 1 s when the stored sync time is -2 or
        // "hq_is_pop_quotation_login_immediate" equals 10000.
        int popupDelay = TIMEOUT_7S_MS;
        FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
        if (lastSyncTime == -2L || functionManager != null && functionManager.getIntOrDefault("hq_is_pop_quotation_login_immediate", 0) == 10000) {
            popupDelay = DELAY_SHORT_MS;
        }
        showLoginPopupDelayed(popupDelay);
        refreshMainData();
        FunctionConfig noticeFunctionManager = MiddlewareProxy.getFunctionManager();
        if (noticeFunctionManager != null) {
            // The new-stock notice goes out only when this config value equals 10000; a missing
            // function manager skips it.
            int noticeOpen = noticeFunctionManager.getIntOrDefault("new_stock_three_notice_open", 0);
            if (noticeOpen == 10000) {
                NewStockNotifier.getInstance().notifyNewStock(application);
            }
        }

        ScheduledTaskManager scheduledTaskManager = ScheduledTaskManager.getInstance();
        scheduledTaskManager.start();
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (dataManager != null) {
            // Clears the runtime stock list by setting it to null after each login.
            dataManager.setStockList(null);
        }

        ShortcutManager shortcutManager = ShortcutManager.getInstance();
        shortcutManager.update();
        CacheStore cacheStore = CacheStore.getInstance();
        // The cache is wiped only once the store reports itself expired.
        if (cacheStore.isExpired()) {
            CacheStore.getInstance().clear();
        }

        QsConfigManager qsConfigManager = QsConfigManager.getInstance();
        // The bond-list work runs when QsConfigManager asks for it or "qita_kzz_isneed" equals
        // 10000; code rules are loaded before KzzManager sends its request, then push channel 2 is
        // subscribed.
        boolean needKzz = qsConfigManager.isRequestCbBondList()
                || functionManager != null && functionManager.getIntOrDefault("qita_kzz_isneed", 0) == 10000;
        if (needKzz) {
            CodeRules codeRules = CodeRules.getInstance();
            codeRules.load();
            KzzManager kzzManager = KzzManager.getInstance();
            kzzManager.request();
            ServerPushManager serverPushManager = ServerPushManager.getInstance();
            serverPushManager.subscribe(2);
        }
    }

    public static void registerUserListenerStatic() {
        registerUserListener();
    }

    /**
     * Applies the current user's tech cache, removes other users' caches and loads the version,
     * all for a non-blank user id; the applyUserCache result is kept in passportUpdated.
     */
    private void updatePassportFlag() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null && userInfo.getUserId() != null && !"".equals(userInfo.getUserId().trim())) {
            TechDataManager techDataManager = TechDataManager.getInstance();
            String userId = userInfo.getUserId();
            boolean versionUpdated = techDataManager.applyUserCache(userId);
            techDataManager.removeOtherUserCaches(userId);
            techDataManager.loadVersion(userId, versionUpdated);
            passportUpdated = versionUpdated;
        }

    }

    /**
     * Posts the page resume to the UI handler so it runs on that handler's thread, then
     * re-requests ads if an activity exists; either part is skipped when its UI objects are
     * missing.
     */
    private void refreshAds() {
        final AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null && uiManager.getHandler() != null) {
            uiManager.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    callResumeNodeForeground(AppNetOperationManager.this, uiManager);
                }
            });
        }

        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getActivity() != null) {
            HxAdManager.getInstance(MiddlewareProxy.getUiManager().getActivity()).reRequestNewAds();
        }
    }

    /**
     * Needs a non-null account. The trimmed account is URL-encoded in GB2312, e.g. "ab c" becomes
     * "ab+c"; if the charset is unsupported, the original untrimmed account is used.
     */
    private String buildVerifyRequest(String account) {
        StringBuilder builder = new StringBuilder();

        try {
            account = URLEncoder.encode(account.trim(), "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // CRLF separates the host line from the url line in the request text.
        builder.append("host=auth\r\n");
        builder.append("url=verify?reqtype=query_account&fieldid=109&notcheck=1&account=");
        builder.append(account);
        builder.append("&mode=2");
        return builder.toString();
    }

    /**
     * Triggers a tech data sync through TechDataManager.
     */
    private void clearCache() {
        TechDataManager techDataManager = TechDataManager.getInstance();
        techDataManager.syncTech();
    }

    /**
     * On TIMER, after TIMEOUT_70S_MS, requests a self-stock sync with a null code string when a UI
     * manager exists; any exception is ignored.
     */
    private void scheduleSelfCodeSync(long delay) {
        TIMER.schedule(new TimerTask() {
            public void run() {
                try {
                    AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
                    if (uiManager != null) {
                        SelfStockSyncManager.getInstance().requestSelfStockSync(null);
                        Logger.logError(TAG, "a.syncSelfCodePC()");
                    }
                } catch (Exception e) {
                }
            }
        }, TIMEOUT_70S_MS);
    }

    /**
     * Same as registerUserListener but attaches this instance rather than INSTANCE.
     */
    public void addUserListener() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            userInfo.addListener(this);
        }
    }

    @Override
    public String getUserLicense() {
        return TAG;
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    @Override
    public void onSidChanged(String oldSid, String newSid) {
    }

    /**
     * Builds the cookie URL from a string resource plus user credentials and hands it to the UI
     * manager; nothing is sent when the resource is empty or when user name or password is null.
     */
    public void refreshCookieUrl() {
        String baseUrl = HexinApplication.getInstance().getResources().getString(R.string.request_cookie_base_url);
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        // Parameters go right after the base string with no separator added between the base and
        // the first pair.
        StringBuffer buffer = new StringBuffer(baseUrl);
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        String userName = userInfo == null ? null : userInfo.getUserName();
        String password = userInfo == null ? null : userInfo.getPassword();
        if (userName != null && password != null) {
            String signValid = userInfo == null ? null : userInfo.getSignValid();
            String sid = userInfo == null ? null : userInfo.getUserSid();
            if (userName != null && !"".equals(userName)) {
                String encodedName = "";

                try {
                    // The user name is GBK-encoded; if the charset is unsupported, the name value
                    // stays empty.
                    encodedName = URLEncoder.encode(userName, "GBK");
                } catch (UnsupportedEncodingException e) {
                }

                buffer.append("uname");
                buffer.append("=");
                buffer.append(encodedName);
                buffer.append("&");
            }

            if (password != null && !"".equals(password)) {
                buffer.append("passwd");
                buffer.append("=");
                buffer.append(password);
                buffer.append("&");
            }

            if (signValid != null && !"".equals(signValid)) {
                buffer.append("signvalid");
                buffer.append("=");
                buffer.append(signValid);
                buffer.append("&");
            }

            // sid is last and gets no trailing "&". Example: base "B", name "u", password "p", sid
            // "s", no signvalid gives "Buname=u&passwd=p&sid=s"; with no sid the URL ends in "&".
            if (sid != null && !"".equals(sid)) {
                buffer.append("sid");
                buffer.append("=");
                buffer.append(sid);
            }

            String cookieUrl = buffer.toString();
            final AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
            if (uiManager != null) {
                uiManager.sendCookieUrl(cookieUrl);
            }
        }
    }
}
