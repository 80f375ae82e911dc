package unnamed;

/**
 * Told by a dialog page (DialogHolder) that it was dismissed, with the dialog's page id, so the
 * page stack can drop it.
 */
public interface DismissCallback {
    void onPageClosed(int pageId);
}
