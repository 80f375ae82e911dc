/*
 * Adds a non-null upper-bounds collection accessor to TypeParameter.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

import java.util.Collection;

public interface HasUpperBounds extends TypeParameter {

    @NotNull Collection<TypeBound> getUpperBounds();
}
