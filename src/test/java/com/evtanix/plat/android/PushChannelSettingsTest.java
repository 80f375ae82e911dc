package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.evtanix.android.component.push.setting.SettingCenter;
import com.evtanix.middleware.MiddlewareProxy;
import com.kyleduo.switchbutton.SwitchButton;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.GotoFrameAction;

/**
 * Job 75, the push channel settings (page 821, SettingCenter, on frame 2112 of the message centre's settings icon):
 * the channels show with the user's switches from the host; a switch turned on is kept by the host. Without a phone
 * number the host refuses, which the page says, and keeps nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PushChannelSettingsTest {

    private static SettingCenter open(Activity hexin) throws Exception {
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2112)); // the message centre's settings icon
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SettingCenter page = (SettingCenter) StartTest.find(hexin.getWindow().getDecorView(), SettingCenter.class);
        assertNotNull("the channel settings show", page);
        assertTrue("the channels show", ContentHosts.await(() -> page.adapter.getData().size() == 3));
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static SettingCenter reopen(Activity hexin) throws Exception {
        hexin.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        return open(hexin);
    }

    /** The switch of the channel's row (the list's first row is the header with the switch for all). */
    private static SwitchButton rowSwitch(SettingCenter page, int channel) {
        return page.recyclerView.findViewHolderForAdapterPosition(channel + 1).itemView.findViewById(R.id.switch_button);
    }

    @Test
    public void channelSwitchIsKept() throws Exception {
        Activity hexin = StartMain.startHexin();
        ContentHosts.start();

        SettingCenter page = open(hexin);
        assertTrue(StartMain.texts(page).contains("自选股公告"));
        assertTrue(StartMain.texts(page).contains("大盘与个股的异动"));
        assertTrue("one channel on: the switch for all is on",
                ((SwitchButton) page.recyclerView.getChildAt(0).findViewById(R.id.switch_button)).isChecked());
        assertFalse(rowSwitch(page, 2).isChecked());

        // a user who has not given a phone number: the host refuses, which the page says
        rowSwitch(page, 2).setChecked(true);
        assertTrue(ContentHosts.await(() -> ShadowToast.getLatestToast() != null
                && "请先登录".equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString())));
        assertEquals("请先登录", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        MiddlewareProxy.getUserInfo().setUserId("500001");
        MiddlewareProxy.getUserInfo().setPhone("13900139000");
        page = reopen(hexin);
        assertFalse("the host kept nothing", rowSwitch(page, 2).isChecked());
        rowSwitch(page, 2).setChecked(true);
        // nothing shows the host's answer: the page is opened again until it shows the switch kept (at most 20 s)
        for (int i = 0; i < 20 && !rowSwitch(page = reopen(hexin), 2).isChecked(); i++) {
            Thread.sleep(1000);
        }
        assertTrue("the host kept the switch", rowSwitch(page, 2).isChecked());
    }
}
