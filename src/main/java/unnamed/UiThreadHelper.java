package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread.
 */
public class UiThreadHelper {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs the task now when called on the UI thread, else posts it there. */
    public static void runOnUiThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (isUiThread()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    public static void run(Runnable task) {
        runOnUiThread(task);
    }

    /** Posts the task to the UI thread, to run after the work already queued there. */
    public static void post(Runnable task) {
        if (task != null) {
            handler.post(task);
        }
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        if (task != null) {
            handler.postDelayed(task, delayMillis);
        }
    }

    public static void runOnUiThreadDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    /** Takes back a task posted and not yet run. */
    public static void removeCallbacks(Runnable task) {
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    public static void remove(Runnable task) {
        removeCallbacks(task);
    }
}
