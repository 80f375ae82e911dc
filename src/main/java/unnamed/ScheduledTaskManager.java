package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Owns the single scheduler thread that periodic background tasks run on; start() brings it up
 * once after the app's network setup.
 */
public class ScheduledTaskManager {
    private static final ScheduledTaskManager INSTANCE = new ScheduledTaskManager();

    private ScheduledExecutorService scheduler;

    private ScheduledTaskManager() {
    }

    public static ScheduledTaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (scheduler == null || scheduler.isShutdown()) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
    }
}
