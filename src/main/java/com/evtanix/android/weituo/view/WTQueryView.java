/*
 * Shows query results as a themed list: setData hands row strings and a parallel colour matrix to
 * the inner ResultAdapter, notifyDataChanged hides the empty note, shows the list and refreshes
 * it, and showEmptyView does the reverse with a message. Each row fills up to eight TextViews
 * column by column and shows a buy or sell icon when column six holds one of those flags.
 * onFinishInflate has to run before any other method, because it binds the list, the empty note
 * and the adapter that the others use.
 */
package com.evtanix.android.weituo.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

public class WTQueryView extends LinearLayout {

    /**
     * Target TextViews for columns 0 to 7 of a row. getView fills only as many as the shortest of
     * this array, the row's cells and the row's colours allow, so a column past the eighth is not
     * shown.
     */
    private static final int RESULT_IDS[] = { R.id.result0, R.id.result1, R.id.result2, R.id.result3, R.id.result4, R.id.result5, R.id.result6, R.id.result7 };

    private ListView listView;
    private TextView emptyNote;
    private ResultAdapter adapter;

    public static int[] getResultIds() {
        return RESULT_IDS;
    }

    /**
     * 有买卖标志的列表，买卖所在的列
     */
    private static final int BUY_SALE_NORMAL_COL = 6;

    /**
     * 卖的符号
     */
    private static final String SALE_FLAG = "卖";

    /**
     * 买的符号
     */
    private static final String BUY_FLAG = "买";

    /**
     * 未知的符号
     */
    private static final String UNKNOWN_FLAG = "未知";

