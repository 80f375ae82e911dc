package unnamed;

/**
 * Adds no members of its own; it only names a kind of BaseNodeListener.
 */
public interface ScreenNodeListener extends BaseNodeListener {
}
