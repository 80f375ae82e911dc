package unnamed;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Build;

import com.evtanix.plat.android.HexinApplication;

/**
 * Schedules the app's jobs with the system's JobScheduler; a job of the same id replaces the one
 * waiting.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobScheduleManager {

    private static final String TAG = "JobScheduleManager";

    private static final JobScheduleManager INSTANCE = new JobScheduleManager();

    private JobScheduleManager() {
    }

    public static JobScheduleManager getInstance() {
        return INSTANCE;
    }

    /** True when the system took the job. */
    public boolean schedule(JobInfo jobInfo) {
        HexinApplication app = HexinApplication.getInstance();
        JobScheduler scheduler = app != null ? (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE) : null;
        if (scheduler == null || jobInfo == null) {
            return false;
        }
        try {
            return scheduler.schedule(jobInfo) == JobScheduler.RESULT_SUCCESS;
        } catch (RuntimeException e) {
            AmLog.logError(TAG, "schedule job " + jobInfo.getId() + " failed: " + e.getMessage());
            return false;
        }
    }
}
