package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evtanix.android.weituo.ggqq.StockOptionTransaction;
import com.evtanix.android.weituo.ggqq.StockOptionWeituoSetting;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.GotoFrameAction;
import unnamed.SharedPrefsUtil;
import unnamed.StockOrder;
import unnamed.SubStateMessage;

/**
 * Job 66, option trading (frame 3616, page 776): opened on a contract as the stock page's option buy button opens it,
 * the page shows the contract with its price from the quote server; an empty price is refused, and a buy to open,
 * confirmed, is placed by the trade server and shows in the page's holdings. Before it, the order split setting
 * (page 3020) refuses an upper limit above the base and keeps a valid one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StockOptionTradeTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void anOptionBoughtShowsInTheHoldings() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        // the order split setting (page 3020): an upper limit above the base is refused, a valid one is kept
        StockOptionWeituoSetting setting = (StockOptionWeituoSetting) CreditBuyTest.open(hexin, 3020, StockOptionWeituoSetting.class);
        ((CheckBox) setting.findViewById(R.id.isOpen)).setChecked(true);
        EditText upper = setting.findViewById(R.id.xjd_sx_value);
        upper.setText("20");
        setting.findViewById(R.id.confirm_button).performClick();
        assertTrue("an upper limit above the base is refused: " + dialogTexts(),
                idle(2, () -> dialogTexts().contains("单笔上限不能大于基量")));
        ShadowDialog.getLatestDialog().dismiss();
        upper.setText("8");
        setting.findViewById(R.id.confirm_button).performClick();
        assertTrue("the setting is kept: " + dialogTexts(), idle(2, () -> dialogTexts().contains("设置已保存")));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("10,8,1/10,5,1", SharedPrefsUtil.getString(hexin, "_sp_ggqq_weituo_auto", "_ggqq_weituo_cdsz_value"));

        StockOrder contract = new StockOrder("浦发购12月1050", "10009003", "233");
        contract.setTradeType(4);
        GotoFrameAction open = new GotoFrameAction(0, 3616);
        open.addMessage(new SubStateMessage(49, contract));
        MiddlewareProxy.executorAction(open);
        idle(1, () -> false);
        assertEquals(3616, MiddlewareProxy.getCurrentPageId());
        StockOptionTransaction page =
                (StockOptionTransaction) StartTest.find(hexin.getWindow().getDecorView(), StockOptionTransaction.class);
        assertNotNull("the option trade page shows", page);
        EditText price = page.findViewById(R.id.stockprice);
        assertTrue("the contract's price comes: " + price.getText(), idle(10, () -> "0.1130".equals(price.getText().toString())));
        assertEquals("浦发购12月1050", ((EditText) page.findViewById(R.id.stockname)).getText().toString());

        price.setText("");
        page.findViewById(R.id.stock_option_buy).performClick();
        assertTrue("an empty price is refused: " + dialogTexts(), idle(2, () -> dialogTexts().contains("请输入您交易的价格!")));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();

        price.setText("0.1200");
        ((EditText) page.findViewById(R.id.stockvolume)).setText("2");
        page.findViewById(R.id.stock_option_buy).performClick();
        assertTrue("the server asks to confirm: " + dialogTexts(), idle(10, () -> dialogTexts().contains("确认委托")));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the order is placed: " + dialogTexts(),
                idle(10, () -> dialogTexts().stream().anyMatch(t -> t.contains("委托已成功提交"))));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        View held = page.findViewById(R.id.chicang_stock_option_list);
        assertTrue("the holdings show the contract bought: " + texts(held),
                idle(10, () -> texts(held).contains("浦发购12月1050 权利仓 2")));
    }

    /** The order split setting (page 3020) refuses a base too large for a number with a tip, instead of crashing. */
    @Test
    public void aSplitBaseTooLargeIsRefused() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        StockOptionWeituoSetting setting = (StockOptionWeituoSetting) CreditBuyTest.open(hexin, 3020, StockOptionWeituoSetting.class);
        ((CheckBox) setting.findViewById(R.id.isOpen)).setChecked(true);
        ((EditText) setting.findViewById(R.id.xjd_jl_value)).setText("10000000000");
        setting.findViewById(R.id.confirm_button).performClick();
        assertTrue("the base is refused: " + dialogTexts(), idle(2, () -> dialogTexts().contains("请输入有效的数量")));
    }

    private static String texts(View view) {
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(view, texts);
        return String.join(" ", texts);
    }
}
