/*
 * A type wrapper around a non-null delegate. Changing the annotations wraps this object in an
 * AnnotatedDelegatingType unless the new set is the same instance. Changing nullability rebuilds
 * the type from the delegate and carries the current annotations over.
 */
package unnamed;

public abstract class DelegatingSimpleType extends DelegatingKotlinType {
    @NotNullable
    private final RenderableType delegate;
    @Override
    public KotlinBaseType makeNullable(boolean newNullability) {
        return makeNullableAsSpecified(newNullability);
    }

    @Override
    public RenderableType withAnnotations(TypeAnnotationSet newAnnotations) {
        return replaceAnnotations(newAnnotations);
    }

    public DelegatingSimpleType(@NotNullable RenderableType delegate) {
        super();
        ParamChecks.checkNotNull(delegate, "delegate");
        this.delegate = delegate;
    }

    @Override
    @NotNullable
    public RenderableType getDelegate() {
        return delegate;
    }

    @Override
    @NotNullable
    public DelegatingSimpleType replaceAnnotations(@NotNullable TypeAnnotationSet newAnnotations) {
        ParamChecks.checkNotNull(newAnnotations, "newAnnotations");
        // The comparison is by identity, so an equal but distinct annotation set still produces a
        // new wrapper.
        return newAnnotations != getAnnotations() ? new AnnotatedDelegatingType(this, newAnnotations) : this;
    }

    @Override
    @NotNullable
    public RenderableType makeNullableAsSpecified(boolean newNullability) {
        // If the nullability already matches, this object is returned as is. Otherwise the result
        // is built from the delegate and is no longer this wrapper.
        if (newNullability == isMarkedNullable()) return this;
        return getDelegate().makeNullableAsSpecified(newNullability).withAnnotations(getAnnotations());
    }
}
