/*
 * A menu list whose item clicks first record the item's event. An optional interceptor then gets
 * the chance to consume the click. Otherwise the click navigates to the item's frame through a
 * GotoFrameAction. For frames 3308 and 3309, when the function config value "zxqygz_yxg_qxsq"
 * equals 10000, navigation waits for a server request handled by MenuRequestHandler. Only a
 * response with id 3004 performs the held action; any other response shows its caption and content
 * in a dialog.
 */
package com.evtanix.android.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.FunctionConfig;
import unnamed.GotoFrameAction;
import unnamed.ActionNavigator;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResultMessage;
import unnamed.ResponseData;
import unnamed.SubStateMessage;
import unnamed.TableRow2;
import unnamed.UiThreadHelper;

/**
 * 继承于MenuListViewWeituo，重写了onItemClick方法，在点击事件中可以请求的功能。
 */

public class ZXQYGZMenuList extends MenuListViewWeituo {
	/**
	 * Fixed id sent with every request from MenuRequestHandler.request.
	 */
	private static final int REQUEST_ID = 21799;
	private ItemClickInterceptor menuItemOnClickListener;
	/**
	 * Created on the first gated click and reused after that; dropped in onRemove.
	 */
	private MenuRequestHandler request;

	public ZXQYGZMenuList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MenuItemData menuItem = (MenuItemData) parent.getItemAtPosition(position);
		// -1 marks an item that has no tracking event.
		if (menuItem.eventId != -1) {
			ActionNavigator.recordEvent(getContext(), menuItem.eventId);
		}
		// An interceptor returning true consumes the click. Otherwise, items with frameId 0 do
		// nothing.
		if (menuItemOnClickListener != null && menuItemOnClickListener.onItemClick(menuItem)) {
		} else if (menuItem.frameId != 0) {
			GotoFrameAction gotoFrameAction = new GotoFrameAction(0, menuItem.frameId);
			TableRow2 row = new SubStateMessage(5, menuItem);
			gotoFrameAction.setParam(row);
			// A gotoFrameId other than -1 overrides the target on the action and clears the row's
			// fields.
			if (menuItem.gotoFrameId != -1) {
				gotoFrameAction.setGotoFrameId(menuItem.gotoFrameId);
				row.resetFields();
			}
			FunctionConfig config = MiddlewareProxy.getFunctionManager();
			// Only this combination defers navigation. The action is held by the handler until a
			// response arrives.
			if (config != null && config.getInt("zxqygz_yxg_qxsq") == 10000
					&& (menuItem.frameId == 3308 || menuItem.frameId == 3309)) {
				if (request == null) {
					request = new MenuRequestHandler();
				}
				request.submit(menuItem, gotoFrameAction);
				return;
			}
			MiddlewareProxy.executorAction(gotoFrameAction);

		}

	}

	@Override
	public void setIMenuOnItemClick(ItemClickInterceptor listener) {
		menuItemOnClickListener = listener;
	}

	@Override
	public void removeIMenuOnItemClick() {
		menuItemOnClickListener = null;
	}

	@Override
	public void onRemove() {
		super.onRemove();
		// Unregisters the handler and drops it, so a later gated click creates a fresh one.
		if (request != null) {
			ReceiverInstanceRegistry.unregister(request);
			request = null;
		}
	}

	public class MenuRequestHandler implements ServerDataClient {
		private GotoFrameAction pendingOrder;
		private MenuItemData selectedItem;

		/**
		 * Returns -1 when the registry throws QueueFullException; request still sends with that
		 * value.
		 */
		private int registerRequest() {
			int requestId = -1;
			try {
				requestId = ReceiverInstanceRegistry.register(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
			return requestId;
		}

		/**
		 * A second call before a response arrives overwrites the stored item and action, so only
		 * the latest click navigates.
		 */
		public void submit(MenuItemData item, GotoFrameAction gotoPage) {
			selectedItem = item;
			pendingOrder = gotoPage;
			request();
		}

		@Override
		public void receive(ResponseData response) {
			// Responses that are not ResultMessage are ignored. The values are copied into finals
			// before the UI work is posted to the UI thread.
			if (response instanceof ResultMessage) {
				ResultMessage result = (ResultMessage) response;
				final int code = result.getId();
				final String caption = result.getCaption();
				final String content = result.getContent();
				UiThreadHelper.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Id 3004 runs the held navigation. Any other id shows a one-button dialog
						// whose OK button only dismisses it.
						if (code == 3004) {
							if (pendingOrder != null) {
								MiddlewareProxy.executorAction(pendingOrder);
							}
						} else {
							Dialog dialog = DialogFactory.createDialog(getContext(), caption, content,
									getContext().getResources().getString(R.string.button_ok));
							if (dialog != null) {
								Button okbtn = (Button) dialog.findViewById(R.id.ok_btn);
								okbtn.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (dialog != null) {
											dialog.dismiss();
										}
									}
								});
								dialog.show();
							}
						}
					}
				});
			}
		}

		@Override
		public void request() {
			// Requests the selected item's frame, passing REQUEST_ID and the id from registering
			// this handler.
			MiddlewareProxy.request(selectedItem.frameId, REQUEST_ID, registerRequest(), "");
		}

	}
}
