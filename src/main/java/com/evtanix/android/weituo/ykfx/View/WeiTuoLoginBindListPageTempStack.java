/*
 * Account-binding list page that hands login results to a ClientCallback instead of navigating by
 * itself. The callback comes from the BridgeMessage in parseRuntimeParam or falls back to
 * defaultCallback, and it is dropped on background. While in the foreground the page takes over
 * both the title bar back action and the back key; either path resets the pending global action
 * and reports handleError. Login requests go through ActionManager with the current callback
 * attached, and the add-account button forwards a non-default callback to the next frame.
 */
package com.evtanix.android.weituo.ykfx.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.evtanix.android.view.TitleBar;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import unnamed.ActionManager;
import unnamed.ActionRequest2;
import unnamed.AccountInfo;
import unnamed.BackHandler;
import unnamed.BridgeMessage;
import unnamed.ClientCallbackHost;
import unnamed.GgtShiZhiSource;
import unnamed.GotoFrameAction;
import unnamed.LoginRequest;
import unnamed.MarginAccount;
import unnamed.ResponseData;
import unnamed.TradeLoginForm;
import unnamed.StockFunctionRequest;
import unnamed.UiThreadHelper;
import unnamed.ActionUtils;
import unnamed.WeituoAccountManager;

public class WeiTuoLoginBindListPageTempStack extends WeiTuoLoginBindListPage implements TitleBar.OnBackActionOnTopListener, BackHandler.BackKeyListener {
	/**
	 * Null between onBackground and the next onForeground or parseRuntimeParam; most uses check
	 * it, while the login builders receive it as it is.
	 */
	private ClientCallbackHost.ClientCallback callbackListener;
	private boolean bindFlag;

