/*
 * Sets up the shared query component for the block trading deal query by storing FRAME_ID as its
 * request function id and PAGE_ID as its request parameter.
 */
package com.evtanix.android.weituo.dzjy;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;

/**
 * 大宗交易 —— 成交查询
 *
 */
public class BlockTradingCJQuery extends WeiTuoQueryComponentBase {

	public static final int FRAME_ID = 3888;
	public static final int PAGE_ID = 22396;

	public BlockTradingCJQuery(Context context) {
        super(context);
    }

    public BlockTradingCJQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init() {
        requestFunctionId = FRAME_ID;
        requestParam = PAGE_ID;
    }

    @Override
    public void onPageFinishInflate() {
        // init runs after the base class's own handling, so these two values replace whatever the
        // base left in them.
        super.onPageFinishInflate();
        init();
    }

}
