package unnamed;

/**
 * The common base of the page callbacks (DrawerCallback adds the drawer notices to it); the app's
 * code calls no method of its own on it.
 */
public interface BaseCallback {
}
