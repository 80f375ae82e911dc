/*
 * Keeps history texts as strings in a JSON array file under the app cache directory, at most 300
 * of them. getList reads the file once and then serves the in-memory list. appendRecords loads
 * that list if needed, adds the new texts, drops the oldest, rewrites the whole file and swaps in
 * the new list. Both methods are synchronized on the single shared instance, so a load cannot
 * interleave with an append.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 提醒历史记录的本地缓存，最多保留300条
 */
public class DstxHistoryCache {
    private static final String CACHE_FILE_PATH = "/dstx.dat";
    private static final String CACHE_NAME = "dstx";
    private static final int MAX_SIZE = 300;
    private static DstxHistoryCache instance;
    private List<String> cachedList;

    private DstxHistoryCache() {
    }

    private String getCacheFilePath() {
        return HexinApplication.getInstance().getCacheDir() + CACHE_FILE_PATH;
    }

    public static DstxHistoryCache getInstance() {
        if (instance == null) {
            synchronized (DstxHistoryCache.class) {
                if (instance == null) {
                    instance = new DstxHistoryCache();
                }
            }
        }
        return instance;
    }

    public synchronized List<String> getList() {
        // Once loaded, the same list object is returned until appendRecords replaces it with a new
        // one, so a list obtained earlier does not show later appends.
        if (cachedList != null) {
            return cachedList;
        }

        final List<String> list = new ArrayList<String>();
        File file = new File(getCacheFilePath());
        String content = HexinUtils.readStringCache(file);
        Logger.logDebug(CACHE_NAME, "getCache: " + content);
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONArray obj = new JSONArray(content);
                for (int i = 0; i < obj.length(); i++) {
                    String msg = obj.optString(i);
                    list.add(msg);
                }
            } catch (JSONException e) {
                Logger.logStackTrace(e);
            }
        }

        this.cachedList = list;

        return list;
    }

    public synchronized void appendRecords(List<EntryItem> newRecord) {
        if (newRecord == null) {
            return;
        }

        final List<String> list = new ArrayList<String>();

        // If getList has never been called, the on-disk history is loaded first so it is merged in
        // before the file is rewritten.
        getList();
        if (cachedList != null) {
            list.addAll(cachedList);
        }

        for (int i = 0; i < newRecord.size(); i++) {
            EntryItem record = newRecord.get(i);
            if (record != null && record.getText() != null) {
                list.add(record.getText());
            }
        }

        // The oldest entries sit at the front. Example: 298 cached plus 5 new gives 303, and three
        // removals from the front leave 300.
        while (list.size() > MAX_SIZE) {
            list.remove(0);
        }

        JSONArray obj = new JSONArray();
        for (String content : list) {
            obj.put(content);
        }
        File file = new File(getCacheFilePath());
        HexinUtils.writeStringCache(file, obj.toString());

        cachedList = list;
    }
}
