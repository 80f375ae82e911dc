/*
 * Lazily builds one process-wide ScheduledThreadPoolExecutor behind a double-checked lock and
 * hands it out through getInstance and three aliases. execute and cancel use that same pool.
 * shutdown detaches the pool under the same lock before stopping it, so a later getInstance call
 * builds a fresh one.
 */
package unnamed;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared background threads: one scheduled pool for one-off work and delayed or
 * repeated tasks. Its threads are daemons of normal priority, named "ThreadPool-N".
 */
public class ThreadPool {

    /**
     * Between 2 and 4 threads: 8 processors give min(8, 4) = 4, and one processor gives max(2, 1)
     * = 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors(), 4));

    /**
     * volatile so that a caller skipping the lock in getInstance sees a fully built pool; null
     * until first use and again after shutdown.
     */
    private static volatile ScheduledThreadPoolExecutor executor;

    private ThreadPool() {
    }

    public static ScheduledThreadPoolExecutor getInstance() {
        if (executor == null) {
            synchronized (ThreadPool.class) {
                if (executor == null) {
                    // A fresh counter for each pool, so thread names restart at 1 for a pool built
                    // after shutdown.
                    final AtomicInteger count = new AtomicInteger();
                    ThreadFactory factory = new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, "ThreadPool-" + count.incrementAndGet());
                            thread.setDaemon(true);
                            thread.setPriority(Thread.NORM_PRIORITY);
                            return thread;
                        }
                    };
                    // A scheduled pool stays at this core size; extra tasks wait in its queue
                    // instead of adding threads.
                    executor = new ScheduledThreadPoolExecutor(CORE_POOL_SIZE, factory);
                }
            }
        }
        return executor;
    }

    public static ScheduledThreadPoolExecutor getExecutor() {
        return getInstance();
    }

    public static ScheduledThreadPoolExecutor getScheduler() {
        return getInstance();
    }

    public static ScheduledThreadPoolExecutor getScheduledExecutor() {
        return getInstance();
    }

    /**
     * Stops the pool when the app exits: queued tasks are dropped, running ones finish. The next
     * use builds a new pool.
     */
    public static void shutdown() {
        ScheduledThreadPoolExecutor pool;
        synchronized (ThreadPool.class) {
            pool = executor;
            executor = null;
        }
        if (pool != null) {
            pool.shutdown();
            // By default shutdown still runs pending delayed one-shot tasks; clearing the queue
            // drops those too.
            pool.getQueue().clear();
        }
    }

    public static void execute(Runnable task) {
        if (task != null) {
            getInstance().execute(task);
        }
    }

    /**
     * Cancels a scheduled task; null or already finished tasks are left alone.
     */
    public static boolean cancel(ScheduledFuture<?> future, boolean mayInterruptIfRunning) {
        if (future == null || future.isDone()) {
            return false;
        }
        boolean cancelled = future.cancel(mayInterruptIfRunning);
        // A cancelled task otherwise stays queued until its delay passes; futures from this pool
        // are Runnables, so remove takes it out now.
        if (cancelled && future instanceof Runnable) {
            getInstance().remove((Runnable) future);
        }
        return cancelled;
    }

    public static boolean cancelFuture(ScheduledFuture<?> future, boolean mayInterruptIfRunning) {
        return cancel(future, mayInterruptIfRunning);
    }

    public static boolean cancelTask(ScheduledFuture<?> future, boolean mayInterruptIfRunning) {
        return cancel(future, mayInterruptIfRunning);
    }
}
