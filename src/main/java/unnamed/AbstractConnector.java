/*
 * Base class for a connector that owns one Quote session, a list of server entries and a list of
 * pending connection tasks. Subclasses supply doConnect, and connect always closes the current
 * session through closeSession before calling it. Session writes happen in synchronized methods,
 * while the volatile field lets getSession and isActive read without taking the lock. The task
 * list is guarded by its own ReentrantLock, and an atomic counter tracks remaining attempts.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AbstractConnector extends AbstractBootstrap {
    /**
     * Volatile so that getSession and isActive, which are not synchronized, see the value last
     * written under the object lock.
     */
    public volatile Quote session;
    public ConnectionListener connectionListener;
    /**
     * Configured seconds are converted to whole milliseconds by truncation, so 2.5 seconds gives
     * 2500.
     */
    public final int timeoutMillis = (int) (NetConfig.getInstance().getTimeoutSeconds() * 1000.0);
    public final int minCount;
    public final int maxCount;
    public List<ServerInfo> servers;
    public List<ConnectionTask<Quote>> tasks;
    public AtomicInteger attempts;
    /**
     * Guards tasks in cancelTasks and is separate from the object monitor that the synchronized
     * session methods use.
     */
    public Lock lock;

    public AbstractConnector() {
        this.minCount = 2;
        this.maxCount = 5;
        this.servers = new ArrayList<>();
        this.tasks = new ArrayList<>();
        this.attempts = new AtomicInteger(0);
        this.lock = new ReentrantLock();
    }

    /**
     * Both the cancel loop and the clear run while lock is held.
     */
    public void cancelTasks() {
        this.lock.lock();
        for (int i = 0; i < this.tasks.size(); i++) {
            cancelTask(this.tasks.get(i));
        }
        this.tasks.clear();
        this.lock.unlock();
    }

    @Override
    public synchronized void binding(Quote quote) throws Exception {
        // The listener is set before the quote is handed to the config.
        quote.setListener(this.connectionListener);
        getConfig().add(quote);
    }

    public void cancelTask(ConnectionTask<Quote> connectionTask) {
        try {
            connectionTask.setStatus(-1);
            FutureTask future = connectionTask.getFuture();
            // A finished future has already produced a connection, so that connection is closed;
            // an unfinished one is cancelled with interruption. Errors are only printed, so
            // cancelTasks goes on to the remaining tasks.
            if (future.isDone()) {
                connectionTask.getConnection().close();
            } else {
                future.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void closeSession() {
        if (this.session != null) {
            this.session.close();
            this.session.setAuthState(false);
            this.session = null;
        }
    }

    public synchronized Connector start() {
        getConfig().start();
        return this;
    }

    @Override
    public Connector replaceSubscriptions(ServerInfo[] servers) {
        updateSubscriptions(servers, false);
        return this;
    }

    @Override
    public Connector updateSubscriptions(ServerInfo[] servers, boolean append) {
        // When append is false the list is replaced; when true the new servers are appended.
        if (!append) {
            // When append is false and servers is null, the list ends up empty.
            this.servers.clear();
        }
        if (servers != null) {
            this.servers.addAll(Arrays.asList(servers));
        }
        return this;
    }

    @Override
    public void destroy() {
        closeSession();
    }

    @Override
    public void close() {
        closeSession();
    }

    @Override
    public void connect() {
        // Any current session is closed and cleared first, so doConnect always starts with session
        // null.
        closeSession();
        doConnect();
    }

    public abstract void doConnect();

    @Override
    public Quote getSession() {
        return this.session;
    }

    @Override
    public boolean isActive() {
        return this.session != null && this.session.isActive();
    }

    public int getServerCount() {
        return this.servers.size();
    }

    /**
     * getAndDecrement returns the old value, so this reports true once the counter was already at
     * 0 or below. For example, from 1 it returns false and leaves 0, and the next call returns
     * true and leaves -1.
     */
    public boolean decrementAttempts() {
        return this.attempts.getAndDecrement() <= 0;
    }
}
