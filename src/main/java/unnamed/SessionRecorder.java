package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Keeps the days on which app events (such as "bootstrap", a cold start) happened, in the
 * preferences of the DA report, and sums them up for the report header: "event:count" pairs
 * joined by commas, counting the last seven days.
 */
public class SessionRecorder {

    private static final String PREF_NAME = "sp_application_da";
    private static final String PREF_KEY = "sp_da_session_record";
    private static final int KEEP_DAYS = 30;
    private static final int REPORT_DAYS = 7;

    /** Adds today to the days of the event and forgets days older than a month. */
    public synchronized void record(String event) throws JSONException {
        JSONObject all = load();
        JSONArray days = all.optJSONArray(event);
        JSONArray kept = new JSONArray();
        long oldest = daysAgo(KEEP_DAYS);
        if (days != null) {
            for (int i = 0; i < days.length(); i++) {
                String day = days.getString(i);
                try {
                    if (format().parse(day).getTime() >= oldest) {
                        kept.put(day);
                    }
                } catch (ParseException e) {
                    // an unreadable day is dropped
                }
            }
        }
        kept.put(format().format(new Date()));
        all.put(event, kept);
        PreferenceUtil.putString(PREF_NAME, PREF_KEY, all.toString());
    }

    /** The count of each event over the last seven days, e.g. "bootstrap:3"; empty when none. */
    public synchronized String buildRecord() throws JSONException, ParseException {
        JSONObject all = load();
        long since = daysAgo(REPORT_DAYS);
        StringBuilder sb = new StringBuilder();
        Iterator<String> events = all.keys();
        while (events.hasNext()) {
            String event = events.next();
            JSONArray days = all.getJSONArray(event);
            int count = 0;
            for (int i = 0; i < days.length(); i++) {
                if (format().parse(days.getString(i)).getTime() >= since) {
                    count++;
                }
            }
            if (count > 0) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(event).append(':').append(count);
            }
        }
        return sb.toString();
    }

    private static JSONObject load() throws JSONException {
        String text = PreferenceUtil.getString(PREF_NAME, PREF_KEY);
        return text == null || text.length() == 0 ? new JSONObject() : new JSONObject(text);
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    private static long daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTimeInMillis();
    }
}
