/*
 * Shows a scrolling ladder of up to 500 buy and sell levels for one stock, fetching only the rows
 * near the visible part of a ListView. parseRuntimeParam stores the StockItem. Each time the list
 * comes to rest, request sends the stock code together with a start row and row count derived from
 * the visible window. receive turns the server's StuffTableStruct into a GradeData snapshot: text
 * and colour cells, the total level count, and the row where the snapshot begins. It then posts
 * this snapshot to the adapter through the Handler. The adapter lists every level and fills rows
 * outside the snapshot with "--".
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.StockItem;

public class Level2Grade500 extends LinearLayout implements ServerDataClient,
        PageComponent, AbsListView.OnScrollListener {
    /**
     * 卖
     */
    public static final String sell = "卖";
    /**
     * 买
     */
    public static final String buy = "买";
    /**
     * 默认
     */
    public static final String defualt = "--";
    /**
     * 最多档位500档
     */
    private final static int MAX_ROW_COUNT = 500;
    /**
     * 上下偏移
     */
    public static final int OFFSET = 8;
    /**
     * 请求条数
     */
    public static final int MAX_REQUEST_COUNT = 20;

    /**
     * The Handler is created with the view, so it posts to the looper of the constructing thread.
     * receive uses it to move adapter updates onto that thread, and onRemove clears it.
     */
    private Handler handler = new Handler();

    /**
     * 列表
     */
    private ListView listView;
    /**
     * adapter
     */
    private GradeAdapter adapter;
    /**
     * 股票信息
     */
    private StockItem stockInfo;

    /**
     * Server column ids are read in this order, and each index fixes a cell for getView: 0 buy
     * price, 1 buy volume, 2 sell price, 3 sell volume.
     */
    private int columnIds[] = { 34400, 34401, 34402, 34403 };

    public Level2Grade500(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Level2Grade500(Context context) {
        super(context);
    }

    public Level2Grade500(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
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
    public void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain level2list. Making this view the scroll listener is what drives
        // request as the user scrolls.
        listView = (ListView) findViewById(R.id.level2list);
        adapter = new GradeAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setFastScrollEnabled(true);
    }

    @Override
    public void onForeground() {
        refreshTitle();
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));
    }

    /**
     * 刷新标题
     */
    private void refreshTitle() {
        // The title needs both a UI manager and a received stock, so before parseRuntimeParam it
        // is not set.
        if (MiddlewareProxy.getUiManager() != null && stockInfo != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setTitleBarStruct(null, stockInfo.name + "-全景500档");
        }
    }

    @Override
    public void onRemove() {
        // Drops adapter updates that are still pending, so none run after the page is removed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Requests go out only when scrolling stops, so the server is asked once per resting
        // position rather than on every scroll frame.
        if (scrollState == SCROLL_STATE_IDLE) {
            request();
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        if (message != null) {
            Object stuffObj = message.getData();
            // A message without a StockItem leaves the previous stock in place.
            if (stuffObj instanceof StockItem) {
                stockInfo = (StockItem) stuffObj;
            }
        }
    }

    @Override
    public void receive(ResponseData response) {
        if (response instanceof StuffTableStruct) {
            StuffTableStruct responseData = (StuffTableStruct) response;
            int row = responseData.getRow();
            int col = columnIds.length;
            // An empty table is ignored, and the adapter keeps its previous snapshot.
            if (row > 0) {
                String[][] tableData = new String[row][col];
                int[][] colorData = new int[row][col];
                // 档位数
                int gradeCount = 0;
                // 开始行数
                int startRow = 0;
                try {
                    // 档位个数
                    int type = responseData.getDataType(34056) & 0x7000;
                    if (type == 8192) {
                        Integer value = (Integer) responseData
                                .getExtData(34056);
                        if (value != null) {
                            gradeCount = value.intValue();
                        }
                        // The count is capped at MAX_ROW_COUNT, so the list never grows past 500
                        // rows.
                        if (gradeCount > MAX_ROW_COUNT) {
                            gradeCount = MAX_ROW_COUNT;
                        }
                    }
                    // 开始行数
                    int startRowtype = responseData.getDataType(34055) & 0x7000;
                    // The start row is read under the same type check; left at 0, the snapshot
                    // maps straight onto list positions.
                    if (startRowtype == 8192) {
                        Integer value = (Integer) responseData
                                .getExtData(34055);
                        if (value != null) {
                            startRow = value.intValue();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
                for (int i = 0; i < col && i < columnIds.length; i++) {
                    int columnId = columnIds[i];
                    String cols[] = responseData.getData(columnId);
                    int colors[] = responseData.getDataColor(columnId);
                    // If a column's text or colours are missing, its text cells stay null and its
                    // colour cells 0 in this snapshot. Null texts from the server become empty
                    // strings.
                    if (cols != null && colors != null) {
                        for (int j = 0; j < row; j++) {
                            tableData[j][i] = cols[j] == null ? "" : cols[j];
                            colorData[j][i] = colors[j];
                        }
                    }
                }

                GradeData gradeData = new GradeData();
                gradeData.colors = colorData;
                gradeData.startRow = startRow;
                // rowCount is the number of rows actually received, not the total level count.
                // getView uses it to decide which positions have data.
                gradeData.rowCount = tableData.length;
                gradeData.gradeCount = gradeCount;
                gradeData.values = tableData;
                updateData(gradeData);
            }
        }

    }

    @Override
    public void request() {
        if (stockInfo != null && stockInfo.code != null) {
            // Nothing is sent until a stock with a code is known. The instance id ties the reply
            // to this view through ReceiverInstanceRegistry.
            MiddlewareProxy.request(2346, 1293, getInstanceId(),
                    getRequestText());
        }
    }

    public int getInstanceId() {
        // Returns -1 when the registry throws QueueFullException.
        int instanceId = -1;
        try {
            instanceId = ReceiverInstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    public String getRequestText() {
        int fisrt = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        // The visible window is widened by OFFSET rows on each side, the start is clamped at 0,
        // and at least MAX_REQUEST_COUNT rows are asked for. For example, first 50 and last 58
        // give start 42 and rowcount max(8 + 16, 20) = 24. First 3 and last 10 give start 0 and
        // rowcount 23.
        int start = Math.max(fisrt - OFFSET, 0);
        int rowCount = Math.max((last - fisrt) + OFFSET * 2, MAX_REQUEST_COUNT);
        StringBuffer sb = new StringBuffer();
        // The request text is newline-separated key=value pairs for stockcode, startrow and
        // rowcount. stockInfo must be non-null here, which request checks before calling.
        sb.append("stockcode=").append(stockInfo.code).append("\n");
        sb.append("startrow").append("=").append(start).append("\n");
        sb.append("rowcount").append("=").append(rowCount);
        return sb.toString();
    }

    /**
     * 更新数据
     *
     * @param data
     */
    private void updateData(final GradeData data) {
        // The data is set and the list notified inside one posted Runnable, so the swap and the
        // refresh happen together on the handler's thread.
        handler.post(new Runnable() {
            public void run() {
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * GradeData holds one server snapshot. values and colors are indexed [row][column] in
     * columnIds order, and row 0 corresponds to list position startRow.
     */
    public class GradeData {
        /**
         * 表数据
         */
        public String[][] values;
        /**
         * 颜色
         */
        public int[][] colors;
        /**
         * 档位个数
         */
        public int gradeCount = 0;
        /**
         * 开始行数
         */
        public int startRow = 0;
        /**
         * 当前包含数据的档数
         */
        public int rowCount = 0;

    }

    /**
     * The list length is gradeCount, while only positions startRow to startRow + rowCount - 1 hold
     * data.
     */
    public class GradeAdapter extends BaseAdapter {
        public GradeData data;

        public void setData(GradeData data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            // Before the first snapshot arrives, the list is empty.
            return data == null ? 0 : data.gradeCount;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder = null;
            int dataPostion = 0;
            // Maps a list position to a snapshot row. With startRow 40 and rowCount 24, position
            // 45 reads row 5, while position 30 gives -10 and is shown as placeholders. A startRow
            // of 0 or less uses the position directly.
            if (data.startRow <= 0) {
                dataPostion = position;
            } else {
                dataPostion = position - data.startRow;
            }
            // A row is inflated only when no recycled view is passed in. Recycled rows reuse the
            // ViewHolder in their tag, so every text and colour below is set again on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.view_level2_500grade, null);
                holder = new ViewHolder();
                holder.buyName = (TextView) convertView.findViewById(R.id.name_buy);
                holder.buyPrice = (TextView) convertView.findViewById(R.id.price_buy);
                holder.buyVolume = (TextView) convertView.findViewById(R.id.num_buy);
                holder.sellName = (TextView) convertView.findViewById(R.id.name_sell);
                holder.sellPrice = (TextView) convertView.findViewById(R.id.price_sell);
                holder.sellVolume = (TextView) convertView.findViewById(R.id.num_sell);
                holder.leftLine = convertView.findViewById(R.id.line_left);
                holder.rightLine = convertView.findViewById(R.id.line_right);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            int transHuaColor = ThemeManager.getColor(getContext(),
                    R.color.text_dark_color);
            // Labels are 1-based, so position 0 shows 买1 and 卖1.
            holder.buyName.setText(buy + (position + 1));
            holder.sellName.setText(sell + (position + 1));
            // Positions outside the snapshot show "--" in the dark text colour until a request
            // covering them arrives.
            if (dataPostion < 0 || dataPostion >= data.rowCount) {
                holder.buyPrice.setText(defualt);
                holder.buyVolume.setText(defualt);
                holder.sellPrice.setText(defualt);
                holder.sellVolume.setText(defualt);

                holder.buyPrice.setTextColor(transHuaColor);
                holder.buyVolume.setTextColor(transHuaColor);
                holder.sellPrice.setTextColor(transHuaColor);
                holder.sellVolume.setTextColor(transHuaColor);

            } else {
                holder.buyPrice.setText(data.values[dataPostion][0]);
                holder.buyVolume.setText(data.values[dataPostion][1]);
                holder.sellPrice.setText(data.values[dataPostion][2]);
                holder.sellVolume.setText(data.values[dataPostion][3]);

                // Price colours come from the server's colour codes through
                // HexinUtils.getTransformedColor. Volumes use the theme colour, except that a "--"
                // volume is dimmed like an empty cell.
                holder.buyPrice.setTextColor(HexinUtils.getTransformedColor(
                        data.colors[dataPostion][0], getContext()));
                holder.buyVolume.setTextColor(ThemeManager.getColor(getContext(),
                        R.color.stock_wd_text_color));
                if (defualt.equals(data.values[dataPostion][1])) {
                    holder.buyVolume.setTextColor(transHuaColor);
                }
                holder.sellPrice.setTextColor(HexinUtils.getTransformedColor(
                        data.colors[dataPostion][2], getContext()));
                holder.sellVolume.setTextColor(ThemeManager.getColor(getContext(),
                        R.color.stock_wd_text_color));
                if (defualt.equals(data.values[dataPostion][3])) {
                    holder.sellVolume.setTextColor(transHuaColor);
                }
            }
            // Name labels and divider lines are recoloured on every bind, so recycled rows follow
            // the current theme.
            holder.buyName.setTextColor(transHuaColor);
            holder.sellName.setTextColor(transHuaColor);
            holder.leftLine.setBackgroundColor(ThemeManager.getColor(getContext(),
                    R.color.grade500_midlineleft));
            holder.rightLine.setBackgroundColor(ThemeManager.getColor(getContext(),
                    R.color.grade500_midlineright));
            return convertView;
        }
    }

    /**
     * Holds a row's child views in the row's tag, so getView does not repeat findViewById for
     * recycled rows.
     */
    public static class ViewHolder {
        public TextView buyName;
        public TextView buyPrice;
        public TextView buyVolume;
        public TextView sellName;
        public TextView sellPrice;
        public TextView sellVolume;
        public View leftLine;
        public View rightLine;
    }

}
