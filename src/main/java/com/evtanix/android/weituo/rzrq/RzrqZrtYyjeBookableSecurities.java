/*
 * Shows a two-mode table of securities, T0 and T1, and a stock search panel with live suggestions
 * and a history list above it. Both modes fill the same request template with a query, a start row
 * and a row count, and send it through MiddlewareProxy to page 20720 for T0 or 20721 for T1.
 * Typing a six-character code, or picking a suggestion or history entry, goes through
 * SearchHandler messages that re-run the query for the current mode. Clearing the box reloads the
 * unfiltered list. Tapping a table row sends action 3121 with the mode, code and name. Going to
 * the background closes both adapters' cursors.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.ActionParamQs;
import unnamed.AppUtils;
import unnamed.PageState;
import unnamed.StockItem;
import unnamed.SearchLogAdapter;
import unnamed.StockSearchCursorAdapter;
import unnamed.HexinKeyboard;
import unnamed.ActionRequest2;
import unnamed.ActionRequest;
import unnamed.TableModel;
import unnamed.ConfigManager;
import unnamed.FrameComponent;

/**
 * Table page listing securities in two query modes, T0 and T1, with a stock-code search box above
 * it. It implements FrameComponent and is the click, item-click and touch listener for its own
 * child views.
 */
public class RzrqZrtYyjeBookableSecurities extends WeiTuoColumnDragableTable implements FrameComponent, AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener {

	/**
	 * Rows in the first page of every mode request, and also how many rows before the first
	 * visible one are kept when more data is requested.
	 */
	public static final int OFFSET = 20;

	/**
	 * Smallest row count that getRequestText asks for.
	 */
	public static final int MAX_REQUEST_COUNT = 40;

	public static final int PAGE_TYPE_T0 = 0;
	public static final int PAGE_TYPE_T1 = 1;
	private static final int QUERY_TYPE_T1 = 1;

	private static final int REQUEST_FUNCTION_ID = 4445;

	private static final int MSG_SELECT_RESULT = 6;
	private static final int MSG_SEARCH_TEXT = 8;

	public static final int FRAME_ID = 2604;
	public static final int PAGE_ID = 2604;

	/**
	 * Takes three values in order: the search text, the start row and the row count.
	 */
	private static final String QUERY_REQUEST_FORMAT = "ctrlcount=3\nctrlid_0=2102\nctrlvalue_0=%s\nctrlid_1=36694\nctrlvalue_1=%s\nctrlid_2=36695\nctrlvalue_2=%s";

	/**
	 * Stays -1 until init stores the id that is passed with every request.
	 */
	private int instanceId;

	/**
	 * Set whenever the text is shorter than six characters, so that one six-character search can
	 * fire. Cleared once that search is sent.
	 */
	private boolean skipRequest;
	/**
	 * Whether the box held text when data last arrived. The TextWatcher reloads the full list only
	 * when the box goes from that state to empty.
	 */
	private boolean hasInput;

	private int queryType;

 	private LinearLayout stockSearchLayout;
	private RelativeLayout normalLayout;
	private LinearLayout focusView;
	private Button t0Button;
	private Button t1Button;
	private LinearLayout searchButton;
	private AutoCompleteTextView queryInput;

	private StockSearchCursorAdapter suggestAdapter;
	private SearchLogAdapter historyAdapter;
	public LayoutInflater inflater;
	public boolean mBusy;
	private ListView historyListView;
	private SearchHandler searchHandler;
	private String pendingText;
	private HexinKeyboard keyboardHelper;
	private Animation hideAnimation;

	public RzrqZrtYyjeBookableSecurities(Context context) {
		super(context);
		instanceId = -1;
		skipRequest = false;
		hasInput = false;
		queryType = PAGE_TYPE_T0;
	}

