/*
 * Drives the trade tab's home page through Robolectric the way a user would: tapping the
 * bottom-bar tab, clicking menu items and pressing back, then checking which frame id
 * MiddlewareProxy reports as current and what the page's views show. The two logged-in tests start
 * from CreditBuyTest.loginTrade. The logged-out test builds the Hexin activity itself, waits for
 * the session to authenticate and sets only the app user id. Waiting goes through
 * CreditBuyTest.idle and pages are found in the window's view tree with StartTest.find, so each
 * check follows a click plus an idle step.
 */
package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.view.ListMenu;
import com.evtanix.android.weituo.component.TodayDeal;
import com.evtanix.android.weituo.component.Transaction;
import com.evtanix.android.weituo.component.WithDrawals;
import com.evtanix.android.weituo.component.WeituoFirstPage;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import unnamed.MainUiManager;

/**
 * Job 43: the trade tab's home page (frame 2607, WeituoFirstPage) with the trade server's stand-in: logged in, it shows
 * the account's capital as the server gives it and its menu; logged out, it asks for the login and shows no menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TradeHomeTest {

    /**
     * JUnit applies this rule around each test method, so every test here runs with the server it
     * sets up.
     */
    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    /** Taps a tab of the bottom bar, as the user does. */
    private static void tapTab(Activity hexin, int tab) throws Exception {
        // The main UI manager turns the tab id into a child position of the bottom bar, so the
        // click lands on whichever view holds that tab in the bar's current order.
        int index = ((MainUiManager) MiddlewareProxy.getUiManager()).indexOfTab(tab);
        // performClick returns true only when the view has a click listener, so this also fails on
        // a tab that is shown but not wired.
        assertTrue(((TabActivity) hexin).getTabContainer().getChildAt(index).performClick());
        // The condition is never true, so this wait only lets the work posted by the click run
        // before the caller checks the page.
        idle(1, () -> false);
    }

    private static String text(WeituoFirstPage home, int id) {
        // The id must name a TextView inside the page; a missing view or another view type ends in
        // an exception, not an empty string.
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Logged in (100001: 100,000.00 cash, 2000 x 600000 bought at 9.80 and 500 x 600036 at 34.20, now 10.22 and 36.46),
     * the trade home shows the capital, the market value and the profit; its queries item opens today's deals.
     */
    @Test
    public void tradeHomeShowsTheCapitalAndOpensQueries() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        // Tab 6628 is the tab whose click is expected to make frame 2607 current, as the next
        // assertion checks.
        tapTab(hexin, 6628);
        assertEquals("the trade home is current", 2607, MiddlewareProxy.getCurrentPageId());
        WeituoFirstPage home = (WeituoFirstPage) StartTest.find(hexin.getWindow().getDecorView(), WeituoFirstPage.class);
        assertNotNull("the trade home shows", home);
        // The capital arrives after the page shows, so it is polled: 100,000.00 cash plus the
        // market value 38,670.00 gives 138670.00. The message is built before the wait, so it
        // shows the text as it was then.
        assertTrue("the total assets show: " + text(home, R.id.capital_value_text),
                idle(10, () -> text(home, R.id.capital_value_text).equals("138670.00")));
        // 2000 x 10.22 = 20,440 plus 500 x 36.46 = 18,230 makes 38,670.00.
        assertEquals("the market value", "38670.00", text(home, R.id.shizhi_value_text));
        // 2000 x (10.22 - 9.80) = 840 plus 500 x (36.46 - 34.20) = 1,130 gives 1,970, shown with a
        // leading plus sign.
        assertEquals("the profit", "+1970.00", text(home, R.id.yingkui_value_text));
        TextView normal = hexin.findViewById(R.id.tv_tab_normal);
        TextView rzrq = hexin.findViewById(R.id.tv_tab_rzrq);
        TextView jump = hexin.findViewById(R.id.tv_tab_jump);
        // Comparing right and left edges checks that the three labels sit in this order without
        // overlapping. The selected label's colour must differ from the two unselected ones, which
        // must match each other.
        assertTrue("the title's 普通交易, 融资融券 and 跳转 stand apart, the selected 普通交易 in a colour of its own",
                normal.isSelected() && normal.getRight() < rzrq.getLeft() && rzrq.getRight() < jump.getLeft()
                        && normal.getCurrentTextColor() != rzrq.getCurrentTextColor()
                        && rzrq.getCurrentTextColor() == jump.getCurrentTextColor());

        ListMenu query = null;
        android.view.ViewGroup menu = home.findViewById(R.id.weituo_host_layout);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Scans the menu host's direct children for the ListMenu whose item model points at
            // frame 2609; when several match, the last one found is kept.
            if (menu.getChildAt(i) instanceof ListMenu && ((ListMenu) menu.getChildAt(i)).getItemModel().pageId == 2609) {
                query = (ListMenu) menu.getChildAt(i);
            }
        }
        // Checks the found item's label before clicking it, which also needs the scan above to
        // have found an item.
        assertEquals("查询", ((TextView) query.findViewById(R.id.menu_name)).getText().toString());
        assertTrue(query.performClick());
        idle(1, () -> false);
        assertEquals("the queries frame is current", 2609, MiddlewareProxy.getCurrentPageId());
        assertNotNull("today's deals show", StartTest.find(hexin.getWindow().getDecorView(), TodayDeal.class));
    }

    /** Logged in, the trade home's 买入 opens the buy page (frame 2682) and its 撤单 the list of open orders (2683). */
    @Test
    public void tradeHomeOpensBuyAndCancel() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        WeituoFirstPage home = (WeituoFirstPage) StartTest.find(hexin.getWindow().getDecorView(), WeituoFirstPage.class);
        assertTrue(home.findViewById(R.id.menu_buy).performClick());
        idle(1, () -> false);
        assertEquals("the buy frame is current", 2682, MiddlewareProxy.getCurrentPageId());
        Transaction buy = (Transaction) StartTest.find(hexin.getWindow().getDecorView(), Transaction.class);
        assertNotNull("the buy page shows its code field", buy.findViewById(R.id.auto_stockcode));

        // The back key goes straight to the activity's onKeyDown, so the activity's own back
        // handling is what returns to 2607.
        hexin.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(1, () -> false);
        assertEquals("back on the trade home", 2607, MiddlewareProxy.getCurrentPageId());
        // Looked up again after going back, so the next click goes to the trade home view now in
        // the window, not the one held from before.
        home = (WeituoFirstPage) StartTest.find(hexin.getWindow().getDecorView(), WeituoFirstPage.class);
        assertTrue(home.findViewById(R.id.menu_withdrawal).performClick());
        idle(1, () -> false);
        assertEquals("the cancel frame is current", 2683, MiddlewareProxy.getCurrentPageId());
        assertNotNull("the open orders show",
                StartTest.find(hexin.getWindow().getDecorView(), WithDrawals.class).findViewById(R.id.codelist));
    }

    /** Not logged in to trade, the trade tab asks for the login: the login page opens and the home shows no menu. */
    @Test
    public void loggedOutTheTradeTabAsksForTheLogin() throws Exception {
        StartMain.installSigningCertificate();
        // Unlike the other tests, loginTrade is not called here: the activity is built, the
        // session authed and only the app user id set, so the trade login stays undone.
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        assertTrue("the session is authed", idle(30, () -> StartMain.authed(hexin)));
        MiddlewareProxy.getUserInfo().setUserId("20001");
        tapTab(hexin, 6628);
        assertEquals("the trade login opens", 2602, MiddlewareProxy.getCurrentPageId());
        Toast toast = ShadowToast.getLatestToast();
        // The ternary turns a missing toast into a null that fails this equality with its message,
        // instead of a NullPointerException.
        assertEquals("the user is asked to log in", hexin.getString(R.string.login_first),
                toast == null ? null : ((TextView) toast.getView()).getText().toString());
        WeituoFirstPage home = (WeituoFirstPage) StartTest.find(hexin.getWindow().getDecorView(), WeituoFirstPage.class);
        // Either outcome passes: no trade home in the window, or one whose menu host has no
        // children.
        assertTrue("no menu shows", home == null
                || ((android.view.ViewGroup) home.findViewById(R.id.weituo_host_layout)).getChildCount() == 0);
    }
}
