/*
 * Runs a background thread that takes download requests from a pending queue one at a time and
 * passes each to SyncDownloadExecutor. Every executor callback is captured in a new DeliveryTask,
 * which records the event kind and its data and is posted to the main thread, where its run method
 * forwards the event to the request's listener. After execute returns, the request is marked
 * finished and removed from the running queue shared with the code that enqueued it. requestStop
 * sets a flag and interrupts the thread so the loop exits.
 */
package unnamed;

import android.os.Process;

import com.yolanda.nohttp.download.SyncDownloadExecutor;

import java.util.concurrent.BlockingQueue;

public class DownloadDispatcher extends Thread {

    private boolean quit = false;
    private final BlockingQueue<Request2> pendingQueue;
    private final BlockingQueue<Request2> runningQueue;

    public DownloadDispatcher(BlockingQueue<Request2> runningQueue, BlockingQueue<Request2> pendingQueue) {
        this.runningQueue = runningQueue;
        this.pendingQueue = pendingQueue;
    }

    /**
     * Setting quit before interrupting lets the catch block see it and return; without the
     * interrupt, a thread blocked in take would wait for another request before noticing.
     */
    public void requestStop() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        // Lowers the worker to background priority so downloads compete less with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            if (quit)
                return;

            final Request2 task;
            try {
                task = pendingQueue.take();
            } catch (InterruptedException e) {
                // An interrupt without quit set is ignored and the loop goes back to waiting.
                if (quit)
                    return;
                continue;
            }

            // Canceled requests are skipped without start or finish and are not removed from the
            // running queue here.
            if (task.isCanceled()) {
                HttpLogger.debug(task.getUrl() + " is canceled.");
                continue;
            }

            // start comes before execute and finish after it returns, then the request leaves the
            // running queue.
            task.start();
            SyncDownloadExecutor.INSTANCE.execute(task.getWhat(), task, new TransferListener() {
                @Override
                public void onStatus(int what) {
                    // Each callback builds its own DeliveryTask, so events posted in quick
                    // succession keep separate state when they run later on the main thread.
                    DeliveryTask deliveryTask = new DeliveryTask(task.getWhat(), task.getListener());
                    deliveryTask.markStarted();
                    MainThreadPoster.getInstance().post(deliveryTask);
                }

                @Override
                public void onMessage(int what, String message) {
                    DeliveryTask deliveryTask = new DeliveryTask(task.getWhat(), task.getListener());
                    deliveryTask.setMessage(message);
                    MainThreadPoster.getInstance().post(deliveryTask);
                }

                @Override
                public void onFinished(int what, boolean isResume, long responseLength, HttpResponseHeaders response, long finishTime) {
                    DeliveryTask deliveryTask = new DeliveryTask(task.getWhat(), task.getListener());
                    deliveryTask.setResponse(isResume, responseLength, response, finishTime);
                    MainThreadPoster.getInstance().post(deliveryTask);
                }

                @Override
                public void onError(int what, Exception exception) {
                    DeliveryTask deliveryTask = new DeliveryTask(task.getWhat(), task.getListener());
                    deliveryTask.setError(exception);
                    MainThreadPoster.getInstance().post(deliveryTask);
                }

                @Override
                public void onProgress(int what, int progress, long speed) {
                    DeliveryTask deliveryTask = new DeliveryTask(task.getWhat(), task.getListener());
                    deliveryTask.setProgress(progress, speed);
                    MainThreadPoster.getInstance().post(deliveryTask);
                }
            });
            task.finish();
            runningQueue.remove(task);// Remove from execution queue.
        }
    }

    /**
     * Carries one listener event across threads: a setter picks the state and stores that event's
     * data, and run dispatches by state to the matching listener method. A later setter call
     * overwrites the state, so only the last event set would be delivered.
     */
    public class DeliveryTask implements Runnable {

        public static final int STATE_FINISH = 0;
        public static final int STATE_PROGRESS = 1;
        public static final int STATE_ERROR = 2;
        public static final int STATE_MESSAGE = 3;
        public static final int STATE_START = 4;

        private final int taskId;
        private final TransferListener listener;

        /**
         * Defaults to 0, which equals STATE_FINISH, so a task posted with no setter called reports
         * onFinished with zeroed fields.
         */
        private int state;

        private int progress;
        private long speed;
        private Exception error;
        private String message;
        private boolean isResume;
        private long contentLength;
        private HttpResponseHeaders response;
        private long finishTime;

        public DeliveryTask(int taskId, TransferListener listener) {
            this.taskId = taskId;
            this.listener = listener;
        }

        public void markStarted() {
            this.state = STATE_START;
        }

        public void setError(Exception error) {
            this.state = STATE_ERROR;
            this.error = error;
        }

        public void setMessage(String message) {
            this.state = STATE_MESSAGE;
            this.message = message;
        }

        public void setProgress(int progress, long speed) {
            this.state = STATE_PROGRESS;
            this.progress = progress;
            this.speed = speed;
        }

        public void setResponse(boolean isResume, long contentLength, HttpResponseHeaders response, long finishTime) {
            this.state = STATE_FINISH;
            this.isResume = isResume;
            this.contentLength = contentLength;
            this.response = response;
            this.finishTime = finishTime;
        }

        /**
         * Unknown states reach the default branch and deliver nothing.
         */
        @Override
        public void run() {
            switch (state) {
                case STATE_FINISH:
                    listener.onFinished(taskId, isResume, contentLength, response, finishTime);
                    break;
                case STATE_PROGRESS:
                    listener.onProgress(taskId, progress, speed);
                    break;
                case STATE_ERROR:
                    listener.onError(taskId, error);
                    break;
                case STATE_MESSAGE:
                    listener.onMessage(taskId, message);
                    break;
                case STATE_START:
                    listener.onStatus(taskId);
                    break;
                default:
                    break;
            }
        }
    }
}
