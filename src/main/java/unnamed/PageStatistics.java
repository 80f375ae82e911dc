/*
 * Holds per-page statistics state: a weak activity reference, string parameters, a record counter
 * that submits history data when it reaches a limit, a flag guarded by a lock, a timestamp and two
 * name lists used for membership checks. Only the counter and the flag have any synchronization;
 * the map and lists do not.
 */
package unnamed;

import android.app.Activity;

import com.evtanix.ums.entity.HistoryDataEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PageStatistics {

    private WeakReference<Activity> activity;
    private Map<String, String> params = new HashMap<>();
    private AtomicInteger counter = new AtomicInteger();
    /**
     * Static, so every instance guards its flag with the same monitor.
     */
    private static final byte[] LOCK = new byte[0];
    private static final int MAX_COUNT = 200;
    private boolean flag = false;
    /**
     * Construction time in milliseconds unless overwritten by setTime.
     */
    private long time = System.currentTimeMillis();
    private ArrayList<String> firstNames = new ArrayList<>();
    private ArrayList<String> secondNames = new ArrayList<>();


    private static final String TAG = "ol1";

    /**
     * 记录条数+1
     * 达到上限条数时，提交历史数据
     */
    public void incrementCounter() {
        counter.incrementAndGet();
        // Submits only when the count equals 200 exactly, so it fires once; counts above 200 never
        // resubmit unless setCounter brings the value back below the limit.
        if (counter.get() == MAX_COUNT) {
            UmsAgent.getInstance().addHistoryData(new HistoryDataEntity());
        }
    }

    public WeakReference<Activity> getActivity() {
        return activity;
    }

    public void setActivity(WeakReference<Activity> activity) {
        this.activity = activity;
    }

    public String getParam(String key) {
        return params.get(key);
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public int getCounter() {
        return counter.get();
    }

    public void setCounter(int counter) {
        this.counter.set(counter);
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isInFirstNames(String firstName){
        return firstNames.contains(firstName);
    }

    public boolean isInSecondNames(String secondName){
        return secondNames.contains(secondName);
    }

    public boolean isFlag() {
        synchronized (LOCK) {
            return flag;
        }
    }

    public void setFlag(boolean flag) {
        synchronized (LOCK) {
            this.flag = flag;
        }
    }

    /**
     * Replaces the contents of both lists rather than the lists themselves; both arguments must be
     * non-null because addAll rejects null.
     */
    public void setNames(List<String> names,List<String> secondNames){
        firstNames.clear();
        this.secondNames.clear();

        firstNames.addAll(names);
        this.secondNames.addAll(secondNames);
    }

}
