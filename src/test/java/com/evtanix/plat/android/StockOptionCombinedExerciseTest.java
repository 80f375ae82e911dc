/*
 * After the trade login, opens page 1356 and waits until the held contracts list has two rows. It
 * picks the first and checks the paired put, the call, the exercisable quantity and the gain. Next
 * it clicks OK with no quantity and expects the refusal tip. It then enters 2, confirms, and waits
 * for the submitted message and for the list to empty.
 */
package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.weituo.ggqq.StockOptionZhxq;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 66, the stock options' combined exercise (page 1356): a held call picked from the holdings pairs with the put
 * held on its underlying, showing the pairs that can be exercised and the gain; no quantity is refused, and the pair,
 * confirmed, is exercised.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StockOptionCombinedExerciseTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void aCallAndAPutAreExercisedTogether() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        StockOptionZhxq page = (StockOptionZhxq) CreditBuyTest.open(hexin, 1356, StockOptionZhxq.class);
        ListView rows = page.findViewById(R.id.dragable_listview);
        // The adapter stays null until the holdings arrive, hence the null check before the count.
        assertTrue("the contracts held show", idle(10, () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2));
        // The row's view is built straight from the adapter instead of relying on the list's
        // laid-out children.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        TextView second = page.findViewById(R.id.tv_constract2_value);
        assertTrue("the put pairs with it: " + second.getText(), idle(10, () -> "10009004/浦发沽12月1050".equals(second.getText().toString())));
        assertEquals("10009001/浦发购12月1000", ((TextView) page.findViewById(R.id.tv_constract1_value)).getText().toString());
        assertEquals("可行权数量2", ((TextView) page.findViewById(R.id.tv_xq_canuse_value)).getText().toString());
        assertEquals("5000.00", ((TextView) page.findViewById(R.id.tv_xqyk_value)).getText().toString());

        page.findViewById(R.id.ok_btn).performClick();
        // The refusal text comes from the app's resources, so the check follows that string rather
        // than a literal.
        String noQuantity = hexin.getString(R.string.ggqq_zhcl_zhsl_check_tip);
        assertTrue("no quantity is refused: " + dialogTexts(), idle(2, () -> dialogTexts().contains(noQuantity)));
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) page.findViewById(R.id.et_xq_num)).setText("2");
        page.findViewById(R.id.ok_btn).performClick();
        assertTrue("the pair asks to confirm: " + dialogTexts(), idle(10, () -> dialogTexts().stream()
                .anyMatch(t -> t.endsWith("您是否确认组合行权？"))));
        // The confirmation is the latest dialog, so its ok_btn is the one clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the pair is exercised: " + dialogTexts(), idle(10, () -> dialogTexts().stream()
                .anyMatch(t -> t.startsWith("组合行权申请已提交"))));
        // Both held contracts leave the list, so the count goes from 2 to 0.
        assertTrue("both leave the holdings", idle(10, () -> rows.getAdapter().getCount() == 0));
    }
}
