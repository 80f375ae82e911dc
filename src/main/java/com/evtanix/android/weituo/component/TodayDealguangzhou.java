/*
 * Shows a list page with a back button. After inflation, the back button sends
 * StockFunctionRequest(1), and the ListBase child is asked to refresh with request type 2609 and
 * sub id 20508.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.StockFunctionRequest;

/**
 * 当日成交(广州)
 *
 */

public class TodayDealguangzhou extends LinearLayout implements View.OnClickListener {
	
	private final static int requestType = 2609;
	private final static int requestSubId = 20508;
	
	private Button backButton;
	private ListBase listBase;
	
	public TodayDealguangzhou(Context context) {
		super(context);
	}
	
	
	
	public TodayDealguangzhou(Context context, AttributeSet attrs) {
		super(context, attrs);
	}



	@Override
	public void onClick(View v) {
		if (v == backButton) {
			MiddlewareProxy.executorAction(new StockFunctionRequest(1));
		}
		
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		backButton = (Button)findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		listBase = (ListBase)findViewById(R.id.page_list_base);
		
		// The ListBase must already be inflated under page_list_base, since the refresh runs
		// inside onFinishInflate with 0 and null as its last arguments.
		listBase.requestRefresh(requestType, requestSubId, 0, null);
	}
}
