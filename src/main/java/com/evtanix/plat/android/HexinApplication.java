/*
 * Keeps app-wide state and performs process start-up: onCreate initialises logging, image loading,
 * push, Snappy, toasts, theme and the customer-service module in a fixed order, and the static
 * instance lets other code reach this object. Many fields are plain holders that pages set and
 * read, such as saved PageState objects, typefaces, timers and the last URL. The WeiTuo session is
 * guarded by a timer and a quitPending flag: restartWeiTuoTimer schedules a WeiTuoTimeoutTask, the
 * task sets quitPending when it fires, and isLoginRequired and closeWeiTuoSession read that flag
 * together with the stored timeout. Methods touching the WeiTuo timer synchronize on this object.
 */
package com.evtanix.plat.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;

import androidx.multidex.MultiDexApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.znkflib.ZnkfConfig;
import com.evtanix.znkflib.ZnkfManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xerial.snappy.Snappy;
import org.xerial.snappy.SnappyLoader;

import unnamed.AccountInfo;
import unnamed.ActivityLifecycleAdapter;
import unnamed.AmLog;
import unnamed.BooleanListener;
import unnamed.BridgeMessage;
import unnamed.ConfigInitializer;
import unnamed.FileCacheManager;
import unnamed.GotoFrameAction;
import unnamed.JumpSdkManager;
import unnamed.ListPacket;
import unnamed.PageState;
import unnamed.PhotoEditLifecycleCallbacks;
import unnamed.PhotoEditManager;
import unnamed.PreferenceUtil;
import unnamed.PrivacyPolicyDialogs;
import unnamed.ProcessUtils;
import unnamed.PushCoreInitializer;
import unnamed.ResourceInitializer;
import unnamed.RxErrorHandler;
import unnamed.SharedHelper;
import unnamed.StartupInitializer;
import unnamed.StockFunctionRequest;
import unnamed.StockItem;
import unnamed.SubStateMessage;
import unnamed.ThemeObserverHub;
import unnamed.ToastUtil;
import unnamed.TradeSideState;
import unnamed.AbstractUIManager;
import unnamed.UserSession;
import unnamed.WeituoAccountManager;
import unnamed.ActionUtils;

public class HexinApplication extends MultiDexApplication {
    private static final String CLASS_NAME = HexinApplication.class.getSimpleName();
    public static final String XIAOMI_TAG = "XIAOMI_TAG";
    /**
     * Registered in onCreate on API 14 and up to keep activityStack in step with activity creation
     * and destruction.
     */
    public ActivityLifecycleAdapter activityCallbacks;
    /**
     * Activities in creation order; each is added when created and removed when destroyed, so the
     * list holds those not yet destroyed.
     */
    public List<Activity> activityStack;
    private int targetPageId;
    /**
     * Saved PageState holders for separate areas, set and read by other pages; nothing in this
     * class sets them.
     */
    private PageState stockDb = null;
    private PageState hqDb = null;
    private PageState finDb = null;
    private PageState userDb = null;
    private PageState defaultDb = null;
    private PageState pageState = null;
    private StockItem sessionState = null;
    private StockItem configState = null;
    private Hashtable<String, String> cacheMap = null;
    public SharedHelper sharedHelper = null;
    private long lastTime = 0;
    private boolean inBackground = false;
    private Timer weiTuoTimer = null;
    private Timer quoteTimer = null;
    private Timer heartbeatTimer = null;
    private Timer tickTimer = null;
    private boolean quitPending = false;
    private boolean znkfShown = false;
    private BridgeMessage tradeInfo = null;
    private ListPacket pushState = null;
    private String lastUrl = null;
    private boolean paused = false;
    /**
     * pollTimer and refreshTimer are handed in by callers; see setPollTimer for when the old timer
     * is cancelled.
     */
    private Timer pollTimer = null;
    private Timer refreshTimer = null;
    private int retryCount = 0;
    private String noticeText = "";
    private boolean deferredLoad = false;
    private Typeface defaultTypeface = null;
    private Typeface boldTypeface = null;
    private Typeface numberTypeface = null;
    private int dataLevel = 0;
    /**
     * Set early in onCreate, so getInstance returns null before the application object has been
     * created.
     */
    private static HexinApplication instance = null;
    private Activity currentActivity = null;

    public HexinApplication() {
        this.activityStack = new ArrayList<>();
    }

