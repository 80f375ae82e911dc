/*
 * Holds one process-wide throttle that keeps repeated requests back. A caller passes the current
 * and last request times to isIntervalElapsed, and may also check a blocked flag that a string
 * switch turns on. The interval is given in seconds as a string and falls back to 3000 ms while it
 * is unset or unparsable. reset drops the shared instance, so the next getInstance starts from
 * default state.
 */
package unnamed;

import android.text.TextUtils;

/**
 * 节流管理，用于接口请求防止反复请求
 * 该类通过返回false来禁止当前行为继续
 */
public class RequestThrottle {
    //默认时间间隔 3s
    private static final int DEFAULT_INTERVAL_MS = 3000;
    //判定为启用
    private static final String ENABLED_VALUE = "1";

    /**
     * Created lazily under the class lock. reset and getInstance are synchronized; the instance
     * methods are not.
     */
    private static RequestThrottle instance;

    //时间间隔 ms
    private long intervalMs = 0L;

    //开关标记
    private boolean blocked = false;

    /**
     * 清理数据
     */
    public synchronized static void reset() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * 获取单例
     */
    public synchronized static RequestThrottle getInstance() {
        if (instance == null) {
            instance = new RequestThrottle();
        }
        return instance;
    }

    /**
     * 查询是否已经超过设置事件间隔
     *
     * @param currentMills 当前时间 毫秒
     * @param lastMills    上次时间 毫秒
     */
    public boolean isIntervalElapsed(long currentMills, long lastMills) {
        // A last time of zero or less means there was no earlier request, so the call is allowed
        // at once.
        if (lastMills <= 0) {
            return true;
        }
        // Example: with the interval unset, last 10000 and current 13000, diff is 3000, which is
        // not above 3000, so the result is false. At 13001 it is true.
        long value = intervalMs == 0 ? DEFAULT_INTERVAL_MS : intervalMs;
        long diff = currentMills - lastMills;
        return diff > value;
    }

    /**
     * 查询是否已开启
     */
    public boolean isBlocked() {
        return blocked;
    }

    /**
     * 值为"1"时开启
     */
    public void applyBlockFlag(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Any value other than "1" leaves the flag as it was, so once set it stays true on this
        // instance.
        if (ENABLED_VALUE.equals(value)) {
            blocked = true;
        }
    }

    /**
     * 设置时间间隔
     *
     * @param value 时间间隔 秒
     */
    public void setIntervalSeconds(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            // Example: "5" gives 5000 ms. An unparsable value sets 0, which isIntervalElapsed
            // reads as the 3000 ms default.
            intervalMs = Long.parseLong(value) * 1000;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            intervalMs = 0L;
        }
    }
}
