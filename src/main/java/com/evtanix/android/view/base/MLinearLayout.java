/*
 * Base class for linear-layout pages that send requests through MiddlewareProxy and take replies
 * back on messageHandler. Each request registers the page with ReceiverInstanceRegistry for an
 * instance id, then passes frame id, page id, instance id and request text to the proxy. Replies
 * enter through receive, are wrapped by type into Messages, and handleMessage dispatches them to
 * overridable hooks on the handler's thread. onFinishInflate applies the theme background and then
 * calls the subclass's initRequest. onRemove undoes the registration and drops anything still
 * queued.
 */
package com.evtanix.android.view.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.BinaryResponse;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.ConfirmDialogUtil;
import unnamed.CtrlStruct;
import unnamed.MessageReceiver;
import unnamed.PageComponent;
import unnamed.RequestHost;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * 页面基类--线性布局
 */

public abstract class MLinearLayout extends LinearLayout implements MessageReceiver, PageComponent,
        BaseComponentContainer, RequestHost {
    /**
     * Codes carried in msg.what. receive only produces 1 to 3 and 5; code 4 reaches the handler
     * only when posted through getHandler.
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
     * Field-initialized with the no-argument Handler constructor, so it uses the Looper of the
     * thread that constructs the view; the hooks run there.
     */
    public MessageHandler messageHandler = new MessageHandler();
    /**
     * Subclasses may overwrite this; ListViewWDate, for example, reads it from XML.
     */
    public int FRAME_ID = 3640;
    /**
     * Stays -1 until a subclass assigns it, which keeps request() from sending anything.
     */
    public int PAGE_ID = -1;
    /**
     * Text sent by request() and the no-argument request0.
     */
    public String Default_Request = "";

    @Override
    public Handler getHandler() {
        return messageHandler;
    }

    /**
     * Each request registers this page again; a QueueFullException is only printed and -1 is
     * returned, in which case no request is sent.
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

    public MLinearLayout(Context context, AttributeSet attrs) {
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

    }

    /**
     * Left empty because this base runs initRequest from onFinishInflate instead.
     */
    @Override
    public void onPageFinishInflate() {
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
        // Unregistering and then removing all callbacks and messages with a null token stops
        // replies already queued from calling hooks on a removed page.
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
        // The checks run in order and the first matching type wins. Any other ResponseData is
        // ignored, and no message is sent for it.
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
        // For example, FRAME_ID 3640 with PAGE_ID -1 sends nothing, while a page id of 0 or more
        // sends Default_Request through request0(String).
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
                        // Returning true from handleTextDataReply suppresses the default dialog.
                        // Otherwise the reply's caption is shown, falling back to the
                        // revise_notice string when the caption is empty or null.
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
                    // Shown when code 4 is posted, using the login_first string.
                    ToastUtil.makeToast(
                            getContext(),
                            getContext().getResources().getString(
                                    R.string.login_first),
                            4000, 1).show();
                    break;
                default:
                    // Any code outside the five known ones is passed to handleOtherMessage, which
                    // is empty here.
                    handleOtherMessage(msg);
                    break;
            }
        }
    }

    public abstract void initRequest();

    /**
     * Called on the handler's thread for every table reply; subclasses build their display from
     * it.
     */
    public void handleTableDataReply(@NonNull StuffTableStruct nextValue) {

    }

    /**
     * MTabLinearLayout calls this when a table reply has no rows or no columns. Returning true
     * there skips its "no data" dialog.
     */
    public boolean handleTableDataEmptyReply(StuffTableStruct nextValue) {
        return false;
    }


    public void handleCtrlDataReply(@NonNull CtrlStruct ctrlStruct) {

    }

    public boolean handleTextDataReply(@NonNull ResultMessage rm) {
        return false;
    }


    public void handleResourceDataReply(@NonNull BinaryResponse resource) {

    }

    public void handleOtherMessage(Message msg) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The background is applied before initRequest. A subclass that calls super first
        // therefore gets initRequest before any child lookups of its own.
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
        // Registers this page as receiver on every call; nothing is sent when registration fails.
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
        // Same registration step as request0(String); only the page id comes from the caller.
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
        // Used by ListViewWDate's child path so the frame and page ids can come from another page
        // while the reply returns here.
        MiddlewareProxy.request(frameId, pageId, inst, requestText);
    }


    /**
     * 使用默认请求参数发送请求
     */
    @Override
    public void request0() {
        // Does not check the ids, so it sends even while PAGE_ID is -1.
        request0(Default_Request);
    }
 }
