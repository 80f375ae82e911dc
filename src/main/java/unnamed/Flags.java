/*
 * Abstract flag holder with two singletons: AllFlags returns a mask computed once from
 * KindMasks.ALL and NoFlags returns zero. toString gives the concrete class's simple name.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public abstract class Flags {
    public abstract int getFlags();

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    public static final class AllFlags extends Flags {
        @NotNull
        public static final AllFlags INSTANCE = new AllFlags();
        private static final int MASK;

        static {
            KindMasks.MaskSet masks = KindMasks.ALL;
            int includeMask = masks.getIncludeMask();
            int defaultMask = masks.getDefaultMask();
            // Keeps the include-mask bits that are in neither the exclude nor the default mask;
            // e.g. include 0b1111, exclude 0b0001 and default 0b0010 give 0b1100.
            MASK = ~(masks.getExcludeMask() | defaultMask) & includeMask;
        }

        private AllFlags() {
        }

        @Override
        public int getFlags() {
            return MASK;
        }
    }

    public static final class NoFlags extends Flags {
        @NotNull
        public static final NoFlags INSTANCE = new NoFlags();

        private NoFlags() {
        }

        @Override
        public int getFlags() {
            return 0;
        }
    }
}
