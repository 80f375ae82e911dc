/*
 * A query table that, once its page is inflated, sets the base component's request fields to
 * function id 3147 and parameter 20760.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;

public class RzrqZxZJTCQuery extends WeiTuoQueryComponentBase {
	public static final int PAGE_ID = 20760;
	public static final int FRAME_ID = 3147;
	
	public RzrqZxZJTCQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RzrqZxZJTCQuery(Context context) {
		super(context);
	}
	
	/**
	 * 界面初始化
	 */
	private void init(){
		requestFunctionId = FRAME_ID;
		requestParam = PAGE_ID;
	}
	
	@Override
	public void onPageFinishInflate() {
		super.onPageFinishInflate();
		init();
	}
	
}
