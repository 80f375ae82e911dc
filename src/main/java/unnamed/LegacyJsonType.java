package unnamed;

/**
 * Deprecated marker interface for legacy json types.
 */
@Deprecated
public interface LegacyJsonType extends JsonTypeMarker {
}
