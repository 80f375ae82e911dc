/*
 * Schedules one-shot Handler messages for two fixed clock times on the current day: what 11 at
 * 09:15:00 and what 12 at 09:30:00. scheduleBidTasks asks DateUtils whether each time has passed
 * and calls scheduleAt only for those that have not. scheduleAt computes the delay from
 * DateTimeHelper's current time and replaces any pending message with the same what.
 * cancelBidTasks removes both messages.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.Calendar;

public class BidTaskScheduler {

    // 调度中的定时任务项的标签
    public static final int TAG_OPENING_CALL = 0;
    public static final int TAG_CONTINUOUS_START = 1;


    /**
     * Add a cron job for bid view.
     *
     * @param tasksHandler Handler of schedule
     */
    private static void scheduleAt(int hour, int minute, int second, int tag, Handler tasksHandler) {
        // The delay is the target time minus now, on the same calendar day. For example, at
        // 09:10:30 a 09:15:00 target gives 270000 ms.
        long delayTime;
        Calendar cal = Calendar.getInstance();
        long startTime = DateTimeHelper.getInstance().getCurrentTime(true);
        cal.setTimeInMillis(startTime);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);
        delayTime = cal.getTimeInMillis() - startTime;
        // A target that has already passed is clamped to 0, so its message is sent without delay.
        if (delayTime < 0) {
            delayTime = 0;
        }

        if (tasksHandler != null) {
            // 开盘集合竞价使用消息 11, 集合竞价转连续使用消息 12
            if (tag == TAG_OPENING_CALL) {
                // Removing the pending message first keeps at most one message per tag queued, so
                // calling this again does not make it fire twice. Any tag other than
                // TAG_OPENING_CALL maps to message 12.
                tasksHandler.removeMessages(11);
            } else {
                tasksHandler.removeMessages(12);
            }

            Message msg = Message.obtain();
            if (tag == TAG_OPENING_CALL) {
                msg.what = 11;
            } else {
                msg.what = 12;
            }

            // The tag travels as msg.obj so the handler can read it back.
            msg.obj = tag;

            tasksHandler.sendMessageDelayed(msg, delayTime);
        }
        Logger.logInfo("AM_CURVE", "BidTask_cronJob() : handle tag = " + tag + ", delaytime = " + delayTime);
    }

    /**
     * Plan bid view tasks.
     *
     * @param tasksHandler Handler of schedule
     */
    public static void scheduleBidTasks(Handler tasksHandler) {
        // A null handler schedules nothing.
        if (tasksHandler == null) { // 安全保护
            return;
        }

        // 集合竞价
        if (!DateUtils.isPastOpeningCallTime()) {
            scheduleAt(9, 15, 0, TAG_OPENING_CALL, tasksHandler);
        }

        // 集合竞价转连续
        if (!DateUtils.isPastContinuousTradingTime()) {
            scheduleAt(9, 30, 0, TAG_CONTINUOUS_START, tasksHandler);
        }
    }

    /**
     * Cancel all scheduled bid view tasks.
     *
     * @param tasksHandler Handler of schedule
     */
    public static void cancelBidTasks(Handler tasksHandler) {
        if (tasksHandler != null) {
            tasksHandler.removeMessages(11);
            tasksHandler.removeMessages(12);
        }
    }

}
