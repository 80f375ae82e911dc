/*
 * Asks the middleware for a page URL chosen by the page type read from layout attributes, then
 * opens that URL in a Browser. Each time the component comes to the foreground, requestPage maps
 * the type to a page name, formats it into a one-control request body and sends it with a newly
 * allocated instance id. receive takes the URL from the returned CtrlStruct and passes it through
 * UrlHandler, which loads it into the web view found in onPageFinishInflate. onPageFinishInflate
 * has to run before a response arrives.
 */
package com.evtanix.android.component.jiuzhou;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.component.Browser;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.CtrlStruct;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ServerDataClient;
import unnamed.ResponseData;

/**
 * 按页面类型请求页面地址，并在浏览器中加载
 */

public class DzjyPageForJzzq extends LinearLayout implements PageComponent, ServerDataClient {
    // 页面类型
    public static final int SHOW_DZJY_VIEW = 0;
    /**
     * These values match the integer attribute read in the two-argument constructor; pageType
     * stays -1 when the attribute is missing or the one-argument constructor is used.
     */
    public static final int PAGETYPE_DZJY = 1;
    public static final int PAGETYPE_ZCQJ = 2;

    private String pageMode ; // 页面名称
    /**
     * Request body with a single control whose value is the page name; for example, "ktqx"
     * produces the last line "ctrlvalue_0=ktqx".
     */
    private static final String CTRL_VALUE_FORMAT = "ctrlcount=1\nctrlid_0=36845\nctrlvalue_0=%s";
    private Browser webView;
    private int pageType = -1 ;// 页面类型（1 或 2）
    /**
     * Built as a field initializer, so it binds to the Looper of the thread that constructs the
     * view.
     */
    private UrlHandler handler = new UrlHandler();

    public DzjyPageForJzzq(Context context) {
        super(context);
    }

    public DzjyPageForJzzq(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DzjyPageForJzzq);
        // Reads index 0 of the styleable, with -1 as the default.
        pageType = typedArray.getInteger(0,-1);
        typedArray.recycle();
    }

    @Override
    public void onPageFinishInflate() {
        webView = (Browser) findViewById(R.id.dzjy_webview);

    }

    @Override
    public void onForeground() {
        requestPage();
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void request() {
    }

    /**
     * For a pageType other than 1 or 2, pageMode keeps its previous value; on first use that value
     * is null, and String.format writes "null" into the body.
     */
    private void requestPage() {
        switch (pageType){
            case PAGETYPE_DZJY:
                pageMode = "ktqx";
                break;
            case  PAGETYPE_ZCQJ:
                pageMode = "zcqj" ;
                break;
        }

        String urlValueString = String.format(CTRL_VALUE_FORMAT, pageMode);
        MiddlewareProxy.request(2698, 22601, getInstanceid(), urlValueString);
    }


    /**
     * Allocates a new registry id on every call and returns -1 if the queue is full.
     */
    public int getInstanceid() {
        int instanceId = -1;
        try {
            instanceId = ReceiverInstanceRegistry.allocateInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
    }

    @Override
    public int OnNotifyProcess(String tag) {
        return  0 ;
    }

    @Override
    public void receive(ResponseData responseData) {
        // Only CtrlStruct responses are handled. The URL goes through the handler, so loadUrl runs
        // on the handler's thread and not inside this call.
        if (responseData instanceof CtrlStruct) {
            CtrlStruct struct = (CtrlStruct) responseData;
            String url = struct.getCtrlValue(36679);
            Message msg = new Message();
            msg.obj = url;
            msg.what = SHOW_DZJY_VIEW;
            handler.sendMessage(msg);
        }
    }

    public class UrlHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_DZJY_VIEW) {
                String url = (String) msg.obj;
                getWebView(DzjyPageForJzzq.this).loadUrl(url);
            }
        }
    }

    /**
     * Static accessor the inner handler uses to reach the outer instance's web view.
     */
    public static Browser getWebView(DzjyPageForJzzq component) {
        return component.webView;
    }
}