	public WeiTuoLoginBindListPageTempStack(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeiTuoLoginBindListPageTempStack(Context context) {
		super(context);
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	/**
	 * 登陆返回后进行回调
	 */
	@Override
	public void onLoginCallback(String message, String mAccountInfo,
			TradeLoginForm dataObj) {
		if (callbackListener != null) {
			callbackListener.handleNotice(message, mAccountInfo, dataObj);
		}
	}
	
	/**
	 * 跳转到登陆界面
	 */
	@Override
	public void startLoginWithMode(int loginInfoListSize, AccountInfo account) {
		LoginRequest loginRequest = ((LoginRequest.Builder) null).buildWithMode(getContext(),
				loginInfoListSize, account, callbackListener);
		ActionManager.getInstance().send(loginRequest);
	}
	
	/**
	 * 快速登陆
	 */
	@Override
	public void startLoginForAccount(AccountInfo account) {
		LoginRequest loginRequest = ((LoginRequest.Builder) null).build(getContext(), account, callbackListener);
		ActionManager.getInstance().send(loginRequest);
	}
	
	/**
	 * 界面回到栈顶部的返回事件
	 */
	@Override
	public boolean onBackAction() {
		// Both back paths clear the pending global action before handleError, so a cancelled login
		// never resumes the queued trade action.
		GlobalActionUtil.getInstance().reset();
		if (callbackListener != null) {
			callbackListener.handleError(null, null, null);
		}
		return false;
	}
	
	/**
	 * 激活栈顶界面
	 */
	@Override
	public void onForeground() {
		// The condition groups as (bindFlag, a MarginAccount and a trade action) or (not bindFlag,
		// a GgtShiZhiSource account and a trade action). When it holds, the trade page opens and
		// the method returns before the listeners, default callback and super.onForeground are set
		// up.
		AccountInfo info = WeituoAccountManager.getInstance().getLatestAnyAccount();
		if (info != null) {
			if (bindFlag && info instanceof MarginAccount
					&& GlobalActionUtil.getInstance().hasTradeAction()
					|| !bindFlag && info instanceof GgtShiZhiSource
					&& GlobalActionUtil.getInstance().hasTradeAction()) {
				MiddlewareProxy.executorAction(new StockFunctionRequest(1));
				return;
			}
		}
		if (MiddlewareProxy.getUiManager() != null
				&& MiddlewareProxy.getUiManager().getTitleBar() != null) {
			MiddlewareProxy.getUiManager().getTitleBar()
					.setOnBackActionOnTopListener(this);// 如果栈顶是我的时候，就要拦截back键处理
		}
		BackHandler.getInstance().setListener(this);
		// A callback set by parseRuntimeParam is kept; only a missing one is replaced.
		if (callbackListener == null) {
			callbackListener = defaultCallback;// 如果没有启动参数的回调，那么使用默认的回调
		}
		super.onForeground();
	}
	
	/**
	 * 界面进入背景
	 */
	@Override
	public void onBackground() {
		// Unregisters what onForeground registered and clears the callback last, so a callback
		// passed in for one visit does not outlive it. The next onForeground installs
		// defaultCallback unless a new parameter arrives.
		if (MiddlewareProxy.getUiManager() != null
				&& MiddlewareProxy.getUiManager().getTitleBar() != null) {
			MiddlewareProxy.getUiManager().getTitleBar()
					.removeOnBackActionOnTopListener();
		}
		BackHandler.getInstance().clearListener();
		super.onBackground();
		callbackListener = null;
	}
	
	/**
	 * 监听back事件
	 */
	@Override
    public boolean onKeyDownBack(int keyCode, KeyEvent event) {
	    // Only KEYCODE_BACK triggers the reset, and false is returned for every key.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
			GlobalActionUtil.getInstance().reset();
			if (callbackListener != null) {
				callbackListener.handleError(null, null, null);
			}
		}
	    return false;
    }

	@Override
	public void onClick(View v) {
		// Only the add-account button is handled; clicks on other views do nothing.
		if (addAccountButton == v) {
			gotoAccountInfoPage();
		}
	}

	@Override
	public void onLoginSuccess(ResponseData connectData, boolean isSuccess) {
		AccountInfo info = WeituoAccountManager.getInstance().getLatestAccount();
		// handleNotice fires only when the latest account reports isLocked(), and it passes all-null
		// arguments. With nulls the default callback skips the status check and goes straight to
		// pending or target navigation.
		if (callbackListener != null && info != null && info.isLocked()) {
			callbackListener.handleNotice(null,null,null);
		}
	}
	
	@Override
	public void parseRuntimeParam(BridgeMessage bm) {
		// A null message leaves the callback as it was. Data that is not a ClientCallback yields
		// defaultCallback if no callback is set yet.
		super.parseRuntimeParam(bm);
		if (bm == null) {
			return;
		}
		if (bm.getData() instanceof ClientCallbackHost.ClientCallback) {
			callbackListener = (ClientCallbackHost.ClientCallback) bm.getData();
		}
		if (callbackListener == null) {
			callbackListener = defaultCallback;
		}
	}
	
	@Override
	public void gotoAccountInfoPage() {
		// 非默认的回调随跳转一并传递
		ActionRequest2 request = new GotoFrameAction(1, 12604);
		// defaultCallback is not forwarded, so in that case the account page receives no bridge
		// message.
		if (callbackListener != null && callbackListener != defaultCallback) {
			request.setBridgeMessage(new BridgeMessage(0, callbackListener));
		}
		MiddlewareProxy.executorAction(request);
	}

	public ClientCallbackHost.ClientCallback defaultCallback = new ClientCallbackHost.ClientCallback() {

		@Override
		public void handleNotice(String message, String mAccountInfo,
				final TradeLoginForm dataObj) {
			// A repeat call inside the double-click window returns early, so one login does not
			// navigate twice.
			if (HexinUtils.isDoubleClick()) {
				return;
			}
			UiThreadHelper.post(new Runnable() {

				@Override
				public void run() {
					// Status 2 goes to action 2647. Otherwise a pending global action is processed
					// first, then the global target is tried, and the trade page opens only when
					// tryGotoTarget returns false.
					if (dataObj != null && dataObj.status == 2) {
						ActionUtils.gotoAction(2647, null);
					} else {
						if (GlobalActionUtil.getInstance().hasPendingAction()) {
							GlobalActionUtil.getInstance().processPendingAction(getContext());
						} else {
							if (!GlobalActionUtil.getInstance().tryGotoTarget(getContext())) {
								// 抬起交易界面
								MiddlewareProxy
										.executorAction(new StockFunctionRequest(1));
							}
						}
					}
				}
			});
		}

		// The default callback ignores errors; the back paths have already reset the global action
		// before calling it.
		@Override
		public void handleError(String revacttype, String message,
				TradeLoginForm dataObj) {

		}

		@Override
		public void handleReceiveData(ResponseData responseData
				, TradeLoginForm dataObj) {

		}
	};

}
