package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import com.evtanix.android.component.znkf.ZnkfViewPage;
import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.znkflib.component.ZnkfView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;


/**
 * Job 82, the smart customer service: a shake of the phone (HexinApplication's listener, frame 2200) opens the chat page
 * (ZnkfViewPage, page 274) on the service's address, entered by shake (the chat view itself is the SDK's). When the
 * chat asks for the trade account while no one is logged in, the page sends nothing and opens the trade login; the
 * login there hands the account to the chat, and the chat asking again gets it at once.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void shakeOpensTheChatAndAskingForTheAccountOpensTheLogin() throws Exception {
        Activity hexin = ForcedUpdateTest.openAuthed();
        PhoneLoginTest.signIn("13800138000", "246810"); // the quote sign-in first, as the IPO reminder asks

        // the phone shaken: the accelerometer reads over 2.5 g
        shadowOf((SensorManager) hexin.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                        .setValues(new float[] {28f, 4f, 9.8f}).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ZnkfViewPage page = (ZnkfViewPage) StartTest.find(hexin.getWindow().getDecorView(), ZnkfViewPage.class);
        assertNotNull("the chat page shows", page);
        ZnkfView chat = page.findViewById(R.id.view_znkf);
        assertEquals(hexin.getString(R.string.znkf_url), chat.entranceInfo.getUrl());
        assertTrue("entered by shake", chat.entranceInfo.isEntryByShake());

        // the chat asks the app for the trade account through the callback the page registered
        List<String> sent = new ArrayList<>();
        chat.clientCallBack.clientData(hexin, "{\"func_code\":\"1001\"}", sent::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("no account is sent", sent.isEmpty());
        assertNotNull("the trade login opens",
                StartTest.find(hexin.getWindow().getDecorView(), WeituoLogin.class));
        assertEquals(2602, MiddlewareProxy.getCurrentPageId());

        // the trade login there hands the account logged in to the chat
        WeituoLogin login = (WeituoLogin) StartTest.find(hexin.getWindow().getDecorView(), WeituoLogin.class);
        TextView branch = login.findViewById(R.id.yyb_view);
        assertTrue(CreditBuyTest.idle(10, () -> "上海营业部".equals(branch.getText().toString())));
        CreditBuyTest.typeLogin(login, "100001", "111111");
        login.findViewById(R.id.weituo_btn_login).performClick();
        assertTrue("the chat gets the account", CreditBuyTest.idle(20, () -> !sent.isEmpty()));
        assertTrue(sent.get(0), sent.get(0).contains("account"));

        // asked again, the chat is handed the account logged in at once, with no login between
        chat.clientCallBack.clientData(hexin, "{\"func_code\":\"1001\"}", sent::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the account is handed again", 2, sent.size());
    }
}
