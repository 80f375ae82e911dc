/*
 * Builds the notice dialog for a piece of content and remembers which contents the user marked as
 * read. They are kept as one JSON object in ExpiringPreferences under a single key, each entry
 * keyed by the decimal string of content.hashCode(). showNoticeObservable checks that store up
 * front when the special-handling setting is on. It then maps RxTriggerHub emissions through
 * NoticeDialogFunction, which calls createNoticeDialog to build the dialog.
 */
package unnamed;

import io.reactivex.Observable;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDialogHelper {
    private static final String SWEET_CONTENT_MD5_KEY = "key_sweet_content_md5";

    public static DialogWrapper createNoticeDialog(Context context, CommunicationBridge selfListSyncTask, String title, String content) {
        return buildNoticeDialog(context, selfListSyncTask, title, content);
    }

    public static long getMillisUntilTomorrow() {
        return computeMillisUntilTomorrow();
    }

    private static DialogWrapper buildNoticeDialog(Context context, CommunicationBridge selfListSyncTask, String title, String content) {
        JSONObject shownRecords;
        // content must be non-null. Keys are hash codes, so two different contents with equal hash
        // codes count as the same notice.
        final String contentKey = String.valueOf(content.hashCode());
        String stored = ExpiringPreferences.getInstance(context).getString(SWEET_CONTENT_MD5_KEY);
        // A missing, empty or unparsable record leaves shownRecords null, and the click handler
        // then starts a fresh JSON object.
        if (!TextUtils.isEmpty(stored)) {
            try {
                shownRecords = new JSONObject(stored);
                // content already marked as read today
                if (shownRecords.has(contentKey)) {
                    return null;
                }
                // This entry lives only in memory. It is overwritten with the hash itself and
                // saved only if the user taps read.
                shownRecords.put(contentKey, content);
            } catch (JSONException e) {
                e.printStackTrace();
                shownRecords = null;
            }
        } else {
            shownRecords = null;
        }
        final WeakReference contextRef = new WeakReference<>(context);
        final Dialog dialog = new Dialog(context, R.style.JiaoYiDialog);
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_notice_view, null, false);
        binding.setVariable(39, title == null ? context.getResources().getString(R.string.notice) : title);
        binding.setVariable(21, content);
        // An effectively final copy is needed so the anonymous listener can capture it.
        final JSONObject records = shownRecords;
        binding.setVariable(26, new BindingClickListener() {
            @Override
            public void onClick(View view) {
                // Only the read button saves the record. Ignore just dismisses, so the same
                // content can appear again.
                if (view.getId() == R.id.read) {
                    JSONObject updatedRecords = records;
                    if (updatedRecords == null) {
                        updatedRecords = new JSONObject();
                    }
                    try {
                        updatedRecords.put(contentKey, contentKey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The third argument is the whole seconds left until the next midnight. For
                    // example, at 23:00:00 that is 3,600,000 ms, passed as 3600.
                    ExpiringPreferences.getInstance((Context) contextRef.get()).putString(NoticeDialogHelper.SWEET_CONTENT_MD5_KEY, updatedRecords.toString(), Long.valueOf(NoticeDialogHelper.getMillisUntilTomorrow() / 1000).intValue());
                    dialog.dismiss();
                } else if (view.getId() == R.id.ignore) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(binding.getRoot());
        return new DialogWrapper(dialog).setCancelable(true);
    }

    public static Observable<DialogWrapper> showNoticeObservable(Context context, CommunicationBridge selfListSyncTask, String title, String recordKey, String content) {
        final WeakReference weakReference = new WeakReference<>(context);
        boolean handleSpecially = true;
        // Special handling is on only when the function setting equals 10000; an absent setting
        // reads as 0 and turns it off.
        if (10000 != MiddlewareProxy.getFunctionManager().getIntValue("wxts_need_to_handle_for_special", 0)) {
            handleSpecially = false;
        }
        // Returns null instead of an Observable when the content is already recorded as read, so
        // callers must check for null. Without special handling no read check happens here.
        if (handleSpecially && isContentAlreadyShown(context, content)) {
            return null;
        }
        // Each emission of the shared trigger stream becomes one dialog attempt for this content.
        return RxTriggerHub.getInstance().map(new NoticeDialogFunction(weakReference, handleSpecially, selfListSyncTask, content, recordKey, title));
    }

    /**
     * The day boundary follows the default time zone; Locale.CHINA only sets calendar conventions
     * such as the first day of the week.
     */
    private static long computeMillisUntilTomorrow() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        Calendar nextMidnight = Calendar.getInstance(Locale.CHINA);
        // This gives the next midnight, and the lenient Calendar rolls over the end of the year.
        nextMidnight.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
        nextMidnight.set(Calendar.HOUR_OF_DAY, 0);
        nextMidnight.set(Calendar.MINUTE, 0);
        nextMidnight.set(Calendar.SECOND, 0);
        nextMidnight.set(Calendar.MILLISECOND, 0);
        // Example: at 23:30:00.000 local time this returns 1,800,000 ms.
        return nextMidnight.getTimeInMillis() - calendar.getTimeInMillis();
    }

    /**
     * Any parse failure is logged and counts as not shown.
     */
    private static boolean isContentAlreadyShown(Context context, String content) {
        JSONObject shownRecords;
        String contentKey = String.valueOf(content.hashCode());
        String stored = ExpiringPreferences.getInstance(context).getString(SWEET_CONTENT_MD5_KEY);
        try {
            shownRecords = new JSONObject(stored);
        } catch (Exception e) {
            Logger.logStackTrace(e);
            shownRecords = null;
        }
        return shownRecords != null && shownRecords.has(contentKey);
    }
}
