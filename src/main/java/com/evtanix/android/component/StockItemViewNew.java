/*
 * Renders one search-suggestion row: onFinishInflate looks up the code, name and jp text views, a
 * market icon, a self-stock button and a bottom divider, colors them through ThemeManager and
 * loads the add and remove icons. setStockInfo then fills the texts, tags the self-stock button
 * and toggles its icon via MiddlewareProxy.isSelfStock, and picks exactly one market icon from an
 * ordered chain of checks.
 */
package com.evtanix.android.component;

import android.content.Context;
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
import com.evtanix.util.HexinUtils;

import unnamed.StockCodeChecker;
import unnamed.StockData;
import unnamed.StockItemDisplay;

/**
 * 搜索联想自定义item
 **/

public class StockItemViewNew extends LinearLayout implements StockItemDisplay {

    private TextView codeTextView;

    private TextView nameTextView;

    private TextView jpTextView;

    private ImageView selfStockButton;

    /**
     * Loaded once in initViews; removeDrawable is shown when isSelfStock reports the stock,
     * addDrawable otherwise.
     */
    private Drawable removeDrawable;

    private Drawable addDrawable;

    private ImageView marketIcon;

    public StockItemViewNew(Context context) {
        super(context);
    }

    public StockItemViewNew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every child except the self-stock button is used without a null check, so the inflated
     * layout must provide them; the divider color is applied once here, not on each bind.
     */
    private void initViews() {
        int color = ThemeManager.getColor(getContext(), R.color.search_stockname_textcolor);

        marketIcon = (ImageView) findViewById(R.id.stockcode_market_iv);

        codeTextView = (TextView) findViewById(R.id.stockcode_tv);
        codeTextView.setTextColor(color);

        nameTextView = (TextView) findViewById(R.id.stockname_tv);
        nameTextView.setTextColor(color);

        jpTextView = (TextView) findViewById(R.id.stock_jp_tv);
        jpTextView.setTextColor(color);

        selfStockButton = (ImageView) findViewById(R.id.is_self_code);
        View divider = findViewById(R.id.bottom_divider);
        divider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hangqing_tableitem_divider));
        addDrawable = getContext().getResources().getDrawable(R.drawable.search_no_self);
        removeDrawable = getContext().getResources().getDrawable(R.drawable.search_detele_self);

    }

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
        codeTextView.setText(stockData.getCodeText());
        jpTextView.setText(stockData.getJpText());
        nameTextView.setText(stockData.getNameText());

        // The tag holds the bound StockData so the button refers to the current stock when this
        // row view is reused; the icon is recomputed each bind for the same reason.
        if (selfStockButton != null) {
            selfStockButton.setTag(stockData);
            if (MiddlewareProxy.isSelfStock(stockData.code, stockData.marketId)) {
                selfStockButton.setImageDrawable(removeDrawable);
            } else {
                selfStockButton.setImageDrawable(addDrawable);
            }
        }

        //率先处理特殊市场id
        String marketId = stockData.marketId;
        // The checks run in order and the first match wins: ids "17" and "33" come first, then the
        // two checker pairs, then the fund market test, then a test on the stock code rather than
        // the market id, and anything left gets the qt icon. For example, a market id that passes
        // the fund test gets jj_search even if its code would also pass isGuoZhai. marketId must
        // not be null, since equals is called on it.
        if (marketId.equals("17")) {
            marketIcon.setImageResource(R.drawable.ha);
        } else if (marketId.equals("33")) {
            marketIcon.setImageResource(R.drawable.sa);
        } else if (StockCodeChecker.isCode73Or76(marketId)) {
            //港股通
            marketIcon.setImageResource(R.drawable.ggt_hk);
        } else if (StockCodeChecker.isCode153Or156(marketId)) {
            marketIcon.setImageResource(R.drawable.ggt_sk);
        } else if (HexinUtils.isMarketIdInHSFund(marketId)) {
            marketIcon.setImageResource(R.drawable.jj_search);
        } else if (HexinUtils.isGuoZhai(stockData.code)) {
            marketIcon.setImageResource(R.drawable.gz);
        } else {//其他市场给标识、兼容原有
            marketIcon.setImageResource(R.drawable.qt);
        }

    }
}
