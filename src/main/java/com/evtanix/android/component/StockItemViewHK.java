/*
 * Renders one search row with a code, a name, a tip text and a market icon, filled by setStockInfo
 * from a StockData after onFinishInflate has looked the children up. It offers no self-stock
 * button, so getSelfStockButton always returns null and callers must handle that.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.StockCodeChecker;
import unnamed.StockData;
import unnamed.StockItemDisplay;

/**
 * 港股通自定义item
 */

public class StockItemViewHK extends LinearLayout implements StockItemDisplay {

    private TextView firstTextView;

    private TextView secondTextView;

    private TextView tipTextView;

    private ImageView marketIcon;

    public StockItemViewHK(Context context) {
        super(context);
    }

    public StockItemViewHK(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called from onFinishInflate; the three text views are dereferenced without a null check, so
     * the layout must contain their ids.
     */
    private void initViews() {
        int color = ThemeManager.getColor(getContext(), R.color.textblack);
        firstTextView = (TextView) findViewById(R.id.search_log_list_item0);
        firstTextView.setTextColor(color);

        secondTextView = (TextView) findViewById(R.id.search_log_list_item1);
        secondTextView.setTextColor(color);

        marketIcon = (ImageView) findViewById(R.id.tv_ggt_market);

        tipTextView = findViewById(R.id.search_log_list_item_tip);
        tipTextView.setTextColor(color);

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void setStockInfo(StockData stockData, int itemType, int gridViewType) {
        firstTextView.setText(stockData.getCodeText());
        secondTextView.setText(stockData.getNameText());

        //港股通图标
        Bitmap bitmap = null;
        // The market id is turned into a String with String.valueOf before each check; an id
        // matching neither branch leaves bitmap null, which clears the icon on a reused row.
        if(StockCodeChecker.isCode73Or76(String.valueOf(stockData.marketId))||StockCodeChecker.isCode76(String.valueOf(stockData.marketId))){
            bitmap=ThemeManager.getTransformedBitmap(getContext(),
                    -2, R.drawable.ic_ggt_hhk);
        }else if(StockCodeChecker.isCode153Or156(String.valueOf(stockData.marketId))||StockCodeChecker.isCode156(String.valueOf(stockData.marketId))){
            bitmap=ThemeManager.getTransformedBitmap(getContext(),
                    -2, R.drawable.ic_ggt_shk);
        }
        // marketIcon is not null-checked here, so a layout without tv_ggt_market throws
        // NullPointerException on the first bind.
        marketIcon.setImageBitmap(bitmap);

    }

    /**
     * This layout has no add or remove button, so there is nothing for callers to wire up.
     */
    @Override
    public ImageView getSelfStockButton() {
        return null;
    }
}
