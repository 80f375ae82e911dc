/*
 * Emits only the upstream element at a zero-based index and then completes, cutting the upstream
 * off early. The operator wraps each subscriber in an ElementAtObserver, which counts the elements
 * as they arrive. If the upstream ends before that index is reached, the observer emits the
 * default value, or fails with NoSuchElementException when there is no default and errorIfMissing
 * is set. A done flag makes the first terminal event the only one the downstream sees.
 */
package unnamed;

import io.reactivex.Observer;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.NoSuchElementException;

public final class ElementAtObservable<T> extends AbstractUpstreamObservable<T, T> {

    public final long index;

    public final T defaultValue;

    public final boolean errorIfMissing;

    public ElementAtObservable(ObservableSource2<T> source, long index, T defaultValue, boolean errorIfMissing) {
        super(source);
        this.index = index;
        this.defaultValue = defaultValue;
        this.errorIfMissing = errorIfMissing;
    }

    @Override
    public void subscribeActual(Observer<? super T> t) {
        upstream.subscribe(new ElementAtObserver<T>(t, index, defaultValue, errorIfMissing));
    }

    public static final class ElementAtObserver<T> implements Observer<T>, GestureEvent {

        public final Observer<? super T> downstream;

        public final long index;

        public final T defaultValue;

        public final boolean errorIfMissing;

        public GestureEvent upstream;

        public long count;

        public boolean done;

        public ElementAtObserver(Observer<? super T> actual, long index, T defaultValue, boolean errorIfMissing) {
            this.downstream = actual;
            this.index = index;
            this.defaultValue = defaultValue;
            this.errorIfMissing = errorIfMissing;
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
        public void onSubscribe(GestureEvent event) {
            // Only the first upstream handle is accepted; a repeated onSubscribe is refused and
            // never reaches the downstream.
            if (DisposableHelper.validate(this.upstream, event)) {
                this.upstream = event;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            // count is the index of the current element: with index 2 and elements a, b, c, the
            // counts are 0 and 1 for a and b, so c is emitted.
            long c = count;
            // Emit the element at the requested index, then stop the upstream.
            if (c == index) {
                // done is set before dispose, so any element that still arrives during or after
                // disposal is dropped.
                done = true;
                upstream.dispose();
                downstream.onNext(t);
                downstream.onComplete();
                return;
            }

            count = c + 1;
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                // The downstream has already terminated, so a late error goes to the global
                // handler instead.
                RxErrorHandler.handleError(t);
                return;
            }
            done = true;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (!done) {
                done = true;

                T v = defaultValue;
                // With a null default and errorIfMissing false, the downstream just completes
                // without an element.
                if (v == null && errorIfMissing) {
                    downstream.onError(new NoSuchElementException());
                } else {
                    if (v != null) {
                        downstream.onNext(v);
                    }
                    downstream.onComplete();
                }
            }
        }
    }
}
