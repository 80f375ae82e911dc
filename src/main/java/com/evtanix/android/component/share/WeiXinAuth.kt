/*
 * Runs a WeChat login. requestAuth first registers an auth-code listener on LoginManager, then
 * sends a WxAuthRequest for the snsapi_userinfo scope on channel "wx_send_auth". WxAuthSender
 * delivers the user JSON, and parseUserJson turns it into a ThirdPartyLoginInfo. The caller's
 * AuthCallback receives 921 on success, 922 on failure and 925 on cancel.
 */
package com.evtanix.android.component.share

import com.evtanix.plat.android.HexinApplication
import org.json.JSONException
import org.json.JSONObject
import unnamed.ThirdPartyLoginInfo
import unnamed.LoginManager
import unnamed.LoginState
import unnamed.WxAuthListener
import unnamed.WxAuthRequest
import unnamed.WxAuthSender

internal object WeiXinAuth {

    /**
     * 微信登录成功数据
     */
    private fun parseUserJson(userJsonString: String?): ThirdPartyLoginInfo? {
        if (userJsonString != null) {
            try {
                val jsonObject = JSONObject(userJsonString)
                if (!jsonObject.isNull(openIdKey)) {
                    val userInfo = ThirdPartyLoginInfo().apply {
                        nickname = jsonObject.optString(nicknameKey)
                        sex = jsonObject.optString(sexKey)
                        headImageUrl = jsonObject.optString(headImageUrlKey)
                        openId = jsonObject.optString(openIdKey)
                        loginType = 3
                        city = jsonObject.optString(cityKey)
                        province = jsonObject.optString(provinceKey)
                        country = jsonObject.optString(countryKey)
                        unionId = jsonObject.optString(unionIdKey)
                    }
                    return userInfo
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return null
    }

    fun requestAuth(callBack: AuthCallback?) {
        val application = HexinApplication.getInstance()
        // Without a callback or an application instance it returns at once, and nothing is
        // reported.
        if (callBack == null || application == null) {
            return
        }
        // WeChat answers WXEntryActivity, which reports to LoginManager: the code goes on to the SDK for the user.
        LoginManager.getInstance().setAuthCodeListener(object : LoginManager.AuthCodeListener {
            override fun onAuthCode(code: String) = WxAuthSender.onAuthCode(code)
            override fun onAuthFailure(code: Int, message: String) =
                if (code == 925) callBack.onThirdSDKRequestCancel(code) else callBack.onThirdSDKRequestFail(code, message)
        })
        val authRequest = WxAuthRequest()
        authRequest.scope = scopeUserInfo
        authRequest.state = authState
        authRequest.execute {
            channel = "wx_send_auth"
            needCallback = true
            WxAuthSender.send(this, object : WxAuthListener() {
                override fun onSucceed(string: String) {
                    // Stored login info is cleared before success is reported. If parsing fails,
                    // the callback still gets 921, but with a null object.
                    LoginState.getInstance().clearLoginInfo()
                    callBack.onThirdSDKRequestSuccess(921, parseUserJson(string))

                }
                override fun onFailed(code: Int, message: String) {
                    super.onFailed(code, message)
                    // SDK code 3 maps to failure 922 and code 2 maps to cancel 925; any other code
                    // reaches the caller through neither method.
                    if (code == 3) {
                        callBack.onThirdSDKRequestFail(922, message)
                    } else if (code == 2) {
                        callBack.onThirdSDKRequestCancel(925)
                    }
                }
            })
        }

    }

    private val sourceTag = "hk"
    private val accessTokenKey = "access_token"
    private val expiresInKey = "expires_in"
    /**
     * These are the keys of the WeChat user JSON that parseUserJson reads; openid decides whether
     * any info is returned.
     */
    private val openIdKey = "openid"
    private val nicknameKey = "nickname"
    private val sexKey = "sex"
    private val cityKey = "city"
    private val headImageUrlKey = "headimgurl"
    private val unionIdKey = "unionid"
    private val provinceKey = "province"
    private val countryKey = "country"
    private val scopeUserInfo = "snsapi_userinfo"
    private val authState = "hexin_security_weixin_auth"

    internal interface AuthCallback {
        fun onThirdSDKRequestSuccess(responseCode: Int, obj: Any?)
        fun onThirdSDKRequestFail(responseCode: Int, msg: String?)
        fun onThirdSDKRequestCancel(responseCode: Int)
    }
}
