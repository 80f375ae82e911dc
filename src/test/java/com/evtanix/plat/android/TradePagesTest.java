package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.weituo.cash.CashChangeProductConfirmPage;
import com.evtanix.android.weituo.cash.CashChangeProductPage;
import com.evtanix.android.weituo.component.WithDrawalsQs;
import com.evtanix.android.weituo.dyh.DYHBuyCapitalCollection;
import com.evtanix.android.weituo.etf.ETFXjrgAndSg;
import com.evtanix.android.weituo.fjjj.FJJJjyPage;
import com.evtanix.android.weituo.jhlc.JhlcContractSign;
import com.evtanix.android.weituo.kfsjjdt.KFSJJJjdtCx;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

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
import unnamed.BinaryResponse;
import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.SubStateMessage;
import unnamed.WeituoAccountManager;
import unnamed.YybInfo;

/**
 * Trade pages of part trade-a brought in with their page ids: each opened on the id its caller sends, the replies it
 * reads handed to it under its instance id as the connection does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TradePagesTest {

    private Activity hexin;

    private View open(int frame, Class<?> page, boolean tradeLoggedIn) throws Exception {
        return open(frame, page, tradeLoggedIn, null);
    }

    /** Opens the frame as its caller does, with the caller's message when it sends one. */
    private View open(int frame, Class<?> page, boolean tradeLoggedIn, BridgeMessage param) throws Exception {
        StartMain.installSigningCertificate();
        // the launcher's part: the connection service runs before the main screen
        Robolectric.buildService(CommunicationService.class).create().startCommand(0, 1);
        hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        idle();
        MiddlewareProxy.getUserInfo().setUserId("20001");
        if (tradeLoggedIn) {
            // a normal trade account, as the trade login records it
            AccountInfo account = AccountInfo.create(AccountInfo.KIND_1);
            account.setAccount("100001");
            account.setAccountTypeInfo(new YybInfo("", "上海营业部", 0));
            account.setLastUpdateTime(System.currentTimeMillis());
            WeituoAccountManager.getInstance().addAccount(account);
        }
        // the trade session, as the trade login leaves it
        unnamed.TradeSessionManager.getInstance().update(tradeLoggedIn, tradeLoggedIn);
        GotoFrameAction action = new GotoFrameAction(1, frame);
        if (param != null) {
            action.setParam(param);
        }
        MiddlewareProxy.executorAction(action);
        idle();
        assertEquals("the frame is current", frame, MiddlewareProxy.getCurrentPageId());
        View shown = StartTest.find(hexin.getWindow().getDecorView(), page);
        assertNotNull("its page shows", shown);
        return shown;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void reply(Object page, ResponseData data) throws Exception {
        ReceiverInstanceRegistry.dispatch(ReceiverInstanceRegistry.getInstanceId((unnamed.ServerDataClient) page), data);
        idle();
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a dialog shows", dialog != null && dialog.isShowing());
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Job 46: the Shanghai-London cancel page (1305) asks to confirm the cancel the server names, then shows its result. */
    @Test
    public void cancelConfirmsThenShowsTheResult() throws Exception {
        WithDrawalsQs page = (WithDrawalsQs) open(1305, WithDrawalsQs.class, true);
        page.onItemClick(null, null, 0, 0);
        reply(page, new ResultMessage(3024, "确认撤销浦发银行的买入委托?"));
        assertTrue(dialogTexts().toString(), dialogTexts().contains("确认撤销浦发银行的买入委托?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle();
        reply(page, new ResultMessage(3008, "撤单已提交"));
        assertTrue(dialogTexts().toString(), dialogTexts().contains("撤单已提交"));
    }

    /** Job 46: with no order to cancel, the server's note shows in the list's place. */
    @Test
    public void cancelWithNoOrdersShowsTheNote() throws Exception {
        WithDrawalsQs page = (WithDrawalsQs) open(1305, WithDrawalsQs.class, true);
        reply(page, new ResultMessage(0, "无可撤委托"));
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(page, texts);
        assertTrue(texts.toString(), texts.contains("无可撤委托"));
    }

    /** Job 58: the graded funds' trade menu (778) lists its trades under its heading. */
    @Test
    public void gradedFundMenuListsItsTrades() throws Exception {
        FJJJjyPage page = (FJJJjyPage) open(778, FJJJjyPage.class, true);
        ListView list = page.findViewById(R.id.fjjj_jiaoyi_lv);
        assertEquals(5, list.getCount());
        View heading = list.getAdapter().getView(0, null, list);
        assertEquals("分级基金交易", ((TextView) heading.findViewById(R.id.teji_title_label)).getText().toString());
        View buy = list.getAdapter().getView(1, null, list);
        assertEquals("买入", ((TextView) buy.findViewById(R.id.menu_name)).getText().toString());
        assertTrue("a trade row can be tapped, the heading not", list.getAdapter().isEnabled(1) && !list.getAdapter().isEnabled(0));
    }

    /** Job 58: before a trade login, the graded funds' menu sends the user to the trade login. */
    @Test
    public void gradedFundMenuAsksForATradeLogin() throws Exception {
        FJJJjyPage page = (FJJJjyPage) open(778, FJJJjyPage.class, false);
        ListView list = page.findViewById(R.id.fjjj_jiaoyi_lv);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle();
        assertEquals(2602, MiddlewareProxy.getCurrentPageId());
    }

    /** Job 57: the fund fixed-investment plans (803) list each plan of the reply with its fund and state. */
    @Test
    public void fixedInvestmentPlansListThePlans() throws Exception {
        KFSJJJjdtCx page = (KFSJJJjdtCx) open(803, KFSJJJjdtCx.class, true);
        int[] ids = {2617, 2606, 2631, 2623, 2624, 2607, 3684, 3619, 3620, 3686, 3687, 3682, 2135, 2632, 3685};
        String[] row = {"1", "000001", "A100001", "", "500.00", "华夏成长", "15", "20260101", "20271231", "正常", "3",
                "500.00", "", "", "0"};
        StuffTableStruct plans = new StuffTableStruct(1, ids.length);
        for (int i = 0; i < ids.length; i++) {
            plans.setColumn(i, ids[i], "", 0x2000, new String[] {row[i]}, new int[] {0});
        }
        reply(page, plans);
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(page, texts);
        assertTrue(texts.toString(), texts.contains("华夏成长 (000001)") && texts.contains("正常"));
    }

    /** Job 57: changing a plan before one is chosen is refused with the page's tip. */
    @Test
    public void fixedInvestmentChangeNeedsAPlan() throws Exception {
        KFSJJJjdtCx page = (KFSJJJjdtCx) open(803, KFSJJJjdtCx.class, true);
        page.findViewById(R.id.jjdt_change).performClick();
        idle();
        assertTrue(dialogTexts().toString(), dialogTexts().contains(page.getResources().getString(R.string.jjdt_no_select_plan)));
    }

    /** Job 58: the ETF cash subscription (3662, the frame its menu sends as sub state 5) asks to confirm the order. */
    @Test
    public void etfCashSubscriptionAsksToConfirm() throws Exception {
        View page = open(3662, ETFXjrgAndSg.class, true, new SubStateMessage(5, 3662));
        ((EditText) page.findViewById(R.id.et_stock_code)).setText("510050");
        ((EditText) page.findViewById(R.id.et_buy_volume)).setText("1000");
        page.findViewById(R.id.btn_ok).performClick();
        idle();
        List<String> texts = dialogTexts();
        assertTrue(texts.toString(), texts.contains("网上现金认购确认"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("基金代码：510050") && t.contains("认购数量：1000")));
    }

    /** Job 58: an ETF subscription with no fund code is refused with the page's tip. */
    @Test
    public void etfSubscriptionAsksForAFundCode() throws Exception {
        View page = open(3662, ETFXjrgAndSg.class, true, new SubStateMessage(5, 3662));
        page.findViewById(R.id.btn_ok).performClick();
        idle();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("请输入基金代码!"));
    }

    /** Job 59: the cash product change (3736, from the auto-income page) lists the products; the one tapped goes to the confirm page. */
    @Test
    public void cashProductChangeConfirmsTheChosenProduct() throws Exception {
        View page = open(3736, CashChangeProductPage.class, true, new SubStateMessage(26, "000001"));
        int[] ids = {2321, 2322, 1012, 1013, 1014};
        StuffTableStruct products = new StuffTableStruct(2, ids.length);
        String[][] columns = {{"天天利", "日日盈"}, {"2.10%", "2.35%"}, {"1000000", "500000"}, {"5000000", "2000000"},
                {"T+0 取现", "T+1 取现"}};
        for (int i = 0; i < ids.length; i++) {
            products.setColumn(i, ids[i], "", 0x2000, columns[i], new int[] {0, 0});
        }
        reply(page, products);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        list.getChildAt(1).performClick();
        idle();
        assertTrue(((RadioButton) list.getChildAt(1).findViewById(R.id.rb_product_check)).isChecked());

        reply(page, new ResultMessage(3500, ""));
        assertEquals(3737, MiddlewareProxy.getCurrentPageId());
        View confirm = StartTest.find(hexin.getWindow().getDecorView(), CashChangeProductConfirmPage.class);
        assertEquals("2.35%", ((TextView) confirm.findViewById(R.id.tv_product_detail_yield)).getText().toString());
        assertTrue(((TextView) confirm.findViewById(R.id.tv_product_name)).getText().toString().endsWith("日日盈"));
    }

    /** Job 59: going in with the product that is already the account's (its code, 2102) is told, not sent. */
    @Test
    public void cashProductChangeToTheCurrentProductIsTold() throws Exception {
        View page = open(3736, CashChangeProductPage.class, true, new SubStateMessage(26, "000001"));
        int[] ids = {2102, 2321, 2322, 1012, 1013, 1014};
        StuffTableStruct products = new StuffTableStruct(2, ids.length);
        String[][] columns = {{"000001", "000002"}, {"天天利", "日日盈"}, {"2.10%", "2.35%"}, {"1000000", "500000"},
                {"5000000", "2000000"}, {"T+0 取现", "T+1 取现"}};
        for (int i = 0; i < ids.length; i++) {
            products.setColumn(i, ids[i], "", 0x2000, columns[i], new int[] {0, 0});
        }
        reply(page, products);
        // the first product, 天天利, is chosen: the one the account already has
        page.findViewById(R.id.btn_go_in).performClick();
        idle();
        assertTrue(dialogTexts().toString(),
                dialogTexts().contains(page.getResources().getString(R.string.tv_cash_change_product_reselect_content)));
    }

    /** Job 59: the collective products' contract signing (3019) lists the products to sign; going on without one asks for it. */
    @Test
    public void contractSigningAsksForAProduct() throws Exception {
        View page = open(3019, JhlcContractSign.class, true);
        String list = "{\"titles\":\"产品名称:产品代码\",\"dataID\":\"D_2607;D_2606\","
                + "\"data\":\"[{\\\"D_2607\\\":\\\"稳盈1号\\\",\\\"D_2606\\\":\\\"A00001\\\"}]\"}";
        reply(page, new BinaryResponse(0, 0, list.getBytes("GBK")));
        assertEquals("请选择产品", ((TextView) page.findViewById(R.id.spinner_view)).getText().toString());
        page.findViewById(R.id.button_option).performClick();
        idle();
        assertTrue(dialogTexts().toString(), dialogTexts().contains(page.getResources().getString(R.string.jhlc_contract_prompt)));
    }

    /** Job 49: the capital collection (2905) lists each fund account's money with the total and asks to confirm the collection. */
    @Test
    public void capitalCollectionListsAccountsAndConfirms() throws Exception {
        View page = open(2905, DYHBuyCapitalCollection.class, true);
        int[] ids = {2908, 2116, 2172};
        String[][] columns = {{"100001", "100002"}, {"1000.00", "500.50"}, {"人民币", "人民币"}};
        StuffTableStruct accounts = new StuffTableStruct(2, ids.length);
        for (int i = 0; i < ids.length; i++) {
            accounts.setColumn(i, ids[i], "", 0x2000, columns[i], new int[] {0, 0});
        }
        reply(page, accounts);
        ListView list = page.findViewById(R.id.accountlist);
        assertEquals("two accounts and the total", 3, list.getCount());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("100002", ((TextView) second.findViewById(R.id.result0)).getText().toString());

        page.findViewById(R.id.yjgj).performClick();
        reply(page, new ResultMessage(3045, "确认将1500.50元归集到主资金账号?"));
        assertTrue(dialogTexts().toString(), dialogTexts().contains("确认将1500.50元归集到主资金账号?"));
    }

    /** Job 49: with nothing to collect, the collection is refused. */
    @Test
    public void capitalCollectionWithNothingToCollect() throws Exception {
        View page = open(2905, DYHBuyCapitalCollection.class, true);
        page.findViewById(R.id.yjgj).performClick();
        idle();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("没有可转资金!"));
    }
}
