package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.weituo.base.RiskTest;
import com.evtanix.android.weituo.component.WeiTuoFxgpjyDZXY;
import com.evtanix.android.weituo.component.WeiTuoFxgpjyXYQS;
import com.evtanix.android.weituo.component.WeituoQuery;
import com.evtanix.android.weituo.gem.GemPermissionOpen;
import com.evtanix.android.weituo.hkstock.HKStockFirstPage;
import com.evtanix.android.weituo.hkstock.TransactionHKStockNew;
import com.evtanix.android.weituo.hkstock.WithDrawalsHKNew;
import com.evtanix.android.weituo.ipo.YysgShpage;
import com.evtanix.android.weituo.yywt.OrderTransaction;
import com.evtanix.middleware.MiddlewareProxy;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.QuoteServer;

import unnamed.ActionCommand;
import unnamed.FunctionConfig;
import unnamed.GotoFrameAction;

/**
 * Trade forms of part trade-a opened on the frame or page id their callers send, for a logged-in trade session: what
 * each form refuses before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TradeFormsTest {

    private View open(int frame, Class<?> page) throws Exception {
        StartMain.installSigningCertificate();
        // the launcher's part: the connection service runs before the main screen
        Robolectric.buildService(CommunicationService.class).create().startCommand(0, 1);
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        idle();
        // the app's user is logged in, as the user login leaves it
        MiddlewareProxy.getUserInfo().setUserId("20001");
        // and the trade session, as the trade login leaves it (else the frame opens the login page 2602)
        unnamed.TradeSessionManager.getInstance().update(true, true);
        MiddlewareProxy.executorAction(new GotoFrameAction(1, frame));
        idle();
        assertEquals("the frame is current", frame, MiddlewareProxy.getCurrentPageId());
        View shown = StartTest.find(hexin.getWindow().getDecorView(), page);
        assertNotNull("its page shows", shown);
        return shown;
    }

    /** Job 69: the tender offer's acceptance (frame 3872) asks for the offer code, then for a valid price. */
    @Test
    public void tenderOfferAsksForCodeThenPrice() throws Exception {
        View page = open(3872, YysgShpage.class);
        assertTrue(page.findViewById(R.id.btn_ok).performClick());
        idle();
        // the trade server's own answers to the page (the login here is the app's state alone) may show beside it
        assertTrue(CreditBuyTest.dialogTexts().toString(), CreditBuyTest.dialogTexts().contains("请输入要约代码"));
        HoldingsCapitalTest.dialogWith("请输入要约代码").dismiss();

        ((EditText) page.findViewById(R.id.yysg_stock_code_et)).setText("600000");
        ((EditText) page.findViewById(R.id.yysg_sg_code_et)).setText("0");
        assertTrue(page.findViewById(R.id.btn_ok).performClick());
        idle();
        assertTrue(CreditBuyTest.dialogTexts().toString(), CreditBuyTest.dialogTexts().contains("请输入正确的申报价格!"));
    }

    /** Job 69: a quantity that is no whole number is refused before anything is sent. */
    @Test
    public void tenderOfferRefusesAFractionalQuantity() throws Exception {
        View page = open(3872, YysgShpage.class);
        ((EditText) page.findViewById(R.id.yysg_stock_code_et)).setText("706001");
        ((EditText) page.findViewById(R.id.yysg_sg_code_et)).setText("10.50");
        ((EditText) page.findViewById(R.id.yysg_volume_et)).setText("1.5");
        assertTrue(page.findViewById(R.id.btn_ok).performClick());
        idle();
        assertTrue(CreditBuyTest.dialogTexts().toString(), CreditBuyTest.dialogTexts().contains("预受数量需为大于0的整数!"));
    }

    /** Job 69: an offer code shows the stock, the offer's price and the shares held that may accept it; an acceptance
     *  within them the trade server confirms and takes. */
    @Test
    public void tenderOfferIsAcceptedWithinTheHolding() throws Exception {
        QuoteServer server = StartMain.startServer();
        try {
            Activity hexin = CreditBuyTest.loginTrade();
            View page = CreditBuyTest.open(hexin, 3872, YysgShpage.class);
            ((EditText) page.findViewById(R.id.yysg_stock_code_et)).setText("706001");
            TextView available = page.findViewById(R.id.yysg_ky_tv);
            assertTrue("the offer's stock and shares show", CreditBuyTest.idle(10,
                    () -> "2000股".equals(available.getText().toString())));
            TextView name = page.findViewById(R.id.yysg_stock_name_tv);
            assertTrue("with its name", name.getText().length() > 0);
            EditText price = page.findViewById(R.id.yysg_sg_code_et);
            assertEquals("and the offer's price", "10.50", price.getText().toString());

            ((EditText) page.findViewById(R.id.yysg_volume_et)).setText("1500");
            page.findViewById(R.id.btn_ok).performClick();
            assertTrue("within it the server asks to confirm", CreditBuyTest.idle(10,
                    () -> CreditBuyTest.dialogTexts().toString().contains("预受数量：1500")));
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
            assertTrue("and takes the acceptance", CreditBuyTest.idle(10,
                    () -> CreditBuyTest.dialogTexts().toString().contains("预受要约申报已提交")));
        } finally {
            server.stop();
        }
    }

    /** Job 64: the HK Connect menu (frame 3322, the trade home's 港股通 item) shows whether today is a trade day and the
     *  quota left; its buy (the page queue 3180 on its buy page 3181) looks a Connect stock's code up: its
     *  name, its price in HKD and the shares the RMB cash buys show; a buy past the cash the trade server refuses, one
     *  within it it asks to confirm and numbers, and today's orders list it. */
    @Test
    public void hkConnectBuyIsPlacedWithinTheCash() throws Exception {
        QuoteServer server = StartMain.startServer();
        try {
            Activity hexin = CreditBuyTest.loginTrade();
            View menu = CreditBuyTest.open(hexin, 3322, HKStockFirstPage.class);
            java.time.DayOfWeek day = java.time.LocalDate.now().getDayOfWeek();
            String today = day.getValue() > 5 ? "今日为非交易日" : "今日为交易日";
            TextView tradeDay = menu.findViewById(R.id.tv_hgt_is_trade_date);
            assertTrue("the trade day shows", CreditBuyTest.idle(10, () -> today.equals(tradeDay.getText().toString())));
            assertEquals("the quota left, in 亿", "亿",
                    ((TextView) menu.findViewById(R.id.tv_sgt_rest_limit_value_unit)).getText().toString());
            assertTrue(menu.findViewById(R.id.ggt_buy_layout).performClick());
            CreditBuyTest.idle(1, () -> false);
            assertEquals("the buy page is current", 3181, MiddlewareProxy.getCurrentPageId());
            View page = StartTest.find(hexin.getWindow().getDecorView(), TransactionHKStockNew.class);
            EditText code = page.findViewById(R.id.auto_stockcode);
            TextView name = page.findViewById(R.id.stockname);
            TextView able = page.findViewById(R.id.couldbuy_content_tv);
            EditText volume = page.findViewById(R.id.stockvolume);
            code.setText("00700");
            assertTrue("the stock and what the cash buys show", CreditBuyTest.idle(10,
                    () -> "腾讯控股".equals(name.getText().toString()) && "200".equals(able.getText().toString())));
            assertEquals("at its price", "378.19", ((EditText) page.findViewById(R.id.stockprice)).getText().toString());
            TextView rate = page.findViewById(R.id.parities_content_tv);
            assertTrue("and the rate", CreditBuyTest.idle(10, () -> "1HK$= 0.9200\uffe5".equals(rate.getText().toString())));

            volume.setText("300");
            page.findViewById(R.id.btn_transaction).performClick();
            assertTrue("past the cash the server refuses", CreditBuyTest.idle(10,
                    () -> CreditBuyTest.dialogTexts().contains("可用资金不足")));
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
            // the form clears; the user types the code again
            CreditBuyTest.idle(1, () -> false);
            code.setText("00700");
            assertTrue(CreditBuyTest.idle(10, () -> "腾讯控股".equals(name.getText().toString())));
            volume.setText("200");
            page.findViewById(R.id.btn_transaction).performClick();
            assertTrue("within it the server asks to confirm", CreditBuyTest.idle(10,
                    () -> CreditBuyTest.dialogTexts().toString().contains("5.数量：200")));
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
            assertTrue("and numbers the order", CreditBuyTest.idle(10, () -> CreditBuyTest.dialogTexts().toString()
                    .matches("(?s).*委托已成功提交，合同号：\\d+.*")));
            // today's orders (page 91) list it, open
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
            CreditBuyTest.idle(1, () -> false);
            ListView rows = CreditBuyTest.open(hexin, 91, WeituoQuery.class).findViewById(R.id.codelist);
            assertTrue("it shows in today's orders", CreditBuyTest.idle(10, () -> rows.getChildCount() == 1
                    && StartMain.texts(rows.getChildAt(0)).toString().contains("腾讯控股")));
        } finally {
            server.stop();
        }
    }

    /** Job 64: the HK Connect menu's sale (the page queue 3180 on its sell page 3182) of a held Connect stock: past the
     *  shares held the trade server refuses, within them it asks to confirm and keeps the order open; the menu's cancel
     *  page (3184) lists it, and a tapped row's confirmed cancel takes it off the list. */
    @Test
    public void hkConnectSaleIsPlacedAndCancelled() throws Exception {
        QuoteServer server = StartMain.startServer();
        try {
            Activity hexin = CreditBuyTest.loginTrade();
            MiddlewareProxy.executorAction(new ActionCommand(1, 3180, 3182));
            assertTrue("the sell page is current", CreditBuyTest.idle(20, () -> MiddlewareProxy.getCurrentPageId() == 3182));
            View page = onScreen(hexin.getWindow().getDecorView(), TransactionHKStockNew.class);
            EditText code = page.findViewById(R.id.auto_stockcode);
            TextView name = page.findViewById(R.id.stockname);
            TextView able = page.findViewById(R.id.couldbuy_content_tv);
            code.setText("00941");
            assertTrue("the stock and the shares held show", CreditBuyTest.idle(20,
                    () -> "中国移动".equals(name.getText().toString()) && "1000".equals(able.getText().toString())));
            ((EditText) page.findViewById(R.id.stockvolume)).setText("1100");
            page.findViewById(R.id.btn_transaction).performClick();
            assertTrue("past them the server refuses", CreditBuyTest.idle(20,
                    () -> CreditBuyTest.dialogTexts().contains("可卖股份不足")));
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
            CreditBuyTest.idle(1, () -> false);
            code.setText("00941");
            assertTrue(CreditBuyTest.idle(20, () -> "中国移动".equals(name.getText().toString())));
            ((EditText) page.findViewById(R.id.stockvolume)).setText("600");
            page.findViewById(R.id.btn_transaction).performClick();
            assertTrue("within them the server asks to confirm", CreditBuyTest.idle(20,
                    () -> CreditBuyTest.dialogTexts().toString().contains("5.数量：600")));
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
            assertTrue("and numbers the order", CreditBuyTest.idle(20, () -> CreditBuyTest.dialogTexts().toString()
                    .matches("(?s).*委托已成功提交，合同号：\\d+.*")));
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
            CreditBuyTest.idle(1, () -> false);

            MiddlewareProxy.executorAction(new ActionCommand(1, 3180, 3184));
            assertTrue("the cancel page is current", CreditBuyTest.idle(20, () -> MiddlewareProxy.getCurrentPageId() == 3184));
            View cancel = onScreen(hexin.getWindow().getDecorView(), WithDrawalsHKNew.class);
            ListView rows = cancel.findViewById(R.id.codelist);
            assertTrue("it lists the sale, open", CreditBuyTest.idle(20, () -> rows.getChildCount() == 1
                    && texts(rows.getChildAt(0)).containsAll(List.of("中国移动", "600", "卖出", "已报"))));
            rows.performItemClick(rows.getChildAt(0), 0, 0);
            assertTrue("its cancel asks to confirm", CreditBuyTest.idle(20,
                    () -> CreditBuyTest.dialogTexts().toString().contains("您是否确认撤单？")));
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
            assertTrue("the server cancels it", CreditBuyTest.idle(20,
                    () -> CreditBuyTest.dialogTexts().toString().contains("撤单请求已提交")));
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
            cancel.findViewById(R.id.refresh_buttom).performClick();
            // the server's empty list hides the list for the page's empty note
            assertTrue("and it leaves the list", CreditBuyTest.idle(20, () -> rows.getAdapter().getCount() == 0
                    && rows.getVisibility() == View.GONE));
        } finally {
            server.stop();
        }
    }

    /**
     * Job 45: the pre-order buy page (page 1414) after a trade login refuses an order with no stock code; with a code
     * picked from the search, a price and a volume it asks to confirm with the trade server's date (预约日期), and the
     * server takes the confirmed pre-order.
     */
    @Test
    public void preOrderAsksForAStockCode() throws Exception {
        QuoteServer server = StartMain.startServer();
        try {
            Activity hexin = CreditBuyTest.loginTrade();
            View page = CreditBuyTest.open(hexin, 1414, OrderTransaction.class);
            assertTrue(page.findViewById(R.id.btn_transaction).performClick());
            idle();
            assertTrue(CreditBuyTest.dialogTexts().toString(),
                    CreditBuyTest.dialogTexts().contains(page.getResources().getString(R.string.stock_input_first)));
            ShadowDialog.getLatestDialog().dismiss();
            android.widget.AutoCompleteTextView code = page.findViewById(R.id.auto_stockcode);
            code.setText("600000");
            assertTrue("the stock is found", CreditBuyTest.idle(10, () -> code.getAdapter().getCount() > 0));
            code.getOnItemClickListener().onItemClick(null, null, 0, 0);
            assertTrue("the stock's name shows", CreditBuyTest.idle(10,
                    () -> ((TextView) page.findViewById(R.id.stockname)).getText().toString().contains("浦发银行")));
            ((TextView) page.findViewById(R.id.stockprice)).setText("9.80");
            ((TextView) page.findViewById(R.id.stockvolume)).setText("100");
            assertTrue(page.findViewById(R.id.btn_transaction).performClick());
            idle();
            java.time.LocalDate day = java.time.LocalDate.now().plusDays(1);
            while (day.getDayOfWeek().getValue() > 5) {
                day = day.plusDays(1);
            }
            String date = day.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            assertTrue(CreditBuyTest.dialogTexts().toString(), CreditBuyTest.dialogTexts().stream()
                    .anyMatch(t -> t.contains("1.代码:600000") && t.contains("5.预约日期:" + date)));
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
            assertTrue("the pre-order is taken: " + CreditBuyTest.dialogTexts(), CreditBuyTest.idle(10,
                    () -> CreditBuyTest.dialogTexts().stream().anyMatch(t -> t.contains("预约委托已提交"))));
        } finally {
            server.stop();
        }
    }

    /** Job 45: on the pre-order buy page with the two-decimal price rule (wenjiaosuo 0), a price of one decimal is
     *  filled in with two. */
    @Test
    public void preOrderFillsAOneDecimalPriceWithTwo() throws Exception {
        Activity hexin = StartMain.startHexin();
        Field field = FunctionConfig.class.getDeclaredField("functionProperties");
        field.setAccessible(true);
        ((Properties) field.get(null)).setProperty("wenjiaosuo", "0");
        try {
            MiddlewareProxy.getUserInfo().setUserId("20001");
            unnamed.TradeSessionManager.getInstance().update(true, true);
            View page = CreditBuyTest.open(hexin, 1414, OrderTransaction.class);
            ((OrderTransaction) page).receive(CreditBuyTest.ctrls(java.util.Map.of(2103, "证券名称\n浦发银行", 2127, "委托价格\n10.5")));
            idle();
            assertEquals("10.50", ((TextView) page.findViewById(R.id.stockprice)).getText().toString());
        } finally {
            ((Properties) field.get(null)).remove("wenjiaosuo");
        }
    }

    /** Job 45: a stock name sent without its label (an unknown stock) tells the user the stock does not exist. */
    @Test
    public void preOrderTellsOfAnUnknownStock() throws Exception {
        View page = open(1414, OrderTransaction.class);
        ((OrderTransaction) page).receive(CreditBuyTest.ctrls(java.util.Map.of(2103, "--")));
        idle();
        assertTrue(CreditBuyTest.dialogTexts().toString(),
                CreditBuyTest.dialogTexts().contains(page.getResources().getString(R.string.stock_not_exist)));
    }

    /** Job 45: the pre-order sale page (page 1415) lists the holdings; a holding tapped there is taken with its info. */
    @Test
    public void preOrderSaleTakesATappedHolding() throws Exception {
        QuoteServer server = StartMain.startServer();
        try {
            Activity hexin = CreditBuyTest.loginTrade();
            View page = CreditBuyTest.open(hexin, 1415, OrderTransaction.class);
            android.widget.AutoCompleteTextView code = page.findViewById(R.id.auto_stockcode);
            code.requestFocus();
            ListView holdings = page.findViewById(R.id.listView);
            assertTrue("the holdings are listed", CreditBuyTest.idle(10, () -> holdings.getCount() > 0));
            holdings.performItemClick(null, 0, 0);
            assertEquals("the tapped holding's code shows", "600000", code.getText().toString());
            assertTrue("the holding's name shows", CreditBuyTest.idle(10,
                    () -> ((TextView) page.findViewById(R.id.stockname)).getText().toString().contains("浦发银行")));
        } finally {
            server.stop();
        }
    }

    /**
     * Job 53, 54: the ChiNext permission (frame 3281) shows the trade server's conditions with the account's values; the
     * unmet risk test's link opens the risk test (frame 6100, page 525) with the server's questions, whose answers the
     * server scores to a risk level; back on the permission the condition is met and the permission can be opened.
     */
    @Test
    public void riskTestMeetsTheChinextPermission() throws Exception {
        QuoteServer server = StartMain.startServer();
        try {
            Activity hexin = CreditBuyTest.loginTrade();
            View permission = CreditBuyTest.open(hexin, 3281, GemPermissionOpen.class);
            assertTrue("the conditions show", CreditBuyTest.idle(10, () -> texts(permission).contains("未测评")));
            assertTrue(texts(permission).toString(), texts(permission).containsAll(List.of("风险承受能力为稳健型及以上",
                    "证券账户资产不低于10万元", "当前资产：136700.00", "您暂不满足开通条件")));
            assertFalse("unmet, it can't be opened", permission.findViewById(R.id.btn_permission_to_open).isEnabled());

            RecyclerView list = permission.findViewById(R.id.rc_gem);
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            list.layout(0, 0, 720, list.getMeasuredHeight());
            assertTrue(list.getChildAt(0).findViewById(R.id.tv_intent_type).performClick());
            View risk = riskTestPage(hexin, 6100);
            String html = new String(Files.readAllBytes(new File(hexin.getFilesDir(), "risk_appraisal.html").toPath()),
                    StandardCharsets.UTF_8);
            assertTrue("the server's questions show", html.contains("您能承受的最大亏损是多少？"));
            // the page's submit with the answers C, B, C (3 + 2 + 3 points)
            WebView web = risk.findViewById(R.id.risk_webview);
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                    "http://fxpc/action=cmd*ajax_fxpc_submit|answer*C,B,C|&cmd=cmd_generic_dt&^showResult");
            assertTrue("the server scores them", CreditBuyTest.idle(10,
                    () -> CreditBuyTest.dialogTexts().contains("测评得分：8，风险承受能力：稳健型")));
            ShadowDialog.getLatestDialog().dismiss();

            View again = CreditBuyTest.open(hexin, 3281, GemPermissionOpen.class);
            assertTrue("the risk condition is met", CreditBuyTest.idle(10, () -> texts(again).contains("您已满足开通条件")));
            assertTrue(texts(again).contains("稳健型"));
            assertTrue("and the permission can be opened", again.findViewById(R.id.btn_permission_to_open).isEnabled());
        } finally {
            server.stop();
        }
    }

    /**
     * Job 53: the risk-warning stocks' permissions (frame 3911, as the buy page opens them) list the account's shareholder
     * accounts by kind; a 未开通 row, confirmed, opens its agreement (frame 3912), which once read and agreed opens it.
     */
    @Test
    public void aRiskWarningPermissionIsSigned() throws Exception {
        QuoteServer server = StartMain.startServer();
        try {
            Activity hexin = CreditBuyTest.loginTrade();
            WeiTuoFxgpjyXYQS agreement = openRiskWarningAgreement(hexin);
            TextView text = agreement.findViewById(R.id.xieyineirong);
            assertTrue("the agreement shows", CreditBuyTest.idle(10, () -> text.getText().toString().contains("风险警示股票交易风险揭示书")));
            CreditBuyTest.idle(5, () -> false); // the agree button counts down
            agreement.findViewById(R.id.checkboxbtn).performClick();
            assertTrue(agreement.findViewById(R.id.ok_btn).performClick());
            assertTrue("the permission is opened: " + CreditBuyTest.dialogTexts(), CreditBuyTest.idle(10,
                    () -> CreditBuyTest.dialogTexts().contains("股东账户A100001001已开通该权限")));
        } finally {
            server.stop();
        }
    }

    /**
     * Job 53: with the agree button's countdown on, the agreement (frame 3912) sent to the background while it counts
     * down and brought back counts down to its end, and the box can then be ticked to open the permission.
     */
    @Test
    public void aRiskWarningAgreementCountsDownAfterComingBack() throws Exception {
        QuoteServer server = StartMain.startServer();
        Field field = FunctionConfig.class.getDeclaredField("functionProperties");
        field.setAccessible(true);
        try {
            Activity hexin = CreditBuyTest.loginTrade();
            ((Properties) field.get(null)).setProperty("fxxyqs_button_need_countdown", "10000");
            WeiTuoFxgpjyXYQS agreement = openRiskWarningAgreement(hexin);
            TextView ok = agreement.findViewById(R.id.ok_btn);
            View box = agreement.findViewById(R.id.checkboxbtn);
            assertTrue("the agree button counts down", CreditBuyTest.idle(2, () -> ok.getText().toString().startsWith("确定(")));
            agreement.onBackground();
            agreement.onForeground();
            assertTrue("the countdown ends: " + ok.getText(), CreditBuyTest.idle(6, () -> "确定".equals(ok.getText().toString())));
            assertTrue("the box can be ticked", box.isClickable());
            box.performClick();
            assertTrue(ok.performClick());
            assertTrue("the permission is opened: " + CreditBuyTest.dialogTexts(), CreditBuyTest.idle(10,
                    () -> CreditBuyTest.dialogTexts().contains("股东账户A100001001已开通该权限")));
        } finally {
            ((Properties) field.get(null)).remove("fxxyqs_button_need_countdown");
            server.stop();
        }
    }

    /** Opens the risk-warning permissions (frame 3911) and, from the first 未开通 row, its agreement (frame 3912). */
    private static WeiTuoFxgpjyXYQS openRiskWarningAgreement(Activity hexin) throws Exception {
        WeiTuoFxgpjyDZXY list = (WeiTuoFxgpjyDZXY) CreditBuyTest.open(hexin, 3911, WeiTuoFxgpjyDZXY.class);
        ListView rows = list.findViewById(R.id.dragable_listview);
        assertTrue("the permissions show", CreditBuyTest.idle(10, () -> rows.getAdapter().getCount() == 4));
        rows.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the row opens its agreement", CreditBuyTest.idle(10, () -> MiddlewareProxy.getCurrentPageId() == 3912
                && StartTest.find(hexin.getWindow().getDecorView(), WeiTuoFxgpjyXYQS.class) != null));
        return (WeiTuoFxgpjyXYQS) StartTest.find(hexin.getWindow().getDecorView(), WeiTuoFxgpjyXYQS.class);
    }

    /** Job 53: the risk test (page 525) refuses a submission with a question unanswered: its alert shows. */
    @Test
    public void riskTestRefusesAMissingAnswer() throws Exception {
        QuoteServer server = StartMain.startServer();
        try {
            Activity hexin = CreditBuyTest.loginTrade();
            MiddlewareProxy.executorAction(new GotoFrameAction(0, 6100));
            View risk = riskTestPage(hexin, 6100);
            String html = new String(Files.readAllBytes(new File(hexin.getFilesDir(), "risk_appraisal.html").toPath()),
                    StandardCharsets.UTF_8);
            // the page's submit with the second question unanswered sends that question's alert
            String alert = html.split("class=\"question\" data-alert=\"")[2].split("\"")[0];
            WebView web = risk.findViewById(R.id.risk_webview);
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://fxpc/action=risk_ask_base64_alert^" + alert);
            assertTrue(CreditBuyTest.idle(10, () -> CreditBuyTest.dialogTexts().contains("请回答第2题")));
        } finally {
            server.stop();
        }
    }

    /** The risk test page on its frame, once it has loaded the server's questionnaire. */
    private static View riskTestPage(Activity hexin, int frame) throws Exception {
        CreditBuyTest.idle(1, () -> false);
        assertEquals("the risk test frame is current", frame, MiddlewareProxy.getCurrentPageId());
        View risk = StartTest.find(hexin.getWindow().getDecorView(), RiskTest.class);
        assertNotNull("the risk test shows", risk);
        WebView web = risk.findViewById(R.id.risk_webview);
        assertTrue("it loads the questionnaire", CreditBuyTest.idle(10,
                () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/risk_appraisal.html")));
        return risk;
    }

    /** The view of that type on screen (a page queue lays its pages side by side, scrolled to the one shown). */
    private static View onScreen(View view, Class<?> type) {
        if (type.isInstance(view) && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = onScreen(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(view, texts);
        return texts;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
