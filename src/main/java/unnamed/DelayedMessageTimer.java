package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Sends a page's handler a refresh message (what 2, the timer's id as obj) every few seconds while
 * it runs; start and cancel name the same id.
 */
public class DelayedMessageTimer {
    public static final int MSG_REFRESH = 2;
    private static final long INTERVAL_MS = 5000L;

    private final Handler handler;
    private int runningId = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (runningId == -1) {
                return;
            }
            handler.sendMessage(Message.obtain(handler, MSG_REFRESH, runningId));
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public DelayedMessageTimer(Handler handler) {
        this.handler = handler;
    }

    /** Starts the ticks for id, the first one now when immediately is set, else after one interval. */
    public void start(int id, boolean immediately) {
        handler.removeCallbacks(tick);
        runningId = id;
        handler.postDelayed(tick, immediately ? 0 : INTERVAL_MS);
    }

    /** Stops the ticks started for id. */
    public void cancel(int id) {
        if (runningId == id) {
            runningId = -1;
            handler.removeCallbacks(tick);
        }
    }
}
