/*
 * Pages through a server result list using function 2988 and parameter 2041, which init stores in
 * the base-class fields. The first request asks for 14 rows from row 0. Scrolling past the loaded
 * window triggers requestMoreData, which sends a window around the visible rows built by
 * getRequestText.
 */
package com.evtanix.android.weituo.bjhg;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import unnamed.PageState;

public class TransactionPage extends WeiTuoQueryComponentBase {
	private static String queryFormat="ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";


	public TransactionPage(Context context){
		super(context);
	}

	public TransactionPage(Context context, AttributeSet attrs){
		super(context,attrs);
	}

	private void init(){
		// Called from onFinishInflate before the superclass version, so these fields are set
		// before any base-class inflation logic runs.
		requestFunctionId = 2988;
		requestParam = 2041;
	}

	@Override
	public String getRequestText(){
		int first, last, start, count;
		if (model !=null&& model.rowCount > 0) {
			first = listview.getFirstVisiblePosition();
			last = listview.getLastVisiblePosition();
			// Same window as the date-range page: first 30 and last 40 give start 16 and count 38.
			start = Math.max(first - 14, 0);
			count = Math.max(last - first + 28, 20);
		} else {
			start = 0;
			count = 20;
		}
		HexinApplication app = (HexinApplication) getContext().getApplicationContext();
		PageState db = app.getHqDb();
		// A saved startPosition other than -1 in the application's PageState replaces the computed
		// start but leaves the count unchanged.
		if (db != null && db.startPosition != -1) {
			start = db.startPosition;
		}
		return String.format(queryFormat, start, count);
	}



	@Override
	public void onFinishInflate() {
		init();
		super.onFinishInflate();
	}

	@Override
	public void request() {
		MiddlewareProxy.request(requestFunctionId, requestParam, getInstanceId(),
				String.format(queryFormat, 0, 14));
	}

	@Override
	public void requestMoreData(){
		if(model==null){
			return;
		}else{
			int first=listview.getFirstVisiblePosition();
			int last=listview.getLastVisiblePosition();
			// Requests only when the visible rows leave the loaded window, above its start or,
			// once rows exist, at or past its end.
			if (first < model.startIndex
					|| (last >= (model.startIndex + model.rowCount)
					&& model.rowCount > 0)) {
				String text = getRequestText();
				MiddlewareProxy.request(requestFunctionId, requestParam, getInstanceId(), text);
			}
		}
	}

}
