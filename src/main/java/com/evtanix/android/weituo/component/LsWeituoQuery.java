/*
 * History order query page. It sets its frame and page ids, builds a key-value control request
 * from a date range, and sends it through MiddlewareProxy. parseRuntimeParam has to run before
 * sendRequest for function id 4643 or 6011 to add a fifth control carrying a key. sendRequest
 * keeps the built text in requestTemplate, and getRequestText reuses it with a new start and count
 * when requestMoreData sees the visible rows leave the loaded window.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;
import unnamed.PageState;
import unnamed.ViewFactory;
import unnamed.BridgeMessage;
import unnamed.FunctionConfig;
import unnamed.TableModel;

/**
 *历史委托查询
 *
 */
public class LsWeituoQuery extends WeiTuoQueryComponentBaseDate {
	
	/**
	 * Set by parseRuntimeParam; either flag switches sendRequest to the five-control template.
	 */
	private boolean hasCode4643 = false;
	private boolean hasCode6011;

	public static final int FRAMEID_H = 2611;

	public static final int PAGEID_H = 20507;
	/**
	 * 请求参数模板。
	 */
	private StringBuilder requestTemplate;
	/**
	 * The two placeholders take start position and count. sendRequest appends date controls 2 and
	 * 3, so the declared count of 4 matches.
	 */
	private static final String FORMAT_SHORT ="ctrlcount=4\n"
			+ "ctrlid_0=36694\n"
			+ "ctrlvalue_0=%s\n"
			+ "ctrlid_1=36695\n"
			+ "ctrlvalue_1=%s";
	
	/**
	 * Same two placeholders; sendRequest appends controls 2 to 4, the last holding the key, to
	 * match the count of 5.
	 */
	private static final String FORMAT_LONG ="ctrlcount=5\n"
			+ "ctrlid_0=36694\n"
			+ "ctrlvalue_0=%s\n"
			+ "ctrlid_1=36695\n"
			+ "ctrlvalue_1=%s";

	public LsWeituoQuery(Context context) {
		super(context);
	}

	public LsWeituoQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 获取请求的位置与数量
	 * @return
	 */
	private String getRequestText(){
		// Default window is 20 rows from position 0 while no rows are loaded.
		int pos = 0;
		int count = 20;
		
		TableModel model = this.model;
		if(model != null && model.totalCount > 0){
			int firstIndex = listview.getFirstVisiblePosition();
			int lastIndex = listview.getLastVisiblePosition();
			int windowCount = lastIndex - firstIndex;
			// Starts up to 14 rows before the first visible row, never below 0, and asks for 28
			// rows beyond the visible span. Example: visible rows 30 to 40 with totalCount 100
			// give windowCount 10, pos = max(30 - min(90, 14), 0) = 16, and count = max(38, 20) =
			// 38.
			pos = Math.max(firstIndex - Math.min(model.totalCount - windowCount, 14), 0);
			count = Math.max(28 + windowCount, 20);
		}
		
		/*
		 * 如果当前请求位置有效
		 */
		HexinApplication application = (HexinApplication) getContext()
				.getApplicationContext();
		PageState pageState = application.getHqDb();
		// A stored position other than -1 in the application's page state replaces the computed
		// start.
		if(pageState != null && pageState.position != -1){
			pos = pageState.position;
		}
		
		// requestTemplate must already have been built by sendRequest; its two %s placeholders
		// take pos and count.
		return String.format( requestTemplate.toString(), pos, count);
	}

