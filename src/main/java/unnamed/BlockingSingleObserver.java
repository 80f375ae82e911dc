package unnamed;

import io.reactivex.internal.util.ExceptionHelper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A CountDownLatch-backed observer that helps retrieve or wait for
 * a single item, completion or error.
 *
 * @param <T> the value type received
 */
public final class BlockingSingleObserver<T> extends CountDownLatch
        implements b12<T>, tz1, j02<T> {
    /**
     * value and error are written before countDown and read after await. The latch orders those
     * accesses, so these fields need not be volatile.
     */
    public T value;
    public Throwable error;
    public s12 d;

    /**
     * Volatile because cancel and onSubscribe may run on different threads.
     */
    public volatile boolean cancelled;

    public BlockingSingleObserver() {
        // Count 1: the first of onSuccess, onError or onComplete releases all waiters. Further
        // countDown calls have no effect.
        super(1);
    }

    /**
     * Waits until the source terminates or the timeout elapses; rethrows a received error.
     * @param timeout the waiting time
     * @param unit the time unit
     * @return true if terminated in time, false if timed out
     */
    public boolean blockingAwait(long timeout, TimeUnit unit) {
        // If the source has already terminated, waiting and ge2.b() are both skipped.
        if (getCount() != 0) {
            try {
                ge2.b();
                if (!await(timeout, unit)) {
                    // On timeout the upstream is disposed and false is returned. A signal arriving
                    // later is not reported.
                    cancel();
                    return false;
                }
            } catch (InterruptedException ex) {
                cancel();
                // On interruption the upstream is disposed before the exception is rethrown.
                throw ExceptionHelper.wrapOrThrow(ex);
            }
        }
        Throwable ex = error;
        if (ex != null) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }
        return true;
    }

    /**
     * Returns the signaled value or throws its signaled Throwable if
     * the source signaled an error.
     * @return the signaled value
     */
    public T blockingGet() {
        if (getCount() != 0) {
            try {
                ge2.b();
                await();
            } catch (InterruptedException ex) {
                cancel();
                throw ExceptionHelper.wrapOrThrow(ex);
            }
        }
        Throwable ex = error;
        if (ex != null) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }
        return value;
    }

    /**
     * Waits for termination and returns the signaled value, or the default
     * item if no value arrived; rethrows a received error.
     */
    public T blockingGetOrDefault(T defaultItem) {
        if (getCount() != 0) {
            try {
                ge2.b();
                await();
            } catch (InterruptedException ex) {
                cancel();
                throw ExceptionHelper.wrapOrThrow(ex);
            }
        }
        Throwable ex = error;
        if (ex != null) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }
        T v = value;
        // A null value, for example after onComplete alone, yields defaultItem.
        return v != null ? v : defaultItem;
    }

    /**
     * Waits for termination and returns the received Throwable,
     * or null if the source terminated without error.
     * @return the Throwable received, null if not
     */
    public Throwable blockingGetError() {
        if (getCount() != 0) {
            try {
                ge2.b();

                await();
            } catch (InterruptedException ie) {
                cancel();
                // An interruption is returned as the result instead of being thrown.
                return ie;
            }
        }
        return error;
    }

    /**
     * Waits for termination and returns the received Throwable, or null if
     * the source terminated without error; throws if the timeout elapses first.
     * @param timeout the timeout value
     * @param unit the time unit
     * @return the Throwable received, null if not
     */
    public Throwable blockingGetErrorTimeout(long timeout, TimeUnit unit) {
        if (getCount() != 0) {
            try {
                ge2.b();
                if (!await(timeout, unit)) {
                    cancel();
                    throw ExceptionHelper.wrapOrThrow(new TimeoutException(ExceptionHelper.timeoutMessage(timeout, unit)));
                }
            } catch (InterruptedException ie) {
                cancel();
                throw ExceptionHelper.wrapOrThrow(ie);
            }
        }
        return error;
    }

    public void cancel() {
        cancelled = true;
        s12 d = this.d;
        if (d != null) {
            d.dispose();
        }
    }

    @Override
    public void onSubscribe(s12 d) {
        // Stored before cancelled is checked. If cancel ran earlier, d is disposed here. If cancel
        // runs later, it finds d and disposes it.
        this.d = d;
        if (cancelled) {
            d.dispose();
        }
    }

    @Override
    public void onSuccess(T value) {
        this.value = value;
        countDown();
    }

    @Override
    public void onError(Throwable e) {
        this.error = e;
        countDown();
    }

    @Override
    public void onComplete() {
        countDown();
    }
}
