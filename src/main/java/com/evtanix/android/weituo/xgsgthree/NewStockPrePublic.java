/*
 * Shows a list of new stocks fetched over HTTP for the current date. onPageFinishInflate creates
 * the adapter and handler and then starts the fetch, which runs on a ThreadPool thread. The
 * fetched JSON's "data" field is parsed into a list of string maps, and the result is posted to
 * PrePublicHandler, which attaches the adapter on the handler's thread. The list is shared through
 * the stockList field, which the worker writes and the handler reads.
 */
package com.evtanix.android.weituo.xgsgthree;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BridgeMessage;
import unnamed.JsonParser;
import unnamed.PageComponent;
import unnamed.ThreadPool;

public class NewStockPrePublic extends LinearLayout implements PageComponent {
    private ListView listView;
    private List<Map<String, String>> stockList;
    private PrePublicAdapter listAdapter;
    private PrePublicHandler messageHandler;
    private static final int MSG_UPDATE = 0;
    private final static String KEY_CODE = "SGCODE";
    private final static String KEY_NAME = "STOCKNAME";
    private final static String KEY_DATE = "SGDATE";
    private final static String KEY_PRICE = "FXJG";

    public NewStockPrePublic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewStockPrePublic(Context context) {
        super(context);
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bm) {

    }

    @Override
    public int OnNotifyProcess(String content) {
        return 0;
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onBackground() {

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
    public void onPageFinishInflate() {
        listView = (ListView) findViewById(R.id.newstock_lv);
        listAdapter = new PrePublicAdapter();
        messageHandler = new PrePublicHandler();
        // The handler must exist before this call, because parseJson posts no message when
        // messageHandler is null.
        doHttpRequest();
    }

    public void doHttpRequest() {
        ThreadPool.getInstance().execute(new Runnable() {
            private SimpleDateFormat format;

            public void run() {
                format = new SimpleDateFormat("yyyy-MM-dd");
                // The date parameter is today's date in yyyy-MM-dd form, appended after the fixed
                // "all=yes" parameter to a base address taken from a string resource.
                String url =
                        getResources().getString(R.string.today_newstock_url) + "&all=yes&date="
                                + format.format(new Date());
                String json = HexinUtils.requestJsonString(url);
                // An empty or null response ends the task without posting anything, so the list
                // stays as it was.
                if (!TextUtils.isEmpty(json)) {
                    parseJson(json);
                }
            }

        });

    }

    public void parseJson(String json) {
        JSONObject object;
        try {
            object = new JSONObject(json);
            // stockList stays unchanged if the JSON cannot be parsed.
            stockList = JsonParser.parseList(object.optString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (messageHandler != null) {
            Message message = Message.obtain();
            // A message is posted even when the list is empty. Its what is then 0 from
            // Message.obtain(), which equals MSG_UPDATE, but its obj is null, so the handler
            // leaves the list alone.
            if (stockList != null && stockList.size() != 0) {
                message.what = MSG_UPDATE;
                message.obj = stockList;
            }
            messageHandler.sendMessage(message);
        }
    }

    public class PrePublicHandler extends Handler {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_UPDATE:
                if (msg.obj != null) {
                    // The adapter is given the shared stockList field rather than msg.obj. These
                    // are the same list unless a later parse has replaced it.
                    listAdapter.setStockData(stockList);
                    listView.setAdapter(listAdapter);
                }
                break;

            default:
                break;
            }
        }

    }

    public class PrePublicViewHolder {
        public TextView nameView;
        public TextView codeView;
        public TextView dateView;
        public TextView priceView;
    }

    /**
     * One adapter is reused for every update. setStockData swaps its list, and setting it on the
     * ListView again redraws the rows.
     */
    public class PrePublicAdapter extends BaseAdapter {

        private List<Map<String, String>> stockData;
        public PrePublicViewHolder currentHolder;

        public void setStockData(List<Map<String, String>> data) {
            this.stockData = data;
        }

        @Override
        public int getCount() {
            return stockData == null ? 0 : stockData.size();
        }

        @Override
        public Object getItem(int position) {
            return stockData == null ? null : stockData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return stockData == null ? null : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The row is inflated with a null parent, so the layout parameters on the item's
                // root are not applied by a parent.
                convertView =
                        LayoutInflater.from(getContext()).inflate(R.layout.newstock_pre_public_item,
                                null);
                currentHolder = new PrePublicViewHolder();
                currentHolder.nameView = (TextView) convertView.findViewById(R.id.newstock_name);
                currentHolder.codeView = (TextView) convertView.findViewById(R.id.newstock_code);
                currentHolder.dateView = (TextView) convertView.findViewById(R.id.newstock_date);
                currentHolder.priceView = (TextView) convertView.findViewById(R.id.newstock_price);
                convertView.setTag(currentHolder);
            } else {
                currentHolder = (PrePublicViewHolder) convertView.getTag();
            }

            bindItemView(position, currentHolder);
            return convertView;
        }

        /**
         * Each row shows the map values for the name, code, date and price keys. A missing key
         * yields null, which the TextView takes as text.
         */
        public void bindItemView(int position, PrePublicViewHolder holder) {
            holder.nameView.setText(stockData.get(position).get(KEY_NAME));
            holder.codeView.setText(stockData.get(position).get(KEY_CODE));
            holder.dateView.setText(stockData.get(position).get(KEY_DATE));
            holder.priceView.setText(stockData.get(position).get(KEY_PRICE));

        }

    }

}
