/*
 * Sets up the shared query base to request frame 3202 with page 21627, once in both constructors
 * and again when a type-5 runtime parameter carries 2696. The container callbacks do nothing, the
 * bottom bar is hidden, menu items are not consumed and no title struct is supplied.
 */
package com.evtanix.android.weituo.hkstock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;

import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.TitleStruct;

public class HKStockQuery extends WeiTuoQueryComponentBase implements
		BaseComponentContainer{

	/**
	 * 请求的FrameId
	 */
	public static final int WJSMX_FRAME_ID = 3202;

	/**
	 * 请求的PageId
	 */
	public static final int WJSMX_PAGE_ID = 21627;

	
	public HKStockQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public HKStockQuery(Context context) {
		super(context);
		init();
	}	
	
	private void init() {
		requestFunctionId = WJSMX_FRAME_ID;
		requestParam = WJSMX_PAGE_ID;
	}
	
	@Override
	public void onComponentContainerForeground() {

	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onComponentContainerRemove() {
		

	}

	@Override
	public void parseRuntimeParam(BridgeMessage paramBridgeMessage) {
		if (paramBridgeMessage != null
				&& paramBridgeMessage.getType() == 5) {
			// For type 5 the data must be an Integer; any value other than 2696 leaves the request
			// ids unchanged.
			int userParam = ((Integer) paramBridgeMessage.getData()).intValue();
			if (userParam == 2696
					){
				requestFunctionId = WJSMX_FRAME_ID;
				requestParam = WJSMX_PAGE_ID;
			}
		}
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}
	
	@Override
    public TitleStruct getTitleStruct() {
		return null;
	}

}
