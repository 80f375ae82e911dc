/*
 * Seeds the start count preference to 80 before Hexin is built, so that the rate prompt appears
 * within the start delay. It then follows the prompt's 我要吐槽 button into the feedback question
 * list. There it waits for the three question types the content host serves and checks that the
 * middle one opens its help page in the browser frame. The second test builds Hexin twice on the
 * same preferences to check that the prompt does not return. button() is the depth-first search
 * that finds a shown Button by its exact text.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.FeedBackListPage;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 80: at a start after the app has started 80 times, the rate prompt shows; its 我要吐槽 opens the feedback frame
 * 1722, the question list, which fetches the question types from the HTTP replacement (/feedback_questiontype) and
 * lists them; a tapped question opens its help in the browser frame 2804.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackFrameListsTheQuestionTypesAndOpensOne() throws Exception {
        // The content host is started before the activity, since the question list page fetches
        // its types from it.
        ContentHosts.start();
        StartMain.installSigningCertificate();
        // the app has started 80 times before (the count Hexin keeps at each start)
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_firstpage", 0).edit()
                .putInt("sp_key_app_start_count", 80).commit();
        // The launch intent names Hexin itself, as a launcher start would.
        Activity hexin = Robolectric.buildActivity(Hexin.class,
                new Intent(RuntimeEnvironment.getApplication(), Hexin.class)).setup().get();
        // Six seconds lets delayed main-looper work run, including the prompt. The paused looper
        // runs only the posts due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        // getLatestDialog returns the dialog shown last, so the text check confirms that it is the
        // rate prompt and not some other dialog.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue("the rate prompt shows", prompt != null && prompt.isShowing()
                && StartMain.texts(prompt.getWindow().getDecorView()).contains("觉得好用吗？"));
        // button() returns null when no shown Button reads 我要吐槽, and the click then throws a
        // NullPointerException.
        button(prompt.getWindow().getDecorView(), "我要吐槽").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1722, MiddlewareProxy.getCurrentPageId());
        FeedBackListPage page = (FeedBackListPage) StartTest.find(hexin.getWindow().getDecorView(), FeedBackListPage.class);
        assertNotNull("the question list shows", page);
        LinearLayout rows = page.findViewById(R.id.feedback_content_view);
        // The rows are filled after the HTTP reply arrives, so the test polls until the list holds
        // exactly three children. The first should read 行情问题 and the last 账户问题.
        assertTrue("the server's question types arrive", ContentHosts.await(() -> rows.getChildCount() == 3));
        assertEquals("行情问题", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("账户问题", ((TextView) rows.getChildAt(2)).getText().toString());

        // The middle row is tapped. Its help is expected at the URL with id=jy.
        rows.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the browser frame is current", 2804, MiddlewareProxy.getCurrentPageId());
        Browser browser = (Browser) StartTest.find(hexin.getWindow().getDecorView(), Browser.class);
        assertEquals("it loads the question's help", "http://127.0.0.1:8080/feedback/help?id=jy",
                shadowOf(browser).getLastLoadedUrl());
    }

    /** The rate prompt shows once: a later start after it has shown does not show it again. */
    @Test
    public void ratePromptShowsOnlyOnce() throws Exception {
        StartMain.installSigningCertificate();
        // Robolectric resets app state between tests, so the count must be written again here.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_firstpage", 0).edit()
                .putInt("sp_key_app_start_count", 80).commit();
        org.robolectric.android.controller.ActivityController<Hexin> first = Robolectric.buildActivity(Hexin.class,
                new Intent(RuntimeEnvironment.getApplication(), Hexin.class)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue("the rate prompt shows", prompt != null && prompt.isShowing());
        // The prompt is dismissed and the first activity taken through pause, stop and destroy, so
        // that the next build is a separate start.
        prompt.dismiss();
        first.pause().stop().destroy();

        // A second Hexin on the same preferences. Whatever the first start recorded about the
        // prompt carries over.
        Robolectric.buildActivity(Hexin.class, new Intent(RuntimeEnvironment.getApplication(), Hexin.class)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Dialog later = ShadowDialog.getLatestDialog();
        // The check passes if the latest dialog is still the first prompt, or there is no dialog,
        // or it is hidden, or it lacks the prompt's question.
        assertTrue("no rate prompt at the next start", later == prompt || later == null || !later.isShowing()
                || !StartMain.texts(later.getWindow().getDecorView()).contains("觉得好用吗？"));
    }

    /** The shown button with the text in the view's tree. */
    private static View button(View view, String text) {
        // isShown is true only if the view and every ancestor are visible and attached, so hidden
        // buttons with the same label are skipped.
        if (view instanceof Button && view.isShown() && text.equals(((Button) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means no shown Button in the subtree carries the text.
        return null;
    }
}
