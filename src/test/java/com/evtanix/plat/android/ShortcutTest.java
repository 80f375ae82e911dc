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
 * Job 2, first-run guide and home-screen shortcut: the first start shows the guide, whose last picture leads on to the
 * main screen, and asks the launcher for the app's shortcut, named after the app and
 * opening the launcher activity; a later start asks no more.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {

    @Test
    public void firstStartAddsTheShortcutOnce() throws Exception {
        StartMain.installSigningCertificate();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("the first start shows the guide's two pictures, and its last leads on to the main screen", 2,
                start(app));
        List<Intent> installs = installs(app);
        assertEquals(1, installs.size());
        assertEquals(app.getString(R.string.app_name), installs.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent opens = installs.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(AndroidLogoActivity.class.getName(), opens.getComponent().getClassName());

        assertEquals("a later start shows no guide", 0, start(app));
        assertEquals("a later start adds no second shortcut", 1, installs(app).size());
    }

    /** Starts the app from the launcher as far as the main screen; returns the pictures of the guide passed on the way. */
    private static int start(Application app) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(StartMain.PACKAGE);
        AndroidLogoActivity splash = Robolectric.buildActivity(AndroidLogoActivity.class, launch).setup().get();
        int guide = 0;
        Intent main = null;
        for (int i = 0; i < 20 && main == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            guide += StartMain.passGuide(splash);
            main = shadowOf(splash).getNextStartedActivity();
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                View ok = ShadowDialog.getLatestDialog().findViewById(android.R.id.button1);
                if (ok != null) {
                    ok.performClick();
                }
            }
        }
        assertEquals("the start goes on to the main screen", Hexin.class.getName(), main.getComponent().getClassName());
        return guide;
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
