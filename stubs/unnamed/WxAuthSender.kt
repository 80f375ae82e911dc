/*
 * Stand-in for the WeChat SDK's sender (not in the tree). It sends the sign-in request to the WeChat app through
 * the WeChat open SDK (an intent to the WeChat app) and keeps the caller's listener; a request the open SDK can't
 * send fails at once (code 3). WeChat answers the app's WXEntryActivity with a code, which the app hands back here
 * (onAuthCode); the code is exchanged at the sign-in host (here the HTTP hosts' stand-in, stubs/http:
 * /sns/userinfo?code=) for the signed-in user's JSON, which the listener is told; a code the host refuses fails (3).
 */
package unnamed

import com.evtanix.plat.android.HexinApplication
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.net.URL
import java.net.URLEncoder

object WxAuthSender {
    const val FAILED = 3
    private const val USER_INFO_URL = "http://127.0.0.1:8080/sns/userinfo?code="
    private var waiting: WxAuthListener? = null

    @JvmStatic
    fun send(request: WxAuthRequest, listener: WxAuthListener) {
        val auth = SendAuth.Req()
        auth.scope = request.scope
        auth.state = request.state
        if (WXAPIFactory.createWXAPI(HexinApplication.getInstance(), WxConfig.APP_ID, false).sendReq(auth)) {
            waiting = listener
        } else {
            listener.onFailed(FAILED, "WeChat is not installed")
        }
    }

    /** WeChat's sign-in code for the waiting request: exchanged for the user's JSON off the caller's thread. */
    @JvmStatic
    fun onAuthCode(code: String) {
        val listener = waiting ?: return
        waiting = null
        Thread {
            try {
                listener.onSucceed(URL(USER_INFO_URL + URLEncoder.encode(code, "UTF-8")).readText())
            } catch (e: java.io.IOException) {
                listener.onFailed(FAILED, e.toString())
            }
        }.start()
    }
}
