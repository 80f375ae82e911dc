/*
 * Each subscriber gets a WrapperObserver between the Observable and the ResultObserver. It holds
 * the single item until completion and hands itself downstream as the disposable.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.internal.disposables.DisposableHelper;

/**
 * 将Observable2转换为ResultStream：只有一个元素时发出该元素，
 * 没有元素时直接完成，多于一个元素时报错。
 */
public final class SingleWrapper<T> extends ResultStream<T> {

    public final Observable<T> source;
    
    public SingleWrapper(Observable<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(ResultObserver<? super T> observer) {
        source.subscribe(new WrapperObserver<T>(observer));
    }
    
    public static final class WrapperObserver<T> implements StreamObserver<T>, GestureEvent {
        
        public final ResultObserver<? super T> downstream;
        
        /**
         * 是否已经终止。
         */
        public boolean done;
        
        /**
         *  The value has been received.
         */
        public T value;
        
        public GestureEvent upstream;
        
        public WrapperObserver(ResultObserver<? super T> downstream) {
            this.downstream = downstream;
        }
        
        /**
         * Delegates to upstream, so dispose and isDisposed can only be called after onSubscribe
         * has stored it.
         */
        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }

            done = true;
            // The buffered item is cleared before it is emitted, and null here means no item
            // arrived.
            T value = this.value;
            this.value = null;
            if (value == null)
            {
                downstream.onComplete();
            } else {
                downstream.onSuccess(value);
            }
        }

        @Override
        public void onError(Throwable e) {
            // An error after termination goes to RxErrorHandler, because the downstream has
            // already had its terminal signal.
            if (done) {
                RxErrorHandler.onError(e);
                return;
            }
            done = true;
            downstream.onError(e);
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            // A second item ends the stream: done blocks further signals, upstream is disposed so
            // it stops sending, and the downstream gets an IllegalArgumentException.
            if (value != null) {
                done = true;
                upstream.dispose();
                downstream.onError(new IllegalArgumentException("Sequence contains more than one element!"));
                return;
            }
            value = t;
        }

        @Override
        public void onSubscribe(GestureEvent d) {
            // DisposableHelper.validate accepts only the first subscription; a duplicate is
            // disposed and reported by RxJava and does not replace upstream.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                downstream.onSubscribe(this);
            }
        }
    }

}
