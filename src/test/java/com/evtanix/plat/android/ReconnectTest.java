package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/**
 * Job 8: the app keeps its data connection. Started from the launcher, with the main screen up and the user signed in
 * on the login page, the quote server drops the connection; when the network comes back (the connectivity broadcast)
 * the app connects again, its new session authenticates and the user is still signed in. When the broadcast comes
 * before the app sees the drop, the app connects again by itself, a few seconds after the broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a sandbox of its own: no app of an earlier test holds the session's singletons
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReconnectTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void droppedConnectionIsRestored() throws Exception {
        Activity hexin = StartMain.run(new StartMain(), 10);
        assertTrue("the launcher opens the main screen", hexin instanceof Hexin);
        assertTrue("the session authenticates", StartMain.idle(hexin, 30, StartMain::authed));
        ForcedUpdateTest.connectBinding(hexin); // the app's own status listeners (the connecting dialog) hear the session
        PhoneLoginTest.signIn("13800138000", "246810");
        assertEquals("the user is signed in", "500001", MiddlewareProxy.getUserInfo().getUserId());

        server.get().dropConnections();
        assertTrue("the app sees the session drop", StartMain.idle(hexin, 20, a -> !StartMain.authed(a)));
        // the network comes back: the system tells the app's connectivity receiver
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue("the app reconnects and authenticates again", StartMain.idle(hexin, 30, StartMain::authed));
        // the connecting dialog closing on the next status must not cut the new session off
        assertFalse("the new session stays up", StartMain.idle(hexin, 5, a -> !StartMain.authed(a)));
        assertEquals("the user is still signed in", "500001", MiddlewareProxy.getUserInfo().getUserId());

        // the broadcast comes before the app sees the drop (the session still up): nothing is asked of the server,
        // yet the app connects again by itself
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StartMain.idle(hexin, 1, a -> false);
        server.get().dropConnections();
        assertTrue("the app sees the session drop", StartMain.idle(hexin, 20, a -> !StartMain.authed(a)));
        assertTrue("the app reconnects and authenticates by itself", StartMain.idle(hexin, 10, StartMain::authed));
        assertEquals("the user is still signed in", "500001", MiddlewareProxy.getUserInfo().getUserId());
        // seven seconds after each authentication the app asks for its login popup: the signed-in user isn't sent to
        // the user login (a tap on 交易 then opens the trade login)
        while (shadowOf(hexin).getNextStartedActivity() != null) {
            // the activities started before the last authentication (the sign-in's)
        }
        assertFalse("no user login for the signed-in user", StartMain.idle(hexin, 20, a -> {
            Intent started = shadowOf(a).getNextStartedActivity();
            return started != null && started.getComponent() != null
                    && LoginAndRegisterActivity.class.getName().equals(started.getComponent().getClassName());
        }));
        assertFalse(hexin.isFinishing());
    }
}
