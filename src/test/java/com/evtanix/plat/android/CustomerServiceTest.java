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

import com.evtanix.android.component.znkf.ZnkfViewPage;
import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.znkflib.component.ZnkfView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
 * chat asks for the trade account while no one is logged in, the page sends nothing and opens the trade login.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Test
    public void shakeOpensTheChatAndAskingForTheAccountOpensTheLogin() throws Exception {
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class,
                new Intent(RuntimeEnvironment.getApplication(), Hexin.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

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
    }
}
