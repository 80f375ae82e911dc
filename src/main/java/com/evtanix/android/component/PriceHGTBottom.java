/*
 * Drives the bottom button bar of the Shanghai–Hong Kong Connect intraday quote page and its
 * trading-status label. onFinishInflate adds a zero-size BottomRuntimeView and then binds the
 * layout's views. The page passes a StockItem to that view through parseRuntimeParam, and
 * updateBar then picks one of the bar layouts from the user's permission, the trade type and the
 * market id. request asks the server for the stock's status, receive hands the first returned
 * value to a main-thread Handler, and parseStatus turns it into the label text. onForeground may
 * show a one-time Hong Kong tip dialog, which onBackground dismisses.
 */
package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.PreferenceUtil;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.StockCodeChecker;
import unnamed.StockItem;
import unnamed.SubStateMessage;
import unnamed.UserInfo;
import unnamed.UserSession;

// 沪港通分时行情界面底部
public class PriceHGTBottom extends FrameLayout {
	/**
	 * Message code used to carry a raw trading-status string from receive to the main-thread
	 * handler.
	 */
	private static final int MSG_STATUS_UPDATE = 1;

	/**
	 * 当前个股信息
	 */
	private StockItem stockInfo;

	/**
	 * 分时刷新按钮
	 */
	private View fenshiRefresh = null;

	/**
	 * 下单
	 */
	private View xiadanButton = null;
	/**
	 * 刷新按钮
	 */
	private View refreshView = null;

	/**
	 * These are two alternative button bars, and each setXxxBar method shows exactly one of them
	 * and hides the other.
	 */
	private View bottomBar1 = null;
	private View bottomBar2 = null;
	/**
	 * This is the order button's visibility applied by every bar layout. bindViews sets it from
	 * isSupportGMTrade, so it stays GONE until bindViews has run.
	 */
	private int xiadanVisibility = View.GONE;

	private TextView statusValue = null;
	/**
	 * Kept in a field so that onBackground can dismiss the one-time alert that showAlertOnce
	 * created.
	 */
	private Dialog dialog;

	public PriceHGTBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PriceHGTBottom(Context context) {
		super(context);
	}

	/**
	 * Zero-size child that receives page lifecycle calls and server data for the enclosing bar. It
	 * writes the outer stockInfo and calls the outer layout methods, so it only works after
	 * bindViews.
	 */
	public class BottomRuntimeView extends View implements PageComponent, ServerDataClient {
		/**
		 * Holds the id last obtained from ReceiverInstanceRegistry for this view; when the
		 * registry throws, the field keeps its previous value.
		 */
		public int requestId;

		public BottomRuntimeView(Context context) {
			super(context);
		}

		public BottomRuntimeView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		/**
		 * Data that is not a StockItem keeps the previous stock. updateBar runs either way and
		 * returns at once while no stock has arrived yet.
		 */
		@Override
		public void parseRuntimeParam(BridgeMessage message) {
			if (message != null) {
				Object obj = message.getData();

				if (obj instanceof StockItem) {
					stockInfo = (StockItem) obj;
				}
			}
			updateBar();
		}

		@Override
		public void onForeground() {
			// stockInfo is only set by parseRuntimeParam; if the page comes to the foreground
			// before a StockItem arrives, no tip is shown. The Hong Kong tip is shown for
			// every market that neither checker accepts.
			if (stockInfo != null && !StockCodeChecker.isCode73Or76(stockInfo.marketId) && !StockCodeChecker.isCode153Or156(stockInfo.marketId)) {
				showHkTip();
			}
		}

		@Override
		public int OnNotifyProcess(String stateData) {
			return 0;
		}

		/**
		 * Takes the first string of column 34406 and posts it to the main-thread handler. When the
		 * column is missing or empty, nothing is posted and the label keeps its previous text.
		 */
		@Override
		public void receive(ResponseData response) {
			if (response instanceof StuffTableStruct) {
				StuffTableStruct stuff = (StuffTableStruct) response;

				String[] strs = stuff.getData(34406);

				if (strs != null && strs.length > 0) {
					String status = strs[0];
					Message msg = handler.obtainMessage();
					msg.obj = status;
					msg.what = MSG_STATUS_UPDATE;
					handler.sendMessage(msg);
				}
			}
		}

		/**
		 * Registers this view with ReceiverInstanceRegistry so that the response can be routed
		 * back to receive.
		 */
		public int fetchRequestId() {
			try {
				requestId = ReceiverInstanceRegistry.getInstanceId(this);
			} catch (QueueFullException e) {
				// A full queue gives no id: -1, and the caller sends nothing.
				e.printStackTrace();
				return -1;
			}

			return requestId;
		}

		@Override
		public void onRemove() {

		}

		@Override
		public void onActivity() {

		}

