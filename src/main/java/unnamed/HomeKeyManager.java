package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the pages that listen (e.g. the trade page) that the user pressed the home key or opened
 * the recent apps, so they can tell this from leaving the page inside the app.
 */
public class HomeKeyManager {

    public interface HomeKeyListener {
        void homeKeyClick();
    }

    private static final HomeKeyManager INSTANCE = new HomeKeyManager();

    private final List<HomeKeyListener> listeners = new ArrayList<>();

    private HomeKeyManager() {
    }

    public static HomeKeyManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(HomeKeyListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(HomeKeyListener listener) {
        listeners.remove(listener);
    }

    /** The home key was pressed: every listener is told. */
    public void onHomeKey() {
        List<HomeKeyListener> current;
        synchronized (this) {
            current = new ArrayList<>(listeners);
        }
        for (HomeKeyListener listener : current) {
            listener.homeKeyClick();
        }
    }
}
