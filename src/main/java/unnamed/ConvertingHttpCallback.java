/*
 * Callback for an HTTP request with result type T. convertResponse turns an OkHttp Response into T
 * and may throw; the other methods receive the request's start, success, error and finish events.
 */
package unnamed;

import com.evtanix.lib.http.request.base.Request;

import okhttp3.Response;

public interface ConvertingHttpCallback<T> {

    void onSuccess(HttpCallOutcome<T> response);

    void onError(HttpCallOutcome<T> response);

    T convertResponse(Response response) throws Throwable;

    void onStart(Request<T, ? extends Request> request);

    void onFinish();


}
