package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.weituo.microloan.MicroLoanEdxxQuery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 63: the stock-pledge micro-loan's quota query (page 735). Opened without a login the user is told to log in
 * first; logged in, the trade server's quota reply (2652, columns 3676 available, 3677 used, 3723 maximum) fills the
 * three quota fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MicroLoanTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void quotaQueryAsksForALoginAndShowsTheQuotas() throws Exception {
        // opened without a login, the page tells the user to log in and opens the login page
        View window = MarginTradeTest.open(735, false, 2602);
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("a prompt shows", toast);
        assertEquals(window.getResources().getString(R.string.login_first), ((TextView) toast.getView()).getText().toString());

        // logged in through the trade login, the user opens the page again and the server answers the quotas
        android.app.Activity hexin = CreditBuyTest.loginTrade();
        MicroLoanEdxxQuery page = (MicroLoanEdxxQuery) CreditBuyTest.open(hexin, 735, MicroLoanEdxxQuery.class);
        TextView canuse = page.findViewById(R.id.canuse);
        assertTrue("the quotas show", CreditBuyTest.idle(10, () -> canuse.getText().length() > 0));
        assertEquals("100000.00", canuse.getText().toString());
        assertEquals("0.00", ((TextView) page.findViewById(R.id.used)).getText().toString());
        assertEquals("100000.00", ((TextView) page.findViewById(R.id.max)).getText().toString());
    }
}
