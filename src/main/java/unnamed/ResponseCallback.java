package unnamed;

/**
 * Hears the reply to a request, with the request's key.
 */
public abstract class ResponseCallback<T> {

    public abstract void onResult(String id, T result);
}
