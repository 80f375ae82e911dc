/*
 * Base observer that holds one upstream Disposable, set once in onSubscribe, plus extra resources
 * added through addResource. Subclasses hook onStart, which runs only after the upstream is
 * accepted.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

import io.reactivex.annotations.NonNull;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public abstract class DisposableHolder implements CompletionObserver, Disposable {
    private final AtomicReference<Disposable> upstream = new AtomicReference<>();
    private final ResourceList resources = new ResourceList();

    public final void addResource(@NonNull Disposable disposable) {
        ObjectChecks.requireNonNull(disposable, "resource is null");
        this.resources.add(disposable);
    }

    @Override
    public final void dispose() {
        // DisposableHelper.dispose returns false once the upstream is already disposed, so
        // repeated dispose calls release the extra resources only once.
        if (DisposableHelper.dispose(this.upstream)) {
            this.resources.dispose();
        }
    }

    @Override
    public final boolean isDisposed() {
        // Reflects only the upstream, not the extra resources.
        return DisposableHelper.isDisposed(this.upstream.get());
    }

    @Override
    public final void onSubscribe(@NonNull Disposable disposable) {
        if (OnceValidator.setOnce(this.upstream, disposable, getClass())) {
            onStart();
        }
    }

    public void onStart() {
    }
}
