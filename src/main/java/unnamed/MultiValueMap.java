package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map which is able to store multiple values for a given key.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public interface MultiValueMap<K, V> {

    /**
     * Return the value at the given index for the given key.
     *
     * @param key   the key
     * @param index the index of the value
     * @return the value at the given index for the specified key
     */
    V getElement(K key, int index);

    /**
     * Returns all values stored for the key.
     */
    List<V> get(K key);

    /**
     * Return all values as a {@link List}.
     *
     * @return a {@link List} of values
     */
    List<V> values();

    /**
     * Return the entries with all values.
     *
     * @return a Set with a value List for every key
     */
    Set<Map.Entry<K, List<V>>> entrySet();

    /**
     * Add the given single value to the current list of values for the given key.
     *
     * @param key   the key
     * @param value the value to be added
     */
    void addValue(K key, V value);

    /**
     * Set the given single value under the given key.
     *
     * @param key   the key
     * @param value the value to set
     */
    void set(K key, V value);

    /**
     * Set the given values under.
     * Associates multiple values with the given key.
     *
     * @param values the values.
     */
    void putAll(Map<K, List<V>> values);

    /**
     * Remove the values for the given key.
     *
     * @param key the key
     * @return the removed values
     */
    List<V> remove(K key);

    /**
     * Replaces the whole value list stored under the key with the given list.
     */
    void replaceValues(K key, List<V> currentValues);

    /**
     * Stores the given list under the key only when no entry exists for it yet.
     */
    void putIfAbsent(K key, List<V> currentValues);

    /**
     * Remove all values.
     */
    void clear();

    /**
     * Return the number of keys in this {@code MultiValueMap}.
     */
    int size();

    /**
     * Return {@code true} if this {@code MultiValueMap} contains no key-value mappings.
     */
    boolean isEmpty();

    /**
     * Return {@code true} if this {@code MultiValueMap} contains the given key.
     */
    boolean containsKey(K key);

    /**
     * One entry per key, however many values that key holds.
     */
    Set<K> keySet();
}
