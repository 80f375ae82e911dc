package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.component.search.TransactionSearchStockLayout;
import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.android.weituo.view.ClearableEditText;
import com.evtanix.android.weituo.zghs.BondsConversionResale;
import com.evtanix.middleware.MiddlewareProxy;


import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.GotoFrameAction;
import unnamed.HexinKeyboard;
import unnamed.SoftKeyBoardMonitor;

/**
 * Job 52: a convertible bond's conversion (page 1011, BondsConversionResale) after a trade login: an empty form asks
 * for the bond, a bond typed in the search shows its name and the quantity held that can be converted, and a
 * quantity of it, confirmed, is converted by the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BondConversionTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    private Activity hexin;

    private View open(int frame, Class<?> page) throws Exception {
        MiddlewareProxy.executorAction(new GotoFrameAction(1, frame));
        StartMain.idle(hexin, 1, a -> false);
        assertEquals("frame " + frame + " is current", frame, MiddlewareProxy.getCurrentPageId());
        View shown = StartTest.find(hexin.getWindow().getDecorView(), page);
        assertNotNull(page.getSimpleName() + " shows", shown);
        return shown;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void aTypedBondShowsWhatCanBeConverted() throws Exception {
        StartMain.installSigningCertificate();
        hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        MiddlewareProxy.getUserInfo().setUserId("20001");
        View login = open(2602, WeituoLogin.class);
        assertTrue(StartMain.idle(hexin, 10, a -> text(login, R.id.yyb_view).equals("上海营业部")));
        CreditBuyTest.typeLogin(login, "100002", "222222");
        login.findViewById(R.id.weituo_btn_login).performClick();
        assertTrue("logged in", StartMain.idle(hexin, 30, a -> MiddlewareProxy.getCurrentPageId() == 2607));

        View page = open(1011, BondsConversionResale.class);
        // no bond chosen: the form asks for one
        page.findViewById(R.id.tv_btn).performClick();
        String askBond = hexin.getString(R.string.zghs_zg_code_text_hint);
        assertTrue("the bond is asked for: " + dialogTexts(),
                StartMain.idle(hexin, 5, a -> dialogTexts().contains(askBond)));
        // only the tip is closed: the signature check's dialog, if one shows, finishes the app when dismissed
        ShadowDialog.getLatestDialog().dismiss();

        page.findViewById(R.id.tv_bond_code).performClick();
        StartMain.idle(hexin, 1, a -> false);
        View search = StartTest.find(hexin.getWindow().getDecorView(), TransactionSearchStockLayout.class);
        assertNotNull("the bond search shows", search);
        EditText code = ((ClearableEditText) search.findViewById(R.id.auto_stockcode)).getEditText();
        code.setText("113050");
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue("the bond's quantity shows", StartMain.idle(hexin, 10,
                a -> text(page, R.id.tv_zghs_aval_num).equals("100")));
        assertEquals("南银转债", text(page, R.id.tv_bond_name));

        // 50 of them are converted: the order is confirmed, and the server's answer shows
        ((EditText) page.findViewById(R.id.et_input_num)).setText("50");
        page.findViewById(R.id.tv_btn).performClick();
        assertTrue("the conversion is asked to confirm: " + dialogTexts(),
                StartMain.idle(hexin, 5, a -> dialogTexts().contains("转股确认")));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the order is placed: " + dialogTexts(), StartMain.idle(hexin, 10,
                a -> dialogTexts().stream().anyMatch(t -> t.startsWith("转股委托已提交"))));
    }

    @Test
    public void aKeyboardClosedWhileTheSearchIsAwayOpensAsNewWhenItIsBack() {
        // the bond search's keyboard monitor: the IME bar goes where the keyboard's show reports it
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HexinKeyboard keyboard = new HexinKeyboard(activity);
        SoftKeyBoardMonitor monitor = new SoftKeyBoardMonitor(activity, keyboard);
        List<String> seen = new ArrayList<>();
        SoftKeyBoardMonitor.KeyBoardCallback callback = new SoftKeyBoardMonitor.KeyBoardCallback() {
            public void onKeyboardHide(int type, int height) { seen.add("hide " + height); }
            public void onKeyboardShow(int type, int height) { seen.add("show " + height); }
            public void onSoftKeyBoardHeightChanged(int height) { seen.add("height " + height); }
        };
        monitor.registerListener(callback, keyboard);
        SoftKeyBoardMonitor.notifyVisibleHeightChanged(monitor, 2000); // the window's frame, no keyboard
        SoftKeyBoardMonitor.notifyVisibleHeightChanged(monitor, 1200); // the keyboard opens
        monitor.detach(keyboard); // the search goes to the background with it open
        SoftKeyBoardMonitor.notifyVisibleHeightChanged(monitor, 2000); // it closes
        monitor.registerListener(callback, keyboard); // the search is back, and the keyboard opens
        SoftKeyBoardMonitor.notifyVisibleHeightChanged(monitor, 1300);
        assertEquals(List.of("show 800", "show 700"), seen);
    }
}
