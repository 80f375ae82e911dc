/*
 * Runs a repeating refresh on the handler's looper: scheduleRefresh posts one delayed message, and
 * each delivery reads the callback's key, runs callBack, then posts the next message with that
 * key's delay. The delay is intervalMap's positive entry for the key, otherwise defaultInterval.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;

/**
 * Handler that repeatedly invokes a callback after a per-key delay.
 */
public class DelayedRefreshHandler extends Handler {

    public interface RefreshCallback {
        void callBack();

        /**
         * @return the key used to look up the delay of the next refresh
         */
        int getInterval();
    }

    private static final int REFRESH_MSG = 87108;

    public boolean running = true;

    public SparseIntArray intervalMap;

    private long defaultInterval;

    public RefreshCallback callback;

    public DelayedRefreshHandler(RefreshCallback callBack, long defaultInterval) {
        this.callback = callBack;
        this.defaultInterval = defaultInterval;
    }

    private long getInterval(int key) {
        long interval = defaultInterval;
        if (intervalMap != null) {
            // A missing key yields -1, so it and any zero or negative entry fall back: key 3
            // mapped to 5000 waits 5000 ms, an unmapped key waits defaultInterval.
            long reValue = intervalMap.get(key, -1);
            if (reValue > 0L) {
                interval = reValue;
            }
        }
        return interval;
    }

    public boolean isRunning() {
        return running;
    }

    public void setCallback(RefreshCallback callback) {
        this.callback = callback;
    }

    public void setIntervals(SparseIntArray timerIntervals) {
        this.intervalMap = timerIntervals;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void scheduleRefresh(int key) {
        sendEmptyMessageDelayed(REFRESH_MSG, getInterval(key));
    }

    @Override
    public void handleMessage(Message msg) {
        if (REFRESH_MSG == msg.what) {
            if (callback != null) {
                // The key is read before callBack runs, so a key changed by the callback applies
                // one cycle later; a null callback ends the chain.
                int key = callback.getInterval();
                callback.callBack();
                scheduleRefresh(key);
            }
        }
    }

}
