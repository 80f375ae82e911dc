package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.qs.FirstPageDynamicQs;
import com.evtanix.android.component.push.PushMessageContent;
import com.evtanix.android.component.push.PushMessageList;
import com.evtanix.service.push.IPushMessageHandleService;
import com.evtanix.service.push.IPushService;
import com.evtanix.service.push.PushManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import unnamed.BadgeHelper;
import unnamed.PushCoreInitializer;
import unnamed.PushService;
import unnamed.UserSession;

/**
 * Job 73, vendor push: with push on from the program's start the push services register the push stack, and the
 * phone makers' receivers (declared in the manifest) hand their messages to it: a Huawei and a Xiaomi pass-through
 * message are kept in the app's message table and shown unread on the badges; a Xiaomi notification the user taps
 * opens Hexin with its message, which shows on the message content page (frame 2103), read.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiptTest {

    @Test
    public void vendorMessagesAreKeptAndATapOpensOne() throws Exception {
        // push on at the program's start: the application inits the push core (HexinApplication.onCreate)
        UserSession.getInstance().pushEnabled = true;
        PushCoreInitializer.initIfEnabled();
        Activity hexin = StartMain.openHexin(new Intent(), 10, a -> PushManager.getInstance().getPushStack() != null
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null);
        assertNotNull("the push services registered the stack", PushManager.getInstance().getPushStack());
        List<String> titles = new ArrayList<>();
        BadgeHelper.getInstance().addListener((hasUnread, extra) -> {
            if (extra instanceof PushMessageList.PushMessage) {
                titles.add(((PushMessageList.PushMessage) extra).getTitle());
            }
        });
        Application app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(xiaomi(1, "x3000", "", "")); // an empty pass-through: nothing of it is kept, no badge
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.RECEIVE").putExtra("receiveType", 2)
                .putExtra("msg_data", "{\"id\":\"h3001\",\"title\":\"大盘异动\",\"content\":\"沪指午后拉升。\",\"fm\":\"103\",\"cv\":\"pt\"}"
                        .getBytes(StandardCharsets.UTF_8)));
        app.sendBroadcast(xiaomi(1, "x3002", "新股申购提醒", "今日有新股可以申购。"));
        StartMain.idle(hexin, 5, a -> kept("h3001") != PushService.NO_ID && kept("x3002") != PushService.NO_ID);
        assertEquals(List.of("大盘异动", "新股申购提醒"), titles);
        assertEquals("the empty one is not kept", PushService.NO_ID, kept("x3000"));
        assertNotNull("the home page, hearing the badges, still shows",
                StartTest.find(hexin.getWindow().getDecorView(), FirstPageDynamicQs.class));

        while (shadowOf(app).getNextStartedActivity() != null) {
            // activities the start asked for
        }
        app.sendBroadcast(xiaomi(2, "x3003", "中签缴款提醒", "您申购的新股已中签。"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Hexin.class.getName(), opened.getComponent().getClassName());
        ((Hexin) hexin).onNewIntent(opened); // the system hands it to the running Hexin
        StartMain.idle(hexin, 5, a -> StartTest.find(a.getWindow().getDecorView(), PushMessageContent.class) != null);
        PushMessageContent page = (PushMessageContent) StartTest.find(hexin.getWindow().getDecorView(),
                PushMessageContent.class);
        assertNotNull("the tapped message's page opens", page);
        assertEquals("中签缴款提醒", ((TextView) page.findViewById(R.id.message_title)).getText().toString());
        assertEquals("kept and read", PushService.READ_STATE_READ,
                PushService.getInstance().queryMessage(kept("x3003")).getReadState());
    }

    /** The push service, when the system stops it, hands the stop on to the message service, and the app goes on. */
    @Test
    public void aStoppedPushServiceLeavesTheAppRunning() {
        Robolectric.buildService(IPushService.class).create().destroy();
        assertFalse("the app's process goes on", ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals(IPushMessageHandleService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    /** A broadcast of the Xiaomi push service: type 1 pass-through, 2 a notification the user tapped. */
    private static Intent xiaomi(int type, String id, String title, String content) {
        Bundle extra = new Bundle();
        extra.putString("id", id);
        extra.putString("fm", "102");
        extra.putString("cv", "pt");
        extra.putString("ct", "1765790000000");
        return new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("message_type", type)
                .putExtra("passThrough", type == 1 ? 1 : 0).putExtra("title", title).putExtra("content", content)
                .putExtra("extra", extra);
    }

    private static int kept(String msgId) {
        return PushService.getInstance().findIdByPushId(msgId);
    }
}
