package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Asks for a stock market's state before a quotes page decides what it shows: the page is told, on
 * the main thread once the current message is handled, to check its state again.
 */
public class StockRequester {

    /** Told when the market's state has arrived. */
    public interface Callback {
        void notifyChangeComponentStatus();
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void request(String marketId) {
        final Callback target = callback;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.notifyChangeComponentStatus();
            }
        });
    }
}
