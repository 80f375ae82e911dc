/*
 * Turns an HttpRequest2 descriptor into a NoHttp request and copies its headers, priority,
 * sequence, tag, cache mode, SSL settings, form fields and proxy onto it. The request is then
 * either queued with a callback or run synchronously on the calling thread. Async requests share
 * one lazily built request queue, while file downloads go to a separate download queue, and every
 * callback is wrapped in a ResponseCallbackAdapter. Plain synchronous getters return an empty
 * value on failure. The Future variants return the raw HttpResponse, or a NullDataResponse when
 * the descriptor is null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.yolanda.nohttp.RequestMethod;

import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HttpRequests 是一个方便的门面类，用来封装http请求
 */

public class HttpRequests {
    public static final String TAG = "HttpRequestManager";

    /**
     * 30 seconds in milliseconds; loadImage uses it when the caller leaves timeoutMs at 0.
     */
    private static final int DEFAULT_TIMEOUT = 30 * 1000;

    /**
     * Volatile so that the double-checked initialisation in getRequestQueue publishes a fully
     * built queue to other threads.
     */
    private static volatile SyncRequestQueue requestQueue;
    private static volatile DownloadQueue imageExecutor;
    private static ImageLoader imageLoader;

    /**
     * Only https URLs get SSL settings. The factory is chosen in this order: an explicit
     * sslSocketFactory first. If neither protocols nor cipherSuites is set, the sslConfig's own
     * factory is used, or else one built from its alias, protocols and ciphers; with no sslConfig,
     * one is built from keyAlias alone. Otherwise the factory is built from keyAlias, protocols
     * and cipherSuites.
     */
    private static void applySsl(HttpRequest2 httpRequest, ResponseInfo request) {
        if (URLUtil.isHttpsUrl(httpRequest.url)) {
            SSLSocketFactory socketFactory = null;
            if (httpRequest.sslSocketFactory != null) {
                socketFactory = httpRequest.sslSocketFactory;
            } else if ((httpRequest.protocols == null) && (httpRequest.cipherSuites == null)) {
                if (httpRequest.sslConfig != null) {
                    if (httpRequest.sslConfig.getSocketFactory() != null) {
                        socketFactory = httpRequest.sslConfig.getSocketFactory();
                    } else {
                        socketFactory = SslSocketFactoryCache.getSocketFactoryWithProtocols(
                                httpRequest.sslConfig.getKeyAlias(), httpRequest.sslConfig.getSupportedProtocols(), httpRequest.sslConfig.getCipherSuites());
                    }
                } else {
                    socketFactory = SslSocketFactoryCache.getSocketFactory2(httpRequest.keyAlias);
                }
            } else {
                socketFactory = SslSocketFactoryCache.getSocketFactoryWithProtocols(httpRequest.keyAlias, httpRequest.protocols, httpRequest.cipherSuites);
            }
            // Any branch above can yield null, and this fallback makes sure the request always
            // gets a factory.
            if (socketFactory == null) {
                socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
            }
            request.setSslSocketFactory(socketFactory);
            // The hostname verifier is set only on this https path, so plain http requests never
            // get one.
            applySslVerifier(httpRequest, request);
        }
    }

    /**
     * 应用请求参数
     */
    private static void applyCommonConfig(HttpRequest2 httpRequest, ResponseInfo request, CacheRequest cacheRequest) {
        request.setHeaders(httpRequest.headers);
        request.setPriorityLevel(httpRequest.priority);
        request.setSequence(httpRequest.sequence);

        request.setTag(httpRequest.tag);
        // Download requests pass null here because they are not cache requests, so they get no
        // cache mode.
        if (cacheRequest != null) {
            cacheRequest.withCacheMode(httpRequest.cacheMode);
        }
        applySsl(httpRequest, request);
    }

    /**
     * proxy
     */
    private static void applyProxy(HttpRequest2 httpRequest, ResponseInfo request) {
        // Without a proxy on the descriptor, the request keeps its own default.
        if (httpRequest.proxy != null) {
            request.setProxy(httpRequest.proxy);
        }
    }

