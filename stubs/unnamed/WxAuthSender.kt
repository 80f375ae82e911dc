/*
 * Stand-in for the WeChat SDK's sender (not in the tree). WeChat sign-in is not part of this build
 * and no WeChat app is on the device, so a sign-in request fails at once (code 3) and nobody is
 * signed in.
 */
package unnamed

object WxAuthSender {
    const val FAILED = 3

    @JvmStatic
    fun send(request: WxAuthRequest, listener: WxAuthListener) {
        listener.onFailed(FAILED, "WeChat is not installed")
    }
}
