/*
 * Each test gets a fresh quote server and stops it afterwards. The test opens the main activity,
 * jumps to frame 2255 and waits for that page. It then reads the share names from the pick table
 * and checks them against the server's own market data: first the rising list, then, after the
 * falling switch, the falling list. The expected leader is computed from the server data rather
 * than written into the test.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.evtanix.android.component.hangqing.HangQingDianBoXuanGuTable;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.QuoteServer;
import unnamed.GotoFrameAction;

/**
 * Job 20: the wave pick lists (frame 2255) show the shares the quote server picks as rising, the strongest first;
 * the falling switch lists those that fall.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StockPickTest {

    /**
     * Set before each test and stopped after it; strongest reads the market straight from it, so
     * the expected names follow whatever the server serves.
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
    public void pickListsShowRisingThenFallingShares() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30, StartMain::authed);
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2255));
        // The frame jump is not immediate, so the test idles until the current page id is 2255
        // before it looks for the table.
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2255);
        HangQingDianBoXuanGuTable table = (HangQingDianBoXuanGuTable) StartTest.find(hexin.getWindow().getDecorView(),
                HangQingDianBoXuanGuTable.class);
        assertNotNull("the pick table shows", table);
        assertTrue("its header names the columns", StartMain.texts(table).contains("涨幅"));
        // The table fills asynchronously from the server's answer, so the test polls until six
        // names are shown.
        assertTrue("it lists the rising shares", StartMain.idle(hexin, 20, a -> names(table).size() == 6));
        // strongest(1) is the non-index stock with the largest changeRate; with rates +3.1, +1.2
        // and -0.5, the +3.1 share must head the list.
        assertEquals("the strongest first", strongest(1), names(table).get(0));

        hexin.findViewById(R.id.ldb).performClick();
        assertTrue("the falling switch lists the falling shares", StartMain.idle(hexin, 20,
                a -> names(table).size() == 2 && names(table).containsAll(List.of("万科A", "平安银行"))));
        // strongest(-1) maximises -changeRate, which is the most negative rate: of -0.5 and -2.0,
        // -1 × -2.0 = 2.0 wins, so the -2.0 share leads.
        assertEquals("the weakest first", strongest(-1), names(table).get(0));
    }

    /** The name of the share with the largest move in the direction, from the server's data. */
    private String strongest(int sign) {
        // Index entries are filtered out; get() throws NoSuchElementException if the map holds no
        // stock that is not an index.
        return server.market.stocks.values().stream().filter(s -> !s.isIndex())
                .max(java.util.Comparator.comparingDouble(s -> sign * s.changeRate())).get().name;
    }

    private static List<String> names(HangQingDianBoXuanGuTable table) {
        // A table without a model, or without values under that id, yields an empty list, so the
        // polls above can run before the data arrives.
        String[] names = table.getModel() == null ? null : table.getModel().getValuesById(55);
        return names == null ? List.of() : Arrays.asList(names);
    }
}
