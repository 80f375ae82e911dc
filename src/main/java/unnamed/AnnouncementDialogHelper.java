/*
 * Builds a notice dialog for an activity. It can do this at once, or once for each emission of
 * RxTriggerHub, where each trigger is mapped to a newly built dialog. The text comes from the
 * caller or else from the runtime data manager's stored notice. Dismissing the dialog clears that
 * stored notice when it still matches, so the same notice is not offered again.
 */
package unnamed;

import io.reactivex.Observable;
import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.hxdialog.base.DismissTag;
import com.evtanix.plat.android.rxjava.RxTrigger;

import java.lang.ref.WeakReference;

public class AnnouncementDialogHelper {
    public static Observable<DialogWrapper> showNoticeObservable(Activity activity) {
        return showNoticeObservableWithTag(activity, null);
    }

    public static Observable<DialogWrapper> showNoticeObservableWithTag(Activity activity, String tag) {
        // Returns null rather than an Observable when the activity is gone, so callers must check
        // the result before subscribing.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // Holds the activity weakly so the stream does not keep it alive; once it is collected,
        // get() yields null and showNoticeMessage returns null.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        return RxTriggerHub.getInstance().map(new RxFunction<RxTrigger, DialogWrapper>() {
            @Override
            public DialogWrapper apply(RxTrigger rxTrigger) throws Exception {
                // The tag is passed as the notice text, so a non-empty tag is shown in place of
                // the stored notice.
                return AnnouncementDialogHelper.showNoticeMessage(activityRef.get(), tag);
            }
        });
    }

    public static DialogWrapper showNotice(Activity activity) {
        return showNoticeMessage(activity, null);
    }

    public static DialogWrapper showNoticeMessage(Activity activity, String notice) {
        if (activity == null || activity.isFinishing() || MiddlewareProxy.getmRuntimeDataManager() == null || MiddlewareProxy.getUiManager() == null) {
            return null;
        }
        if (TextUtils.isEmpty(notice)) {
            notice = MiddlewareProxy.getmRuntimeDataManager().getNoticeText();
        }
        if (TextUtils.isEmpty(notice)) {
            return null;
        }
        final String noticeText = notice;
        // The unique key is the notice's hash code, so two dialogs with equal text share one key.
        return PushDialogFactory.create(activity, activity.getResources().getString(R.string.notice), notice, null, activity.getResources().getString(R.string.button_ok), 0, 10, true, null)
                .setStyle(4).setUniqueKey(true, notice.hashCode()).setTitle("公告").setPriority(10).setDismissListener(new DismissListener() {
            @Override
            public DismissTag onDismiss(DialogWrapper request2, Dialog dialog) {
                String currentNotice = MiddlewareProxy.getmRuntimeDataManager().getNoticeText();
                // Compares hash codes only, so the stored notice is cleared whenever it hashes the
                // same as the shown text; both paths return null.
                if (currentNotice != null && noticeText.hashCode() == currentNotice.hashCode()) {
                    MiddlewareProxy.getmRuntimeDataManager().setNoticeText(null);
                    return null;
                }
                return null;
            }
        });
    }
}
