package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.evtanix.plat.android.R;

/**
 * Asks for the right to change system settings (screen brightness): held, the listener is granted
 * at once; else a dialog tells why, its OK opens the system page where the user grants it, its
 * Cancel denies.
 */
public class PermissionDialog {

    public interface Listener {
        void onGranted();

        void onDenied();
    }

    public static void showPermissionDialog(final Activity activity, String message, final Listener listener) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(activity)) {
            listener.onGranted();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.button_ok, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()))))
                .setNegativeButton(R.string.button_cancel, (dialog, which) -> listener.onDenied())
                .show();
    }
}
