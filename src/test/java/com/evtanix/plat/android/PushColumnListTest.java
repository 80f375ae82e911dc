/*
 * Starts Hexin and the content hosts, then opens frame 800 twice, each time with a channel given
 * as JSON in the BridgeMessage param. It checks the ColumnList page against the host's data: first
 * an empty channel, then a filled one, then a tapped row, which must bring up a ContentDisplay.
 * Rows are only read after laidOut() forces a layout, because the RecyclerView creates no row
 * views until it is laid out.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.push.column.ColumnList;
import com.evtanix.android.component.push.content.ContentDisplay;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;

/**
 * Job 74, a channel's messages (page 800, ColumnList): handed a channel, the page loads its messages from the host,
 * newest first, and a message tapped opens its detail (frame 2110); a channel without messages says so.
 */
@RunWith(RobolectricTestRunner.class)
public class PushColumnListTest {

    /**
     * The channel JSON goes in as the param of message 0. The one-second idle lets the frame
     * change run on the main looper. The result is null if no ColumnList is in the window by then.
     */
    private static ColumnList open(Activity hexin, String channel) {
        GotoFrameAction action = new GotoFrameAction(1, 800);
        action.setParam(new BridgeMessage(0, channel));
        MiddlewareProxy.executorAction(action);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (ColumnList) StartTest.find(hexin.getWindow().getDecorView(), ColumnList.class);
    }

    private static int laidOut(RecyclerView list) {
        // measure(0, 0) passes UNSPECIFIED specs. The returned child count is the number of rows
        // bound at that moment, so it grows as the host's data arrives and the await polls it
        // again.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount();
    }

    private static String row(RecyclerView list, int index, int id) {
        // index is the position among laid-out children, not the adapter position. A row without
        // that id gives a NullPointerException on getText.
        return ((TextView) list.getChildAt(index).findViewById(id)).getText().toString();
    }

    @Test
    public void channelMessagesShowAndOpen() throws Exception {
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class,
                new Intent(RuntimeEnvironment.getApplication(), Hexin.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ContentHosts.start();

        // Channel 103 has no messages on the host, so the list shows its empty-state row instead.
        ColumnList page = open(hexin, "{\"fid\":\"103\",\"fname\":\"行情异动\"}");
        assertNotNull("the channel's list shows", page);
        RecyclerView empty = page.findViewById(R.id.rv_list);
        assertTrue("a channel without messages says so", ContentHosts.await(() -> laidOut(empty) > 0
                && StartMain.texts(empty).contains("当前栏目无消息")));

        ColumnList list = open(hexin, "{\"fid\":\"101\",\"fname\":\"自选股公告\"}");
        RecyclerView rows = list.findViewById(R.id.rv_list);
        // Waiting for a non-empty first title as well as two rows makes sure the rows are bound
        // before their texts are compared.
        assertTrue("the channel's messages show", ContentHosts.await(() -> laidOut(rows) == 2
                && row(rows, 0, R.id.view_newsgroup_item_title).length() > 0));
        assertEquals("newest first", "年报披露提醒", row(rows, 0, R.id.view_newsgroup_item_title));
        assertTrue(row(rows, 1, R.id.view_newsgroup_item_source).startsWith("2025-12-14"));

        // Taps the second laid-out row, which is the older message.
        rows.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ContentDisplay detail = (ContentDisplay) StartTest.find(hexin.getWindow().getDecorView(), ContentDisplay.class);
        assertNotNull("a message tapped opens its detail", detail);
        TextView title = detail.findViewById(R.id.message_title);
        // The detail fills its title after its own load, so the check is awaited.
        assertTrue(ContentHosts.await(() -> "自选股公告".equals(title.getText().toString())));
    }
}
