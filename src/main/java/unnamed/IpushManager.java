package unnamed;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.push.core.HxPush;
import com.evtanix.util.HexinUtils;

/**
 * Keeps the push service of the main activity going: started (when push is switched on) from the
 * activity's resume if it is not running yet, stopped when the activity is destroyed.
 */
public class IpushManager {
    private static IpushManager instance;

    private boolean running;

    private IpushManager() {
    }

    public static synchronized IpushManager getInstance() {
        if (instance == null) {
            instance = new IpushManager();
        }
        return instance;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized void start() {
        if (PushCoreInitializer.isPushEnabled()) {
            HexinUtils.startIPushSafety();
            running = true;
        }
    }

    /** Stops the push service; the next start runs it again. */
    public static synchronized void release() {
        if (instance != null && instance.running) {
            HxPush.stop();
            instance.running = false;
        }
    }

    /**
     * A page queue already on the stack of the tab with this page model that holds the page, so
     * the jump can reselect it there; null when there is none.
     */
    public PageController findController(int pageModelId, int pageId) {
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (!(uiManager instanceof MainUiManager) || ((MainUiManager) uiManager).tabs == null) {
            return null;
        }
        for (PageStackController tab : ((MainUiManager) uiManager).tabs) {
            if (tab == null || tab.getPageModelId() != pageModelId) {
                continue;
            }
            for (PageController controller : tab.getPageStack()) {
                if (controller instanceof HexinPage && ((HexinPage) controller).findPageIndex(pageId) != -1) {
                    return controller;
                }
            }
        }
        return null;
    }
}
