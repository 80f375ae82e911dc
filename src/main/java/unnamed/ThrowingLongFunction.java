/*
 * Maps a primitive long to an R and may throw the checked type E.
 */
package unnamed;

@FunctionalMarker()
public interface ThrowingLongFunction<R, E extends Throwable> {

	public R apply(long l) throws E;

}
