/*
 * Contract mapping a Java type parameter to a ResolvedTypeParameter or to null; NoOpEnhancer is a
 * shared singleton that never produces one.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

public interface JavaTypeParameterEnhancer {
    @Nullable2
    ResolvedTypeParameter enhanceTypeParameter(@NotNull HasUpperBounds javaTypeParameter);

    public final class NoOpEnhancer implements JavaTypeParameterEnhancer {
        @NotNull
        public static final JavaTypeParameterEnhancer.NoOpEnhancer EMPTY = new JavaTypeParameterEnhancer.NoOpEnhancer();

        private NoOpEnhancer() {
        }

        @Override
        @Nullable2
        public ResolvedTypeParameter enhanceTypeParameter(@NotNull HasUpperBounds javaTypeParameter) {
            // A null argument still fails here with Kotlin's null-check exception, although the
            // result is null every time.
            Intrinsics.checkNotNullParameter(javaTypeParameter, "javaTypeParameter");
            return null;
        }
    }
}
