package unnamed;

import org.jetbrains.annotations.NotNull;

public interface TypeProvider2 {
    /**
     * Never null.
     */
    @NotNull
    KotlinBaseType getReturnedType();

    @NotNull
    AbstractKotlinType getKotlinType();
}
