package unnamed;

/**
 * The activity that shows the page stack: told when the page on top changes and when a page is
 * to be shown as a dialog.
 */
public interface ActivityCallbacks {
    void onControllerChanged(PageController controller, int type);

    void showPageDialog(PageController controller);
}
