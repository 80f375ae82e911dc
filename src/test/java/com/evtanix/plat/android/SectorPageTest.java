package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.BankuaiPage;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.GotoFrameAction;

/**
 * Job 18: the sectors frame 2313 (the market pages' frame for sectors, HqPageConstants.HQ_CBAS_IDS[2]) shows the
 * sectors page (page 207) with its industry, concept and region groups under their labels. With no quote server
 * the groups hold no sectors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SectorPageTest {

    @Test
    public void sectorsPageShowsItsGroups() throws Exception {
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2313));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("the sectors frame shows", 2313, MiddlewareProxy.getCurrentPageId());
        BankuaiPage page = (BankuaiPage) StartTest.find(hexin.getWindow().getDecorView(), BankuaiPage.class);
        assertNotNull("the sectors page shows", page);
        ExpandableListView list = page.findViewById(R.id.showcontent);
        assertTrue("its list is laid out", list.getWidth() > 0 && list.getHeight() > 0);
        String[] names = {"行业板块", "概念板块", "地域板块"};
        assertEquals(names.length, list.getExpandableListAdapter().getGroupCount());
        for (int i = 0; i < names.length; i++) {
            View header = list.getExpandableListAdapter().getGroupView(i, false, null, list);
            assertEquals(names[i], ((TextView) header.findViewById(R.id.showtext)).getText().toString());
        }
    }
}
