/*
 * Subscribing gives the observer an empty disposable and then the stored error at once, with no
 * items.
 */
package unnamed;

public final class ErrorObservable<T> extends ErrorObservableBase<T> {
    public final Throwable error;

    public ErrorObservable(Throwable error) {
        super();
        this.error = error;
    }

    @Override
    public void subscribeActual(ResultObserver<? super T> observer) {
        // onSubscribe comes first, so the observer has its disposable before any terminal signal.
        observer.onSubscribe(DisposableUtil.empty());
        observer.onError(error);
    }
}
