/*
 * Declares seven boolean flag queries and a singleton, DefaultFlags, whose every method forwards
 * to a static method in FlagDefaults. Those static methods only null-check the receiver and return
 * a fixed answer. isInfix returns true and the other six return false, so the answers never depend
 * on the object.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

public interface BooleanFlags {
    public boolean isInline();

    public boolean isExternal();

    public boolean isSuspended();

    public boolean isActual();

    public boolean isExpect();

    public boolean isInfix();

    public boolean isOperator();

    /**
     * Because the constructor is private, INSTANCE is the only instance.
     */
    public final static class DefaultFlags implements BooleanFlags {
        @NotNull
        public static final BooleanFlags.DefaultFlags INSTANCE = new BooleanFlags.DefaultFlags();
        private DefaultFlags(){}

        @Override
        public boolean isInline() {
            return BooleanFlags.FlagDefaults.isInline(this);
        }

        @Override
        public boolean isExternal() {
            return BooleanFlags.FlagDefaults.isExternal(this);
        }

        @Override
        public boolean isSuspended() {
            return BooleanFlags.FlagDefaults.isSuspended(this);
        }

        @Override
        public boolean isActual() {
            return BooleanFlags.FlagDefaults.isActual(this);
        }

        @Override
        public boolean isExpect() {
            return BooleanFlags.FlagDefaults.isExpect(this);
        }

        @Override
        public boolean isInfix() {
            return BooleanFlags.FlagDefaults.isInfix(this);
        }

        @Override
        public boolean isOperator() {
            return BooleanFlags.FlagDefaults.isOperator(this);
        }
    }

    /**
     * Each method takes its receiver explicitly as $receiver. The receiver is checked for null and
     * never read otherwise.
     */
    public static final class FlagDefaults {
        public static boolean isInline(@NotNull BooleanFlags $receiver) {
            // A null receiver throws here before any value is returned.
            Intrinsics.checkNotNullParameter($receiver, "this");
            return false;
        }

        public static boolean isExternal(@NotNull BooleanFlags $receiver) {
            Intrinsics.checkNotNullParameter($receiver, "this");
            return false;
        }

        public static boolean isSuspended(@NotNull BooleanFlags $receiver) {
            Intrinsics.checkNotNullParameter($receiver, "this");
            return false;
        }

        public static boolean isActual(@NotNull BooleanFlags $receiver) {
            Intrinsics.checkNotNullParameter($receiver, "this");
            return false;
        }

        public static boolean isExpect(@NotNull BooleanFlags $receiver) {
            Intrinsics.checkNotNullParameter($receiver, "this");
            return false;
        }

        public static boolean isInfix(@NotNull BooleanFlags $receiver) {
            Intrinsics.checkNotNullParameter($receiver, "this");
            // This is the only default that answers true.
            return true;
        }

        public static boolean isOperator(@NotNull BooleanFlags $receiver) {
            Intrinsics.checkNotNullParameter($receiver, "this");
            return false;
        }
    }
}
