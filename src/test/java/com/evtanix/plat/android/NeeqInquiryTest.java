/*
 * Drives the NEEQ inquiry from the trade login to the server's answer. It opens the NEEQ home
 * through CreditBuyTest's helpers, taps the first menu row and fills the inquiry form on the page
 * that opens. Each step waits through CreditBuyTest.idle with a condition, because the issue, the
 * refusal and the answer come back asynchronously. The private click and find helpers accept a
 * dialog by the text of a shown button.
 */
package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.view.base.MenuRecycleViewWeituo;
import com.evtanix.android.weituo.zxqygz.ZxgzHomePage;
import com.evtanix.android.weituo.zxqygz.ZxqygzXunJia;
import com.evtanix.android.weituo.zxqygz.ZxqygzXunJiaStockInfoView;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 68, the NEEQ inquiry (frame 3361, page 680, ZxqygzXunJia), opened from the NEEQ home's "新股询价" row: a typed
 * issue code shows the issue from the trade server, an order with no price is refused before it is sent, and a
 * confirmed order is answered with the server's text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NeeqInquiryTest {

    /**
     * Each test gets its own rule instance, which provides the server replies that the page waits
     * on.
     */
    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void inquiryOrderIsPlacedAndAnEmptyPriceRefused() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        ZxgzHomePage home = (ZxgzHomePage) CreditBuyTest.open(hexin, 3300, ZxgzHomePage.class);
        RecyclerView menu = (MenuRecycleViewWeituo) home.findViewById(R.id.zxqygz_first_menu);
        // The row's view holder exists only once the menu is laid out and bound, so the click
        // waits for it instead of dereferencing null.
        assertTrue(idle(5, () -> menu.findViewHolderForAdapterPosition(0) != null));
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue("the row opens the inquiry", idle(5, () -> MiddlewareProxy.getCurrentPageId() == 3361));
        ZxqygzXunJia page = (ZxqygzXunJia) StartTest.find(hexin.getWindow().getDecorView(), ZxqygzXunJia.class);

        ((EditText) page.findViewById(R.id.et_faxing_code_value)).setText("873001");
        // Typing the code starts the look-up, and the issue's name appearing anywhere on the page
        // shows that it has answered.
        assertTrue("the issue shows: " + StartMain.texts(page), idle(10, () -> StartMain.texts(page).contains("华兴科技")));
        // the search's match and the issues' list can name it before the server's information on the issue has come
        View info = StartTest.find(page, ZxqygzXunJiaStockInfoView.class);
        // The wait is narrowed to the info view, because only that view's price range proves the
        // server's details have arrived.
        assertTrue("its price range shows: " + StartMain.texts(info), idle(10, () -> StartMain.texts(info).contains("10.20")));
        ((EditText) page.findViewById(R.id.et_volume_value)).setText("1000");
        // A volume is typed but no price, so the press should be refused on the page.
        page.findViewById(R.id.btn_ok).performClick();
        String priceHint = page.getResources().getString(R.string.zxqygz_xunjia_price_hint);
        // The refusal is matched against the page's own string resource rather than a copied
        // literal.
        assertTrue("an empty price is refused: " + dialogTexts(), idle(2, () -> dialogTexts().contains(priceHint)));
        // Dismissing it makes the following confirmation the latest dialog that click reads.
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) page.findViewById(R.id.et_price_value)).setText("8.50");
        page.findViewById(R.id.btn_ok).performClick();
        // click runs inside the wait, so it is retried until the dialog and its shown 确定 button
        // exist.
        assertTrue("the order is confirmed first", idle(2, () -> click(ShadowDialog.getLatestDialog(), "确定")));
        // The expected text joins the issue's name, its code, and the price and volume typed, 8.50
        // and 1000.
        assertTrue("the server takes it: " + dialogTexts(),
                idle(10, () -> dialogTexts().toString().contains("华兴科技 873001 申报已提交：价格8.50，数量1000股")));
    }

    /**
     * A missing dialog or button gives false, which lets idle keep polling; performClick is true
     * only when a listener handled the tap.
     */
    private static boolean click(Dialog dialog, String text) {
        Button button = dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
        return button != null && button.performClick();
    }

    /**
     * Searches depth first in child order and returns the first shown button whose text matches,
     * so hidden buttons with the same text are passed over.
     */
    private static Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText()) && view.isShown()) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // No match in this subtree gives null, and the caller moves on to the next sibling.
        return null;
    }
}
