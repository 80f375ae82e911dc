package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.evtanix.android.weituo.kfsjj.KFSJJjjrg;
import com.evtanix.android.weituo.kfsjj.KFSJJjjzh;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 57: the open-end fund conversion (page 505, KFSJJjjzh) and subscription (frame 3201, KFSJJjjrg) after a trade login. */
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

    /** A subscription for a code the server named no fund for is refused. */
    @Test
    public void aSubscriptionAsksForAKnownFund() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        KFSJJjjrg page = (KFSJJjjrg) CreditBuyTest.open(hexin, 3201, KFSJJjjrg.class);

        ((EditText) page.findViewById(R.id.found_code_et)).setText("999999");
        ((EditText) page.findViewById(R.id.rengou_jine_et)).setText("1000");
        assertTrue(page.findViewById(R.id.btn_rengou).performClick());
        idle(1, () -> false);
        assertEquals("a code with no fund is refused", page.getResources().getString(R.string.kfsjj_text_input_right_code),
                ShadowToast.getTextOfLatestToast());
    }
}
