/*
 * Runs one download at a time: the fetcher field doubles as the running flag, set when a download
 * starts on its own thread and cleared by finishDownload. Progress and the outcome reach the
 * service as messages on a main-looper handler that is handed to the notifier, and whatever the
 * outcome, the handler then stops the service. onDestroy stops a fetcher and removes a
 * notification only if they are still set.
 */
package com.evtanix.android.service.update;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

import unnamed.ApkUpdateDbController;
import unnamed.DownloadProgressListener;
import unnamed.DownloadNotifier;
import unnamed.SiteFileFetcher;

/**
 * 版本升级下载服务: downloads the file of the EQSiteInfoBean it is started with (extra
 * "notifacation_id") while a notification shows the progress, then opens the downloaded package
 * for installation. A start without a file (the home key's "ad_flag" start) only ends the service
 * when no download is running.
 */
public class AppUpgradeService extends Service {

    public static final String KEY_SITE_INFO = "notifacation_id";

    private SiteFileFetcher fetcher;
    private DownloadNotifier notifier;

    /**
     * Bound to the main looper, so the toast, the file opening and the field resets run on the UI
     * thread, whichever thread posts the messages.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DownloadNotifier.MSG_SUCCESS) {
                Bundle data = msg.getData();
                // The file is rebuilt from the message's "path" and "filename" entries, not from
                // the EQSiteInfoBean the service was started with.
                File file = new File(data.getString("path"), data.getString("filename"));
                new ApkUpdateDbController().openFile(file);
            } else if (msg.what == DownloadNotifier.MSG_ERROR) {
                Toast.makeText(AppUpgradeService.this, DownloadProgressListener.ErrorInfo.getMessage(msg.arg1),
                        Toast.LENGTH_SHORT).show();
            }
            // Any message, whether success, error or another code, ends the download and stops the
            // service.
            finishDownload();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent and one without the extra both count as a start without a file.
        EQSiteInfoBean siteInfo = intent == null ? null : (EQSiteInfoBean) intent.getSerializableExtra(KEY_SITE_INFO);
        if (siteInfo == null) {
            if (fetcher == null) {
                stopSelf(startId);
            }
            return START_NOT_STICKY;
        }
        if (fetcher != null) {
            // 已在下载
            return START_NOT_STICKY;
        }
        // Creates the target directory before the fetch starts; a directory that already exists is
        // fine, and the result is not checked.
        new File(siteInfo.getFilePath()).mkdirs();
        notifier = new DownloadNotifier(handler, this, siteInfo);
        notifier.showNotification();
        fetcher = new SiteFileFetcher(siteInfo, "AppUpgrade");
        fetcher.setListener(notifier);
        new Thread(fetcher, "AppUpgrade").start();
        return START_NOT_STICKY;
    }

    private void finishDownload() {
        fetcher = null;
        notifier = null;
        // stopSelf() without a start id stops the service even if newer starts are pending.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (fetcher != null) {
            fetcher.stop();
            fetcher = null;
        }
        if (notifier != null) {
            notifier.cancelNotification();
            notifier = null;
        }
        super.onDestroy();
    }
}
