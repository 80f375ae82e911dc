/*
 * Configures the generic query component for a single query by setting its function id and reading
 * its page id from an integer resource at construction; everything else is inherited.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.plat.android.R;

public class RestrictedStockQuery extends WeiTuoQueryComponentBase
{
	public RestrictedStockQuery(Context context)
	{
		super(context);
		init();
	}

	public RestrictedStockQuery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		this.requestFunctionId = 2626;
		this.requestParam = getResources().getInteger(R.integer.restricted_stock_query_pageid);
	}
}
