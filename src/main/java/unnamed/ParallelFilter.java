/*
 * Filters each rail of a parallel flow with one shared predicate. subscribe wraps each downstream
 * rail subscriber in a filter subscriber and subscribes the source with the wrapped array, so
 * source rail i feeds downstream rail i. Each wrapper hands itself downstream as the subscription
 * and passes request and cancel straight upstream. A per-wrapper done flag stops items after a
 * terminal signal, and a throwing predicate cancels upstream and ends that rail with the thrown
 * error.
 */
package unnamed;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.fuseable.ConditionalSubscriber;
import io.reactivex.parallel.ParallelFlowable;
import io.reactivex.plugins.RxJavaPlugins;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

/**
 * Parallel filter: each rail passes only the items the predicate accepts, and the rail count
 * equals the source's.
 */
public final class ParallelFilter<T> extends ParallelFlowable<T> {

    public final Predicate<? super T> predicate;

    public final ParallelFlowable<T> source;

    public ParallelFilter(ParallelFlowable<T> source, Predicate<? super T> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    public void subscribe(Subscriber<? super T>[] subscribers) {
        // When validation fails, nothing subscribes to the source.
        if (validate(subscribers)) {
            // n is the rail count validate checked, and the size of the wrapper array; parents[i]
            // always wraps subscribers[i].
            int n = subscribers.length;

            @SuppressWarnings("unchecked")
            Subscriber<T>[] parents = new Subscriber[n];

            for (int i = 0; i < n; i++) {
                Subscriber<? super T> subscriber = subscribers[i];
                // Conditional subscribers get a wrapper that forwards tryOnNext, so an item
                // rejected downstream also counts as dropped.
                if (subscriber instanceof ConditionalSubscriber) {
                    parents[i] = new ConditionalFilterSubscriber<T>((ConditionalSubscriber<? super T>) subscriber, predicate);
                } else {
                    parents[i] = new FilterSubscriber<T>(subscriber, predicate);
                }
            }

            // The source is subscribed once with the whole array, only after every wrapper exists.
            source.subscribe(parents);
        }
    }

    @Override
    public int parallelism() {
        // Filtering only drops items, never adds or merges rails.
        return source.parallelism();
    }

    /**
     * Shared predicate, demand and cancellation forwarding; subclasses supply terminal handling
     * and tryOnNext.
     */
    public static abstract class BaseFilterSubscriber<T> implements ConditionalSubscriber<T>, Subscription {

        public final Predicate<? super T> predicate;

        /**
         * Set once in onSubscribe; SubscriptionHelper.validate cancels a second subscription
         * instead of replacing this one.
         */
        public Subscription upstream;

        /**
         * Set by the first onComplete or onError, including one raised by a throwing predicate;
         * later items and completions are then ignored.
         */
        public boolean done;

        public BaseFilterSubscriber(Predicate<? super T> predicate) {
            this.predicate = predicate;
        }

        @Override
        public final void onNext(T value) {
            // A dropped item used up a unit of demand, so one more is requested to replace it.
            // This is skipped once terminated.
            if (!tryOnNext(value) && !done) {
                upstream.request(1);
            }
        }

        @Override
        public final void request(long n) {
            // Demand passes through unchanged because onNext replaces each dropped item. For
            // example, request(3) with items a, b, c where b fails: a and c are delivered, b
            // triggers request(1), and the next passing item fills the third slot.
            upstream.request(n);
        }

        @Override
        public final void cancel() {
            upstream.cancel();
        }
    }

    public static final class FilterSubscriber<T> extends BaseFilterSubscriber<T> {

        public final Subscriber<? super T> downstream;

        public FilterSubscriber(Subscriber<? super T> actual, Predicate<? super T> predicate) {
            super(predicate);
            this.downstream = actual;
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;
                // Downstream receives this wrapper as its subscription, so its request and cancel
                // calls go through this class.
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onComplete() {
            if (done) {
                // A repeated completion is ignored silently, unlike a repeated error.
                return;
            }
            done = true;
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable t) {
            // A second terminal error cannot go downstream, so it is routed to the global handler.
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;
            downstream.onError(t);
        }

        @Override
        public boolean tryOnNext(T value) {
            if (done) {
                // Returning false after done does not cause a replacement request, since onNext
                // also checks done.
                return false;
            }
            boolean b;
            try {
                b = predicate.test(value);
            } catch (Throwable e) {
                // Fatal errors are rethrown here rather than sent downstream as an ordinary error.
                Exceptions.throwIfFatal(e);
                // Upstream is cancelled before the error goes downstream; onError then sets done,
                // so no further items pass.
                cancel();
                onError(e);
                return false;
            }
            if (b) {
                downstream.onNext(value);
                // A plain subscriber cannot refuse an item, so a passing item always counts as
                // consumed and needs no replacement.
                return true;
            }
            return false;
        }
    }

    public static final class ConditionalFilterSubscriber<T> extends BaseFilterSubscriber<T> {

        public final ConditionalSubscriber<? super T> downstreamConditional;

        public ConditionalFilterSubscriber(ConditionalSubscriber<? super T> actual, Predicate<? super T> predicate) {
            super(predicate);
            this.downstreamConditional = actual;
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;
                downstreamConditional.onSubscribe(this);
            }
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            downstreamConditional.onComplete();
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;
            downstreamConditional.onError(t);
        }

        @Override
        public boolean tryOnNext(T t) {
            if (done) {
                return false;
            }
            boolean b;
            try {
                b = predicate.test(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                cancel();
                onError(e);
                return false;
            }
            // True only when the item passes and the downstream accepts it; otherwise onNext
            // requests a replacement.
            return b && downstreamConditional.tryOnNext(t);
        }

    }
}
