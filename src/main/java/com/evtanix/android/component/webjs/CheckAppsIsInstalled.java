/*
 * Reports to a page whether apps or scheme handlers are present on the device. The page sends a
 * JSON array of objects, and checkIsInstall adds "isInstall" as "1" or "0" to each one. The same
 * array then goes back through onActionCallBack. Any JSON or URI error makes checkIsInstall return
 * null, and the page gets no reply.
 */
package com.evtanix.android.component.webjs;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.util.HexinUtils;

import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5 传递过来的APP 或者 activity 是否安装
 * 过滤参数   执行 json 和回到  都是一样的结构
 *      {"packageName": "com.evtanix.plat.android","scheme": "yhxxscd","isInstall": "1"},
 * 1是已安装  0 未安装
 */
public class CheckAppsIsInstalled extends BaseJavaScriptInterface {
    private static final String PACKAGENAME = "packageName";  //包名
    private static final String SCHEME = "scheme";   //activity 的Scheme
    private static final String ISINSTALLED = "isInstall";   //是否安装

    private static final String INSTALLED = "1";   //已安装
    private static final String UNINSTALLED = "0";   //未安装

    /**
     * 解析h5 传过来的json ,核对app 是否已安装
     */
    private JSONArray checkIsInstall(String message, Context context){
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(message);
            int arrayLenght = jsonArray.length();
            for(int i = 0;i< arrayLenght;i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // "packageName" wins over "scheme" when both are present. An entry with neither
                // key is returned unchanged, with no "isInstall" key.
                if(!jsonObject.isNull(PACKAGENAME)){
                    if(HexinUtils.isAppInstalled(context, jsonObject.getString(PACKAGENAME))){
                        jsonObject.put(ISINSTALLED,INSTALLED);
                    }else{
                        jsonObject.put(ISINSTALLED, UNINSTALLED);
                    }
                }else if(!jsonObject.isNull(SCHEME)){
                    Intent intent = Intent.parseUri(""+jsonObject.getString(SCHEME)+"://", Intent.URI_INTENT_SCHEME);
                    if(HexinUtils.isActivityExported(intent, context)){
                        jsonObject.put(ISINSTALLED,INSTALLED);
                    }else{
                        jsonObject.put(ISINSTALLED, UNINSTALLED);
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
            jsonArray = null;
        }catch (URISyntaxException e){
            e.printStackTrace();
            jsonArray = null;
        }

        return jsonArray;
    }

    @Override
    public void onEventAction(WebView webView, String callbackId, String message) {
        super.onEventAction(webView, callbackId, message);
        if(webView != null && message != null && !"".equals(message.trim())){
             JSONArray jsonArray = checkIsInstall(message,webView.getContext());
            if (jsonArray != null){
                this.onActionCallBack(jsonArray);
            }
        }
    }


}
