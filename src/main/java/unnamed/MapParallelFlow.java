/*
 * Parallel map operator: each rail of the source is wrapped by a subscriber that applies mapper to
 * every item before passing it on. subscribe checks the subscriber array, builds one wrapper per
 * rail, and subscribes the source with them, so upstream rail i feeds downstream rail i. A rail
 * whose downstream supports tryOnNext gets a conditional wrapper. A mapper exception or null
 * result cancels that rail's upstream and signals onError, and the done flag then drops later
 * signals.
 */
package unnamed;

import io.reactivex.internal.fuseable.ConditionalSubscriber;
import io.reactivex.parallel.ParallelFlowable;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

public final class MapParallelFlow<T, R> extends ParallelFlowable<R> {

    public final ParallelFlowable<T> source;

    public final RxFunction<? super T, ? extends R> mapper;

    public MapParallelFlow(ParallelFlowable<T> source, RxFunction<? super T, ? extends R> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public int parallelism() {
        // The rail count equals the source's because mapping neither splits nor merges rails.
        // validate in subscribe fails, signalling errors to the subscribers, when the array length
        // differs from this.
        return source.parallelism();
    }

    @Override
    public void subscribe(Subscriber<? super R>[] subscribers) {
        if (!validate(subscribers)) {
            return;
        }
        int n = subscribers.length;
        Subscriber<? super T>[] parents = new Subscriber[n];

        for (int i = 0; i < n; i++) {
            Subscriber<? super R> s = subscribers[i];
            // Conditional downstreams get a wrapper that forwards tryOnNext, so the upstream can
            // still learn whether each mapped item was accepted.
            if (s instanceof ConditionalSubscriber) {
                parents[i] = new MapConditionalSubscriber<T, R>((ConditionalSubscriber<? super R>) s, mapper);
            } else {
                parents[i] = new MapSubscriber<T, R>(s, mapper);
            }
        }

        source.subscribe(parents);
    }

    /**
     * Per-rail wrapper for a plain Subscriber. It is also the Subscription handed downstream,
     * relaying request and cancel straight to the upstream.
     */
    public static final class MapSubscriber<T, R> implements FlowSubscriber<T>, Subscription {

        public final Subscriber<? super R> downstream;

        public final RxFunction<? super T, ? extends R> mapper;

        public Subscription upstream;

        /**
         * Set by the first terminal signal, including a mapper failure. After that onNext is
         * ignored and a further onError goes to RxErrorHandler instead of downstream.
         */
        public boolean done;

        public MapSubscriber(Subscriber<? super R> actual, RxFunction<? super T, ? extends R> mapper) {
            this.downstream = actual;
            this.mapper = mapper;
        }

        @Override
        public void onSubscribe(Subscription s) {
            // validate rejects a second subscription by cancelling it, so upstream is assigned
            // once before the downstream can call request on this.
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

            R v;

            try {
                // A null mapper result becomes a NullPointerException here, so it takes the same
                // error path as a mapper that throws.
                v = ObjectUtil.requireNonNull(mapper.apply(t), "The mapper returned a null value");
            } catch (Throwable ex) {
                // Fatal errors are rethrown. Others first cancel upstream so no more items arrive,
                // then end downstream through onError, which sets done.
                ExceptionUtil.throwIfFatal(ex);
                cancel();
                onError(ex);
                return;
            }

            downstream.onNext(v);
        }

        @Override
        public void onError(Throwable t) {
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
            upstream.request(n);
        }

        @Override
        public void cancel() {
            upstream.cancel();
        }
    }

    /**
     * Same as MapSubscriber but for ConditionalSubscriber downstreams, adding tryOnNext.
     */
    public static final class MapConditionalSubscriber<T, R> implements ConditionalSubscriber<T>, Subscription {

        public final ConditionalSubscriber<? super R> downstream;

        public final RxFunction<? super T, ? extends R> mapper;

        public Subscription upstream;

        public boolean done;

        public MapConditionalSubscriber(ConditionalSubscriber<? super R> downstream,
                                        RxFunction<? super T, ? extends R> mapper) {
            this.downstream = downstream;
            this.mapper = mapper;
        }

        @Override
        public void onSubscribe(Subscription s) {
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

            R v;

            try {
                v = ObjectUtil.requireNonNull(mapper.apply(t), "The mapper returned a null value");
            } catch (Throwable ex) {
                ExceptionUtil.throwIfFatal(ex);
                cancel();
                onError(ex);
                return;
            }

            downstream.onNext(v);
        }

        /**
         * Returns false when already done or when mapping fails, so the upstream counts the item
         * as not consumed. Otherwise it passes back the downstream's own tryOnNext answer.
         */
        @Override
        public boolean tryOnNext(T t) {
            if (done) {
                return false;
            }

            R v;

            try {
                v = ObjectUtil.requireNonNull(mapper.apply(t), "The mapper returned a null value");
            } catch (Throwable ex) {
                ExceptionUtil.throwIfFatal(ex);
                cancel();
                onError(ex);
                return false;
            }

            return downstream.tryOnNext(v);
        }

        @Override
        public void onError(Throwable t) {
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
            upstream.request(n);
        }

        @Override
        public void cancel() {
            upstream.cancel();
        }
    }
}
