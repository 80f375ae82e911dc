/*
 * Static gateway that the rest of the app calls to reach shared services. init stores the managers
 * it is given, and most methods forward to one of them, returning a null, false, empty or -1
 * default when that reference is missing. Network calls fetch CommunicationService.getInstance()
 * each time, and nearly all of them drop the call silently when it is null. Self-stock adds and
 * deletes send a request first and change the local list only in the reply callback. Stock names
 * and markets come from the stock-list cache first and the database second. init must run before
 * the forwarders give real results, and destroy clears most of the references again.
 */
package com.evtanix.middleware;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.evtanix.android.component.FontSettingLayout;
import com.evtanix.android.component.share.ShareHXDataModel;
import com.evtanix.android.supprtthirdqs.aidl.IQSCommunicationService;
import com.evtanix.app.QsConfigManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.LandscapeActivity;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.ShowProtocolActivity;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ToastUtil;
import unnamed.SubscribeManager;
import unnamed.StockManager;
import unnamed.UserInfoManager;
import unnamed.ResponseData;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import unnamed.SubStateMessage;
import unnamed.LandCurveData;
import unnamed.TradeLoginForm;
import unnamed.FrameGroupBitTable;
import unnamed.DialogFactory;
import unnamed.DeviceInfoHelper;
import unnamed.GgtShiZhiSource;
import unnamed.OrientationJumpHandler;
import unnamed.ParamTypeHelper;
import unnamed.GroupManager;
import unnamed.BridgeMessage;
import unnamed.DataReceiver;
import unnamed.CacheManager;
import unnamed.StockDatabaseService;
import unnamed.ShareProvider;
import unnamed.SettingsUtils;
import unnamed.ExtendedAccount;
import unnamed.FunctionConfig;
import unnamed.TableRow2;
import unnamed.AbstractUIManager;
import unnamed.HoldingRow;
import unnamed.NoOpProvider;
import unnamed.SelfStockListener;
import unnamed.ConfigFlags;
import unnamed.ViewHelper;
import unnamed.WebUploadBean;
import unnamed.SessionManager;
import unnamed.AccountInfo;
import unnamed.GotoHelper;
import unnamed.StockItem;
import unnamed.ProductTypeInfo;
import unnamed.AbstractDataHandler;
import unnamed.UiThreadHelper;
import unnamed.SelfStockInfo;
import unnamed.BaseRequestFrame;
import unnamed.BaseConnection;
import unnamed.MainUiManager;
import unnamed.AuthListener;
import unnamed.RuntimeDataManager;
import unnamed.PreferenceUtil;
import unnamed.PageController;
import unnamed.TradeConfigs;
import unnamed.ServerInfo;
import unnamed.UserBehavior;
import unnamed.ShareParamBuilder;
import unnamed.UserInfo;
import unnamed.ThreadPool;
import unnamed.ActionExecutor;
import unnamed.MainCommunicationManager;
import unnamed.DeviceTypeUtil;
import unnamed.ShareConstants;
import unnamed.ProtocolCache;
import unnamed.PageLayoutMap;
import unnamed.HexinKeyboard;
import unnamed.LoginUtil;
import unnamed.StatusChangeListener;
import unnamed.WeituoAccountManager;
import unnamed.SharePopWindow;
import unnamed.ListPacket;
import unnamed.SpeedResult;
import unnamed.ShareLauncher;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradePageIds;
import unnamed.ClientCallbackHost;
import unnamed.ThirdPartyLoginInfo;
import unnamed.ActionRequest2;
import unnamed.TradeSessionManager;
import unnamed.UserSession;
import unnamed.ServerDataClient;
import unnamed.SessionController;
import unnamed.ConfigReader;
import unnamed.GotoActivityAction;
import unnamed.StatusBarUtil;
import unnamed.ConfigFileManager;
import unnamed.Page;
import unnamed.WeituoUtils;
import unnamed.AmLog;
import unnamed.MobileDataCache;
import unnamed.BaseController;
import unnamed.GotoFrameAction;
import unnamed.EntrustHandler;
import unnamed.StockNameCache;
import unnamed.StockCodeChecker;
import unnamed.TableModel;
import unnamed.FileListManager;

public class MiddlewareProxy {
	
	/**
	 * Placeholder shown for a missing value. getMarketNameFromList treats it like an empty cell,
	 * and getDisplayedInvalidData returns it to callers.
	 */
	private static final String INVALID_DATA = "--";
	/**
	 * Same bit value as Android's WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS.
	 */
	public static final int FLAG_STATUS_TRANSLUCENT = 0x04000000;
	/**
	 * Charset getFeedbackMapInfo uses when it URL-decodes the user name.
	 */
	private static final String ENCODE_TYPE_GBK = "GBK";
	
	/**
	 * Longest length any device identifier keeps in getHdInfo. A longer value is cut to its first
	 * 32 characters.
	 */
	public static final int STANDARD_LENGTH = 32;
	
	/**
	 * JSON and query keys shared by getAppInfo, getFeedbackInfo and getFeedbackMapInfo. Each
	 * builder picks its own subset, so changing a key here changes every output that uses it.
	 */
	private static final String APPNAME = "appname";
	
	private static final String OSVERSION = "osversion";
	
	private static final String DEVICE = "device";
	
	private static final String NET = "net";
	
	private static final String APP_VERSION = "appver";
	
	private static final String INNER_VERSION = "innerver";
	
	private static final String PLATFORM = "platform";

	private static final String TYPE = "type";
	
	private static final String SDKN = "sdkn";
	
	/**
	 * Separators for the key=value&key=value text that getFeedbackInfo builds.
	 */
	private static final String SIGN_AND = "&";
	
	private static final String SIGN_EQAL = "=";
	
	private static final String SERVER_ADDRESS = "serverAddr";
	
	private static final String SOURCEID = "sourceid";

	/**
	 * News read states kept by the database service. insertNewsReaded only ever writes
	 * NEWS_READED, and getNewsState reports 0 (NEWS_INVALID) when no database service is set.
	 */
	public static final int NEWS_INVALID = 0;
	public static final int NEWS_UNREAD = 1;
	public static final int NEWS_READED = 2;
	
	private static final String TAG = "MiddlewareProxy";
	
	/**
	 * Sixteen colour values read by getPaletteColor with indexes 0 to 15. Any other index returns
	 * 0 instead of throwing.
	 */
	private static final int[] PALETTE = {
		-16777216, -16734040, -16711936, -16711681,
		-11250433, -11206828, -11206657, -5767168,
		-5723992, -3618616, -65536, -43948,
		-43777, -256, -172, -1
	};	
	
	private static final String INTERNALVERSION = "internalVersion";
	
	private static final String POSTSCANID = "postscanid";
	
	private static final String SDK_NUM = "sdknum";
	
	private static final String MODEL = "model";
	
	private static final String FOR = "for";
	
	private static final String USERID = "userid";
	
	private static final String USERNAME = "username";
	
	private static final String DEVICE_ID = "deviceid";
	
	/**
	 * Public market id strings. Both values are also among the ids that isHKMarket accepts.
	 */
	public final static String HK_MARKET_ID_M = "177";
	public final static String HK_MARKET_ID_C = "178";

	/**
	 * Device-info string built once by getHdInfo and reused on later calls. Nothing in this class
	 * clears it, so it lasts for the life of the process once it is non-empty.
	 */
	private static String hdInfo;

	/**
	 * Maps a unit tag to its display suffix. getUnitString returns null for any tag not listed
	 * here, while tag 0 gives an empty string.
	 */
	private static final HashMap<Integer, String> UNIT_MAP = new HashMap<Integer, String>();
	static {
		UNIT_MAP.put(0x10, "万手");
		UNIT_MAP.put(0x20, "%");
		UNIT_MAP.put(0x30, "亿");
		UNIT_MAP.put(0x40, "万");
		UNIT_MAP.put(0x00, "");
	}
	
	/**
	 * Managers handed in by init. The forwarders below check them for null because they can run
	 * before init or after destroy.
	 */
	private static RuntimeDataManager mRuntimeDataManager;

	private static AbstractUIManager mUiManager;
	
	private static ProtocolCache mNodeManager;
	private static ConfigFileManager mConfigManager;
	
	private static OrientationJumpHandler mScreenManager;
	
	private static GotoHelper mPageJumpManager;
	
	private static StockDatabaseService mDatabaseService;
	
	private static MobileDataCache mMobileDataCache;
	
	/**
	 * Tab position that getTitleLabelListStruct and saveTitleLabelListStruct compare against tab
	 * indexes to pick a title structure. Only setSelectTabIndex changes it.
	 */
	private static int selectTabIndex = 0;
	
	private static IQSCommunicationService mQSCommunicationService;
	
	private static boolean mIsWeituoLoginParam;
	private static boolean mExitHangqing;
	
	private static CacheManager mUiControllerFactory;
	
	/**
	 * Self-stock manager. It can also be created on demand by getSelfStockInfoList or
	 * newSelfStockManager when init passed null.
	 */
	private static ViewHelper mSelfStockManager = null;
	
	private static FunctionConfig mFunctionManager;
		
	/**
	 * Stock-list cache that is asked before the database for names and markets.
	 */
	private static StockNameCache mStockListCacheManager = null;
	
	/**
	 * Created lazily as a NoOpProvider by getLoginExtraInfo, and set back to null when it reports
	 * itself disabled.
	 */
	private static ShareProvider loginExtraInfoManager;

	/**
	 * Last server type given to recordUserSelectedServerType. It stays -1 until one is recorded.
	 */
	private static int serverType = -1;
	
	private static WebUploadBean mWebUploadFielBean = null;
	
	/**
	 * Maps the first three digits of a six-digit new-issue code to the three digits that
	 * transformNewstockCode puts in their place. The two static blocks together add ten keys, one
	 * for each prefix in that method's pattern.
	 */
	private static final Map<String, String> codeTransMap = new ArrayMap<String, String>();
	static {
		codeTransMap.put("730", "600");
		codeTransMap.put("732", "603");
		codeTransMap.put("780", "601");
		codeTransMap.put("787", "688");
		codeTransMap.put("795", "689");
	}
	
	static {
		codeTransMap.put("741", "600");
		codeTransMap.put("736", "603");
		codeTransMap.put("791", "601");
		codeTransMap.put("789", "688");
		codeTransMap.put("796", "689");
	}
	
	/**
	 * Private constructor, because every member is static and the class is never instantiated.
	 */
	private MiddlewareProxy() {
	}


	/**
	 * Plain map lookup. An unknown tag yields null, not an empty string, so callers that append
	 * the result should check for it.
	 */
	public static String getUnitString(int tag){
		return UNIT_MAP.get(tag);
	}
	

	public static void setCommunicationService(CommunicationService commService) {
	}

	/**
	 * Must run before the forwarders return real data. The UI manager is stored before the
	 * node-title loop, because the loop reads resources through that manager's activity, which
	 * therefore must be non-null here. Several parameters, such as the message, table, group and
	 * timer managers, are accepted but not stored.
	 */
	public static void init(ConfigFileManager configFileManager, ProtocolCache nodeManager,
			AbstractUIManager uiManager, EntrustHandler messageManager,
			FrameGroupBitTable tableManager, GroupManager groupManager,
			OrientationJumpHandler screenManager, RuntimeDataManager runtimeDataManager,
			FileListManager timerTaskManager, GotoHelper pageJumpManager,
			StockDatabaseService databaseService, CacheManager uiControllerFactory,
			ViewHelper selfStockManager, FunctionConfig functionConfig, StockNameCache stockListCacheManager) {
		
		MiddlewareProxy.mConfigManager = configFileManager;
		MiddlewareProxy.mNodeManager = nodeManager;
		MiddlewareProxy.mUiManager = uiManager;
		MiddlewareProxy.mScreenManager = screenManager;
		MiddlewareProxy.mRuntimeDataManager = runtimeDataManager;
		MiddlewareProxy.mPageJumpManager = pageJumpManager;
		MiddlewareProxy.mDatabaseService = databaseService;		
		MiddlewareProxy.mUiControllerFactory = uiControllerFactory;
		
		// Each init call builds a new MobileDataCache from the config manager and replaces any
		// earlier one.
		mMobileDataCache = new MobileDataCache(configFileManager);
		MiddlewareProxy.mSelfStockManager = selfStockManager;
		MiddlewareProxy.mFunctionManager = functionConfig;
		MiddlewareProxy.mStockListCacheManager = stockListCacheManager;

		// The two resource arrays pair up by index, so nodeId[i] gets the title nodeTitle[i]. The
		// title array must be at least as long as the id array, or the loop throws
		// ArrayIndexOutOfBoundsException.
		int[] nodeId = MiddlewareProxy.mUiManager.getActivity().getResources()
				.getIntArray(R.array.eqnode_qs_page_id);
		String[] nodeTitle = MiddlewareProxy.mUiManager.getActivity()
				.getResources().getStringArray(R.array.eqnode_qs_page_title);
		for (int i = 0; i < nodeId.length; i++) {
			MiddlewareProxy.mNodeManager.putNodeTitle(nodeId[i],nodeTitle[i]);
		}
	}

	/**
	 * Joins a fixed build prefix to the package versionName. isVersionNameUpdate and
	 * isManifestVersionNameUpdate compare this result against stored values, so any change to the
	 * format counts as a version change.
	 */
	public static String getAppletVersionWithVersionName() {
		PackageManager manager = HexinApplication.getInstance().getPackageManager();
		StringBuilder sb = new StringBuilder();
		String version = "";
		try {
			PackageInfo info = manager.getPackageInfo(HexinApplication.getInstance()
					.getPackageName(), 0);
			version = info.versionName;
			// Drops a single leading "v" or "V" from versionName. For example, "v5.1" becomes
			// "5.1", and the result is the fixed prefix followed by ".5.1". If an exception is
			// thrown, for example when the package is not found, the result is the prefix alone.
			if (null != version && version.length() > 0
					&& version.substring(0, 1).toLowerCase().equals("v")) {
				version = version.substring(1);
			}
			sb.append("G037.08.55.1.32");
			sb.append(".").append(version);
		} catch (Exception e) {
			e.printStackTrace();
			sb.append("G037.08.55.1.32");
		}
		return sb.toString();
	}

	/**
	 * Shortest form: normal priority, no queue clearing and encryption on. Like the other default
	 * paths, it uses sub id 65536.
	 */
	public static void request(int screenId, int reqCtrl, int ack,
			String content) {
		request(screenId, reqCtrl, ack, content, false, false);
	}

	public static void request(int screenId, int reqCtrl, int ack,
			String content, boolean isHighPri, boolean isClearQueue) {
		request(screenId, reqCtrl, ack, content, isHighPri, isClearQueue, true);
	}


