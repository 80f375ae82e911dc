/*
 * Turns a Callable into a Flowable that emits the Callable's single result and then completes, or
 * signals whatever it throws. A null result is rejected as an error. call() hands the same value
 * to code that reads it directly, with the same null check.
 */
package unnamed;

import io.reactivex.Flowable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;

import org.reactivestreams.Subscriber;

import io.reactivex.internal.subscriptions.DeferredScalarSubscription;

import java.util.concurrent.Callable;

/**
 * Wraps a Callable and emits its resulting single value
 * or signals its exception.
 *
 * @param <T> the value type
 */
public final class CallableFlowable<T> extends Flowable<T> implements Callable<T> {
    public final Callable<? extends T> callable;

    public CallableFlowable(Callable<? extends T> callable) {
        this.callable = callable;
    }

    @Override
    public T call() throws Exception {
        return ObjectHelper.requireNonNull(callable.call(), "The callable returned a null value");
    }

    @Override
    public void subscribeActual(Subscriber<? super T> s) {
        DeferredScalarSubscription<T> deferredScalarSubscription = new DeferredScalarSubscription<T>(s);
        // onSubscribe runs before the Callable so the subscriber can cancel first. The deferred
        // subscription holds the value until downstream requests it.
        s.onSubscribe(deferredScalarSubscription);
        T t;
        try {
            t = ObjectHelper.requireNonNull(callable.call(), "The callable returned a null value");
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            // Once the subscriber has cancelled, the failure can no longer go downstream, so it is
            // passed to RxErrorHandler instead.
            if (deferredScalarSubscription.isCancelled()) {
                RxErrorHandler.onError(e);
            } else {
                s.onError(e);
            }
            return;
        }
        deferredScalarSubscription.complete(t);
    }
}
