/*
 * Opens the app signed in, jumps to page 488 with a goto action, and waits until the
 * followed-stock list holds the two stocks the content host serves. For the first row, it checks
 * the header count, a most-similar stock that differs from the row's own stock, the similarity
 * percent, the rise and fall counts, and the chart data arriving from the quote server rule. The
 * second row, 中芯国际, must show "--" for both the similar stock and the similarity. text() reads a
 * row's TextView by id.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.android.view.forecast.follow.FollowStockList;
import com.evtanix.android.view.forecast.follow.FollowStockPage;
import com.evtanix.android.view.forecast.follow.PageMyFollowStock;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.GotoFrameAction;

/**
 * Job 34: the followed stocks (page 488) list each followed stock with the most similar period of another stock and
 * its similarity, the count of similar periods that rose and fell after, the stock's last days and the forecast; a
 * followed stock with too short a history shows no similar stock ("--").
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FollowStockTest {

    /**
     * Serves the days that the rows' two charts draw.
     */
    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void followedStocksShowWithTheirMostSimilarPeriod() throws Exception {
        ContentHosts.start();
        // StartMain::authed is the condition openHexin waits for, here with a limit of 30.
        Activity hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 488));
        StartMain.idle(hexin, 10, activity -> MiddlewareProxy.getCurrentPageId() == 488);
        assertEquals("the followed stocks page is current", 488, MiddlewareProxy.getCurrentPageId());
        PageMyFollowStock page = (PageMyFollowStock) StartTest.find(hexin.getWindow().getDecorView(), PageMyFollowStock.class);
        assertNotNull("it shows", page);
        FollowStockList list = (FollowStockList) StartTest.find(page, FollowStockList.class);
        // The rows are filled after the fetch, so the test polls until the list has exactly two
        // children.
        assertTrue("the followed stocks come from the server", ContentHosts.await(() -> list.getChildCount() == 2));

        List<String> texts = StartMain.texts(page);
        assertTrue("the head counts them: " + texts, texts.contains("已关注2只股票，预测后5日走势"));
        // Rows are FollowStockPage children, taken in list order.
        FollowStockPage first = (FollowStockPage) list.getChildAt(0);
        assertEquals("浦发银行", text(first, R.id.up_stock_name));
        String similar = text(first, R.id.most_stock_name);
        // The name must be a real stock, neither the "--" placeholder nor the followed stock
        // itself.
        assertTrue("another stock is the most similar: " + similar, !similar.equals("--") && !similar.equals("浦发银行"));
        assertEquals("the forecast chart is of it", similar, text(first, R.id.down_stock_name));
        // The whole text must be digits followed by %, for example "87%".
        assertTrue("with its similarity in percent: " + text(first, R.id.most_similar_data),
                text(first, R.id.most_similar_data).matches("\\d+%"));
        // parseInt throws if either count reads "--" or is empty, so both counts must be numbers.
        // Their sum must be at least 1.
        int periods = Integer.parseInt(text(first, R.id.similar_rise_count)) + Integer.parseInt(text(first, R.id.similar_down_count));
        assertTrue("similar periods counted", periods > 0);
        // dataReceived is polled for up to 20 rounds, since the charts wait on the quote server.
        assertTrue("its two charts get their days from the quote server", StartMain.idle(hexin, 20, a -> first.dataReceived()));

        FollowStockPage young = (FollowStockPage) list.getChildAt(1);
        assertEquals("中芯国际", text(young, R.id.up_stock_name));
        // The second row's stock has two days of history, too few for any similar period.
        assertEquals("two days of history have no similar period", "--", text(young, R.id.most_stock_name));
        assertEquals("--", text(young, R.id.most_similar_data));
    }

    /**
     * The cast assumes the id names a TextView in the row. A missing id gives null and throws a
     * NullPointerException.
     */
    private static String text(ViewGroup view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
