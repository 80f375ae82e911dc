/*
 * Visibility that wraps a BaseVisibility: the internal name is read from the delegate, and
 * normalize converts the delegate's normalized result with VisibilityUtils.toDescriptorVisibility.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

public abstract class DelegatedVisibility extends Visibility {
    @NotNull
    private final BaseVisibility delegate;

    public DelegatedVisibility(@NotNull BaseVisibility delegate) {
        super();
        // Throws at construction if delegate is null, so getDelegate never returns null.
        Intrinsics.checkNotNullParameter(delegate, "delegate");
        this.delegate = delegate;
    }

    @Override
    @NotNull
    public BaseVisibility getDelegate() {
        return this.delegate;
    }

    @Override
    @NotNull
    public String getInternalName() {
        return getDelegate().getInternalName();
    }

    @Override
    @NotNull
    public Visibility normalize() {
        Visibility visibility = VisibilityUtils.toDescriptorVisibility(getDelegate().normalize());
        // Throws if toDescriptorVisibility returns null, keeping the @NotNull contract.
        Intrinsics.checkNotNullExpressionValue(visibility, "toDescriptorVisibility(delegate.normalize())");
        return visibility;
    }
}
