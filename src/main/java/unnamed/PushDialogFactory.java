package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Makes the dialogs of arrived pushes for the main activity's dialog queue: the push's title and
 * text, a close button and a look button. A tip (isTip) only closes; a new stock push (type 35)
 * looks at the new stock page, a stored push (its id in the message table) opens that message, any
 * other push looks at the push message list. The wrapper carries the
 * push's type as its id and the push's extras as its arguments.
 */
public class PushDialogFactory {

    /** The new stock subscription page and the push message list. */
    private static final int PAGE_NEW_STOCK = 3848;
    private static final int PAGE_PUSH_MESSAGES = 2102;

    public static DialogWrapper createDialog(Activity activity, String title, String content, String cancelText,
                                             String okText, int pushDbId, final int type, final boolean isTip,
                                             Bundle extras) {
        final ConfirmDialog dialog = DialogFactory.createTwoButtonDialog(activity, title, content, cancelText, okText);
        dialog.setType(pushDbId);
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!isTip && type != 35 && pushDbId > 0) {
                    PushService.getInstance().handleMessage(pushDbId);
                } else if (!isTip) {
                    MiddlewareProxy.executorAction(new GotoFrameAction(1,
                            type == 35 ? PAGE_NEW_STOCK : PAGE_PUSH_MESSAGES));
                }
            }
        });
        return new DialogWrapper(dialog).setId(type).setArgs(extras);
    }

    public static DialogWrapper create(Activity activity, String title, String content, String cancelText,
                                       String okText, int pushDbId, int type, boolean isTip, Bundle extras) {
        return createDialog(activity, title, content, cancelText, okText, pushDbId, type, isTip, extras);
    }
}
