/*
 * Runs the one-key activation flow on a live session: it waits for an authed main activity,
 * switches the login style by writing into FunctionConfig's static properties through reflection,
 * then builds the login activity and presses the activate button twice. The first press, with a
 * short number, must raise a dialog carrying the account error text. The second press, with an
 * eleven-digit number, must disable the button and then finish the activity once the phone is
 * stored in preferences. The property is written before the login activity is built, so the
 * activity starts with that style already set.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.evtanix.android.component.SYWGLogin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.FunctionConfig;
import unnamed.PreferenceUtil;

/**
 * Job 13, the one-key login style (is_sywg_login_style 10000, page_login_sywg): a number that is no mobile number is
 * refused with a notice; a user's phone sends the activation SMS, the server's stand-in answers the activation poll
 * with code 1, and the login page closes with the phone kept.
 */
@RunWith(RobolectricTestRunner.class)
public class OneKeyActivateTest {

    /**
     * JUnit runs this rule around each test, so every test gets its own server for the session to
     * connect to.
     */
    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void userPhoneIsActivatedWrongNumberRefused() throws Exception {
        // Waits for StartMain::authed to hold, with 30 as the bound of the wait.
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30,
                StartMain::authed);
        assertTrue("the session is authed", StartMain.authed(hexin));
        // The field is private and static, so it is read with get(null). Setting a key on the
        // returned Properties changes the shared object in place, so later lookups in this run see
        // 10000.
        Field field = FunctionConfig.class.getDeclaredField("functionProperties");
        field.setAccessible(true);
        ((Properties) field.get(null)).setProperty("is_sywg_login_style", "10000");

        LoginAndRegisterActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        // The predicate never holds, so this idles for the whole bound and gives the page time to
        // lay out.
        StartMain.idle(login, 1, a -> false);
        SYWGLogin page = (SYWGLogin) StartTest.find(login.getWindow().getDecorView(), SYWGLogin.class);
        assertNotNull("the one-key login page shows", page);
        EditText phone = page.findViewById(R.id.edit_phonenumber);

        // Four digits cannot be a mobile number, so this press must be refused.
        phone.setText("1234");
        page.findViewById(R.id.btn_activate_the_login).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull("a wrong number is refused", notice);
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(notice.getWindow().getDecorView(), texts);
        // The expected text comes from the string resource, not a literal, so the check follows
        // the app's own wording.
        assertTrue(texts.toString(), texts.contains(login.getString(R.string.sp_account_error_info)));
        // Dismissed so the notice no longer covers the page before the second press.
        notice.dismiss();

        phone.setText("13800138000");
        page.findViewById(R.id.btn_activate_the_login).performClick();
        // Checked straight after the click, before any reply arrives.
        assertFalse("the button waits", page.findViewById(R.id.btn_activate_the_login).isEnabled());
        // the reply comes on the connection's thread: it closes the page, then keeps the phone
        assertTrue("the page closes once activated", StartMain.idle(login, 20, a -> a.isFinishing()
                && PreferenceUtil.getString(a, "_sp_sywg_login_phone_num", "_key_sywg_active_phone_num") != null));
        // Read again after the wait to pin the exact stored value, not just a non-null one.
        assertEquals("13800138000", PreferenceUtil.getString(login, "_sp_sywg_login_phone_num", "_key_sywg_active_phone_num"));
    }
}
