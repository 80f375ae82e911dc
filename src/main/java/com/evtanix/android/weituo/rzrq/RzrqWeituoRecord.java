package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;

import java.util.HashMap;

/**
 * The margin-trading entrust record list the repay and collateral pages embed; listViewSelPos is
 * the row picked (-1 none), which the rows draw highlighted. The shareholder account (2106), open
 * date (2104) and contract number (2135) are read from that row; hmzjhqFzsl keeps the shares owed
 * (2109) per stock code (2102) of the rows loaded.
 */
public class RzrqWeituoRecord extends WeiTuoColumnDragableTable
        implements AdapterView.OnItemClickListener {

    public static int listViewSelPos = -1;

    public HashMap<String, Integer> hmzjhqFzsl = new HashMap<>();

    private boolean isMx;

    private boolean inZJHQPage;

    private boolean hasRequest;

    public RzrqWeituoRecord(Context context) {
        super(context);
    }

    public RzrqWeituoRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (getListView() != null) {
            getListView().setOnItemClickListener(this);
        }
    }

    public void setIsMx(boolean isMx) {
        this.isMx = isMx;
    }

    public void setInZJHQPage(boolean inZJHQPage) {
        this.inZJHQPage = inZJHQPage;
    }

    public void setHasRequest(boolean hasRequest) {
        this.hasRequest = hasRequest;
    }

    /** Loads the list unless it was loaded already. */
    @Override
    public void request() {
        if (!hasRequest) {
            _request();
        }
    }

    /** Loads the list again (the details when setIsMx(true), else the summary). */
    public void _request() {
        hasRequest = true;
        listViewSelPos = -1;
        super.request();
    }

    @Override
    public void onDataRefreshed() {
        super.onDataRefreshed();
        hmzjhqFzsl.clear();
        for (int row = 0; model != null && row < model.getRows(); row++) {
            String code = model.getCellValue(row, 2102);
            try {
                hmzjhqFzsl.put(code, (int) Double.parseDouble(model.getCellValue(row, 2109)));
            } catch (NumberFormatException | NullPointerException e) {
                // a row without a quantity is left out
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listViewSelPos = position;
        if (getSimpleListAdapter() != null) {
            getSimpleListAdapter().notifyDataSetChanged();
        }
    }

    private String selected(int columnId) {
        if (model == null || listViewSelPos < 0 || listViewSelPos >= model.getRows()) {
            return "";
        }
        String value = model.getCellValue(listViewSelPos, columnId);
        return value == null ? "" : value;
    }

    public String getGDZH() {
        return selected(2106);
    }

    public String getKCRQ() {
        return selected(2104);
    }

    public String getContractId() {
        return selected(2135);
    }
}
