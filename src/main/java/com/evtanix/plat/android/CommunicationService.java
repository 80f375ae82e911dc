/*
 * Runs as a long-lived Android service that owns one or two network connections and routes
 * requests, network events and start commands to them. onCreate picks a session type from stored
 * preferences and the function config. It then builds a primary MainCommunicationManager, a
 * secondary CommunicationManager or both, and wires each one to a push receiver, an auth manager
 * and a LoginUtil. The static sInstance lets receivers such as ConnectionChangeReceiver reach the
 * running service; onCreate sets it and onDestroy clears it. Most public methods forward straight
 * to connection or secondaryConnection, so they expect the session type to have built the
 * connection they use.
 */
package com.evtanix.plat.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.List;
import java.util.Locale;

import unnamed.PushService;
import unnamed.NewsAuthManager;
import unnamed.CommunicationManager;
import unnamed.PushReceiver;
import unnamed.FunctionConfig;
import unnamed.ConnectionManager;
import unnamed.PingSpeedRecorder;
import unnamed.BaseRequestFrame;
import unnamed.StockDiaryHandler;
import unnamed.AuthListener;
import unnamed.NewsServerManager;
import unnamed.CollectManager;
import unnamed.UserBehavior;
import unnamed.ApplyNoticeManager;
import unnamed.CommunicationManagerBestSite;
import unnamed.CrashHandler;
import unnamed.SecondaryPushReceiver;
import unnamed.UserInfo;
import unnamed.ThreadPool;
import unnamed.ServerConfig;
import unnamed.PrimaryPushReceiver;
import unnamed.MainCommunicationManager;
import unnamed.BundleUtils;
import unnamed.LoginUtil;
import unnamed.StatusChangeListener;
import unnamed.ListPacket;
import unnamed.ReceiverInstanceRegistry;
import unnamed.PushConnectionKeeper;
import unnamed.HangqingAuthManager;
import unnamed.AmLog;
import unnamed.SharedPrefsUtil;

public class CommunicationService extends Service {
    public static final String TAG = "CommunicationService";

    /**
     * Matches the literal 1 that getNetworkTypeCode and ConnectionChangeReceiver use for wifi.
     */
    public static final int NETWORK_TYPE_WIFI = 1;

    /**
     * ConnectionChangeReceiver writes 2 for mobile before resolveNetworkType adjusts it.
     * getNetworkTypeCode instead takes its mobile code from LoginUtil.getMobileNetworkCode.
     */
    public static final int NETWORK_TYPE_MOBILE = 2;

    public static final String WEBVIEW_ACTIVITY_NAME = "WebViewActivity";

    /**
     * service 当前状态：初始状态 添加请求(不发送)状态
     */
    public static final int SESSION_CONNECT_STATE_INIT_ADD = 5;

    /**
     * service 当前状态：会话连接状态(尝试连接 尚未连接完成,可发送会话内请求)
     */
    public static final int SESSION_CONNECT_STATE_CONNECT = 3;

    /**
     * service 当前状态：会话连接成功状态（服务器已回复握手响应）
     */
    public static final int SESSION_CONNECT_STATE_OK = 4;

    /**
     * service 当前状态：会话断开连接的状态
     */
    public static final int SESSION_CONNECT_STATE_DISCONNECT = 2;

    /**
     * Starts at INIT_ADD. updateSessionState moves it to DISCONNECT or CONNECT, and
     * isSessionActive counts only INIT_ADD and OK as active.
     */
    private int serviceState = SESSION_CONNECT_STATE_INIT_ADD;

    /**
     * When false, going to the background leaves serviceState unchanged. onForegroundChange
     * overwrites this value from its second argument.
     */
    private boolean autoReconnect = true;

    public class ServiceNameCount {
        public String name;

        public int count;
    }

    /**
     * Built in onCreate with whichever connections the session type created. The push receivers
     * and LoginUtil attach to it, and onDestroy releases and clears it.
     */
    private ConnectionManager serviceHelper;

    /**
     * Primary connection. It stays null in SESSION_TYPE_FOURTH, where only secondaryConnection is
     * built.
     */
    private MainCommunicationManager connection;

    /**
     * Created for every session type except SESSION_TYPE_MAIN, where it stays null.
     */
    private CommunicationManager secondaryConnection;

    /**
     * 行情的网络链接管理
     */
    private HangqingAuthManager networkManager;

