/*
 * Sends pictures and web pages to the "qq_share" channel or the "qq_qzone_share" channel through
 * share tasks, and picks "qq_share" only when the type argument is 4. Every image first goes
 * through saveBitmapToSdcard, which writes it as a PNG into the share cache directory, and the
 * task then gets that file path. A null path stops the share and shows the no-sdcard toast. Both
 * task callbacks record a QQ or Qzone behaviour constant, chosen by the same type test, and show a
 * result toast.
 */
package com.evtanix.android.component.share

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import com.evtanix.middleware.MiddlewareProxy
import com.evtanix.plat.android.HexinApplication
import com.evtanix.plat.android.R
import com.evtanix.util.HexinUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import unnamed.CacheFileHelper
import unnamed.FileShareData
import unnamed.PicShareTask
import unnamed.ShareCallback
import unnamed.ShareConstants
import unnamed.StorageUtil
import unnamed.ToastUtil
import unnamed.WebPageShareTask

internal class TencentShare {

    /**
     * Returns the path of the written PNG, or null when the bitmap is null, external storage is
     * unavailable or the share directory is null. Write errors are only printed, so the path is
     * still returned when the stream could not be opened or written.
     */
    private fun saveBitmapToSdcard(bitmap: Bitmap?): String? {
        if (bitmap == null || !StorageUtil.isExternalStorageAvailable()) {
            return null
        }

        val shareDir = CacheFileHelper.getShareDir()
        if (shareDir != null) {
            File(shareDir).mkdirs()
            val bos = ByteArrayOutputStream()
            // The whole image is encoded in memory before any file is touched; PNG is lossless, so
            // the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
            // The path is built by plain string concatenation: a share directory of "/d/share/"
            // and time 1234 give "/d/share/share_1234.png". The directory string must therefore
            // end with a separator for the file to land inside it.
            val filename = CacheFileHelper.getShareDir() + filePrefix + System.currentTimeMillis() + fileExtension
            val file = File(filename)
            // A name only repeats when two calls fall in the same millisecond; the existing file
            // is then deleted and recreated empty before it is overwritten.
            if (file.isFile && file.exists()) {
                file.delete()
                try {
                    file.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(file)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }

            try {
                // fos stays null when opening failed, and then nothing is written; use closes the
                // stream after the write.
                fos?.use { it.write(bos.toByteArray()) }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return filename
        }
        return null
    }

    private fun showToast(msg: String) {
        ToastUtil.makeToast(HexinApplication.getInstance(), msg, 2000, 3).show()
    }


    /**
     * shareWayType is passed on unchanged as the type, so 4 shares to qq_share and any other value
     * shares to qq_qzone_share.
     */
    fun share(shareHXData: ShareHXDataModel,shareWayType:Int) {

        shareWebPage(shareHXData,shareWayType)
    }

    fun sharePic(hxDataModel: ShareHXDataModel,type:Int) {
        val hexin = MiddlewareProxy.getHexin()
        // The bitmap must be saved to a file because PicShareTask here takes a FileShareData built
        // from that path.
        val filePath = saveBitmapToSdcard(hxDataModel.bitmap)
        if (filePath != null) {

            val fsd = FileShareData(File(filePath))
            val psj = PicShareTask(fsd)
            psj.execute {
                channel = if (type == 4) {
                    "qq_share"
                } else {
                    "qq_qzone_share"
                }
                callback = object : ShareCallback<Bundle>() {
                    override fun onSucceed(result: Bundle) {
                        MiddlewareProxy.saveBehaviorStr(if (type == 4) {
                            ShareConstants.CBAS_SHARE_QQ_SUCCESS
                        } else {
                            ShareConstants.CBAS_SHARE_QZONE_SUCCESS
                        })
                        showToast(hexin.getString(R.string.share_success))
                    }
                    override fun onFailed(code: Int, message: String) {
                        super.onFailed(code, message)
                        MiddlewareProxy.saveBehaviorStr(if (type == 4) {
                            ShareConstants.CBAS_SHARE_QQ_FAIL
                        } else {
                            ShareConstants.CBAS_SHARE_QZONE_FAIL
                        })
                        showToast(hexin.getString(R.string.share_fail))
                    }
                }

            }
        } else {
            showToast(hexin.getString(R.string.share_fail_nosdcard))
        }
    }

    fun shareWebPage(hxDataModel: ShareHXDataModel,type:Int) {
        val hexin = MiddlewareProxy.getHexin()
        val url = hxDataModel.url ?: hexin.getString(R.string.weixin_firends_url)

        val wsj = WebPageShareTask(url)
        val bmp: Bitmap?
        if (type == 4) {
            bmp = hxDataModel.bitmap
        } else {
            bmp = BitmapFactory.decodeResource(hexin.resources, R.drawable.icon_share_zone)
        }

        val thumbnailPath = saveBitmapToSdcard(bmp)
        if (null != thumbnailPath) {
            wsj.thumbPath = thumbnailPath
            wsj.execute {
                channel = if (type == 4) {
                    "qq_share"
                } else {
                    "qq_qzone_share"
                }
                // A null title falls back to hexin_share_title, as a null url falls back to
                // weixin_firends_url; the summary is passed as it is, null included.
                title = hxDataModel.title ?: hexin.getString(R.string.hexin_share_title)
                content = hxDataModel.summary
                callback = object : ShareCallback<Bundle>() {
                    override fun onSucceed(result: Bundle) {
                        MiddlewareProxy.saveBehaviorStr(if (type == 4) {
                            ShareConstants.CBAS_SHARE_QQ_SUCCESS
                        } else {
                            ShareConstants.CBAS_SHARE_QZONE_SUCCESS
                        })
                        showToast(hexin.getString(R.string.share_success))
                    }
                    override fun onFailed(code: Int, message: String) {
                        super.onFailed(code, message)
                        MiddlewareProxy.saveBehaviorStr(if (type == 4) {
                            ShareConstants.CBAS_SHARE_QQ_FAIL
                        } else {
                            ShareConstants.CBAS_SHARE_QZONE_FAIL
                        })
                        showToast(hexin.getString(R.string.share_fail))
                    }
                }
            }
        } else {
            showToast(hexin.getString(R.string.share_fail_nosdcard))
        }
    }

    companion object {
        private val filePrefix = "share_"
        private val fileExtension = ".png"
        private val qqPackageName = "com.tencent.mobileqq"

        /**
         * Computed again on every read by asking HexinUtils whether the package is installed.
         */
        val isQqInstalled: Boolean
            get() = HexinUtils.isAppInstalled(HexinApplication.getInstance(), qqPackageName)
    }


}
