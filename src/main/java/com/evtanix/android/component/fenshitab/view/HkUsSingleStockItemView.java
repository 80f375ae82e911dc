/*
 * Renders one row of a Hong Kong or US stock list. Inflation builds a holder of the row's child
 * views and stores it as the view's tag, so a list adapter can fetch that tag and call bind with a
 * row position. bind reads the name, code, change and price cells for that row from a ColorTable,
 * choosing the column ids by list type, and applies theme colors. The change and price text colors
 * come from the table's own cell colors after they are transformed.
 */
package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ColorTable;

public class HkUsSingleStockItemView extends RelativeLayout {

    /**
     * Keeps direct references to the row's children, so rebinding a recycled row needs no view
     * lookups.
     */
    public static class ViewHolder {
        public View backgroundView;

        public TextView nameView;

        public DigitalTextView codeView;

        public DigitalTextView priceView;

        public DigitalTextView riseView;

        public View dividerLine;

        public View spaceSplitView;

        public TextView marketLogoView;

        /**
         * 绑定一行股票数据，港股列表与美股列表使用不同的列id
         */
        public void bind(ColorTable colorTable, int position, Context context,
                         boolean isHkList, boolean isAddHSASplit) {
            // The first row hides its divider; INVISIBLE still keeps the divider's space, so every
            // row keeps the same layout.
            if (position == 0) {
                dividerLine.setVisibility(View.INVISIBLE);
            } else {
                dividerLine.setVisibility(View.VISIBLE);
            }

            int nameId;//名称列id
            int codeId;//代码列id
            int riseId;//涨跌幅列id
            int priceId;//价格列id

            // Both lists show the same four cells from different column ids: for example, a Hong
            // Kong row reads its name from column 35354 and a US row reads it from column 55.
            if (isHkList) {
                nameId = 35354;
                codeId = 35350;
                riseId = 35352;
                priceId = 35351;
            } else {
                nameId = 55;
                codeId = 4;
                riseId = 34818;
                priceId = 10;
            }
            backgroundView.setBackgroundResource(ThemeManager
                    .getDrawableRes(context, R.drawable.hq_list_item_backgroud));
            dividerLine.setBackgroundColor(
                    ThemeManager.getColor(context, R.color.hangqing_tableitem_divider));
            nameView.setText(colorTable.getName(position, nameId));
            nameView.setTextColor(ThemeManager
                    .getColor(context, R.color.text_dark_color));
            codeView.setText(colorTable.getName(position, codeId));
            codeView.setTextColor(ThemeManager
                    .getColor(context, R.color.hangqing_table_stockcode_color));
            // 涨跌幅
            String risetime = colorTable.getName(position, riseId);
            int riseColor = colorTable.getColor(position, riseId);
            // The change text passes through signValue before it is shown, with a fresh
            // StringBuffer on each call.
            risetime = HexinUtils.signValue(risetime, new StringBuffer());
            riseView.setText(risetime);
            // Colors read from the table are mapped through getTransformedColor before use, and
            // the price cell below is handled the same way.
            riseColor = HexinUtils.getTransformedColor(riseColor, context);
            riseView.setTextColor(riseColor);
            // 价格
            priceView.setText(colorTable.getName(position, priceId));
            int color = colorTable.getColor(position, priceId);
            color = HexinUtils.getTransformedColor(color, context);
            priceView.setTextColor(color);

            // Unlike the divider, the split uses GONE, so a row without it reserves no space for
            // it.
            if (isAddHSASplit) {
                spaceSplitView.setBackgroundColor(ThemeManager.getColor(context, R.color.global_bg));
                spaceSplitView.setVisibility(View.VISIBLE);
            } else {
                spaceSplitView.setVisibility(View.GONE);
            }
        }

    }

    public HkUsSingleStockItemView(Context context) {
        super(context);
    }

    public HkUsSingleStockItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HkUsSingleStockItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The lookups rely on the inflated layout holding these ids, and the casts rely on those ids
     * naming TextView and DigitalTextView children.
     */
    private ViewHolder buildHolder() {
        ViewHolder holder = new ViewHolder();
        holder.backgroundView = findViewById(R.id.backid);
        holder.nameView = (TextView) findViewById(R.id.stockname);
        holder.codeView = (DigitalTextView) findViewById(R.id.stockcode);
        holder.priceView = (DigitalTextView) findViewById(R.id.price);
        holder.riseView = (DigitalTextView) findViewById(R.id.risepercent);
        holder.dividerLine = findViewById(R.id.dividerline);
        holder.spaceSplitView = findViewById(R.id.space_split);
        holder.marketLogoView = (TextView) findViewById(R.id.stock_market_logo);
        return holder;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // This runs once the children exist, so the holder stored as the tag is complete and ready
        // for adapters to reuse.
        ViewHolder viewHolder = buildHolder();
        setTag(viewHolder);
    }

}
