package unnamed;

/**
 * Represents a version-aware binary function.
 * @param <T> the input and output value type
 */
public interface VersionedBinaryOp<T> {
    /**
     * @return the version
     */
    int getVersion();

    /**
     * Combines two values.
     *
     * @param first first value
     * @param second second value
     */
    T combine(T first, T second);

    /**
     * Combines two values in a second way alongside combine, with the same input and output type.
     */
    T intersect(T first, T second);
}
