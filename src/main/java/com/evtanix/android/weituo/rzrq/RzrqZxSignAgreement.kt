/*
 * Shows an agreement in a web view behind a consent checkbox and a confirm button. Ticking the box
 * enables the button; pressing it clears the box and sends a middleware request for the frame set
 * in initRequest. The reply reaches handleResourceDataReply, which decodes its bytes as GBK text.
 * dispatchContent then pulls out the content, unwrapping extend_data and Base64 when flagged, and
 * posts it to UiHandler. UiHandler loads it as a URL or as inline HTML, and dereferences
 * contentWeb, so onFinishInflate must have run before any message arrives.
 */
package com.evtanix.android.weituo.rzrq

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import com.evtanix.android.view.base.MLinearLayout
import com.evtanix.android.weituo.base.BaseWebView
import com.evtanix.middleware.MiddlewareProxy
import com.evtanix.plat.android.R
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.nio.charset.Charset
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject
import unnamed.Base64Utils
import unnamed.BinaryResponse

class RzrqZxSignAgreement(context: Context, attrs: AttributeSet) : MLinearLayout(context, attrs) {
    /**
     * Assigned only in initViews; UiHandler uses it with !!, so it must be set before any message
     * is handled.
     */
    private var contentWeb: BaseWebView? = null

    /** Handler  */
    var uiHandler: UiHandler = UiHandler(this)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs after super so the inflated children exist for findViewById.
        initViews()
    }

    private fun initViews() {
        contentWeb = findViewById(R.id.web_view)
        val checkBox = findViewById<CheckBox>(R.id.check_box)
        val btnConfirm = findViewById<Button>(R.id.btn_confirm)
        // The listener does not fire when attached, so the button keeps its initial state until
        // the box is first toggled.
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isChecked) {
                btnConfirm.setBackgroundColor(resources.getColor(R.color.new_red))
                btnConfirm.setEnabled(true)
            } else {
                btnConfirm.setBackgroundColor(resources.getColor(R.color.new_gray))
                btnConfirm.setEnabled(false)
            }
        }
        btnConfirm.setOnClickListener(View.OnClickListener {
            if (!checkBox.isChecked) {
                return@OnClickListener
            }
            // Unchecking fires the listener, which disables the button, so another request needs
            // the box ticked again.
            checkBox.setChecked(false)
            MiddlewareProxy.request(FRAME_ID, 20763, instanceId, "")
        })
    }

    /**
     * Example: {"extend_data":"{\"content\":\"a.html\"}"} is replaced by the inner object, whose
     * content "a.html" is posted as MSG_LOAD_URL.
     */
    private fun dispatchContent(content: String?) {
        if (TextUtils.isEmpty(content)) {
            return
        }
        try {
            var jObj = JSONObject(content)
            var extendData: String? = null
            if (jObj.has(EXTEND_DATA_KEY)) {
                extendData = jObj.optString(EXTEND_DATA_KEY)
            }
            // A non-empty extend_data fully replaces the outer object, so content is then read
            // only from the inner one.
            if (!TextUtils.isEmpty(extendData)) {
                jObj = JSONObject(extendData)
            }
            if (jObj.has(JSON_CONTENT)) {
                var target: String
                // When encode is "1", content is URL-safe Base64 decoded as GBK; otherwise it is
                // used as is.
                target = if (jObj.has(ENCODE_KEY) && ENCODED_FLAG == jObj.optString(
                        ENCODE_KEY
                    )
                ) {
                    Base64Utils.decodeUrlBase64(jObj.optString(JSON_CONTENT), "GBK")
                } else {
                    jObj.optString(JSON_CONTENT)
                }
                // Lowercasing makes the suffix test case-insensitive, so "Terms.HTM" is loaded as
                // a URL.
                if (target.lowercase(Locale.CHINA).endsWith(HTML_SUFFIX) || target.lowercase(Locale.CHINA).endsWith(HTM_SUFFIX)) {
                    val msg = Message()
                    msg.what = MSG_LOAD_URL
                    msg.obj = target
                    // Posting through a main-looper handler keeps web view calls on the main
                    // thread, whatever thread calls dispatchContent.
                    uiHandler.sendMessage(msg)
                } else {
                    val msg = Message()
                    msg.what = MSG_LOAD_DATA
                    msg.obj = target
                    uiHandler.sendMessage(msg)
                }
            }
        } catch (e: JSONException) {
            // Malformed JSON is printed and the content dropped, leaving the web view unchanged.
            e.printStackTrace()
        }
    }

    override fun initRequest() {
        // Sets the inherited frame and page ids; FRAME_ID is also passed to the confirm request.
        FRAME_ID = 3148
        PAGE_ID = 20764
    }

    /**
     * 请求返回处理
     */
    override fun handleResourceDataReply(struct: BinaryResponse) {
        // Only replies of data type 5 (JSON) carry the agreement content; every other type is ignored.
        if (struct.dataType != 5) {
            return
        }
        val bytes = struct.data
        try {
            dispatchContent(String(bytes, Charset.forName("GBK")))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            // A null data array fails in the String constructor and is only logged.
            e.printStackTrace()
        }
    }

    class UiHandler(view: RzrqZxSignAgreement) : Handler(Looper.getMainLooper()) {
        /**
         * A weak reference lets queued messages outlive the view without holding it; once
         * collected, messages are ignored.
         */
        private val mViewRef: WeakReference<RzrqZxSignAgreement>
        override fun handleMessage(msg: Message?) {
            val tmpView = mViewRef.get()
            if (tmpView == null) {
                return
            }
            when (msg!!.what) {
                MSG_LOAD_URL -> if (msg.obj is String) tmpView.contentWeb!!.loadUrl(msg.obj as String)
                // The content is already a decoded String, so it is loaded with no base URL and no
                // history URL.
                MSG_LOAD_DATA -> if (msg.obj is String) tmpView.contentWeb!!.loadDataWithBaseURL(
                    null,
                    msg.obj as String, "text/html", "utf-8", null
                )
                else -> {
                }
            }
        }

        init {
            mViewRef = WeakReference(view)
        }
    }

    companion object {
        private const val EXTEND_DATA_KEY = "extend_data"
        private const val JSON_CONTENT = "content"
        private const val ENCODE_KEY = "encode"
        private const val ENCODED_FLAG = "1"
        private const val HTML_SUFFIX = ".html"
        private const val HTM_SUFFIX = ".htm"
        private const val MSG_LOAD_URL = 0
        private const val MSG_LOAD_DATA = 1
    }
}
