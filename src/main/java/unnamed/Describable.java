package unnamed;

public interface Describable {
    
    /**
     * Implementations must never return null.
     */
    @NotNullable
    String getDescription();
}
