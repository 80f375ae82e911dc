/*
 * Registers a package named com.tencent.mm, makes 600000 a self stock from its page so that 更多
 * appears, and opens the share panel from 更多's popup. It taps the panel's WeChat friend entry and
 * checks the next activity intent the application recorded: action, target package, subject and
 * text.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.evtanix.android.component.GGButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 81, sharing a stock: on a self stock's page, 更多's 分享 opens the share panel; its 微信好友 hands WeChat the
 * stock's name and code with the stock's page address (the system's send intent to WeChat's package).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command draws: a thumbnail is decoded as on a phone
public class ShareTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void stockPageSharesToAWeChatFriend() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registers the package with the shadow package manager so the app sees it as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30, StartMain::authed);
        GGButton buttons = SelfStockTest.openStock(hexin, "600000");
        // Adding the stock first is required, because the page offers 更多 only once the server has
        // taken it.
        buttons.addButton.performClick();
        assertTrue("a self stock's page offers 更多", StartMain.idle(hexin, 20, a -> buttons.moreButton.isShown()));

        buttons.moreButton.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ggbutton_share).performClick();
        // The condition never holds, so this only lets the popup's click open the dialog before it
        // is read.
        StartMain.idle(hexin, 1, a -> false);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue("the share panel shows", panel.isShowing());
        // Clears earlier starts so the next started activity read below is the share intent
        // itself.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        panel.findViewById(R.id.weixin_friend).performClick();

        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("WeChat is handed the share", sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        // The subject has exactly two spaces between the stock's name and its code.
        assertEquals("浦发银行  600000", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text itself is the failure message, so a mismatch shows what was sent.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains("600000"));
    }
}
