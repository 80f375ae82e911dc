/*
 * Runs transactions on worker threads. Each startThread call creates a TransactionThread with the
 * next id from threadIdCounter and records it in the map. dispatchTransaction queues work on the
 * thread whose id equals the counter's current value. The dispatcher registers itself with
 * TransactionMonitor after starting its first thread, and it also reports the combined items of
 * all its threads. Every access to the thread map goes through the static lock.
 */
package unnamed;

import android.util.SparseArray;

import com.evtanix.ums.middleware.base.TransactionProcesser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TransactionDispatcher implements TransactionScheduler, DataListSource {
    /**
     * Static, so every dispatcher instance shares this one lock; an empty array is enough to
     * synchronize on.
     */
    private static final byte[] lock = new byte[0];
    private SparseArray<TransactionThread> threads = new SparseArray();
    /**
     * Ids start at 1 and the counter only rises, so get() returns the latest id handed out.
     */
    private AtomicInteger threadIdCounter = new AtomicInteger(0);

    public TransactionDispatcher() {
        initThreads();
    }

    /**
     * The first thread is started before registration, so a thread exists by the time the
     * dispatcher is registered.
     */
    private void initThreads() {
        startThread();
        TransactionMonitor.getInstance().register(this);
    }

    @Override
    public void startThread() {
        synchronized (lock) {
            TransactionThread thread = new TransactionThread(this.threadIdCounter.incrementAndGet(), this);
            thread.start();
            this.threads.put(thread.getThreadId(), thread);
        }
    }

    @Override
    public List getItems() {
        // Reads the thread map while holding the lock.
        synchronized (lock) {
            int size = this.threads.size();
            List items = new ArrayList();
            for (int i = 0; i < size; i++) {
                items.addAll(this.threads.valueAt(i).getItems());
            }
            return items;
        }
    }

    @Override
    public void removeThread(int threadId) {
        synchronized (lock) {
            if (this.threads.indexOfKey(threadId) > -1) {
                this.threads.remove(threadId);
            }
        }
    }

    // Hands the transaction to the most recently started thread
    public void dispatchTransaction(TransactionProcesser transaction) {
        synchronized (lock) {
            int threadId = this.threadIdCounter.get();
            // If that newest thread has been removed, nothing is queued and before() is not
            // called, even when older threads remain.
            if (this.threads.indexOfKey(threadId) > -1) {
                TransactionThread thread = this.threads.get(threadId);
                // before() runs under the lock and ahead of queueing; the priority flag then
                // chooses which queue of the thread receives the transaction.
                transaction.before();
                if (transaction.isPriorityTransaction()) {
                    thread.addPriorityTransaction(transaction);
                } else {
                    thread.addTransaction(transaction);
                }
            }
        }
    }
}
