/*
 * Wraps an upstream source so that each subscriber receives a DisposingObserver, which forwards
 * items and then drops its references to the real upstream and downstream by swapping in
 * EmptyComponent placeholders. Items and terminal signals flow from the source through the wrapper
 * to the downstream. Dispose flows the other way, from the downstream through the wrapper to the
 * upstream.
 */
package unnamed;

import io.reactivex.Observer;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.util.EmptyComponent;

public final class DetachingObservable<T> extends AbstractUpstreamObservable<T, T> {

    public DetachingObservable(ObservableSource2<T> source) {
        super(source);
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        source.subscribe(new DisposingObserver<T>(observer));
    }

    public static final class DisposingObserver<T> implements Observer<T>, GestureEvent {

        public Observer<? super T> downstream;

        public GestureEvent upstream;

        public DisposingObserver(Observer<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(GestureEvent d) {
            // validate rejects a second onSubscribe when upstream is already set, so the
            // downstream gets onSubscribe at most once and always receives this wrapper, never the
            // raw upstream.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            downstream.onNext(value);
        }

        @Override
        public void onError(Throwable e) {
            // The downstream is captured before the fields are replaced, so the terminal signal
            // still reaches it after the references are cleared.
            Observer<? super T> a = downstream;
            upstream = EmptyComponent.INSTANCE;
            downstream = EmptyComponent.asObserver();

            a.onError(e);
        }

        @Override
        public void onComplete() {
            Observer<? super T> a = downstream;
            upstream = EmptyComponent.INSTANCE;
            downstream = EmptyComponent.asObserver();

            a.onComplete();
        }

        @Override
        public void dispose() {
            // The real upstream is captured before it is replaced, so it is still disposed. After
            // this call, isDisposed asks the EmptyComponent placeholder instead.
            GestureEvent a = upstream;
            upstream = EmptyComponent.INSTANCE;
            downstream = EmptyComponent.asObserver();

            a.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}
