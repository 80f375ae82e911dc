package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The unread mark of push messages. A message that arrives is kept as unread and the listeners (the
 * first tab's badge, the first pages' message icons) are told there is something to read; opening
 * the message list clears the unread messages and takes the mark away. Listeners are told on the
 * main thread, since they change views.
 */
public class BadgeHelper {

    private static final BadgeHelper INSTANCE = new BadgeHelper();

    private final List<Object> unreadMessages = new ArrayList<>();
    private final List<BadgeListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Told whether unread messages are left; extra is the message that came in, or null. */
    public interface BadgeListener {
        void notifyBadgeUpdate(Boolean hasUnread, Object extra);
    }

    private BadgeHelper() {
    }

    public static BadgeHelper getInstance() {
        return INSTANCE;
    }

    /** The mark is shown only while push messages are switched on. */
    public static boolean isEnabled() {
        return UserSession.getInstance().pushEnabled;
    }

    public synchronized void addListener(BadgeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(BadgeListener listener) {
        listeners.remove(listener);
    }

    /** Keeps the message as unread; with notify the listeners are told at once. */
    public synchronized void addMessage(Object message, boolean notify) {
        unreadMessages.add(message);
        if (notify) {
            notifyListeners(true, message);
        }
    }

    /** The messages have been read: none is unread any more. */
    public synchronized void clear() {
        unreadMessages.clear();
        notifyListeners(false, null);
    }

    private void notifyListeners(final boolean hasUnread, final Object extra) {
        final List<BadgeListener> targets = new ArrayList<>(listeners);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BadgeListener listener : targets) {
                    listener.notifyBadgeUpdate(hasUnread, extra);
                }
            }
        });
    }
}
