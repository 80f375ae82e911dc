package unnamed;

import com.evtanix.plat.android.hxdialog.base.DismissTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialogs shown one at a time, the highest priority first (equal priorities in the order added).
 * When the shown dialog is dismissed the next one shows, unless its dismiss listener asked the
 * queue to wait.
 */
public class DialogQueue {

    private final List<DialogWrapper> pending = new ArrayList<DialogWrapper>();
    private DialogWrapper current;

    /** Queues the dialog; a unique dialog already queued or shown is not queued again. */
    public void add(DialogWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        if (current != null && wrapper.isSameUnique(current)) {
            return;
        }
        for (DialogWrapper queued : pending) {
            if (queued == wrapper || wrapper.isSameUnique(queued)) {
                return;
            }
        }
        wrapper.setOwner(this);
        int index = 0;
        while (index < pending.size() && pending.get(index).getPriority() >= wrapper.getPriority()) {
            index++;
        }
        pending.add(index, wrapper);
    }

    public boolean hasPending() {
        return !pending.isEmpty();
    }

    public DialogWrapper getCurrent() {
        return current;
    }

    /** Whether a dialog with this id is queued or shown. */
    public boolean contains(int id) {
        if (current != null && current.getId() == id) {
            return true;
        }
        for (DialogWrapper wrapper : pending) {
            if (wrapper.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the first queued dialog. A dialog on screen of lower priority (and not exclusive) is
     * taken off and queued again to show after it; otherwise the queued one waits.
     */
    public void showNext() {
        if (pending.isEmpty()) {
            return;
        }
        DialogWrapper next = pending.get(0);
        if (current != null && current.isShowing()) {
            if (current.isExclusive() || current.getPriority() >= next.getPriority()) {
                return;
            }
            DialogWrapper paused = current;
            current = null;
            paused.hideForQueue();
            pending.remove(next);
            add(paused);
        } else {
            pending.remove(next);
        }
        current = next;
        next.show();
    }

    /** Removes every queued dialog and closes the one shown. */
    public void clear() {
        pending.clear();
        DialogWrapper shown = current;
        current = null;
        if (shown != null) {
            shown.dismiss();
        }
    }

    void onDismissed(DialogWrapper wrapper, DismissTag tag) {
        if (wrapper != current) {
            return;
        }
        current = null;
        if (tag != DismissTag.PAUSE) {
            showNext();
        }
    }
}
