package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

/**
 * The dialog for a trade push shown while the app is in front. A trade-type push (pushType "2")
 * gets a close button and a view button that opens the trade page (2602); any other gets one
 * button that closes it.
 */
public class WeituoPushDialogFactory {
    public static final int TRADE_PAGE_ID = 2602;

    private WeituoPushDialogFactory() {
    }

    public static DialogWrapper create(Context context, String body, boolean tradePush) {
        String title = context.getString(R.string.push_dialog_title);
        final Dialog dialog;
        if (tradePush) {
            dialog = DialogFactory.createDialog(context, title, body,
                    context.getString(R.string.button_close), "查看");
            View cancel = dialog.findViewById(R.id.cancel_btn);
            if (cancel != null) {
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        } else {
            dialog = DialogFactory.createDialog(context, title, body, context.getString(R.string.button_ok));
        }
        View ok = dialog.findViewById(R.id.ok_btn);
        if (ok != null) {
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (tradePush) {
                        MiddlewareProxy.executorAction(new GotoFrameAction(1, TRADE_PAGE_ID));
                    }
                }
            });
        }
        return new DialogWrapper(dialog);
    }
}
