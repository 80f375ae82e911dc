/*
 * Shows the forecast of one stock as a heading and a list of ForecastStockPage charts.
 * parseRuntimeParam takes the stock from a type-1 message and empties the list. The next
 * onForeground sees the empty list and calls requestForecast, which fetches and parses the reply
 * on a pool thread and posts it back to the UI thread. setDataModel then fills the heading and
 * inflates one page per similar period. The foreground flag and the host's lifecycle calls are
 * passed on to every page in the list.
 */
package com.evtanix.android.view.forecast.forecast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;
import com.evtanix.util.HexinUtils;

import unnamed.BridgeMessage;
import unnamed.CurveZoomScale;
import unnamed.PageComponent;
import unnamed.ResourceManager;
import unnamed.StockItem;
import unnamed.ThreadPool;

/**
 * Page 489: the forecast of one stock (sent as the page's stock, message type 1): the periods of other stocks most
 * like its last days, each a ForecastStockPage with the days that followed after the gap, and how many of the
 * similar periods rose and fell after.
 */
public class PageForecastStock extends LinearLayout implements PageComponent {
    /**
     * Replaced only by parseRuntimeParam; the posted callback compares against it by identity to
     * spot a reply that is out of date.
     */
    private StockItem stock;
    private TextView headView;
    private LinearLayout stockList;
    /**
     * Pages added while this is true are started at once, because onForeground ran before their
     * data came.
     */
    private boolean foreground;

    public PageForecastStock(Context context) {
        super(context);
    }

    public PageForecastStock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Every later method uses stockList without a null check, so inflation must finish before
        // any runtime parameter or lifecycle call arrives.
        headView = (TextView) findViewById(R.id.forecast_head);
        stockList = (LinearLayout) findViewById(R.id.forecast_stocklist);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.prediction_background));
    }

    @Override
    public void parseRuntimeParam(BridgeMessage data) {
        // Any other message is ignored, and the current stock and its pages stay.
        if (data != null && data.getType() == 1 && data.getData() instanceof StockItem) {
            stock = (StockItem) data.getData();
            // Another stock's forecast: the periods shown go, so the next foreground asks anew.
            onRemove();
            stockList.removeAllViews();
        }
    }

    /** Asks the forecast of the page's stock in the background and shows it when it comes. */
    private void requestForecast() {
        if (stock == null) {
            return;
        }
        // A final copy, so the worker and the callback both use the stock that was asked even if
        // stock changes meanwhile.
        final StockItem asked = stock;
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String url = ResourceManager.getInstance().getString(R.string.http_forecast_url);
                // The URL template is formatted with the stock's code first and its market id
                // second.
                String resp = HexinUtils.requestJsonString(String.format(url, asked.code, asked.marketId));
                final DataParse.ForecastReplyModel reply = DataParse.parseReplyData(resp);
                post(new Runnable() {
                    @Override
                    public void run() {
                        // If the user switched stock while the request ran, this reply belongs to
                        // the old stock and is dropped.
                        if (asked != stock) {
                            return;
                        }
                        setDataModel(asked, reply);
                    }
                });
            }
        });
    }

    private void setDataModel(StockItem asked, DataParse.ForecastReplyModel reply) {
        // Old pages are told they are removed before their views are thrown away.
        onRemove();
        stockList.removeAllViews();
        // A null or empty reply shows the no-data heading and leaves the list empty, so the next
        // onForeground asks again.
        if (reply == null || reply.stocks.isEmpty()) {
            headView.setText(getResources().getString(R.string.forecast_no_data, asked.name));
            return;
        }
        headView.setText(getResources().getString(R.string.forecast_head_text, asked.name, reply.selectCount,
                reply.nextCount, reply.riseNumber, reply.fallNumber));
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Before layout getWidth() is 0, so the screen width stands in. For example, on a
        // 1080-pixel-wide screen each page gets 1080.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        for (DataParse.ForecastStockModel model : reply.stocks) {
            ForecastStockPage page = (ForecastStockPage) inflater.inflate(R.layout.view_forecast_stock, stockList, false);
            String similarity = "--";
            // The degree is a fraction scaled to a whole percent, for example "0.5" gives 50 and
            // shows 50%. Text that does not parse keeps "--".
            try {
                similarity = new DecimalFormat("#0").format(Float.valueOf(model.getSimilarityDagree()) * 100) + "%";
            } catch (NumberFormatException ignored) {
            }
            ((TextView) page.findViewById(R.id.forecast_similar_name)).setText(
                    getResources().getString(R.string.forecast_similar_text, model.getStockName(), similarity));
            stockList.addView(page);
            page.setSelectCount(reply.selectCount);
            page.setNextCount(reply.nextCount);
            page.setPageWidth(width);
            page.setStockModel(model);
            if (foreground) {
                page.onForeground();
            }
        }
    }

    /** The charts of the similar periods shown, in order. */
    public ForecastStockPage getStockPage(int index) {
        // ViewGroup.getChildAt gives null when the index is out of range.
        return (ForecastStockPage) stockList.getChildAt(index);
    }

    @Override
    public void onForeground() {
        foreground = true;
        // Pages that are already shown are kept, and no new request goes out.
        if (stockList.getChildCount() == 0) {
            requestForecast();
        }
        for (int i = 0; i < stockList.getChildCount(); i++) {
            ((ForecastStockPage) stockList.getChildAt(i)).onForeground();
        }
    }

    @Override
    public void onBackground() {
        foreground = false;
        for (int i = 0; i < stockList.getChildCount(); i++) {
            ((ForecastStockPage) stockList.getChildAt(i)).onBackGround();
        }
        // Zoom levels are held statically by CurveZoomScale, so they are reset when the page
        // leaves.
        CurveZoomScale.resetZoomLevels();
    }

    @Override
    public void onRemove() {
        // Only notifies the pages; the callers remove the views themselves.
        for (int i = 0; i < stockList.getChildCount(); i++) {
            ((ForecastStockPage) stockList.getChildAt(i)).onRemove();
        }
    }

    @Override
    public int OnNotifyProcess(String key) {
        // Returns 0 for every key.
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void unlock() {
    }
}
