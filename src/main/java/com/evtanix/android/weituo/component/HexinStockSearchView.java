/*
 * Drives a stock search box: typing schedules a delayed remote query whose answers fill a list in
 * a full-screen popup under the box, and an empty box can show recent search history instead.
 * afterTextChanged posts message 1001 carrying the text; the main-thread handler searches only if
 * the text is still current, and replies come back as 1002 or 1004 with rows or 1003 for none. A
 * row tap, an IME search action on the first row, or a lone match for a stock-number key is passed
 * to the SearchListener. onForeground builds the keyboard helper, onBackGround hides the popup,
 * and onRemove unregisters the adapters and releases the popup and helper.
 */
package com.evtanix.android.weituo.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import unnamed.AmLog;
import unnamed.FrameComponent;
import unnamed.HexinKeyboard;
import unnamed.SearchLogAdapter;
import unnamed.StatisticsUtil;
import unnamed.StockItem;
import unnamed.StockSearchCursorAdapter;
import unnamed.StockSearchAdapter;
import unnamed.StockSearchClient;

public class HexinStockSearchView extends LinearLayout implements FrameComponent {
	private static final String TAG = "HexinStockSearchView";
	/**
	 * 远程搜索延迟
	 */
	private static final int SEARCH_DELAY_MS = 500;
	/**
	 * popup中的listview
	 */
	private ListView listView;
	/**
	 * 关于本地自选股数据的adapter
	 */
	private StockSearchCursorAdapter searchAdapter;
	/**
	 * 关于服务数据的adapter
	 */
	private StockSearchAdapter serviceAdapter;
	/**
	 * searchLog的adapter
	 */
	private SearchLogAdapter logAdapter;
	/**
	 * 搜索框
	 */
	private EditText searchEdit;
	/**
	 * 搜索框中的内容
	 */
	private String currentText;
	/**
	 * 前一个搜索框中的内容
	 */
	private String previousText;
	/**
	 * popup
	 */
	private PopupWindow popup;
	/**
	 * popup中的tips文字
	 */
	private TextView historyTip;
	/**
	 * popup中的layout
	 */
	private LinearLayout popupView;
	/**
	 * popup中的无股票界面
	 */
	private View noStockView;
	/**
	 * 无股票界面中的tips
	 */
	private TextView tipsText;
	/**
	 * 无股票界面中的logo
	 */
	private ImageView errorLogo;
	/**
	 * 软键盘的控制核心
	 */
	private HexinKeyboard imeHelper;
	/**
	 * 业务逻辑层与展现逻辑层的分割点
	 */
	private SearchListener listener;
	/**
	 * 远程查询的client
	 */
	private StockSearchClient searchService;
	/**
	 * bundle中键值
	 */
	private static final String BUNDLE_KEY_NAME = "bundle_key";
	private boolean autoFocus = false;
	/**
	 * 当前搜索框中的searchbar焦点是否已请求到
	 */
	private boolean focusRequested = false;

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1001:
					AmLog.logInfo("AM_SEARCHER", "HexinStockSearchView HANDLER_REQUEST_DATA");
					// Stale requests are dropped: typing 6, 60, 600 quickly removes the earlier
					// 1001 messages, and any that still arrives no longer matches currentText, so
					// only 600 is searched, 500 ms after the last keystroke.
					if (currentText != null && currentText.equals((String) msg.obj)) {
						requestSearch(currentText);
					}
					break;
				case 1002:
				case 1004:
					AmLog.logInfo("AM_SEARCHER", "HexinStockSearchView HANDLER_SHOW_SERVICE_DATA");
					// The no-stock view is hidden before rows are shown, so results replace an
					// earlier 1003 state.
					showResults();
					// The sender of what 1002 (server rows) or 1004 (local rows) must pass an
					// ArrayList<StockItem> as obj and put the search key under BUNDLE_KEY_NAME.
					ArrayList<StockItem> items = (ArrayList<StockItem>) msg.obj;
					showServiceData(items, msg.getData().getString(BUNDLE_KEY_NAME));
					break;
				case 1003:
					// 1003 swaps the list for the no-stock view.
					showNoStock();
					break;
				default:
					break;
			}
		}
	};

	public HexinStockSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initViews();
		MiddlewareProxy.addSelfStockChangeListener(searchAdapter);
		MiddlewareProxy.addSelfStockChangeListener(serviceAdapter);
	}

	/**
	 * 隐藏软件盘
	 */
	@Override
	public boolean hideSoftKeyboard() {
		// Returns false before onForeground has created the helper.
		if (imeHelper != null) {
			return imeHelper.hideSoftKeyboard();
		}
		return false;
	}

	public void onForeground() {
		setupImeHelper();
	}

	public void onBackGround() {
		// The popup is only dismissed, not dropped, so later typing or showHistory can show it
		// again.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		if (imeHelper != null) {
			imeHelper.onBackground();
		}
	}

	/**
	 * Afterwards the adapters, popup and keyboard helper are released; a late handler reply can
	 * still arrive, and the null check on serviceAdapter in showServiceData keeps it from
	 * rebinding the list.
	 */
	public void onRemove() {
		clearAdapters();
		MiddlewareProxy.removeSelfStockChangeListener(logAdapter);
		MiddlewareProxy.removeSelfStockChangeListener(searchAdapter);
		MiddlewareProxy.removeSelfStockChangeListener(serviceAdapter);
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
			popup = null;
		}
		if (imeHelper != null) {
			imeHelper.destroy();
			imeHelper = null;
		}
		if (searchAdapter != null) {
			searchAdapter.setSearchBar(null);
			searchAdapter = null;
		}
		if(serviceAdapter != null){
			serviceAdapter.setKeyboardHelper(null);
			serviceAdapter = null;
		}
	}

	private void clearAdapters() {
		// Closes the local-result cursor and empties the history list so neither holds data after
		// removal.
		if (searchAdapter != null) {
			searchAdapter.closeCursor();
		}
		if (logAdapter != null) {
			logAdapter.clearData();
			logAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * searchView 初始化
	 */
	private void initViews() {
		searchAdapter = new StockSearchCursorAdapter(getContext(), null, true);
		serviceAdapter = new StockSearchAdapter(getContext());
		searchService = new StockSearchClient(messageHandler);
		searchEdit = (EditText) findViewById(R.id.stock_search_editview);
		if (searchEdit != null) {
			// 设置EditText可以获取服集点
			searchEdit.setFocusable(true);
			searchEdit.requestFocus();
			searchEdit.setFocusableInTouchMode(true);
			searchEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable text) {
					currentText = text.toString();
					// Any pending search is cancelled on every edit, including when the box is
					// emptied.
					messageHandler.removeMessages(1001);
					// With text present the history tip is hidden and the list emptied, so old
					// rows do not linger through the 500 ms wait and the query.
					if (currentText.length() > 0) {
						if (focusRequested) {
							historyTip.setVisibility(View.GONE);
						}
						listView.setAdapter(null);
						listView.setVisibility(View.VISIBLE);
						Message msg = Message.obtain();
						msg.what = 1001;
						msg.obj = currentText;
						messageHandler.sendMessageDelayed(msg, SEARCH_DELAY_MS);
						// BadTokenException is caught because showing a popup throws it when the
						// anchor's window is not usable, for example before it is attached.
						if (popup != null && !popup.isShowing()) {
							try {
								popup.showAsDropDown(searchEdit);
								popup.update();
							} catch (WindowManager.BadTokenException e) {
								e.printStackTrace();
							}
						}
					} else {
						// An emptied box shows history only after setStockSearchViewRequestFocus;
						// otherwise the popup closes and both the list and the no-stock view are
						// hidden.
						if (focusRequested) {
							showHistory();
						} else {
							if (popup != null && popup.isShowing()) {
								popup.dismiss();
							}
							listView.setAdapter(null);
							listView.setVisibility(View.GONE);
							noStockView.setVisibility(View.GONE);
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					// Saved before each edit.
					previousText = s.toString();
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}
			});
		}
		popupView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_hexin_stock_popup_view, null);
		historyTip = (TextView) popupView.findViewById(R.id.history_tip);
		// The popup is created focusable, then setFocusable(false) keeps it from taking focus, so
		// keystrokes keep going to searchEdit underneath.
		popup = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popup.setOutsideTouchable(false);
		popup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		popup.setFocusable(false);
		listView = (ListView) popupView.findViewById(R.id.stock_search_history);
		listView.setClickable(true);
		// 滑动时隐藏键盘
		listView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int kind = event.getAction();
				// Only a drag hides the keyboard; returning false lets the list still scroll and
				// handle clicks.
				if (v == listView && MotionEvent.ACTION_MOVE == kind) {
					hideSoftKeyboard();
				}
				return false;
			}
		});
		noStockView = popupView.findViewById(R.id.view_no_stock);
		tipsText = (TextView) popupView.findViewById(R.id.tips);
		errorLogo = (ImageView) popupView.findViewById(R.id.error_logo);
		Cursor logCursor = getSearchLogCursor();
		logAdapter = new SearchLogAdapter(getContext(), logCursor);
		MiddlewareProxy.addSelfStockChangeListener(logAdapter);
		// 添加对自选股的监听
		MiddlewareProxy.addSelfStockChangeListener(searchAdapter);
		MiddlewareProxy.addSelfStockChangeListener(serviceAdapter);
	}

	/**
	 * 初始化软键盘控制
	 */
	private void setupImeHelper() {
		// An active helper is kept, so repeated onForeground calls do not build a second one.
		if (imeHelper != null && imeHelper.isActive()) {
			return;
		}
		imeHelper = new HexinKeyboard(getContext());
		HexinKeyboard.FocusWatcher watcher = new HexinKeyboard.FocusWatcher(searchEdit, 0);
		imeHelper.setFocusWatcher(watcher);
		HexinKeyboard.ClickCallback clickCallback = new HexinKeyboard.ClickCallback() {

			@Override
			public boolean onKey(View target, int keyCode, KeyEvent event) {
				// Only a Back press on the search box can be intercepted; every other key passes
				// through.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					if (target == searchEdit) {
						// Back is not intercepted while no listener is set.
						return listener != null && listener.shouldInterceptBack();
					}

				}
				return false;
			}

			@Override
			public void onImeAction(int action, View target) {
				handleOnImeActionEvent(action, target);
			}

			@Override
			public void onFocusChange(View target, boolean isFocus) {
				AmLog.logInfo("AM_SEARCHER", "onFocusChange");
				if (target == searchEdit) {
					// Gaining focus shows history only once setStockSearchViewRequestFocus has set
					// focusRequested.
					if (isFocus && focusRequested) {
						showHistory();
					}
				}
			}
		};
		imeHelper.setClickCallback(clickCallback);

	}

	/**
	 * 取得充足的搜索记录
	 */
	public Cursor getSearchLogCursor() {
		return MiddlewareProxy.querySearchLog(10);
	}

	/**
	 * 处理软件盘上的搜索键
	 */
	public void handleOnImeActionEvent(int action, View target) {
		if (searchEdit == null) {
			return;
		}
		// Only action -101 is handled, and only when the no-stock view is hidden and the list has
		// at least one row; it always takes row 0.
		if (action == -101) {
			if (noStockView.getVisibility() != View.VISIBLE) {
				ListAdapter adapter = null;
				int count = 0;
				if (listView != null) {
					adapter = listView.getAdapter();
					if (adapter != null) {
						count = adapter.getCount();
					}
				}
				if (count > 0) {
					try {
						String mCode;
						String mName;
						int mMarketId;
						// Any adapter that is not StockSearchCursorAdapter is treated as
						// StockSearchAdapter, so the history adapter fails this cast; the
						// exception is swallowed and nothing is selected.
						if (adapter instanceof StockSearchCursorAdapter) {
							mCode = ((StockSearchCursorAdapter) adapter).getCodeAt(0);
							mName = ((StockSearchCursorAdapter) adapter).getNameAt(0);
							String mType = MiddlewareProxy.getStockMarket(mCode);
							// The market string is parsed as a short; a null market gives -1,
							// while a non-numeric one throws and the catch below ends the action
							// with nothing selected.
							if (mType != null) {
								mMarketId = Short.valueOf(mType).shortValue();
							} else {
								mMarketId = -1;
							}
						} else {
							mCode = ((StockSearchAdapter) adapter).getStockCode(0);
							mName = ((StockSearchAdapter) adapter).getStockName(0);
							mMarketId = ((StockSearchAdapter) adapter).getStockType(0);
						}
						// 搜索结果搜索框埋点
						StatisticsUtil.recordSearchEvent(mCode, searchEdit.getText().toString());
						// Both adapter kinds report through onHistoryStockSelected here; without a
						// listener the statistic is still recorded, but nothing is selected and
						// the keyboard stays up.
						if (listener != null) {
							listener.onHistoryStockSelected(mName, mCode, mMarketId);
							hideSoftKeyboard();
							return;
						}
					} catch (Exception ignored) {
					}
				}
			}
		}

	}

	/**
	 * 设置主题
	 */
	public void initTheme() {
		// Every field styled here is set in initViews, so this must run after inflation.
		searchEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		searchEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stocksearch_background));
		popupView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
		listView.setDividerHeight(1);
		listView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
		tipsText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		tipsText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
		errorLogo.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.no_stock_pic));
	}

	/**
	 * 展示搜索记录
	 */
	private void showHistory() {
		// A fresh log cursor is queried on each call; an existing logAdapter is reattached and
		// given it, otherwise a new adapter is built around it.
		Cursor cursor = getSearchLogCursor();
		historyTip.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);
		if (logAdapter != null) {
			listView.setAdapter(logAdapter);
			logAdapter.updateCursor(cursor);
		} else {
			logAdapter = new SearchLogAdapter(getContext(), cursor);
			listView.setAdapter(logAdapter);
			logAdapter.notifyDataSetChanged();
		}
		if (popup != null && !popup.isShowing()) {
			try {
				popup.showAsDropDown(searchEdit);
				popup.update();
			} catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 展示服务端的数据
	 */
	private void showServiceData(ArrayList<StockItem> stocks, String searchKey) {
		AmLog.logInfo("AM_SEARCHER", "HexinStockSearchView showServiceData");
		if (stocks != null) {
			// A single row for a key that HexinUtils.checkStockNum accepts counts as a direct hit:
			// the stock is passed to onServiceStockSelected without showing a list, and an
			// unparsable marketId becomes -1. The method returns here even with no listener,
			// leaving the list empty.
			if (stocks.size() == 1 && HexinUtils.checkStockNum(searchKey)) {
				String code = stocks.get(0).code;
				String name = stocks.get(0).name;
				int marketId = -1;
				try {
					marketId = Integer.valueOf(stocks.get(0).marketId).intValue();
				} catch (Exception ignored) {
				}
				// 搜索结果搜索框埋点
				StatisticsUtil.recordSearchEvent(code, searchKey);
				if (listener != null) {
					listener.onServiceStockSelected(name, code, marketId);
					hideSoftKeyboard();
				}
				return;
			}
			// Otherwise the rows go into serviceAdapter, which is also handed this view through
			// setKeyboardHelper; after onRemove the adapter is null and nothing is bound.
			if (serviceAdapter != null) {
				listView.setAdapter(serviceAdapter);
				serviceAdapter.setResults(stocks, searchKey);
				serviceAdapter.setKeyboardHelper(this);
			}
		}
	}

	private void showResults() {
		noStockView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	private void showNoStock() {
		noStockView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	/**
	 * 向客户端索取数据
	 */
	private void requestSearch(String searchKey) {
		if (searchService != null) {
			// The client answers on messageHandler: server rows as 1002, local rows as 1004, none
			// as 1003.
			searchService.search2(searchKey, "");
		}
	}

	/**
	 * 查询结束后保存此次查询的股票记录
	 */
	public void saveSearchCode(StockItem item) {
		// Refreshing logAdapter's cursor right after recording makes the saved stock appear the
		// next time history is shown.
		MiddlewareProxy.recordSearchLog(item);
		if (logAdapter != null) {
			logAdapter.updateCursor(getSearchLogCursor());
		}
	}

	/**
	 * stockSearch构建，重要的业务逻辑及展现逻辑分割点
	 */
	public void setHexinStockSearchListener(SearchListener newListener) {
		// The listener goes to both adapters so row taps reach it, and is kept here for the IME
		// action, direct-hit and Back paths.
		if (serviceAdapter != null) {
			serviceAdapter.setItemClickListener(newListener);
		}
		if (logAdapter != null) {
			logAdapter.setStockSearchListener(newListener);
		}
		listener = newListener;
	}

	/**
	 * 取消搜索界面与业务层的绑定
	 */
	public void removeHexinStockSearchListener() {
		// Clearing the field first stops the IME, direct-hit and Back paths from calling out at
		// once.
		listener = null;
		if (serviceAdapter != null) {
			serviceAdapter.clearItemClickListener();
		}
		if (logAdapter != null) {
			logAdapter.clearStockSearchListener();
		}
	}

	/**
	 * 设置当前popup中searchBar是否需要请求焦点
	 */
	public void setStockSearchViewRequestFocus() {
		// Nothing in this class resets focusRequested, so history stays enabled from here on.
		focusRequested = true;
		searchEdit.requestFocus();
	}

	/**
	 * 清除当前搜索信息
	 */
	public void clearPopupView() {
		// The popup is dismissed before the text is cleared; with focusRequested set, the emptied
		// text runs showHistory, which shows the popup again with history.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		searchEdit.setText("");
		hideSoftKeyboard();
	}

	public HexinStockSearchView(Context context) {
		super(context);
	}

	public interface SearchListener {

		/**
		 * 回调方法
		 * 
		 * @param name
		 *            股票名称
		 * @param code
		 *            股票代码
		 * @param type
		 *            股票类型
		 */
		public void onServiceStockSelected(String name, String code, int type);

		/**
		 * 回调方法
		 * 
		 * @param name
		 *            股票名称
		 * @param code
		 *            股票代码
		 * @param type
		 *            股票类型
		 */
		public void onHistoryStockSelected(String name, String code, int type);

		/**
		 * 处理后退键
		 */
		public boolean shouldInterceptBack();

	}

}
