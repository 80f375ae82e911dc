package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Makes the tip dialog (message 10) of the main activity: the session's title and text with one
 * button that closes it. The wrapper carries the tag as its id and the message's extras as its
 * arguments.
 */
public class TipDialogFactory {

    public static DialogWrapper createDialog(Activity activity, CommunicationBridge bridge, String title, String body,
                                             int tag, Bundle extras) {
        final ConfirmDialog dialog = DialogFactory.createTipDialog(activity, title, body, "确定");
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return new DialogWrapper(dialog).setId(tag).setTitle(title).setArgs(extras);
    }
}
