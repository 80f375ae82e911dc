/*
 * A callback that takes a primitive long and may throw any exception.
 */
package unnamed;

public interface ThrowingLongConsumer {

    void accept(long value) throws Exception;
}
