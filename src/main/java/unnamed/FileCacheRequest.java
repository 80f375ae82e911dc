/*
 * Describes a download request that can be served from, or saved to, a file cache. It keeps the
 * cache folder, file name and cache flags, and getCacheState checks the disk for either the
 * finished file or a partial ".nohttp" file. The four-argument constructor sets cacheOnly with
 * caching disabled and no file name. The six-argument constructor lets the caller choose caching
 * and leaves cacheOnly false. Both go through the private constructor.
 */
package unnamed;

import com.yolanda.nohttp.RequestMethod;

import java.io.File;

public class FileCacheRequest extends BaseRequest2 implements Request2 {
    private final String cacheDir;
    private final String cacheFileName;
    private final boolean cacheOnly;
    private TransferListener callback;
    private final boolean cacheEnabled;
    private final boolean forceCache;
    /**
     * Stays 0 until setListener is called.
     */
    private int statusCode;

    public FileCacheRequest(String url, RequestMethod method, String cacheDir, boolean isForceCache) {
        this(url, method, cacheDir, (String) null, true, false, isForceCache);
    }

    @Override
    public void setListener(int whatStatusCode, TransferListener callback) {
        // statusCode keeps the what value given here; getWhat returns it.
        statusCode = whatStatusCode;
        this.callback = callback;
    }

    @Override
    public TransferListener getListener() {
        return callback;
    }

    @Override
    public boolean isCacheOnly() {
        return cacheOnly;
    }

    // 2: cached file present and not forced; 1: partial ".nohttp" file present; 0: none
    @Override
    public int getCacheState() {
        // When caching is disabled the result is 0 without touching the disk, as with the
        // four-argument constructor, whose file name is null. For example, with "a.apk" present
        // and forceCache false the result is 2; with forceCache true and "a.apk.nohttp" present it
        // is 1. Any exception from the file checks leaves 0.
        int state = 0;
        if (cacheEnabled) {
            try {
                if (new File(cacheDir, cacheFileName).exists() && !forceCache) {
                    state = 2;
                } else if (new File(cacheDir, new StringBuilder(String.valueOf(cacheFileName)).append(".nohttp").toString()).exists()) {
                    state = 1;
                }
            } catch (Exception e) {
            }
        }
        return state;
    }

    @Override
    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    @Override
    public int getWhat() {
        return statusCode;
    }

    @Override
    public String getCacheFileName() {
        return cacheFileName;
    }

    @Override
    public String getCacheDir() {
        return cacheDir;
    }

    @Override
    public boolean isForceCache() {
        return forceCache;
    }

    public FileCacheRequest(String url, RequestMethod method, String cacheDir, String cacheFilename, boolean isCacheEnabled, boolean isForceCache) {
        this(url, method, cacheDir, cacheFilename, false, isCacheEnabled, isForceCache);
    }

    /**
     * Passes url and method to BaseRequest2. Every cache field is final and fixed here.
     */
    private FileCacheRequest(String url, RequestMethod method, String cacheDir, String cacheFilename, boolean isCacheOnly, boolean isCacheEnabled, boolean isForceCache) {
        super(url, method);
        this.cacheDir = cacheDir;
        cacheFileName = cacheFilename;
        cacheOnly = isCacheOnly;
        cacheEnabled = isCacheEnabled;
        forceCache = isForceCache;
    }
}
