/*
 * Type info with non-null upper and lower bounds and an optional owning class descriptor.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public  interface TypeBoundsProvider extends BaseTypeInfo {

    @NotNull
    RenderableType  getUpperBound();

    @NotNull
    RenderableType  getLowerBound();

    @Nullable2
    ClassDescriptor  getOwner();

}
