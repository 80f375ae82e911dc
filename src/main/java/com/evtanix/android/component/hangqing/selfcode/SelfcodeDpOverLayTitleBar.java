/*
 * Shows an index's price, change, change percentage, volume and name. Values arrive as a
 * SparseValueStore keyed by the ids in DATAIDS_DP_PRICE, where each id holds a display string and
 * an int that HexinUtils turns into the text colour. Positions 0 to 3 of that array feed the four
 * number fields, and position 4 feeds the name. clearUI builds a placeholder store for a code and
 * hands it to updateUI, which applies the values on the view's message queue.
 */
package com.evtanix.android.component.hangqing.selfcode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DpOverlayConfig;
import unnamed.SparseValueStore;

public class SelfcodeDpOverLayTitleBar extends LinearLayout {
    public static final String DEFAULT_STR = "--";
    /**
     * Data ids read by position; buildDefaultData needs at least six entries.
     */
    public static final int[] DATAIDS_DP_PRICE;
    /**
     * Placeholder text for fields that have no data.
     */
    public static final String DEFAULT_VALUE_STR = "--";
    private TextView priceView;
    private TextView changeView;
    private TextView changePercentView;
    private TextView volumeView;
    private TextView nameView;

    static {
        DATAIDS_DP_PRICE = DpOverlayConfig.dataIds;
    }

    public SelfcodeDpOverLayTitleBar(Context context) {
        super(context);
    }

    public SelfcodeDpOverLayTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfcodeDpOverLayTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Builds one entry per data id, each with int -1. The id at position 4 stores the raw code,
     * the id at position 5 stores the code's display name, and every other id stores the
     * placeholder.
     */
    private SparseValueStore buildDefaultData(String code) {
        SparseValueStore data = new SparseValueStore();
        int i = 0;
        while (i < DATAIDS_DP_PRICE.length) {
            int dataId = DATAIDS_DP_PRICE[i];
            if (dataId == DATAIDS_DP_PRICE[4]) {
                data.putIntValue(dataId, -1);
                data.putStringValue(dataId, code);
            } else if (dataId == DATAIDS_DP_PRICE[5]) {
                data.putIntValue(dataId, -1);
                data.putStringValue(dataId, DpOverlayConfig.toDisplayName(code));
            } else {
                data.putIntValue(dataId, -1);
                data.putStringValue(dataId, DEFAULT_VALUE_STR);
            }
            i++;
        }
        return data;
    }

    private void bindViews() {
        this.nameView = (TextView) findViewById(R.id.indexName);
        this.priceView = (TextView) findViewById(R.id.price);
        this.changeView = (TextView) findViewById(R.id.zhangfu_zhangdie);
        this.changePercentView = (TextView) findViewById(R.id.zhangfu_zhangdiefu);
        this.volumeView = (TextView) findViewById(R.id.chengjiao);
    }

    /**
     * Resets the number fields to placeholders while still naming the given code.
     */
    public void clearUI(String code) {
        updateUI(buildDefaultData(code));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    /**
     * Ignored unless the store reports one entry per data id. The update is posted so it runs on
     * the UI thread whatever thread calls it, and the store is read only when the runnable
     * executes. The name field converts the code at position 4 to a display name; the entry at
     * position 5 is not shown.
     */
    public void updateUI(final SparseValueStore data) {
        if (data != null && data.size() == DATAIDS_DP_PRICE.length) {
            post(new Runnable() {
                @Override
                public void run() {
                    Context context = SelfcodeDpOverLayTitleBar.this.getContext();
                    SelfcodeDpOverLayTitleBar.this.priceView.setText(data.getStringValue(SelfcodeDpOverLayTitleBar.DATAIDS_DP_PRICE[0]));
                    SelfcodeDpOverLayTitleBar.this.priceView.setTextColor(HexinUtils.getTransformedColor(data.getIntValue(SelfcodeDpOverLayTitleBar.DATAIDS_DP_PRICE[0]), context));
                    SelfcodeDpOverLayTitleBar.this.changeView.setText(data.getStringValue(SelfcodeDpOverLayTitleBar.DATAIDS_DP_PRICE[1]));
                    SelfcodeDpOverLayTitleBar.this.changeView.setTextColor(HexinUtils.getTransformedColor(data.getIntValue(SelfcodeDpOverLayTitleBar.DATAIDS_DP_PRICE[1]), context));
                    SelfcodeDpOverLayTitleBar.this.changePercentView.setText(data.getStringValue(SelfcodeDpOverLayTitleBar.DATAIDS_DP_PRICE[2]));
                    SelfcodeDpOverLayTitleBar.this.changePercentView.setTextColor(HexinUtils.getTransformedColor(data.getIntValue(SelfcodeDpOverLayTitleBar.DATAIDS_DP_PRICE[2]), context));
                    SelfcodeDpOverLayTitleBar.this.volumeView.setText(data.getStringValue(SelfcodeDpOverLayTitleBar.DATAIDS_DP_PRICE[3]));
                    SelfcodeDpOverLayTitleBar.this.volumeView.setTextColor(HexinUtils.getTransformedColor(data.getIntValue(SelfcodeDpOverLayTitleBar.DATAIDS_DP_PRICE[3]), context));
                    SelfcodeDpOverLayTitleBar.this.nameView.setText(DpOverlayConfig.toDisplayName(data.getStringValue(SelfcodeDpOverLayTitleBar.DATAIDS_DP_PRICE[4])));
                    SelfcodeDpOverLayTitleBar.this.nameView.setTextColor(ThemeManager.getColor(SelfcodeDpOverLayTitleBar.this.getContext(), R.color.text_dark_color));
                }
            });
        }
    }
}
