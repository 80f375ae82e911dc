package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evtanix.android.component.firstpage.qs.FirstPageDynamicQs;
import com.evtanix.android.push.connection.PushService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.BadgeHelper;
import unnamed.PushMessage;
import unnamed.PushPacket;
import unnamed.UserSession;

/**
 * Job 73, push receipt: a message packet of the own push connection (PushService) is read by HxMessageAdapter and
 * kept as unread, which the badges (the first tab's, the first page's message icon) are told; its title is the payload's "hd", else the "tl" of the JSON
 * in "cn"; a payload that is no JSON still arrives, with an empty title. The home page, shown, hears them too.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiptTest {

    @Test
    public void aPushedMessageShowsTheBadgeAndItsTitle() throws Exception {
        // with push on, the home page hears the badges too; push_available keeps its default (no message icon)
        UserSession.getInstance().pushEnabled = true;
        Activity hexin = StartMain.openHexin(new Intent(), 5, a -> false);
        List<Boolean> unread = new ArrayList<>();
        List<Object> arrived = new ArrayList<>();
        BadgeHelper.getInstance().addListener((hasUnread, extra) -> {
            unread.add(hasUnread);
            arrived.add(extra);
        });
        PushService service = Robolectric.buildService(PushService.class).create().get();

        service.dispatchMessage(new PushPacket(PushPacket.CMD_MESSAGE, 7,
                "{\"id\":\"m1\",\"mt\":\"1\",\"cn\":\"{\\\"tl\\\":\\\"贵州茅台涨停\\\",\\\"it\\\":\\\"2\\\"}\"}"));
        service.dispatchMessage(new PushPacket(PushPacket.CMD_MESSAGE, 8, "not json"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("both are unread: the badges show", List.of(true, true), unread);
        PushMessage message = (PushMessage) arrived.get(0);
        assertEquals("贵州茅台涨停", message.getTitle());
        assertEquals("2", message.toNotificationBean().infoType);
        assertEquals("", ((PushMessage) arrived.get(1)).getTitle());
        assertNotNull("the home page still shows", StartTest.find(hexin.getWindow().getDecorView(), FirstPageDynamicQs.class));
    }
}
