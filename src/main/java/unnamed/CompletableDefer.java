/*
 * Defers building the source until subscription: each subscribeActual calls the supplier again and
 * subscribes the observer to what it returns, so each subscriber may get its own source.
 */
package unnamed;

import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.concurrent.Callable;

public final class CompletableDefer extends RequestParams3 {
    public final Callable<? extends RequestResult> completableSupplier;

    public CompletableDefer(Callable<? extends RequestResult> callable) {
        this.completableSupplier = callable;
    }

    @Override // unnamed.RequestParams3
    public void subscribeActual(CompletableListener observer) {
        RequestResult source;
        try {
            // Anything thrown here goes to the observer as an error once throwIfFatal has screened
            // it, and the return keeps any source from being subscribed.
            source = ObjectUtil.requireNonNull(this.completableSupplier.call(), "The completableSupplier returned a null CompletableSource");
        } catch (Throwable th) {
            ExceptionUtil.throwIfFatal(th);
            EmptyDisposable.error(th, observer);
            return;
        }
        source.subscribe(observer);
    }
}
