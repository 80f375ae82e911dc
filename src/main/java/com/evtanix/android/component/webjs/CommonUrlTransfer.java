/*
 * Forwards a request from a page through the middleware connection and returns the answer to the
 * page. onEventAction checks the JSON fields and builds a HostRequestClient. Its request method
 * registers it with ReceiverInstanceRegistry and sends a newline-separated text to
 * MiddlewareProxy.request. The response later reaches receive, which replies to the page and
 * unregisters the client. Replies built by getResponseJsonObj carry code "1" for success or "0"
 * for failure.
 */
package com.evtanix.android.component.webjs;

import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AmLog;
import unnamed.BinaryResponse;
import unnamed.ServerDataClient;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;

/**
 * 来源于H5页面通用接口：url转发
 */
public class CommonUrlTransfer extends BaseJavaScriptInterface {
    private static final String FRAMEID = "frameid";
    private static final String HOST = "host";
    private static final String REQUESTTEXT = "requestText";
    private static final String FLAG = "flag";
    private static final String CODE = "code";
    private static final String CONTENT = "content";

    private static final int CODE_SUCCESS = 1;     //请求成功
    private static final int CODE_FAIL = 0;         //请求失败

    /**
     * The content is URL-encoded in UTF-8, then each "+" becomes "%20". For example, "a b+c"
     * encodes to "a+b%2Bc" and ends as "a%20b%2Bc": a literal plus is already "%2B", so only
     * spaces become "%20". A null content becomes "".
     */
    public JSONObject getResponseJsonObj(String content, int code) {
        JSONObject jsObj = new JSONObject();
        try {

            if (content == null) {
                content = "";
            }
            jsObj.put(CODE, "" + code);
            content = URLEncoder.encode(content, "utf-8");
            content = content.replaceAll("[+]", "%20");
            jsObj.put(CONTENT, content);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    @Override
    public void onEventAction(WebView webView, String callbackId, String funcName, String message) {
        super.onEventAction(webView, callbackId, funcName, message);

        AmLog.logInfo("ykfx_", "CommonUrlTransfer onEventAction");
        if (TextUtils.isEmpty(message)) {
            onActionCallBack(getResponseJsonObj(null, CODE_FAIL));
        } else {
            try {
                JSONObject jsonObject = new JSONObject(message);
                int frameid = jsonObject.optInt(FRAMEID);
                String host = jsonObject.optString(HOST);
                String requestText = jsonObject.optString(REQUESTTEXT);
                String flag = jsonObject.optString(FLAG);

                // Because the fields are joined into lines of the request text, a line break in
                // any of them would add or split lines, so such input is refused. A missing
                // "frameid" reads as 0 and is refused too.
                flag = TextUtils.isEmpty(flag) ? "get" : flag;//默认get方式转发
                if (frameid == 0 || TextUtils.isEmpty(host) || TextUtils.isEmpty(requestText)
                        || hasLineBreak(host) || hasLineBreak(requestText) || hasLineBreak(flag)) {
                    onActionCallBack(getResponseJsonObj(null, CODE_FAIL));//参数错误返回失败
                } else {
                    // For example, host "h", requestText "/q?a=1" and no flag give the text
                    // "Host=h\nUrl=/q?a=1\nflag=get".
                    new HostRequestClient(frameid,host,requestText,flag).request();
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
                onActionCallBack(getResponseJsonObj(null, CODE_FAIL));
            }
        }

    }


    private static boolean hasLineBreak(String value) {
        return value != null && (value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0);
    }

    public class HostRequestClient implements ServerDataClient {

        private int frameId;         //栈线程id
        private String host;         //中台Host
        private String requestText;  //请求的url+params
        private String flag;         //表示转发是get方式还是post方式

        public HostRequestClient(int frameId, String host, String requestText, String flag) {
            this.frameId = frameId;
            this.host = host;
            this.requestText = requestText;
            this.flag = flag;
        }

        /**
         * Returns -1 if the registry throws QueueFullException, and request uses whatever id comes
         * back.
         */
        public int sendRequest() {
            int requestId = -1;
            try {
                requestId = ReceiverInstanceRegistry.addRequest(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return requestId;
        }

        @Override
        public void request() {
            int requestId = sendRequest();
            String url = "Host=" + host;
            url += "\nUrl=" + requestText;
            url += "\nflag=" + flag;
            //发送数据
            MiddlewareProxy.request(frameId, 1101, requestId, url, true, true, false);
        }

        @Override
        public void receive(ResponseData paramStuffBaseStruct) {
            AmLog.logInfo("ykfx_", "CommonUrlTransferClient receive");
            // Binary data is turned into a String with the platform default charset before
            // encoding. A ResultMessage instead shows a tip dialog with its caption and content,
            // and sends the page nothing.
            if (paramStuffBaseStruct instanceof BinaryResponse) {
                BinaryResponse binaryResponse = (BinaryResponse) paramStuffBaseStruct;
                byte[] content = binaryResponse.getData();
                String msg = new String(content);
                onActionCallBack(getResponseJsonObj(msg, CODE_SUCCESS));//成功
            } else if (paramStuffBaseStruct instanceof ResultMessage) {
                ResultMessage resultMessage = (ResultMessage) paramStuffBaseStruct;
                String title = resultMessage.getCaption();
                String content = resultMessage.getContent();
                MiddlewareProxy.getUiManager().showTipDialog(title, content);
            }
            // Unregistering after either branch limits each client to a single response.
            ReceiverInstanceRegistry.removeRequest(this);
        }
    }
}
