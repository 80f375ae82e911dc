package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.etf.ETFCXWTDrag;
import com.evtanix.android.weituo.etf.ETFCXWTWX;
import com.evtanix.android.weituo.etf.ETFSH;
import com.evtanix.android.weituo.etf.ETFXjrgAndSg;
import com.evtanix.android.weituo.kfsjj.KFSJJjjcd;
import com.evtanix.android.weituo.kfsjj.KFSJJjjrg;
import com.evtanix.android.weituo.kfsjj.KFSJJjjsh;
import com.evtanix.android.weituo.kfsjj.KFSJJjjzh;
import com.evtanix.android.weituo.kfsjj.KFSJJkh;
import com.evtanix.android.weituo.kfsjj.KFSJJxzxy;

import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.GotoFrameAction;
import unnamed.SubStateMessage;

/** Jobs 57 and 58: the open-end fund conversion (page 505, KFSJJjjzh), subscription (frame 3201, KFSJJjjrg) and
 *  redemption (frame 2634, KFSJJjjsh), the ETF redemption (frame 3664, ETFSH) and cash subscription (frame 3662,
 *  ETFXjrgAndSg) after a trade login; the fund account opening (page 511, KFSJJkh) and a fund plan's new agreement
 *  (frame 2625, KFSJJxzxy), whose signing goes on to the fund cancel (frame 2619, page 506, KFSJJjjcd). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FundConversionTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    /** The conversion form shows; converting before the fund to convert is picked is refused. */
    @Test
    public void aConversionAsksForTheFundToConvert() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        KFSJJjjzh page = (KFSJJjjzh) CreditBuyTest.open(hexin, 505, KFSJJjjzh.class);

        ((EditText) page.findViewById(R.id.zhuanhuan_fene_et)).setText("100");
        assertTrue(page.findViewById(R.id.btn_zhuanhuan).performClick());
        idle(1, () -> false);
        assertEquals("converting with no fund picked is refused", "请选择转出基金", ShadowToast.getTextOfLatestToast());
    }

    /** A subscription (frame 3201) of 1000.00 to a fund the server knows asks to confirm, then is paid from the cash. */
    @Test
    public void aSubscriptionIsPaidFromTheCash() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        KFSJJjjrg page = (KFSJJjjrg) CreditBuyTest.open(hexin, 3201, KFSJJjjrg.class);

        ((EditText) page.findViewById(R.id.found_code_et)).setText("000012");
        TextView name = page.findViewById(R.id.productName);
        assertTrue("the fund's name shows", idle(10, () -> "货币增利A".equals(name.getText().toString())));
        ((EditText) page.findViewById(R.id.rengou_jine_et)).setText("1000");
        assertTrue(page.findViewById(R.id.btn_rengou).performClick());
        assertTrue("the order asks to confirm: " + dialogTexts(),
                idle(10, () -> dialogTexts().stream().anyMatch(t -> t.contains("认购金额：1000.00"))));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue("the subscription is paid: " + dialogTexts(), idle(10, () -> dialogTexts().stream()
                .anyMatch(t -> t.startsWith("认购申请已提交") && t.endsWith("可用资金：99000.00"))));
    }

    /** The subscription opened with a fund's code, as a row of the funds open for subscription opens it, shows that
     *  fund; another code typed then shows the other fund and stays. */
    @Test
    public void aSubscriptionOpenedWithACodeTakesAnotherCode() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        GotoFrameAction action = new GotoFrameAction(1, 3201);
        action.setSubState(new SubStateMessage(0, "000012"));
        MiddlewareProxy.executorAction(action);
        assertTrue("the page shows", idle(10, () -> MiddlewareProxy.getCurrentPageId() == 3201
                && StartTest.find(hexin.getWindow().getDecorView(), KFSJJjjrg.class) != null));
        View page = StartTest.find(hexin.getWindow().getDecorView(), KFSJJjjrg.class);
        TextView name = page.findViewById(R.id.productName);
        assertTrue("the passed fund's name shows", idle(10, () -> "货币增利A".equals(name.getText().toString())));

        EditText code = page.findViewById(R.id.found_code_et);
        code.setText("00001"); // the last digit taken off and another typed
        code.setText("000011");
        assertTrue("the typed fund's name shows", idle(10, () -> "稳健成长混合".equals(name.getText().toString())));
        idle(2, () -> false);
        assertEquals("the typed code stays", "000011", code.getText().toString());
        assertEquals("the typed fund's name stays", "稳健成长混合", name.getText().toString());
    }

    /** A redemption (frame 2634) of the held fund past its 3000 shares is refused. */
    @Test
    public void aRedemptionPastTheSharesIsRefused() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        KFSJJjjsh page = (KFSJJjjsh) CreditBuyTest.open(hexin, 2634, KFSJJjjsh.class);

        TextView fund = page.findViewById(R.id.fund_name_content_tv);
        assertTrue("the held funds are listed", idle(10, () -> "请选择基金".equals(fund.getText().toString())));
        fund.performClick();
        assertTrue("the funds to pick show: " + dialogTexts(), idle(10, () -> dialogTexts().contains("稳健成长混合")));
        ListView funds = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        funds.performItemClick(funds.getAdapter().getView(0, null, funds), 0, 0);
        TextView shares = page.findViewById(R.id.available_amount_value);
        assertTrue("the shares held show", idle(10, () -> "3000".equals(shares.getText().toString())));
        ((EditText) page.findViewById(R.id.shuhui_fene_content_et)).setText("5000");
        idle(1, () -> false); // the page drops a tap that follows the last one too soon
        assertTrue(page.findViewById(R.id.btn_shuhui).performClick());
        assertTrue("the redemption is refused: " + dialogTexts(), idle(10, () -> dialogTexts().contains("可赎回份额不足")));
    }

    /** The fund account opening (page 511) lists the fund companies where the account has no fund account; one
     *  checked and opened is confirmed and then listed among the accounts held (page 516); the title's 登记 asks the
     *  account's details. */
    @Test
    public void aFundAccountIsOpened() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        KFSJJkh page = (KFSJJkh) CreditBuyTest.open(hexin, 511, KFSJJkh.class);
        ListView companies = page.findViewById(R.id.lv_wkhlist);
        assertTrue("the companies without an account show", idle(10, () -> companies.getAdapter().getCount() == 2));
        View row = companies.getAdapter().getView(0, null, companies);
        assertEquals("稳健基金管理公司", ((TextView) row.findViewById(R.id.tv_jjgsmc)).getText().toString());
        ((CheckBox) row.findViewById(R.id.select)).setChecked(true);
        assertTrue(page.findViewById(R.id.cxBtn).performClick());
        assertTrue("the opening is confirmed: " + dialogTexts(),
                idle(10, () -> dialogTexts().contains("基金开户申请已提交：稳健基金管理公司")));

        KFSJJkh held = (KFSJJkh) CreditBuyTest.open(hexin, 516, KFSJJkh.class);
        ListView accounts = held.findViewById(R.id.lv_wkhlist);
        assertTrue("the new account is held", idle(10, () -> accounts.getAdapter().getCount() == 2));

        CreditBuyTest.open(hexin, 511, KFSJJkh.class);
        assertTrue("the title's 登记 asks the account's details", hexin.findViewById(R.id.btnDj).performClick());
        assertTrue(dialogTexts().toString(), idle(10, () -> dialogTexts().contains("开户信息")));
    }

    /** A fund plan's new agreement (frame 2625, as the plan agreement's 同意 opens it) offers the funds and plan kinds;
     *  an agreement with no amount is refused on the page, one with an amount is signed; the notice's 确定 opens the
     *  fund cancel (frame 2619), which lists the day's open fund order, ignores a tap past it and cancels it. */
    @Test
    public void aFundPlanIsSigned() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        KFSJJxzxy page = (KFSJJxzxy) CreditBuyTest.open(hexin, 2625, KFSJJxzxy.class);
        TextView fund = page.findViewById(R.id.jijin_daima_content_tv);
        TextView kind = page.findViewById(R.id.dingqidinge_zhonglei_content_tv);
        assertTrue("the fund and the plan kind show", idle(10, () -> fund.getText().toString().endsWith("稳健成长混合")
                && "每月定投".equals(kind.getText().toString())));
        assertTrue(page.findViewById(R.id.btn_xinzeng_tv).performClick());
        assertEquals("no amount is refused", "请输入协议金额", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.xieyi_jine_content_et)).setText("500");
        assertTrue(page.findViewById(R.id.btn_xinzeng_tv).performClick());
        assertTrue("the plan is signed: " + dialogTexts(), idle(10, () -> dialogTexts().stream()
                .anyMatch(t -> t.contains("定投协议已签订：稳健成长混合，每月定投500.00元"))));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue("the fund cancel opens", idle(10, () -> MiddlewareProxy.getCurrentPageId() == 2619
                && StartTest.find(hexin.getWindow().getDecorView(), KFSJJjjcd.class) != null));
        KFSJJjjcd cancel = (KFSJJjjcd) StartTest.find(hexin.getWindow().getDecorView(), KFSJJjjcd.class);
        assertTrue("the open fund order is listed", idle(10, () -> cancel.model != null && cancel.model.rowCount == 1
                && "货币增利A".equals(cancel.model.getValueById(0, 2607))));
        int dialogs = ShadowDialog.getShownDialogs().size();
        cancel.onItemClick(cancel.listview, null, 3, 3);
        idle(1, () -> false);
        assertEquals("a tap past the orders asks nothing", dialogs, ShadowDialog.getShownDialogs().size());
        cancel.onItemClick(cancel.listview, null, 0, 0);
        assertTrue("the cancel asks to confirm: " + dialogTexts(), idle(10, () -> dialogTexts().stream()
                .anyMatch(t -> t.contains("货币增利A") && t.contains("认购"))));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the order is cancelled: " + dialogTexts(), idle(10, () -> dialogTexts().stream()
                .anyMatch(t -> t.startsWith("撤单申请已提交") && t.endsWith("可用资金：102000.00"))));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the list is asked again and is empty", idle(10, () -> cancel.model.rowCount == 0));
    }

    /** Job 58: the ETF menu's redeem entry (frame 3664) refuses no code; 20000 of the 30000 ETF shares held are redeemed. */
    @Test
    public void anEtfRedemptionPaysIntoTheCash() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        ETFSH page = openEntry(hexin, "ETF赎回", 3664, ETFSH.class);

        assertTrue(page.findViewById(R.id.btn_ok).performClick());
        assertTrue("an empty code is refused", idle(10, () -> dialogTexts().contains("请输入基金代码!")));
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) page.findViewById(R.id.et_stock_code)).setText("510990");
        TextView limit = page.findViewById(R.id.tv_limit_volume);
        assertTrue("the shares held show", idle(10, () -> "30000".equals(limit.getText().toString())));
        ((EditText) page.findViewById(R.id.et_buy_volume)).setText("20000");
        assertTrue(page.findViewById(R.id.btn_ok).performClick());
        assertTrue("the redemption asks to confirm: " + dialogTexts(), idle(10, () -> dialogTexts().contains("示例300ETF")));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the redemption is paid: " + dialogTexts(), idle(10, () -> dialogTexts().stream()
                .anyMatch(t -> t.startsWith("ETF赎回委托已提交") && t.endsWith("可用资金：180000.00"))));
    }

    /** Job 58: the ETF menu's cash subscription (frame 3662) shows the typed ETF's name; 10000 shares at its net value
     *  4.0000 are confirmed with the name and paid from the cash. */
    @Test
    public void anEtfCashSubscriptionIsPaidFromTheCash() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        subscribe(hexin, "网上现金认购", 3662);
        assertTrue("the subscription asks to confirm: " + dialogTexts(), idle(10, () -> dialogTexts().stream()
                .anyMatch(t -> t.contains("基金名称：示例300ETF") && t.contains("认购数量：10000"))));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the subscription is paid: " + dialogTexts(), idle(10, () -> dialogTexts().stream()
                .anyMatch(t -> t.startsWith("ETF认购委托已提交") && t.endsWith("可用资金：60000.00"))));

        // the ETF menu's today's orders (4000) list it
        ETFCXWTDrag orders = openEntry(hexin, "当日委托", 4000, ETFCXWTDrag.class);
        assertTrue("today's ETF orders list it", idle(10, () -> orders.getModel() != null && orders.getModel().getRows() == 1
                && "示例300ETF".equals(orders.getModel().getValueById(0, 2103))
                && "10000".equals(orders.getModel().getValueById(0, 2126))));
    }

    /** Job 58: the ETF menu's offline cash subscription (frame 3667) is paid from the cash; its offline cancel (3669)
     *  lists it open, and a tapped row confirmed is cancelled and paid back. */
    @Test
    public void anEtfOfflineSubscriptionIsCancelled() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        subscribe(hexin, "网下现金认购", 3667);
        assertTrue("the subscription asks to confirm: " + dialogTexts(), idle(10, () -> dialogTexts().stream()
                .anyMatch(t -> t.contains("基金名称：示例300ETF"))));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the subscription is paid: " + dialogTexts(), idle(10, () -> dialogTexts().stream()
                .anyMatch(t -> t.endsWith("可用资金：60000.00"))));
        ShadowDialog.getLatestDialog().dismiss();

        ETFCXWTWX offline = openEntry(hexin, "网下撤单", 3669, ETFCXWTWX.class);
        ListView rows = offline.findViewById(R.id.dragable_listview);
        assertTrue("the open offline subscription is listed", idle(10, () -> rows.getAdapter().getCount() == 1));
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertTrue("the cancel asks to confirm: " + dialogTexts(), idle(10, () -> dialogTexts().stream()
                .anyMatch(t -> t.contains("网下现金认购 示例300ETF 10000份"))));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE)
                .performClick();
        assertTrue("it is cancelled and paid back: " + dialogTexts(), idle(10, () -> dialogTexts().stream()
                .anyMatch(t -> t.startsWith("撤单成功") && t.endsWith("可用资金：100000.00"))));
    }

    /** Opens an ETF menu entry as its menu hands it on (the entry as a type-5 sub state) and finds its page. */
    private static <T extends View> T openEntry(Activity hexin, String title, int frame, Class<T> type) throws Exception {
        GotoFrameAction action = new GotoFrameAction(0, frame);
        action.setParam(new SubStateMessage(5, new MenuListViewWeituo.MenuItemData(title, frame, -1)));
        MiddlewareProxy.executorAction(action);
        idle(1, () -> false);
        return type.cast(StartTest.find(hexin.getWindow().getDecorView(), type));
    }

    /** Types the ETF 510990 and 10000 shares on a cash subscription entry's page and submits them. */
    private static void subscribe(Activity hexin, String title, int frame) throws Exception {
        ETFXjrgAndSg page = openEntry(hexin, title, frame, ETFXjrgAndSg.class);
        ((EditText) page.findViewById(R.id.et_stock_code)).setText("510990");
        TextView name = page.findViewById(R.id.tv_stock_name);
        assertTrue("the ETF's name shows", idle(10, () -> "示例300ETF".equals(name.getText().toString())));
        ((EditText) page.findViewById(R.id.et_buy_volume)).setText("10000");
        assertTrue(page.findViewById(R.id.btn_ok).performClick());
    }
}
