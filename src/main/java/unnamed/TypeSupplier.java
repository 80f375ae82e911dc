package unnamed;

/**
 * Marks a value the type system context works on as a type (AbstractKotlinType, data sources
 * handed out by TypeSystemContextImpl). Callers use it only as a type; it declares no members.
 */
public interface TypeSupplier {
}
