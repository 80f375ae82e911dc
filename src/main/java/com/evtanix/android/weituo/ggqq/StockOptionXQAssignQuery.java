/*
 * Sets up the shared WeiTuo query component by assigning request function id 3605 and parameter
 * 22028 during construction.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;

/**
 * 期权行权指派查询
 */
public class StockOptionXQAssignQuery extends WeiTuoQueryComponentBase {

	public StockOptionXQAssignQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		requestFunctionId = 3605;
		requestParam = 22028;
	}
}
