/*
 * Adds two notifications to BaseCallback: drawer closed and title changed.
 */
package unnamed;

public interface DrawerCallback extends BaseCallback {
    void onDrawerClosed();

    void onTitleChanged(String title);
}
