package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.evtanix.android.weituo.kfsjj.KFSJJjjzh;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 57: the open-end fund conversion (page 505, KFSJJjjzh) after a trade login. */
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
}
