package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * New stock notices: the count of today's apply notices after the trade first page loads, and
 * the notice of a new stock appointment push that arrives while the app is in front (a dialog
 * that opens the new stock page, or only a toast when quiet).
 */
public class NewStockNotifier {
    /** The new stock subscription page. */
    private static final int PAGE_NEW_STOCK = 3848;
    private static NewStockNotifier instance;

    public static synchronized NewStockNotifier getInstance() {
        if (instance == null) {
            instance = new NewStockNotifier();
        }
        return instance;
    }

    public void notifyNewStock(Context context) {
        if (context == null) {
            return;
        }
        ApplyNotifier.getInstance().showNotice(ApplyNoticeManager.getInstance().getNoticeCount());
    }

    public void showAppointNotice(Activity activity, boolean quiet) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String message = "您预约的新股今日可申购";
        if (quiet) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            return;
        }
        final ConfirmDialog dialog = DialogFactory.createTwoButtonDialog(activity, "新股申购提醒", message,
                "稍后再说", "去申购");
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MiddlewareProxy.executorAction(new GotoFrameAction(1, PAGE_NEW_STOCK));
            }
        });
        dialog.show();
    }
}
