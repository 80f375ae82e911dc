package com.evtanix.android.service.push;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

import com.evtanix.plat.android.CommunicationService;

import unnamed.AmLog;
import unnamed.AppConstants;

/**
 * The job ConnectionChangeReceiver schedules from Android O on when the network changes while
 * CommunicationService is not running: it starts the service with the push flag, as the receiver
 * does itself below O.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PushJobService extends JobService {

    private static final String TAG = "PushJobService";

    @Override
    public boolean onStartJob(JobParameters params) {
        if (CommunicationService.getInstance() == null) {
            AmLog.logInfo(TAG, "network changed, start push");
            Intent pushIntent = new Intent(this, CommunicationService.class);
            pushIntent.putExtra(AppConstants.CONNECT_PUSH_FLAG_KEY, AppConstants.CONNECT_PUSH_FLAG);
            try {
                startService(pushIntent);
            } catch (RuntimeException e) {
                AmLog.logError(TAG, "start push failed: " + e.getMessage());
            }
        }
        // The work is done once the start is asked for.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
