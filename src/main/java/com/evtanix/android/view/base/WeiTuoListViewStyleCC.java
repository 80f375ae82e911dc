package com.evtanix.android.view.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.ServerDataClient;
import unnamed.GridItemViewHolder;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.TablePageAdapter;

/**
 * Holdings list of a trade page: asks for the holdings table and shows one row per held stock
 * (name, code and the other columns as "title:value"). The list's adapter is a TablePageAdapter, so a
 * tapped row's cells are read from its model.
 */
public class WeiTuoListViewStyleCC extends LinearLayout implements ServerDataClient {

    private ListView listView;
    private TablePageAdapter adapter;
    private int frameId;
    private int pageId;
    private String requestText;

    public WeiTuoListViewStyleCC(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        listView = new ListView(getContext());
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        adapter = new TablePageAdapter(getContext(), R.layout.view_weituo_listview_style_cc_row) {
            @Override
            public void bindItem(GridItemViewHolder holder, TableLine item, int position) {
                holder.setText(R.id.name, model.getValue(position, 2103));
                holder.setText(R.id.code, model.getValue(position, 2102));
                holder.setText(R.id.values, TextUtils.join("  ", model.getRowValues(position)));
            }
        };
        listView.setAdapter(adapter);
    }

    public ListView getListView() {
        return listView;
    }

    /** Asks for the holdings table; a later request() asks again the same way. */
    public void request0(int frameId, int pageId, String requestText) {
        this.frameId = frameId;
        this.pageId = pageId;
        this.requestText = requestText;
        request();
    }

    @Override
    public void request() {
        try {
            MiddlewareProxy.request(frameId, pageId, ReceiverInstanceRegistry.getInstanceId(this), requestText);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
    }

    /** A table reply replaces the rows shown (on the UI thread); other replies are ignored. */
    @Override
    public void receive(ResponseData data) {
        if (data instanceof StuffTableStruct) {
            final TablePageAdapter.TableRow2 table = TablePageAdapter.TableRow2.from((StuffTableStruct) data);
            post(new Runnable() {
                @Override
                public void run() {
                    adapter.setTableModel(table);
                    adapter.setItems(table.lines);
                }
            });
        }
    }

    public void onRemove() {
        ReceiverInstanceRegistry.remove(this);
    }
}
