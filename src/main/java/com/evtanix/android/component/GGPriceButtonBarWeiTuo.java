/*
 * A ButtonBarWeituo with the same click redirect as GGPriceButtonBar. Tabs with id 1277 or 2813
 * run a sub-state 25 GotoActivityAction when user info is null or logged in, and wait 1000 ms
 * first when tradeState.state is not 3. It also tells registered OnTitleChangeListeners about tab
 * changes. parseRuntimeParam picks the tab from the message: type 21 clicks the button whose id
 * equals the request's code, type 5 turns a page id into a tab index and notifies listeners before
 * focusing it, and type 60 focuses a given Integer index.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.evtanix.android.view.ButtonBarWeituo;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;

import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.ButtonState;
import unnamed.GotoActivityAction;
import unnamed.PageComponent;
import unnamed.StockOrderRequest;
import unnamed.SubStateMessage;
import unnamed.UserInfo;

public class GGPriceButtonBarWeiTuo extends ButtonBarWeituo implements PageComponent {
    
	private UiHandler uiHandler = null;
	/**
	 * 缓冲状态的时间：1000ms
	 */
	private static final int BUFFER_TIME = 1000;
	
	/**
	 * Last tab index set by parseRuntimeParam for a type 5 or type 60 message. It starts at 0.
	 */
	private int focusIndex = 0;

	/**
	 * 记录当前界面的交易状态
	 */
	private ButtonState tradeState;
	
	public GGPriceButtonBarWeiTuo(Context context) {
		super(context);
		initFields();
	} 
	
	public GGPriceButtonBarWeiTuo(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFields();
	} 
	
	public static void executeActionFor(GGPriceButtonBarWeiTuo para) {
		para.executeAction();
	}
	
	public class UiHandler extends Handler {
		public UiHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
		}
	}

	public class RetryRunnable implements Runnable {
		@Override
		public void run() {
			executeActionFor(GGPriceButtonBarWeiTuo.this);
		}
	}
	
	/**
	 * 初始化全局变量
	 */
	private void initFields() {
		uiHandler = new UiHandler();
		tradeState = new ButtonState();
	}
	
	@Override  
	public void onPageFinishInflate() {}
	
	@Override
	public int OnNotifyProcess(String msg) {
		return 0;
	}

	@Override
	public void lock() {}

	@Override
	public void unlock() {}

	@Override
	public void onActivity() {}

	@Override
	public void onRemove() {
		tradeState.state = 4;
	}

	@Override
	public void onBackground() {
		tradeState.state = 2;
	}

	@Override
	public void onForeground() {
		// Only updates the state. Unlike GGPriceButtonBar, the theme is not reinitialised here.
		tradeState.state = 3;
	}

	@Override
	public void onClick(View v) {
		Button btn = (Button) v;
		int index = buttons.indexOf(btn);
		int id = getDataId(index);
		if (id == 1277 
				|| id == 2813) {
			UserInfo info = MiddlewareProxy.getUserInfo();
			if (info == null || info.isLoggedIn()) {
				retryOrExecute();
				return;
			}
		}
		// Listeners hear only about clicks that were not redirected, and they are told before
		// ButtonBarWeituo handles the click.
		if(titleListeners!=null && titleListeners.size()>0){
			for(OnTitleChangeListener titleListener:titleListeners){
				titleListener.onTitleChanged(index);
			}
		}
		super.onClick(v);
	}
	
	/**
	 * 根据交易状态立即执行Action或者延时之后再执行Action
	 */
	private void retryOrExecute() {
		// Same rule as in GGPriceButtonBar: outside state 3, one delayed RetryRunnable runs the
		// action 1000 ms later without checking the state again.
		if (tradeState.state != 3) {
			uiHandler.postDelayed(new RetryRunnable(), BUFFER_TIME);
		} else {
			executeAction();
		}
	}

	private void executeAction() {
		SubStateMessage msg = new SubStateMessage(25, null);
		ActionRequest2 action = new GotoActivityAction(1, 0, false);
		action.setSubState(msg);
		MiddlewareProxy.executorAction(action);
	}

	@Override
	public void parseRuntimeParam(BridgeMessage msg) {
		if(msg!=null){
			// Type 21 data is cast without a type check, so it must be a StockOrderRequest.
			if (msg.getType() == 21) {
				Object data = msg.getData();
				if (data != null) {
					StockOrderRequest vr = (StockOrderRequest) data;
					selectByCode(vr);
				}
			}

			// This is a separate if, not an else, so the type 21 branch above and the type 5 and
			// 60 chain below are checked one after the other.
			if(msg.getType() == 5){
				Object data = msg.getData();
				if (data instanceof String) {
					// A string that is not a number makes parseInt throw NumberFormatException.
					// Data of any other type leaves focusIndex at its previous value.
					focusIndex = Integer.parseInt((String)data);
				}else if(data instanceof MenuListViewWeituo.MenuItem){
					focusIndex = ((MenuListViewWeituo.MenuItem)data).code;
				}else if(data instanceof Integer){
					focusIndex = (Integer)data;
				}
				// map the page id to the tab index
				switch(focusIndex){
					case 2648:
					case 2659:
						focusIndex = 0;
						break;
					case 2665:
					case 2660:
						focusIndex = 1;
						break;
					case 2666:
					case 2661:
					case 2948:
						focusIndex = 2;
						break;
					case 2667:
						focusIndex = 3;
						break;
				}
				if(titleListeners!=null && titleListeners.size()>0){
					for(OnTitleChangeListener titleListener:titleListeners){
						titleListener.onTitleChanged(focusIndex);
					}
				}
				setButtonFocus(focusIndex);
			} else if(msg.getType() == 60){
				Object data = msg.getData();
				if (data instanceof Integer) {
					int index = (Integer) data;
					focusIndex = index;
					setButtonFocus(index);
				} else {
					throw new ClassCastException("The index's value is not Integer");
				}
			}

		}
	}
	
	/**
	 * Searches the buttons in order for one whose id equals the request's code. With no match,
	 * nothing happens. A match goes through this class's onClick, so the redirect and listener
	 * rules apply to it.
	 */
	private void selectByCode(StockOrderRequest vr) {
		int code = vr.getCode();
		int count = getCount();
		int index = -1;
		for (int iDx = 0; iDx < count; iDx++) {
			if (code == getButtonId(iDx)) {
				index = iDx;
				break;
			}
		}
		if (index != -1) {
			onClick(buttons.get(index));
		}
	}
	
	/**
	 * Null until the first addChengeTitleListrner call; both loops check for that.
	 */
	private ArrayList<OnTitleChangeListener> titleListeners;

	public interface OnTitleChangeListener{

		public void onTitleChanged(int position);
	}
	public void addChengeTitleListrner(OnTitleChangeListener l){
		if(titleListeners == null){
			titleListeners = new ArrayList<GGPriceButtonBarWeiTuo.OnTitleChangeListener>();
		}
		// The same listener can be added more than once, and it is then notified once for each
		// time it was added.
		titleListeners.add(l);
	}

	/**
	 * Does nothing if no listener was ever added.
	 */
	public void removeChengeTitleListrner(OnTitleChangeListener l){
		if(titleListeners != null){
			titleListeners.remove(l);
		}
	}

}
