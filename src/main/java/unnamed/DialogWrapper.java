package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.evtanix.plat.android.hxdialog.base.DismissTag;

/**
 * A dialog as a dialog queue holds it: its id, title, priority (higher shows first), style and
 * arguments. It waits (pending) until the queue shows it; when it is dismissed its dismiss
 * listener says whether the queue goes on to the next dialog (RESUME) or waits (PAUSE).
 */
public class DialogWrapper {

    private final Dialog dialog;
    private int id = -1;
    private String title;
    private int priority;
    private int style;
    private boolean styleExclusive;
    private boolean unique;
    private int uniqueKey;
    private boolean showLevelSet;
    private int showLevel;
    private boolean shown;
    private int tag;
    private boolean pending = true;
    private boolean hiddenByQueue;
    private Bundle args;
    private DismissListener dismissListener;
    private DialogQueue owner;

    public DialogWrapper(Dialog dialog) {
        this.dialog = dialog;
    }

    public DialogWrapper setId(int id) {
        this.id = id;
        return this;
    }

    public int getId() {
        return id;
    }

    public DialogWrapper setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public DialogWrapper setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /** The priority, and whether the user may close the dialog with back or an outside touch. */
    public DialogWrapper setPriority(int priority, boolean cancelable) {
        this.priority = priority;
        return setCancelable(cancelable);
    }

    public int getPriority() {
        return priority;
    }

    /** The dialog's style; an exclusive style shows alone, never paused for another dialog. */
    public DialogWrapper setStyle(int style, boolean exclusive) {
        this.style = style;
        this.styleExclusive = exclusive;
        return this;
    }

    public DialogWrapper setStyle(int style) {
        return setStyle(style, false);
    }

    public int getStyle() {
        return style;
    }

    public boolean isExclusive() {
        return styleExclusive;
    }

    /** A unique dialog is queued only once per key. */
    public DialogWrapper setUniqueKey(boolean unique, int key) {
        this.unique = unique;
        this.uniqueKey = key;
        return this;
    }

    boolean isSameUnique(DialogWrapper other) {
        return unique && other.unique && uniqueKey == other.uniqueKey;
    }

    /** The level the dialog shows at, when set; it is kept as the dialog's priority. */
    public DialogWrapper setShowLevel(boolean set, int level) {
        this.showLevelSet = set;
        this.showLevel = level;
        if (set) {
            priority = level;
        }
        return this;
    }

    public DialogWrapper setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    public DialogWrapper setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public DialogWrapper setArgs(Bundle args) {
        this.args = args;
        return this;
    }

    public Bundle getArgs() {
        return args;
    }

    /** Marks the dialog as shown (or not) for the message with this tag. */
    public void markShown(boolean shown, int tag) {
        this.shown = shown;
        this.tag = tag;
    }

    public boolean isShown() {
        return shown;
    }

    public int getTag() {
        return tag;
    }

    /** Still waiting in a queue, not shown yet. */
    public boolean isPending() {
        return pending;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    void setOwner(DialogQueue owner) {
        this.owner = owner;
        this.pending = true;
    }

    public void show() {
        pending = false;
        if (dialog == null) {
            if (owner != null) {
                owner.onDismissed(this, DismissTag.RESUME);
            }
            return;
        }
        hiddenByQueue = false;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (hiddenByQueue) {
                    return;
                }
                DismissTag result = dismissListener != null ? dismissListener.onDismiss(DialogWrapper.this, dialog)
                        : DismissTag.RESUME;
                if (owner != null) {
                    owner.onDismissed(DialogWrapper.this, result);
                }
            }
        });
        dialog.show();
    }

    /** Takes the dialog off the screen for a dialog shown before it; it stays in the queue. */
    void hideForQueue() {
        if (dialog != null && dialog.isShowing()) {
            hiddenByQueue = true;
            dialog.dismiss();
        }
        pending = true;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
