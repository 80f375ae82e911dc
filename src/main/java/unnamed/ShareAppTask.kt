package unnamed

import android.content.Context
import android.content.Intent

/**
 * Recommends the app: title, text and the app's download address as text.
 */
class ShareAppTask(private val appUrl: String?) : ShareTask() {

    override fun fill(context: Context, request: ShareRequest, intent: Intent): Boolean {
        if (appUrl.isNullOrEmpty()) {
            return false
        }
        putText(intent, request.title, request.content, appUrl)
        return true
    }
}
