/*
 * Abstract visibility level whose comparison, visibility check and string form all come from the
 * VisibilityDelegate that a subclass returns from getDelegate; subclasses also supply
 * normalization, the isVisibleTo check and an internal name.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

abstract public class Visibility {
    @NotNull
    abstract public Visibility normalize();

    abstract public boolean isVisibleTo(@Nullable2 Receiver from, @NotNull VisibleDeclaration what, @NotNull Declaration containingDeclaration);

    @NotNull
    abstract public String getInternalName();

    @Nullable2
    public final Integer compareVisibility(@NotNull Visibility visibility) {
        // Throws at once when given null, before the delegate is asked.
        Intrinsics.checkParameterIsNotNull(visibility, "visibility");
        return getDelegate().compareWith(visibility.getDelegate());
    }

    public final boolean isVisible() {
        return getDelegate().isVisible();
    }

    @NotNull
    abstract public VisibilityDelegate getDelegate();

    @Override
    @NotNull
    public final String toString() {
        return getDelegate().toString();
    }
}
