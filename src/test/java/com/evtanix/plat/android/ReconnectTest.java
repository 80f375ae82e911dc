package com.evtanix.plat.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/**
 * Job 8: the app keeps its data connection. With the main screen up and the session authed, the quote server drops
 * the connection; when the network comes back (the connectivity broadcast) the app connects again and its new session
 * authenticates.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a sandbox of its own: no app of an earlier test holds the session's singletons
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReconnectTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void droppedConnectionIsRestored() throws Exception {
        Intent main = new Intent(RuntimeEnvironment.getApplication(), Hexin.class);
        Activity hexin = StartMain.openHexin(main, 30, StartMain::authed);
        assertTrue("the session authenticates", StartMain.authed(hexin));
        // the service's state as the launcher (AndroidLogoActivity) leaves it; opened directly, Hexin keeps it initial
        CommunicationService.getInstance().setServiceState(1);

        server.get().dropConnections();
        assertTrue("the app sees the session drop", StartMain.idle(hexin, 20, a -> !StartMain.authed(a)));
        // the network comes back: the system tells the app's connectivity receiver
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue("the app reconnects and authenticates again", StartMain.idle(hexin, 30, StartMain::authed));
        assertFalse(hexin.isFinishing());
    }
}
