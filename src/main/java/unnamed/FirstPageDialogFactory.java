package unnamed;

import android.content.Context;

import java.util.LinkedList;

/**
 * The dialogs waiting for the home page: code that wants a dialog shown on the home page posts it
 * here, and the home page hands the next one to its dialog queue each time it comes to the
 * foreground (none when nothing waits).
 */
public final class FirstPageDialogFactory {

    private static final LinkedList<DialogWrapper> pending = new LinkedList<DialogWrapper>();

    private FirstPageDialogFactory() {
    }

    /** Keeps the dialog until the home page next comes to the foreground. */
    public static synchronized void post(DialogWrapper dialog) {
        if (dialog != null && !pending.contains(dialog)) {
            pending.add(dialog);
        }
    }

    /** The next dialog waiting for the home page, or null. */
    public static synchronized DialogWrapper create(Context context) {
        return pending.poll();
    }
}
