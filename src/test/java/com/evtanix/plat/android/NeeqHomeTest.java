package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.view.base.MenuRecycleViewWeituo;
import com.evtanix.android.weituo.zxqygz.ZxgzHomePage;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 68, the NEEQ trading home (frame 3300, ZxgzHomePage): it shows the account's assets and cash from the trade
 * server, hides them behind the eye, counts the new issues open for inquiry and subscription on its menu rows, and a
 * row opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NeeqHomeTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void theHomeShowsTheCashAndTheNewIssues() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        ZxgzHomePage home = (ZxgzHomePage) CreditBuyTest.open(hexin, 3300, ZxgzHomePage.class);
        TextView cash = home.findViewById(R.id.tv_available_values);
        assertTrue("the cash shows: " + cash.getText(), idle(10, () -> "100,000.00".equals(cash.getText().toString())));

        MenuRecycleViewWeituo menu = home.findViewById(R.id.zxqygz_first_menu);
        assertTrue("the issues are counted: " + StartMain.texts(menu), idle(10, () -> StartMain.texts(menu)
                .containsAll(java.util.List.of("今日有1只新股可询价", "今日有2只新股可申购"))));

        home.findViewById(R.id.iv_is_visible).performClick();
        assertEquals("the eye hides the cash", "****", new StringBuilder()
                .append(cash.getTransformationMethod().getTransformation(cash.getText(), cash)).toString());

        RecyclerView.ViewHolder row = menu.findViewHolderForAdapterPosition(2);
        row.itemView.performClick();
        assertTrue("the row opens its page", idle(5, () -> MiddlewareProxy.getCurrentPageId() == 3303));
    }
}
