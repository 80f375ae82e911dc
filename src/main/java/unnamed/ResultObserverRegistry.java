/*
 * Adds observers as ResultObserver2 values and removes them as ResultSubscriber values.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface ResultObserverRegistry<T> {

    void addListener(@NonNull ResultObserver2<T> observer);
    void removeListener(@NonNull ResultSubscriber<T> observer);

}
