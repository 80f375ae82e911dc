/*
 * Sends the app's own SMS-sent broadcast twice, first with a success result code and then with a
 * radio-off error code, and checks after each send that the receiver's latest toast gives the
 * matching outcome.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 12: the radio reports a sent SMS through the HEXIN_SMS_SEND_ACTIOIN broadcast; the app's receiver tells the user
 * whether it went out.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsResultTest {

    @Test
    public void sendResultIsToldToTheUser() {
        Application app = RuntimeEnvironment.getApplication();
        Intent sent = new Intent("HEXIN_SMS_SEND_ACTIOIN").setPackage(app.getPackageName());
        // An ordered broadcast carries an initial result code, and the receiver reads the send
        // outcome from it; RESULT_OK stands for an SMS that went out.
        app.sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_OK, null, null);
        // The receiver runs on the main looper, so its toast exists only after the looper has
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("信息已发送", ShadowToast.getTextOfLatestToast());

        // The same intent is sent again, and only the result code changes, so the latest toast
        // must now be the failure text.
        app.sendOrderedBroadcast(sent, null, null, null, SmsManager.RESULT_ERROR_RADIO_OFF, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("发送短信失败", ShadowToast.getTextOfLatestToast());
    }
}
