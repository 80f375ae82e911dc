/*
 * Describes a callable as a function, redeclaring the inherited return type and type parameters as
 * non-null and adding suspend, original and substitution queries.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import kotlin.reflect.jvm.internal.impl.types.TypeSubstitutor;

public interface FunctionDescriptor2 extends CallableInfo {

    @NotNull
    ClassDescriptor getCorrespondingProperty();

    @NotNull
    BaseTypeInfo getOriginal();

    boolean isSuspend();

    /**
     * The result may be null, as its annotation marks.
     */
    @Nullable2
    FunctionDescriptor2 substitute(@NotNull TypeSubstitutor substitutor);

    @Override
    @NotNull
    KotlinType getReturnType();

    @Override
    @NotNull
    List<TypeParameterInfo> getTypeParameters();
}
