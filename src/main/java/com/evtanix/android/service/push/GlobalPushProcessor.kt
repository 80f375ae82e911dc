/*
 * Customizes the base push processor. Notification clicks are handled only while the app is in the
 * foreground, and a matching registration result binds the user's mobile for push.
 */
package com.evtanix.android.service.push

import com.evtanix.push.core.base.PushResponse
import com.evtanix.push.core.base.PushResult
import com.evtanix.push.core.support.HxPushProcessor
import com.evtanix.util.HexinUtils
import unnamed.Logger
import unnamed.PushAccountBinder
import unnamed.PushInfoHandlerProvider

/**
 * 全局消息分发处理类
 */
class GlobalPushProcessor : HxPushProcessor() {
    companion object {
        const val TAG = "GlobalPushProcessor"
    }

    override fun parseNotificationMessageClicked(pushResponse: PushResponse) {
        val isAppForeground = HexinUtils.isAppOnForground()
        // In the background the click is dropped, not deferred.
        if (isAppForeground){
            super.parseNotificationMessageClicked(pushResponse)
        }
    }

    override fun parseReceiveRegisterResult(pushResult: PushResult?) {
        // Only a result from platform "hx" with result code 4 triggers binding; anything else,
        // null included, is ignored.
        if (null != pushResult && pushResult.fromPlatform() == "hx"
                && 4 == pushResult.resultCode
        ) {
            val account = PushInfoHandlerProvider.get().providerAccount()
            // A blank account is only logged and is still passed to getMobile, while a blank
            // userId stops the binding.
            if(account.isNullOrBlank()){
                Logger.d(TAG,"account is null")
            }
            val userId = PushInfoHandlerProvider.get().providerUserId()
            if(userId.isNullOrBlank()){
                Logger.d(TAG,"userId is null")
                return
            }

            val mobile = PushAccountBinder.getMobile(userId, account)
            PushAccountBinder.bind(mobile)
        }
    }
}
