/*
 * Builds an alert dialog from string resources for its title and message, without showing it; its
 * single OK button has no listener and only dismisses it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.evtanix.plat.android.R;

/**
 * The first-page dialog that introduces quoted repurchase (bjhg).
 */
public class BjhgHelper {
    public static Dialog createDialog(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.bjhg_dialog_title)
                .setMessage(R.string.bjhg_dialog_message)
                .setPositiveButton(R.string.button_ok, null)
                .create();
    }
}
