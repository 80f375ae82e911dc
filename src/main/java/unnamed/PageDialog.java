/*
 * Confirm dialog bound to a page id. show displays it only while that page is current or when no
 * page is set, and otherwise hands it to the shared dialog queue. Even then it appears only if its
 * host Activity is not finishing. dialogType and pageId reach the queue through the DialogAction
 * interface.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.evtanix.middleware.MiddlewareProxy;

public class PageDialog extends ConfirmDialog implements DialogManager.DialogAction {
    private int dialogType = 0;
    /**
     * -1 means the dialog is bound to no page, so show displays it at once.
     */
    private int pageId = -1;
    private boolean persistent = false;

    public PageDialog(Context context) {
        super(context);
    }

    /**
     * Unwraps a ContextThemeWrapper to its base context; if neither that nor the context itself is
     * an Activity, nothing is shown.
     */
    private void showIfValid() {
        if (getContext() instanceof ContextThemeWrapper) {
            Context baseContext = ((ContextThemeWrapper) getContext()).getBaseContext();
            if ((baseContext instanceof Activity) && !((Activity) baseContext).isFinishing()) {
                super.show();
            }
        } else if ((getContext() instanceof Activity) && !((Activity) getContext()).isFinishing()) {
            super.show();
        }
    }

    @Override // unnamed.DialogManager.DialogAction
    public int getDialogType() {
        return this.dialogType;
    }

    @Override // unnamed.DialogManager.DialogAction
    public int getPageId() {
        return this.pageId;
    }

    public boolean isPersistent() {
        return this.persistent;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    @Override // android.app.Dialog unnamed.ConfirmDialog, android.content.DialogInterface
    public void show() {
        if (MiddlewareProxy.getCurrentPageId() == getPageId() || -1 == getPageId()) {
            showIfValid();
        } else if (!isPersistent()) {
            DialogQueueFactory.getInstance().enqueue(this);
        } else {
            DialogQueueFactory.getInstance().resumeQueue();
        }
    }

    public PageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public PageDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        super(context, cancelable, onCancelListener);
    }
}
