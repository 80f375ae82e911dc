/*
 * Block trading order query built on the date-range query base: both constructors store FRAME_ID_C
 * and PAGE_ID_C into the base's FRAME_ID and PAGE_ID, and each foreground resets the time picker
 * with setQueryTime(0) after the base's own foreground handling.
 */
package com.evtanix.android.weituo.dzjy;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;

/*
 * 大宗交易 委托查询
 */
public class BlockTradingWTQuery extends WeiTuoQueryComponentBaseDate{

	public static final int FRAME_ID_C = 3887;
	public static final int PAGE_ID_C = 22397;

	public BlockTradingWTQuery(Context context) {
		super(context);
		init();
	}
	public BlockTradingWTQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

    /**
     * 初始化函数式和页面号
     */
    private void init() {
        // Runs in the constructor, before inflation finishes, so the ids are in place before the
        // base class can use them.
        FRAME_ID = FRAME_ID_C;
        PAGE_ID = PAGE_ID_C;
    }

	@Override
	public void onForeground() {
		super.onForeground();
		// Called after super.onForeground, so the time set here is the one the view ends up
		// showing.
		timeSetView.setQueryTime(0);
	}
}
