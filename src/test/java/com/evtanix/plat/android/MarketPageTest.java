/*
 * Drives the app from a gotoHQ link to the market frame, taps its 港股 tab and checks the HK page's
 * expandable list: four named headers, all open, filled over time with the quote server's rows,
 * and a header tap that closes and reopens a group. The helper more taps a group's "more", reads
 * the opened table's names, goes back and waits for frame 2312 again, so its calls can follow one
 * another. The test ends on a stock's page, comparing its prices with the stub server's data file
 * and reading the handicap table's drawn data by reflection. texts and collect gather a group's
 * visible row texts.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.DragableListViewItem;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.FenshiVerticalPage;
import com.evtanix.android.component.fenshitab.component.PanKouHangQingComponent;
import com.evtanix.android.component.hangqing.GangGuPage;
import com.evtanix.android.component.hangqing.HangQingGGTTable;
import com.evtanix.android.component.hangqing.HangQingMarketTable;
import com.evtanix.android.component.hangqing.hkus.HangQingHkUsBankuaiTable;
import com.evtanix.middleware.MiddlewareProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Market;
import unnamed.HangQingData;

/**
 * Job 21: the link gotoHQ opens the market frame 2203, whose queue's tab 港股 shows the HK page (frame 2312); it lays out its
 * four groups under their names, all open, and lists the quote server's HK sectors, Connect stocks and main-board
 * stocks in them; a tap on a group's header closes it (its "more" then opens nothing) and a second tap opens it
 * again; an open group's "more" opens the group's whole list, where a stock tapped opens its page with its prices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MarketPageTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void hkPageShowsItsGroupsAndTogglesThem() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("amihexin://command//=gotoHQ//&action//=//&stockcode//=//&applicationScheme//=other"));
        // Setting the package keeps the link from resolving to any other app, so the app under
        // test handles it.
        link.setPackage(StartMain.PACKAGE);
        Activity hexin = StartMain.openHexin(link, 30, StartMain::authed);
        ArrayList<View> tabs = new ArrayList<>();
        hexin.getWindow().getDecorView().findViewsWithText(tabs, "港股", View.FIND_VIEWS_WITH_TEXT);
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains 港股, ignoring case, so the
        // exact-text filter picks the tab itself; get() throws if no such view exists.
        tabs.stream().filter(v -> "港股".contentEquals(((TextView) v).getText())).findFirst().get().performClick();
        // The idle's result is ignored here; a timeout surfaces in the assertEquals that follows.
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2312);

        assertEquals("the market queue's HK tab shows the HK page", 2312, MiddlewareProxy.getCurrentPageId());
        GangGuPage page = (GangGuPage) StartTest.find(hexin.getWindow().getDecorView(), GangGuPage.class);
        assertNotNull("the HK page shows", page);
        ExpandableListView list = page.findViewById(R.id.showcontent);
        // A non-zero size shows a layout pass ran at the 360dp by 640dp screen set in the Config
        // qualifiers.
        assertTrue("its list is laid out", list.getWidth() > 0 && list.getHeight() > 0);
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        String[] names = {"行业板块", "港股通", "主板", "创业板"};
        for (int i = 0; i < names.length; i++) {
            // A null convertView makes the adapter build a fresh header, so the check doesn't
            // depend on which headers are on screen.
            View header = list.getExpandableListAdapter().getGroupView(i, false, null, list);
            assertEquals(names[i], ((TextView) header.findViewById(R.id.showtext)).getText().toString());
        }
        for (int i = 0; i < names.length; i++) {
            assertTrue("every group opens with the page", list.isGroupExpanded(i));
        }
        // Rows arrive from the server after the page opens, so the check is polled; group 0 only
        // needs to be non-empty at this point.
        assertTrue("the groups list the server's HK sectors, Connect and main-board stocks", StartMain.idle(hexin, 20,
                a -> list.getExpandableListAdapter().getChildrenCount(0) > 0
                && texts(list, 1).containsAll(List.of("腾讯控股", "中国移动", "美团-W"))
                && texts(list, 2).containsAll(List.of("腾讯控股", "中国移动", "美团-W"))));
        assertEquals("the GEM group: the server has no GEM stock", 0, list.getExpandableListAdapter().getChildrenCount(3));
        assertTrue("the sector group shows the HK sectors", texts(list, 0).containsAll(List.of("互联网", "电信", "基金")));

        long id = ExpandableListView.getPackedPositionForGroup(2);
        // getChildAt counts only the views on screen, so the flat position is offset by the first
        // visible one: flat position 5 with position 3 first on screen is child 2.
        int position = list.getFlatListPosition(id);
        // A click on a group header makes ExpandableListView collapse or expand that group.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, id);
        assertFalse("a tap on the header closes the group", list.isGroupExpanded(2));
        // The condition never holds, so the wait runs its whole span and lets the collapse be laid
        // out before the header is found again.
        StartMain.idle(hexin, 1, a -> false);
        position = list.getFlatListPosition(id);
        // rightCklick is the header's "more" view, tapped while the group is closed.
        list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.rightCklick).performClick();
        StartMain.idle(hexin, 1, a -> false);
        assertEquals("a closed group's \"more\" opens nothing", 2312, MiddlewareProxy.getCurrentPageId());
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, id);
        assertTrue("a second tap opens it again", list.isGroupExpanded(2));

        // each open group's "more" opens its whole list: the HK sectors, the Connect stocks, the board's stocks
        assertTrue(more(hexin, list, 0, 2280, HangQingHkUsBankuaiTable.class).containsAll(List.of("互联网", "电信", "基金")));
        // Unlike its neighbours, this compares the whole list, order included.
        assertEquals(List.of("中国移动", "腾讯控股"), more(hexin, list, 1, 2337, HangQingGGTTable.class));
        assertTrue(more(hexin, list, 2, 2336, HangQingMarketTable.class).containsAll(List.of("腾讯控股", "中国移动", "美团-W")));

        // a stock tapped on the board's list opens its page (frame 2338) with the quote server's prices
        more(hexin, list, 2, 2336, null);
        ListView rows = StartTest.find(hexin.getWindow().getDecorView(), HangQingMarketTable.class)
                .findViewById(R.id.dragable_listview);
        StartMain.idle(hexin, 5, a -> rows.getChildCount() > 0);
        // The code is taken before the tap to check that the page that opens shows this same
        // stock.
        String code = ((DragableListViewItem) rows.getChildAt(0)).getStockInfo().code;
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2338);
        CurveSurfaceView chart = (CurveSurfaceView) StartTest.find(hexin.getWindow().getDecorView(), FenshiVerticalPage.class);
        assertNotNull("the stock's page shows", chart);
        assertEquals("for the tapped stock", code, chart.getStockInfo().code);
        Market.Stock stock = Market.load(new File("stubs/server/data/connect.txt")).stocks.get(code);
        // Locale.ROOT keeps a point as the decimal separator whatever the default locale; a high
        // of 380.4 is expected as "380.40".
        List<String> prices = List.of(String.format(Locale.ROOT, "%.2f", stock.high()), String.format(Locale.ROOT, "%.2f", stock.low()));
        assertTrue("with the server's high and low of the stock", StartMain.idle(hexin, 20,
                a -> StartMain.texts(hexin.getWindow().getDecorView()).containsAll(prices)));
        // its handicap's tag line names the HK stock's currency that the server gives (field 94)
        String currency = hexin.getString(R.string.fenshi_pankou_tag_currency_string, hexin.getString(R.string.currency_hkd));
        assertTrue("the handicap tags the stock's currency", StartMain.idle(hexin, 20,
                a -> StartMain.texts(hexin.getWindow().getDecorView()).containsAll(List.of("HKD", currency))));
        // and its table shows only titled figures, the currency not among them
        View table = StartTest.find(hexin.getWindow().getDecorView(), PanKouHangQingComponent.class)
                .findViewById(R.id.fenshi_hangqing_detail_layout);
        // getDeclaredField looks only at the table's own runtime class, so the field must be
        // declared there and not in a superclass.
        java.lang.reflect.Field data = table.getClass().getDeclaredField("tableData"); // what the table draws
        data.setAccessible(true);
        HangQingData shown = (HangQingData) data.get(table);
        assertEquals("no figure under an empty title", 0, Arrays.stream(shown.getTitles()).filter(String::isEmpty).count());
        // Only the first entry of each value row is compared with "HKD".
        assertFalse("no HKD in the table", Arrays.stream(shown.getValues()).anyMatch(v -> "HKD".equals(v[0])));
    }

    /** Taps a group's "more", waits for the frame's table to list its names, goes back and gives the names (without a
     *  table's type it stays on the list). */
    private static List<String> more(Activity hexin, ExpandableListView list, int group, int frame,
            Class<? extends ColumnDragableTable> type) throws Exception {
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // Selecting the header scrolls it on screen, and the one-second idle lets the list lay it
        // out, so getChildAt below can reach it.
        list.setSelection(position);
        StartMain.idle(hexin, 1, a -> false);
        list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.rightCklick).performClick();
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == frame);
        assertEquals("the group's \"more\" opens its list", frame, MiddlewareProxy.getCurrentPageId());
        // A null type means the caller wants to stay on the opened frame, so no names are read and
        // there is no going back.
        if (type == null) {
            return List.of();
        }
        ColumnDragableTable table = (ColumnDragableTable) StartTest.find(hexin.getWindow().getDecorView(), type);
        assertNotNull("its table shows", table);
        // The wait ends once the model has values under id 55, which are then returned as the
        // names.
        StartMain.idle(hexin, 20, a -> table.getModel() != null && table.getModel().getValuesById(55) != null);
        // If the model never arrived the list is empty, so the caller's assertion fails instead of
        // the helper.
        List<String> names = table.getModel() == null ? List.of() : List.of(table.getModel().getValuesById(55));
        // Going back and waiting for 2312 returns the test to the HK page, where the next call
        // expects to start.
        hexin.onBackPressed();
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2312);
        return names;
    }

    /** The texts of a group's rows as the list shows them. */
    private static List<String> texts(ExpandableListView list, int group) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> texts = new ArrayList<>();
        // Each child view is built fresh from the adapter, so rows scrolled off screen are read as
        // well.
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            collect(adapter.getChildView(group, i, false, null, list), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden text views are skipped and whitespace is stripped, so texts match names as the
        // user sees them.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString().strip());
        }
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup runs
        // no iterations.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            collect(((android.view.ViewGroup) view).getChildAt(i), texts);
        }
    }
}
