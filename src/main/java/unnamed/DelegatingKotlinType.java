/*
 * An abstract Kotlin type that reads its member scope, arguments, nullability, constructor and
 * annotations from the type returned by getDelegate(). A subclass supplies only that delegate and
 * replaceDelegate, which rebuilds the wrapper around another type. Refinement refines the delegate
 * and wraps the result again.
 */
package unnamed;

import java.util.List;

import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope;

public abstract class DelegatingKotlinType extends RenderableType {
    @NeverNull
    public abstract RenderableType getDelegate();

    @NeverNull
    public abstract DelegatingKotlinType replaceDelegate(@NeverNull RenderableType newDelegate);

    @Override
    @NeverNull
    public MemberScope getMemberScope() {
        return getDelegate().getMemberScope();
    }

    @Override
    @NeverNull
    public List<TypeArgument> getArguments() {
        return getDelegate().getArguments();
    }

    @Override
    public boolean isMarkedNullable() {
        return getDelegate().isMarkedNullable();
    }

    @Override
    @NeverNull
    public TypeConstructorModel getConstructor() {
        return getDelegate().getConstructor();
    }

    @Override
    @NeverNull
    public RenderableType refineType(@NeverNull TypeRefiner kotlinTypeRefiner) {
        Preconditions.requireNonNullParam(kotlinTypeRefiner, "kotlinTypeRefiner");
        // The refiner's result is cast to RenderableType and passed to replaceDelegate. Since
        // refine() also routes through here, both entry points return a wrapper rather than the
        // bare refined delegate.
        return replaceDelegate((RenderableType) kotlinTypeRefiner.refineKotlinType(getDelegate()));
    }

    @Override
    @NeverNull
    public AnnotationSet getAnnotations() {
        return getDelegate().getAnnotations();
    }

    @Override
    public KotlinBaseType refine(TypeRefiner kotlinTypeRefiner) {
        return refineType(kotlinTypeRefiner);
    }
}
