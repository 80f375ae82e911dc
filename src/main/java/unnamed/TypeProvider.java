/*
 * Supplies an optional default RenderableType. NullTypeProvider is a stateless singleton whose
 * getDefaultType always returns null, for callers that need a provider with no default.
 */
package unnamed;

import org.jetbrains.annotations.Nullable;

import org.jetbrains.annotations.NotNull;

public interface TypeProvider {

    @Nullable
    RenderableType getDefaultType();

    final class NullTypeProvider implements TypeProvider {
        @NotNull
        public static final NullTypeProvider INSTANCE = new NullTypeProvider();

        private NullTypeProvider() {
        }

        @Override
        @Nullable
        public RenderableType getDefaultType() {
            return null;
        }
    }
}
