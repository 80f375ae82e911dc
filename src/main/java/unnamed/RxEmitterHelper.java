/*
 * Serializes next and terminal signals to an RxJava Observer or a Reactive Streams Subscriber when
 * calls may race on different threads. The callers share a work-in-progress counter and an
 * AtomicThrowable. Only the call that moves the counter off 0 delivers. onNext is delivered only
 * when the counter is 0 and a compare-and-set claims it; if another call raised the counter while
 * onNext ran, the drain method then delivers the pending error or completion. Each Observer method
 * has a Subscriber twin with the same logic.
 */
package unnamed;

import io.reactivex.Observer;
import org.reactivestreams.Subscriber;

import io.reactivex.internal.util.AtomicThrowable;

import java.util.concurrent.atomic.AtomicInteger;

public final class RxEmitterHelper {

    private RxEmitterHelper() {
        // Throws even when reached by reflection, so no instance can exist.
        throw new IllegalStateException("No instances!");
    }

    public static void tryCompleteObserver(Observer<?> observer, AtomicInteger workInProgress, AtomicThrowable errors) {
        // Only the first caller to increment from 0 signals; later calls just raise the counter.
        // terminate returns the collected error, or null, and closes the container to further
        // errors.
        if (workInProgress.getAndIncrement() == 0) {
            Throwable throwable = errors.terminate();
            if (throwable != null) {
                observer.onError(throwable);
            } else {
                observer.onComplete();
            }
        }
    }

    public static void tryCompleteEmitter(Subscriber<?> emitter, AtomicInteger workInProgress, AtomicThrowable errors) {
        if (workInProgress.getAndIncrement() == 0) {
            Throwable throwable = errors.terminate();
            if (throwable != null) {
                emitter.onError(throwable);
            } else {
                emitter.onComplete();
            }
        }
    }

    public static void addErrorToObserver(Observer<?> observer, Throwable throwable, AtomicInteger workInProgress, AtomicThrowable errors) {
        // addThrowable is false once the container is terminated; the error then goes to
        // RxErrorHandler instead of the downstream.
        if (errors.addThrowable(throwable)) {
            if (workInProgress.getAndIncrement() == 0) {
                observer.onError(errors.terminate());
            }
        } else {
            RxErrorHandler.onError(throwable);
        }
    }

    public static void addErrorToEmitter(Subscriber<?> emitter, Throwable throwable, AtomicInteger workInProgress, AtomicThrowable errors) {
        if (errors.addThrowable(throwable)) {
            if (workInProgress.getAndIncrement() == 0) {
                emitter.onError(errors.terminate());
            }
        } else {
            RxErrorHandler.onError(throwable);
        }
    }

    public static <T> void drainNextToObserver(Observer<? super T> observer, T value, AtomicInteger workInProgress, AtomicThrowable errors) {
        // The plain get() skips the compare-and-set when the counter is already busy; in that
        // case, or if the compare-and-set fails, the value is not delivered.
        if (workInProgress.get() == 0 && workInProgress.compareAndSet(0, 1)) {
            observer.onNext(value);
            // Example: the counter is 1 during onNext, and a racing complete raises it to 2; the
            // decrement gives 1, not 0, so this thread delivers the completion.
            if (workInProgress.decrementAndGet() != 0) {
                Throwable throwable = errors.terminate();
                if (throwable != null) {
                    observer.onError(throwable);
                } else {
                    observer.onComplete();
                }
            }
        }
    }

    public static <T> void drainNextToEmitter(Subscriber<? super T> emitter, T value, AtomicInteger workInProgress, AtomicThrowable errors) {
        if (workInProgress.get() == 0 && workInProgress.compareAndSet(0, 1)) {
            emitter.onNext(value);
            if (workInProgress.decrementAndGet() != 0) {
                Throwable throwable = errors.terminate();
                if (throwable != null) {
                    emitter.onError(throwable);
                } else {
                    emitter.onComplete();
                }
            }
        }
    }
}
