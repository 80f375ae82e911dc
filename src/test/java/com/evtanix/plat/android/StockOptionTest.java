/*
 * Exercises the password change page with no server: the main activity is built directly, frame
 * 3615 is opened through a GotoFrameAction, and the trade server's reply is played by dispatching
 * a ResultMessage to the receiver id the registry holds for the page. A mismatch is refused on the
 * device before any reply. The login state on the shared runtime data is set true just before the
 * valid change, so the final assertion shows that closing the notice turned it off. The helpers
 * collect a dialog's texts and advance the main looper by one second.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.evtanix.android.weituo.ggqq.StockOptionRevisePassword;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResultMessage;
import unnamed.RuntimeDataManager;
import unnamed.SessionController;

/**
 * Job 66: the stock options' trade password change (frame 3615, page 775). New passwords that differ are refused
 * with a tip; once the trade server confirms a change, closing its notice clears the fields and ends the old trade
 * login, so the user logs in again with the new password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StockOptionTest {

    @Test
    public void passwordChangeRefusesAMismatchAndLogsOutAfterAChange() throws Exception {
        // Installed before the activity is built and set up.
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        idle();
        GotoFrameAction open = new GotoFrameAction(1, 3615);
        open.setParam(new BridgeMessage(5, 3615));
        // Executed through MiddlewareProxy; the page is then found by class in the window's view
        // tree.
        MiddlewareProxy.executorAction(open);
        idle();
        StockOptionRevisePassword page =
                (StockOptionRevisePassword) StartTest.find(hexin.getWindow().getDecorView(), StockOptionRevisePassword.class);
        assertNotNull("the password change shows", page);

        ((EditText) page.findViewById(R.id.old_pass_et)).setText("111111");
        ((EditText) page.findViewById(R.id.new_pass_et)).setText("222222");
        ((EditText) page.findViewById(R.id.new_pass_again_et)).setText("333333");
        // The two new passwords differ, so the page refuses before any reply is needed.
        page.findViewById(R.id.confirm_button).performClick();
        idle();
        assertTrue("a mismatch is refused", texts(ShadowDialog.getLatestDialog()).contains("新密码输入不一致！"));
        ShadowDialog.getLatestDialog().dismiss();

        RuntimeDataManager session = SessionController.getInstance().getRuntimeDataManager();
        // Set true here so the final assertion proves that closing the notice cleared it.
        session.setLoginState(true);
        ((EditText) page.findViewById(R.id.new_pass_again_et)).setText("222222");
        page.findViewById(R.id.confirm_button).performClick();
        // The reply goes straight to the page's receiver id; its text holds two lines split by a
        // newline, and only the second is asserted.
        ReceiverInstanceRegistry.dispatch(ReceiverInstanceRegistry.getInstanceId(page), new ResultMessage(3121, "修改密码\n密码修改成功"));
        idle();
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue("the server's answer shows", texts(done).contains("密码修改成功"));
        // Closing the notice with its ok button is what clears the fields and the login state
        // checked below.
        done.findViewById(R.id.ok_btn).performClick();
        idle();
        assertEquals("the fields are cleared", "", ((EditText) page.findViewById(R.id.old_pass_et)).getText().toString());
        assertFalse("the old trade login no longer holds", session.getLoginState());
    }

    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        // Gathers every text under the dialog's decor view, its title and buttons included.
        StartMain.collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void idle() {
        // Advances the main looper's clock by one second, running the tasks due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
