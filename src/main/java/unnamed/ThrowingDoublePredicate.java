/*
 * A boolean test on a double that may throw the checked type E.
 */
package unnamed;

@FunctionalMarker
public interface ThrowingDoublePredicate<E extends Throwable> {
    boolean test(double x) throws E;
}
