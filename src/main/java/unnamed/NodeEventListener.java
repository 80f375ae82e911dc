package unnamed;

/**
 * Follows the events of the first-page nodes (clicks, shown data); set on each node by the node
 * creator.
 */
public interface NodeEventListener {
}
