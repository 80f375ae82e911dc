/*
 * When a notice dialog is dismissed, saves a record through the owning NoticeDialogFunction's
 * callback, using that function's record key, title and content with the flag string "true". It
 * returns no DismissTag.
 */
package unnamed;

import android.app.Dialog;

import com.evtanix.plat.android.hxdialog.base.DismissTag;

public class DialogDismissListener implements DismissListener {
    public final NoticeDialogFunction outer;

    public DialogDismissListener(NoticeDialogFunction noticeDialogFunction) {
        this.outer = noticeDialogFunction;
    }

    @Override
    public DismissTag onDismiss(DialogWrapper dialogRequest, Dialog dialog) {
        NoticeDialogFunction noticeDialogFunction = this.outer;
        noticeDialogFunction.callback.saveWxtsRecord(noticeDialogFunction.recordKey, noticeDialogFunction.title, "true", noticeDialogFunction.content);
        return null;
    }
}
