/*
 * Works out the wait to the next daily boundary in GMT+8 and, when run, only posts MSG_TICK to its
 * Handler. The constructor fills the public delayMillis and intervalMillis once from
 * DateTimeHelper's current time, and the caller schedules the task with them.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 按天循环的自反馈式定时器
 *
 */
public class DailyTimerTask implements Runnable {

	private static final long OPEN_OFFSET_MILLIS = 9 * 60 * 60 * 1000;
	private static final long CLOSE_OFFSET_MILLIS = 15 * 60 * 60 * 1000;
	public static final long DAY_MILLIS = 24 * 60 * 60 * 1000;
	private Handler handler = null;
	public long delayMillis = 0;
	public long intervalMillis = OPEN_OFFSET_MILLIS;
	public static final int MSG_TICK = 1;

	public DailyTimerTask(Handler handler) {
		this.handler = handler;
		computeDelay();
	}

	/**
	 * 计算下次运行偏移量
	 *
	 */
	private void computeDelay() {
		// 服务器的当前时间
		TimeZone tz = TimeZone.getTimeZone("GMT+8");
		// This replaces the process-wide default time zone, not only the zone of this Calendar.
		TimeZone.setDefault(tz);
		Calendar calendar = Calendar.getInstance();
		long now =DateTimeHelper.getInstance().getCurrentTime();
		calendar.setTimeInMillis(now);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(year, month, dayOfMonth, 0, 0, 0);
		// 今日0点
		long todayMills = calendar.getTimeInMillis();
		calendar.set(year, month, dayOfMonth, 9, 0, 0);
		// 今日开市时间
		long openMills = calendar.getTimeInMillis();
		// At 07:30 the delay is 1.5 hours to 09:00, with a 15 hour interval. At 10:00 it is 14
		// hours to next midnight, with a 9 hour interval.
		if (now >= todayMills && now < openMills) {
			// 时间在开市之前
			delayMillis = openMills - now;
			intervalMillis = CLOSE_OFFSET_MILLIS;
		} else {
			// 时间在开市之后
			delayMillis = todayMills + DAY_MILLIS - now;
			intervalMillis = OPEN_OFFSET_MILLIS;
		}
	}

	@Override
	public void run() {
		Message message = handler.obtainMessage();
		message.what = MSG_TICK;
		message.sendToTarget();
	}
}
