package unnamed;

/**
 * Watches the pages a UI manager shows; handed to the manager through setPageObserver.
 */
public interface PageObserver {
}
