/*
 * Shows and updates a status-bar progress notification for one download described by a site-info
 * bean, and reports how it ends to a Handler. showNotification builds the notification and then
 * registers this object as the file-list manager's progress listener. After that, onNotifyProgress
 * pushes percent updates, and onNotifyfinish checks that the saved file parses as an APK and posts
 * MSG_SUCCESS with its name and folder. onNotifyDownLoadError posts MSG_ERROR with the error code.
 * The builder and notificationManager are set only in showNotification, so the progress, finish
 * and error callbacks depend on it having run first.
 */
package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.io.File;

public class DownloadNotifier implements DownloadListener, FileListManager.UpdateDownloadListener, DownloadProgressListener {
    
    /**
     * Copy of notifyId taken in showNotification. The first post uses it; later updates and
     * cancels use notifyId, which holds the same value.
     */
    private int startNotifyId;
    public static final int MSG_SUCCESS = 0;
    public static final int MSG_ERROR = -1;
    public static final String KEY_ID = "id";
    public static final String KEY_PATH = "path";
    public static final int MAX_PROGRESS = 100;
    public static final int DEFAULT_ALERT = 1;
    /**
     * Last percent that was posted. The value -1 means none yet, so the first update at 0% still
     * passes the threshold in onNotifyProgress.
     */
    public int lastProgress = -1;
    private int notifyId = 1000;
    private Handler handler;
    private Context context;
    public NotificationCompat.Builder builder = null;
    private NotificationManager notificationManager = null;
    private EQSiteInfoBean siteInfo;

    public DownloadNotifier(Handler handler, Context context, EQSiteInfoBean siteInfo) {
        // notifyId starts at 1000 and is bumped here, so each instance posts under id 1001.
        int i = this.notifyId + 1;
        this.notifyId = i;
        this.handler = handler;
        this.context = context;
        this.siteInfo = siteInfo;
    }

    /**
     * Sends the file-list manager's progress callbacks to this object. Nothing happens if
     * AutoUpdateManager has no file-list manager.
     */
    private void registerDownloadListener() {
        FileListManager fileListManager = AutoUpdateManager.getInstance().getFileListManager();
        if (fileListManager != null) {
            fileListManager.setProgressListener(this);
        }
    }

    @Override // unnamed.DownloadListener
    public void onDownloadEnd(EQSiteInfoBean siteInfoBean) {
        // Reposts the current builder state, then resets lastProgress to -1 so a following
        // download starts its updates again from 0%.
        NotificationManager manager = this.notificationManager;
        if (manager != null && this.builder != null) {
            manager.notify(this.notifyId, this.builder.build());
        }
        this.lastProgress = -1;
        FileListManager fileListManager = AutoUpdateManager.getInstance().getFileListManager();
        if (fileListManager != null) {
            fileListManager.setDownloading(true);
        }
    }

    @Override // unnamed.DownloadListener
    public void onDownloadProgress(String tag, long current, long total) {
    }

    @Override // unnamed.FileListManager.UpdateDownloadListener
    public void onDownloadfinish(String path, String fileName) {
        System.out.println("onDownloadfinish path=" + path + ",fileName=" + fileName);
        FileListManager fileListManager = AutoUpdateManager.getInstance().getFileListManager();
        if (fileListManager != null) {
            // Detaches this object from progress callbacks before the manager's next task starts,
            // so later tasks no longer update this notification.
            fileListManager.setProgressListener(null);
        }
        if (fileListManager != null) {
            fileListManager.startTask();
        }
    }

