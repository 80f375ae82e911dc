package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Makes the tip dialog of message 29: like the plain tip, but it stays until its button is
 * pressed (back and outside touches do not close it).
 */
public class TipDialogFactory2 {

    public static DialogWrapper createDialog(Activity activity, CommunicationBridge bridge, String title, String body,
                                             int tag, Bundle extras) {
        final ConfirmDialog dialog = DialogFactory.createTipDialog(activity, title, body, "确定");
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return new DialogWrapper(dialog).setId(tag).setTitle(title).setArgs(extras).setCancelable(false);
    }
}