    /**
     * Reads the timeout in minutes from preferences, where -1 (also the default) means no timeout.
     * Otherwise the session has timed out when the latest account's last update is older than the
     * limit: 5 minutes gives 5 * 60 * 1000 = 300000 ms. No latest account counts as not timed out.
     */
    private boolean isWeiTuoTimedOut() {
        int timeout = PreferenceUtil.getInt(getApplicationContext(), "_sp_quitweituo_timeout", "quitweituo_timeout", -1);
        if (timeout == -1) {
            return false;
        }
        AccountInfo account = WeituoAccountManager.getInstance().getLatestAccount();
        return account != null && System.currentTimeMillis() - account.getLastUpdateTime() > ((long) ((timeout * 60) * 1000));
    }

    public static String getClassName() {
        return CLASS_NAME;
    }

    /**
     * Static accessors used by WeiTuoTimeoutTask; the two setters hand back the value they stored.
     */
    public static Timer getWeiTuoTimer(HexinApplication application) {
        return application.weiTuoTimer;
    }

    public static Timer setWeiTuoTimer(HexinApplication application, Timer timer) {
        application.weiTuoTimer = timer;
        return timer;
    }

    public static boolean setQuitPending(HexinApplication application, boolean quitPending) {
        application.quitPending = quitPending;
        return quitPending;
    }

    /**
     * Synchronized on this object, the same lock WeiTuoTimeoutTask takes, so a firing task sees
     * either the old timer or null.
     */
    private synchronized void cancelWeiTuoTimer() {
        Timer timer = this.weiTuoTimer;
        if (timer != null) {
            timer.cancel();
            this.weiTuoTimer = null;
        }
    }

    public boolean isPaused() {
        return this.paused;
    }

    public int getInvalidId() {
        return -1;
    }

    /** Whether a call from another app (a launch intent with callstate) is taken up by the trade pages. */
    public boolean isCallAssistEnabled() {
        return true;
    }

    public static HexinApplication getInstance() {
        return instance;
    }

    /** The list position the last list page saved, for the next one to come back to. */
    public void setPageState(PageState pageState) {
        this.pageState = pageState;
    }

    public PageState getPageState() {
        return this.pageState;
    }

    public PageState getDefaultDb() {
        return this.defaultDb;
    }

    public PageState getStockDb() {
        return this.stockDb;
    }

    public PageState getHqDb() {
        return this.hqDb;
    }

    public PageState getFinDb() {
        return this.finDb;
    }

    public PageState getUserDb() {
        return this.userDb;
    }

    public SharedHelper getSharedHelper() {
        // Created lazily on the first request and reused afterwards.
        if (this.sharedHelper == null) {
            this.sharedHelper = new SharedHelper();
        }
        return this.sharedHelper;
    }

