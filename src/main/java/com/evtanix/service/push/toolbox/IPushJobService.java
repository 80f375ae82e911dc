/*
 * Handles scheduled jobs whose extras name a heartbeat action by sending a broadcast flagged as
 * coming from the job service; runJob runs on HandlerJobService's background thread.
 */
package com.evtanix.service.push.toolbox;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import androidx.annotation.RequiresApi;

import unnamed.PushMessageUtils;
import unnamed.PushLog;
import unnamed.PushServiceUtils;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class IPushJobService extends HandlerJobService {

	@Override
	protected void stopJob(JobParameters params) {

	}

	@Override
	protected boolean runJob(JobParameters params) {
		PersistableBundle bundle = params.getExtras();
		String action = bundle.getString("com.evtanix.push.action");
		if (PushMessageUtils.isHeartbeatAction(action)) {
			sendHeartbeat();
		}
		// True is returned for every action, so jobFinished always asks for a reschedule, even
		// when nothing was sent.
		return true;
	}

	private void sendHeartbeat() {
        PushLog.info("try heart beating");
        Intent intent = PushServiceUtils.buildBroadcastIntent(getBaseContext(), "com.evtanix.flag.from.jobservice");
        getBaseContext().sendBroadcast(intent);
	}
}
