package com.evtanix.plat.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.QuoteServer;

/**
 * Job 25: the stock page (frame 2205) shows the quote server's price head and five-level book for the stock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StockPageTest {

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
    public void stockPageShowsTheServersQuote() throws Exception {
        unnamed.StockItem known = new unnamed.StockItem("PFYH", "600000", "17");
        unnamed.StockNameCache.getInstance().addStock(known);
        unnamed.StockNameCache.getInstance().updateCache(known);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("amihexin://command//=//&action//=GGFS"
                + "//&stockcode//=600000//&applicationScheme//=other"));
        link.setPackage(StartMain.PACKAGE);
        Activity hexin = StartMain.openHexin(link, 60, a -> false);
        System.out.println("TEXTS " + StartMain.texts(hexin.getWindow().getDecorView()));
        assertTrue(false);
    }
}
