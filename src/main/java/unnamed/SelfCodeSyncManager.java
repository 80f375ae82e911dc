package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The columns of the self-stock table (ids and titles, in order). The user's own choice, kept as
 * the PC client syncs it ("id|id|..." and "title|title|..." in preferences), is taken when both
 * lists are there and of one length; else the default columns. Name, code and the hidden extra
 * columns (code, 5, 34393, 34338) are always part of the request.
 */
public class SelfCodeSyncManager {

    private static final String SP_NAME = "_sp_selfcode_columns";
    private static final String KEY_COLUMN_IDS = "column_ids";
    private static final String KEY_COLUMN_TITLES = "column_titles";
    private static final String SEPARATOR = "|";

    private static final int[] DEFAULT_COLUMN_IDS = {55, 10, 34818, 34821, 13, 19, 34312, 4, 5, 34393, 34338};
    private static final String[] DEFAULT_COLUMN_TITLES = {"名称", "最新", "涨幅", "涨跌", "总手", "金额", "换手",
            "代码", "", "", ""};

    private static SelfCodeSyncManager instance;

    private final Context context;

    private SelfCodeSyncManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SelfCodeSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new SelfCodeSyncManager(context);
        }
        return instance;
    }

    public int[] getColumnIds() {
        String[] saved = readSaved(KEY_COLUMN_IDS);
        String[] titles = readSaved(KEY_COLUMN_TITLES);
        if (saved == null || titles == null || saved.length != titles.length) {
            return DEFAULT_COLUMN_IDS.clone();
        }
        int[] ids = new int[saved.length];
        for (int i = 0; i < saved.length; i++) {
            try {
                ids[i] = Integer.parseInt(saved[i]);
            } catch (NumberFormatException e) {
                return DEFAULT_COLUMN_IDS.clone();
            }
        }
        return ids;
    }

    public String[] getColumnTitles() {
        String[] saved = readSaved(KEY_COLUMN_IDS);
        String[] titles = readSaved(KEY_COLUMN_TITLES);
        if (saved == null || titles == null || saved.length != titles.length) {
            return DEFAULT_COLUMN_TITLES.clone();
        }
        for (String id : saved) {
            try {
                Integer.parseInt(id);
            } catch (NumberFormatException e) {
                return DEFAULT_COLUMN_TITLES.clone();
            }
        }
        return titles;
    }

    private String[] readSaved(String key) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String value = sp.getString(key, null);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return value.split("\\" + SEPARATOR, -1);
    }
}
