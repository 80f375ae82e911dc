package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.weituo.component.Transaction;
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
}
