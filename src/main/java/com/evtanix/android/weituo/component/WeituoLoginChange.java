/*
 * Login screen used to switch trading accounts. While in the foreground it registers itself as the
 * title bar's back listener, and a config value can make it swallow the hardware back key. Back
 * either clears the login account and returns, or logs the current account in again and returns
 * when that succeeds. startWeituoLogin may first show an IPO reminder or refresh risk info. It
 * then either runs the pending request directly or jumps to frame 2602, carrying the target frame
 * or pending request in a bridge message.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Toast;

import com.evtanix.android.view.TitleBar;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.KeyHandleable;
import unnamed.ClientCallbackHost;
import unnamed.ConfigFlags;
import unnamed.DeviceUtils;
import unnamed.BridgeMessage;
import unnamed.FunctionConfig;
import unnamed.GotoFrameAction;
import unnamed.IpoRemindHelper;
import unnamed.ResponseData;
import unnamed.TradeLoginForm;
import unnamed.RiskCheckManager;
import unnamed.RuntimeDataManager;
import unnamed.TradePageIds;
import unnamed.StockFunctionRequest;
import unnamed.TitleStruct;
import unnamed.WeituoAccountManager;

/** 普通切换账户Login界面
 */
public class WeituoLoginChange extends WeituoLogin implements TitleBar.OnBackActionOnTopListener, KeyHandleable {
	
	//防重复处理Back键事件
	private boolean backActionHandled = false;

	/**
	 * Assigned only when the IPO-reminder config value is 10000.
	 */
	private IpoRemindHelper ipoRemindHelper2;
	public WeituoLoginChange(Context context) {
		this(context,null);
	}

	public WeituoLoginChange(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct t = super.getTitleStruct();
		if (t != null) {
			t.setShowBack(true);
		}
		return t;
	}

	@Override
	public boolean onKeyDown(int keyCode) {

		// Back is consumed only when the config exists and its value is 10000; every other key,
		// and back without that setting, returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FunctionConfig cfg = MiddlewareProxy.getFunctionManager();
			if (cfg != null) {
				if (cfg.getIntOrDefault("weituo_login_forbidden_back_key", 0) == 10000) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public void parseRuntimeParam(BridgeMessage cData) {
		super.parseRuntimeParam(cData);
	}

	/**普通切换账户login界面退出
	 * @see com.evtanix.android.view.TitleBar.OnBackActionOnTopListener#onBackAction()
	 */
	@Override
	public boolean onBackAction() {
		// Guards against handling back twice. The flag is reset only when the re-login fails, so
		// otherwise later back actions are swallowed for this instance.
		if(backActionHandled){
			return true;
		}
		backActionHandled = true;
		WeituoAccountManager manager = WeituoAccountManager.getInstance();
		// With no current account, the stored login account is cleared first and the screen goes
		// back straight away; there is no server round trip.
		if (manager.getCurrentAccount() == null) {
			// 没有当前账号时，清空登录账号后直接执行后退
			RuntimeDataManager rdm = MiddlewareProxy.getmRuntimeDataManager();
			if (rdm != null) {
				rdm.setLoginAccount(null);
			}
			MiddlewareProxy.executorAction(new StockFunctionRequest(1));
		} else {
			// 已登录账号切换到登录界面，执行后退操作的时候，重新登录原账号
			MiddlewareProxy.reLoginAccount(new ClientCallbackHost.ClientCallback() {
				@Override
				public void handleError(String errorcode, String errorMsg, TradeLoginForm request) {
					post(new Runnable() {
						@Override
						public void run() {
							Context context = getContext();
							Toast.makeText(context, "登录信息异常，请重新登录。", Toast.LENGTH_LONG).show();
							// Resetting the guard here lets the user press back again to retry
							// after a failed re-login.
							backActionHandled = false;
						}
					});
				}

				@Override
				public void handleReceiveData(ResponseData responseData, TradeLoginForm request) {
					post(new Runnable() {

						@Override
						public void run() {
							MiddlewareProxy.executorAction(new StockFunctionRequest(1));
						}
					});
				}

				@Override
				public void handleNotice(String error, String msg,
						TradeLoginForm request) {
				}
			});
		}
		
		return true;
	}

	@Override
	public void onForeground() {
		super.onForeground();
		if(MiddlewareProxy.getUiManager() !=null && MiddlewareProxy.getUiManager().getTitleBar()!=null){
			MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);
		}
	}

	@Override
	public void onBackground() {
		super.onBackground();
		if(MiddlewareProxy.getUiManager() !=null && MiddlewareProxy.getUiManager().getTitleBar()!=null){
			MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
		}
	}

	@Override
	public void startWeituoLogin() {
		// When checkRuntimeReady returns true, no reminder, navigation or account clearing
		// happens.
		if (checkRuntimeReady()) {
			return;
		}
		
		FunctionConfig functionConfig = MiddlewareProxy.getFunctionManager();
		if(functionConfig!=null){
			if(functionConfig.getIntOrDefault("is_ipo_remind_when_login", 0)==10000){
				ipoRemindHelper2 = new IpoRemindHelper();
				ipoRemindHelper2.showRemind(false,this);
			}else if(functionConfig.getIntOrDefault("is_query_user_risk_info", 0)==10000){
				//查询用户风险评估信息
				RiskCheckManager.getInstance().refresh();
			}
		}

		// With the flag enabled, the pending request is executed on its own, which skips the
		// account clearing and the frame jump below.
		if (ConfigFlags.isEnabled() && pendingRequest != null) {
			pendingRequest.setRunningInUiThread(false);
			MiddlewareProxy.executorAction(pendingRequest);
			return;
		}
		BridgeMessage msg = null;
		// A direct frame id takes precedence over the pending request; when neither is set, no
		// bridge message is attached.
		if(directGotoFrameId!=0){
			msg = new BridgeMessage(5, directGotoFrameId);
		}else if (pendingRequest != null) {
			msg = new BridgeMessage(53, pendingRequest);
		}

		// Account state and the device cache are cleared before navigation is queued, so the
		// target frame starts without the old account.
		WeituoAccountManager.getInstance().clearBeforeLogout();
		DeviceUtils.clearDeviceCache();
		GotoFrameAction request = new GotoFrameAction(0, 2602);
		// This config value replaces frame 2602 with the login page.
		if(functionConfig!=null && functionConfig.getIntOrDefault("login_change_go_firstpage", 0)==10000){
			request.setGotoFrameId(TradePageIds.getLoginPageId());
		}
		if (msg != null) {
			request.setBridgeMessage(msg);
		}
		request.setRunningInUiThread(false);
		MiddlewareProxy.executorAction(request);

	}
}
