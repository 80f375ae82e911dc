/*
 * Contract for checking a type's supertypes for loops, with a default singleton that performs no
 * check.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;

public interface SupertypeLoopChecker {

    /**
     * Stateless singleton; the private constructor keeps INSTANCE the only instance.
     */
    final class Default implements SupertypeLoopChecker {
        @NotNull
        public static final Default INSTANCE = new Default();

        private Default() {

        }

        @Override
        @NotNull
        public Collection<AbstractKotlinType> check(@NotNull FunctionDescriptor currentTypeConstructor, @NotNull Collection<? extends AbstractKotlinType> superTypes, @NotNull Function<? super FunctionDescriptor, ? extends Iterable<? extends AbstractKotlinType>> neighbors, @NotNull Function<? super AbstractKotlinType, Unit2> reportLoop) {
            // Each Kotlin intrinsic rejects a null argument, naming the parameter.
            Intrinsics.checkNotNullParameter(currentTypeConstructor, "currentTypeConstructor");
            Intrinsics.checkNotNullParameter(superTypes, "superTypes");
            Intrinsics.checkNotNullParameter(neighbors, "neighbors");
            Intrinsics.checkNotNullParameter(reportLoop, "reportLoop");
            // Returns the given supertypes as they are; neighbors and reportLoop are never called,
            // so no loop is ever reported.
            return (Collection<AbstractKotlinType>) superTypes;
        }
    }

    @NotNull
    Collection<AbstractKotlinType> check(@NotNull FunctionDescriptor currentTypeConstructor, @NotNull Collection<? extends AbstractKotlinType> superTypes, @NotNull Function<? super FunctionDescriptor, ? extends Iterable<? extends AbstractKotlinType>> neighbors, @NotNull Function<? super AbstractKotlinType, Unit2> reportLoop);

}
