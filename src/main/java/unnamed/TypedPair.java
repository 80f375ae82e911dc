/*
 * Immutable pair binding a value to the EventBus reference held in type.
 */
package unnamed;

public final class TypedPair
{
    public final EventBus type;
    public final Object value;
    
    public TypedPair(final EventBus type, final Object value) {
        this.type = type;
        this.value = value;
    }
}
