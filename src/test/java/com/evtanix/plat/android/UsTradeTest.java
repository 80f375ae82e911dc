package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.weituo.hkustrade.UsTransaction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AccountInfo;
import unnamed.ClientCallbackHost;
import unnamed.TradeLoginForm;
import unnamed.StockItem;
import unnamed.YybInfo;

/**
 * Job 65, the own HK/US account's US trade: the US sale page (page 2913) takes a held US stock as its holdings row
 * hands it, shows its name and the shares that may be sold from the trade server, refuses an order without a price and
 * one past those shares, and places a sale within them once the user confirms the server's summary.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UsTradeTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void aUsStockIsSoldWithinItsHolding() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        // as HkUsTradeTest: the HK/US login page is not in the tree, the account is handed over as it hands it on
        ClientCallbackHost.getInstance().sendLoginRequest(new TradeLoginForm("100001", "111111", "", "3", "3", "", "",
                "", false, "", false), AccountInfo.KIND_3, 0, new YybInfo("", "上海营业部", 0));
        UsTransaction sale = (UsTransaction) CreditBuyTest.open(hexin, 2913, UsTransaction.class);
        sale.notifySelectStock(new StockItem("苹果", "AAPL"));
        TextView name = sale.findViewById(R.id.stockname);
        assertTrue("the stock's name shows: " + name.getText(), idle(10, () -> "苹果".equals(name.getText().toString())));

        sale.findViewById(R.id.btn_transaction).performClick();
        assertTrue("no price is refused: " + dialogTexts(), idle(5, () -> dialogTexts().contains("请输入正确的卖出价格")));
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) sale.findViewById(R.id.stockprice)).setText("190.5");
        ((EditText) sale.findViewById(R.id.stockvolume)).setText("50");
        sale.findViewById(R.id.btn_transaction).performClick();
        assertEquals("what may be sold shows", "可卖20股", ((TextView) sale.findViewById(R.id.couldbuy)).getText().toString());
        assertTrue("past the holding is refused: " + dialogTexts(), idle(10, () -> dialogTexts().contains("卖出数量超过可卖数量")));
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) sale.findViewById(R.id.stockvolume)).setText("10");
        sale.findViewById(R.id.btn_transaction).performClick();
        assertTrue("the server asks to confirm: " + dialogTexts(), idle(10, () -> dialogTexts().contains("确认卖出")));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the sale is placed: " + dialogTexts(), idle(10, () -> dialogTexts().contains("委托已成功提交")));
    }
}
