package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.push.PushMessageContent;
import com.evtanix.android.component.push.PushMessageList.PushMessage;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;

/**
 * Job 74, a message of the message centre: a tapped row of the push list opens the detail frame 2103 with the list
 * and the row's index (as PushMessageList.openDetail sends them); the message shows with its title, source and
 * content, and "previous" on the first message stays there.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageContentTest {

    private static PushMessage message(String id, String title, String content) {
        PushMessage message = new PushMessage();
        message.setMsgId(id);
        message.setTitle(title);
        message.setSource("客服中心");
        message.setCv("pt");
        message.setContent(content);
        message.setRead(1);
        return message;
    }

    @Test
    public void tappedMessageShowsAndPreviousStaysOnTheFirst() throws Exception {
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class,
                new Intent(RuntimeEnvironment.getApplication(), Hexin.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        ArrayList<PushMessage> list = new ArrayList<>();
        list.add(message("m1", "新股申购提醒", "今日可申购&lt;b&gt;两只&lt;/b&gt;新股"));
        list.add(message("m2", "系统维护通知", "周六系统维护"));
        Bundle bundle = new Bundle();
        bundle.putInt("index", 0);
        bundle.putSerializable("list", list);
        GotoFrameAction action = new GotoFrameAction(1, 2103);
        action.setParam(new BridgeMessage(12, bundle));
        MiddlewareProxy.executorAction(action);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        PushMessageContent page = (PushMessageContent) StartTest.find(hexin.getWindow().getDecorView(),
                PushMessageContent.class);
        assertNotNull("the message shows", page);
        assertEquals("新股申购提醒", ((TextView) page.findViewById(R.id.message_title)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.message_source_time)).getText().toString()
                .startsWith("来源:客服中心"));
        assertTrue(shadowOf((Browser) page.findViewById(R.id.brower_message_content)).getLastLoadDataWithBaseURL().data
                .contains("今日可申购<b>两只</b>新股"));
        assertFalse("the first message has no previous", page.findViewById(R.id.btn_browserlist_last).isEnabled());
        assertTrue(page.findViewById(R.id.btn_browserlist_next).isEnabled());

        page.findViewById(R.id.btn_browserlist_last).performClick();
        assertEquals(0, page.getMsgPostion());
    }
}
