package com.evtanix.android.service.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import unnamed.PreferenceUtil;
import unnamed.RetryDownloadConfig;

/**
 * Records connectivity changes for the download auto-retry: the current network type and
 * whether it changed since the last broadcast, under the RetryDownloadConfig keys.
 */
public class FileRetryConnectionChangeReceiver extends BroadcastReceiver {
    public static final String SP_NAME = "_sp_retry_download";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // -1 stands for no network, otherwise the ConnectivityManager type.
        int type = (info != null && info.isConnected()) ? info.getType() : RetryDownloadConfig.NO_RESULT_CODE;
        int last = PreferenceUtil.getInt(context, SP_NAME, RetryDownloadConfig.KEY_RETRY_NETWORK_TYPE,
                RetryDownloadConfig.NO_RESULT_CODE);
        PreferenceUtil.putBoolean(context, SP_NAME, RetryDownloadConfig.KEY_RETRY_NETWORK, last != type);
        PreferenceUtil.putInt(context, SP_NAME, RetryDownloadConfig.KEY_RETRY_NETWORK_TYPE, type);
    }
}
