package com.evtanix.android.weituo.plxd;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * Content of the batch order dialogs: the order to confirm (code, name, price, quantity, policy and
 * the per-order limits, then the server's text and the stock's notice), or the text of the
 * cancel-all confirmation.
 */
public class BatchOrderWeituoDialogView extends LinearLayout {

    public BatchOrderWeituoDialogView(Context context) {
        super(context);
    }

    public BatchOrderWeituoDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * params as BatchOrderTransaction builds them: code, name, price, quantity, policy name, limit
     * text, the server's text; null leaves the rows empty.
     */
    public void setData(Context context, String[] params, int policy, boolean isBuy) {
        ((TextView) findViewById(R.id.price_label)).setText(isBuy ? "买入价格" : "卖出价格");
        ((TextView) findViewById(R.id.count_label)).setText(isBuy ? "买入数量" : "卖出数量");
        ((TextView) findViewById(R.id.limit_label)).setText(policy == BatchOrderTransaction.POLICY_GDSL ? "单笔上限" : "单笔范围");
        if (params == null || params.length < 7) {
            return;
        }
        int[] ids = {R.id.stock_code_value, R.id.stock_name_value, R.id.price_value, R.id.count_value,
                R.id.policy_value, R.id.limit_value, R.id.content_text};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) findViewById(ids[i])).setText(params[i]);
        }
        int color = ThemeManager.getColor(context, isBuy ? R.color.new_red : R.color.new_blue);
        ((TextView) findViewById(R.id.price_value)).setTextColor(color);
        ((TextView) findViewById(R.id.count_value)).setTextColor(color);
    }

    public void showNoticeTip(String notice) {
        TextView tip = (TextView) findViewById(R.id.notice_tip);
        if (!TextUtils.isEmpty(notice)) {
            tip.setText(notice);
            tip.setVisibility(View.VISIBLE);
        }
    }

    public void setContent(Context context, String content) {
        TextView text = (TextView) findViewById(R.id.content_text);
        text.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
        text.setText(content);
    }
}
