/*
 * Wraps a SingleSource so that each subscriber receives its events through an intermediary, a,
 * that drops its reference to the downstream observer once it is disposed or has delivered a
 * result. The upstream only ever holds the intermediary, so after disposal it cannot reach the
 * original observer.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.internal.disposables.DisposableHelper;

public final class DetachingSingle<T> extends Single<T> {

    public final SingleSource<T> t;

    public DetachingSingle(SingleSource<T> t) {
        this.t = t;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        t.subscribe(new a<T>(observer));
    }

    /**
     * Sits between upstream and downstream: it passes itself downstream as the Disposable and
     * keeps the upstream Disposable in M3.
     */
    public static final class a<T> implements SingleObserver<T>, Disposable {

        public SingleObserver<? super T> t;

        public Disposable M3;

        public a(SingleObserver<? super T> t) {
            this.t = t;
        }

        @Override
        public void dispose() {
            // Clearing t first means any success or error that arrives later finds null and is
            // dropped.
            t = null;
            M3.dispose();
            M3 = DisposableHelper.DISPOSED;
        }

        @Override
        public boolean isDisposed() {
            return M3.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate refuses a second subscription, so M3 is only ever set once here.
            if (DisposableHelper.validate(this.M3, d)) {
                this.M3 = d;

                t.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            M3 = DisposableHelper.DISPOSED;
            // The observer is read into a local and t is nulled before the call, so the result is
            // delivered at most once and the reference is released.
            final SingleObserver<? super T> a = t;
            if (a != null) {
                t = null;
                a.onSuccess(value);
            }
        }

        @Override
        public void onError(Throwable e) {
            M3 = DisposableHelper.DISPOSED;
            final SingleObserver<? super T> a = t;
            if (a != null) {
                t = null;
                a.onError(e);
            }
        }

    }
}
