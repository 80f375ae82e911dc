package com.evtanix.android.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.ServerDataClient;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;

/**
 * A trade query table placed in a page: the page asks it to request a table (a frame and page
 * id with the request text); the reply is shown with its column header, and a text reply in a
 * dialog.
 */
public class WeiTuoColumnDragableView extends ColumnDragableTableWeiTuo implements ServerDataClient {

    public int FRAME_ID = 3640;
    public int PAGE_ID = -1;

    public WeiTuoColumnDragableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        simpleListAdapter = new TableAdapter();
        listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnScrollListener(this);
        listview.setDragableListViewTouchListener(this);
        listview.setOnItemClickListener(this);
        header = (DragableListViewItemExtWeiTuo) findViewById(R.id.dragable_listview_header);
        header.setMhandler(handler);
    }

    public ListView getListView() {
        return listview;
    }

    public void request0(int frameId, int pageId, String requestText) {
        try {
            MiddlewareProxy.request(frameId, pageId, ReceiverInstanceRegistry.getInstanceId(this), requestText);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
    }

    /** Requests a page of the table's frame. */
    public void request0(int pageId, String requestText) {
        request0(FRAME_ID, pageId, requestText);
    }

    /** Requests the table's own page when it has one. */
    @Override
    public void request() {
        if (PAGE_ID != -1) {
            request0(FRAME_ID, PAGE_ID, "");
        }
    }

    /** Empties the table shown. */
    public void clearListViewData() {
        simpleListAdapter.reset();
        simpleListAdapter.notifyDataSetChanged();
    }

    @Override
    public void receive(ResponseData data) {
        if (data instanceof StuffTableStruct) {
            handleTableDataReply((StuffTableStruct) data, new TableModel());
        } else if (data instanceof ResultMessage) {
            final ResultMessage message = (ResultMessage) data;
            post(new Runnable() {
                @Override
                public void run() {
                    handleTextDataReply(message);
                }
            });
        }
    }

    public void onRemove() {
        ReceiverInstanceRegistry.remove(this);
    }
}
