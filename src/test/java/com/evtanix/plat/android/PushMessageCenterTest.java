/*
 * Drives the message centre frame 2111 twice: first with no account, where a
 * LoginAndRegisterActivity start is expected instead of channels, then after a user id and phone
 * are set, where the ChannelCenter adapter must receive three channels from the content host. The
 * first channel row is then tapped, and the ColumnList that opens must carry that channel's title.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.push.center.ChannelCenter;
import com.evtanix.android.component.push.column.ColumnList;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.GotoFrameAction;

/**
 * Job 74, the message centre (page 2111, ChannelCenter): a user without an account is sent to log in first; a logged-in
 * user sees the channels with their latest message, and a channel tapped opens its messages (page 800).
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageCenterTest {

    private static ChannelCenter open(Activity hexin) {
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2111));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (ChannelCenter) StartTest.find(hexin.getWindow().getDecorView(), ChannelCenter.class);
    }

    @Test
    public void channelsShowWithTheirLatestMessage() throws Exception {
        Activity hexin = StartMain.startHexin();
        ContentHosts.start();
        // Drains any activity start left by start-up, so the later check sees only the start the
        // frame causes.
        shadowOf(hexin).getNextStartedActivity();

        // no account yet: the login opens instead of the channels
        ChannelCenter page = open(hexin);
        Intent login = shadowOf(hexin).getNextStartedActivity();
        assertNotNull("the login opens", login);
        assertEquals(LoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());
        // The page may be null if the frame never put a ChannelCenter in the window.
        assertTrue("no channels load", page == null || page.adapter.getData().isEmpty());

        // A user id and a phone are set before the frame is reopened. Back is pressed first to
        // leave the page the login attempt left.
        MiddlewareProxy.getUserInfo().setUserId("500001");
        MiddlewareProxy.getUserInfo().setPhone("13900139000");
        hexin.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ChannelCenter center = open(hexin);
        assertTrue("the channels show", ContentHosts.await(() -> center.adapter.getData().size() == 3));
        RecyclerView rows = center.recyclerView;
        // The rows are laid out so their views exist before their texts are read.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertTrue(StartMain.texts(rows).contains("自选股公告"));
        assertTrue("with its latest message", StartMain.texts(rows).contains("年报披露提醒"));

        // Adapter position 0 is the first channel, 自选股公告.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ColumnList list = (ColumnList) StartTest.find(hexin.getWindow().getDecorView(), ColumnList.class);
        assertNotNull("a channel tapped opens its messages", list);
        assertEquals("自选股公告", list.getTitleStruct().getTitle());
    }
}
