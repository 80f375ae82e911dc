/*
 * A query page for repurchase reservations: it sets its middleware function id and parameter when
 * inflated, and each call to request sends one fixed control string through the middleware proxy.
 */
package com.evtanix.android.weituo.bjhg;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * 回购预约查询
 *
 */
public class RePurChaseReservationQuery extends WeiTuoQueryComponentBase {
	private final String ctrlCountPrefix = "ctrlcount=";
	private final String ctrlValuePrefix = "ctrlid_0=2109\nctrlvalue_0=";

	public RePurChaseReservationQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RePurChaseReservationQuery(Context context) {
		super(context);
	}

	/**
	 * The base query class keeps these two ids, and request passes them to the middleware.
	 */
	private void init() {
		requestFunctionId = 2982;
		requestParam = 2006;
	}

	@Override
	public String getRequestText() {
		int ctrlCount = 1;
		StringBuilder bf = new StringBuilder();
		// Builds, for example, "ctrlcount=1\nctrlid_0=2109\nctrlvalue_0=sz_yycx", with one control
		// whose value is fixed.
		bf.append(ctrlCountPrefix).append(ctrlCount).append("\n").append(ctrlValuePrefix)
				.append("sz_yycx");
		return bf.toString();
	}

	@Override
	public void onFinishInflate() {
		// The ids are set before super.onFinishInflate runs, the reverse of the order used by the
		// stop page.
		init();
		super.onFinishInflate();
	}

	@Override
	public void request() {
		MiddlewareProxy.request(requestFunctionId, requestParam, getInstanceId(), getRequestText());
	}

}
