/*
 * Starts the main activity against the test's quote server and waits for the session to
 * authenticate. It then jumps to frame 2386 through MiddlewareProxy, with a BridgeMessage that
 * carries the repo as a StockItem. The chart view is found in the decor view, and its curve
 * elements are polled until a KlineUnit2 holds curve data. That data is checked against the
 * server's stored days for the same code, by bar count and by the last value of series 9.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.evtanix.android.component.curve.view.GznhgKlineVerticalPage;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.BridgeMessage;
import unnamed.CurveElement;
import unnamed.CurveUnit;
import unnamed.DrawData;
import unnamed.GotoFrameAction;
import unnamed.KlineUnit2;
import unnamed.StockItem;

/**
 * Job 23: a bond repo's K-line (frame 2386, opened with the repo) asks the quote server for the repo's daily rates
 * and draws a bar a day, the last one closing at the last day's rate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RepoKlineTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void repoKlineDrawsTheDailyRates() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        GotoFrameAction action = new GotoFrameAction(1, 2386);
        // The StockItem's second value, 204091, is the key the assertions below use to read the
        // server's stored days.
        action.setParam(new BridgeMessage(1, new StockItem("GC091", "204091", "19")));
        MiddlewareProxy.executorAction(action);
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2386);
        GznhgKlineVerticalPage chart = (GznhgKlineVerticalPage) StartTest.find(hexin.getWindow().getDecorView(),
                GznhgKlineVerticalPage.class);
        assertNotNull("the repo's K-line shows", chart);
        // A one-element array is used because the polling lambda cannot assign a local variable;
        // it keeps the last KlineUnit2 data seen.
        DrawData[] bars = new DrawData[1];
        assertTrue("the chart gets the server's bars", StartMain.idle(hexin, 20, a -> {
            for (CurveElement element : chart.getCurveRootView().getCurveElements()) {
                if (element instanceof KlineUnit2 && ((CurveUnit) element).getCurveData() != null) {
                    bars[0] = ((CurveUnit) element).getCurveData();
                }
            }
            return bars[0] != null;
        }));
        // Index 9 is the tenth stored day, matching the ten bars expected below; its fifth entry
        // is compared with the last value of series 9, within 0.0001.
        double[] today = server.get().market.stocks.get("204091").days.get(9);
        assertEquals("a bar a day", 10, bars[0].getCount());
        double[] closes = bars[0].getSeries(9).getValues();
        assertEquals("the last closing at the last day's rate", today[4], closes[closes.length - 1], 0.0001);
    }
}
