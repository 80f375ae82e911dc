package unnamed;

import com.evtanix.plat.android.rxjava.RxTrigger;

import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * The trigger of queued dialogs: each subscriber gets one trigger when it subscribes, so a dialog
 * mapped on it is built at the moment the main activity takes it.
 */
public class RxTriggerHub {

    public static Observable<RxTrigger> getInstance() {
        return Observable.fromCallable(new Callable<RxTrigger>() {
            @Override
            public RxTrigger call() {
                return new RxTrigger();
            }
        });
    }
}
