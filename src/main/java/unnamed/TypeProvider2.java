package unnamed;

public interface TypeProvider2 {
    /**
     * Never null.
     */
    @NotNull
    KotlinBaseType getReturnedType();

    @NotNull
    AbstractKotlinType getKotlinType();
}
