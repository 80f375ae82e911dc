package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.SyncRequestExecutor;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求的入口
 */
public class NoHttp {

    /**
     * Handle to application context, used to e.g. fetch network service,。
     */
    private static Context appContext;

    /**
     * Default request queue.
     */
    private static volatile RequestQueue sDownloadQueue;

    private static volatile SyncRequestQueue sSyncQueue;

    /**
     * Instance
     */
    private static NoHttp instance;

    /**
     * Milliseconds. ConfigBuilder sets both timeouts to 10000 by default, that is 10 seconds.
     */
    private int connectTimeout;

    private int readTimeout;

    private Cache<CacheEntity> cache;

    private CookieManager cookieManager;

    private Interceptor networkDelegate;

    /**
     * Built only by initialize, after appContext is set. The defaults below call getAppContext(),
     * which throws while the context is still null.
     */
    private NoHttp(ConfigBuilder builder) {
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;

        // A null store in the builder falls back to a persistent store bound to the application
        // context.
        CookieStore cookieStore = builder.cookieStore == null ? new PersistentCookieStore(getAppContext()) : builder.cookieStore;
        // ACCEPT_ALL keeps cookies from every host, not only from the host of the request.
        cookieManager = new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL);

        // Without a cache in the builder, a disk cache on the application context is used.
        cache = builder.cache == null ? new DiskCache(getAppContext()) : builder.cache;

