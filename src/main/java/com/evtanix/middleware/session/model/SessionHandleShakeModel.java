/*
 * Holds the handshake's server version and function string, and checks whether that string's first
 * digit is 1.
 */
package com.evtanix.middleware.session.model;

import androidx.annotation.NonNull;

import com.evtanix.util.HexinUtils;

public class SessionHandleShakeModel {

	public String serverVersion; // 主站版本号

	public String serverFun;// 主站支持的功能

	@NonNull
	@Override
	public String toString() {
		return "  主站版本号serverVersion: " + serverVersion + " 主站支持的功能serverFun： " + serverFun
				+ "(第一位1表示主站支持HXbase64加密，0不支持)";
	}

	public boolean isServerSupportHXBase64Encode() {
		String fun = serverFun;
		// Strings that isDigital rejects give false; for "10" the one-character substring "1"
		// gives true.
		if (HexinUtils.isDigital(fun)) {
			String firstChar = HexinUtils.hxSubstring(fun, 0, 1);
			return Integer.parseInt(firstChar) == 1;
		}
		return false;
	}

}
