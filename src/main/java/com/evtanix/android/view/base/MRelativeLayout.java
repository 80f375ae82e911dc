/*
 * Base class for relative-layout pages with the same request and reply flow as the other page
 * bases. It registers with ReceiverInstanceRegistry on each request, forwards through
 * MiddlewareProxy, and routes typed replies through messageHandler to overridable hooks. It does
 * not implement BaseComponentContainer or override getHandler. Its text-reply dialog always uses
 * the revise_notice caption and ignores the reply's own caption, and message codes it does not
 * know are dropped. onFinishInflate sets the theme background and then calls initRequest.
 */
package com.evtanix.android.view.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.BinaryResponse;
import unnamed.BridgeMessage;
import unnamed.ConfirmDialogUtil;
import unnamed.CtrlStruct;
import unnamed.MessageReceiver;
import unnamed.PageComponent;
import unnamed.RequestHost;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.ToastUtil;

/**
 * 页面基类--相对布局
 *
 */

public abstract class MRelativeLayout extends RelativeLayout implements PageComponent,
        MessageReceiver, RequestHost {

    /**
     * msg.what codes. receive produces 1 to 3 and 5, and code 4 is handled only if other code
     * posts it.
     */
    public static final int HANDLE_TABLE_DATA = 1;
    public static final int HANDLE_CTRL_DATA = 2;
    public static final int HANDLE_TEXT_DATA = 3;
    public static final int HANDLER_LOGIN_FIRST = 4;
    public static final int HANDLE_RESOURCE_DATA = 5;
    /**
     * Bound at field initialization to the Looper of the thread that constructs the view.
     */
    public MessageHandler messageHandler = new MessageHandler();
    public int FRAME_ID = 3640;
    /**
     * Remains -1 until a subclass assigns it, and request() sends nothing while it is -1.
     */
    public int PAGE_ID = -1;
    public String Default_Request = "";

    /**
     * Registers this page again on every request. A QueueFullException is printed and -1 is
     * returned, and every request0 then returns without sending.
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

    public MRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onRemove() {
        // Clearing all pending messages after unregistering keeps queued replies from reaching
        // hooks of a removed page.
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
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void receive(ResponseData obj) {
        // The first matching type wins, and any other response type is discarded without a
        // message.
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
        // With PAGE_ID at its default of -1 this is a no-op; the overloads below skip that check.
        if (FRAME_ID != -1 && PAGE_ID != -1) {
            request0(Default_Request);
        }
    }

    @Override
    public void request0() {
        // Sends Default_Request even when PAGE_ID is -1.
        request0(Default_Request);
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
                        // If handleTextDataReply returns false, a dialog shows the reply content
                        // under the fixed revise_notice caption.
                        if (!handleTextDataReply(rm)) {
                            ConfirmDialogUtil.showDialog(
                                    getContext(),
                                    getResources().getString(
                                            R.string.revise_notice),
                                    rm.getContent(),
                                    getResources()
                                            .getString(R.string.ok_str), null);
                        }
                    }
                    break;
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeToast(
                            getContext(),
                            getContext().getResources().getString(
                                    R.string.login_first),
                            4000, 1).show();
                    break;
                case HANDLE_RESOURCE_DATA:
                    if (msg.obj instanceof BinaryResponse) {
                        handleResourceDataReply((BinaryResponse) msg.obj);
                    }
                    break;
                // Codes other than the five known ones are ignored here; this class has no
                // handleOtherMessage hook.
                default:
                    break;
            }
        }
    }

    public abstract void initRequest();

    public void handleTableDataReply(StuffTableStruct nextValue) {

    }

    public void handleCtrlDataReply(CtrlStruct ctrlStruct) {

    }

    public boolean handleTextDataReply(ResultMessage rm) {
        return false;
    }

    public void handleResourceDataReply(BinaryResponse resource) {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The theme background is set before initRequest, so subclass initRequest code runs on a
        // page that already has its background.
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        initRequest();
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
        // Only the page id differs from request0(String); the reply still comes back to this
        // registered page.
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
        // Both ids come from the caller, and the reply is still routed to this page's instance id.
        MiddlewareProxy.request(frameId, pageId, inst, requestText);
    }
}
