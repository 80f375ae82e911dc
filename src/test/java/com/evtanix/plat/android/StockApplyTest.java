package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.evtanix.android.weituo.xgsgnew.StockApplyView;
import com.evtanix.android.weituo.xgsgnew.WeituoStockApply;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 51, the new-stock subscription page (frame 3846, page 385, WeituoStockApply) after the trade login of
 * 100001/111111: the account's quotas show, today's new stock picked from the list shows what may be subscribed; an
 * empty amount or one past the quota leaves the button off, one within it is confirmed and placed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StockApplyTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void aNewStockIsSubscribedWithinTheQuota() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        WeituoStockApply page = (WeituoStockApply) CreditBuyTest.open(hexin, 3846, WeituoStockApply.class);
        StockApplyView form = page.findViewById(R.id.stockApplyView);
        assertTrue("the quotas and the list show: " + StartMain.texts(form), idle(10, () -> StartMain.texts(form)
                .contains("您的新股申购额度：深市500股，科创板0股，沪市5000股") && form.getStockContentLayout().isClickable()));

        // the quotas and the stocks to apply for are two answers: the row opens its list once the stocks have come
        assertTrue("the stocks to pick show", idle(10, () -> {
            form.getStockContentLayout().performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        }));
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, 0, 0);
        assertTrue("the stock and its price show: " + StartMain.texts(form),
                idle(10, () -> StartMain.texts(form).containsAll(java.util.List.of("732001 中芯新材", "18.20元"))));

        form.getApplyVolumnEdit().setText("6000");
        assertFalse("past the quota of 5000", form.getApplyButton().isEnabled());
        assertTrue("the tip says so: " + StartMain.texts(form), StartMain.texts(form).contains("超过可申购数量"));
        form.getApplyVolumnEdit().setText("");
        assertFalse("no amount", form.getApplyButton().isEnabled());
        form.getApplyVolumnEdit().setText("5000");
        assertTrue("within the quota: " + StartMain.texts(form), form.getApplyButton().isEnabled());

        form.getApplyButton().performClick();
        assertTrue("asked to confirm: " + dialogTexts(), idle(10, () -> HoldingsCapitalTest.dialogWith("您是否确认以上申购") != null));
        HoldingsCapitalTest.dialogWith("您是否确认以上申购").findViewById(R.id.ok_btn).performClick();
        assertTrue("placed: " + dialogTexts(), idle(10, () -> dialogTexts().toString().contains("申购委托已提交")));
    }
}
