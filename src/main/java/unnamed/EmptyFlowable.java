/*
 * Shared, stateless Flowable that completes each subscriber at once and emits no items; the
 * private constructor leaves EMPTY as the only instance.
 */
package unnamed;

import io.reactivex.Flowable;

import io.reactivex.internal.fuseable.ScalarCallable;
import org.reactivestreams.Subscriber;

import io.reactivex.internal.subscriptions.EmptySubscription;

public final class EmptyFlowable extends Flowable<Object> implements ScalarCallable<Object> {
    public static final Flowable<Object> EMPTY = new EmptyFlowable();

    private EmptyFlowable() {
    }

    @Override // Flowable
    public void subscribeActual(Subscriber<? super Object> subscriber) {
        EmptySubscription.complete(subscriber);
    }

    @Override // unnamed.ScalarCallable
    public Object call() {
        return null;
    }
}