    /**
     * 应用请求参数
     */
    private static <T> void applyRequestConfig(HttpRequest2 httpRequest, Request5<T> request) {
        // Stores the built request back on the descriptor so that code holding the descriptor can
        // reach it later.
        httpRequest.request = request;
        // The request is passed twice because Request5 is accepted both as ResponseInfo and as
        // CacheRequest.
        applyCommonConfig(httpRequest, request, request);
        // Runs after the common config, so an interceptor sees headers, priority and SSL already
        // applied.
        applyHeaders(httpRequest, request);
        applyProxy(httpRequest, request);
    }

    /**
     * post 请求，返回string
     */
    public static void requestPostString(HttpRequest2 httpRequest, HttpCallback<String> callback) {
        // A null descriptor is ignored silently, and no callback ever fires.
        if (httpRequest == null) {
            return;
        }
        // POST overrides whatever method the descriptor holds.
        Request5<String> request = createStringRequest(httpRequest, RequestMethod.POST);
        // The queue is given what together with the request, and the callback methods take the
        // same what as their first argument.
        getRequestQueue().add(httpRequest.what, request,
                new ResponseCallbackAdapter(callback));
    }

    /**
     * 发起一个请求 Bitmap
     */
    public static void loadBitmap(HttpRequest2 httpRequest, HttpCallback<Bitmap> callback) {
        if (httpRequest == null) {
            return;
        }
        // The image size, config and scale type come from the descriptor's options builder, or
        // from defaults if it has none.
        Request5<Bitmap> request = buildBitmapRequest(httpRequest);
        getRequestQueue().add(httpRequest.what, request,
        		new ResponseCallbackAdapter(callback));
    }

    /**
     * 下载字节
     */
    public static void downloadBytes(HttpRequest2 httpRequest, HttpCallback<byte[]> callback) {
        // This method has no null guard, so a null httpRequest fails at the field access.
        Request5<byte[]> request = NoHttp.createByteArrayRequest(httpRequest.url, httpRequest.method);
        applyRequestConfig(httpRequest, request);
        getRequestQueue().add(httpRequest.what, request,
        		new ResponseCallbackAdapter(callback));
    }

    /**
     * 请求 JsonArray
     */
    public static void requestJsonArray(HttpRequest2 httpRequest, HttpCallback<JSONArray> callback) {
        if (httpRequest == null) {
            return;
        }
        Request5<JSONArray> request = NoHttp.createJsonArrayRequest(httpRequest.url, httpRequest.method);
        applyRequestConfig(httpRequest, request);
        getRequestQueue().add(httpRequest.what, request,
        		new ResponseCallbackAdapter(callback));
    }

    /**
     * 请求 JsonObject
     */
    public static void requestJsonObject(HttpRequest2 httpRequest, HttpCallback<JSONObject> callback) {
        if (httpRequest == null) {
            return;
        }
        Request5<JSONObject> request = NoHttp.createJsonObjectRequest(httpRequest.url, httpRequest.method);
        applyRequestConfig(httpRequest, request);
        getRequestQueue().add(httpRequest.what, request,
        		new ResponseCallbackAdapter(callback));
    }

    /**
     * 请求 字符串
     */
    public static void requestString(HttpRequest2 httpRequest, HttpCallback<String> callback) {
        if (httpRequest == null) {
            return;
        }
        // A null method makes buildStringRequest fall back to the descriptor's own method.
        Request5<String> request = createStringRequest(httpRequest, null);
        getRequestQueue().add(httpRequest.what, request,
        		new ResponseCallbackAdapter(callback));
    }

    /**
     * 请求文件
     */
    public static void requestFile(DownloadHttpRequest httpRequest, DownloadCallback callback) {

        if (httpRequest == null) {
            return;
        }
        // The folder, file name, range and deleteOld flag all come from the options built here.
        DownloadOptions downloadParams = httpRequest.downloadOptionsBuilder.build();
        Request2 downloadRequest = NoHttp.createDownloadRequest(
                httpRequest.url,
                httpRequest.method,
                downloadParams.folder, downloadParams.fileName, downloadParams.range,
                downloadParams.deleteOld);
        // Downloads skip applyRequestConfig, so httpRequest.request is not set for them and
        // downloadRequest is filled instead.
        httpRequest.downloadRequest = downloadRequest;
        applyCommonConfig(httpRequest, downloadRequest, null);
        applyHeaders(httpRequest, downloadRequest);
        applyProxy(httpRequest, downloadRequest);
        // Downloads use the download queue of 5 held in imageExecutor, not the shared request
        // queue.
        getImageExecutor().add(httpRequest.what, downloadRequest,
        		new ResponseCallbackAdapter(callback));
    }

