/*
 * Starts the app authenticated against the rule's quote server, opens 600519's stock page (frame
 * 2205) and finds the alerts component in the view tree. Before using that component, it inflates
 * the headline popup layout on its own and shows a kept alert through the popup's alert line,
 * checking the text size and the theme colour. It then unfolds the alerts block, counts visible
 * rows on the self-stocks tab, switches to the all tab and polls until rows holding the server's
 * alert appear. The rows helper counts only visible children that carry a stock name view.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.android.component.dstx.component.FenShiDstxComponent;
import com.evtanix.android.component.fenshitab.component.FenshiDXJLComponent;
import com.evtanix.android.component.fenshitab.view.HXCustomListView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.ActionRequest;
import unnamed.DstxHistoryCache;
import unnamed.EntryItem;
import unnamed.StockItem;
import unnamed.SubStateMessage;

/**
 * Job 32: with the shipped settings (hq_pk_is_show_dxjl on), a stock page's handicap block holds the short-term
 * alerts (FenshiDXJLComponent). Unfolded, the self-stocks tab shows none while no self stock moved; the all tab shows
 * the server's alerts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StockPageAlertsTest {

    @Rule
    public QuoteServerRule quotes = new QuoteServerRule();

    @Test
    public void stockPageAlertsShowTheServersAlertsOfTheChosenRange() throws Exception {
        // Waits up to 30 for the StartMain::authed condition before the page is opened.
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30, StartMain::authed);
        ActionRequest open = new ActionRequest(1, 2205, (byte) 1, "17");
        // The stock goes in as the action's parameter, in a SubStateMessage.
        open.setParam(new SubStateMessage(1, new StockItem("贵州茅台", "600519", "17")));
        MiddlewareProxy.executorAction(open);
        // The action's result is awaited by polling the current page id.
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2205);
        FenshiDXJLComponent alerts = (FenshiDXJLComponent) StartTest.find(hexin.getWindow().getDecorView(), FenshiDXJLComponent.class);
        assertNotNull("the stock page shows its alerts block", alerts);
        // the alert line of the headline's quote popup, declared without a text size, shows a kept alert of the stock
        DstxHistoryCache.getInstance().appendRecords(List.of(new EntryItem("贵州茅台 火箭发射")));
        // Inflated with no parent, on its own, only to reach the alert line; it is never added to
        // the window.
        FenShiDstxComponent line = android.view.LayoutInflater.from(hexin).inflate(R.layout.fenshi_pankou_view_pop, null)
                .findViewById(R.id.fenshi_headline_dstx);
        line.show(new StockItem("贵州茅台", "600519", "17"));
        TextView kept = (TextView) line.getChildAt(0);
        // A text size of 0 would draw nothing, so the size must be above 0 as well as the text
        // matching.
        assertTrue("the kept alert shows in a visible size: " + kept.getTextSize(),
                kept.getText().toString().contains("火箭发射") && kept.getTextSize() > 0);
        // a list stored before its lines are built (setNotices) leaves the theme's colour to the lines on show
        line.setNotices(List.of("贵州茅台 火箭发射", "贵州茅台 大笔买入"));
        // The theme is applied after the list is stored; the line already shown must keep the
        // theme's text colour.
        line.setDstxTheme();
        assertEquals("the kept alert keeps the theme's text colour",
                ThemeManager.getColor(hexin, R.color.text_dark_color), kept.getCurrentTextColor());

        // Tapping the fold container unfolds the block and shows its list.
        alerts.findViewById(R.id.zhedie_container).performClick();
        HXCustomListView list = alerts.findViewById(R.id.dxjl_view);
        // A condition that never holds makes idle run its whole span, so the tab's answer has come
        // before counting.
        StartMain.idle(hexin, 3, a -> false);
        assertEquals("no self stock moved: the self-stocks tab lists none", 0, rows(list));

        ((ViewGroup) alerts.findViewById(R.id.dxjl_indexbar)).getChildAt(FenshiDXJLComponent.INDEX_BAR_ALL).performClick();
        assertTrue("the all tab lists the server's alerts", StartMain.idle(hexin, 20, a -> rows(list) > 0));
        String shown = String.join("|", StartMain.texts(list));
        assertTrue("a rise of 贵州茅台: " + shown, shown.contains("贵州茅台") && shown.contains("火箭发射"));
    }

    private static int rows(HXCustomListView list) {
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Hidden children, or children without the stock name view, are not counted, so an
            // empty tab counts 0.
            if (row.getVisibility() == View.VISIBLE && row.findViewById(R.id.txt_show_stock_name) instanceof TextView) {
                rows++;
            }
        }
        return rows;
    }
}
