package unnamed;

/**
 * The response to one HTTP request: the status code, whether it succeeded or was canceled, the
 * body's length, the failure if any, the result parsed from the body (get), the response headers,
 * and the tag and request it answers.
 */
public interface HttpResponse<T> {

    int getStatusCode();

    /**
     * True when the request got a response without error and was not canceled.
     */
    boolean isSuccessful();

    boolean isCanceled();

    long getContentLength();

    /**
     * The failure (network, server or parse error), or null on success.
     */
    Exception getError();

    /**
     * The result parsed from the body, or null when there is none.
     */
    T get();

    HttpResponseHeaders getHeaders();

    Object getTag();

    /**
     * The request this answers; an implementation may narrow the type to its own request class.
     */
    Object request();
}
