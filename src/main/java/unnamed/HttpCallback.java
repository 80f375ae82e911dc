package unnamed;

/**
 * Answer of a request sent with AppHttpRequest.enqueue, delivered on the main thread. T is the
 * result type the body is parsed into (String, byte[], JSONObject or JSONArray). A failure goes
 * to onFailure, which by default hands only the code to onError.
 */
public abstract class HttpCallback<T> {

    public abstract void onSuccess(int statusCode, HttpResponse<T> response);

    public void onFailure(int errorCode, HttpResponse<T> response) {
        onError(errorCode);
    }

    /** Failure without the response; a callback that cares overrides it. */
    public void onError(int errorCode) {
    }
}
