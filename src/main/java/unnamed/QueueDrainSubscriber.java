/*
 * A base for subscribers that either emit a value directly or queue it for
 * QueueDrainHelper.drainMaxLoop. The wip counter inherited from the padded superclass serializes
 * emission. tryEnter claims the fast path by moving wip from 0 to 1, enter increments wip and
 * reports whether it was 0, and leave subtracts the work just handled. requested tracks downstream
 * demand, and produced lowers it. Subclasses override accept to deliver a value; the default here
 * delivers nothing and returns false.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.fuseable.SimplePlainQueue;
import io.reactivex.internal.util.BackpressureHelper;
import io.reactivex.internal.util.QueueDrain;
import io.reactivex.internal.util.QueueDrainHelper;
import org.reactivestreams.Subscriber;

import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

public abstract class QueueDrainSubscriber<T, U, V> extends QueueDrainSubscriberPad4 implements FlowableSubscriber<T>, QueueDrain<U, V> {
    public final Subscriber<? super V> downstream;
    public final SimplePlainQueue<U> queue;

    public volatile boolean cancelled;

    public volatile boolean done;
    public Throwable error;

    public QueueDrainSubscriber(Subscriber<? super V> downstream, SimplePlainQueue<U> queue) {
        this.downstream = downstream;
        this.queue = queue;
    }

    @Override
    public final boolean enter() {
        // Only the caller that moves wip from 0 gets true and becomes the drainer. Any other
        // caller just leaves its increment as a signal of missed work.
        return wip.getAndIncrement() == 0;
    }

    @Override
    public final boolean done() {
        return done;
    }

    @Override
    public final boolean cancelled() {
        return cancelled;
    }

    @Override
    public final long requested() {
        return requested.get();
    }

    @Override
    public final Throwable error() {
        return error;
    }

    @Override
    public final int leave(int value) {
        return wip.addAndGet(value);
    }

    @Override
    public final long produced(long b) {
        return requested.addAndGet(-b);
    }

    /**
     * Makes sure there is only one emitter going on at a time.
     * @return true if there is now only one emitter
     */
    public final boolean tryEnter() {
        // Reading wip first skips the compare-and-set when another thread is already emitting.
        return wip.get() == 0 && wip.compareAndSet(0, 1);
    }

    @Override
    public boolean accept(Subscriber<? super V> s, U v) {
        return false;
    }

    public final void requestMore(long n) {
        // validate rejects n of zero or less. BackpressureHelper.add caps the sum at
        // Long.MAX_VALUE instead of overflowing.
        if (SubscriptionHelper.validate(n)) {
            BackpressureHelper.add(requested, n);
        }
    }

    /**
     * Fast path: with no outstanding demand, the upstream is disposed and downstream gets
     * MissingBackpressureException. Otherwise the value is delivered directly. Slow path: the
     * value is queued, and only the thread that moves wip from 0 drains it.
     */
    public final void emitOrQueue(U value, boolean delayError, Disposable dispose) {
        final Subscriber<? super V> s = downstream;
        final SimplePlainQueue<U> q = queue;

        if (tryEnter()) {
            long r = requested.get();
            if (r == 0) {
                dispose.dispose();
                s.onError(new MissingBackpressureException("Could not emit buffer due to lack of requests"));
                return;
            }
            if (accept(s, value)) {
                // Long.MAX_VALUE means unbounded demand, which is never decremented.
                if (r != Long.MAX_VALUE) {
                    produced(1);
                }
            }
            // If another thread queued a value meanwhile, wip was raised to 2 and leave(-1)
            // returns 1. This thread then falls through to drain that value.
            if (leave(-1) == 0) {
                return;
            }
        } else {
            q.offer(value);
            if (!enter()) {
                return;
            }
        }
        QueueDrainHelper.drainMaxLoop(q, s, delayError, dispose, this);
    }

    /**
     * Works like emitOrQueue, with two differences. Missing demand also sets cancelled. On the
     * fast path, a non-empty queue gets the value appended behind it so order is kept, and the
     * whole queue is drained.
     */
    public final void emitOrQueueDone(U value, boolean delayError, Disposable dispose) {
        final Subscriber<? super V> s = downstream;
        final SimplePlainQueue<U> q = queue;

        if (tryEnter()) {
            long r = requested.get();
            if (r == 0) {
                cancelled = true;
                dispose.dispose();
                s.onError(new MissingBackpressureException("Could not emit buffer due to lack of requests"));
                return;
            }
            // Direct delivery happens only when nothing is queued ahead of this value.
            if (q.isEmpty()) {
                if (accept(s, value)) {
                    if (r != Long.MAX_VALUE) {
                        produced(1);
                    }
                }
                if (leave(-1) == 0) {
                    return;
                }
            } else {
                q.offer(value);
            }
        } else {
            q.offer(value);
            if (!enter()) {
                return;
            }
        }
        QueueDrainHelper.drainMaxLoop(q, s, delayError, dispose, this);
    }

}
