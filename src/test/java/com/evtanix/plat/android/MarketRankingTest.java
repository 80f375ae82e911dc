/*
 * Drives the app from its main screen to the ranking frame with an A-share page message attached,
 * then checks the ranking table against the quote server's own shares. The expected list is worked
 * out again from the rule's market on every check, and the predicate given to StartMain.idle is
 * rechecked while the app runs, so quotes that arrive late still pass. After the change order is
 * matched, a tap on the header cell titled 最新 re-sorts the table, and the price order is checked
 * the same way.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.HangQingMarketTable;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.Market;
import unnamed.GotoFrameAction;
import unnamed.SubStateMessage;

/**
 * Job 17: the ranking frame 2202, sent the A-share page 4059 as the market pages' "more" sends its page, lists the
 * quote server's shares by change, the largest first, under the A-share title; a tap on the price header lists them
 * by price, the highest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MarketRankingTest {

    /**
     * Each test gets its own quote server; expected reads that server's market, so the app and the
     * assertions see the same shares.
     */
    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void rankingListsSharesByChangeThenByPrice() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30, StartMain::authed);
        // The frame action carries the page message as its parameter; resetFields runs before
        // setParam so the message is attached in its reset state.
        GotoFrameAction action = new GotoFrameAction(1, 2202);
        SubStateMessage page = new SubStateMessage(40, 4059);
        page.resetFields();
        action.setParam(page);
        MiddlewareProxy.executorAction(action);
        // The table only joins the view tree once the frame switch has finished, so the search
        // waits for page 2202 to be current.
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2202);
        HangQingMarketTable table = (HangQingMarketTable) StartTest.find(hexin.getWindow().getDecorView(),
                HangQingMarketTable.class);
        assertNotNull("the ranking table shows", table);
        assertEquals("沪深A股", table.getTitle());
        // Both comparators sort ascending, and expected reverses them, so the largest value comes
        // first.
        assertTrue("it lists the shares by change", StartMain.idle(hexin, 20,
                a -> names(table).equals(expected(Comparator.comparingDouble(Market.Stock::changeRate)))));

        ViewGroup header = table.findViewById(R.id.item_content);
        View price = null;
        // Each header child is treated as a ViewGroup whose first child is a TextView; any other
        // shape throws ClassCastException. If several cells read 最新, the last one is kept.
        for (int i = 0; i < header.getChildCount(); i++) {
            View cell = ((ViewGroup) header.getChildAt(i)).getChildAt(0);
            price = "最新".contentEquals(((TextView) cell).getText()) ? cell : price;
        }
        assertNotNull("the price header shows", price);
        price.performClick();
        assertTrue("a tap on the price header lists them by price", StartMain.idle(hexin, 20,
                a -> names(table).equals(expected(Comparator.comparingDouble(Market.Stock::price)))));
    }

    /** The server's shares (no indexes), the largest first by the order. */
    private List<String> expected(Comparator<Market.Stock> order) {
        // Indexes are dropped, and the shares are sorted by the reversed order and mapped to
        // names. For example, prices 12.0, 8.2 and 10.5 give the names in the order 12.0, 10.5,
        // 8.2.
        return server.get().market.stocks.values().stream().filter(s -> !s.isIndex()).sorted(order.reversed())
                .map(s -> s.name).collect(Collectors.toList());
    }

    private static List<String> names(HangQingMarketTable table) {
        // A missing model or column gives an empty list instead of a NullPointerException, so an
        // idle predicate just stays false until the table's data arrives.
        String[] names = table.getModel() == null ? null : table.getModel().getValuesById(55);
        return names == null ? List.of() : Arrays.asList(names);
    }
}
