/*
 * Writes leak messages to Logcat under the LeakCanary tag. The throwable variant appends the stack
 * trace and delegates, so the combined text also passes through the 4000-character split.
 */
package unnamed

import android.util.Log

class LogcatLeakLogger : LeakLog.LeakLogSink {
    override fun log(throwable: Throwable, message: String) {
        log(message + "\n" + Log.getStackTraceString(throwable))
    }

    override fun log(message: String) {
        if (message.length < 4000) {
            Log.d("LeakCanary", message)
            return
        }
        // Long messages are logged line by line.
        for (line in NEW_LINE_REGEX.split(message)) {
            Log.d("LeakCanary", line)
        }
    }

    companion object {
        val NEW_LINE_REGEX = Regex("\n")
    }
}
