/*
 * Launches the app, moves to the sectors frame and checks its three group headers. It then
 * rebuilds the industry list the page should show from the quote server rule's market and polls
 * the rendered cells until they match. Expected rows and sector codes are filled in one pass in
 * the same order, so the first code belongs to the first cell, which is the one the test taps. It
 * finishes by waiting for the members frame and comparing its table with the tapped sector's
 * stocks, recomputed the same way.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.BankuaiPage;
import com.evtanix.android.component.hangqing.hkus.HkUsBankuaiGeguContainer;
import com.evtanix.android.component.hangqing.hkus.HkUsBankuaiGeguRefreshView;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.Market;
import unnamed.GotoFrameAction;

/**
 * Job 18: the sectors frame 2313 (the market queue's sectors page, page 207) shows its industry, concept and region
 * groups; the industry group lists the quote server's sectors, the largest change first (a sector's change the average
 * of its stocks'), each with its leading stock; the concept group holds no sectors (the data has none). A tap on a
 * sector opens its members (frame 2210) with the sector's stocks, the strongest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SectorPageTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void sectorsPageListsTheServersSectorsAndATapOpensItsStocks() throws Exception {
        // Starts the main activity and waits until StartMain::authed holds for it, so every later
        // frame action runs against a signed-in app.
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30, StartMain::authed);
        ((Hexin) hexin).onTabItemClick(0, 2);
        // The tab tap has to land on page 2311 before the sectors frame is requested; the frame
        // action is issued from there.
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2311);
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2313));
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2313);
        assertEquals("the sectors frame shows", 2313, MiddlewareProxy.getCurrentPageId());
        // Looks the page up by type in the whole window's view tree; null here means the frame
        // never attached it.
        BankuaiPage page = (BankuaiPage) StartTest.find(hexin.getWindow().getDecorView(), BankuaiPage.class);
        assertNotNull("the sectors page shows", page);
        ExpandableListView list = page.findViewById(R.id.showcontent);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        String[] names = {"行业板块", "概念板块", "地域板块"};
        assertEquals(names.length, adapter.getGroupCount());
        for (int i = 0; i < names.length; i++) {
            // A null convertView makes the adapter build a fresh header, so the text is read
            // without laying the list out.
            View header = adapter.getGroupView(i, false, null, list);
            assertEquals(names[i], ((TextView) header.findViewById(R.id.showtext)).getText().toString());
        }

        List<String> expected = new ArrayList<>();
        List<String> codes = new ArrayList<>();
        Market market = server.get().market;
        // Each sector's stocks are the market stocks whose sector field equals the sector's key,
        // sorted by negated change rate so the strongest comes first.
        market.sectors.entrySet().stream().map(e -> {
            List<Market.Stock> members = market.stocks.values().stream().filter(s -> e.getKey().equals(s.sector))
                    .sorted(Comparator.comparingDouble(s -> -s.changeRate())).collect(Collectors.toList());
            // A sector's change is the plain mean of its stocks' rates, for example 2.0 and -1.0
            // average to 0.5.
            double change = members.stream().mapToDouble(Market.Stock::changeRate).average().orElse(0);
            // Tuple of display name, change, leading stock and key. get(0) throws when a sector
            // has no stocks, so every sector in the market needs at least one.
            return new Object[] {e.getValue(), change, members.get(0), e.getKey()};
        }).sorted(Comparator.comparingDouble(o -> -(double) o[1])).forEach(o -> {
            // Two decimals under Locale.ROOT keep a '.' separator, and the sign is dropped because
            // cells strips it: a change of -0.5 becomes "0.50".
            expected.add(o[0] + " " + String.format(Locale.ROOT, "%.2f", Math.abs((double) o[1])) + " "
                    + ((Market.Stock) o[2]).name);
            codes.add((String) o[3]);
        });
        // Polls because the rows arrive asynchronously from the server; the message carries the
        // cells as they stood at the failing check.
        assertTrue("the industry group lists the sectors, the largest change first: " + cells(list, 0),
                StartMain.idle(hexin, 20, a -> cells(list, 0).equals(expected)));
        assertEquals("the concept group holds no sectors", 0, adapter.getChildrenCount(1));

        // The first child row of the industry group holds the largest-change sector, the one whose
        // code is first in codes.
        ViewGroup row = (ViewGroup) adapter.getChildView(0, 0, false, null, list);
        assertTrue(row.getChildAt(0).performClick());
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2210);
        HkUsBankuaiGeguContainer members = (HkUsBankuaiGeguContainer) StartTest.find(hexin.getWindow().getDecorView(),
                HkUsBankuaiGeguContainer.class);
        assertNotNull("the tapped sector's members show", members);
        HkUsBankuaiGeguRefreshView table = members.findViewById(R.id.hkus_bankuai_refresh_container);
        // Uses the same filter and strongest-first order as the expected rows above, restricted to
        // the tapped sector.
        List<String> stocks = market.stocks.values().stream().filter(s -> codes.get(0).equals(s.sector))
                .sorted(Comparator.comparingDouble(s -> -s.changeRate())).map(s -> s.name).collect(Collectors.toList());
        // The model starts out null and fills later, so both null checks guard the comparison
        // while polling; the values under id 55 are what gets compared with the names.
        assertTrue("they are the sector's stocks, the strongest first", StartMain.idle(hexin, 20,
                a -> table.getModel() != null && table.getModel().getValuesById(55) != null
                        && Arrays.asList(table.getModel().getValuesById(55)).equals(stocks)));
    }

    /** The cells of a group as the page shows them: "name change leading-stock" (change without its sign). */
    private static List<String> cells(ExpandableListView list, int group) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            // Each row view holds several cells side by side, and each cell is read on its own.
            ViewGroup row = (ViewGroup) adapter.getChildView(group, i, false, null, list);
            for (int c = 0; c < row.getChildCount(); c++) {
                View cell = row.getChildAt(c);
                TextView name = cell.findViewById(R.id.bankuai_name);
                // A cell whose name view is not visible is left out, so only filled cells are
                // counted.
                if (name.getVisibility() == View.VISIBLE) {
                    String change = ((TextView) cell.findViewById(R.id.bankuai_zhangfu)).getText().toString();
                    // Strips every '+', '-' and '%', so "+0.50%" reads as "0.50" and matches the
                    // unsigned expected value.
                    cells.add(name.getText() + " " + change.replaceAll("[+\\-%]", "") + " "
                            + ((TextView) cell.findViewById(R.id.lingzhanggu_name)).getText());
                }
            }
        }
        return cells;
    }
}
