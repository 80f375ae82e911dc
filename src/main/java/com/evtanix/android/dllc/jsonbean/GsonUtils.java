/*
 * Static helpers around Gson, each making a new Gson instance per call. getObjectData logs and
 * returns null when the text is not valid JSON for the class. jsonToList lets parse errors through
 * and turns a null array into an empty list.
 */
package com.evtanix.android.dllc.jsonbean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.AmLog;

/**
 * 功能：
 * 对Gson方法的封装
 */
public class GsonUtils {

	private static final String TAG = "GsonUtils";
	/**
	 * 从字符串解析数据
	 */
	public static <T> T getObjectData(String str, Class<T> s) {
		T retData = null;
		try {
			Gson gson = new Gson();
			retData = gson.fromJson(str, s);
		} catch (JsonSyntaxException e) {
			AmLog.logInfo(TAG, "解析数据失败---------------->" + s.getName());
			e.printStackTrace();
		}
		return retData;
	}

	public static <T> List<T> jsonToList(String json, Class<T[]> cls) {
		Gson gson = new Gson();
		T[] array = gson.fromJson(json, cls);
		if (array == null) {
			return Collections.emptyList();
		}
		// Arrays.asList returns a fixed-size list backed by the parsed array, so callers cannot
		// add or remove elements.
		return Arrays.asList(array);
	}

	public static String toJson(Object obj) {
		String result = null;
		try {
			Gson gson = new Gson();
			result = gson.toJson(obj);
		} catch (JsonSyntaxException e) {
			AmLog.logInfo(TAG, "转换json失败---------------->");
			e.printStackTrace();
		}
		return result;
	}
}
