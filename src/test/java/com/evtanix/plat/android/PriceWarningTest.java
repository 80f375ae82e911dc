package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.CheckPreWarningListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evtanix.android.component.PrewarningCondition;
import com.evtanix.android.component.PrewraningAddCondition;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.StockItem;

/**
 * Job 33: the stock page's warning button (GGButton.showPriceWarning), or its reminder button's 预警, opens frame 2104
 * with the stock once the server has given its market; the add page (page 165) lists the six warning conditions of
 * the request's prefixes a to f, with their names and units. Until the stock's quote has come, no threshold can be
 * typed (a value could not be checked against the price). The title's 'my warnings' opens the warning list (frame
 * 2105, page 164).
 * With the server's stand-in (WarningDesk) a signed-in user types a threshold once the quote is in: one below the
 * price is refused on the row and nothing is sent; a right one is saved, the app confirms it and closes the page, and
 * 'my warnings' lists it; its delete drops it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PriceWarningTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void warningButtonOpensTheConditionsOfTheStock() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30,
                StartMain::authed);
        openWarnings(hexin, true);

        assertEquals("the warning frame shows", 2104, MiddlewareProxy.getCurrentPageId());
        PrewraningAddCondition page = (PrewraningAddCondition) StartTest.find(hexin.getWindow().getDecorView(), PrewraningAddCondition.class);
        assertNotNull("the add page shows", page);
        LinearLayout conditions = page.findViewById(R.id.conditions);
        String[] names = {"股价涨到", "股价跌到", "日涨幅超", "日跌幅超", "5分钟跌幅超", "5分钟涨幅超"};
        assertEquals(names.length, conditions.getChildCount());
        for (int i = 0; i < names.length; i++) {
            PrewarningCondition row = (PrewarningCondition) conditions.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.condition_name)).getText().toString());
            assertEquals(i < 2 ? "元" : "%", ((TextView) row.findViewById(R.id.condition_unit)).getText().toString());
            assertFalse("no threshold is typed before the quote", row.getEditText().isEnabled());
            assertEquals("the box shows no placeholder", "", row.getEditText().getText().toString());
            assertEquals("nor does the tip", "", ((TextView) row.findViewById(R.id.condition_tip)).getText().toString());
        }
        assertEquals("the price's label", "最新价",
                ((TextView) page.findViewById(R.id.stock_latest_price_name)).getText().toString());

        hexin.getWindow().getDecorView().findViewById(R.id.my_warning_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("'my warnings' opens the warning list", 2105, MiddlewareProxy.getCurrentPageId());
        assertNotNull(StartTest.find(hexin.getWindow().getDecorView(), CheckPreWarningListView.class));
    }

    @Test
    public void savedWarningIsListedAndDeleted() throws Exception {
        Activity hexin = signedInHexin();

        View window = hexin.getWindow().getDecorView();
        openWarnings(hexin, false);
        PrewraningAddCondition page = (PrewraningAddCondition) StartTest.find(window, PrewraningAddCondition.class);
        PrewarningCondition rise = (PrewarningCondition) ((LinearLayout) page.findViewById(R.id.conditions)).getChildAt(0);
        assertTrue("the quote opens the thresholds", StartMain.idle(hexin, 20, a -> rise.getEditText().isEnabled()));
        rise.getEditText().requestFocus();
        rise.getEditText().setText("9");
        assertEquals("below the price (10.22) is refused", "输入价格不能低于当前价",
                ((TextView) rise.findViewById(R.id.condition_tip)).getText().toString());
        View finish = ((ViewGroup) window.findViewById(R.id.title_bar_right_container)).getChildAt(0);
        assertEquals("the title's button", "完成", ((TextView) finish).getText().toString());
        finish.performClick();
        StartMain.idle(hexin, 2, a -> false);
        assertEquals("nothing is saved", 2104, MiddlewareProxy.getCurrentPageId());

        rise.getEditText().setText("11");
        finish.performClick();
        assertTrue("the server's OK is confirmed", StartMain.idle(hexin, 20, a -> ShadowToast.getLatestToast() != null
                && "预警设置成功".contentEquals(
                        ((TextView) ShadowToast.getLatestToast().getView()).getText())));
        assertTrue("the page closes", StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() != 2104));

        openWarnings(hexin, false);
        window.findViewById(R.id.my_warning_btn).performClick();
        assertTrue("'my warnings' lists it", StartMain.idle(hexin, 20, a -> StartMain.texts(window)
                .containsAll(java.util.List.of("浦发银行(600000)", "股价涨到11.00元", "程序预警"))));
        ListView list = ((PullToRefreshListView) window.findViewById(R.id.prewarning_refreshlist)).getRefreshableView();
        View row = list.getChildAt(0);
        list.performItemClick(row, 1, 0); // the library counts its header (the stand-in's is outside the list) as 0
        StartMain.idle(hexin, 1, a -> false);
        row.findViewById(R.id.delete_btn).performClick();
        assertTrue("its delete drops it", StartMain.idle(hexin, 20,
                a -> a.findViewById(R.id.tip_layout).getVisibility() == View.VISIBLE));
    }

    /** A threshold box tapped and the keys closed again: the page loses the keys' padding. */
    @Test
    public void closingTheKeysDropsTheirPadding() throws Exception {
        Activity hexin = signedInHexin();
        openWarnings(hexin, false);
        PrewraningAddCondition page = (PrewraningAddCondition) StartTest.find(hexin.getWindow().getDecorView(), PrewraningAddCondition.class);
        PrewarningCondition rise = (PrewarningCondition) ((LinearLayout) page.findViewById(R.id.conditions)).getChildAt(0);
        assertTrue("the quote opens the thresholds", StartMain.idle(hexin, 20, a -> rise.getEditText().isEnabled()));
        View content = page.findViewById(R.id.content_layout);
        rise.getEditText().requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("the keys pad the page", content.getPaddingBottom() > 0);
        rise.getEditText().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        rise.getEditText().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the padding goes with the keys", 0, content.getPaddingBottom());
    }

    /** The main screen, the session authenticated and the user signed in (13800138000). */
    private static Activity signedInHexin() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30,
                StartMain::authed);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        LoginAndRegisterActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        StartMain.idle(login, 1, a -> false);
        ((EditText) login.findViewById(R.id.user_name_input)).setText("13800138000");
        ((EditText) login.findViewById(R.id.password_input)).setText("246810");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue("signed in", StartMain.idle(login, 20, Activity::isFinishing));
        return hexin;
    }

    /** The stock page (2205) of 浦发银行, its warning button, or with reminders its reminder button and the popup's
     *  warning. */
    private static void openWarnings(Activity hexin, boolean reminders) throws Exception {
        GotoFrameAction stockPage = new GotoFrameAction(1, 2205);
        stockPage.setParam(new BridgeMessage(1, new StockItem("浦发银行", "600000", "17")));
        MiddlewareProxy.executorAction(stockPage);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View window = hexin.getWindow().getDecorView();
        if (reminders) {
            window.findViewById(R.id.stock_tixing).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.ggbutton_yujing).performClick();
        } else {
            window.findViewById(R.id.stock_prewarning).performClick();
        }
        // the stock is looked up on the server (the button sends no market), then the warning frame opens
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2104);
    }
}
