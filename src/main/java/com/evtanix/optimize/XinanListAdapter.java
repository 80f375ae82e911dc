package com.evtanix.optimize;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The finance product list's rows: each product's name, code and yield.
 */
public class XinanListAdapter extends BaseAdapter {

    private final Context context;

    private final List data = new ArrayList();

    public XinanListAdapter(Context context, List data) {
        this.context = context;
        setData(data);
    }

    public void setData(List list) {
        data.clear();
        addData(list);
    }

    public void addData(List list) {
        if (list != null) {
            data.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.view_xinan_finance_item, parent, false);
        }
        XinanProductInfo info = (XinanProductInfo) data.get(position);
        ((TextView) row.findViewById(R.id.tv_title)).setText(info.getName());
        ((TextView) row.findViewById(R.id.tv_code)).setText(info.getCode());
        ((TextView) row.findViewById(R.id.tv_fdsy)).setText(info.getYieldRate() + "%");
        return row;
    }
}
