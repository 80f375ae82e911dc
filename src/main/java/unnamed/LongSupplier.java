/*
 * Functional interface yielding a long, with helpers that adapt a throwing long supplier into one
 * that never throws.
 */
package unnamed;

@FunctionalMarker
public interface LongSupplier
{
    long get();
    
    class LongSuppliers
    {
        private LongSuppliers() {
        }
        
        public static LongSupplier fromSupplier(final ThrowableLongSupplier<Throwable> supplier) {
            // Falls back to 0 when the wrapped supplier throws.
            return fromSupplierWithDefault(supplier, 0L);
        }
        
        // Returns a supplier that yields defaultValue whenever the wrapped supplier throws.
        public static LongSupplier fromSupplierWithDefault(final ThrowableLongSupplier<Throwable> supplier, final long defaultValue) {
            return new LongSupplier() {
                @Override
                public long get() {
                    try {
                        // Any Throwable thrown here, errors included, is caught and replaced by
                        // defaultValue.
                        return supplier.getAsLong();
                    }
                    catch (Throwable t) {
                        return defaultValue;
                    }
                }
            };
        }
    }
}
