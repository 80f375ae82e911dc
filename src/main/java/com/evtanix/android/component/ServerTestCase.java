/*
 * Lists servers from a ServerListManager, which is created on the first onForeground and calls
 * back through the ServerTestView methods to refresh rows and status text. The speed test button
 * starts the manager's test unless one is running, each row's tag holds its index for a single
 * retest, and the connection test counts how often each server is reached through
 * ServerConnectionTest. onRemove releases the manager so the next foreground builds a fresh one.
 * onClick and startConnectionTest use the manager directly, so they need onForeground to have run
 * first.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.BridgeMessage;
import unnamed.MobiConfig;
import unnamed.PageComponent;
import unnamed.RequestState;
import unnamed.ServerConnectionTest;
import unnamed.ServerListManager;
import unnamed.ServerTestView;
import unnamed.StockFunctionRequest;

/**
 * 服务器测速 (page 10001): the servers of the list with their measured delay; 一键测速 tests all,
 * a tap on a row tests that server again; 连接测试 connects once per server and counts the servers reached.
 */
public class ServerTestCase extends LinearLayout implements PageComponent, ServerTestView, View.OnClickListener {

	private ServerListManager manager;
	private LinearLayout serverList;
	private TextView stateView;
	private TextView currentView;
	private Button testButton;
	private Button backButton;
	private Button connectButton;

	public ServerTestCase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		serverList = findViewById(R.id.server_test_list);
		stateView = findViewById(R.id.speed_test_state);
		currentView = findViewById(R.id.current_server_state);
		testButton = findViewById(R.id.btn_speed_test);
		backButton = findViewById(R.id.btn_back);
		testButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		connectButton = findViewById(R.id.btn_connect_test);
		connectButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == testButton) {
			// A second test is not started while one is running.
			if (!manager.isTesting()) {
				stateView.setText("测速中…");
				manager.startSpeedTest();
			}
		} else if (v == connectButton) {
			startConnectionTest();
		} else if (v == backButton) {
			MiddlewareProxy.executorAction(new StockFunctionRequest(1));
		} else if (v.getTag() instanceof Integer) {
			manager.retestServer((Integer) v.getTag());
		}
	}

	/** Connects once per server of the list and shows how often each server was reached. */
	private void startConnectionTest() {
		// The list is captured once so the result text names the same servers the test was sized
		// for.
		final List<RequestState> items = manager.getServerItemList();
		if (items == null) {
			return;
		}
		// The result tally maps each server request to the times it was reached; a server absent
		// from the tally shows 0.
		ServerConnectionTest.create(items.size()).startTest(new ServerConnectionTest.TestCallback() {
			@Override
			public void onStart() {
				stateView.setText("连接测试中…");
			}

			@Override
			public void onResult(ServerConnectionTest.ServerTally tally) {
				StringBuilder sb = new StringBuilder("连接测试完成");
				for (RequestState item : items) {
					Integer count = tally.getCounts().get(item.getRequest());
					sb.append('\n').append(item.getRequest().getName()).append(' ')
							.append(count == null ? 0 : count).append('次');
				}
				stateView.setText(sb.toString());
			}
		});
	}

	@Override
	public void updateCurrentServerView(RequestState state) {
		currentView.setText(state == null ? "" : "当前：" + rowText(state));
	}

	@Override
	public void updateOneKeyTestView(int statusCode) {
		// Only status code 3 reports completion; any other code shows that no server was usable.
		stateView.setText(statusCode == 3 ? "测速完成" : "没有可用的服务器");
	}

	@Override
	public void updateServerItem(int position) {
		RequestState state = manager.getItem(position);
		// A position without a row is ignored, as when the manager reports before the rows are
		// built.
		if (state != null && position < serverList.getChildCount()) {
			((TextView) serverList.getChildAt(position)).setText(rowText(state));
		}
	}

	@Override
	public void updateServerItemList() {
		List<RequestState> items = manager.getServerItemList();
		// Rows are rebuilt from scratch; a null list leaves the area empty.
		serverList.removeAllViews();
		if (items == null) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			TextView row = new TextView(getContext());
			row.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
			row.setTag(i);
			row.setOnClickListener(this);
			serverList.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// Each new row gets its text at once through updateServerItem.
			updateServerItem(i);
		}
	}

	private static String rowText(RequestState state) {
		String text = state.getRequest().getName();
		MobiConfig resp = state.getResponse();
		// The suffix follows the retry count: 2 shows testing, 3 with a response shows the total
		// delay and marks a finished state fastest, 4 shows a failure, and any other value leaves
		// only the name; a cancelled state also gets the current marker.
		if (state.getRetryCount() == 2) {
			text += "  测速中";
		} else if (state.getRetryCount() == 3 && resp != null) {
			text += "  " + resp.getTotalDelay() + "ms" + (state.isFinished() ? "  最快" : "");
		} else if (state.getRetryCount() == 4) {
			text += "  连接失败";
		}
		return state.isCancelled() ? text + "  (当前)" : text;
	}

	@Override
	public void onForeground() {
		// Created once; later foregrounds keep the existing manager and its results until
		// onRemove.
		if (manager == null) {
			manager = new ServerListManager(this);
			updateServerItemList();
			updateCurrentServerView(manager.getCurrentItem());
		}
	}

	@Override
	public void onRemove() {
		if (manager != null) {
			manager.release();
			manager = null;
		}
	}

	public void lock() {
	}

	public void unlock() {
	}

	public void onActivity() {
	}

	public void onBackground() {
	}

	public void onPageFinishInflate() {
	}

	public void parseRuntimeParam(BridgeMessage message) {
	}

	public int OnNotifyProcess(String notifyId) {
		return 0;
	}
}
