/*
 * Bridges payment requests from page JavaScript to native payment execution. Both onEventAction
 * overloads hand the message to fromJson, which parses it as JSON and uses payType to pick the
 * WEIXIN_PAY or the ALI_PAY branch. Each branch builds a request from the JSON fields and runs it
 * through PayExecutor with a channel and a ResultCallback. On success and on failure alike, it
 * calls callbackWebView, which posts a load of payCallBackUrl onto the WebView.
 */
package com.evtanix.android.component.webjs

import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface
import org.json.JSONException
import org.json.JSONObject
import unnamed.PayExecutor
import unnamed.PayRequest
import unnamed.ResultCallback
import unnamed.WxPayRequest

/**
 * 支付接口
 */
class HxPayInterface: BaseJavaScriptInterface() {
    override fun onEventAction(webview: WebView, callbackId: String, message: String) {
        // The two-argument form passes an empty handler name, and the four-argument form does not
        // use handlerName either, so both overloads behave the same.
        onEventAction(webview, callbackId, "", message)
    }

    override fun onEventAction(webview: WebView, callbackId: String, handlerName: String, message: String) {
        fromJson(message, webview)
    }
    /**
     * Does nothing for a null WebView; otherwise the load is posted to the WebView's queue, so
     * loadUrl runs on the view's thread whatever thread the pay callback arrives on.
     */
    internal fun callbackWebView(webView: WebView?, url: String?){
        if(webView == null){
            return
        }
        class CallbackRunnable(private val webView: WebView?, private val url: String?): Runnable{
            override fun run() {
                webView?.loadUrl(url!!)
            }
        }
        webView.post(CallbackRunnable(webView,url))
    }
    private fun fromJson(message: String?,webView: WebView) {
        // A null or empty message is ignored, and a parse error is printed and swallowed; in both
        // cases, and for any payType other than "1" or "2", the page gets no callback.
        if(message != null && message != ""){
            val payData: JSONObject
            try {
                 payData = JSONObject(message)
                if (TextUtils.equals(payData.optString(PAY_TYPE),WEIXIN_PAY)){//微信
                    val executor = PayExecutor(WxPayRequest().apply {
                        this.setAppId(payData.optString("appid"))
                        this.setPartnerId(payData.optString("partnerid"))//商户号
                        this.setPrepayId(payData.optString("prepayid"))//预支付交易id
                        this.setNonceStr(payData.optString("noncestr"))//随机串
                        this.setTimeStamp(payData.optString("timestamp"))//时间戳
                        this.setPackageValue(payData.optString("package"))//packageValue
                        this.setSign(payData.optString("sign"))//签名
                        // The extra data is a fixed string, not a value taken from the message.
                        this.setExtData("app data")
                    })
                    // payData is captured by the callbacks, so the callback URL is read from it
                    // when the result arrives.
                    executor.execute {
                        it.setChannel("wx_pay")
                        it.setCallback(object : ResultCallback<Bundle>() {
                            override fun onFailed(code: Int, message: String) {
                                // Runs the base class failure handling first, which the ALI_PAY
                                // branch does not do.
                                super.onFailed(code, message)
                                //支付失败 通过JS调用后台 网页回调
                                callbackWebView(webView,payData.optString(PAY_CALLBACK_ACTION))
                            }

                            override fun onSucceed(result: Bundle) {
                                //支付成功 通过JS调用后台 网页回调
                                callbackWebView(webView,payData.optString(PAY_CALLBACK_ACTION))
                            }
                        })
                    }
                }else if(TextUtils.equals(payData.optString(PAY_TYPE), ALI_PAY)){//支付宝
                    // Only alipayOrderInfo is read here:
                    // {"payType":"2","alipayOrderInfo":"...","payCallBackUrl":"..."} runs with
                    // channel "2" and then loads payCallBackUrl whatever the outcome.
                    val payRequest = PayRequest()
                    payRequest.orderInfo = payData.optString(PAY_INFO)
                    val executor = PayExecutor(payRequest)
                    executor.execute {
                        it.setChannel("2")
                        it.setCallback(object : ResultCallback<Bundle>() {
                            override fun onFailed(code: Int, message: String) {
                                callbackWebView(webView,payData.optString(PAY_CALLBACK_ACTION))
                            }

                            override fun onSucceed(result: Bundle) {
                                callbackWebView(webView,payData.optString(PAY_CALLBACK_ACTION))
                            }
                        })
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
    companion object{
        const val PAY_TYPE = "payType"//1微信 2支付宝
        const val WEIXIN_PAY = "1"//==微信==
        const val ALI_PAY = "2"//==支付宝==
        const val PAY_INFO = "alipayOrderInfo"//支付宝info信息
        const val WX_SIGNSTR = "sign"//微信签名串
        const val WX_NONCESTR = "nonceStr"//微信随机串
        const val WX_PACKAGESTR = "package"//微信packageValue
        const val WX_PARTNERID = "partnerId"//商户号
        const val WX_PREPAYID = "prepayId"//预支付交易id
        const val WX_TIMESTAMP = "timeStamp"//时间戳
        const val PAY_CALLBACK_ACTION = "payCallBackUrl"//支付回调网址
    }
}
