package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evtanix.android.component.UserInfoComplete;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.GotoFrameAction;

/**
 * Job 14, binding a mobile number (frame 2016, page 115, UserInfoComplete) for a user signed in on the login page: a
 * number that is no mobile number is refused on the page; a right one goes to the server's verify request with the
 * user's account and password, whose answer shows in a dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class BindMobileTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void numberIsCheckedThenBound() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30,
                StartMain::authed);
        // the user signs in on the login page (data/accounts.txt's user 500001); the bind sends its id and password
        PhoneLoginTest.signIn("13800138000", "246810");

        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2016));
        StartMain.idle(hexin, 10, a -> StartTest.find(a.getWindow().getDecorView(), UserInfoComplete.class) != null);
        UserInfoComplete page = (UserInfoComplete) StartTest.find(hexin.getWindow().getDecorView(),
                UserInfoComplete.class);
        assertNotNull("the bind page shows", page);
        EditText phone = page.findViewById(R.id.phone);

        phone.setText("1380013800");
        page.findViewById(R.id.submit).performClick();
        assertTrue(StartMain.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("手机号码格式不正确"));
        ShadowDialog.getLatestDialog().dismiss();

        phone.setText("13900139000");
        page.findViewById(R.id.submit).performClick();
        assertTrue("the server's answer shows", StartMain.idle(hexin, 20, a -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(StartMain.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("绑定手机号码后，可用手机号码登录和找回密码"));
        assertEquals("the page is left", null, StartTest.find(hexin.getWindow().getDecorView(), UserInfoComplete.class));
    }
}
