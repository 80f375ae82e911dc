/*
 * Declares a subtype test between two TypeAnnotated values; DefaultImpls gives a static form that
 * takes the checker as an explicit first argument.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

public interface SubtypeChecker {
    boolean isSubtypeOf(@NotNull TypeAnnotated subType, @NotNull TypeAnnotated superType);

    final class DefaultImpls {
        /**
         * Each argument goes through Intrinsics.checkNotNullParameter, which throws on null; once
         * all three pass, the answer is always false.
         */
        public static boolean isSubtypeOf(@NotNull SubtypeChecker checker, @NotNull TypeAnnotated subType, @NotNull TypeAnnotated superType) {
            Intrinsics.checkNotNullParameter(checker, "this");
            Intrinsics.checkNotNullParameter(subType, "a");
            Intrinsics.checkNotNullParameter(superType, "b");
            return false;
        }
    }
}
