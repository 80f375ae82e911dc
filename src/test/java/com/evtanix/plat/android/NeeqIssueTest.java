/*
 * Opens the NEEQ issuance page by a frame action after an authed start and checks its table's
 * model before and after the subscription tab is tapped. Each check reads one id's values from the
 * model through values, and the test waits until their count matches. The count of 3 marks the
 * full list, and the count of 2 marks the reload that the tab causes.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.evtanix.android.component.hangqing.HangQingXinSanBanFxfsTable;
import com.evtanix.android.component.hangqing.XinSanBanFxfsPage;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

import unnamed.GotoFrameAction;

/**
 * Job 22: the NEEQ issuance list (page 1448) shows every issue with its issuance method by name; the subscription
 * tab reloads it with the subscription issues alone, as the quote server's replacement works them out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NeeqIssueTest {

    /**
     * The rule's quote server supplies the issue rows the table fills from.
     */
    @Rule
    public QuoteServerRule quotes = new QuoteServerRule();

    @Test
    public void subscriptionTabListsTheSubscriptionIssues() throws Exception {
        ContentHosts.start();
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30, StartMain::authed);
        // The frame switch takes effect only once the main looper runs, so the next line waits for
        // the page id rather than checking it at once.
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 1448));
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 1448);
        XinSanBanFxfsPage page = (XinSanBanFxfsPage) StartTest.find(hexin.getWindow().getDecorView(), XinSanBanFxfsPage.class);
        assertNotNull("the issuance page shows", page);
        HangQingXinSanBanFxfsTable table = page.findViewById(R.id.table_xsb_fxfs);
        // The model can be missing or partial until the reply arrives, and values returns an empty
        // list for that case, so the wait can poll from the start.
        assertTrue("it lists all issues", StartMain.idle(hexin, 20, a -> values(table, 55).size() == 3));
        String[] methods = hexin.getResources().getStringArray(R.array.guzhuan_fxfs);
        // Id 159's values are compared, row by row, with names from the array resource: the first
        // row's with the first entry, the other two rows' with the second.
        assertEquals("each with its method by name", List.of(methods[0], methods[1], methods[1]), values(table, 159));

        ViewGroup tabs = page.findViewById(R.id.navi_bar_second_title);
        tabs.getChildAt(2).performClick();
        // Running the looper delivers the tab's click first; the table still holds three rows
        // until the reload arrives, so the wait below is for two.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the subscription tab lists its issues alone", StartMain.idle(hexin, 20, a -> values(table, 55).size() == 2));
        assertEquals(List.of("鼎信材料", "恒远医疗"), values(table, 55));
        assertTrue("its tab is marked", tabs.getChildAt(2).isSelected() && !tabs.getChildAt(0).isSelected());
    }

    /**
     * A model not set yet, or no values under the id, both give an empty list, never null.
     */
    private static List<String> values(HangQingXinSanBanFxfsTable table, int id) {
        String[] values = table.getModel() == null ? null : table.getModel().getValuesById(id);
        return values == null ? List.of() : Arrays.asList(values);
    }
}
