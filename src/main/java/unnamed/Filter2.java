/*
 * A single-method predicate whose test reports whether an item passes.
 */
package unnamed;

public interface Filter2<T> {
    boolean test(T item);
}
