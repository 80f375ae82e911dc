/*
 * Keeps one shared list of ComponentPage listeners without duplicates and pushes an int value to
 * them through update. notifyAllListeners keeps the listeners, while notifyFirstListener removes
 * the oldest one as it notifies it, so it works as a one-shot queue.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ObserverRegistry {
    public static final int MODE_OFF = 0;
    public static final int MODE_ON = 1;
    private List<ComponentPage> listeners = new ArrayList<>();

    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance then.
     */
    public static class SingletonHolder {
        public static final ObserverRegistry INSTANCE = new ObserverRegistry();
    }

    public static final ObserverRegistry getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void addListener(ComponentPage componentPage) {
        if (this.listeners.contains(componentPage)) {
            return;
        }
        this.listeners.add(componentPage);
    }

    public void clearListeners() {
        List<ComponentPage> list = this.listeners;
        if (list == null || list.isEmpty()) {
            return;
        }
        this.listeners.clear();
    }

    public void notifyAllListeners(int value) {
        // update must not add or remove listeners, or the for-each over the ArrayList throws
        // ConcurrentModificationException.
        for (ComponentPage componentPage : this.listeners) {
            componentPage.update(value);
        }
    }

    public void notifyFirstListener(int value) {
        if (this.listeners.isEmpty()) {
            return;
        }
        this.listeners.remove(0).update(value);
    }

    public void removeListener(ComponentPage componentPage) {
        this.listeners.remove(componentPage);
    }
}
