/*
 * Shows a plain list of the given strings and passes the tapped row's index and string to the
 * listener, or tells it of a cancel. The title and cancelable flag are read only when show builds
 * the dialog, so they must be set before show to take effect. The dialog built by the latest show
 * is the one dismiss closes.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The list of account types to choose one from; the listener gets the index and the name chosen. */
public class AccountTypeDialog {

    public interface OnItemSelectListener {
        void onItemSelected(int index, Object value);

        void onCancel();
    }

    private boolean cancelable = true;
    private String title;
    private AlertDialog dialog;

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Each call builds a new dialog and keeps only it in the field, so dismiss reaches the dialog
     * from the latest show.
     */
    public void show(Context context, final String[] items, final OnItemSelectListener listener) {
        dialog = new AlertDialog.Builder(context).setTitle(title).setCancelable(cancelable)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // which is the tapped row's position in items, so the listener gets, for
                        // example, 2 and items[2].
                        listener.onItemSelected(which, items[which]);
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Runs on back press or a tap outside only while cancelable is true;
                        // dismiss() does not count as a cancel and does not reach this.
                        listener.onCancel();
                    }
                }).create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
