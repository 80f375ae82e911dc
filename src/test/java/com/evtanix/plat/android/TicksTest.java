/*
 * Each test gets a fresh quote server. open() launches the main activity, waits for
 * StartMain::authed, sends frame 36 a BridgeMessage that holds the stock, and waits until that
 * page is current. The tests unwrap the list's adapter to read its rows and compare them with the
 * server's own ticks for 600000. They check the row count and the last deal's fields, check that
 * the rows survive a background and foreground cycle, and check that a stock with an empty code
 * gets no rows.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.evtanix.android.component.StockCJMX;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.QuoteServer;
import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.StockItem;

/**
 * Job 28: a stock's trade details (page 36, StockCJMX) open with the stock they are sent; the list shows the stock's
 * last deals as the quote server answers them (time, price, volume). A stock without a code asks nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TicksTest {

    /**
     * Started before each test and stopped after it; its market data supplies the deals the list
     * must show.
     */
    private QuoteServer server;

    @Before
    public void startServer() throws Exception {
        server = StartMain.startServer();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void tradeDetailsListTheStocksDeals() throws Exception {
        Activity hexin = open(new StockItem("浦发银行", "600000", "17"));
        View window = hexin.getWindow().getDecorView();
        assertEquals("the trade details are current", 36, MiddlewareProxy.getCurrentPageId());
        StockCJMX list = (StockCJMX) StartTest.find(window, StockCJMX.class);
        assertNotNull("the trade details show", list);
        // Each tick is a double array whose elements 0, 1 and 2 are compared below as time, price
        // and volume.
        List<double[]> ticks = server.market.stocks.get("600000").ticks;
        // Rows arrive asynchronously, so the test polls until their count equals the server's tick
        // count.
        assertTrue("the list holds the server's deals", StartMain.idle(hexin, 20, a -> rows(list).size() == ticks.size()));
        // The list keeps the server's order, so its last row is compared with the last tick.
        java.util.Map<String, String> last = rows(list).get(ticks.size() - 1);
        double[] deal = ticks.get(ticks.size() - 1);
        // The time is padded to six digits, so a tick time of 93000.0 gives "093000". Locale.ROOT
        // keeps the price's decimal point whatever the default locale is; 10.456 gives "10.46",
        // and a volume of 1200.0 gives "1200".
        assertEquals("the last row is the last deal: its time", String.format(Locale.ROOT, "%06d", (long) deal[0]), last.get("1"));
        assertEquals("its price", String.format(Locale.ROOT, "%.2f", deal[1]), last.get("10"));
        assertEquals("its volume", String.valueOf((long) deal[2]), last.get("49"));
        // The header wrapper counts its header view as well, so the count is one more than the
        // number of deal rows.
        assertEquals("the list shows its rows under its header", ticks.size() + 1, list.getAdapter().getCount());
    }

    @Test
    public void theDealsStayWhenThePageComesBack() throws Exception {
        Activity hexin = open(new StockItem("浦发银行", "600000", "17"));
        StockCJMX list = (StockCJMX) StartTest.find(hexin.getWindow().getDecorView(), StockCJMX.class);
        int deals = server.market.stocks.get("600000").ticks.size();
        assertTrue("the list holds the server's deals", StartMain.idle(hexin, 20, a -> rows(list).size() == deals));
        // Simulates leaving the page and coming back to it. The two-second idle after it lets any
        // work posted on return run before the rows are counted again.
        list.onBackground();
        list.onForeground();
        // With an always-false condition the idle simply runs the looper for its whole bound, and
        // its result is ignored.
        StartMain.idle(hexin, 2, a -> false);
        assertEquals("back in front, the list still holds the deals", deals, rows(list).size());
    }

    @Test
    public void aStockWithoutCodeAsksNothing() throws Exception {
        // With an empty name and code, no rows must appear even after idling.
        Activity hexin = open(new StockItem("", "", "17"));
        StockCJMX list = (StockCJMX) StartTest.find(hexin.getWindow().getDecorView(), StockCJMX.class);
        assertNotNull("the trade details show", list);
        StartMain.idle(hexin, 2, a -> false);
        assertTrue("they list nothing", rows(list).isEmpty());
    }

    private static List<java.util.Map<String, String>> rows(StockCJMX list) {
        // The list's adapter is a HeaderViewListAdapter around StockCJMX.RowAdapter; the casts
        // fail if either type differs.
        return ((StockCJMX.RowAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getRows();
    }

    private Activity open(StockItem stock) throws Exception {
        Intent main = new Intent(RuntimeEnvironment.getApplication(), Hexin.class);
        Activity hexin = StartMain.openHexin(main, 30, StartMain::authed);
        GotoFrameAction action = new GotoFrameAction(1, 36);
        action.setParam(new BridgeMessage(1, stock));
        MiddlewareProxy.executorAction(action);
        // Waiting for page id 36 makes sure the frame switch is done before callers look for
        // StockCJMX.
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 36);
        return hexin;
    }
}
