package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.push.PushMessageContent;
import com.evtanix.android.component.push.PushMessageList;
import com.evtanix.android.push.broadcast.ConnectionChangeReceiver;
import com.evtanix.android.push.connection.PushService;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.QuoteServer;
import unnamed.BadgeHelper;
import unnamed.UserSession;

/**
 * Job 73, the own push connection: the network receiver (push.broadcast.ConnectionChangeReceiver, declared in the
 * manifest) starts the push service with the connect flag on a network change while it is not running (another
 * action is ignored); with push on and a user signed in the service connects to the push server (the replacement,
 * where address.xml's push entry points), which sends that user's messages: each is kept in the app's message table
 * and shown unread on the badges, another user's message is not sent; each message's dialog shows in turn and its 查看
 * opens that message.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNetworkTest {

    @Test
    public void aNetworkChangeStartsThePushService() throws Exception {
        StartMain.startPushServer();
        QuoteServer quotes = StartMain.startServer();
        try {
            signedInUserGetsTheirMessages();
        } finally {
            quotes.stop();
        }
    }

    @Test
    public void aNetworkChangeStartsThePushServiceAgainAfterItStopped() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(PushService.class).create().destroy();
        while (shadowOf(app).getNextStartedService() != null) {
            // services the application asked for at its start
        }
        new ConnectionChangeReceiver().onReceive(app, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("the stopped push service is started again", PushService.class.getName(),
                started == null ? null : started.getComponent().getClassName());
    }

    private void signedInUserGetsTheirMessages() throws Exception {
        // the session authenticated, then the user signs in
        android.app.Activity hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        UserSession.getInstance().pushEnabled = true;
        MiddlewareProxy.getUserInfo().setUserId("500001");
        List<Object> arrived = new ArrayList<>();
        BadgeHelper.getInstance().addListener((hasUnread, extra) -> arrived.add(extra));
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

        // the system runs the service: it connects and the user's messages come in
        Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
        assertTrue("the user's messages are kept", ContentHosts.await(() -> kept("p2001") && kept("p2002")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("贵州茅台涨停", ((PushMessageList.PushMessage) arrived.get(0)).getTitle());
        assertEquals("you can't see another user's", false, kept("p2003"));

        // each message's dialog shows in turn; the first one's 查看 opens that message
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("a message's dialog shows", dialog != null && dialog.isShowing()
                && StartMain.texts(dialog.getWindow().getDecorView()).contains("贵州茅台涨停"));
        View look = withText(dialog.getWindow().getDecorView(), "查看");
        look.performClick();
        StartMain.idle(hexin, 5, a -> StartTest.find(a.getWindow().getDecorView(), PushMessageContent.class) != null);
        PushMessageContent page = (PushMessageContent) StartTest.find(hexin.getWindow().getDecorView(),
                PushMessageContent.class);
        assertEquals("贵州茅台涨停", ((TextView) page.findViewById(R.id.message_title)).getText().toString());
    }

    /** The view in the tree that shows the text. */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean kept(String msgId) {
        return unnamed.PushService.getInstance().findIdByPushId(msgId) != unnamed.PushService.NO_ID;
    }
}
