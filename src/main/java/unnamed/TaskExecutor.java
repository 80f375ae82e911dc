/*
 * Shared pool with 3 core and at most 10 threads; extra idle threads end after 30 s. The
 * SynchronousQueue holds no tasks, so with all 10 busy CallerRunsPolicy runs the task on the
 * submitting thread.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private ExecutorService executor;

    /**
     * The holder's static field is created on the first getInstance call, and class initialization
     * makes that happen once.
     */
    public static class InstanceHolder {
        private final static TaskExecutor instance = new TaskExecutor();

        private InstanceHolder() {
        }

        public static TaskExecutor getInstance() {
            return instance;
        }
    }

    public TaskExecutor() {
        executor = new ThreadPoolExecutor(3, 10, 30, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.CallerRunsPolicy());
    }

    public static TaskExecutor getInstance() {
        return InstanceHolder.getInstance();
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void shutdown() {
        // Interrupts running tasks; the shared pool stays shut, and CallerRunsPolicy silently
        // drops tasks rejected by a shut-down pool.
        executor.shutdownNow();
    }
}
