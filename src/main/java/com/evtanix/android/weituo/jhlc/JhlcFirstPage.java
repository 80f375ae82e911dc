/*
 * Shows a menu list and, for menu ids 3019 and 3042, asks the server whether a risk assessment has
 * been answered before opening the chosen frame. onPageFinishInflate wires the menu, and
 * onItemClick sends the check when the function-manager value is 0. The reply comes back through
 * receive, which either opens the frame for selectedMenuId or shows the risk dialog. request can
 * send a second query, and its reply also goes through receive. menuList and selectedMenuId are
 * shared between these steps, so inflation must come before clicks and onRemove.
 */
package com.evtanix.android.weituo.jhlc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.CtrlStruct;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.SubStateMessage;

/**
 * 集合理财第一屏
 */
public class JhlcFirstPage extends LinearLayout implements
		MenuListViewWeituo.IMenuOnItemClick , PageComponent, ServerDataClient{
	/**
	 * Set in initMenu and dereferenced in onRemove, so onPageFinishInflate must run before
	 * onRemove.
	 */
	private MenuListViewWeituo menuList;
	/**
	 * Written on a gated click and read later by receive and showRiskDialog; a second click before
	 * the reply changes where the reply leads.
	 */
	private int selectedMenuId;
	
	public JhlcFirstPage(Context context) {
		super(context);
	}

	public JhlcFirstPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);// 将事件分发，这样可以进行页面内的输入点击等操作。
	}

	@Override
	public void onForeground() {
		// Reads the theme colour again on each foreground, so a colour change made after inflation
		// is picked up.
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onRemove() {
		// Undoes the registration made by getInstanceId and the listener set in initMenu.
		ReceiverInstanceRegistry.unregister(this);
		menuList.removeIMenuOnItemClick();
	}

	@Override
	public int OnNotifyProcess(String msg) {
		return 0;
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void parseRuntimeParam(BridgeMessage element) {
		
	}
	
	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
	}
	
	@Override
	public void onPageFinishInflate() {
		initMenu();
		applyTheme();
	}

	private void initMenu() {
		menuList = (MenuListViewWeituo) findViewById(R.id.jhlc_first_menu);
		menuList.setIMenuOnItemClick(this);
	}

	private void applyTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
	}

	/**
	 * 弹出提示对话框
	 */
	private void showMessageDialog(final String t) {
		// Posted because receive calls this directly for a ResultMessage without switching threads
		// first.
		post(new Runnable() {
			@Override
			public void run() {
				final Dialog dialog = DialogFactory.createConfirmDialog(getContext(), "提示", t, "确定");
				// Relies on the factory's dialog layout containing ok_btn; the button only
				// dismisses.
				View okButton = dialog.findViewById(R.id.ok_btn);
				okButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
			
		});
	}

	@Override
	public boolean onItemClick(MenuListViewWeituo.MenuItemData item) {
		// Any other id returns false, and so do these two when the check below is turned off.
		if(item.menuId == 3019 || item.menuId == 3042){
			selectedMenuId = item.menuId;
			// A missing setting counts as 0, so the check is on by default.
			if(MiddlewareProxy.getFunctionManager().getIntValue("jhlc_contract_sign_risk_test_type", 0) == 0){
				int instanceId = getInstanceId();
				// When registration fails, nothing is sent but true is still returned, so the
				// click is consumed and no reply will come.
				if (instanceId != -1) {
					// Both gated ids send the same request under 3019; the answer arrives in
					// receive.
					MiddlewareProxy.request(3019, 20237, instanceId, "");
				}
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Registers this page with ReceiverInstanceRegistry and returns its request id, or -1 when the queue is
	 * full.
	 */
	private int getInstanceId(){
		int instanceId = -1;
		try {
			instanceId = ReceiverInstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	@Override
	public void receive(ResponseData notice) {
		if (notice instanceof CtrlStruct) {
			CtrlStruct ctrl = (CtrlStruct) notice;
			final String value = ctrl.getCtrlContent(36812);//判断是否答题？
			if (value != null) {
				post(new Runnable() {

					@Override
					public void run() {
						// A null value or "0" shows the risk dialog; any other value opens the
						// clicked item's own frame, e.g. a value of "1" after clicking 3042 goes
						// to frame 3042 with SubStateMessage(5, 3042).
						if ("0".equals(value)) {
							showRiskDialog();
						} else {
							GotoFrameAction action = new GotoFrameAction(0,
									selectedMenuId);
							action.setParam(new SubStateMessage(5, selectedMenuId));
							action.setTargetFrameId(selectedMenuId);
							MiddlewareProxy.executorAction(action);
						}
					}
				});
			} else {
				// Like the other branch, this is posted so it runs on the UI thread.
				post(new Runnable() {

					@Override
					public void run() {
						showRiskDialog();
					}
				});
			}
		} else if (notice instanceof ResultMessage) {
			showMessageDialog(((ResultMessage) notice).getContent());
		}
	}
	
	private void showRiskDialog(){
		new AlertDialog.Builder(getContext())
		.setTitle(R.string.jhlc_fengxiancepingtishi)
		.setMessage(R.string.jhlc_fengxiancepingtishiContent)
		.setPositiveButton(getResources().getString(R.string.button_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {

						int frameId = 2642;// 开通权限，进行风险测评
						GotoFrameAction action = new GotoFrameAction(
								0, frameId);
						// For 3042 the state carries the string "|2642"; for 3019 it carries the
						// int 2642.
						action.setParam(selectedMenuId == 3042?new SubStateMessage(
								5,
								"|" + frameId)
						: new SubStateMessage(
								5, frameId));
						action.setTargetFrameId(frameId);
						MiddlewareProxy.executorAction(action);
						dialog.dismiss();
					}
				})
		.setNegativeButton(getResources().getString(R.string.button_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	@Override
	public void request() {
		// The query is sent only when the value is exactly 10000; the default of 0 does nothing.
		int cloun = MiddlewareProxy.getFunctionManager().getIntValue("need_to_querry_jhlckh_company", 0);
		if(cloun == 10000){
			int instanceId = getInstanceId();
			if (instanceId == -1) return;
			// Newline-separated key=value body setting one control, 36733, to 1. Its reply also
			// reaches receive, where a CtrlStruct without control 36812 shows the risk dialog.
			MiddlewareProxy.request(2604, 2046, instanceId, "ctrlcount=1\n"
					+ "ctrlid_0=36733\n" + "ctrlvalue_0=1");
		}
	}
}
