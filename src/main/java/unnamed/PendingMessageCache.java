package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages a push receiver got while no push stack was there to take them; the receiver hands
 * them on (flush) once a stack has registered. A flushed message leaves the cache.
 */
public class PendingMessageCache {

    /** Takes each message that waited, in the order they came. */
    public interface PendingMessageListener {
        void onPendingMessage(PushMessageData message);
    }

    private static final List<PushMessageData> MESSAGES = new ArrayList<>();

    public static synchronized void add(PushMessageData message) {
        if (message != null) {
            MESSAGES.add(message);
        }
    }

    /** Hands every waiting message to the listener and empties the cache. */
    public static void flush(PendingMessageListener listener) {
        List<PushMessageData> pending;
        synchronized (PendingMessageCache.class) {
            pending = new ArrayList<>(MESSAGES);
            MESSAGES.clear();
        }
        if (listener == null) {
            return;
        }
        for (PushMessageData message : pending) {
            listener.onPendingMessage(message);
        }
    }

    /** Drops the waiting messages. */
    public static synchronized void clear() {
        MESSAGES.clear();
    }
}
