/*
 * Once inflated, links two child views: the DYHInternalTransferQuery with id nbhzls gets the
 * DYHInternalTransferHistory with id nbhzls_list as its data-back listener. TransferPageCallback
 * declares the calls a transfer page offers: setting dates, requesting, notifying, taking
 * ResponseData and giving a page id.
 */
package com.evtanix.android.weituo.dyh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import unnamed.ResponseData;

public class DYHInternalTransferContainer extends LinearLayout {
	
	private static final String TAG = "DYHInternalTransferContainer";

	public interface TransferPageCallback {


		/**
		 * 设置日期
		 * @param date0
		 * @param date1
		 */
		void setDate(String date0, String date1);

		/**
		 * 请求数据
		 */
		void request();

		void  notifyRequest();
		
		
		/**
		 * 接收数据
		 */
		void setData(ResponseData responseData);

		int getPageId();

	}

	public DYHInternalTransferContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DYHInternalTransferContainer(Context context) {
		super(context);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		bindChildViews();
	}

	/**
	 * 绑定子视图
	 */
	private void bindChildViews() {
		DYHInternalTransferHistory nbhzlsListView = (DYHInternalTransferHistory) findViewById(R.id.nbhzls_list);
		DYHInternalTransferQuery nbhzlsQueryView = (DYHInternalTransferQuery) findViewById(R.id.nbhzls);
		// Both ids must be in the inflated layout, since findViewById returns null for an id it
		// cannot find.
		nbhzlsQueryView.setDataBackListener(nbhzlsListView);
	}
}
