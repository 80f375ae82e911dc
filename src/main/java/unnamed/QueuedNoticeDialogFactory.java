package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.evtanix.plat.android.R;

/**
 * Queued notices from the trade server: a text under the "notice" title with one OK button. A
 * delayed notice waits in the dialog queue behind every dialog with a priority (the login
 * flow's own), an immediate one goes before them.
 */
public class QueuedNoticeDialogFactory {
    private static final int PRIORITY_IMMEDIATE = 10;
    private static final int PRIORITY_DELAYED = 0;

    private QueuedNoticeDialogFactory() {
    }

    /**
     * The dialog policy of a page coming to the front: whether the dialogs waiting in its
     * activity's queue show now (a page that is on screen with an activity to show them in).
     */
    public static boolean create(Context context, boolean showWaiting) {
        return showWaiting && context != null;
    }

    public static DialogWrapper createTextDialog(Activity activity, String text, boolean delay) {
        final Dialog dialog = DialogFactory.createSingleButtonDialog(activity, activity.getString(R.string.notice), text,
                activity.getString(R.string.button_ok));
        View ok = dialog.findViewById(R.id.ok_btn);
        if (ok != null) {
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        return new DialogWrapper(dialog).setPriority(delay ? PRIORITY_DELAYED : PRIORITY_IMMEDIATE);
    }
}
