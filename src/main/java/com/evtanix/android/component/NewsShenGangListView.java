/*
 * Loads a JSON list from a URL read from resources and shows it through an adapter whose rows
 * subclasses build. onFinishInflate sets the URL, lets the subclass style the list and attaches
 * the adapter. Each onForeground runs request(), which downloads and parses on a ThreadPool thread
 * and posts the rows to the main thread. There dataList is replaced, after dealShowDataList has
 * seen the new rows, and the adapter is told to refresh. When hasJumpedOut is set, the next
 * foreground skips one reload.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AmLog;
import unnamed.BridgeMessage;
import unnamed.HttpRequestBuilder;
import unnamed.HttpResponse;
import unnamed.PageComponent;
import unnamed.ThreadPool;

/**
 * Base of the HK/SH/SZ Connect news lists: on foreground it asks baseUrl (string shengang_news_url)
 * for its entries, {"data":[{KEY:value...}]}, one map an entry, and shows them through the
 * subclass's rows. A return from a page the list opened (hasJumpedOut) keeps the list as it is.
 */
public abstract class NewsShenGangListView extends ListView implements PageComponent {

    public String baseUrl;
    /**
     * When true, the next onForeground resets it and skips the request, so the list stays as it
     * was.
     */
    public boolean hasJumpedOut = false;
    /**
     * Read by the adapter and changed only on the main thread, in the posted runnable.
     */
    public List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reads dataList on every call, so it must be notified after each change to dataList.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getRealView(position, convertView, parent, dataList);
        }
    };

    public NewsShenGangListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsShenGangListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NewsShenGangListView(Context context) {
        super(context);
    }

    public abstract void initListStyle();

    /** Marks what each row of a new page shows, before the page is added to dataList. */
    public abstract void dealShowDataList(List<Map<String, String>> showdata);

    public abstract View getRealView(int position, View convertView, ViewGroup parent,
            List<Map<String, String>> showdata);

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        baseUrl = getResources().getString(R.string.shengang_news_url);
        initListStyle();
        setAdapter(adapter);
    }

    private void request() {
        // The URL is captured before the background work starts, so a change to baseUrl during a
        // request does not affect it.
        final String url = baseUrl;
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                try {
                    // An unsuccessful response, a missing "data" array or bad JSON returns without
                    // posting, so the list keeps its previous rows; only exceptions are logged.
                    HttpResponse<byte[]> response = HttpRequestBuilder.create(url).executeBytes();
                    if (response.isSuccessful()) {
                        JSONArray data = new JSONObject(new String(response.get(), "UTF-8")).getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject entry = data.getJSONObject(i);
                            Map<String, String> row = new HashMap<String, String>();
                            for (Iterator<String> keys = entry.keys(); keys.hasNext(); ) {
                                String key = keys.next();
                                // Every value is stored as text through optString, whatever its
                                // JSON type.
                                row.put(key, entry.optString(key));
                            }
                            rows.add(row);
                        }
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    AmLog.logError("AM_NEWS", "NewsShenGangListView:" + e);
                    return;
                }
                // The list and adapter are changed only on the main looper, so the parsed rows are
                // handed over there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing then adding replaces the whole list; an empty "data" array
                        // empties it.
                        dataList.clear();
                        dealShowDataList(rows);
                        dataList.addAll(rows);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void onForeground() {
        if (hasJumpedOut) {
            hasJumpedOut = false;
            return;
        }
        request();
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
        // Drops a pending result so a request finishing after removal does not touch the list; the
        // background download itself still runs.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
    }

    @Override
    public int OnNotifyProcess(String notifyId) {
        return 0;
    }
}
