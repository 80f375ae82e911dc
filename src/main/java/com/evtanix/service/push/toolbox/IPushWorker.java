/*
 * Periodic WorkManager task that checks whether IPushService is running and, if not, tries to
 * start it with a heartbeat intent. doWork logs the time, runs checkPushService on the context
 * held by PushStackHelper, and reports success whatever happened.
 */
package com.evtanix.service.push.toolbox;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.evtanix.service.push.IPushService;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.PushLog;
import unnamed.PushServiceUtils;
import unnamed.PushStackHelper;

public class IPushWorker extends Worker {
    private static final String TAG = "IPushWorkManager";

    public IPushWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Date currentDate = new Date();
        // Uses HH, a 24-hour clock, so a morning time and an evening time log differently.
        SimpleDateFormat sf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        PushLog.debug("WorkerManager -> doWork() at " + sf.format(currentDate));
        checkPushService(PushStackHelper.getInstance().getContext());
        // Success is returned even when the start attempt failed, so WorkManager does not retry
        // this run.
        return Result.success();
    }

    private void sendHeartbeatBroadcast() {
        PushLog.debugWithTag(TAG, "WorkerManager -> startHeartbeat()");
        Intent intent = PushServiceUtils.buildBroadcastIntent(PushStackHelper.getInstance().getContext(), "com.evtanix.flag.from.jobservice");
        intent.putExtra("workerManager", "ComeFormWorkerManager");
        PushStackHelper.getInstance().getContext().sendBroadcast(intent);
    }

    private void checkPushService(Context context) {
        Log.d(TAG, "WorkerManager -> doWork()");
        if (!isPushServiceAlive(context)) {
            PushLog.warn("Pushservice isDead. ");
            try {
                // Background start limits on newer Android versions raise IllegalStateException
                // here; it is caught and logged so doWork still completes.
                context.startService(buildStartIntent(context));
            } catch (IllegalStateException e) {
                PushLog.warn("Pushservice start not allowed in background: " + e.getMessage());
            }
        } else {
            PushLog.info("Pushservice isAlive. ");

        }
    }

    /**
     * Liveness is decided by PushServiceUtils.isServiceRunning for IPushService only.
     */
    private boolean isPushServiceAlive(Context context) {
        return PushServiceUtils.isServiceRunning(context, IPushService.class);
    }

    private Intent buildStartIntent(Context ctx) {
        return buildHeartbeatIntent(ctx, IPushService.class);
    }

    private Intent buildHeartbeatIntent(Context context, Class<?> clazz) {
        return buildIntent(context, clazz, "com.evtanix.push.action.heartbeat");
    }

    /**
     * The action key is the same one IPushJobService reads from its job extras, and here it
     * carries the heartbeat action; the from key marks the intent as coming from the method
     * receiver.
     */
    private Intent buildIntent(Context context, Class<?> clazz, String action) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("com.evtanix.push.flag.from", "com.evtanix.flag.from.methodreceiver");
        intent.putExtra("com.evtanix.push.action", action);
        return intent;
    }
}
