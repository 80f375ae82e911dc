package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Runs work on the UI thread for an owner: a view owner that is attached to a window takes the
 * work on its own queue (so it is dropped with the view's pending work); any other owner uses the
 * main thread's queue.
 */
public class UiThreadDispatcher {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Handler handlerOf(Object owner) {
        if (owner instanceof View) {
            Handler viewHandler = ((View) owner).getHandler();
            if (viewHandler != null) {
                return viewHandler;
            }
        }
        return mainHandler;
    }

    public static void post(Object owner, Runnable task) {
        if (task != null) {
            handlerOf(owner).post(task);
        }
    }

    public static void postDelayed(Object owner, Runnable task, long delayMillis) {
        if (task != null) {
            handlerOf(owner).postDelayed(task, delayMillis);
        }
    }

    public static void dispatch(Object owner, Runnable task) {
        post(owner, task);
    }

    /** Runs the task now when on the UI thread, else posts it for the owner. */
    public static void runOnUiThread(Object owner, Runnable task) {
        if (task == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            post(owner, task);
        }
    }
}
