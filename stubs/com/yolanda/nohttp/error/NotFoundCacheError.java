/*
 * Stand-in for NoHttp's com.yolanda.nohttp.error.NotFoundCacheError (the library is not served):
 * a cache-only request found no cached record.
 */
package com.yolanda.nohttp.error;

public class NotFoundCacheError extends Exception {

    public NotFoundCacheError(String message) {
        super(message);
    }
}
