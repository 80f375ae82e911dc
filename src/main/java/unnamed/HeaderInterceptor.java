package unnamed;

/**
 * Edits the headers of an http request before it is sent (for example the app's User-Agent).
 */
public interface HeaderInterceptor {

    void apply(ResponseInfo responseInfo);
}
