package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.FenshiVerticalPage;
import com.evtanix.android.component.curve.view.KlinePage;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.QuoteServer;

/**
 * Jobs 4, 26 and 27: another app opens a stock's intraday chart (amihexin:, action GGFS, a stock code) or its K-line
 * chart (GGKX) by a deep link. The link carries no market: the app asks the quote server for the code (frame 8004),
 * opens frame 2205 or 2216 for the stock, and its chart asks the server for the curve and draws the points it gets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChartPageTest {

    private QuoteServer server;

    @Before
    public void startServer() throws Exception {
        server = StartMain.startServer();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private static Intent link(String action, String code) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("amihexin://command//=//&action//=" + action
                + "//&stockcode//=" + code + "//&applicationScheme//=other"));
        link.setPackage(StartMain.PACKAGE);
        return link;
    }

    private CurveSurfaceView opensChart(String action, int frame, Class<? extends CurveSurfaceView> chartType)
            throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(), 10, StartMain::authed);
        ((Hexin) hexin).onNewIntent(link(action, "600000"));
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == frame);
        assertEquals("the stock's chart frame is current", frame, MiddlewareProxy.getCurrentPageId());
        CurveSurfaceView chart = (CurveSurfaceView) StartTest.find(hexin.getWindow().getDecorView(), chartType);
        assertNotNull("its chart shows", chart);
        assertEquals("for the linked stock in the market the server gave", "17", chart.getStockInfo().marketId);
        return chart;
    }

    @Test
    public void deepLinkOpensTheIntradayChart() throws Exception {
        opensChart("GGFS", 2205, FenshiVerticalPage.class);
    }

    @Test
    public void deepLinkOpensTheKlineChart() throws Exception {
        opensChart("GGKX", 2216, KlinePage.class);
    }
}
