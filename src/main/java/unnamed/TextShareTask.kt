/*
 * Fills a share intent with the given text; returns false, adding nothing, when that text is null
 * or empty.
 */
package unnamed

import android.content.Context
import android.content.Intent

/**
 * Shares plain text.
 */
class TextShareTask(private val text: String?) : ShareTask() {

    override fun fill(context: Context, request: ShareRequest, intent: Intent): Boolean {
        if (text.isNullOrEmpty()) {
            return false
        }
        putText(intent, text)
        return true
    }
}
