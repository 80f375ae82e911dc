package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.weituo.hkustrade.HkUsTransaction;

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
 * Job 65, the own HK/US account's trade: with an HK account logged in, the sale page (frame 3313) takes a held HK
 * stock as its holdings row hands it, shows its name and the shares that may be sold from the trade server, and
 * refuses an order without a price and one past those shares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HkUsTradeTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void aSaleOfAnHkStockPastItsHoldingIsRefused() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        // the HK/US login page (frame 2628) is not in the tree: the session's account is handed over as it hands its
        // login on, an HK account (nature 3) of account type 4
        ClientCallbackHost.getInstance().sendLoginRequest(new TradeLoginForm("100001", "111111", "", "4", "3", "", "",
                "", false, "", false), AccountInfo.KIND_3, 0, new YybInfo("", "上海营业部", 0));
        HkUsTransaction sale = (HkUsTransaction) CreditBuyTest.open(hexin, 3313, HkUsTransaction.class);
        sale.notifySelectStock(new StockItem("腾讯控股", "00700"));
        TextView name = sale.findViewById(R.id.stockname);
        assertTrue("the stock's name shows: " + name.getText(), idle(10, () -> "腾讯控股".equals(name.getText().toString())));

        // the quote server's quote of the HK stock fills its price; a price cleared is refused
        ((EditText) sale.findViewById(R.id.stockprice)).setText("");
        sale.findViewById(R.id.btn_transaction).performClick();
        assertTrue("no price is refused: " + dialogTexts(), idle(5, () -> dialogTexts().contains("请输入正确的卖出价格")));
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) sale.findViewById(R.id.stockprice)).setText("380");
        ((EditText) sale.findViewById(R.id.stockvolume)).setText("1000");
        sale.findViewById(R.id.btn_transaction).performClick();
        assertEquals("what may be sold shows", "可卖500股", ((TextView) sale.findViewById(R.id.couldbuy)).getText().toString());
        assertTrue("past the holding is refused: " + dialogTexts(), idle(10, () -> dialogTexts().contains("卖出数量超过可卖数量")));
    }
}
