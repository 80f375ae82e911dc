/*
 * Opens frame 2284 straight after starting the main activity and works through its adapter's rows:
 * row 0 is automatic power saving, row 1 is brightness. Tapping row 0 checks the row and stores
 * the setting in shared preferences. With the system-settings right denied, tapping row 1 shows
 * the permission message and the page stays current.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.evtanix.android.component.ElectricSetting;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.GotoFrameAction;

/**
 * Job 76, power saving: the settings' power saving entry opens frame 2284; a tap on automatic power saving turns it
 * on and keeps it; the brightness row asks first for the right to change system settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerSavingTest {

    @Test
    public void automaticPowerSavingIsKeptAndBrightnessAsksForTheRight() throws Exception {
        // The signing certificate is installed before the main activity is built, the same order
        // PaidProductTest's open uses.
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class,
                new Intent(RuntimeEnvironment.getApplication(), Hexin.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2284));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ElectricSetting page = (ElectricSetting) StartTest.find(hexin.getWindow().getDecorView(), ElectricSetting.class);
        assertNotNull("the power saving page shows", page);
        View row = page.getAdapter().getView(0, null, page);
        assertEquals("自动省电", ((TextView) row.findViewById(R.id.electric_name)).getText().toString());

        // The click is given the row view built above, so its check mark can be read straight
        // afterwards.
        page.performItemClick(row, 0, 0);
        assertTrue(((CheckedTextView) row.findViewById(R.id.electric_check)).isChecked());
        // With a default of false, the assertion fails if the key was never written.
        assertTrue(hexin.getSharedPreferences("electric_setting.dat", Context.MODE_PRIVATE).getBoolean("isautomatic", false));

        // the user has not granted the right to change system settings (op 23, WRITE_SETTINGS)
        shadowOf((AppOpsManager) hexin.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(23, android.os.Process.myUid(), hexin.getPackageName(), AppOpsManager.MODE_ERRORED);
        page.performItemClick(page.getAdapter().getView(1, null, page), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the brightness row asks for the right first", ask);
        assertEquals(hexin.getString(R.string.permission_system_write_denied_notic),
                shadowOf(ask).getMessage().toString());
        // Asking for the right leaves frame 2284 as the current page.
        assertEquals(2284, MiddlewareProxy.getCurrentPageId());
    }
}
