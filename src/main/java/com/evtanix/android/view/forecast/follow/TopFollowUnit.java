/*
 * Fills the followed-stocks header. A null reply shows a no-data string; otherwise the stock count
 * and the number of forecast days go into one formatted string.
 */
package com.evtanix.android.view.forecast.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * The head of the followed-stocks page: how many stocks the user follows, and over how many
 * days their forecast runs.
 */
public class TopFollowUnit extends LinearLayout {
    private TextView countView;

    public TopFollowUnit(Context context) {
        super(context);
    }

    public TopFollowUnit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // countView is set only here, so setDataModel must not run before inflation finishes.
        countView = (TextView) findViewById(R.id.follow_count);
    }

    public void setDataModel(FollowDataParse.FollowReplyModel reply) {
        if (reply == null) {
            countView.setText(R.string.follow_no_data);
        } else {
            // The format receives two arguments in this order: the number of stocks, then
            // nextCount.
            countView.setText(getResources().getString(R.string.follow_count_text, reply.stocks.size(), reply.nextCount));
        }
    }

    public void onBackgound() {
    }
}
