/*
 * Decodes a string sent by a page and returns the result. onEventAction reads "decodeContent" and
 * "decodeMethod" into fields and accepts only the method "base64". It passes the content to
 * DESCrypt.decodeBase64 and answers through getResponseJsonObj, whose "code" is "1" for success,
 * "0" for any error and "2" for an unrecognised method.
 */
package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.util.DESCrypt;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对字符串进行base64解码
 */
public class DecodeStringFunc extends BaseJavaScriptInterface {
    //需要解码的字符串键值对
    private static final String DECODE_CONTENT = "decodeContent";
    private static final String DECODE_METHOD = "decodeMethod";
    //该字段对用的值，代表base64
    private static final String DECODE_METHOD_BASE64 = "base64";

    //成功
    private static final String CODE = "code";
    private static final int CODE_SUCCESS = 1;
    private static final int CODE_ERROR = 0;
    //解码方式无法识别
    private static final int CODE_ERROR_METHOD = 2;

    /**
     * These survive between calls. When a message fails to parse, the values from the previous
     * call are used.
     */
    private String mDecodeContent = null;
    private String mDecodeMethod = null;

    /**
     * The content is URL-encoded in UTF-8 with "+" turned into "%20", and null becomes "". A code
     * 2 reply also carries decodeMethod "base64" to name the accepted method. The keys here are
     * literals that match the constants above.
     */
    public JSONObject getResponseJsonObj(String retContent, int retCode) {
        JSONObject jsObj = new JSONObject();
        try {
            if (retContent == null) {
                retContent = "";
            }
            jsObj.put("code", "" + retCode);
            retContent = URLEncoder.encode(retContent, "utf-8");
            retContent = retContent.replaceAll("[+]", "%20");
            jsObj.put("decodeContent", retContent);
            if (retCode == CODE_ERROR_METHOD) {
                jsObj.put("decodeMethod", DECODE_METHOD_BASE64);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    @Override
    public void onEventAction(WebView webView, String callbackId, String message) {
        super.onEventAction(webView, callbackId, message);
        if (message != null && !"".equals(message)) {
            try {
                JSONObject jb = new JSONObject(message);
                mDecodeContent = jb.optString(DECODE_CONTENT);
                mDecodeMethod = jb.optString(DECODE_METHOD);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mDecodeContent != null && !"".equals(mDecodeContent)) {
                // An empty or missing method gives code 0, not 2. Only a non-empty method other
                // than "base64" gives 2.
                if (mDecodeMethod != null && !"".equals(mDecodeMethod)) {
                    if (!DECODE_METHOD_BASE64.equals(mDecodeMethod)) {
                        onActionCallBack(getResponseJsonObj(null, CODE_ERROR_METHOD));
                        return;
                    }
                    try {
                        // The bytes are turned into a String with the platform default charset. A
                        // null result is still reported as success with empty content. An
                        // IOException or IllegalArgumentException falls through to the code 0
                        // reply.
                        byte[] resultByte = DESCrypt.decodeBase64(mDecodeContent);
                        String resultStr = "";
                        if (resultByte != null) {
                            resultStr = new String(resultByte);
                        }
                        onActionCallBack(getResponseJsonObj(resultStr, CODE_SUCCESS));
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    onActionCallBack(getResponseJsonObj(null, CODE_ERROR));
                    return;
                }
                onActionCallBack(getResponseJsonObj(null, CODE_ERROR));
            } else {
                onActionCallBack(getResponseJsonObj(null, CODE_ERROR));
            }
        } else {
            onActionCallBack(getResponseJsonObj(null, CODE_ERROR));
        }
    }
}
