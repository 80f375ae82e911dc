/*
 * Emits a running fold of the source. The first item passes through unchanged and becomes the
 * stored value. Each later item is combined with the stored value by the accumulator, and the
 * result is stored and emitted. G5 wraps the downstream observer in the inner class a and hands it
 * to t.a. That wrapper forwards dispose and isDisposed to the upstream handle it receives in
 * onSubscribe, and lets at most one terminal signal through.
 */
package unnamed;

import io.reactivex.internal.disposables.DisposableHelper;

public final class ScanObservable<T> extends x82<T, T> {

    public final a22<T, T, T> accumulator;

    public ScanObservable(u02<T> source, a22<T, T, T> accumulator) {
        super(source);
        this.accumulator = accumulator;
    }

    @Override
    public void G5(w02<? super T> observer) {
        t.a(new a<T>(observer, accumulator));
    }

    public static final class a<T> implements w02<T>, s12 {
        public final w02<? super T> downstream;
        public final a22<T, T, T> accumulator;

        public s12 upstream;

        /**
         * Null until the first item arrives; onNext uses this null check to tell the first item
         * from later ones.
         */
        public T value;

        /**
         * Set by the first terminal call. After that, items are dropped and later errors go to
         * lf2.Y instead of downstream.
         */
        public boolean done;

        public a(w02<? super T> actual, a22<T, T, T> accumulator) {
            this.downstream = actual;
            this.accumulator = accumulator;
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(s12 d) {
            // DisposableHelper.validate refuses a second subscription, so the first upstream
            // handle is kept.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            w02<? super T> observer = downstream;

            T v = value;
            if (v == null) {
                value = t;
                observer.onNext(t);
            } else {
                T u;
                try {
                    // Example with an adding accumulator: items 1, 2, 3 emit 1, 3, 6.
                    u = t22.g(accumulator.apply(v, t), "The value returned by the accumulator is null");
                } catch (Throwable ex) {
                    v12.b(ex);
                    // The upstream is disposed before onError so the source stops sending; the
                    // stored value stays as it was.
                    upstream.dispose();
                    onError(ex);
                    return;
                }

                value = u;
                observer.onNext(u);
            }
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                lf2.Y(t);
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
    }
}
