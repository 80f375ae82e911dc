package unnamed;

/**
 * Listener of a file download that AppHttpRequest runs (setListener): onResponse when the response is
 * in, onData with what the request's parser made of the saved file (its path), onError on a
 * failure. The methods do nothing by default.
 */
public abstract class HttpListener {

    public void onResponse(int requestId, boolean success, long dataId, HttpResponseHeaders response, long receivedSize) {
    }

    public void onData(int requestId, String data) {
    }

    public void onError(int requestId, Exception e) {
    }
}
