package unnamed;

import android.content.Context;

import java.util.LinkedList;

/**
 * Shows the queued dialogs one at a time: a dialog waits until the one shown is dismissed, and
 * while no trade account is logged in the notices (type 2) wait for the login.
 */
public class DialogController {
    private static final int TYPE_NOTICE = 2;
    private static DialogController instance;

    private final LinkedList<ThemedDialog> queue = new LinkedList<ThemedDialog>();
    private ThemedDialog current;
    private boolean loggedIn = true;

    public static synchronized DialogController getInstance() {
        if (instance == null) {
            instance = new DialogController();
        }
        return instance;
    }

    public static DialogController getInstance(Context context) {
        return getInstance();
    }

    public void enqueue(ThemedDialog dialog) {
        queue.add(dialog);
        showNext();
    }

    /** The dialog shown was dismissed: the next one shows. */
    public void dismissCurrent() {
        current = null;
        showNext();
    }

    /** Whether a trade account is logged in (LoginInfoHelper); a login lets the waiting notices show. */
    public void update(boolean loggedIn) {
        this.loggedIn = loggedIn;
        showNext();
    }

    private void showNext() {
        if (current != null) {
            return;
        }
        for (ThemedDialog dialog : queue) {
            if (loggedIn || dialog.getDialogType() != TYPE_NOTICE) {
                queue.remove(dialog);
                current = dialog;
                dialog.show();
                return;
            }
        }
    }
}
