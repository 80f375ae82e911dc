/*
 * Shows a table page requested on frame 2605, page 1807, with a fixed default request. After each
 * table reply it puts the first value of column 36625 into the available-shares label, or "--"
 * when that column is missing.
 */
package com.evtanix.android.weituo.etf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

public class ETFZC extends MLinearLayout {

	public ETFZC(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 可用股份
	 */
	public TextView kyVolumeView;

	@Override
	public void initRequest() {
		FRAME_ID = 2605;
		PAGE_ID = 1807;
		Default_Request = "reqctrl=2012";

	}

	/* 重写handleTableDataReply,用于处理可用股份 */
	@Override
	public void handleTableDataReply(StuffTableStruct struct) {
		super.handleTableDataReply(struct);
		// Relies on onFinishInflate having bound the label before the first reply arrives.
		if (struct.getData(36625) != null) {
			kyVolumeView.setText(struct.getData(36625)[0]);
		} else {
			kyVolumeView.setText("--");
		}
	}

	/* 引用UI元素 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		kyVolumeView = (TextView) findViewById(R.id.tv_ky_volume);
	}
}
