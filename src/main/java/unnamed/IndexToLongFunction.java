/*
 * Maps an int argument to a primitive long result without boxing.
 */
package unnamed;

public interface IndexToLongFunction
{
    long applyAsLong(int value);
}
