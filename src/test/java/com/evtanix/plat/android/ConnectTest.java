/*
 * Opens the Connect page 1101 in the main activity with an authed session and the local HTTP hosts
 * started. It then polls the page's table and head fields until they fill from the servers'
 * replies. The names() helper reads stock names from the table's model and yields an empty list
 * until they arrive. This lets the polling lambdas run before any reply without throwing.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.GGTPage;
import com.evtanix.android.component.hangqing.HangQingGGTTable;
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
 * Job 21: the Shanghai-HK Connect southbound page (1101) shows the stocks of its Connect list, the strongest first,
 * under its head of the day's quota and trading-day state, both as the servers' replacements work them out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConnectTest {

    @Rule
    public QuoteServerRule quotes = new QuoteServerRule();

    @Test
    public void connectPageShowsItsListAndQuota() throws Exception {
        ContentHosts.start();
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30, StartMain::authed);
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 1101));
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 1101);
        GGTPage page = (GGTPage) StartTest.find(hexin.getWindow().getDecorView(), GGTPage.class);
        assertNotNull("the Connect page shows", page);
        HangQingGGTTable table = page.findViewById(R.id.ggt_table);
        // Polls until exactly two names are present; an empty list means the model has not arrived
        // yet.
        assertTrue("it lists the Shanghai Connect stocks", StartMain.idle(hexin, 20, a -> names(table).size() == 2));
        // The comparison is ordered, so it checks that the strongest stock comes first.
        assertEquals("the strongest first", List.of("中国移动", "腾讯控股"), names(table));
        TextView daily = page.findViewById(R.id.jrzed_value);
        // contentEquals compares against the CharSequence from getText without converting it to a
        // String.
        assertTrue("the head shows the daily quota", StartMain.idle(hexin, 20, a -> "420.00亿".contentEquals(daily.getText())));
        TextView tradingDay = page.findViewById(R.id.jiaoyiri);
        // Either state is accepted because it depends on the day the test runs.
        assertTrue("the head shows the trading-day state", StartMain.idle(hexin, 20,
                a -> List.of("交易日", "非交易日").contains(tradingDay.getText().toString())));
    }

    private static List<String> names(HangQingGGTTable table) {
        // Both a missing model and missing values under id 55 lead to an empty list below.
        String[] names = table.getModel() == null ? null : table.getModel().getValuesById(55);
        return names == null ? List.of() : Arrays.asList(names);
    }
}
