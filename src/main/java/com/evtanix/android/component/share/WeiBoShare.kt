/*
 * Shares a picture with text to the "weibo_share" channel. The model bitmap goes straight into
 * PicShareData without being saved to a file, and the text comes from buildShareText. The callback
 * shows a result toast and records a Sina behaviour string.
 */
package com.evtanix.android.component.share

import android.os.Bundle
import com.evtanix.middleware.MiddlewareProxy
import com.evtanix.plat.android.HexinApplication
import com.evtanix.plat.android.R
import unnamed.PicShareData
import unnamed.PicShareTask
import unnamed.ShareCallback
import unnamed.ShareConstants
import unnamed.ToastUtil

internal class WeiBoShare {

    /**
     * Builds text in the form "#title#summary" followed directly by the url, with no
     * separator. Example: title "A", summary "B", url "u" gives "#A#Bu". Null fields are
     * appended as "null".
     */
    private fun buildShareText(hxDataModel: ShareHXDataModel): String {
        val tmp = StringBuffer()
        tmp.append("#")
        tmp.append(hxDataModel.title)
        tmp.append("#")
        tmp.append(hxDataModel.summary)
        tmp.append(hxDataModel.url)
        return tmp.toString()
    }

    /**
     * 分享到新浪微博
     */
    fun shareToSinaWeibo(hxDataModel: ShareHXDataModel) {
        // There is no null check here: a null bitmap is passed on to PicShareData as it is.
        val bitmap = hxDataModel.bitmap
        val psd = PicShareData(bitmap)
        val psj = PicShareTask(psd)
        psj.execute {
            channel = "weibo_share"
            content = buildShareText(hxDataModel)
            callback = object : ShareCallback<Bundle>() {
                // Read once, when the callback object is built inside the execute block, and then
                // reused by both result methods.
                val application = HexinApplication.getInstance()

                override fun onSucceed(result: Bundle) {
                    ToastUtil.makeToast(application, application.resources.getString(R.string.share_success), 2000, 2).show()
                    // The model's shareKey is substituted into the format constant, so a separate
                    // string is recorded for each share key.
                    MiddlewareProxy.saveBehaviorStr(String.format(ShareConstants.CBAS_SHARE_SINA_SUCCESS, hxDataModel.shareKey))
                }

                override fun onFailed(code: Int, message: String) {
                    super.onFailed(code, message)
                    ToastUtil.makeToast(application, application.resources.getString(R.string.share_fail), 2000, 2).show()
                    MiddlewareProxy.saveBehaviorStr(String.format(ShareConstants.CBAS_SHARE_SINA_FAIL, hxDataModel.shareKey))
                }
            }
        }
    }

}
