package unnamed

import android.content.Context
import android.content.Intent

/**
 * Shares a picture (in memory or a file), with the request's text beside it.
 */
class PicShareTask(private val data: ShareData) : ShareTask() {

    override fun fill(context: Context, request: ShareRequest, intent: Intent): Boolean {
        return putPicture(context, intent, data.loadBitmap(), request.content)
    }
}
