package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.evtanix.android.weituo.component.Transaction;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AccountInfo;
import unnamed.GotoFrameAction;
import unnamed.WeituoAccountManager;
import unnamed.YybInfo;

/** Job 44: the buy and sell pages (Transaction) on the frames the trade menu opens, for a logged-in account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TransactionTest {

    private Activity hexin;

    /** Records the trade login as the login page does (the account manager), then opens the frame. */
    private Transaction open(int frame) throws Exception {
        StartMain.installSigningCertificate();
        Robolectric.buildService(CommunicationService.class).create().startCommand(0, 1);
        hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        idle();
        // the app's user is logged in, as the user login leaves it (first: the trade accounts are the user's)
        MiddlewareProxy.getUserInfo().setUserId("20001");
        // a normal trade account, as the stored accounts are made
        AccountInfo account = AccountInfo.create(AccountInfo.KIND_1);
        account.setAccount("100001");
        account.setAccountTypeInfo(new YybInfo("", "上海营业部", 0));
        account.setLastUpdateTime(System.currentTimeMillis());
        WeituoAccountManager.getInstance().addAccount(account);
        // and the trade session, as the trade login leaves it
        unnamed.TradeSessionManager.getInstance().update(true, true);
        MiddlewareProxy.executorAction(new GotoFrameAction(1, frame));
        idle();
        assertEquals("the frame is current", frame, MiddlewareProxy.getCurrentPageId());
        Transaction page = (Transaction) StartTest.find(hexin.getWindow().getDecorView(), Transaction.class);
        assertNotNull("the trade page shows", page);
        return page;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Job 44: buying with no stock code typed is refused by the page with its tip, before any request. */
    @Test
    public void buyWithoutACodeAsksForOne() throws Exception {
        Transaction page = open(2682);
        assertTrue(page.findViewById(R.id.btn_transaction).performClick());
        idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue("a tip shows", tip != null && tip.isShowing());
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(tip.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("请输入股票代码"));
    }
}
