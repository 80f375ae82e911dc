/*
 * Folds the items of an upstream source into a single value for a single observer. Each
 * subscription asks the supplier for a new seed and rejects a null one. It then subscribes the
 * source with a subscriber that holds the observer, the accumulator and that seed. When the
 * supplier throws or returns null, the observer gets the error and the source is never subscribed.
 */
package unnamed;

import io.reactivex.SingleObserver;

import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.concurrent.Callable;

public final class ScanSeedObservable<T, R> extends ReactiveObservable<R> {

    public final UpstreamSource<T> source;

    public final Callable<R> seedSupplier;

    public final ReduceFunction<R, ? super T, R> accumulator;

    public ScanSeedObservable(UpstreamSource<T> source, Callable<R> seedSupplier, ReduceFunction<R, ? super T, R> accumulator) {
        this.source = source;
        this.seedSupplier = seedSupplier;
        this.accumulator = accumulator;
    }

    @Override
    public void subscribeActual(SingleObserver<? super R> actual) {
        // A fresh seed per subscription means two subscribers never share one accumulating value.
        R r;

        try {
            r = ObjectUtil.requireNonNull(seedSupplier.call(), "The seedSupplier returned a null value");
        } catch (Throwable e) {
            ExceptionUtil.throwIfFatal(e);
            // EmptyDisposable.error calls onSubscribe with an empty disposable and then onError,
            // keeping the observer protocol order.
            EmptyDisposable.error(e, actual);
            return;
        }

        // The subscriber created here does the folding; this class only supplies its seed and
        // accumulator.
        source.subscribe(new SeedReduceOperator.ScanOperatorSubscriber<>(actual, accumulator, r));
    }
}
