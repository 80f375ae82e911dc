/*
 * Contract for a callable that can be re-typed through a TypeSubstitution and that exposes its
 * base descriptor, overridden types, parameters, nullable return type and suspend flag.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

import java.util.Collection;
import java.util.List;

public interface FunctionDescriptor extends CallableMember {
    @NotNull
    FunctionDescriptor substitute(@NotNull TypeSubstitution typeSubstitution);

    @NotNull
    BaseDescriptor getOriginal();

    @NotNull
    Collection<AbstractKotlinType> getOverridden();

    @NotNull
    List<ParameterDescriptor> getParameters();

    @Nullable2
    ReturnTypeDescriptor getReturnType();

    boolean isSuspend();
}
