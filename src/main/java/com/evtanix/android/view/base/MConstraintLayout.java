/*
 * Base class for constraint-layout pages that send requests through MiddlewareProxy and receive
 * the replies. Each request first registers the page with ReceiverInstanceRegistry to get an
 * instance id. Replies then arrive in receive, which wraps each one by type into a Message for
 * messageHandler. handleMessage then calls the overridable handle*Reply hooks on the handler's
 * thread. onPageFinishInflate triggers the subclass's initRequest, and onRemove unregisters the
 * page and drops any queued messages.
 */
package com.evtanix.android.view.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;

import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.hxui.widget.HXUIConstraintLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.BinaryResponse;
import unnamed.BaseComponentContainer;
import unnamed.ConfirmDialogUtil;
import unnamed.CtrlStruct;
import unnamed.BridgeMessage;
import unnamed.MessageReceiver;
import unnamed.PageComponent;
import unnamed.RequestHost;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * 页面基类--约束布局
 *
 */
public abstract class MConstraintLayout extends HXUIConstraintLayout implements MessageReceiver,PageComponent,
		BaseComponentContainer,RequestHost {
	/**
	 * Message codes carried in msg.what. receive produces 1 to 3 and 5; code 4 is handled only
	 * when other code posts it through getHandler.
	 */
	public static final int HANDLE_TABLE_DATA = 1;
	public static final int HANDLE_CTRL_DATA = 2;
	public static final int HANDLE_TEXT_DATA = 3;
	public static final int HANDLER_LOGIN_FIRST = 4;
	/**
	 * 资源数据请求
	 */
	public static final int HANDLE_RESOURCE_DATA = 5;
	/**
	 * Created with the no-argument Handler constructor during field initialization, so it is bound
	 * to the Looper of the thread that constructs the view.
	 */
	public MessageHandler messageHandler = new MessageHandler();
	public int FRAME_ID = 3640;
	/**
	 * Stays -1 until a subclass sets it, and request() sends nothing while it is -1.
	 */
	public int PAGE_ID = -1;
	/**
	 * Request text used by request() and by the no-argument request0.
	 */
	public String Default_Request = "";

	@Override
	public Handler getHandler() {
		return messageHandler;
	}

	/**
	 * Registers again on every request; a full queue is only printed and -1 is returned, in which
	 * case no request is sent.
	 */
	public int getInstanceId() {
		int inst = -1;
		try {
			inst = ReceiverInstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return inst;
	}

	public MConstraintLayout(Context context) {
		super(context);
	}

	/**
	 * 从xml生成view时回调此构造函数
	 */
	public MConstraintLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}

	@Override
	public void onBackground() {
		hideSoftKeyboard();
	}

	/**
	 * Unlike MLinearLayout, this base runs initRequest from this page callback rather than from
	 * onFinishInflate.
	 */
	@Override
	public void onPageFinishInflate() {
		initRequest();
	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void parseRuntimeParam(BridgeMessage bridgeMessage) {

	}

	/*
	 * 在主框架退到后台时，回调该方法
	 */
	@Override
	public void onComponentContainerBackground() {

	}

	/*
	 * 在主框架打开时，回调该方法
	 */
	@Override
	public void onComponentContainerForeground() {

	}

	/*
	 * 在主框架释放时，回调该方法
	 */
	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onRemove() {
		// Unregistering first and then clearing every pending message with a null token keeps
		// already queued replies from reaching a removed page.
		ReceiverInstanceRegistry.unregister(this);
		messageHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void receive(ResponseData obj) {
		// The checks run in order and the first matching type wins. Any other response type is
		// dropped without a message.
		if (obj instanceof StuffTableStruct) {
			StuffTableStruct st = (StuffTableStruct) obj;
			Message msg = new Message();
			msg.what = HANDLE_TABLE_DATA;
			msg.obj = st;
			messageHandler.sendMessage(msg);
		} else if (obj instanceof CtrlStruct) {
			Message msg = new Message();
			msg.what = HANDLE_CTRL_DATA;
			msg.obj = obj;
			messageHandler.sendMessage(msg);
		} else if (obj instanceof ResultMessage) {
			Message msg = new Message();
			msg.what = HANDLE_TEXT_DATA;
			msg.obj = obj;
			messageHandler.sendMessage(msg);
		} else if (obj instanceof BinaryResponse) {
			Message msg = Message.obtain();
			msg.what = HANDLE_RESOURCE_DATA;
			msg.obj = obj;
			messageHandler.sendMessage(msg);
		}
	}

	@Override
	public int OnNotifyProcess(String operation) {
		return 0;
	}

	@Override
	public void request() {
		// For example, with FRAME_ID 3640 and PAGE_ID still -1 nothing is sent. Once a subclass
		// sets a page id, Default_Request goes out through request0(String).
		if (FRAME_ID != -1 && PAGE_ID != -1) {
			request0(Default_Request);
		}
	}

	public class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLE_TABLE_DATA:
					if (msg.obj instanceof StuffTableStruct) {
						handleTableDataReply((StuffTableStruct) msg.obj);
					}
					break;
				case HANDLE_CTRL_DATA:
					if (msg.obj instanceof CtrlStruct) {
						handleCtrlDataReply((CtrlStruct) msg.obj);
					}
					break;
				case HANDLE_TEXT_DATA:
					if (msg.obj instanceof ResultMessage) {
						ResultMessage rm = (ResultMessage) msg.obj;
						// A subclass returns true from handleTextDataReply to take over. Otherwise
						// a confirm dialog shows the reply content, with the revise_notice string
						// as the caption when the reply has none.
						if (!handleTextDataReply(rm)) {
							String caption = rm.getCaption();
							if (TextUtils.isEmpty(caption)) {
								caption = getResources().getString(
										R.string.revise_notice);
							}
							ConfirmDialogUtil.showDialog(
									getContext(),
									caption,
									rm.getContent(),
									getResources()
											.getString(R.string.ok_str), null);
						}
					}
					break;
				case HANDLE_RESOURCE_DATA:
					if (msg.obj instanceof BinaryResponse) {
						handleResourceDataReply((BinaryResponse) msg.obj);
					}
					break;
				case HANDLER_LOGIN_FIRST:
					ToastUtil.makeToast(
							getContext(),
							getContext().getResources().getString(
									R.string.login_first),
							4000, 1).show();
					break;
				default:
					// Codes other than the five known ones, including any a subclass posts itself,
					// go to handleOtherMessage.
					handleOtherMessage(msg);
					break;
			}
		}
	}

	public abstract void initRequest();

	public void hideSoftKeyboard() {
		return;
	}
	
	public void handleTableDataReply(StuffTableStruct nextValue) {
		
	}

	/**
	 * This class never calls it. Subclasses may consult it for empty tables and return true to
	 * suppress their default handling.
	 */
	public boolean handleTableDataEmptyReply(StuffTableStruct nextValue) {
		return false;
	}

	public void handleCtrlDataReply(CtrlStruct ctrlStruct) {

	}

	public boolean handleTextDataReply(ResultMessage rm) {
		return false;
	}

	public void handleResourceDataReply(BinaryResponse resource) {

	}

	public void handleOtherMessage(Message msg) {
	}

	/**
	 * 显示温馨提示dialog
	 */
	public void showTipDialog(String msg) {
		ConfirmDialogUtil.showDialog(getContext(),
				getResources().getString(R.string.revise_notice), msg,
				getResources().getString(R.string.ok_str), null);
	}

	/**
	 * 使用当前FRAME_ID和PAGE_ID发送请求
	 *
	 * @param requestText 请求参数
	 */
	@Override
	public void request0(String requestText) {
		int inst = getInstanceId();
		if (inst == -1) {
			return;
		}
		MiddlewareProxy.request(FRAME_ID, PAGE_ID, inst, requestText);
	}

	/**
	 * 使用当前FRAME_ID和指定的页面id发送请求
	 *
	 * @param pageId 页面id
	 * @param requestText 请求参数
	 */
	@Override
	public void request0(int pageId, String requestText) {
		int inst = getInstanceId();
		if (inst == -1) {
			return;
		}
		// Only the page id differs from request0(String); the reply still goes to this page's
		// freshly registered instance.
		MiddlewareProxy.request(FRAME_ID, pageId, inst, requestText);
	}

	/**
	 * 使用指定的frame id和页面id发送请求
	 *
	 * @param frameId frame id
	 * @param pageId 页面id
	 * @param requestText 请求参数
	 */
	@Override
	public void request0(int frameId, int pageId, String requestText) {
		int inst = getInstanceId();
		if (inst == -1) {
			return;
		}
		// Lets a page address another frame and page while still receiving the reply itself.
		MiddlewareProxy.request(frameId, pageId, inst, requestText);
	}

	/**
	 * 使用默认请求参数发送请求
	 */
	@Override
	public void request0() {
		// Sends even when PAGE_ID is -1, unlike request(), which checks both ids first.
		request0(Default_Request);
	}
}
