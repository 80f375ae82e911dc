/*
 * OkHttp interceptor that acts only while PushSecurity reports safe mode and the request path is
 * either in the safe URL list or mapped in the compat table. A mapped path is rewritten to its
 * safe path, its user query parameters are stripped and kept in a RequestTag, and a token header
 * is added when none is present. The response flag is read from a buffered copy of the body, and a
 * retry flag leads to one fresh token request and a single repeated call.
 */
package unnamed

import com.evtanix.plat.android.HexinApplication
import com.evtanix.plat.android.R
import java.nio.charset.Charset
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * 请求接口拦截器，处理安全模式下的请求地址替换，以及token失效后重新获取token并重试
 *
 * 安全模式地址表见配置文件：push_v3_safe_urls 和 push_v3_safe_compat
 */
class PushSafeUrlInterceptor : Interceptor {

    companion object {
        //安全接口 URL 列表
        var safeUrls: Array<String> =
            HexinApplication.getInstance().resources.getStringArray(R.array.push_v3_safe_urls)

        //安全模式下，原接口地址与安全地址的对应关系，key-原接口地址，value-替换后的安全地址
        val safeCompatMap: Map<String, String> = run {
            val map = linkedMapOf<String, String>()
            val compatList =
                HexinApplication.getInstance().resources.getStringArray(R.array.push_v3_safe_compat)
            for (it in compatList) {
                // The entry is split on every colon, so only entries with exactly one colon are
                // kept: "/a:/b" maps "/a" to "/b", "/a:/b:/c" is dropped, and a repeated key keeps
                // its last value.
                val compatMap = it.split(":".toRegex()).toTypedArray()
                if (compatMap.size == 2) {
                    map[compatMap[0]] = compatMap[1]
                }
            }
            map
        }

        const val FLAG_INVALID_TOKEN = "-99"

        const val FLAG_TOKEN_EXPIRED = "3000"

        const val FLAG_FORBIDDEN = "4000"
    }

    //请求失败的校验码，-99，3000，4000认为需要重新获取token后再试一次
    private fun isRetryFlag(flag: String) =
        flag == FLAG_INVALID_TOKEN || flag == FLAG_TOKEN_EXPIRED || flag == FLAG_FORBIDDEN

    //读取ResponseBody内容，读取的是缓冲区的副本，不影响原响应体
    private fun readBody(responseBody: ResponseBody): String {
        // Asks the source to load the whole body into its buffer, then reads a clone of that
        // buffer, so the caller can still consume the original body.
        val source = responseBody.source().apply { request(Long.MAX_VALUE) }
        return source.buffer().clone().readString(Charset.forName("UTF-8"))
    }

    //是否在安全模式下且是需要处理的请求
    private fun shouldHandle(request: Request) =
        PushSecurity.isSafeMode() && (isSafeUrl(request.url()) || hasCompatMapping(request.url()))

    //匹配配置的安全地址表
    private fun isSafeUrl(url: HttpUrl) = url.encodedPath() in safeUrls

    //是否有安全地址的兼容映射
    private fun hasCompatMapping(url: HttpUrl): Boolean {
        val compatUrl = safeCompatMap[url.encodedPath()]
        // A path mapped to a blank value counts as unmapped, so unless it is also in safeUrls the
        // request passes through untouched.
        return !compatUrl.isNullOrBlank()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!shouldHandle(request)) {
            return chain.proceed(request)
        }

        var requestTag: RequestTag?
        val url = request.url()
        val requestBuilder = request.newBuilder()
        val urlBuilder = url.newBuilder().apply {
            requestTag = RequestTag()

            if (!isSafeUrl(url)) { //非安全接口，替换为对应的安全地址，并移除用户参数
                encodedPath(safeCompatMap[url.encodedPath()])
                removeAllQueryParameters("phone")
                removeAllQueryParameters("userid")
                removeAllQueryParameters("account")
                removeAllQueryParameters("zjzh")
                // The values are read from the original url, not from the builder, so the removed
                // parameters are still found; phone falls back to userid, and account falls back
                // to zjzh.
                requestTag?.phone = url.queryParameter("phone") ?: url.queryParameter("userid")
                requestTag?.account = url.queryParameter("account") ?: url.queryParameter("zjzh")

                //记录移除的用户参数，用于token失效后重新获取token
                requestBuilder.tag(RequestTag::class.java, requestTag)
            }
        }

        val token = request.header("token")
        if (token.isNullOrBlank()) {
            requestBuilder.addHeader("token", PushSecurity.getMsgToken())
        }

        val request2 = requestBuilder.url(urlBuilder.build()).build()
        val response = chain.proceed(request2)
        response.body()?.let {
            try {
                // A body that is not JSON, or that lacks a flag field, throws here; the exception
                // is printed and the first response is returned.
                val flag = JSONObject(readBody(it)).getString("flag");
                if (isRetryFlag(flag)) {
                    // For a path already in the safe list the tag stays empty, so the token is
                    // requested with a null phone and a null account.
                    val msgToken = PushSecurity.requestMsgToken(
                        requestTag?.phone,
                        requestTag?.account
                    )
                    if (!msgToken.isNullOrBlank()) {
                        PushSecurity.setMsgToken(msgToken)
                        response.close()
                        // There is only one retry: the second response is returned as it is,
                        // whatever its flag.
                        return chain.proceed(request2.newBuilder().header("token", msgToken).build())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return response
    }
}
