package com.evtanix.android.weituo.ykfx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;

/**
 * The statement's list: one row a money movement of the month (its cells in the order of the page's
 * four headers), an empty note when the month has none; scrolled to its end it asks its listener
 * for the next page (the month before).
 */
public class YKDuiZhangDanPullRefreshListView extends ListView implements AbsListView.OnScrollListener {

    /** Asked for the next page once the list is scrolled to its end. */
    public interface NextPageReqListener {
        void notifyRequestNextPage();
    }

    private static final int COLUMNS = 4;

    private final RowAdapter adapter = new RowAdapter();
    private NextPageReqListener nextPageReqListener;
    private JSONArray rows;
    /** the next page is asked once for the rows shown */
    private boolean nextPageAsked;

    public YKDuiZhangDanPullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        setOnScrollListener(this);
    }

    public void setNextPageRequestListener(NextPageReqListener listener) {
        nextPageReqListener = listener;
    }

    public void onRemoveNextPageReqListener() {
        nextPageReqListener = null;
    }

    /** Shows the month's rows (each a JSON array of the cells); null clears the list. */
    public void parseReceiveData(JSONArray data) {
        rows = data;
        nextPageAsked = false;
        changeDataView(data != null && data.length() > 0);
        adapter.notifyDataSetChanged();
    }

    /** Shows the list, or hides it when the month has no rows. */
    public void changeDataView(boolean hasData) {
        setVisibility(hasData ? VISIBLE : GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !nextPageAsked
                && nextPageReqListener != null) {
            nextPageAsked = true;
            nextPageReqListener.notifyRequestNextPage();
        }
    }

    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows == null ? 0 : rows.length();
        }

        @Override
        public Object getItem(int position) {
            return rows.optJSONArray(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : newRow();
            JSONArray cells = rows.optJSONArray(position);
            for (int i = 0; i < COLUMNS; i++) {
                ((TextView) row.getChildAt(i)).setText(cells == null ? "" : cells.optString(i));
            }
            return row;
        }

        private LinearLayout newRow() {
            LinearLayout row = new LinearLayout(getContext());
            row.setPadding(0, 16, 0, 16);
            for (int i = 0; i < COLUMNS; i++) {
                TextView cell = new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            return row;
        }
    }
}
