/*
 * Fetches the ad-list JSON from the server, caches it in AD_LISTFILE, and pushes the raw string to
 * registered listeners. It also keeps request codes (use, mobi, ip) in AD_PARAMS_FILE. There are
 * two fetch paths. loadOldAds/requestNewAds(groupId, adFlag) reuse or replace the cache, comparing
 * the group id and ad flag saved in preferences. requestNewAds() is held back by adListTime, pulls
 * from a second URL and starts a picture download. Network and file work runs on ThreadPool. The
 * listener list is guarded by its own lock, and static helpers read parts of the cached file on
 * demand.
 */
package com.evtanix.android.component.ad;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AmLog;
import unnamed.CacheFileHelper;
import unnamed.PreferenceUtil;
import unnamed.ThreadPool;

public class HxAdManager {

	private static final String TAG = "HxBannerAdManager";

	/**
	 * 广告列表缓存文件
	 */
	public static final String AD_LISTFILE = "ad_list.txt";

	/**
	 * 广告参数列表缓存文件
	 */
	private static final String AD_PARAMS_FILE = "ad_params_file.txt";

	/**
	 * 运营位 ： adlist -> yunying key
	 */
	private static final String AD_POSITION_YUNYING = "yunying";

	/**
	 * 警示牌 ： adlist -> warning key
	 */
	private static final String WARNING_AD = "warning";

	/**
	 * 开屏广告 ：adlist -> kaiping key
	 */
	public static final String AD_POSITION_KAIPING = "kaiping";

	/**
	 * 交点广告 ：adlist -> jiaodian key
	 */
	public static final String AD_POSITION_JIAODIAN = "jiaodian";

	/**
	 * 卢谷堂 广告 ：adlist -> lungutangad key
	 */
	public static final String AD_POSITION_LUNGUTANG = "lungutangad";

	/**
	 * 广告列表
	 * */
	public static final String ADLIST = "adlist";

	private static final String J_YYBLIST = "j_yyblist";

	private static final String W_YYBLIST = "w_yyblist";

	/**
	 * 广告状态标识
	 */
	public static final String ADFLAG = "adflag";

	/**
	 * 热点更新 标识符
	 * */
	private static final String INDEXVERSION = "indexversion";

	/**
	 * 广告列表刷新间隔（秒）
	 * */
	private static final String GET_ADLIST_TIME = "getadlisttime";

	/**
	 * 告警类型广告的数据集合
	 * */
	public static final String ALERT_AD = "alert";

	/**
	 * Guarded by synchronizing on the list itself in add, remove and notify, since callbacks come
	 * from pool threads.
	 */
	private ArrayList<OnAdsListReceiverListener> mOnAdsListReceiverListenerList;

	private Context mContext;

	/**
	 * 缓存最新的广告数据列表
	 */
	private volatile String mAdsData = null;

	/**
	 * Created from the saved params file at construction and updated after each group response;
	 * its codes feed the request query string.
	 */
	private BannerParameterModel mBannerParameterModel;

	/**
	 * Epoch seconds before which requestNewAds() does nothing; it starts at 0, so the first call
	 * always fetches.
	 */
	private long adListTime;

	/**
	 * Bounds in seconds for the server refresh interval: 120 and 3600.
	 */
	private final int REFRESH_ADLIST_MIN_TIME = 2 * 60;
	private final int REFRESH_ADLIST_MAX_TIME = 60 * 60;

	/**
	 * 广告图片删除周期
	 * */
	public static final long DELETE_IMG_PERIOD = 24 * 60 * 60 * 1000L;
	/**
	 * 广告图片保留周期
	 */
	public static final long KEEP_IMG_PERIOD = Long.parseLong("2592000000");

	private static HxAdManager instance;

	/**
	 * Creates the instance on first call and keeps that first context; contexts passed later are
	 * ignored.
	 */
	public static HxAdManager getInstance(Context context) {
		if (instance == null) {
			instance = new HxAdManager(context);
		}
		return instance;
	}

