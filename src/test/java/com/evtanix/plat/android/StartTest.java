/*
 * Drives the launcher start step by step. It builds the launch activity from the package's launch
 * intent, waits for the phone-state rationale and accepts it. It then polls the main looper,
 * passing the guide, collecting the started service and catching the next activity. Last, it
 * builds Hexin from that intent and checks that the home page view shows. find is the depth-first
 * search that StartMain also uses to spot the guide.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.component.firstpage.qs.FirstPageDynamicQs;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 1, the start: the launcher activity asks for the phone state, starts the communication service, then opens Hexin,
 * whose main screen shows the home page.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsTheServiceAndOpensTheMainScreen() throws Exception {
        // As in StartMain.run, the package gets its test signing certificate before any activity
        // is built.
        StartMain.installSigningCertificate();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(StartMain.PACKAGE);
        assertEquals(AndroidLogoActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(AndroidLogoActivity.class, launch).setup().get();

        Dialog rationale = null;
        // Up to 20 half-second steps, or 10 s of looper time; the loop stops at the first dialog
        // seen, and rationale stays null if none shows.
        for (int i = 0; i < 20 && rationale == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            rationale = ShadowDialog.getLatestDialog();
        }
        assertNotNull("the phone-state rationale shows while the permission is not held", rationale);
        // button1 is the dialog's positive button; clicking it lets the start go on.
        View ok = rationale.findViewById(android.R.id.button1);
        ok.performClick();

        Intent service = null;
        Intent main = null;
        for (int i = 0; i < 20 && main == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // the first start's guide: the user pages through it and taps its last picture
            StartMain.passGuide(splash);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // getNextStartedService hands out each start only once, so a later step's null must
            // not wipe out the service already caught.
            service = started != null ? started : service;
            main = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("CommunicationService is started", service);
        assertEquals(CommunicationService.class.getName(), service.getComponent().getClassName());
        assertNotNull("the splash opens the main screen", main);
        assertEquals(Hexin.class.getName(), main.getComponent().getClassName());
        // The splash finishes itself once it has opened the main screen.
        assertTrue(splash.isFinishing());

        // Robolectric does not launch a started activity by itself, so Hexin is built from the
        // captured intent.
        Activity hexin = Robolectric.buildActivity(Hexin.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull("the main screen shows the home page", find(hexin.getWindow().getDecorView(), FirstPageDynamicQs.class));
    }

    /** The first shown view of the type in the tree, depth first. */
    static View find(View view, Class<?> type) {
        // A view matches only if it is shown, so a hidden one is passed over and the search goes
        // on through later siblings.
        if (type.isInstance(view) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // A null result means no shown view of the type; passGuide returns 0 on it.
        return null;
    }
}
