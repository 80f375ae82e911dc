/*
 * Login screen for adding another trading account. Back, from the title bar or the hardware key,
 * resets the global action. If there is no current account it goes back directly; otherwise it
 * logs the current account in again through reLoginListener, which goes back on a notice or an
 * error. onForeground does its own setup without calling super and prefills the form from the
 * latest login. onBackground unregisters the listeners and sets skipNextRequest so the next
 * request() call is skipped once.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.evtanix.android.view.TitleBar;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountInfo;
import unnamed.BackHandler;
import unnamed.ClientCallbackHost;
import unnamed.GotoFrameAction;
import unnamed.ResponseData;
import unnamed.TradeLoginForm;
import unnamed.RiskCheckManager;
import unnamed.RuntimeDataManager;
import unnamed.TradePageIds;
import unnamed.StockFunctionRequest;
import unnamed.TitleStruct;
import unnamed.WeituoAccountManager;
import unnamed.YybInfo;
import unnamed.SavedAccount;
import unnamed.SavedAccountManager;

/** 添加交易账户Login界面.
 */
public class WeituoLoginForAdd extends WeituoLogin implements TitleBar.OnBackActionOnTopListener, BackHandler.BackKeyListener {
	
	/**
	 * 标识下次request()调用是否需要跳过
	 */
	private boolean skipNextRequest = false;

	/**
	 * 防止重复处理back事件
	 */
	private boolean backActionHandled = false;
	
	public WeituoLoginForAdd(Context context) {
		super(context);
	}
	
	public WeituoLoginForAdd(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void request() {
		// This is a one-shot skip: the flag is cleared here, so only the first request() after
		// going to the background is dropped.
		if(skipNextRequest){
			skipNextRequest = false;
			return ;
		}
		super.request();
	}

	/**
	 * 添加交易账户点击返回键后执行的逻辑
	 */
	public ClientCallbackHost.ClientCallback reLoginListener = new ClientCallbackHost.ClientCallback() {

		// Only notice and error navigate back; received data leaves the screen as it is.
		@Override
		public void handleNotice(String error, String msg, TradeLoginForm request) {
			post(new Runnable() {
				@Override
				public void run() {
					MiddlewareProxy.executorAction(new StockFunctionRequest(1));
				}
			});
		}

		@Override
		public void handleError(String errorcode, String errorMsg, TradeLoginForm request) {
			post(new Runnable() {
				@Override
				public void run() {
					Context context = getContext();
					Toast.makeText(context, "登录信息异常，请重新登录。", Toast.LENGTH_LONG).show();
					MiddlewareProxy.executorAction(new StockFunctionRequest(1));
				}
			});
		}

		@Override
		public void handleReceiveData(ResponseData responseData, TradeLoginForm request) {
		}
	};
	
	/**添加交易账户login界面退出
	 * @see com.evtanix.android.view.TitleBar.OnBackActionOnTopListener#onBackAction()
	 */
	@Override
	public boolean onBackAction() {
		if(backActionHandled){
			return true;
		}
		// Nothing in this class sets the flag back to false, so after the first back every later
		// back action on this instance returns true without doing anything.
		backActionHandled = true;
		
		GlobalActionUtil.getInstance().reset();
		WeituoAccountManager manager = WeituoAccountManager.getInstance();
		if (manager.getCurrentAccount() == null) {
			// 没有当前账号时直接执行后退
			MiddlewareProxy.executorAction(new StockFunctionRequest(1));
		} else {
			MiddlewareProxy.reLoginAccount(reLoginListener, true);
		}

		return true;
	}

	@Override
	public void onForeground() {
		// The flag is set before fillUserAccount, which may switch the branch list through
		// onItemClick.
		yybSwitchPending = true;
		fillUserAccount();
		clearAllFocus();
		// Phone verification opens only when the number is invalid and the verify mode is 10000.
		if (!phoneNumManager.isValid() && verifyPhoneMode == 10000) {
			gotoVerifyPhoneNum();
		}
		
		getNewAuthentiCode();
		
		initTheme();
		if (jumpAppView != null) {
			jumpAppView.onForeground();
		}
		// This runs after fillUserAccount, so it replaces any saved-account preference that the
		// prefill set on this checkbox.
		accountSaveCheckBox.setChecked(true);
		if (keyboardManager != null) {
			keyboardManager.show();
		}

		initKeyboard();
		RuntimeDataManager dataManager =MiddlewareProxy.getmRuntimeDataManager();
		if(dataManager!=null){
			if(dataManager.isLoggedIn()){
				dataManager.setLoggedIn(true);
			}
		}
		if(MiddlewareProxy.getUiManager() !=null && MiddlewareProxy.getUiManager().getTitleBar()!=null){
			MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);
		}
		BackHandler.getInstance().setListener(this);
		findViewById(R.id.expand_layout).setVisibility(View.GONE);
	}
	
