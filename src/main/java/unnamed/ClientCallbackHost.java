package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Host of the trading-login callbacks: pages that wait for a trade account to log in register a
 * LoginListener and are told of the login's success (account data and flag) or failure.
 */
public class ClientCallbackHost {

    /** Told when a trade account login ends. */
    public interface LoginListener {
        void handleLoginFailEvent();

        void handleLoginSuccssEvent(String data, String flag);
    }

    private static volatile ClientCallbackHost instance;

    private final List<LoginListener> listeners = new CopyOnWriteArrayList<LoginListener>();

    private ClientCallbackHost() {
    }

    public static ClientCallbackHost getInstance() {
        if (instance == null) {
            synchronized (ClientCallbackHost.class) {
                if (instance == null) {
                    instance = new ClientCallbackHost();
                }
            }
        }
        return instance;
    }

    public void addListener(LoginListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LoginListener listener) {
        listeners.remove(listener);
    }
}
