package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.GangGuPage;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 21: the link gotoHQ opens the market frame 2203, whose queue's tab 港股 shows the HK page (frame 2312); it lays out its
 * four groups under their names, all open; a tap on a group's header closes it (its "more" then
 * opens nothing) and a second tap opens it again. With no quote server the groups hold no rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MarketPageTest {

    @Test
    public void hkPageShowsItsGroupsAndTogglesThem() throws Exception {
        StartMain.installSigningCertificate();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("amihexin://command//=gotoHQ//&action//=//&stockcode//=//&applicationScheme//=other"));
        link.setPackage(StartMain.PACKAGE);
        Activity hexin = Robolectric.buildActivity(Hexin.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ArrayList<View> tabs = new ArrayList<>();
        hexin.getWindow().getDecorView().findViewsWithText(tabs, "港股", View.FIND_VIEWS_WITH_TEXT);
        tabs.stream().filter(v -> "港股".contentEquals(((TextView) v).getText())).findFirst().get().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("the market queue's HK tab shows the HK page", 2312, MiddlewareProxy.getCurrentPageId());
        GangGuPage page = (GangGuPage) StartTest.find(hexin.getWindow().getDecorView(), GangGuPage.class);
        assertNotNull("the HK page shows", page);
        ExpandableListView list = page.findViewById(R.id.showcontent);
        assertTrue("its list is laid out", list.getWidth() > 0 && list.getHeight() > 0);
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        String[] names = {"行业板块", "港股通", "主板", "创业板"};
        for (int i = 0; i < names.length; i++) {
            View header = list.getExpandableListAdapter().getGroupView(i, false, null, list);
            assertEquals(names[i], ((TextView) header.findViewById(R.id.showtext)).getText().toString());
        }
        for (int i = 0; i < names.length; i++) {
            assertTrue("every group opens with the page", list.isGroupExpanded(i));
        }

        long id = ExpandableListView.getPackedPositionForGroup(2);
        int position = list.getFlatListPosition(id);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, id);
        assertFalse("a tap on the header closes the group", list.isGroupExpanded(2));
        position = list.getFlatListPosition(id);
        list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.rightCklick).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a closed group's \"more\" opens nothing", 2312, MiddlewareProxy.getCurrentPageId());
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, id);
        assertTrue("a second tap opens it again", list.isGroupExpanded(2));
    }
}
