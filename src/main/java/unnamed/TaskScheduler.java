/*
 * A connector that opens one connection task per entry in subscriptions. On openConnection it
 * resets the retry count, rebuilds its listener with a 5000 ms waiting time, cancels the old
 * tasks, creates new tasks and schedules them on a five-thread pool. Task i starts after a delay
 * of timeoutMillis times i. When no session is active, the connection passed to setActiveSession
 * becomes the session and the other tasks are cancelled. destroy shuts the pool down and sets it
 * to null, after which scheduleTasks schedules nothing.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * <b>explanation:</b>说明：依次调度连接任务的连接器，各连接任务按固定间隔延迟执行。
 */
public class TaskScheduler extends AbstractConnector {
    /**
     * 线程池大小
     */
    private static final int POOL_SIZE = 5;

    /**
     * explanation:调度任务的执行器
     */
    public volatile ScheduledExecutorService executor = Executors.newScheduledThreadPool(POOL_SIZE);

    @Override
    public SessionListener createSessionListener() {
        return new SessionListenerBase(this) {
            @Override
            public void initChannel(Connection conn) {
                BaseConnection session = conn.getSession();
                session.setSessionStatusListener(this);
                session.setSessionType(0);
                session.setSessionStatus(7);
            }
        };
    }

    @Override
    public synchronized SchedulerHandle startSession() {
        super.startSession();
        // Each task's future connects that task's own connection to the matching server info, and
        // i is kept as the task's index.
        for (int i = 0; i < subscriptions.size(); i++) {
            final Task<Connection> task = createTask();
            final Connection con = task.getConnection();

            final ServerInfo info = subscriptions.get(i);
            FutureTask<Void> retVal = new FutureTask<>(() -> {
                //连接
                con.connect(info);
                return null;
            });

            task.setIndex(i);
            task.setFuture(retVal);
            tasks.add(task);
        }
        return this;
    }

    @Override
    public void openConnection() {
        // Order matters here: old tasks are cancelled before startSession appends new ones, and
        // tasks are scheduled only after they exist.
        retryCount.set(defaultRetryCount);
        if (builder == null) {
            builder = new ConfigBuilderHost.Builder();
        }
        builder.setWaitingTime(5000);
        this.listener = builder.build();
        this.cancelAllTasks();
        this.startSession();
        this.scheduleTasks();
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        executor.shutdownNow();
        executor = null;
    }

    /**
     * 设置激活的网络会话
     * @param  session 激活的连接
     */
    public boolean setActiveSession(final Connection session) {
        lock.lock();
        Connection oldSession = this.session;
        boolean modified = false;
        // If a session is already active, the incoming connection is closed and the state is left
        // unchanged. Otherwise the matching task's connection becomes the session and every other
        // task is cancelled.
        if (this.session != null && this.session.isActive()) {
            session.close();
        } else {
            for (int i = 0; i < tasks.size(); i++) {
                Task task = tasks.get(i);
                if (task.getConnection() == session) {
                    this.session = session;
                } else {
                    cancelTask(task);
                }
            }
        }
        lock.unlock();

        //返回更新状态
        return oldSession != this.session;
    }

    /**
     * 计划连接任务，每个任务在特定的时间都将在单独的线程中运行。
     */
    public synchronized void scheduleTasks() {
        for (int i = 0; i < tasks.size(); i++) {
            try {
                if (executor != null && !executor.isShutdown()) {
                    // Tasks are staggered by timeoutMillis; for example, with 3000 they start at
                    // 0, 3000 and 6000 ms. Exceptions such as rejection by a pool shut down in the
                    // meantime are printed, and the loop goes on.
                    executor.schedule(tasks.get(i).getRunnable(), timeoutMillis * i, TimeUnit.MILLISECONDS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
