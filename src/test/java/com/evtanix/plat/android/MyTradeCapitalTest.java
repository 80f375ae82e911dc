package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evtanix.android.component.MyTradeCaptialPage;
import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.AccountInfo;
import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.ReceiverInstanceRegistry;
import unnamed.WeituoAccountManager;
import unnamed.YybInfo;

/**
 * Job 70: my assets after a trade login (frame 2250, page 129): the account's capital as the trade server works it
 * out (cash 100000.00 and the holdings at their prices).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyTradeCapitalTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void showsTheAccountsCapital() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        // the account's assets, as the account list opens them: the account in message 51
        GotoFrameAction assets = new GotoFrameAction(1, 2250);
        assets.setBridgeMessage(new BridgeMessage(51, WeituoAccountManager.getInstance().getCurrentAccount()));
        synchronized (ReceiverInstanceRegistry.class) {
            // the replies wait (as a network slower than a frame does) until the page has been laid out
            MiddlewareProxy.executorAction(assets);
            CreditBuyTest.idle(10, () -> StartTest.find(hexin.getWindow().getDecorView(), MyTradeCaptialPage.class) != null
                    && !hexin.getWindow().getDecorView().isLayoutRequested());
        }
        MyTradeCaptialPage page = (MyTradeCaptialPage) StartTest.find(hexin.getWindow().getDecorView(),
                MyTradeCaptialPage.class);
        assertNotNull("my assets show", page);
        TextView cash = page.findViewById(R.id.captial_kyje_value);
        TextView total = page.findViewById(R.id.captial_zzc_value);
        assertTrue("the capital shows: " + total.getText(),
                CreditBuyTest.idle(20, () -> "100000.00".equals(cash.getText().toString())));
        assertTrue("the holdings count in the total", Double.parseDouble(total.getText().toString()) > 100000);
        // the page scrolls as one: its holdings list lays out a row for each of the two holdings
        android.widget.ListView holdings = page.findViewById(R.id.chicang_stock_list).findViewById(R.id.dragable_listview);
        assertTrue("two holdings laid out: " + holdings.getChildCount(), CreditBuyTest.idle(10,
                () -> holdings.getCount() == 2 && holdings.getChildCount() == 2));
        assertEquals("上海营业部 **0001", ((TextView) page.findViewById(R.id.mytrade_yk_account)).getText().toString());
        assertEquals("the bottom link says what it opens", "盈亏分析",
                ((TextView) page.findViewById(R.id.bottom_txt_right)).getText().toString());
    }

    /** A kept account that is not logged in to trade: the page asks for the trade login and its OK opens it. */
    @Test
    public void asksForTheTradeLoginFirst() throws Exception {
        StartMain.installSigningCertificate();
        Activity hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        AccountInfo account = AccountInfo.create(AccountInfo.KIND_1);
        account.setAccount("100001");
        account.setAccountTypeInfo(new YybInfo("上海营业部", "上海营业部", 0));
        GotoFrameAction assets = new GotoFrameAction(1, 2250);
        assets.setBridgeMessage(new BridgeMessage(51, account));
        MiddlewareProxy.executorAction(assets);
        assertTrue("the login is asked for", CreditBuyTest.idle(5,
                () -> HoldingsCapitalTest.dialogWith("请先登录该交易账户，登录后可查看资产") != null));
        HoldingsCapitalTest.dialogWith("请先登录该交易账户，登录后可查看资产").findViewById(R.id.ok_btn).performClick();
        assertTrue("the trade login opens", CreditBuyTest.idle(5,
                () -> StartTest.find(hexin.getWindow().getDecorView(), WeituoLogin.class) != null));
    }
}
