/*
 * Describes a function declaration on top of CallableMemberDescriptor: flags such as inline,
 * suspend, operator, tailrec and const, its original and overridden descriptors, and type
 * substitution. New descriptors come from the nested Builder returned by newCopyBuilder. Every
 * setter returns the builder, so calls chain, and build yields the result, which may be null.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

import java.util.Collection;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.Modality;
import kotlin.reflect.jvm.internal.impl.types.TypeSubstitutor;

public interface FunctionDescriptor4 extends CallableMemberDescriptor {

    /**
     * The builder is typed to a FunctionDescriptor4 subtype, and its build result is nullable, so
     * callers must check it.
     */
    @NotNull
    Builder<? extends FunctionDescriptor4> newCopyBuilder();

    @Override
    @NotNull
    TreeNode getContainingDeclaration();

    /**
     * The result is annotated nullable, so callers must handle a null return before using it.
     */
    @Nullable2
    FunctionDescriptor4 substitute(@NotNull TypeSubstitutor substitutor);

    /**
     * The annotation promises a non-null result, unlike getInitialSignatureDescriptor and
     * substitute.
     */
    @NotNull
    FunctionDescriptor4 getOriginal();

    boolean isInfix();

    boolean isExternal();

    boolean isInline();

    boolean isSuspend();

    boolean isTailrec();

    boolean isOperator();

    boolean isConst();

    @Nullable2
    FunctionDescriptor4 getInitialSignatureDescriptor();

    /**
     * Narrows the inherited return type to a collection of FunctionDescriptor4.
     */
    @Override
    @NotNull
    Collection<? extends FunctionDescriptor4> getOverriddenDescriptors();

    /**
     * A builder allowing to create or modify function descriptors
     *
     * @param <D> the type of the function to build
     */
    interface Builder<D extends FunctionDescriptor4> {
        @NotNull
        Builder<D> setOwner(@NotNull TreeNode owner);
        @NotNull
        Builder<D> setDispatchReceiverParameter(@Nullable2 ReceiverParameter dispatchReceiverParameter);
        @NotNull
        Builder<D> setTypeParameters(@NotNull List<TypeParameter> typeParameters);
        @NotNull
        Builder<D> setUnsubstitutedReturnType(@NotNull AbstractKotlinType unsubstitutedReturnType);
        @NotNull
        Builder<D> setExtensionReceiverParameter(@Nullable2 ReceiverParameter receiverParameter);
        @NotNull
        Builder<D> setUnsubstitutedValueParameters(@NotNull List<ValueParameter> unsubstitutedValueParameters);
        @NotNull
        Builder<D> setVisibility(@NotNull Visibility visibility);
        @NotNull
        Builder<D> setModality(@NotNull Modality modality);
        /**
         * Takes a nullable original, unlike most setters here, whose arguments are annotated
         * not-null.
         */
        @NotNull
        Builder<D> setOriginal(@Nullable2 CallableMemberDescriptor original);
        @NotNull
        Builder<D> setPreserveSource();
        @NotNull
        Builder<D> setName(@NotNull Name name);
        @NotNull
        Builder<D> setKind(@NotNull CallableMemberDescriptor.Kind kind);
        @NotNull
        Builder<D> setCopyOverrides();
        @NotNull
        Builder<D> setKeepOriginal(boolean keepOriginalSignature);
        @NotNull
        Builder<D> setSubstitution(@NotNull Substitution substitution);
        @NotNull
        Builder<D> setAdditionalAnnotations(@NotNull TypeAttributes additionalAnnotations);
        @NotNull
        Builder<D> makeHidden();
        @NotNull
        Builder<D> setSignatureChange();
        @NotNull
        Builder<D> setDropOriginal();
        /**
         * Every setter above returns Builder<D> for chaining, and only this call produces a
         * descriptor. Its nullable result must be checked.
         */
        @Nullable2
        D build();
    }
}
