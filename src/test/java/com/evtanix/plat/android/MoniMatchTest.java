/*
 * Builds the main activity directly, with the signing certificate installed first, and moves
 * frames by handing GotoFrameAction objects to MiddlewareProxy.executorAction. After each step,
 * the main looper runs for a stretch of simulated time so that posted work settles before views
 * are searched or page ids are read. The first test checks the match page's texts, a default-match
 * tap that leaves page 224 current, and a more-matches tap that makes the browser frame current
 * with the address from the string resource. The second opens page 220 directly with a type-19
 * message carrying that address and checks that its browser loaded it.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.MyMoniPage;
import com.evtanix.android.weituo.moni.WeituoLoginMoniMatch;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.GotoFrameAction;
import unnamed.SubStateMessage;

/**
 * Job 71: the simulated-trading match page (page 224) shows the default match and the match buttons; 参加更多比赛
 * opens the matches in the in-app browser; the default match does nothing while no simulated account is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoniMatchTest {

    @Test
    public void matchPageOpensMoreMatches() throws Exception {
        // The certificate is installed before buildActivity, because setup runs the activity's
        // creation right away.
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        // idleFor advances the paused main looper's clock, running every task posted or delayed up
        // to two seconds later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 224));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WeituoLoginMoniMatch page = (WeituoLoginMoniMatch) StartTest.find(hexin.getWindow().getDecorView(),
                WeituoLoginMoniMatch.class);
        assertNotNull("the match page shows", page);
        // The failure message is the page's collected texts, so a miss shows what the page held.
        assertTrue(StartMain.texts(page).toString(), StartMain.texts(page).contains("参加更多比赛"));

        // performClick returns true only if a click listener was set and called, so each
        // assertTrue around it also checks that the view has a listener.
        assertTrue(page.findViewById(R.id.default_match_layout).performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("no simulated account: the page stays", 224, MiddlewareProxy.getCurrentPageId());

        assertTrue(page.findViewById(R.id.more_match_text).performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the browser frame is current", 2804, MiddlewareProxy.getCurrentPageId());
        Browser browser = (Browser) StartTest.find(hexin.getWindow().getDecorView(), Browser.class);
        // The browser's shadow records the last URL handed to it for loading; here it must equal
        // the string resource exactly.
        assertEquals(hexin.getString(R.string.moni_more_match_url), shadowOf(browser).getLastLoadedUrl());
    }

    /**
     * Job 71: simulated trading (page 220, MyMoniPage; nothing in the tree opens it, so on its page id) shows the page
     * handed to it (a type-19 message, here the tree's matches address) in its browser.
     */
    @Test
    public void simulatedTradingShowsItsPage() throws Exception {
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String url = hexin.getString(R.string.moni_more_match_url);
        GotoFrameAction open = new GotoFrameAction(1, 220);
        // The type-19 message carries the address as its payload and rides on the frame action as
        // its parameter.
        open.setParam(new SubStateMessage(19, url));
        MiddlewareProxy.executorAction(open);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(220, MiddlewareProxy.getCurrentPageId());
        MyMoniPage page = (MyMoniPage) StartTest.find(hexin.getWindow().getDecorView(), MyMoniPage.class);
        assertNotNull("simulated trading shows", page);
        // Only a prefix is required, so a query or suffix added to the address still passes. The
        // loaded URL is part of the message so that a failure shows it.
        assertTrue("its address loads: " + shadowOf(page.browser).getLastLoadedUrl(),
                shadowOf(page.browser).getLastLoadedUrl().startsWith(url));
    }
}
