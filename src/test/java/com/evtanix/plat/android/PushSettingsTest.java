package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.NotificationSetting;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.GotoFrameAction;

/**
 * Job 75: the settings' push entry opens frame 2900, which lists the push message types, each on until the user turns
 * it off (the HTTP host keeps a signed-in user's switches); a user who has not logged in is sent to the login page
 * instead of switching pushes.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSettingsTest {

    @Test
    public void pushTypesShowAndSwitchingAsksForLogin() throws Exception {
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class,
                new Intent(RuntimeEnvironment.getApplication(), Hexin.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2900));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NotificationSetting page = (NotificationSetting) StartTest.find(hexin.getWindow().getDecorView(),
                NotificationSetting.class);
        assertNotNull("the push settings show", page);
        ListView types = page.findViewById(R.id.lv_notice_list);
        assertEquals(3, types.getAdapter().getCount());
        View first = types.getAdapter().getView(0, null, types);
        assertEquals("自选股公告", ((TextView) first.findViewById(R.id.tv_notice_name)).getText().toString());
        assertTrue(((CheckedTextView) first.findViewById(R.id.ctv_notice_check)).isChecked());

        shadowOf(hexin).clearNextStartedActivities();
        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(hexin).getNextStartedActivity();
        assertNotNull("a user who has not logged in is sent to the login page", login);
        assertEquals(LoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertTrue("the type stays on", ((CheckedTextView) first.findViewById(R.id.ctv_notice_check)).isChecked());
    }

    /** A signed-in user turns a push type off: the HTTP host keeps it, and the settings opened again show it off. */
    @Test
    public void signedInUserTurnsATypeOff() throws Exception {
        Activity hexin = StartMain.startHexin();
        ContentHosts.start();
        MiddlewareProxy.getUserInfo().setUserId("500002");
        MiddlewareProxy.getUserInfo().setPhone("13900139002");

        View news = open(hexin, 1);
        assertTrue(((CheckedTextView) news.findViewById(R.id.ctv_notice_check)).isChecked());
        news.performClick();
        // nothing shows the host's answer: the settings are opened again until they show it (at most 20 times)
        for (int i = 0; i < 20 && (i == 0 || ((CheckedTextView) news.findViewById(R.id.ctv_notice_check)).isChecked()); i++) {
            hexin.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            news = open(hexin, 1);
        }
        assertEquals("资讯推送", ((TextView) news.findViewById(R.id.tv_notice_name)).getText().toString());
        assertFalse("the host kept it off", ((CheckedTextView) news.findViewById(R.id.ctv_notice_check)).isChecked());
    }

    /** A signed-in user who has given no phone number is sent to the login page when switching a push type. */
    @Test
    public void signedInUserWithoutPhoneIsSentToLogin() throws Exception {
        Activity hexin = StartMain.startHexin();
        MiddlewareProxy.getUserInfo().setUserId("500003");

        View news = open(hexin, 1);
        shadowOf(hexin).clearNextStartedActivities();
        news.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(hexin).getNextStartedActivity();
        assertNotNull("the user is sent to the login page", login);
        assertEquals(LoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertTrue("the type stays on", ((CheckedTextView) news.findViewById(R.id.ctv_notice_check)).isChecked());
    }

    /** Opens the push settings (frame 2900) with the host's answer, and gives the type's row. */
    private static View open(Activity hexin, int type) throws Exception {
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2900));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView types = StartTest.find(hexin.getWindow().getDecorView(), NotificationSetting.class)
                .findViewById(R.id.lv_notice_list);
        return types.getAdapter().getView(type, null, types);
    }
}
