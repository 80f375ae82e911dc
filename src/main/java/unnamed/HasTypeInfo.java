package unnamed;

import org.jetbrains.annotations.NotNull;

public interface HasTypeInfo extends TypeInfoBase {

    /**
     * Annotated non-null, so implementations must always return an item.
     */
    @NotNull BaseItem getTypeInfo();
}
