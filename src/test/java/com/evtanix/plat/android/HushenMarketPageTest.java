package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.HangQingMarketTable;
import com.evtanix.android.component.hangqing.HushenPage;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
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
import unnamed.SessionController;

/**
 * Job 17: the market tab (frame 2203) opens on the A-share page (frame 2311, page 206, HushenPage): its ranking
 * groups list the quote server's shares, the gainers by change from the largest, the losers from the smallest; the
 * amount group's "more" opens the whole ranking (frame 2202) by amount. A closed group's "more" opens nothing. The
 * groups still close and open once the session has authenticated again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HushenMarketPageTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void marketTabListsTheRankingsOfTheServersShares() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30, StartMain::authed);
        ((Hexin) hexin).onTabItemClick(0, 2);
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2311);
        assertEquals("the market tab shows the A-share page", 2311, MiddlewareProxy.getCurrentPageId());
        HushenPage page = (HushenPage) StartTest.find(hexin.getWindow().getDecorView(), HushenPage.class);
        assertNotNull(page);
        ExpandableListView list = page.findViewById(R.id.showcontent);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        String[] groups = {"涨幅榜", "跌幅榜", "涨速榜", "换手率榜", "量比榜", "成交额榜"};
        assertEquals(groups.length, adapter.getGroupCount());
        for (int i = 0; i < groups.length; i++) {
            View header = adapter.getGroupView(i, true, null, list);
            assertEquals(groups[i], ((TextView) header.findViewById(R.id.showtext)).getText().toString());
        }

        Comparator<Market.Stock> byChange = Comparator.comparingDouble(Market.Stock::changeRate);
        assertTrue("the gainers, the largest change first", StartMain.idle(hexin, 20,
                a -> rows(list, 0).equals(expected(byChange.reversed()))));
        assertTrue("the losers, the smallest change first", StartMain.idle(hexin, 20,
                a -> rows(list, 1).equals(expected(byChange))));

        // the session authenticates again while the page is open (as after each reconnect): the page asks for its
        // rankings again, and its groups still close and open on a tap
        SessionController.getInstance().onRefresh();

        // a closed group hides its rows and its "more"
        long id = ExpandableListView.getPackedPositionForGroup(5);
        list.setSelection(list.getFlatListPosition(id));
        StartMain.idle(hexin, 1, a -> false);
        View header = list.getChildAt(list.getFlatListPosition(id) - list.getFirstVisiblePosition());
        list.performItemClick(header, list.getFlatListPosition(id), id);
        assertTrue("a tap on the header closes the group", !list.isGroupExpanded(5));
        StartMain.idle(hexin, 1, a -> false);
        header = list.getChildAt(list.getFlatListPosition(id) - list.getFirstVisiblePosition());
        header.findViewById(R.id.rightCklick).performClick();
        StartMain.idle(hexin, 1, a -> false);
        assertEquals("a closed group's \"more\" opens nothing", 2311, MiddlewareProxy.getCurrentPageId());

        list.performItemClick(header, list.getFlatListPosition(id), id);
        StartMain.idle(hexin, 1, a -> false);
        header = list.getChildAt(list.getFlatListPosition(id) - list.getFirstVisiblePosition());
        header.findViewById(R.id.rightCklick).performClick();
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2202);
        HangQingMarketTable table = (HangQingMarketTable) StartTest.find(hexin.getWindow().getDecorView(),
                HangQingMarketTable.class);
        assertNotNull("the open group's \"more\" opens the ranking", table);
        assertTrue("it lists the shares by amount", StartMain.idle(hexin, 20, a -> table.getModel() != null
                && Arrays.asList(table.getModel().getValuesById(55))
                .equals(expected(Comparator.comparingDouble(Market.Stock::amount).reversed()))));
    }

    /** The server's shares (no indexes) in the order, at most ten as a group asks. */
    private List<String> expected(Comparator<Market.Stock> order) {
        return server.get().market.stocks.values().stream().filter(s -> !s.isIndex()).sorted(order).limit(10)
                .map(s -> s.name).collect(Collectors.toList());
    }

    /** The names in a group's rows as the list shows them. */
    private static List<String> rows(ExpandableListView list, int group) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            View row = adapter.getChildView(group, i, false, null, list);
            names.add(((TextView) row.findViewById(R.id.stockname)).getText().toString().strip());
        }
        return names;
    }
}
