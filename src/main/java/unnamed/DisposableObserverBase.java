/*
 * An Observer that is also its own Disposable and keeps its upstream in an AtomicReference.
 * onSubscribe stores the upstream once and then calls onStart. dispose swaps in the DISPOSED
 * marker, and isDisposed compares against that marker.
 */
package unnamed;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import io.reactivex.annotations.NonNull;
import io.reactivex.internal.util.EndConsumerHelper;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public abstract class DisposableObserverBase<T> implements Observer<T>, Disposable {

    public final AtomicReference<Disposable> upstream = new AtomicReference<Disposable>();

    @Override
    public final void onSubscribe(@NonNull Disposable s) {
        // setOnce refuses a second subscription: it disposes the new Disposable and reports the
        // error, and onStart is not called again.
        if (EndConsumerHelper.setOnce(upstream, s, getClass())) {
            onStart();
        }
    }

    /**
     * Called once the single upstream {@link Disposable} is set via {@link #onSubscribe(Disposable)}.
     */
    public void onStart() {
    }

    @Override
    public final boolean isDisposed() {
        return upstream.get() == DisposableHelper.DISPOSED;
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(upstream);
    }

}
