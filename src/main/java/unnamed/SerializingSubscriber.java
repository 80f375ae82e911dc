/*
 * Serializes signals from possibly concurrent callers onto one downstream subscriber. A caller
 * that finds emitting false becomes the emitter and delivers its signal directly. Callers that
 * arrive while emitting is set append their signal to a queue instead, and the emitter drains that
 * queue in drainLoop after its own onNext. Once done is set, later onNext and onComplete calls are
 * ignored and a late onError goes to RxErrorHandler. request and cancel pass straight to the
 * upstream.
 */
package unnamed;

import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.NotificationLite;

/**
 * 串行化对下游订阅者的调用，允许并发调用 {@code onNext} 等方法。
 *
 * <p>重叠的调用会先入队，由当前正在发送的线程在完成后依次发出。
 * @param <T> the value type
 */
public final class SerializingSubscriber<T> implements Holder<T>, StreamSubscription {
    /**
     * 实际的下游订阅者。
     */
    public final StreamSubscriber<? super T> downstream;
    /**
     * 是否延迟错误
     */
    public final boolean delayError;
    /**
     * 队列存储大小
     */
    public static final int BUFFER_SIZE = 4;
    /**
     * 暂存待发送事件的队列。
     */
    public NotificationBuffer<Object> queue;

    /**
     * 是否正在发送事件
     */
    public boolean emitting;
    /**
     * 标记为完成
     */
    public volatile boolean done;

    /**
     * 上游订阅
     */
    public StreamSubscription upstream;

    public SerializingSubscriber(StreamSubscriber<? super T> actual) {
        this(actual, false);
    }

    public SerializingSubscriber(StreamSubscriber<? super T> actual, boolean delayError) {
        this.downstream = actual;
        this.delayError = delayError;
    }

    @Override
    public void onSubscribe(StreamSubscription s) {
        // SubscriptionHelper.validate accepts only the first non-null subscription, so a second
        // onSubscribe neither replaces upstream nor reaches downstream.
        if (SubscriptionHelper.validate(this.upstream, s)) {
            this.upstream = s;
            downstream.onSubscribe(this);
        }
    }

    @Override
    public void onNext(T t) {
        // This unlocked check of the volatile flag is a fast exit. It is repeated under the lock
        // because another thread may finish in between.
        if (done) {
            return;
        }
        if (t == null) {
            // A null value is treated as a protocol error. The upstream is cancelled, and the
            // error goes through onError, which may deliver it or queue it.
            upstream.cancel();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            // Another thread is emitting, so the value is queued for it to deliver. The queue is
            // created on first use with capacity hint BUFFER_SIZE.
            if (emitting) {
                NotificationBuffer<Object> q = queue;
                if (q == null) {
                    q = new NotificationBuffer<>(BUFFER_SIZE);
                    queue = q;
                }
                q.add(NotificationLite.next(t));
                return;
            }
            emitting = true;
        }

        downstream.onNext(t);

        // After the direct delivery, this drains whatever other threads queued in the meantime.
        // drainLoop clears emitting once no queue is left.
        drainLoop();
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
                // While another thread emits, the error is handed to it through the queue. With
                // delayError it is appended after the pending values; otherwise it is placed with
                // setFirst instead of being appended.
                if (emitting) {
                    done = true;
                    NotificationBuffer<Object> q = queue;
                    if (q == null) {
                        q = new NotificationBuffer<>(BUFFER_SIZE);
                        queue = q;
                    }

                    Object err = NotificationLite.error(t);
                    if (delayError) {
                        q.add(err);
                    } else {
                        q.setFirst(err);
                    }
                    return;
                }
                // Both flags are set before releasing the lock, so no later call can start
                // emitting while the error is delivered outside the lock.
                done = true;
                emitting = true;
                reportError = false;
            }
        }

        if (reportError) {
            RxErrorHandler.onError(t);
            return;
        }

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
            // Another thread is emitting, so the completion marker is queued for it to deliver.
            if (emitting) {
                NotificationBuffer<Object> q = queue;
                if (q == null) {
                    q = new NotificationBuffer<>(BUFFER_SIZE);
                    queue = q;
                }
                q.add(NotificationLite.complete());
                return;
            }
            done = true;
            emitting = true;
        }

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

    /**
     * Loops until all notifications in the queue has been processed.
     */
    public void drainLoop() {
        // Each pass takes the whole queue under the lock and sets the field to null, so producers
        // start a fresh queue. Delivery happens outside the lock. The loop ends when no queue
        // remains, which clears emitting, or when accept returns true, which leaves emitting set.
        for (;;) {
            NotificationBuffer<Object> q;

            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }

            if (q.accept(downstream)) {
                return;
            }
        }
    }
}
