/*
 * Date-ranged query page built on the date query base class: init sets page id 22315, onInitViews
 * resets the time picker and can cap the selectable day range, and parseRuntimeParam reads an isXy
 * flag from a BundledRequest. Once that flag is true, appendExtraParams adds field 2016 with value
 * rzrq to the parameters it is given, on top of whatever the base class puts there.
 */
package com.evtanix.android.weituo.shvote;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.android.weituo.view.WTTimeSetView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.BundledRequest;
import unnamed.TradeRequestParams;

public class ShvoteVoteHistory extends WeiTuoQueryComponentBaseDate {
    private boolean xyMode;

    public ShvoteVoteHistory(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void appendExtraParams(TradeRequestParams requestParams) {
        super.appendExtraParams(requestParams);
        // xyMode is only assigned in parseRuntimeParam, so without an isXy extra the parameters
        // pass through unchanged.
        if (this.xyMode) {
            requestParams.put(2016, "rzrq");
        }
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        WTTimeSetView wTTimeSetView = this.timeSetView;
        if (wTTimeSetView != null) {
            wTTimeSetView.setQueryTime(0);
        }
        // Only a flag value of exactly 10000 turns the range limit on; any other value, including
        // the default 0, leaves the base class settings untouched.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("history_query_is_limit", 0) == 10000) {
            this.limitDateRange = true;
            try {
                // The day cap comes from a string resource; if reading or parsing it throws, the
                // cap falls back to 30 days.
                this.maxDayRange = Integer.parseInt(getResources().getString(R.string.history_quesy_limit_days));
            } catch (Exception e) {
                this.maxDayRange = 30;
            }
        }
    }

    @Override
    public void init(Context context, AttributeSet attributeSet) {
        super.init(context, attributeSet);
        PAGE_ID = 22315;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        super.parseRuntimeParam(bridgeMessage);
        // Any message that is not a BundledRequest leaves xyMode at its previous value.
        if (bridgeMessage == null || !(bridgeMessage instanceof BundledRequest)) {
            return;
        }
        this.xyMode = ((BundledRequest) bridgeMessage).extras2.getBoolean("isXy");
    }
}
