/*
 * Pages through a list of entrusted records, each request asking for a window of rows given by an
 * offset and a length. onFinishInflate sets the function and page ids used for requests.
 * getRequestText builds the first request, 40 rows from offset 0. requestMoreData asks for a new
 * window only when the visible rows run past the loaded one.
 */
package com.evtanix.android.weituo.kfsjj;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

public class KFSJJdrwt extends WeiTuoQueryComponentBase implements AdapterView.OnItemClickListener {

	public static final int DRWT_FRAME_ID_C = 2604;

	public static final int DRWT_PAGE_ID_C = 2032;

	private static String requestTemplate = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";
	
	
	public KFSJJdrwt(Context context) {
		this(context, null);
	}

	public KFSJJdrwt(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		requestFunctionId = DRWT_FRAME_ID_C;
		requestParam = DRWT_PAGE_ID_C;
	}
	
	@Override
	public void requestMoreData() {
		if (model == null) {
			return;
		}
		int curFirstItemIndex = listview.getFirstVisiblePosition();
		int curLastItemIndex = listview.getLastVisiblePosition();
		// Skips the request when the visible range already lies inside [startIndex, startIndex +
		// rowCount) or rowCount is not positive.
		if (curFirstItemIndex >= model.startIndex
				&& (curLastItemIndex < model.startIndex + model.rowCount || model.rowCount <= 0)) {
			// 已经加载了全部的数据就不需要多余的请求
			return;
		}
		MiddlewareProxy.request(requestFunctionId, requestParam,
				getInstanceId(), getRequestText1());
	}
	
	@Override
	public String getNoDataTipStr() {
		return getResources().getString(R.string.weituo_no_weituo_data);
	}
	
	@Override
	public String getRequestText() {
		return String.format(requestTemplate, 0, 40);
	}
		
	private String getRequestText1() {
		int offset = 0;
		int length = 20;
		// The window starts two rows above the first visible row and covers the visible span plus
		// 28, with a minimum of 20. For example, first 30 and last 45 give offset 28 and length
		// 43.
		if (model != null && model.rowCount > 0) {// 滑动加载的时候已经有数据，才进行偏移量的计算.
			int first = listview.getFirstVisiblePosition();
			int last=listview.getLastVisiblePosition();
			offset = Math.max(first - 2, 0);
			length = Math.max(last - first + 28,
					20);
		}
		return String.format(requestTemplate, offset, length);
	}

}
