package unnamed;

import android.view.KeyEvent;

/**
 * Holds the one listener that gets the back key first (an interactive page that handles back
 * itself); the main activity asks it before its own back handling.
 */
public class BackHandler {
    private static final BackHandler INSTANCE = new BackHandler();

    private BackKeyListener listener;

    public interface BackKeyListener {
        /**
         * Returns true when the back key was handled.
         */
        boolean onKeyDownBack(int keyCode, KeyEvent event);
    }

    private BackHandler() {
    }

    public static BackHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void setListener(BackKeyListener listener) {
        this.listener = listener;
    }

    public synchronized BackKeyListener getListener() {
        return listener;
    }

    public synchronized void clearListener() {
        listener = null;
    }
}
