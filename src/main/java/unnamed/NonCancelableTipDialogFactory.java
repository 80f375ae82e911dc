package unnamed;

import android.app.Activity;
import android.os.Bundle;

/**
 * Makes the tip dialog of message 29: like the plain tip, but it stays until its button is
 * pressed (back and outside touches do not close it).
 */
public class NonCancelableTipDialogFactory {

    public static DialogWrapper createDialog(Activity activity, CommunicationBridge bridge, String title, String body,
                                             int tag, Bundle extras) {
        return TipDialogFactory.createDialog(activity, bridge, title, body, tag, extras).setCancelable(false);
    }
}
