package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 2, home-screen shortcut: the first start asks the launcher for the app's shortcut, named after the app and
 * opening the launcher activity; a later start asks no more.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {

    @Test
    public void firstStartAddsTheShortcutOnce() throws Exception {
        StartMain.installSigningCertificate();
        Application app = RuntimeEnvironment.getApplication();
        start(app);
        List<Intent> installs = installs(app);
        assertEquals(1, installs.size());
        assertEquals(app.getString(R.string.app_name), installs.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent opens = installs.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(AndroidLogoActivity.class.getName(), opens.getComponent().getClassName());

        start(app);
        assertEquals("a later start adds no second shortcut", 1, installs(app).size());
    }

    private static void start(Application app) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(StartMain.PACKAGE);
        Robolectric.buildActivity(AndroidLogoActivity.class, launch).setup();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                View ok = ShadowDialog.getLatestDialog().findViewById(android.R.id.button1);
                if (ok != null) {
                    ok.performClick();
                }
            }
        }
    }

    private static List<Intent> installs(Application app) {
        List<Intent> found = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (AndroidLogoActivity.ACTION_INSTALL_SHORTCUT.equals(sent.getAction())) {
                found.add(sent);
            }
        }
        return found;
    }
}
