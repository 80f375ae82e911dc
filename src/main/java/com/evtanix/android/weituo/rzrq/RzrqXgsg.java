/*
 * Hosts a new-share subscription form: a stock-code field with suggestion and search-log lists, a
 * five-level quote view, price and volume fields with custom keyboards, and a buy button. Server
 * replies reach receive() and are turned into UiHandler messages, so views change on the thread
 * that created the handler. Picks from suggestions, the log, the quote view or runtime params also
 * go through the handler, which clears the form, sets the code and requests price info. A buy
 * click validates the inputs, sends the order and then shows a confirm dialog or a message dialog;
 * the buy button stays unclickable until one of them resolves. PriceClient re-queries available
 * volume after each price edit. initViews (run from onFinishInflate) must come before any listener
 * or handler touches the view fields, and onForeground builds the keyboard bindings that
 * onBackground releases.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AmLog;
import unnamed.AppUtils;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.CtrlStruct;
import unnamed.ServerDataClient;
import unnamed.FrameComponent;
import unnamed.GotoFrameAction;
import unnamed.HoldingAdapter;
import unnamed.HoldingRow;
import unnamed.KeyboardEvents;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.SearchLogAdapter;
import unnamed.SessionController;
import unnamed.StockItem;
import unnamed.StockSearchCursorAdapter;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

public class RzrqXgsg extends RelativeLayout implements PageComponent, ServerDataClient, View.OnFocusChangeListener, View.OnClickListener, View.OnKeyListener, View.OnTouchListener, AdapterView.OnItemClickListener, KeyboardEvents.OnImeActionListener, StockWDMMView.SelectListener, WeiTuoChicangStockList.StockSelectListener, FrameComponent, BaseComponentContainer
{
	// handler消息
	private static final int MSG_QUOTE_DATA = 1;
	/**
	 * Result messages other than id 3047 go out under this code and are shown by showTradeMessage.
	 */
	private static final int MSG_ERROR = 2;
	private static final int MSG_SELECT_STOCK = 3;
	private static final int MSG_NOTICE = 4;
	private static final int MSG_LOGIN_REQUIRED = 5;
	private static final int MSG_ERROR_CLEAR = 6;
	private static final int MSG_STOCK_LIST = 7;
	private static final int MSG_SEARCH_RESULT = 8;
	private static final int MSG_ORDER_WARNING = 9;
	/**
	 * Shares the value 3 with MSG_SELECT_STOCK, so a message sent with this code is handled by the
	 * MSG_SELECT_STOCK case, which clears the form, sets the code and requests price info.
	 */
	private static final int MSG_REFRESH_STOCK = 3;
	/**
	 * Function id of the request sent when the user chooses to continue after a risk warning
	 * (result id 3047).
	 */
	private static final int CONFIRM_FUNCTION_ID = 1835;
	/**
	 * Used as both the confirm dialog's button text and its order-type label.
	 */
	private static final String ISSUE_TYPE_LABEL = "新股申购";

	// 正整数模式
	private static final Pattern POSITIVE_INT_PATTERN = Pattern.compile("[1-9]\\d*");

	/**
	 * 纯整数模式
	 */
	private static final Pattern DIGITS_PATTERN = Pattern.compile("[0-9]*");

	/**
	 * Not final: validatePrice replaces it on each call with a pattern that takes any number of
	 * decimals, so the one-to-three-digit form here holds only until the first validation.
	 */
	private static Pattern PRICE_PATTERN = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");

	// 上下文参数
	private UiHandler messageHandler;

	// 控件定义
	private StockWDMMView fiveLevelView;
	private AutoCompleteTextView stockCodeInput;
	private EditText priceInput;
	private EditText volumeInput;
	private TextView limitDownView;
	private TextView limitUpView;
	private Button buyButton;
	private Button confirmButton;
	private Button cancelButton;
	private StockSearchCursorAdapter suggestionAdapter;
	/**
	 * Set by the code field's watcher to the text as it was just before each edit.
	 */
	private String currentKeyword;
	private TextView stockNameView;
	private ListView searchLogList;
	private HoldingAdapter stockListAdapter;
	private SearchLogAdapter searchLogAdapter;
	private Animation slideOutAnimation;
	private Button priceSubButton;
	private Button priceAddButton;
	private TextView availableVolumeView;
	private TextView amountView;
	private TextView purchaseLimitView;

	// 辅助对象
	private ArrayList<InputBinding> inputBindings;

	// 中间参数
	private String stockName;
	/**
	 * Lower and upper price limits from the last quote reply; clear() resets both to null.
	 */
	private String limitDownPrice;
	private String limitUpPrice;
	/**
	 * Written by setCtrlStruct on the handler thread and by PriceClient.receive; the latter posts
	 * its display update to the view.
	 */
	private String availableVolume;
	/**
	 * A new dialog is built for each result with id 3016, and confirm and cancel clicks dismiss
	 * the latest one.
	 */
	private Dialog confirmDialog;
	/**
	 * Created on the first non-empty accepted price edit and reused afterwards.
	 */
	private PriceClient priceClient;
	/**
	 * Right margins of the content_stock layout in pixels: normalMargin while the quote view is
	 * hidden, expandedMargin while it shows.
	 */
	private int normalMargin;
	private int expandedMargin;
	/**
	 * Two-decimal format for order amounts and stepped prices, e.g. 12.5 is shown as 12.50.
	 */
	public DecimalFormat priceFormat = new DecimalFormat("#0.00");
	/**
	 * Guards initViews so listeners and adapters are wired once even if inflation callbacks
	 * repeat.
	 */
	private boolean initialized = false;
	/**
	 * Stock picked from a list or passed in as a runtime param; request() reloads it and a
	 * confirmed order sets it back to null.
	 */
	private StockItem selectedStock = null;
	/**
	 * While true, quote replies (CtrlStruct) are dropped in receive() instead of filling the form.
	 */
	private boolean inBackground = false;

	/**
	 * Shows the custom keyboard only when it is not already up, so repeated focus events do not
	 * show it again.
	 */
	private void openInputMethod(KeyboardEvents keyboardEvents)
	{
		if (!keyboardEvents.isShowing())
		{
			keyboardEvents.show(true, getContext());
		}
	}

	/**
	 * Closes the cursors held by the suggestion and search-log adapters when the page goes to the
	 * background; the log adapter is then notified so its list redraws.
	 */
	private void releaseAdapters()
	{
		if (suggestionAdapter != null)
		{
			suggestionAdapter.closeCursor();
		}
		if (searchLogAdapter != null)
		{
			searchLogAdapter.closeCursor();
			searchLogAdapter.notifyDataSetChanged();
		}
	}

	private void clearFiveLevel()
	{
		fiveLevelView.clearData();
	}

	/**
	 * Registers this view as a reply receiver and returns its id; if the registry is full the
	 * exception is printed and -1 goes out with the request.
	 */
	private int getInstanceId()
	{
		int instanceId = -1;
		try
		{
			instanceId = ReceiverInstanceRegistry.getInstanceId(this);
		}
		catch (QueueFullException e)
		{
			e.printStackTrace();
		}
		return instanceId;
	}

	/**
	 * Hides every keyboard, points the quote view at the code and requests its five levels. For a
	 * non-null code it then queues msg (MSG_ERROR_CLEAR or MSG_SEARCH_RESULT) so the handler
	 * resets the form and asks for price info. A null code still starts a quote request but queues
	 * nothing.
	 */
	private void loadStock(String stockcode, int msg)
	{
		hideKeyboardFor(null);
		StockItem stockItem = new StockItem(null, stockcode);
		fiveLevelView.setStockInfo(stockItem);
		fiveLevelView.request();
		if (stockcode != null)
		{
			Message msgObj = new Message();
			msgObj.what = msg;
			msgObj.obj = stockcode;
			messageHandler.sendMessage(msgObj);
		}
	}

	/**
	 * Fills the form from a quote reply on the handler thread. Each value is read by control id,
	 * and when it holds more than one line its second line is used: 2103 name, 36617 and 36616
	 * lower and upper limits, 3016 available volume, 2127 price, 36773 purchase limit. A missing
	 * control leaves its view unchanged.
	 */
	private void setCtrlStruct(CtrlStruct struct)
	{
		if (struct == null)
			return;
		stockName = struct.getCtrlContent(2103);
		if (stockName != null)
		{

			String[] lines = stockName.split("\n");
			if (lines.length > 1)
			{
				// A value with no newline is shown whole.
				stockName = lines[1];
			}
			if (stockNameView != null)
			{
				stockNameView.setText(stockName);
			}
		}
		// getDecimalPlaces always returns 3, so every formatPrice call below returns its input
		// unchanged.
		int decimalPlaces = 3;
		if (stockCodeInput != null)
		{
			decimalPlaces = getDecimalPlaces(stockCodeInput.getText().toString());
		}
		limitDownPrice = struct.getCtrlContent(36617);
		if (limitDownPrice != null)
		{
			String[] lines = limitDownPrice.split("\n");
			if (lines.length > 1)
			{
				limitDownPrice = formatPrice(lines[1], decimalPlaces);
			}
			if (limitDownView != null)
			{
				limitDownView.setText("跌停" + limitDownPrice);
			}
		}

		limitUpPrice = struct.getCtrlContent(36616);
		if (limitUpPrice != null)
		{
			String[] lines = limitUpPrice.split("\n");
			if (lines.length > 1)
			{
				limitUpPrice = formatPrice(lines[1], decimalPlaces);
			}
			if (limitUpView != null)
			{
				limitUpView.setText("涨停" + limitUpPrice);
			}
		}

		availableVolume = struct.getCtrlContent(3016);

		if (availableVolume != null)
		{
			// A single-line volume is stored as is but not shown; an empty second line, as in a
			// value with three lines, is stored and shown as 0.
			String[] lines = availableVolume.split("\n");
			if (lines.length > 1)
			{
				if (lines[1] != null && !"".equals(lines[1]))
				{
					availableVolume = lines[1];
				}
				else
				{
					availableVolume = "0";
				}
				if (availableVolumeView != null)
				{
					availableVolumeView.setText("可买" + availableVolume + "股");
				}
			}
		}

		// The reply's price replaces whatever the user typed; setText fires the price watcher,
		// which then sends a PriceClient query for the new price.
		String price = struct.getCtrlContent(2127);
		if (price != null)
		{
			String[] lines = price.split("\n");
			if (lines.length > 1)
			{

				price = formatPrice(lines[1], decimalPlaces);
				if (priceInput != null)
				{
					priceInput.setText(price);
				}
			}
		}

		String purchaseLimit = struct.getCtrlContent(36773);
		if (purchaseLimit != null)
		{
			String[] lines = purchaseLimit.split("\n");
			if (lines.length > 1)
			{
				purchaseLimit = lines[1];
				purchaseLimit = formatPrice(purchaseLimit, decimalPlaces);
				if (purchaseLimitView != null)
				{
					purchaseLimitView.setText("申购上限 " + purchaseLimit);
				}
			}
		}

		// Moving focus to the volume field runs onFocusChange, which hides the other keyboards and
		// shows the volume keyboard.
		volumeInput.requestFocus();
	}

	/**
	 * Cuts or pads a price to decimalPlaces digits after the point, except when decimalPlaces is
	 * 3, where it is returned as is. With 2: "12.345" has its point at 2 and is cut to "12.34",
	 * "12" becomes "12.00", and a string starting with the point becomes "0.00". Cutting needs at
	 * least decimalPlaces digits after the point.
	 */
	private String formatPrice(String price, int decimalPlaces)
	{
		if (price != null && decimalPlaces != 3)
		{
			int indexOf = price.indexOf(".");
			StringBuffer sb = new StringBuffer();
			if (indexOf > 0)
			{
				sb.append(price.substring(0, indexOf + decimalPlaces + 1));
			}
			else if (indexOf < 0)
			{
				sb.append(price);
				sb.append(".");

				for (int i = 0; i < decimalPlaces; i++)
				{
					sb.append("0");
				}
			}
			else
			{
				sb.append("0.");

				for (int i = 0; i < decimalPlaces; i++)
				{
					sb.append("0");
				}
			}
			price = sb.toString();
		}
		return price;
	}

	/**
	 * Returns 3 for every code; the parameter is not consulted.
	 */
	private int getDecimalPlaces(String stockCode)
	{
		return 3;
	}

	/**
	 * Asks for the quote fields of the code now in the code field, under request control 4491; the
	 * reply comes back to receive() as a CtrlStruct.
	 */
	private void requestPriceInfo()
	{
		String requestStr = buildQueryRequest("4491");
		if (requestStr == null)
		{
			return;
		}
		MiddlewareProxy.request(3057, 20452, getInstanceId(), requestStr);
	}

	/**
	 * Builds the newline-separated key=value body used by the code query: request type, one
	 * control (2102, set to the code field's text) and the request control. For code 600000 and
	 * 4491 it has five lines, ending in ctrlvalue_0=600000 and reqctrl=4491.
	 */
	private String buildQueryRequest(String requestCtrl)
	{
		String stockCode = stockCodeInput.getText().toString();
		StringBuilder builder = new StringBuilder();
		builder.append("reqtype=262144");
		builder.append("\n");
		builder.append("ctrlcount=1");
		builder.append("\n");
		builder.append("ctrlid_0=2102");
		builder.append("\n");
		builder.append("ctrlvalue_0=" + stockCode);
		builder.append("\n");
		builder.append("reqctrl=" + requestCtrl);
		return builder.toString();
	}

	/**
	 * Returns null after queuing a notice when the code, price or volume fails a check; a non-null
	 * result also disables the buy button until a non-preview result arrives, the confirm dialog is
	 * dismissed or a confirm or cancel click re-enables it.
	 */
	private String buildBuyRequest(String volumeCtrl, String requestCtrl)
	{
		String stockCode = stockCodeInput.getText().toString();
		String stockPrice = priceInput.getText().toString();
		String stockVolume = volumeInput.getText().toString();
		NoticeInfo noticeInfo = new NoticeInfo();
		Message msgObject = new Message();
		// 4 is MSG_NOTICE; the same message carries whichever notice is chosen below.
		msgObject.what = 4;
		if (!isValidStockCode(stockCode))
		{
			// Notice type 0 only shows the text; types 1 and 2 below also move focus to the price
			// or volume field when the user acknowledges.
			NoticeInfo.setType(noticeInfo, 0);
			NoticeInfo.setText4(noticeInfo, getResources().getString(R.string.stock_not_exist));
			msgObject.obj = noticeInfo;
			messageHandler.sendMessage(msgObject);
			return null;
		}
		int decimalPlaces = getDecimalPlaces(stockCode);
		// Price state 3 is valid, 0 empty, 1 not above zero, 2 malformed.
		int priceState = validatePrice(stockPrice, decimalPlaces);
		if (priceState != 3)
		{
			NoticeInfo.setType(noticeInfo, 1);
			if (priceState == 0)
			{
				NoticeInfo.setText4(noticeInfo, getResources().getString(R.string.buy_price_notice));
			}
			else if (priceState == 1)
			{
				NoticeInfo.setText4(noticeInfo, getResources().getString(R.string.transaction_price_notice1));
			}
			else if (priceState == 2)
			{
				if (decimalPlaces == 3)
				{
					NoticeInfo.setText4(noticeInfo, getResources().getString(R.string.transaction_price_notice2));
				}
				else
				{
					NoticeInfo.setText4(noticeInfo, getResources().getString(R.string.transaction_price_notice3));
				}
			}
			msgObject.obj = noticeInfo;
			messageHandler.sendMessage(msgObject);
			return null;
		}
		// Volume state 1 is above 1,000,000, 2 not a multiple of 100, 0 not a positive integer;
		// e.g. 150 gives 2 and the round-hundreds notice.
		if (!isValidVolume(stockVolume))
		{
			NoticeInfo.setType(noticeInfo, 2);
			if (classifyVolume(stockVolume) == 1)
			{
				NoticeInfo.setText4(noticeInfo, getResources().getString(R.string.transaction_volume_notice));
			}
			else if (classifyVolume(stockVolume) == 2)
			{
				NoticeInfo.setText4(noticeInfo, getResources().getString(R.string.buy_volume_notice1));
			}
			else if (classifyVolume(stockVolume) == 0)
			{
				NoticeInfo.setText4(noticeInfo, getResources().getString(R.string.buy_volume_notice));
			}
			msgObject.obj = noticeInfo;
			messageHandler.sendMessage(msgObject);
			return null;
		}
		// The order carries three controls: code under 2102, price under 2127 and volume under the
		// caller's control id.
		StringBuilder builder = new StringBuilder();
		builder.append("ctrlcount=3");
		builder.append("\n");
		builder.append("ctrlid_0=2102");
		builder.append("\n");
		builder.append("ctrlvalue_0=" + stockCode);
		builder.append("\n");
		builder.append("ctrlid_1=2127");
		builder.append("\n");
		builder.append("ctrlvalue_1=" + stockPrice);
		builder.append("\n");
		builder.append("ctrlid_2=" + volumeCtrl);
		builder.append("\n");
		builder.append("ctrlvalue_2=" + stockVolume);
		builder.append("\n");
		builder.append("reqctrl=" + requestCtrl);
		buyButton.setClickable(false);
		return builder.toString();
	}

	/**
	 * Sends the request only for a non-null code, but the request reads the code field and not
	 * this argument, so callers set the field first.
	 */
	private void refreshQuote(String stockCode)
	{
		if (stockCodeInput != null && stockCode != null)
		{
			requestPriceInfo();
		}
	}

	/**
	 * Reloads the recent search log into the adapter and shows the log panel when it has entries;
	 * an empty log leaves the panel as it was.
	 */
	private void refreshSearchLog()
	{
		Cursor cursor = getSearchLogCursor();
		if (searchLogAdapter != null)
		{
			searchLogAdapter.updateCursor(cursor);
		}
		else
		{
			searchLogAdapter = new SearchLogAdapter(getContext(), cursor);
			searchLogAdapter.notifyDataSetChanged();
		}
		if (searchLogAdapter.getCount() > 0)
		{
			LinearLayout stkSearch = (LinearLayout) findViewById(R.id.stock_search);
			stkSearch.setVisibility(VISIBLE);
		}
	}

	/**
	 * Hides the order area while the code is being edited and brings up the search log in its
	 * place.
	 */
	private void hideBuyLayout()
	{
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.content_buy_stock);
		layout.setVisibility(RelativeLayout.INVISIBLE);
		refreshSearchLog();
	}

	/**
	 * Restores the quote view and order area only when the quote view is hidden, and reports
	 * whether it did so; onKey uses that result to decide whether Back was consumed. With refocus
	 * set, the volume field gets focus once the log has slid out.
	 */
	private boolean showStockPanel(boolean refocus)
	{
		boolean visibilityChanged = false;
		if (fiveLevelView.getVisibility() == View.GONE)
		{
			visibilityChanged = true;
			showFiveLevel();
			hideSearchList(refocus);
		}
		return visibilityChanged;
	}

	/**
	 * Hides the quote view and stock name and narrows the content's right margin to normalMargin;
	 * showFiveLevel reverses both using expandedMargin.
	 */
	private void hideFiveLevel()
	{
		fiveLevelView.setVisibility(View.GONE);
		stockNameView.setVisibility(View.GONE);
		RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.content_stock);
		LayoutParams params = (LayoutParams) contentLayout.getLayoutParams();
		params.rightMargin = normalMargin;
		contentLayout.setLayoutParams(params);
	}

	private void showFiveLevel()
	{
		fiveLevelView.setVisibility(View.VISIBLE);
		stockNameView.setVisibility(View.VISIBLE);
		RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.content_stock);
		LayoutParams params = (LayoutParams) contentLayout.getLayoutParams();
		params.rightMargin = expandedMargin;
		contentLayout.setLayoutParams(params);
	}

	/**
	 * Makes the order area visible again and, if the log panel is showing, slides it out.
	 */
	private void hideSearchList(boolean requestFocusFlag)
	{
		RelativeLayout contentBuy = (RelativeLayout) findViewById(R.id.content_buy_stock);
		if (contentBuy.getVisibility() == View.INVISIBLE)
		{
			contentBuy.setVisibility(View.VISIBLE);
		}
		final LinearLayout searchList = (LinearLayout) findViewById(R.id.stock_search);
		if (searchList.getVisibility() == View.VISIBLE)
		{
			slideOutAnimation.setAnimationListener(new Animation.AnimationListener()
			{

				@Override
				public void onAnimationStart(Animation animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					// The panel becomes GONE only when the animation ends, so it stays on screen
					// while it slides.
					searchList.setVisibility(View.GONE);
					if (requestFocusFlag)
					{
						volumeInput.requestFocus();
					}
				}
			});
			searchList.startAnimation(slideOutAnimation);
		}
	}

	/**
	 * Adds the stock to the stored search log and reloads the log adapter from it; a null stock is
	 * ignored.
	 */
	private void recordSearch(StockItem stockInfo)
	{
		if (stockInfo == null)
		{
			return;
		}
		MiddlewareProxy.recordSearchLog(stockInfo);
		searchLogAdapter.updateCursor(getSearchLogCursor());
	}

	/**
	 * Handles a stock picked from a list: loads its quote, drops focus and queues MSG_SELECT_STOCK
	 * so the handler clears the form, fills in the code and requests price info.
	 */
	@Override
	public void notifySelectStock(StockItem stockInfo)
	{
		selectedStock = stockInfo;
		fiveLevelView.setStockInfo(stockInfo);
		fiveLevelView.request();
		clearFocus();
		Message message = new Message();
		message.what = MSG_SELECT_STOCK;
		message.obj = stockInfo.code;
		messageHandler.sendMessage(message);
	}

	/**
	 * Copies a price tapped in the quote view into the price field, ignoring empty and "--"
	 * values, and moves the cursor to the end.
	 */
	@Override
	public void notifySelectPrice(String price)
	{
		if (price != null && !"".equals(price) && !"--".equals(price))
		{
			priceInput.setText(price);
			priceInput.requestFocus();
			Editable etable = priceInput.getText();
			if (etable != null)
			{
				String str = etable.toString();
				if (str != null)
				{
					Selection.setSelection(etable, str.length());
				}
			}
		}
	}

	/**
	 * Classifies a price string: 0 when null or empty, 2 when it is neither all digits nor digits,
	 * point, digits, 1 when it parses to zero or less, else 3. E.g. "0" and "0.00" give 1, "1.5"
	 * gives 3 and "1." gives 2. decimalPlaces is not consulted.
	 */
	private int validatePrice(String value, int decimalPlaces)
	{
		if (value == null || value.length() <= 0)
		{
			return 0;
		}
		Matcher m = DIGITS_PATTERN.matcher(value);
		PRICE_PATTERN = Pattern.compile("[0-9]\\d*\\.\\d+");
		Matcher m2 = PRICE_PATTERN.matcher(value);
		if (m.matches() || m2.matches())
		{
			try
			{
				float f = Float.parseFloat(value);
				if (f <= 0)
				{
					return 1;
				}
				return 3;
			}
			catch (Exception e)
			{
			}
		}
		else
		{
			return 2;
		}
		return 3;
	}

	/**
	 * True only for state 3; null is rejected first because matching a pattern against null
	 * throws.
	 */
	private boolean isValidVolume(String value)
	{
		if (value == null)
		{
			return false;
		}
		else
		{
			int state = classifyVolume(value);
			return state == 3;
		}
	}

	// 返回值：0 非法数字，1 超过上限，2 不是整百，3 合法
	private int classifyVolume(String volume)
	{
		int volumeInt = 0;

		// isDigital accepts no leading zero, so "0" and "0100" both end in state 0.
		if (isDigital(volume))
		{
			try
			{
				volumeInt = Integer.parseInt(volume);
				// E.g. 1,000,000 passes, while 1,000,100 gives 1 even though it is a multiple of
				// 100.
				if (volumeInt > 1000000)
				{
					return 1;
				}
				if (volumeInt % 100 != 0)
				{
					return 2;
				}
				else
				{
					return 3;
				}
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
				// Digit strings too large for an int, such as ten digits above 2147483647, fail to
				// parse and count as state 0.
				return 0;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return 0;
			}

		}
		else
		{
			return 0;
		}
	}

	/**
	 * Only the length is checked, so any six characters pass.
	 */
	private boolean isValidStockCode(String stockCode)
	{
		if (stockCode == null || stockCode.length() != 6)
		{
			return false;
		}
		return true;
	}

	/**
	 * Matches a positive integer with no leading zero; an empty string fails.
	 */
	public boolean isDigital(String content)
	{
		Matcher matcher = POSITIVE_INT_PATTERN.matcher(content);
		if (matcher.matches())
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns a cursor over at most 10 recent search-log entries; releaseAdapters closes the
	 * adapter's cursor later.
	 */
	public Cursor getSearchLogCursor()
	{
		return MiddlewareProxy.querySearchLog(10);
	}

	/**
	 * Goes through the three input bindings. The one bound to excluded gets its custom keyboard
	 * shown and the system soft keyboard hidden on the next UI pass; every other keyboard that is
	 * showing gets hidden. Returns the kind of the last binding whose keyboard it hid, or -1 when
	 * none was showing, which onKey uses for Back. Passing null hides them all.
	 */
	private int hideKeyboardFor(final View excluded)
	{
		int kind = -1;
		if (inputBindings != null && inputBindings.size() > 0)
		{
			for (int i = 0; i < inputBindings.size(); i++)
			{
				InputBinding binding = inputBindings.get(i);
				if (binding == null || binding.helper == null)
				{
					continue;
				}
				KeyboardEvents keyboardEvents = binding.helper;
				if (binding.view == excluded)
				{
					final KeyboardEvents hide = keyboardEvents;
					post(new Runnable()
					{
						@Override
						public void run()
						{
							InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(excluded.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
					});
					openInputMethod(hide);
					// Below API level 14 the field's raw input type is set to 0 (no input type).
					if (Build.VERSION.SDK_INT < 14)
					{
						if (excluded instanceof AutoCompleteTextView)
						{
							((AutoCompleteTextView) excluded).setRawInputType(0);
						}
						else if (excluded instanceof EditText)
						{
							((EditText) excluded).setRawInputType(0);
						}
					}
				}
				else
				{
					if (dismissPopup(keyboardEvents))
					{
						kind = binding.index;
					}
				}
			}
		}
		return kind;
	}

	/**
	 * Hides a keyboard and returns true only when it was showing.
	 */
	private boolean dismissPopup(KeyboardEvents keyboardHelper)
	{
		boolean isShowing = false;
		if (keyboardHelper.isShowing())
		{
			keyboardHelper.hide();
			isShowing = true;
		}
		return isShowing;
	}

	/**
	 * Resets the labels, limits and inputs to their placeholders, clears the code field only when
	 * asked, drops focus and clears the session's trade stock. The "股票名称" placeholder is what the
	 * spinner_shijia_weituo click compares against.
	 */
	public void clear(boolean isClearStockCodeInput)
	{
		stockNameView.setText("股票名称");
		limitDownView.setText("跌停价");
		limitUpView.setText("涨停价");
		limitDownPrice = null;
		limitUpPrice = null;
		availableVolumeView.setText("可买");
		purchaseLimitView.setText("申购上限");
		amountView.setVisibility(View.INVISIBLE);
		if (isClearStockCodeInput)
		{
			stockCodeInput.setText((String) null);
		}
		priceInput.setText((String) null);
		volumeInput.setText((String) null);
		clearFocus();
		SessionController.getInstance().getRuntimeDataManager().setTradeStock(null);
	}

	/**
	 * Looks up and wires every child view once after inflation; the handler cases and listeners
	 * use these fields, so they depend on this having run.
	 */
	private void initViews()
	{
		if (initialized)
		{
			return;
		}
		initialized = true;
		// Margins are 4 and 10 scaled pixels plus one, truncated: at density 2.0, 4*2+1 gives 9
		// and 10*2+1 gives 21.
		float d = getContext().getResources().getDisplayMetrics().scaledDensity;
		normalMargin = (int) (4 * d + 1.0f);
		expandedMargin = (int) (10 * d + 1.0f);
		// The handler binds to the looper of the inflating thread, which is what lets receive()
		// pass replies to that thread.
		messageHandler = new UiHandler();
		fiveLevelView = (StockWDMMView) findViewById(R.id.five_buy_sale);
		fiveLevelView.addStockWDMMSelectChangeListner(this);
		stockCodeInput = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
		stockCodeInput.setOnKeyListener(this);
		stockCodeInput.setOnFocusChangeListener(this);
		stockCodeInput.setOnItemClickListener(this);
		stockCodeInput.setOnClickListener(this);
		stockCodeInput.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				currentKeyword = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
		suggestionAdapter = new StockSearchCursorAdapter(getContext(), null, true);
		suggestionAdapter.setToastEnabled(true);
		suggestionAdapter.setSearchBar(this);
		stockCodeInput.setAdapter(suggestionAdapter);
		stockNameView = (TextView) findViewById(R.id.stockname);
		searchLogList = (ListView) findViewById(R.id.listView);
		searchLogList.setOnItemClickListener(this);
		searchLogList.setOnTouchListener(this);
		Cursor cursor = getSearchLogCursor();
		searchLogAdapter = new SearchLogAdapter(getContext(), cursor);
		searchLogList.setAdapter(searchLogAdapter);
		// An empty log keeps the log panel hidden from the start.
		if (searchLogAdapter.getCount() <= 0)
		{
			LinearLayout stkSearch = (LinearLayout) findViewById(R.id.stock_search);
			stkSearch.setVisibility(GONE);
		}
		slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
		priceSubButton = (Button) findViewById(R.id.content_price_sub);
		priceAddButton = (Button) findViewById(R.id.content_price_add);
		priceSubButton.setOnClickListener(this);
		priceAddButton.setOnClickListener(this);
		availableVolumeView = (TextView) findViewById(R.id.couldbuy);
		amountView = (TextView) findViewById(R.id.couldbuy_volumn);
		purchaseLimitView = (TextView) findViewById(R.id.sgsx_tv);
		limitDownView = (TextView) findViewById(R.id.dietingprice);
		limitUpView = (TextView) findViewById(R.id.zhangtingprice);
		volumeInput = (EditText) findViewById(R.id.stockvolume);
		volumeInput.setOnKeyListener(this);
		volumeInput.setOnFocusChangeListener(this);
		volumeInput.setOnClickListener(this);
		volumeInput.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Recomputes the amount as price times volume, e.g. 10.5 and 200 show ￥2100.00. An
				// empty field hides it, and a value that does not parse leaves the last amount
				// shown.
				String amount = s.toString();
				String priceStr = priceInput.getText().toString();
				if (amount != null && !"".equals(amount) && priceStr != null && !"".equals(priceStr))
				{
					try
					{
						double priceDouble = Double.parseDouble(priceStr);
						int amountInt = Integer.parseInt(amount);
						double result = priceDouble * amountInt;
						try
						{
							amountView.setText("￥" + priceFormat.format(result));
							if (amountView.getVisibility() == View.INVISIBLE)
							{
								amountView.setVisibility(View.VISIBLE);
							}
						}
						catch (NumberFormatException e)
						{
							e.printStackTrace();
						}
					}
					catch (NumberFormatException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					amountView.setVisibility(View.INVISIBLE);
				}

			}
		});
		buyButton = (Button) findViewById(R.id.btn_buy);
		buyButton.setOnClickListener(this);
		priceInput = (EditText) findViewById(R.id.stockprice);
		priceInput.setOnKeyListener(this);
		priceInput.setOnFocusChangeListener(this);
		priceInput.setOnClickListener(this);
		priceInput.addTextChangedListener(new TextWatcher()
		{
			// lastValue marks text the watcher itself has just restored, so that its own setText
			// is not checked again as a user edit.
			private String lastValue = null;
			private int selectionStart;
			private String beforeTextChanged = null;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				// Cursor position and text before the edit, kept so an invalid edit can be rolled
				// back.
				selectionStart = priceInput.getSelectionStart();
				beforeTextChanged = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				String text = s.toString();
				int priceLength = text.length();
				StringBuffer toastString = new StringBuffer();
				if (text != null && !text.equals(lastValue))
				{
					int dotCount = 0;
					boolean toastFlag = false;
					// Rejects a point in the first position or a second point anywhere; e.g.
					// "1.2." stops at the second point with notice 2.
					for (int i = 0; i < text.length(); i++)
					{
						char c = text.charAt(i);
						if (c == '.')
						{
							if (i == 0)
							{
								toastString.append(getResources().getString(R.string.weituo_price_notice1));
								toastFlag = true;
								break;
							}
							else
							{
								dotCount++;
							}
						}
						if (dotCount > 1)
						{
							toastString.append(getResources().getString(R.string.weituo_price_notice2));
							toastFlag = true;
							break;
						}
					}
					// Restores the pre-edit text with lastValue set, so the nested watcher call
					// returns at once. It then puts the cursor back, shifted by the change in
					// length, and shows the notice for four seconds.
					if (toastFlag)
					{
						lastValue = beforeTextChanged;
						int length = lastValue.length();
						priceInput.setText(lastValue);
						lastValue = null;
						Editable etext = priceInput.getText();
						if (etext != null)
						{
							// E.g. cursor at 5 with 5 chars typed over a 4-char original gives 4,
							// clamped to the text bounds.
							int index = selectionStart - (priceLength - length);
							Selection.setSelection(etext, Math.max(0, Math.min(index, etext.toString().length())));
							priceInput.invalidate();
							ToastUtil.makeText(getContext(), toastString.toString(), 4000, 0).show();
						}
					}
					else
					{
						String amount = volumeInput.getText().toString();
						if (text != null && !"".equals(text) && amount != null && !"".equals(amount))
						{
							try
							{
								double priceDouble = Double.parseDouble(text);
								int amountInt = Integer.parseInt(amount);
								double result = priceDouble * amountInt;
								try
								{
									amountView.setText("￥" + priceFormat.format(result));
									if (amountView.getVisibility() == View.INVISIBLE)
									{
										amountView.setVisibility(View.VISIBLE);
									}
								}
								catch (NumberFormatException e)
								{
									e.printStackTrace();
								}
							}
							catch (NumberFormatException e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							amountView.setVisibility(View.INVISIBLE);
						}
						// Every accepted non-empty price, typed or set from a reply, starts an
						// available-volume query through PriceClient.
						if (text != null && !"".equals(text))
						{
							if (priceClient == null)
							{
								priceClient = new PriceClient();
							}
							priceClient.request();
						}
					}
				}

			}
		});
	}

	// 为代码、价格、数量输入框分别绑定键盘
	private void setupInputBindings()
	{
		if (inputBindings == null)
		{
			inputBindings = new ArrayList<InputBinding>();
		}
		// Clearing first makes repeated onForeground calls rebuild the three bindings instead of
		// adding more; resetInputs releases the old keyboards in onBackground.
		inputBindings.clear();
		// Only the code keyboard reports IME actions to onImeAction.
		KeyboardEvents stockFinder = new KeyboardEvents(getContext(), 0);
		stockFinder.bindInput(stockCodeInput);
		stockFinder.setOnImeActionListener(this);
		InputBinding codeBinding = new InputBinding();
		codeBinding.view = stockCodeInput;
		codeBinding.helper = stockFinder;
		codeBinding.index = InputBinding.KIND_CODE;
		inputBindings.add(codeBinding);
		KeyboardEvents keyBoardPrices = new KeyboardEvents(getContext(), 1);
		keyBoardPrices.bindInput(priceInput);
		InputBinding priceBinding = new InputBinding();
		priceBinding.view = priceInput;
		priceBinding.helper = keyBoardPrices;
		priceBinding.index = InputBinding.KIND_PRICE;
		inputBindings.add(priceBinding);
		KeyboardEvents keyboardNumbers = new KeyboardEvents(getContext(), 2);
		keyboardNumbers.bindInput(volumeInput);
		InputBinding volumeBinding = new InputBinding();
		volumeBinding.view = volumeInput;
		volumeBinding.index = InputBinding.KIND_VOLUME;
		volumeBinding.helper = keyboardNumbers;
		inputBindings.add(volumeBinding);
	}

	/**
	 * Replaces the adapter's rows with one row per table row, each mapping ids 2103 and 2102 to
	 * that row's text, with null cells stored as empty strings. A table with no rows leaves the
	 * old data in place.
	 */
	private void showStockListInfo(StuffTableStruct stuffTableStruct)
	{
		if (stockListAdapter == null)
		{
			return;
		}
		if (stuffTableStruct == null)
		{
			return;
		}
		final int[] keys =
		new int[]
		{ 2103, 2102 };
		ArrayList<HoldingRow> data = stockListAdapter.getDataList();
		if (data == null)
		{
			return;
		}
		int row = stuffTableStruct.getRow();
		if (row > 0)
		{
			data.clear();
		}
		for (int i = 0; i < row; i++)
		{
			HoldingRow rowSet = new HoldingRow();
			for (int body : keys)
			{
				String[] cols = stuffTableStruct.getData(body);
				String txt = null;
				if (cols != null && cols.length > 0)
				{
					// Each non-empty column must have at least row entries.
					txt = cols[i];
					txt = txt == null ? "" : txt;
				}
				rowSet.put(body, txt);
			}
			data.add(rowSet);
		}
		stockListAdapter.notifyDataSetChanged();
	}

	/**
	 * Hides every keyboard and always returns false.
	 */
	@Override
	public boolean hideSoftKeyboard()
	{
		hideKeyboardFor(null);
		return false;
	}

	/**
	 * Queues the login toast and has the middleware go to frame 2602, with the action marked as
	 * not running on the UI thread.
	 */
	private void notifyLoginRequired()
	{

		Message msg = new Message();
		msg.what = MSG_LOGIN_REQUIRED;
		messageHandler.sendMessage(msg);
		GotoFrameAction goAction = new GotoFrameAction(0, 2602);
		goAction.setRunningInUiThread(false);
		MiddlewareProxy.executorAction(goAction);
	}

	/**
	 * Sends the order with volume under control 36615 and request control 4507; when a check
	 * fails, buildBuyRequest has already queued a notice and nothing is sent.
	 */
	private void submitBuy()
	{

		String requestStr = buildBuyRequest("36615", "4507");
		if (requestStr == null)
		{
			return;
		}
		MiddlewareProxy.request(3057, 20453, getInstanceId(), requestStr);
	}

	/**
	 * Handles result messages. Id 3016 opens the confirm dialog with the message, and dismissing
	 * it re-enables the buy button. Any other id re-enables the button at once, stops real-time
	 * quote updates and shows caption and message in a plain dialog. A missing caption or content
	 * shows nothing and leaves the button as it was.
	 */
	private void showTradeMessage(ResultMessage resultMessage)
	{
		if (resultMessage == null)
			return;
		int funcId = resultMessage.getId();
		String caption = resultMessage.getCaption();
		String message = resultMessage.getContent();
		if (caption == null || message == null)
		{
			return;
		}

		Resources res = getResources();
		if (funcId == 3016)
		{
			confirmDialog = new Dialog(getContext(), R.style.WeituoConfirmDialog);
			confirmDialog.setContentView(R.layout.component_weituo_confirm_new);
			cancelButton = (Button) confirmDialog.findViewById(R.id.dialog_button_cancle);

			// instanceof is false for null, so a layout without the button skips setting the
			// listener.
			if (cancelButton instanceof Button)
			{
				cancelButton.setOnClickListener(this);
			}
			confirmButton = (Button) confirmDialog.findViewById(R.id.dialog_button_ok);

			if (confirmButton instanceof Button)
			{
				confirmButton.setText(ISSUE_TYPE_LABEL);
				confirmButton.setBackgroundResource(R.drawable.jiaoyi_btn_buy_bg);
				confirmButton.setOnClickListener(this);
			}
			TextView typeView = (TextView) confirmDialog.findViewById(R.id.weituo_confirm_type);

			if (typeView != null)
			{
				typeView.setText(ISSUE_TYPE_LABEL);
			}

			TextView contentView = (TextView) confirmDialog.findViewById(R.id.weituo_confirm_text);

			if (contentView != null)
			{
				contentView.setText(message);
			}
			confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{

				@Override
				public void onDismiss(DialogInterface dialog)
				{
					if (buyButton != null)
					{
						buyButton.setClickable(true);
					}
				}
			});
			confirmDialog.show();
		}
		else
		{
			buyButton.setClickable(true);
			fiveLevelView.requestStopRealTimeData();
			new AlertDialog.Builder(getContext()).setTitle(caption).setMessage(message).setNegativeButton(
					res.getString(R.string.label_ok_key), new DialogInterface.OnClickListener()
					{

						public void onClick(DialogInterface dialog, int which)
						{

						}
					}).create().show();
		}
	}

	/**
	 * Shows a validation notice; acknowledging type 1 or 2 moves focus to the price or volume
	 * field, while type 0 does nothing more.
	 */
	private void showNoticeDialog(NoticeInfo info)
	{
		if (info == null)
		{
			return;
		}
		final int type = NoticeInfo.getType(info);
		String message = NoticeInfo.getText4(info);
		new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.system_info)).setMessage(message).setNegativeButton(getResources().getString(R.string.label_ok_key), new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch (type)
				{
				case 0:
					break;
				case 1:
					RzrqXgsg.this.clearFocus();
					priceInput.requestFocus();
					break;
				case 2:
					RzrqXgsg.this.clearFocus();
					volumeInput.requestFocus();
					break;
				}
			}

		}).create().show();
	}

	/**
	 * Shows a risk warning for result id 3047. Continuing sends an empty confirm request under
	 * CONFIRM_FUNCTION_ID; cancelling only closes the dialog.
	 */
	private void showDangerConfirm(ResultMessage resultMessage)
	{
		if (resultMessage == null)
			return;
		String textContent = resultMessage.getContent();
		if (textContent == null)
		{
			return;
		}
		new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.danger_prompt)).setMessage(textContent).setPositiveButton("继续买入", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				MiddlewareProxy.request(2617, CONFIRM_FUNCTION_ID, getInstanceId(), "");
				dialog.dismiss();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		}).create().show();
	}

	/**
	 * Hides and releases every bound keyboard; the bindings stay in the list until
	 * setupInputBindings clears it.
	 */
	private void resetInputs()
	{
		if (inputBindings != null && inputBindings.size() > 0)
		{
			for (int i = 0; i < inputBindings.size(); i++)
			{
				InputBinding binding = inputBindings.get(i);
				if (binding == null || binding.helper == null)
				{
					continue;
				}
				KeyboardEvents keyboardEvents = binding.helper;
				keyboardEvents.hide();
				keyboardEvents.release();
			}
		}
	}

	/**
	 * On gaining focus, shows the field's own keyboard and hides the rest. Focusing the code field
	 * also moves the cursor to the end, hides the quote view and order area, and brings up the
	 * search log.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if (hasFocus)
		{
			hideKeyboardFor(v);
			if (v == stockCodeInput)
			{
				Editable etable = stockCodeInput.getText();
				if (etable != null)
				{
					String str = etable.toString();
					if (str != null)
					{
						Selection.setSelection(etable, str.length());
					}
				}
				hideFiveLevel();
				hideBuyLayout();
			}
		}
	}

	/**
	 * Only key-down is handled, and the superclass sees it first. For Back, a price or volume
	 * keyboard that was hidden consumes the key. Otherwise the result is whether the quote panel
	 * had to be restored, so a Back with everything already closed is not consumed. Other keys
	 * return the superclass result.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			boolean consumed = super.onKeyDown(keyCode, event);
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				int index = hideKeyboardFor(null);
				if (index == -1 || index == 0)
				{
					consumed = showStockPanel(false);
				}
				else
				{
					consumed = true;
				}
			}
			return consumed;
		}
		return false;
	}

	/**
	 * Dispatches clicks by view: the buy button, the three inputs, the confirm dialog's buttons
	 * and the price step buttons.
	 */
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		NoticeInfo noticeInfo = new NoticeInfo();
		Message msgObject = new Message();
		if (id == R.id.btn_buy)
		{
			hideKeyboardFor(null);
			String stockCode = stockCodeInput.getText().toString();
			if (stockCode == null || "".equals(stockCode))
			{
				NoticeInfo.setType(noticeInfo, 0);
				NoticeInfo.setText4(noticeInfo, getResources().getString(R.string.stock_input_first));
				msgObject.what = MSG_NOTICE;
				msgObject.obj = noticeInfo;
				messageHandler.sendMessage(msgObject);
				return;
			}
			// The code is stored in the session before sending, and the volume field is cleared
			// after submitBuy returns whether or not the order went out.
			SessionController.getInstance().getRuntimeDataManager().setTradeStockCode(stockCode);
			submitBuy();
			volumeInput.setText((String) null);
		}
		else if (v == stockCodeInput)
		{
			hideFiveLevel();
			hideKeyboardFor(v);
			hideBuyLayout();
		}
		else if (v == priceInput || v == volumeInput)
		{
			hideKeyboardFor(v);
		}
		else if (v == confirmButton)
		{
			buyButton.setClickable(true);
			// Confirms the pending order (request control 2001 with control 36641 set to 1), then
			// wipes the quote view, the form and the selected stock.
			MiddlewareProxy.request(3057, 20454, getInstanceId(), "reqctrl=2001" + "\nctrlcount=1" + "\nctrlid_0=36641" + "\nctrlvalue_0=1");
			clearFiveLevel();
			clear(true);
			selectedStock = null;
			if (confirmDialog != null)
			{
				confirmDialog.dismiss();
			}
		}
		else if (v == cancelButton)
		{
			if (confirmDialog != null)
			{
				confirmDialog.dismiss();
			}
			buyButton.setClickable(true);
			// A code shorter than six characters gets the unknown-stock notice; otherwise the form
			// is reloaded for the code.
			if (stockCodeInput.getText().toString().length() < 6)
			{
				NoticeInfo.setType(noticeInfo, 0);
				NoticeInfo.setText4(noticeInfo, getResources().getString(R.string.stock_not_exist));
				msgObject.what = MSG_NOTICE;
				msgObject.obj = noticeInfo;
				messageHandler.sendMessage(msgObject);
			}
			else
			{
				msgObject.what = MSG_REFRESH_STOCK;
				msgObject.obj = stockCodeInput.getText().toString();
				messageHandler.sendMessage(msgObject);
			}
		}
		else if (v == priceSubButton)
		{
			String priceText = priceInput.getText().toString();
			if (priceText != null && !"".equals(priceText))
			{
				priceInput.requestFocus();
				// Steps down by 0.01 with a floor of 0 and shows two decimals, e.g. 1.00 becomes
				// 0.99 and 0.005 becomes 0.00.
				double priceDouble = Double.parseDouble(priceText);
				priceDouble = priceDouble - 0.01;
				if (priceDouble <= 0)
					priceDouble = 0.00;
				priceInput.setText(priceFormat.format(priceDouble));
				Editable etable = priceInput.getText();
				if (etable != null)
				{
					String str = etable.toString();
					if (str != null)
					{
						Selection.setSelection(etable, str.length());
					}
				}
			}
		}
		else if (v == priceAddButton)
		{
			String priceText = priceInput.getText().toString();
			if (priceText != null && !"".equals(priceText))
			{
				priceInput.requestFocus();
				double priceDouble = Double.parseDouble(priceText);
				// Steps up by 0.01, e.g. 9.99 is shown as 10.00 after two-decimal formatting.
				priceDouble = priceDouble + 0.01;
				priceInput.setText(priceFormat.format(priceDouble));
				Editable etable = priceInput.getText();
				if (etable != null)
				{
					String str = etable.toString();
					if (str != null)
					{
						Selection.setSelection(etable, str.length());
					}
				}
			}
		}
		else if (id == R.id.spinner_shijia_weituo)
		{
			if (stockNameView.getText().equals("股票名称"))
			{
				return;
			}
		}
	}

	/**
	 * Acts only when the code field's IME action id is 7. With suggestions, a six-digit input that
	 * parses as an int is used as typed, and anything else, such as "60000a", takes the first
	 * suggestion's code. The first suggestion is logged and saved either way, and exceptions are
	 * ignored. Without suggestions, a six-character input is loaded directly.
	 */
	@Override
	public void onImeAction(int actionId, View view)
	{
		if (stockCodeInput == null)
		{
			return;
		}
		if (stockCodeInput.getImeActionId() == 7)
		{
			if (suggestionAdapter.getCount() > 0)
			{
				try
				{
					String input = stockCodeInput.getText().toString();
					boolean isNumericCode;
					if (input.length() == 6)
					{
						try
						{
							Integer.parseInt(input);
							isNumericCode = true;
						}
						catch (Exception e)
						{
							isNumericCode = false;
						}
					}
					else
					{
						isNumericCode = false;
					}
					String firstCode = suggestionAdapter.getCodeAt(0);
					String stockCode = isNumericCode ? input : firstCode;
					suggestionAdapter.getMarketAt(0);
					StockItem stockInfo = suggestionAdapter.getStockInfoAt(0);
					recordSearch(stockInfo);
					MiddlewareProxy.updateStockInfoToDb(stockInfo);
					loadStock(stockCode, MSG_ERROR_CLEAR);
				}
				catch (Exception e)
				{
				}
			}
			else
			{
				String input = stockCodeInput.getText().toString();
				if (isValidStockCode(input))
				{
					loadStock(input, MSG_SEARCH_RESULT);
				}
			}
		}
	}

	/**
	 * Without a login, hands over to notifyLoginRequired. Otherwise it reloads the stock picked
	 * earlier, if there is one.
	 */
	@Override
	public void request()
	{
		if (!SessionController.getInstance().getUserInfo().isLoggedIn())
		{
			notifyLoginRequired();
			return;
		}
		if (selectedStock != null)
		{

			fiveLevelView.setStockInfo(selectedStock);
			fiveLevelView.request();
			Message message = new Message();
			message.what = MSG_SELECT_STOCK;
			message.obj = selectedStock.code;
			messageHandler.sendMessage(message);
		}
	}

	@Override
	public TitleStruct getTitleStruct()
	{
		return null;
	}

	@Override
	public boolean getBottomVisiable()
	{
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// A search-log pick takes the code of the picked log entry.
		String stockCode = null;
		if (parent == searchLogList)
		{
			if (searchLogAdapter == null)
			{
				return;
			}
			StockItem data = (StockItem) searchLogAdapter.getItem(position);
			stockCode = data != null ? data.code : null;
			recordSearch(data);
		}
		else
		{
			if (searchLogAdapter == null)
			{
				return;
			}
			// Suggestion picks are logged and passed to updateStockInfoToDb before loading.
			stockCode = suggestionAdapter.getCodeAt(position);
			suggestionAdapter.getMarketAt(position);
			StockItem stockInfo = suggestionAdapter.getStockInfoAt(position);
			recordSearch(stockInfo);
			MiddlewareProxy.updateStockInfoToDb(stockInfo);
		}
		// A null code, from a log row with no item, still hides keyboards and requests a quote but
		// queues no message.
		loadStock(stockCode, MSG_ERROR_CLEAR);
	}

	/**
	 * Takes a StockItem passed in by the caller, keeps it as selectedStock and loads it the same
	 * way as request(); other payloads are ignored.
	 */
	@Override
	public void parseRuntimeParam(BridgeMessage param)
	{
		if (param != null)
		{
			Object data = param.getData();
			if (data instanceof StockItem)
			{
				selectedStock = (StockItem) data;
				fiveLevelView.setStockInfo(selectedStock);
				fiveLevelView.request();
				Message message = new Message();
				message.what = MSG_SELECT_STOCK;
				message.obj = selectedStock.code;
				messageHandler.sendMessage(message);
			}

		}
	}

	@Override
	public void lock()
	{
	}

	@Override
	public void unlock()
	{
	}

	/**
	 * Accepts quote replies again, closes the log panel, drops focus and rebuilds the keyboard
	 * bindings.
	 */
	@Override
	public void onForeground()
	{
		inBackground = false;
		hideSearchList(false);
		clearFocus();
		setupInputBindings();
	}

	/**
	 * Stops accepting quote replies, restores the quote panel for the next return, releases the
	 * keyboards and closes adapter cursors.
	 */
	@Override
	public void onBackground()
	{
		inBackground = true;
		showStockPanel(false);
		resetInputs();
		releaseAdapters();
	}

	@Override
	public void onRemove()
	{
		if (suggestionAdapter != null)
		{
			suggestionAdapter.setSearchBar(this);
		}
	}

	@Override
	public boolean onMenuItemSelected(MenuItem arg0)
	{
		return false;
	}

	@Override
	public int OnNotifyProcess(String selectedValue)
	{
		return 0;
	}

	/**
	 * Children exist once inflation finishes, so the views are wired here.
	 */
	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		initViews();
	}

	@Override
	public void onPageFinishInflate()
	{
	}

	@Override
	public void onComponentContainerBackground()
	{

	}

	@Override
	public void onComponentContainerForeground()
	{

	}

	@Override
	public void onComponentContainerRemove()
	{

	}

	@Override
	public void onActivity()
	{

	}

	/**
	 * Only forwards to the handler: quote structs (dropped while in the background) become
	 * MSG_QUOTE_DATA, result 3047 becomes MSG_ORDER_WARNING, other results MSG_ERROR, and tables
	 * MSG_STOCK_LIST.
	 */
	@Override
	public void receive(ResponseData resData)
	{
		if (resData instanceof CtrlStruct)
		{
			if (inBackground)
			{
				return;
			}
			CtrlStruct value = (CtrlStruct) resData;
			Message msgObject = new Message();
			msgObject.what = MSG_QUOTE_DATA;
			msgObject.obj = value;
			messageHandler.sendMessage(msgObject);
		}
		else if (resData instanceof ResultMessage)
		{
			ResultMessage resultMessage = (ResultMessage) resData;
			int functionId = resultMessage.getId();
			Message msgObject = new Message();
			if (functionId == 3047)
			{
				msgObject.what = MSG_ORDER_WARNING;
				msgObject.obj = resultMessage;
				messageHandler.sendMessage(msgObject);
			}
			else
			{
				msgObject.what = MSG_ERROR;
				msgObject.obj = resultMessage;
				messageHandler.sendMessage(msgObject);
			}

		}
		else if (resData instanceof StuffTableStruct)
		{
			StuffTableStruct stuffTableStruct = (StuffTableStruct) resData;
			Message msgObject = new Message();
			msgObject.what = MSG_STOCK_LIST;
			msgObject.obj = stuffTableStruct;
			messageHandler.sendMessage(msgObject);
		}
	}

	/**
	 * Layout inflation uses the attribute constructors; the views are wired later in
	 * onFinishInflate.
	 */
	public RzrqXgsg(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public RzrqXgsg(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public RzrqXgsg(Context context)
	{
		super(context);
	}

	/**
	 * Applies replies and selections to the views on the thread that created it in initViews.
	 */
	public class UiHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_QUOTE_DATA:
				CtrlStruct ctrlStruct = (CtrlStruct) msg.obj;
				setCtrlStruct(ctrlStruct);
				break;
			case MSG_ERROR:
				ResultMessage resultMessage = (ResultMessage) msg.obj;
				showTradeMessage(resultMessage);
				break;
			// Clears everything including the code, then sets the code and requests price info for
			// it.
			case MSG_SELECT_STOCK:
				clear(true);
				if (stockCodeInput != null)
				{
					stockCodeInput.setText((String) msg.obj);
				}
				refreshQuote((String) msg.obj);
				break;
			case MSG_NOTICE:
				NoticeInfo noticeMessage = (NoticeInfo) msg.obj;
				showNoticeDialog(noticeMessage);
				break;
			case MSG_LOGIN_REQUIRED:
				ToastUtil.makeText(getContext(),
						getContext().getResources().getString(R.string.login_first), 4000, 1).show();
				break;
			// Restores the quote panel (focusing volume after the log slides out), clears the
			// form, sets the code and requests price info.
			case MSG_ERROR_CLEAR:
				showStockPanel(true);
				clear(true);
				clearFocus();
				if (stockCodeInput != null)
				{
					stockCodeInput.setText((String) msg.obj);
				}
				clearFocus();
				refreshQuote((String) msg.obj);
				break;
			// Keeps the typed code, resets the rest and requests price info.
			case MSG_SEARCH_RESULT:
				showStockPanel(false);
				clear(false);
				refreshQuote((String) msg.obj);
				break;
			case MSG_STOCK_LIST:
				if (msg.obj instanceof StuffTableStruct)
				{
					showStockListInfo((StuffTableStruct) msg.obj);
				}
				LinearLayout stkSearch = (LinearLayout) findViewById(R.id.stock_search);
				// The subscription page lists no holdings (stockListAdapter stays null), so a table
				// reply hides the list as an empty one does.
				if (stockListAdapter == null || stockListAdapter.getCount() <= 0)
					stkSearch.setVisibility(GONE);
				else
				{
					stkSearch.setVisibility(VISIBLE);
				}
				break;
			case MSG_ORDER_WARNING:
				ResultMessage resultMessage1 = (ResultMessage) msg.obj;
				showDangerConfirm(resultMessage1);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Dragging the search log hides any open keyboard; the event is never consumed, so the list
	 * still scrolls.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int touchAction = event.getAction();
		if (v == searchLogList)
		{
			if (MotionEvent.ACTION_MOVE == touchAction)
			{
				hideKeyboardFor(null);
			}
		}

		return false;
	}

	/**
	 * Carries a notice type (0 plain, 1 price, 2 volume, as showNoticeDialog treats them) and its
	 * text from a check to the handler; the static setters return the value they store.
	 */
	public static class NoticeInfo
	{
		private int type;
		private String text;

		public static int getType(NoticeInfo noticeInfo)
		{
			return noticeInfo.type;
		}

		public static String getText4(NoticeInfo noticeInfo)
		{
			return noticeInfo.text;
		}

		public static int setType(NoticeInfo noticeInfo, int type)
		{
			noticeInfo.type = type;
			return type;
		}

		public static String setText4(NoticeInfo noticeInfo, String text)
		{
			noticeInfo.text = text;
			return text;
		}
	}

	/**
	 * 股票买入辅助信息
	 * 
	 * 
	 */
	public class InputBinding
	{

		public final static int KIND_CODE = 0;
		public final static int KIND_PRICE = 1;
		public final static int KIND_VOLUME = 2;

		/**
		 * Holds one of the KIND_ constants; hideKeyboardFor returns it for the keyboard it hid.
		 */
		public int index;
		public KeyboardEvents helper;
		public View view;

		/**
		 * Private, yet the outer class can still create instances, as setupInputBindings does.
		 */
		private InputBinding()
		{
		}
	}

	/**
	 * Separate reply receiver for price-change queries: each request sends the current price text
	 * (control 2127, request control 4492) after a 20 ms delay on its own scheduler, and its
	 * replies update the available volume.
	 */
	public class PriceClient implements ServerDataClient
	{
		private ScheduledExecutorService executor = null;
		private long delay = 20;
		private TimeUnit delayUnit = TimeUnit.MILLISECONDS;
		public int requesterId = -1;

		public PriceClient()
		{
			try
			{
				requesterId = ReceiverInstanceRegistry.getInstanceId(this);
			}
			catch (QueueFullException e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void receive(ResponseData resData)
		{
			AmLog.logDebug("KOP", "PriceChangeRequestClient receive()");
			if (resData instanceof CtrlStruct)
			{
				CtrlStruct struct = (CtrlStruct) resData;
				// Unlike setCtrlStruct, a single-line value is shown as 0, and the text is set
				// through post so the view is touched on the UI thread.
				availableVolume = struct.getCtrlContent(3016);

				if (availableVolume != null)
				{
					String[] lines = availableVolume.split("\n");
					if (lines.length > 1)
					{
						if (lines[1] != null && !"".equals(lines[1]))
						{
							availableVolume = lines[1];
						}
						else
						{
							availableVolume = "0";
						}
					}
					else
					{
						availableVolume = "0";
					}
					if (availableVolumeView != null)
					{
						post(new Runnable()
						{
							@Override
							public void run()
							{
								availableVolumeView.setText("可买" + availableVolume + "股");
							}
						});
					}
				}
			}
			else if (resData instanceof ResultMessage)
			{
				// Result messages take the same MSG_ERROR path as order results.
				Message msgObject = new Message();
				msgObject.what = MSG_ERROR;
				msgObject.obj = resData;
				messageHandler.sendMessage(msgObject);
			}
		}

		private String buildPriceQuery(String requestCtrl)
		{
			StringBuilder builder = new StringBuilder();
			builder.append("reqtype=262144");
			builder.append("\n");
			builder.append("ctrlcount=1");
			builder.append("\n");
			builder.append("ctrlid_0=2127");
			builder.append("\n");
			builder.append("ctrlvalue_0=" + priceInput.getText().toString());
			builder.append("\n");
			builder.append("reqctrl=" + requestCtrl);
			return builder.toString();
		}

		@Override
		public void request()
		{
			final String query = buildPriceQuery("4492");
			if (query == null)
			{
				return;
			}
			// Each call schedules a send 20 ms later. shutdown() still lets that scheduled task
			// run, but the next call's shutdownNow cancels a send that is still waiting. So edits
			// less than 20 ms apart send only the last price, which is captured when the query is
			// built.
			if (executor == null)
			{
				executor = Executors.newSingleThreadScheduledExecutor();
				executor.schedule(new Runnable()
				{
					@Override
					public void run()
					{
						MiddlewareProxy.request(3057, 20452, requesterId, query, true, false);
					}
				}, delay, delayUnit);
				executor.shutdown();
			}
			else
			{
				try
				{
					executor.shutdownNow();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				executor = Executors.newSingleThreadScheduledExecutor();
				executor.schedule(new Runnable()
				{
					@Override
					public void run()
					{
						MiddlewareProxy.request(3057, 20452, requesterId, query, true, false);
					}
				}, delay, delayUnit);
				executor.shutdown();
			}
		}
	}
}
