/*
 * Single operator that turns an error into a success value, while subscription and success signals
 * pass through unchanged. On error the fallback comes from fallbackFunction when it is set, and
 * from fallbackValue only when it is null. If the function throws, downstream gets a
 * CompositeException holding both errors. If the fallback is null, downstream gets a
 * NullPointerException whose cause is the original error.
 */
package unnamed;

import io.reactivex.SingleObserver;

import io.reactivex.exceptions.CompositeException;

public final class OnErrorReturn<T> extends ReactiveObservable<T> {

    public final SingleValueSource<? extends T> source;

    public final RxFunction<? super Throwable, ? extends T> fallbackFunction;

    public final T fallbackValue;

    public OnErrorReturn(
            SingleValueSource<? extends T> source,
            RxFunction<? super Throwable, ? extends T> fallbackFunction,
            T fallbackValue
    ) {
        this.source = source;
        this.fallbackFunction = fallbackFunction;
        this.fallbackValue = fallbackValue;
    }

    /**
     * Each subscription gets its own inner observer. It is a non-static inner class so it can read
     * the outer fallback fields.
     */
    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(new OnErrorReturnSubscriber(observer));
    }

    public final class OnErrorReturnSubscriber implements SingleObserver<T> {

        private final SingleObserver<? super T> downstream;

        public OnErrorReturnSubscriber(SingleObserver<? super T> actual) {
            this.downstream = actual;
        }

        @Override
        public void onSubscribe(GestureEvent d) {
            downstream.onSubscribe(d);
        }

        @Override
        public void onSuccess(T value) {
            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            T v;
            if (fallbackFunction != null) {
                try {
                    v = fallbackFunction.apply(e);
                } catch (Throwable ex) {
                    ExceptionUtil.throwIfFatal(ex);
                    downstream.onError(new CompositeException(e, ex));
                    return;
                }
            } else {
                v = fallbackValue;
            }

            if (v == null) {
                NullPointerException t = new NullPointerException("Value supplied was null");
                // initCause keeps the original error reachable by whoever handles the
                // NullPointerException.
                t.initCause(e);
                downstream.onError(t);
                return;
            }

            downstream.onSuccess(v);
        }
    }
}
