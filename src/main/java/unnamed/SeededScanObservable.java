/*
 * Makes a fresh seed for each subscriber from seedSupplier, then subscribes the source with a scan
 * subscriber that folds each item into it with accumulator.
 */
package unnamed;

import io.reactivex.SingleObserver;

import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.concurrent.Callable;

public final class SeededScanObservable<T, R> extends ReactiveObservable<R> {


    public final ObservableSource2<T> source;

    public final Callable<R> seedSupplier;

    public final ReduceFunction<R, ? super T, R> accumulator;

    public SeededScanObservable(ObservableSource2<T> source, Callable<R> seedSupplier, ReduceFunction<R, ? super T, R> accumulator) {
        this.source = source;
        this.seedSupplier = seedSupplier;
        this.accumulator = accumulator;
    }

    @Override
    public void subscribeActual(SingleObserver<? super R> o) {
        R r;
        try {
            // A seed supplier that returns null or throws errors the observer at once through
            // EmptyDisposable, and the source is never subscribed. Fatal errors are rethrown.
            r = ObjectUtil.requireNonNull(seedSupplier.call(), "The seedSupplier returned a null value");
        } catch (Throwable ex) {
            ExceptionUtil.throwIfFatal(ex);
            EmptyDisposable.error(ex, o);
            return;
        }
        source.subscribe(new SeededReduceSingle.SeededScanSubscriber<T, R>(o, accumulator, r));
    }

}
