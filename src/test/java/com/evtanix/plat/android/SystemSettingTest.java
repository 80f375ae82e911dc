package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.evtanix.android.component.v14.SystemAccountConfig;
import com.evtanix.android.component.v14.SystemConfig;
import com.evtanix.android.view.HXSwitchButton;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.GotoFrameAction;
import unnamed.PreferenceUtil;

/**
 * Job 76, system settings: the settings button's frame 2282 shows SystemConfig's rows; a tap on "keep trade
 * online" turns it off, and the page opened again shows it off; auto-rotate without the right to change system
 * settings asks for it, and a refusal leaves the switch as it was; 交易登录时长's dialog keeps the length picked and,
 * opened again, marks it; the
 * account row opens the account settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemSettingTest {

    private static SystemConfig open(Activity hexin) {
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2282));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (SystemConfig) StartTest.find(hexin.getWindow().getDecorView(), SystemConfig.class);
    }

    /** What the user sees of a row's mark: its image drawn. */
    private static int[] pixels(ImageView mark) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        mark.getDrawable().setBounds(0, 0, 48, 48);
        mark.getDrawable().draw(new Canvas(bitmap));
        int[] pixels = new int[48 * 48];
        bitmap.getPixels(pixels, 0, 48, 0, 0, 48, 48);
        return pixels;
    }

    @Test
    public void aChangedSettingIsKeptAndShownAndAutoRotateAsksForTheRight() throws Exception {
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class,
                new Intent(RuntimeEnvironment.getApplication(), Hexin.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        SystemConfig page = open(hexin);
        assertNotNull("the settings page shows", page);
        assertEquals(View.VISIBLE, page.findViewById(R.id.trans_auto_keep_alive).getVisibility());
        HXSwitchButton keepAlive = page.findViewById(R.id.trans_auto_keep_alive_check);
        assertTrue(keepAlive.isChecked());
        page.findViewById(R.id.trans_auto_keep_alive).performClick();
        assertFalse(keepAlive.isChecked());

        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2284));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page = open(hexin);
        assertFalse("the page opened again shows the kept choice",
                ((HXSwitchButton) page.findViewById(R.id.trans_auto_keep_alive_check)).isChecked());

        // 交易登录时长: the dialog of lengths; 30 minutes picked and confirmed is the trade login's timeout
        page.findViewById(R.id.account_login_length_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog lengths = ShadowDialog.getLatestDialog();
        assertTrue("the lengths show", lengths.isShowing());
        lengths.findViewById(R.id.after_30).performClick();
        lengths.findViewById(R.id.ok_btn).performClick();
        assertEquals(30, PreferenceUtil.getInt(hexin, "_sp_quitweituo_timeout", "quitweituo_timeout", 180));
        // opened again, the dialog marks 30 minutes unlike the other lengths
        page.findViewById(R.id.account_login_length_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        lengths = ShadowDialog.getLatestDialog();
        assertFalse("the kept length looks unlike the others", Arrays.equals(
                pixels(lengths.findViewById(R.id.after_30_iv)), pixels(lengths.findViewById(R.id.after_15_iv))));
        lengths.dismiss();

        // no right to change system settings (op 23, WRITE_SETTINGS): asked, refused, the switch stays
        shadowOf((AppOpsManager) hexin.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(23, android.os.Process.myUid(), hexin.getPackageName(), AppOpsManager.MODE_ERRORED);
        HXSwitchButton rotate = page.findViewById(R.id.auto_rotate_screen_setting);
        boolean before = rotate.isChecked();
        page.findViewById(R.id.system_config_auto_rotate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ask);
        assertEquals(hexin.getString(R.string.permission_system_write_denied_notic), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, rotate.isChecked());

        // the account row opens the account settings (frame 5055); a user not logged in is told to log in first
        page.findViewById(R.id.rl_system_config_account_config).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View account = StartTest.find(hexin.getWindow().getDecorView(), SystemAccountConfig.class);
        assertNotNull("the account settings show", account);
        assertTrue(StartMain.texts(account).contains("登录后可管理账号"));

        // 软件分享 opens the page that recommends the app to a friend by SMS (frame 2230)
        page = open(hexin);
        assertTrue(page.findViewById(R.id.system_config_software_share).isShown());
        page.findViewById(R.id.system_config_software_share).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2230, MiddlewareProxy.getCurrentPageId());
        assertNotNull("the recommend page shows", StartTest.find(hexin.getWindow().getDecorView(),
                com.evtanix.android.component.qs.guojin.GuoJinMoreRecommendFriends.class));
    }
}
