/*
 * Adds cache settings to a request built on BaseRequest2: a cache mode that starts as
 * CacheMode.DEFAULT and an optional cache URL. Both setters return this so they can be chained,
 * and getTag2 uses the cache URL when one was set.
 */
package unnamed;

import android.text.TextUtils;

import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;

public abstract class CacheableRequest extends BaseRequest2 implements CacheRequest {

    private String cacheUrl;
    private CacheMode cacheMode = CacheMode.DEFAULT;

    public CacheableRequest(String url) {
        this(url, RequestMethod.GET);
    }

    public CacheableRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    public String getTag2() {
        // A null or empty cacheUrl means withUrl was never called or was given an empty string, so
        // the request's own URL serves as the tag.
        return TextUtils.isEmpty(cacheUrl) ? getUrl() : cacheUrl;
    }

    @Override
    public CacheRequest withCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    @Override
    public CacheRequest withUrl(String cacheUrl) {
        this.cacheUrl = cacheUrl;
        return this;
    }

    @Override
    public CacheMode getCacheMode() {
        return cacheMode;
    }
}
