/*
 * Static helpers that build Android dialogs. Three methods build AlertDialogs with a title, a
 * message and one OK button; they do nothing when a required argument is null. The two button
 * methods instead assemble a plain Dialog whose vertical layout holds the message and buttons with
 * the fixed ids R.id.cancel_btn and R.id.ok_btn. Those dialogs are returned unshown, and the
 * buttons can be found with findViewById on those ids to attach listeners.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

public class DialogUtils {

    /**
     * Dismiss original Dialog
     */
    public static void dismissDialog(Dialog oldDialog) {
        if (oldDialog != null) {
            // cancel() dismisses the dialog and also notifies any OnCancelListener, which
            // dismiss() alone would not do.
            oldDialog.cancel();
        }
    }


    /**
     * 创建一个弹出对话框
     *
     * @param context Activity Context
     * @param title   标题
     * @param message 消息体
     */
    public static Dialog createDialog(Context context, String title, String message) {
        if (context == null || title == null || message == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // With a null listener, the OK button only closes the dialog.
        builder.setPositiveButton(R.string.button_ok, null);
        builder.show();
        return builder.create();
    }


    public static void showIconDialog(Context context, Drawable icon, String title, String message) {
        if (context == null || title == null || message == null || icon == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(icon);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.button_ok, null);
        builder.show();

    }

    public static void showSimpleDialog(Context context, String title, String message){
        if (context == null || title == null || message == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.button_ok, null);
        builder.show();
    }

    /** A dialog with a title, the content and one button (R.id.ok_btn), not shown yet. */
    public static Dialog createSingleButtonDialog(Context context, String title, String content, String btn) {
        // A null cancel text leaves out the cancel button, and passing true lets the back key
        // cancel the dialog.
        return createDoubleButtonDialog(context, title, content, null, btn, true);
    }

    /**
     * A dialog with a title, the content, a cancel button (R.id.cancel_btn, none for a null text)
     * and a confirm button (R.id.ok_btn), not shown yet.
     */
    public static Dialog createDoubleButtonDialog(Context context, String title, String content, String cancel,
            String ok, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(context);
        message.setText(content);
        root.addView(message);
        // The message is added first, then the optional cancel button, so the confirm button
        // always sits last, at the bottom of the layout.
        if (cancel != null) {
            root.addView(button(context, R.id.cancel_btn, cancel));
        }
        root.addView(button(context, R.id.ok_btn, ok));
        dialog.setContentView(root);
        return dialog;
    }

    /**
     * The fixed id is what lets a caller locate the button later with findViewById on the dialog.
     */
    private static Button button(Context context, int id, String text) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(text);
        return button;
    }
}
