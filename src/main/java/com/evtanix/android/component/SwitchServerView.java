/*
 * A server-switch form that reads a JSON array of {ip, port, type} entries from
 * hxserver.properties (internal storage or asset) into shared lists and shows them on an IP wheel
 * and a port wheel. The constructor loads the lists, and onFinishInflate binds the views and then
 * builds the wheels from those lists, so loading must come first. The confirm button validates a
 * typed IP and port, appends an unseen server to the lists, and rewrites the whole file. It then
 * hands a ServerInfo to the registered listener.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.WheelAdapter;
import unnamed.CacheFileHelper;
import unnamed.ServerInfo;

/**
 * 切换服务器
 */
public class SwitchServerView extends LinearLayout {

	/** 文件存放 */
	private static final String SERVER_FILE_NAME = "hxserver.properties";
	/**
	 * JSON keys for each server entry, used both when parsing and when writing the file.
	 */
	private static final String KEY_IP = "ip";
	private static final String KEY_PORT = "port";
	private static final String KEY_TYPE = "type";
	/**
	 * Added to portSet after a successful parse, so the port wheel offers it even when no entry
	 * uses it.
	 */
	private static final String DEFAULT_PORT = "9628";
	/**
	 * Addresses compared by isVipIP.
	 */
	private static final String VIP_IP_1 = "203.0.113.1";
	private static final String VIP_IP_2 = "203.0.113.2";

	private static final String VIP_IP_3 = "203.0.113.3";
	private static final String VIP_IP_4 = "203.0.113.4";

	// IPV4地址匹配正则表达式
	private static final String IP_REGEX = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";

	/**
	 * Typed-input fields read by the confirm button; the wheels are populated in setupWheels.
	 */
	private EditText ipEdit;
	private EditText portEdit;
	private WheelView ipWheel;
	private WheelView portWheel;
	private Button confirmButton;
	private ServerSwitchListener listener;
	/** 存放所有的IP地址 */
	private ArrayList<String> ipList = new ArrayList<String>();
	/** 存放所有的端口号（不包括重复端口号，存放内存） */
	private HashSet<String> portSet = new HashSet<String>();
	/** 存放所有的端口号（从portSet中转出） */
	private ArrayList<String> portList = new ArrayList<String>();
	/** 存放所有服务器信息 */
	private ArrayList<ServerEntry> serverList = new ArrayList<ServerEntry>();

	/**
	 * Called from the confirm button with a ServerInfo built from the typed IP and port.
	 */
	public interface ServerSwitchListener {
		public void onServerSelected(ServerInfo serverInfo);
	}

