/*
 * Builds a server picker with one radio button per server from the connection's server manager,
 * plus a final automatic entry when the function value jh_auto_check_server is non-zero. Checking
 * a button records its index in shared preferences and in the session data manager. It then either
 * connects to that server or resets the manager to automatic choice. The view registers itself as
 * the server change listener. serverInfoChange and onForeground recompute the connected server's
 * index and post MSG_REFRESH so the matching button gets checked; onRemove drops the listener.
 * Throughout, an index equal to the server count means automatic selection.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BridgeMessage;
import unnamed.MainCommunicationManager;
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.ServerConfig;
import unnamed.ServerInfo;
import unnamed.ServerInfoListener;
import unnamed.SessionController;
import unnamed.SharedPrefsUtil;
import unnamed.StockFunctionRequest;

/**
 * 切换服务器
 * 
 */
public class ChangeServer extends LinearLayout implements PageComponent,
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, ServerInfoListener {

	private MainCommunicationManager serverController;
	private ServerConfig serverList;
	/**
	 * Server list from the server manager, holding ServerInfo items.
	 */
	private List servers;
	/**
	 * Index of the connected server in servers, or servers.size() when that server is null or not
	 * listed; it is -1 only when no list was obtained.
	 */
	private int currentServerIndex = -1;
	private boolean isForeground = true;
	private RadioGroup serverGroup;
	/**
	 * Radio button IDs in the order added, so a position here matches a server index. The
	 * automatic button, when shown, is last.
	 */
	private List buttonIds;
	private Button backButton;

	/**
	 * Server chosen by the user. It is null in automatic mode, which makes serverInfoChange ignore
	 * connection changes.
	 */
	private ServerInfo selectedServer;
	/**
	 * Position of the checked button in buttonIds, or -1 when the checked ID is not in the list.
	 */
	private int selectedIndex = -1;

	private static final int MSG_REFRESH = 0x1;

	private CommunicationService communicationService;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REFRESH) {
				refreshSelection(ChangeServer.this);
			}
		};
	};

	public void onActivity() {
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// indexOf boxes the int ID, so it matches the Integer values in buttonIds.
		selectedIndex = buttonIds.indexOf(checkedId);
		try {
			int oldIndex = SharedPrefsUtil.getInt(getContext(),
					"_sp_sever_index_record", "sever_index", currentServerIndex);
			// Checking the index that is already stored, or with none stored the connected
			// server's, does nothing. If reading the preference fails, the switch goes ahead anyway.
			if (selectedIndex == oldIndex) {
				return;
			}
		} catch (Exception e) {
		}
		// Saved before the range checks below, so -1 and the automatic index are stored as well. A
		// stored -1 later reads in initViews as nothing stored, which checks the automatic button.
		SessionController.getInstance().getDataManager().setServerIndex(selectedIndex);
		SharedPrefsUtil.putInt(getContext(), "_sp_sever_index_record",
				"sever_index", selectedIndex);

		// Example with three servers: index 1 selects and connects to the second server. Index 3
		// is the automatic entry, which clears the chosen server and resets the manager's index
		// without a connect call here.
		if (selectedIndex != -1 && selectedIndex < servers.size()) {
			serverList.setSelectedIndex(selectedIndex);
			selectedServer = serverList.getServer(selectedIndex);
			MiddlewareProxy.connectIndicatedServer(serverList.getCurrentServer(),
					selectedIndex);
		} else if (selectedIndex == servers.size()) {
			// 自动选择
			selectedServer = null;
			serverList.resetServerIndex();
		}
	}

	/**
	 * Static entry used by the handler, so updateCheckedState runs on the handler's thread.
	 */
	public static void refreshSelection(ChangeServer server) {
		server.updateCheckedState();
	}

	private int indexOfServer(ServerInfo server) {
		// Starts at servers.size(), so a null or unlisted server maps to the automatic index; with
		// three servers, an unknown one gives 3.
		int index = servers.size();
		if (server == null) {
			return index;
		}
		for (int i = 0; i < servers.size(); i++) {
			if (server.equals(servers.get(i))) {
				index = i;
				break;
			}
		}
		return index;
	}

	public void onClick(View v) {
		if (v == backButton) {
			MiddlewareProxy.executorAction(new StockFunctionRequest(1));
		} else if (v.getId() == R.id.btn_speed_test) {
			MiddlewareProxy.executorAction(new GotoFrameAction(1, 10001));
		}
	}

	public void lock() {

	}

	public void unlock() {

	}

	public void onRemove() {
		// Undoes the listener registration made in initViews and passes the removal on to the
		// ConnectInfo child.
		serverController.clearServerChangeListener();
		((ConnectInfo) findViewById(R.id.connect_info)).onRemove();
	}

	public void parseRuntimeParam(BridgeMessage paramObject) {
	}

	public int OnNotifyProcess(String paramString) {
		return 0;
	}

	public void onForeground() {

		isForeground = true;
		ServerInfo sel = serverController.getCurrentServer();
		currentServerIndex = indexOfServer(sel);
		// In automatic mode the checked button is left alone. Otherwise a refresh is posted only
		// when the checked button no longer matches the connected server.
		if (selectedIndex == servers.size()) {
			return;
		}
		if (selectedIndex != currentServerIndex) {
			handler.obtainMessage(MSG_REFRESH).sendToTarget();
		}
	}

	public void onBackground() {
		isForeground = false;
	}

	public ChangeServer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChangeServer(Context context) {
		super(context);
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		findViewById(R.id.btn_speed_test).setOnClickListener(this);
		serverGroup = (RadioGroup) findViewById(R.id.serverGroup);
		if (serverGroup != null) {
			serverGroup.removeAllViews();
			serverGroup.setOnCheckedChangeListener(this);
		}

		// Defaults to -1 here, unlike the connected server's index used in onCheckedChanged. -1
		// means nothing was ever stored, and then the automatic button starts checked.
		int oldIndex = SharedPrefsUtil.getInt(getContext(),
				"_sp_sever_index_record", "sever_index", -1);

		communicationService = CommunicationService.getInstance();
		serverController = communicationService.getConnection();
		// Registers this view for serverInfoChange callbacks; onRemove clears the registration.
		serverController.setServerChangeListener(this);
		serverList = serverController.getServerManager();
		servers = serverList.getServerList();
		currentServerIndex = servers == null ? -1 : indexOfServer(serverController.getCurrentServer());
		buttonIds = new ArrayList();
		selectedServer = serverController.getCurrentServer();
		int jh_auto_check_server_value = MiddlewareProxy.getFunctionManager().getFunctionValue("jh_auto_check_server", 0);
		// With no servers, no buttons are created.
		if (servers == null || servers.size() <= 0) {
			return;
		}
		// 最后一项为“自动选择”，仅在开启自动选择服务器时显示
		for (int i = 0; i <= servers.size(); i++) {
			// Example: two servers with jh_auto_check_server non-zero give three buttons, with IDs
			// base+0 to base+2. With the value 0, the automatic button is skipped and only two are
			// made.
			if(!(i == servers.size() && jh_auto_check_server_value == 0)){
				RadioButton button = new RadioButton(getContext());
				button.setTextColor(getResources().getColor(R.color.black));
				if (i < servers.size()) {
					ServerInfo server = (ServerInfo) servers.get(i);
					button.setText(server.getName());
				} else if (i == servers.size()) {
					if (oldIndex == -1) {
						button.setChecked(true);
					}
					button.setText("自动选择");
				}
				// The button for the connected server starts checked.
				if (i < servers.size() && selectedServer != null && selectedServer.equals(servers.get(i))) {
					button.setChecked(true);
				}
				int id = i + R.id.current_server_button;
				button.setId(id);
				// Replaces the black set above with the themed color.
				button.setTextColor(ThemeManager.getColor(getContext(),
						R.color.text_dark_color));
				buttonIds.add(Integer.valueOf(id));
				serverGroup.addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}			
		}
	}

	private void initBackground() {
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));

	}

	public void onFinishInflate() {
		super.onFinishInflate();
		initViews();
		initBackground();
	}

	private void updateCheckedState() {
		if (serverGroup != null) {
			int len = serverGroup.getChildCount();
			for (int i = 0; i < len; i++) {
				// Checks the child at currentServerIndex and syncs selectedIndex. When that index
				// equals the server count, it reaches the automatic button if one exists; outside
				// the child range nothing changes.
				if (currentServerIndex == i) {
					selectedIndex = currentServerIndex;
					((RadioButton) (serverGroup.getChildAt(i))).setChecked(true);
				}
			}
			invalidate();
		}
	}

	public void onPageFinishInflate() {
	}

	@Override
	public void serverInfoChange(ServerInfo item) {
		// Connection changes are ignored while no server is chosen, so in automatic mode the
		// buttons do not follow the connection.
		if (selectedServer == null) {
			return;
		}
		currentServerIndex = indexOfServer(item);
		// Refreshes only while in the foreground; onForeground catches up on changes missed in the
		// background.
		if (isForeground && selectedIndex != currentServerIndex) {
			handler.obtainMessage(MSG_REFRESH).sendToTarget();
		}
	}

}
