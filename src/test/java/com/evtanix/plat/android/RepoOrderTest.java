package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.weituo.gznhg.GznhgMyOrder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 61, the bond reverse repo's orders (frame 4647, the product list's title button): with no lending open the
 * trade server's repo list is empty and the page says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RepoOrderTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void noLendingShowsNoOrders() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        GznhgMyOrder page = (GznhgMyOrder) CreditBuyTest.open(hexin, 4647, GznhgMyOrder.class);
        TextView note = page.findViewById(R.id.empty_note);
        assertTrue("the page tells there are no orders", idle(10, () -> note.getVisibility() == View.VISIBLE));
        assertEquals("暂无委托", note.getText().toString());
    }
}
