/*
 * Maps one value to an int key through its compare method.
 */
package unnamed;

public interface ToIntKeyFunction<T>
{
    int compare(final T value);
}
