package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.weituo.component.Transaction;
import com.evtanix.android.weituo.kcb.KcbPermissionOpen;
import com.evtanix.android.weituo.kcb.KcbTransaction;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ActionCommand;
import unnamed.ActionParamQs;
import unnamed.GotoFrameAction;
import java.util.List;

import unnamed.StockItem;

/**
 * Job 54: the STAR market's buy page (frame 3235 in the queue 3241, KcbTransaction), reached from the buy page's STAR
 * guide (is_support_kcb_in_transaction), with the trade server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KcbTradeTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    private static KcbTransaction openBuy(Activity hexin, StockItem stock) throws Exception {
        // as Transaction's STAR guide opens it: the page queue 3241 on the buy page 3235, with the stock
        ActionCommand action = new ActionCommand(0, 3241, 3235);
        action.setParam(new ActionParamQs(1, stock));
        MiddlewareProxy.executorAction(action);
        idle(1, () -> false);
        return (KcbTransaction) StartTest.find(hexin.getWindow().getDecorView(), KcbTransaction.class);
    }

    /**
     * A STAR stock typed on the buy page (frame 2682) brings its guide, whose OK opens the STAR buy page with the stock;
     * its name shows, a buy is confirmed and placed.
     */
    @Test
    public void aStarStockIsBoughtAfterItsConfirm() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2682));
        idle(1, () -> false);
        Transaction page = (Transaction) StartTest.find(hexin.getWindow().getDecorView(), Transaction.class);
        assertNotNull("the buy page shows", page);
        TradeScenarioTest.pickStock(page, "688981");
        String title = hexin.getString(R.string.kcb_dialog_title);
        assertTrue("the STAR guide shows: " + dialogTexts(), idle(5, () -> dialogTexts().contains(title)));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the STAR buy frame opens", idle(5, () -> MiddlewareProxy.getCurrentPageId() == 3235));
        KcbTransaction buy = (KcbTransaction) StartTest.find(hexin.getWindow().getDecorView(), KcbTransaction.class);
        assertNotNull("the STAR buy page shows", buy);
        TextView name = buy.findViewById(R.id.stockname);
        assertTrue("the stock's name shows: " + name.getText(), idle(10, () -> "中芯国际".equals(name.getText().toString())));

        ((EditText) buy.findViewById(R.id.stockprice)).setText("90.00");
        ((EditText) buy.findViewById(R.id.stockvolume)).setText("200");
        buy.findViewById(R.id.btn_buy).performClick();
        assertTrue("the buy asks to confirm: " + dialogTexts(), idle(10, () -> dialogTexts().contains("买入确认")));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the order is placed: " + dialogTexts(),
                idle(10, () -> dialogTexts().stream().anyMatch(t -> t.contains("委托已成功提交"))));
    }

    /** Before a trade login the page asks for one and opens the trade login. */
    @Test
    public void theBuyPageAsksForATradeLogin() throws Exception {
        StartMain.installSigningCertificate();
        Activity hexin = StartMain.openHexin(new android.content.Intent(), 30, StartMain::authed);
        openBuy(hexin, new StockItem("中芯国际", "688981", "17"));
        assertTrue("the trade login opens", idle(5, () -> MiddlewareProxy.getCurrentPageId() == 2602));
    }

    /**
     * The STAR permission (frame 3232, which the STAR menu's item opens) lists the trade server's conditions with the
     * account's values; unmet, it can't be opened.
     */
    @Test
    public void thePermissionShowsTheAccountsConditions() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        View permission = CreditBuyTest.open(hexin, 3232, KcbPermissionOpen.class);
        assertTrue("the conditions show", idle(10, () -> StartMain.texts(permission).contains("未测评")));
        RecyclerView list = permission.findViewById(R.id.rc_kcb);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 720, list.getMeasuredHeight());
        assertTrue(StartMain.texts(permission).toString(), StartMain.texts(permission).containsAll(List.of(
                "风险承受能力为稳健型及以上", "证券账户资产不低于50万元", "当前资产：136700.00", "您暂不满足开通条件")));
        assertFalse("unmet, it can't be opened", permission.findViewById(R.id.btn_permission_to_open).isEnabled());
    }
}
