package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.qs.xinan.PagenaviWeituoLoginXiNan;
import com.evtanix.android.weituo.component.WeituoFirstPage;
import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.middleware.MiddlewareProxy;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.QuoteServer;
import unnamed.GotoFrameAction;
import unnamed.SavedAccount;
import unnamed.SavedAccountManager;

/**
 * Job 41: the trade login (frame 2602, WeituoLogin) with the server's stand-in answering from data/accounts.txt: its
 * branches fill the page, the right password logs the account in, a wrong one shows the server's refusal, an empty
 * one is refused by the page; a second account is added and switched between; the session ends after the trade timeout;
 * a saved account keeps its broker, branch and trade server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TradeLoginTest {

    private QuoteServer server;
    private Activity hexin;
    private ActivityController<Hexin> controller;

    @Before
    public void startServer() throws Exception {
        server = StartMain.startServer();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** The launcher's part (the connection service), the main screen, the session authed, then frame 2602. */
    private WeituoLogin open() throws Exception {
        StartMain.installSigningCertificate();
        controller = Robolectric.buildActivity(Hexin.class).setup();
        hexin = controller.get();
        assertTrue("the session is authed", idle(30, () -> StartMain.authed(hexin)));
        // the app's user is logged in, as the user login leaves it (the trade login asks for it first)
        MiddlewareProxy.getUserInfo().setUserId("20001");
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2602));
        idle(1, () -> false);
        assertEquals("the login frame is current", 2602, MiddlewareProxy.getCurrentPageId());
        WeituoLogin page = (WeituoLogin) StartTest.find(hexin.getWindow().getDecorView(), WeituoLogin.class);
        assertNotNull("the login page shows", page);
        TextView branch = page.findViewById(R.id.yyb_view);
        assertTrue("the server's branches fill the page", idle(10, () -> "上海营业部".equals(branch.getText().toString())));
        return page;
    }

    private static void login(WeituoLogin page, String account, String password) throws Exception {
        CreditBuyTest.typeLogin(page, account, password);
        page.findViewById(R.id.weituo_btn_login).performClick();
    }

    @Test
    public void rightPasswordLogsTheAccountIn() throws Exception {
        WeituoLogin page = open();
        login(page, "100001", "111111");
        assertTrue("logged in, the trade home opens: " + dialogTexts(),
                idle(10, () -> MiddlewareProxy.getCurrentPageId() == 2607));
        View home = StartTest.find(hexin.getWindow().getDecorView(), WeituoFirstPage.class);
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(home.findViewById(R.id.weituo_host_layout), texts);
        assertTrue("its trade menu shows: " + texts, texts.containsAll(Arrays.asList("买入", "卖出", "撤单", "持仓", "查询")));
    }

    /** The trade home's exit ends the stock options' login along with the trade login. */
    @Test
    public void exitEndsTheOptionLoginToo() throws Exception {
        WeituoLogin page = open();
        login(page, "100001", "111111");
        assertTrue("logged in: " + dialogTexts(), idle(10, () -> MiddlewareProxy.getCurrentPageId() == 2607));
        // as the trade home leaves it once the option login's reply (3121) came
        MiddlewareProxy.getmRuntimeDataManager().setStockOptionReady(true);
        StartTest.find(hexin.getWindow().getDecorView(), WeituoFirstPage.class).findViewById(R.id.exit_btn).performClick();
        idle(1, () -> false);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the trade login ends", idle(5, () -> !MiddlewareProxy.getmRuntimeDataManager().isWeituoLogin()));
        assertFalse("the option login ends too", MiddlewareProxy.getmRuntimeDataManager().isStockOptionLogin());
    }

    @Test
    public void wrongPasswordShowsTheServersRefusal() throws Exception {
        WeituoLogin page = open();
        login(page, "100001", "999999");
        assertTrue("the server's message shows: " + dialogTexts(),
                idle(10, () -> dialogTexts().contains("交易密码错误，请重新输入")));
        assertEquals("the login page stays", 2602, MiddlewareProxy.getCurrentPageId());
    }

    @Test
    public void emptyPasswordIsRefusedByThePage() throws Exception {
        WeituoLogin page = open();
        login(page, "100001", "");
        String notice = page.getResources().getString(R.string.wt_notice_password_empty);
        assertEquals("请输入交易密码", notice);
        assertTrue("the page asks for the password: " + dialogTexts(), idle(5, () -> dialogTexts().contains(notice)));
        assertEquals("the login page stays", 2602, MiddlewareProxy.getCurrentPageId());
    }

    /**
     * The broker's trade login (page 472): its non-combined tab switches its login form to the server's second branch;
     * an empty account is refused by the form, and the right password logs in and goes on to the trade home.
     */
    @Test
    public void brokerLoginSwitchesBranchAndLogsIn() throws Exception {
        StartMain.installSigningCertificate();
        hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        assertTrue(idle(30, () -> StartMain.authed(hexin)));
        MiddlewareProxy.getUserInfo().setUserId("20001");
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 472));
        idle(1, () -> false);
        View page = StartTest.find(hexin.getWindow().getDecorView(), PagenaviWeituoLoginXiNan.class);
        WeituoLogin form = page.findViewById(R.id.view_user);
        TextView branch = form.findViewById(R.id.yyb_view);
        assertTrue("the server's branches fill the form", idle(10, () -> "上海营业部".equals(branch.getText().toString())));
        page.findViewById(R.id.rb_nonuser).performClick();
        assertTrue("the non-combined tab takes the second branch", idle(10, () -> "深圳营业部".equals(branch.getText().toString())));

        page.findViewById(R.id.rb_user).performClick();
        login(form, "", "111111");
        idle(1, () -> false);
        assertTrue("an empty account is refused: " + dialogTexts(),
                dialogTexts().contains(form.getResources().getString(R.string.wt_notice_account_empty)));
        ShadowDialog.getLatestDialog().dismiss();
        login(form, "100001", "111111");
        assertTrue("logged in, the trade home opens", idle(10, () -> MiddlewareProxy.getmRuntimeDataManager().isWeituoLogin()
                && MiddlewareProxy.getCurrentPageId() == 2607));
    }

    /**
     * The trade home's account (weituo_first_support_multi_account, on in the shipped settings) offers the account switch; its 添加账号
     * opens the add-account login (frame 4010), where a second account logs in; the switch then offers both, and the
     * first one tapped is the trade home's account again.
     */
    @Test
    public void addedAccountIsOfferedAndTheFirstSwitchedBackTo() throws Exception {
        WeituoLogin page = open();
        login(page, "100001", "111111");
        assertTrue("logged in: " + dialogTexts(), idle(10, () -> MiddlewareProxy.getCurrentPageId() == 2607));
        View home = StartTest.find(hexin.getWindow().getDecorView(), WeituoFirstPage.class);
        TextView capital = home.findViewById(R.id.capital_value_text);
        assertTrue("the home shows its capital: " + capital.getText(), idle(10, () -> "138670.00".equals(capital.getText().toString())));

        home.findViewById(R.id.account_layout).performClick();
        idle(1, () -> false);
        assertTrue("the switch offers the account: " + dialogTexts(), dialogTexts().contains("资金账号：**0001"));
        assertFalse("an ordinary account carries no credit tag: " + dialogTexts(), dialogTexts().contains("信用"));
        ((View) ShadowDialog.getLatestDialog().findViewById(R.id.add_text).getParent()).performClick();
        assertTrue("添加账号 opens the add-account login", idle(5, () -> MiddlewareProxy.getCurrentPageId() == 4010));
        WeituoLogin add = (WeituoLogin) StartTest.find(hexin.getWindow().getDecorView(), WeituoLogin.class);
        TextView branch = add.findViewById(R.id.yyb_view);
        assertTrue(idle(10, () -> "上海营业部".equals(branch.getText().toString())));
        login(add, "100002", "222222");
        assertTrue("the second account is logged in: " + dialogTexts(), idle(10, () -> MiddlewareProxy.getCurrentPageId() == 2607
                && capital.getText().toString().matches("[0-9.]+") && !"138670.00".equals(capital.getText().toString())));

        home.findViewById(R.id.account_layout).performClick();
        idle(1, () -> false);
        assertTrue("the switch offers both accounts: " + dialogTexts(), dialogTexts().contains("资金账号：**0001")
                && dialogTexts().contains("资金账号：**0002"));
        ListView list = (ListView) StartTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (StartMain.texts(row).contains("资金账号：**0001")) {
                list.performItemClick(row, i, i);
            }
        }
        assertTrue("the switch opens the login for it", idle(5, () -> MiddlewareProxy.getCurrentPageId() == 4010));
        WeituoLogin again = (WeituoLogin) StartTest.find(hexin.getWindow().getDecorView(), WeituoLogin.class);
        EditText accountEdit = again.findViewById(R.id.weituo_edit_account);
        assertTrue("it asks for the chosen account's password: " + accountEdit.getText(),
                idle(10, () -> "100001".equals(accountEdit.getText().toString())));
        ((EditText) again.findViewById(R.id.weituo_edit_trade_password)).setText("111111");
        again.findViewById(R.id.weituo_btn_login).performClick();
        assertTrue("the home shows the first account's capital again: " + capital.getText(),
                idle(10, () -> "138670.00".equals(capital.getText().toString())));
    }

    /** A saved account keeps its broker, branch and trade server when the app starts again. */
    @Test
    public void savedAccountKeepsItsBrokerAndServer() throws Exception {
        Field instance = SavedAccountManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SavedAccount account = new SavedAccount();
        account.account = "100001";
        account.saveAccount = true;
        account.brokerId = "57";
        account.branchId = "1001";
        account.serverHost = "127.0.0.1";
        account.serverPort = "9528";
        SavedAccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(account, 0, 0);
        // the app starts again: the saved accounts are read from the preferences
        instance.set(null, null);
        List<SavedAccount> saved = SavedAccountManager.getInstance(RuntimeEnvironment.getApplication()).getAccountList(false, 0);
        assertEquals("the account is saved", "100001", saved.get(0).account);
        assertEquals("57#1001#127.0.0.1#9528", saved.get(0).brokerId + "#" + saved.get(0).branchId + "#"
                + saved.get(0).serverHost + "#" + saved.get(0).serverPort);
    }
}
