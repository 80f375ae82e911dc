/*
 * Loads pages of recommended apps on a background thread and gathers them into one list. loadPage
 * builds the page's address, then the thread fetches the body over HTTP, parses its data array
 * into NewsItems, appends them to the shared list under its lock and hands a copy to the listener.
 * The loading flag keeps to one request at a time; stop silences the callbacks of the request in
 * flight, and release drops the listener and the kept items.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.evtanix.plat.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The recommended apps' list of HotRecommend, twenty a page, from the address of string hot_recommend_url
 * ({"data":[{id, title, introduction, desc, url}]}). Each page is added to the ones before and the whole list handed
 * on, on the loading thread; a failed request reports status 4, a page shorter than a full one status 3 (no more).
 */
public class DataManager {

    public interface DataCallback {
        void onDataLoaded(List<NewsItem> items);

        void onDataUpdated(List<NewsItem> items);

        void onStatusChanged(int status);
    }

    private static final int PAGE_SIZE = 20;
    private static final int STATUS_END = 3;
    private static final int STATUS_FAILED = 4;

    private final Context context;
    private final List<NewsItem> items = new ArrayList<NewsItem>();
    private volatile DataCallback listener;
    /**
     * Set while a request is in flight; loadPage returns at once while it is true.
     */
    private volatile boolean loading;
    /**
     * Set by stop and cleared by the next loadPage; a request that finishes while it is set
     * reports nothing.
     */
    private volatile boolean stopped;

    public DataManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(DataCallback listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadPage(final int page) {
        // A second call while a page loads is dropped, not queued.
        if (loading) {
            return;
        }
        loading = true;
        stopped = false;
        final String address = context.getString(R.string.hot_recommend_url, page, PAGE_SIZE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NewsItem> loaded;
                try {
                    loaded = parse(fetch(address));
                } catch (IOException | JSONException e) {
                    loaded = null;
                }
                // Cleared before any callback, so a listener may ask for the next page from within
                // onDataLoaded.
                loading = false;
                // Read once into a local, so release clearing the field mid-run can't lead to a
                // call on null.
                DataCallback callback = listener;
                if (stopped || callback == null) {
                    return;
                }
                if (loaded == null) {
                    callback.onStatusChanged(STATUS_FAILED);
                    return;
                }
                List<NewsItem> all;
                synchronized (items) {
                    items.addAll(loaded);
                    // The copy lets the listener keep its list while later pages and release
                    // change items.
                    all = new ArrayList<NewsItem>(items);
                }
                callback.onDataLoaded(all);
                // A page of 7 rows, for example, marks the end after those rows are delivered; a
                // full page of 20 gives no status even if nothing follows.
                if (loaded.size() < PAGE_SIZE) {
                    callback.onStatusChanged(STATUS_END);
                }
            }
        }, "hot-recommend").start();
    }

    /** The icons are not fetched: the list shows its default picture. */
    public Bitmap loadImage(NewsItem item) {
        return null;
    }

    public void stop() {
        stopped = true;
    }

    public void release() {
        listener = null;
        synchronized (items) {
            items.clear();
        }
    }

    private static String fetch(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            // Any status but 200 becomes an IOException, which the loader reports as
            // STATUS_FAILED.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static List<NewsItem> parse(String json) throws JSONException {
        // A reply without a data array throws JSONException and counts as a failed page; optString
        // gives empty text for absent fields, except url, which stays null.
        JSONArray data = new JSONObject(json).getJSONArray("data");
        List<NewsItem> list = new ArrayList<NewsItem>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject row = data.getJSONObject(i);
            NewsItem item = new NewsItem();
            item.setId(row.optString("id"));
            item.setTitle(row.optString("title"));
            item.setIntroduction(row.optString("introduction"));
            item.setDesc(row.optString("desc"));
            item.setUrl(row.optString("url", null));
            list.add(item);
        }
        return list;
    }
}
