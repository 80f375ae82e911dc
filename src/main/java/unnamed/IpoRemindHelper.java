/*
 * Remembers in static state which codes it reminded of on the current day, so later checks skip
 * them unless remindAgain is set. startCheck and showRemind adapt a Listener to requestRemind,
 * which fetches and parses on a ThreadPool thread and calls back on that same thread.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The new-stock reminder after a trade login: it fetches today's new stocks (today_newstock_url,
 * a JSON object whose "data" lists the stocks with their subscription date SGDATE, code and name)
 * on a pool thread and, when some are subscribed today, tells the listener a title and the stocks.
 */
public class IpoRemindHelper {

    /**
     * The day the codes below were reminded on; both are static and shared by all instances, and
     * the synchronized methods guard them from pool threads.
     */
    private static String sRemindedDay;
    private static final Set<String> sRemindedCodes = new HashSet<String>();

    private static synchronized boolean isReminded(String day, String code) {
        // Codes remembered from an earlier day do not count.
        return TextUtils.equals(sRemindedDay, day) && sRemindedCodes.contains(code);
    }

    private static synchronized void markReminded(String day, List<String> codes) {
        // A new day drops the previous day's codes before the new ones are added.
        if (!TextUtils.equals(sRemindedDay, day)) {
            sRemindedDay = day;
            sRemindedCodes.clear();
        }
        sRemindedCodes.addAll(codes);
    }

    /** Told the reminder's title and text. */
    public interface Listener {
        void notifyIPOremindData(String title, String content);
    }

    public interface IpoRemindCallback {
        void notifyIPOremindData(String title, String content);
    }

    /** Checks today's new stocks for the login page; remindAgain also reminds of those seen before. */
    public void startCheck(boolean remindAgain, final Listener listener) {
        requestRemind(remindAgain, new IpoRemindCallback() {
            @Override
            public void notifyIPOremindData(String title, String content) {
                // Runs on the pool thread that parsed the reply, not on the main thread.
                listener.notifyIPOremindData(title, content);
            }
        });
    }

    public void showRemind(boolean remindAgain, Listener listener) {
        startCheck(remindAgain, listener);
    }

    public void requestRemind(final boolean remindAgain, final IpoRemindCallback callback) {
        final android.content.Context context = MiddlewareProxy.getHexin();
        // Without a context or a callback no request is made.
        if (context == null || callback == null) {
            return;
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String result = HexinUtils.requestJsonString(context.getResources().getString(R.string.today_newstock_url));
                // An empty reply ends the check without a reminder.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // Today in the same yyyy-MM-dd form as the SGDATE strings it is compared with;
                // only exact matches count.
                String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
                StringBuilder content = new StringBuilder();
                final List<String> codes = new ArrayList<String>();
                try {
                    JSONArray stocks = new JSONObject(result).optJSONArray("data");
                    // A missing "data" array leaves the loop empty, so no reminder is sent.
                    for (int i = 0; stocks != null && i < stocks.length(); i++) {
                        JSONObject stock = stocks.getJSONObject(i);
                        if (TextUtils.equals(stock.optString("SGDATE"), today)) {
                            String code = stock.optString("SGCODE");
                            // Without remindAgain, codes already reminded of earlier today are
                            // skipped.
                            if (!remindAgain && isReminded(today, code)) {
                                continue;
                            }
                            codes.add(code);
                            content.append(code).append(' ').append(stock.optString("STOCKNAME")).append('\n');
                        }
                    }
                } catch (JSONException e) {
                    // One malformed entry drops the whole reminder, and nothing is marked as
                    // reminded.
                    return;
                }
                if (content.length() > 0) {
                    // Codes are recorded only when a reminder is actually sent.
                    markReminded(today, codes);
                    // trim drops the final newline, so two stocks give "code name\ncode name".
                    callback.notifyIPOremindData(context.getString(R.string.ipo_remind_title), content.toString().trim());
                }
            }
        });
    }
}
