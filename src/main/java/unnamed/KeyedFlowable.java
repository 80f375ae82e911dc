package unnamed;

import io.reactivex.annotations.Nullable;

import io.reactivex.Observable;

public abstract class KeyedFlowable<K, T> extends Observable<T> {

    public final K key;

    /**
     * Constructs the instance with the given key.
     * 
     * @param key
     *            the key
     */
    public KeyedFlowable(@Nullable K key) {
        this.key = key;
    }

    /**
     * Returns the key.
     *
     * @return the key, can be null
     */
    @Nullable
    public K getKey() {
        return key;
    }
}
