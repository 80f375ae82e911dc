package unnamed;

/**
 * Told which page of a page queue has the focus.
 */
public interface PageFocusListener {
    void pageQueueFocusPageChange(int queueId, int pageId, int pageIndex);
}
