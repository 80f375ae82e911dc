/*
 * Callback contract with hooks for each value, for a failure, and for completion.
 */
package unnamed;

import io.reactivex.annotations.NonNull;

public interface Observer2<T> {
    public void onNext(@NonNull T data);

    public void onError(@NonNull Throwable e);

    public void onComplete();
}
