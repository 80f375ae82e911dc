/*
 * Builds and sends WeChat share requests for pictures, web pages, apps and plain text from a
 * ShareHXDataModel. Each public method returns at once on null data, prepares the content and a
 * thumbnail, then passes a configuring block to a task's execute. That block sets the scene
 * (timeline when shareWayType is 2, session otherwise), a type string and a callback. Every
 * callback extends ShareResultCallback, which logs success or failure through MiddlewareProxy. The
 * anonymous subclasses add showFailDialog, which needs the constructor's Context to build its
 * dialog.
 */
package com.evtanix.android.component.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.evtanix.middleware.MiddlewareProxy
import com.evtanix.middleware.cache.BitmapCacheManager
import com.evtanix.plat.android.HexinApplication
import com.evtanix.plat.android.R
import java.io.ByteArrayInputStream
import unnamed.BitmapUtils
import unnamed.DialogFactory
import unnamed.ImageCompressor
import unnamed.PicShareData
import unnamed.PicShareTask
import unnamed.ShareAppTask
import unnamed.ShareCallback
import unnamed.ShareConstants
import unnamed.TextShareTask
import unnamed.SharePopWindow
import unnamed.ThumbnailUtils
import unnamed.ToastUtil
import unnamed.WebPageShareTask

class WeiXinShare(
    private val mContext: Context
) {

    /**
     * Thumbnail edge in pixels: both sides in the first sharePic, and the height in the fitXY
     * overload.
     */
    private val picSize = 150

    /**
     * Byte cap passed to compressToLimit: 450 * 1024 = 460800 bytes, widened to Long at the call.
     */
    private val maxPicLength = 450 * 1024


    /**
     * Logs the action key formatted into CBAS_SHARE_FAIL before showing a confirm dialog whose OK
     * button only dismisses it.
     */
    private fun showFailDialog(msg: String, actionKey: String) {
        MiddlewareProxy.saveBehaviorStr(String.format(ShareConstants.CBAS_SHARE_FAIL, actionKey))
        val ha = DialogFactory.createConfirmDialog(mContext, "提示", msg, "确定")
        ha.findViewById<View>(R.id.ok_btn)!!.setOnClickListener { ha.dismiss() }
        ha.show()
    }

    /**
     * 分享图片
     * @param shareWayType 微信分享方式 2：分享到朋友圈，其他：分享到微信好友
     */
    fun sharePic(shareHXData: ShareHXDataModel?, shareWayType: Int) {
        shareHXData ?: return
        val bitmap  = shareHXData.bitmap
        // The bitmap is JPEG-compressed and decoded back, so the shared picture and its thumbnail
        // both come from the compressed version.
        val compress = ImageCompressor.compress(bitmap, Bitmap.CompressFormat.JPEG)
        val bmp = BitmapFactory.decodeStream(ByteArrayInputStream(compress))
        PicShareTask(PicShareData(bmp)).execute {
            setScene(if (shareWayType == 2) "WXSceneTimeline" else "WXSceneSession")
            // The thumbnail is forced to 150x150 whatever the source aspect ratio.
            var newbmp = Bitmap.createScaledBitmap(bmp, picSize, picSize, true)
            setThumb(ThumbnailUtils.createThumbnail(newbmp, true))
            setType("sharepic")
            setCallback(object : ShareResultCallback() {
                override fun onFailed(code: Int, message: String) {
                    super.onFailed(code, message)
                    showFailDialog(message, shareHXData.shareKey)
                }
            })
        }
    }

    /**
     * 分享图片
     * @param shareWayType 微信分享方式 2：分享到朋友圈，其他：分享到微信好友
     * @param fitXY 为 true 时缩略图按原图宽高比确定宽度
     */
    fun sharePic(shareHXData: ShareHXDataModel?, shareWayType: Int, fitXY: Boolean) {
        shareHXData ?: return
        val bitmap  = shareHXData.bitmap
        // Quality 85 with the byte cap gives the shared image; the thumbnail below is scaled from
        // the original bitmap, not from newbmp.
        val newbmp = BitmapUtils.compressToLimit(bitmap, 85, maxPicLength.toLong())
        PicShareTask(PicShareData(newbmp)).execute {

            setScene(if (shareWayType == 2) "WXSceneTimeline" else "WXSceneSession")
            // With fitXY, the width keeps the source ratio at height 150: a 1200x800 bitmap gives
            // 150 * 1.5 = 225, so the thumbnail is 225x150. toInt truncates any fraction.
            val width = if (fitXY) {
                (picSize * (bitmap.width * 1.0 / bitmap.height)).toInt()
            } else {
                picSize
            }
            val scaledBmp = Bitmap.createScaledBitmap(bitmap, width, picSize, true)
            setThumb(ThumbnailUtils.createThumbnail(scaledBmp, true))
            setType("sharepic")
            setCallback(object : ShareResultCallback() {
                override fun onFailed(code: Int, message: String) {
                    super.onFailed(code, message)
                    showFailDialog(message, shareHXData.shareKey)
                }
            })
        }
    }

    /**
     * 分享网页
     * @param shareWayType 微信分享方式 2：分享到朋友圈，其他：分享到微信好友
     */

    fun shareWebPage(shareHXData: ShareHXDataModel?, shareWayType: Int) {
        shareHXData ?: return
        // A null title falls back to the string resource; an empty title is kept as is.
        var title = shareHXData.title ?: mContext.resources.getString(R.string.hexin_share_title)
        // Only timeline shares extend the title. A non-empty subTitle is appended with no
        // separator; otherwise a non-null summary is appended after a space.
        if (2 == shareWayType) {
            if (!TextUtils.isEmpty(shareHXData.subTitle)) {
                title += shareHXData.subTitle
            } else if (shareHXData.summary != null) {
                title += " " + shareHXData.summary
            }
        }
        val bmp = shareHXData.bitmap
        // A null url falls back to the string resource.
        val url = shareHXData.url?: mContext.getResources().getString(R.string.weixin_firends_url)
        WebPageShareTask(url).execute {
            setTitle(title)
            setDescription(shareHXData.summary)
            setScene(if (shareWayType == 2) "WXSceneTimeline" else "WXSceneSession")
            // A null or recycled bitmap cannot be scaled, so the cached default icon is used; if
            // that is also null, no thumbnail is set.
            val thumbSrc = if (bmp != null && !bmp.isRecycled) bmp else defaultBitmap()
            if (thumbSrc != null) {
                // Web page and app thumbnails are a fixed 100x100.
                val newbmp = Bitmap.createScaledBitmap(thumbSrc, 100, 100, true)
                setThumb(ThumbnailUtils.createThumbnail(newbmp, true))
            }
            setType("webpage")
            setCallback(object : ShareResultCallback() {
                override fun onFailed(code: Int, message: String) {
                    super.onFailed(code, message)
                    showFailDialog(message, shareHXData.shareKey)
                }
            })
        }
    }

    /**
     * 分享app
     * @param shareWayType 微信分享方式 2：分享到朋友圈，其他：分享到微信好友
     */
    fun shareApp(shareHXData: ShareHXDataModel?, shareWayType: Int) {
        shareHXData ?: return
        val bmp = shareHXData.bitmap
        ShareAppTask(shareHXData.appUrl).execute {
            // Same thumbnail fallback as shareWebPage, applied before title and description are
            // set.
            val thumbSrc = if (bmp != null && !bmp.isRecycled) bmp else defaultBitmap()
            if (thumbSrc != null) {
                val newbmp = Bitmap.createScaledBitmap(thumbSrc, 100, 100, true)
                setThumb(ThumbnailUtils.createThumbnail(newbmp, true))
            }
            setTitle(shareHXData.title)
            setDescription(shareHXData.summary)
            setScene(if (shareWayType == 2) "WXSceneTimeline" else "WXSceneSession")
            setType("shareapp")
            setCallback(object : ShareResultCallback() {
                override fun onFailed(code: Int, message: String) {
                    super.onFailed(code, message)
                    showFailDialog(message, shareHXData.shareKey)
                }
            })
        }
    }

    /**
     * 分享纯文本
     * @param shareWayType 微信分享方式 2：分享到朋友圈，其他：分享到微信好友
     */
    fun shareText(shareHXData: ShareHXDataModel?, shareWayType: Int) {
        shareHXData ?: return
        // The content string is handed to the task unchanged; text shares carry no thumbnail.
        TextShareTask(shareHXData.content).execute {
            setScene(if (shareWayType == 2) "WXSceneTimeline" else "WXSceneSession")
            setType("text")
            setCallback(object : ShareResultCallback() {
                override fun onFailed(code: Int, message: String) {
                    super.onFailed(code, message)
                    showFailDialog(message, shareHXData.shareKey)
                }
            })
        }
    }

    /**
     * The anonymous subclasses in the share methods call super.onFailed first, so the failure is
     * logged before their dialog appears.
     */
    internal open class ShareResultCallback : ShareCallback<Bundle>() {
        override fun onSucceed(result: Bundle) {
            super.onSucceed(result)
            MiddlewareProxy.saveBehaviorStr("share_succ_wx")
        }

        override fun onFailed(code: Int, message: String) {
            super.onFailed(code, message)
            MiddlewareProxy.saveBehaviorStr("share_fail_wx")
            // The toast appears only when the failure code is 3 and SharePopWindow.shareType is 2,
            // and it is shown with duration 4000.
            if (code == 3 && SharePopWindow.shareType == 2) {
                ToastUtil.makeText(HexinApplication.getInstance(), "分享失败", 4000).show()
            }
        }

        companion object {
            const val DIALOG = "Dialog"
            const val TOAST = "Toast"
        }
    }

    companion object {


        /**
         * Loads push_big_icon through BitmapCacheManager with the application instance; the result
         * may be null, and callers check for that.
         */
        fun defaultBitmap(): Bitmap? {
            return BitmapCacheManager.getInstance().getBitmap(HexinApplication.getInstance(), R.drawable.push_big_icon)
        }
    }
}