    /**
     * Returns true only when the package manager can parse the file as a package archive. Any
     * exception is printed and counts as invalid.
     */
    public boolean isValidApk(String path) {
        boolean valid = false;
        try {
            if (this.context.getPackageManager().getPackageArchiveInfo(path, 1) != null) {
                valid = true;
            }
            return valid;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void cancelNotification() {
        NotificationManager manager = this.notificationManager;
        if (manager != null) {
            manager.cancel(this.notifyId);
        }
    }

    public void showNotification() {
        this.startNotifyId = this.notifyId;
        this.builder = null;
        // From API 26 a notification must name a channel, so the download channel id is passed;
        // older versions use the constructor without a channel.
        if (Build.VERSION.SDK_INT >= 26) {
            this.builder = new NotificationCompat.Builder(this.context, NotificationChannels.getDownloadChannelId());
        } else {
            this.builder = new NotificationCompat.Builder(this.context);
        }
        this.notificationManager = (NotificationManager) this.context.getSystemService("notification");
        // Sets the defaults: download icon, loading ticker, app-name title, bundled large icon,
        // and a determinate bar at 0 of MAX_PROGRESS. The result of the build call here is
        // discarded.
        this.builder.setSmallIcon(R.drawable.download24).setTicker(this.context.getResources().getString(R.string.app_start_loading)).setContentTitle(this.context.getText(com.evtanix.ums.R.string.app_name)).setLargeIcon(((BitmapDrawable) this.context.getResources().getDrawable(R.drawable.downloadicon)).getBitmap()).setProgress(MAX_PROGRESS, 0, false).build();
        // A non-empty notification name overrides the default title. A non-empty picture path
        // replaces the large icon, but only if it decodes to a bitmap; otherwise the bundled icon
        // stays.
        if (!(this.siteInfo.getNotificationName() == null || "".equals(this.siteInfo.getNotificationName()))) {
            this.builder.setContentTitle(this.siteInfo.getNotificationName());
        }
        if (!(this.siteInfo.getNotificationPic() == null || "".equals(this.siteInfo.getNotificationPic()))) {
            Bitmap bitmap = BitmapFactory.decodeFile(this.siteInfo.getNotificationPic());
            if (bitmap != null) {
                this.builder.setLargeIcon(bitmap);
            }
        }
        Intent intent = new Intent(this.context, Hexin.class);
        // Tapping the notification opens Hexin. FLAG_CANCEL_CURRENT replaces any earlier pending
        // intent that has request code 0.
        this.builder.setContentIntent(PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
        this.notificationManager.notify(this.startNotifyId, this.builder.build());
        // Registration comes after the first post, so progress callbacks always find builder and
        // notificationManager set.
        registerDownloadListener();
    }

    @Override // unnamed.DownloadProgressListener
    public void onNotifyProgress(String tag, boolean finished, long current, long total) {
        double currentSize = (double) current;
        double totalSize = (double) total;
        // Percent of total, truncated: 512 of 2048 bytes gives 25. A zero total yields NaN or
        // Infinity in double arithmetic, and the int cast turns these into 0 or Integer.MAX_VALUE.
        int progress = (int) (((currentSize * 1.0d) / totalSize) * 100.0d);
        // Reposts only when the percent has risen by at least one, or on the final call, so
        // repeated identical updates are not sent. With lastProgress 25, a value of 25 is skipped
        // and 26 is posted.
        if (progress >= this.lastProgress + 1 || finished) {
            this.builder.setProgress(MAX_PROGRESS, progress, false);
            this.notificationManager.notify(this.notifyId, this.builder.build());
            this.lastProgress = progress;
        }
        if (finished) {
            FileListManager fileListManager = AutoUpdateManager.getInstance().getFileListManager();
            if (fileListManager != null) {
                fileListManager.setDownloading(true);
            }
        }
    }

    @Override // unnamed.DownloadProgressListener
    public void onNotifyfinish(EQSiteInfoBean siteInfoBean) {
        String filePath = siteInfoBean.getFilePath();
        String fileName = siteInfoBean.getFileName();
        // Value 1 is Android's DEFAULT_SOUND flag and the same value as DEFAULT_ALERT. It applies
        // to this last post before the cancel.
        this.builder.setDefaults(1);
        this.notificationManager.notify(this.notifyId, this.builder.build());
        // Success is reported only if folder plus name points to an existing regular file that
        // parses as an APK; otherwise the handler gets nothing. The notification is removed in
        // both cases.
        File file = new File(filePath + File.separator + fileName);
        if (file.exists() && file.isFile() && isValidApk(file.getPath())) {
            Message message = this.handler.obtainMessage();
            // The handler reads what as MSG_SUCCESS. The "filename" and "path" bundle keys carry
            // the file name and its folder.
            message.what = 0;
            Bundle bundle = new Bundle();
            bundle.putString("filename", fileName);
            bundle.putString("path", filePath);
            message.setData(bundle);
            this.handler.sendMessage(message);
        }
        this.notificationManager.cancel(this.notifyId);
    }

    @Override // unnamed.DownloadProgressListener
    public void onNotifyStoped(boolean stopped) {
    }

    @Override // unnamed.DownloadProgressListener
    public void onNotifyDownLoadError(int errorCode, EQSiteInfoBean siteInfoBean) {
        // Sends the MSG_ERROR value with the error code in arg1 and no bundle, after the
        // notification is removed.
        Message message = this.handler.obtainMessage();
        message.what = -1;
        message.arg1 = errorCode;
        this.notificationManager.cancel(this.notifyId);
        this.handler.sendMessage(message);
    }
}
