package com.evtanix.lib.http.request.base;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import unnamed.HttpClient;
import unnamed.ResponseHandler;
import unnamed.HttpCallOutcome;

/**
 * One HTTP request of HttpClient: the url and its parameters (a key may hold several values),
 * run at once (execute(), the body as text) or in the background (execute(handler), the outcome
 * on the main thread). R is the request's own type, which the setters return.
 */
public abstract class Request<T, R extends Request> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String url;
    protected final LinkedHashMap<String, List<String>> params = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    /** The okhttp request to send. */
    protected abstract okhttp3.Request generateRequest();

    /** Sets key to value; with isReplace false the value is added to the ones the key has. */
    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        if (key != null && value != null) {
            boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
            List<String> values = params.get(key);
            if (values == null || replace) {
                values = new ArrayList<>();
                params.put(key, values);
            }
            values.add(value);
        }
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, List<String>> getParams() {
        return params;
    }

    /** Runs the request on this thread; the body comes as text. */
    public HttpCallOutcome<String> execute() {
        try (Response response = HttpClient.getOkHttpClient().newCall(generateRequest()).execute()) {
            ResponseBody body = response.body();
            return new HttpCallOutcome<>(response.code(), response.headers(), body != null ? body.string() : null, null);
        } catch (IOException | RuntimeException e) {
            return new HttpCallOutcome<>(0, null, null, e);
        }
    }

    /** Runs the request in the background; the handler parses the answer and takes the outcome. */
    public <C> void execute(final ResponseHandler<C> handler) {
        okhttp3.Request request;
        try {
            request = generateRequest();
        } catch (RuntimeException e) {
            deliver(handler, new HttpCallOutcome<C>(0, null, null, e));
            return;
        }
        HttpClient.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(handler, new HttpCallOutcome<C>(0, null, null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                C body = null;
                Throwable error = null;
                try {
                    body = handler.parse(response);
                } catch (Throwable t) {
                    error = t;
                    response.close();
                }
                deliver(handler, new HttpCallOutcome<>(response.code(), response.headers(), body, error));
            }
        });
    }

    private static <C> void deliver(final ResponseHandler<C> handler, final HttpCallOutcome<C> outcome) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                handler.b(outcome);
            }
        });
    }
}
