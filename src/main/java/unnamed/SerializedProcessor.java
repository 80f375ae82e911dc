/*
 * Wraps another AbstractOutcome and makes sure only one thread at a time signals it. The first
 * caller to find emitting false delivers its signal directly. Callers arriving meanwhile wrap
 * theirs with NotificationLite into queue, and the delivering thread replays them through
 * drainQueue when its own call returns. onError and onComplete set done once, after which further
 * signals are dropped and late errors go to RxErrorHandler. Status queries and subscriptions are
 * passed straight to downstream.
 */
package unnamed;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.internal.util.NotificationLite;

public final class SerializedProcessor<T> extends AbstractOutcome<T> {

    public final AbstractOutcome<T> downstream;

    /**
     * Guarded by this; true while one thread is calling downstream or draining the buffer.
     */
    public boolean emitting;
    /**
     * Created lazily with a capacity hint of 4; null means nothing is waiting.
     */
    public NotificationBuffer<Object> queue;

    /**
     * Volatile so the unlocked fast-path checks see termination; it is rechecked under the lock
     * before being relied on.
     */
    public volatile boolean done;

    public SerializedProcessor(AbstractOutcome<T> actual) {
        this.downstream = actual;
    }

    @Override
    @Nullable3
    public Throwable getError() {
        return downstream.getError();
    }

    @Override
    public boolean isPending() {
        return downstream.isPending();
    }

    @Override
    public boolean isCancelled() {
        return downstream.isCancelled();
    }

    @Override
    public boolean isSuccess() {
        return downstream.isSuccess();
    }

    @Override
    public void subscribeActual(Subscriber<? super T> s) {
        downstream.subscribe(s);
    }

    @Override
    public void onSubscribe(Subscription s) {
        boolean cancel;
        if (done) {
            cancel = true;
        } else {
            synchronized (this) {
                if (done) {
                    cancel = true;
                } else {
                    // Another thread is delivering, so the subscription waits in the buffer
                    // instead of reaching downstream out of order.
                    if (emitting) {
                        NotificationBuffer<Object> q = queue;
                        if (q == null) {
                            q = new NotificationBuffer<Object>(4);
                            queue = q;
                        }
                        q.add(NotificationLite.subscription(s));
                        return;
                    }

                    emitting = true;
                    cancel = false;
                }
            }
        }
        if (cancel) {
            // A subscription arriving after termination is cancelled rather than passed on.
            s.cancel();
        } else {
            downstream.onSubscribe(s);

            drainQueue();
        }
    }

    @Override
    public void onNext(T t) {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                NotificationBuffer<Object> q = queue;
                if (q == null) {
                    q = new NotificationBuffer<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.next(t));
                return;
            }

            emitting = true;
        }

        // Called outside the lock so downstream may call back in; a reentrant call finds emitting
        // true and is buffered.
        downstream.onNext(t);

        drainQueue();
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            RxErrorHandler.onError(t);
            return;
        }
        boolean reportError;
        synchronized (this) {
            if (done) {
                reportError = true;
            } else {
                // done is set before buffering, so later onNext or onComplete calls return early
                // even though the error has not reached downstream yet.
                done = true;
                if (emitting) {
                    NotificationBuffer<Object> q = queue;
                    if (q == null) {
                        q = new NotificationBuffer<Object>(4);
                        queue = q;
                    }
                    q.setFirst(NotificationLite.error(t));
                    return;
                }
                emitting = true;
                reportError = false;
            }
        }
        if (reportError) {
            RxErrorHandler.onError(t);
            return;
        }

        // Nothing can be waiting at this point: emitting was false, which drainQueue only allows
        // once queue is null, and done stops any later buffering.
        downstream.onError(t);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            if (emitting) {
                NotificationBuffer<Object> q = queue;
                if (q == null) {
                    q = new NotificationBuffer<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.complete());
                return;
            }
            emitting = true;
        }

        downstream.onComplete();
    }

    /**
     * Detaches the whole buffer under the lock and replays it outside the lock, looping because
     * more may arrive during replay. emitting is cleared only while holding the lock with queue
     * null, so no buffered signal is left unread.
     */
    public void drainQueue() {
        for (; ; ) {
            NotificationBuffer<Object> q;

            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }

            q.accept(downstream);
        }
    }
}
