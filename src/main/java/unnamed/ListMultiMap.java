/*
 * Stores several values per key in a backing map of key to list, keeping the map passed in rather
 * than copying it. All additions go through addValue, which creates a list for a new key and
 * appends, so putIfAbsent, putAll, replaceValues and set add element by element instead of storing
 * the caller's list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ListMultiMap<K, V> implements MultiValueMap<K, V>
{
    private Map<K, List<V>> map;
    
    public ListMultiMap(final Map<K, List<V>> map) {
        this.map = map;
    }
    
    @Override
    public void putAll(final Map<K, List<V>> map) {
        // Existing entries are cleared first, then each source list is appended key by key.
        this.map.clear();
        for (final Map.Entry<K, List<V>> entry : map.entrySet()) {
            this.putIfAbsent(entry.getKey(), entry.getValue());
        }
    }
    
    @Override
    public List<V> get(final K k) {
        return this.map.get(k);
    }
    
    @Override
    public void clear() {
        this.map.clear();
    }
    
    @Override
    public boolean containsKey(final K k) {
        return this.map.containsKey(k);
    }
    
    @Override
    public V getElement(final K k, final int n) {
        final List<V> list = this.map.get(k);
        // Returns null for a missing key or an index at or past the list size; a negative index
        // reaches list.get and throws.
        if (list != null && n < list.size()) {
            return list.get(n);
        }
        return null;
    }
    
    @Override
    public Set<Map.Entry<K, List<V>>> entrySet() {
        return this.map.entrySet();
    }
    
    @Override
    public boolean isEmpty() {
        return this.map.isEmpty();
    }
    
    @Override
    public Set<K> keySet() {
        return this.map.keySet();
    }
    
    /**
     * Appends every element even when the key already exists; existing [a] plus [b, c] gives [a,
     * b, c].
     */
    @Override
    public void putIfAbsent(final K k, final List<V> list) {
        final Iterator<V> iterator = list.iterator();
        while (iterator.hasNext()) {
            this.addValue(k, iterator.next());
        }
    }
    
    @Override
    public void replaceValues(final K k, final List<V> list) {
        this.map.remove(k);
        this.putIfAbsent(k, list);
    }
    
    @Override
    public List<V> remove(final K k) {
        return this.map.remove(k);
    }
    
    @Override
    public void set(final K k, final V v) {
        this.map.remove(k);
        this.addValue(k, v);
    }
    
    @Override
    public int size() {
        return this.map.size();
    }
    
    @Override
    public void addValue(final K k, final V v) {
        // Null keys are ignored, so putIfAbsent and set with a null key store nothing.
        if (k != null) {
            if (!this.map.containsKey(k)) {
                this.map.put(k, new ArrayList<V>(2));
            }
            this.map.get(k).add(v);
        }
    }
    
    /**
     * Flattens all lists into one new list in the backing map's key order.
     */
    @Override
    public List<V> values() {
        final ArrayList<V> list = new ArrayList<V>();
        final Iterator<K> iterator = this.map.keySet().iterator();
        while (iterator.hasNext()) {
            list.addAll(this.map.get(iterator.next()));
        }
        return list;
    }
    
    public Map<K, List<V>> getMap() {
        return this.map;
    }
}
