/*
 * Content view for an order-cancel dialog. After inflation it looks up its text views, registers
 * itself as the click listener of the three option buttons and applies theme colors. setData fills
 * each labelled row and picks buy or sell text for the second option. onClick forwards each option
 * to the OptionClickListener given to addClickListener. setData must come after inflation because
 * it uses the fields bound in onFinishInflate.
 */
package com.evtanix.android.weituo.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class CheDanDialogView extends LinearLayout implements View.OnClickListener {
    /**
     * These three colors are resolved once, when the instance is created; updateTheme uses the
     * cached values for text, but reads the background and divider colors fresh on each call.
     */
    public int contentColor = ThemeManager.getColor(getContext(), R.color.lgt_content_color);
    public int defaultColor = ThemeManager.getColor(getContext(), R.color.weituo_chedan_dialog_default_color);
    public int yellowColor = ThemeManager.getColor(getContext(), R.color.weituo_chedan_dialog_yellow_color);
    /**
     * 撤单view
     */
    private TextView chedanView;
    /**
     * 撤单以后继续操作 的view
     */
    private TextView chedanBuyButton;
    /**
     * 取消按钮
     */
    private TextView cancelButton;
    private TextView operationText, stockNameText, stockCodeText, orderNumberText, orderPriceText, tipsText;
    private TextView titleText;
    private OptionClickListener clickListener;

    public CheDanDialogView(Context context) {
        super(context);
    }

    public CheDanDialogView(Context context, AttributeSet atts) {
        super(context, atts);
    }

    /**
     * Wraps info in a span builder and colors only the characters from startIndex up to endIndex
     * with the theme color for id. With SPAN_EXCLUSIVE_INCLUSIVE, text appended at the end would
     * also take the color.
     */
    private SpannableStringBuilder textHighlight(String info, int startIndex, int endIndex, int id) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(info);
        int color = ThemeManager.getColor(getContext(), id);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        ssb.setSpan(span, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    /**
     * Dereferences every bound text view, so it can only run once onFinishInflate has assigned
     * them; the four dividers line1 to line4 are looked up by id on each call.
     */
    private void updateTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.wt_chedan_background_color));
        titleText.setTextColor(contentColor);
        operationText.setTextColor(defaultColor);
        stockNameText.setTextColor(defaultColor);
        stockCodeText.setTextColor(defaultColor);
        orderNumberText.setTextColor(defaultColor);
        orderPriceText.setTextColor(defaultColor);
        tipsText.setTextColor(defaultColor);
        chedanView.setTextColor(yellowColor);
        chedanBuyButton.setTextColor(yellowColor);
        cancelButton.setTextColor(defaultColor);

        chedanView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chedan_dialog_item_color));
        chedanBuyButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chedan_dialog_item_color));
        cancelButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chedan_dialog_item_color));

        findViewById(R.id.line1).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.line2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.line3).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.line4).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
    }

    public void addClickListener(OptionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Views are compared by identity, so clicks from any other view, or any click while no
     * listener is set, are ignored.
     */
    @Override
    public void onClick(View v) {
        if (clickListener == null) {
            return;
        }
        if (v == chedanView) {
            clickListener.onRevoke();//撤单
        } else if (v == chedanBuyButton) {
            clickListener.onRevokeAndBuy();//撤单并买入
        } else if (v == cancelButton) {
            clickListener.onCancel();//取消 
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        chedanView = (TextView) findViewById(R.id.option_chedan);
        chedanBuyButton = (TextView) findViewById(R.id.option_chedan_and_buy);//有买入就是买入。有卖出就是卖出
        cancelButton = (TextView) findViewById(R.id.option_cancel);//取消
        operationText = (TextView) findViewById(R.id.option_textview); //操作
        stockNameText = (TextView) findViewById(R.id.stockname_textview); //名称
        stockCodeText = (TextView) findViewById(R.id.stockcode_textview); //代码
        orderNumberText = (TextView) findViewById(R.id.ordernumber_textview); //数量
        orderPriceText = (TextView) findViewById(R.id.orderprice_textview); //价格
        tipsText = (TextView) findViewById(R.id.tips_textview); //提示
        titleText = (TextView) findViewById(R.id.title_view); //标题
        chedanView.setOnClickListener(this);
        chedanBuyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Theme is applied last because updateTheme dereferences the views assigned just above.
        updateTheme();
    }

    /**
     * Each value gets a two-character label and two spaces, and the span runs from index 2 to the
     * end. For example, operation "买入" becomes "操作  买入", and the spaces and "买入" are colored while
     * "操作" keeps the view's text color. Quantity and price use the yellow color; the other rows
     * use the content color. A null value concatenates as the text "null". tips is shown without a
     * label or highlight.
     */
    public void setData(String operation, String stockName, String stockCode, String orderNumber, String orderPrice, String tips, boolean isBuy) {
        // isBuy only chooses the caption of the second option; the callback it fires is
        // onRevokeAndBuy either way.
        if (isBuy) {
            chedanBuyButton.setText(R.string.wt_chedan_buy);
        } else {
            chedanBuyButton.setText(R.string.wt_chedan_sell);
        }
        operation = "操作  " + operation;
        operationText.setText(textHighlight(operation, 2, operation.length(), R.color.lgt_content_color));
        stockName = "名称  " + stockName;
        stockNameText.setText(textHighlight(stockName, 2, stockName.length(), R.color.lgt_content_color));
        stockCode = "代码  " + stockCode;
        stockCodeText.setText(textHighlight(stockCode, 2, stockCode.length(), R.color.lgt_content_color));
        orderNumber = "数量  " + orderNumber;
        orderNumberText.setText(textHighlight(orderNumber, 2, orderNumber.length(), R.color.weituo_chedan_dialog_yellow_color));
        orderPrice = "价格  " + orderPrice;
        orderPriceText.setText(textHighlight(orderPrice, 2, orderPrice.length(), R.color.weituo_chedan_dialog_yellow_color));
        tipsText.setText(tips);
    }

    /**
     * One callback per option button, fired from onClick.
     */
    public interface OptionClickListener {

        public void onRevoke();

        public void onRevokeAndBuy();

        public void onCancel();
    }
}
