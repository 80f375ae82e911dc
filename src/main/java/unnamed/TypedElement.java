/*
 * An element that exposes a non-null type descriptor and an active flag.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public interface TypedElement extends BaseElement
{

    @NotNull
    TypeDescriptor getType();

    boolean isActive();
}
