/*
 * Checks the limit-up analysis page, its sector cells, and the two pages they lead to. The test
 * opens the app logged in, jumps to page 219 through the middleware, and waits for the adapter's
 * two rows. It inflates each row straight from the adapter to read its cells. It then taps a
 * sector and waits for frame 2210 and its member list. Finally it taps the first member and waits
 * for frame 2360, reading the chart's stock code.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ZTAnalysisPage;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.FenshiVerticalPage;
import com.evtanix.android.component.hangqing.hkus.HkUsBankuaiGeguRefreshView;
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
 * Job 20: the limit-up analysis (page 219) lists the day's limit-up stocks, the first to reach the limit first, each
 * with its sectors four to a row (ZtBkItemView); a reason that is no sector (no code) can't be tapped; a tapped sector
 * opens its members (frame 2210) with the quote server's stocks of that sector; a member tapped opens its stock page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LimitUpAnalysisTest {

    /**
     * A new rule comes with each test instance, so the listed stocks and sectors are the ones this
     * rule's server serves.
     */
    @Rule
    public QuoteServerRule quotes = new QuoteServerRule();

    @Test
    public void limitUpStocksShowWithTheirSectors() throws Exception {
        ContentHosts.start();
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30, StartMain::authed);
        // The jump goes through the middleware's action, as a link from elsewhere in the app
        // would, rather than through a tap on a menu.
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 219));
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 219);
        ZTAnalysisPage page = (ZTAnalysisPage) StartTest.find(hexin.getWindow().getDecorView(), ZTAnalysisPage.class);
        assertNotNull("the limit-up analysis shows", page);
        // Exactly two rows are expected. The page may first show with an empty adapter, so the
        // count is waited for.
        assertTrue("it lists the limit-up stocks", StartMain.idle(hexin, 20, a -> page.getAdapter().getCount() == 2));

        // The row is built fresh through getView with no recycled view, so its cells can be read
        // whether or not the list has laid it out.
        View first = page.getAdapter().getView(0, null, page);
        assertEquals("the first to reach the limit first", "宁德时代 0935", ((TextView) first.findViewById(R.id.zt_analysis_stock)).getText().toString());
        TextView sector = first.findViewById(R.id.zt_analysis_bk_tv1);
        TextView reason = first.findViewById(R.id.zt_analysis_bk_tv2);
        assertEquals("电池", sector.getText().toString());
        assertEquals("业绩预增", reason.getText().toString());
        assertTrue("a sector opens its page", sector.hasOnClickListeners());
        assertFalse("a reason without a code can't be tapped", reason.hasOnClickListeners());
        // Unused cells of a row of four are INVISIBLE rather than GONE, so they keep their place
        // and the filled cells keep their width.
        assertEquals("the cells left are kept empty", View.INVISIBLE, first.findViewById(R.id.zt_analysis_bk_tv3).getVisibility());

        ViewGroup second = (ViewGroup) page.getAdapter().getView(1, null, page).findViewById(R.id.zt_analysis_bk);
        // At four sectors to a row, five sectors need one full row and a second row holding only
        // the fifth.
        assertEquals("five sectors take two rows", 2, second.getChildCount());
        // Child 1 is the second row, so its first cell holds the fifth sector.
        assertEquals("医美概念", ((TextView) second.getChildAt(1).findViewById(R.id.zt_analysis_bk_tv1)).getText().toString());

        // a tapped sector opens its members (frame 2210) with the quote server's stocks of the sector
        sector.performClick();
        // The wait's result isn't asserted; the find below fails instead if the members page never
        // shows.
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2210);
        HkUsBankuaiGeguRefreshView members = (HkUsBankuaiGeguRefreshView) StartTest.find(hexin.getWindow().getDecorView(),
                HkUsBankuaiGeguRefreshView.class);
        assertNotNull("the sector's members show", members);
        // The members' model fills after the page shows. The column read by id 55 must hold
        // exactly one name, so the server's sector has just that one stock.
        assertTrue("they are the sector's stocks", StartMain.idle(hexin, 20, a -> members.getModel() != null
                && Arrays.asList(members.getModel().getValuesById(55)).equals(List.of("宁德时代"))));

        // a member tapped opens its stock page (frame 2360) with its chart
        ListView rows = (ListView) StartTest.find(members, ColumnDragableListView.class);
        StartMain.idle(hexin, 5, a -> rows.getChildCount() > 0);
        // The click goes to the first row at position 0 with that row's own id, as a tap on it
        // would.
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2360);
        CurveSurfaceView chart = (CurveSurfaceView) StartTest.find(hexin.getWindow().getDecorView(), FenshiVerticalPage.class);
        assertNotNull("the member's stock page shows", chart);
        // The chart's stock must be the tapped member's, not the stock of an earlier page.
        assertEquals("for the tapped stock", "300750", chart.getStockInfo().code);
    }
}