	@Override
	public void onBackground() {
		super.onBackground();
		if(MiddlewareProxy.getUiManager() !=null && MiddlewareProxy.getUiManager().getTitleBar()!=null){
			MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
		}
		BackHandler.getInstance().clearListener();
		// The flag is set on the way out so that the request() which follows the screen's return
		// is ignored once.
		skipNextRequest = true;
	}
	
	/**
	 * 不显示底部栏
	 */
	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public TitleStruct getTitleStruct() {
		// Returning null means this screen supplies no title structure of its own.
		return null;
	}

	@Override
	public void startWeituoLogin() {
		RiskCheckManager.getInstance().refresh();
		
		RuntimeDataManager dataManager =MiddlewareProxy.getmRuntimeDataManager();
		if(dataManager!=null){
			dataManager.setAutoRefresh(false);
		}
		// Auto refresh is switched off before the jump to the trading first page is queued.
		GotoFrameAction request = new GotoFrameAction(0, TradePageIds.getWeituoFirstPageId());
		request.setRunningInUiThread(false);
		MiddlewareProxy.executorAction(request);

	}

	/**
	 * 根据最近登录的营业部和账号填充账号信息
	 */
	public void fillUserAccount() {
		RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
		String lastTryLoginName = dataManager.getLatestAccountNo();
		String yybName = dataManager.getLatestYybName();
		
		// By default, the saved accounts of the currently selected branch are used.
		SparseArray<ArrayList<SavedAccount>> accountArrays = 
				SavedAccountManager.getInstance(
										getContext()).getAccountArray().get(getYybIndex());

		/*
		 * 查找最近登录的营业部，营业部不同时切换过去，相同时使用其账号列表
		 */
		if(yybName!=null && yybList!=null){
			// Looks for the latest branch name in yybList. If it names a different branch at
			// another index, that branch is selected through onItemClick and the fill stops; for
			// example, with list {"A","B"}, index 0 and latest "B", item 1 is clicked. If it is
			// the same branch, that index's accounts are used.
			for(int i=0;i<yybList.length;i++){
				if(yybName.equals(yybList[i])){
					if(!isSameYyb(yybName)){
						if(i !=getYybIndex()){
							onItemClick(null, null, i, 0, 0);
							return;
						}
					}else{
						accountArrays = SavedAccountManager
								.getInstance(getContext()).getAccountArray().get(i);
					}
				}
			}
		}
		if (lastTryLoginName == null || accountArrays == null) {
			return;
		}

		SavedAccount latestAccount = null;
		/*
		 * 在全部账号中查找最近登录的账号
		 */
		for (int i = 0; i < accountArrays.size(); i++) {
			ArrayList<SavedAccount> accounts = accountArrays.valueAt(i);
			for (SavedAccount accountInfo : accounts) {
				if (lastTryLoginName.equals(accountInfo.account)) {
					latestAccount = accountInfo;
					break;
				}
			}
			if (latestAccount != null) {
				break;
			}

		}
		if (latestAccount != null && isSameYyb(latestAccount.yybName)) {
			if(yybNames!=null){
				if(zhlxIndex !=latestAccount.yybIndex){
					// An empty type list is cleared and its label blanked. Otherwise the saved
					// index is clamped to the list: saved index 3 with two names selects index 1.
					if(yybNames.length==0){
						yybNames = null;
						zhlxText.setText("");
					}else{
						zhlxIndex = Math.min(latestAccount.yybIndex, yybNames.length-1);
						yybManager.setSelectedIndex(zhlxIndex);
						SavedAccountManager.getInstance(getContext()).setZhlxIndex(zhlxIndex);
						zhlxText.setText(yybNames[zhlxIndex]);
						List<YybInfo> yybInfoList = yybManager.getYybInfoList();
						
						// Every branch entry gets the selected account-type name.
						for (YybInfo yybInfo : yybInfoList) {
							yybInfo.accountType = yybNames[zhlxIndex];
						}
					}
					
				}
			}
			
			accountEdit.setText(latestAccount.displayAccount);
			accountSaveCheckBox.setChecked(latestAccount.saveAccount);
			comPasswordEdit.setText(latestAccount.password);
			comPasswordSwitch.setChecked(latestAccount.savePassword);
		} else {
			// With no matching saved account on this branch, only the number is filled: both
			// passwords are blanked, saving is on and the remember-password switch is off.
			accountEdit.setText(lastTryLoginName);
			tradePasswordEdit.setText("");
			comPasswordEdit.setText("");
			accountSaveCheckBox.setChecked(true);
			comPasswordSwitch.setChecked(false);
		}
	}

	@Override
	public boolean onKeyDownBack(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			GlobalActionUtil.getInstance().reset();
			WeituoAccountManager manager = WeituoAccountManager.getInstance();
		
			if (manager.getCurrentAccount() == null) {
				// 没有当前账号时直接执行后退
				MiddlewareProxy.executorAction(new StockFunctionRequest(1));
				return true;
			} else {
				MiddlewareProxy.reLoginAccount(reLoginListener, true);
			}
		}
		return false;
	}

}
