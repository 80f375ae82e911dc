/*
 * Opens the Connect meetings page 1203 in a directly built Hexin activity, with the local HTTP
 * hosts started first. The test waits until the list adapter holds two meetings and builds the
 * second row through the adapter to read its title, date and recommended stocks. It then clicks
 * that row and checks that the detail frame's browser loaded the meeting's URL.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.NewsWlsx;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.GotoFrameAction;

/**
 * Job 38: the Connect meetings (page 1203, NewsWlsx, opened on its page id) list the HTTP hosts' replacement's
 * meetings with their recommended stocks; a tapped meeting opens the detail frame 5009 on its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConnectMeetingsTest {

    @Test
    public void meetingsListAndOpen() throws Exception {
        ContentHosts.start();
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 1203));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1203, MiddlewareProxy.getCurrentPageId());
        final NewsWlsx list = (NewsWlsx) StartTest.find(hexin.getWindow().getDecorView(), NewsWlsx.class);
        assertNotNull("the meeting list shows", list);
        assertTrue("the meetings arrive", ContentHosts.await(() -> list.getAdapter().getCount() == 2));
        // getView(1, null, list) inflates a fresh row for position 1 rather than reading an
        // on-screen child, so the check does not depend on layout.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("深港通额度说明会", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("the date of a new day shows", "12-11", ((TextView) row.findViewById(R.id.time)).getText().toString());
        // endsWith is used because other text precedes the stock names in this view.
        assertTrue(((TextView) row.findViewById(R.id.tuijian)).getText().toString().endsWith("浦发银行、平安银行"));

        // The click goes to the row view itself, not through the list's item click, so it relies
        // on a listener the adapter sets on the row.
        row.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the detail frame is current", 5009, MiddlewareProxy.getCurrentPageId());
        Browser browser = (Browser) StartTest.find(hexin.getWindow().getDecorView(), Browser.class);
        // The URL carries id=7001, the id of the second meeting that was tapped.
        assertEquals("http://127.0.0.1:8080/news/wlsx?type=list&servicehost=70101&id=7001", shadowOf(browser).getLastLoadedUrl());
    }
}
