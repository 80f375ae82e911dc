/*
 * Query table view built on the base table: each request goes out only when the user is logged in
 * or the login check is disabled, and only when requestParam is non-zero. Item clicks are mapped
 * from list position to a row inside the current model window before being passed to the listener.
 */
package com.evtanix.android.weituo.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ServerDataClient;
import unnamed.PageComponent;
import unnamed.SessionController;
import unnamed.StockItem;
import unnamed.TableModel;

/**
 * 委托查询组件基类
 *
 */
public class WeiTuoQueryComponentBase extends WeiTuoColumnDragableTable implements PageComponent, ServerDataClient {

	/**
	 * Static, so the debounce window is shared by every instance of this class.
	 */
	private static long lastClickTime;

	private static final int CLICK_INTERVAL = 700;

	public static final int HANDLER_LOGIN_FIRST = 1;

	private OnComponentListItemClickListener onItemClickListener;

	public int requestFunctionId = 3189;

	public int requestParam = 0;

	public boolean needLoginCheck = true;

	public WeiTuoQueryComponentBase(Context context) {
		this(context, null);
	}

	public WeiTuoQueryComponentBase(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public Boolean isDoubleClick() {
		long now = System.currentTimeMillis();
		long time = now - lastClickTime;

		// Clicks under 700 ms apart count as double. The stored time moves only on a non-double
		// click: with clicks at 1000, 1500 and 1800 ms, the second returns true, and the third
		// (800 ms after 1000) returns false and becomes the new reference.
		if (0 < time && time < CLICK_INTERVAL) {

			return true;
		}

		lastClickTime = now;

		return false;
	}

	@Override
	public void onInitViews() {
		super.onInitViews();
		layoutInflater.inflate(R.layout.merge_current_day_weituo_query, this);
		initViews();
	}

	public void initViews() {

	}

	@Override
	public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
		// Header sorting is turned off each time the collect object is built.
		setHeaderSortAble(false);
		return new ColumnDragableTable.BaseDataCollect(NO_VALUE, requestParam, requestFunctionId, pageType,
		null, null, null);
	}

	@Override
	public View getFooterView() {
		return null;
	}

	@Override
	public String getExtrRequestStr(boolean isNext) {
		return null;
	}

	/**
	 * 获取外部列表项点击监听器
	 */
	public OnComponentListItemClickListener getOnComponentListItemClickListener() {
		return onItemClickListener;
	}

	public interface OnComponentListItemClickListener {

		/**
		 * 当前点击的item的数据model
		 * 
		 * @param model
		 */
		public void onItemClick(TableModel model, int position);
	}

	@Override
	public void onRemove() {
		super.onRemove();
		// After removal requestParam is 0, so request() sends nothing until a subclass sets it
		// again.
		requestParam = 0;
	}

	@Override
	public void performOnItemClickUserDefined(AdapterView<?> parent, View view, int position, long id,
			StockItem stockItem) {
		if (model == null) {
			return;
		}

		// Only positions inside the loaded window reach the listener, as a model-relative index.
		// For example, startIndex 20, rowCount 10 and position 25 pass 5, while position 30 is
		// ignored.
		if (position >= model.startIndex && position < model.startIndex + model.rowCount) {
			if (onItemClickListener != null) {
				onItemClickListener.onItemClick(model, position - model.startIndex);
			}
		}
	}

	@Override
	public void request() {
		// Without a login and with the check on, the login toast and jump are triggered instead of
		// a request.
		if (!SessionController.getInstance().getCurrentUser().isLoggedIn() && needLoginCheck) {
			sendLoginCheckRequest();
		}
		else {
			if (requestParam != 0) {
				MiddlewareProxy.request(requestFunctionId, requestParam, getInstanceId(), getRequestText());
			}
		}
	}

	/**
	 * 获取请求参数文字
	 */
	public String getRequestText() {
		return "";
	}

	/**
	 * 直接发送请求
	 * 
	 * @param functionId
	 * @param param
	 */
	public void request0(int functionId, int param, String text) {
		MiddlewareProxy.request(functionId, param, getInstanceId(), text);
	}

	/**
	 * 设置外部点击响应器
	 * 
	 * @param listener
	 */
	public void setOnComponentListItemClickListener(OnComponentListItemClickListener listener) {
		this.onItemClickListener = listener;
	}

}
