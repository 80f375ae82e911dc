package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the pages that want to know when the app moves to another page (MiddlewareProxy's page
 * jump manager).
 */
public class GotoHelper {

    /** Told of each page the app moves to. */
    public interface PageJumpListener {
        void onPageJump(int pageId);
    }

    private final List<PageJumpListener> listeners = new ArrayList<PageJumpListener>();

    public synchronized void addPageJumpListener(PageJumpListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removePageJumpListener(PageJumpListener listener) {
        listeners.remove(listener);
    }

    public void notifyPageJump(int pageId) {
        List<PageJumpListener> copy;
        synchronized (this) {
            copy = new ArrayList<PageJumpListener>(listeners);
        }
        for (PageJumpListener listener : copy) {
            listener.onPageJump(pageId);
        }
    }
}
