package unnamed;

import okhttp3.Response;

/**
 * What an asynchronous HTTP call does with its answer: parse turns the okhttp response into T
 * (on the network thread), b takes the outcome on the main thread, success or not.
 */
public abstract class ResponseHandler<T> {

    public abstract T parse(Response response) throws Throwable;

    public abstract void b(HttpCallOutcome<T> response);
}
