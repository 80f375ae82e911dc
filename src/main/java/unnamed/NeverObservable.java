package unnamed;

import io.reactivex.internal.disposables.EmptyDisposable;

/**
 * An Observable that never emits any event.
 *
 * <p>This Observable is a singleton; use {@link #INSTANCE} to obtain it.
 */
public final class NeverObservable extends Observable4<Object> {

    /** A singleton instance of this stateless Observable. */
    public static final Observable4<Object> INSTANCE = new NeverObservable();

    private NeverObservable() {
        // avoid external initialization
    }

    @Override
    public void subscribeActual(Observer2<? super Object> s) {
        // Subscribers must always get a disposable first; NEVER keeps the subscription inert. Any
        // later terminal event would break this observable's contract.
        s.onSubscribe(EmptyDisposable.NEVER);
        // don't call onError or onComplete
    }
}
