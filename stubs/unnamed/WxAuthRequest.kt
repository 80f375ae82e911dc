/*
 * Stand-in for the WeChat SDK's sign-in request (not in the tree): the scope and state that the
 * caller asks for, the channel it is sent on and whether the caller waits for the answer.
 */
package unnamed

class WxAuthRequest {
    var scope: String? = null
    var state: String? = null
    var channel: String? = null
    var needCallback = false

    /** Runs the caller's sending step on this request. */
    fun execute(block: WxAuthRequest.() -> Unit) {
        block()
    }
}
