/*
 * Extends the hall page so that runtime parameters choose what it shows. parseRuntimeParam sets
 * currentUrl, mTitle, hideTitleBar, pendingUrl and initialLoadDone, which the inherited loadUrl
 * and onLoadFinished act on once the page comes to the foreground. getTitleStruct builds the
 * normal title bar and hides it when a HallParam asks for that or when the view tag is listed in a
 * string-array resource. A function-config value of 10000 can also demand a trading login first or
 * make the URL carry encoded user data.
 */
package com.evtanix.android.component.onlinehall;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import android.util.Base64;
import unnamed.BridgeMessage;
import unnamed.FunctionConfig;
import unnamed.RuntimeDataManager;
import unnamed.TitleStruct;

/**
 * 网络营业厅集合页面
 */

public class NetWorkHallNewCustom extends NetWorkHallNew {

	/**
	 * Set from HallParam.hideTitle in parseRuntimeParam and read by getTitleStruct.
	 */
	private boolean hideTitleBar = false;

	public NetWorkHallNewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean getBottomVisiable() {
		return getResources().getBoolean(R.bool.network_hall_new_hall_bottom_visibility);
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = this.createNormalTitleStruct();
		if (hideTitleBar) {
			titleStruct.setTitleBarVisible(false);
		}
		Object objTag = getTag();
		// The tag must equal an entry of the resource array exactly for the bar to be hidden.
		if (objTag != null && objTag instanceof String) {
			//获取不需要navbar的id
			String[] array = getResources().getStringArray(R.array.network_hall_custom_hide_title_id);
			//循环遍历
			for (String str : array) {
				if (str.equals(objTag)) {
					titleStruct.setTitleBarVisible(false);
					break;
				}
			}
		}

		return titleStruct;
	}


	@Override
	public void parseRuntimeParam(BridgeMessage data) {
		if (data == null)
			return;
		FunctionConfig functionConfig = MiddlewareProxy.getFunctionManager();
		// Only the config value 10000 turns on the login-first rule. When the runtime manager
		// reports no trading login, requestLogin opens the login page, and the message is still
		// parsed below.
		if (functionConfig != null && functionConfig.getIntOrDefault(
				"network_hall_need_transaction_login_first", 0) == 10000) {
			// 先交易登陆
			RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
			if (runtimeDataManager != null) {
				if (runtimeDataManager.isWeituoLoggedIn()) {
					// 如果已经交易登陆

				} else { // 未登录进入登陆
					requestLogin(data);
				}
			}
		}
		if (data.getType() == 19) {
			Object objData = data.getData();
			if (objData instanceof String) {
				String newUrl = objData.toString();
				if (newUrl == null || "".equals(newUrl))
					return;
				currentUrl = newUrl;
			} else if (objData instanceof HallParam) {
				HallParam param = (HallParam) data.getData();
				mTitle = param.title;
				currentUrl = param.url;
				hideTitleBar = param.hideTitle;
			}

			// With this flag at 10000, builds a JSON object of mobile code, device id, customer id
			// and fund account. It is Base64-encoded without line breaks, URL-encoded, and
			// substituted for every "%s" in currentUrl.
			if (MiddlewareProxy.getFunctionManager().getIntOrDefault("is_cctype_cwjj_jumpto_lcsc", 0) == 10000) {
				String mobilecode = MiddlewareProxy.getUserInfo().getMobileCode();
				if (TextUtils.isEmpty(mobilecode)) {
					mobilecode = "";
				}
				//获取deviceId
				String deviceId = HexinUtils.getDeviceId(getContext());
				//deviceId最长取32位
				if (deviceId != null) {
					// Example: a 40-character device id keeps only its first 32 characters.
					if (deviceId.length() > 32) {
						deviceId = deviceId.substring(0, 32);
					}
				} else {
					deviceId = "";
				}
				String account = "";
				String fund_account = "";
				if (MiddlewareProxy.getCurrentAccount() != null) {
					fund_account = MiddlewareProxy.getCurrentAccount();
				}
				if (MiddlewareProxy.getCurrentCustomerId() != null) {
					account = MiddlewareProxy.getCurrentCustomerId();
				}
				StringBuilder sb = new StringBuilder();
				sb.append("{\"mobilecode\":\"");
				sb.append(mobilecode);
				sb.append("\",\"tztuniqueid\":\"");
				sb.append(deviceId);
				sb.append("\",\"account\":\"");
				sb.append(account);
				sb.append("\",\"fund_account\":\"");
				sb.append(fund_account);
				// URL末尾的isWebAnchor标识表示需要支持锚点跳转
				if (currentUrl.endsWith("isWebAnchor")) {
					currentUrl = currentUrl.substring(0, currentUrl.indexOf("isWebAnchor"));
					browser.historyNavigation = true;
					sb.append("\",\"czqd\":\"ths");
				}
				sb.append("\"}");
				String datajsonparam = sb.toString();
				datajsonparam = Uri.encode(Base64.encodeToString(datajsonparam.getBytes(), Base64.NO_WRAP));
				currentUrl = currentUrl.replace("%s", datajsonparam);
			}
		} else if (data.getType() == 5) {
			if (data.getData() instanceof Integer) {
				if ((int) data.getData() == 5041) {
					currentUrl = getResources().getString(R.string.url_network_mall);
				} else if ((int) data.getData() == 5040) {
					currentUrl = getResources().getString(
							R.string.url_second_url_network_hall);
					currentUrl = (TextUtils.isEmpty(currentUrl)) ? getResources().getString(R.string.url_network_hall) : currentUrl;
				}
				initialLoadDone = true;
			}
		} else if (data.getType() == 64) {
			currentUrl = getResources().getString(R.string.url_network_mall);
			Object objTag = getTag();
			if (objTag != null && objTag instanceof String && "1".equals(objTag)) {
				currentUrl = getResources().getString(R.string.url_second_url_network_hall);
				currentUrl = (TextUtils.isEmpty(currentUrl)) ? getResources().getString(R.string.url_network_hall) : currentUrl;
			}
			// Resets currentUrl to the tag's base URL and clears initialLoadDone, so the next
			// loadUrl sends a fresh load. String data becomes pendingUrl, prefixed with the
			// resource prefix unless already present, and onLoadFinished loads it after the base
			// page.
			initialLoadDone = false;
			if (data.getData() instanceof String) {
				pendingUrl = (String) data.getData();
				String prefix = getResources().getString(R.string.network_hall_new_js_prefix);
				if (!pendingUrl.startsWith(prefix)) {
					pendingUrl = prefix + pendingUrl;
				}
			}
		}
	}

	/**
	 * Builds the payload that parseRuntimeParam accepts as type-19 data to set the title, the URL
	 * and title-bar hiding together.
	 */
	public static HallParam createNetWorkHallParam(String title, String url, boolean hideTitle) {
		HallParam param = new HallParam();
		param.title = title;
		param.url = url;
		param.hideTitle = hideTitle;
		return param;
	}

	public static class HallParam {
		public String title;
		public String url;
		public boolean hideTitle = false;
	}

}
