package unnamed;

import android.app.Activity;
import android.content.Context;

import com.evtanix.plat.android.R;

/**
 * Shows short notices in the app's prompt dialog.
 */
public class DialogUtil {

    /**
     * Shows a dialog with a title, a message and one confirm button that closes it. Nothing is
     * shown without a context or when the activity is already finishing.
     */
    public static void showSimpleDialog(Context context, String title, String message) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        DialogFactory.createSimpleDialog(context, title, message,
                context.getString(R.string.button_ok)).show();
    }
}
