/*
 * Query screen for ETF orders, built on a date-range query base. onFinishInflate fixes the frame,
 * sets the default page and starts with a zero query interval. parseRuntimeParam then switches
 * between same-day and history modes from the menu entry, and getTitleStruct and sendRequest read
 * the flags and page id it leaves. The menu entry must be parsed after inflation, because
 * onFinishInflate resets PAGE_ID to 22322.
 */
package com.evtanix.android.weituo.etf;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;
import unnamed.BridgeMessage;

/**
 * ETF网上查询委托
 */
public class ETFCXWTDrag extends WeiTuoQueryComponentBaseDate {

	private static final int DEFAULT_PAGE_ID = 22322;
	
	private static final int ALT_PAGE_ID = 22324;

	public ETFCXWTDrag(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void sendRequest(String start, String end) {
		// When both dates are today, the request goes out with empty start and end values; any
		// other range sends the two dates as given.
		if (isToday(start) && isToday(end)) {
			MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), buildRequest("", ""));
		} else {
			MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), buildRequest(start, end));
		}
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setTitle("\u7f51\u4e0a\u67e5\u8be2\u59d4\u6258");
		// Same-day mode picks one of two titles by page id. History mode also sets the date
		// selector to the configured query interval, so building the title has that side effect.
		if (queryFlag) {
			if (PAGE_ID == ALT_PAGE_ID){
				titleStruct.setTitle("\u7f51\u4e0b\u67e5\u8be2\u59d4\u6258");
			}else{
				titleStruct.setTitle("\u7f51\u4e0a\u5f53\u65e5\u59d4\u6258");
			}
		} else if (isHistoryQuery) {
			titleStruct.setTitle("\u7f51\u4e0a\u5386\u53f2\u59d4\u6258");
			timeSetView.setQueryTime(getResources().getInteger(R.integer.lof_list_query_interval));
		}
		return titleStruct;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		FRAME_ID = 3661;
		PAGE_ID = 22322;
		timeSetView.setQueryTime(0);
		limitDateRange = true;
	}

	@Override
	public void onForeground() {
		super.onForeground();
		queryButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg));
	}

	@Override
	public void parseRuntimeParam(BridgeMessage er) {
		if (er != null && er.getData() instanceof MenuListViewWeituo.MenuItemData) {
			MenuListViewWeituo.MenuItemData menuData = (MenuListViewWeituo.MenuItemData) er.getData();
			int menuId = menuData.menuId;
			// Menus 4000 and 4002 both mean same-day mode with the query views hidden, and only
			// 4002 moves to the alternate page. Any other menu id, or data that is not a menu
			// item, leaves the flags unchanged.
			if (menuId == 4000 || menuId == 4002) {
				queryFlag = true;
				timeSetView.setQueryTime(0);
				hideQueryViews();
				if (menuData.menuId == 4002) {
					PAGE_ID = ALT_PAGE_ID;
				}
			} else if (menuId == 4001) {
				isHistoryQuery = true;
			}
		}
	}
}
