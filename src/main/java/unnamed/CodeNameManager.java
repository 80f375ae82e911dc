package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.evtanix.plat.android.HexinApplication;

import java.util.Map;

/**
 * The table of names by code that pages look up (a charge module's code name filled into its
 * address, the names the stock search and lists show). The table is kept in preferences: load()
 * reads it in once per run, put() adds a name and keeps it.
 */
public class CodeNameManager {

    private static final String SP_NAME = "_sp_code_name";

    private static CodeNameManager instance;

    private final SparseArray<String> names = new SparseArray<String>();

    private boolean loaded;

    private CodeNameManager() {
    }

    public static synchronized CodeNameManager getInstance() {
        if (instance == null) {
            instance = new CodeNameManager();
        }
        return instance;
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    /** Reads the kept table; an entry whose key is no code is skipped. */
    public synchronized void load() {
        Context context = HexinApplication.getInstance();
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            try {
                names.put(Integer.parseInt(entry.getKey()), String.valueOf(entry.getValue()));
            } catch (NumberFormatException e) {
                // not a code
            }
        }
        loaded = true;
    }

    /** The name of the code, or null when the table has none. */
    public synchronized String getCodeName(int code) {
        if (!loaded) {
            load();
        }
        return names.get(code);
    }

    public synchronized void put(int code, String name) {
        names.put(code, name);
        Context context = HexinApplication.getInstance();
        if (context != null) {
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                    .putString(String.valueOf(code), name).apply();
        }
    }
}
