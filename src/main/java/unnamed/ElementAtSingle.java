/*
 * Emits, as a single value, the item at a zero-based position in a backpressured source, then
 * stops that source. The subscriber below counts items as they arrive. On a match it cancels
 * upstream and signals success. If the source completes first, it signals the default value, or a
 * NoSuchElementException when the default is null. The same subscriber is handed downstream as the
 * disposable, so disposing it cancels the upstream subscription. toFlowable offers the same
 * behaviour as RxJava's FlowableElementAt.
 */
package unnamed;

import io.reactivex.internal.operators.flowable.FlowableElementAt;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.NoSuchElementException;

public final class ElementAtSingle<T> extends Observable3<T> implements FlowableConvertible<T> {

    public final BaseResult<T> source;

    public final long index;

    public final T defaultValue;

    public ElementAtSingle(BaseResult<T> source, long index, T defaultValue) {
        this.source = source;
        this.index = index;
        this.defaultValue = defaultValue;
    }

    @Override // unnamed.Observable3
    public void subscribeActual(Observer2<? super T> observer) {
        // Each subscription gets its own subscriber, so count and done are never shared between
        // subscribers.
        this.source.subscribeInternal(new ElementAtSubscriber<>(observer, this.index, this.defaultValue));
    }

    @Override // unnamed.FlowableConvertible
    public BaseResult<T> toFlowable() {
        // The final true makes the flowable version raise an error when too few items arrive and
        // no default is set, which matches onComplete below.
        return RxErrorHandler.onAssembly(new FlowableElementAt<>(this.source, this.index, this.defaultValue, true));
    }

    public static final class ElementAtSubscriber<T> implements Holder<T>, GestureEvent {

        public final Observer2<? super T> downstream;

        public final long index;

        public final T defaultValue;

        public UpstreamSubscription upstream;

        /**
         * Counts the items skipped so far. With index 2, the third item is the one emitted.
         */
        public long count;

        /**
         * Set on the first terminal signal, so later signals are ignored or sent to the global
         * handler.
         */
        public boolean done;

        public ElementAtSubscriber(Observer2<? super T> observer, long index, T defaultValue) {
            this.downstream = observer;
            this.index = index;
            this.defaultValue = defaultValue;
        }

        @Override // unnamed.GestureEvent
        public void dispose() {
            this.upstream.cancel();
            // Marking CANCELLED after cancelling is what makes isDisposed report true.
            this.upstream = SubscriptionHelper.CANCELLED;
        }

        @Override // unnamed.GestureEvent
        public boolean isDisposed() {
            return this.upstream == SubscriptionHelper.CANCELLED;
        }

        @Override // unnamed.Holder
        public void onComplete() {
            // Upstream has already finished here, so it is only marked cancelled and not cancelled
            // again.
            this.upstream = SubscriptionHelper.CANCELLED;
            if (!this.done) {
                this.done = true;
                T defaultValue = this.defaultValue;
                // A null default means no fallback. For example, a source of two items with index
                // 5 ends in NoSuchElementException.
                if (defaultValue != null) {
                    this.downstream.onSuccess(defaultValue);
                } else {
                    this.downstream.onError(new NoSuchElementException());
                }
            }
        }

        @Override // unnamed.Holder
        public void onError(Throwable t) {
            if (this.done) {
                // Downstream has already received a terminal signal, so a late error goes to the
                // global handler instead.
                RxErrorHandler.onError(t);
                return;
            }
            this.done = true;
            this.upstream = SubscriptionHelper.CANCELLED;
            this.downstream.onError(t);
        }

        @Override // unnamed.Holder
        public void onNext(T t) {
            if (!this.done) {
                long current = this.count;
                // Trace for index 1 with items a and b: a arrives with count 0, which does not
                // match, so count becomes 1. b arrives with count 1, which matches, and b is
                // emitted.
                if (current == this.index) {
                    this.done = true;
                    // Cancelling before emitting stops any further items from reaching onNext.
                    this.upstream.cancel();
                    this.upstream = SubscriptionHelper.CANCELLED;
                    this.downstream.onSuccess(t);
                    return;
                }
                this.count = current + 1;
            }
        }

        @Override // unnamed.Holder
        public void onSubscribe(UpstreamSubscription s) {
            // validate rejects a second subscription while one is already set.
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;
                this.downstream.onSubscribe(this);
                // Every item up to the index must be seen, and skipped items are simply dropped,
                // so demand is unbounded.
                s.request(Long.MAX_VALUE);
            }
        }
    }
}
