package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Drops the news the broker config hides: items whose id is listed under Hide_ZXSeq or whose
 * source is listed under Hide_ZXSource (values separated by ',' or ';'). Items of other kinds
 * pass unchanged.
 */
public class NewsFilter {
    private static final String KEY_HIDE_SEQ = "Hide_ZXSeq";
    private static final String KEY_HIDE_SOURCE = "Hide_ZXSource";

    private static NewsFilter instance;

    private final Set<String> hiddenSeqs = new HashSet<String>();
    private final Set<String> hiddenSources = new HashSet<String>();

    private NewsFilter() {
    }

    public static synchronized NewsFilter getInstance() {
        if (instance == null) {
            instance = new NewsFilter();
        }
        return instance;
    }

    /** Takes the hidden ids and sources from the broker config; a key present replaces its list. */
    public synchronized void parseHideConfig(JSONObject config) {
        if (config == null) {
            return;
        }
        if (config.has(KEY_HIDE_SEQ)) {
            fill(hiddenSeqs, config.optString(KEY_HIDE_SEQ));
        }
        if (config.has(KEY_HIDE_SOURCE)) {
            fill(hiddenSources, config.optString(KEY_HIDE_SOURCE));
        }
    }

    private static void fill(Set<String> target, String value) {
        target.clear();
        if (TextUtils.isEmpty(value)) {
            return;
        }
        for (String item : value.split("[,;]")) {
            String trimmed = item.trim();
            if (trimmed.length() > 0) {
                target.add(trimmed);
            }
        }
    }

    /** A new list without the hidden items; null stays null. */
    public synchronized <T> List<T> filter(List<T> items) {
        if (items == null) {
            return null;
        }
        List<T> result = new ArrayList<T>(items.size());
        for (T item : items) {
            if (!isHidden(item)) {
                result.add(item);
            }
        }
        return result;
    }

    private boolean isHidden(Object item) {
        String id = null;
        String source = null;
        if (item instanceof NewsRecord) {
            id = ((NewsRecord) item).getNewsId();
            source = ((NewsRecord) item).getSource();
        } else if (item instanceof NewsInfo) {
            id = ((NewsInfo) item).getId();
            source = ((NewsInfo) item).getSource();
        }
        return (id != null && hiddenSeqs.contains(id)) || (source != null && hiddenSources.contains(source));
    }
}
