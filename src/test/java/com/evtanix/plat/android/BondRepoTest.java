package com.evtanix.plat.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.android.weituo.component.WithDrawals;
import com.evtanix.android.weituo.gznhg.WithDrawalsContainer;
import com.evtanix.android.weituo.gznhg.gzban.GuoZhaiJiaoYiPageNew;
import com.evtanix.android.weituo.gznhg.gzban.GuoZhaiRepurchase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.QuoteServer;
import unnamed.GotoFrameAction;
import unnamed.ReceiverInstanceRegistry;

/**
 * Job 61: bond reverse repo. Its first page (970) asks the quote server for the varieties and lists the Shanghai and
 * Shenzhen ones apart, with their rate and the interest they bear; a variety opens its lending page (frame 2384), which
 * refuses an empty amount and, once the trade server has the user confirm, lends the cash: the lending then shows in
 * the repo cancel list (975). The repo cancel page (page 975): with no repo order
 * open the trade server answers its list query with an empty table, and the page tells the user there is nothing to
 * cancel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BondRepoTest {

    @Test
    public void aLendingFromTheFirstPageShowsInTheCancelList() throws Exception {
        QuoteServer server = StartMain.startServer();
        try {
            lend();
        } finally {
            server.stop();
        }
    }

    private void lend() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30,
                StartMain::authed);
        View window = hexin.getWindow().getDecorView();
        // the trade login with the server's account (the user login is left as it leaves it)
        MiddlewareProxy.getUserInfo().setUserId("20001");
        WeituoLogin login = (WeituoLogin) open(hexin, 2602, WeituoLogin.class);
        StartMain.idle(hexin, 10, a -> "上海营业部".equals(((TextView) login.findViewById(R.id.yyb_view)).getText().toString()));
        CreditBuyTest.typeLogin(login, "100001", "111111");
        login.findViewById(R.id.weituo_btn_login).performClick();
        // the login ends on the trade home; a page opened before that would be covered by it
        assertTrue("logged in", StartMain.idle(hexin, 20, a -> MiddlewareProxy.getmRuntimeDataManager().isWeituoLogin()
                && MiddlewareProxy.getCurrentPageId() == 2607));

        // the first page lists the Shanghai and Shenzhen varieties apart, with rate, interest and days
        View page = open(hexin, 970, GuoZhaiRepurchase.class);
        View shanghai = page.findViewById(R.id.guozhai_hushi_listview);
        View shenzhen = page.findViewById(R.id.guozhai_shenshi_listview);
        StartMain.idle(hexin, 10, a -> StartMain.texts(shenzhen).contains("R-001"));
        List<String> sh = StartMain.texts(shanghai);
        assertTrue("Shanghai lists its varieties: " + sh, sh.contains("GC001") && sh.contains("204007"));
        assertFalse("and not Shenzhen's", sh.contains("R-001"));
        // GC007: 100,000 lent 7 days at 1.82% a year
        assertTrue("with rate and interest: " + sh, sh.contains("1.82%") && sh.contains("34.90") && sh.contains("7天"));

        // a variety opens its lending page with the rate the server asks
        ListView varieties = shanghai.findViewById(R.id.stock_list);
        varieties.performItemClick(varieties.getChildAt(0), 0, 0);
        GuoZhaiJiaoYiPageNew lending = (GuoZhaiJiaoYiPageNew) waitFor(hexin, GuoZhaiJiaoYiPageNew.class);
        assertNotNull("the lending page shows", lending);
        EditText rate = lending.findViewById(R.id.annual_yield_edit);
        assertTrue("the rate is filled", StartMain.idle(hexin, 10, a -> "1.85".equals(rate.getText().toString())));

        // no amount: the page asks for one
        EditText amount = lending.findViewById(R.id.borrow_money_edit);
        StartMain.idle(hexin, 10, a -> amount.getText().length() > 0);
        amount.setText("");
        lending.findViewById(R.id.btn_jiechu).performClick();
        StartMain.idle(hexin, 1, a -> false);
        assertTrue("an empty amount is refused", dialogTexts().contains("请输入正确的出借金额"));
        ShadowDialog.getLatestDialog().dismiss();

        amount.setText("10000");
        lending.findViewById(R.id.btn_jiechu).performClick();
        assertTrue("the server asks to confirm", StartMain.idle(hexin, 10, a -> dialogTexts().toString().contains("出借金额：10000.00元")));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the lending is placed", StartMain.idle(hexin, 10, a -> dialogTexts().toString().contains("委托已成功提交")));
        ShadowDialog.getLatestDialog().dismiss();

        // and shows in the repo cancel list
        WithDrawals list = (WithDrawals) open(hexin, 975, WithDrawals.class);
        assertTrue("the cancel list shows the lending: " + StartMain.texts(list),
                StartMain.idle(hexin, 10, a -> StartMain.texts(list).contains("GC001")));
    }

    private static View open(Activity hexin, int frame, Class<?> type) throws Exception {
        MiddlewareProxy.executorAction(new GotoFrameAction(1, frame));
        return waitFor(hexin, type);
    }

    private static View waitFor(Activity hexin, Class<?> type) throws Exception {
        StartMain.idle(hexin, 5, a -> StartTest.find(a.getWindow().getDecorView(), type) != null);
        return StartTest.find(hexin.getWindow().getDecorView(), type);
    }

    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                StartMain.collectTexts(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    @Test
    public void anEmptyOrderListSaysThereIsNothingToCancel() throws Exception {
        View window = MarginTradeTest.open(975);
        assertNotNull("the repo cancel page shows", StartTest.find(window, WithDrawalsContainer.class));
        WithDrawals list = (WithDrawals) StartTest.find(window, WithDrawals.class);

        StuffTableStruct none = new StuffTableStruct(0, WithDrawals.ids.length);
        for (int i = 0; i < WithDrawals.ids.length; i++) {
            none.setColumn(i, WithDrawals.ids[i], "", 0x2000, new String[0], new int[0]);
        }
        ReceiverInstanceRegistry.dispatch(ReceiverInstanceRegistry.getInstanceId(list), none);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(list, texts);
        assertTrue("the empty list is explained: " + texts, texts.contains(list.getResources().getString(R.string.weituo_no_chedan)));
    }
}