    /*****************************************************
     * 同步方法
     *************************************/

    public static Bitmap getBitmap(HttpRequest2 httpRequest) {
        // Runs on the calling thread; a failed response yields null, and a null descriptor fails
        // inside buildBitmapRequest.
        Request5<Bitmap> bitmapRequest = buildBitmapRequest(httpRequest);
        HttpResponse<Bitmap> response = NoHttp.startRequestSync(bitmapRequest);
        if (response.isSuccessful()) {
            return response.get();
        }
        return null;
    }

    /**
     * The Future variants share one convention: a null descriptor gives a NullDataResponse instead
     * of a request.
     */
    public static HttpResponse<Bitmap> getBitmapFuture(HttpRequest2 httpRequest) {
        if (httpRequest == null) {
            return new NullDataResponse();
        }
        return NoHttp.startRequestSync(buildBitmapRequest(httpRequest));
    }

    public static byte[] getBytes(HttpRequest2 httpRequest) {
        Request5<byte[]> request = NoHttp.createByteArrayRequest(httpRequest.url, httpRequest.method);
        applyRequestConfig(httpRequest, request);
        HttpResponse<byte[]> response = NoHttp.startRequestSync(request);
        if (response.isSuccessful()) {
            return response.get();
        }
        // A failed response gives an empty array, never null.
        return new byte[0];
    }

    public static HttpResponse<byte[]> getBytesFuture(HttpRequest2 httpRequest) {
        if (httpRequest == null) {
            return new NullDataResponse();
        }
        Request5<byte[]> request = NoHttp.createByteArrayRequest(httpRequest.url, httpRequest.method);
        applyRequestConfig(httpRequest, request);
        return NoHttp.startRequestSync(request);
    }

    public static HttpResponse<String> postJsonFuture(HttpRequest2 httpRequest, JSONObject json) {
        if (httpRequest == null) {
            return new NullDataResponse();
        }
        // A null method keeps the descriptor's own method, so this JSON post does not force POST
        // the way requestPostString does.
        Request5<String> stringRequest = createStringRequest(httpRequest, null);
        stringRequest.setJsonBody(json);
        return NoHttp.startRequestSync(stringRequest);
    }

    public static JSONArray getJsonArray(HttpRequest2 httpRequest) {
        if (httpRequest == null) {
            // A null descriptor and a failed response both give an empty array, so callers cannot
            // tell them apart.
            return new JSONArray();
        }
        Request5<JSONArray> request = NoHttp.createJsonArrayRequest(httpRequest.url, httpRequest.method);
        applyRequestConfig(httpRequest, request);
        HttpResponse<JSONArray> response = NoHttp.startRequestSync(request);
        if (response.isSuccessful()) {
            return response.get();
        }
        return new JSONArray();
    }

    public static HttpResponse<JSONArray> getJsonArrayFuture(HttpRequest2 httpRequest) {
        if (httpRequest == null) {
            return new NullDataResponse();
        }
        Request5<JSONArray> request = NoHttp.createJsonArrayRequest(httpRequest.url, httpRequest.method);
        applyRequestConfig(httpRequest, request);
        return NoHttp.startRequestSync(request);
    }

    public static JSONObject getJsonObject(HttpRequest2 httpRequest) {
        if (httpRequest == null) {
            // A null descriptor and a failed response both give an empty object.
            return new JSONObject();
        }
        Request5<JSONObject> request = NoHttp.createJsonObjectRequest(httpRequest.url, httpRequest.method);
        applyRequestConfig(httpRequest, request);
        HttpResponse<JSONObject> response = NoHttp.startRequestSync(request);
        if (response.isSuccessful()) {
            return response.get();
        }
        return new JSONObject();
    }

