/*
 * Source that delivers a single value to a subscribed SingleObserver.
 */
package unnamed;

import io.reactivex.annotations.NonNull;

import io.reactivex.SingleObserver;

public interface ObservableSource<T>
{
    void subscribe(@NonNull final SingleObserver<? super T> observer);
}
