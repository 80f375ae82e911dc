/*
 * Implements HttpResponse with fixed empty answers: status 0, not successful, not canceled,
 * content length 0, and null for the error, body, headers, tag and request. Callers must
 * null-check those getters.
 */
package unnamed;

public class NullDataResponse implements HttpResponse {
    @Override
    public int getStatusCode() {
        return 0;
    }

    @Override
    public boolean isSuccessful() {
        return false;
    }

    @Override
    public boolean isCanceled() {
        return false;
    }

    @Override
    public long getContentLength() {
        return 0;
    }

    @Override
    public Exception getError() {
        return null;
    }

    @Override
    public Object get() {
        return null;
    }

    @Override
    public HttpResponseHeaders getHeaders() {
        return null;
    }

    @Override
    public Object getTag() {
        return null;
    }

    @Override
    public AppHttpRequest request() {
        return null;
    }
}
