package unnamed

import android.content.Context
import android.content.Intent

/**
 * Shares a link: title, text and address as text, or beside the thumbnail picture when a
 * thumbnail file is given.
 */
class WebPageShareTask(private val url: String) : ShareTask() {

    /** A picture file shown with the link; optional. */
    var thumbPath: String? = null

    override fun fill(context: Context, request: ShareRequest, intent: Intent): Boolean {
        val path = thumbPath
        if (path != null) {
            val text = listOf(request.title, request.content, url).filterNotNull().joinToString("\n")
            if (putPicture(context, intent, FileShareData(java.io.File(path)).loadBitmap(), text)) {
                return true
            }
        }
        putText(intent, request.title, request.content, url)
        return true
    }
}
