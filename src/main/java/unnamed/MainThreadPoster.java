package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts the download and request callbacks to the main thread, through one Handler on the main
 * looper.
 */
public class MainThreadPoster {

    private static MainThreadPoster instance;

    private static Handler handler;

    public static synchronized MainThreadPoster getInstance() {
        if (instance == null) {
            instance = new MainThreadPoster();
        }
        return instance;
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public void post(Runnable task) {
        getHandler().post(task);
    }
}
