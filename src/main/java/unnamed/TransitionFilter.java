/*
 * Decides whether a transition is allowed for one Element given another. AlwaysAllow is a single
 * shared filter that approves every pair. It first checks both arguments through Kotlin's
 * Intrinsics, which throws when either is null.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public interface TransitionFilter {
    boolean canTransition(@org.jetbrains.annotations.NotNull Element what, @org.jetbrains.annotations.NotNull Element from);

    public final class AlwaysAllow implements TransitionFilter {

        /**
         * The private constructor leaves INSTANCE as the only AlwaysAllow.
         */
        private AlwaysAllow() {
        }

        @org.jetbrains.annotations.NotNull
        public static final TransitionFilter.AlwaysAllow INSTANCE = new TransitionFilter.AlwaysAllow();

        @Override
        public boolean canTransition(@org.jetbrains.annotations.NotNull Element what, @org.jetbrains.annotations.NotNull Element from) {
            Intrinsics.checkNotNullParameter(what, "what");
            Intrinsics.checkNotNullParameter(from, "from");
            return true;
        }
    }
}
