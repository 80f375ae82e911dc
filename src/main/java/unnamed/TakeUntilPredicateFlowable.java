/*
 * Forwards each upstream item downstream and then tests it with the predicate. The first item that
 * passes is still delivered, after which upstream is cancelled and the stream completes. If the
 * predicate throws, upstream is cancelled and the exception becomes the error signal. The done
 * flag makes terminal signals happen only once: later errors go to RxErrorHandler, and later items
 * or completions are ignored. Requests and cancellation pass straight through to upstream.
 */
package unnamed;

import io.reactivex.FlowableSubscriber;
import io.reactivex.functions.Predicate;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

/**
 * Relays items until the predicate returns true for one of them,
 * then completes after relaying that item.
 *
 * @param <T> the value type
 */
public final class TakeUntilPredicateFlowable<T> extends UpstreamOperator<T, T> {
    public final Predicate<? super T> predicate;

    public TakeUntilPredicateFlowable(BaseResult<T> source, Predicate<? super T> predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(Subscriber<? super T> s) {
        source.subscribe(new TakeUntilSubscriber<T>(s, predicate));
    }

    public static final class TakeUntilSubscriber<T> implements FlowableSubscriber<T>, Subscription {
        public final Subscriber<? super T> downstream;
        public final Predicate<? super T> predicate;

        public Subscription upstream;

        public boolean done;

        public TakeUntilSubscriber(Subscriber<? super T> actual, Predicate<? super T> predicate) {
            this.downstream = actual;
            this.predicate = predicate;
        }

        @Override
        public void onSubscribe(Subscription s) {
            // validate refuses a second subscription, so upstream is set once before downstream
            // receives this object as its Subscription.
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            // Delivering before testing is what lets the matching item reach downstream. For
            // example, with the predicate x > 2 on 1,2,3,4 the output is 1,2,3, then completion.
            downstream.onNext(t);
            boolean b;
            try {
                b = predicate.test(t);
            } catch (Throwable e) {
                ExceptionUtil.throwIfFatal(e);
                // Upstream is cancelled first so it stops emitting. onError then marks done and
                // signals downstream.
                upstream.cancel();
                onError(e);
                return;
            }
            if (b) {
                done = true;
                upstream.cancel();
                downstream.onComplete();
            }
        }

        @Override
        public void onError(Throwable t) {
            // Errors arriving after completion or an earlier error cannot be delivered, so they go
            // to the global handler.
            if (done) {
                RxErrorHandler.onError(t);
                return;
            }
            done = true;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            downstream.onComplete();
        }

        @Override
        public void request(long n) {
            this.upstream.request(n);
        }

        @Override
        public void cancel() {
            this.upstream.cancel();
        }
    }
}
