/*
 * Signs in through LoginQsThird as a user would: the phone and password are typed, the login
 * button is tapped, and the outcome is read from the dialog, the temporary-user flag and whether
 * the login activity finishes. The test first opens Hexin and waits for its session to be
 * authenticated. signIn repeats only the successful path for other tests.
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
import android.widget.EditText;

import com.evtanix.android.component.LoginQsThird;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 13, the default login page (LoginQsThird, page_login_third): with the server's stand-in answering from
 * data/accounts.txt, a wrong password shows the server's refusal and the page stays; the right one signs the user
 * in and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void rightPasswordSignsInWrongOneIsRefused() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30,
                StartMain::authed);
        assertTrue("the session is authed", StartMain.authed(hexin));
        // The permission is granted before the login activity is created, so its setup finds it in
        // place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");

        LoginAndRegisterActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        // The condition never holds, so this only lets the new page settle for the given span
        // before it is searched.
        StartMain.idle(login, 1, a -> false);
        LoginQsThird page = (LoginQsThird) StartTest.find(login.getWindow().getDecorView(), LoginQsThird.class);
        assertNotNull("the login page shows", page);
        EditText phone = page.findViewById(R.id.user_name_input);
        EditText password = page.findViewById(R.id.password_input);

        phone.setText("13800138000");
        password.setText("111111");
        page.findViewById(R.id.btn_login).performClick();
        assertTrue("the server's refusal shows", StartMain.idle(login, 20,
                a -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog()).contains("密码错误，请重新输入")));
        // The refused attempt leaves the user info temporary and the activity open, so the same
        // fields are reused for the second try.
        assertTrue(MiddlewareProxy.isUserInfoTemp());
        assertFalse(login.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();

        password.setText("246810");
        page.findViewById(R.id.btn_login).performClick();
        // Success shows as the activity finishing; the user info is then no longer temporary and
        // holds the typed phone as its user name.
        assertTrue("the page closes", StartMain.idle(login, 20, Activity::isFinishing));
        assertFalse("the user is signed in", MiddlewareProxy.isUserInfoTemp());
        assertEquals("13800138000", MiddlewareProxy.getUserInfo().getUserName());
    }

    /** As a user on the login page (LoginQsThird): phone, password, the login button; waits for the page to close. */
    static void signIn(String phone, String password) throws Exception {
        // signIn waits for no authenticated session itself; the test above opens Hexin and waits
        // for one before logging in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        LoginAndRegisterActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        StartMain.idle(login, 1, a -> false);
        LoginQsThird page = (LoginQsThird) StartTest.find(login.getWindow().getDecorView(), LoginQsThird.class);
        ((EditText) page.findViewById(R.id.user_name_input)).setText(phone);
        ((EditText) page.findViewById(R.id.password_input)).setText(password);
        page.findViewById(R.id.btn_login).performClick();
        assertTrue("the login page closes", StartMain.idle(login, 20, Activity::isFinishing));
    }

    /**
     * Gathers every text in the dialog's view tree, so a message is matched as one whole string of
     * the list.
     */
    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts;
    }
}
