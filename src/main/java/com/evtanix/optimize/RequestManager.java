package com.evtanix.optimize;

import com.evtanix.middleware.MiddlewareProxy;

import java.net.SocketTimeoutException;

import unnamed.CustomCertConfig;
import unnamed.AppHttpRequest;
import unnamed.HttpRequestBuilder;
import unnamed.HttpResponse;

/**
 * Sends DataRequests to the address their id names in the app's settings, each on a thread of its
 * own, and answers the callback there.
 */
public class RequestManager {

    public void send(final DataRequest request, final RequestCallback callback) {
        if (request == null || !request.enabled) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = MiddlewareProxy.getAppConfig(request.id);
                if (url == null || url.trim().length() == 0) {
                    callback.onError(null, request.id);
                    return;
                }
                AppHttpRequest http = HttpRequestBuilder.create(url.trim())
                        .setSslConfig(CustomCertConfig.INSTANCE).params(request.params);
                HttpResponse<byte[]> response = http.executeBytes();
                if (response.isSuccessful()) {
                    callback.onSuccess(response.get(), request.id);
                } else if (response.getError() instanceof SocketTimeoutException) {
                    callback.onTimeout(response.getError(), request.id);
                } else {
                    callback.onError(response.getError(), request.id);
                }
            }
        }, "DataRequest-" + request.id).start();
    }
}
