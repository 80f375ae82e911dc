/*
 * Shows a product list that is searched and sorted locally. On inflation, init takes the table
 * from GlobalState.cachedTableData if set; otherwise it sets request parameter 36637 on the shared
 * TradeRequestBuilder and requests resource 22251. handleResourceDataReply parses the JSON reply
 * into a TableRow2 and hands it to setTableData, which also stores it in that cache for later
 * instances. Typing in the search box filters rows on two field ids, and SortBar clicks re-sort
 * the adapter. onRemove clears the filter. Each row shows a heading, a yield, a button label and a
 * grid. The grid's field ids come from one of two resource arrays, chosen per row by a
 * company-code test. Clicking a row dispatches a one-row table to action 3643.
 */
package com.evtanix.android.weituo.otc;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.SortBar;
import com.evtanix.android.view.base.MTabLinearLayout;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionUtils;
import unnamed.BinaryResponse;
import unnamed.GlobalState;
import unnamed.GridItemViewHolder;
import unnamed.TradeRequestBuilder;
import unnamed.SubStateMessage;
import unnamed.TablePageAdapter;

/**
 * 产品列表页面. 搜索功能目前采用的是本地过滤的方式.
 */
public class OTCCPLB extends MTabLinearLayout {
    private EditText searchInput;
    /**
     * Grid field ids for ordinary rows, loaded in init and read through getShowIds.
     */
    private int[] showIds;
    /**
     * Grid field ids for rows that pass the company-code test in bindItem, read through
     * getShowIdsOther.
     */
    private int[] showIdsOther;

