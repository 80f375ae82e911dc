package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.weituo.microloan.MicroLoanFirstpage;
import com.evtanix.android.weituo.microloan.MicroloanDrwt;
import com.evtanix.android.weituo.microloan.MicroloanQueryYwsq;
import com.evtanix.android.weituo.microloan.MicroLoanForUse;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.GotoFrameAction;

/**
 * Job 63, the stock-pledge micro-loan: from the trade menu's entry (frame 3467) the micro-loan home opens the pledge
 * financing page (frame 3470) with the holdings to pledge; a zero amount is refused, a loan within the quota is
 * granted, and the server keeps it: one past what is left of the quota is refused with what is left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MicroLoanApplyTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void loanWithinQuotaShowsAndOnePastItIsRefused() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        View menuEntry = clickable(textView(hexin.getWindow().getDecorView(), "股票质押"));
        menuEntry.performClick();
        assertTrue("the micro-loan home opens", idle(5, () -> MiddlewareProxy.getCurrentPageId() == 3467));
        View home = StartTest.find(hexin.getWindow().getDecorView(), MicroLoanFirstpage.class);
        home.findViewById(R.id.llZyrz).performClick();
        assertTrue("the pledge financing opens", idle(5, () -> MiddlewareProxy.getCurrentPageId() == 3470));
        View page = StartTest.find(hexin.getWindow().getDecorView(), MicroLoanForUse.class);
        ListView list = page.findViewById(R.id.listview);
        assertTrue("the holdings to pledge show", idle(10, () -> list.getCount() == 2));
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.loan_title_zyzq)).getText().toString().startsWith("600000"));

        enterAmount(row, "0");
        assertTrue("a zero amount is refused", idle(2, () -> dialogTexts().contains("借款金额输入有误")));
        closeTip();
        enterAmount(row, "20000");
        assertTrue(idle(2, () -> "20000.00".equals(((TextView) page.findViewById(R.id.microloan_total_jkje)).getText().toString())));
        // 7 days at 7.5% a year of 360 days
        assertEquals("预计利息:29.17", ((TextView) page.findViewById(R.id.microloan_yjlx)).getText().toString());
        assertEquals("还款金额:20029.17", ((TextView) page.findViewById(R.id.microloan_hkje)).getText().toString());
        page.findViewById(R.id.microloan_submit).performClick();
        assertTrue("the loan is granted", idle(10, () -> dialogTexts().stream().anyMatch(t -> t.startsWith("借款申请已提交，金额：20000.00"))));
        closeTip();

        // the loan is kept: 90000 more is past the 80000 left of the quota
        enterAmount(row, "90000");
        assertTrue(idle(2, () -> "90000.00".equals(((TextView) page.findViewById(R.id.microloan_total_jkje)).getText().toString())));
        page.findViewById(R.id.microloan_submit).performClick();
        assertTrue("a loan past the quota is refused", idle(10, () -> dialogTexts().contains("借款金额超过可用额度，可用额度：80000.00")));
        closeTip();

        // the user leaves the loan for the micro-loan home again
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 3467));
        assertTrue("the micro-loan home opens again", idle(5, () -> MiddlewareProxy.getCurrentPageId() == 3467));

        // today's loan orders (page 713) and the business applications (page 750) list the loan
        MicroloanDrwt orders = (MicroloanDrwt) CreditBuyTest.open(hexin, 713, MicroloanDrwt.class);
        assertTrue("today's loan orders list it", idle(10, () -> orders.getModel() != null
                && orders.getModel().getRows() == 1 && "20000.00".equals(orders.getModel().getValueById(0, 3662))));
        MicroloanQueryYwsq applications = (MicroloanQueryYwsq) CreditBuyTest.open(hexin, 750, MicroloanQueryYwsq.class);
        assertTrue("the applications list it", idle(10, () -> applications.getModel() != null
                && applications.getModel().getRows() == 1 && "浦发银行".equals(applications.getModel().getValueById(0, 2103))));
    }

    private static void enterAmount(View row, String amount) throws Exception {
        row.findViewById(R.id.loan_title_jkje).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) StartTest.find(dialog.getWindow().getDecorView(), EditText.class)).setText(amount);
        dialog.findViewById(R.id.ok_btn).performClick();
        idle(1, () -> false);
    }

    /** Closes the tip last shown; the signature check's dialog, if one shows, finishes the app when dismissed. */
    private static void closeTip() {
        ShadowDialog.getLatestDialog().dismiss();
    }

    private static TextView textView(View root, String text) {
        ArrayList<View> out = new ArrayList<>();
        root.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : out) {
            if (v.isShown() && v instanceof TextView) {
                return (TextView) v;
            }
        }
        throw new AssertionError("no " + text + " shows");
    }

    private static View clickable(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }
}