    /**
     * 咨讯的网络链接管理
     */
    private NewsAuthManager pushManager;

    private PushService helper;

    private UserBehavior keepAliveManager;

    /**
     * 当前链接使用的链接方式
     */
    private int connectionState;

    public int getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new LocalBinder, whose getService hands back this same service
        // instance.
        return new LocalBinder();
    }

    /**
     * 会话类型
     */
    public class SessionType {
        /**
         * onCreate treats any value other than MAIN or FOURTH, SECOND and THIRD included, like
         * FIFTH and builds both connections.
         */
        public static final int SESSION_TYPE_MAIN = 1;

        public static final int SESSION_TYPE_SECOND = 2;

        public static final int SESSION_TYPE_THIRD = 3;

        public static final int SESSION_TYPE_FOURTH = 4;

        public static final int SESSION_TYPE_FIFTH = 5;
    }

    public class LocalBinder extends Binder {
        public CommunicationService getService() {
            return CommunicationService.this;
        }
    }

    /**
     * Null until onCreate runs and again after onDestroy, so callers of getInstance must check for
     * null.
     */
    private static CommunicationService sInstance;

    private int sessionType = SessionType.SESSION_TYPE_MAIN;

    /**
     * getUptime subtracts this from the current time to give milliseconds since onCreate.
     */
    private long startTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        initBaseContext();
        startTime = System.currentTimeMillis();
        // Must come before the branches below, which call attachPrimary and getNetworkTypeCode
        // through sInstance.
        sInstance = this;
        // Cancels the alarm registered for the push PendingIntent, since the service is now
        // running.
        cancelAlarm(this);
        ReceiverInstanceRegistry.init();
        // The stored type is only the fallback. When the function config exists it overrides that
        // value and is written back, so a later start without a config reuses it.
        sessionType = SharedPrefsUtil.getInt(this, "sp_cbas_session_info", "_key_session_type",
                SessionType.SESSION_TYPE_MAIN);
        FunctionConfig fm = MiddlewareProxy.getFunctionManager();
        if (fm != null) {
            int intOrDefault = fm.getIntOrDefault("session_type", 0);
            // Config value 10000 selects FOURTH (secondary only). Value 0, which is also the
            // default passed in, selects MAIN (primary only). Any other value, for example 5,
            // selects FIFTH (both connections).
            if (intOrDefault == 10000) {
                sessionType = SessionType.SESSION_TYPE_FOURTH;
            } else if (intOrDefault == 0) {
                sessionType = SessionType.SESSION_TYPE_MAIN;
            } else {
                sessionType = SessionType.SESSION_TYPE_FIFTH;
            }
            SharedPrefsUtil.putInt(this, "sp_cbas_session_info", "_key_session_type", sessionType);
        }
        AmLog.logDebug("CommunicationService", "sessionType=" + sessionType);
        // Primary only: connection gets a PrimaryPushReceiver as its data listener and is
        // initialised last with a ServerConfig handler.
        if (sessionType == SessionType.SESSION_TYPE_MAIN) {
            if (connection == null) {
                connection = createConnection();
            }
            // secondaryConnection is still null in a fresh service, so the helper receives only
            // the primary.
            serviceHelper = new ConnectionManager(this, connection, secondaryConnection, sessionType);
            PushReceiver reciver1 = new PrimaryPushReceiver(serviceHelper);
            reciver1.start();
            connection.setDataListener(reciver1);
            networkManager = new HangqingAuthManager(this);
            LoginUtil loginUtil = new LoginUtil(this);
            loginUtil.attachManager(serviceHelper);
            sInstance.setConnectionState(LoginUtil.getNetworkCode());
            // attachPrimary reads both networkManager and connection, so it must follow their
            // creation.
            sInstance.attachPrimary();
            int networkType = sInstance.getNetworkTypeCode(loginUtil);
            connection.init(createHandler(), networkType, loginUtil);
        } else if (sessionType == SessionType.SESSION_TYPE_FOURTH) {
            if (secondaryConnection == null) {
                secondaryConnection = new CommunicationManager();
            }
            serviceHelper = new ConnectionManager(this, connection, secondaryConnection, sessionType);
            PushReceiver reciver2 = new PrimaryPushReceiver(serviceHelper);
            reciver2.start();
            secondaryConnection.setPushReceiver(reciver2);
            networkManager = new HangqingAuthManager(this);
            LoginUtil loginUtil = new LoginUtil(this);
            loginUtil.attachManager(serviceHelper);
            sInstance.setConnectionState(LoginUtil.getNetworkCode());
            sInstance.attachPrimary();
            int networkType = sInstance.getNetworkTypeCode(loginUtil);
            secondaryConnection.init(createClientHandler(networkType, LoginUtil.getNetworkCode()),
                    networkType, loginUtil);
        } else {
            if (connection == null) {
                connection = createConnection();
            }
            if (secondaryConnection == null) {
                secondaryConnection = new CommunicationManager();
            }
            serviceHelper = new ConnectionManager(this, connection, secondaryConnection, sessionType);
            PushReceiver reciver1 = new PrimaryPushReceiver(serviceHelper);
            reciver1.start();
            connection.setDataListener(reciver1);
            PushReceiver reciver2 = new SecondaryPushReceiver(serviceHelper);
            reciver2.start();
            secondaryConnection.setPushReceiver(reciver2);
            networkManager = new HangqingAuthManager(this);
            pushManager = new NewsAuthManager(this);
            LoginUtil loginUtil = new LoginUtil(this);
            loginUtil.attachManager(serviceHelper);
            sInstance.setConnectionState(LoginUtil.getNetworkCode());
            int networkType = sInstance.getNetworkTypeCode(loginUtil);
            sInstance.attachPrimary();
            connection.init(createHandler(), networkType, loginUtil);
            // attachPushSecondary uses pushManager, which only this branch creates.
            sInstance.attachPushSecondary();
            secondaryConnection.init(createClientHandler(networkType, LoginUtil.getNetworkCode()),
                    networkType, loginUtil);
        }
        // Runs after the connections are set up and unregisters this instance from PushConnectionKeeper.
        releasePushHandles();
        CollectManager.init();
    }

    private void releasePushHandles() {
        unregisterPushHandler();
    }

    private void cancelAlarm(Context context) {
        PendingIntent intent = Hexin.createPushPendingIntent(context);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(intent);
    }

    private void initBaseContext() {
        CrashHandler.register(getBaseContext());
    }

    /**
     * Passes sInstance, which onCreate has already set to this service.
     */
    private void unregisterPushHandler() {
        PushConnectionKeeper configs = PushConnectionKeeper.getInstance();
        configs.unregister(sInstance);
    }

    /**
     * Config value 10000 for use_best_site picks CommunicationManagerBestSite. Any other value, or
     * no config, gives a plain MainCommunicationManager.
     */
    private MainCommunicationManager createConnection() {
        boolean useBestSite = false;
        FunctionConfig fm = MiddlewareProxy.getFunctionManager();
        if (fm != null) {
            int intOrDefault = fm.getIntOrDefault("use_best_site", 0);
            if (intOrDefault == 10000) {
                useBestSite = true;
            }
        }
        return (useBestSite) ? new CommunicationManagerBestSite()
                : new MainCommunicationManager();
    }

    public static CommunicationService getInstance() {
        return sInstance;
    }

    /**
     * Called lazily from getUserBehavior on first use.
     */
    private void initKeepAliveManager() {
        keepAliveManager = new UserBehavior();
        keepAliveManager.init(getApplicationContext());
    }

    /**
     * Returns null only while networkManager is unset; in this class that happens only before
     * onCreate runs.
     */
    public UserInfo getNetworkInfo() {
        if (networkManager == null) {
            return null;
        }
        return networkManager.getUserAccount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AmLog.logDebug("CommunicationService", "onDestroy()");
        // Releases the push keeper first, then the helper, and drops the primary reference.
        PushConnectionKeeper.getInstance().release();
        if (serviceHelper != null) {
            serviceHelper.release();
            serviceHelper = null;
        }
        if (connection != null) {
            connection = null;
        }
        // keepAliveManager exists only if getUserBehavior was called, so stop(true) may be
        // skipped.
        UserBehavior keepAlive = keepAliveManager;
        if (keepAlive != null) {
            keepAlive.stop(true);
        }
        // After this, getInstance returns null, and ConnectionChangeReceiver treats that as the
        // service not running.
        sInstance = null;
        ThreadPool.shutdown();
    }

    /**
     * CONNECT (3) and DISCONNECT (2) count as inactive; only INIT_ADD (5) and OK (4) count as
     * active.
     */
    public boolean isSessionActive() {
        return serviceState == SESSION_CONNECT_STATE_INIT_ADD
                || serviceState == SESSION_CONNECT_STATE_OK;
    }

    /**
     * Gives false when no primary exists, as in SESSION_TYPE_FOURTH.
     */
    public boolean isPrimaryConnected() {
        if (connection != null) {
            return connection.isCbasAuthenticated();
        }
        return false;
    }

    public boolean isPrimaryReady() {
        if (connection != null) {
            return connection.isMainAuthenticated();
        }
        return false;
    }

    /**
     * 处理Intent中的数据
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is what the system delivers when it recreates a sticky service, so only
        // the push keeper is started.
        if (intent == null) {
            AmLog.logDebug("CommunicationService", "hexin_connect_push_flag");
            PushConnectionKeeper.getInstance().start();
            return START_STICKY;
        }
        // The flag extras are checked in order, and only the first match is handled. The heartbeat
        // extra below is checked for every non-null intent.
        String reqStatus = intent.getStringExtra("hexin_connect_hangqing_flag_key");
        if ("hexin_connect_hangqing_flag".equals(reqStatus)) {
            AmLog.logDebug("CommunicationService", "hexin_connect_hangqing_flag");
            // Calls connection without a null check, so this flag needs a session type that builds
            // the primary.
            connection.reconnectNetworkCallback();
        } else {

            String name = intent.getStringExtra("hexin_connect_push_flag_key");
            if ("hexin_connect_push_flag".equals(name)) {
                AmLog.logDebug("CommunicationService", "hexin_connect_push_flag");
                PushConnectionKeeper.getInstance().start();
            } else {
                String diaryFlag = intent.getStringExtra("hexin_connect_stock_diary_key");
                if ("hexin_connect_stock_diary_flag".equals(diaryFlag)) {
                    StockDiaryHandler.handleIntent(intent);
                } else {
                    String noticeFlag = BundleUtils.getStringExtra(intent,
                            "hexin_connect_apply_notice_key");
                    if ("hexin_connect_apply_notice_flag".equals(noticeFlag)) {
                        // The notice is handled only when the config exists and
                        // new_stock_three_notice_open equals 10000.
                        FunctionConfig fm = MiddlewareProxy.getFunctionManager();
                        if (fm != null) {
                            int intOrDefault = fm.getIntOrDefault("new_stock_three_notice_open", 0);
                            if (intOrDefault == 10000) {
                                ApplyNoticeManager.getInstance().handleIntent(intent);
                            }
                        }
                    }
                }
            }
        }
        String escConn = intent.getStringExtra("pushservice_heartbeat");
        if ("heartbeat".equals(escConn)) {
            PushConnectionKeeper.getInstance().handleHeartbeat(true);
        }
        // START_STICKY asks the system to recreate the service after it is killed, which leads to
        // the null-intent path above.
        return START_STICKY;
    }

    public long getUptime() {
        return System.currentTimeMillis() - startTime;
    }

    public void setAutoReconnect(boolean isAutoReconnect) {
        this.autoReconnect = isAutoReconnect;
    }

    public String getPrimaryStatus() {
        return connection.getNetworkTypeName();
    }

    /**
     * onCreate calls this before connection.init, and the call needs networkManager to exist.
     */
    public void attachPrimary() {
        networkManager.bindSession(connection);
    }

    /**
     * Appends the primary's diagnostics and then, when a secondary exists, its push server info.
     * The primary must exist.
     */
    public String getConnectionDebugInfo() {
        StringBuffer buffer = new StringBuffer();
        connection.appendDiagnostics(buffer);
        if (secondaryConnection != null) {
            secondaryConnection.appendPushServerInfo(buffer);
        }
        return buffer.toString();
    }

    /**
     * Returns 1 for a type name equal to "wifi" in any case. For a name containing "mobile" in any
     * case, for example "MOBILE", it returns the LoginUtil mobile code. It returns 0 when there is
     * no manager, no active network, or another type name.
     */
    public int getNetworkTypeCode(LoginUtil loginUtils) {
        int networkType = 0;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                String typeName = info.getTypeName();
                if (typeName != null) {
                    if (typeName.equalsIgnoreCase("wifi")) {
                        networkType = 1;
                    } else if (typeName.toLowerCase(Locale.ROOT).indexOf("mobile") >= 0) {
                        int subType = LoginUtil.getNetworkSubtype(info);
                        networkType = LoginUtil.getMobileNetworkCode(subType);
                    }
                }
            }
        }
        return networkType;
    }

    /**
     * Delegates to the primary's network info, and ConnectionChangeReceiver passes its raw type
     * through here before notifying the service.
     */
    public int resolveNetworkType(int networkType, NetworkInfo info) {
        return connection.getNetworkInfo().resolveNetworkType(networkType, info);
    }

    public void attachPushSecondary() {
        pushManager.attachNetworkManager(secondaryConnection);
    }

    public void initPushService() {
        PingSpeedRecorder speedRecorder = PingSpeedRecorder.getInstance();
        speedRecorder.schedulePing(getApplicationContext());
    }

    /**
     * 获取二级链接
     */
    public CommunicationManager getSecondaryConnection() {
        // Null when the session type is MAIN.
        return secondaryConnection;
    }

    public int getServiceState() {
        return serviceState;
    }

    public void setServiceState(int serviceState) {
        this.serviceState = serviceState;
    }

    public MainCommunicationManager getConnection() {
        return connection;
    }

    /**
     * Creates the manager on the first call and returns the same one afterwards.
     */
    public UserBehavior getUserBehavior() {
        if (keepAliveManager == null) {
            initKeepAliveManager();
        }
        return keepAliveManager;
    }

    /**
     * Forwards to addRequestToBuffer. sendPrimaryMessage instead uses addRequestToBufferInternal,
     * and sendPrimaryCommand uses addPendingRequest.
     */
    public void sendPrimaryRequest(int serverFun, int func, int requestid, String data) {
        connection.addRequestToBuffer(serverFun, func, requestid, data);
    }

    public void sendPrimaryCommand(int serverFun, int func, int requestid, String data) {
        connection.addPendingRequest(serverFun, func, requestid, data);
    }

    public void refreshPrimary() {
        connection.clearPendingRequests();
    }

    public void setPrimaryParams(int errcode, int reqId) {
        connection.removePendingFrame(errcode, reqId);
    }

    public void resetPrimary() {
        connection.clearPendingIds();
    }

    /**
     * Ignored before onCreate builds serviceHelper and after onDestroy clears it.
     */
    public void bindActivity(Activity activity) {
        if (serviceHelper != null) {
            serviceHelper.setActivity(activity);
        }
    }

    /**
     * Routes a lost network to the connections the session type built: the primary for MAIN, the
     * secondary for FOURTH, and both otherwise. ConnectionChangeReceiver calls this when there is
     * no active network.
     */
    public void notifySessionChange(int sessionId) {
        if (sessionType == SessionType.SESSION_TYPE_MAIN) {
            connection.onNetworkDisconnected(sessionId);
        } else if (sessionType == SessionType.SESSION_TYPE_FOURTH) {
            secondaryConnection.onNetworkDisconnected(sessionId);
        } else {
            connection.onNetworkDisconnected(sessionId);
            secondaryConnection.onNetworkDisconnected(sessionId);
        }
    }

    /**
     * Uses the same routing as notifySessionChange for a regained network. It is reached from
     * ConnectionChangeReceiver and from its delayed ReconnectTask.
     */
    public void notifyConnectionState(int conectingWay) {
        if (sessionType == SessionType.SESSION_TYPE_MAIN) {
            connection.onNetworkConnected(conectingWay);
        } else if (sessionType == SessionType.SESSION_TYPE_FOURTH) {
            secondaryConnection.onNetworkConnected(conectingWay);
        } else {
            connection.onNetworkConnected(conectingWay);
            secondaryConnection.onNetworkConnected(conectingWay);
        }
    }

    /**
     * 重连主站
     */
    public void reconnectPrimary() {
        // Resets the main session before asking every server to reconnect, and passes 7 unchanged
        // to reconnectAllServers.
        connection.resetMainSession(true);
        connection.reconnectAllServers(7);
    }

    public void startNetworkWork() {
        networkManager.clearAndLogout();
    }

    public void registerStatusListener(StatusChangeListener listener) {
        if (connection != null) {
            connection.registerStatusListener(listener);
        }
    }

    public void stopNetworkClient() {
        if (networkManager != null) {
            networkManager.clearListeners();
        }
    }

    /**
     * Removes the callback from networkManager; addNetworkCallback is the method that adds one.
     */
    public void setNetworkCallback(AuthListener callback) {
        if (networkManager != null) {
            networkManager.removeListener(callback);
        }
    }

    public void setPushCallback(AuthListener callback) {
        if (pushManager != null) {
            pushManager.removeListener(callback);
        }
    }

    public void sendPrimaryData(int servicefun, int func, int id) {
        connection.removeBufferedRequest(servicefun, func, id);
    }

    /**
     * Always passes false for all four flags to sendRequestWithBuffer. sendRequestWithFlags passes
     * the caller's flags, and sendRequestForced also sets the last flag to true.
     */
    public void sendRequestPlain(int serverFun, int func, int streamTag, int pageId, String data,
            boolean isLongTime, boolean isHighFrequency) {
        connection.sendRequestWithBuffer(serverFun, func, streamTag, pageId, data, false, false,
                false, false);
    }

    public void sendRequestWithFlags(int serverFun, int func, int streamTag, int pageId,
            String data, boolean isLongTime, boolean isHighFrequency, boolean isImportant) {
        connection.sendRequestWithBuffer(serverFun, func, streamTag, pageId, data, isLongTime,
                isHighFrequency, isImportant, false);
    }

    public void sendBinaryPacket(int serverFun, int func, int streamTag, byte[] buff, int offset,
            int length, boolean isLongTime, boolean isHighFrequency, boolean isImportant) {
        connection.sendRequestWithData(serverFun, func, streamTag, buff, offset, length, isLongTime,
                isHighFrequency, isImportant);
    }

    /**
     * Uses secondaryConnection without a null check. sendSecondaryBinaryPacket skips the call when
     * no secondary exists.
     */
    public void sendSecondaryPacket(int serverFun, int func, int streamTag, byte[] datas, int offset,
            int length, boolean isLongTime, boolean isHighFrequency) {
        secondaryConnection.requestBinary(serverFun, func, streamTag, datas, offset, length,
                isLongTime, isHighFrequency);
    }

    /**
     * Going to the background sets DISCONNECT only when autoReconnect is on. Coming to the
     * foreground sets CONNECT from any state except CONNECT, INIT_ADD and OK; for example,
     * DISCONNECT (2) becomes CONNECT (3).
     */
    public void updateSessionState(boolean isForeground) {
        if (!isForeground) {

            if (serviceState != SESSION_CONNECT_STATE_DISCONNECT && autoReconnect) {
                setServiceState(SESSION_CONNECT_STATE_DISCONNECT);
            }

        } else {

            if (serviceState != SESSION_CONNECT_STATE_CONNECT
                    && serviceState != SESSION_CONNECT_STATE_INIT_ADD
                    && serviceState != SESSION_CONNECT_STATE_OK) {
                setServiceState(SESSION_CONNECT_STATE_CONNECT);
            }

        }
    }

    /**
     * Same as sendBinaryPacket, but also forwards requestType to sendDataRequest.
     */
    public void sendBinaryPacketEx(int serverFun, int func, int streamTag, byte[] my, int offset,
            int length, boolean isLongTime, boolean isHighFrequency, boolean isImportant,
            int requestType) {
        connection.sendDataRequest(serverFun, func, streamTag, my, offset, length, isLongTime,
                isHighFrequency, isImportant, requestType);
    }

    /**
     * Sets autoReconnect from debug before the foreground check, so it changes even when the
     * method returns early.
     */
    public void onForegroundChange(boolean connt, boolean debug) {
        setAutoReconnect(debug);
        boolean isForeground = false;
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(2);
            ActivityManager.RunningTaskInfo info = tasks.get(0);
            ComponentName componentName = info.topActivity;
            String className = (componentName == null) ? null : componentName.getPackageName();
            // Only the package of the first running task's top activity is compared. If it is not
            // this app's package, the session state is left alone; otherwise connt is passed on as
            // isForeground.
            if ("com.evtanix.plat.android".equals(className)) {
                isForeground = true;
            }

        }
        if (!isForeground) {
            return;
        }
        updateSessionState(connt);
    }

    public void sendRequestForced(int serverFun, int func, int streamTag, int pageId, String data,
            boolean isLongTime, boolean isHighFrequency, boolean isImportant) {
        connection.sendRequestWithBuffer(serverFun, func, streamTag, pageId, data, isLongTime,
                isHighFrequency, isImportant, true);
    }

    public void addNetworkCallback(AuthListener callback) {
        networkManager.addListener(callback);
    }

    public void setPrimaryPushEnabled(boolean enabled) {
        connection.sendRefreshBuffer(enabled);
    }

    public void sendPrimaryMessage(int serverFun, int func, int requestid, String data) {
        connection.addRequestToBufferInternal(serverFun, func, requestid, data);
    }

    public void setPrimaryOption(boolean auth, int isSend, boolean isClear) {
        connection.sendPendingRequests(auth, isSend, isClear);
    }

    /**
     * 调试日志，打印应用的运行栈
     */
    public void logRunningTasks() {
        // Logs the base activity class of up to 10 running tasks, one per line, at error level
        // under the widget tag.
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appList = activityManager.getRunningTasks(10);
        StringBuilder builder = new StringBuilder();
        ActivityManager.RunningTaskInfo[] array = appList
                .toArray(new ActivityManager.RunningTaskInfo[0]);
        for (ActivityManager.RunningTaskInfo info : array) {
            builder.append(info.baseActivity.getClassName());
            builder.append("\n");
        }
        AmLog.logError("widget", builder.toString());
    }

    public void sendPrimaryTask(int serverFun, int func, int id, int n, String data,
            boolean encrypt) {
        connection.sendPageData(serverFun, func, id, n, data, encrypt);
    }

    /**
     * Safe to call with no primary, since the null check skips the call.
     */
    public void stopPrimary() {
        if (connection != null) {
            connection.clearBufferedRequests();
        }
    }

    public void closePrimary(int requestId) {
        if (connection != null) {
            connection.removeBufferedRequests(requestId, -1);
        }
    }

    /**
     * 直接往概念链接内发送二进制数据包
     */
    public void sendSecondaryBinaryPacket(int heightfun, int func, int sn, byte[] datas, int offset,
            int count, boolean isLongTime, boolean isHighFrequency, boolean isImportant, int barType) {
        // Silently does nothing when no secondary exists.
        if (secondaryConnection != null) {
            secondaryConnection.requestBinaryData(heightfun, func, sn, datas, offset, count,
                    isLongTime, isHighFrequency, isImportant, barType);
        }
    }

    /**
     * Reads networkManager once into a local and returns early if it is null.
     */
    public void stopNetworkTask() {
        HangqingAuthManager manager = networkManager;
        if (manager == null) {
            return;
        }
        manager.resetLoginState();
    }

    public void resumePrimary() {
        connection.refreshCurrentPage();
    }

    public void setPrimaryStatus(int status) {
        connection.refreshPage(status);
    }

    public void pausePrimary() {
        connection.resetMainSession(true);
    }

    public void queueNetworkTask(BaseRequestFrame frame) {
        HangqingAuthManager manager = networkManager;
        manager.addNetWorkClientTask(frame);
    }

    public void setPrimaryHandler(ListPacket listPacket) {
        connection.onPageChanged(listPacket);
    }

    public String getPrimaryAddress() {
        return connection.getConnectedIp();
    }

    public String getNetworkSummary() {
        return networkManager.getSignAuthInfo();
    }

    public void stopNetworkManager() {
        if (networkManager != null) {
            networkManager.releaseSession();
        }
    }

    public void setPrimaryCallback(StatusChangeListener listener) {
        if (connection != null) {
            connection.removeStatusListener(listener);
        }
    }

    /**
     * Builds a new ServerConfig bound to this service on each call; onCreate hands it to
     * connection.init.
     */
    public ServerConfig createHandler() {
        return new ServerConfig(this);
    }

    public void sendPrimaryArray(int serverFun, int func, int streamTag, int[] data1, int data1Len,
            String strCache) {
        connection.sendPageRequest(serverFun, func, streamTag, data1, data1Len, strCache,
                true);
    }

    public NewsServerManager createClientHandler(int type, int connectionType) {
        NewsServerManager handler = new NewsServerManager();
        // Any Throwable from loadConfig is printed and swallowed, so the handler is still returned
        // and used for the secondary's init.
        try {
            handler.loadConfig(this);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return handler;
    }

    public boolean hasPrimaryData() {
        return connection.isHighPortModeEnabled();
    }
}
