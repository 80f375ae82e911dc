/*
 * Drives the message detail page end to end under Robolectric. The test starts Hexin and the
 * content hosts, then sends page 807 a bridge message carrying a message id and inspects the
 * ContentDisplay found in the window. The helper open builds that message, executes the action
 * through the middleware and advances the main looper before looking the page up. An id the host
 * lacks must leave the title empty, while a known id must fill the title and the source-and-time
 * line once the asynchronous answer arrives.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.evtanix.android.component.push.content.ContentDisplay;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;

/**
 * Job 74, a message's detail (page 807, ContentDisplay): handed a message, the page asks the host for it and shows its
 * title and its source with the time; for a message the host doesn't have it shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageDetailTest {

    private static ContentDisplay open(Activity hexin, String msgid) {
        Bundle bundle = new Bundle();
        // The message goes as a JSON string under the key message, with only msgid set; for m1001
        // the value is {"msgid":"m1001"}.
        bundle.putString("message", "{\"msgid\":\"" + msgid + "\"}");
        GotoFrameAction action = new GotoFrameAction(1, 807);
        // The bundle rides inside a bridge message set as the action's parameter, which is how
        // page 807 receives the msgid.
        action.setParam(new BridgeMessage(12, bundle));
        MiddlewareProxy.executorAction(action);
        // The page is looked up only after one second of main-looper time has let the queued frame
        // switch run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (ContentDisplay) StartTest.find(hexin.getWindow().getDecorView(), ContentDisplay.class);
    }

    @Test
    public void messageDetailShows() throws Exception {
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class,
                new Intent(RuntimeEnvironment.getApplication(), Hexin.class)).setup().get();
        // Two seconds of looper time let the activity finish its start-up before the content hosts
        // start and the first page opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ContentHosts.start();

        ContentDisplay page = open(hexin, "m9999");
        assertNotNull("the message page shows", page);
        TextView title = page.findViewById(R.id.message_title);
        // The real one-second sleep gives a background reply time to arrive, and the idle then
        // runs whatever it posted, so an empty title means nothing was shown rather than not yet
        // shown.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a message the host doesn't have: nothing shows", "", title.getText().toString());

        page = open(hexin, "m1001");
        TextView shown = page.findViewById(R.id.message_title);
        // The known id's answer comes asynchronously, so the title is polled through
        // ContentHosts.await instead of read once.
        assertTrue("the message shows", ContentHosts.await(() -> "新股申购提醒".equals(shown.getText().toString())));
        // Only the prefix is compared, so the time of day after the date may be anything.
        assertTrue(((TextView) page.findViewById(R.id.message_source_time)).getText().toString()
                .startsWith("消息：交易提醒，2025-12-14"));
    }
}
