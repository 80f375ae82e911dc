package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

/**
 * Starts an asynchronous flow: the source emits its values to the emitter on the scheduler the
 * caller subscribes on (RxJava's Observable.create).
 */
public final class AsyncFlow {

    private AsyncFlow() {
    }

    public static <T> Observable<T> create(ObservableOnSubscribe<T> source) {
        return Observable.create(source);
    }
}
