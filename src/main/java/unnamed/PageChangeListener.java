package unnamed;

/**
 * Told which page of a page queue has the focus, and when a page is closed.
 */
public interface PageChangeListener extends PageFocusListener {
    void onPageClosed(int pageId);
}
