/*
 * Drives the app under Robolectric against a quote server started fresh for each test, and checks
 * that three fund-flow screens show what that server computes. Each test opens the main activity
 * and waits for the session to be authed. It then navigates by deep link, frame action or view
 * click, and polls with StartMain.idle until a page id or a view value matches. Expected figures
 * are never hard-coded: they come from QuoteDesk.fundFlowOf applied to the server's own stock
 * 600000.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evtanix.android.component.fenshitab.view.FundFlowView;
import com.evtanix.android.component.hangqing.HangQingGGKanZiJin;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.QuoteDesk;
import server.QuoteServer;
import unnamed.FlowData;
import unnamed.StockItem;
import unnamed.StockNameCache;

/**
 * Job 19: a stock's page (frame 2205, opened by the link GGFS) shows the stock's fund flow of the day in its handicap
 * block: the main inflow, outflow and net inflow the quote server works out for the stock, in ten thousands. The
 * A-share page's 看资金 opens the fund flow table (frame 2309 on 2246), which lists the server's stocks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FundFlowTest {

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
    public void stockPageShowsTheServersFundFlow() throws Exception {
        // The stock is put into the shared name cache before the link is opened, so the code
        // 600000 in the link matches a known entry.
        StockItem known = new StockItem("PFYH", "600000", "17");
        StockNameCache.getInstance().addStock(known);
        StockNameCache.getInstance().updateCache(known);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("amihexin://command//=//&action//=GGFS"
                + "//&stockcode//=600000//&applicationScheme//=other"));
        link.setPackage(StartMain.PACKAGE);
        Activity hexin = StartMain.openHexin(link, 30, StartMain::authed);
        // The idle result is ignored here; the assertEquals that follows gives the failure message
        // if the page never turns current.
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2205);
        assertEquals("the stock page is current", 2205, MiddlewareProxy.getCurrentPageId());
        FundFlowView view = (FundFlowView) StartTest.find(hexin.getWindow().getDecorView(), FundFlowView.class);
        assertNotNull("its fund flow shows", view);

        // The three figures are read by index as main inflow, outflow and net inflow. Each is
        // divided by UNIT_WAN and rounded to two decimals: a quotient of 123.4567 becomes
        // 12345.67, rounds to 12346 and gives 123.46.
        double[] flow = QuoteDesk.fundFlowOf(server.market.stocks.get("600000"));
        double net = Math.round(flow[2] / FlowData.UNIT_WAN * 100) / 100.0;
        // The poll uses == and the checks below use a delta of 0, so the view's values must equal
        // these rounded figures exactly, not just closely.
        assertTrue("the fund flow is the server's", StartMain.idle(hexin, 20, a -> view.getFlowData().getMainNetInflow() == net));
        assertEquals(Math.round(flow[0] / FlowData.UNIT_WAN * 100) / 100.0, view.getFlowData().getMainInflow(), 0);
        assertEquals(Math.round(flow[1] / FlowData.UNIT_WAN * 100) / 100.0, view.getFlowData().getMainOutflow(), 0);
    }

    /** The self-stock page's 资金 opens the fund flow queue on the self stocks' table (frame 2357, page 153): the
     *  user's self stocks with the fund flow the server works out, the others not. */
    @Test
    public void selfStockFundFlowListsTheSelfStocks() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30, StartMain::authed);
        android.view.View window = hexin.getWindow().getDecorView();
        // Adding the stock makes it a self stock; the more button appearing is taken as the sign
        // that the server stored it.
        com.evtanix.android.component.GGButton buttons = SelfStockTest.openStock(hexin, "600000");
        buttons.addButton.performClick();
        assertTrue("the server took the self stock", StartMain.idle(hexin, 20, a -> buttons.moreButton.isShown()));
        MiddlewareProxy.executorAction(new unnamed.GotoFrameAction(1, 2201));
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2201);
        window.findViewById(R.id.zijin).performClick();
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2357);
        assertEquals("the self stocks' fund flow is current", 2357, MiddlewareProxy.getCurrentPageId());
        com.evtanix.android.component.hangqing.HangQingSelfCodeKanZiJin table =
                (com.evtanix.android.component.hangqing.HangQingSelfCodeKanZiJin) StartTest.find(window,
                        com.evtanix.android.component.hangqing.HangQingSelfCodeKanZiJin.class);
        assertNotNull("its table shows", table);
        // Unlike the stock page, the table's value is the raw net figure with two decimals, not
        // divided by UNIT_WAN. Locale.ROOT keeps a dot as the separator, so 1234567.891 gives
        // 1234567.89 in any default locale.
        String net = String.format(java.util.Locale.ROOT, "%.2f", QuoteDesk.fundFlowOf(server.market.stocks.get("600000"))[2]);
        // equals on a one-element list fails if any other stock appears in the column with id 55,
        // so the self stock must be listed alone.
        assertTrue("it lists the self stock alone with the server's net inflow", StartMain.idle(hexin, 20,
                a -> table.getModel() != null && java.util.Arrays.asList(table.getModel().getValuesById(55)).equals(java.util.List.of("浦发银行"))
                        && net.equals(table.getModel().getValuesById(34391)[0])));
    }

    @Test
    public void marketMoreOpensTheFundFlowTable() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30, StartMain::authed);
        // the A-share page's 看资金 (ExpandablePage's title bar): the queue 2309 on the A-share table 2246
        ((Hexin) hexin).onTabItemClick(0, 2);
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2311);
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        hexin.getWindow().getDecorView().findViewsWithText(found, "看资金", android.view.View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText can also return views that are not on screen, so only a shown one is
        // clicked; get() throws if none is shown.
        found.stream().filter(android.view.View::isShown).findFirst().get().performClick();
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2246);
        HangQingGGKanZiJin table = (HangQingGGKanZiJin) StartTest.find(hexin.getWindow().getDecorView(), HangQingGGKanZiJin.class);
        assertNotNull("the fund flow table shows", table);
        assertTrue("its header names the columns", StartMain.texts(table).contains("主力净流入"));
        assertTrue("it lists the server's stocks", StartMain.idle(hexin, 20, a -> table.getModel() != null
                && java.util.Arrays.asList(table.getModel().getValuesById(55)).contains("浦发银行")));
    }
}
