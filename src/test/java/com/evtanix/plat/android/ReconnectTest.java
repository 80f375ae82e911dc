package com.evtanix.plat.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.QuoteServer;

/**
 * Job 8: the app keeps its data connection. With the main screen up and the session authed, the quote server drops
 * the connection; the app connects again and its new session authenticates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReconnectTest {

    private QuoteServer server;

    @Before
    public void startServer() throws Exception {
        server = StartMain.startServer();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void droppedConnectionIsRestored() throws Exception {
        Intent main = new Intent(RuntimeEnvironment.getApplication(), Hexin.class);
        Activity hexin = StartMain.openHexin(main, 10, StartMain::authed);
        assertTrue("the session authenticates", StartMain.authed(hexin));

        server.dropConnections();
        assertTrue("the app sees the session drop", StartMain.idle(hexin, 5, a -> !StartMain.authed(a)));
        assertTrue("the app reconnects and authenticates again", StartMain.idle(hexin, 20, StartMain::authed));
        assertFalse(hexin.isFinishing());
    }
}
