package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Queue that holds the download request.
 */
public class RequestQueue {

    /**
     * Used to generate a monotonic increasing sequence number for each download request. Is used to determine the order of the same priority.
     */
    private AtomicInteger sequence = new AtomicInteger();

    /**
     * Download tasks waiting queue.
     */
    private final BlockingQueue<Request2> pendingQueue = new LinkedBlockingDeque<Request2>();

    /**
     * Priority download task queue.
     */
    private final BlockingQueue<Request2> priorityQueue = new PriorityBlockingQueue<Request2>();

    /**
     * Download dispatchers, one per thread of the pool.
     */
    private DownloadDispatcher[] dispatches;

    /**
     * Constructor.
     *
     * @param threadPoolSize number of threads in the thread pool.
     */
    public RequestQueue(int threadPoolSize) {
        // A size of 0 means start launches no dispatchers. A negative size throws
        // NegativeArraySizeException.
        dispatches = new DownloadDispatcher[threadPoolSize];
    }

    /**
     * Add a task download queue.
     *
     * @param what     the flag of requst.
     * @param request  download request.
     * @param downloadListener the Interface for monitoring status
     */
    public void add(int what, Request2 request, TransferListener downloadListener) {
        // A request that is already queued is skipped with a warning, so it cannot be registered
        // twice or get a second sequence number.
        if (request.isQueued()) {
            HttpLogger.warn("This request has been in the queue");
            return;
        }
        request.setBlockingQueue(pendingQueue);
        request.setListener(what, downloadListener);
        // Starts at 1 and only grows. It orders requests of equal priority.
        request.setSequence(sequence.incrementAndGet());
        // Each request goes into both queues, which all dispatchers share.
        pendingQueue.add(request);
        priorityQueue.add(request);
    }

    /**
     * Cancel all download task in the queue..
     */
    public void cancelAll() {
        // Only requests still held in pendingQueue are cancelled.
        synchronized (pendingQueue) {
            for (Request2 request : pendingQueue)
                request.cancel();
        }
    }

    /**
     * Cancel all download tasks with the specified tag in the queue.
     *
     * @param tag tag.
     */
    public void cancelByTag(Object tag) {
        synchronized (pendingQueue) {
            for (Request2 request : pendingQueue) {
                request.cancelBySign(tag);
            }
        }
    }

    /**
     * Start all download thread.
     */
    public void start() {
        // Stopping earlier dispatchers first keeps a restart from leaving extra threads on the
        // same queues.
        stop();

        for (int i = 0; i < dispatches.length; i++) {
            DownloadDispatcher downloadDispatcher = new DownloadDispatcher(pendingQueue, priorityQueue);
            dispatches[i] = downloadDispatcher;
            downloadDispatcher.start();
        }
    }

    /**
     * Stop all download thread.
     */
    public void stop() {
        for (DownloadDispatcher dispatcher : dispatches) {
            // Slots are null until start has run.
            if (dispatcher != null)
                dispatcher.requestStop();
        }
    }

    /**
     * Get the number of tasks in the waiting queue.
     *
     * @return count.
     */
    public int getPendingCount() {
        return pendingQueue.size();
    }

    /**
     * Get the number of tasks in the priority queue.
     *
     * @return count.
     */
    public int getPriorityCount() {
        return priorityQueue.size();
    }
}
