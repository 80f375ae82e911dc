/*
 * Moves job work off the main thread onto a background HandlerThread: onStartJob and onStopJob
 * only post the JobParameters as messages, and JobHandler later calls the subclass's runJob or
 * stopJob on that thread. Because onStartJob returns true, the job stays open until handleMessage
 * calls jobFinished with runJob's result.
 */
package com.evtanix.service.push.toolbox;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import androidx.annotation.RequiresApi;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class HandlerJobService extends JobService {
	private static final int MSG_START_JOB = 1;
	private static final int MSG_STOP_JOB = 2;

	private Looper looper;
	private  JobHandler handler;

	@Override
	public void onCreate() {
		// The thread is named after the runtime subclass, e.g. IPushJobService, and must be
		// started before its Looper is read.
		HandlerThread handlerThread = new HandlerThread(this.getClass()
				.getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND);
		handlerThread.start();

		// Get the HandlerThread's Looper and use it for our Handler
		looper = handlerThread.getLooper();
		handler = new JobHandler(looper);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// quitSafely still delivers messages that are already due, so a start or stop posted just
		// before destruction is still handled.
		looper.quitSafely();
		super.onDestroy();
	}

	@Override
	public boolean onStartJob(JobParameters params) {
		handler.obtainMessage(MSG_START_JOB, params).sendToTarget();
		return true;

	}

	@Override
	public boolean onStopJob(JobParameters params) {
		handler.obtainMessage(MSG_STOP_JOB, params).sendToTarget();
		// Returning true asks the scheduler to reschedule the stopped job.
		return true;
	}

	final class JobHandler extends Handler {
		public JobHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			JobParameters params = (JobParameters) msg.obj;
			if (msg.what == MSG_START_JOB) {
				HandlerJobService.this.jobFinished(params, HandlerJobService.this.runJob(params));
			} else if (msg.what == MSG_STOP_JOB) {
				HandlerJobService.this.stopJob(params);
			}
		}
	}
    // Runs on the handler thread; the result is passed to jobFinished as needsReschedule.
    protected abstract boolean runJob(JobParameters params);
    protected abstract void stopJob(JobParameters params);

}
