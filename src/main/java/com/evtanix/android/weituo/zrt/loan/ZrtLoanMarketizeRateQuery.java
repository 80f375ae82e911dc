/*
 * Shows query results through the shared query component, inflating a layout that includes a
 * no-data image and fixing the request function id and parameter once inflation ends;
 * getNoDataTipStr supplies the text for an empty result.
 */
package com.evtanix.android.weituo.zrt.loan;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.plat.android.R;

public class ZrtLoanMarketizeRateQuery extends WeiTuoQueryComponentBase {
    public ZrtLoanMarketizeRateQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onInitViews() {
        layoutInflater.inflate(R.layout.merge_weituo_query_has_nodata_image, this);
    }

    @Override
    public void onFinishInflate() {
        // These are assigned after the super call, so they win over anything set there.
        super.onFinishInflate();
        // ids used by the base query component for the marketize rate request
        requestFunctionId = 3178;
        requestParam = 20732;
    }

    public ZrtLoanMarketizeRateQuery(Context context) {
        super(context);
    }

    @Override
    public String getNoDataTipStr() {
        return "没有符合条件的数据";
    }

}
