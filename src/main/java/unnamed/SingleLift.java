/*
 * A Single that subscribes its source through an observer the lifter builds from the downstream
 * observer, so the lifter can transform or intercept the source's signals.
 */
package unnamed;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOperator;
import io.reactivex.SingleSource;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.internal.disposables.EmptyDisposable;

public final class SingleLift<T, R> extends Single<R> {
    public final SingleSource<T> source;

    public final SingleOperator<? extends R, ? super T> lifter;

    public SingleLift(SingleSource<T> source, SingleOperator<? extends R, ? super T> lifter) {
        this.source = source;
        this.lifter = lifter;
    }

    @Override
    public void subscribeActual(SingleObserver<? super R> subscriber) {
        SingleObserver<? super T> newSubscriber;

        try {
            // If the lifter throws or returns null, fatal errors are rethrown. Otherwise
            // downstream receives an empty disposable and then onError, and the source is never
            // subscribed.
            newSubscriber = ObjectHelper.requireNonNull(lifter.apply(subscriber), "The onLift returned a null SingleObserver");
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            EmptyDisposable.error(e, subscriber);
            return;
        }

        source.subscribe(newSubscriber);
    }
}
