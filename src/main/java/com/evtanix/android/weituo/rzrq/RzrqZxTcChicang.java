/*
 * A merged-position query table that loads with request function id tableFrameId and parameter
 * 20750. Tapping a row opens frame 3140 for that row's stock. The value in the row's column 2102
 * becomes the StockItem code, which is wrapped in a SubStateMessage and sent through
 * MiddlewareProxy. A runtime message of type 5 turns row taps off.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.StockItem;
import unnamed.SubStateMessage;

/**
 * 融资融券专项中里面的合并持仓类，点击某行后跳转到对应界面
 * */
public class RzrqZxTcChicang extends WeiTuoQueryComponentBase {
	private static final int rowKeyColumnId = 2102;
	private int tableFrameId= 3143;
	private boolean disabled = false ;
	
	public RzrqZxTcChicang(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The frame id is copied only here, so setTableType changes the request only if it is
		// called before inflation finishes.
		requestFunctionId = tableFrameId;
		requestParam = 20750;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(disabled){
			return ;
		}
		String rowValue = model.getValueById(position, rowKeyColumnId);
		StockItem stockItem = new StockItem(null, rowValue);
		ActionRequest2 action = new GotoFrameAction(1,3140);
		action.setParam(new SubStateMessage(0, stockItem));
		MiddlewareProxy.executorAction(action);
	}
	
	@Override
	public void parseRuntimeParam(BridgeMessage extraInfo) {
		// Once set, disabled is never cleared, so taps stay off for the life of this view.
		if(extraInfo != null && extraInfo.getType() == 5){
			disabled = true ;
		}
	}
	
	public void setTableType(int frameId){
		this.tableFrameId = frameId;
	}
	public RzrqZxTcChicang(Context context) {
		super(context);
	}
}
