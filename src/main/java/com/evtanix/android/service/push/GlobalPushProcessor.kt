package com.evtanix.android.service.push

import com.evtanix.push.core.base.PushResponse
import com.evtanix.push.core.base.PushResult
import com.evtanix.push.core.support.HxPushProcessor
import unnamed.DeviceUtil
import unnamed.Logger
import unnamed.PushAccountBinder
import unnamed.PushUserProvider

/**
 * 全局消息分发处理类
 */
class GlobalPushProcessor : HxPushProcessor() {
    companion object {
        const val TAG = "GlobalPushProcessor"
    }

    override fun parseNotificationMessageClicked(pushResponse: PushResponse) {
        val isAppForeground = DeviceUtil.isAppForeground(null)
        if (isAppForeground){
            super.parseNotificationMessageClicked(pushResponse)
        }
    }

    override fun parseReceiveRegisterResult(pushResult: PushResult?) {
        if (null != pushResult && pushResult.fromPlatform() == "hx"
                && 4 == pushResult.resultCode
        ) {
            val account = PushUserProvider.getInstance().providerAccount()
            if(account.isNullOrBlank()){
                Logger.logDebug(TAG,"account is null")
            }
            val userId = PushUserProvider.getInstance().providerUserId()
            if(userId.isNullOrBlank()){
                Logger.logDebug(TAG,"userId is null")
                return
            }

            val mobile = PushAccountBinder.getMobile(userId, account)
            PushAccountBinder.bind(mobile)
        }
    }
}
