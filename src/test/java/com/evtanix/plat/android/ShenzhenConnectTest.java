/*
 * Starts the content hosts and launches the app, then opens page 437 with a frame action. It polls
 * the page's table model and its daily quota text until they reach fixed expected values. The
 * names helper returns an empty list while the table has no model or no values under id 55, so the
 * polling condition can run before any data arrives.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.HangQingHgtOrSgtTable;
import com.evtanix.android.component.hangqing.HangQingSGTPage;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.GotoFrameAction;

/**
 * Job 21: the Shenzhen Connect page (page 437) lists the Shenzhen Connect's stocks, the strongest first, under its
 * money head with the day's quota, both as the quote server's replacement works them out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShenzhenConnectTest {

    @Rule
    public QuoteServerRule quotes = new QuoteServerRule();

    @Test
    public void shenzhenConnectListsItsStocksUnderItsQuota() throws Exception {
        ContentHosts.start();
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30, StartMain::authed);
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 437));
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 437);
        HangQingSGTPage page = (HangQingSGTPage) StartTest.find(hexin.getWindow().getDecorView(), HangQingSGTPage.class);
        assertNotNull("the Shenzhen Connect page shows", page);
        HangQingHgtOrSgtTable table = page.findViewById(R.id.table);
        // Waits for all three rows before comparing, so a half-filled model does not fail the
        // order check.
        StartMain.idle(hexin, 20, a -> names(table).size() == 3);
        assertEquals("its stocks, the strongest first", List.of("中国移动", "腾讯控股", "美团-W"), names(table));
        TextView daily = page.findViewById(R.id.jrzed_value);
        // contentEquals compares against the CharSequence the view holds, without turning it into
        // a String first.
        assertTrue("the head shows the daily quota", StartMain.idle(hexin, 20, a -> "420.00亿".contentEquals(daily.getText())));
    }

    private static List<String> names(HangQingHgtOrSgtTable table) {
        // A missing model and missing values both end in the empty list below.
        String[] names = table.getModel() == null ? null : table.getModel().getValuesById(55);
        return names == null ? List.of() : Arrays.asList(names);
    }
}
