/*
 * Creates two Android notification channels when the class is first loaded: an app channel whose
 * id is the package name and which keeps its sound, and a silent download channel whose id is the
 * package name plus ".DOWNLOAD". Static fields are set in textual order before the static block
 * runs, so both ids and names exist by then. Creation is skipped below Android O, for an empty id
 * or name, and when a channel with that id is already registered.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.ums.R;
import com.evtanix.util.HexinUtils;

public class NotificationChannels {

    private static final String appPackageName = HexinUtils.obtainCurrentAppPackagename();
    private static final String downloadChannelId = appPackageName + ".DOWNLOAD"; // 下载channel id
    /**
     * Loading the class calls HexinApplication.getInstance() here, before the null check inside
     * createNotificationChannel, so the application instance must already exist.
     */
    private static final String appChannelName = HexinApplication.getInstance().getString(R.string.app_name);
    private static final String downloadChannelName = HexinApplication.getInstance().getString(com.evtanix.plat.android.R.string.channel_name_download);

    static {
        createAppChannel();
        createDownloadChannel();
    }

    public NotificationChannels() {
        super();
    }

    public static String getAppPackageName() {
        return appPackageName;
    }

    public static String getDownloadChannelId() {
        return downloadChannelId;
    }

    /**
     * 创建通知渠道，已存在时不重复创建
     */
    public static void createNotificationChannel(String channelId, String channelName, int importance, boolean hasSound) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(channelName) && HexinApplication.getInstance() != null) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setShowBadge(true);
            if (!hasSound) {
                // Passing a null uri and null attributes removes the sound, which makes the
                // channel silent.
                channel.setSound(null, null);
            }
            NotificationManager notificationManager = (NotificationManager) HexinApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            // An existing channel with this id is left as it is, so a later call with another name
            // or importance changes nothing.
            if (notificationManager != null && notificationManager.getNotificationChannel(channelId) == null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public static void createDownloadChannel() {
        createNotificationChannel(downloadChannelId, downloadChannelName, NotificationManager.IMPORTANCE_DEFAULT, false);
    }

    private static void createAppChannel() {
        createNotificationChannel(appPackageName, appChannelName, NotificationManager.IMPORTANCE_DEFAULT, true);
    }
}
