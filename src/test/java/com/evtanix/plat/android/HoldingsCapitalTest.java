package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.view.swipe.SlideViewChiCang;
import com.evtanix.android.weituo.component.ChiCangListComponent;
import com.evtanix.android.weituo.component.RestrictedStockQuery;
import com.evtanix.android.weituo.component.Transaction;
import com.evtanix.android.weituo.component.WeiTuoChicangStockListCommon;
import com.evtanix.android.weituo.component.WeiTuoChichangPersonalCapital;
import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.android.weituo.cash.CashAutoIncomePage;
import com.evtanix.android.weituo.cash.CashAutoIncomeSettingPage;
import com.evtanix.android.weituo.cash.CashOutcomePage;
import com.evtanix.android.weituo.jhlc.JhlcTSJSConract;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import unnamed.AccountNavigator;
import unnamed.GotoFrameAction;
import unnamed.StockOrderRequest;
import unnamed.SubStateMessage;

/**
 * Job 47: holdings and capital (frame 2605: the holdings list with its capital, WeiTuoChichangPersonalCapital) after a
 * buy that the server's stand-in fills, all through the app's pages: the trade login, the buy page, then holdings; then
 * the restricted shares (page 96).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HoldingsCapitalTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    private Activity hexin;

    private <T extends View> T open(int frame, Class<T> page) throws Exception {
        return open(new GotoFrameAction(1, frame), frame, page);
    }

    private <T extends View> T open(GotoFrameAction action, int frame, Class<T> page) throws Exception {
        MiddlewareProxy.executorAction(action);
        StartMain.idle(hexin, 1, a -> false);
        assertEquals("frame " + frame + " is current", frame, MiddlewareProxy.getCurrentPageId());
        T shown = page.cast(StartTest.find(hexin.getWindow().getDecorView(), page));
        assertNotNull(page.getSimpleName() + " shows", shown);
        return shown;
    }

    /** Logs the trade account in on the login page and waits for the trade home. */
    private void tradeLogin(WeituoLogin login) throws Exception {
        // the login goes out once the quote session has authenticated (a slow start reconnects until then)
        assertTrue("the session authenticated", StartMain.authed(hexin));
        assertTrue(StartMain.idle(hexin, 10, a -> text(login, R.id.yyb_view).equals("上海营业部")));
        CreditBuyTest.typeLogin(login, "100001", "111111");
        login.findViewById(R.id.weituo_btn_login).performClick();
        assertTrue("logged in, on to the trade home: " + dialogTexts(), StartMain.idle(hexin, 30,
                a -> MiddlewareProxy.getmRuntimeDataManager().isWeituoLogin() && MiddlewareProxy.getCurrentPageId() == 2607));
    }

    /**
     * Job 59: after a trade login the cash management's auto-income (frame 3731) shows its product; its modify link
     * opens the reserve quota (frame 3735), which shows the quota the trade server keeps; one below 100 is refused, one
     * set and submitted is kept and shown back. Taking money out (frame 3732) refuses more than the product holds and
     * pays a confirmed amount.
     */
    @Test
    public void cashReserveQuotaIsKept() throws Exception {
        hexin = CreditBuyTest.loginTrade();
        CashAutoIncomePage income = open(3731, CashAutoIncomePage.class);
        assertTrue("the product shows", CreditBuyTest.idle(10,
                () -> text(income, R.id.tv_product_name).equals("现金理财产品：货币增利A")));
        income.findViewById(R.id.modify).performClick();
        StartMain.idle(hexin, 1, a -> false);
        assertEquals("the modify link opens the quota", 3735, MiddlewareProxy.getCurrentPageId());
        CashAutoIncomeSettingPage page = (CashAutoIncomeSettingPage) StartTest.find(hexin.getWindow().getDecorView(),
                CashAutoIncomeSettingPage.class);
        TextView quota = page.findViewById(R.id.tv_product_detail);
        assertTrue("the server's quota shows", CreditBuyTest.idle(10, () -> quota.getText().toString().contains("0.00")));

        setQuota(quota, "50");
        assertTrue(dialogTexts().toString(), dialogTexts().contains("保留额度不能低于100元"));
        ShadowDialog.getLatestDialog().dismiss();
        setQuota(quota, "5000");
        page.findViewById(R.id.btn_cash_income_setting_go_in).performClick();
        assertTrue("the server confirms: " + dialogTexts(), CreditBuyTest.idle(10,
                () -> dialogWith("保留额度已设置为：5000.00") != null));
        dialogWith("保留额度已设置为：5000.00").findViewById(R.id.ok_btn).performClick();
        assertTrue("the kept quota shows: " + quota.getText(), CreditBuyTest.idle(10,
                () -> quota.getText().toString().contains("5000.00")));

        CashOutcomePage out = open(3732, CashOutcomePage.class);
        assertTrue("what may be taken out shows", CreditBuyTest.idle(10, () -> text(out, R.id.capital_text).equals("8000.00元")));
        ((EditText) out.findViewById(R.id.product_name_text)).setText("9000");
        out.findViewById(R.id.button_option).performClick();
        assertTrue("more is refused: " + dialogTexts(), dialogTexts().contains("取出金额不能超过可取金额"));
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) out.findViewById(R.id.product_name_text)).setText("3000");
        out.findViewById(R.id.button_option).performClick();
        assertTrue("the server asks to confirm: " + dialogTexts(), CreditBuyTest.idle(10, () -> dialogWith("取出确认") != null));
        dialogWith("取出确认").findViewById(R.id.ok_btn).performClick();
        assertTrue("the money is taken out: " + dialogTexts(), CreditBuyTest.idle(10,
                () -> dialogTexts().stream().anyMatch(t -> t.startsWith("取出成功，金额：3000.00"))));
    }

    /** Job 59: taking out zero written with decimals is refused as zero, not sent. */
    @Test
    public void zeroWithDecimalsIsNotTakenOut() throws Exception {
        hexin = CreditBuyTest.loginTrade();
        CashOutcomePage out = open(3732, CashOutcomePage.class);
        assertTrue("what may be taken out shows", CreditBuyTest.idle(10, () -> text(out, R.id.capital_text).equals("8000.00元")));
        ((EditText) out.findViewById(R.id.product_name_text)).setText("0.00");
        out.findViewById(R.id.button_option).performClick();
        assertTrue("zero is refused: " + dialogTexts(), dialogTexts().contains("取出金额不能为0"));
    }

    /** Taps the quota's link and enters the amount in its dialog. */
    private static void setQuota(TextView quota, String amount) {
        ((Spanned) quota.getText()).getSpans(0, quota.length(), ClickableSpan.class)[0].onClick(quota);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.quota_et)).setText(amount);
        dialog.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Job 59: after a trade login the collective products' risk disclosure (frame 357) shows the broker's disclosure
     * with the account unsigned, and signing it is confirmed.
     */
    @Test
    public void riskDisclosureShowsThenSigns() throws Exception {
        StartMain.installSigningCertificate();
        hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        MiddlewareProxy.getUserInfo().setUserId("20001");
        tradeLogin(open(2602, WeituoLogin.class));

        JhlcTSJSConract page = open(357, JhlcTSJSConract.class);
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview));
        assertTrue("the disclosure loads", StartMain.idle(hexin, 10, a -> web.getLastLoadDataWithBaseURL() != null
                && web.getLastLoadDataWithBaseURL().data.contains("风险揭示书")));
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("100001 未签署"));
        // the sign button stands in the title bar
        hexin.getWindow().getDecorView().findViewById(R.id.refreshButton).performClick();
        assertTrue("signing is confirmed: " + dialogTexts(), StartMain.idle(hexin, 10,
                a -> dialogWith("风险揭示书已签署") != null));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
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

    /** The dialog on screen that shows the text, or null. */
    static Dialog dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && StartMain.texts(dialog.getWindow().getDecorView()).toString().contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void aFilledBuyShowsInHoldingsAndCapital() throws Exception {
        StartMain.installSigningCertificate();
        hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        MiddlewareProxy.getUserInfo().setUserId("20001");
        // the accounts' holdings list with no trade account kept asks to log in or open one (page 131)
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 935));
        assertTrue("no account: on to page 131", StartMain.idle(hexin, 5, a -> MiddlewareProxy.getCurrentPageId() == 131));
        tradeLogin(open(2602, WeituoLogin.class));
        assertTrue("the account logged in is the current one",
                StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCommonLoginWeiTuoAccount() != null));

        // the stock page's buy button opens the buy page with the stock; 100 bought above the price fill at it
        GotoFrameAction buyStock = new GotoFrameAction(1, 2682);
        buyStock.setParam(new SubStateMessage(21, new StockOrderRequest("中国平安", "601318")));
        Transaction buy = open(buyStock, 2682, Transaction.class);
        assertTrue("the stock's name shows", StartMain.idle(hexin, 10, a -> text(buy, R.id.stockname).equals("中国平安")));
        ((EditText) buy.findViewById(R.id.stockprice)).setText("53.00");
        ((EditText) buy.findViewById(R.id.stockvolume)).setText("100");
        buy.findViewById(R.id.btn_transaction).performClick();
        assertTrue("the order's confirm shows: " + dialogTexts(), StartMain.idle(hexin, 10,
                a -> dialogWith("您是否确认以上委托") != null));
        dialogWith("您是否确认以上委托").findViewById(R.id.ok_btn).performClick();
        assertTrue("the order is placed: " + dialogTexts(), StartMain.idle(hexin, 10,
                a -> dialogWith("委托已成功提交") != null));
        dialogWith("委托已成功提交").dismiss();

        WeiTuoChicangStockListCommon holdings = open(2605, WeiTuoChicangStockListCommon.class);
        ListView list = holdings.findViewById(R.id.stockcodelist);
        assertTrue("three stocks held", StartMain.idle(hexin, 10, a -> list.getCount() == 3));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(text(list.getAdapter().getView(i, null, list), R.id.result0));
        }
        assertTrue(names.toString(), names.contains("中国平安"));
        // 市值 (result1) shows a holding's market value: 500 shares of 600036 at the quote price
        View zhaoshang = list.getAdapter().getView(names.indexOf("招商银行"), null, list);
        assertEquals(String.format(Locale.ROOT, "%.2f", 500 * server.get().market.stocks.get("600036").price()),
                text(zhaoshang, R.id.result1));
        WeiTuoChichangPersonalCapital capital = (WeiTuoChichangPersonalCapital) StartTest.find(holdings,
                WeiTuoChichangPersonalCapital.class);
        assertNotNull("the capital shows", capital);
        String cash = String.format(Locale.ROOT, "%.2f",
                100000 - 100 * server.get().market.stocks.get("601318").price());
        assertTrue("the cash after the buy: " + StartMain.texts(capital), StartMain.idle(hexin, 10,
                a -> StartMain.texts(capital).contains(cash)));

        // the accounts' holdings list (page 935): the account's row shows the total asset the capital shows
        String total = AccountNavigator.formatValue(text(capital, R.id.totalasset_value));
        assertTrue(total, total.matches("\\d+\\.\\d\\d"));
        ChiCangListComponent accounts = open(935, ChiCangListComponent.class);
        SlideViewChiCang row = (SlideViewChiCang) StartTest.find(accounts, SlideViewChiCang.class);
        assertNotNull("the account's row shows", row);
        assertTrue("the account's total asset " + total + ": " + StartMain.texts(row), StartMain.idle(hexin, 10,
                a -> text(row, R.id.chicang_item_zzc).equals(total)));
        assertTrue(StartMain.texts(row).toString(), StartMain.texts(row).toString().contains(unnamed.AccountInfo.maskAccount("100001")));
        // a tap on the row opens the account's assets (job 70, frame 2250)
        View rows = (View) row.getParent();
        long now = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 4f, y = row.getTop() + row.getHeight() / 2f;
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue("the account's assets open", StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2250));

        // the restricted shares (page 96): 1000 招商银行 held apart until they may be sold
        RestrictedStockQuery restricted = open(96, RestrictedStockQuery.class);
        assertTrue("the restricted shares show", StartMain.idle(hexin, 10, a -> restricted.model != null
                && restricted.model.rowCount == 1));
        assertEquals("招商银行 1000 20270630", restricted.model.getValueById(0, 2103) + " "
                + restricted.model.getValueById(0, 2121) + " " + restricted.model.getValueById(0, 2139));
    }
}
