package unnamed;

/**
 * Adds no members of its own; it only names a kind of NodeEventListener.
 */
public interface ScreenNodeListener extends NodeEventListener {
}
