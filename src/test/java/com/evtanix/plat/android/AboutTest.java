/*
 * Starts the main activity, opens the about frame through the middleware and checks the page it
 * shows: the version row is hidden, the menu holds two items, and a click on the first starts only
 * ShowProtocolActivity, titled with the privacy-policy text.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.evtanix.android.component.AboutUsQs;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.GotoFrameAction;

/**
 * Job 79: the settings' about entry opens frame 2806, the about page; its privacy policy item opens the policy's
 * page, and the version row stays hidden while aboutus_showversion is off.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutFrameOpensThePrivacyPolicy() throws Exception {
        // The certificate goes in before buildActivity, so setup() already sees it.
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class,
                new Intent(RuntimeEnvironment.getApplication(), Hexin.class)).setup().get();
        // idleFor advances the main looper's clock, running tasks posted with a delay during start
        // before the frame change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2806));
        // The frame change runs through the main looper, so it is idled before the page is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AboutUsQs about = (AboutUsQs) StartTest.find(hexin.getWindow().getDecorView(), AboutUsQs.class);
        assertNotNull("the about page shows", about);
        assertEquals(View.GONE, about.findViewById(R.id.rl_id_version).getVisibility());

        ListView menu = about.findViewById(R.id.aboutus_menulist);
        assertEquals(2, menu.getAdapter().getCount());
        // Drops activities started earlier, so the next read returns only the click's intent.
        shadowOf(hexin).clearNextStartedActivities();
        menu.performItemClick(null, 0, 0);
        Intent policy = shadowOf(hexin).getNextStartedActivity();
        assertNotNull("the privacy policy opens", policy);
        assertEquals(ShowProtocolActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("隐私政策", policy.getStringExtra("title"));
        // A second null read shows the click started exactly one activity.
        assertNull(shadowOf(hexin).getNextStartedActivity());
    }
}
