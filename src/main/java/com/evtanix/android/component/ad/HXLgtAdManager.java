/*
 * Receives the full ad-list JSON from HxAdManager, takes the adlist → AD_POSITION_LUNGUTANG → ad
 * section, and builds one LgtAdConfigModel per key, keeping only valid models that are showing now
 * or have not yet started. getInstance registers the single instance as a listener, and destory
 * unregisters it. A set of ad types the user chose to hide is kept in preferences as one
 * "_"-joined string. It is reloaded before each parse and extended by
 * addAdTypeToFilterAdTypesMapAndSaveToLocal. getNeedShowLgtAdConfigModels picks the ad to show for
 * one market by checking time range, that hidden-type set and the model's market list.
 */
package com.evtanix.android.component.ad;

import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PreferenceUtil;
import unnamed.HqCache;

public class HXLgtAdManager implements HxAdManager.OnAdsListReceiverListener {

	public static final String JSON_KEY_LUGUTANG = "lungutang";

	/**
	 * Used both to split the saved filter string into types and to join the types back when
	 * saving, so the two formats stay compatible.
	 */
	public static final String FILETER_TYPE_SPLIT = "_";

	public static final String JSON_KEY_AD = "ad";
	public static final String JSON_KEY_ICONURL = "iconurl";
	public static final String JSON_KEY_TITLE = "title";
	public static final String JSON_KEY_CONTENT = "content";
	public static final String JSON_KEY_JUMPURL = "jumpurl";
	public static final String JSON_KEY_DISPLAY = "display";
	public static final String JSON_KEY_POSITION = "position";
	public static final String JSON_KEY_CONDITION = "condition";
	public static final String JSON_KEY_STARTTIME = "starttime";
	public static final String JSON_KEY_ENDTIME = "endtime";
	public static final String JSON_KEY_MARKETID = "marketid";

	public static final String JSON_KEY_TYPE = "type";
	public static final String JSON_KEY_ADIMGURL = "imgurl";

	/**
	 * Server start and end times are in seconds; multiplying by this puts them in milliseconds so
	 * they compare with System.currentTimeMillis.
	 */
	public static final int SERVER_TO_CLIENT_TIME_UNIT = 1000;

	/**
	 * Non-null only between getInstance and destory, and while set it is registered with
	 * HxAdManager as a listener.
	 */
	private static HXLgtAdManager instance;

	/**
	 * Null until the first successful parse, then replaced as a whole list so readers holding the
	 * old reference are unaffected.
	 */
	private List<LgtAdConfigModel> validLgtAdConfigModels;
	
	/**
	 * The map's field initializer runs before this body, so the map already exists when the saved
	 * filter is loaded.
	 */
	private HXLgtAdManager() {
		initFilterAdTypeNotNeedShowMap();
	}

	/**
	 * Unregisters before dropping the reference so the old instance stops receiving ad data; a
	 * later getInstance builds a fresh one and reloads the filter.
	 */
	public static void destory() {
		if (instance != null) {
			HxAdManager manager = HxAdManager.getInstance(HexinApplication
					.getInstance());
			manager.removeOnAdsListReceiverListener(instance);
			instance = null;
		}
	}

	/**
	 * Registering makes HxAdManager call onAdsListReceive at once with any data it already holds,
	 * so the model list can be filled before this returns.
	 */
	public static HXLgtAdManager getInstance() {
		if (instance == null) {
			instance = new HXLgtAdManager();
			HxAdManager manager = HxAdManager.getInstance(HexinApplication
					.getInstance());
			manager.addOnAdsListReceiverListener(instance);
		}
		return instance;
	}

	/**
	 * Used as a set: each key equals its value, the type number as a string. Writers lock on the
	 * map itself.
	 */
	private HashMap<String, String> filterShowAdTypesMap = new HashMap<String, String>();

