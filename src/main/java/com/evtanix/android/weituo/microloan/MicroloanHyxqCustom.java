/*
 * Shows one contract's details. parseRuntimeParam takes the contract number and sends a request
 * through request0, and handleTableDataReply fills the labels and values arrays from the returned
 * table columns. DetailAdapter renders those arrays as "label: value" rows, and the content area
 * and repay button appear only after the first complete reply. The repay button goes to frame
 * 3410. Views are bound in onFinishInflate and the theme is applied on every onForeground.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.TradeRequestParams;

/**
 * 合同详情
 */
public class MicroloanHyxqCustom extends MRelativeLayout implements View.OnClickListener {
    private LinearLayout contentLayout;
    private TextView contractNoView;
    private ListView detailListView;
    private Button repayButton;
    private DetailAdapter detailAdapter;
    /**
     * Shared with DetailAdapter and replaced together, only when a reply carries both columns.
     */
    private String[] labels;
    private String[] values;
    /**
     * Set in initTheme and read in getView; it is 0 until onForeground has run.
     */
    private int textColor;
    private String contractNo;
    // 表格数据的字段ID：98为名称，99为值
    private final int[] requestFieldIds = {98, 99};

    public MicroloanHyxqCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);

        //合同编号
        final int blueColor = ThemeManager.getColor(getContext(), R.color.new_blue);
        contractNoView.setTextColor(blueColor);

        //内容区背景
        contentLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_blue_btn_bg_transparent));

        //分割线
        View separatorView = findViewById(R.id.line1);
        separatorView.setBackgroundColor(blueColor);
    }

    @Override
    public void handleTableDataReply(StuffTableStruct data) {
        String[] newLabels = null;
        String[] newValues = null;
        // Field 98 fills labels and any other id fills values, so {98, 99} gives labels from
        // column 98 and values from column 99.
        for (int i = 0, length = requestFieldIds.length; i < length && i < requestFieldIds.length; i++) {
            int fieldId = requestFieldIds[i];
            if (fieldId == 98) {
                newLabels = data.getData(fieldId);
            } else {
                newValues = data.getData(fieldId);
            }
        }
        // Nothing is shown unless both columns arrived non-empty; the list then keeps the previous
        // result. The adapter assumes values is at least as long as labels.
        if (newLabels == null || newLabels.length == 0 || newValues == null || newValues.length == 0) {
            return;
        } else {
            labels = newLabels;
            values = newValues;
            // Shows the contract number saved by parseRuntimeParam.
            contractNoView.setText("合同编号 " + contractNo);
            // Called after both arrays are swapped, so getCount and getView see the new pair
            // together.
            detailAdapter.notifyDataSetChanged();
            contentLayout.setVisibility(View.VISIBLE);
            repayButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the repay button is registered with this listener.
        if (v.getId() == R.id.btnHk) {
            MiddlewareProxy.executorAction(new GotoFrameAction(1, 3410));
        }
    }

    @Override
    public void onFinishInflate() {
        contentLayout = (LinearLayout) findViewById(R.id.llContent);
        contractNoView = (TextView) findViewById(R.id.tvHtbh);
        detailListView = (ListView) findViewById(R.id.listView);
        // Starts empty: getCount returns 0 while labels is null.
        detailAdapter = new DetailAdapter();
        detailListView.setAdapter(detailAdapter);
        repayButton = (Button) findViewById(R.id.btnHk);
        repayButton.setOnClickListener(this);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        initTheme();
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        // Value types 8 and 12 both carry the contract number as a String and send it as field
        // 2135; type 12 also sends field 2109 as "1". Any other type sends nothing.
        if (bridgeMessage != null && bridgeMessage.getValueType() == 8) {
            contractNo = (String) bridgeMessage.getValue();

            TradeRequestParams params = new TradeRequestParams();
            params.put(2135, contractNo);
            request0(3001, 21501, params.build());
        } else if (bridgeMessage != null && bridgeMessage.getValueType() == 12){
            contractNo = (String) bridgeMessage.getValue();

            TradeRequestParams params = new TradeRequestParams();
            params.put(2135, contractNo);
            params.put(2109, "1");
            request0(3001, 21501, params.build());
        }
    }

    @Override
    public void initRequest() {

    }

    public class DetailAdapter extends BaseAdapter {
        private DetailAdapter() {}

        @Override
        public int getCount() {
            // The row count follows labels only, and getView reads values at the same position.
            return labels == null ? 0 : labels.length;
        }

        @Override
        public Object getItem(int position) {
            return labels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder itemHolder = null;

            // Inflates a row and its holder only when there is no view to recycle; a recycled row
            // reuses the holder stored in its tag.
            if (convertView == null) {
                itemHolder = new ItemHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.page_weituo_microloan_hyxq_custom_item, null);

                itemHolder.titleView = (TextView) convertView.findViewById(R.id.title);
                itemHolder.valueView = (TextView) convertView.findViewById(R.id.value);

                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }

            // The color is set on every bind, so recycled rows pick up the current theme color.
            itemHolder.titleView.setTextColor(textColor);
            itemHolder.valueView.setTextColor(textColor);
            // A full-width colon is appended to each label.
            itemHolder.titleView.setText(labels[position] + "：");
            itemHolder.valueView.setText(values[position]);

            return convertView;
        }

        public class ItemHolder {
            public TextView titleView;
            public TextView valueView;
        }
    }
}