	/**
	 * Most request overloads end in CommunicationService. When there is no instance, the request
	 * is dropped and is not kept for later.
	 */
	public static void request(int screenId, int reqCtrl, int ack,
			String content, boolean isHighPri, boolean isClearQueue,
			boolean isNeedEncrypt) {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.sendRequestWithFlags(screenId, reqCtrl, ack, 65536, content, isHighPri, isClearQueue, isNeedEncrypt);
		}
	}


	/**
	 * Same as the overload above, but the caller chooses the sub id instead of the default 65536.
	 */
	public static void request(int screenId, int reqCtrl, int ack,
			String content, boolean isHighPri, boolean isClearQueue,
			boolean isNeedEncrypt, int subId) {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.sendRequestWithFlags(screenId,reqCtrl,ack,subId,content,isHighPri,isClearQueue,isNeedEncrypt);
		}
	}

	/**
	 * Returns true only when it actually changed the connection's id, which needs a positive
	 * packetId that differs from the current one. For example, with a current id of 5, packetId 5
	 * gives false, 7 sets the id and gives true, and 0 or -3 gives false. Since packetId must be
	 * positive, the -1 test adds nothing beyond the inequality.
	 */
	public static boolean setCommFenshiPackid(int packetId){
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			int currentPackId = service.getConnection().getFenshiPackid();
			if ((currentPackId == -1 || currentPackId != packetId) && packetId > 0) {
				service.getConnection().setFenshiPackid(packetId);
				return true;
			}
		}
		return false;
	}
	
	
	public static void registerCommunicationStatusChangeListener(
			StatusChangeListener statusChangeListener) {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.registerStatusListener(statusChangeListener);
		}
	}
	
	
	/**
	 * Hands the listener to the service's setPrimaryCallback. Registration above uses
	 * registerStatusListener instead.
	 */
	public static void removeCommunicationStatusChangeListener(
			StatusChangeListener statusChangeListener) {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.setPrimaryCallback(statusChangeListener);
		}
	}

	/**
	 * Adding uses addNetworkCallback and the remove method below uses setNetworkCallback. Both
	 * skip silently when the service is missing.
	 */
	public static void addAuthProcessListener(AuthListener authListener) {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.addNetworkCallback(authListener);
		}
	}
	
	public static void removeAuthProcessListener(AuthListener authListener) {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.setNetworkCallback(authListener);
		}
	}
	
	/**
	 * Goes through sendPrimaryRequest, not through the flag-based sendRequestWithFlags used by
	 * request().
	 */
	public static void addRequestToBuffer(int screenId, int reqCtrl, int ack,
			String content) {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.sendPrimaryRequest(screenId,reqCtrl,ack,content);
		}
	}

	/**
	 * The subscription for ack is recorded with SubscribeManager first, and only then is the
	 * request buffered under the same ack.
	 */
	public static void addSubscribeRequestToBuff(int screenId, int reqCtrl, int ack,
	        String content,int[] columnId, List<StockItem> codeList, int size){
	    SubscribeManager.getInstance().subscribe(ack,codeList,columnId, size);
        addRequestToBuffer(screenId, reqCtrl, ack, content);
	}

	/**
	 * Stops the primary request list as a whole. The overload below closes the list of a single
	 * screen.
	 */
	public static void clearRequestPageList() {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.stopPrimary();
		}
	}
    
    public static void clearRequestPageList(int screenId) {
        CommunicationService service = CommunicationService.getInstance();
        if (service != null) {
            service.closePrimary(screenId);
        }
    }
    
    public static void connect(int serverType) {
    }

    public static void stopConnect(int serverType) {
    }
    
    public static void stopConnectAll() {
    }

	/**
	 * The reset runs on the UI thread about 1000 ms later. It stops the network task first and
	 * then resets the main session with true. Nothing happens when the service is missing at call
	 * time.
	 */
	public static void clearUserInfo() {
		final CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			UiThreadHelper.postDelayed(new Runnable() {
				@Override
				public void run() {
					service.stopNetworkTask();
					service.getConnection().resetMainSession(true);
				}
			}, 1000);
		}
	}
	
	/**
	 * Unlike clearUserInfo, this runs at once. It starts network work, raises the flag that
	 * exitHangqing() reports, and then resets the main session.
	 */
	public static void clearUserAllMsg() {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.startNetworkWork();
			setExitHangqing(true);
			
			service.getConnection().resetMainSession(true);
		}
	}


	public static void check() {
		CommunicationService.getInstance().logRunningTasks();
	}

	/**
	 * Does nothing until a UI manager is set.
	 */
	public static void creatMenu(int tag) {
		if(mUiManager != null){
			mUiManager.prepareMenu(tag);
		}
	}


	/**
	 * Null when no node manager is set.
	 */
	public static ProductTypeInfo getNode(int position) {
		if (mNodeManager != null) {
			return mNodeManager.getNode(position);
		}

		return null;
	}
	public static ProtocolCache getNodeManager() {
		return mNodeManager;
	}

	/**
	 * Returns "" without a config manager, while getStringPropertiesValue returns null in that
	 * case.
	 */
	public static String getProperty(String key) {
		return mConfigManager != null ? mConfigManager.getString(key) : "";
	}
	
	
    public static String getAppConfig(String key){
        return (mConfigManager != null && mConfigManager != null) ? mConfigManager.getAppConfig(key) : "";
    }
    
	/**
	 * Without a config manager, both mode checks report false.
	 */
	public static boolean getDebugMode() {
		return mConfigManager != null ? mConfigManager.isDebugMode() : false;
	}

	public static boolean isIgnoreAuthMode() {
		return mConfigManager != null ? mConfigManager.isIgnoreAuthMode() : false;
	}

	public static FunctionConfig getFunctionManager(){
		return mFunctionManager;
	}
	
	/**
	 * Null without a runtime manager, which the next method also needs.
	 */
	public static LandCurveData getLandPageTitleLabelListStruct() {
		return mRuntimeDataManager != null ? mRuntimeDataManager
				.getLandPageTitleLabelListStruct() : null;
	}

	public static void clearLandPageTitleLabelListStruct() {
		if (mRuntimeDataManager != null) {
			mRuntimeDataManager.setLandPageTitleLabelListStruct(null);
		}
	}
	
	/**
	 * getTabIndex asks the main UI manager for a page's tab position and otherwise returns the
	 * second argument. With that fallback, selectTabIndex 0 reads the fenshi structure, 1 or 3 the
	 * kline one, 2 the realtime one, and any other index also reads the kline one. The branches
	 * are checked in that order, the same order saveTitleLabelListStruct writes in, so each tab
	 * reads the slot it saved.
	 */
	public static LandCurveData getTitleLabelListStruct() {
		return mRuntimeDataManager != null ? (selectTabIndex == getTabIndex(
				6629, 0) ? mRuntimeDataManager
				.getFenshiTitleStruct()
				: (selectTabIndex == getTabIndex(6626, 1)
						|| selectTabIndex == getTabIndex(
								6628, 3) ? mRuntimeDataManager
						.getKlineTitleStruct()
						: (selectTabIndex == getTabIndex(6627, 2) ? mRuntimeDataManager
								.getRealtimeTitleStruct() : mRuntimeDataManager
										.getKlineTitleStruct())))
				: null;
	}
	
	public static LandCurveData getBackupTitleLabelListStruct() {
		return mRuntimeDataManager != null ? mRuntimeDataManager.getBackupTitleLabelListStruct() : null;
	}
	
	/**
	 * Copies the structure that getTitleLabelListStruct picks for the current tab into the backup
	 * slot. removeBackupTitleLabelListStruct clears that slot again.
	 */
	public static void backupTitleLabelListStruct() {
		if (mRuntimeDataManager != null) {
			mRuntimeDataManager.setBackupTitleLabelListStruct(getTitleLabelListStruct());
		}
	}
	
	public static void removeBackupTitleLabelListStruct() {
		if (mRuntimeDataManager != null) {
			mRuntimeDataManager.setBackupTitleLabelListStruct(null);
		}
	}
	
	
	/**
	 * Nulls the references that init set, except the UI controller factory, the function config
	 * and the mobile data cache, which keep their values. The stock-list cache is emptied with
	 * clearCache before its reference is dropped. After this call, most forwarders return their
	 * null or default values.
	 */
	public static void destroy() {
		mConfigManager = null;
		mNodeManager = null;
		mUiManager = null;
		mScreenManager = null;
		mRuntimeDataManager = null;
		mPageJumpManager = null;
		mDatabaseService = null;
		mSelfStockManager = null;
		if(mStockListCacheManager != null){
			mStockListCacheManager.clearCache();
		}
		mStockListCacheManager = null;
	}

	/**
	 * Joins the connection debug info with carriage returns removed, the version code and name,
	 * the network summary and an app-key line. A section is left out when its source is missing,
	 * except the app-key line, which is always appended.
	 */
	public static String getQAInfo() {
		StringBuffer allinfo = new StringBuffer();
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			String accountInfo = service.getConnectionDebugInfo();
			allinfo.append(accountInfo.replaceAll("\r", ""));
		}
		if (mRuntimeDataManager != null) {
			allinfo.append("versionCode=")
					.append(mRuntimeDataManager.getVersionCode());
			allinfo.append("\nversionName=")
					.append(mRuntimeDataManager.getVersionName());
		}
		if (service != null) {
			allinfo.append(service.getNetworkSummary());
		}
		allinfo.append("\nappkey=").append(
				HexinUtils.getAppKeyAndChannel(service));
		return allinfo.toString();
	}

	/**
	 * True only when the current activity is a Hexin with flag 4 or 8 set. Any other activity, a
	 * missing UI manager or any exception gives false.
	 */
	public static boolean isAppExiting() {
		try {
			if (mUiManager != null && mUiManager.getActivity() != null) {
				Activity activity = mUiManager.getActivity();
				if (activity instanceof Hexin) {
					if (((Hexin) activity).hasFlag(4)
							|| ((Hexin) activity).hasFlag(8)) {
						return true;
					} else {
						return false;
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * Null when the service is missing. Many helpers below go through this and treat null as "no
	 * user".
	 */
	public static UserInfo getUserInfo() {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			return service.getNetworkInfo();
		}

		return null;
	}

	/**
	 * Builds "platform=gPhone&type=<model>&sdkn=<release>&innerver=...". It then adds
	 * "&appver=..." and "&serverAddr=..." only when the runtime manager and the service exist.
	 * Each optional part starts with its own separator, so the text never ends with "&".
	 */
	public static StringBuffer getFeedbackInfo() {
		StringBuffer sb = new StringBuffer();
		sb.append(PLATFORM).append(SIGN_EQAL).append("gPhone").append(SIGN_AND);
		sb.append(TYPE).append(SIGN_EQAL).append(Build.MODEL)
				.append(SIGN_AND);
		sb.append(SDKN).append(SIGN_EQAL).append(Build.VERSION.RELEASE)
				.append(SIGN_AND);
		sb.append(INNER_VERSION).append(SIGN_EQAL)
				.append("G037.08.55");
		if (mRuntimeDataManager != null) {
			sb.append(SIGN_AND).append(APP_VERSION).append(SIGN_EQAL)
					.append(mRuntimeDataManager.getVersionName());
		}
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			sb.append(SIGN_AND).append(SERVER_ADDRESS).append(SIGN_EQAL)
					.append(service.getPrimaryAddress());
		}
		return sb;
	}


    /**
     * Linear search over the TradeConfigs menu ids. Menu id 0 is never reported as contained.
     */
    public static boolean isContainMenu(int menuId){
        if(menuId == 0)
            return false;
        final int[] list = TradeConfigs.getMenuIds();
        for(int i = 0; i < list.length; i++){
            if(menuId == list[i])
                return true;
        }
        return false;
    }




	/**
	 * Looks up the market from the code alone in the stock-list cache, or returns null without a
	 * cache. isSGTStock, isHGTStock, isHKStock and isUSStock all depend on this lookup.
	 */
	@Deprecated
	public static String getStockMarket(String stockcode) {
		return mStockListCacheManager != null ? mStockListCacheManager.getMarket(stockcode) : null;
	}
	
	public static String getStockName(String stockCode) {
		return mStockListCacheManager != null ? mStockListCacheManager.getName(stockCode) : null;
	}
	
	
	public static String getStockName(StockItem stockItem) {
		return mStockListCacheManager != null ? mStockListCacheManager.getNameByCodeAndMarket(stockItem.code, stockItem.marketId) : null;
	}
	
	/**
	 * Example: code "000001" with name "X" gives the key "000001X". If a configured filter is a
	 * suffix of that key, the market at the same index of the second array is returned without
	 * touching the cache. The two resource arrays must be parallel, and the UI manager must have a
	 * live activity.
	 */
	public static String getStockMarket(String stockCode,String stockName) {
		// codes that share a number across markets are resolved by the configured code+name suffix
		String key = stockCode+stockName;
		String[] sameFilters = mUiManager.getActivity()
				.getResources().getStringArray(
						R.array.weituo_chicang_same_code_filter);
		String[] sameMarkets = mUiManager.getActivity()
				.getResources().getStringArray(
						R.array.weituo_chicang_same_code_marketcode);
		for (int i = 0; i < sameFilters.length; i++) {
			if(key.endsWith(sameFilters[i])){
				return sameMarkets[i];
			}
		}
		// Falls back to the cache and database lookup. Note that the StockItem constructor takes
		// the name first and the code second.
		return getStockMarketByCodeAndName(new StockItem(stockName, stockCode));
	}

	/**
	 * A cache hit returns that item's market. On a miss, the database service is asked, and a
	 * non-empty answer is written into the caller's item and added to the cache, so the next
	 * lookup for the same stock is a cache hit. Returns null when neither source knows the stock.
	 */
	public static String getStockMarketByCodeAndName(StockItem stockItem) {
		String stockMarket = null;
		StockItem mStockCacheItem = null;
		if (mStockListCacheManager != null) {
			mStockCacheItem = mStockListCacheManager.findStock(stockItem);
			if (mStockCacheItem != null) {
				stockMarket = mStockCacheItem.marketId;
			}
		}
		if (mStockCacheItem == null) {
			if (mDatabaseService != null) {
				stockMarket = mDatabaseService.getPinyinByName(stockItem);
			}
			if (stockMarket != null && !TextUtils.isEmpty(stockMarket)) {
				stockItem.marketId = stockMarket;
				mStockListCacheManager.updateCache(stockItem);
			}
		}
		
		return stockMarket;
	}

	/**
	 * Needs an item that has a code. Otherwise, or without a cache, the result is null.
	 */
	public static StockItem getStockInfoFromDB(StockItem stockItem) {
		if (stockItem != null && stockItem.hasCode()) {
			if (mStockListCacheManager != null) {
				return mStockListCacheManager.findStock(stockItem);
			}
		}
		return null;
	}
	
	/**
	 * A null or empty code returns null before the cache is consulted.
	 */
	public static String getStockNameFromDB(String code, String marketId) {
		if (code == null	|| "".equals(code)) {
			return null;
		}
		return mStockListCacheManager != null ? mStockListCacheManager.getNameByCodeAndMarket(code, marketId) : null;
	}

	/**
	 * Creates a ViewHelper on demand, so this always has a manager to ask. Other self-stock
	 * forwarders return defaults or do nothing when the manager is missing.
	 */
	public static Vector<SelfStockInfo> getSelfStockInfoList(){
		if(mSelfStockManager == null){
			mSelfStockManager = new ViewHelper();
		}
		
		return mSelfStockManager.getSelfStockInfoList();
	}
	
	/**
	 * Reports 0 without creating the manager. addSelfcode uses it for its 600-entry limit.
	 */
	private static int getSelfStockInfoSize() {
		if (mSelfStockManager == null) {
			return 0;
		}
		return mSelfStockManager.getSelfStockInfoList().size();
	}
	
	/**
	 * Row 0 holds codes and row 1 markets, as getSelfStockCodeStr expects. The result is null
	 * without a manager.
	 */
	public static String[][] getSelfCodeList(){
		return mSelfStockManager != null ? mSelfStockManager.getSelfCodeList() : null;
	}
	
	public static void syncSelfstock(String[] ids, String[] codes, String[] names) {
		if(mSelfStockManager != null){
			mSelfStockManager.syncSelfstock(ids, codes, names);
		}
	}
	
	public static boolean isSelfStock(String stockCode, String marketId) {
		return mSelfStockManager != null ? mSelfStockManager.isSelfStock(stockCode, marketId) : false;
	}
	
	/**
	 * Unpacks the item, which must not be null.
	 */
	public static boolean addSelfcode(int screenId, int reqCtrl, StockItem stockitem,boolean needMsg) {
		return addSelfcode(screenId, reqCtrl, stockitem.code,stockitem.name, stockitem.marketId,needMsg);
	}

	public static boolean addSelfcode(int screenId, int reqCtrl,
			String stockCode, String stockName, String marketId, boolean needMsg) {
		// With needMsg false, the self-code tip flag is switched off. With true, the flag keeps
		// whatever value it had.
		if (!needMsg) {
			if (mRuntimeDataManager != null) {
				mRuntimeDataManager.setShowSelfCodeTip(needMsg);
			}
		}
		Application application = HexinApplication.getInstance();
		if (stockCode != null) {
			// The self-stock list holds at most 600 entries. At or above that count, a toast is
			// shown, nothing is sent and the method returns false.
			if(getSelfStockInfoSize() >= 600) {
			    ToastUtil.makeText(application,
		                 application.getResources().getString(R.string.selfcode_reach_max), 2000,
		                 0).show();
			    return false;
			}
			if (!isSelfStock(stockCode, marketId)) {
				// The pending name, code and market are stored in the runtime manager before the
				// request goes out.
				if (mRuntimeDataManager != null) {
					mRuntimeDataManager.setSelfStockName(stockName);
					mRuntimeDataManager.setSelfStockCode(stockCode);
					mRuntimeDataManager.setSelfStockMarket(marketId);
				}
				// The caller's reqCtrl is passed in the ack slot, and the reqCtrl sent is -1.
				// Because useNewId is true, the ack actually sent is the handler's registry id.
				// The request is high priority, does not clear the queue and is encrypted. The
				// local list changes only when keepSelfcodeReply runs on the reply.
				request(screenId, -1, reqCtrl, "reqctrl=1401\nstockcode=" + stockCode + "\nmarketcode=" + marketId,
						(reply, handler) -> keepSelfcodeReply(reply, true), true, true, false, true);
				return true;
			}
		}
		// Reached for a null code or a stock already in the list. The pending fields are blanked,
		// a "repeat" toast is shown and the method returns false.
		if (mRuntimeDataManager != null) {
			mRuntimeDataManager.setSelfStockName("");
			mRuntimeDataManager.setSelfStockCode("");
			mRuntimeDataManager.setSelfStockMarket("");
		}
		ToastUtil.makeText(application,
                application.getResources().getString(R.string.tip_add_selfstock_repeat), 2000,
                0).show();
		return false;
	}

	public static boolean deleteSelfcode(int screenId, int reqCtrl,
			StockItem stockitem, boolean needMsg) {
		return deleteSelfcode(screenId, reqCtrl, stockitem.code, stockitem.marketId,needMsg);
	}
	
	/**
	 * Mirrors addSelfcode with reqctrl 1402. A null code, or a stock not in the list, shows the
	 * repeat-delete toast and returns false. Unlike add, there is no size limit, and the pending
	 * name is blanked while the code and market are kept.
	 */
	public static boolean deleteSelfcode(int screenId, int reqCtrl, String stockCode, String marketId, boolean needMsg) {
		if (!needMsg) {
			if (mRuntimeDataManager != null) {
				mRuntimeDataManager.setShowSelfCodeTip(needMsg);
			}
		}
		Application application = HexinApplication.getInstance();
		if (stockCode == null || !isSelfStock(stockCode, marketId)) {
			if (mRuntimeDataManager != null) {
				mRuntimeDataManager.setSelfStockName("");
				mRuntimeDataManager.setSelfStockCode("");
				mRuntimeDataManager.setSelfStockMarket("");
			}
			ToastUtil.makeText(application,
                    application.getResources().getString(R.string.tip_del_selfstock_repeat), 2000,
                    0).show();
			return false;
		}
		if (mRuntimeDataManager != null) {
			mRuntimeDataManager.setSelfStockName("");
			mRuntimeDataManager.setSelfStockCode(stockCode);
			mRuntimeDataManager.setSelfStockMarket(marketId);
		}
		request(screenId, -1, reqCtrl, "reqctrl=1402\nstockcode=" + stockCode + "\nmarketcode=" + marketId,
				(reply, handler) -> keepSelfcodeReply(reply, false), true, true, false, true);
		return true;
	}

	/** The server's reply to an add (1401) or delete (1402): the stock's row (4 code, 55 name, 34338 market) it took. */
	private static void keepSelfcodeReply(ResponseData reply, boolean add) {
		// Any reply that is not a StuffTableStruct is ignored, so the local self-stock list stays
		// as it was.
		if (!(reply instanceof StuffTableStruct)) {
			return;
		}
		String[] codes = ((StuffTableStruct) reply).getData(4);
		String[] names = ((StuffTableStruct) reply).getData(55);
		String[] markets = ((StuffTableStruct) reply).getData(34338);
		if (codes == null || codes.length == 0 || names == null || markets == null) {
			return;
		}
		// Only the first row of the reply is applied. The add flag chosen at request time decides
		// between insert and delete in the self-stock manager.
		if (add) {
			addSelfStockToDB(codes[0], names[0], markets[0]);
		} else {
			deleteSelfStock(codes[0], markets[0]);
		}
	}
	
	public static void addSelfStockToDB(String stockCode, String stockName,String marketId) {
		if (mSelfStockManager != null) {
			mSelfStockManager.addSelfStock(stockCode, stockName,marketId);
		}
	}

	public static void deleteSelfStock(String stockCode, String marketId) {
		if (mSelfStockManager != null) {
			mSelfStockManager.deleteSelfStock(stockCode, marketId);
		}
	}

	/**
	 * These self-stock forwarders do nothing without a manager, and newSelfStockManager below
	 * creates one only when none exists.
	 */
	public static void clearSelfCodeList() {
		if (mSelfStockManager != null) {
			mSelfStockManager.clearSelfCodeList();
		}
	}


	public static void addSelfStockChangeListener(
			SelfStockListener selfStockListener) {
		if (mSelfStockManager != null) {
			mSelfStockManager.addSelfStockChangeListener(selfStockListener);
		}
	}

	public static void removeSelfStockChangeListener(
			SelfStockListener selfStockListener) {
		if (mSelfStockManager != null) {
			mSelfStockManager.removeSelfStockChangeListener(selfStockListener);
		}
	}

	public static void newSelfStockManager() {
		if (mSelfStockManager == null) {
			mSelfStockManager = new ViewHelper();
		}
	}
	
	public static void notifyPageJump(int pageId){
		if (mPageJumpManager != null) {
			mPageJumpManager.notifyPageJump(pageId);
		}
	}
	
	public static void registerPageJumpListener(GotoHelper.PageJumpListener pageJumpListener){
		if(mPageJumpManager != null){
			mPageJumpManager.addPageJumpListener(pageJumpListener);
		}
	}
	
	public static void removePageJumpListener(GotoHelper.PageJumpListener pageJumpListener){
		if(mPageJumpManager != null){
			mPageJumpManager.removePageJumpListener(pageJumpListener);
		}
	}
	
	/**
	 * Tells the current UserInfo the app is exiting. Nothing happens when there is no service or
	 * user.
	 */
	public static void notifyUserInfoExitApp() {
		UserInfo ui = getUserInfo();
		if(ui != null){
			ui.onExitApp();
		}
	}


	
	/**
	 * Deprecated bulk insert. Each row starts with "+" under the unnamed first column, and a
	 * market id is kept only when it is all digits. Runs only with a database service and a
	 * non-empty list, and every row is written against the current maximum version.
	 */
	@Deprecated
	public static void mergeSelfStockToDB(final ArrayList<StockItem> list) {
		if (null != mDatabaseService && null != list && list.size() > 0) {
			int packageSize = list.size();
			String[] columns = new String[] {
					"", "code", "name", "pinyin",
					"market"
			};
			String[][] data = new String[packageSize][5];
			int currentVersion = getMaxVersion();
			for (int index = 0; index < packageSize; index++) {
				StockItem item = list.get(index);
				data[index][0] = "+";
				data[index][1] = item.code;
				data[index][2] = item.name;
				data[index][3] = item.pinyin != null ? item.pinyin : "";
				data[index][4] = HexinUtils.isDigital(item.marketId) ? item.marketId : "";
			}
			mDatabaseService.bulkOperate("", columns, data, currentVersion, true);
		}
	}
	
	/**
	 * Skips the write when the cache already holds an item with the same code and market.
	 * Otherwise, updateStockInfoToDb receives the item and validates it before storing.
	 */
	public static void judgeAndMergeStockInfoToDB(StockItem stockItem) {
		AmLog.log("AM_SEARCHER", "judgeAndMergeStockInfoToDB");
		if (stockItem != null) {
			StockItem oldItemFromDB = getStockInfoFromDB(stockItem);
			if (oldItemFromDB != null) {
				String cachCode = oldItemFromDB.code;
				String cachMarket = oldItemFromDB.marketId;
				if (cachCode != null && cachMarket != null) {
					if (cachCode.equals(stockItem.code) 
							&& cachMarket.equals(stockItem.marketId)) {
						return;
					}
				}
			}
			updateStockInfoToDb(stockItem);
		}
	}
	
	/**
	 * Takes one of two paths, decided by whether the cache already knows a name for the item.
	 */
	public static void mergeStockInfoToDB(StockItem stockItem) {
		AmLog.log("AM_SEARCHER", "mergeStockInfoToDB");
		if (stockItem != null && stockItem.code != null) {
			String stockName = getStockName(stockItem);
			// With no cached name, the stock counts as unknown, and a single "+" row is inserted
			// through syncStocklist at the current maximum version.
			if (stockName == null) {
				int currentMaxVersion = getMaxVersion();
				String[] columns = new String[] {
						"",
						"code",
						"name",
						"pinyin",
						"market"
				};
				String[][] data = new String[][]{{"+",
						stockItem.code, stockItem.name,
						stockItem.pinyin != null ? stockItem.pinyin : "",
						stockItem.marketId != null ? stockItem.marketId : ""}};
				syncStocklist("", columns, data, currentMaxVersion, true);
			} else {
				// An empty name, the literal text "null" or "--" leaves both the cache and the
				// database untouched.
				if (stockItem.name == null || "".equals(stockItem.name)
						|| "null".equals(stockItem.name)
						|| "--".equals(stockItem.name)) {
				} else {
					
					if (mStockListCacheManager != null) {
						mStockListCacheManager.updateCache(stockItem);
					}
					int currentVersion = getMaxVersion();
					String[] columns = new String[] {
							"code",
							"name",
							"pinyin",
							"market"
					};
					String[] data = new String[]{stockItem.code,
							stockItem.name,
							stockItem.pinyin != null ? stockItem.pinyin : "",
							HexinUtils.isDigital(stockItem.marketId) ? stockItem.marketId : ""};
					// The database update runs only when LoginUtil.isSyncEnabled() is true, while
					// the cache update above always runs, so the two stores can differ.
					if (mDatabaseService != null && LoginUtil.isSyncEnabled()) {
						mDatabaseService.updateStockFields("", columns, data, currentVersion, true, "code", stockItem.code);
					}
				}
			}
		}
	}


	
	/**
	 * Returns -1 without a database service. Callers pass this value straight into the bulk
	 * writers.
	 */
	public static int getMaxVersion() {
		if(mDatabaseService == null){
			return -1;
		}
		return mDatabaseService.getMaxVersion();
	}

	public static void syncNewsPart(String[] columns) {
		if (mDatabaseService != null) {
			mDatabaseService.deleteNewsNotIn(columns);
		}
	}

	/**
	 * Returns null when the file cannot be opened. The caller owns the returned stream and has to
	 * close it.
	 */
	public static InputStream openPassportFile(String filePath) {
		File file = new File(filePath);
		try {
			return new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Bounds-checked lookup, so a negative or too-large index returns 0.
	 */
	public static int getPaletteColor(int index) {
		if (index >= 0 && index < PALETTE.length) {
			return PALETTE[index];
		}
		return 0;
	}


	/**
	 * Records a behavior string when the dialog opens. Both buttons dismiss the dialog.
	 */
	public final static void showFontSettingDialog(final Context context) {
		saveBehaviorStr("zitizuofang");

        LayoutInflater factory = LayoutInflater.from(context);
        final FontSettingLayout view = (FontSettingLayout)factory.inflate(
                R.layout.page_font_setting, null);
        final Dialog dialog = DialogFactory.createViewDialog(context, context.getResources().getString(
                R.string.font_setting_title), view, context.getResources().getString(
                R.string.button_cancel), context.getResources()
                .getString(R.string.button_ok), true);
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The font data is saved first so that the preference read next sees the new size.
                // Stored values 0, 1 and 2 each record a size behavior, and anything else,
                // including the -1 default, records nothing.
                view.saveFontData();
                
                int fontSize = PreferenceUtil.getInt(view.getContext(), "_sp_font_size", "news_font_size", -1);
                String userBehaviorText = null;
                if (fontSize == 1) {
                    userBehaviorText = "zhongziti";
                } else if (fontSize == 2) {
                    userBehaviorText = "daziti";
                } else if (fontSize == 0) {
                    userBehaviorText = "xiaoziti";
                }
                if (userBehaviorText != null) {
                    saveBehaviorStr(userBehaviorText);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
	}
	
	
	/**
	 * Asks the service to reconnect its primary link. Nothing happens without a service.
	 */
	public static void refreshPassport() {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.reconnectPrimary();
		}
	}
	
	/**
	 * Reconnects first and then stores -2 under login_show_time in the _sp_login_record_state
	 * preferences.
	 */
	public static void refreshPassportAndDeleteCountTime(Context context) {
		refreshPassport();
		PreferenceUtil.putLong(context,"_sp_login_record_state","login_show_time",-2L);
	}


	/**
	 * Only a Hexin activity has the drawer this closes.
	 */
	public static void closeIndexBar() {
		if(mUiManager != null && mUiManager.getActivity() instanceof Hexin){
			((Hexin) mUiManager.getActivity()).closeDrawerIfOpen();
		}
	}


	/**
	 * Menu ids here come from QsConfigManager for the given main frame. An id of 0 for either
	 * value means not contained.
	 */
	public static boolean isContainMenu(int menuId, int mainFrameId) {
	    if (menuId == 0 || mainFrameId == 0) {
            return false;
        }
        int[] menuList = QsConfigManager.getInstance().getMenuIds(mainFrameId);
        for (int i = 0; i < menuList.length; i++) {
            if (menuId == menuList[i]) {
                return true;
            }
        }
        return false;
	}


	/**
	 * Builds the share model from the arguments. A non-empty shareDate replaces the popup title
	 * before show4 displays it.
	 */
	public static void handleClientShare(Context context, int shareType,
			String shareTitle, String shareCopywriteForSina,String shareCopyurlForSina, 
			String shareCopywriteForWeixin, String flagCodemarketname, 
			String sinaShareMicroImgPath, String shareDate) {
		if (context != null) {
			ShareHXDataModel shareHXModel = ShareParamBuilder.getInstance(context).buildShareModel(context, shareType, shareTitle, 
					shareCopywriteForSina,shareCopyurlForSina, shareCopywriteForWeixin, flagCodemarketname, 
					sinaShareMicroImgPath);
			SharePopWindow sp = ShareLauncher.createClientShare(shareHXModel, context);

			if ( !TextUtils.isEmpty(shareDate) ) {
				sp.setOverrideTitle(shareDate);
			}
			sp.show4();
		}
	}
	
	/**
	 * Web shares always use ShareConstants.WEB_SHARE_TYPE, whatever the content is.
	 */
	public static void handleWebShare(Context context, String articleTitle, 
			String title, String shareImageUrl, String articleUrl, 
			String weixinTitle, String weixinImgultForShare) {
		if (context != null) {
			int shareType = ShareConstants.WEB_SHARE_TYPE;
			
			ShareHXDataModel shareHXModel = ShareParamBuilder.getInstance(context).buildShareModel(context,shareType, articleTitle, title,
					shareImageUrl, articleUrl, weixinTitle, weixinImgultForShare);
			ShareLauncher.createWebShare(shareHXModel, context).show4();
		}
	}
	
	/**
	 * Builds the same model as handleWebShare but shows it with showAllSocial instead of show4.
	 */
	public static void handleWebShareAllSocail(Context context, String articleTitle, 
			String title, String shareImageUrl, String articleUrl, 
			String weixinTitle, String weixinImgultForShare) {
		if (context != null) {
			int shareType = ShareConstants.WEB_SHARE_TYPE;
			
			ShareHXDataModel shareHXModel = ShareParamBuilder.getInstance(context).buildShareModel(context,shareType, articleTitle, title,
					shareImageUrl, articleUrl, weixinTitle, weixinImgultForShare);
			ShareLauncher.createWebShare(shareHXModel, context).showAllSocial();
		}
	}

	/**
	 * Variant with no share image and no Weixin title, both passed as null. It tags the model with
	 * a third-party app id before showing it.
	 */
	public static void handleWebShare(Context context ,String articleTitle, 
	        String title, String articleUrl, 
	        String weixinImgultForShare,String thirdAppId) {
	    if (context != null) {
	        int shareType = ShareConstants.WEB_SHARE_TYPE;

	        ShareHXDataModel shareHXModel = ShareParamBuilder.getInstance(context).buildShareModel(
	                context,shareType, articleTitle, title, null,
	                articleUrl, null, weixinImgultForShare);
	        shareHXModel.setThirdAppId(thirdAppId);
	        ShareLauncher.createWebShare(shareHXModel, context).show4();
	    }
	}


	/**
	 * Write side of getTitleLabelListStruct. It uses the same branch order, so each tab writes the
	 * slot it later reads.
	 */
	public static void saveTitleLabelListStruct(final LandCurveData mCurveData) {
		if (mRuntimeDataManager != null) {
			if (selectTabIndex == getTabIndex(6629, 0)) {
				mRuntimeDataManager.setFenshiTitleStruct(mCurveData);
			} else if (selectTabIndex == getTabIndex(6626, 1)
					|| selectTabIndex == getTabIndex(6628, 3)) {
				mRuntimeDataManager.setKlineTitleStruct(mCurveData);
			} else if (selectTabIndex == getTabIndex(6627, 2)) {
				mRuntimeDataManager.setRealtimeTitleStruct(mCurveData);
			} else {
				mRuntimeDataManager.setKlineTitleStruct(mCurveData);
			}
		}
	}
	
	public static void saveLandPageTitleLabelListStruct(final LandCurveData mCurveData) {
		if (mRuntimeDataManager != null) {
			mRuntimeDataManager.setLandPageTitleLabelListStruct(mCurveData);
		}
	}
	/**
	 * The context is not used. isUserInfoTemp is checked first and is true for a null UserInfo, so
	 * the getUserName calls after it never run on null. Logged in means a non-temporary user with
	 * a non-empty user name.
	 */
	public static boolean isLogin(Context context) {

		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		return !isUserInfoTemp() && userInfo.getUserName() != null && userInfo.getUserName().length() != 0;
	}


	/**
	 * These account getters return null when there is no matching account, except
	 * getLastLoginAccountQsId, which returns "".
	 */
	public static String getCurrentAccount() {
		String account = null;
		AccountInfo userShare = WeituoAccountManager.getInstance().getCurrentAccount();
		if (null != userShare) {
			account = userShare.getAccount();
		}
		return account;
	}
	/**
	 * An empty customer id is reported as null, the same as a missing account.
	 */
	public static String getCurrentCustomerId() {
		String customerId = null;
		AccountInfo accountInfo = WeituoAccountManager.getInstance().getCurrentAccount();
		if(null != accountInfo && !TextUtils.isEmpty(accountInfo.getCustomerId())){
			customerId = accountInfo.getCustomerId();
		}
		return customerId;
	}
	public static String getLastLoginAccountQsId() {
		String account = "";
		AccountInfo ushare = WeituoAccountManager.getInstance().getCurrentAccount();
		if (null != ushare) {
			account = ushare.getQsId();
		}
		return account;
	}
	/**
	 * This getter and the next differ only in the boolean passed to getCurrentAccountWithFallback.
	 */
	public static String getCommonLoginWeiTuoAccount() {
		String account = null;
		AccountInfo userShare = WeituoAccountManager.getInstance().getCurrentAccountWithFallback(true);
		if(null != userShare){
			account = userShare.getAccount();
		}
		return account;
	}
	public static String getCommonLoginWeituoAccountWithnotMoni(){
		String account = null;
		AccountInfo userShare = WeituoAccountManager.getInstance().getCurrentAccountWithFallback(false);
		if(null != userShare){
			account = userShare.getAccount();
		}
		return account;
	}
	public static String getHkUsLoginWeiTuoAccount() {
		String account = null;
		AccountInfo userShare = WeituoAccountManager.getInstance().getLatestFuturesAccount();
		if(null != userShare){
			account = userShare.getAccount();
		}
		return account;
	}
	/**
	 * Needs both the runtime login flag and an account from the manager. Without a runtime
	 * manager, the result is false.
	 */
	public static boolean isRzrqLogined() {
		RuntimeDataManager runtimeDataManager = getmRuntimeDataManager();
		if(runtimeDataManager != null){
			if(runtimeDataManager.isRzrqLogin()){
				return WeituoAccountManager.getInstance().getLatestElFlAccount() != null;
			}
		}
		return false;
	}
	public static boolean isNormalWtLogined() {
		RuntimeDataManager runtimeDataManager = getmRuntimeDataManager();
		if(runtimeDataManager != null){
			if(runtimeDataManager.isPtLogin()){
				return WeituoAccountManager.getInstance().getLatestDlAccount() != null;
			}
		}
		return false;
	}

	/**
	 * Reads false for any key when there is no runtime manager, and the setter below drops writes
	 * in that case.
	 */
	public static boolean getValueFromRunTimeDataManager(String key) {
		return mRuntimeDataManager != null ? mRuntimeDataManager.getBooleanValue(key) : false;
	}

	public static void setValueToRunTimeDataManager(String key, boolean value) {
		if(null != mRuntimeDataManager){
			mRuntimeDataManager.setBooleanValue(key, value);
		}
	}


	public static IQSCommunicationService getmQSCommunicationService()
    {
		return mQSCommunicationService;
	}


	public static void setmQSCommunicationService(
			IQSCommunicationService mQSCommunicationService) {
		MiddlewareProxy.mQSCommunicationService = mQSCommunicationService;
	}
	
	public static void setIsWeituoLoginParam(boolean isLoginParam) {
		mIsWeituoLoginParam = isLoginParam;
	}

	public static boolean isWeituoLoginParam() {
		return mIsWeituoLoginParam;
	}


	/**
	 * Returns false without acting when wt_login_is_xy_pt_change is 0. Otherwise it always returns
	 * true, whatever the inner reLoginAccount call returns.
	 */
	public static boolean reLoginAccount(final int tabIndex,final int pageId){
		if(getFunctionManager().getIntValue("wt_login_is_xy_pt_change", 0) == 0){
			return false;
		}
		// Taken before the relogin starts. It is true when the latest account is not a
		// GgtShiZhiSource, and the error callback uses it later.
		final boolean isTransToPT = !(WeituoAccountManager.getInstance().getLatestAccount() instanceof GgtShiZhiSource);
		reLoginAccount(new ClientCallbackHost.ClientCallback() {

			@Override
			public void handleError(String code, String message,TradeLoginForm loginForm) {
				if(isTransToPT){
					MiddlewareProxy.getUiManager().getHandler().sendEmptyMessage(44);
				}
			}

			@Override
			public void handleReceiveData(ResponseData responseData, TradeLoginForm loginForm) {
				// On success, message 43 carries tabIndex and pageId in a Bundle as the message
				// object, so the UI handler knows where to return.
				Message message = new Message();
				message.what = 43;
				Bundle bundle = new Bundle();
				bundle.putInt("tabIndex", tabIndex);
				bundle.putInt("pageId", pageId);
				message.obj = bundle;
				MiddlewareProxy.getUiManager().getHandler().sendMessage(message);
			}
			
			@Override
			public void handleNotice(String message, String json, TradeLoginForm request) {
			}
		});
		return true;
	}
	
	/**
	 * Builds a one-off handler, attaches the listener, sends the request at once and returns the
	 * handler so the caller can keep it or unsubscribe it.
	 */
	public static AbstractDataHandler request(final int screenId, final int reqCtrl, final int ack,
			final String content, final DataReceiver listener, final boolean useNewId,
			final boolean isHighPri, final boolean isClearQueue,
			final boolean isNeedEncrypt) {
		AbstractDataHandler handler = new AbstractDataHandler() {
			// Registers this handler with ReceiverInstanceRegistry and uses the returned id. If
			// the registry throws QueueFullException, the id sent is -1.
			private int getRequestId() {
				int id = -1;
				try {
					id = ReceiverInstanceRegistry.getInstanceId(this);
				} catch (QueueFullException e) {
					e.printStackTrace();
				}
				return id;
			}

			@Override
			public void request() {
				// When useNewId is false, the caller's ack is sent unchanged.
				MiddlewareProxy.request(screenId, reqCtrl,
						useNewId ? getRequestId() : ack, content, isHighPri,
						isClearQueue, isNeedEncrypt);
			}

		};
		handler.setDataListener(listener);
		handler.request();
		return handler;
	}

	public static void statusTranslucent(Activity activity, boolean on) {
		StatusBarUtil.initStatusBar(activity, on);
	}
	public static void statusTranslucent(Activity activity) {
		statusTranslucent(activity, false);
	}

	/**
	 * Enabled only when the config value is exactly 10000. The default of 0 leaves the feature
	 * off.
	 */
	public static boolean supportTechXNCJL(){
		return MiddlewareProxy.getFunctionManager().getIntValue("hq_tech_support_xncjl", 0) == 10000 ? true : false;
	}
	
	/**
	 * Inverse rule: enabled when the value is 0. Since 0 is also the default, the feature is on
	 * unless configured otherwise.
	 */
	public static boolean supporttTechDK(){
		return MiddlewareProxy.getFunctionManager().getIntValue("hq_tech_support_dk", 0) == 0 ? true : false;
	}
	
	public static boolean isSupportTechFSMACD(){
		return MiddlewareProxy.getFunctionManager().getIntValue("hq_tech_support_fsmacd", 0) == 10000 ? true : false;
	}

	public static boolean supportTechCostLine(){
		return MiddlewareProxy.getFunctionManager().getIntValue("hq_tech_support_costline", 0) == 10000 ? true : false;
	}
	
	public static boolean openGmgMarket(){
		return MiddlewareProxy.getFunctionManager().getIntValue("hq_is_support_gmg", 0) == 10000 ? true : false;
	}
	
	/**
	 * A substring test on the comma-separated id text, not an exact match against a parsed list.
	 */
	public static boolean isChargeIndexById(String id){
		if("7140,7006,7030,7135,7130,7031,7032,7136,7137,7138,7139,7134,7131,7132,7133".contains(id)){
			return true;
		}
		return false;
	}
	
	/**
	 * Exact comparisons against a fixed set of keys. A null key throws, because key.equals is
	 * called first.
	 */
	public static boolean isChargeIndexByKey(String key){
		if(key.equals("BBD") || key.equals("DDJL") || key.equals("DDJE") || key.equals("ZLMM")
				|| key.equals("DPQYB") || key.equals("SQDB") || "MACD_CLOUD".equals(key)
				|| "KDJ_CLOUD".equals(key) || "WR_CLOUD".equals(key) || "RSI_CLOUD".equals(key)
				|| "FUNDFIGHT".equals(key) || "FUNDFIGHT".equals(key) || "DXB".equals(key)){
			return true;
		}
		return false;
	}
	
	/**
	 * Exact matches against fixed display names, so a name with extra spaces or different wording
	 * is not treated as charged.
	 */
	public static boolean isChargeIndexByName(String name){
		if(name.equals("大盘分时BBD") || name.equals("大单净量") || name.equals("大单金额")|| name.equals("主力买卖") 
				|| name.equals("大盘晴雨表") || name.equals("神奇电波") || name.equals("MACD云参数") 
				|| name.equals("KDJ云参数") || name.equals("WR云参数") || name.equals("RSI云参数")
				|| name.equals("资金博弈") || name.equals("横盘突破")){
			return true;
		}
		return false;
	}

	public static RuntimeDataManager getmRuntimeDataManager() {
		return mRuntimeDataManager;
	}

	public static boolean isGoingToLand() {
		boolean isTransToLand = false;
		if (getmRuntimeDataManager() != null) {
			isTransToLand = getmRuntimeDataManager().isGoingToLand();
		}
		return isTransToLand;
	}

	public static void setIsGoingToLand(boolean isLand) {
		if (getmRuntimeDataManager() != null) {
			getmRuntimeDataManager().setGoingToLand(isLand);
		}
	}


	
	public static boolean isStandoutWindowShow(){
		return getmRuntimeDataManager() != null ? getmRuntimeDataManager().isStandoutWindowShow() : false;
	}

	/**
	 * Turns each integer in tech_hide_array into text and compares it with target. For example,
	 * "12" matches 12 but " 12" does not.
	 */
	public static boolean isShouldHideTechUnit(String target) {
		boolean ret = false;
		final Context context = HexinApplication.getInstance();
		int[] switches = context.getResources().getIntArray(R.array.tech_hide_array);
		if (switches != null && switches.length > 0) {
			for (int i = 0; i < switches.length; i++) {
				if (TextUtils.equals(target, "" + switches[i])) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	
	public static boolean supportSBPoint() {
		return getFunctionManager().getIntValue("hq_support_bs_point", 0) == 10000;
	}
	

	/**
	 * Parses the trimmed code and compares it with 233. Null, blank or non-digit input gives
	 * false, and a parse failure such as overflow is swallowed.
	 */
	public static boolean isQiQuanMarket(String marketCode) {
		if (marketCode != null && !"".equals(marketCode) && HexinUtils.isDigital(marketCode.trim())) {
			try {
				int qiquanMarket = Integer.parseInt(marketCode.trim());
				if (qiquanMarket == 233) {
					return true;
				}
			} catch (Exception e) {
			}
		}
		return false;
	}

	/**
	 * The market comes from the code-only cache lookup, so a code shared by two markets resolves
	 * to whatever the cache returns for that code alone.
	 */
	public static boolean isSGTStock(String stockCode) {
		if (stockCode == null || "".equals(stockCode)) {
			return false;
		}
		String marketCode = MiddlewareProxy.getStockMarket(stockCode);
		return StockCodeChecker.isSGTMarket(marketCode);
	}

	public static boolean isHGTStock(String stockCode) {
		if (stockCode == null || "".equals(stockCode)) {
			return false;
		}
		String marketCode = MiddlewareProxy.getStockMarket(stockCode);
		return StockCodeChecker.isHGTMarket(marketCode);
	}

	/**
	 * Example: if column 2108 holds "--", column 2171 is read, and if that also holds "--" the
	 * result is "". An empty 2108 also falls through to 2171, but an empty 2171 is returned as it
	 * is.
	 */
	public static String getMarketNameFromList(TableModel model, int row) {
		String marketName = model.getCell(row, 2108);
		if (INVALID_DATA.equals(marketName) || "".equals(marketName)) {
			marketName = model.getCell(row, 2171);
		}
		if (INVALID_DATA.equals(marketName)) {
			marketName = "";
		}
		return marketName;
	}



	/**
	 * Accepts only the four market ids in the switch. Null, empty or non-digit input returns
	 * false.
	 */
	public static boolean isHSDPMarket(String marketCode) {
		if (null != marketCode && !"".equals(marketCode) && HexinUtils.isDigital(marketCode.trim())) {
			int market = Integer.parseInt(marketCode);
			switch (market) {
				case 16:
				case 32:
				case 48:
				case 49:
					return true;
				default:
					break;
			}
		}
		return false;
	}

	/**
	 * Accepts four market ids, and parse errors are swallowed as false.
	 */
	public static boolean isHSABMarket(String market) {
		if (market != null && !"".equals(market)
				&& HexinUtils.isDigital(market.trim())) {
			try {
				int hsabMarket = Integer.parseInt(market.trim());
				if (hsabMarket == 33 || hsabMarket == 18 || hsabMarket == 17 || hsabMarket == 34) {
					return true;
				}
			} catch (Exception e) {
			}
		}
		return false;
	}

	/**
	 * Accepts seven market ids, among them HK_MARKET_ID_M and HK_MARKET_ID_C.
	 */
	public static boolean isHKMarket(String marketCode) {
		if (marketCode != null && !"".equals(marketCode) && HexinUtils.isDigital(marketCode.trim())) {
			try {
				int hkMarket = Integer.parseInt(marketCode.trim());
				if (hkMarket == 176
						|| hkMarket == 177
						|| hkMarket == 179
						|| hkMarket == 180
						|| hkMarket == 181
						|| hkMarket == 182
						|| hkMarket == 178) {
					return true;
				}
			} catch (Exception e) {
			}
		}
		return false;
	}
	
	public static boolean isHKStock(String stockCode) {
		if(stockCode == null || "".equals(stockCode)) {
			return false;
		}
		String marketCode = MiddlewareProxy.getStockMarket(stockCode);
		return isHKMarket(marketCode);
	}

	public static boolean isUSStock(String stockCode) {
		if(stockCode == null || "".equals(stockCode)) {
			return false;
		}
		String marketCode = MiddlewareProxy.getStockMarket(stockCode);
		return StockCodeChecker.isUSMarket(marketCode);
	}

	/**
	 * The config default is 10000, and only a value of 0 turns double authentication on. Without a
	 * function manager, the result is false.
	 */
	public static boolean isDoubleAuthMode() {
		if ( MiddlewareProxy.getFunctionManager() != null) {
			int distoken = MiddlewareProxy.getFunctionManager().getIntValue("hq_double_authentication", 10000);	
			if (distoken == 0) {
				return true;
			}
			return false;
		}
		return false;
	}


    /**
     * False when there is no stock-list cache. Otherwise the cache's addStock decides the result.
     */
    public static boolean checkAndAddSelfStockToCache(StockItem stockItem) {
        return mStockListCacheManager != null ? mStockListCacheManager
                .addStock(stockItem) : false;
    }

	
	/**
	 * Acts only on a Hexin activity. It drops the fake status bar, marks the activity translucent
	 * and clears the fullscreen window flag (1024). Then, on KitKat or later, it applies status
	 * padding and the translucent style.
	 */
	public static void resetStatusTranslucentForFirstpage(final Activity curActivity, boolean isCheckLogin) {	
		if (curActivity instanceof Hexin) {
			Hexin newActivity = (Hexin) curActivity;
			newActivity.setFakeStatusBar(false);
			newActivity.setSetStatusTranslucent(true);
			newActivity.getWindow().clearFlags(1024);
			if (newActivity.isSetStatusTranslucent() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
				newActivity.applyStatusPadding();
				MiddlewareProxy.statusTranslucent(newActivity, isCheckLogin);
			}
		}
	}
	
	public static void resetStatusTranslucentForFirstpage() {
		resetStatusTranslucentForFirstpage(MiddlewareProxy.getCurrentActivity(), false);
	}

	/**
	 * Null without a controller factory, which destroy leaves in place.
	 */
	public static PageController createController(int moduleId, int controllerId) {
		return mUiControllerFactory != null 
				? mUiControllerFactory.createController(moduleId, controllerId) : null;
	}

	public static void submitAuthNetWorkClientTask(
			BaseRequestFrame netWorkClientTask) {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.queueNetworkTask(netWorkClientTask);
		}
	}
	
	/**
	 * Must be called on each tab change, or the title-structure getters and setters use a stale
	 * tab.
	 */
	public static void setSelectTabIndex(int selectTabIndex) {
		MiddlewareProxy.selectTabIndex = selectTabIndex;
	}
	

	
    /**
     * Returns true at most once per change, because a differing stored value is overwritten with
     * the current one. A first run with nothing stored counts as a change.
     */
    public static boolean isVersionNameUpdate(Context c){
        String registerVersionNameSpecial=PreferenceUtil.getString(c,"_sp_version_info","sp_app_version_name_special");
        String newVersionNameSpecial = getAppletVersionWithVersionName();
        if(TextUtils.equals(registerVersionNameSpecial,newVersionNameSpecial)){
            return false;
        }else{
            PreferenceUtil.putString(c,"_sp_version_info","sp_app_version_name_special",newVersionNameSpecial);
            return true;
        }
    }
    
    
    /**
     * Same check as isVersionNameUpdate but under its own key, so the two can each report the same
     * version change once.
     */
    public static boolean isManifestVersionNameUpdate(Context c){
        String registerVersionNameSpecial=PreferenceUtil.getString(c,"_sp_version_info","sp_app_version_name");
        String newVersionNameSpecial = getAppletVersionWithVersionName();
        if(TextUtils.equals(registerVersionNameSpecial,newVersionNameSpecial)){
            return false;
        }else{
            PreferenceUtil.putString(c,"_sp_version_info","sp_app_version_name",newVersionNameSpecial);
            return true;
        }
    }
    
    
    public static void recordUserSelectedServerType(int stype) {
    	MiddlewareProxy.serverType = stype;
    }
    
    public static int getUserSelectedServerType() {
    	return MiddlewareProxy.serverType;
    }


	/**
	 * Needs a UserInfo with a user name and a runtime manager. The third-party info comes from the
	 * runtime manager, or from SessionManager when that has none.
	 */
	public static boolean initThirdUserInfo() {
		ThirdPartyLoginInfo mTempThirdInfo = null;
		if (MiddlewareProxy.getUserInfo() != null && MiddlewareProxy.getUserInfo().getUserName() != null && mRuntimeDataManager != null) {
			mTempThirdInfo = mRuntimeDataManager.getThirdUserInfo();
			if (mTempThirdInfo == null) {
				mTempThirdInfo = SessionManager.getInstance().getThirdUserInfo();
			}
			UserInfo localInfo = MiddlewareProxy.getUserInfo();
			if (mTempThirdInfo != null && localInfo != null) {
				// Names starting with "mo_" accept the info without a name check. Any other user
				// needs an equal, non-null third-party user name, or the method returns false.
				if (!localInfo.getUserName().startsWith("mo_")) {
					if (mTempThirdInfo.userName == null || !TextUtils.equals(mTempThirdInfo.userName, localInfo.getUserName())) {
						return false;
					}
				}
				// On success, the info is stored in the runtime manager and its token is copied
				// onto the current UserInfo.
				mRuntimeDataManager.setThirdUserInfo(mTempThirdInfo);
				localInfo.setThirdToken(mTempThirdInfo.thirdToken);
				return true;
			}
		}
		return false;
	}


	public static void insertNewsReaded(long stockAutoKey, String stockCode, long time) {
		if (null != mDatabaseService) {
			mDatabaseService.recordNewsState(stockAutoKey, stockCode, time, NEWS_READED, true);
		}
	}


	/**
	 * Returns 0 (NEWS_INVALID) without a database service.
	 */
	public static int getNewsState(long stockAutoKey, String stockCode) {
		if (null != mDatabaseService) {
			return mDatabaseService.queryNewsState(stockAutoKey, stockCode);
		}
		return 0;
	}


	/**
	 * Bulk writer used by mergeStockInfoToDB. It does nothing without a database service.
	 */
	public static void syncStocklist(String sql, String[] columns, String[][] data, int currentVersion, boolean onlySRType) {
		if (null != mDatabaseService) {
			mDatabaseService.bulkOperate(sql, columns, data, currentVersion, onlySRType);
		}
	}


	/**
	 * Returns -1 without a database service, like getMaxVersion.
	 */
	public static int getVersion(String sql) {
		if(mDatabaseService == null){
			return -1;
		}
		return mDatabaseService.getVersion(sql);
	}


	public static void delAllSearchLogData() {
		if (null != mDatabaseService) {
			mDatabaseService.clearSearchLog();
		}
	}


	/**
	 * The cursor-returning queries return null without a database service. The caller closes any
	 * cursor it gets.
	 */
	public static Cursor querySearchLog(int limit) {
		if (null != mDatabaseService) {
			return mDatabaseService.queryRecentStocks(limit);
		}
		return null;
	}

	public static List<HoldingRow> querySearchLogGetStockInfos(int limit) {
		if (null != mDatabaseService) {
			return mDatabaseService
					.queryRecentStockList(limit);
		}
		return null;
	}

	public static Cursor queryXinSBSearchLog(int limit) {
		if (null != mDatabaseService) {
			return mDatabaseService.querySearchLogWithPrefix(limit);
		}
		return null;
	}

	public static Cursor querySearchLogSameAsStockSearch(int limit) {
		if (null != mDatabaseService) {
			return mDatabaseService.queryRecentSearchStocks(limit);
		}
		return null;
	}


	public static void recordSearchLog(StockItem stockItem) {
		if (null != mDatabaseService) {
			mDatabaseService.recordSearchLog(stockItem);
		}
	}


	public static Cursor queryWithSql(String sql) {
		if (null != mDatabaseService) {
			return mDatabaseService.querySqlInHexin2(sql);
		}
		return null;
	}
	/**
	 * Invalid items stop here. The cache is updated on the caller's thread while the database
	 * write runs later on the shared thread pool, so right after this call the cache can hold the
	 * new data before the database does.
	 */
	public static void updateStockInfoToDb(final StockItem stockItem) {
		if (stockItem == null || !HexinUtils.isStockInfoValidate(stockItem)) {
			return;
		}
		if (mStockListCacheManager != null) {
			mStockListCacheManager.updateCache(stockItem);
			mStockListCacheManager.updateCache(stockItem);
		}
		Runnable run = new Runnable() {
			@Override
			public void run() {
				if (stockItem != null && mDatabaseService != null) {
					mDatabaseService.saveStockInfo(stockItem);
				}
			}
		};
		ThreadPool.getExecutor().execute(run);
	}

	/**
	 * Renames only the first self-stock entry that matches the item. A null name leaves the list
	 * alone, and getSelfStockInfoList creates the manager if needed.
	 */
	public static void updateStockNameInSelfStockList(StockItem item) {
		if (item == null || item.name == null) {
			return;
		}
		Vector<SelfStockInfo> infos = getSelfStockInfoList();
		if (infos != null && infos.size() >= 1) {
			for (SelfStockInfo selfStockInfo : infos) {
				if (selfStockInfo.isSameStock(item)) {
					selfStockInfo.setStockName(item.name);
					break;
				}
			}
		}		
	}


    /**
     * False when there is no service. Otherwise it compares the given id with the connection's
     * current fenshi packet id.
     */
    public static boolean isEqualWithCommFenshiPackid(int packid) {
        CommunicationService service = CommunicationService.getInstance();
        if (service != null) {
            int currpackId = service.getConnection().getFenshiPackid();
            return (currpackId == packid);
        }
        return false;
    }


    /**
     * Both checks compare PageLayoutMap layout ids. A mode is active when page 225 shares its
     * layout with page 626 or with page 629.
     */
    public static boolean isGmgAndHgMode() {
        return PageLayoutMap.getLayoutId(225) == PageLayoutMap
                .getLayoutId(626);
    }

    public static boolean isGmgMode() {
        return PageLayoutMap.getLayoutId(225) == PageLayoutMap
                .getLayoutId(629);
    }

	public static void handleIsClickToChanged(boolean isClick) {
		if (null != mScreenManager) {
			mScreenManager.handleIsClickToChanged(isClick);
		}
	}

	public static void showPageChanged(int pageId) {
		if (null != mScreenManager) {
			mScreenManager.onPageJump(pageId);
		}
	}


	public static boolean exitHangqing() {
		return mExitHangqing;
	}


	public static boolean isPopGGButton(){
		return MiddlewareProxy.getFunctionManager().getIntValue("hq_gg_button_style",0)==10000 ? true : false;
	}

	/**
	 * A null UserInfo counts as temporary, so callers can rely on a non-null user when this
	 * returns false.
	 */
	public static boolean isUserInfoTemp() {
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if(userInfo == null || userInfo.isTemp()){
			return true;
		}
		return false;
	}

	/**
	 * Dispatches GotoActivityAction(1, 0, false) with a SubStateMessage of type 25. The variant
	 * below passes a parameter string instead.
	 */
	public static void gotoLoginActivity() {
		SubStateMessage subStateMessage = new SubStateMessage(25, null);
		ActionRequest2 ac = new GotoActivityAction(1, 0, false);
		ac.setMessage(subStateMessage);
		ActionExecutor.dispatchAction(ac);
	}

	public static void gotoLoginActivityWithParam(String param) {
		ActionExecutor.dispatchAction(new GotoActivityAction(1, 0, false, param));
	}

	public static boolean addSelfcode(int screenId, int reqCtrl, String stockCode, String stockName, String marketId) {
		return addSelfcode(screenId, reqCtrl, stockCode, stockName, marketId, true);
	}

	/**
	 * Phone type 0 is TelephonyManager.PHONE_TYPE_NONE, so such devices get a toast instead.
	 * ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
	 */
	public static void callPhone(String phoneNumber) {
		if (TextUtils.isEmpty(phoneNumber)) {
			return;
		}
		if (((TelephonyManager) HexinApplication.getInstance().getSystemService("phone")).getPhoneType() != 0) {
			Intent intent = new Intent("android.intent.action.DIAL");
			intent.setData(Uri.parse("tel:" + phoneNumber));
			getHexin().startActivity(intent);
		} else {
			ToastUtil.makeText(HexinApplication.getInstance(), "该设备不能拨打电话", 2000, 4).show();
		}
	}

	public static void changeStatusBackgroud(Activity activity, boolean isDark) {
		StatusBarUtil.setStatusBarVipStyle(activity, isDark);
	}

	/**
	 * Needs API 19 or later and a status_textView inside the decor view. If either is missing,
	 * nothing changes.
	 */
	public static void changeStatusBackgroud(Activity activity, int color) {
		if (Build.VERSION.SDK_INT >= 19 && activity != null) {
			ViewGroup currentDecorView = getCurrentDecorView(activity);
			if (currentDecorView == null) {
				return;
			}
			TextView view = (TextView) currentDecorView.findViewById(R.id.status_textView);
			if (view == null) {
				return;
			}
			view.setBackgroundColor(color);
		}
	}

	public static void changeStatusBackgroudResource(Activity activity, int resId) {
		if (Build.VERSION.SDK_INT >= 19 && activity != null) {
			ViewGroup currentDecorView = getCurrentDecorView(activity);
			if (currentDecorView == null) {
				return;
			}
			TextView view = (TextView) currentDecorView.findViewById(R.id.status_textView);
			if (view == null) {
				return;
			}
			view.setBackgroundResource(resId);
		}
	}

	/**
	 * 1024 (0x400) is FLAG_FULLSCREEN and 512 is FLAG_LAYOUT_NO_LIMITS. Both are cleared only when
	 * the current Hexin window is fullscreen, and setHexinFullScreenFlag does the reverse.
	 */
	public static void clearHexinFullScreenFlag() {
		Activity currentActivity = getCurrentActivity();
		if (currentActivity instanceof Hexin && (currentActivity.getWindow().getAttributes().flags & 0x400) == 1024) {
			currentActivity.getWindow().clearFlags(1024);
			currentActivity.getWindow().clearFlags(512);
		}
	}

	/**
	 * The type is recorded before the reconnect starts, whatever the reconnect's outcome.
	 */
	public static void connectIndicatedServer(ServerInfo serverInfo, int serverType) {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			MainCommunicationManager manager = service.getConnection();
			if (manager != null) {
				recordUserSelectedServerType(serverType);
				manager.reconnectIndicatedServer(serverInfo, serverType, true, true);
			}
		}
	}

	public static boolean deleteSelfcode(int screenId, int reqCtrl, String stockCode, String marketId) {
		return deleteSelfcode(screenId, reqCtrl, stockCode, marketId, true);
	}

	public static void deleteStockByCodeFromStockListCache(String stockCode) {
		if (mStockListCacheManager != null) {
			mStockListCacheManager.removeCache(stockCode);
		}
	}

	public static void executorAction(ActionRequest2 action) {
		ActionExecutor.dispatchAction(action);
	}

	/**
	 * A null context gives an empty object, and a JSON error gives null. "net" falls back to
	 * "unknow" without a service, and "appver" falls back to "" without a runtime manager.
	 */
	public static JSONObject getAppInfo(Context context) {
		JSONObject object = new JSONObject();
		if (context != null) {
			try {
				ConfigReader reader = new ConfigReader(context);
				object.put(APPNAME, context.getString(R.string.ch_app_name));
				object.put(OSVERSION, Build.VERSION.RELEASE);
				object.put(DEVICE, Build.MODEL);
				CommunicationService service = CommunicationService.getInstance();
				if (service != null) {
					object.put(NET, service.getPrimaryStatus());
				} else {
					object.put(NET, "unknow");
				}
				if (mRuntimeDataManager != null) {
					object.put(APP_VERSION, mRuntimeDataManager.getVersionName());
				} else {
					object.put(APP_VERSION, "");
				}
				object.put(INTERNALVERSION, "G037.08.55");
				object.put(SOURCEID, reader.getValue(SOURCEID));
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return object;
	}

	public static String getChengbenCache(StockItem stockItem) {
		return ParamTypeHelper.getTechCostLineText(stockItem);
	}

	public static Activity getCurrentActivity() {
		AbstractUIManager uiManager = getUiManager();
		if (uiManager != null) {
			return uiManager.getActivity();
		}
		return null;
	}

	/**
	 * Example: codes {"600000","000001"} with markets {"17","33"} and maxCount 0 give
	 * "600000|000001,17|33". With needEncode, the whole text is then URL-encoded in charset. Fewer
	 * than two rows gives null.
	 */
	public static String getCurrentBanKuaiStockCodeStr(int maxCount, boolean needEncode, String charset) {
		String[][] codeList = StockManager.getInstance().getBanKuaiCodeList();
		StringBuffer codes = new StringBuffer();
		StringBuffer markets = new StringBuffer();
		if (codeList != null && codeList.length > 1) {
			// Markets are included only when row 1 exists, is non-empty and not every value in it
			// is invalid.
			boolean hasMarket = codeList[1] != null && codeList[1].length > 0
					&& !HexinUtils.isAllDataInvalidateValue(codeList[1]);
			// A maxCount of zero or less, or one larger than the list, means all codes are taken.
			if (codeList[0].length < maxCount || maxCount <= 0) {
				maxCount = codeList[0].length;
			}
			if (maxCount >= 1) {
				codes.append(codeList[0][0]);
				if (hasMarket) {
					if (HexinUtils.isMarketIdAvailable(codeList[1][0])) {
						markets.append(codeList[1][0]);
					} else {
						markets.append("");
					}
				}
			}
			// Each further entry adds "|" to the codes and, when markets are included, a "|" to
			// the markets too, left empty when the market id is unavailable, so both halves keep
			// the same number of entries.
			for (int i = 1; i < maxCount; i++) {
				codes.append("|" + codeList[0][i]);
				if (hasMarket && HexinUtils.isMarketIdAvailable(codeList[1][i])) {
					markets.append("|" + codeList[1][i]);
				} else if (hasMarket) {
					markets.append("|");
				}
			}
			// Markets follow the codes after a comma. Without usable markets, only the codes are
			// returned.
			if (hasMarket && markets.length() > 0) {
				codes.append(",");
				codes.append(markets);
			}
			// If the charset is unsupported, the text is returned unencoded.
			if (needEncode) {
				try {
					return URLEncoder.encode(codes.toString(), charset);
				} catch (UnsupportedEncodingException e) {
					AmLog.printStackTrace(e);
				}
			}
			return codes.toString();
		}
		return null;
	}

	public static ViewGroup getCurrentDecorView(Activity activity) {
		Window currentWindow = getCurrentWindow(activity);
		if (currentWindow == null) {
			return null;
		}
		return (ViewGroup) currentWindow.getDecorView();
	}

	public static Page getCurrentPage() {
		if (mUiManager != null) {
			return mUiManager.getCurrentPage();
		}
		return null;
	}

	/**
	 * Returns -1 when there is no UI manager or no current page.
	 */
	public static int getCurrentPageId() {
		return mUiManager != null && mUiManager.getCurrentPage() != null ? mUiManager.getCurrentPage().getId() : -1;
	}

	public static Window getCurrentWindow(Activity activity) {
		if (activity == null) {
			return null;
		}
		return activity.getWindow();
	}

	/**
	 * The device id is the model name as well. The user id is stored before the name is decoded as
	 * GBK, so a decoding failure leaves the id without the name. The server address is added only
	 * when the service exists.
	 */
	public static HashMap<String, String> getFeedbackMapInfo(Context context) {
		ConfigReader reader = new ConfigReader(context);
		HashMap<String, String> map = new HashMap<>();
		map.put(PLATFORM, "gPhone");
		map.put(APP_VERSION, mRuntimeDataManager.getVersionName());
		map.put(INNER_VERSION, "G037.08.55");
		map.put(POSTSCANID, "96");
		map.put(SDK_NUM, Build.VERSION.RELEASE);
		String model = Build.MODEL;
		map.put(MODEL, model);
		map.put(FOR, reader.getValue(FOR));
		map.put(DEVICE_ID, model);
		if (getUserInfo() != null) {
			try {
				map.put(USERID, getUserInfo().getUserId());
				map.put(USERNAME, URLDecoder.decode(getUserInfo().getUserName(), ENCODE_TYPE_GBK));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			map.put(SERVER_ADDRESS, service.getPrimaryAddress());
		}
		return map;
	}

	public static String getHdInfo() {
		return getHdInfo(true);
	}

	/**
	 * Builds the string only once, because the cached value is returned whenever it is non-empty,
	 * so useCache only matters for the first build. Nothing is built while no UI manager is set.
	 */
	public static String getHdInfo(boolean useCache) {
		String currentHdInfo = MiddlewareProxy.hdInfo;
		if ((currentHdInfo == null || currentHdInfo.length() == 0) && mUiManager != null) {
			String mac = DeviceInfoHelper.getInstance().getMac(useCache);
			String imei = DeviceInfoHelper.getInstance().getImei(useCache);
			String imsi = DeviceInfoHelper.getInstance().getImsi(useCache);
			String iccid = DeviceInfoHelper.getInstance().getIccid();
			String localIp = DeviceInfoHelper.getInstance().getLocalIp();
			String localIpv6 = DeviceInfoHelper.getInstance().getLocalIpv6();
			String empty = "";
			String macText;
			// Colons in the MAC become dashes, so "aa:bb:cc" becomes "aa-bb-cc". Each identifier
			// is then cut to STANDARD_LENGTH, and a missing one becomes an empty string.
			if (mac != null) {
				macText = mac.replaceAll(":", "-");
				if (macText.length() > STANDARD_LENGTH) {
					macText = macText.substring(0, STANDARD_LENGTH);
				}
			} else {
				macText = "";
			}
			if (imei != null) {
				if (imei.length() > STANDARD_LENGTH) {
					imei = imei.substring(0, STANDARD_LENGTH);
				}
			} else {
				imei = "";
			}
			if (imsi != null) {
				if (imsi.length() > STANDARD_LENGTH) {
					imsi = imsi.substring(0, STANDARD_LENGTH);
				}
			} else {
				imsi = "";
			}
			if (iccid != null) {
				if (iccid.length() > STANDARD_LENGTH) {
					iccid = iccid.substring(0, STANDARD_LENGTH);
				}
			} else {
				iccid = "";
			}
			// Field order is MAC, IMSI, IMEI, LIP, LIP6, OSV, ICCID. ",ICN:TA" is appended only
			// when wt_login_client_info_anxin is 10000.
			StringBuilder builder = new StringBuilder().append("HDInfo=MAC:").append(macText).append(",IMSI:").append(imsi)
					.append(",IMEI:").append(imei).append(",LIP:").append(localIp).append(",LIP6:").append(localIpv6).append(",OSV:");
			String release = Build.VERSION.RELEASE;
			MiddlewareProxy.hdInfo = builder.append(release != null ? release : empty).append(",ICCID:").append(iccid).toString();
			if (getFunctionManager().getIntValue("wt_login_client_info_anxin", 0) == 10000) {
				MiddlewareProxy.hdInfo = MiddlewareProxy.hdInfo + ",ICN:TA";
			}
		}
		return MiddlewareProxy.hdInfo;
	}

	/**
	 * Null unless the current activity is a Hexin. getLandscapeActivity follows the same pattern
	 * for LandscapeActivity.
	 */
	public static Hexin getHexin() {
		AbstractUIManager uiManager = getUiManager();
		if (uiManager != null && uiManager.getActivity() != null && uiManager.getActivity() instanceof Hexin) {
			return (Hexin) uiManager.getActivity();
		}
		return null;
	}

	public static LandscapeActivity getLandscapeActivity() {
		AbstractUIManager uiManager = getUiManager();
		if (uiManager != null && uiManager.getActivity() != null && uiManager.getActivity() instanceof LandscapeActivity) {
			return (LandscapeActivity) uiManager.getActivity();
		}
		return null;
	}

	/**
	 * The push state lives on the application object. Reading it requires the UI manager's
	 * activity to be non-null.
	 */
	public static ListPacket getLastPageNode() {
		if (mUiManager != null) {
			HexinApplication application = (HexinApplication) mUiManager.getActivity().getApplication();
			if (application != null) {
				return application.getPushState();
			}
		}
		return null;
	}

	/**
	 * Calls buildContent with the user id only when the provider is enabled. A null result, an
	 * empty result or any exception returns "".
	 */
	public static String getLoginExtraInfo() {
		if (loginExtraInfoManager == null) {
			loginExtraInfoManager = new NoOpProvider();
		}
		if (loginExtraInfoManager.isEnabled()) {
			HashMap<String, String> map = new HashMap<>();
			map.put("userId", getUserId());
			try {
				String extraInfo = loginExtraInfoManager.buildContent(HexinApplication.getInstance().getApplicationContext(), map);
				if (!TextUtils.isEmpty(extraInfo)) {
					return extraInfo;
				}
			} catch (Exception e) {
			}
		} else {
			// A disabled provider is dropped, so the next call creates and checks a new one.
			loginExtraInfoManager = null;
		}
		return "";
	}

	public static MobileDataCache getMobileDataCache() {
		return mMobileDataCache;
	}

	public static int getPTYybIndex(Context context) {
		return PreferenceUtil.getInt(context, "weituo_login_index", "_key_wt_pt_yyb_index", 0);
	}

	/**
	 * Returns -1 unless the UI manager is a MainUiManager.
	 */
	public static int getProtraitTabIndexSelect() {
		return mUiManager instanceof MainUiManager ? ((MainUiManager) mUiManager).getCurrentIndex() : -1;
	}

	/**
	 * Same output format and edge cases as getCurrentBanKuaiStockCodeStr, but built from the
	 * self-code list.
	 */
	public static String getSelfStockCodeStr(int maxCount, boolean needEncode, String charset) {
		String[][] selfCodeList = getSelfCodeList();
		StringBuffer codes = new StringBuffer();
		StringBuffer markets = new StringBuffer();
		if (selfCodeList != null && selfCodeList.length > 1) {
			boolean hasMarket = selfCodeList[1] != null && selfCodeList[1].length > 0
					&& !HexinUtils.isAllDataInvalidateValue(selfCodeList[1]);
			if (selfCodeList[0].length < maxCount || maxCount <= 0) {
				maxCount = selfCodeList[0].length;
			}
			if (maxCount >= 1) {
				codes.append(selfCodeList[0][0]);
				if (hasMarket) {
					if (HexinUtils.isMarketIdAvailable(selfCodeList[1][0])) {
						markets.append(selfCodeList[1][0]);
					} else {
						markets.append("");
					}
				}
			}
			for (int i = 1; i < maxCount; i++) {
				codes.append("|" + selfCodeList[0][i]);
				if (hasMarket && HexinUtils.isMarketIdAvailable(selfCodeList[1][i])) {
					markets.append("|" + selfCodeList[1][i]);
				} else if (hasMarket) {
					markets.append("|");
				}
			}
			if (hasMarket && markets.length() > 0) {
				codes.append(",");
				codes.append(markets);
			}
			if (needEncode) {
				try {
					return URLEncoder.encode(codes.toString(), charset);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			return codes.toString();
		}
		return null;
	}

	public static ViewHelper getSelfStockManager() {
		return mSelfStockManager;
	}

	/**
	 * Only session 0 is reported, prefixed "L1: ". The result is empty when there is no such
	 * session, and "" when there is no service or manager.
	 */
	public static String getSessionHandleInfo() {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			MainCommunicationManager manager = service.getConnection();
			if (manager != null) {
				StringBuffer buffer = new StringBuffer();
				BaseConnection session = manager.getSession(0);
				if (session != null) {
					buffer.append("L1: ");
					buffer.append(session.getHandleShakeInfo());
				}
				return buffer.toString();
			}
		}
		return "";
	}

	/**
	 * Checks memory first, then the sp_user_sid preference. A value found there is copied back
	 * into the runtime manager, so later calls avoid the preference read.
	 */
	public static String getSidFromLocal() {
		String sid;
		if (mRuntimeDataManager != null) {
			sid = mRuntimeDataManager.getSid();
		} else {
			sid = null;
		}
		if (sid != null) {
			return sid;
		}
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			sid = PreferenceUtil.getString(service, "sp_user_sid", "sp_key_user_sid");
			if (sid != null) {
				if (mRuntimeDataManager != null) {
					mRuntimeDataManager.setSid(sid);
				}
			}
		}
		return sid;
	}

	public static String getSourceId() {
		return new ConfigReader(HexinApplication.getInstance()).getValue(SOURCEID);
	}

	/**
	 * Returns null without a config manager, unlike getProperty, which returns "".
	 */
	public static String getStringPropertiesValue(String key) {
		if (mConfigManager != null) {
			return mConfigManager.getString(key);
		}
		return null;
	}

	/**
	 * The page's tab position from the main UI manager, or defaultIndex when the UI manager is of
	 * another type.
	 */
	public static int getTabIndex(int pageId, int defaultIndex) {
		if (mUiManager instanceof MainUiManager) {
			return ((MainUiManager) mUiManager).indexOfTab(pageId);
		}
		return defaultIndex;
	}

	/**
	 * Returns -1 unless the UI manager is a MainUiManager.
	 */
	public static int getTopStackFrameIdByTabIndex(int tabIndex) {
		return mUiManager instanceof MainUiManager ? ((MainUiManager) mUiManager).getTabPageId(tabIndex) : -1;
	}

	public static AbstractUIManager getUiManager() {
		return mUiManager;
	}

	public static UserBehavior getUserBehaviorInstance() {
		CommunicationService service = CommunicationService.getInstance();
		if (service == null) {
			return null;
		}
		return service.getUserBehavior();
	}

	/**
	 * Gives gid 0 and user id "" when there is no user.
	 */
	public static int getUserGid() {
		UserInfo userInfo = getUserInfo();
		return userInfo != null ? userInfo.getGid() : 0;
	}

	public static String getUserId() {
		UserInfo userInfo = getUserInfo();
		return userInfo != null ? userInfo.getUserId() : "";
	}

	public static WebUploadBean getWebUploadFielBean() {
		return mWebUploadFielBean;
	}

	/**
	 * These branch-index readers return 0 when nothing is stored. Only saveYybIndex writes one of
	 * them.
	 */
	public static int getXYYybIndex(Context context) {
		return PreferenceUtil.getInt(context, "weituo_login_index", "_key_wt_xy_yyb_index", 0);
	}

	public static int getYybIndex(Context context) {
		return PreferenceUtil.getInt(context, "weituo_login_index", "_key_wt_yyb_index", 0);
	}

	/**
	 * Does nothing unless the context, title and url are all present.
	 */
	public static void goToProtocolActvity(Context context, String title, String url, boolean backPrivacy) {
		if (context != null && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
			Intent intent = new Intent(context, ShowProtocolActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("url", url);
			intent.putExtra("backPrivacy", backPrivacy);
			context.startActivity(intent);
		}
	}

	/**
	 * When logged in, it opens page 3848 with parameter 3948, or 3949 when the rzrq login is also
	 * active. Otherwise the frame goes through the login page, with a follow-on 3948 action
	 * wrapped in message 53, and a 3949 credit action is stored as the pending action in the
	 * runtime manager.
	 */
	public static void gotoConvertibleBondsApply() {
		GotoFrameAction frameAction = new GotoFrameAction(1, 3848);
		boolean ptLogined = getmRuntimeDataManager().isPtLogin();
		int creditPageId = 3949;
		if (ptLogined) {
			int paramPageId = !getmRuntimeDataManager().isRzrqLogin() ? 3948 : creditPageId;
			frameAction.setMessage(new BridgeMessage(5, paramPageId));
		} else {
			frameAction.setPageNaviFrameId(TradePageIds.getLoginPageId());
			ActionRequest2 normalAction = new GotoFrameAction(1, 3848);
			normalAction.setMessage(new BridgeMessage(5, 3948));
			frameAction.setMessage(new BridgeMessage(53, normalAction));
			ActionRequest2 creditAction = new GotoFrameAction(1, 3848);
			creditAction.setMessage(new BridgeMessage(5, 3949));
			getmRuntimeDataManager().setPendingAction(creditAction);
		}
		executorAction(frameAction);
	}

	/**
	 * Logged in without rzrq opens 3849. With rzrq it opens 3722 carrying 3722. Not logged in, it
	 * opens the login page carrying 3849 and stores a 3722 action as pending, with history
	 * recording off.
	 */
	public static void gotoIPOBatchPage() {
		RuntimeDataManager runtimeDataManager = getmRuntimeDataManager();
		if (runtimeDataManager == null) {
			return;
		}
		ActionRequest2 action;
		if (runtimeDataManager.isPtLogin()) {
			if (!runtimeDataManager.isRzrqLogin()) {
				action = new GotoFrameAction(0, 3849);
			} else {
				action = new GotoFrameAction(0, 3722);
				action.setMessage(new BridgeMessage(5, 3722));
			}
		} else {
			int loginPageId = HexinApplication.getInstance().getResources().getInteger(R.integer.weituo_login_page_id);
			action = new GotoFrameAction(1, loginPageId);
			action.setMessage(new SubStateMessage(5, 3849));
			GotoFrameAction pendingAction = new GotoFrameAction(0, 3722);
			pendingAction.setMessage(new BridgeMessage(5, 3722));
			pendingAction.setRecordHistory(false);
			runtimeDataManager.setPendingAction(pendingAction);
		}
		executorAction(action);
	}

	/**
	 * pforum is always "1000". switchForum is added only when the current page is already 2102.
	 */
	public static void gotoPushMessageForum(String forum) {
		ActionRequest2 action = new GotoFrameAction(1, 2102);
		Bundle bundle = new Bundle();
		bundle.putString("pforum", "1000");
		bundle.putString("forum", forum);
		if (getCurrentPageId() == 2102) {
			bundle.putBoolean("switchForum", true);
		}
		TableRow2 message = new SubStateMessage(12, bundle);
		message.resetFields();
		action.setMessage(message);
		executorAction(action);
	}

	/**
	 * Clears the callback on a GgtShiZhiSource account before opening page 3600.
	 */
	public static void gotoQiQuanLoginPage() {
		AccountInfo account = WeituoAccountManager.getInstance().getCurrentAccount();
		if (account instanceof GgtShiZhiSource) {
			((GgtShiZhiSource) account).setCallback(null);
		}
		executorAction(new GotoFrameAction(0, 3600));
	}

	/**
	 * Example: "Name(600000)" splits into parts[1] = "600000)", which gives the code "600000".
	 * Text without "(" does nothing. The name and market are then resolved from the cache.
	 */
	public static void gotoStockPrice(String text) {
		if (text == null) {
			return;
		}
		// text is expected as "name(code)"
		String[] parts = text.split("\\(");
		if (parts.length > 1) {
			String stockCode = parts[1].split("\\)")[0];
			String stockName = getStockName(stockCode);
			String stockMarket = getStockMarket(stockCode, stockName);
			StockItem stockItem = new StockItem(stockName, stockCode, stockMarket);
			ActionRequest2 action = new GotoFrameAction(1, 2205);
			TableRow2 message = new SubStateMessage(1, stockItem);
			message.resetFields();
			action.setMessage(message);
			executorAction(action);
		}
	}

	public static boolean gotoWeituoLogin(GotoFrameAction action) {
		return gotoWeituoLogin(action, -1);
	}

	public static boolean gotoWeituoLogin(int paramPageId) {
		return gotoWeituoLogin(null, paramPageId);
	}

	/**
	 * Acts only when weituo login is required and the pt login is not active. It opens page 4037
	 * with message 53, wrapping either the given action or a return to the current page that
	 * carries paramPageId. Returns true only when it dispatched.
	 */
	public static boolean gotoWeituoLogin(GotoFrameAction action, int paramPageId) {
		if (ConfigFlags.needWeituoLogin() && !ptLoginState()) {
			ActionRequest2 loginAction = new GotoFrameAction(1, 4037);
			SubStateMessage message;
			if (action != null) {
				message = new SubStateMessage(53, action);
			} else {
				ActionRequest2 backAction = new GotoFrameAction(1, getCurrentPageId());
				backAction.setMessage(new BridgeMessage(5, paramPageId));
				message = new SubStateMessage(53, backAction);
			}
			loginAction.setMessage(message);
			executorAction(loginAction);
			return true;
		}
		return false;
	}

	/**
	 * The credit branch opens the page directly when pt and rzrq or xy logins are active, opens
	 * 2647 with only pt, and otherwise opens the login page and stores a pending action. The
	 * normal branch sends a pt-with-rzrq user to 2602.
	 */
	public static void gotoZqmxPage(boolean isCredit) {
		RuntimeDataManager runtimeDataManager = getmRuntimeDataManager();
		if (runtimeDataManager == null) {
			return;
		}
		int loginPageId = HexinApplication.getInstance().getResources().getInteger(R.integer.weituo_login_page_id);
		ActionRequest2 action;
		if (isCredit) {
			int zqmxPageId = HexinApplication.getInstance().getResources().getInteger(R.integer.zqmx_xy_pageid);
			int zqmxParamId = HexinApplication.getInstance().getResources().getInteger(R.integer.zqmx_xy_paramid);
			if (runtimeDataManager.isPtLogin() && (runtimeDataManager.isRzrqLogin() || runtimeDataManager.isXyLogin())) {
				action = new GotoFrameAction(0, zqmxPageId);
				// A parameter id of 0 means the page opens without a BridgeMessage.
				if (zqmxParamId != 0) {
					action.setMessage(new BridgeMessage(5, zqmxParamId));
				}
			} else if (runtimeDataManager.isPtLogin()) {
				action = new GotoFrameAction(1, 2647);
			} else {
				action = new GotoFrameAction(1, loginPageId);
				GotoFrameAction pendingAction = new GotoFrameAction(1, zqmxPageId);
				pendingAction.setRecordHistory(false);
				if (zqmxParamId != 0) {
					pendingAction.setMessage(new BridgeMessage(5, zqmxParamId));
				} else {
					pendingAction.setMessage(new BridgeMessage(5, zqmxPageId));
				}
				runtimeDataManager.setPendingAction(pendingAction);
			}
		} else {
			int zqmxPageId = HexinApplication.getInstance().getResources().getInteger(R.integer.zqmx_pageid);
			int zqmxParamId = HexinApplication.getInstance().getResources().getInteger(R.integer.zqmx_paramid);
			if (runtimeDataManager.isPtLogin() && runtimeDataManager.isRzrqLogin()) {
				action = new GotoFrameAction(1, 2602);
			} else if (runtimeDataManager.isPtLogin()) {
				action = new GotoFrameAction(0, zqmxPageId);
				if (zqmxParamId != 0) {
					action.setMessage(new BridgeMessage(5, zqmxParamId));
				}
			} else {
				// Not logged in: with a parameter id, the follow-on page is wrapped in message 53.
				// Without one, the login page carries the page id directly.
				action = new GotoFrameAction(0, loginPageId);
				if (zqmxParamId != 0) {
					ActionRequest2 nextAction = new GotoFrameAction(1, zqmxPageId);
					nextAction.setMessage(new BridgeMessage(5, zqmxParamId));
					action.setMessage(new BridgeMessage(53, nextAction));
				} else {
					action.setMessage(new BridgeMessage(5, zqmxPageId));
				}
			}
		}
		executorAction(action);
	}

	/**
	 * Overload that passes a null shareDate, so the model's own title is kept.
	 */
	public static void handleClientShare(Context context, int shareType, String shareTitle,
			String shareCopywriteForSina, String shareCopyurlForSina, String shareCopywriteForWeixin,
			String flagCodemarketname, String sinaShareMicroImgPath) {
		handleClientShare(context, shareType, shareTitle, shareCopywriteForSina, shareCopyurlForSina,
				shareCopywriteForWeixin, flagCodemarketname, sinaShareMicroImgPath, null);
	}

	/**
	 * Variant whose model builder also receives extraInfo. shareDate overrides the popup title as
	 * in the other overload.
	 */
	public static void handleClientShare(Context context, int shareType, String shareTitle,
			String shareCopywriteForSina, String shareCopyurlForSina, String shareCopywriteForWeixin,
			String flagCodemarketname, String sinaShareMicroImgPath, String extraInfo, String shareDate) {
		if (context != null) {
			SharePopWindow sp = ShareLauncher.createClientShare(ShareParamBuilder.getInstance(context).buildShareModel(context,
					shareType, shareTitle, shareCopywriteForSina, shareCopyurlForSina, shareCopywriteForWeixin,
					flagCodemarketname, sinaShareMicroImgPath, extraInfo), context);
			if (!TextUtils.isEmpty(shareDate)) {
				sp.setOverrideTitle(shareDate);
			}
			sp.show4();
		}
	}

	public static void handleWebShare(Context context, String articleTitle, String title, String articleUrl,
			String weixinImgultForShare) {
		if (context != null) {
			int shareType = ShareConstants.WEB_SHARE_TYPE;
			ShareLauncher.createWebShare(ShareParamBuilder.getInstance(context).buildShareModel(context, shareType,
					articleTitle, title, null, articleUrl, null, weixinImgultForShare), context).show4();
		}
	}

	/**
	 * Example: the entry "a:12:b" matches menu 12. Entries with fewer than three ':'-separated
	 * fields are skipped.
	 */
	public static boolean isContainMenu(int menuId, String[] menuConfigs) {
		if (menuId != 0 && menuConfigs != null) {
			for (int i = 0; i < menuConfigs.length; i++) {
				String[] parts = menuConfigs[i].split(":", -1);
				if (parts.length > 2 && Integer.parseInt(parts[1]) == menuId) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isH5CallWtLogin() {
		if (mRuntimeDataManager != null) {
			return mRuntimeDataManager.isH5CallWtLogin();
		}
		return false;
	}

	/**
	 * The default is 10000, so charge indexes are hidden unless configured otherwise, including
	 * when there is no function manager.
	 */
	public static boolean isHideChargeIndex() {
		return (mFunctionManager != null ? mFunctionManager.getIntValue("hq_hide_charge_index", 10000) : 10000) == 10000;
	}

	public static boolean isIgnoreCertificateVerify() {
		return HexinApplication.getInstance().getResources().getBoolean(R.bool.ignore_certificate_verify);
	}

	public static boolean isNewLandStyle() {
		return getFunctionManager().getIntValue("hq_land_show_style", 0) == 10000;
	}

	public static boolean isNewThirdUser() {
		UserInfo userInfo = getUserInfo();
		return userInfo != null && userInfo.getThirdUserType() == 1;
	}

	/**
	 * Unlike the 10000 flags, any non-zero value enables these two trade switches.
	 */
	public static boolean isSupportGGTXiadan() {
		return (mFunctionManager != null ? getFunctionManager().getIntValue("is_support_hgt_trade", 0) : 0) != 0;
	}

	public static boolean isSupportGMTrade() {
		return (mFunctionManager != null ? mFunctionManager.getIntValue("is_gmtrade_support", 0) : 0) != 0;
	}

	public static boolean isSupportXSBStaticZhishu() {
		return mFunctionManager != null && mFunctionManager.getIntValue("is_support_sanban_static_zhishu", 0) == 10000;
	}

	/**
	 * True for a "mo_"-prefixed user name, or when the stored third-party user name equals the
	 * current user name.
	 */
	public static boolean isThirdUser() {
		if (getUserInfo() != null && getUserInfo().getUserName() != null && getUserInfo().getUserName().startsWith("mo_")) {
			return true;
		}
		if (mRuntimeDataManager != null) {
			ThirdPartyLoginInfo thirdInfo = mRuntimeDataManager.getThirdUserInfo();
			if (thirdInfo == null) {
				thirdInfo = SessionManager.getInstance().getThirdUserInfo();
			}
			UserInfo userInfo = getUserInfo();
			if (thirdInfo != null && userInfo != null) {
				String thirdUserName = thirdInfo.userName;
				if (thirdUserName != null && TextUtils.equals(thirdUserName, userInfo.getUserName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A substring test, so a menu string contained in a longer array item also counts.
	 */
	public static boolean isXSBFirstPageContainMenu(Context context, int stringId) {
		String[] stringArray = context.getResources().getStringArray(R.array.zxqygz_gzfx_index_item_array);
		String menu = context.getResources().getString(stringId);
		if (stringArray != null && stringArray.length > 0) {
			for (String item : stringArray) {
				if (item.contains(menu)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Portrait and landscape map to different frames. For example, a static index gives 2225 in
	 * portrait and 2226 in landscape. A switched-off feature or an unmatched stock gives 0.
	 */
	public static int judgeXinSanBanJumpFrameId(StockItem stockItem) {
		int frameId = 0;
		if (stockItem != null && isSupportXSBStaticZhishu()) {
			if (StockCodeChecker.isXsbStaticIndex(stockItem)) {
				frameId = HexinUtils.isLandscape() ? 2226 : 2225;
			} else if (StockCodeChecker.isXinsanbanMarket(stockItem.marketId)) {
				frameId = HexinUtils.isLandscape() ? 2224 : 2210;
			}
		}
		return frameId;
	}

	/**
	 * Traced: a static index gives 2225 in portrait and 2226 otherwise. A new-third-board market
	 * gives 2210 in portrait, 2226 in landscape when currentFrameId is 2217, and 2224 for any
	 * other current frame.
	 */
	public static int judgeXinSanBanJumpFrameId(StockItem stockItem, int currentFrameId) {
		int frameId = 0;
		if (stockItem != null && isSupportXSBStaticZhishu()) {
			if (StockCodeChecker.isXsbStaticIndex(stockItem)) {
				if (!HexinUtils.isLandscape()) {
					return 2225;
				}
			} else {
				if (!StockCodeChecker.isXinsanbanMarket(stockItem.marketId)) {
					return frameId;
				}
				if (!HexinUtils.isLandscape()) {
					return 2210;
				}
				if (currentFrameId != 2217) {
					return 2224;
				}
			}
			frameId = 2226;
		}
		return frameId;
	}

	/**
	 * Buffers through sendPrimaryMessage without the flags request() sets. The temp-buffer variant
	 * below uses sendPrimaryCommand.
	 */
	public static void justAddRequestToBufferForRealdata(int screenId, int reqCtrl, int ack, String content) {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.sendPrimaryMessage(screenId, reqCtrl, ack, content);
		}
	}

	public static void justAddRequestToTempBufferForRealdata(int screenId, int reqCtrl, int ack, String content) {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.sendPrimaryCommand(screenId, reqCtrl, ack, content);
		}
	}

	public static void justClearTempRequestForRealdata() {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.refreshPrimary();
		}
	}

	public static void justClearTempRequestList(int screenId, int ack) {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.setPrimaryParams(screenId, ack);
		}
	}

	public static void justClearTempRequestListForRealdata() {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.resetPrimary();
		}
	}

	/**
	 * Needs a SessionController instance and its dialog helper. Otherwise nothing is resumed.
	 */
	public static void notifyScreenOnResume() {
		BaseController controller = SessionController.getInstance();
		if (controller == null) {
			return;
		}
		OrientationJumpHandler screenManager = controller.getDialogHelper();
		if (screenManager != null) {
			screenManager.notifyResume();
		}
	}

	/**
	 * Reads the runtime manager from SessionController, not the mRuntimeDataManager field set by
	 * init.
	 */
	public static boolean ptLoginState() {
		RuntimeDataManager runtimeDataManager = SessionController.getInstance().getRuntimeDataManager();
		if (runtimeDataManager != null) {
			return runtimeDataManager.isPtLogin();
		}
		return false;
	}

	public static boolean reLoginAccount(ClientCallbackHost.ClientCallback callback) {
		return reLoginAccount(callback, false);
	}

	public static boolean reLoginAccount(ClientCallbackHost.ClientCallback callback, boolean force) {
		// In special device mode, the trade session manager's relogin decides the result, and the
		// config switch is not consulted.
		if (DeviceTypeUtil.isSpecialMode(HexinApplication.getInstance())) {
			return TradeSessionManager.getInstance().relogin(false, false, callback, 0);
		}
		// When the switch is 0, only force allows a relogin.
		if (getFunctionManager().getIntValue("wt_login_is_xy_pt_change", 0) == 0 && !force) {
			return false;
		}
		AccountInfo account = WeituoAccountManager.getInstance().getLatestAccount();
		String yybParam = TradeLoginForm.buildYybParam(account.getAccountTypeInfo());
		// An empty yybParam sends nothing, yet the method still returns true.
		if (!TextUtils.isEmpty(yybParam)) {
			String deviceInfo = account.getExtraInfo();
			String yybIndex = "" + account.getYybIndex();
			TradeLoginForm loginRequest = new TradeLoginForm(account.getAccount(), account.getPassword(),
					account.getAccountType(), deviceInfo, yybIndex, account.getBranchCode(), yybParam, null,
					account.isSavePassword(), "1", account.isSyncCc());
			loginRequest.reloginType = "2";
			loginRequest.userId = getUserId();
			UserInfoManager userInfoManager = UserInfoManager.getInstance(getHexin());
			userInfoManager.setLoginRequest(loginRequest);
			userInfoManager.setLoginTime(System.currentTimeMillis());
			if (account instanceof ExtendedAccount) {
				ExtendedAccount extendedAccount = (ExtendedAccount) account;
				if (extendedAccount.getLinkedAccount() != null) {
					String loginAccount;
					String loginPassword;
					// The linked account's login and key replace the main credentials only when
					// the yybfunc check fails. When it passes, the main account and password are
					// used.
					if (!WeituoUtils.checkYybFunc(account.getAccountTypeInfo().yybfunc)) {
						loginAccount = extendedAccount.getLinkedAccount().getLoginAccount();
						loginPassword = extendedAccount.getLinkedAccount().getLoginKey();
					} else {
						loginAccount = account.getAccount();
						loginPassword = account.getPassword();
					}
					loginRequest.account = loginAccount;
					loginRequest.password = loginPassword;
				}
			}
			// The login request is stored in UserInfoManager with the current time before the
			// relogin goes out with type 2.
			ClientCallbackHost.getInstance().relogin(callback, loginRequest, 2, account.getAccountNature(), account.getAccountTypeInfo());
		}
		return true;
	}

	public static void recordNetConnectType(int type, int subType, int state) {
		UserBehavior userBehavior = getUserBehaviorInstance();
		if (userBehavior != null) {
			userBehavior.recordNetConnectType(type, subType, state);
		}
	}

	/**
	 * Network and weituo exceptions go to the same recorder under categories 15 and 23.
	 */
	public static void recordNetException(int code, int detail) {
		CommunicationService service = CommunicationService.getInstance();
		if (service == null) {
			return;
		}
		UserBehavior userBehavior = service.getUserBehavior();
		if (userBehavior != null) {
			userBehavior.recordException(15, code, detail);
		}
	}

	public static void recordSpeedTester(SpeedResult speedResult) {
		UserBehavior userBehavior = getUserBehaviorInstance();
		if (userBehavior != null) {
			userBehavior.recordSpeedTester(speedResult);
		}
	}

	public static void recordWeituoException(int code, int detail) {
		CommunicationService service = CommunicationService.getInstance();
		if (service == null) {
			return;
		}
		UserBehavior userBehavior = service.getUserBehavior();
		if (userBehavior != null) {
			userBehavior.recordException(23, code, detail);
		}
	}

	public static void registeHexinKeyboardToCurrentPage(HexinKeyboard keyboard) {
		if (getUiManager() == null) {
			return;
		}
		Page page = getUiManager().getCurrentPage();
		if (page != null) {
			page.registerKeyboard(keyboard);
		}
	}

	/**
	 * Forwards to sendPrimaryData with the screen, reqCtrl and ack that identify the request.
	 */
	public static void removeRequestStruct(int screenId, int reqCtrl, int ack) {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.sendPrimaryData(screenId, reqCtrl, ack);
		}
	}

	/**
	 * These sub-id overloads send unencrypted requests that do not clear the queue. The first one
	 * is always high priority.
	 */
	public static void request(int screenId, int reqCtrl, int ack, int subId, String content) {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.sendRequestWithFlags(screenId, reqCtrl, ack, subId, content, true, false, false);
		}
	}

	public static void request(int screenId, int reqCtrl, int ack, int subId, String content, boolean isHighPri) {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.sendRequestWithFlags(screenId, reqCtrl, ack, subId, content, isHighPri, false, false);
		}
	}

	/**
	 * Binary overloads pass the byte range unchanged, and only the second one carries a sub id.
	 */
	public static void request(int screenId, int reqCtrl, int ack, byte[] data, int offset, int length,
			boolean isHighPri, boolean isClearQueue, boolean isNeedEncrypt) {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.sendBinaryPacket(screenId, reqCtrl, ack, data, offset, length, isHighPri, isClearQueue, isNeedEncrypt);
		}
	}

	public static void request(int screenId, int reqCtrl, int ack, byte[] data, int offset, int length,
			boolean isHighPri, boolean isClearQueue, boolean isNeedEncrypt, int subId) {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.sendBinaryPacketEx(screenId, reqCtrl, ack, data, offset, length, isHighPri, isClearQueue, isNeedEncrypt, subId);
		}
	}

	/**
	 * Same defaults as request(): sub id 65536, encrypted and no queue clear. It is routed through
	 * sendRequestForced.
	 */
	public static void requestByHxBase64Encode(int screenId, int reqCtrl, int ack, String content, boolean isHighPri) {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.sendRequestForced(screenId, reqCtrl, ack, 65536, content, isHighPri, false, true);
		}
	}

	public static void requestFlush(boolean isHighPri) {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.setPrimaryPushEnabled(isHighPri);
		}
	}

	public static void requestFlushTempReqbuf(boolean isFlush, int pageId, boolean isClear) {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.setPrimaryOption(isFlush, pageId, isClear);
		}
	}

	public static void requestInBackGround(int screenId, int reqCtrl, int ack, int subId, String content, boolean isHighPri) {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.sendPrimaryTask(screenId, reqCtrl, ack, subId, content, isHighPri);
		}
	}

	/**
	 * News requests use the secondary packet path, not the primary one.
	 */
	public static void requestNews(int screenId, int reqCtrl, int ack, byte[] data, int offset, int length,
			boolean isHighPri, boolean isClearQueue) {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.sendSecondaryPacket(screenId, reqCtrl, ack, data, offset, length, isHighPri, isClearQueue);
		}
	}

	public static void requestNews(int screenId, int reqCtrl, int ack, byte[] data, int offset, int length,
			boolean isHighPri, boolean isClearQueue, boolean isNeedEncrypt, int subId) {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.sendSecondaryBinaryPacket(screenId, reqCtrl, ack, data, offset, length, isHighPri, isClearQueue, isNeedEncrypt, subId);
		}
	}

	public static void requestStopRealTimeData() {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.resumePrimary();
		}
	}

	public static void requestStopRealTimeData(int screenId) {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.setPrimaryStatus(screenId);
		}
	}

	public static void requestStopRealTimeData(ListPacket pageNode) {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.setPrimaryHandler(pageNode);
		}
	}

	public static void requestWidget(int screenId, int reqCtrl, int ack, int[] ids, String content) {
		CommunicationService service = CommunicationService.getInstance();
		if (service != null) {
			service.sendPrimaryArray(screenId, reqCtrl, ack, ids, 65536, content);
		}
	}

	public static void resetStatusBarState() {
		StatusBarUtil.applyCurrentActivityStatusBar();
	}

	public static void resetWeituoState() {
		WeituoAccountManager.getInstance().resetCurrentAccount();
	}

	/**
	 * Resets the runtime weituo data and sets the reset flag if it is not already set. It then
	 * resets the UserInfoManager tied to the current activity.
	 */
	public static void resetWeituoStatte() {
		if (mRuntimeDataManager != null) {
			WeituoAccountManager.getInstance().resetRuntimeData(mRuntimeDataManager);
			if (!mRuntimeDataManager.getWeituoResetFlag()) {
				mRuntimeDataManager.setWeituoResetFlag(true);
			}
		}
		if (mUiManager != null) {
			UserInfoManager.getInstance(mUiManager.getActivity()).reset();
		}
	}

	/**
	 * Returns silently when the current account's yybfunc check passes. Otherwise a toast is
	 * shown, and page 2602 opens only when the current account is locked.
	 */
	public static void rzrqTryToReconnect(Context context, String message) {
		AccountInfo account = WeituoAccountManager.getInstance().getCurrentAccount();
		if (account != null && account.getAccountTypeInfo() != null && WeituoUtils.checkYybFunc(account.getAccountTypeInfo().yybfunc)) {
			return;
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		if (WeituoAccountManager.getInstance().isCurrentAccountLocked()) {
			executorAction(new GotoFrameAction(0, 2602));
		}
	}

	/**
	 * A pageId of -1 is never recorded.
	 */
	public static void saveBehaviorGoToPage(int pageId, StockItem stockItem, String behavior) {
		UserBehavior userBehaviorInstance = getUserBehaviorInstance();
		if (userBehaviorInstance != null && pageId != -1) {
			userBehaviorInstance.saveGoToPage(pageId, stockItem, behavior);
		}
	}

	public static void saveBehaviorStr(String behavior) {
		saveBehaviorStr(behavior, 1);
	}

	public static void saveBehaviorStr(String behavior, int count) {
		UserBehavior userBehaviorInstance = getUserBehaviorInstance();
		if (userBehaviorInstance != null && behavior != null) {
			userBehaviorInstance.saveBehavior(behavior, count, UserBehavior.getTime());
		}
	}

	/**
	 * A value that parses to no sid is ignored. Otherwise the sid is stored in memory and in
	 * preferences, which getSidFromLocal reads in that order.
	 */
	public static void saveUserSidToLocal(String sidInfo) {
		if (sidInfo != null && !"".equals(sidInfo)) {
			String sid = UserInfo.parseSid(sidInfo);
			if (sid == null) {
				return;
			}
			AmLog.debug(TAG, "MiddlewareProxy_saveUserSidToLocal");
			if (mRuntimeDataManager != null) {
				mRuntimeDataManager.setSid(sid);
			}
			CommunicationService service = CommunicationService.getInstance();
			if (service != null) {
				PreferenceUtil.putString(service, "sp_user_sid", "sp_key_user_sid", sid);
			}
		}
	}

	public static void saveYybIndex(Context context, int index) {
		PreferenceUtil.putInt(context, "weituo_login_index", "_key_wt_yyb_index", index);
	}

	public static void setExitHangqing(boolean exitHangqing) {
		MiddlewareProxy.mExitHangqing = exitHangqing;
	}

	public static void setH5CallWtLogin(boolean isH5Call) {
		if (mRuntimeDataManager != null) {
			mRuntimeDataManager.setH5CallWtLogin(isH5Call);
		}
	}

	/**
	 * Sets FLAG_FULLSCREEN through the window attributes and clears FLAG_LAYOUT_NO_LIMITS, the
	 * reverse of clearHexinFullScreenFlag.
	 */
	public static void setHexinFullScreenFlag() {
		Activity currentActivity = getCurrentActivity();
		if (currentActivity instanceof Hexin) {
			Window window = currentActivity.getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.flags |= 0x400;
			window.setAttributes(attributes);
			window.clearFlags(512);
		}
	}

	public static void setLastPageNode(ListPacket pageNode) {
		if (mUiManager != null) {
			HexinApplication application = (HexinApplication) mUiManager.getActivity().getApplication();
			if (application != null) {
				application.setPushState(pageNode);
			}
		}
	}

	/**
	 * Replaces the UI manager that init set. Activity-based helpers switch to the new manager at
	 * once.
	 */
	public static void setUIManager(AbstractUIManager uiManager) {
		MiddlewareProxy.mUiManager = uiManager;
	}

	public static void setWebUploadFielBean(WebUploadBean webUploadFielBean) {
		MiddlewareProxy.mWebUploadFielBean = webUploadFielBean;
	}

	/**
	 * On API 10 or lower, input type 0 stops the soft keyboard. Later versions call
	 * setShowSoftInputOnFocus(false) by reflection, and any failure there is only logged.
	 */
	public static void shieldKeyBoard(EditText text) {
		if (Build.VERSION.SDK_INT <= 10) {
			text.setInputType(0);
		} else {
			try {
				Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
				method.setAccessible(true);
				method.invoke(text, Boolean.FALSE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The fenshi page ids (realDataIds) are searched with binarySearch, so that array must stay sorted ascending or
	 * the index tests below give wrong answers.
	 */
	public static void special_fenshiTabIndexClear(int targetPageId) {
		// A negative binarySearch result means the page is not a real-data page.
		int currentPageId = getCurrentPageId();
		int currentIndex = Arrays.binarySearch(MainCommunicationManager.realDataIds, currentPageId);
		int targetIndex = Arrays.binarySearch(MainCommunicationManager.realDataIds, targetPageId);
		// Leaving a real-data page for a page outside the list, or for 2201, clears the saved
		// fenshi tab index, except when the target is 2942.
		if (currentIndex >= 0 && (targetIndex < 0 || targetPageId == 2201) && targetPageId != 2942) {
			SettingsUtils.clearFenshiTabIndex();
			return;
		}
		// Entering a real-data page from outside the list, or targeting 2201, also clears it.
		// Moving between two listed pages other than 2201 keeps it.
		if ((currentIndex < 0 || targetPageId == 2201) && targetIndex >= 0) {
			SettingsUtils.clearFenshiTabIndex();
		}
	}

	/**
	 * The subscription is recorded first, then the request is sent at once, encrypted, instead of
	 * being buffered as in addSubscribeRequestToBuff.
	 */
	public static void subscribeRequest(int screenId, int reqCtrl, int ack, String content, boolean isHighPri,
			boolean isClearQueue, int[] columnId, List<StockItem> codeList, int size) {
		SubscribeManager.getInstance().subscribe(ack, codeList, columnId, size);
		request(screenId, reqCtrl, ack, content, isHighPri, isClearQueue, true);
	}

	public static boolean supportFenshiJHJJ() {
		return UserSession.getInstance().supportJhjj;
	}

	public static String transformNewstockCode(String code) {
		// maps subscription codes of new issues to their listing code prefix
		if (!TextUtils.isEmpty(code)
				&& Pattern.compile("(730|732|780|741|736|791|787|789|795|796)[\\d]{3}$").matcher(code).find()) {
			// The prefix and suffix are taken from the last six characters, so the rewrite lines
			// up with the pattern match.
			int start = code.length() - 6;
			// Example: "730123" gives start 0 and becomes "600123". "SH780001" gives start 2 and
			// becomes "SH601001".
			String prefix = code.substring(start, start + 3);
			String suffix = code.substring(start + 3, start + 6);
			code = code.substring(0, start) + codeTransMap.get(prefix) + suffix;
		}
		return code;
	}

	/**
	 * Drops the subscription first and then releases the registry id.
	 */
	public static void unSubscribe(int instanceId) {
		SubscribeManager.getInstance().unsubscribe(instanceId);
		ReceiverInstanceRegistry.remove(instanceId);
	}

	/**
	 * If the registry lookup throws, nothing is unsubscribed and the exception is only printed.
	 */
	public static void unSubscribe(ServerDataClient receiver) {
		try {
			unSubscribe(ReceiverInstanceRegistry.getInstanceId(receiver));
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
	}

	public static String getDisplayedInvalidData() {
		return INVALID_DATA;
	}

	public static String getUserCenterUrl(Context context) {
		return "";
	}
}
