/*
 * Turns on the account field's digit limit by writing straight into FunctionConfig's static
 * properties and opens the trade login frame. It then types a letter after digits and checks the
 * refusal dialog, and that the dialog's OK restores the digits. The test starts and stops its own
 * quote server instead of using a rule.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.middleware.MiddlewareProxy;

import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.QuoteServer;
import unnamed.FunctionConfig;
import unnamed.GotoFrameAction;

/**
 * Job 41, the trade login's account field (frame 2602) with the digits-only limit on (is_zjzh_edittext_limit 10000):
 * a letter typed into the account is refused with a notice, and its OK puts back the account as it was.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TradeLoginAccountTest {

    @Test
    public void letterInTheAccountIsRefusedAndUndone() throws Exception {
        // Stopped in the finally block so a failed assertion does not leave the server running for
        // later tests.
        QuoteServer server = StartMain.startServer();
        try {
            Activity hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
            // functionProperties is private, so reflection opens it, and get(null) reads it as a
            // static field. The property is set before the login frame is opened.
            Field field = FunctionConfig.class.getDeclaredField("functionProperties");
            field.setAccessible(true);
            ((Properties) field.get(null)).setProperty("is_zjzh_edittext_limit", "10000");
            MiddlewareProxy.getUserInfo().setUserId("20001");
            MiddlewareProxy.executorAction(new GotoFrameAction(1, 2602));
            StartMain.idle(hexin, 1, a -> false);
            WeituoLogin login = (WeituoLogin) StartTest.find(hexin.getWindow().getDecorView(), WeituoLogin.class);
            assertNotNull("the login page shows", login);
            TextView branch = login.findViewById(R.id.yyb_view);
            // the server's branches fill the page first; typing before they arrive races their refill
            StartMain.idle(hexin, 10, a -> "上海营业部".equals(branch.getText().toString()));

            EditText account = login.findViewById(R.id.weituo_edit_account);
            // Setting the digits first gives the field a valid value. The second setText adds a
            // letter, and the refusal is expected to put back this earlier 1000.
            account.setText("1000");
            account.setText("1000a");
            StartMain.idle(hexin, 1, a -> false);
            // The latest dialog is taken as the notice, so no other dialog may open after the
            // letter is typed.
            Dialog notice = ShadowDialog.getLatestDialog();
            assertNotNull("a letter is refused", notice);
            assertTrue(StartMain.texts(notice.getWindow().getDecorView()).contains("请输入有效的0-9数字账号！"));
            // The account is put back on the notice's OK, so the field is read only after this
            // click.
            notice.findViewById(R.id.ok_btn).performClick();
            assertEquals("the account is put back", "1000", account.getText().toString());
        } finally {
            server.stop();
        }
    }
}
