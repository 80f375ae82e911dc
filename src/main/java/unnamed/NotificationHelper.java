package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.json.JSONObject;

/**
 * Notifications a web page adds for the signed-in user: the page's message, JSON with title and
 * content (plain text is the content), shows in the app's notification channel under the user's id.
 */
public class NotificationHelper {

    private static int nextId = 1;

    public static synchronized void addNotification(String message, String userId) {
        Context context = HexinApplication.getInstance();
        NotificationManager manager = context != null
                ? (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE) : null;
        if (manager == null) {
            return;
        }
        String title = context.getString(R.string.app_name);
        String content = message;
        JSONObject json = null;
        try {
            json = new JSONObject(message);
        } catch (Exception e) {
            // plain text: the content itself
        }
        if (json != null) {
            title = json.optString("title", title);
            content = json.optString("content", "");
        }
        NotificationChannels.createNotificationChannel(NotificationChannels.getAppPackageName(), title,
                NotificationManager.IMPORTANCE_DEFAULT, true);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannels.getAppPackageName())
                .setSmallIcon(R.drawable.notification_icon).setContentTitle(title).setContentText(content).setAutoCancel(true);
        manager.notify(userId, nextId++, builder.build());
    }
}
