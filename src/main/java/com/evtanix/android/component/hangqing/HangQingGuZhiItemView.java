package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.StockItem;

/**
 * One index of the valuation strip above a market page's groups: name, latest price, change and
 * change percent; it keeps the index's code and market so a click can open it.
 */
public class HangQingGuZhiItemView extends LinearLayout {

    private DigitalTextView nameView;
    private DigitalTextView priceView;
    private DigitalTextView riseView;
    private DigitalTextView percentView;
    private String name;
    private String code;
    private String marketId;

    public HangQingGuZhiItemView(Context context) {
        super(context);
    }

    public HangQingGuZhiItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (DigitalTextView) findViewById(R.id.guzhi_name);
        priceView = (DigitalTextView) findViewById(R.id.guzhi_price);
        riseView = (DigitalTextView) findViewById(R.id.riseprice);
        percentView = (DigitalTextView) findViewById(R.id.risepercent);
    }

    public void updateView(String name, int nameColor, String code, String price, int priceColor,
                           String rise, String percent) {
        this.name = name;
        this.code = code;
        nameView.setText(name);
        nameView.setTextColor(nameColor);
        priceView.setText(price);
        priceView.setTextColor(priceColor);
        riseView.setText(rise);
        riseView.setTextColor(priceColor);
        percentView.setText(percent);
        percentView.setTextColor(priceColor);
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    /**
     * The shown index as a stock to open; null until data has been shown.
     */
    public StockItem getStockInfo() {
        if (code == null) {
            return null;
        }
        return new StockItem(name, code, marketId);
    }

    public void initTheme() {
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hangqing_gride_item));
    }
}
