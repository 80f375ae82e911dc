/*
 * Supplies a fixed User-Agent header: a static HttpHeaders stored in a sparse array, and a shared
 * HeaderInterceptor instance that sets the same value on each ResponseInfo and removes Accept.
 * Static blocks run in textual order, so the headers exist before the instance is created.
 */
package unnamed;

import androidx.collection.SparseArrayCompat;

import com.evtanix.lib.http.model.HttpHeaders;

public class RequestHeaders implements HeaderInterceptor {
    private static SparseArrayCompat<HttpHeaders> headersByKey = new SparseArrayCompat<>();
    /**
     * Never assigned in this class, so it stays 0 and getHeaders reads the entry stored by the
     * static block.
     */
    private static int headerKey;

    static {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("User-Agent", "platform=gphone&version=G037.08.55.1.32");
        headersByKey.put(headerKey, httpHeaders);
    }

    public static HttpHeaders getHeaders() {
        return headersByKey.get(headerKey);
    }

    public static RequestHeaders instance;

    static {
        instance = new RequestHeaders();
    }

    @Override
    public void apply(ResponseInfo responseInfo) {
        responseInfo.removeHeader("Accept");
        responseInfo.setHeader("User-Agent", "platform=gphone&version=G037.08.55.1.32");
    }
}
