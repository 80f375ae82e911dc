package unnamed;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.evtanix.plat.android.R;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.ServerError;

import java.io.IOException;

public class OpenAccountInstaller {

    /**
     * When set, an installed app is opened through this callback instead of launchApp.
     */
    public OpenCallback callback;

    private NotificationManager notificationManager;
    private String packageName;
    private String mainActivity;
    private String appName;
    private Context context;
    private String downloadUrl;
    /**
     * 正在下载
     */
    private final static int MSG_ALREADY_DOWNLOADING = 1;
    /**
     * 下载完成
     */
    private final static int MSG_FINISH = 0;
    /**
     * Becomes true when launchOrDownload starts a download and false in onSucceed; while it is
     * true, repeated requests only show a toast.
     */
    private boolean downloading = false;
    private NotificationCompat.Builder mBuilder;

    /**
     * 回调跳转
     */
    public interface OpenCallback {
        /**
         * 启动一键开户
         */
        void onOpen();
    }

    private static OpenAccountInstaller mInstance;

    /**
     * The context from the first call is kept for the singleton's lifetime; contexts passed later
     * are ignored.
     */
    public static synchronized OpenAccountInstaller getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new OpenAccountInstaller(context);
        }
        return mInstance;
    }

    private OpenAccountInstaller(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        loadStrings();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the instance, so the
     * first getInstance call must come from a thread with a looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FINISH:
                    completeNotification();
                    break;
                case MSG_ALREADY_DOWNLOADING:
                    // The toast is posted back onto this same handler rather than shown inline.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, context.getResources().getString(R.string.tip_isdownload), Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 加载配置
     */
    private void loadStrings() {
        packageName = context.getResources().getString(R.string.packagename_openaccount);
        mainActivity = context.getResources().getString(R.string.main_openaccount);
        downloadUrl = context.getResources().getString(R.string.url_openaccount);
        appName = context.getResources().getString(R.string.name_openaccount);
    }

    /**
     * 改变文件读写权限
     *
     * @param permission 权限
     * @param path       路径
     */
    public void chmod(String permission, String path) {
        try {
            // Runtime.exec splits the command on whitespace; an IOException is only printed, and
            // the exit status is not checked.
            String command = "chmod " + permission + " " + path;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始下载
     */
    public void startDownload() {
        // Saves into the app's private files directory under appName; installApk's chmod 644 lets
        // the installer read the file there.
        HttpRequestBuilder.download(downloadUrl).setFileName(appName).setSaveDir(context.getFilesDir().getPath()).start(new DownloadListener() {
            @Override
            public void onSucceed(int what, String filePath) {
                // The notification is completed before the install screen opens.
                handler.sendEmptyMessage(MSG_FINISH);
                installApk(context, filePath);
                downloading = false;
            }

            @Override
            public void onFailed(int what, Exception exception) {
                super.onFailed(what, exception);
                // Only network and server errors show a toast; other exception types show nothing.
                if (exception instanceof NetworkError) {// 网络不好
                    Toast.makeText(context, "请求不到数据请检测网络!", Toast.LENGTH_SHORT).show();
                } else if (exception instanceof ServerError) {// 服务器错误
                    Toast.makeText(context, "服务器响应出错!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 安装应用
     *
     * @param context  上下文
     * @param filePath 文件名
     */
    public void installApk(Context context, String filePath) {
        chmod("644", filePath);
        Intent apkIntent = new Intent(Intent.ACTION_VIEW);
        apkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        apkIntent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
        context.startActivity(apkIntent);
    }

    /**
     * 是否安装应用
     *
     * @return 已安装返回 true
     */
    public boolean isInstalled() {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        PackageInfo packageInfo = null;

        // NameNotFoundException means the package is absent; packageInfo then stays null and the
        // result is false.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo != null;
    }

    /**
     * 根据情况进行启动或者下载
     */
    public void launchOrDownload() {
        // If any configured string is missing, nothing happens and no error is shown.
        if (downloadUrl == null || "".equals(downloadUrl)) {
            return;
        }
        if (mainActivity == null || "".equals(mainActivity)) {
            return;
        }
        if (packageName == null || "".equals(packageName)) {
            return;
        }
        if (isInstalled()) {
            if (callback != null) {
                callback.onOpen();
            } else {
                launchApp();
            }
        } else {
            // For example, the first tap sets the flag and starts the download; a second tap
            // before success sends MSG_ALREADY_DOWNLOADING.
            if (!downloading) {
                downloading = true;
                showNotification();
                startDownload();
            } else {
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_ALREADY_DOWNLOADING);
                }
            }
        }
    }

    /**
     * 设置回调
     *
     * @param callback 已安装时的启动回调
     */
    public void setCallback(OpenCallback callback) {
        this.callback = callback;
    }

    public void showNotification() {
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_icon);
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(context.getResources().getString(R.string.notification_contexttitle));
        mBuilder.setTicker(context.getResources().getString(R.string.notification_first_tip));
        mBuilder.setContentText(context.getResources().getString(R.string.notification_contexttext));
        mBuilder.setLargeIcon(icon);
        mBuilder.setSmallIcon(R.drawable.notification_icon);
        // setProgress(0, 0, true) shows an indeterminate bar.
        mBuilder.setProgress(0, 0, true);
        // Notification id 0 is shared with completeNotification, which updates and then removes
        // this same notification.
        notificationManager.notify(0, mBuilder.build());
    }

    public void completeNotification() {
        // Needs mBuilder from showNotification; the bar is set to full and posted, then id 0 is
        // cancelled right away.
        mBuilder.setProgress(100, 100, false);
        notificationManager.notify(0, mBuilder.build());
        notificationManager.cancel(0);
    }

    private void launchApp() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An explicit component, so mainActivity from resources must be the activity's full class
        // name inside packageName.
        intent.setComponent(new ComponentName(packageName, mainActivity));
        context.startActivity(intent);
    }
}
