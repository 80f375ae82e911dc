package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtanix.plat.android.HexinApplication;

/**
 * Counts the user's unread messages (kept in preferences, so the count outlives the process); the
 * self-stock page shows a tip with the count and the first page a badge while any are unread.
 */
public class MessageCenter {

    private static final String SP_NAME = "_sp_message_center";
    private static final String KEY_UNREAD_COUNT = "unread_count";

    private static volatile MessageCenter instance;

    private MessageCenter() {
    }

    public static MessageCenter getInstance() {
        if (instance == null) {
            synchronized (MessageCenter.class) {
                if (instance == null) {
                    instance = new MessageCenter();
                }
            }
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        Context context = HexinApplication.getInstance();
        return context != null ? context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE) : null;
    }

    public int getUnreadCount() {
        SharedPreferences sp = getPreferences();
        return sp != null ? sp.getInt(KEY_UNREAD_COUNT, 0) : 0;
    }

    public boolean hasUnreadMessage() {
        return getUnreadCount() > 0;
    }

    /**
     * Marks every message read.
     */
    public void clearMessages() {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            sp.edit().putInt(KEY_UNREAD_COUNT, 0).apply();
        }
    }
}
