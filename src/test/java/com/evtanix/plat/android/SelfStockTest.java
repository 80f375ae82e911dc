package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.DragableListViewItem;
import com.evtanix.android.component.GGButton;
import com.evtanix.android.component.hangqing.HangQingSelfcodeTableLandscape;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.GotoFrameAction;
import unnamed.SelfStockSyncManager;

/**
 * Job 15: on a stock's page (frame 2205) the user taps 加自选; the quote server keeps the stock (reqctrl 1401) and
 * answers with its row, which the local list keeps, and the page then offers 更多 instead (a repeat add is refused
 * without a request). The self-stock tab (frame 2201, the link gotoZX's) lists the stock from the server's reply to
 * 2201/1264; its row opens the stock's page, whose 更多 offers 删自选 (reqctrl 1402), and the tab lists it no more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SelfStockTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void stockAddedOnItsPageShowsInTheSelfStockTab() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30, StartMain::authed);
        View window = hexin.getWindow().getDecorView();
        GGButton buttons = openStock(hexin, "600000");
        assertTrue("the stock page offers 加自选", buttons.addButton.isShown());
        buttons.addButton.performClick();
        assertTrue("once the server took it, the page offers 更多 instead", StartMain.idle(hexin, 20, a -> buttons.moreButton.isShown()));
        assertFalse(buttons.addButton.isShown());
        assertFalse("a stock already in the list is not asked for again", MiddlewareProxy.addSelfcode(2205, 1, "600000", "浦发银行", "17", true));
        SelfStockSyncManager.getInstance().receive(new StuffTableStruct(0, 0));
        assertTrue("a sync reply without the list's columns keeps the list", MiddlewareProxy.isSelfStock("600000", "17"));

        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2201));
        assertTrue("the self-stock tab lists the stock", StartMain.idle(hexin, 20, a -> selfStockRows(window).equals(List.of("浦发银行"))));

        ListView rows = StartTest.find(window, HangQingSelfcodeTableLandscape.class).findViewById(R.id.dragable_listview);
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        assertTrue("the row opens the stock's page", StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2205));
        GGButton again = (GGButton) StartTest.find(window, GGButton.class);
        again.moreButton.performClick();
        View remove = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ggbutton_sub);
        assertEquals("更多 offers 删自选", "删自选", ((TextView) remove.findViewById(R.id.sub_text)).getText().toString());
        remove.performClick();
        assertTrue("once the server took it off, the page offers 加自选 again", StartMain.idle(hexin, 20, a -> again.addButton.isShown()));
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2201));
        assertTrue("the self-stock tab no longer lists it", StartMain.idle(hexin, 20,
                a -> MiddlewareProxy.getCurrentPageId() == 2201 && selfStockRows(window).isEmpty()));
        assertTrue(StartTest.find(window, HangQingSelfcodeTableLandscape.class).isShown());
    }

    /** The home page's search, the code typed, the stock listed tapped: the stock page's bottom buttons. */
    static GGButton openStock(Activity hexin, String code) throws Exception {
        View window = hexin.getWindow().getDecorView();
        window.findViewById(R.id.new_title_search).performClick();
        StartMain.idle(hexin, 1, a -> false);
        ListView results = window.findViewById(R.id.stock_search_history);
        StockSearchTest.search(hexin, window.findViewById(R.id.stock_search_editview), code, () -> results.getChildCount() > 0);
        results.performItemClick(results.getChildAt(0), 0, results.getItemIdAtPosition(0));
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2205);
        return (GGButton) StartTest.find(window, GGButton.class);
    }

    /** The names on the self-stock table's rows (each row draws its stock's name). */
    private static List<String> selfStockRows(View window) {
        View table = StartTest.find(window, HangQingSelfcodeTableLandscape.class);
        List<String> names = new ArrayList<>();
        if (table == null || !table.isShown()) {
            return names;
        }
        ListView list = table.findViewById(R.id.dragable_listview);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1200);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof DragableListViewItem && ((DragableListViewItem) list.getChildAt(i)).getStockInfo() != null) {
                names.add(((DragableListViewItem) list.getChildAt(i)).getStockInfo().name);
            }
        }
        return names;
    }
}
