/*
 * Checks the index futures, convertible bonds and precious metals frames against the
 * QuoteServerRule's quote server, on a 360dp by 640dp xhdpi screen. Each test opens an
 * authenticated Hexin activity and moves between frames, either with a GotoFrameAction through
 * MiddlewareProxy or by tapping a shown view found by its text. It then waits with StartMain.idle
 * for the expected page id before looking the page up in the window. shown lays the futures list
 * out at a fixed size so that its rows exist as children, then reads each row as a future's name
 * or a header's text. The metals test runs in one long order, from the other markets page to a
 * metal's chart, the warning page and back to the futures list, so each step depends on the one
 * before.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.evtanix.android.component.DragableListViewItem;
import com.evtanix.android.component.PreciousMetalHangqing;
import com.evtanix.android.component.hangqing.GZQHListPage;
import com.evtanix.android.component.curve.view.MetalFenshiVerticalPage;
import com.evtanix.android.component.hangqing.HangQingTJGJSTable;
import com.evtanix.android.component.hangqing.QitaPage;
import com.evtanix.android.component.hangqing.cbond.ConvertibleBondsList;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.GotoFrameAction;
import unnamed.StockItem;

/**
 * Job 23: the index futures (frame 2208, the market page's "more" of its futures group) list the quote server's
 * futures of each class under its group (CSI 300, SSE 50, CSI 500), the day's strongest first; a tap on a group's
 * header folds it away. The market tab's 其他 (frame 2314, QitaPage) opens the convertible bonds (frame 2273,
 * ConvertibleBondsList) with the quote server's convertible bonds, and the precious metals (frame 2350,
 * HangQingTJGJSTable) with its metals, a tapped one its page (frame 2351, MetalFenshiVerticalPage).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IndexFuturesTest {

    /**
     * A rule field gives each test its own server, whose market is also read to build an expected
     * price.
     */
    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void indexFuturesListTheServersFuturesByClass() throws Exception {
        // The open waits for StartMain::authed before any frame is requested.
        Activity hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2208));
        // The page is looked up only once frame 2208 is current.
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2208);
        View window = hexin.getWindow().getDecorView();
        GZQHListPage page = (GZQHListPage) StartTest.find(window, GZQHListPage.class);
        assertNotNull("the index futures page shows", page);
        ExpandableListView list = page.findViewById(R.id.dragable_expandablelistview);
        // The rows interleave group titles with futures. For example, "沪深300" is the CSI 300
        // header and the two rows after it are its futures.
        List<String> futures = List.of("沪深300", "沪深300下月", "沪深300当月", "上证50", "上证50当月", "中证500", "中证500当月");
        // The result of this wait is not used; the assertEquals below reports the list actually
        // shown if the futures never arrive.
        StartMain.idle(hexin, 20, a -> shown(list).equals(futures));
        assertEquals("each class's futures arrive under its title", futures, shown(list));
        // With startIndex 1 the group's held rows begin at its second child. So after the adapter
        // is notified, list row 0 is the header, row 1 the first child slot, and row 2 the first
        // held future.
        page.groupData[0].startIndex = 1; // a reply holding the CSI 300 rows from its second on
        ((BaseExpandableListAdapter) list.getExpandableListAdapter()).notifyDataSetChanged();
        assertEquals("its first held future shows in the second row", "沪深300下月", shown(list).get(2));

        // Position 0 is the CSI 300 header. Clicking it collapses that group, so the seven rows
        // become five.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertEquals("a tap on the CSI 300 header folds its futures away", List.of("沪深300", "上证50", "上证50当月", "中证500",
                "中证500当月"), shown(list));
    }

    /** Left before the futures have arrived, the page goes to the background without a crash. */
    @Test
    public void indexFuturesLeftBeforeTheirDataArrive() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        // No idle follows the request for 2208, so frame 2790 is requested while the futures page
        // may still be waiting for its data.
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2208));
        assertNotNull("the index futures page shows",
                StartTest.find(hexin.getWindow().getDecorView(), GZQHListPage.class));
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2790));
        // The wait passes only if the page change completes without an exception on the looper.
        StartMain.idle(hexin, 5, a -> MiddlewareProxy.getCurrentPageId() == 2790);
        assertEquals("the home page shows", 2790, MiddlewareProxy.getCurrentPageId());
    }

    @Test
    public void otherMarketsPageOpensTheServersConvertibleBonds() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        openOtherMarkets(hexin);
        assertNotNull("the market tab's 其他 shows the other markets page",
                StartTest.find(hexin.getWindow().getDecorView(), QitaPage.class));
        // 可转债 is found among shown views only, so a same-text view on a page behind the other
        // markets page is not tapped.
        tap(hexin, "可转债");
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2273);
        ConvertibleBondsList bonds = (ConvertibleBondsList) StartTest.find(hexin.getWindow().getDecorView(),
                ConvertibleBondsList.class);
        assertNotNull("its 可转债 opens the convertible bonds", bonds);
        // The values under id 55 must be exactly one name, so an extra or missing bond fails.
        assertTrue("they list the server's convertible bonds", StartMain.idle(hexin, 20, a -> bonds.getModel() != null
                && List.of(bonds.getModel().getValuesById(55)).equals(List.of("南银转债"))));
    }

    @Test
    public void otherMarketsPageOpensTheServersMetals() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        PhoneLoginTest.signIn("13800138000", "246810"); // a guest's warning page opens the login before the quote
        openOtherMarkets(hexin);
        tap(hexin, "贵金属");
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2350);
        HangQingTJGJSTable metals = (HangQingTJGJSTable) StartTest.find(hexin.getWindow().getDecorView(),
                HangQingTJGJSTable.class);
        assertNotNull("its 贵金属 opens the precious metals", metals);
        assertTrue("they list the server's metals", StartMain.idle(hexin, 20, a -> metals.getModel() != null
                && List.of(metals.getModel().getValuesById(55)).equals(List.of("黄金延期", "白银延期"))));
        // The rows are read from the table's own list view, which is reused after the back key
        // below.
        ListView rows = metals.findViewById(R.id.dragable_listview);
        // performItemClick needs a child view, so the rows must be laid out first.
        StartMain.idle(hexin, 2, a -> rows.getChildCount() > 0);
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2351);
        assertNotNull("a metal opens its page with its chart",
                StartTest.find(hexin.getWindow().getDecorView(), MetalFenshiVerticalPage.class));
        com.evtanix.android.component.fenshitab.view.FenShiHeadLineView head =
                (com.evtanix.android.component.fenshitab.view.FenShiHeadLineView) StartTest.find(
                        hexin.getWindow().getDecorView(), com.evtanix.android.component.fenshitab.view.FenShiHeadLineView.class);
        // Locale.ROOT keeps the decimal point as '.', and two decimals match how the head shows
        // prices; for example, 5612.5 becomes "5612.50". The string is then searched for in the
        // head's column values.
        String price = String.format(java.util.Locale.ROOT, "%.2f", server.get().market.stocks.get("AUTD").price());
        assertTrue("and its price head the server's price of the metal", StartMain.idle(hexin, 20,
                a -> head.getmFenShiHeadLineData() != null && head.getmFenShiHeadLineData().getColumnValues() != null
                && java.util.Arrays.deepToString(head.getmFenShiHeadLineData().getColumnValues()).contains(price)));
        // back returns to the list, and the next metal tapped shows its own price
        hexin.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
                android.view.KeyEvent.KEYCODE_BACK));
        // The wait is only for leaving frame 2351, so the assertion below can tell a return to
        // 2350 from landing anywhere else.
        StartMain.idle(hexin, 3, a -> MiddlewareProxy.getCurrentPageId() != 2351);
        assertEquals("back returns to the metals", 2350, MiddlewareProxy.getCurrentPageId());
        StartMain.idle(hexin, 2, a -> rows.getChildCount() > 0);
        // Row 1 is the second metal, 白银延期, whose expected price is the literal 5612.50 rather than
        // one read from the server.
        rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2351);
        com.evtanix.android.component.fenshitab.view.FenShiHeadLineView again =
                (com.evtanix.android.component.fenshitab.view.FenShiHeadLineView) StartTest.find(
                        hexin.getWindow().getDecorView(), com.evtanix.android.component.fenshitab.view.FenShiHeadLineView.class);
        assertTrue("its price head shows that metal's price", StartMain.idle(hexin, 20,
                a -> again.getmFenShiHeadLineData() != null && again.getmFenShiHeadLineData().getColumnValues() != null
                && java.util.Arrays.deepToString(again.getmFenShiHeadLineData().getColumnValues()).contains("5612.50")));

        // 预警 is tapped on the second metal's page, so the warning panel below is expected to show
        // that metal's name, price and change.
        tap(hexin, "预警");
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2104);
        PreciousMetalHangqing quote = (PreciousMetalHangqing) StartTest.find(hexin.getWindow().getDecorView(),
                PreciousMetalHangqing.class);
        assertNotNull("its 预警 opens the warning page with the metal's quote panel", quote);
        assertTrue("which shows the server's quote of the metal", StartMain.idle(hexin, 20,
                a -> StartMain.texts(quote).containsAll(List.of("白银延期", "5612.5", "0.22%"))));

        // then the index futures list (frame 2208) lists the server's futures
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2208));
        // The same activity, after the metal pages, must still fill the futures list with data
        // from the server.
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2208);
        ExpandableListView futures = StartTest.find(hexin.getWindow().getDecorView(), GZQHListPage.class)
                .findViewById(R.id.dragable_expandablelistview);
        assertTrue("the futures list shows them", StartMain.idle(hexin, 20, a -> shown(futures).contains("沪深300")));
    }

    /** The market tab's 其他 (frame 2314), as a user opens it. */
    private static void openOtherMarkets(Activity hexin) throws Exception {
        ((Hexin) hexin).onTabItemClick(0, 2);
        // Waiting for the A-share page 2311 first ensures its 其他 button is on screen before tap
        // looks for it.
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2311);
        tap(hexin, "其他");
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2314);
    }

    /** Taps the shown view of the text. */
    private static void tap(Activity hexin, String text) throws Exception {
        // If no shown view with the text appears in time, shownWithText returns null and the click
        // throws NullPointerException, which fails the test at the tap.
        StartMain.idle(hexin, 5, a -> shownWithText(a, text) != null);
        shownWithText(hexin, text).performClick();
    }

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT matches any view whose text contains the string,
     * ignoring case. The first shown one in traversal order is returned, or null if there is none.
     */
    private static View shownWithText(Activity hexin, String text) {
        ArrayList<View> found = new ArrayList<>();
        hexin.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.stream().filter(View::isShown).findFirst().orElse(null);
    }

    /** The rows in view: a group's title, a future's name (its row draws the name). */
    private static List<String> shown(ExpandableListView list) {
        // The screen is 720 px wide (360dp at xhdpi). The 2400 px height is taller than the 1280
        // px screen, so every row fits and gets a child view.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2400);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows that are not DragableListViewItem, or that hold no stock, are group headers,
            // and their texts are joined into one string.
            StockItem stock = row instanceof DragableListViewItem ? ((DragableListViewItem) row).getStockInfo() : null;
            rows.add(stock != null ? stock.name : String.join("", StartMain.texts(row)));
        }
        return rows;
    }
}
