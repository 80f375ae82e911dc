package unnamed;

import okhttp3.Headers;

/**
 * The outcome of one HTTP call: the status code, headers and converted body, or the exception
 * that ended it. Successful means no exception and a 2xx code.
 */
public class HttpCallOutcome<T> {

    private final int code;
    private final Headers headers;
    private final T body;
    private final Throwable exception;

    public HttpCallOutcome(int code, Headers headers, T body, Throwable exception) {
        this.code = code;
        this.headers = headers;
        this.body = body;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null && code >= 200 && code < 300;
    }

    public int code() {
        return code;
    }

    public Headers headers() {
        return headers;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "code=" + code + ", body=" + body + (exception != null ? ", exception=" + exception : "");
    }
}
