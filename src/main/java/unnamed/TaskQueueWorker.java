/*
 * Runs queued items one at a time on a single background AsyncTask shared through a static
 * instance. The background loop takes the oldest item, marks the worker busy and hands the payload
 * to the item's TaskHandler. The handler reports through publishUpdate. On the UI thread, a true
 * result from handleProgress finishes the item, marks the worker idle and wakes the loop for the
 * next item.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.Vector;

/**
 * 在后台按顺序逐个执行队列中的任务
 *
 */
public class TaskQueueWorker extends AsyncTask<Void, Object, Void> {

    private Vector<QueueItem> queue = new Vector<QueueItem>();
    private QueueItem current;
    /**
     * Volatile because both the background loop and the UI-thread progress callback set it.
     */
    private volatile boolean idle = true;

    private TaskQueueWorker() {

    }

    private void wakeWorker() {
        synchronized (queue) {
            queue.notify();
        }
    }

    private static TaskQueueWorker instance;

    public static TaskQueueWorker ensureStarted() {
        // An AsyncTask can be executed only once, so a finished worker is replaced by a new
        // instance.
        if (instance == null || instance.getStatus() == Status.FINISHED) {
            instance = new TaskQueueWorker();
            instance.execute();
        }
        return instance;
    }

    public static void reset() {
        if (instance != null) {
            // Emptying the queue before waking makes the waiting loop break and the task finish.
            instance.queue.removeAllElements();
            instance.wakeWorker();
        }
        instance = null;
    }

    public void enqueue(QueueItem item) {
        if (item == null) {
            return;
        }
        queue.add(item);
        // While an item is running, the loop is woken from onProgressUpdate instead, once that
        // item completes.
        if (idle) {
            wakeWorker();
        }
    }

    @Override
    public Void doInBackground(Void... params) {
        while (true) {
            synchronized (queue) {
                while ((queue != null && queue.isEmpty()) || !idle) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Waking to an empty queue, as after reset, ends the worker instead of waiting
                    // again.
                    if (queue.isEmpty()) {
                        break;
                    }
                }
            }

            if (queue == null || queue.isEmpty()) {
                break;
            }

            idle = false;

            current = queue.remove(0);

            ResponseData payload = QueueItem.payloadOf(current);
            TaskHandler handler = QueueItem.handlerOf(current);
            if (handler.shouldSkip()) {
                current = null;
                idle = true;
            } else {
                try {
                    handler.runItem(payload, this);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failing item frees the worker so the next item can run.
                    idle = true;
                }
            }
        }
        return null;
    }

    public void publishUpdate(Object... progress) {
        publishProgress(progress);
    }

    @Override
    public void onProgressUpdate(Object... values) {
        if (current != null) {
            // A false result keeps the item current and the worker busy until further progress
            // arrives.
            if (!QueueItem.handlerOf(current).handleProgress(values))
                return;
            current = null;
        }

        idle = true;

        if (!queue.isEmpty())
            wakeWorker();
    }

    public static class QueueItem {
        private ResponseData payload;
        private TaskHandler handler;

        public static ResponseData payloadOf(QueueItem item) {
            return item.payload;
        }

        public static TaskHandler handlerOf(QueueItem item) {
            return item.handler;
        }

        public QueueItem(ResponseData payload, TaskHandler handler) {
            this.payload = payload;
            this.handler = handler;
        }

    }

    public interface TaskHandler {

        boolean shouldSkip();

        boolean handleProgress(Object... progress);

        void runItem(ResponseData param, TaskQueueWorker thread);
    }
}
