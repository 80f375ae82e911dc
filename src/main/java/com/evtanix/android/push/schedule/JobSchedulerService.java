/*
 * Job service that moves each JobScheduler callback onto its own background HandlerThread. A
 * started job whose extras name the heartbeat action sends a heartbeat intent to PushService. The
 * handler thread then calls jobFinished, which is why onStartJob reports the work as still
 * running. Stop callbacks are forwarded to stopJob on the same thread.
 */
package com.evtanix.android.push.schedule;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.os.Process;
import androidx.annotation.RequiresApi;

import com.evtanix.android.push.connection.PushService;

import unnamed.PushLogger;

@TargetApi(21)
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {
    private MessageHandler handler;

    @Override
    public void onCreate() {
        PushLogger.debug("PUSH_HEART_BEAT", new Object[]{"JobSchedulerService onCreate"});
        // Each service instance gets its own background-priority thread, and onDestroy stops it
        // through its looper.
        HandlerThread handlerThread = new HandlerThread(getClass().getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        this.handler = new MessageHandler(handlerThread.getLooper());
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        // quitSafely lets messages that are already due run, then drops the ones scheduled later.
        this.handler.getLooper().quitSafely();
        super.onDestroy();
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        PushLogger.debug("PUSH_HEART_BEAT", new Object[]{"JobSchedulerService onStartJob"});
        this.handler.obtainMessage(1, jobParameters).sendToTarget();
        // Returning true keeps the job open until the handler calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        PushLogger.debug("PUSH_HEART_BEAT", new Object[]{"JobSchedulerService onStopJob"});
        this.handler.obtainMessage(2, jobParameters).sendToTarget();

        // Returning true asks JobScheduler to reschedule the stopped job.
        return true;
    }

    private boolean processHeartbeatJob(JobParameters jobParameters) {
        PersistableBundle bundle = jobParameters.getExtras();
        String action = bundle.getString("com.evtanix.android.push.action");
        if ("com.evtanix.android.push.action.heartbeat".equals(action)) {
            startHeartbeat();
        }
        // This value becomes jobFinished's wantsReschedule argument, so every finished job,
        // whether or not it carried the heartbeat action, asks to be rescheduled.
        return true;
    }

    private void stopJob(JobParameters parameters) {
    }

    private void startHeartbeat() {

        PushLogger.debug("PUSH_HEART_BEAT", new Object[]{"JobSchedulerService start heart beat"});
        PushLogger.record("JobScheduler start heart beat");
        Intent intent = new Intent(JobSchedulerService.this, PushService.class);
        intent.putExtra("hx_push_service_heartbeat", "hx_heartbeat");
        startService(intent);
    }

    final class MessageHandler extends Handler {
        private MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            PushLogger.debug("PUSH_HEART_BEAT", new Object[]{"JobSchedulerService handleMessage"});
            JobParameters jobParams = (JobParameters) msg.obj;
            // A what of 1 comes from onStartJob and a what of 2 from onStopJob.
            if (msg.what == 1) {
                JobSchedulerService.this.jobFinished(jobParams, JobSchedulerService.this.processHeartbeatJob(jobParams));
            } else if (msg.what == 2) {
                JobSchedulerService.this.stopJob(jobParams);
            }
        }
    }
}
