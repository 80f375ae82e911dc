package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.weituo.bjs.BjsFirstPage;
import com.google.android.material.tabs.TabLayout;
import com.evtanix.android.weituo.bjs.kzz.BjsKzzCjqrsbCd;
import com.evtanix.android.weituo.bjs.kzz.BjsKzzWeiTuoQuery;
import com.evtanix.android.weituo.bjs.kzz.TransactionBjsKzzZghs;
import com.evtanix.android.weituo.bjs.TransactionPreferredStock;
import com.evtanix.android.weituo.zxqygz.TransactionZxgzStock;
import com.evtanix.android.weituo.zxqygz.ZxgzHomePage;
import com.evtanix.android.weituo.zxqygz.ZxqygzYYYSWithdraw;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ResultMessage;

/**
 * Job 68: the BSE first page (1379) shows its menu; buy takes the user to the trade frame (2607, its buy page 2682).
 * The BSE convertible bonds' conversion (frame 4961, page 1393) can't be sent until a bond is chosen. NEEQ tender offers, withdrawing an offer (frame
 * 3303, page 688). The page asks the trade server for the
 * offers (3303/23464, rows 0..20); when the user has picked one, the server's reply 3024 has the user confirm the
 * withdrawal, with the server's text. The BSE bonds' deal-confirmation cancel (frame 4959, page 1391) lists the open
 * orders from the trade server; a row the server can't cancel is refused with its text. The NEEQ home's buy (frame
 * 3301, page 671) takes a NEEQ stock's order: without an amount the page asks for one; the trade server checks it,
 * the user confirms, and the server keeps it with its contract number; the result's OK refreshes the holdings below
 * the form, which now hold the stock. The sell (frame 3302, page 672) of a held NEEQ
 * stock: the server refuses more than the holding and keeps a sale of part of it. On the buy, the stock's quote types
 * show in the quote-type row; a market-price order in the mode picked is filled at the stock's price.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NeeqTradeTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void bseFirstPageOpensTheBuyPage() throws Exception {
        View window = MarginTradeTest.open(1379);
        BjsFirstPage page = (BjsFirstPage) StartTest.find(window, BjsFirstPage.class);
        assertNotNull("the BSE first page shows", page);
        assertTrue("with its menu: " + StartMain.texts(page), StartMain.texts(page).contains("转股回售"));

        // buy goes to the trade frame 2607, asking for its buy page 2682
        page.findViewById(R.id.llBjsBuy).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the trade frame is current", 2607, MiddlewareProxy.getCurrentPageId());
        assertNull("the BSE page has left the screen", StartTest.find(window, BjsFirstPage.class));
    }

    /** The BSE menu's preferred stock buy (frame 3979 in its tab 3978) opens its order page, which looks a code up. */
    @Test
    public void bsePreferredStockBuyLooksTheStockUp() throws Exception {
        android.app.Activity hexin = CreditBuyTest.loginTrade();
        View menu = CreditBuyTest.open(hexin, 1379, BjsFirstPage.class);
        menu.findViewById(R.id.rl_menu_yxg_buy).performClick();
        assertTrue("its buy page opens", CreditBuyTest.idle(5, () -> MiddlewareProxy.getCurrentPageId() == 3979));
        pickNeeqStock(StartTest.find(hexin.getWindow().getDecorView(), TransactionPreferredStock.class));
    }

    @Test
    public void bondConversionWaitsForAStock() throws Exception {
        View window = MarginTradeTest.open(4961);
        TransactionBjsKzzZghs page = (TransactionBjsKzzZghs) StartTest.find(window, TransactionBjsKzzZghs.class);
        assertNotNull("the BSE bond conversion shows", page);
        assertTrue("with its tip", StartMain.texts(page).contains(page.getResources().getString(R.string.bjs_kzz_zg_tip)));
        ((EditText) page.findViewById(R.id.et_bond_volume)).setText("10");
        assertFalse("with no bond chosen it can't be sent", page.findViewById(R.id.btn_transaction).isEnabled());
    }

    @Test
    public void withdrawalIsConfirmedWithTheServersText() throws Exception {
        View window = MarginTradeTest.open(3303);
        ZxqygzYYYSWithdraw page = (ZxqygzYYYSWithdraw) StartTest.find(window, ZxqygzYYYSWithdraw.class);
        assertNotNull("the offer withdrawal list shows", page);

        page.receive(new ResultMessage(3024, "撤单确认\n撤销要约预受 830001 1000股?"));
        shadowOf(Looper.getMainLooper()).idle();
        // the trade server's own answers to the page (the login here is the app's state alone) may show after it
        Dialog dialog = HoldingsCapitalTest.dialogWith("撤单确认");
        assertNotNull("the withdrawal asks for confirmation", dialog);
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(dialog.getWindow().getDecorView(), texts);
        assertTrue("it shows the server's text: " + texts,
                texts.contains("撤单确认") && texts.toString().contains("830001 1000股"));
    }

    @Test
    public void bondCancelRefusesARowWithNoOpenOrder() throws Exception {
        android.app.Activity hexin = CreditBuyTest.loginTrade();
        BjsKzzCjqrsbCd page = (BjsKzzCjqrsbCd) CreditBuyTest.open(hexin, 4959, BjsKzzCjqrsbCd.class);
        assertNotNull("the BSE bonds' cancel page shows", page);
        page.onItemClick(null, 0);
        assertTrue("the server refuses the row: " + CreditBuyTest.dialogTexts(),
                CreditBuyTest.idle(10, () -> CreditBuyTest.dialogTexts().contains("该委托不能撤单")));
        ShadowDialog.getLatestDialog().dismiss();

        // the BSE menu's convertible-bond order query (4965): its last month lists the account's orders of November
        View menu = CreditBuyTest.open(hexin, 1379, BjsFirstPage.class);
        menu.findViewById(R.id.rl_menu_kzz_wtcx).performClick();
        assertTrue("its query opens", CreditBuyTest.idle(5, () -> MiddlewareProxy.getCurrentPageId() == 4965));
        View query = StartTest.find(hexin.getWindow().getDecorView(), BjsKzzWeiTuoQuery.class);
        ((TabLayout) query.findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertTrue("the month's orders are listed: " + StartMain.texts(query), CreditBuyTest.idle(10,
                () -> StartMain.texts(query).contains("浦发银行")));
    }

    /** Types the NEEQ stock 430901 on an order page of the NEEQ form, picks the search's match and waits for the server's name. */
    static void pickNeeqStock(View page) throws Exception {
        AutoCompleteTextView code = page.findViewById(R.id.tv_auto_stock_code);
        code.setText("430901");
        assertTrue("the search finds it", CreditBuyTest.idle(10, () -> code.getAdapter().getCount() > 0));
        ((android.widget.AdapterView.OnItemClickListener) page).onItemClick(null, null, 0, 0);
        TextView name = page.findViewById(R.id.tv_stock_name);
        assertTrue("the server names the stock", CreditBuyTest.idle(10, () -> "远航股份".equals(name.getText().toString())));
    }

    @Test
    public void neeqBuyReachesTheServer() throws Exception {
        android.app.Activity hexin = CreditBuyTest.loginTrade();
        ZxgzHomePage home = (ZxgzHomePage) CreditBuyTest.open(hexin, 3300, ZxgzHomePage.class);
        RecyclerView grid = home.findViewById(R.id.rc_weituo_zxqygz_home_page);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue("buy opens its page", CreditBuyTest.idle(5, () -> MiddlewareProxy.getCurrentPageId() == 3301));
        TransactionZxgzStock page = (TransactionZxgzStock) StartTest.find(hexin.getWindow().getDecorView(),
                TransactionZxgzStock.class);
        assertNotNull("the NEEQ buy page shows", page);

        pickNeeqStock(page);
        ((EditText) page.findViewById(R.id.et_stock_price)).setText("12.10");
        page.findViewById(R.id.rl_transaction).performClick();
        String askAmount = page.getResources().getString(R.string.buy_volume_notice);
        assertTrue("an empty amount is asked for: " + CreditBuyTest.dialogTexts(),
                CreditBuyTest.idle(2, () -> CreditBuyTest.dialogTexts().contains(askAmount)));
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) page.findViewById(R.id.et_stock_volume)).setText("1000");
        page.findViewById(R.id.rl_transaction).performClick();
        assertTrue("the server asks to confirm: " + CreditBuyTest.dialogTexts(), CreditBuyTest.idle(10,
                () -> CreditBuyTest.dialogTexts().stream().anyMatch(t -> t.contains("430901") && t.contains("1000"))));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the server keeps the order: " + CreditBuyTest.dialogTexts(), CreditBuyTest.idle(10,
                () -> CreditBuyTest.dialogTexts().stream().anyMatch(t -> t.startsWith("委托已成功提交，合同号："))));
        // its OK refreshes the holdings below the form from the trade server: the stock bought is held now
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        View holdings = page.findViewById(R.id.chicang_stock_list);
        assertTrue("the holdings show the stock bought: " + StartMain.texts(holdings), CreditBuyTest.idle(10,
                () -> StartMain.texts(holdings).stream().anyMatch(t -> t.contains("远航股份") && t.contains("430901"))));
    }

    /** A typed price asks the server what the cash buys at that price: 100000.00 at 12.50 buys 8000. */
    @Test
    public void neeqBuyShowsWhatTheCashBuysAtTheTypedPrice() throws Exception {
        android.app.Activity hexin = CreditBuyTest.loginTrade();
        TransactionZxgzStock page = (TransactionZxgzStock) CreditBuyTest.open(hexin, 3301, TransactionZxgzStock.class);
        pickNeeqStock(page);
        ((EditText) page.findViewById(R.id.et_stock_volume)).setText("1000");
        ((EditText) page.findViewById(R.id.et_stock_price)).setText("12.50");
        assertTrue("what the cash buys at 12.50 shows: " + StartMain.texts(page),
                CreditBuyTest.idle(10, () -> StartMain.texts(page).contains("8000")));
    }

    @Test
    public void neeqSaleReachesTheServer() throws Exception {
        // account 100002 holds 1000 of the NEEQ stock 430901
        android.app.Activity hexin = CreditBuyTest.loginTrade("100002", "222222");
        ZxgzHomePage home = (ZxgzHomePage) CreditBuyTest.open(hexin, 3300, ZxgzHomePage.class);
        RecyclerView grid = home.findViewById(R.id.rc_weituo_zxqygz_home_page);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue("sell opens its page", CreditBuyTest.idle(5, () -> MiddlewareProxy.getCurrentPageId() == 3302));
        TransactionZxgzStock page = (TransactionZxgzStock) StartTest.find(hexin.getWindow().getDecorView(),
                TransactionZxgzStock.class);
        pickNeeqStock(page);
        // 1200 are past the 1000 held: the server refuses them
        ((EditText) page.findViewById(R.id.et_stock_price)).setText("11.90");
        ((EditText) page.findViewById(R.id.et_stock_volume)).setText("1200");
        page.findViewById(R.id.rl_transaction).performClick();
        assertTrue("the server refuses: " + CreditBuyTest.dialogTexts(),
                CreditBuyTest.idle(10, () -> CreditBuyTest.dialogTexts().contains("可卖股份不足")));
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) page.findViewById(R.id.et_stock_volume)).setText("600");
        page.findViewById(R.id.rl_transaction).performClick();
        assertTrue("the server asks to confirm: " + CreditBuyTest.dialogTexts(), CreditBuyTest.idle(10,
                () -> CreditBuyTest.dialogTexts().stream().anyMatch(t -> t.contains("卖出") && t.contains("600"))));
        assertTrue("titled as a NEEQ sale's confirm: " + CreditBuyTest.dialogTexts(),
                CreditBuyTest.dialogTexts().contains("股转卖出确认"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the server keeps the sale: " + CreditBuyTest.dialogTexts(), CreditBuyTest.idle(10,
                () -> CreditBuyTest.dialogTexts().stream().anyMatch(t -> t.startsWith("委托已成功提交，合同号："))));
    }

    @Test
    public void neeqMarketPriceOrderNamesItsMode() throws Exception {
        android.app.Activity hexin = CreditBuyTest.loginTrade();
        TransactionZxgzStock page = (TransactionZxgzStock) CreditBuyTest.open(hexin, 3301, TransactionZxgzStock.class);
        pickNeeqStock(page);
        // the page takes the quote types (35537) from the stock's look-up after its first: the title's refresh
        refreshIcon(hexin.getWindow().getDecorView()).performClick();
        TextView type = page.findViewById(R.id.tv_sblx);
        assertTrue("the quote-type row shows", CreditBuyTest.idle(10, () -> type.getVisibility() == View.VISIBLE));
        assertEquals("限价", type.getText().toString());

        type.performClick();
        ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("the types to pick show", "市价买入", types.getAdapter().getItem(1));
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        Button mode = page.findViewById(R.id.spinner_shijia_weituo);
        assertTrue("the market-price mode shows", CreditBuyTest.idle(10,
                () -> "市价".equals(type.getText().toString()) && "对手方最优价格".equals(mode.getText().toString())));

        ((EditText) page.findViewById(R.id.et_stock_protected_price)).setText("12.50");
        ((EditText) page.findViewById(R.id.et_stock_volume)).setText("100");
        page.findViewById(R.id.rl_transaction).performClick();
        assertTrue("the server asks to confirm: " + CreditBuyTest.dialogTexts(), CreditBuyTest.idle(10,
                () -> CreditBuyTest.dialogTexts().stream().anyMatch(t -> t.contains("430901") && t.contains("100"))));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the server fills it in that mode at the stock's price: " + CreditBuyTest.dialogTexts(),
                CreditBuyTest.idle(10, () -> CreditBuyTest.dialogTexts().stream()
                        .anyMatch(t -> t.startsWith("委托已成功提交") && t.contains("对手方最优价格，成交价12.00"))));
    }

    /** The title bar's refresh icon among the shown views, or null. */
    private static View refreshIcon(View view) {
        if (view instanceof ImageView && view.isShown() && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == R.drawable.hk_refresh_img) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = refreshIcon(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
