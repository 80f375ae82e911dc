package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.ShenGangZXContentPage;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.GotoFrameAction;
import unnamed.SubStateMessage;

/**
 * Job 38: a broker's H5 story opens as NewsWlsx opens it (frame 5009, a type-19 message with its title and address):
 * the page ShenGangZXContentPage shows and its browser loads the story from the HTTP replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrokerContentTest {

    @Test
    public void storyOpensInTheBrokerBrowser() throws Exception {
        ContentHosts.start();
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        HashMap<String, String> story = new HashMap<>();
        story.put("zx_title", "沪深港通");
        story.put("zx_url", "http://127.0.0.1:8080/news/article?id=1004");
        GotoFrameAction action = new GotoFrameAction(1, 5009);
        action.setParam(new SubStateMessage(19, story));
        MiddlewareProxy.executorAction(action);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("the story frame is current", 5009, MiddlewareProxy.getCurrentPageId());
        assertNotNull("the broker story page shows", StartTest.find(hexin.getWindow().getDecorView(), ShenGangZXContentPage.class));
        Browser browser = (Browser) StartTest.find(hexin.getWindow().getDecorView(), Browser.class);
        assertEquals("its browser loads the story", story.get("zx_url"), shadowOf(browser).getLastLoadedUrl());
    }
}
