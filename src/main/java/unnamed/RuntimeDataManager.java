/*
 * Holds the running app's state in plain fields and maps, in memory only, for as long as the
 * instance lives. Many getters and setters are aliases of one another. The trade login flag
 * weituoLogin is read and written through many methods, and rzrqLogin and optionLogin through
 * several each, so a change made through one name shows through all of them. Version details are
 * asked of the package manager on every call. Only the stock-to-market-id map is locked; the other
 * maps are handed out live, so every caller sees any change made to them.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evtanix.android.component.hangqing.HangQingTJGJSTable;
import com.evtanix.plat.android.HexinApplication;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the running app keeps between pages: the trade login states (normal, margin, option),
 * the stock and action waiting for the next page, title structs of the chart pages, app version,
 * and many page flags. Each setter keeps its value for the matching getter; the login getters
 * share one state per account kind.
 */
public class RuntimeDataManager {

    /** the package id of the last real-time data request (its pushes carry it) */
    private int realdataId;
    /**
     * Flags stored by key. getBooleanValue reads an absent key as false, so a flag never set and
     * one set to false look the same.
     */
    private final HashMap<String, Boolean> booleanValues = new HashMap<String, Boolean>();
    /**
     * One map behind putStockData, getStockData and getStockFlags: the text put for a code is what
     * both getters return for it, and a second put for the same code replaces the first.
     */
    private final HashMap<String, String> stockData = new HashMap<String, String>();
    /**
     * Handed out live by getParamMap, so entries that any caller adds are seen by all;
     * clearRuntimeParam removes one key or empties the map.
     */
    private final HashMap<String, Object> paramMap = new HashMap<String, Object>();
    /**
     * Kept in insertion order without null or repeated codes, because addStockCode checks for both
     * before adding.
     */
    private final ArrayList<String> stockCodes = new ArrayList<String>();
    /**
     * Each distinct non-null callback that is registered stays here.
     * registerActivityResultCallback also makes its argument the single current callback, which
     * setActivityResultCallback can replace without touching this list.
     */
    private final ArrayList<ActivityResultCallback> resultCallbacks = new ArrayList<ActivityResultCallback>();
    /**
     * -1 until notifyStateChanged or requestDataUpdate records a state. Both write it, so it holds
     * the state from whichever ran last.
     */
    private int lastState = -1;
    /**
     * Starts at 0 and grows by one on each requestDataUpdate or notifyDataChanged, so a reader
     * that saved an earlier value can compare it to tell whether a reload was asked for since.
     */
    private int dataVersion;
    /** the server the user picked on the change-server page (the list's size: automatic) */
    private int serverIndex = -1;

    /** the market-price order kinds of the trade account (ShijiaManager's reply) */
    private HashMap<String, String> shijiaData;

    /**
     * Keeps the map itself, not a copy, so later edits the caller makes to it show through
     * getMarketPriceConfig.
     */
    public void setShijiaData(HashMap<String, String> shijiaData) {
        this.shijiaData = shijiaData;
    }

    public HashMap<String, String> getMarketPriceConfig() {
        return shijiaData;
    }

    /**
     * Stored as given; getRealdataId returns the last value stored, 0 before any call.
     */
    public void setRealdataId(int realdataId) {
        this.realdataId = realdataId;
    }

    public int getRealdataId() {
        return realdataId;
    }

    /**
     * Stored as given, replacing the initial -1.
     */
    public void setServerIndex(int serverIndex) {
        this.serverIndex = serverIndex;
    }

