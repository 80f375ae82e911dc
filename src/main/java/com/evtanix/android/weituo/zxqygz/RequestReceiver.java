/*
 * Connects one middleware request to an RxJava emitter. request registers this receiver to get an
 * instance id and sends the menu type and function id. receive unregisters it, emits a single
 * count and completes, so each subscriber gets exactly one value. The count is the row count of a
 * table response, or 0 for any other response type.
 */
package com.evtanix.android.weituo.zxqygz;

import io.reactivex.ObservableEmitter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import unnamed.ServerDataClient;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;

public class RequestReceiver implements ServerDataClient {
    public final RequestObservable observable;
    public final ObservableEmitter emitter;

    public RequestReceiver(RequestObservable observable, ObservableEmitter emitter) {
        this.observable = observable;
        this.emitter = emitter;
    }

    @Override
    public void request() {
        int instanceId = ReceiverInstanceRegistry.getInstanceId(this);
        MiddlewareProxy.request(observable.menuType, observable.functionId, instanceId, "");
    }

    @Override
    public void receive(ResponseData responseData) {
        ReceiverInstanceRegistry.removeReceiver(this);
        if (responseData instanceof StuffTableStruct) {
            StuffTableStruct struct = (StuffTableStruct) responseData;
            int number = struct.getRow();
            emitter.onNext(number);
        } else {
            emitter.onNext(0);
        }
        emitter.onComplete();
    }
}
