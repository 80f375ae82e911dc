/*
 * Drives the convertible-bond one-key apply under Robolectric against the rule's quote server. The
 * flow goes from the trade login through the one-key index and its bond row to the apply page,
 * then through the confirm dialog to the result dialog. Each step waits through idle for a page id
 * or for shown texts before the next tap, so the taps follow the order in which the pages and
 * dialogs open.
 */
package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.weituo.kzz.view.KzzOneKeyApplyLayout;
import com.evtanix.android.weituo.yjdxkzz.NewStockDaXinIndex;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 52, the convertible bonds' one-key apply (frame 3697, page 1266, KzzOneKeyApplyLayout) opened from the one-key
 * index's row 新债申购 after the trade login: today's bonds show at their limit, with none selected the button is off,
 * and the confirmed apply shows each bond's answer in the progress dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KzzOneKeyApplyTest {

    /**
     * JUnit builds a new rule with each test instance, so the test starts from its own server.
     */
    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void todaysBondsAreApplied() throws Exception {
        ContentHosts.start();
        Activity hexin = CreditBuyTest.loginTrade();
        NewStockDaXinIndex index = (NewStockDaXinIndex) CreditBuyTest.open(hexin, 1255, NewStockDaXinIndex.class);
        // The row's text can arrive after the page opens, so the scan below waits for it first.
        assertTrue(idle(10, () -> StartMain.texts(index).contains("新债申购")));
        View bondRow = null;
        // Every child is checked and a later match replaces an earlier one, so the last
        // RelativeLayout holding the text wins. If none matches, bondRow stays null and the click
        // throws.
        for (int i = 0; i < index.getChildCount(); i++) {
            View row = index.getChildAt(i);
            bondRow = row instanceof RelativeLayout && StartMain.texts(row).contains("新债申购") ? row : bondRow;
        }
        bondRow.performClick();
        assertTrue("the row opens the bonds' apply", idle(5, () -> MiddlewareProxy.getCurrentPageId() == 3697));
        KzzOneKeyApplyLayout page = (KzzOneKeyApplyLayout) StartTest.find(hexin.getWindow().getDecorView(),
                KzzOneKeyApplyLayout.class);
        assertTrue("today's bonds show: " + StartMain.texts(page), idle(10, () -> StartMain.texts(page)
                .containsAll(java.util.List.of("远航转债", "113701", "最大可申购10000张", "一键申购(1只)"))));

        TextView apply = page.findViewById(R.id.apply_button);
        // Starting from all selected, the first tap clears every bond. With none left, the button
        // drops its count and stops taking clicks.
        page.findViewById(R.id.all_select_layout).performClick();
        assertTrue("none selected: " + apply.getText(), "一键申购".equals(apply.getText().toString()) && !apply.isClickable());
        // The second tap selects them all again, so the apply below has one bond to send.
        page.findViewById(R.id.all_select_layout).performClick();

        apply.performClick();
        assertTrue("the confirm: " + dialogTexts(), idle(3, () -> dialogTexts().contains("可转债申购确认")));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm's OK sends the apply. Only then does the progress dialog fill with each
        // bond's answer.
        confirm.findViewById(R.id.ok_btn).performClick();
        assertTrue("each bond's answer: " + dialogTexts(), idle(10, () -> dialogTexts().toString()
                .contains("申购（远航转债）远航转债 申购10000张，委托已提交") && dialogTexts().contains("可转债申购结果")));
        // By the time the results show, the confirm has been closed.
        assertFalse(confirm.isShowing());
    }
}