    /**
     * Asks the package manager on every call, with no caching. Returns null when the application
     * instance is not there yet or the package cannot be found, and the version getters turn that
     * null into "" or 0.
     */
    private static PackageInfo packageInfo() {
        HexinApplication app = HexinApplication.getInstance();
        if (app == null) {
            return null;
        }
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The app's version name, e.g. "5.2.1", or "" when unknown. */
    public String getVersionName() {
        PackageInfo info = packageInfo();
        // A package whose versionName is null also gives "", so callers never get null here.
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /**
     * Same value as getVersionName.
     */
    public String getAppVersion() {
        return getVersionName();
    }

    public int getVersionCode() {
        // 0 when the package info cannot be read.
        PackageInfo info = packageInfo();
        return info != null ? info.versionCode : 0;
    }

    /**
     * Same value as getVersionCode.
     */
    public int getAppVersionCode() {
        return getVersionCode();
    }

    public boolean getBooleanValue(String key) {
        // Read into a Boolean so that an absent key yields null and then false, instead of
        // unboxing null.
        Boolean value = booleanValues.get(key);
        return value != null && value;
    }

    public void setBooleanValue(String key, boolean value) {
        // Overwrites any earlier value for the key; HashMap also accepts a null key.
        booleanValues.put(key, value);
    }

    /**
     * Replaces any text already stored for the code; getStockFlags reads the same entry.
     */
    public void putStockData(String code, String data) {
        stockData.put(code, data);
    }

    public String getStockData(String code) {
        return stockData.get(code);
    }

    public void addStockCode(String code) {
        // contains walks the whole list, so each add costs time in proportion to the number of
        // codes held; a code already present keeps its first position.
        if (code != null && !stockCodes.contains(code)) {
            stockCodes.add(code);
        }
    }

    public void removeStockCode(String code) {
        // Removes the first match; a code that is not present leaves the list unchanged.
        stockCodes.remove(code);
    }

    /** The flags the server sent for a stock (a number as text), null when none. */
    public String getStockFlags(String code) {
        // Reads stockData, the map that putStockData fills, so the flags are whatever text was
        // last put for the code.
        return stockData.get(code);
    }

    /**
     * 0 until setUpdateFlag stores another value.
     */
    private int updateFlag;

    /** The update state found at the last version check (0 none, 1 friendly, 2 forced). */
    public int getUpdateFlag(Context context) {
        return updateFlag;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    /**
     * The live map, not a copy.
     */
    public HashMap<String, Object> getParamMap() {
        return paramMap;
    }

    /** Drops the run-time parameter under a key, or all of them for null. */
    public void clearRuntimeParam(String key) {
        // Example: clearRuntimeParam("x") drops only the key "x", while clearRuntimeParam(null)
        // empties the whole map.
        if (key == null) {
            paramMap.clear();
        } else {
            paramMap.remove(key);
        }
    }

    /** Forgets the login of an account, or every trade login for null. */
    public void clearLoginData(String account) {
        // Clears weituoLogin, rzrqLogin and optionLogin and drops loginAccount in one step, so
        // isWeituoLogin, isRzrqLogin, isOptionLogin and their aliases read false afterwards.
        weituoLogin = false;
        rzrqLogin = false;
        optionLogin = false;
        loginAccount = null;
    }

    public void registerActivityResultCallback(ActivityResultCallback callback) {
        // A null callback, or one that is already listed, is not added, so the list holds each
        // callback once.
        if (callback != null && !resultCallbacks.contains(callback)) {
            resultCallbacks.add(callback);
        }
        // Runs whatever the check above decided, so even a null argument replaces the current
        // callback.
        activityResultCallback = callback;
    }

    /** Records the state reached (e.g. 6 trade logged out) for the app's lifecycle. */
    public void notifyStateChanged(int state, HexinApplication app, int reason) {
        // Every state is recorded; only state 6 also changes a login flag.
        lastState = state;
        if (state == 6) {
            // This is the weituoLogin flag that the trade login getters read, so after state 6
            // isWeituoLogin and its aliases give false while rzrqLogin and optionLogin keep their
            // values.
            weituoLogin = false;
        }
    }

    public int getLastState() {
        return lastState;
    }

    /** Asks the pages to reload their data: the data version moves on. */
    public void requestDataUpdate(int state, HexinApplication app, int reason) {
        // Example: with dataVersion at 3, one call makes it 4 and a second makes it 5; past
        // Integer.MAX_VALUE it wraps to a negative number.
        lastState = state;
        dataVersion++;
    }

    public void notifyDataChanged(int state, HexinApplication app, int reason) {
        // Same effect as requestDataUpdate.
        requestDataUpdate(state, app, reason);
    }

    public int getDataVersion() {
        return dataVersion;
    }

    /**
     * A page change has been asked for: the action waits until the tab is shown. The action's own
     * tab index stays as the caller set it: the page stack hands it to the activity as the kind of
     * page change (-1 a plain swap).
     */
    public void notifyNavigation(GotoFrameAction action, int tabIndex) {
        // Replaces any action already waiting, in the same field that setPendingAction writes.
        // That field is typed ActionRequest2, so GotoFrameAction has to be a subtype of
        // ActionRequest2 for this assignment to hold.
        pendingAction = action;
    }

    private boolean showSelfCodeTip;
    private String selfStockName;
    private String selfStockCode;
    private String selfStockMarket;
    /**
     * Written by setXyLoginState, setRzrqLoggedIn, setMarginLoggedIn, setCreditLoggedIn,
     * clearLoginData and CreditState.reset. Read by isRzrqLogin, isXyLogin, isRzrqLoggedIn and
     * isCreditLoggedIn. rzrqAccountLoggedIn is a separate field.
     */
    private boolean rzrqLogin;
    /**
     * Written by setWeituoLogin, setTradeLogin, setWeituoLoggedIn, setLoginFlag,
     * setWeituoLoginFlag, setLogin and setLoggedIn, and cleared by clearLoginData and by
     * notifyStateChanged with state 6. Read by isPtLogin, isWeituoLogin, isLoggedIn, isDataReady,
     * isTradeLogin, isTradeLoggedIn, isUserLogin, isWeituoLoggedIn, isLogin and isLogined, so all
     * of these names share this one value.
     */
    private boolean weituoLogin;
    private boolean goingToLand;
    private boolean standoutWindowShow;
    private ThirdPartyLoginInfo thirdUserInfo;
    private String sid;
    /**
     * The one waiting action, written by both setPendingAction overloads and by notifyNavigation;
     * the last write wins.
     */
    private ActionRequest2 pendingAction;
    private boolean h5CallWtLogin;
    private boolean weituoResetFlag;
    private int pendingTradeType;
    /**
     * Typed Object so that the three setPendingStock overloads (StockItem, StockOrder,
     * PageStockItem) can all store here; the last call replaces what the others stored.
     */
    private Object pendingStock;
    private boolean needSyncSelfCode;
    private String syncSelfCodeData;
    private boolean winNoticeAllowed;
    private boolean tabSwitchAllowed;
    /**
     * Kept apart from tabSwitchAllowed: setTabSwitchLocked does not change what isTabSwitchAllowed
     * returns.
     */
    private boolean tabSwitchLocked;
    private ActivityResultCallback activityResultCallback;
    /**
     * Written by setLandscapeChanging and read by isLandscapePending.
     */
    private boolean landscapeChanging;
    private boolean tabChanging;
    private boolean restoring;
    private String pendingUrl;
    private boolean needRefreshFrame;
    private boolean pushReceived;
    private boolean loginRequired;
    private boolean stampShown;
    private boolean loginReady;
    private boolean backFromLandscape;
    private boolean inBackground;
    private boolean weituoAccountBound;
    private boolean weituoDataReady;
    private boolean weituoOnline;
    private boolean logoutByUser;
    private String tipMessage;
    private String loginNotice;
    private String loginMsgId;
    /**
     * Written by both setTechChanging and setTechChanged and read by isTechChanged;
     * techSettingChanged, which setTechSettingChanged sets, is a different field.
     */
    private boolean techChanged;
    private DataCountProvider countProvider;
    private boolean refreshEnabled;
    private boolean returnResultOnClose;
    /**
     * Created once and handed out live by getZhenguData.
     */
    private final HashMap<String, String[]> zhenguData = new HashMap<String, String[]>();
    /**
     * Read by both isMarginAccount and isCreditAccount.
     */
    private boolean creditAccount;
    /**
     * Written by setStockOptionReady and setOptionLoggedIn and cleared by clearLoginData. Read by
     * isOptionLogin and isStockOptionLogin.
     */
    private boolean optionLogin;
    private int tradeType;
    private SubStateMessage pendingMessage;
    private boolean autoLogin;
    private boolean logoutPending;
    /**
     * Null until the first registerListener, so getWebViewHosts can return null.
     */
    private ArrayList<WebViewHost> webViewHosts;
    private boolean shouldOpenSlidingMenu;
    private boolean chicangSyncEnabled;
    private boolean keepState;
    private int currentPage;
    /** The currency page the holdings' capital shows first (RMB 0, USD 1, HKD 2). */
    public int capitalPageIndex;
    /** The trade server's market codes by key (marketdeicde0 Shenzhen, marketdeicde1 Shanghai: "code|name|..."). */
    private HashMap<String, String> marketConfig;
    private String stockCode;
    private String stockName;
    private String stockMarket;
    /**
     * Guarded by synchronizing on the map itself in updateStockMarket and getStockMarketId; the
     * other maps in this class are used without a lock.
     */
    private final HashMap<String, Integer> stockMarketIds = new HashMap<String, Integer>();
    private String code;
    private String name;
    private String marketId;
    private String buyStockCode;
    /** the stock code last sent by the buy-to-return page, and the contract it chose */
    private String cachedStockCode;
    private String selectedContract;
    private String saleStockCode;
    /**
     * Written by setAddSelfStockWhenBuy and read by isAutoAddSelfStock; autoAddSelfCode, which
     * setAutoAddSelfCode sets, is a separate field.
     */
    private boolean autoAddSelfStock;
    private boolean riskEvaluated;
    private StockItem currentStock;
    private boolean loginChanging;
    private boolean loginChanged;
    private boolean rzrqRedirectFlag;
    private boolean pendingReservedInfoQuery;
    private boolean ready;
    private boolean needsLogin;
    private boolean sessionValid;
    private boolean loginCompleted;
    private boolean sessionFlag;
    private String[] extraCodes;
    private boolean mobileBind;
    private boolean usingTxPasswdLogin;
    private boolean weituoSwitchFlag;
    private boolean hqLoginShowing;
    private boolean closeWeituo;
    private boolean loggedOut;
    private boolean loggedOutFlag;
    private boolean rzrqAccountLoggedIn;
    private boolean secondAccountLoggedIn;
    private boolean jumpAllowed;
    private StockItem jumpStock;
    private int tradeStyle;
    private boolean serviceHallEnabled;
    private boolean riskInfoLoaded;
    private boolean callBuy;
    private boolean fallbackLoginEnabled;
    private boolean passwordVerified;
    private boolean hkLoggedIn;
    private boolean autoRefresh;
    private String latestAccountNo;
    private String latestYybName;
    private boolean fromStockDetail;
    private StockItem stockItem;
    private AccountInfo currentAccount;
    /**
     * getAccountMap returns it as held, null included.
     */
    private HashMap<String, AccountEntry> accountMap;
    private boolean needRefreshAccount;
    private boolean refreshAccountFlag;
    private boolean stateFlag;
    private boolean addAccountMode;
    private boolean firstLogin;
    private boolean firstLoginHandled;
    private boolean accountBound;
    private boolean accountSwitchPending;
    private boolean creditTradeEnabled;
    private boolean creditLogoutRequested;
    private boolean runtimeData;
    private boolean dirty;
    private int tradeListType;
    private boolean loginState;
    private boolean riskLevel;
    private boolean riskChecked;
    private String buyCode;
    private String saleCode;
    private boolean bindMobileRequired;
    private String sellStockCode;
    private boolean loginPageVisible;
    private boolean techSettingChanged;
    private boolean gotoCurrentPage;
    private boolean autoAddSelfCode;
    private boolean recommendNeedScan;
    private boolean hgtAccount;
    private boolean ggtAccount;
    private String customerUrl;
    private boolean browserActive;
    private String allHangqingInfo;
    private boolean runtimeFlag;
    private AccountInfo ykfxAccount;
    private int ykfxTabIndex;
    private boolean refreshOnReturn;
    private boolean naviBarClicked;
    private boolean rzrqAccount;
    private String softwareVersion;
    private ActionRequest2 pendingRequest;
    private String newsImageUrl;
    private boolean loginStateChanged;
    private boolean skipDayNightTip;
    private GotoFrameAction afterLoginAction;
    private String forumAuthorityCache;
    private String forumListCache;
    private boolean needTradeLogin;
    private String jumpJavascript;
    private HangQingTJGJSTable.KefuInfo kefuInfo;
    private boolean nonuserState;
    private boolean refreshPage;
    private boolean weituoLoginJump;
    private boolean homeStandStockPage;
    private boolean dataSynced;
    private String buildInfo;
    private boolean primaryAccount;
    private boolean secondaryAccount;
    private String accountKey;
    private boolean showLoading;
    private boolean searchCacheValid;
    private boolean userChanged;
    private int targetPageId;
    private boolean postIdMissing;
    private String noticeText;
    /**
     * Five LandCurveData slots, each with its own getter and setter; setting one of them, such as
     * the backup struct, leaves the other four unchanged.
     */
    private LandCurveData landPageTitleLabelListStruct;
    private LandCurveData fenshiTitleStruct;
    private LandCurveData klineTitleStruct;
    private LandCurveData realtimeTitleStruct;
    private LandCurveData backupTitleLabelListStruct;
    private int ggtState;
    /**
     * Handed out live by getStockPriceCache, and trimmed or emptied by clearSavedPrice.
     */
    private final HashMap<String, Object> stockPriceCache = new HashMap<String, Object>();
    private Object callback;
    private int tradeMode;
    /**
     * One TechSetting made with the manager and returned by both getTechSetting and
     * getKlineSettings, so a change made through one is seen through the other.
     */
    private final TechSetting klineSettings = new TechSetting();
    private final HashMap<String, Object> session = new HashMap<String, Object>();
    private Object runtimeListener;
    private Object stockList;
    private Object transferStock;
    private Object tradeStock;
    private Object defaultState;
    /** The trade account state of the login; the default state after a reset. */
    private Object accountInfo;
    private Object currentUser;
    private Object loginAccount;
    private Object tradeInfo;
    private Object pendingLoginData;
    private Object lastAccount;
    private Object lastYybInfo;
    private Object defaultAccount;
    private Object loginToken;
    private Object tradeStockCode;
    /**
     * Made with the manager and returned by getBindManager; it is never replaced.
     */
    private final BindManager bindManager = new BindManager();
    private final ArrayList<Object> loginSessions = new ArrayList<Object>();
    private Object defaultAccountMode;
    private Object accountMode;
    private Object tradeSession;
    private Object holderInfo;
    private final HashMap<String, Object> tradeCache = new HashMap<String, Object>();
    private int jumpFlag;
    private Object accountManager;
    /**
     * An inner-class instance tied to this manager, so its reset clears this manager's credit
     * flags.
     */
    private final CreditState creditState = new CreditState();
    private Object stockInfo;
    private Object currentOption;
    private Object tradeStockInfo;
    private Object cfqSettings;
    private Object browserCallback;
    /**
     * Made once and handed out live by getZhenguDataList.
     */
    private final ArrayList<Object> zhenguDataList = new ArrayList<Object>();
    private int gotoFrom;
    private int huShenSortType;
    private int otherMarketSortType;
    private Object yybName;
    private Object stockFlags;
    private Object currentRequest;

    public LandCurveData getLandPageTitleLabelListStruct() {
        return landPageTitleLabelListStruct;
    }

    public void setLandPageTitleLabelListStruct(LandCurveData value) {
        this.landPageTitleLabelListStruct = value;
    }

    public LandCurveData getFenshiTitleStruct() {
        return fenshiTitleStruct;
    }

    public LandCurveData getKlineTitleStruct() {
        return klineTitleStruct;
    }

    public LandCurveData getRealtimeTitleStruct() {
        return realtimeTitleStruct;
    }

    public void setFenshiTitleStruct(LandCurveData value) {
        this.fenshiTitleStruct = value;
    }

    public void setKlineTitleStruct(LandCurveData value) {
        this.klineTitleStruct = value;
    }

    public void setRealtimeTitleStruct(LandCurveData value) {
        this.realtimeTitleStruct = value;
    }

    public LandCurveData getBackupTitleLabelListStruct() {
        return backupTitleLabelListStruct;
    }

    public void setBackupTitleLabelListStruct(LandCurveData value) {
        this.backupTitleLabelListStruct = value;
    }

    public void setShowSelfCodeTip(boolean value) {
        this.showSelfCodeTip = value;
    }

    public void setSelfStockName(String value) {
        this.selfStockName = value;
    }

    public void setSelfStockCode(String value) {
        this.selfStockCode = value;
    }

    public void setSelfStockMarket(String value) {
        this.selfStockMarket = value;
    }

    public boolean isRzrqLogin() {
        return rzrqLogin;
    }

    /**
     * Reads weituoLogin, the same flag that isWeituoLogin reads.
     */
    public boolean isPtLogin() {
        return weituoLogin;
    }

    public boolean isGoingToLand() {
        return goingToLand;
    }

    public void setGoingToLand(boolean value) {
        this.goingToLand = value;
    }

    public boolean isStandoutWindowShow() {
        return standoutWindowShow;
    }

    public ThirdPartyLoginInfo getThirdUserInfo() {
        return thirdUserInfo;
    }

    public void setThirdUserInfo(ThirdPartyLoginInfo value) {
        this.thirdUserInfo = value;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String value) {
        this.sid = value;
    }

    /**
     * Both overloads store into pendingAction; which one runs depends only on the argument's
     * static type.
     */
    public void setPendingAction(ActionRequest2 value) {
        this.pendingAction = value;
    }

    public void setPendingAction(GotoFrameAction value) {
        this.pendingAction = value;
    }

    /**
     * Same rzrqLogin flag that isRzrqLogin reads.
     */
    public boolean isXyLogin() {
        return rzrqLogin;
    }

    public boolean isH5CallWtLogin() {
        return h5CallWtLogin;
    }

    public boolean getWeituoResetFlag() {
        return weituoResetFlag;
    }

    public void setWeituoResetFlag(boolean value) {
        this.weituoResetFlag = value;
    }

    public void setH5CallWtLogin(boolean value) {
        this.h5CallWtLogin = value;
    }

    public void setPendingTradeType(int value) {
        this.pendingTradeType = value;
    }

    /**
     * Replaces whatever the other setPendingStock overloads stored.
     */
    public void setPendingStock(StockItem value) {
        this.pendingStock = value;
    }

    public boolean needSyncSelfCode() {
        return needSyncSelfCode;
    }

    public void setNeedSyncSelfCode(boolean value) {
        this.needSyncSelfCode = value;
    }

    public void setSyncSelfCodeData(String value) {
        this.syncSelfCodeData = value;
    }

    public boolean isWinNoticeAllowed() {
        return winNoticeAllowed;
    }

    public boolean isTabSwitchAllowed() {
        return tabSwitchAllowed;
    }

    public void setTabSwitchLocked(boolean value) {
        this.tabSwitchLocked = value;
    }

    public ActivityResultCallback getActivityResultCallback() {
        return activityResultCallback;
    }

    /**
     * Replaces only the current callback; the list that registerActivityResultCallback builds
     * stays as it is.
     */
    public void setActivityResultCallback(ActivityResultCallback value) {
        this.activityResultCallback = value;
    }

    public void setLandscapeChanging(boolean value) {
        this.landscapeChanging = value;
    }

    public void setTabChanging(boolean value) {
        this.tabChanging = value;
    }

    public boolean isRestoring() {
        return restoring;
    }

    /**
     * Reads landscapeChanging, which setLandscapeChanging writes.
     */
    public boolean isLandscapePending() {
        return landscapeChanging;
    }

    public String getPendingUrl() {
        return pendingUrl;
    }

    public void setPendingUrl(String value) {
        this.pendingUrl = value;
    }

    public boolean isNeedRefreshFrame() {
        return needRefreshFrame;
    }

    public void setNeedRefreshFrame(boolean value) {
        this.needRefreshFrame = value;
    }

    public void setPushReceived(boolean value) {
        this.pushReceived = value;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }

    public void setStampShown(boolean value) {
        this.stampShown = value;
    }

    public boolean isLoginReady() {
        return loginReady;
    }

    public void setBackFromLandscape(boolean value) {
        this.backFromLandscape = value;
    }

    public void setInBackground(boolean value) {
        this.inBackground = value;
    }

    public boolean isWeituoLogin() {
        return weituoLogin;
    }

    /**
     * One of several setters of weituoLogin; setTradeLogin, setLogin and the others have the same
     * effect.
     */
    public void setWeituoLogin(boolean value) {
        this.weituoLogin = value;
    }

    public void setWeituoAccountBound(boolean value) {
        this.weituoAccountBound = value;
    }

    public void setWeituoDataReady(boolean value) {
        this.weituoDataReady = value;
    }

    public void setWeituoOnline(boolean value) {
        this.weituoOnline = value;
    }

    public void setLogoutByUser(boolean value) {
        this.logoutByUser = value;
    }

    public void setTipMessage(String value) {
        this.tipMessage = value;
    }

    public void setLoginNotice(String value) {
        this.loginNotice = value;
    }

    public void setLoginMsgId(String value) {
        this.loginMsgId = value;
    }

    /**
     * Writes techChanged, as setTechChanged does.
     */
    public void setTechChanging(boolean value) {
        this.techChanged = value;
    }

    /**
     * Reads weituoLogin.
     */
    public boolean isLoggedIn() {
        return weituoLogin;
    }

    public void setGgtState(int value) {
        this.ggtState = value;
    }

    /** Hands a user behaviour event to the statistics records. */
    public void addEvent(EventMessage event) {
        // Nothing is kept here; the event goes straight to StatisticsUtil.
        StatisticsUtil.sendEvent(event);
    }

    public int getGgtState() {
        return ggtState;
    }

    public HashMap<String, Object> getStockPriceCache() {
        return stockPriceCache;
    }

    /** Drops the cached price of a stock, or of every stock for a null code. */
    public void clearSavedPrice(String code) {
        // Example: clearSavedPrice("600000") removes that one entry, while clearSavedPrice(null)
        // empties the cache.
        if (code == null) {
            stockPriceCache.clear();
        } else {
            stockPriceCache.remove(code);
        }
    }

    /**
     * Same object that getKlineSettings returns.
     */
    public TechSetting getTechSetting() {
        return klineSettings;
    }

    public void setCallback(Object value) {
        this.callback = value;
    }

    public DataCountProvider getCountProvider() {
        return countProvider;
    }

    /** The fund code typed on the fund subscription page, kept while the user leaves it (for its risk test). */
    public String savedFoundCode;

    /** The buy or sell page last left, and whether it was in market-price mode. */
    private boolean tradeBuy;
    private boolean tradeShijia;

    /**
     * Writes only tradeBuy and tradeShijia; getTradeMode reads the separate tradeMode int.
     */
    public void saveTradeMode(boolean isBuy, boolean isShijia) {
        this.tradeBuy = isBuy;
        this.tradeShijia = isShijia;
    }

    public int getTradeMode() {
        return tradeMode;
    }

    /**
     * Reads weituoLogin, so it is true exactly when the trade login getters are.
     */
    public boolean isDataReady() {
        return weituoLogin;
    }

    public void setRefreshEnabled(boolean value) {
        this.refreshEnabled = value;
    }

    public TechSetting getKlineSettings() {
        return klineSettings;
    }

    public boolean isReturnResultOnClose() {
        return returnResultOnClose;
    }

    public void setReturnResultOnClose(boolean value) {
        this.returnResultOnClose = value;
    }

    public HashMap<String, String[]> getZhenguData() {
        return zhenguData;
    }

    /**
     * Same weituoLogin flag.
     */
    public boolean isTradeLogin() {
        return weituoLogin;
    }

    public boolean isMarginAccount() {
        return creditAccount;
    }

    public boolean isOptionLogin() {
        return optionLogin;
    }

    public void setTradeType(int value) {
        this.tradeType = value;
    }

    /**
     * Stores into pendingStock, as the StockItem and PageStockItem overloads do.
     */
    public void setPendingStock(StockOrder value) {
        this.pendingStock = value;
    }

    public void setPendingMessage(SubStateMessage value) {
        this.pendingMessage = value;
    }

    public void setPendingStock(PageStockItem value) {
        this.pendingStock = value;
    }

    /**
     * Writes weituoLogin.
     */
    public void setTradeLogin(boolean value) {
        this.weituoLogin = value;
    }

    public void setAutoLogin(boolean value) {
        this.autoLogin = value;
    }

    public void setLogoutPending(boolean value) {
        this.logoutPending = value;
    }

    public HashMap<String, Object> getSession() {
        return session;
    }

    /** Registers a web page host to hear of account changes; the list is made on first use. */
    public void registerListener(WebViewHost host) {
        // Created on first use; a host that is already listed is not added twice.
        if (webViewHosts == null) {
            webViewHosts = new ArrayList<WebViewHost>();
        }
        if (!webViewHosts.contains(host)) {
            webViewHosts.add(host);
        }
    }

    public void unregisterListener(WebViewHost host) {
        // Before the first registerListener the list is null and nothing happens.
        if (webViewHosts != null) {
            webViewHosts.remove(host);
        }
    }

    public ArrayList<WebViewHost> getWebViewHosts() {
        return webViewHosts;
    }

    public boolean shouldOpenSlidingMenu() {
        return shouldOpenSlidingMenu;
    }

    public void setShouldOpenSlidingMenu(boolean value) {
        this.shouldOpenSlidingMenu = value;
    }

    public boolean isChicangSyncEnabled() {
        return chicangSyncEnabled;
    }

    public void setKeepState(boolean value) {
        this.keepState = value;
    }

    /**
     * Reads weituoLogin.
     */
    public boolean isTradeLoggedIn() {
        return weituoLogin;
    }

    public void setCurrentPage(int value) {
        this.currentPage = value;
    }

    public void setRuntimeListener(Object value) {
        this.runtimeListener = value;
    }

    public void setStockItem(StockItem value) {
        this.stockItem = value;
    }

    public void setStockList(Object value) {
        this.stockList = value;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    /** The market id the trade server gave for a stock code. */
    public void updateStockMarket(String code, int marketId) {
        // put replaces any id kept earlier for the same code.
        synchronized (stockMarketIds) {
            stockMarketIds.put(code, marketId);
        }
    }

    /** The market id kept for the code, -1 when none. */
    public int getStockMarketId(String code) {
        synchronized (stockMarketIds) {
            // Example: after updateStockMarket("600000", 17), getStockMarketId("600000") gives 17;
            // a code never stored gives null here, and so -1.
            Integer id = stockMarketIds.get(code);
            return id != null ? id : -1;
        }
    }

    /** The runtime market id (rid) of a stock code: the one kept for it, -1 when none. */
    public int resolveRuntimeRid(String code) {
        // Same lookup, under the same lock, as getStockMarketId.
        return getStockMarketId(code);
    }

    public String getStockMarket() {
        return stockMarket;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getMarketId() {
        return marketId;
    }

    public void setTransferStock(Object value) {
        this.transferStock = value;
    }

    public void setBuyStockCode(String value) {
        this.buyStockCode = value;
    }

    public void setSaleStockCode(String value) {
        this.saleStockCode = value;
    }

    public void setCachedStockCode(String value) {
        this.cachedStockCode = value;
    }

    public void setSelectedContract(String value) {
        this.selectedContract = value;
    }

    public boolean isAutoAddSelfStock() {
        return autoAddSelfStock;
    }

    /**
     * Writes autoAddSelfStock, which isAutoAddSelfStock reads.
     */
    public void setAddSelfStockWhenBuy(boolean value) {
        this.autoAddSelfStock = value;
    }

    /**
     * Reads weituoLogin.
     */
    public boolean isUserLogin() {
        return weituoLogin;
    }

    public void setTradeStock(Object value) {
        this.tradeStock = value;
    }

    public boolean hasRiskEvaluated() {
        return riskEvaluated;
    }

    public StockItem getCurrentStock() {
        return currentStock;
    }

    /**
     * Writes weituoLogin.
     */
    public void setWeituoLoggedIn(boolean value) {
        this.weituoLogin = value;
    }

    public void setLoginChanging(boolean value) {
        this.loginChanging = value;
    }

    public void setLoginChanged(boolean value) {
        this.loginChanged = value;
    }

    public void setRzrqRedirectFlag(boolean value) {
        this.rzrqRedirectFlag = value;
    }

    public boolean isPendingReservedInfoQuery() {
        return pendingReservedInfoQuery;
    }

    public void setPendingReservedInfoQuery(boolean value) {
        this.pendingReservedInfoQuery = value;
    }

    public boolean isReady() {
        return ready;
    }

    public void setNeedsLogin(boolean value) {
        this.needsLogin = value;
    }

    public void setSessionValid(boolean value) {
        this.sessionValid = value;
    }

    /**
     * Writes rzrqLogin, the flag that isXyLogin reads.
     */
    public void setXyLoginState(boolean value) {
        this.rzrqLogin = value;
    }

    public void setLoginFlag(boolean value) {
        this.weituoLogin = value;
    }

    public void setLoginCompleted(boolean value) {
        this.loginCompleted = value;
    }

    public void setAccountInfo(Object value) {
        this.accountInfo = value;
    }

    public Object getDefaultState() {
        return defaultState;
    }

    public void setCurrentUser(Object value) {
        this.currentUser = value;
    }

    public void setLoginAccount(Object value) {
        this.loginAccount = value;
    }

    public void setTradeInfo(Object value) {
        this.tradeInfo = value;
    }

    public void setSessionFlag(boolean value) {
        this.sessionFlag = value;
    }

    public void setExtraCodes(String[] value) {
        this.extraCodes = value;
    }

    public boolean needsMobileBind() {
        return mobileBind;
    }

    public void setUsingTxPasswdLogin(boolean value) {
        this.usingTxPasswdLogin = value;
    }

    /**
     * Writes weituoLogin.
     */
    public void setWeituoLoginFlag(boolean value) {
        this.weituoLogin = value;
    }

    public void setWeituoSwitchFlag(boolean value) {
        this.weituoSwitchFlag = value;
    }

    public void setPendingLoginData(Object value) {
        this.pendingLoginData = value;
    }

    public boolean isHqLoginShowing() {
        return hqLoginShowing;
    }

    public void setHqLoginShowing(boolean value) {
        this.hqLoginShowing = value;
    }

    public void setLastAccount(Object value) {
        this.lastAccount = value;
    }

    public void setLastYybInfo(Object value) {
        this.lastYybInfo = value;
    }

    public void setCloseWeituo(boolean value) {
        this.closeWeituo = value;
    }

    public void setLoggedOut(boolean value) {
        this.loggedOut = value;
    }

    public void setLoggedOutFlag(boolean value) {
        this.loggedOutFlag = value;
    }

    public boolean isRzrqLoggedIn() {
        return rzrqLogin;
    }

    public void setRzrqLoggedIn(boolean value) {
        this.rzrqLogin = value;
    }

    /**
     * A separate field from rzrqLogin, so isRzrqLoggedIn does not see this value.
     */
    public void setRzrqAccountLoggedIn(boolean value) {
        this.rzrqAccountLoggedIn = value;
    }

    public void setSecondAccountLoggedIn(boolean value) {
        this.secondAccountLoggedIn = value;
    }

    public void setCurrentAccount(AccountInfo value) {
        this.currentAccount = value;
    }

    public Object getDefaultAccount() {
        return defaultAccount;
    }

    public void setLoginToken(Object value) {
        this.loginToken = value;
    }

    /**
     * Reads weituoLogin.
     */
    public boolean isWeituoLoggedIn() {
        return weituoLogin;
    }

    public void setTradeStockCode(Object value) {
        this.tradeStockCode = value;
    }

    public void setJumpStock(StockItem value) {
        this.jumpStock = value;
    }

    public boolean isJumpAllowed() {
        return jumpAllowed;
    }

    public void setJumpAllowed(boolean value) {
        this.jumpAllowed = value;
    }

    public boolean isLogin() {
        return weituoLogin;
    }

    public BindManager getBindManager() {
        return bindManager;
    }

    public StockItem getJumpStock() {
        return jumpStock;
    }

    public boolean isStockOptionLogin() {
        return optionLogin;
    }

    public int getTradeStyle() {
        return tradeStyle;
    }

    public boolean isServiceHallEnabled() {
        return serviceHallEnabled;
    }

    /**
     * Writes optionLogin, so isOptionLogin and isStockOptionLogin follow it.
     */
    public void setStockOptionReady(boolean value) {
        this.optionLogin = value;
    }

    public boolean isRiskInfoLoaded() {
        return riskInfoLoaded;
    }

    public void setCallBuy(boolean value) {
        this.callBuy = value;
    }

    public void setLogin(boolean value) {
        this.weituoLogin = value;
    }

    public boolean isFallbackLoginEnabled() {
        return fallbackLoginEnabled;
    }

    public ArrayList<Object> getLoginSessions() {
        return loginSessions;
    }

    public void setLoggedIn(boolean value) {
        this.weituoLogin = value;
    }

    public void setPasswordVerified(boolean value) {
        this.passwordVerified = value;
    }

    /**
     * Writes rzrqLogin, as setCreditLoggedIn and setRzrqLoggedIn do.
     */
    public void setMarginLoggedIn(boolean value) {
        this.rzrqLogin = value;
    }

    public void setOptionLoggedIn(boolean value) {
        this.optionLogin = value;
    }

    public void setHkLoggedIn(boolean value) {
        this.hkLoggedIn = value;
    }

    public Object getDefaultAccountMode() {
        return defaultAccountMode;
    }

    public void setAccountMode(Object value) {
        this.accountMode = value;
    }

    public void setTradeSession(Object value) {
        this.tradeSession = value;
    }

    public void setHolderInfo(Object value) {
        this.holderInfo = value;
    }

    public HashMap<String, Object> getTradeCache() {
        return tradeCache;
    }

    public void setAutoRefresh(boolean value) {
        this.autoRefresh = value;
    }

    public void setAccount(String value) {
        // Read back by getLatestAccountNo.
        latestAccountNo = value;
    }

    public String getLatestAccountNo() {
        return latestAccountNo;
    }

    public String getLatestYybName() {
        return latestYybName;
    }

    public void setFromStockDetail(boolean value) {
        this.fromStockDetail = value;
    }

    public StockItem getStockItem() {
        return stockItem;
    }

    public int getJumpFlag() {
        return jumpFlag;
    }

    public AccountInfo getCurrentAccount() {
        return currentAccount;
    }

    public HashMap<String, AccountEntry> getAccountMap() {
        return accountMap;
    }

    public boolean isNeedRefreshAccount() {
        return needRefreshAccount;
    }

    public void setRefreshAccountFlag(boolean value) {
        this.refreshAccountFlag = value;
    }

    public void setStateFlag(boolean value) {
        this.stateFlag = value;
    }

    public Object getAccountManager() {
        return accountManager;
    }

    public void setAddAccountMode(boolean value) {
        this.addAccountMode = value;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLoginHandled(boolean value) {
        this.firstLoginHandled = value;
    }

    /**
     * Reads weituoLogin.
     */
    public boolean isLogined() {
        return weituoLogin;
    }

    public void setAccountBound(boolean value) {
        this.accountBound = value;
    }

    public boolean isAccountSwitchPending() {
        return accountSwitchPending;
    }

    public void setCurrentStock(StockItem value) {
        this.currentStock = value;
    }

    public boolean isCreditLoggedIn() {
        return rzrqLogin;
    }

    /**
     * Writes rzrqLogin, which isCreditLoggedIn and its aliases read.
     */
    public void setCreditLoggedIn(boolean value) {
        this.rzrqLogin = value;
    }

    public void setCreditTradeEnabled(boolean value) {
        this.creditTradeEnabled = value;
    }

    public CreditState getCreditState() {
        return creditState;
    }

    public void setCreditLogoutRequested(boolean value) {
        this.creditLogoutRequested = value;
    }

    /**
     * Reads loginState, a field apart from weituoLogin that setLoginState writes.
     */
    public boolean getLoginState() {
        return loginState;
    }

    public boolean hasRuntimeData() {
        return runtimeData;
    }

    public void setDirty(boolean value) {
        this.dirty = value;
    }

    public void setStockInfo(Object value) {
        this.stockInfo = value;
    }

    public void setCurrentOption(Object value) {
        this.currentOption = value;
    }

    public void setTradeListType(int value) {
        this.tradeListType = value;
    }

    public void setLoginState(boolean value) {
        this.loginState = value;
    }

    public boolean hasRiskLevel() {
        return riskLevel;
    }

    public boolean isRiskChecked() {
        return riskChecked;
    }

    public void setBuyCode(String value) {
        this.buyCode = value;
    }

    public void setSaleCode(String value) {
        this.saleCode = value;
    }

    public boolean isBindMobileRequired() {
        return bindMobileRequired;
    }

    public void setSellStockCode(String value) {
        this.sellStockCode = value;
    }

    public void setTradeStockInfo(Object value) {
        this.tradeStockInfo = value;
    }

    public void setLoginPageVisible(boolean value) {
        this.loginPageVisible = value;
    }

    public void setTechSettingChanged(boolean value) {
        this.techSettingChanged = value;
    }

    public boolean isGotoCurrentPage() {
        return gotoCurrentPage;
    }

    public void setAutoAddSelfCode(boolean value) {
        this.autoAddSelfCode = value;
    }

    public boolean isRecommendNeedScan() {
        return recommendNeedScan;
    }

    public void setRecommendNeedScan(boolean value) {
        this.recommendNeedScan = value;
    }

    /**
     * Same field that setTechChanging writes.
     */
    public void setTechChanged(boolean value) {
        this.techChanged = value;
    }

    public boolean isTechChanged() {
        return techChanged;
    }

    public Object getCfqSettings() {
        return cfqSettings;
    }

    public boolean isHgtAccount() {
        return hgtAccount;
    }

    public boolean isGgtAccount() {
        return ggtAccount;
    }

    public String getCustomerUrl() {
        return customerUrl;
    }

    public void setCustomerUrl(String value) {
        this.customerUrl = value;
    }

    public void setBrowserCallback(Object value) {
        this.browserCallback = value;
    }

    public void setBrowserActive(boolean value) {
        this.browserActive = value;
    }

    public String getAllHangqingInfo() {
        return allHangqingInfo;
    }

    public void setRuntimeFlag(boolean value) {
        this.runtimeFlag = value;
    }

    public void setYkfxAccount(AccountInfo value) {
        this.ykfxAccount = value;
    }

    public void setYkfxTabIndex(int value) {
        this.ykfxTabIndex = value;
    }

    /** Forgets the kept account of the profit-and-loss pages: that account's, or any with null. */
    public void clearYkfxCache(AccountInfo account) {
        // Compares by reference, so an AccountInfo equal to the kept one but a different object
        // leaves the cache alone. On a match, or with null, the account is dropped and the tab
        // index goes back to 0.
        if (account == null || account == ykfxAccount) {
            ykfxAccount = null;
            ykfxTabIndex = 0;
        }
    }

    public void setRefreshOnReturn(boolean value) {
        this.refreshOnReturn = value;
    }

    public boolean isRefreshOnReturn() {
        return refreshOnReturn;
    }

    public ArrayList<Object> getZhenguDataList() {
        return zhenguDataList;
    }

    public void setNaviBarClicked(boolean value) {
        this.naviBarClicked = value;
    }

    public int getTradeType() {
        return tradeType;
    }

    public int getGotoFrom() {
        return gotoFrom;
    }

    public boolean isRzrqAccount() {
        return rzrqAccount;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setPendingRequest(ActionRequest2 value) {
        this.pendingRequest = value;
    }

    public String getNewsImageUrl() {
        return newsImageUrl;
    }

    public void setNewsImageUrl(String value) {
        this.newsImageUrl = value;
    }

    public void setLoginStateChanged(boolean value) {
        this.loginStateChanged = value;
    }

    public boolean shouldSkipDayNightTip() {
        return skipDayNightTip;
    }

    public void setAfterLoginAction(GotoFrameAction value) {
        this.afterLoginAction = value;
    }

    public void setForumAuthorityCache(String value) {
        this.forumAuthorityCache = value;
    }

    public String getForumListCache() {
        return forumListCache;
    }

    public String getForumAuthorityCache() {
        return forumAuthorityCache;
    }

    public void setForumListCache(String value) {
        this.forumListCache = value;
    }

    public void setNeedTradeLogin(boolean value) {
        this.needTradeLogin = value;
    }

    public void setJumpJavascript(String value) {
        this.jumpJavascript = value;
    }

    /**
     * Keeps the object given, which getKefuInfo returns.
     */
    public void saveKefuInfo(HangQingTJGJSTable.KefuInfo value) {
        this.kefuInfo = value;
    }

    public HangQingTJGJSTable.KefuInfo getKefuInfo() {
        return kefuInfo;
    }

    public int getHuShenSortType() {
        return huShenSortType;
    }

    public void setHuShenSortType(int value) {
        this.huShenSortType = value;
    }

    public int getOtherMarketSortType() {
        return otherMarketSortType;
    }

    public void setNonuserState(boolean value) {
        this.nonuserState = value;
    }

    public boolean needRefreshPage() {
        return refreshPage;
    }

    public void setWeituoLoginJump(boolean value) {
        this.weituoLoginJump = value;
    }

    public boolean isHomeStandStockPage() {
        return homeStandStockPage;
    }

    public boolean isDataSynced() {
        return dataSynced;
    }

    public String getBuildInfo() {
        return buildInfo;
    }

    public void setRiskChecked(boolean value) {
        this.riskChecked = value;
    }

    public boolean hasPrimaryAccount() {
        return primaryAccount;
    }

    public boolean hasSecondaryAccount() {
        return secondaryAccount;
    }

    public void setYybName(Object value) {
        this.yybName = value;
    }

    public void setAccountKey(String value) {
        this.accountKey = value;
    }

    /** The account the account switch chose to log in again (null when adding one). */
    public String getAccountKey() {
        return accountKey;
    }

    public void setShowLoading(boolean value) {
        this.showLoading = value;
    }

    public boolean isAccountBound() {
        return accountBound;
    }

    public void setSearchCacheValid(boolean value) {
        this.searchCacheValid = value;
    }

    public boolean isCreditAccount() {
        return creditAccount;
    }

    public void setUserChanged(boolean value) {
        this.userChanged = value;
    }

    public void setTargetPageId(int value) {
        this.targetPageId = value;
    }

    public int getTargetPageId() {
        return targetPageId;
    }

    public void setPostIdMissing(boolean value) {
        this.postIdMissing = value;
    }

    public String getNoticeText() {
        return noticeText;
    }

    public void setNoticeText(String value) {
        this.noticeText = value;
    }

    public Object getCurrentRequest() {
        return currentRequest;
    }


    /**
     * Returned as held, which may be null.
     */
    public HashMap<String, String> getMarketConfig() {
        return marketConfig;
    }

    /** The credit (margin) login state of the session. */
    public class CreditState {
        /** Forgets the credit login, as when the credit account is closed. */
        public void reset() {
            // Calls the outer setters, so after reset the rzrq login getters read false and the
            // logout request flag is cleared.
            setRzrqLoggedIn(false);
            setCreditLogoutRequested(false);
        }
    }
}
