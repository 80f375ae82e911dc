/*
 * Requests one block of text from the server and shows it in a TextView, or shows a popup dialog
 * instead when the reply asks for it. A type-5 bridge message supplies the integer that request()
 * formats into the query body. The reply arrives in receive(): code 3056 goes to a dialog, and any
 * other ResultMessage is Base64-decoded as GB2312 text. Both paths post to DealMessageHandler, so
 * views change only on the thread that created it. init() must run before a reply arrives, because
 * it creates the handler; onRemove() clears pending messages and drops the handler.
 */
package com.evtanix.android.weituo.microloan;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;

import unnamed.Base64Codec;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.BridgeMessage;
import unnamed.ResponseData;
import unnamed.ResultMessage;

/**
 * 请求并显示文本内容，需要时弹出提示框的组件
 */
public class MicroLoanDealShowAlone extends LinearLayout implements PageComponent, ServerDataClient {

    /**
     * Function id passed as the second argument to MiddlewareProxy.request in request().
     */
    private final static int QUERY_FUNCTION_ID = 0x5411;

    private final static int HANDLER_UPDATE_TEXT = 1;
    private final static int HANDLER_SHOW_DIALOG = 2;

    /**
     * Query body with one control entry, separated by CRLF, whose value is paramValue; for
     * example, paramValue 7 ends the body with "ctrlvalue_0=7".
     */
    private final static String PARAM_FORMAT = "ctrlcount=1\r\nctrlid_0=36732\r\nctrlvalue_0=%s";

    private TextView riskAndSignView;

    private DealMessageHandler handler;

    /**
     * Stays 0 until a matching bridge message arrives, so request() then sends 0.
     */
    private int paramValue;

    public MicroLoanDealShowAlone(Context context) {
        super(context);
    }

    public MicroLoanDealShowAlone(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage paramBridgeMessage) {
        // Only a type-5 message carrying an Integer is used; anything else leaves the previous
        // value unchanged.
        if (paramBridgeMessage != null && paramBridgeMessage.getType() == 5 && paramBridgeMessage.getData() != null
                && paramBridgeMessage.getData() instanceof Integer) {
            paramValue = (Integer) paramBridgeMessage.getData();
        }
    }

    @Override
    public int OnNotifyProcess(String paramString) {
        return 0;
    }

    @Override
    public void onPageFinishInflate() {
        init();
    }

    public void init() {
        riskAndSignView = (TextView) findViewById(R.id.risk_and_sign_wv);
        // The no-argument Handler binds to the Looper of the calling thread; receive() and
        // handleResponse() post to this handler, so they rely on init() having run first.
        handler = new DealMessageHandler();

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onRemove() {
        ReceiverInstanceRegistry.unregister(this);
        if (handler != null) {
            // Drops queued text and dialog messages so that none of them run after removal; the
            // handler is then set to null.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @SuppressLint("HandlerLeak")
    public class DealMessageHandler extends Handler {

        /**
         * Private, so only init() in this class creates the handler.
         */
        private DealMessageHandler() {}

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UPDATE_TEXT:
                    if (msg != null) {
                        // obj is the decoded String that handleResponse() posted.
                        riskAndSignView.setText((String) msg.obj);
                    }
                    break;
                case HANDLER_SHOW_DIALOG:
                    showMsgDialog((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void request() {
        // The int is boxed so that %s formats it as its decimal digits.
        String param = String.format(PARAM_FORMAT, Integer.valueOf(paramValue));
        MiddlewareProxy.request(2601, QUERY_FUNCTION_ID, getInstanceId(), param);
    }

    private int getInstanceId() {
        int instanceId = -1;
        try {
            // Registers this object and returns its id; if the queue is full, the exception is
            // logged and -1 is returned.
            instanceId = ReceiverInstanceRegistry.allocate(this);
        }
        catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void receive(ResponseData response) {
        if (response instanceof ResultMessage) {
            ResultMessage resultMessage = (ResultMessage) response;

            // 弹窗
            if (resultMessage.getCode() == 3056) {
                Message message = Message.obtain();
                message.what = HANDLER_SHOW_DIALOG;
                message.obj = resultMessage.getMessage();
                handler.sendMessage(message);
            }
            else {

                handleResponse(resultMessage);
            }
        }
    }

    /**
     * 
     * 文本解析，解码后显示
     * 
     * @param message
     */
    public void handleResponse(ResultMessage message) {
        if (message == null) {
            return;
        }
        String data = message.getMessage();
        // Base64 flag 0 decodes to raw bytes, which are then read as GB2312; if that charset is
        // unsupported, a fixed error string is shown instead.
        byte[] content = Base64Codec.decode(data, 0);
        String strcontent;
        try {
            strcontent = new String(content, "gb2312");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            strcontent = "文本内容解析错误";
        }

        // Posted through the handler so that the setText happens on the thread that created the
        // handler in init().
        Message uiMsg = Message.obtain();
        uiMsg.obj = strcontent;
        uiMsg.what = HANDLER_UPDATE_TEXT;
        handler.sendMessage(uiMsg);
    }

    /**
     * 显示提示dialog
     * 
     * @param str
     */
    public void showMsgDialog(String str) {
        // Single-button dialog titled 提示 with a 确定 button; the listener below wires the layout's
        // ok_btn to dismiss it.
        final Dialog msgDialog = DialogFactory.createSingleButtonDialog(getContext(), "提示", str, "确定");
        msgDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgDialog != null) {
                    msgDialog.dismiss();
                }
            }
        });
        msgDialog.show();
    }

}
