/*
 * Shows one value per column in a row of TextViews tagged "col_0" to "col_8", filled from a table
 * response keyed by fixed column ids. The page passes in a StockItem through parseRuntimeParam.
 * request() then queues a request carrying that stock's code, and receive() takes the first value
 * and color of each column id and posts the fill to the UI thread. The state field tracks
 * foreground and background, so clear() and onForeground() reset the columns to placeholders at
 * the right moment.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import unnamed.AmLog;
import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.PageComponent;
import unnamed.Refreshable;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.StockItem;

/**
 * 个股底部数据栏，按列显示请求返回的数据
 */

public class GuzhiBottom extends LinearLayout implements PageComponent,ServerDataClient,Refreshable {
	/**
	 * The value for columnIds[i] goes to the TextView tagged "col_" + i, so changing the order
	 * moves data between columns. The placeholder arrays in showDefaultData hold one entry per id,
	 * nine in all.
	 */
	private static final int[] columnIds = new int[] { 8, 9, 7, 13, 34312, 34311,38, 37, 39 };
	private StockItem runtimeParams;
	/**
	 * Values used: 0 before the first foreground, 1 in the foreground, 3 in the background, and 2
	 * when cleared while in the background. onForeground shows placeholders only when coming back
	 * from 2.
	 */
	private int state;
	private static final String columnTagPrefix = "col_";


	public GuzhiBottom(Context context) {
		super(context);
	}

	public GuzhiBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int OnNotifyProcess(String command) {
		return 0;
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void parseRuntimeParam(BridgeMessage data) {
		if(data!=null){
			Object obj = data.getData();
			if(obj instanceof StockItem){
				runtimeParams = (StockItem) obj;
			}
		}
	}

	@Override
	public void receive(final ResponseData data) {
		if (data instanceof StuffTableStruct) {
			StuffTableStruct st = (StuffTableStruct) data;
			// Values and colors are copied into local arrays here, so the posted Runnable reads
			// only these arrays and never the response itself.
			final String[][] guzhibottomData= new String[columnIds.length][];
			final int[][] guzhibottomDataColor= new int[columnIds.length][];
			for(int i=0;i< columnIds.length;i++){
				guzhibottomData[i] = st.getData(columnIds[i]);
				guzhibottomDataColor[i] = st.getDataColor(columnIds[i]);
			}
			// post queues the fill on the view's message queue, so the TextViews are changed on
			// the UI thread.
			post(new Runnable() {
				@Override
				public void run() {
					applyData(GuzhiBottom.this,guzhibottomData, guzhibottomDataColor);
				}
			});
			AmLog.logSpeed(2210, 1253, (data).getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
		}
	}

	private static void applyData(GuzhiBottom view,String[][] dataModel, int[][] dataModelColor) {
		view.fillColumns(dataModel, dataModelColor);
	}


	private void showDefaultData(){
		// Nine placeholders, one per column id. The sixth column shows "0" instead of "--". A
		// color of -1 is opaque white in Android's ARGB int form.
		String[][] content = new String[][]{new String[]{"--"}, new String[]{"--"},new String[]{"--"}, new String[]{"--"}, new String[]{"--"}, new String[]{"0"}, new String[]{"--"},new String[]{"--"},new String[]{"--"}};
		int[][] color = new int[][]{new int[]{-1}, new int[]{-1}, new int[]{-1}, new int[]{-1}, new int[]{-1}, new int[]{-1}, new int[]{-1}, new int[]{-1}, new int[]{-1}};
		fillColumns(content,color);
	}

	private void fillColumns(String[][] fillContents, int[][] colors) {
		int size = fillContents.length;
		for (int i = 0; i < size; i++) {
			// A column whose tag is not found in the layout is skipped.
			TextView view = (TextView)findViewWithTag(columnTagPrefix + i);
			if (view != null) {
				// A column with a null or empty value or color array keeps its previous text and color.
				if (fillContents[i] != null && fillContents[i].length > 0 && colors != null && colors[i] != null && colors[i].length > 0) {
					view.setText(fillContents[i][0]);
					view.setTextColor(colors[i][0]);
				}
			}
		}
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void request() {
		if(runtimeParams!=null){
			String code = runtimeParams.code;
			// A null or empty code sends nothing. Otherwise the payload is a CRLF followed by
			// "stockcode=" and the code.
			if(code!=null&&!"".equals(code)){
				String requestString = "\r\n"+"stockcode="+code;
				MiddlewareProxy.addRequestToBuffer(2210, 1253,getinstanceid(), requestString);
			}
		}
	}

	private int getinstanceid() {
		// If obtainInstanceId throws QueueFullException, the id stays 0 and request() still queues
		// the request with id 0.
		int instanceId = 0;
		try {
			instanceId =ReceiverInstanceRegistry.obtainInstanceId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	@Override
	public void clear() {
		// In the foreground the placeholders appear at once. In the background the reset is
		// deferred by moving to state 2, and onForeground applies it.
		if(state==1){
			showDefaultData();
		}else if(state==3){
			state=2;
		}
	}

	@Override
	public void onActivity() {
		clear();
	}

	@Override
	public void onForeground() {
		if(state==2){
			showDefaultData();
		}
		state=1;
	}

	@Override
	public void onBackground() {
		state=3;
	}

	@Override
	public void onRemove() {
		// Gives back the instance id that getinstanceid obtained for this view.
		ReceiverInstanceRegistry.release(this);
	}

}