	public SwitchServerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadServers();
	}

	/**
	 * 从文件中获取服务器信息
	 */
	private void loadServers() {
		// portList is not cleared here because setupWheels rebuilds it from portSet.
		ipList.clear();
		serverList.clear();
		portSet.clear();
		String data = getServerData();
		// An empty result, such as a missing file or a failed read, leaves all lists empty.
		if (data != null && !"".equals(data)) {
			parseServerJson(data);
		}
	}

	/**
	 * 获取文件中的数据
	 */
	private String getServerData() {
		// Reads in 1000-byte chunks; after an IOException, whatever was read so far is returned,
		// possibly an empty string.
		InputStream is = null;
		StringBuffer sbBuffer = new StringBuffer();
		byte[] buffer = new byte[1000];
		try {
			is = CacheFileHelper.openInternalOrAssetInput(getContext(),
					SERVER_FILE_NAME);
			int count;
			while ((count = is.read(buffer)) != -1) {
				sbBuffer.append(new String(buffer, 0, count));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sbBuffer.toString();
	}

	/**
	 * 设置wheel数据
	 */
	private void setupWheels() {
		// portList comes from a HashSet, so port order is not file order, and the wheel's port
		// indices follow this rebuilt list.
		portList = new ArrayList<String>(portSet);
		float textSize = getContext().getResources().getDimension(
				R.dimen.weituo_font_size_large);
		ipWheel.setAdapter(new WheelAdapter(ipList));
		ipWheel.setTextSize(textSize);
		// Initial positions are item 2 on the IP wheel and item 1 on the port wheel.
		ipWheel.setCurrentItem(2);
		ipWheel.setInterpolator(new AnticipateOvershootInterpolator());

		portWheel.setAdapter(new WheelAdapter(portList));
		portWheel.setCurrentItem(1);
		portWheel.setTextSize(textSize);
		portWheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	/**
	 * 判断是否新服务器，主要用于写入服务器文件确定根据
	 */
	private boolean isNewServer(ServerEntry se) {
		// An entry is new when its IP or its port is unknown. With A:9628 and B:8000 already
		// known, a typed A:8000 counts as not new and is not saved.
		if (!portList.contains(se.port) || !ipList.contains(se.ip)) {
			return true;
		}
		return false;
	}

	/**
	 * 读取文件并解析为对象
	 */
	private void parseServerJson(String serverJsonData) {
		try {
			// A malformed array throws before the loop and adds nothing. A non-object element
			// throws mid-loop, keeping earlier entries but skipping the DEFAULT_PORT addition.
			JSONArray jsonArray = new JSONArray(serverJsonData);
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (jsonObject != null) {
					// optString yields an empty string for a missing key, so incomplete entries
					// are still added.
					String ip = jsonObject.optString(KEY_IP);
					String port = jsonObject.optString(KEY_PORT);
					String type = jsonObject.optString(KEY_TYPE);
					ServerEntry se = new ServerEntry(ip, port, type);
					serverList.add(se);
					portSet.add(port);
					ipList.add(ip);
				}
			}
			portSet.add(DEFAULT_PORT);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将服务器对象写入文件
	 */
	private void writeServerFile() {
		// The whole serverList is serialized each time and replaces the file; an entry whose put
		// fails is left out.
		JSONArray jsonArray = new JSONArray();
		int len = serverList.size();
		for (int i = 0; i < len; i++) {
			try {
				// 构造json对象
				ServerEntry serverEntry = serverList.get(i);
				JSONObject obj = new JSONObject();
				obj.put(KEY_IP, serverEntry.ip);
				obj.put(KEY_PORT, serverEntry.port);
				obj.put(KEY_TYPE, serverEntry.type);
				jsonArray.put(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		OutputStream outputStream = null;
		DataOutputStream dos = null;
		try {
			// 内部存储
			outputStream = CacheFileHelper.openInternalFileOutput(getContext(),
					SERVER_FILE_NAME);
			// With no output stream, nothing is written; the finally block still runs.
			if (outputStream == null) {
				return;
			}
			dos = new DataOutputStream(outputStream);
			// 写入文件
			dos.write(jsonArray.toString().getBytes());
			dos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
				if (dos != null) {
					dos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 添加新切换列表监听
	 */
	public void addSwitchNewServerListen(ServerSwitchListener serverListener) {
		this.listener = serverListener;
	}

	/**
	 * 得到切换的服务器信息
	 */
	public ServerInfo getSwitchServerInfo() {
		// Both wheel positions index the shared lists, and the IP position also picks the entry
		// type from serverList.
		int ipIndex = ipWheel.getCurrentItem();
		int portIndex = portWheel.getCurrentItem();
		String type = serverList.get(ipIndex).type;
		ServerInfo serverCpInfo = null;
		if ("1".equals(type) || true) {
			serverCpInfo = new ServerInfo("", ipList.get(ipIndex), "",
					Integer.valueOf(portList.get(portIndex)), "0", 0, "0");
		}
		return serverCpInfo;
	}

	/**
	 * 判断ip是否合法
	 */
	public boolean isIpMatched(String ip) {
		// Null or empty input is rejected before the regex. Pattern.matches needs the whole string
		// to be four dot-separated octets of 0 to 255, so an octet of 256 fails.
		if (ip == null || "".equals(ip)) {
			return false;
		}
		return Pattern.matches(IP_REGEX, ip);
	}

	/**
	 * 判断服务器是否是vip
	 */
	public boolean isVipIP(String ip) {
		// True only when the IP equals one of the four configured VIP constants.
		if (ip == null || "".equals(ip)) {
			return false;
		}
		boolean isVip1 = false;
		boolean isVip2 = false;
		if (VIP_IP_1.equals(ip) || VIP_IP_2.equals(ip)) {
			isVip1 = true;
		}
		if (VIP_IP_3.equals(ip) || VIP_IP_4.equals(ip)) {
			isVip2 = true;
		}
		return isVip1 || isVip2;
	}

	/**
	 * 服务器对象
	 */
	public class ServerEntry {
		/**
		 * Fields are kept as the strings read from JSON or typed by the user.
		 */
		public String ip;
		public String port;
		public String type;

		public ServerEntry(String ip, String port, String type) {
			this.ip = ip;
			this.port = port;
			this.type = type;
		}
	}

	/**
	 * 移出切换服务器监听
	 */
	public void removeSwitchNewServerListen() {
		listener = null;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
		ipWheel = (WheelView) findViewById(R.id.passw_1);
		portWheel = (WheelView) findViewById(R.id.passw_2);
		ipEdit = (EditText) findViewById(R.id.ip_edit);
		portEdit = (EditText) findViewById(R.id.port_edit);
		ipEdit.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));
		ipEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.stocksearch_background));
		portEdit.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));
		portEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.stocksearch_background));
		confirmButton = (Button) findViewById(R.id.confim_btn);
		confirmButton.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.jiaoyi_login_btn_bg));
		confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String ip = ipEdit.getText().toString();
				String port = portEdit.getText().toString();
				// Input with a non-matching IP or an empty port is ignored. The port must also
				// pass isDigital, both to be saved and to notify the listener.
				if (isIpMatched(ip)) {
					if (port != null && !"".equals(port)) {
						// Servers typed by the user are stored with type "0".
						ServerEntry se = new ServerEntry(ip, port, "0");
						// 如果是新服务器，添加到文件
						if (HexinUtils.isDigital(port) && isNewServer(se)) {
							// The entry is also recorded in the ip and port lists, so it is
							// not treated as new again in this session.
							serverList.add(se);
							ipList.add(se.ip);
							portSet.add(se.port);
							// portList feeds the port wheel adapter directly, so it is updated
							// here as well as portSet, which setupWheels rebuilds from.
							if (!portList.contains(se.port)) {
								portList.add(se.port);
							}
							writeServerFile();
						}
						// The listener is notified whether or not the server was new.
						if (listener != null) {
							if (HexinUtils.isDigital(port)) {
								boolean isVipIP = isVipIP(ip);
								ServerInfo serverConnectInfo = null;
								serverConnectInfo = new ServerInfo("", ip, "",
										Integer.valueOf(port), "0", 0, "0");
								listener.onServerSelected(serverConnectInfo);
							}
						}
					}
				}
			}
		});
		// Runs after the wheel views are bound, because setupWheels configures them.
		setupWheels();
	}
}
