package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Opens the page that the runtime data manager holds as its target page.
 */
public class PageNavigator {

    private PageNavigator() {
    }

    public static void jump() {
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager != null && manager.getTargetPageId() != 0) {
            ActionUtils.gotoFrame(manager.getTargetPageId());
        }
    }
}
