/*
 * Exercises the community features against the quote server rule and the content hosts started by
 * ContentHosts.start. Both tests open the authenticated main activity, find the home page's BKNode
 * in the view tree and tap through to browser frame 2804, checking the URL its WebView last
 * loaded. The first test then opens frame 305 for a stock, checks the listed posts, and sends an
 * empty and then a filled comment through the comment popup. It reads each result from the latest
 * toast. signIn sets the user id and the cookie for request_cookie_base_url; field reads a private
 * member by reflection.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.lgt.LgtContent;
import com.evtanix.android.lgt.PostView;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import unnamed.CommentPopup;
import unnamed.GotoFrameAction;
import unnamed.StockItem;
import unnamed.SubStateMessage;

/**
 * Job 39: a stock's community (page 305, LgtContent, handed the stock) lists the stock's posts from the HTTP replacement
 * with their comments; a signed-in user's comment on a post is sent and then shows under it; an empty comment is refused.
 * The home page's 股市直播 node (BKNode) lists the community's newest posts, a tapped one opening its page in the browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommunityTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void postsShowAndACommentIsSent() throws Exception {
        // Starts the content hosts before the app opens, so the home page can load from them.
        ContentHosts.start();
        Activity hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        // the home page's 股市直播 node (BKNode) lists the community's newest posts; a tapped one opens in the browser
        assertTrue("the home page's 股市直播 lists the newest posts", ContentHosts.await(() -> {
            android.view.View node = StartTest.find(hexin.getWindow().getDecorView(), com.evtanix.android.component.firstpage.BKNode.class);
            // The node must show its title, a post, that post's author and a commenter's name.
            return node != null && StartMain.texts(node).containsAll(List.of("股市直播", "老股民", "浦发今天放量上涨，银行板块要启动了吗？", "价值投资者"));
        }));
        android.widget.ListView broadcasts = StartTest.find(hexin.getWindow().getDecorView(),
                com.evtanix.android.component.firstpage.BKNode.class).findViewById(R.id.content_list);
        // Row 0's view is built from the adapter and handed to performItemClick, rather than taken
        // from a laid-out child.
        broadcasts.performItemClick(broadcasts.getAdapter().getView(0, null, broadcasts), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the browser frame is current", 2804, MiddlewareProxy.getCurrentPageId());
        // The first row is the newest post, id 2001, served from the local host on port 8080.
        assertEquals("it loads the newest post", "http://127.0.0.1:8080/lgt/broadcasts?id=2001", shadowOf((android.webkit.WebView)
                StartTest.find(hexin.getWindow().getDecorView(), com.evtanix.android.component.Browser.class)).getLastLoadedUrl());
        // the user has signed in: a user id and the sign-in cookie of the community's host
        signIn(hexin);
        StartMain.idle(hexin, 2, activity -> false);
        // After the idle has run the browser frame's posted work, the sign-in is applied again so
        // frame 305 opens with this user id and cookie.
        signIn(hexin);
        GotoFrameAction action = new GotoFrameAction(1, 305);
        // The stock reaches the community page inside the SubStateMessage given as the action's
        // parameter.
        action.setParam(new SubStateMessage(0, new StockItem("浦发银行", "600000")));
        MiddlewareProxy.executorAction(action);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("the community page is current", 305, MiddlewareProxy.getCurrentPageId());
        LgtContent page = (LgtContent) StartTest.find(hexin.getWindow().getDecorView(), LgtContent.class);
        assertNotNull("the community shows", page);
        // Two posts are expected for 600000.
        assertTrue("the stock's posts arrive", ContentHosts.await(() -> page.getAdapter().getCount() == 2));
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(page, texts);
        // The last condition checks that another stock's post is left out of this stock's list.
        assertTrue("posts, authors and comments show: " + texts, texts.contains("浦发今天放量上涨，银行板块要启动了吗？")
                && texts.contains("老股民") && texts.contains("价值投资者：量能确实放大了。") && !texts.contains("平安银行回踩到位，明天看反弹。"));

        // the user taps the first post's comment button: the comment box opens, answering the post's author
        ContentHosts.await(() -> !page.isLoading());
        // This needs a non-temporary user, a cached cookie and no load in progress; otherwise the
        // comment flow below would not start from a signed-in state.
        assertTrue("signed in", !MiddlewareProxy.isUserInfoTemp() && unnamed.HqCache.getCookie() != null && !page.isLoading());
        PostView post = (PostView) StartTest.find(page, PostView.class);
        post.findViewById(R.id.commentbtn).performClick();
        // The popup is held in a private field with no getter used here, so reflection reads it.
        CommentPopup box = (CommentPopup) field(page, "commentDialog");
        assertTrue("the comment box shows", box.isShowing());
        box.getConfirmButton().performClick();
        // Pressing confirm with an empty box gives the failure toast, and the box stays open for
        // the next try.
        assertEquals("an empty comment is refused", "发送失败", toast());

        box.setInputText("明天继续看好");
        box.getConfirmButton().performClick();
        // The send goes through the content host, so the test waits for the success toast.
        ContentHosts.await(() -> "评论成功".equals(toast()));
        assertEquals("the comment is sent", "评论成功", toast());
        texts.clear();
        // The texts are collected again because the list is refreshed after the comment is sent.
        StartMain.collectTexts(page, texts);
        assertTrue("it shows under the post: " + texts, texts.contains("老股民：明天继续看好"));
    }

    /** A signed-in user's tap on 股市直播's 我的直播 opens the user's broadcasts in the browser. */
    @Test
    public void myBroadcastsOpenForASignedInUser() throws Exception {
        ContentHosts.start();
        Activity hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        // Signs in before the node is tapped, since 我的直播 is checked for a signed-in user.
        signIn(hexin);
        assertTrue("the home page shows 股市直播", ContentHosts.await(() ->
                StartTest.find(hexin.getWindow().getDecorView(), com.evtanix.android.component.firstpage.BKNode.class) != null));
        StartTest.find(hexin.getWindow().getDecorView(), com.evtanix.android.component.firstpage.BKNode.class)
                .findViewById(R.id.my_zhibo).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the browser frame is current", 2804, MiddlewareProxy.getCurrentPageId());
        // The expected URL is the app's own string resource.
        assertEquals("it loads the user's broadcasts", hexin.getString(R.string.firstpage_gszb_my_broadcast_url), shadowOf((android.webkit.WebView)
                StartTest.find(hexin.getWindow().getDecorView(), com.evtanix.android.component.Browser.class)).getLastLoadedUrl());
    }

    private static void signIn(Activity hexin) {
        MiddlewareProxy.getUserInfo().setUserId("101");
        CookieManager.getInstance().setCookie(hexin.getString(R.string.request_cookie_base_url), "sid=101");
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass
        // throws NoSuchFieldException.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has shown; otherwise it casts the toast's view to a TextView
        // to read its text.
        return toast != null ? ((TextView) toast.getView()).getText().toString() : null;
    }
}
