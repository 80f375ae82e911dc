package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.evtanix.android.view.ListMenu;
import com.evtanix.android.weituo.component.WeituoFirstPage;
import com.evtanix.android.weituo.rzrq.RzrqFirstPageTrade;
import com.evtanix.android.weituo.rzrq.RzrqZxFinancingBuy;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


/**
 * Job 55's entry: the trade home's margin item asks for the credit account's login, which the trade server's stand-in
 * checks (a wrong password is refused), and opens the margin home (frame 2647) with its credit menu; the credit account
 * let in is kept, so its financing buy item opens the financing buy (page 690).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MarginHomeTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void tradeHomeOpensTheMarginHomeWhoseMenuOpensTheFinancingBuy() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        creditLogin(hexin, "123456");
        assertTrue("a wrong password is refused: " + dialogTexts(), idle(10, () -> dialogTexts().contains("信用账户密码错误")));
        ShadowDialog.getLatestDialog().dismiss();
        creditLogin(hexin, "111111");
        assertTrue("the margin home opens", idle(10, () -> MiddlewareProxy.getCurrentPageId() == 2647));
        idle(1, () -> false);
        RzrqFirstPageTrade page = (RzrqFirstPageTrade) StartTest.find(hexin.getWindow().getDecorView(), RzrqFirstPageTrade.class);
        assertNotNull("the margin home shows", page);
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(page, texts);
        assertTrue("its menu shows: " + texts, texts.contains("融资买入") && texts.contains("卖券还款"));

        // the credit account let in is kept: the item opens the financing buy
        ListView list = page.findViewById(R.id.ls_menu_list_view);
        // the first item stands below the credit account's header (the account switch)
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertTrue("the financing buy opens", idle(5, () -> MiddlewareProxy.getCurrentPageId() == 690));
        assertNotNull(StartTest.find(hexin.getWindow().getDecorView(), RzrqZxFinancingBuy.class));
    }

    /** Taps the trade home's margin item and logs in to the credit account 100001 with the password in its dialog. */
    static void creditLogin(Activity hexin, String password) throws Exception {
        WeituoFirstPage home = (WeituoFirstPage) CreditBuyTest.open(hexin, 2607, WeituoFirstPage.class);
        android.view.ViewGroup menu = home.findViewById(R.id.weituo_host_layout);
        ListMenu margin = null;
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof ListMenu && ((ListMenu) menu.getChildAt(i)).getItemModel().pageId == 2647) {
                margin = (ListMenu) menu.getChildAt(i);
            }
        }
        assertNotNull("the trade home lists margin trading", margin);
        margin.performClick();
        assertTrue("the credit login asks: " + dialogTexts(), idle(5, () -> dialogTexts().contains("信用账号登录")));
        android.app.Dialog login = HoldingsCapitalTest.dialogWith("信用账号登录");
        ((EditText) login.findViewById(R.id.account_et)).setText("100001");
        ((EditText) login.findViewById(R.id.tranction_password_et)).setText(password);
        login.findViewById(R.id.ok_btn).performClick();
    }
}
