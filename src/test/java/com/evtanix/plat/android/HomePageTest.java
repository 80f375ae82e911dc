package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.NewsTouTiao;
import com.evtanix.android.component.firstpage.qs.EntryListQs;

import com.evtanix.android.component.firstpage.qs.GalleryNodeQs;
import com.evtanix.android.component.firstpage.qs.HotFundNodeQS;
import com.evtanix.android.component.firstpage.qs.IPOSlideNodeQs;
import com.evtanix.android.component.firstpage.qs.LiveRoomNode;
import com.evtanix.android.component.firstpage.qs.NewsSlideNodeQs;
import com.evtanix.android.component.firstpage.qs.NoticeViewPagerQs;
import com.evtanix.android.component.firstpage.qs.ScrollYunyingNodeQs;
import com.evtanix.android.component.firstpage.qs.ServiceCenterQs;
import com.evtanix.android.component.firstpage.qs.TZCKZixunNodeQs;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.FirstPageItem;
import unnamed.FirstPageNodeManager;

/**
 * Job 6: the home page asks the HTTP hosts' replacement for its node list; the news node (tid 4) that the list adds
 * shows under its title the five newest stories that the replacement serves for it, and its 更多 opens the local
 * headlines; the IPO node (tid 51) shows the
 * new stocks by subscription date and a tap opens the page its list names; the banner gallery (6), news flipper (7),
 * hot funds (8), live rooms (9) and service centre (10) show what the list and the replacement give them, the notice
 * strip (50) its address's announcements and the operations row (15) its items, one of which a tap opens. Without the
 * host, the bundled list's entry grid shows and the home page is built once (its entries name no icon to fetch).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomePageTest {

    @Test
    public void homePageShowsTheServedNewsNode() throws Exception {
        ContentHosts.start();
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30,
                activity -> StartTest.find(activity.getWindow().getDecorView(), TZCKZixunNodeQs.class) != null);
        assertTrue("the node shows the stories", ContentHosts.await(() -> texts(hexin).contains("多家公司发布业绩预告")));
        TZCKZixunNodeQs node = (TZCKZixunNodeQs) StartTest.find(hexin.getWindow().getDecorView(), TZCKZixunNodeQs.class);
        List<String> texts = StartMain.texts(node);
        assertEquals("投资参考", node.titleView.getText().toString());
        assertTrue("the five newest stories show: " + texts, texts.containsAll(List.of("沪指收涨1.2%，成交额放大",
                "央行开展逆回购操作", "新股申购提示", "北向资金净流入", "多家公司发布业绩预告")));
        // a story served without its newsurl: a tap on its title on row 0 opens nothing
        ListView list = node.findViewById(R.id.content_list);
        View bare = list.getAdapter().getView(0, null, list).findViewById(R.id.item_title1);
        bare.setTag(node.new Entry());
        int home = MiddlewareProxy.getCurrentPageId();
        bare.performClick();
        assertEquals("the home page stays", home, MiddlewareProxy.getCurrentPageId());

        // the entry grid shows each item's name alone
        View grid = StartTest.find(hexin.getWindow().getDecorView(), EntryListQs.class);
        assertEquals(List.of("搜索", "消息中心", "设置"), StartMain.texts(grid));
        // each entry's icon fetched from the list (its background) shows through the frame in front of it
        assertTrue("the grid shows its fetched icons", ContentHosts.await(() -> StartTest.find(hexin.getWindow()
                .getDecorView(), EntryListQs.class).findViewById(R.id.imageView).getBackground() instanceof BitmapDrawable));
        ImageView icon = StartTest.find(hexin.getWindow().getDecorView(), EntryListQs.class).findViewById(R.id.imageView);
        assertEquals("the frame's fill is clear", 0,
                Color.alpha(((GradientDrawable) icon.getDrawable()).getColor().getDefaultColor()));

        // the node's 更多 opens the local headlines (frame 1564), a list of the news that the user can read
        node.findViewById(R.id.titlebar).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the headlines are current", 1564, MiddlewareProxy.getCurrentPageId());
        NewsTouTiao headlines = (NewsTouTiao) StartTest.find(hexin.getWindow().getDecorView(), NewsTouTiao.class);
        assertTrue("they list the news", ContentHosts.await(() -> headlines.getAdapter() != null
                && headlines.getAdapter().getCount() > 1));

        // the user taps a story: the article page (frame 2805) loads it in its browser
        ListView stories = node.findViewById(R.id.content_list);
        stories.performItemClick(stories.getAdapter().getView(1, null, stories), 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the article page is current", 2805, MiddlewareProxy.getCurrentPageId());
        Browser browser = (Browser) StartTest.find(hexin.getWindow().getDecorView(), Browser.class);
        assertEquals("the browser loads the tapped story", "http://127.0.0.1:8080/news/article?id=1002",
                shadowOf(browser).getLastLoadedUrl());
    }

    @Test
    public void withoutTheHostTheBundledEntryGridIsBuiltOnce() throws Exception {
        // without the HTTP host the home page keeps the bundled node list, whose entries name no icon address; the
        // list is loaded as a new process's start loads it (the session of the class's earlier tests keeps theirs)
        ContentHosts.stop();
        FirstPageNodeManager.getInstance().reloadNodes();
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 20,
                activity -> !nodeTexts(activity.getWindow().getDecorView(), EntryListQs.class).isEmpty());
        View grid = StartTest.find(hexin.getWindow().getDecorView(), EntryListQs.class);
        assertEquals(List.of("搜索", "消息中心", "设置"), nodeTexts(hexin.getWindow().getDecorView(), EntryListQs.class));
        // a missing icon doesn't build the home page anew: the grid shown stays the same view
        StartMain.idle(hexin, 5, activity -> false);
        assertSame("the home page is not built again", grid,
                StartTest.find(hexin.getWindow().getDecorView(), EntryListQs.class));
    }

    @Test
    public void ipoNodeShowsTheNewStocksAndHidesWithoutThem() throws Exception {
        ContentHosts.start();
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30,
                activity -> ipoNode(activity) != null);
        assertNotNull("the IPO node is built", ipoNode(hexin));
        // a node list that comes later builds the nodes anew: the node shown is looked up each time
        assertTrue("it shows the new stocks", ContentHosts.await(() -> ipoNode(hexin) != null
                && ipoNode(hexin).getVisibility() == View.VISIBLE && StartMain.texts(ipoNode(hexin)).contains("艾森股份 688720")));
        IPOSlideNodeQs node = ipoNode(hexin);
        List<String> texts = StartMain.texts(node);
        assertEquals("the earliest subscription shows first", List.of("新股申购:", "艾森股份 688720", "2026-12-16 申购 28.03元"),
                texts);
        assertEquals("the flipper holds the three", 3, node.flipper.getChildCount());
        // the node learns its target from its list on the pool, after its notices came: a tap before that goes nowhere
        ContentHosts.await(() -> MiddlewareProxy.getCurrentPageId() == 1066 || node.performClick() && false);
        assertEquals("a tap opens the page the node's list names", 1066, MiddlewareProxy.getCurrentPageId());

        FirstPageItem noList = new FirstPageItem();
        noList.title = "新股申购";
        noList.data = node.getFirstpageNodeEnity().data.replace("/ipo/notices?size=3", "/news/article?id=none");
        node.setEnity(noList);
        assertTrue("an address that gives no notice list hides the node",
                ContentHosts.await(() -> node.getVisibility() == View.GONE));
    }

    @Test
    public void homePageShowsTheBannerAndTheServedNodes() throws Exception {
        ContentHosts.start();
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 20,
                activity -> StartTest.find(activity.getWindow().getDecorView(), ServiceCenterQs.class) != null);
        View page = hexin.getWindow().getDecorView();
        boolean shown = ContentHosts.await(() -> nodeTexts(page, NewsSlideNodeQs.class)
                .contains("沪指收涨1.2%，成交额放大") && nodeTexts(page, HotFundNodeQS.class).contains("稳健增利债券A")
                && nodeTexts(page, LiveRoomNode.class).contains("午间复盘")
                && nodeTexts(page, ServiceCenterQs.class).contains("021-00000000")
                && nodeTexts(page, ScrollYunyingNodeQs.class).contains("关于我们")
                && nodeTexts(page, NoticeViewPagerQs.class).contains("您的自选股即将披露年报。您的自选股发布了年度报告。"));
        assertTrue("the nodes show the served data: " + nodeTexts(page, NewsSlideNodeQs.class) + nodeTexts(page,
                HotFundNodeQS.class) + nodeTexts(page, LiveRoomNode.class) + nodeTexts(page, ServiceCenterQs.class), shown);
        assertEquals("the banner's title", List.of("焦点", "今日推荐"), nodeTexts(page, GalleryNodeQs.class));
        assertTrue("the banner's pictures show", StartTest.find(page,
                com.evtanix.android.component.gallery.GalleryRecyclerView.class).isShown());
        assertTrue(nodeTexts(page, HotFundNodeQS.class).containsAll(List.of("热门基金", "近一年收益 5.82%")));
        assertTrue(nodeTexts(page, LiveRoomNode.class).containsAll(List.of("直播间", "早盘策略直播", "开盘前解读隔夜消息与今日热点")));
        assertEquals(List.of("客服热线", "021-00000000"), nodeTexts(page, ServiceCenterQs.class));
        // the notice strip (50) shows the announcements of its address (the 公告 channel's messages, newest first)
        assertEquals(List.of("公告", "您的自选股即将披露年报。您的自选股发布了年度报告。"), nodeTexts(page, NoticeViewPagerQs.class));
        // the operations row (15) shows its items under its title, swiped to its end none without a picture (the list's
        // 敬请期待 has none); a tap opens the item's page
        RecyclerView row = StartTest.find(page, ScrollYunyingNodeQs.class).findViewById(R.id.horizontal_listView);
        row.scrollToPosition(row.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("热门活动", "推荐应用", "精选工具", "意见反馈", "常见问题", "关于我们", "版本说明"),
                nodeTexts(page, ScrollYunyingNodeQs.class));
        assertEquals("three items, no blank square", 3, row.getChildCount());
        row.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the about page is current", 2806, MiddlewareProxy.getCurrentPageId());
    }

    private static List<String> nodeTexts(View page, Class<? extends View> kind) {
        View node = StartTest.find(page, kind);
        return node == null ? List.of() : StartMain.texts(node);
    }

    private static IPOSlideNodeQs ipoNode(Activity hexin) {
        return (IPOSlideNodeQs) StartTest.find(hexin.getWindow().getDecorView(), IPOSlideNodeQs.class);
    }

    private static List<String> texts(Activity hexin) {
        View node = StartTest.find(hexin.getWindow().getDecorView(), TZCKZixunNodeQs.class);
        return node == null ? List.of() : StartMain.texts(node);
    }
}