	@Override
	public void sendRequest(String beginTime, String endTime) {
		// 4643 takes precedence over 6011 when choosing the key.
		if(hasCode4643 || hasCode6011){
			String key = hasCode4643 ? "gznhg" : "hlt";
			requestTemplate = new StringBuilder(FORMAT_LONG);
			// When both dates are today, the date controls are sent with empty values instead of
			// the dates. Every branch sends the first page, at position 0 with count 20.
			if(isToday(beginTime) && isToday(endTime)){
				requestTemplate.append("\r\n").append("ctrlid_2=36633").append("\r\n")
					.append("ctrlvalue_2=").append("\r\n")
					.append("ctrlid_3=36634").append("\r\n")
					.append("ctrlvalue_3=").append("\r\n")
					.append("ctrlid_4=2109").append("\r\n")
					.append("ctrlvalue_4=" + key).append("\r\n")
					.append("reqctrl=2025").append("\r\n");
				int pos = 0;
				int count = 20;
				MiddlewareProxy.request(FRAME_ID, PAGE_ID
						,getInstanceId(),
						String.format( requestTemplate.toString(), pos, count));
			}else{
				requestTemplate.append("\r\n").append("ctrlid_2=36633").append("\r\n")
					.append("ctrlvalue_2=").append(beginTime).append("\r\n")
					.append("ctrlid_3=36634").append("\r\n")
					.append("ctrlvalue_3=").append(endTime).append("\r\n")
					.append("ctrlid_4=2109").append("\r\n")
					.append("ctrlvalue_4=" + key).append("\r\n")
					.append("reqctrl=2025").append("\r\n");
				
				int pos = 0;
				int count = 20;
				MiddlewareProxy.request(FRAME_ID, PAGE_ID
						,getInstanceId(), 
						String.format( requestTemplate.toString(), pos, count));
			}
		}else{
			requestTemplate = new StringBuilder(FORMAT_SHORT);
			if(isToday(beginTime) && isToday(endTime)){
				requestTemplate.append("\r\n").append("ctrlid_2=36633").append("\r\n")
					.append("ctrlvalue_2=").append("\r\n")
					.append("ctrlid_3=36634").append("\r\n")
					.append("ctrlvalue_3=").append("\r\n")
					.append("reqctrl=2025").append("\r\n");
				
				int pos = 0;
				int count = 20;
				MiddlewareProxy.request(FRAME_ID, PAGE_ID
						,getInstanceId(),
						String.format( requestTemplate.toString(), pos, count));
			}else{
				requestTemplate.append("\r\n").append("ctrlid_2=36633").append("\r\n")
					.append("ctrlvalue_2=").append(beginTime).append("\r\n")
					.append("ctrlid_3=36634").append("\r\n")
					.append("ctrlvalue_3=").append(endTime).append("\r\n")
					.append("reqctrl=2025").append("\r\n");
				int pos = 0;
				int count = 20;
				MiddlewareProxy.request(FRAME_ID, PAGE_ID
						,getInstanceId(),
						String.format( requestTemplate.toString(), pos, count));
			}
			
		}
	}
	

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct title = new TitleStruct();
		title.setTitle( getContext()
				.getResources().getString(R.string.lswt_title));
		View right = ViewFactory.createImageView(getContext(), R.drawable.hk_refresh_img);
		if(right != null){
			right.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					request();
				}
				
			});
		}
		title.setExtraView( right);
		
		return title;
	}
	
	@Override
	public void requestMoreData() {
		// With no model there is no loaded window to extend.
		if(this.model == null){
			return;
		}
		int firstIndex = listview.getFirstVisiblePosition();
		int lastIndex = listview.getLastVisiblePosition();
		TableModel model = this.model;
		// Requests again when the view has scrolled above the loaded window or reached past its
		// end. Example: startIndex 20 and totalCount 30 mean rows 20 to 49 are loaded, so a last
		// visible index of 50 triggers a request.
		if(firstIndex < model.startIndex 
				|| (lastIndex >= model.startIndex + model.totalCount
				&& model.totalCount > 0)){
			MiddlewareProxy.request(FRAME_ID, PAGE_ID
					,getInstanceId(),
					getRequestText());
		}
	}
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Replaces the base class ids so every request from this page targets the history frame
		// and page.
		FRAME_ID = FRAMEID_H;
		PAGE_ID = PAGEID_H;
		FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
		int isLimit = functionManager.getConfigValue("history_query_is_limit",0);
		// Only the config value 10000 turns on the date range limit. The day limit comes from a
		// string resource and falls back to 30 if it cannot be parsed.
		if(isLimit == 10000){
			limitDateRange = true;
			try{
				maxDayRange = Integer.parseInt(getResources().getString(R.string.history_quesy_limit_days));
			}catch(Exception e){
				maxDayRange = 30;
			}
		}
	}
	
	@Override
	public void parseRuntimeParam(BridgeMessage message) {
		// Only type-5 messages are read, and their data must be an Integer function id; any other
		// id sets no flag. The flags are never reset here, so they stay set across later calls.
		if (message.getType() == 5) {
			int requestFunctionId = (Integer) message.getData();
			if (requestFunctionId == 4643) {
				hasCode4643 = true;
			} else if (requestFunctionId == 6011) {
				hasCode6011 = true;
			}
		}
	}
	

}
