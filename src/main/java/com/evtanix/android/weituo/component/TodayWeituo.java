/*
 * Requests today's entrusts on frame 2609 with page 1811, and receive turns the answer into rows
 * for the list. A StuffTableStruct becomes a row-by-column table of texts and colors, which is
 * swapped in on the UI thread, sorted by time and shown through EntrustAdapter. A ResultMessage or
 * an empty table replaces the list with the note view. The title bar's refresh button sends the
 * request again, and onRemove unregisters the page from ReceiverInstanceRegistry.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Arrays;
import java.util.Comparator;

import unnamed.ServerDataClient;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

/**
 * 当日委托
 * Today's entrusts in a list (name, time, price, deal price, volume, deal volume, direction, state),
 * the latest first; a server message takes the list's place.
 */
public class TodayWeituo extends WeiTuoActionbarFrame implements ServerDataClient, View.OnClickListener {

    private static final int TODAY_ENTRUST_PAGEID = 1811;

    /**
     * The columns read from each answer, in display order. Index 1 is the time column the sort
     * uses, and the adapter shows the first eight.
     */
    private int[] columnIds = { 2103, 2140, 2127, 2129, 2126, 2128, 2109, 2105, 2102 };

    /**
     * Row-major: tableData[row][column], with each cell's color at the same indices in dataColors.
     * Both start empty, so the adapter shows no rows before the first answer.
     */
    private String[][] tableData = new String[0][0];
    private int[][] dataColors = new int[0][0];

    public ListView dataIds;
    private TextView emptyNoteView;
    private View refreshView;
    private EntrustAdapter adapter;

    public TodayWeituo(Context context) {
        super(context);
    }

    public TodayWeituo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initViews() {
        dataIds = (ListView) findViewById(R.id.codelist);
        emptyNoteView = (TextView) findViewById(R.id.empty_note);
        adapter = new EntrustAdapter();
        dataIds.setAdapter(adapter);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Builds a new refresh image at each call and keeps it in refreshView, so onClick matches only
     * the button from the latest title.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        refreshView = ViewFactory.createImageView(getContext(), R.drawable.hk_refresh_img);
        refreshView.setOnClickListener(this);
        titleStruct.setRightView(refreshView);
        return titleStruct;
    }

    @Override
    public void onClick(View v) {
        if (v == refreshView) {
            request();
        }
    }

    @Override
    public void onRemove() {
        ReceiverInstanceRegistry.removeInstance(this);
    }

    @Override
    public void request() {
        MiddlewareProxy.addRequestToBuffer(2609, TODAY_ENTRUST_PAGEID, getInstanceId(), "");
    }

    /** Returns -1 when the request queue is full; the request is still sent with it. */
    public int getInstanceId() {
        try {
            return ReceiverInstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            return -1;
        }
    }

    @Override
    public void receive(ResponseData data) {
        if (data instanceof StuffTableStruct) {
            StuffTableStruct table = (StuffTableStruct) data;
            int rows = table.getRow();
            // Filled in local arrays and assigned to the fields only inside the posted Runnable,
            // so the adapter, which reads the fields, never sees a half-filled table.
            final String[][] values = new String[rows][columnIds.length];
            final int[][] colors = new int[rows][columnIds.length];
            for (int i = 0; i < columnIds.length; i++) {
                String[] column = table.getData(columnIds[i]);
                int[] columnColors = table.getDataColor(columnIds[i]);
                // A column missing its texts or its colors is skipped, which leaves its cells null
                // (shown blank) and its colors 0.
                for (int j = 0; column != null && columnColors != null && j < rows; j++) {
                    values[j][i] = column[j];
                    colors[j][i] = columnColors[j];
                }
            }
            post(new Runnable() {
                @Override
                public void run() {
                    tableData = values;
                    dataColors = colors;
                    sortByDealTimeDescend();
                    // A table with rows shows the list; zero rows shows the no-entrust note
                    // instead.
                    showList(values.length > 0 ? null : getResources().getString(R.string.jt_nodata_drwt));
                }
            });
        } else if (data instanceof ResultMessage) {
            final String content = ((ResultMessage) data).getContent();
            post(new Runnable() {
                @Override
                public void run() {
                    showList(content);
                }
            });
        }
    }

    /** The latest entrust first: rows by their time (column 1) descending, as text. */
    public void sortByDealTimeDescend() {
        Integer[] order = new Integer[tableData.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        Arrays.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                // Null times compare as the empty string, the smallest value, so they end up last;
                // for example, 09:30:01, null and 14:02:10 sort as 14:02:10, 09:30:01, null. Text
                // order matches time order only while all times share one fixed-width format.
                String ta = tableData[a][1] == null ? "" : tableData[a][1];
                String tb = tableData[b][1] == null ? "" : tableData[b][1];
                return tb.compareTo(ta);
            }
        });
        // Rows move whole, so each row's colors stay with its texts.
        String[][] values = new String[order.length][];
        int[][] colors = new int[order.length][];
        for (int i = 0; i < order.length; i++) {
            values[i] = tableData[order[i]];
            colors[i] = dataColors[order[i]];
        }
        tableData = values;
        dataColors = colors;
    }

    /**
     * A non-null text clears the rows and shows that text in the note view; null hides the note
     * and shows the list. In both cases the adapter is notified.
     */
    private void showList(String emptyText) {
        if (emptyText != null) {
            tableData = new String[0][0];
            emptyNoteView.setText(emptyText);
        }
        emptyNoteView.setVisibility(emptyText != null ? View.VISIBLE : View.GONE);
        dataIds.setVisibility(emptyText != null ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    public class EntrustAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tableData.length;
        }

        @Override
        public Object getItem(int position) {
            return tableData[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated with a null parent or taken from convertView, so every cell is set
            // on each call to overwrite the previous row's values.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.view_result_table_item, null);
            int[] cells = { R.id.result0, R.id.result1, R.id.result2, R.id.result3, R.id.result4, R.id.result5,
                    R.id.result6, R.id.result7 };
            for (int i = 0; i < cells.length; i++) {
                TextView cell = (TextView) view.findViewById(cells[i]);
                cell.setText(tableData[position][i]);
                cell.setTextColor(HexinUtils.getTransformedColor(dataColors[position][i], getContext()));
            }
            return view;
        }
    }
}
