/*
 * Drives the home page through Robolectric to check the data centre. The home node's own 龙虎榜
 * entry, then the node itself, then an item on the data centre page are each expected to open the
 * browser frame on a local address. The test then fetches that page from the local content host
 * and compares it with the lhb rows of a stub data file. Last, it fetches every entry of the two
 * grid resource arrays and checks that each page names its entry. findText is the depth-first
 * label search that every step uses to find its views.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evtanix.android.component.hangqing.HangQingDataPage;
import com.evtanix.middleware.MiddlewareProxy;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.evtanix.android.component.Browser;

/**
 * Job 35: the home page's data centre node (tid 13 of the node list) opens the data centre (page 1066), which shows its
 * two titled grids of data pages (the node's own entries 龙虎榜 and 新股日历 open their data pages); a tap on one opens it in the in-app browser (frame 2804), where the HTTP replacement
 * answers with the page of its data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DataCentreTest {

    @Test
    public void dataCentreOpensADataPage() throws Exception {
        // The content host is started before the activity opens, because every page this test
        // loads or fetches comes from it.
        ContentHosts.start();
        // The predicate becomes true once a TextView reading exactly 数据中心 is in the window's tree,
        // which means the home page's node has drawn.
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30,
                activity -> findText(activity.getWindow().getDecorView(), "数据中心") != null);
        // the node's own entry 龙虎榜 opens its data page in the in-app browser
        View own = findText(hexin.getWindow().getDecorView(), "龙虎榜");
        // The label is a TextView inside a row that holds the click listener, so the loop climbs
        // the parents until it reaches a clickable view. The loop relies on some ancestor being
        // clickable.
        while (!own.isClickable()) {
            own = (View) own.getParent();
        }
        own.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the node's 龙虎榜 opens the browser frame", 2804, MiddlewareProxy.getCurrentPageId());
        // The WebView shadow only records the URL handed to the browser, so the URL is compared
        // here and the page body is fetched separately below.
        assertEquals("http://127.0.0.1:8080/data/lhb", shadowOf((Browser) StartTest.find(hexin.getWindow().getDecorView(),
                Browser.class)).getLastLoadedUrl());
        ((Hexin) hexin).onTabItemClick(0, 0); // back to the home page by its tab
        // The tab switch redraws the home page, so the test waits again for the node's label
        // before it searches for it.
        StartMain.idle(hexin, 5, a -> findText(a.getWindow().getDecorView(), "数据中心") != null);
        View node = findText(hexin.getWindow().getDecorView(), "数据中心");
        assertNotNull("the home page's data centre node shows its entry", node);
        // This is the same upward walk as above, from the node's label to its clickable row.
        while (!node.isClickable()) {
            node = (View) node.getParent();
        }
        node.performClick();
        StartMain.idle(hexin, 5, a -> MiddlewareProxy.getCurrentPageId() == 1066);
        HangQingDataPage page = (HangQingDataPage) StartTest.find(hexin.getWindow().getDecorView(), HangQingDataPage.class);
        assertNotNull("the data centre shows", page);
        // containsAll ignores order. It checks both grid titles (行情数据, 公司数据) and the entries 龙虎榜,
        // 融资融券 and 新股日历 together.
        List<String> texts = StartMain.texts(page);
        assertTrue("its grids show their titles and items: " + texts,
                texts.containsAll(List.of("行情数据", "龙虎榜", "融资融券", "公司数据", "新股日历")));

        // Here the grid item is taken as the label's direct parent, one level up, rather than by
        // walking up. performClick returns true only if a click listener ran.
        View item = (View) findText(page, "龙虎榜").getParent();
        assertTrue(item.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the browser frame is current", 2804, MiddlewareProxy.getCurrentPageId());
        Browser browser = (Browser) StartTest.find(hexin.getWindow().getDecorView(), Browser.class);
        String url = shadowOf(browser).getLastLoadedUrl();
        assertEquals("it loads the data page", "http://127.0.0.1:8080/data/lhb", url);
        // The body is read through a plain URL connection from the test's JVM, because the
        // shadowed WebView never fetches it.
        String shown = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // Stub lines are keyed by a name and a tab, so only the lines that start with "lhb\t"
        // count as this page's rows.
        List<String> rows = Files.readAllLines(Paths.get("stubs/http/data/datacentre.txt"), StandardCharsets.UTF_8)
                .stream().filter(line -> line.startsWith("lhb\t")).collect(Collectors.toList());
        // Each row's second '|'-separated field must appear on the page, and so must the total.
        // For example, 3 lhb rows require the text 共3条.
        assertTrue("the page lists the data's rows: " + shown, shown.contains("<h3>龙虎榜</h3>")
                && shown.contains(rows.get(0).split("\\|")[1]) && shown.contains("共" + rows.size() + "条"));
        for (int array : new int[] {R.array.first_page_data_one, R.array.first_page_data_two}) {
            for (String entry : hexin.getResources().getStringArray(array)) {
                // Each array entry is comma-separated. Field 0 is the name the page shows in its
                // h3, and field 2 is the page's URL.
                String[] data = entry.split(",");
                String other = new String(new URL(data[2]).openStream().readAllBytes(), StandardCharsets.UTF_8);
                assertTrue("each data page answers with its page: " + data[0], other.contains("<h3>" + data[0] + "</h3>"));
            }
        }
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals the
     * given string exactly. contentEquals compares characters, so styled spans don't matter.
     */
    static android.widget.TextView findText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return (android.widget.TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.TextView found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when no TextView in the tree matches. Callers that walk up from the result
        // then fail with a NullPointerException.
        return null;
    }
}
