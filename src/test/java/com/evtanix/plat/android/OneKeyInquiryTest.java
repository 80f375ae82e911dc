/*
 * Logs into trade through CreditBuyTest, opens page 1451 and works on the first row of its
 * RecyclerView. A price without a quantity must bring up the empty-input toast. A price with a
 * quantity must pass two dialogs, the question and the server's row list, each closed with its OK
 * button, before the server's reply shows. Every wait goes through CreditBuyTest.idle, which polls
 * a condition up to a bound.
 */
package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.weituo.zxqygz.view.ZxqygzOneKeyInquiryPriceView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 68, the NEEQ one-key inquiry (page 1451): today's inquiry issues from the trade server, a row without its
 * quantity refused before anything is sent, and a priced row confirmed and ordered, answered with the server's text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OneKeyInquiryTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void issuesAreOrderedAtOnceAndAnEmptyQuantityRefused() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        View page = CreditBuyTest.open(hexin, 1451, ZxqygzOneKeyInquiryPriceView.class);
        RecyclerView list = page.findViewById(R.id.rvStockList);
        // The row's view holder exists only once the adapter has the issue and the list has laid
        // it out, so both are part of the condition.
        assertTrue("today's inquiry issue shows", idle(10, () -> list.findViewHolderForAdapterPosition(0) != null
                && StartMain.texts(list).contains("华兴科技 873001")));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        ((EditText) row.findViewById(R.id.et_onekey_price)).setText("8.50");
        // Only the price is filled in, so this submit must stop at the toast.
        page.findViewById(R.id.tvSubmit).performClick();
        String tip = page.getResources().getString(R.string.zxqygz_one_key_inquiry_input_empty_tip);
        assertTrue("a chosen row needs its quantity", idle(1, () -> ShadowToast.getLatestToast() != null
                && tip.contentEquals(((TextView) ShadowToast.getLatestToast().getView()).getText())));

        ((EditText) row.findViewById(R.id.et_onekey_number)).setText("1000");
        Thread.sleep(600);
        page.findViewById(R.id.tvSubmit).performClick();
        // The first dialog is the question asked before sending. click returns true only when its
        // OK button was found and clicked.
        assertTrue("asked first", idle(2, () -> click(ShadowDialog.getLatestDialog())));
        // The second dialog lists the rows as name, code, price, quantity. Its OK is clicked only
        // after that text shows.
        assertTrue("the server's rows are confirmed: " + dialogTexts(), idle(10,
                () -> dialogTexts().contains("华兴科技 873001 8.50 1000") && click(ShadowDialog.getLatestDialog())));
        assertTrue("the server takes the order: " + dialogTexts(),
                idle(10, () -> dialogTexts().contains("华兴科技 873001 申报已提交：价格8.50，数量1000股")));
    }

    /**
     * Returns false for a null or hidden dialog, or for one without ok_btn, so idle keeps polling.
     * performClick is true only when a click listener ran.
     */
    private static boolean click(Dialog dialog) {
        View ok = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.ok_btn);
        return ok != null && ok.performClick();
    }
}
