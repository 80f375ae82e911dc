/*
 * Lists limit-up stocks and refetches the whole list on a pool thread each time the page comes to
 * the front. The reply is handed back to the UI thread for parsing. Two parallel lists hold each
 * row's label and its sectors under the same index. The adapter reads both, giving the label to a
 * text view and the sectors, with the row's position, to a ZtBkItemView. Among the page callbacks,
 * only onForeground does any work.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.ThreadPool;

/**
 * The limit-up analysis (page 219): the day's limit-up stocks, the first to reach the limit first, each with the
 * sectors it belongs to, four to a row (ZtBkItemView, a tapped sector opens its page). The list comes from the
 * content host (string zt_analysis_url) each time the page comes to the front.
 */
public class ZTAnalysisPage extends ListView implements PageComponent {

    /** A sector of a limit-up stock. */
    public static class AnalysisItem {
        /**
         * Filled from a sector's "name" and "code"; either is an empty string when the reply lacks
         * it.
         */
        public String name;
        public String code;
    }

    /**
     * Row labels. sectors holds the same rows' sector lists at the same index, and show always
     * replaces both lists together.
     */
    private final List<String> stocks = new ArrayList<String>();
    private final List<ArrayList<AnalysisItem>> sectors = new ArrayList<ArrayList<AnalysisItem>>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return stocks.size();
        }

        @Override
        public Object getItem(int position) {
            return stocks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so each call sets both the text and the sectors again.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.zt_analysis_item, parent, false);
            ((TextView) row.findViewById(R.id.zt_analysis_stock)).setText(stocks.get(position));
            ((ZtBkItemView) row.findViewById(R.id.zt_analysis_bk)).setData(sectors.get(position), position);
            return row;
        }
    };

    public ZTAnalysisPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The adapter is bound once, after inflation; later data changes only notify it.
        setAdapter(adapter);
    }

    @Override
    public void onForeground() {
        final String url = getResources().getString(R.string.zt_analysis_url);
        // The request runs off the UI thread, and post brings the reply back so the lists are
        // changed only on the UI thread. Each foreground starts a new request, and whichever
        // finishes later overwrites the earlier result.
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final String reply = HexinUtils.requestJsonString(url);
                post(new Runnable() {
                    @Override
                    public void run() {
                        show(reply);
                    }
                });
            }
        });
    }

    /** Shows the stocks of a reply {"data":[{"time","code","name","bk":[{"code","name"}]}]}; another reply keeps the list. */
    private void show(String reply) {
        try {
            // A reply that is not JSON, or has no "data" array, throws here, and the catch below
            // keeps the current rows.
            JSONArray data = new JSONObject(reply).getJSONArray("data");
            List<String> newStocks = new ArrayList<String>();
            List<ArrayList<AnalysisItem>> newSectors = new ArrayList<ArrayList<AnalysisItem>>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject stock = data.getJSONObject(i);
                // The label is the name and time joined by a space: name ABC and time 09:31 give
                // "ABC 09:31"; missing fields give empty strings.
                newStocks.add(stock.optString("name") + " " + stock.optString("time"));
                ArrayList<AnalysisItem> items = new ArrayList<AnalysisItem>();
                // A stock with no "bk" array gets an empty sector list, which keeps the two lists
                // the same length.
                JSONArray bk = stock.optJSONArray("bk");
                for (int j = 0; bk != null && j < bk.length(); j++) {
                    AnalysisItem item = new AnalysisItem();
                    item.name = bk.getJSONObject(j).optString("name");
                    item.code = bk.getJSONObject(j).optString("code");
                    items.add(item);
                }
                newSectors.add(items);
            }
            // The old rows are replaced only after the whole reply has parsed; an empty "data"
            // array clears the list.
            stocks.clear();
            sectors.clear();
            stocks.addAll(newStocks);
            sectors.addAll(newSectors);
        } catch (Exception e) {
            // On failure nothing is changed and the adapter is not notified.
            return;
        }
        adapter.notifyDataSetChanged();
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
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
    }

    @Override
    public int OnNotifyProcess(String notifyId) {
        return 0;
    }
}