		@Override
		public void onPageFinishInflate() {

		}

		/**
		 * Only market "73" with a permitted user sends a request. frameId falls back to 0 when
		 * there is no UI manager or current page.
		 */
		@Override
		public void request() {
			if (stockInfo != null && TextUtils.equals("73", stockInfo.marketId)) {
				if (isPermitted()) {
					int frameId = 0;

					if (MiddlewareProxy.getUiManager() != null &&
							MiddlewareProxy.getUiManager().getCurrentPage() != null)
						frameId = MiddlewareProxy.getUiManager().getCurrentPage().getFrameId();

					// For example, code 600000 in market 73 gives
					// "\r\nstockcode=600000\r\nmarket=73".
					String param = "\r\nstockcode=" + stockInfo.code + "\r\n" +
							"market=" + stockInfo.marketId;

					int id = fetchRequestId();
					if (id == -1) {
						return;
					}
					MiddlewareProxy.addRequestToBuffer(frameId, 1345, id, param);
				}
			}
		}

		@Override
		public void lock() {

		}

		@Override
		public void unlock() {

		}

		/**
		 * Closes the one-time alert if it is still open, so that it does not stay on screen when
		 * the page leaves the foreground.
		 */
		@Override
		public void onBackground() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Bound to the main looper, so setText runs on the UI thread whichever thread called receive.
	 * A null obj becomes "", which parseStatus shows as "--".
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_STATUS_UPDATE) {
				TextView tv = statusValue;
				tv.setText(parseStatus(msg.obj == null ? "" : msg.obj.toString()));
			}
		}
	};

	/**
	 * Reads the first two characters as buy and sell flags, where '1' means allowed. For example,
	 * "10" gives 限制卖出 and "01" gives 限制买入. Strings shorter than two characters give "--".
	 */
	private String parseStatus(String statusStr) {
		if (statusStr != null && statusStr.length() >= 2) {
			boolean buy = statusStr.charAt(0) == '1';
			boolean sell = statusStr.charAt(1) == '1';

			if (buy && sell) {
				return "正常交易";
			} else if (buy && !sell) {
				return "限制卖出";
			} else if (!buy && sell) {
				return "限制买入";
			} else if (!buy && !sell) {
				return "限制买卖";
			}
		}

		return "--";
	}

	/**
	 * True only when user info exists, the user is not temporary, and HexinUtils reports
	 * permission 22.
	 */
	private boolean isPermitted() {
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		return userInfo != null && !userInfo.isTemporary() &&
				HexinUtils.isUserHasPermission(userInfo.getPermission(), 22);
	}

	/**
	 * xiadan is looked up inside fenshiRefresh, not in this layout directly. All the bar methods
	 * dereference these fields, so this must run before any of them.
	 */
	private void bindViews() {
		fenshiRefresh = findViewById(R.id.fenshi_refresh);
		bottomBar1 = findViewById(R.id.bottom1);
		bottomBar2 = findViewById(R.id.bottom2);

		refreshView = findViewById(R.id.refreshView);
		xiadanButton = fenshiRefresh.findViewById(R.id.xiadan);

		statusValue = (TextView) findViewById(R.id.jiaoyizhuangtai_value);

		if (MiddlewareProxy.isSupportGMTrade())
			xiadanVisibility = View.VISIBLE;
		else
			xiadanVisibility = View.GONE;
	}

	/**
	 * With permission, an HGT trade type together with market "73" gives setHGTBar, and anything
	 * else gives the bar without refresh. Without permission, markets accepted by either checker
	 * give setHGTBarQs, and all others give the bar with refresh.
	 */
	private void updateBar() {
		if (stockInfo == null)
			return;

		boolean userHasGMTradePermission = isPermitted();

		boolean isHGT = false;

		// With no runtime data manager, isHGT stays false, so permitted users get the common bar
		// without refresh.
		if(MiddlewareProxy.getmRuntimeDataManager() != null) {
			String tradeType = String.valueOf(MiddlewareProxy.getmRuntimeDataManager().getTradeType());

			isHGT = HexinUtils.isHGTJiaoYi(tradeType);
		}

		if (userHasGMTradePermission) {
			if (isHGT && TextUtils.equals("73", stockInfo.marketId)) {
				setHGTBar();
			} else {
				setCommonBarWithoutRefresh();
			}
		} else {
			if (StockCodeChecker.isCode73Or76(stockInfo.marketId) || StockCodeChecker.isCode153Or156(stockInfo.marketId)) {
				setHGTBarQs(UserSession.getInstance().showXiadan);
			} else {
				setCommonBarWithRefresh();
			}
		}
	}

	/**
	 * Opens the Level2 browser page once for a market "73" user who lacks permission and is not
	 * temporary, then stores the shown flag. It returns true only when it opened the page.
	 */
	private boolean checkLevel2Tips() {
		boolean isShow = false;
		if (MiddlewareProxy.getUiManager() != null &&
				MiddlewareProxy.getUiManager().getActivity() != null)
			isShow = PreferenceUtil.getBoolean(MiddlewareProxy.getUiManager().getActivity(),
					"sp_status",
					"sp_key_status_show_gg_level2", false);

		String marketId = stockInfo != null ? stockInfo.marketId : "";
		if (TextUtils.equals("73", marketId) &&
				!isShow && !isPermitted() &&
				!MiddlewareProxy.isUserInfoTemp()) {
			ActionRequest2 request = new GotoFrameAction(1,
					2804);
			request.setParam(new SubStateMessage(
					19,
					CommonBrowserLayout.createCommonBrowserEnity(
							getResources().getString(R.string.ganggu_level2_get_tips),
							getResources().getString(R.string.ganggu_get_url))));
			MiddlewareProxy.executorAction(request);

			if (MiddlewareProxy.getUiManager() != null &&
					MiddlewareProxy.getUiManager().getActivity() != null)
				PreferenceUtil.putBoolean(MiddlewareProxy.getUiManager().getActivity(),
						"sp_status",
						"sp_key_status_show_gg_level2", true);
			return true;
		}
		return false;
	}

	/**
	 * Shows a one-button dialog unless the preference under key is already true.
	 */
	private void showAlertOnce(final Context context, String msg, String key) {
		final String tableName = "_sp_hexin_table";

		boolean isShown = PreferenceUtil.getBoolean(context, tableName, key, false);
		if (isShown) {
			return;
		}

		String title = getResources().getString(R.string.dialog_alert_title);
		dialog = DialogFactory.createOneButtonDialog(context, title,
				msg, getResources().getString(R.string.i_know));
		Button okButton = (Button) dialog.findViewById(R.id.ok_btn);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The flag is stored only after the dialog is shown for the current Hexin activity. Any
		// other context shows nothing and leaves the flag unset, so a later call can still show
		// the dialog.
		if (context instanceof Hexin) {
			if (context == MiddlewareProxy.getHexin()) {
				dialog.show();

				PreferenceUtil.putBoolean(context, tableName, key, true);
			}
		}
	}

	/**
	 * Does nothing when there is no Hexin activity or its page is not resumed.
	 */
	public void showHkTip() {
		Hexin hexin = MiddlewareProxy.getHexin();

		if (hexin == null || !hexin.isPageResumed()) {
			return;
		}

		showAlertOnce(hexin, hexin.getResources().getString(R.string.hk_tips),
				"sp_key_status_show_gg_hk_refresh_tip");
	}

	/**
	 * The runtime view is added at index 0 with zero size, so it takes part in the page lifecycle
	 * without taking up space.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		addView(new BottomRuntimeView(getContext()), 0, 0);

		bindViews();
	}

	/**
	 * 设置通用按钮条，有刷新
	 */
	public void setCommonBarWithRefresh() {
		bottomBar1.setVisibility(View.VISIBLE);
		bottomBar2.setVisibility(View.GONE);

		refreshView.setVisibility(View.VISIBLE);
		xiadanButton.setVisibility(xiadanVisibility);
	}

	/**
	 * 设置通用按钮条，无刷新
	 */
	public void setCommonBarWithoutRefresh() {
		bottomBar1.setVisibility(View.VISIBLE);
		bottomBar2.setVisibility(View.GONE);

		refreshView.setVisibility(View.GONE);
		xiadanButton.setVisibility(xiadanVisibility);
	}

	/**
	 * 设置沪港通按钮条
	 */
	public void setHGTBar() {
		bottomBar1.setVisibility(View.GONE);
		bottomBar2.setVisibility(View.VISIBLE);

		refreshView.setVisibility(View.GONE);
		xiadanButton.setVisibility(xiadanVisibility);
	}

	/**
	 * 设置沪港通按钮条，刷新按钮不可见
	 */
	public void setHGTBarQs() {
		// INVISIBLE, unlike GONE in the other layouts, keeps the refresh button's space in the
		// bar.
		bottomBar1.setVisibility(View.VISIBLE);
		bottomBar2.setVisibility(View.GONE);

		refreshView.setVisibility(View.INVISIBLE);
		xiadanButton.setVisibility(xiadanVisibility);
	}

	/**
	 * 设置沪港通按钮条，刷新按钮不可见
	 *
	 * @param isSupportGMTrade 为true时显示下单按钮
	 */
	public void setHGTBarQs(boolean isSupportGMTrade) {
		// A true flag overrides xiadanVisibility to show the order button, while false leaves the
		// value set by setHGTBarQs().
		setHGTBarQs();

		if (isSupportGMTrade) {
			xiadanButton.setVisibility(View.VISIBLE);
		}
	}
}
