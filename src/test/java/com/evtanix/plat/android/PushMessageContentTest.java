/*
 * Drives the message centre from the home grid and through its detail frame. entry() finds the
 * visible 消息中心 text and climbs to its first clickable ancestor. The first test taps the entry
 * while signed out and expects frame 2102 plus a login start. It then signs in, goes back, and
 * taps again, expecting three served messages, newest first. It opens the middle message in frame
 * 2103 and checks its title, source, content and step buttons before going back. The second test
 * starts no content host: it hands frame 2103 a bundle with one hand-built link message, the same
 * shape the list hands over for a tapped row.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.push.PushMessageContent;
import com.evtanix.android.component.push.PushMessageList;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;

/**
 * Job 74, the message list: the home grid's 消息中心 opens frame 2102 (page 791, PushMessagePage); signed out, the
 * login opens first; signed in, its first tab (未读) lists the server's messages newest first, and a tapped row opens
 * the detail frame 2103 with the message's title, source and content; "previous" on the first message stays there.
 * A link message (cv "hl") opens in the detail's address browser alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushMessageContentTest {

    /** The home grid's 消息中心 entry, the row that takes the tap. */
    private static View entry(Activity hexin) {
        View text = find(hexin.getWindow().getDecorView(), "消息中心");
        // Walks up until a clickable view is found. The decor view's parent is not a View, so if
        // nothing up to the root is clickable the result is null.
        while (text != null && !text.isClickable()) {
            text = text.getParent() instanceof View ? (View) text.getParent() : null;
        }
        return text;
    }

    private static View find(View view, String text) {
        // isShown requires the view and all its ancestors to be visible and attached, so texts in
        // hidden tabs or pages never match. A match is returned before any of its children are
        // searched.
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test runs on each pass, so a plain view has zero iterations. The search
        // is depth-first and returns the first match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void homeMessageCentreListsTheServedMessagesAndOpensOne() throws Exception {
        ContentHosts.start();
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30,
                activity -> entry(activity) != null);
        // Drains the activity starts from start-up, so the next read sees only the login that the
        // tap causes.
        shadowOf(hexin).getNextStartedActivity();

        // signed out: the login opens instead of the messages
        entry(hexin).performClick();
        // Even signed out, the frame switches to 2102 while the login activity is started over it.
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2102);
        assertEquals("the message list's frame", 2102, MiddlewareProxy.getCurrentPageId());
        Intent login = shadowOf(hexin).getNextStartedActivity();
        assertNotNull("the login opens", login);
        assertEquals(LoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());

        // signed in, back on the home the tap lists the messages
        MiddlewareProxy.getUserInfo().setUserId("500001");
        MiddlewareProxy.getUserInfo().setPhone("13900139000");
        // Back is sent as a key event to the activity, the path a hardware back key takes.
        hexin.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue("back on the home grid", StartMain.idle(hexin, 10, activity -> entry(activity) != null));
        entry(hexin).performClick();
        assertTrue("the list shows", ContentHosts.await(() -> StartTest.find(hexin.getWindow().getDecorView(),
                PushMessageList.class) != null));
        View list = StartTest.find(hexin.getWindow().getDecorView(), PushMessageList.class);
        assertTrue("with its tabs", StartMain.texts(hexin.getWindow().getDecorView()).containsAll(List.of("未读", "全部")));
        ListView rows = list.findViewById(android.R.id.list);
        // The content host serves three messages.
        assertTrue("the server's messages show", ContentHosts.await(() -> rows.getCount() == 3));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // getView(i, null, rows) builds a fresh row from the adapter for each position, so the
            // titles are read without laying out the ListView.
            titles.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.view_newsgroup_item_title))
                    .getText().toString());
        }
        assertEquals("newest first", List.of("年报披露提醒", "自选股公告", "新股申购提醒"), titles);

        // a row opens its message, with the previous and the next one to step to
        rows.getAdapter().getView(1, null, rows).performClick();
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2103);
        assertEquals(2103, MiddlewareProxy.getCurrentPageId());
        PushMessageContent page = (PushMessageContent) StartTest.find(hexin.getWindow().getDecorView(),
                PushMessageContent.class);
        assertNotNull("the message shows", page);
        assertEquals("自选股公告", ((TextView) page.findViewById(R.id.message_title)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.message_source_time)).getText().toString().startsWith("来源:公告"));
        // The content is loaded as data with a base URL, not by address, so the check reads the
        // last loadDataWithBaseURL data.
        assertTrue(shadowOf((Browser) page.findViewById(R.id.brower_message_content)).getLastLoadDataWithBaseURL().data
                .contains("您的自选股发布了年度报告。"));
        // The tapped row is index 1 of 3, so there is both a previous and a next message to step
        // to.
        assertTrue(page.findViewById(R.id.btn_browserlist_last).isEnabled());
        assertTrue(page.findViewById(R.id.btn_browserlist_next).isEnabled());
        hexin.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back from the detail returns to the list frame, not to the home grid.
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2102);
        assertEquals("back returns to the list", 2102, MiddlewareProxy.getCurrentPageId());
    }

    @Test
    public void linkMessageShowsOnlyItsPage() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30,
                activity -> entry(activity) != null);
        // The message is built directly, since this test starts no content host.
        PushMessageList.PushMessage message = new PushMessageList.PushMessage();
        message.setMsgId("m2001");
        message.setTitle("新股上市");
        message.setSource("公告");
        // cv "hl" marks a link message, whose content is the address to load.
        message.setCv("hl");
        message.setContent("http://127.0.0.1:8080/news/top");
        message.setRead(1);
        // what the message list hands the detail frame for a tapped row
        Bundle bundle = new Bundle();
        // Index 0 in a one-element list selects this message, so it has no previous message.
        bundle.putInt("index", 0);
        // The list is copied into an ArrayList, a Serializable type, for putSerializable.
        bundle.putSerializable("list", new ArrayList<>(List.of(message)));
        GotoFrameAction detail = new GotoFrameAction(1, 2103);
        // Message 12 carries the bundle as the frame's param.
        detail.setParam(new BridgeMessage(12, bundle));
        MiddlewareProxy.executorAction(detail);
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2103);
        PushMessageContent page = (PushMessageContent) StartTest.find(hexin.getWindow().getDecorView(),
                PushMessageContent.class);
        assertNotNull("the message shows", page);
        Browser link = page.findViewById(R.id.view_browser);
        // The link is loaded by address in view_browser, unlike a text message, whose content goes
        // in as data.
        assertEquals("http://127.0.0.1:8080/news/top", shadowOf(link).getLastLoadedUrl());
        assertTrue("its page shows", link.isShown());
        assertFalse("the text browser is hidden", page.findViewById(R.id.brower_message_content).isShown());
    }
}
