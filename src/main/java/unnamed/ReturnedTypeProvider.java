/*
 * Exposes a returned type both as a KotlinBaseType and as an AbstractKotlinType.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public interface ReturnedTypeProvider {
    @NotNull
    KotlinBaseType getReturnedType();

    @NotNull
    AbstractKotlinType getKotlinType();
}
