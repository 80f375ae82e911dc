package unnamed;

/**
 * Takes a single argument; what it is measured against is left to the implementation.
 */
public interface Comparator2<T>
{
    int compare(final T value);
}
