/*
 * Logs in to trade through CreditBuyTest and opens the stock page for 600000 with an
 * ActionRequest. It long-presses the page's order book and opens the flash panel from the popup's
 * buy or sale view. The panel is taken from the FlashOrderManager singleton's tradePanel field by
 * reflection. The first test takes a buy through its confirm dialog and result dialog, then
 * through 查看成交 to the cancel page, and repeats the flow with a sale to check the confirm's
 * wording. The second test checks that the panel's own keys stay up after a digit is typed. Both
 * tests wait with CreditBuyTest.idle polling and read dialogs with dialogTexts.
 */
package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMM;
import com.evtanix.android.weituo.flashorder.FlashTradeHSStockView;
import com.evtanix.middleware.MiddlewareProxy;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ActionRequest;
import unnamed.FlashOrderManager;
import unnamed.StockItem;
import unnamed.SubStateMessage;

/**
 * Job 45: the flash order. With the shipped settings (hq_mmp_is_support_flash_trade), a long press on the stock page's
 * order book offers buy; the flash-order panel (FlashTradeHSStockView) shows the stock and the server's price, and places
 * a buy after its confirm; its result's 查看成交 opens the cancel page; a sale's confirm reads as a sale's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FlashOrderTest {

    /**
     * Serves the quotes, including the price that fills the panel.
     */
    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void aFlashBuyFromTheOrderBookIsPlacedAfterItsConfirm() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        // Targets page 2205. Its last argument, "17", matches the third argument of the StockItem
        // passed below.
        ActionRequest open = new ActionRequest(1, 2205, (byte) 1, "17");
        // The stock item travels to the page as its parameter, wrapped in a SubStateMessage.
        open.setParam(new SubStateMessage(1, new StockItem("浦发银行", "600000", "17")));
        MiddlewareProxy.executorAction(open);
        assertTrue("the stock page opens", idle(5, () -> MiddlewareProxy.getCurrentPageId() == 2205));
        StockWDMM book = (StockWDMM) StartTest.find(hexin.getWindow().getDecorView(), StockWDMM.class);
        assertNotNull("the stock page shows its order book", book);

        // handleLongClickEvent is called directly instead of a touch sequence. It returns true
        // when the popup is offered.
        assertTrue("a long press offers the flash order", book.handleLongClickEvent());
        book.popupView.findViewById(R.id.buy_view).performClick();
        // Read after the click, because the manager holds the panel only once it has created it.
        FlashTradeHSStockView panel = (FlashTradeHSStockView) field(FlashOrderManager.getInstance(), "tradePanel");
        assertNotNull("the buy panel opens", panel);
        TextView name = panel.findViewById(R.id.stock_name_textview);
        EditText price = panel.findViewById(R.id.stockprice);
        assertTrue("the panel shows the stock: " + name.getText(), name.getText().toString().contains("600000"));
        // The price field stays empty until the server replies, so the test polls for up to 10
        // rounds.
        assertTrue("the server's price fills in", idle(10, () -> price.getText().length() > 0));
        View order = panel.findViewById(R.id.order_button);
        // With no volume entered, the order button reports itself as not clickable.
        assertFalse("no volume yet: the order button does nothing", order.isClickable());

        ((EditText) panel.findViewById(R.id.order_number_text)).setText("100");
        // The click comes after the volume 100 is set, which makes the order button act.
        order.performClick();
        // The confirm dialog is recognised by any of its texts containing the stock code.
        assertTrue("the buy asks to confirm: " + dialogTexts(),
                idle(10, () -> dialogTexts().stream().anyMatch(t -> t.contains("600000"))));
        // the user taps the button that reads 买入确认
        TextView ok = ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn);
        // Both buttons are fetched because the label 买入确认 may sit on either one. The choice that
        // follows goes by the text, not by the id.
        TextView cancel = ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn);
        ("买入确认".equals(ok.getText().toString()) ? ok : cancel).performClick();
        // A second dialog reporting 委托已成功提交 shows that the buy went through after the confirm.
        assertTrue("the order is placed: " + dialogTexts(),
                idle(10, () -> dialogTexts().stream().anyMatch(t -> t.contains("委托已成功提交"))));
        // its result's 查看成交 opens the cancel page with the day's orders
        HoldingsCapitalTest.dialogWith("查看成交").findViewById(R.id.ok_btn).performClick();
        // 2683 is the cancel page that 查看成交 leads to.
        assertTrue("the cancel page opens", idle(5, () -> MiddlewareProxy.getCurrentPageId() == 2683));

        // the order book's sale: its confirm is a sale's
        MiddlewareProxy.executorAction(open);
        // Running the same request again reopens the stock page. The order book is looked up anew
        // because the earlier view may no longer be shown.
        assertTrue("the stock page opens again", idle(5, () -> MiddlewareProxy.getCurrentPageId() == 2205));
        StockWDMM again = (StockWDMM) StartTest.find(hexin.getWindow().getDecorView(), StockWDMM.class);
        assertTrue("a long press offers the flash order", again.handleLongClickEvent());
        again.popupView.findViewById(R.id.sale_view).performClick();
        // The manager's field now holds the sale panel opened by sale_view.
        FlashTradeHSStockView sale = (FlashTradeHSStockView) field(FlashOrderManager.getInstance(), "tradePanel");
        EditText salePrice = sale.findViewById(R.id.stockprice);
        assertTrue("the server's price fills in", idle(10, () -> salePrice.getText().length() > 0));
        ((EditText) sale.findViewById(R.id.order_number_text)).setText("100");
        sale.findViewById(R.id.order_button).performClick();
        // contains on the list matches whole texts. The confirm must carry 卖出确认 exactly and must
        // not carry 买入确认.
        assertTrue("the sale asks to confirm as a sale: " + dialogTexts(), idle(10,
                () -> dialogTexts().contains("卖出确认") && !dialogTexts().contains("买入确认")));
    }

    @Test
    public void theFlashOrderKeysStayUpWhileAVolumeIsTyped() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        ActionRequest open = new ActionRequest(1, 2205, (byte) 1, "17");
        open.setParam(new SubStateMessage(1, new StockItem("浦发银行", "600000", "17")));
        MiddlewareProxy.executorAction(open);
        assertTrue("the stock page opens", idle(5, () -> MiddlewareProxy.getCurrentPageId() == 2205));
        StockWDMM book = (StockWDMM) StartTest.find(hexin.getWindow().getDecorView(), StockWDMM.class);
        assertTrue("a long press offers the flash order", book.handleLongClickEvent());
        book.popupView.findViewById(R.id.buy_view).performClick();
        FlashTradeHSStockView panel = (FlashTradeHSStockView) field(FlashOrderManager.getInstance(), "tradePanel");
        EditText price = panel.findViewById(R.id.stockprice);
        assertTrue("the server's price fills in", idle(10, () -> price.getText().length() > 0));

        // the volume field brings up the panel's own keys; the user types a digit on them
        EditText number = panel.findViewById(R.id.order_number_text);
        // Focusing the volume field is what brings up the panel's keys. isKeyboardShow is polled
        // for up to one round.
        number.requestFocus();
        assertTrue("the keys come up", idle(1, panel::isKeyboardShow));
        // Inserting at the cursor position stands in for a key press, since no system keyboard is
        // involved.
        number.getText().insert(number.getSelectionStart(), "1");
        // The condition never holds, so the call idles for the whole span. Any pending hide of the
        // keys gets to run before the check.
        idle(2, () -> false);
        assertTrue("the keys stay up after a digit", panel.isKeyboardShow());
    }

    /**
     * Looks up the field on the runtime class first, then on each superclass, so a private field
     * declared in a parent is found. setAccessible lifts Java access checks for the read. If no
     * class declares the name, the walk passes Object, getSuperclass yields null, and the next
     * lookup throws a NullPointerException, which ends the loop.
     */
    private static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            }
        }
    }
}
