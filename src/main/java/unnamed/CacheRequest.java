/*
 * Extends ResponseInfo with a cache mode, getTag2, and withCacheMode and withUrl methods that
 * return CacheRequest.
 */
package unnamed;

import com.yolanda.nohttp.rest.CacheMode;

/**
 * <p>带缓存的Request</p>
 */
public interface CacheRequest extends ResponseInfo {

    /**
     * 获取缓存模式
     */
    CacheMode getCacheMode();

    String getTag2();

    /**
     * 设置缓存模式
     */
    CacheRequest withCacheMode(CacheMode cacheMode);

    CacheRequest withUrl(String url);

}
