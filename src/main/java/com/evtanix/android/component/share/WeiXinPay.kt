/*
 * Starts a WeChat payment. The fields of the server JSON are copied into a WxPayRequest, which
 * PayExecutor runs on channel "wx_pay". When the payment starts, two statistics entries are
 * recorded, and on success PayStateManager is refreshed.
 */
package com.evtanix.android.component.share

import android.os.Bundle
import org.json.JSONObject
import unnamed.PayExecutor
import unnamed.PayStateManager
import unnamed.ShareCallback
import unnamed.StatisticsUtil
import unnamed.WxPayRequest

internal object WeiXinPay {

    fun startWeiXinPay(json: JSONObject?) {
        // A null json does nothing; absent keys become empty strings through optString and are
        // sent as they are.
        json ?: return

        val payRequest = WxPayRequest()
        payRequest.appId = json.optString("appid")
        payRequest.partnerId = json.optString("partnerid")
        payRequest.prepayId = json.optString("prepayid")
        payRequest.nonceStr = json.optString("noncestr")
        payRequest.timeStamp = json.optString("timestamp")
        payRequest.packageValue = json.optString("package")
        payRequest.sign = json.optString("sign")
        payRequest.extData = "app data"
        val pet = PayExecutor(payRequest)
        pet.execute {
            it.channel = "wx_pay"
            it.callback = object : ShareCallback<Bundle>() {
                override fun onStarted() {
                    super.onStarted()
                    StatisticsUtil.recordParam("from_frameid", "exit")
                    StatisticsUtil.recordResource("from_resourcesid")
                }

                // Only success is handled here; failures are left to ShareCallback's own
                // behaviour.
                override fun onSucceed(result: Bundle) {
                    PayStateManager.getInstance().refresh()
                }
            }
        }

    }
}
