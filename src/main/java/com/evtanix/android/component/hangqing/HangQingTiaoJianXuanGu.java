/*
 * Binds a fixed set of condition stock-picking items after inflation, filling each item's name and
 * description from string resources. A click maps the item's view id to an action id by array
 * position and executes it.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ActionRequest;

public class HangQingTiaoJianXuanGu extends LinearLayout implements View.OnClickListener {
    /**
     * The four arrays line up by index; for example, position 1 pairs R.id.kdj with action 2316
     * and the KDJ name and content strings.
     */
    private int[] buttonIds = { R.id.macd, R.id.kdj, R.id.boll, R.id.zf, R.id.df, R.id.hs, R.id.cxg };
    private int[] actionIds = { 2315, 2316, 2321, 2317, 2318, 2319, 2320 };
    private int[] nameResIds = { R.string.xuangu_name_macd, R.string.xuangu_name_kdj, R.string.xuangu_name_boll,
            R.string.xuangu_name_zf, R.string.xuangu_name_df, R.string.xuangu_name_hsl, R.string.xuangu_name_cxg };
    private int[] contentResIds = { R.string.xuangu_content_macd, R.string.xuangu_content_kdj,
            R.string.xuangu_content_boll, R.string.xuangu_content_zf, R.string.xuangu_content_df,
            R.string.xuangu_content_hsl, R.string.xuangu_content_cxg };
    
    public HangQingTiaoJianXuanGu(Context context) {
        super(context);
    }

    public HangQingTiaoJianXuanGu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Assumes every id in buttonIds is present in the layout as a TiaoJianXuanGuListItemView.
     */
    private void bindItems() {
    	RelativeLayout xuangu_tip = (RelativeLayout) findViewById(R.id.xuangu_tip);
    	xuangu_tip.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.xuangu_tips_bg));
    	TextView tips_content = (TextView) findViewById(R.id.tips_content);
    	tips_content.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        for (int i = 0, length = buttonIds.length; i < length; i++) {
            TiaoJianXuanGuListItemView button = (TiaoJianXuanGuListItemView) findViewById(buttonIds[i]);
            button.setText(getResources().getString(nameResIds[i]), getResources().getString(contentResIds[i]));
            // The tag is the index as a string, for example "3", but onClick matches on view ids
            // instead of reading it.
            button.setTag(i + "");
            button.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int tag = 0;
        // A view whose id is not in buttonIds matches nothing, and no action runs.
        for (int i = 0, length = buttonIds.length; i < length; i++) {
            if (v.getId() == buttonIds[i]) {
                tag = i;
                ActionRequest request = new ActionRequest(0, actionIds[tag]);
                MiddlewareProxy.executorAction(request);
                break;
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindItems();
    }
}
