package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Asks for a permission before a job that needs it: the right to change system settings (through
 * PermissionDialog) or a runtime permission (explained first through PermissionRationaleHelper).
 */
public class PermissionHelper {

    public interface Callback extends PermissionDialog.Listener {
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public static void checkWriteSettings(Context context, String message, Callback callback) {
        requestWriteSettingsPermission(context, message, callback);
    }

    public static void requestWriteSettingsPermission(Context context, String message, Callback callback) {
        if (context instanceof Activity) {
            PermissionDialog.showPermissionDialog((Activity) context, message, callback);
        } else {
            callback.onDenied();
        }
    }

    /**
     * Held: granted at once. Else the reason is shown; on OK the system asks the user, and the job
     * goes on as denied for now (its callback decides whether it may), as it does on Cancel.
     */
    public static void requestPermission(final Activity activity, final String permission, String message,
            final PermissionCallback callback) {
        PermissionRationaleHelper.showRationale(activity, permission, message, new PermissionRationaleHelper.Callback() {
            @Override
            public void onPositive() {
                if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    callback.onGranted();
                    return;
                }
                activity.requestPermissions(new String[]{permission}, 0);
                callback.onDenied();
            }

            @Override
            public void onNegative() {
                callback.onDenied();
            }
        });
    }
}
