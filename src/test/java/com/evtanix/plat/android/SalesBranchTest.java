/*
 * Two Robolectric tests each open Hexin, wait until the session authenticates, then jump to a
 * frame with a GotoFrameAction run by MiddlewareProxy. The first drives the branch choice through
 * its views: it reads the list's count as filters are typed and, after a tap, the branch index
 * that MiddlewareProxy keeps. The second reads the URL that the hall's web view last loaded. Both
 * tests wait on and check MiddlewareProxy's current page id.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evtanix.android.component.AddSales;
import com.evtanix.android.component.SalesEdit;
import com.evtanix.android.component.SalesList;
import com.evtanix.android.component.onlinehall.NetWorkHallBrowser;
import com.evtanix.android.component.onlinehall.NetWorkHallNew;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.GotoFrameAction;

/**
 * Job 72, the broker branch choice: the empty branch page (180)'s add button opens frame 2012, AddSales, which lists
 * the trade server's branches; typed text filters them (a name no branch has leaves none) and a tapped branch becomes
 * the trade login's branch.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesBranchTest {

    /**
     * JUnit builds a new test instance, and so a new rule, for each test method, so neither test
     * shares the other's server.
     */
    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void addButtonListsTheBranchesAndTheTypedNameFiltersThem() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30,
                StartMain::authed);
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 180));
        // The result of idle is ignored here: if the button never shows, findViewById returns null
        // and the click below throws.
        StartMain.idle(hexin, 10, a -> a.findViewById(R.id.btn_add_yyb) != null);
        hexin.findViewById(R.id.btn_add_yyb).performClick();
        StartMain.idle(hexin, 20, a -> a.findViewById(R.id.sales_list) != null
                && ((SalesList) a.findViewById(R.id.sales_list)).getCount() > 0);
        assertNotNull("the branch page shows", StartTest.find(hexin.getWindow().getDecorView(), AddSales.class));
        SalesList list = hexin.findViewById(R.id.sales_list);
        assertEquals(2, list.getCount());

        SalesEdit edit = hexin.findViewById(R.id.sales_edit);
        edit.setText("北京");
        // Again the wait's result is ignored, so the assertion on the next line is the real check.
        StartMain.idle(hexin, 10, a -> list.getCount() == 0);
        assertEquals("no branch has the name", 0, list.getCount());

        edit.setText("深圳");
        StartMain.idle(hexin, 10, a -> list.getCount() == 1);
        assertEquals("深圳营业部", ((TextView) list.getChildAt(0).findViewById(R.id.sales_item_text)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() != 2012);
        // Worked case: two branches were shown unfiltered, and 深圳 leaves one row at position 0,
        // yet the index stored is 1, its place in the full list.
        assertEquals("the second branch is the login's", 1, MiddlewareProxy.getYybIndex(hexin));
        assertNotEquals("the branch page went back", 2012, MiddlewareProxy.getCurrentPageId());
    }

    /**
     * The online business hall on the frame the special trade home's permission dialog opens, 3472 (page 904): its
     * browser loads the hall's address.
     */
    @Test
    public void theHallFrameLoadsTheHallInItsBrowser() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30,
                StartMain::authed);
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 3472));
        StartMain.idle(hexin, 10, a -> StartTest.find(a.getWindow().getDecorView(), NetWorkHallNew.class) != null);
        assertEquals("the hall frame is current", 3472, MiddlewareProxy.getCurrentPageId());
        NetWorkHallNew hall = (NetWorkHallNew) StartTest.find(hexin.getWindow().getDecorView(), NetWorkHallNew.class);
        assertNotNull("the hall shows", hall);
        // The web view's shadow records the last URL passed to loadUrl, which is compared here
        // with the string resource.
        assertEquals("its browser loads the hall", hexin.getString(R.string.url_network_hall),
                shadowOf((NetWorkHallBrowser) hall.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
