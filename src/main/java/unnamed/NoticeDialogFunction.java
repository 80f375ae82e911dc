/*
 * Turns each RxTrigger into a notice dialog for the content held in its fields. It resolves the
 * Context through a WeakReference and builds the dialog through NoticeDialogHelper or
 * PushDialogFactory depending on handleSpecially. It then sets the priority, makes the dialog
 * cancelable and adds a DialogDismissListener that records the notice through the callback.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.evtanix.plat.android.R;
import com.evtanix.plat.android.rxjava.RxTrigger;

import java.lang.ref.WeakReference;

public class NoticeDialogFunction implements RxFunction<RxTrigger, DialogWrapper> {

    /**
     * Held weakly so a pending trigger does not keep the Context alive; once it is collected,
     * apply yields null.
     */
    public final WeakReference contextRef;

    public final boolean handleSpecially;

    public final CommunicationBridge callback;

    public final String content;

    public final String recordKey;

    public final String title;

    public NoticeDialogFunction(WeakReference weakReference, boolean handleSpecially, CommunicationBridge selfListSyncTask, String content, String recordKey, String title) {
        this.contextRef = weakReference;
        this.handleSpecially = handleSpecially;
        this.callback = selfListSyncTask;
        this.content = content;
        this.recordKey = recordKey;
        this.title = title;
    }

    @Override
    public DialogWrapper apply(RxTrigger rxTrigger) throws Exception {
        Context context = (Context) this.contextRef.get();
        if (context == null) {
            return null;
        }
        String string = context.getResources().getString(R.string.dialog_alert_title);
        // The dialog shows the resource title, not this.title, which only reaches the callback on
        // dismissal. In the non-special branch the referenced Context must be an Activity, or the
        // cast throws ClassCastException.
        DialogWrapper dialogRequest = this.handleSpecially ? NoticeDialogHelper.createNoticeDialog((Context) this.contextRef.get(), this.callback, string, this.content) : PushDialogFactory.createDialog((Activity) this.contextRef.get(), string, this.content, null, context.getResources().getString(R.string.button_ok), 0, 10, true, null);
        // createNoticeDialog returns null for content already marked as read, so no dialog is
        // produced.
        if (dialogRequest == null) {
            return null;
        }
        return dialogRequest.setPriority(4).setCancelable(true).setDismissListener(new DialogDismissListener(this));
    }
}
