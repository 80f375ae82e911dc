package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtanix.android.weituo.yjdxkzz.NewStockDaXinIndex;
import com.evtanix.android.weituo.yjdxkzz.NewStockShenGou;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 51, the one-key IPO subscription (frame 3691, page 1256, NewStockShenGou) opened from the one-key index's row
 * 新股申购 after the trade login: today's new stocks show with the account's quotas, an amount past the Shenzhen quota
 * is flagged on its row, and the subscription is answered per stock, one taken and the one past its quota refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OneKeyIpoTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void todaysIposAreSubscribedWithinTheQuota() throws Exception {
        ContentHosts.start();
        Activity hexin = CreditBuyTest.loginTrade();
        NewStockDaXinIndex index = (NewStockDaXinIndex) CreditBuyTest.open(hexin, 1255, NewStockDaXinIndex.class);
        assertTrue(idle(10, () -> StartMain.texts(index).contains("新股申购")));
        StartTest.find(index, android.widget.RelativeLayout.class).performClick();
        assertTrue("the row opens the subscription", idle(5, () -> MiddlewareProxy.getCurrentPageId() == 3691));
        NewStockShenGou page = (NewStockShenGou) StartTest.find(hexin.getWindow().getDecorView(), NewStockShenGou.class);
        assertTrue("today's IPOs and the quotas show: " + StartMain.texts(page), idle(10, () ->
                StartMain.texts(page).containsAll(java.util.List.of("中芯新材", "华科智能", "一键申购(2只)"))
                        && StartMain.texts(page).contains("您的新股申购额度：深市500股，科创板0股，沪市5000股")));

        LinearLayout rows = page.findViewById(R.id.stock_apply_item_ly);
        View shenzhen = rows.getChildAt(1);
        ((EditText) shenzhen.findViewById(R.id.stockprice)).setText("1000");
        assertTrue("past the quota is flagged: " + StartMain.texts(shenzhen),
                StartMain.texts(shenzhen).contains("已超过您的最大申购额度500"));

        page.findViewById(R.id.apply_button).performClick();
        assertTrue("one is taken, one refused: " + dialogTexts(), idle(10, () -> dialogTexts().toString().contains(
                "中芯新材 申购5000股，委托已提交") && dialogTexts().toString().contains("华科智能 申购1000股，超过申购额度500股，委托失败")));
    }
}
