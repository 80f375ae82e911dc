/*
 * Adapts a source to the ReactiveObservable type. Each subscriber is wrapped in a forwarding
 * observer that passes the source's success and error signals through unchanged and sends disposal
 * back to the source.
 */
package unnamed;

import io.reactivex.SingleObserver;

import io.reactivex.internal.disposables.DisposableHelper;

public final class SingleDelegate<T> extends ReactiveObservable<T> {

    public final ObservableSource<? extends T> source;

    public SingleDelegate(ObservableSource<? extends T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        this.source.subscribe(new DelegateObserver<T>(observer));
    }

    public static final class DelegateObserver<T> implements SingleObserver<T>, GestureEvent {

        public final SingleObserver<? super T> downstream;

        public GestureEvent upstream;

        public DelegateObserver(SingleObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void dispose() {
            // upstream is set before downstream receives this observer, so a disposal from
            // downstream reaches the source.
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(GestureEvent d) {
            // Keeps only the first non-null upstream, because DisposableHelper.validate rejects a
            // null or second one; downstream therefore sees onSubscribe once.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

    }
}