        // Without a delegate in the builder, DefaultNetworkDelegate performs the requests.
        networkDelegate = builder.networkDelegate == null ? new DefaultNetworkDelegate() : builder.networkDelegate;
    }

    /**
     * 创建一个请求队列
     *
     * @return 请求队列
     */
    public static RequestQueue newRequestQueue() {
        // Three dispatcher threads by default.
        return newRequestQueue(3);
    }

    /**
     * 创建一个请求队列
     *
     * @param threadPoolSize 线程池数量.
     * @return 请求队列
     */
    public static RequestQueue newRequestQueue(int threadPoolSize) {
        RequestQueue queue = new RequestQueue(threadPoolSize);
        // The queue is started before it is returned, so requests added to it run without another
        // start call.
        queue.start();
        return queue;
    }

    /**
     * 创建一个同步请求队列
     *
     * @return 请求队列
     */
    public static SyncRequestQueue newSyncQueue() {
        // Three threads by default, the same as newRequestQueue.
        return newSyncQueue(3);
    }

    /**
     * 创建一个同步请求队列
     *
     * @param threadPoolSize 线程池数量.
     * @return 请求队列
     */
    public static SyncRequestQueue newSyncQueue(int threadPoolSize) {
        SyncRequestQueue queue = new SyncRequestQueue(threadPoolSize);
        queue.start();
        return queue;
    }

    /**
     * Execute a sync request, return the HttpResponse.
     *
     * @param request a sync request.
     * @return {@link HttpResponse}.
     */
    public static <T> HttpResponse<T> executeSync(SyncRequest<T> request) {
        return SyncRequestExecutor.INSTANCE.execute(request);
    }

    /**
     * Every configuration getter passes through here. Using NoHttp before initialize therefore
     * fails at once with this error rather than with a NullPointerException later.
     */
    private static void checkInitialized() {
        if (appContext == null)
            throw new ExceptionInInitializerError("Please invoke NoHttp.initialize(Application) on Application#onCreate()");
    }

    /**
     * 创建一个返回字节数组的请求
     *
     * @param url url.
     * @return Request.
     */
    public static Request5<byte[]> createByteArrayRequest(String url) {
        return new ByteArrayRequest(url);
    }

    /**
     * 创建一个返回字节数组的请求
     *
     * @param url    url.
     * @param method method.
     * @return Request.
     */
    public static Request5<byte[]> createByteArrayRequest(String url, RequestMethod method) {
        return new ByteArrayRequest(url, method);
    }

    /**
     * 创建一个带缓存的请求.
     *
     * @param url          url.
     * @param method       method of request.
     * @param fileFolder   file save to.
     * @param fileName     file name, the file name is generated if it is null.
     * @param isDeleteOld  deletion if the file exists.
     * @param isContinuous Whether or not continuous transmission.
     * @return Request.
     */
    public static Request2 createDownloadRequest(String url, RequestMethod method, String fileFolder, String fileName, boolean isDeleteOld, boolean isContinuous) {
        return new FileCacheRequest(url, method, fileFolder, fileName, isDeleteOld, isContinuous);
    }

    /**
     * 创建一个带缓存的请求.
     *
     * @param url         url.
     * @param method      method of request.
     * @param fileFolder  file save to.
     * @param isDeleteOld deletion if the file exists.
     * @return Request.
     */
    public static Request2 createDownloadRequest(String url, RequestMethod method, String fileFolder, boolean isDeleteOld) {
        return new FileCacheRequest(url, method, fileFolder, isDeleteOld);
    }

    /**
     * 创建一个get的文件缓存请求.
     *
     * @param url          url.
     * @param fileFolder   file save to.
     * @param fileName     file name, the file name is generated if it is null.
     * @param isDeleteOld  deletion if the file exists.
     * @param isContinuous Whether or not continuous transmission.
     * @return Request.
     */
    public static Request2 createGetDownloadRequest(String url, String fileFolder, String fileName, boolean isDeleteOld, boolean isContinuous) {
        return createDownloadRequest(url, RequestMethod.GET, fileFolder, fileName, isDeleteOld, isContinuous);
    }

    /**
     * 创建一个get的文件缓存请求.
     *
     * @param url         url.
     * @param fileFolder  file save to.
     * @param isDeleteOld deletion if the file exists.
     * @return Request.
     */
    public static Request2 createGetDownloadRequest(String url, String fileFolder, boolean isDeleteOld) {
        return createDownloadRequest(url, RequestMethod.GET, fileFolder, isDeleteOld);
    }

    /**
     * Create a request is used to download a picture, taking into account the memory limitations of the device，
     * you need to displays the picture by passing in the desired screen size, the picture will be proportional to the
     * minimum picture size of displaying.
     *
     * @param url url.
     * @return Request.
     */
    public static Request5<Bitmap> createBitmapRequest(String url) {
        return createBitmapRequest(url, RequestMethod.GET);
    }

    /**
     * Create a request is used to download a picture, taking into account the memory limitations of the device，
     * you need to displays the picture by passing in the desired screen size, the picture will be proportional to the
     * minimum picture size of displaying.
     *
     * @param url    url.
     * @param method method.
     * @return Request.
     */
    public static Request5<Bitmap> createBitmapRequest(String url, RequestMethod method) {
        // The defaults bound the picture to 1000 x 1000 and scale it with CENTER_INSIDE. With
        // ARGB_8888 at four bytes per pixel, a full 1000 x 1000 bitmap takes 4,000,000 bytes.
        return createBitmapRequest(url, method, 1000, 1000, Bitmap.Config.ARGB_8888, ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * Create a request is used to download a picture, taking into account the memory limitations of the device，
     * you need to displays the picture by passing in the desired screen size, the picture will be proportional to the
     * minimum picture size of displaying.
     *
     * @param url       url.
     * @param method    request method.
     * @param maxWidth  need the maximum width of the picture you want to show.
     * @param maxHeight need the maximum height of the picture you want to show.
     * @param config    configuration.
     * @param scaleType {@link ImageView.ScaleType}.
     * @return Request.
     */
    public static Request5<Bitmap> createBitmapRequest(String url, RequestMethod method, int maxWidth, int maxHeight, Bitmap.Config config, ImageView.ScaleType scaleType) {
        return new ImageRequest(url, method, maxWidth, maxHeight, config, scaleType);
    }

    /**
     * Create a request that returns JSONArray.
     *
     * @param url url.
     * @return Request.
     */
    public static Request5<JSONArray> createJsonArrayRequest(String url) {
        return new JsonArrayRequest(url);
    }

    /**
     * Create a request that returns JSONArray.
     *
     * @param url    url.
     * @param method request method.
     * @return Request.
     */
    public static Request5<JSONArray> createJsonArrayRequest(String url, RequestMethod method) {
        return new JsonArrayRequest(url, method);
    }

    /**
     * Create a request that returns JSONObject.
     *
     * @param url url.
     * @return Request.
     */
    public static Request5<JSONObject> createJsonObjectRequest(String url) {
        return new JsonObjectRequest(url);
    }

    /**
     * Create a request that returns JSONObject.
     *
     * @param url    url.
     * @param method request method.
     * @return Request.
     */
    public static Request5<JSONObject> createJsonObjectRequest(String url, RequestMethod method) {
        return new JsonObjectRequest(url, method);
    }

    /**
     * Create a request of returned to string.
     *
     * @param url url.
     * @return Request.
     */
    public static Request5<String> createStringRequest(String url) {
        return new StringRequest(url);
    }

    /**
     * Create a request of returned to string.
     *
     * @param url    url.
     * @param method request method.
     * @return Request.
     */
    public static Request5<String> createStringRequest(String url, RequestMethod method) {
        return new StringRequest(url, method);
    }

    /**
     * Returns the default cache implementation.
     *
     * @return {@link Cache}.
     */
    public static Cache<CacheEntity> getCache() {
        // Like the other configuration getters, this throws ExceptionInInitializerError before
        // initialize has run.
        return getInstance().cache;
    }

    /**
     * Get the connect timeout.
     *
     * @return Millisecond timeout.
     */
    public static int getConnectTimeout() {
        return getInstance().connectTimeout;
    }

    /**
     * Returns Application's context.
     *
     * @return Application's context.
     */
    public static Context getAppContext() {
        checkInitialized();
        return appContext;
    }

    /**
     * Returns the default cookie manager.
     *
     * @return {@link CookieManager}.
     */
    public static CookieManager getCookieManager() {
        return getInstance().cookieManager;
    }

    /**
     * Returns the default download queue.
     *
     * @return {@link RequestQueue}.
     */
    public static RequestQueue getDownloadQueue() {
        // Created lazily on first use. The second check inside the lock stops two racing callers
        // from each starting a queue. The outer check skips the lock once the queue exists.
        if (sDownloadQueue == null) {
            synchronized (NoHttp.class) {
                if (sDownloadQueue == null)
                    sDownloadQueue = newRequestQueue();
            }
        }
        return sDownloadQueue;
    }

    /**
     * After initialize, instance is non-null, because it is assigned in the same block as
     * appContext.
     */
    private static NoHttp getInstance() {
        checkInitialized();
        return instance;
    }

    /**
     * Returns the default network implementation.
     *
     * @return {@link Interceptor}.
     */
    public static Interceptor getNetworkDelegate() {
        return getInstance().networkDelegate;
    }

    /**
     * Get the read timeout.
     *
     * @return Millisecond timeout.
     */
    public static int getReadTimeout() {
        return getInstance().readTimeout;
    }

    /**
     * Returns the default synchronization queue.
     *
     * @return Synchronous queue.
     */
    public static SyncRequestQueue getSyncQueue() {
        // Lazily created, following the same pattern as getDownloadQueue.
        if (sSyncQueue == null) {
            synchronized (NoHttp.class) {
                if (sSyncQueue == null)
                    sSyncQueue = newSyncQueue();
            }
        }
        return sSyncQueue;
    }

    /**
     * Single instance initialization, configuration.
     */
    public static final class ConfigBuilder {

        /**
         * 10 seconds each unless changed. Values are passed on as given, with no range check.
         */
        private int connectTimeout = 10000;
        private int readTimeout = 10000;

        /**
         * These three stay null unless set, and NoHttp then substitutes its own default for each.
         */
        private CookieStore cookieStore;

        private Cache<CacheEntity> cache;

        private Interceptor networkDelegate;

        public ConfigBuilder() {
        }

        /**
         * The default cache implementation.
         *
         * @param cache the default cache implementation.
         * @return this.
         */
        public ConfigBuilder cache(Cache<CacheEntity> cache) {
            this.cache = cache;
            return this;
        }

        /**
         * The timeout time in milliseconds while the request is connected to the server.
         *
         * @param timeout timeout for requesting server.
         * @return this.
         */
        public ConfigBuilder connectTimeout(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        /**
         * The cookie of the request will be synchronized to the cookie storage device, and can be saved permanently according to the storage device.
         *
         * @param cookieStore cookie storage device.
         * @return this.
         */
        public ConfigBuilder cookieStore(CookieStore cookieStore) {
            this.cookieStore = cookieStore;
            return this;
        }

        /**
         * Network implementation, all requests will be through the network layer implementation request initiated.
         *
         * @param networkDelegate network layer implementation.
         * @return this.
         */
        public ConfigBuilder networkDelegate(Interceptor networkDelegate) {
            this.networkDelegate = networkDelegate;
            return this;
        }

        /**
         * The timeout time in milliseconds while the request is read from the server.
         *
         * @param timeout timeout for requesting server.
         * @return this.
         */
        public ConfigBuilder readTimeout(int timeout) {
            this.readTimeout = timeout;
            return this;
        }
    }

    /**
     * Initialize NoHttp with the default configuration.
     *
     * @param context Application's context.
     */
    public static void initialize(Context context) {
        initialize(context, null);
    }

    /**
     * Initialize NoHttp with the given configuration; only the first call takes effect.
     *
     * @param context  Application's context.
     * @param config   configuration, the default one is used if null.
     */
    public static void initialize(Context context, ConfigBuilder config) {
        // Only the first call has an effect. Later calls, including ones with a different config,
        // are ignored.
        if (appContext == null) {
            // Keeping the application context rather than the one passed in stops a static field
            // from holding an Activity.
            appContext = context.getApplicationContext();
            // This must follow the assignment above, because the constructor reads
            // getAppContext().
            instance = new NoHttp(config == null ? new ConfigBuilder() : config);
        }
    }

}
