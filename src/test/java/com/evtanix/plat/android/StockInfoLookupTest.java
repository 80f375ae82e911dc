package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.weituo.hkustrade.HkUsTransaction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.AccountInfo;
import unnamed.ClientCallbackHost;
import unnamed.TradeLoginForm;
import unnamed.StockItem;
import unnamed.YybInfo;

/**
 * Job 31, a stock's info over HTTP (StockInfoHttpClient): an HK stock handed to the HK/US sale page (frame 3313)
 * without its market is looked up on the HTTP replacement (/stock_search, stock_search_url), and the page shows the
 * HK market flag for the market it answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StockInfoLookupTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void anHkStockWithoutItsMarketGetsItsFlag() throws Exception {
        ContentHosts.start();
        Activity hexin = CreditBuyTest.loginTrade();
        // the HK account as HkUsTradeTest hands it over (the HK/US login page is not in the tree)
        ClientCallbackHost.getInstance().sendLoginRequest(new TradeLoginForm("100001", "111111", "", "4", "3", "", "",
                "", false, "", false), AccountInfo.KIND_3, 0, new YybInfo("", "上海营业部", 0));
        HkUsTransaction sale = (HkUsTransaction) CreditBuyTest.open(hexin, 3313, HkUsTransaction.class);
        View flag = sale.findViewById(R.id.marketview);
        assertEquals("no flag before a stock", null, flag.getBackground());

        sale.notifySelectStock(new StockItem("腾讯控股", "00700"));
        TextView name = sale.findViewById(R.id.stockname);
        assertTrue("the stock's name shows: " + name.getText(), idle(10, () -> "腾讯控股".equals(name.getText().toString())));
        assertTrue("the HK flag shows", idle(10, () -> isFlag(flag.getBackground(), R.drawable.hk)));
    }

    private static boolean isFlag(Drawable drawable, int id) {
        return drawable != null && shadowOf(drawable).getCreatedFromResId() == id;
    }
}