    public static HttpResponse<JSONObject> getJsonObjectFuture(HttpRequest2 httpRequest) {
        if (httpRequest == null) {
            return new NullDataResponse();
        }
        Request5<JSONObject> request = NoHttp.createJsonObjectRequest(httpRequest.url, httpRequest.method);
        applyRequestConfig(httpRequest, request);
        return NoHttp.startRequestSync(request);
    }

    public static String getString(HttpRequest2 httpRequest) {
        if (httpRequest == null) {
            // A null descriptor and a failed response both give an empty string.
            return "";
        }
        Request5<String> request = createStringRequest(httpRequest, null);
        HttpResponse<String> response = NoHttp.startRequestSync(request);
        if (response.isSuccessful()) {
            return response.get();
        }
        return "";
    }

    public static HttpResponse<String> getStringFuture(HttpRequest2 httpRequest) {
        if (httpRequest == null) {
            return new NullDataResponse();
        }
        return NoHttp.startRequestSync(createStringRequest(httpRequest, null));
    }
    /********************************************************/

    private static Request5<Bitmap> buildBitmapRequest(HttpRequest2 httpRequest) {
        // A missing options builder falls back to a fresh ImageOptions.Builder, so build always
        // has a builder to work from.
        ImageOptions.Builder builder = httpRequest.imageOptionsBuilder;
        if (builder == null) {
            builder = new ImageOptions.Builder();
        }
        ImageOptions options = builder.build();
        Request5<Bitmap> request = NoHttp.createImageRequest(
                httpRequest.url,
                httpRequest.method,
                options.width,
                options.height,
                options.config,
                options.scaleType);
        applyRequestConfig(httpRequest, request);
        return request;
    }

    /**
     * Double-checked locking on the volatile field. Only the first caller builds the queue of 5
     * under the class lock, and later callers return without locking.
     */
    public static DownloadQueue getImageExecutor() {
        if (imageExecutor == null) {
            synchronized (HttpRequests.class) {
                if (imageExecutor == null) {
                    imageExecutor = NoHttp.newDownloadQueue(5);
                }
            }
        }
        return imageExecutor;
    }

    /**
     * Caches ImageLoader.getInstance() the first time it is asked for and returns the cached
     * loader afterwards.
     */
    public static ImageLoader getImageLoader() {
        if (imageLoader == null) {
            synchronized (HttpRequests.class) {
                imageLoader = ImageLoader.getInstance();
            }
        }
        return imageLoader;
    }

    /**
     * Same double-checked pattern as getImageExecutor; every async request method in this class
     * adds to this one queue.
     */
    public static SyncRequestQueue getRequestQueue() {
        if (requestQueue == null) {
            synchronized (HttpRequests.class) {
                if (requestQueue == null) {
                    requestQueue = NoHttp.newRequestQueue(5);
                }
            }
        }
        return requestQueue;
    }

    private static Request5<String> buildStringRequest(HttpRequest2 httpRequest, RequestMethod method) {
        // An explicit method wins, and null falls back to httpRequest.method; the result is always
        // a StringHttpRequest.
        if (method == null) {
            method = httpRequest.method;
        }
        return new StringHttpRequest(httpRequest.url, method);
    }

