/*
 * Listens for connectivity changes, restarts a delayed reconnect timer held on the application
 * object, and passes the new network state to CommunicationService. When the service is not
 * running and push is enabled, it starts the service directly before Android O. From O on, it
 * schedules PushJobService instead. With the service running, it works out a network type, lets
 * the service resolve it, and reports a connected or lost network; a ReconnectTask then reports
 * the network to the service again after three seconds.
 */
package com.evtanix.plat.android;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.evtanix.android.service.push.PushJobService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.DownloadManager;
import unnamed.JobScheduleManager;
import unnamed.AmLog;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	public static final String TAG = "ConnectionChangeReceiver";

	/**
	 * Delay in milliseconds before ReconnectTask runs after a change that still has connectivity.
	 */
	private static final int CONNECT_DELAY_MS = 3000;

	private static final int JOB_LATENCY_MS = 1000;

	private String networkTypeName = "invalid";

	/**
	 * ReconnectTask reads this field when it runs, so it sees the value from the latest onReceive
	 * on this receiver instance. It stays -1 until a type is set.
	 */
	private int networkType = -1;

	private Timer timer = null;

    /**
     * 设置receiver是否生效，
     */
    public static void setReceiverEnabled(Context context, boolean isEnable) {
        // The DEFAULT state falls back to the manifest's enabled setting instead of forcing the
        // receiver on. DONT_KILL_APP keeps the app process running while the setting changes.
        PackageManager pm = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, ConnectionChangeReceiver.class);
        if (isEnable) {
            AmLog.logInfo(TAG, "enable connection receiver");
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        } else {
            AmLog.logInfo(TAG, "disable connection receiver");
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void scheduleJob() {
        HexinApplication app = HexinApplication.getInstance();
        ComponentName componentName = new ComponentName(app, PushJobService.class);
        // Job id 3 with at least 1000 ms latency and NETWORK_TYPE_NONE, so the job does not wait
        // for any particular network.
        JobInfo.Builder builder = new JobInfo.Builder(3, componentName);
        // 设置完成的最小延时时间，以毫秒为单位
        builder.setMinimumLatency(JOB_LATENCY_MS).setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
        JobScheduleManager.getInstance().schedule(builder.build());
    }

    private void handleConnectivityChange(Context context, Intent intent) {
        // Without the application instance there is no place to store the timer, so nothing is
        // scheduled.
        if (HexinApplication.getInstance() != null) {
            timer = HexinApplication.getInstance().getRefreshTimer();
            boolean noConnectivity = false;
            // If reading the extra throws, the exception is printed and connectivity is treated as
            // present.
            try {
                noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
                        false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 无网络情况下不进行以下逻辑
            if (noConnectivity) {
                // With no connectivity, the stored timer is cancelled and cleared, so no
                // ReconnectTask runs.
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                    HexinApplication.getInstance().setRefreshTimer(null);
                }
                return;
            }

            // The previous timer is cancelled before a new one starts, so several quick changes
            // collapse into one ReconnectTask that fires 3000 ms after the last change.
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
            timer = new Timer();
            timer.schedule(new ReconnectTask(), CONNECT_DELAY_MS);
            // Shares this lock with ReconnectTask's check-and-clear, so storing a new timer and
            // clearing a fired one never interleave.
            synchronized (ConnectionChangeReceiver.class) {
                HexinApplication.getInstance().setRefreshTimer(timer);
            }
        }
    }

    /**
     * 对于高版本的 receiver 仅作为一个接收网络变化的哨兵
     * 实际处理由 PushJobSerivce 进行处理
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        AmLog.logDebug(TAG, "onReceive ConnectionChangeReceiver, ConnectionChangeReceiver is " + this);
        handleConnectivityChange(context, intent);

        CommunicationService communicationService = CommunicationService.getInstance();
        if (communicationService == null) {
            SharedPreferences preferences = context.getSharedPreferences("push_setting.dat",
                    Context.MODE_PRIVATE);
            boolean isPushCallBack = true;
            if (preferences != null) {
                // Push counts as enabled when the preferences or the key are missing.
                isPushCallBack = preferences.getBoolean("open_push", true);
            }
            if (isPushCallBack) {
                // Before O, the service is started with the push flag, and onStartCommand answers
                // it by starting PushConnectionKeeper.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    Intent pushIntent = new Intent(context, CommunicationService.class);
                    pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    pushIntent.putExtra("hexin_connect_push_flag_key", "hexin_connect_push_flag");
                    context.startService(pushIntent);
                } else {
                    // receiver 仅作为一个接收网络变化的哨兵
                    // 实际处理由 PushJobSerivce 进行处理
                    scheduleJob();
                }
            }
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        SimpleDateFormat sdfStart = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ");
        Date nowDate = new Date(System.currentTimeMillis());
        StringBuffer sb = new StringBuffer();
        sb.append("Connection Disconnect at ");
        sb.append(sdfStart.format(nowDate));
        sb.append("\n");

        sb.append("networkType=");
        if (connectivityManager == null) {
            // Without a ConnectivityManager, type 0 is reported to the service as a connected
            // network.
            networkType = 0;
            communicationService.notifyConnectionState(0);
            sb.append("unknown:cm is null");
        } else {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();

            if (info != null) {
                networkTypeName = info.getTypeName();
                // A type name equal to "wifi" gives 1, a name containing "mobile" gives 2, and
                // anything else gives 0. resolveNetworkType then adjusts that value using info.
                if (networkTypeName != null && networkTypeName.equalsIgnoreCase("wifi")) {
                    networkType = 1;
                    sb.append(networkTypeName);
                } else if (networkTypeName != null
                        && networkTypeName.toLowerCase(Locale.ROOT).indexOf("mobile") >= 0) {
                    {
                        networkType = 2;
                        sb.append(networkTypeName);
                    }
                } else {
                    networkType = 0;
                    sb.append("unknown: activeinfo is not null");
                }
                networkType = communicationService.resolveNetworkType(networkType, info);
                // Only a connected network triggers notifyConnectionState; an active but
                // unconnected one is only logged.
                if (info.isConnected()) {
                    communicationService.notifyConnectionState(networkType);
                }
            } else {
                // With no active network, the service gets the type kept from the previous
                // onReceive, or -1 on this instance's first broadcast.
                communicationService.notifySessionChange(networkType);
                sb.append("activeinfo is null");
            }
        }
        AmLog.logError(TAG, "" + sb.toString());
    }

    /**
	 * 网络恢复后延迟执行的任务
	 */
	public class ReconnectTask extends TimerTask {

		/**
		 * Captures the outer timer when the task is built, which is the Timer that
		 * handleConnectivityChange has just created to schedule this task.
		 */
		private final Timer owner = timer;

		@Override
		public void run() {

            // Runs on the timer thread after the delay. It cancels all downloads, tells the service
            // the network is back (a session that dropped meanwhile connects again), stops its own
            // timer and clears the stored timer if it is still this one, since it has now fired.
            DownloadManager.getInstance().cancelAll();
            CommunicationService service = CommunicationService.getInstance();
            if (service != null) {
                service.notifyConnectionState(networkType);
            }
            if (owner != null) {
                owner.cancel();
            }
            synchronized (ConnectionChangeReceiver.class) {
                if (HexinApplication.getInstance().getRefreshTimer() == owner) {
                HexinApplication
                        .getInstance()
                        .setRefreshTimer(null);
                }
            }
		}

	}
}
