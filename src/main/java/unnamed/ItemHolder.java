package unnamed;

import org.jetbrains.annotations.NotNull;

import java.util.Collection;

/**
 * Contract for a holder of positions, an optional quote and an optional order; positions are never
 * null, quote and order may be.
 */
public interface ItemHolder extends BaseItem {
    @NotNull
    Collection<Position> getPositions();

    @Nullable
    Quote2 getQuote();

    boolean isTradable();

    boolean isSuspended();

    @Nullable
    TradeOrder getOrder();

    final class DefaultImpls {
        /**
         * Default for implementers that do not override; always false, after rejecting a null
         * receiver.
         */
        public static boolean isLocked(@NotNull ItemHolder holder) {
            NullChecks.checkNotNullParameter(holder, "this");
            return false;
        }

        public static boolean isHidden(@NotNull ItemHolder holder) {
            NullChecks.checkNotNullParameter(holder, "this");
            return false;
        }
    }
}