    public void flushSharedHelper() {
        // Reads the field directly, so it expects the helper to exist already, through
        // getSharedHelper or the public field.
        this.sharedHelper.flush();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // UserSession is initialised first because initZnkf, near the end of this method, reads
        // UserSession.getInstance().
        UserSession.init(this);
        instance = this;
        JumpSdkManager.getInstance().init(this);
        // Both log switches come from stored preferences and default to off; StrictMode logging of
        // thread and VM violations is turned on only when general logging is.
        boolean logIsOn = PreferenceUtil.getBoolean(this, "log_off_on_state_info", "log_key_is_open", false);
        boolean speedIsOn = PreferenceUtil.getBoolean(this, "log_off_on_state_info", "log_key_speed_is_open", false);
        AmLog.setEnabled(logIsOn);
        AmLog.setSpeedEnabled(speedIsOn);
        if (AmLog.isEnabled()) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
        }
        Fresco.initialize(this);
        StartupInitializer.init(this);
        ConfigInitializer.init(this);
        ResourceInitializer.init(this);
        // Push is set up only in the main process, since onCreate runs again in each other process
        // of the app.
        if (ProcessUtils.isMainProcess(this)) {
            PushCoreInitializer.initIfEnabled();
        }
        // Activity lifecycle callbacks need API 14, hence the version check.
        if (Build.VERSION.SDK_INT >= 14) {
            this.activityCallbacks = new ActivityLifecycleAdapter() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    super.onActivityCreated(activity, bundle);
                    HexinApplication.this.activityStack.add(activity);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    super.onActivityDestroyed(activity);
                    HexinApplication.this.activityStack.remove(activity);
                }
            };
            registerActivityLifecycleCallbacks(this.activityCallbacks);
        }
        // Photo editing is set up only when the photo_jp_edit resource flag is true and this is
        // the main process.
        if (getResources().getBoolean(R.bool.photo_jp_edit) && ProcessUtils.isMainProcess(this)) {
            if (Build.VERSION.SDK_INT >= 14) {
                registerActivityLifecycleCallbacks(new PhotoEditLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                        super.onActivityCreated(activity, bundle);
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        super.onActivityDestroyed(activity);
                    }
                });
            }
            PhotoEditManager.init(this);
        }
        // Records the outcome of loading the native Snappy library in Snappy.isLoadSuccess and
        // logs it.
        Snappy.init(getApplicationContext(), new SnappyLoader.OnSnappyLoadListener() {
            @Override
            public void onFail() {
                Snappy.isLoadSuccess = false;
                AmLog.logWarn(HexinApplication.getClassName(), "Snappy load failed!");
            }

            @Override
            public void onSuccess() {
                Snappy.isLoadSuccess = true;
                AmLog.logInfo(HexinApplication.getClassName(), "Snappy load success!");
            }
        });
        // Gives ToastUtil the activity MiddlewareProxy reports as current and this application as
        // its two contexts.
        ToastUtil.setContextProvider(new ToastUtil.ContextProvider() {
            @Override
            public Context getActivityContext() {
                return MiddlewareProxy.getCurrentActivity();
            }

            @Override
            public Context getAppContext() {
                return HexinApplication.this;
            }
        });
        ToastUtil.setStateChecker(new ToastUtil.StateChecker() {
            @Override
            public boolean check() {
                // The check fails only while the service state is 3 or 4; a missing service is
                // treated as state 1, so the check passes.
                CommunicationService communicationService = CommunicationService.getInstance();
                int account_info_pass = communicationService == null ? 1 : communicationService.getServiceState();
                if (account_info_pass == 3 || account_info_pass == 4) {
                    return false;
                }
                return true;
            }
        });
        ThemeObserverHub.init(this);
        initZnkf();
        // On going to the background, tells the user the app keeps running there, but only when
        // TradeSideState grants no permission and the privacy policy was accepted; 2000 is passed
        // as the toast duration.
        FileCacheManager.getInstance().addBackgroundListener(this, new BooleanListener() {
            @Override
            public void onToggled(boolean isForeground) {
                if (!isForeground && !TradeSideState.getInstance().hasPermission() && PrivacyPolicyDialogs.getInstance().isPolicyAccepted()) {
                    String currentAppName = HexinApplication.getInstance().getResources().getString(R.string.app_name);
                    // The text is the app_name string followed by a fixed Chinese notice that the
                    // app has switched to running in the background.
                    ToastUtil.makeText(HexinApplication.getInstance(), currentAppName + "已切换到后台运行", 2000).show();
                }
            }
        });
        // Errors handed to the Rx error consumer are wrapped in a new Exception and logged with
        // their stack.
        RxErrorHandler.setErrorConsumer(throwable -> AmLog.logErrorWithThrowable("RxJavaPlugins", "error", new Exception(throwable)));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public void setDefaultDb(PageState defaultDb) {
        this.defaultDb = defaultDb;
    }

    public void setHqDb(PageState hqDb) {
        this.hqDb = hqDb;
    }

    public void setUserDb(PageState userDb) {
        this.userDb = userDb;
    }

    public void setFinDb(PageState finDb) {
        this.finDb = finDb;
    }

    public void setStockDb(PageState stockDb) {
        this.stockDb = stockDb;
    }

    public StockItem getSessionState() {
        return this.sessionState;
    }

    public void setSessionState(StockItem sessionState) {
        this.sessionState = sessionState;
    }

    public StockItem getConfigState() {
        return this.configState;
    }

    public void setConfigState(StockItem configState) {
        this.configState = configState;
    }

    public Hashtable<String, String> getCacheMap() {
        return this.cacheMap;
    }

    public void putCacheValue(String key, String value) {
        // The table is created on first write; null values are skipped, as Hashtable rejects them,
        // while a null key still throws.
        if (this.cacheMap == null) {
            this.cacheMap = new Hashtable<>();
        }
        if (value != null) {
            this.cacheMap.put(key, value);
        }
    }

    public long getLastTime() {
        return this.lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public boolean isInBackground() {
        return this.inBackground;
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    public boolean isKlineAverageOpen() {
        // Defaults to true when nothing is stored.
        return PreferenceUtil.getBoolean(getApplicationContext(), "sp_kline_average_open", "sp_key_kline_average_open", true);
    }

    public void setKlineAverageOpen(boolean average) {
        PreferenceUtil.putBoolean(getApplicationContext(), "sp_kline_average_open", "sp_key_kline_average_open", average);
    }

    /**
     * Clears quitPending, cancels any old timer and, when a common WeiTuo account is logged in,
     * starts a new one. The task is scheduled only when a timeout other than -1 is stored; 10
     * minutes gives a delay of 600000 ms.
     */
    public synchronized void restartWeiTuoTimer() {
        this.quitPending = false;
        Timer timer = this.weiTuoTimer;
        if (timer != null) {
            timer.cancel();
        }
        if (MiddlewareProxy.getCommonLoginWeiTuoAccount() != null) {
            // The new timer must be in the field before WeiTuoTimeoutTask is built, because the
            // task captures the current field value as its owner.
            this.weiTuoTimer = new Timer("timer_HexinApplication");
            int weiTuoTimeout = PreferenceUtil.getInt(getApplicationContext(), "_sp_quitweituo_timeout", "quitweituo_timeout", -1);
            if (weiTuoTimeout != -1) {
                this.weiTuoTimer.schedule(new WeiTuoTimeoutTask(), (long) ((weiTuoTimeout * 60) * 1000));
            }
        }
    }

    /** The trade session has ended (a quit is pending or it timed out), so login comes first. */
    public boolean isLoginRequired() {
        return this.quitPending || isWeiTuoTimedOut();
    }

    public void closeWeiTuoSession() {
        // Acts only when a quit is pending or the stored timeout has passed; the timer is
        // cancelled in every case.
        if (this.quitPending || isWeiTuoTimedOut()) {
            AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
            if (uiManager != null && uiManager.getCurrentPage() != null) {
                int frameId = Integer.valueOf(uiManager.getCurrentPage().getFrameId()).intValue();
                // Pages with frame ids 2601 to 2615 or 2617 to 2698 are sent to frame 2602 before
                // logout; 2616 and ids outside both ranges stay where they are.
                if ((frameId >= 2601 && frameId <= 2615) || (frameId >= 2617 && frameId <= 2698)) {
                    uiManager.dispatchRequest(new GotoFrameAction(0, 2602));
                }
            }
            WeituoAccountManager.getInstance().logoutAndResetMode();
            this.quitPending = false;
        }
        cancelWeiTuoTimer();
    }

    public boolean isZnkfShown() {
        return this.znkfShown;
    }

    public void setZnkfShown(boolean znkfShown2) {
        this.znkfShown = znkfShown2;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setRetryCount(int retryCount2) {
        this.retryCount = retryCount2;
    }

    public boolean isDeferredLoad() {
        return this.deferredLoad;
    }

    public void setDeferredLoad(boolean value) {
        this.deferredLoad = value;
    }

    public Typeface getDefaultTypeface() {
        return this.defaultTypeface;
    }

    public void setDefaultTypeface(Typeface defaultTypeface2) {
        this.defaultTypeface = defaultTypeface2;
    }

    public Typeface getBoldTypeface() {
        return this.boldTypeface;
    }

    public void setBoldTypeface(Typeface boldTypeface2) {
        this.boldTypeface = boldTypeface2;
    }

    public Typeface getNumberTypeface() {
        return this.numberTypeface;
    }

    public void setNumberTypeface(Typeface numberTypeface2) {
        this.numberTypeface = numberTypeface2;
    }

    public int getDataLevel() {
        return this.dataLevel;
    }

    public void setDataLevel(int dataLevel2) {
        this.dataLevel = dataLevel2;
    }

    public Activity getCurrentActivity() {
        return this.currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity2) {
        this.currentActivity = currentActivity2;
    }

    public int getTargetPageId() {
        return this.targetPageId;
    }

    public void setTargetPageId(int targetPageId2) {
        this.targetPageId = targetPageId2;
    }

    public String getNoticeText() {
        return this.noticeText;
    }

    public void setNoticeText(String noticeText2) {
        this.noticeText = noticeText2;
    }

    public ListPacket getPushState() {
        return this.pushState;
    }

    public void setPushState(ListPacket pushState2) {
        this.pushState = pushState2;
    }

    public String getLastUrl() {
        return this.lastUrl;
    }

    public void setLastUrl(String lastUrl2) {
        this.lastUrl = lastUrl2;
    }

    public BridgeMessage getTradeInfo() {
        return this.tradeInfo;
    }

    public void setTradeInfo(BridgeMessage tradeInfo2) {
        this.tradeInfo = tradeInfo2;
    }

    public Timer getPollTimer() {
        return this.pollTimer;
    }

    public void setPollTimer(Timer pollTimer2) {
        // Passing null cancels and purges the old timer before dropping it; passing a new timer
        // replaces the old one without cancelling it.
        if (pollTimer2 == null) {
            Timer timer = this.pollTimer;
            if (timer != null) {
                timer.cancel();
                this.pollTimer.purge();
            }
        }
        this.pollTimer = pollTimer2;
    }

    public Timer getRefreshTimer() {
        return this.refreshTimer;
    }

    public void setRefreshTimer(Timer refreshTimer2) {
        // Same rule as setPollTimer: only a null argument cancels and purges the current timer.
        if (refreshTimer2 == null) {
            Timer timer = this.refreshTimer;
            if (timer != null) {
                timer.cancel();
                this.refreshTimer.purge();
            }
        }
        this.refreshTimer = refreshTimer2;
    }

    public void setPaused(boolean paused2) {
        this.paused = paused2;
    }

    public void closeTradePage() {
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        // Acts only when the current page is frame 2602, the frame closeWeiTuoSession redirects
        // to; it then runs a StockFunctionRequest with argument 1.
        if (uiManager != null && uiManager.getCurrentPage() != null && uiManager.getCurrentPage().getFrameId() == 2602) {
            StockFunctionRequest request = new StockFunctionRequest(1);
            MiddlewareProxy.executorAction(request);
        }
    }

    // Runs once the configured trade-session timeout has elapsed.
    public class WeiTuoTimeoutTask extends TimerTask {
        /**
         * Captured at construction, so it is the timer restartWeiTuoTimer had just stored when it
         * created this task.
         */
        private final Timer owner = HexinApplication.getWeiTuoTimer(HexinApplication.this);

        @Override
        public void run() {
            synchronized (HexinApplication.this) {
                // Under the same lock as restartWeiTuoTimer and cancelWeiTuoTimer, the task gives
                // up if its timer has since been replaced or cleared, so a stale task never acts
                // on a newer session.
                if (owner == null || HexinApplication.getWeiTuoTimer(HexinApplication.this) != owner) {
                    return;
                }
                // Sends a request through MiddlewareProxy, then cancels and clears the timer and
                // sets quitPending, which makes isLoginRequired return true.
                MiddlewareProxy.request(2680, 1817, -1, "reqctrl=2021", true, true);
                owner.cancel();
                HexinApplication.setWeiTuoTimer(HexinApplication.this, null);
                HexinApplication.setQuitPending(HexinApplication.this, true);
            }
        }
    }

    public void initZnkf() {
        // Runs only when the is_support_znkf resource flag is set.
        if (getResources().getBoolean(R.bool.is_support_znkf)) {
            ZnkfConfig config = new ZnkfConfig();
            // Shake is configured off, the default shake status is 1 unless the user session
            // disables shaking, and both cache durations are 60; a shake event dispatches action
            // 2200 with SubStateMessage(0, true).
            config.setIsShakeOpen(0).setDefaultShakeStatus(!UserSession.getInstance().shakeDisabled ? 1 : 0).setShortCacheDuration(60).setTitleCacheDuration(60).setAppName(getResources().getString(R.string.znkf_app_name)).setAnsChannel(getResources().getString(R.string.znkf_channel)).setRockListener(() -> ActionUtils.dispatch(2200, new SubStateMessage(0, Boolean.TRUE)));
            ZnkfManager.getInstance().init(this, config);
        }
    }

    /**
     * Whether the app runs embedded in a host app (with a way back to it, R.id.back_ths); it
     * runs on its own here.
     */
    public boolean isEmbedMode() {
        return false;
    }
}
