/*
 * Offers a logging facade in which verbose, debug, info, warn and error only build and return a
 * LogModel tagged with an android.util.Log level constant. Nothing in the object writes to Log or
 * keeps any state, so a caller that wants output must handle the returned model itself.
 * encodeRequest ignores its arguments and returns an empty string.
 */
package unnamed

import android.content.Context
import android.util.Log

/**
 * 对不同等级日志进行管理
 * 请调用此类接口打印日志
 */
object Logger2 {
    // The lifecycle and record methods do nothing.
    fun init(context: Context) {
    }

    fun release(context: Context) {
    }

    fun recordVerbose(tag: String, msg: String?) {
    }

    fun recordVerboseWithParams(tag: String, msg: String?, params: MutableMap<String, String>? = mutableMapOf()) {
    }

    /**
     * The entry is returned rather than emitted; Log.VERBOSE only sets the model's level.
     */
    fun verbose(tag: String, msg: String?) = createEntry(Log.VERBOSE, tag, msg)

    fun recordDebug(tag: String, msg: String?) {
    }

    fun recordDebugWithParams(tag: String, msg: String?, params: MutableMap<String, String>? = mutableMapOf()) {
    }

    fun recordResponse(url: String?, code: Int?, headers: MutableMap<String, String>?, message: String?) {
    }

    fun warn(tag: String, msg: String?) =
        createEntry(Log.WARN, tag, msg)

    fun report(info: LogInfo?) {
    }

    @Suppress("unused")
    fun attach(context: Context) {
        //nothing to do!
    }

    /**
     * Uses the four-argument LogModel constructor only when params has at least one entry, and
     * falls back to the three-argument one when params is null or empty. All five leveled methods
     * omit params, so the default empty map always sends them to the second branch.
     */
    private fun createEntry(level: Int, tag: String, msg: String?, params: MutableMap<String, String>? = mutableMapOf()): LogModel {
        return if (!params.isNullOrEmpty()) {
            LogModel(level, tag, msg, params)
        } else {
            LogModel(level, tag, msg)
        }
    }

    fun recordInfo(tag: String, msg: String?) {
    }

    fun recordInfoWithParams(tag: String, msg: String?, params: MutableMap<String, String>? = mutableMapOf()) {
    }

    fun debug(tag: String, msg: String?) = createEntry(Log.DEBUG, tag, msg)

    fun recordWarn(tag: String, msg: String?) {
    }

    fun recordWarnWithParams(tag: String, msg: String?, params: MutableMap<String, String>? = mutableMapOf()) {
    }

    fun error(tag: String, msg: String?) = createEntry(Log.ERROR, tag, msg)

    fun recordError(tag: String, msg: String?) {
    }

    fun recordErrorWithParams(tag: String, msg: String?, params: MutableMap<String, String>? = mutableMapOf()) {
    }

    fun info(tag: String, msg: String?) = createEntry(Log.INFO, tag, msg)

    /**
     * nothing to do
     */
    fun recordUrl(url: String?) {
    }

    /**
     * Returns the same empty string whatever the url, method, params or headers are.
     */
    fun encodeRequest(url: String?,
                      method: String?,
                      param: MutableMap<String, Any?>?,
                      header: MutableMap<String, String>?
    ): String = ""

    fun recordResponseBody(instanceId: String?,
                           code: Int?,
                           headers: MutableMap<String, String>?,
                           body: Any?
    ) {
    }

    fun recordModel(model: LogPayload?) {
    }

    fun recordFrame(ip: String?,
                    port: String?,
                    frameId: String?,
                    instanceId: String?,
                    pageId: String?,
                    buffer: ByteArray?,
                    nickname: String? = ""
    ) {
    }

    fun recordFrameWithoutPage(ip: String?,
                               port: String?,
                               frameId: String?,
                               buffer: ByteArray?,
                               nickname: String? = ""
    ) {
    }

    fun recordReply(instanceId: String?,
                    code: Int?,
                    headers: MutableMap<String, String>?,
                    body: Any?
    ) {
    }

    fun recordEvent(frameId: String?, instanceId: String?, param: MutableMap<String, String>?) {
    }
}
