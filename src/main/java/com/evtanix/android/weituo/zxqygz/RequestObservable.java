/*
 * Turns one middleware request into an RxJava source: each subscription builds a new
 * RequestReceiver, which carries this object's page, menu type and function id and sends the
 * request at once.
 */
package com.evtanix.android.weituo.zxqygz;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;


public class RequestObservable implements ObservableOnSubscribe<Integer> {
    public final ZxgzHomePage page;
    public final int menuType;
    public final int functionId;

    public RequestObservable(ZxgzHomePage page, int menuType, int functionId) {
        this.page = page;
        this.menuType = menuType;
        this.functionId = functionId;
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
        new RequestReceiver(this, emitter).request();
    }
}
