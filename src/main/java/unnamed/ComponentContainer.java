package unnamed;

/**
 * A page that holds components: gives its title bar and bottom bar and hears of the page's
 * foreground, background and removal: BaseComponentContainer, with the savePageState hook added.
 */
public interface ComponentContainer extends BaseComponentContainer {
    /** The page goes to the background: keep what it shows now (a browser its address) for its return. */
    default void savePageState() {
    }
}
