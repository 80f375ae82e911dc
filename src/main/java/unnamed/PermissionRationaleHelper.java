package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.evtanix.plat.android.R;

/**
 * 权限被拒绝后向用户说明原因的对话框
 */
public class PermissionRationaleHelper {

    public interface Callback {
        void onPositive();

        void onNegative();
    }

    /**
     * Shows message with an OK and a Cancel button and reports the choice to callback. When the
     * permission is held by now there is nothing to explain, and callback.onPositive() runs at
     * once. It may be called from any thread: the dialog is shown on the activity's UI thread.
     */
    public static void showRationale(final Activity activity, String permission, final String message,
            final Callback callback) {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPositive();
            return;
        }
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.button_ok, (dialog, which) -> {
                    dialog.dismiss();
                    callback.onPositive();
                })
                .setNegativeButton(R.string.button_cancel, (dialog, which) -> {
                    dialog.dismiss();
                    callback.onNegative();
                })
                .show());
    }
}
