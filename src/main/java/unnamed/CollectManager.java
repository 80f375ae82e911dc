package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's favourites (news articles, stock pages): each is kept under its id with its name
 * (the page address) and code, in the app's preferences. One listener at a time hears the
 * results: type 2 for an add (or a check that finds the item), type 3 for a removal; error 0 is
 * success, -2 a favourite that could not be saved.
 */
public class CollectManager {

    public static final int TYPE_ADD = 2;
    public static final int TYPE_REMOVE = 3;
    public static final int ERROR_NONE = 0;
    public static final int ERROR_SAVE = -2;

    private static final String SP_NAME = "sp_collection";
    private static final String KEY_NAME = "name";
    private static final String KEY_CODE = "code";
    private static final String KEY_ACTION = "actionkey";

    private static volatile CollectManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CollectListener collectListener;
    private String actionKey;

    /** Hears the result of an add, a removal or a check. */
    public interface CollectListener {
        void response(int error, int collectType);
    }

    private CollectManager() {
    }

    public static CollectManager getInstance() {
        if (instance == null) {
            synchronized (CollectManager.class) {
                if (instance == null) {
                    instance = new CollectManager();
                }
            }
        }
        return instance;
    }

    /** Creates the manager when the service starts, so the first page finds it ready. */
    public static void init() {
        getInstance();
    }

    public void setCollectListener(CollectListener listener) {
        collectListener = listener;
    }

    public CollectListener getCollectListener() {
        return collectListener;
    }

    public void clearCollectListener() {
        collectListener = null;
    }

    public void removeCollectListener() {
        collectListener = null;
    }

    /** The key of the page action the next favourites are saved with. */
    public void setActionKey(String key) {
        actionKey = key;
    }

    /** Forgets the page's listener and action key when the page goes. */
    public void clear() {
        collectListener = null;
        actionKey = null;
    }

    public void release() {
        clear();
    }

    public boolean isCollected(String id, String name) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        String record = prefs().getString(id, null);
        if (record == null) {
            return false;
        }
        try {
            String savedName = new JSONObject(record).optString(KEY_NAME);
            return TextUtils.isEmpty(name) || TextUtils.equals(savedName, name);
        } catch (JSONException e) {
            return false;
        }
    }

    public void addCollection(String name, String code, String id) {
        JSONObject record = new JSONObject();
        boolean saved;
        try {
            record.put(KEY_NAME, name);
            record.put(KEY_CODE, code);
            record.put(KEY_ACTION, actionKey == null ? "" : actionKey);
            saved = prefs().edit().putString(id, record.toString()).commit();
        } catch (JSONException e) {
            saved = false;
        }
        notifyListener(saved ? ERROR_NONE : ERROR_SAVE, TYPE_ADD);
    }

    public void removeCollection(String id) {
        boolean removed = prefs().edit().remove(id).commit();
        notifyListener(removed ? ERROR_NONE : ERROR_SAVE, TYPE_REMOVE);
    }

    /** Tells the listener (type 2, error 0) when the page is among the favourites. */
    public void checkCollectState(String name, String code, String id) {
        if (isCollected(id, name)) {
            notifyListener(ERROR_NONE, TYPE_ADD);
        }
    }

    private void notifyListener(final int error, final int type) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CollectListener listener = collectListener;
                if (listener != null) {
                    listener.response(error, type);
                }
            }
        });
    }

    private static SharedPreferences prefs() {
        return HexinApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
