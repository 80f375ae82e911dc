/*
 * Adapts an RxJava Observable into a Reactive Streams Subscriber. subscribeActual wraps each
 * subscriber in a DelegatingObserver, which forwards every signal unchanged. The same
 * DelegatingObserver is handed to the subscriber as its Subscription, so cancelling disposes the
 * upstream handle.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.Observer;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class ObservableWrapper<T> extends BaseResult<T> {

    /**
     * Acts as the Observer for the source and as the Subscription for the downstream subscriber.
     */
    public static final class DelegatingObserver<T> implements Observer<T>, Subscription {

        public final Subscriber<? super T> downstream;

        public GestureEvent upstream;

        public DelegatingObserver(Subscriber<? super T> downstream) {
            this.downstream = downstream;
        }

        /**
         * Uses the handle stored by onSubscribe, so it works only after onSubscribe has run.
         */
        @Override public void cancel() {
            upstream.dispose();
        }

        /**
         * Demand is not tracked, so items are forwarded as they arrive whatever the subscriber
         * requested.
         */
        @Override public void request(long n) {
            // requests are ignored
        }

        @Override public void onSubscribe(GestureEvent d) {
            upstream = d;
            downstream.onSubscribe(this);
        }

        @Override public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override public void onComplete() {
            downstream.onComplete();
        }
    }

    private final Observable<T> source;

    public ObservableWrapper(Observable<T> source) {
        this.source = source;
    }

    @Override public void subscribeActual(Subscriber<? super T> s) {
        source.subscribe(new DelegatingObserver<>(s));
    }
}
