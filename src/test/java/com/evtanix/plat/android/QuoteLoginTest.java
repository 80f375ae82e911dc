/*
 * Exercises the broker login page, LoginQSNew, inside LoginAndRegisterActivity after the login
 * style property hq_login_page_is_third is forced to 0 by reflection on FunctionConfig's static
 * functionProperties. The first test checks the number locally: a non-mobile number raises a
 * notice dialog, while a mobile number disables the request button. The second runs against a
 * started QuoteServer with an authenticated session and checks that the button is still disabled
 * 40 seconds after the server's answer. Time moves forward only as main-looper time.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evtanix.android.component.LoginQSNew;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.QuoteServer;
import unnamed.FunctionConfig;

/**
 * Job 13: with the login style set to the broker's own page (hq_login_page_is_third 0), the login page shows its
 * phone and password fields; a phone number that is no mobile number is refused with a notice, a good one asks the
 * server for a password and the button counts down.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteLoginTest {

    @Test
    public void passwordAskedForAMobileNumberOnly() throws Exception {
        StartMain.installSigningCertificate();
        Robolectric.buildActivity(Hexin.class, new Intent(RuntimeEnvironment.getApplication(), Hexin.class)).setup();
        idle(2);
        // The field is private and static, so setAccessible is needed and get(null) reads it. The
        // Properties object is changed in place, so later readers of that same object see the
        // value 0.
        Field field = FunctionConfig.class.getDeclaredField("functionProperties");
        field.setAccessible(true);
        ((Properties) field.get(null)).setProperty("hq_login_page_is_third", "0");

        // The login activity is built only after the override, so its page is created with style
        // 0.
        LoginAndRegisterActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        idle(1);
        LoginQSNew page = (LoginQSNew) StartTest.find(login.getWindow().getDecorView(), LoginQSNew.class);
        assertNotNull("the login page shows", page);
        assertEquals("券商登录", ((TextView) page.findViewById(R.id.login_tittle_qs_new)).getText().toString());

        // The string 1234 is not a mobile number, so the click must raise a notice instead of a
        // request.
        page.usernameInput.setText("1234");
        page.registerButton.performClick();
        idle(1);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull("a wrong number is refused", notice);
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(notice.getWindow().getDecorView(), texts);
        // The notice is compared against the app's string resource rather than literal text.
        assertEquals(true, texts.contains(login.getString(R.string.alert_username_wrong_qs_new)));
        notice.dismiss();

        // This number is an eleven-digit mobile number, so the click sends the password request
        // and the button is disabled while it counts down.
        page.usernameInput.setText("13800138000");
        page.registerButton.performClick();
        idle(1);
        assertFalse("the password is asked for: the button waits", page.registerButton.isEnabled());
    }

    /** The server sends the password: its answer restarts the countdown, which still runs its whole 60 s. */
    @Test
    public void buttonWaitsTheWholeCountdownAfterTheAnswer() throws Exception {
        // The server starts first so the session opened by openHexin can authenticate against it.
        // The finally block stops the server even when an assertion fails.
        QuoteServer server = StartMain.startServer();
        try {
            Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30,
                    StartMain::authed);
            assertTrue("the session is authed", StartMain.authed(hexin));
            // The style is set again so this test does not depend on the other having run.
            Field field = FunctionConfig.class.getDeclaredField("functionProperties");
            field.setAccessible(true);
            ((Properties) field.get(null)).setProperty("hq_login_page_is_third", "0");

            LoginAndRegisterActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
            // A predicate that is always false makes idle run out its whole limit of 1.
            StartMain.idle(login, 1, a -> false);
            LoginQSNew page = (LoginQSNew) StartTest.find(login.getWindow().getDecorView(), LoginQSNew.class);
            page.usernameInput.setText("13800138000");
            page.registerButton.performClick();
            // Waits up to the limit of 20 for a dialog with the masked number, the server's
            // confirmation that the password was sent.
            assertTrue("the server's answer shows", StartMain.idle(login, 20, a -> ShadowDialog.getLatestDialog() != null
                    && StartMain.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                    .contains("密码已发送至138****8000")));
            // Forty seconds after the answer falls short of a 60-second countdown, so the button
            // must still be disabled.
            idle(40);
            assertFalse("40 s after the answer the button still waits", page.registerButton.isEnabled());
        } finally {
            server.stop();
        }
    }

    /**
     * Advances the main looper's clock by the given seconds, running each task that falls due in
     * that span.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
