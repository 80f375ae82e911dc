/*
 * Stand-in for the UMS analytics agent (the SDK's manager, not in the tree). Nothing is sent anywhere: while a
 * registered listener has reporting on, reports, history data and config requests are kept in memory, the newest
 * MAX_KEPT of them. Its blacklist is off and empty, as when no online config has arrived.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

public class UmsAgent {

    private static final int MAX_KEPT = 200;
    private static final UmsAgent INSTANCE = new UmsAgent();

    private final Deque<Object> kept = new ArrayDeque<>();
    private final Config config = new Config();
    private final Blacklist blacklist = new Blacklist();
    private UmsListener listener;

    public static UmsAgent getInstance() {
        return INSTANCE;
    }

    public synchronized void registerListener(UmsListener listener) {
        this.listener = listener;
    }

    public synchronized void report(Object entity) {
        if (listener == null || !listener.enabled) {
            return;
        }
        if (kept.size() == MAX_KEPT) {
            kept.removeFirst();
        }
        kept.addLast(entity);
    }

    public void addHistoryData(Object entity) {
        report(entity);
    }

    public void request(Object entity) {
        report(entity);
    }

    public Config getConfig() {
        return config;
    }

    public Blacklist getBlacklist() {
        return blacklist;
    }

    /** The online config's switches. */
    public static class Config {
        private boolean blacklistEnabled;

        public boolean isBlacklistEnabled() {
            return blacklistEnabled;
        }
    }

    /** Event ids and page names that are not reported. */
    public static class Blacklist {
        private final Set<String> events = new HashSet<>();
        private final Set<String> pages = new HashSet<>();

        public boolean containsEvent(String eventId) {
            return events.contains(eventId);
        }

        public boolean containsPage(String pageName) {
            return pages.contains(pageName);
        }
    }
}