    /**
     * 增加请求参数
     */
    public static void applyHeaders(HttpRequest2 httpRequest, ResponseInfo request) {
        // The interceptor may change the request before params are added. Each params entry then
        // becomes a form field, added in the map's iteration order.
        if (httpRequest.interceptor != null) {
            httpRequest.interceptor.intercept(request);
        }
        if (httpRequest.params != null) {
            for (Map.Entry<String, String> entry : httpRequest.params.entrySet()) {
                request.addFormField(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * 设置def SSL验证 规则
     */
    private static void applySslVerifier(HttpRequest2 httpRequest, ResponseInfo request) {
        // If sslConfig is enabled, the platform default verifier is chosen, and an explicit
        // verifier from sslConfig then overrides it. Without sslConfig the descriptor's existing
        // hostnameVerifier is used, possibly null. Either way the choice is written back onto
        // httpRequest.
        if (httpRequest.sslConfig != null) {
            if (httpRequest.sslConfig.isEnabled()) {
                httpRequest.hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            }
            HostnameVerifier tHostnameVerifier = httpRequest.sslConfig.getHostnameVerifier();
            if (tHostnameVerifier != null) {
                httpRequest.hostnameVerifier = tHostnameVerifier;
            }
        }
        request.setHostnameVerifier(httpRequest.hostnameVerifier);
    }

    public static void loadImage(ImageLoadRequest imageRequest, ImageLoader.ChangeNotifier listener) {
        // A null or empty URL is only logged, and no listener call is made.
        if (TextUtils.isEmpty(imageRequest.url)) {
            LogUtil.log("imageUrl is null");
            return;
        }
        boolean shouldCache = imageRequest.shouldCache;
        Object tag = imageRequest.tag;
        int timeoutMs = imageRequest.timeoutMs;
        // A timeout of 0 means use the default; for example, 0 becomes 30000 ms, while 5000 stays
        // 5000.
        if (timeoutMs == 0) {
            timeoutMs = DEFAULT_TIMEOUT;
        }
        // An empty cachePath selects the load overload that takes no cache path.
        if (TextUtils.isEmpty(imageRequest.cachePath)) {
            getImageLoader().load(imageRequest.url, listener, shouldCache, tag, timeoutMs);
        } else {
            getImageLoader().load(imageRequest.url, listener, imageRequest.cachePath, shouldCache, tag, timeoutMs);
        }
    }

    /**
     * 创建一个请求 转换为String
     */
    private static Request5<String> createStringRequest(HttpRequest2 httpRequest, RequestMethod method) {
        Request5<String> request = buildStringRequest(httpRequest, method);
        applyRequestConfig(httpRequest, request);
        return request;
    }

    /**
     * Adapts a caller's callback to both listener interfaces the queues use. Only one of the two
     * fields is set, depending on the constructor, and calls meant for the other field are
     * dropped.
     */
    public static class ResponseCallbackAdapter implements ResponseListener, TransferListener {
        private TransferListener progressListener;
        private ResponseListener listener;

        /**
         * Used when the callback is a ResponseListener: onStart, onFinish, onSucceed and onFailed
         * are forwarded.
         */
        public ResponseCallbackAdapter(ResponseListener callbackListener) {
            listener = callbackListener;
        }

        /**
         * Used when the callback is a TransferListener: onCancel and the download start, progress,
         * finish and error calls are forwarded.
         */
        public ResponseCallbackAdapter(TransferListener callbackListener) {
            progressListener = callbackListener;
        }

        @Override
        public void onStart(int what) {
            if (listener != null) {
                listener.onStart(what);
            }
        }

        @Override
        public void onFinish(int what) {
            if (listener != null) {
                listener.onFinish(what);
            }
        }

        @Override
        public void onCancel(int what) {
            // Cancel is forwarded only to the progress listener, so a response-listener caller
            // never sees it.
            if (progressListener != null) {
                progressListener.onCancel(what);
            }
        }

        @Override
        public void onSucceed(int what, HttpResponse response) {
            if (listener != null) {
                listener.onSucceed(what, response);
            }
        }

        @Override
        public void onStart(int what, boolean isFromCache, long networkMillis, HttpResponseHeaders response, long cacheKey) {
            if (progressListener != null) {
                progressListener.onStart(what, isFromCache, networkMillis, response, cacheKey);
            }
        }

        @Override
        public void onFinish(int what, String filePath) {
            if (progressListener != null) {
                progressListener.onFinish(what, filePath);
            }
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            if (progressListener != null) {
                progressListener.onDownloadError(what, exception);
            }
        }

        @Override
        public void onProgress(int what, int progress, long fileCount) {
            if (progressListener != null) {
                progressListener.onProgress(what, progress, fileCount);
            }
        }

        @Override
        public void onFailed(int what, HttpResponse response) {
            if (listener != null) {
                listener.onFailed(what, response);
            }
        }
    }
}
