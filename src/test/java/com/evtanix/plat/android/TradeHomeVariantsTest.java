/*
 * Opens three trade home variants directly by frame id through GotoFrameAction and checks what
 * each shows. The shared open helper asserts that the frame became current and that a view of the
 * expected class is in the window, then returns it typed. dialogWith finds a dialog by its text
 * among those Robolectric has recorded. The stock trade home test also goes through the login page
 * before reopening the home, so its later steps depend on the login having set the trade login
 * flag.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.weituo.component.ListParentPage;
import com.evtanix.android.weituo.component.WeiTuoChicangStockListCommon;
import com.evtanix.android.weituo.component.WeituoFirstPageForSpecial;
import com.evtanix.android.weituo.component.WeituoFirstPageTrade;
import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.GotoFrameAction;

/** Job 43: the trade home variants on their page ids, with the quote server's stand-in answering. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TradeHomeVariantsTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    /**
     * Each test assigns this when it opens the activity; open and the idle calls read it, so it
     * must be set before open is used.
     */
    private Activity hexin;

    private <T extends View> T open(int frame, Class<T> page) throws Exception {
        // The first argument of GotoFrameAction is 1 in every call here; the frame id alone
        // chooses the page.
        MiddlewareProxy.executorAction(new GotoFrameAction(1, frame));
        StartMain.idle(hexin, 1, a -> false);
        assertEquals("frame " + frame + " is current", frame, MiddlewareProxy.getCurrentPageId());
        // Class.cast passes null through, so a missing page reaches assertNotNull below, while a
        // view of another class throws ClassCastException.
        T shown = page.cast(StartTest.find(hexin.getWindow().getDecorView(), page));
        assertNotNull(page.getSimpleName() + " shows", shown);
        return shown;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The dialog on screen that shows the text, or null. */
    private static Dialog dialogWith(String text) {
        // isShowing keeps the search to dialogs still on screen. The text may match anywhere in
        // the string form of the dialog's collected texts, and the first matching dialog wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && StartMain.texts(dialog.getWindow().getDecorView()).toString().contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * The stock trade home (page 906, WeituoFirstPageTrade): before the trade login a menu item asks for the login
     * first; after it the page shows the account's capital with its total asset.
     */
    @Test
    public void stockTradeHomeAsksForTheLoginThenShowsTheAccount() throws Exception {
        hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        MiddlewareProxy.getUserInfo().setUserId("20001");
        WeituoFirstPageTrade home = open(906, WeituoFirstPageTrade.class);
        // Checks for GONE rather than merely not visible, so an INVISIBLE capital block would
        // fail.
        assertEquals("no capital before the login", View.GONE, home.findViewById(R.id.capital_layout1).getVisibility());
        home.findViewById(R.id.menu_buy).performClick();
        StartMain.idle(hexin, 1, a -> false);
        Dialog ask = dialogWith("请先登录普通交易账号！");
        assertNotNull("the page asks for the trade login", ask);
        // Dismissed so the notice does not stay over the login page opened next.
        ask.dismiss();

        WeituoLogin login = open(2602, WeituoLogin.class);
        // the login goes out once the quote session has authenticated (a slow start reconnects until then)
        assertTrue("the session authenticated", StartMain.authed(hexin));
        // Typing waits until the server's branch list has filled the page.
        assertTrue(StartMain.idle(hexin, 10, a -> text(login, R.id.yyb_view).equals("上海营业部")));
        CreditBuyTest.typeLogin(login, "100001", "111111");
        login.findViewById(R.id.weituo_btn_login).performClick();
        // Waits up to 30 for both the runtime trade login flag and the move to frame 2607.
        assertTrue("logged in", StartMain.idle(hexin, 30, a -> MiddlewareProxy.getmRuntimeDataManager().isWeituoLogin()
                && MiddlewareProxy.getCurrentPageId() == 2607));

        // Reopening 906 finds the page again after the login, so the checks run on the view now
        // shown.
        WeituoFirstPageTrade trade = open(906, WeituoFirstPageTrade.class);
        assertEquals(View.VISIBLE, trade.findViewById(R.id.capital_layout1).getVisibility());
        // The pattern accepts digits, commas and dots, so only the total's form is checked: any
        // number passes, with or without thousands separators.
        assertTrue("the total asset arrives: " + text(trade, R.id.capital_value_text), StartMain.idle(hexin, 10,
                a -> text(trade, R.id.capital_value_text).matches("[0-9,.]+")));
    }

    /** The trade query menu (page 211, ListParentPage): its items open their trade frames, 持仓 the holdings. */
    @Test
    public void queryMenuOpensTheHoldings() throws Exception {
        hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        ListParentPage menu = open(211, ListParentPage.class);
        ListView list = menu.findViewById(R.id.weituo_listview);
        // The adapter is expected to hold exactly four items. Their texts are then checked as a
        // set, so the order of the items is not tested.
        assertEquals(4, list.getCount());
        List<String> texts = StartMain.texts(list);
        assertTrue(texts.toString(), texts.containsAll(List.of("撤单", "持仓", "资金流水", "银证转账")));
        // Position 1 is the second row, which the next assertion expects to open the holdings
        // frame 2605.
        list.performItemClick(list.getChildAt(1), 1, 1);
        StartMain.idle(hexin, 1, a -> false);
        assertEquals("the holdings are current", 2605, MiddlewareProxy.getCurrentPageId());
        assertNotNull(StartTest.find(hexin.getWindow().getDecorView(), WeiTuoChicangStockListCommon.class));
    }

    /** The trade home with its own login in the page (page 930, WeituoFirstPageForSpecial) lists its trade menu. */
    @Test
    public void specialTradeHomeListsItsMenu() throws Exception {
        hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        WeituoFirstPageForSpecial home = open(930, WeituoFirstPageForSpecial.class);
        GridView grid = home.findViewById(R.id.gridview);
        assertEquals(4, grid.getCount());
        // The texts are gathered from the whole page, not from the grid alone, so the five names
        // can come from any of its views while the grid holds four items.
        List<String> texts = StartMain.texts(home);
        assertTrue(texts.toString(), texts.containsAll(List.of("买入", "卖出", "撤单", "持仓", "银证转账")));
    }
}
