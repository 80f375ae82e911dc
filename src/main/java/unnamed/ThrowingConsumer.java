/*
 * Consumes one value, returning nothing, and may throw the declared Throwable type E.
 */
package unnamed;

@FunctionalMarker
public interface ThrowingConsumer<T, E extends Throwable>{

    void accept(T value) throws E;

}
