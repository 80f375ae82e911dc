/*
 * A WeiTuoQueryComponentBase that only sets the request frame to 22392 and the function id to 2604
 * at construction; all querying behaviour comes from the base class.
 */
package com.evtanix.android.weituo.ipo;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;

public class Yycxpage extends WeiTuoQueryComponentBase {

	private final static int SINGLE_FUNCTION_ID = 2604;

	private final static int SINGLE_FRAME_ID = 22392;

	public Yycxpage(Context context, AttributeSet attrs) {
		super(context, attrs);
		requestParam = SINGLE_FRAME_ID;
		requestFunctionId = SINGLE_FUNCTION_ID;

	}

}
