/*
 * Shows an HTML notice passed in through runtime parameters and lets the user confirm or cancel
 * it. parseRuntimeParam reads a ResultMessage from the bridge message. When the content type
 * requires it, the content is Base64-decoded as GBK text, and the result is sent to HtmlHandler,
 * which loads it into the browser on the handler's thread. getTitleStruct moves the two buttons
 * found in onFinishInflate into the title bar. Confirm sends a middleware request with an instance
 * id allocated for this view, and each ResultMessage arriving through receive is shown in a dialog
 * whose OK button runs StockFunctionRequest(1), as cancel does. onFinishInflate must run before
 * getTitleStruct, parseRuntimeParam or receive, since all three use fields it sets.
 */
package com.evtanix.android.component.jhlc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.component.Browser;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;

import unnamed.Base64Codec;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.ServerDataClient;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.StockFunctionRequest;
import unnamed.TitleStruct;

/**
 * 现金产品登记确认页面，展示传入的html内容并提供确认、取消操作
 */
public class JhlcCashProductRegisterDeal extends LinearLayout implements PageComponent, BaseComponentContainer, ServerDataClient, OnClickListener {

    /**
     * Message.what value that HtmlHandler acts on; messages with any other what are ignored.
     */
    private static final int MSG_LOAD_HTML = 1;
    private static final int REQUEST_FUNCTION_ID = 3020;
    /**
     * Last ResultMessage taken from parseRuntimeParam; it is kept when a later bridge message
     * carries another type, so the earlier content is loaded again in that case.
     */
    private ResultMessage noticeData;
    private HtmlHandler handler;
    private Button cancelButton;
    private Button confirmButton;
    private Browser browser;

    public JhlcCashProductRegisterDeal(Context context) {
        super(context);
    }

    public JhlcCashProductRegisterDeal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only ResultMessage responses with non-null content produce a dialog, and a null caption
     * falls back to a default prompt title. The OK button runs the same StockFunctionRequest(1)
     * action as the cancel button.
     */
    private void showDialog(ResponseData rspData) {
        if (rspData == null) {
            return;
        }
        if (rspData instanceof ResultMessage) {
            ResultMessage msg = (ResultMessage) rspData;
            String caption = msg.getCaption();
            final String content = msg.getContent();
            if (content == null) {
                return;
            }
            if (caption == null) {
                caption = "提示:";
            }
            new AlertDialog.Builder(getContext()).setTitle(caption).setMessage(content).setNegativeButton(
                    getResources().getString(R.string.label_ok_key), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            MiddlewareProxy.executorAction(new StockFunctionRequest(1));
                        }
                    }).create().show();
        }
    }

    /**
     * Each call registers this view again with ReceiverInstanceRegistry and returns the new id, or
     * -1 when the registry queue is full; the exception is only printed, so a caller then sends
     * -1.
     */
    public int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = ReceiverInstanceRegistry.allocateInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void request() {
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * The buttons are inflated inside this layout, so each is detached from its current parent
     * first: Android throws IllegalStateException when a view that already has a parent is added
     * elsewhere. The check also lets this method run more than once.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // 从父视图上分离
        if (confirmButton.getParent() != null) {
            ((ViewGroup) confirmButton.getParent()).removeView(confirmButton);
        }
        if (cancelButton.getParent() != null) {
            ((ViewGroup) cancelButton.getParent()).removeView(cancelButton);
        }
        titleStruct.setRightView(confirmButton);
        titleStruct.setLeftView(cancelButton);
        titleStruct.setLeftCustom(true);
        titleStruct.setRightCustom(true);
        return titleStruct;
    }

    /**
     * Dispatch is by view id, and ids other than the two buttons do nothing. Confirm sends the
     * request with an instance id freshly allocated for this view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // 确认登记
                MiddlewareProxy.request(REQUEST_FUNCTION_ID, 20225, getInstanceId(), "reqctrl=2026");
                break;
            case R.id.btn_cancel:
                // 取消
                MiddlewareProxy.executorAction(new StockFunctionRequest(1));
                break;
            default:
                break;
        }
    }

    /**
     * Creating the handler here ties it to the Looper of the inflating thread, so html loading and
     * dialogs posted through it run on that thread.
     */
    @Override
    public void onFinishInflate() {
        browser = (Browser) findViewById(R.id.view_browser);
        handler = new HtmlHandler();
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        super.onFinishInflate();
    }

    @Override
    public void parseRuntimeParam(BridgeMessage paramBridgeMessage) {
        // A null bridge message, no stored ResultMessage or null content leaves the browser
        // unchanged.
        if (paramBridgeMessage == null) {
            return;
        }
        // 处理跳转页面传递的数据，解析后展示
        ResponseData paramObj = (ResponseData) paramBridgeMessage.getData();
        if (paramObj instanceof ResultMessage) {
            noticeData = (ResultMessage) paramObj;
        }
        if (noticeData == null) {
            return;
        }
        String contentStr = noticeData.getContent();
        if (contentStr == null) {
            return;
        }
        if (noticeData.getContentType() == 3102 ) {
            // 内容为Base64编码的html，解码后截取到</html>为止
            if (contentStr.endsWith("%3d")) {
                contentStr = contentStr.replace("%3d", "=");
            }
            byte[] byteData = Base64Codec.decode(contentStr, 0);
            try {
                contentStr = new String(byteData, "GBK");
                // Anything after the first "</html>" is dropped. Example: "<html>x</html>zz" gives
                // index 7, plus 7 is 14, and the substring keeps "<html>x</html>". An index of 0
                // or -1 leaves the string whole.
                int endIndex = contentStr.indexOf("</html>");
                if (endIndex > 0) {
                    endIndex = endIndex + "</html>".length();
                    contentStr = contentStr.substring(0, endIndex);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // If the GBK charset is unavailable, the browser shows a fixed error text instead
                // of the raw Base64.
                contentStr = "文本内容解析错误";
            }
        }
        // 构造实例，并发送加载Html的数据到handler，来展示内容
        Message htmlMessage = new Message();
        htmlMessage.what = MSG_LOAD_HTML;
        htmlMessage.obj = contentStr;
        handler.sendMessage(htmlMessage);
    }

    @Override
    public void receive(ResponseData rspData) {
        // Responses to the confirm request arrive here. Non-ResultMessage data is ignored, and the
        // dialog is built in a runnable posted to the handler's thread.
        if (rspData == null) {
            return;
        }
        if (rspData instanceof ResultMessage) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showDialog(rspData);
                }
            });
        }
    }

    /**
     * 处理html内容加载
     */
    public class HtmlHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOAD_HTML) {
                // A null base URL is passed, and msg.obj must be non-null because toString is
                // called on it.
                browser.loadDataWithBaseURL(null, msg.obj.toString(), "text/html", "UTF-8", null);
            }
        }
    }
}
