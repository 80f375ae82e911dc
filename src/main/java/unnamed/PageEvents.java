package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Page events the pages post to the UI manager; event 0 is a page that closed, which the manager
 * takes as a change of page.
 */
public class PageEvents {
    public static final int PAGE_CLOSED = 0;

    public static void post(int event, int pageId) {
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null && event == PAGE_CLOSED) {
            uiManager.onPageChanged(pageId);
        }
    }
}
