package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evtanix.android.component.UpdateForce;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CookieManager2;
import unnamed.DataResponse;

/**
 * Job 78, forced update: the file list the server answers the update request with (kept as filelist.xml) names a
 * forced upgrade to another version; frame 2050 shows the forced update page with the list's tip.
 */
@RunWith(RobolectricTestRunner.class)
public class ForcedUpdateTest {

    @Test
    public void forcedUpgradeInTheFileListShowsItsTip() throws Exception {
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class,
                new Intent(RuntimeEnvironment.getApplication(), Hexin.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        String list = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><filelist protocol=\"1\"><file><type>upgrade_f</type>"
                + "<updateid>7</updateid><appletversion>99.0.0</appletversion><versioncode>990</versioncode>"
                + "<filename>app.apk</filename><url>http://127.0.0.1:8080/app.apk</url><tip>请升级到99.0.0</tip></file></filelist>";
        CookieManager2.getInstance().receive(new DataResponse(0, 0, list.getBytes("UTF-8")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        UpdateForce page = (UpdateForce) StartTest.find(hexin.getWindow().getDecorView(), UpdateForce.class);
        assertNotNull("the forced update page shows", page);
        assertEquals("请升级到99.0.0", ((TextView) page.findViewById(R.id.content)).getText().toString());
    }
}