    public OTCCPLB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init() {
        Resources res = getContext().getResources();
        showIds = res.getIntArray(R.array.otc_firstpage_show_id);
        showIdsOther = res.getIntArray(R.array.otc_firstpage_show_id_other);
        // Names and frame ids are paired by index; the id array must be at least as long as the
        // name array, or the loop throws.
        String[] sortNames = res.getStringArray(R.array.otc_lb_sort);
        int[] sortIds = res.getIntArray(R.array.otc_lb_sort_frameIds);
        List<SortBar.SortItem> sortItems = new ArrayList<>();
        for (int i = 0; i < sortNames.length; ++i) {
            SortBar.SortItem sortItem = new SortBar.SortItem();
            sortItem.title = sortNames[i];
            sortItem.frameId = sortIds[i];
            sortItems.add(sortItem);
        }
        SortBar sortBar = findViewById(R.id.sort_list);
        sortBar.init(getContext(), sortItems);
        sortBar.setOnSortClickListener(new SortBar.OnSortClickListener() {
            @Override
            public void onSortClick(int sortId, int orderId) {
                // tableAdapter is the inherited adapter built by createTableAdapter; sorting
                // applies to its rows, not to the cache.
                tableAdapter.sortBy(sortId, orderId);
            }
        });
        searchInput = findViewById(R.id.search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A new filter over field ids 2606 and 2607 is created on every keystroke and
                // applied to the whole current text.
                tableAdapter.createFilter(
                        new int[]{2606, 2607}
                ).filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The cache is static shared state, so once any instance has data, later inflations skip
        // the network request.
        TablePageAdapter.TableRow2 tr = GlobalState.cachedTableData;
        if (tr == null) {
            // The parameter is set on the shared builder singleton before request0, so it applies
            // to that request.
            TradeRequestBuilder.getInstance().setParam(36637, "1");
            request0(22251, "");
        } else {
            setTableData(tr);
        }
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int lightTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int darkTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int bgRes = ThemeManager.getDrawableRes(getContext(), R.drawable.item_backgroud);
        searchInput.setTextColor(darkTextColor);
        searchInput.setHintTextColor(lightTextColor);
        searchInput.setBackgroundResource(bgRes);
    }

    @Override
    public void initRequest() {
    }

    @Override
    public void setTableData(TablePageAdapter.TableRow2 tr) {
        super.setTableData(tr);
        // Caching after super means any table set here, including one parsed from a reply, is what
        // the next init reuses.
        GlobalState.cachedTableData = tr;
    }

    @Override
    public TablePageAdapter createTableAdapter(Context context) {
        final int darkTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        final int redColor = ThemeManager.getColor(getContext(), R.color.new_red);
        final int bgRes = ThemeManager.getDrawableRes(getContext(), R.drawable.item_backgroud);
        TablePageAdapter tableAdapter = new TablePageAdapter(getContext(), R.layout.view_otc_product_list_item) {
            @Override
            public void bindItem(GridItemViewHolder holder, TableLine item, int position) {
                holder.getItemView().setBackgroundResource(bgRes);
                holder.setText(R.id.name,
                        model.getValue(position, 2607) + "(" + model.getValue(position, 2606) + ")");
                holder.setTextColor(R.id.name, redColor);
                // Field 1012's value fills the yield text, and that column's title fills the mode
                // label.
                String yieldValue = model.getValue(position, 1012);
                holder.setText(R.id.return_rate, yieldValue);
                holder.setTextColor(R.id.return_rate, redColor);
                holder.setText(R.id.return_mode, model.getTitle(1012));
                holder.setTextColor(R.id.return_mode, darkTextColor);
                holder.setTextColor(R.id.percent_text, darkTextColor);
                TextView moreText = (TextView) holder.findView(R.id.more);
                moreText.setText(model.getValue(position, 2002));
                moreText.setBackgroundResource(ThemeManager.getDrawableRes(OTCCPLB.this.getContext(),
                        R.drawable.jiaoyi_btn_buy_bg));
                final GridView gridView = (GridView) holder.findView(R.id.gridView);
                gridView.setNumColumns(2);
                // Both conditions must hold to take this branch: the row's 2631 value equals the
                // otc_data_id_filter_by_company_code string, and the
                // otc_filter_data_id_by_company_code flag is true. With the flag false, every row
                // uses showIds and keeps the yield visible.
                if (OTCCPLB.this.getContext().getResources().getString(R.string.otc_data_id_filter_by_company_code)
                        .equals(model.getValue(position, 2631))
                        && OTCCPLB.this.getResources().getBoolean(R.bool.otc_filter_data_id_by_company_code)) {
                    // These rows hide the yield block and show the alternate field set instead.
                    holder.setVisibility(R.id.yield, View.GONE);
                    List<String> info = model.getRowValues(position, getShowIdsOther(OTCCPLB.this));
                    gridView.setAdapter(new ArrayAdapter<String>(OTCCPLB.this.getContext(),
                            R.layout.view_otc_cc_gridview_text, info) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent){
                            View view =super.getView(position,convertView,parent);
                            if(view instanceof TextView){
                                ((TextView) view).setTextColor(darkTextColor);
                            }
                            return view;
                        }
                    });
                } else {
                    holder.setVisibility(R.id.yield, View.VISIBLE);
                    List<String> info = model.getRowValues(position, getShowIds(OTCCPLB.this));
                    gridView.setAdapter(new ArrayAdapter<String>(OTCCPLB.this.getContext(),
                            R.layout.view_otc_cc_gridview_text, info) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent){
                            View view =super.getView(position,convertView,parent);
                            if(view instanceof TextView){
                                ((TextView) view).setTextColor(darkTextColor);
                            }
                            return view;
                        }
                    });
                }
            }
        };
        return tableAdapter;
    }


    public class StringListAdapter extends BaseAdapter {
        public List<String> items;

        public StringListAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public String getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            // A null list reports zero items.
            return items != null ? items.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }

    public static int[] getShowIdsOther(OTCCPLB view) {
        return view.showIdsOther;
    }

    public static int[] getShowIds(OTCCPLB view) {
        return view.showIds;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        initTheme();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Resetting the filter with empty text drops any search left in the adapter when the page
        // is removed; the null checks cover an adapter or filter that was never created.
        if (tableAdapter != null && tableAdapter.getFilter() != null) {
            tableAdapter.getFilter().filter("");
        }
    }

    @Override
    public void handleResourceDataReply(BinaryResponse response) {
        // The body is decoded as GBK and must be a JSON object with string fields titles, dataID
        // and data.
        byte[] body = response.getBytes();
        try {
            String bodyString = new String(body, "GBK");
            JSONObject jsonObject = new JSONObject(bodyString);
            TablePageAdapter.TableRow2 tableRow2 = new TablePageAdapter.TableRow2();
            tableRow2.header = new TablePageAdapter.TableHeader();
            String titlesString = jsonObject.getString("titles");
            // Titles are split on commas; their count is not checked against the ids.
            tableRow2.header.titles = titlesString.split(",");
            String idsString = jsonObject.getString("dataID");
            String[] idStrings = idsString.split(",");
            int[] ids = new int[idStrings.length];
            for (int i = 0; i < idStrings.length; i++) {
                // Each id loses its first two characters before parsing, so "xx1012" becomes 1012;
                // a segment shorter than two characters or not numeric after them throws.
                ids[i] = Integer.valueOf(idStrings[i].substring(2));
            }
            tableRow2.header.ids = ids;
            // Every column is given black, and each row copies these colors.
            int[] colors = new int[ids.length];
            for (int i = 0; i < ids.length; ++i) {
                colors[i] = Color.BLACK;
            }
            tableRow2.header.colors = colors;
            String dataString = jsonObject.getString("data");
            // data is itself a string holding a JSON array of arrays, which is parsed a second
            // time here.
            JSONArray dataArray = new JSONArray(dataString);
            List<TablePageAdapter.TableLine> rowDataList = new ArrayList<>();
            for (int i = 0; i < dataArray.length(); ++i) {
                // An element that is not an array makes this cast throw, which ends the whole
                // parse in the catch below.
                JSONArray row = (JSONArray) dataArray.opt(i);
                TablePageAdapter.TableLine rowData = new TablePageAdapter.TableLine();
                rowData.values = new String[ids.length];
                rowData.colors = new int[ids.length];
                for (int j = 0; j < rowData.values.length; ++j) {
                    // Cells are matched to ids by position; optString yields an empty string for a
                    // missing cell, so short rows are padded and extra cells ignored.
                    rowData.values[j] = row.optString(j);
                    rowData.colors[j] = colors[j];
                }
                rowDataList.add(rowData);
            }
            tableRow2.lines = rowDataList;
            setTableData(tableRow2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks do nothing unless the loaded table has column 2606.
        if (!tableAdapter.model.hasColumn(2606)) {
            return;
        }
        // The message carries the current header and only the clicked row, taken from the
        // adapter's model at that position.
        TablePageAdapter.TableRow2 tableRow2 = new TablePageAdapter.TableRow2();
        tableRow2.header = tableAdapter.model.header;
        tableRow2.lines.add(tableAdapter.model.getRow(position));
        // The one-row table goes to action 3643 inside a SubStateMessage with code 6.
        ActionUtils.dispatch(
                3643,
                new SubStateMessage(6, tableRow2));
    }
}
