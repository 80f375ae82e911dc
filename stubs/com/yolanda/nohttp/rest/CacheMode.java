/*
 * Stand-in for NoHttp's com.yolanda.nohttp.rest.CacheMode (the library is not served): how a
 * request uses the HTTP cache; HttpCachePolicy acts on each mode.
 */
package com.yolanda.nohttp.rest;

public enum CacheMode {

    /** Follow the HTTP cache headers: serve a fresh record, else revalidate over the network. */
    DEFAULT,

    /** Network first; on a network failure fall back to the cached record. */
    REQUEST_NETWORK_FAILED_READ_CACHE,

    /** Cached record first; the network only when there is none. */
    NONE_CACHE_REQUEST_NETWORK,

    /** Only the cache; a miss is a NotFoundCacheError. */
    ONLY_READ_CACHE,

    /** Only the network; the cache is not read. */
    ONLY_REQUEST_NETWORK
}
