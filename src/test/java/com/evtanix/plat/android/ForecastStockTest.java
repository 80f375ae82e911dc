/*
 * Drives the app under Robolectric with a quote server and the content hosts. Each test opens the
 * app until its session authenticates, then the shared open helper goes from a stock page (2205)
 * through its function dialog and popup to the forecast page (489). The first test checks the
 * heading for a short-history stock and a full one, the similar period rows and their chart data.
 * The second checks that a period chart's height is set from its days rather than left at the
 * 120dp dimension.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.curve.view.FenshiVerticalPage;

import com.evtanix.android.view.forecast.forecast.ForecastStockPage;
import com.evtanix.android.view.forecast.forecast.PageForecastStock;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.StockItem;

/**
 * Job 34: a stock's forecast (page 489, opened from its stock page's function dialog, 走势预测) shows the periods
 * of other stocks most like its last 20 days and how such periods went on; a stock with too short a history has none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ForecastStockTest {

    /**
     * Each test gets its own quote server, which the stock page's chart and each period's chart
     * read their days from.
     */
    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void forecastShowsTheMostSimilarPeriods() throws Exception {
        // Started before the app opens, since the forecast answers below are awaited through
        // ContentHosts.await.
        ContentHosts.start();
        Activity hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        PageForecastStock page = open(hexin, new StockItem("中芯国际", "688981", "17"));
        // This TextView is read again after the second open, so that check passes only if this
        // same view is the one the new forecast fills.
        TextView head = page.findViewById(R.id.forecast_head);
        assertTrue("two days of history have no similar period",
                ContentHosts.await(() -> head.getText().toString().equals("中芯国际 暂无相似走势")));

        page = open(hexin, new StockItem("浦发银行", "600000", "17"));
        assertTrue("the forecast comes from the server: " + head.getText(), ContentHosts.await(() -> head.getText()
                .toString().matches("浦发银行 近20日最相似的走势：其后5日上涨\\d+次，下跌\\d+次")));
        ForecastStockPage first = page.getStockPage(0);
        String similar = ((TextView) first.findViewById(R.id.forecast_similar_name)).getText().toString();
        assertTrue("another stock's period, with its similarity: " + similar,
                similar.matches(".+ 相似度\\d+%") && !similar.startsWith("浦发银行"));
        // This stock's forecast in the server's data holds exactly three period rows.
        assertEquals("three periods", 3, ((android.view.ViewGroup) page.findViewById(R.id.forecast_stocklist)).getChildCount());
        assertTrue("its chart gets its days from the quote server", StartMain.idle(hexin, 20, a -> first.dataReceived()));
    }

    /** A period's chart is sized from its days, so a next range outside the selected one gets more room. */
    @Test
    public void periodChartIsSizedFromItsDays() throws Exception {
        ContentHosts.start();
        Activity hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        PageForecastStock page = open(hexin, new StockItem("浦发银行", "600000", "17"));
        // getStockPage(0) stays null until the forecast list arrives, so it is awaited before
        // being read.
        assertTrue("the periods come", ContentHosts.await(() -> page.getStockPage(0) != null));
        ForecastStockPage first = page.getStockPage(0);
        assertTrue("its chart gets its days", StartMain.idle(hexin, 20, a -> first.dataReceived()));
        // Read only after the days are in, because the height is sized from them; the fixed 120dp
        // dimension is the value the check rules out.
        int height = first.findViewById(R.id.stock_curve_layout).getLayoutParams().height;
        assertTrue("the curve's height follows its days: " + height,
                height != first.getResources().getDimensionPixelOffset(R.dimen.dp_120));
    }

    /** The stock's page (2205); once its chart's data are in, the bottom bar's function dialog (iv_more), its 走势预测
     *  and the prediction entry that pops up. */
    private static PageForecastStock open(Activity hexin, StockItem stock) throws Exception {
        GotoFrameAction stockPage = new GotoFrameAction(1, 2205);
        stockPage.setParam(new BridgeMessage(1, stock));
        MiddlewareProxy.executorAction(stockPage);
        View window = hexin.getWindow().getDecorView();
        // The dialog is opened only once a chart for this very stock has its kline data. When open
        // runs twice in one test, the code comparison keeps a chart left from the previous stock
        // from passing.
        assertTrue("the stock's chart gets its data", StartMain.idle(hexin, 20, a -> {
            FenshiVerticalPage chart = (FenshiVerticalPage) StartTest.find(window, FenshiVerticalPage.class);
            return chart != null && stock.code.equals(chart.getStockInfo().code) && chart.getFenshiUnit() != null
                    && chart.getFenshiUnit().getKlineData() != null;
        }));
        window.findViewById(R.id.iv_more).performClick();
        // A short idle whose condition never holds lets the main looper run the click's posted
        // work before the next view is looked up.
        StartMain.idle(hexin, 1, a -> false);
        window.findViewById(R.id.function_prediction).performClick();
        StartMain.idle(hexin, 1, a -> false);
        // The prediction entry comes up as a popup window, and clicking its content view is what
        // navigates to page 489.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        StartMain.idle(hexin, 10, activity -> MiddlewareProxy.getCurrentPageId() == 489);
        // Fails with a clear message here, rather than at the cast below, when the navigation did
        // not reach 489.
        assertEquals("the forecast page is current", 489, MiddlewareProxy.getCurrentPageId());
        return (PageForecastStock) StartTest.find(window, PageForecastStock.class);
    }
}