    /**
     * 初始化背景状态
     */
    public void initBackgroundRes() {
        // Depends on onFinishInflate having bound listView and emptyNote. The header TextViews are
        // looked up by id on each call, and all of them share the dark text colour.
        Context context = getContext();
        // 默认文本
        int defaultTextColor = ThemeManager.getColor(context, R.color.text_dark_color);
        this.setBackgroundColor(ThemeManager.getColor(context, R.color.global_bg));
        listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        listView.setDividerHeight(1);
        listView.setSelector(ThemeManager.getDrawableRes(context, R.drawable.bg_common_list_item));
        listView.setBackgroundColor(ThemeManager.getColor(context, R.color.global_bg));
        emptyNote.setTextColor(defaultTextColor);
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title);
        titleLayout.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.dragable_list_title_bg));
        TextView tv = (TextView) findViewById(R.id.shizhi);
        tv.setTextColor(defaultTextColor);
        tv = (TextView) findViewById(R.id.yingkui);
        tv.setTextColor(defaultTextColor);
        tv = (TextView) findViewById(R.id.chicangandcanuse);
        tv.setTextColor(defaultTextColor);
        tv = (TextView) findViewById(R.id.chengbenandnewprice);
        tv.setTextColor(defaultTextColor);
    }

    /**
     * 通知刷新查询列表 添加数据
     */
    public void notifyDataChanged() {
        // Undoes showEmptyView by bringing back the list it hid, so data passed to setData becomes
        // visible only after this call.
        emptyNote.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // One adapter serves for the life of the view: setData later swaps its arrays rather than
        // replacing it. The empty note starts hidden.
        listView = (ListView) findViewById(R.id.codelist);
        adapter = new ResultAdapter();
        listView.setAdapter(adapter);
        emptyNote = (TextView) findViewById(R.id.empty_note);
        emptyNote.setVisibility(View.GONE);
    }

    /**
     * 初始化模拟查询界面显示的数据
     * 
     * @param data
     *            显示的数据
     * @param colors
     *            颜色
     */
    public void setData(String[][] data, int colors[][]) {
        // Rejects null, empty or mismatched input, for example three data rows with two colour
        // rows, and leaves the adapter's previous arrays in place. Accepted arrays are stored by
        // reference, and the list is not redrawn until notifyDataChanged.
        if (data == null || colors == null || data.length != colors.length || data.length <= 0) {
            return;
        }
        adapter.setCells(data);
        adapter.setColors(colors);

    }

    /**
     * 显示提示信息
     * 
     * @param message
     *            提示信息
     */
    public void showEmptyView(String message) {
        // The list is hidden even when message is null, and in that case the note keeps whatever
        // visibility it had.
        listView.setVisibility(View.GONE);
        if (message != null) {
            emptyNote.setText(message);
            emptyNote.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Row i of cells is drawn with colour row i, so colors[i][j] is the colour of cells[i][j].
     */
    public class ResultAdapter extends BaseAdapter {

        private String cells[][]; // 数据
        private int colors[][];// 每个字符的颜色

        private ResultAdapter() {
        }

        /**
         * A cell colour of exactly 0xFF00FF00 is replaced by 0xFF00FFFF before
         * HexinUtils.getTransformedColor runs, and any other value passes through as given. A null
         * TextView, which comes from a layout without that id, is skipped.
         */
        private void setCellText(TextView tv, String val, int colorId) {
            if (tv != null) {
                tv.setText(val);
                tv.setTextColor(HexinUtils.getTransformedColor(colorId == 0xFF00FF00 ? 0xFF00FFFF : colorId, getContext()));
            }
        }

        public void setColors(int colors[][]) {
            this.colors = colors;
        }

        public void setCells(String cells[][]) {
            this.cells = cells;
        }

        @Override
        public int getCount() {
            if (cells == null) {
                return 0;
            }
            return cells.length;
        }

        @Override
        public Object getItem(int position) {
            if (cells == null || cells.length == 0) {
                return 0;
            }
            return cells[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context c = getContext();
            // A recycled row is reused as it is, and a new row is inflated without a parent. In
            // both cases the icon and the bounded cells are rewritten below.
            boolean isNew = convertView == null;
            if (isNew) {
                convertView = LayoutInflater.from(c).inflate(R.layout.view_result_table_item, null);
            }
            if (convertView != null) {
                ImageView img = (ImageView) convertView.findViewById(R.id.buysale_image);
                // 不是撤单界面暂时不需要
                img.setVisibility(View.INVISIBLE);
                // The icon is first made INVISIBLE, which keeps its space. It is shown only if the
                // row has at least 7 cells and column 6 contains the sell flag, which is checked
                // first, or the buy flag. A value that holds both flags shows the sell icon.
                if (cells[position] != null && cells[position].length > BUY_SALE_NORMAL_COL) {
                    String tmp = cells[position][BUY_SALE_NORMAL_COL];
                    if (!TextUtils.isEmpty(tmp)) {
                        if (tmp.contains(SALE_FLAG)) {
                            img.setVisibility(View.VISIBLE);
                            img.setImageResource(ThemeManager.getDrawableRes(c, R.drawable.weituo_withdrawals_sale_icon));
                        } else if (tmp.contains(BUY_FLAG)) {
                            img.setVisibility(View.VISIBLE);
                            img.setImageResource(ThemeManager.getDrawableRes(c, R.drawable.weituo_withdrawals_buy_icon));
                        }
                    }
                }
                int ids[] = WTQueryView.getResultIds();
                // Example: a row of 10 cells with 5 colours fills result0 to result4, and a row of
                // 3 cells with 8 colours fills result0 to result2.
                for (int i = 0; cells[position] != null && i < ids.length && i < cells[position].length && i < colors[position].length; i++) {
                    int id = ids[i];
                    TextView tv = (TextView) convertView.findViewById(id);
                    setCellText(tv, cells[position][i], colors[position][i]);

                }
            }
            // Each row gets a content description formatted from R.string.list_description with
            // its position, so accessibility tools can tell the rows apart.
            convertView.setContentDescription(String.format(getContext().getString(R.string.list_description), position));
            return convertView;
        }
    }

    public WTQueryView(Context context) {
        super(context);
    }

    public WTQueryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