	public RzrqZrtYyjeBookableSecurities(Context context, AttributeSet attrs) {
		super(context, attrs);
		instanceId = -1;
		skipRequest = false;
		hasInput = false;
		queryType = PAGE_TYPE_T0;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	@Override
	public void request() {
		// A logged-out user gets a login check instead of data. Otherwise the first unfiltered
		// page of T0 is loaded.
		if (!ConfigManager.getInstance().getUserInfo().isLoggedIn()) {
			sendLoginCheckRequest();
		} else {
			requestT0("");
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		// Hiding the keyboard as soon as the history list is dragged leaves room for it to scroll.
		// Returning false lets the list still handle the touch.
		case MotionEvent.ACTION_MOVE:
			if (v == historyListView) {
				hideSoftKeyboard();
			}
			break;
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clearing the text runs the TextWatcher, which reloads the full list if the box held text
		// at the last refresh.
		if (id == R.id.btn_Search) {
			hideSoftKeyboard();
			queryInput.setText("");
		} else if (id == R.id.change_to_t0_btn) {
			// A click on the mode already shown is ignored. A switch restyles both buttons and
			// loads the first page of the new mode with no filter.
			if (queryType != PAGE_TYPE_T0) {
				queryType = PAGE_TYPE_T0;
				t0Button.setBackgroundResource(R.drawable.button_middle_selected);
				t1Button.setBackgroundResource(R.drawable.button_bar_right);
				requestT0("");
			}
		} else if (id == R.id.change_to_t1_btn) {
			if (queryType != PAGE_TYPE_T1) {
				queryType = PAGE_TYPE_T1;
				t0Button.setBackgroundResource(R.drawable.button_bar_left);
				t1Button.setBackgroundResource(R.drawable.button_right_selected);
				requestT1("");
			}
		}
	}

	@Override
	public void onRemove() {
		super.onRemove();
		keyboardHelper.onPageRemove();
		keyboardHelper = null;
		if (suggestAdapter != null) {
			suggestAdapter.setSearchBar(this);
		}
	}

	@Override
	public void onBackground() {
		keyboardHelper.onPageBackground();
		releaseAdapters();
	}

	@Override
	public void onForeground() {
		super.onForeground();
		clearFocus();
	}

	public void showMsgDialog(int id, String content) {

		AlertDialog dlg = new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.revise_notice))
				.setMessage(content).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int witch) {
						dialog.dismiss();
					}
				}).create();
		dlg.show();
	}

	@Override
	public void onDataRefreshed() {
		// The result is read by afterTextChanged to decide whether an empty box should reload the
		// unfiltered list.
		if (queryInput.getText().toString() == null || "".equals(queryInput.getText().toString())) {
			hasInput = false;
		} else {
			hasInput = true;
		}
	}

	@Override
	public void requestMoreData() {
		if (model == null) {
			return;
		}
		int first = listview.getFirstVisiblePosition();
		int last = listview.getLastVisiblePosition();
		// request again when the visible rows leave the loaded range
		if (first < model.startIndex || (last >= (model.startIndex + model.rowCount) && model.rowCount > 0)) {
			if (queryType == PAGE_TYPE_T0) {
				MiddlewareProxy.request(3131, 20720, instanceId, getRequestText());
			} else if (queryType == PAGE_TYPE_T1) {
				MiddlewareProxy.request(3131, 20721, instanceId, getRequestText());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (parent == listview) {
			// Rows outside the loaded window have no data and are ignored. Positions are then made
			// relative to the model by taking away getStartRow, so with a start row of 40,
			// position 45 reads model row 5.
			if (position < model.startIndex || position >= model.startIndex + model.rowCount) {
				return;
			}
			int offset = 0;
			if ((offset = model.getStartRow()) > 0) {
				position -= offset;
			}
			String stockCode = model.getValueById(position, 2102);
			String stockName = model.getValueById(position, 3836);
			ActionRequest2 action = new ActionRequest(0, 3121);
			ActionParamQs paramsSS = null;
			// Each branch builds a "mode&code&name" parameter tagged with the selected page mode
			// before it is sent to action 3121.
			if (queryType == PAGE_TYPE_T0) {
				paramsSS = new ActionParamQs(6, "T0&" + stockCode + "&" + stockName);
			} else if (queryType == PAGE_TYPE_T1) {
				paramsSS = new ActionParamQs(6, "T1&" + stockCode + "&" + stockName);
			}
			action.setParam(paramsSS);
			MiddlewareProxy.executorAction(action);
		} else {

			// Picking a history entry records it again, which moves it into the refreshed log, and
			// then puts its code into the box through the handler.
			if (parent == historyListView) {
				if (historyAdapter == null) {
					return;
				}
				String stockCode = historyAdapter.getStockCode(position);
				StockItem stockInfo = (StockItem) historyAdapter.getItem(position);
				recordSearchHistory(stockInfo);
				sendSearchMessage(stockCode, MSG_SELECT_RESULT);
			} else {
				if (suggestAdapter == null) {
					return;
				}
				String stockCode = suggestAdapter.getCodeAt(position);
				// The result of this call is discarded. Only the code and the StockItem are used.
				suggestAdapter.getMarketAt(position);
				StockItem stockInfo = suggestAdapter.getStockInfoAt(position);
				// Picking a suggestion stores its stock info, logs it to history and sends its
				// code as a selection.
				MiddlewareProxy.updateStockInfoToDb(stockInfo);
				recordSearchHistory(stockInfo);
				sendSearchMessage(stockCode, MSG_SELECT_RESULT);
			}
		}
	}

	@Override
	public String getNoDataTipStr() {
		return getResources().getString(R.string.no_record_return);
	}

	@Override
	public boolean hideSoftKeyboard() {
		if (keyboardHelper != null) {
			return keyboardHelper.hideKeyboard();
		}
		return false;
	}

	private void init() {
		stockSearchLayout = (LinearLayout) findViewById(R.id.stock_search);
		normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);
		focusView = (LinearLayout) findViewById(R.id.focus_view);
		t0Button = (Button) findViewById(R.id.change_to_t0_btn);
		t0Button.setBackgroundResource(R.drawable.button_middle_selected);
		t0Button.setOnClickListener(this);
		t1Button = (Button) findViewById(R.id.change_to_t1_btn);
		t1Button.setOnClickListener(this);
		searchButton = (LinearLayout) findViewById(R.id.btn_Search);
		searchButton.setOnClickListener(this);
		queryInput = (AutoCompleteTextView) findViewById(R.id.auto_query);
		queryInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (queryInput.getText() != null) {
					String result = queryInput.getText().toString();
					if (result.length() < 6) {
						skipRequest = true;
					}
					// Emptying a box that held text collapses the search panel and reloads the
					// current mode unfiltered. The keyboard is hidden 500 ms later.
					if (hasInput && result.length() == 0 && skipRequest) {
						hasInput = false;
						showSearchIfHidden(true);
						if (queryType == PAGE_TYPE_T0) {
							requestT0("");
						} else if (queryType == PAGE_TYPE_T1) {
							requestT1("");
						}
						uiHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								hideSoftKeyboard();
							}
						}, 500);
					} else if (result.length() == 6 && skipRequest) {
						skipRequest = false;
						sendSearchMessage(result, MSG_SEARCH_TEXT);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				pendingText = s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		// Suggestions come from a cursor adapter that starts without a cursor and has its toasts
		// turned off.
		suggestAdapter = new StockSearchCursorAdapter(getContext(), null, true);
		suggestAdapter.setToastEnabled(false);
		suggestAdapter.setSearchBar(this);
		queryInput.setAdapter(suggestAdapter);
		queryInput.setOnClickListener(this);
		queryInput.setOnItemClickListener(this);
		inflater = LayoutInflater.from(getContext());
		historyListView = (ListView) findViewById(R.id.history_listView);

		// History shows the ten most recent search log entries.
		Cursor cursor = getSearchLogCursor();
		historyAdapter = new SearchLogAdapter(getContext(), cursor);
		historyListView.setAdapter(historyAdapter);
		historyListView.setOnItemClickListener(this);
		historyListView.setOnTouchListener(this);

		hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
		searchHandler = new SearchHandler();

		// The instance id must be set before any request. The keyboard helper comes last because
		// its edit field wraps queryInput.
		instanceId = getInstanceId();
		initKeyboardHelper();
	}

	private void hideSearchLayout(final boolean needReFocus) {
		// The table layout is shown at once. The search panel is only hidden when its slide-out
		// animation ends, and only if it is still visible.
		normalLayout.setVisibility(View.VISIBLE);

		final LinearLayout stockSearch = (LinearLayout) findViewById(R.id.stock_search);
		if (stockSearch.getVisibility() == View.VISIBLE) {
			hideAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					stockSearch.setVisibility(View.GONE);
					if (needReFocus) {
						// Asking focusView for focus takes focus away from the search box, so the
						// keyboard focus handler does not open the panel again.
						focusView.requestFocus();
					}
				}
			});
			stockSearch.startAnimation(hideAnimation);
		}
	}

	private void initKeyboardHelper() {
		// A new helper is built only when there is none or the current one is no longer
		// registered. This stops repeated calls from adding a second helper to the page.
		if (keyboardHelper == null || !keyboardHelper.isRegistered()) {
			keyboardHelper = new HexinKeyboard(getContext());
			HexinKeyboard.KeyboardEditField editField = new HexinKeyboard.KeyboardEditField(queryInput, 0);
			keyboardHelper.addEditField(editField);
			HexinKeyboard.KeyboardListener keyboardListener = new HexinKeyboard.KeyboardListener() {
				@Override
				public boolean onKey(View curFocus, int keyCode, KeyEvent event) {
					return handleOnKeyEvent(curFocus, keyCode, event);
				}

				@Override
				public void onViewClick(View curFocus) {
					if (curFocus instanceof EditText) {
						if(curFocus == queryInput){
							// A tap on the search box switches from the table to the search panel.
							normalLayout.setVisibility(View.GONE);
							stockSearchLayout.setVisibility(View.VISIBLE);
						}
					}
				}

				@Override
				public void onQuickKeyClick(int widthKeyboard, View anchorView, int[] myNeedOffset) {

				}

				@Override
				public void onImeAction(int actionId, View focus) {
					handleOnImeActionEvent(actionId, focus);

				}

				@Override
				public void onFocusChange(View focusView, boolean hasFocus) {
					handleOnFocusChangeEvent(focusView, hasFocus);
				}
			};
			keyboardHelper.setKeyboardListener(keyboardListener);
			MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboardHelper);
		}
	}

	public class SearchHandler extends Handler {

		private SearchHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SEARCH_TEXT:
				// A search collapses the panel and queries the current mode with the text as the
				// filter.
				showSearchIfHidden(true);
				dispatchQuery((String) msg.obj);
				break;
			case MSG_SELECT_RESULT:
				showSearchIfHidden(true);
				// Clearing the text before setting the code runs the TextWatcher's empty-box path
				// first. Setting skipRequest before the new text goes in lets a six-character code
				// start its own search through the TextWatcher.
				queryInput.setText(null);
				queryInput.clearFocus();
				if (queryInput != null) {
					skipRequest = true;
					queryInput.setText((String) msg.obj);
				}
				break;
			}
		}
	}

	private void dispatchQuery(final String query) {
		if (queryType == PAGE_TYPE_T0) {
			requestT0(query);
		} else if (queryType == PAGE_TYPE_T1) {
			requestT1(query);
		}
	}

	private void requestT0(String query) {
		// Always asks for rows 0 to OFFSET of the filtered list.
		String requestText = String.format(QUERY_REQUEST_FORMAT, query, 0, OFFSET);
		MiddlewareProxy.request(3131, 20720, instanceId, requestText);
	}

	private void requestT1(String query) {
		String requestText = String.format(QUERY_REQUEST_FORMAT, query, 0, OFFSET);
		MiddlewareProxy.request(3131, 20721, instanceId, requestText);
	}

	private String getRequestText() {
		// With no loaded rows the request starts at row 0 for MAX_REQUEST_COUNT rows. Example:
		// first visible 30 and last 39 give start 10 and count max(9 + 40, 40) = 49. First visible
		// 5 gives start 0.
		int start = 0;
		int offset = MAX_REQUEST_COUNT;
		if (model != null && model.rowCount > 0) {
			int first = listview.getFirstVisiblePosition();
			int last = listview.getLastVisiblePosition();
			start = Math.max(first - OFFSET, 0);
			offset = Math.max(last - first + MAX_REQUEST_COUNT, MAX_REQUEST_COUNT);
		}
		// a stored page index takes precedence over the computed start
		PageState pageState = ((HexinApplication) getContext().getApplicationContext()).getHqDb();
		// A stored page index of -1 means none, and then the computed start is kept.
		if (pageState != null && pageState.pageIndex != -1) {
			start = pageState.pageIndex;
		}
		// The search text is left empty here, so these requests carry no filter.
		return String.format(QUERY_REQUEST_FORMAT, "", start, offset);
	}

	private void recordSearchHistory(StockItem stock) {
		// A null stock is not logged. Otherwise the log is written before the history cursor is
		// reloaded, so the new entry shows in the list.
		if (stock == null) {
			return;
		}
		MiddlewareProxy.recordSearchLog(stock);
		historyAdapter.updateCursor(getSearchLogCursor());
	}

	private void sendSearchMessage(String keyword, int what) {
		// The keyboard is hidden even when the keyword is null and no message is sent.
		hideSoftKeyboard();
		if (keyword != null) {
			Message msg = new Message();
			msg.what = what;
			msg.obj = keyword;
			// Handling goes through the handler queue, so it runs after the current callback
			// returns.
			searchHandler.sendMessage(msg);
		}
	}

	public Cursor getSearchLogCursor() {
		return MiddlewareProxy.querySearchLog(10);
	}

	public boolean handleOnKeyEvent(View curFocus, int keyCode, KeyEvent event) {
		int eventCode = event.getAction();
		boolean retvalue = false;
		if (eventCode == KeyEvent.ACTION_DOWN) {
			// For the back key, the result becomes whether the keyboard was hidden. When the
			// search box has focus, it becomes whether the search panel was collapsed instead.
			// This decides if the back press is consumed.
			retvalue = super.onKeyDown(keyCode, event);
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (keyboardHelper != null) {
					retvalue = keyboardHelper.hideKeyboard();
					if (keyboardHelper.getFocusedView() == queryInput) {
						retvalue = showSearchIfHidden(false);
					}
				}
			}
		}
		return retvalue;
	}

	public void handleOnImeActionEvent(int actionId, View focus) {
		if (queryInput == null) {
			return;
		}
		// Only IME action id 7 is handled. With suggestions showing, the first one is picked the
		// same way as a tap. Otherwise the raw text is searched only if AppUtils.isShortNumber
		// accepts it.
		if (queryInput.getImeActionId() == 7) {
			if (suggestAdapter.getCount() > 0) {
				try {
					String stockCode = suggestAdapter.getCodeAt(0);
					suggestAdapter.getMarketAt(0);
					StockItem stockInfo = suggestAdapter.getStockInfoAt(0);
					recordSearchHistory(stockInfo);
					MiddlewareProxy.updateStockInfoToDb(stockInfo);
					sendSearchMessage(stockCode, MSG_SELECT_RESULT);
				} catch (Exception e) {
				}
			} else {
				String query = queryInput.getText().toString();
				if (AppUtils.isShortNumber(query)) {
					sendSearchMessage(query, MSG_SEARCH_TEXT);
				}
			}
		}
	}

	public void handleOnFocusChangeEvent(View view, boolean hasFocus) {
		if (hasFocus) {
			if (view == queryInput) {
				normalLayout.setVisibility(View.GONE);
				stockSearchLayout.setVisibility(View.VISIBLE);
				Editable etext = queryInput.getText();
				if (etext != null) {
					String editStr = etext.toString();
					if (editStr != null) {
						// Moves the cursor to the end of any existing text when the box gains
						// focus.
						Selection.setSelection(etext, editStr.length());
					}
				}
			}
		}
	}

	private boolean showSearchIfHidden(boolean needReFocus) {
		boolean result = false;
		// A gone table layout means the search panel is showing. The panel is then collapsed, and
		// true tells the back-key handler that the press was used.
		if (normalLayout.getVisibility() == View.GONE) {
			hideSearchLayout(needReFocus);
			result = true;
		}
		return result;
	}

	private void releaseAdapters() {
		if (suggestAdapter != null) {
			// Closing both cursors frees their database resources while in the background. The
			// history adapter is notified so its list drops the closed rows.
			suggestAdapter.closeCursor();
		}
		if (historyAdapter != null) {
			historyAdapter.closeCursor();
			historyAdapter.notifyDataSetChanged();
		}
	}

}
