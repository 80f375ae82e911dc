package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.weituo.gznhg.GznhgMyOrder;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 61, the bond reverse repo's product lists (the trade home's action 4649: the queue 4667 on its Shanghai page)
 * list the quote server's Shanghai products; the list's title button opens the orders (frame 4647): with no lending
 * open the trade server's repo list is empty and the page says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RepoOrderTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void noLendingShowsNoOrders() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        GlobalActionUtil.getInstance().dispatchAction(4649, hexin);
        assertTrue("the Shanghai list opens", idle(10, () -> MiddlewareProxy.getCurrentPageId() == 4649));
        // the Shanghai page's list: the one whose profit title is per 100,000
        ArrayList<View> titles = new ArrayList<>();
        idle(10, () -> {
            hexin.getWindow().getDecorView().findViewsWithText(titles, "每10万元收益", View.FIND_VIEWS_WITH_TEXT);
            return !titles.isEmpty();
        });
        View list = (View) titles.get(0).getParent().getParent();
        RecyclerView rows = list.findViewById(R.id.list_view);
        idle(5, () -> rows.getAdapter().getItemCount() > 0);
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        rows.layout(0, 0, 720, rows.getMeasuredHeight());
        assertTrue("its products show " + StartMain.texts(list), StartMain.texts(list).containsAll(List.of("GC001",
                "204001", "1.85%")));
        assertTrue("not Shenzhen's", !StartMain.texts(list).contains("R-001"));
        ArrayList<View> orders = new ArrayList<>();
        hexin.getWindow().getDecorView().findViewsWithText(orders, "我的订单", View.FIND_VIEWS_WITH_TEXT);
        assertTrue("the title's 我的订单 opens the orders", orders.get(0).performClick());
        assertTrue("the orders open", idle(10, () -> MiddlewareProxy.getCurrentPageId() == 4647));
        GznhgMyOrder page = (GznhgMyOrder) StartTest.find(hexin.getWindow().getDecorView(), GznhgMyOrder.class);
        TextView note = page.findViewById(R.id.empty_note);
        assertTrue("the page tells there are no orders", idle(10, () -> note.getVisibility() == View.VISIBLE));
        assertEquals("暂无委托", note.getText().toString());
    }
}
