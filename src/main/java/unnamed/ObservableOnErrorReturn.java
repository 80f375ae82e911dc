/*
 * subscribeActual wraps each subscriber in an OnErrorReturnObserver. That observer passes values
 * and completion straight through. On an upstream error it asks valueSupplier for a replacement,
 * emits it and completes. Disposal goes to the GestureEvent handle it records in onSubscribe.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.exceptions.Exceptions;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.disposables.DisposableHelper;

/**
 * Subscribes to the source Observable and returns a value if the source Observable calls with an onError.
 *
 * @param <T>
 *            the value type
 */

public final class ObservableOnErrorReturn<T> extends UpstreamObservable<T, T> {

    /**
     * Receives the upstream Throwable, and its result replaces the error for the subscriber.
     */
    public final RxFunction<? super Throwable, ? extends T> valueSupplier;

    public ObservableOnErrorReturn(Observable<T> source,
                                   RxFunction<? super Throwable, ? extends T> valueSupplier) {
        super(source);
        this.valueSupplier = valueSupplier;
    }

    @Override
    public void subscribeActual(ResultObserver<? super T> observer) {
        // Each subscription gets its own observer, so the upstream handle is never shared between
        // subscribers.
        source.subscribe(new OnErrorReturnObserver<>(observer, valueSupplier));
    }

    public static final class OnErrorReturnObserver<T>
            implements ResultObserver<T>, GestureEvent {

        public final ResultObserver<? super T> downstream;

        public final RxFunction<? super Throwable, ? extends T> valueSupplier;

        public GestureEvent upstream;

        public OnErrorReturnObserver(ResultObserver<? super T> downstream, RxFunction<? super Throwable, ? extends T> valueSupplier) {
            this.downstream = downstream;
            this.valueSupplier = valueSupplier;
        }

        @Override
        public void onSubscribe(GestureEvent d) {
            // validate rejects a second onSubscribe once upstream is set, so only the first handle
            // is kept. This observer, not the raw handle, goes downstream, so disposal runs
            // through dispose().
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            T v;
            try {
                // If the supplier throws, throwIfFatal rethrows fatal errors. Others are joined
                // with the original error in a CompositeException, so the subscriber sees both.
                v = valueSupplier.apply(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                downstream.onError(new CompositeException(t, e));
                return;
            }

            // A null replacement cannot be emitted, so it becomes a NullPointerException caused by
            // the original error.
            if (v == null) {
                NullPointerException npe = new NullPointerException("The supplied value is null");
                npe.initCause(t);
                downstream.onError(npe);
                return;
            }

            // Example: the source emits 1 and 2, then fails. With a supplier returning 0, the
            // subscriber sees 1, 2, 0 and onComplete instead of onError.
            downstream.onNext(v);
            downstream.onComplete();
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            // dispose and isDisposed both read upstream, so they need onSubscribe to have run
            // first.
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}