	public HxAdManager(Context context) {
		mContext = context;
		mOnAdsListReceiverListenerList = new ArrayList<OnAdsListReceiverListener>();
		initBannerListParameterCache();
	}

	/**
	 * Uses the same keys that initBannerListParameterCache reads back, so the params file
	 * round-trips.
	 */
	private JSONObject createJsonObject(BannerParameterModel model) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("use_code", model.useCode);
			obj.put("mobi_code", model.mobiCode);
			obj.put("ip_code", model.getIpCode());
		} catch (JSONException e) {
			AmLog.logError("sendlog", TAG + " createJsonObject JSONException= "
					+ e.getMessage());
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * The ip code is URL-encoded because addIpCode joins several codes with "|". If encoding
	 * fails, the ip_code pair is left out. The version string loses its dots and is parsed as an
	 * int, for example "1.2.3" becomes 123.
	 */
	private String createRequestParameter(String groupId) {
		StringBuffer sb = new StringBuffer();
		sb.append("platform=gphone&");
		sb.append("height=" + HexinUtils.getWindowHeight() + "&");
		sb.append("width=" + HexinUtils.getWindowWidth() + "&");
		try {
			sb.append("ip_code="
					+ URLEncoder.encode(mBannerParameterModel.getIpCode(),
							"utf-8") + "&");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("mobi_code=" + mBannerParameterModel.mobiCode + "&");
		sb.append("use_code=" + mBannerParameterModel.useCode + "&");
		sb.append("userid=" + MiddlewareProxy.getUserId() + "&");
		sb.append("groupid=" + groupId);
		String versionName = "37.08.55";
		int versionId = Integer.valueOf(versionName.replace(".", ""));
		sb.append("&versionid=" + versionId);
		return sb.toString();
	}

	/**
	 * Reads the top-level clickurl of the cached list; null with no cache, an empty string when
	 * the key is absent.
	 */
	public static String getAdClickUrl(Context ctx) {
		JSONObject json = getJsonCacheFile(AD_LISTFILE,
				ctx);
		if (json == null) {
			return null;
		}
		return json.optString("clickurl");
	}

	public static String getAdShowUrl(Context ctx) {
		JSONObject json = getJsonCacheFile(AD_LISTFILE,
				ctx);
		if (json == null) {
			return null;
		}
		return json.optString("showurl");
	}

	/**
	 * Reads the same file as loadAdsCache; refreshAds uses it to compare against a fresh response.
	 */
	private String getAdsData() {
		return CacheFileHelper.readCacheFileText(AD_LISTFILE,
				HexinApplication.getInstance());
	}

	/**
	 * 获取广告标识
	 * */
	private String getAdsFlag(String data) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		String adsFlag = null;
		try {
			JSONObject jsonObject = new JSONObject(data);
			// optString gives an empty string for a missing key, so null comes only from empty
			// input or invalid JSON.
			adsFlag = jsonObject.optString(ADFLAG);
			return adsFlag;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the refresh interval in seconds, clamped to 120..3600. For example 60 gives 120,
	 * 7200 gives 3600, and a missing value, a failed fetch or text rejected by isDigital gives
	 * 1800.
	 */
	private int getGetAdListTime(String data) {
		String time = null;
		try {
			if (data != null) {
				JSONObject json = new JSONObject(data);
				time = json.optString(GET_ADLIST_TIME);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (HexinUtils.isDigital(time)) {
			int timeInt = Integer.parseInt(time);
			if (timeInt < REFRESH_ADLIST_MIN_TIME) {
				return REFRESH_ADLIST_MIN_TIME;
			} else {
				return Math.min(timeInt, REFRESH_ADLIST_MAX_TIME);
			}
		}
		return 30 * 60;
	}

	/** 得到缓存的json数据 */
	private static JSONObject getJsonCacheFile(String file, Context context) {
		JSONObject obj = null;
		try {
			String data = CacheFileHelper.readCacheFileText(file, context);
			AmLog.logInfo("AM_ADS", TAG + " getJsonCacheFile data=" + data);
			if (data != null) {
				obj = new JSONObject(data);
			}
		} catch (JSONException e) {
			AmLog.logError("sendlog", TAG
					+ " getJsonCacheFile JSONException= " + e.getMessage());
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * The model starts with empty codes; saved values overwrite them, and missing keys become
	 * empty strings.
	 */
	private void initBannerListParameterCache() {
		JSONObject saveObj = getJsonCacheFile(AD_PARAMS_FILE, mContext);
		mBannerParameterModel = new BannerParameterModel(mContext);
		if (saveObj != null) {
			mBannerParameterModel.useCode = saveObj.optString("use_code");
			mBannerParameterModel.mobiCode = saveObj.optString("mobi_code");
			mBannerParameterModel.ipCode = saveObj.optString("ip_code");
		}
	}

	/**
	 * Checks only whether the ad-list file exists, whatever the group id.
	 */
	private boolean isAdsCacheExist(String groupId) {
		return CacheFileHelper.hasCacheFile(
				HexinApplication.getInstance(), AD_LISTFILE);
	}

	/**
	 * 加载缓存广告数据
	 * */
	private String loadAdsCache() {
		return CacheFileHelper.readCacheFileText(AD_LISTFILE,
				HexinApplication.getInstance());
	}

	/**
	 * Copies the list under the lock and calls listeners outside it, so a callback may add or
	 * remove listeners. Callbacks run on the calling thread, which is a pool thread for fetches.
	 */
	private void notifyAdsListener(String data) {
		ArrayList<OnAdsListReceiverListener> listeners;
		synchronized (mOnAdsListReceiverListenerList) {
			listeners = new ArrayList<OnAdsListReceiverListener>(mOnAdsListReceiverListenerList);
		}
		for (OnAdsListReceiverListener listener : listeners) {
			if (listener != null) {
				listener.onAdsListReceive(data);
			}
		}
	}

	/**
	 * 解析广告列表，从本地缓存提取广告数据
	 * */
	public static JSONObject parseAdListData(Context context, String markeID) {
		JSONObject json = getJsonCacheFile(AD_LISTFILE, context);
		if (json == null) {
			return null;
		}
		JSONObject adList = json.optJSONObject(ADLIST);
		if (adList == null) {
			return null;
		}
		JSONObject adJsonObject = adList.optJSONObject(markeID);
		JSONObject jsonObject = null;
		if (adJsonObject != null) {
			jsonObject = adJsonObject.optJSONObject("ad");
		}
		return jsonObject;
	}

	/**
	 * Replaces the use and mobi codes (with "" when absent), appends the ip code to its history
	 * and writes the params file. Returns true unless the data is empty or not JSON.
	 */
	private boolean parseAdsParamsData(String data) {
		AmLog.logInfo("AM_ADS", TAG + " parseBannerAdListData");
		if (TextUtils.isEmpty(data)) {
			return false;
		}
		boolean parseSuc = false;
		try {
			JSONObject obj = new JSONObject(data);
			// 在此处解析保存当前最新码
			mBannerParameterModel.useCode = obj.optString("use_code");
			mBannerParameterModel.mobiCode = obj.optString("mobi_code");
			mBannerParameterModel.addIpCode(obj.optString("ip_code"));
			JSONObject jsonObject = createJsonObject(mBannerParameterModel);
			if (jsonObject.toString() != null) {
				saveAdsParamsData(jsonObject.toString());
			}
			parseSuc = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parseSuc;
	}

	/**
	 * Reads indexversion from the top level, but only when an adlist object is present; otherwise
	 * 0.
	 */
	public static long parseIndexVersion(String jsonData) {
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				JSONObject json = new JSONObject(jsonData);
				JSONObject adList = json.optJSONObject(ADLIST);
				if (adList != null) {
					return json.optLong(INDEXVERSION);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * 解析警示版本的数据---根据的字段为adlist->warning->ad->alert
	 * */
	public static String parseWarningData(Context ctx) {
		JSONObject json = getJsonCacheFile(AD_LISTFILE, ctx);
		if (json == null) {
			return null;
		}
		JSONObject adList = json.optJSONObject(ADLIST);
		if (adList == null) {
			return null;
		}
		JSONObject alertAdList = adList.optJSONObject(WARNING_AD);
		if (alertAdList == null) {
			return null;
		}
		// Only the first key the iterator yields is used, and its alert text is returned.
		JSONObject warningAd = alertAdList.optJSONObject("ad");
		if (warningAd != null) {
			Iterator<String> ids = warningAd.keys();
			String id = ids.hasNext() ? ids.next() : null;
			if (id != null) {
				JSONObject obj = warningAd.optJSONObject(id);
				return obj != null ? obj.optString(ALERT_AD) : null;
			}
		}
		return null;
	}

	/**
	 * 从缓存中解析图片版本的ID url列表
	 * */
	public static JSONObject parseYYBListImageAdData(Context context) {
		JSONObject json = getJsonCacheFile(AD_LISTFILE, context);
		if (json == null) {
			return null;
		}
		JSONObject adList = json.optJSONObject(ADLIST);
		if (adList == null) {
			return null;
		}
		return adList.optJSONObject(J_YYBLIST);
	}

	/**
	 * 从缓存中解析文字版本的ID url列表
	 * */
	public static JSONObject parseYYBListWordAdData(Context context) {
		JSONObject json = getJsonCacheFile(AD_LISTFILE, context);
		if (json == null) {
			return null;
		}
		JSONObject adList = json.optJSONObject(ADLIST);
		if (adList == null) {
			return null;
		}
		return adList.optJSONObject(W_YYBLIST);
	}

	/**
	 * 运营位显示广告位置
	 * */
	public static JSONObject parseYunyingAdListData(String data) {
		JSONObject jsonData = null;
		try {
			jsonData = new JSONObject(data);
			if (!"".equals(jsonData)) {
				JSONObject adList = jsonData
						.optJSONObject(HxAdManager.ADLIST);
				if (adList != null && !"".equals(adList)) {
					JSONObject yunYingAd = adList
							.optJSONObject(HxAdManager.AD_POSITION_YUNYING);
					if (yunYingAd != null && !"".equals(yunYingAd)) {
						return yunYingAd.optJSONObject("ad");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Parameterless request used by the refresh path, against a separate URL resource.
	 */
	private String requestAdsData() {
		return HexinUtils.requestJsonString(mContext.getResources()
				.getString(R.string.banner_ad_list_url_qs));
	}

	/**
	 * Returns null for an empty group id. If the query string ends with "=", that character is
	 * dropped before it is appended to the base URL.
	 */
	private String requestAdsData(String groupId) {
		if (TextUtils.isEmpty(groupId)) {
			return null;
		}
		String parameter = createRequestParameter(groupId);
		if (parameter.endsWith("=")) {
			parameter = parameter.substring(0, parameter.length() - 1);
		}
		return HexinUtils.requestJsonString(mContext.getResources()
				.getString(R.string.ad_list_url) + parameter);
	}

	private boolean saveAdsData(String data) {
		return CacheFileHelper.writeCacheFileText(
				HexinApplication.getInstance(), AD_LISTFILE, data);
	}

	private boolean saveAdsParamsData(String data) {
		return CacheFileHelper.writeCacheFileText(
				HexinApplication.getInstance(), AD_PARAMS_FILE, data);
	}

	/**
	 * Replays the current data to the new listener at once, on the caller's thread, before
	 * registering it; adding the same listener twice registers it once, and notify skips null
	 * entries.
	 */
	public void addOnAdsListReceiverListener(OnAdsListReceiverListener listener) {
		if (mAdsData != null && listener != null) {
			listener.onAdsListReceive(mAdsData);
		}
		synchronized (mOnAdsListReceiverListenerList) {
			if (!mOnAdsListReceiverListenerList.contains(listener)) {
				mOnAdsListReceiverListenerList.add(listener);
			}
		}
	}

	/**
	 * 删除缓存广告文件
	 * */
	public void deleteAdsCache() {
		CacheFileHelper.deleteCacheFile(HexinApplication.getInstance(),
				AD_LISTFILE);
	}

	/**
	 * 广告资源初始化操作
	 * */
	public void loadOldAds(final String groupId, final String adFlag) {
		String groupIdCache = PreferenceUtil.getString(
				HexinApplication.getInstance(), "sp_group_ad",
				"groupid");
		String adFlagCache = PreferenceUtil.getString(
				HexinApplication.getInstance(), "sp_group_ad",
				"adflag");
		boolean isAdCacheCosist = isAdsCacheExist(groupId);

		if (TextUtils.equals(groupIdCache, groupId)
				&& TextUtils.equals(adFlagCache, adFlag) && isAdCacheCosist) {
			// 1.cache存在
			// 2.切换到相同groupId下，广告同一活动期间，
			// 且缓存广告数据跟原有标识相同，直接通知界面广告数据刷新。
			ScheduledThreadPoolExecutor pool = ThreadPool.getInstance();
			pool.execute(new Runnable() {
				@Override
				public void run() {
					String oldAds = loadAdsCache();
					if (!TextUtils.isEmpty(oldAds)) {
						if (!checkoutAdsValid(oldAds)) {
							deleteAdsCache();
							requestNewAds(groupId, adFlag);
						} else {
							// 广告资源可用
							mAdsData = oldAds;
							notifyAdsListener(mAdsData);
						}
					}
				}
			});
		} else {
			// cache不存在
			// groupId不同：切换到不同groupId下
			// adFlag不同：groupId一样，但广告活动期间已切换
			requestNewAds(groupId, adFlag);
		}
	}

	/**
	 * True when the data parses and its adlist object has at least one key.
	 */
	private boolean checkoutAdsValid(String data) {
		if (TextUtils.isEmpty(data)) {
			return false;
		}
		try {
			JSONObject json = new JSONObject(data);
			JSONObject adJson = json.optJSONObject(ADLIST);
			if (adJson != null && adJson.keys().hasNext()) {
				String adFlag = json.optString(ADFLAG);
				if (adFlag != null) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Only fetches when the refresh URL resource is non-empty.
	 */
	public void reRequestNewAds() {
		if (mContext != null
				&& !TextUtils.isEmpty(mContext.getResources().getString(
						R.string.banner_ad_list_url_qs))) {
			requestNewAds();
		}
	}

	public void removeOnAdsListReceiverListener(OnAdsListReceiverListener listener) {
		if (listener == null) {
			return;
		}
		synchronized (mOnAdsListReceiverListenerList) {
			mOnAdsListReceiverListenerList.remove(listener);
		}
	}

	/**
	 * Runs synchronously first: current data is dropped, the cache file deleted and listeners
	 * receive "". The saved flag is blanked before fetching. The server's new flag is stored only
	 * after the file saves, so a failed fetch leaves no matching flag for loadOldAds to reuse.
	 */
	public void requestNewAds(final String groupId, final String adFlag) {
		clearCurrentData();

		ScheduledThreadPoolExecutor threadPool = ThreadPool.getInstance();
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				PreferenceUtil.putString(HexinApplication.getInstance(),
						"sp_group_ad", "groupid",
						groupId);
				PreferenceUtil
						.putString(HexinApplication.getInstance(),
								"sp_group_ad",
								"adflag", "");
				final String ADS_DATA = requestAdsData(groupId);
				if (TextUtils.isEmpty(ADS_DATA)) {
					return;
				}
				boolean checkoutResult = checkoutAdsValid(ADS_DATA);
				// Both checks run before the && test, so the params file is updated even when the
				// list itself is judged invalid.
				boolean parseBannerResult = parseAdsParamsData(ADS_DATA);
				if (checkoutResult && parseBannerResult) {
					boolean result = saveAdsData(ADS_DATA);
					if (result) {
						String newAdsFlag = getAdsFlag(ADS_DATA);
						PreferenceUtil
								.putString(HexinApplication.getInstance(),
										"sp_group_ad",
										"adflag", newAdsFlag);
					}
					// Listeners get the data even when saving the file failed.
					mAdsData = ADS_DATA;
					notifyAdsListener(mAdsData);
				}
			}
		});
	}

	/**
	 * For example, if adListTime is 1000 and the clock reads 999 seconds, nothing is fetched.
	 */
	public void requestNewAds() {
		long currentTimeSeconds = System.currentTimeMillis() / 1000;
		if (currentTimeSeconds > adListTime) {
			ScheduledThreadPoolExecutor threadPool = ThreadPool.getInstance();
			threadPool.execute(() -> refreshAds());
		}
	}

	/**
	 * Saves a fresh list only when it is non-empty, differs from the cache and is valid, then asks
	 * for its pictures. Listeners are not notified and mAdsData is not changed. The next allowed
	 * fetch is now plus the interval, for example 300 seconds after a getadlisttime of "300".
	 */
	private void refreshAds() {
		final String newAds = requestAdsData();
		String oldAds = getAdsData();

		if (!TextUtils.isEmpty(newAds) && !newAds.equals(oldAds)) {
			if (checkoutAdsValid(newAds)) {
				saveAdsData(newAds);
				OpeningAdvertising openAds = new OpeningAdvertising(
						HexinApplication.getInstance());
				openAds.requestAdListPic();
			}
		}
		adListTime = System.currentTimeMillis() / 1000 + getGetAdListTime(newAds);
	}

	private void clearCurrentData() {
		mAdsData = null;
		deleteAdsCache();
		notifyAdsListener("");
	}

	/**
	 * Receives the raw ad-list JSON string, or "" when the current data is cleared.
	 */
	public interface OnAdsListReceiverListener {
		void onAdsListReceive(String data);
	}

	public class BannerParameterModel {

		public String reserved = "";
		public String useCode = "";
		public String mobiCode = "";
		public String ipCode = "";
		public Context context;

		public BannerParameterModel(Context ctx) {
			context = ctx;
		}

		public String getIpCode() {
			return ipCode;
		}

		/**
		 * Keeps a "|"-joined history of ip codes. The containment test is a substring test on the
		 * whole string, so info already present anywhere is not added. For example "a" plus "b"
		 * gives "a|b", and "a|b|c|d|e" plus "f" keeps the last four and gives "b|c|d|e|f".
		 */
		public void addIpCode(String info) {
			if (ipCode == null || "".equals(ipCode.trim())) {
				ipCode = info;
			} else if (ipCode.contains(info)) {
				return;
			} else if (ipCode.contains("|")) {
				List<String> ipCodeList = Arrays
						.asList(ipCode.split("[|]"));// 将字符串拆分解析成集合
				StringBuffer sb = new StringBuffer();
				if (ipCodeList != null) {
					int size = ipCodeList.size();
					for (int i = Math.max(0, size - 4); i < size; i++) {
						String code = ipCodeList.get(i);
						sb.append(code);
						sb.append("|");
					}
				}
				sb.append(info);
				ipCode = sb.toString();
			} else {
				ipCode = ipCode + "|" + info;
			}
		}
	}


	/** 广告请求参数 */
	public static final String PLATFORM = "platform";
	/**
	 * Query keys with the same names that createRequestParameter writes as literals.
	 */
	public static final String HEIGHT = "height";
	public static final String WIDTH = "width";
	public static final String IP_CODE = "ip_code";
	public static final String MOBI_CODE = "mobi_code";
	public static final String USE_CODE = "use_code";
	public static final String USERID = "userid";
	public static final String GROUPID = "groupid";
	public static final String VERSION_ID = "versionid";

	/** 广告返回参数返回 */
	public static final String KEY_AD = "ad";
	/**
	 * CLICK_URL and SHOW_URL match the top-level keys read by getAdClickUrl and getAdShowUrl.
	 */
	public static final String IMG_URL = "imgurl";
	public static final String JUMP_URL = "jumpurl";
	public static final String CLICK_URL = "clickurl";
	public static final String SHOW_URL = "showurl";

	public static final String AD_CONTENT_TYPE_SHOWTIME = "showtime";

	public static final String IS_OPEN_INNER_WEBVIEW = "isOpenInnerWebView";

}
