/*
 * Function of a double; its factory wraps a throwing function so that any Throwable is caught and
 * replaced by a fallback result.
 */
package unnamed;

@FunctionalMarker
public interface SafeFunction<R> {
    R apply(double d);


    public static class Factory {
        private Factory() {
        }


        public static <R> SafeFunction<R> create(final ThrowingFunction<? extends R, Throwable> f) {
            // Uses a null fallback, so a failure returns null.
            return createWithFallback(f, null);
        }

        public static <R> SafeFunction<R> createWithFallback(final ThrowingFunction<? extends R, Throwable> f, final R fallback) {
            return new SafeFunction<R>() {
                @Override
                public R apply(double x) {
                    // Errors are caught as well as exceptions, so no Throwable from f escapes
                    // apply.
                    try {
                        return f.apply(x);
                    } catch (Throwable ignore) {
                        return (R) fallback;
                    }
                }
            };
        }
    }
}
