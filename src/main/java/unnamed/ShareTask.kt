package unnamed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import com.evtanix.plat.android.HexinApplication

/**
 * A share handed to another app: execute fills a ShareRequest, then the app of the channel or
 * scene gets it through the system's send intent (text, or a picture put into the media store).
 * The callback hears onStarted, then onSucceed once the app has been opened, or onFailed with
 * ERROR_NOTHING (nothing to send), ERROR_NOT_INSTALLED (no such app) or ERROR_SEND.
 */
abstract class ShareTask {

    fun execute(block: ShareRequest.() -> Unit) {
        val request = ShareRequest()
        request.block()
        send(HexinApplication.getInstance(), request)
    }

    /** Puts what this task shares into the intent; false when there is nothing to send. */
    protected abstract fun fill(context: Context, request: ShareRequest, intent: Intent): Boolean

    private fun send(context: Context, request: ShareRequest) {
        val callback = request.callback ?: ShareCallback()
        callback.onStarted()
        val target = targetPackage(request)
        if (target == null || !isInstalled(context, target)) {
            callback.onFailed(ERROR_NOT_INSTALLED, "app not installed: " + (target ?: request.channel))
            return
        }
        val intent = Intent(Intent.ACTION_SEND)
        intent.setPackage(target)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (!TextUtils.isEmpty(request.title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, request.title)
        }
        if (!fill(context, request, intent)) {
            callback.onFailed(ERROR_NOTHING, "nothing to share")
            return
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            callback.onFailed(ERROR_SEND, e.toString())
            return
        }
        val result = Bundle()
        result.putString(KEY_TARGET, target)
        result.putString(KEY_TYPE, request.type)
        callback.onSucceed(result)
    }

    /** Text: title, text and address on their own lines (empty parts left out). */
    protected fun putText(intent: Intent, vararg parts: String?) {
        val text = parts.filter { !TextUtils.isEmpty(it) }.joinToString("\n")
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
    }

    /** A picture: written into the media store, its address handed over. */
    protected fun putPicture(context: Context, intent: Intent, bitmap: Bitmap?, text: String?): Boolean {
        bitmap ?: return false
        val uri = MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, null, null) ?: return false
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri))
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text)
        }
        return true
    }

    private fun targetPackage(request: ShareRequest): String? {
        if (!TextUtils.isEmpty(request.scene)) {
            return PACKAGE_WEIXIN
        }
        return when (request.channel) {
            CHANNEL_WEIBO -> PACKAGE_WEIBO
            CHANNEL_QQ -> PACKAGE_QQ
            CHANNEL_QZONE -> PACKAGE_QZONE
            else -> null
        }
    }

    private fun isInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: Exception) {
            false
        }
    }

    companion object {
        const val ERROR_NOTHING = 1
        const val ERROR_SEND = 2
        const val ERROR_NOT_INSTALLED = 3

        const val KEY_TARGET = "target"
        const val KEY_TYPE = "type"

        const val CHANNEL_WEIBO = "weibo_share"
        const val CHANNEL_QQ = "qq_share"
        const val CHANNEL_QZONE = "qq_qzone_share"

        private const val PACKAGE_WEIXIN = "com.tencent.mm"
        private const val PACKAGE_WEIBO = "com.sina.weibo"
        private const val PACKAGE_QQ = "com.tencent.mobileqq"
        private const val PACKAGE_QZONE = "com.qzone"
    }
}
