package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.evtanix.android.view.ListMenu;
import com.evtanix.android.weituo.component.TodayDeal;
import com.evtanix.android.weituo.component.WeituoFirstPage;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.AccountInfo;
import unnamed.MainUiManager;
import unnamed.WeituoAccountManager;
import unnamed.YybInfo;

/** Job 43: the trade tab's home page (frame 2607, WeituoFirstPage) and its menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TradeHomeTest {

    private Activity hexin;

    private void start() throws Exception {
        StartMain.installSigningCertificate();
        Robolectric.buildService(CommunicationService.class).create().startCommand(0, 1);
        hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        idle();
    }

    /** Records the trade login as the login page does: the account kept and the session logged in. */
    private static void logIn() {
        WeituoAccountManager.getInstance().getAccounts().clear(); // one saved account (the manager outlives a test's app)
        AccountInfo account = new AccountInfo();
        account.setAccount("100001");
        account.setAccountTypeInfo(new YybInfo("", "上海营业部", 0));
        account.setLastUpdateTime(System.currentTimeMillis());
        WeituoAccountManager.getInstance().addAccount(account);
        MiddlewareProxy.getmRuntimeDataManager().setLoginFlag(true);
    }

    /** Taps the trade tab of the bottom bar, as the user does. */
    private void tapTradeTab() {
        tapTab(6628);
    }

    private void tapTab(int tab) {
        int index = ((MainUiManager) MiddlewareProxy.getUiManager()).indexOfTab(tab);
        assertTrue(((TabActivity) hexin).getTabContainer().getChildAt(index).performClick());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Job 43: the trade tab shows the trade home with its menu; tapping the queries item opens today's deals.
     */
    @Test
    public void tradeTabShowsTheMenuAndOpensQueries() throws Exception {
        start();
        logIn();
        tapTradeTab();
        assertEquals("the trade home is current", 2607, MiddlewareProxy.getCurrentPageId());
        WeituoFirstPage home = (WeituoFirstPage) StartTest.find(hexin.getWindow().getDecorView(), WeituoFirstPage.class);
        assertNotNull("the trade home shows", home);
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(home.findViewById(R.id.weituo_host_layout), texts);
        for (String item : hexin.getResources().getStringArray(R.array.weituo_host_item_names)) {
            assertTrue(item + " in " + texts, texts.contains(item));
        }

        ListMenu query = null;
        android.view.ViewGroup menu = home.findViewById(R.id.weituo_host_layout);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof ListMenu && ((ListMenu) menu.getChildAt(i)).getItemModel().pageId == 2609) {
                query = (ListMenu) menu.getChildAt(i);
            }
        }
        assertEquals("查询", ((TextView) query.findViewById(R.id.menu_name)).getText().toString());
        assertTrue(query.performClick());
        idle();
        assertEquals("the queries frame is current", 2609, MiddlewareProxy.getCurrentPageId());
        assertNotNull("today's deals show", StartTest.find(hexin.getWindow().getDecorView(), TodayDeal.class));
    }
}
