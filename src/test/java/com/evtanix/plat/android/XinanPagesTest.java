package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evtanix.android.component.qs.xinan.FirstPageXiNan;
import com.evtanix.android.component.qs.xinan.MessageListQs;
import com.evtanix.android.component.qs.xinan.PagenaviJDZXiNan;
import com.evtanix.android.component.xinan.FinanceXtlcXiNan;
import com.evtanix.android.component.xinan.FinanceYHLCDetail;
import com.evtanix.android.xinan.ZiXunType;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;

/**
 * The broker's pages opened on their page ids: its content pages (job 38) and its home page (jobs 6 and 74), whose
 * nodes come from the HTTP hosts' replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class XinanPagesTest {

    private Activity hexin;

    private View open(GotoFrameAction action, Class<?> page) throws Exception {
        StartMain.installSigningCertificate();
        Robolectric.buildService(CommunicationService.class).create().startCommand(0, 1);
        hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        idle();
        MiddlewareProxy.executorAction(action);
        idle();
        assertEquals("the frame is current", action.getFrameId(), MiddlewareProxy.getCurrentPageId());
        View shown = StartTest.find(hexin.getWindow().getDecorView(), page);
        assertNotNull("its page shows", shown);
        return shown;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(view, texts);
        return texts;
    }

    /**
     * Job 38: the 解读座 page (454) opens on its news tab, which asks a signed-out user to log in; the finance tab
     * switches to the products' browser, and a news parameter handed to the page brings the news tab back.
     */
    @Test
    public void jdzPageSwitchesBetweenNewsAndFinance() throws Exception {
        PagenaviJDZXiNan page = (PagenaviJDZXiNan) open(new GotoFrameAction(1, 454), PagenaviJDZXiNan.class);
        ViewSwitcher tabs = page.findViewById(R.id.vs_jdz);
        assertEquals(R.id.view_zixun, tabs.getCurrentView().getId());
        assertTrue("signed out, the news asks for the login: " + shownTexts(tabs.getCurrentView()),
                shownTexts(tabs.getCurrentView()).contains("无法查看，请先登录"));

        page.findViewById(R.id.rb_licai_product).performClick();
        idle();
        assertEquals("the finance tab shows", R.id.view_finance, tabs.getCurrentView().getId());
        assertNotNull(StartTest.find(tabs.getCurrentView(), com.evtanix.android.component.Browser.class));

        page.parseRuntimeParam(new BridgeMessage(63, ZiXunType.JDZZX));
        idle();
        assertEquals("a news parameter brings the news tab back", R.id.view_zixun, tabs.getCurrentView().getId());
    }

    /**
     * Job 38: on the 解读座 page the picked tab's label stands out from the other one, and the highlight follows a
     * switch.
     */
    @Test
    public void jdzPickedTabLabelStandsOut() throws Exception {
        PagenaviJDZXiNan page = (PagenaviJDZXiNan) open(new GotoFrameAction(1, 454), PagenaviJDZXiNan.class);
        TextView news = page.findViewById(R.id.rb_zixun_product);
        TextView finance = page.findViewById(R.id.rb_licai_product);
        int picked = news.getCurrentTextColor();
        int other = finance.getCurrentTextColor();
        assertNotEquals("the picked tab's label stands out", other, picked);

        finance.performClick();
        idle();
        assertEquals("the finance tab now stands out", picked, finance.getCurrentTextColor());
        assertEquals(other, news.getCurrentTextColor());
    }

    /**
     * Job 6: the broker's home page (480) builds the served node list with its own node kinds: the entry grid shows
     * under its own title bar.
     */
    @Test
    public void brokerHomeShowsTheServedNodes() throws Exception {
        ContentHosts.start();
        FirstPageXiNan page = (FirstPageXiNan) open(new GotoFrameAction(1, 480), FirstPageXiNan.class);
        assertTrue("the entries show", ContentHosts.await(() -> shownTexts(page).containsAll(List.of("搜索", "消息中心", "设置"))));
        assertNotNull("its own title bar", page.naviBar.getParent());
    }

    /**
     * Job 74: the home page's news of the day (MessageListQs) lists the served news of its two columns, newest first;
     * today's news asks a signed-out user to log in first.
     */
    @Test
    public void newsOfTheDayListsItsColumnsAndAsksForTheLogin() throws Exception {
        ContentHosts.start();
        View page = open(new GotoFrameAction(1, 480), FirstPageXiNan.class);
        assertTrue("the node is built", ContentHosts.await(() -> StartTest.find(page, MessageListQs.class) != null));
        // a node list that comes later builds the nodes anew: the node shown is looked up each time
        assertTrue("the news shows", ContentHosts.await(() -> news(page) != null && news(page).getCount() == 4));
        ListView list = news(page);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(((unnamed.ZixunDetail) list.getItemAtPosition(i)).getTitle());
        }
        assertEquals(List.of("西哥解盘：指数放量上攻，关注券商与半导体", "江北嘴早茶：外围市场回暖，A股有望高开",
                "专家看市：震荡格局未改，控制仓位", "江北嘴早茶：政策预期升温"), titles);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        assertTrue(CreditBuyTest.dialogTexts().contains("您还未登录，请先登录"));
    }

    /** Job 74: a served news record without a numeric time is left out; the others still list. */
    @Test
    public void newsRecordWithoutTimeIsLeftOut() {
        List<unnamed.ZixunDetail> news = unnamed.ZixunDetail.parseList(
                "[{\"title\":\"a\"},{\"title\":\"b\",\"createtime\":\"1\",\"updatetime\":\"1\"}]");
        assertEquals(1, news.size());
        assertEquals("b", news.get(0).getTitle());
    }

    /**
     * Job 6: the broker home's recommended products node (RMLCContainer) shows the tiles of its node's data and asks
     * the node's address for the products, which it lists under them.
     */
    @Test
    public void recommendedProductsNodeListsTheServedProducts() throws Exception {
        ContentHosts.start();
        open(new GotoFrameAction(1, 480), FirstPageXiNan.class);
        com.evtanix.android.component.qs.xinan.RMLCContainer node = (com.evtanix.android.component.qs.xinan.RMLCContainer)
                android.view.LayoutInflater.from(hexin).inflate(R.layout.firstpage_node_rmlc_xinan, null);
        unnamed.FirstPageItem item = new unnamed.FirstPageItem();
        item.title = "理财推荐";
        item.data = "[{\"title\":\"现金理财\",\"jumpurl\":\"client.html?action=ymtz^webid=5021\"}]";
        item.url = hexin.getString(R.string.firstpage_config_url_qs).replace("/firstpage_config_qs", "/xinan/recommend");
        hexin.addContentView(node, new android.view.ViewGroup.LayoutParams(-1, -2));
        node.setEnity(item);
        node.fetchCachedData(item, node);
        idle();
        List<String> texts = shownTexts(node);
        assertTrue("the tile and the served products show: " + texts, texts.containsAll(List.of("理财推荐", "现金理财",
                "信安稳盈1号", "4.20%", "信安季季享", "3.65%", "理财")));
    }

    /** The news list of the home page's news node shown now, null while there is none. */
    private static ListView news(View page) {
        View node = StartTest.find(page, MessageListQs.class);
        return node != null ? node.findViewById(R.id.messageListView) : null;
    }

    /**
     * Job 60: the broker's finance products (page 5021) list the served products; a row opens its detail (frame 5022)
     * with the product's values and the subscription button, which asks a signed-out user to log in.
     */
    @Test
    public void financeProductOpensItsDetailAndAsksForTheLogin() throws Exception {
        ContentHosts.start();
        View page = open(new GotoFrameAction(1, 5021), FinanceXtlcXiNan.class);
        ListView list = page.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        assertTrue("the products show", ContentHosts.await(() -> list.getCount() == 2));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        assertEquals(5022, MiddlewareProxy.getCurrentPageId());
        View detail = StartTest.find(hexin.getWindow().getDecorView(), FinanceYHLCDetail.class);
        assertTrue("the detail shows: " + shownTexts(detail), ContentHosts.await(() -> shownTexts(detail)
                .containsAll(List.of("信安稳盈1号", "XA1001", "预期收益率\u00a04.20%", "起购金额\u00a05万元", "产品期限\u00a090天", "认 购"))));

        detail.findViewById(R.id.btn_buy).performClick();
        idle();
        assertTrue(CreditBuyTest.dialogTexts().contains("您还未登录，请先登录"));
    }
}
