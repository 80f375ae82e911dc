/*
 * Stand-in for the WeChat SDK's sign-in listener (not in the tree): told the signed-in user's JSON,
 * or a failure code (2 cancelled, 3 failed) with a message.
 */
package unnamed

open class WxAuthListener {
    open fun onSucceed(string: String) {}

    open fun onFailed(code: Int, message: String) {}
}
