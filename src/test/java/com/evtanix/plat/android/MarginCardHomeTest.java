package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.evtanix.android.weituo.rzrq.RzrqFirstPageTrade2;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.GotoFrameAction;

/**
 * Job 55's card home (page 576, RzrqFirstPageTrade2): opened without a credit account it closes back to the trade
 * home; with one it shows the capital card, filled from the trade server's stand-in's credit asset query.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MarginCardHomeTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void cardHomeShowsTheCreditCapitalOnceTheCreditAccountIsIn() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        // no credit account: the card home does not stay open logged out, it goes back to the trade home
        MiddlewareProxy.executorAction(new GotoFrameAction(0, 576));
        assertTrue("the page closes", idle(5, () -> MiddlewareProxy.getCurrentPageId() == 2607));
        idle(2, () -> false); // the closing page's own later actions (it asks to close more than once) run out first

        MarginHomeTest.creditLogin(hexin, "111111");
        assertTrue("the margin home opens", idle(10, () -> MiddlewareProxy.getCurrentPageId() == 2647));
        RzrqFirstPageTrade2 shown = (RzrqFirstPageTrade2) CreditBuyTest.open(hexin, 576, RzrqFirstPageTrade2.class);
        assertEquals("the capital card shows", View.VISIBLE, shown.binding().outerLayout.getVisibility());
        List<String> texts = new ArrayList<>();
        assertTrue("the card shows the credit account's cash", idle(10, () -> {
            texts.clear();
            StartMain.collectTexts(shown.findViewById(R.id.rzrq_capital_layout), texts);
            return texts.contains("100000.00");
        }));
    }
}
