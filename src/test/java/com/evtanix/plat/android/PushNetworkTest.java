package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evtanix.android.push.broadcast.ConnectionChangeReceiver;
import com.evtanix.android.push.connection.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 73, the push connection's network receiver (push.broadcast.ConnectionChangeReceiver, declared in the
 * manifest): a network change while the push service is not running starts it with the connect flag; another
 * action is ignored.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNetworkTest {

    @Test
    public void aNetworkChangeStartsThePushService() {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) {
            // services the application asked for at its start
        }
        new ConnectionChangeReceiver().onReceive(app, new Intent("android.intent.action.SCREEN_ON"));
        assertNull("another broadcast is ignored", shadowOf(app).getNextStartedService());

        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !PushService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        assertEquals("hx_connect_push_flag", started.getStringExtra("hx_connect_push_flag_key"));
    }
}
