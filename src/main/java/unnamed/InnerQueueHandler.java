/*
 * Receives the signals of InnerQueuedObserver instances, each tagged with the observer it came
 * from, plus a drain trigger.
 */
package unnamed;

import io.reactivex.internal.observers.InnerQueuedObserver;

public interface InnerQueueHandler<T> {

    void onNext(InnerQueuedObserver<T> inner, T value);

    void onError(InnerQueuedObserver<T> inner, Throwable e);

    void onComplete(InnerQueuedObserver<T> inner);

    void drain();
}