	/**
	 * Rebuilds the set from preferences; for example "3_7" gives {3, 7}, and empty pieces such as
	 * the middle of "3__7" are skipped.
	 */
	private void initFilterAdTypeNotNeedShowMap() {

		synchronized (filterShowAdTypesMap) {
			filterShowAdTypesMap.clear();
			String filterAdTypes = PreferenceUtil.getString(
					"_sp_selfcode_tip",
					HqCache.getKey("sp_lgt_filter_ad_type"));
			if (!TextUtils.isEmpty(filterAdTypes)) {
				String[] types = filterAdTypes.split(FILETER_TYPE_SPLIT);
				if (types != null && types.length > 0) {
					for (String type : types) {
						if (!TextUtils.isEmpty(type)) {
							filterShowAdTypesMap.put(type, type);
						}
					}
				}
			}
		}
	}

	@Override
	public void onAdsListReceive(String adsData) {
		if (!TextUtils.isEmpty(adsData)) {
			parseLgtAdListData(adsData);
		}
	}

	/**
	 * Always returns null; its only effect is filling the model list. A JSON parse error is
	 * printed and swallowed, leaving the old list.
	 */
	public JSONObject parseLgtAdListData(String data) {
		try {
			JSONObject jsonData = null;
			jsonData = new JSONObject(data);
			if (!"".equals(jsonData)) {
				JSONObject adList = jsonData
						.optJSONObject(HxAdManager.ADLIST);
				if (adList != null && !"".equals(adList)) {
					JSONObject lgtAd = adList
							.optJSONObject(HxAdManager.AD_POSITION_LUNGUTANG);
					if (lgtAd != null && !"".equals(lgtAd)) {
						parseLgtJsonData(lgtAd);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析通过服务器过来的广告JSON数据 ， 生成对应的Model集合    ， 数据需要通过配置的规则来过滤
	 *  1.时间范围过滤    包括生效时间段 现在时间未过时
	 *  2.该类型的消息不需要显示
	 */
	public void parseLgtJsonData(JSONObject lgtAd) {
		//先从本地文件读取曾经设置过的不需要显示的类型, 更新到map中    只需要显示 没有设置过的类型
		initFilterAdTypeNotNeedShowMap();
		if (lgtAd != null) {
			JSONObject jsonObject = lgtAd.optJSONObject(JSON_KEY_AD);
			if (jsonObject != null) {
				// Each key under "ad" is passed on as the model's market id; empty keys and values
				// that are not objects are skipped.
				Iterator<String> iterator = jsonObject.keys();
				List<LgtAdConfigModel> validModels = new ArrayList<LgtAdConfigModel>();
				while (iterator.hasNext()) {
					String marketId = iterator.next();
					if (TextUtils.isEmpty(marketId)) {
						continue;
					}
					JSONObject json = jsonObject.optJSONObject(marketId);
					if (json != null) {
						LgtAdConfigModel parseModel =  parseAdConfigJsonToModel(json, marketId);
						if (parseModel != null) {
							validModels.add(parseModel);
						}
					}
				}
				// Only reached when the "ad" object exists, so a response without it keeps the
				// previous list.
				validLgtAdConfigModels = validModels;
			}
		}
	}

	/**
	 * 解析单独的广告位置的数据
	 */
	private LgtAdConfigModel parseAdConfigJsonToModel(JSONObject json, String marketId) {
		// Missing string fields become null. Display defaults to 1, position to 5 and type to 0,
		// and condition falls back to optString's empty string.
		String title = json.optString(JSON_KEY_TITLE, null);
		String imgUrl = json.optString(JSON_KEY_ICONURL, null);
		String content = json.optString(JSON_KEY_CONTENT, null);
		String contentImgUrl = json.optString(JSON_KEY_ADIMGURL, null);
		String jumpUrl = json.optString(JSON_KEY_JUMPURL, null);
		int display = json.optInt(JSON_KEY_DISPLAY, 1);
		int position = json.optInt(JSON_KEY_POSITION, 5);
		String condition = json.optString(JSON_KEY_CONDITION);

		long startTime = 0;
		long endTime = 0;
		// For example a starttime of 1500 seconds becomes 1500000 milliseconds; a missing value
		// stays 0.
		startTime = json.optLong(JSON_KEY_STARTTIME, 0) * SERVER_TO_CLIENT_TIME_UNIT;
		endTime = json.optLong(JSON_KEY_ENDTIME, 0) * SERVER_TO_CLIENT_TIME_UNIT;
		String marketIds = json.optString(JSON_KEY_MARKETID, null);
		int type = json.optInt(JSON_KEY_TYPE, 0);
		// Titles of 10 or more characters keep only their first 10, so a 12-character title is cut
		// to 10.
		if (title != null && title.length() >= 10) {
			title = title.substring(0, 10);
		}
		LgtAdConfigModel configModel = new LgtAdConfigModel(title, content, imgUrl, jumpUrl,
				display, position, condition, marketIds, startTime,
				endTime, type, marketId, contentImgUrl);
		if (configModel.isValidConfig()) {
			long currentTime = System.currentTimeMillis();
			// Ads whose start is still ahead are kept so they can appear later without another
			// parse; ads whose range has passed are dropped here.
			if(configModel.isInShowTimeRange(currentTime) || currentTime < startTime) {  //添加了时间范围信息   并且真实时间在该范围内或尚未开始
				return configModel;
			}
		}
		return null;
	}
	
	/**
	 * Does nothing when the type is already hidden. Otherwise it adds the type and rewrites the
	 * whole set to preferences, for example {3, 7} as "3_7" or "7_3", following HashMap order.
	 */
	public void addAdTypeToFilterAdTypesMapAndSaveToLocal(int type) {

		synchronized (filterShowAdTypesMap) {
			String typeStr = String.valueOf(type);
			if (!filterShowAdTypesMap.containsValue(typeStr)) {
				filterShowAdTypesMap.put(typeStr, typeStr);
				Set<String> keys = filterShowAdTypesMap.keySet();
				StringBuffer sb = new StringBuffer();
				for (String key : keys) {
					sb.append(filterShowAdTypesMap.get(key));
					sb.append(FILETER_TYPE_SPLIT);
				}
				// Removes the trailing separator left by the loop.
				if(sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
				PreferenceUtil.putString("_sp_selfcode_tip",
						HqCache.getKey("sp_lgt_filter_ad_type"),
						sb.toString());
			}
		}
	}
	
	/**
	 * Returns the first model in list order that passes all checks, or null. The time range is
	 * checked again because the list may have been parsed long before, so not-yet-started models
	 * are skipped until their start.
	 */
	public LgtAdConfigModel getNeedShowLgtAdConfigModels(String market) {
        List<LgtAdConfigModel> configs = validLgtAdConfigModels;
        if(configs == null || market == null) {
            return null;
        }
        
        synchronized (configs) {
            for(LgtAdConfigModel configModel: configs) {
                if(configModel != null && configModel.isValidConfig()) {
                    // 配置可用 在生效时间段内
                    long currentTime = System.currentTimeMillis();
                    boolean inTimeRange = configModel.isInShowTimeRange(currentTime);
                    if(inTimeRange 
                            && !filterShowAdTypesMap.containsValue(String.valueOf(configModel.getType()))
                            && isCurrentMarketIdNeedShowTheAd(configModel.getMarketIds(), market)) {
                    	return configModel;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Needs an exact string match; a null or empty market array gives false. currentMarketId is
     * non-null because the caller returns early on null.
     */
    private boolean isCurrentMarketIdNeedShowTheAd(String[] needShowTheAdMarketIds, String currentMarketId) {
        if(needShowTheAdMarketIds != null && needShowTheAdMarketIds.length > 0) {
            for(String id: needShowTheAdMarketIds) {
                if(currentMarketId.equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }
}
