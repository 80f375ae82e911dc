/*
 * Renders one stock row whose children come from an inflated layout: onFinishInflate runs
 * initViews to look up three text views, two optional image views and the two self-stock icons,
 * and setStockInfo later fills them from a StockData. Each bind sets the code, name and jp texts,
 * picks a market flag bitmap from the market id, shows or hides the icons by grid type and swaps
 * the self-stock icon after asking MiddlewareProxy.isSelfStock. setStockInfo relies on initViews
 * having run, so the view must be inflated from XML before it is bound.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.StockCodeChecker;
import unnamed.StockData;
import unnamed.StockItemDisplay;

public class StockItemView extends LinearLayout implements StockItemDisplay {

    private TextView firstTextView;

    private TextView secondTextView;

    private TextView thirdTextView;

    private ImageView selfStockButton;

    /**
     * Both icons are loaded once in initViews and reused on every bind; removeDrawable is shown
     * when isSelfStock reports the stock, addDrawable otherwise.
     */
    private Drawable removeDrawable;
    private Drawable addDrawable;

    private ImageView marketFlag;

    public StockItemView(Context context) {
        super(context);
    }

    public StockItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from onFinishInflate, once the children exist; the three text views are required
     * because setTextColor on a missing one throws NullPointerException, while the two image views
     * may be absent and are null-checked later.
     */
    private void initViews() {
        int color = ThemeManager.getColor(getContext(), R.color.textblack);
        firstTextView = (TextView) findViewById(R.id.search_log_list_item0);
        firstTextView.setTextColor(color);

        secondTextView = (TextView) findViewById(R.id.search_log_list_item1);
        secondTextView.setTextColor(color);

        thirdTextView = (TextView) findViewById(R.id.search_log_list_item2);
        thirdTextView.setTextColor(color);

        selfStockButton = (ImageView) findViewById(R.id.is_self_code);
        marketFlag = (ImageView) findViewById(R.id.img_market_flag);

        addDrawable = getContext().getResources().getDrawable(R.drawable.add_to_selfcode);
        removeDrawable = getContext().getResources().getDrawable(R.drawable.added_to_selfcode);
    }

    /**
     * Returns null until inflation has finished and initViews has run.
     */
    @Override
    public ImageView getSelfStockButton() {
        return selfStockButton;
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
        thirdTextView.setText(stockData.getJpText());

        // The bitmap stays null for a market id that matches neither check, and setting null
        // clears any flag left from the stock this reused view showed before.
        Bitmap bitmap = null;
        if (StockCodeChecker.isCode73Or76(stockData.marketId)) {
            bitmap = ThemeManager.getTransformedBitmap(getContext(),
                    -2, R.drawable.ic_ggt_hhk);
        } else if (StockCodeChecker.isCode153Or156(stockData.marketId)) {
            bitmap = ThemeManager.getTransformedBitmap(getContext(),
                    -2, R.drawable.ic_ggt_shk);
        }

        if (marketFlag != null) {
            marketFlag.setImageBitmap(bitmap);
        }

        // Grid type 1 hides both icons; other types make them visible again, so a recycled row
        // does not keep them hidden.
        if (gridViewType == 1) {
            if (selfStockButton != null) {
                selfStockButton.setVisibility(View.GONE);
            }
            if (marketFlag != null) {
                marketFlag.setVisibility(View.GONE);
            }
        } else {
            if (selfStockButton != null) {
                selfStockButton.setVisibility(View.VISIBLE);
            }
            if (marketFlag != null) {
                marketFlag.setVisibility(View.VISIBLE);
            }
        }

        // The tag holds the bound StockData, so the button refers to the stock this row shows now;
        // the icon is recomputed on every bind for the same reason.
        if (selfStockButton != null) {
            selfStockButton.setTag(stockData);
            if (MiddlewareProxy.isSelfStock(stockData.code, stockData.marketId)) {
                selfStockButton.setImageDrawable(removeDrawable);
            } else {
                selfStockButton.setImageDrawable(addDrawable);
            }
        }
    }
}
