/*
 * Backs a stock search list that can be filled from the local stock table or from a server search.
 * Each keystroke reaches runQueryOnBackgroundThread, which does one of three things: it handles a
 * hidden command word, it queries the local table through buildSearchQuery, or it sends a request
 * through requestStockList. A server reply goes through handleStuffTable, which builds StockItem
 * rows, turns them into a cursor with buildUnionQuery and posts that cursor to the main handler;
 * local fallbacks reach the same message through queryAndDispatch. The handler swaps cursors and
 * reports positions to the listeners, and getView draws each row with the keyword highlighted. A
 * timer task and the requestTimes map, both guarded by the adapter's lock, decide which server
 * reply still counts.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.QsConfigManager;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Implements SelfStockListener so that self-stock changes redraw the add and delete buttons and
 * can drive the group-edit flow in handleSelfStockChange.
 */
public class StockSearchCursorAdapter extends CursorAdapter implements SelfStockListener
{
	/**
	 * Is told when the group popup built in selectAccountAndEdit shows or is dismissed; the
	 * popup's state listener forwards both events.
	 */
	public interface EditItsDialogListener
	{
		void onEditItsDialogShow();

		void onEditItsDialogDismiss();
	}

	/**
	 * Receives the row that the handler chooses after server data arrives: 0 for a single match on
	 * a six-character keyword, -1 otherwise, or the row matched against jumpTarget.
	 */
	public interface PositionListener
	{
		/** 请求成功后，自动定位所显示的股 */
		void onPositionSelected(int position);
	}

	/**
	 * Signalled when a five-character keyword in compact mode gets its results, or gets a reply
	 * that is not a table.
	 */
	public interface DataSetListener
	{
		void onDataSet();
	}

	/**
	 * These are the hidden command words checked in runQueryOnBackgroundThread. CLOSE_AT_KEY,
	 * SET_LOG_KEY, SPEED_KEY and OPEN_AT_KEY are compared after lower-casing the keyword, while
	 * HEXIN_KEY, BRANCH_KEY and SPECIAL_CODE_KEY must match exactly as typed.
	 */
	public static String CLOSE_AT_KEY = "closeat";

	public static String SPECIAL_CODE_KEY = "MCBJ888";

	public static String HEXIN_KEY = "HEXIN";

	public static String BRANCH_KEY = "BRANCH";

	/**
	 * This field is not final: the constructor overwrites it from a string resource, so every
	 * adapter shares whatever value the last constructed one loaded.
	 */
	public static String SET_LOG_KEY = "setlog";

	public static String SPEED_KEY = "speed";

	public static String OPEN_AT_KEY = "openat";

	/**
	 * Codes of the messages sent to the handler. MSG_SHOW_TOAST and MSG_SHOW_TOAST_ALT are handled
	 * the same way, and both act only while toastEnabled is set.
	 */
	public final static int MSG_SHOW_FUNCTION_ITEMS = 1;

	public final static int MSG_SHOW_TOAST = 2;

	public final static int MSG_RESERVED_THREE = 3;

	public final static int MSG_SHOW_TOAST_ALT = 4;

	public final static int MSG_NOTIFY_DATA_CHANGED = 5;

	public final static int MSG_SHOW_SERVICE_DATA = 6;

	public final static int MSG_SHOW_HIDE_FUNCTION = 7;

	public final static int MSG_SHOW_BRANCH_NAME = 8;

	/**
	 * Key under which dispatchShowServiceData stores the keyword in the message's Bundle.
	 */
	private static final String BUNDLE_KEY = "bundle_key";

	/**
	 * Color modes that getView passes on unchanged to StockItemDisplay.setStockInfo.
	 */
	public final static int MODE_DEFAULT = 0;

	public final static int MODE_ALTERNATE = 1;

	public static final String LOG_TAG = "StockListAdapter";

	public static final String TABLE_NAME = "hx_stocklist";

	public static final String CODE_COLUMN = "code";

	/**
	 * Groups rows by code and market, so one code listed twice in the same market shows up once,
	 * while the same code in two markets shows up twice.
	 */
	private static final String GROUP_BY_COLUMNS = "code, market";

	public static final String FREQUENCY_COLUMN = "frequency";

	public static final String MARKET_ORDER_COLUMN = "market_order";

	/**
	 * Orders by frequency, highest first, then by market_order and code, both ascending.
	 * buildSearchQuery uses this order only for numeric keywords that contain a 0, such as "600".
	 */
	public static final String SORT_ORDER = FREQUENCY_COLUMN + " DESC , " + MARKET_ORDER_COLUMN + "  ASC , " + CODE_COLUMN + " ASC";

	private boolean toastEnabled = false;

	public boolean showTitle = false;

	public String searchKeyword;

	/**
	 * Its soft keyboard is hidden when a row is touched and before the group popup opens; every
	 * use checks it for null.
	 */
	private FrameComponent searchBar;

	private LayoutInflater inflater = null;

	/**
	 * When set, numeric keywords use a prefix match grouped by code and market instead of the
	 * length-specific queries in buildSearchQuery.
	 */
	private boolean groupedQuery = false;

	/** 紧凑模式 */
	private boolean compact = false;

	private boolean syncFlag = false;

	/**
	 * Set by callers before a server search; the handler clears it when it reports a position to
	 * positionListener.
	 */
	private boolean waitingService = false;

	private int colorMode = MODE_DEFAULT;

	/** 自选股操作的帮助对象 */
	private SelfStockGroupPopup editItsHelper;

	private DataSetListener dataSetListener = null;

	private EditItsDialogListener editItsListener = null;

	private boolean enabledFlag = false;

	public PositionListener positionListener;

	public Context context;

	/**
	 * The adapter's own copy of the current result set, read by the getXxxAt accessors. It is kept
	 * apart from the base class cursor and is replaced by updateCursor, by the handler when a
	 * non-null cursor arrives, and by local queries in runQueryOnBackgroundThread.
	 */
	public Cursor cursor;

	public Handler handler;

	/**
	 * A single timer thread for all of this adapter's timeout tasks; scheduleTimeout cancels the
	 * previous task before it adds a new one.
	 */
	public final Timer timer = new Timer();

	public TimerTask timeoutTask = null;

	/**
	 * 3000 ms serves both as the delay of the timeout task and as the window in which
	 * isRecentRequest accepts a reply.
	 */
	private Long timeoutMillis = 3000L;

	/**
	 * Maps each outstanding request handler to its send time. Under the adapter lock it is cleared
	 * before each new request and again on timeout, so after requestStockList it holds only the
	 * latest request.
	 */
	public HashMap<AbstractDataHandler, Long> requestTimes = new HashMap<AbstractDataHandler, Long>();

	private boolean requestPending = false;

	/** 跳转目标定义 */
	public StockItem jumpTarget = null;

	/** 股票处理图标显隐 */
	public boolean showIcon = true;

	/**
	 * Passes autoRequery=true to the base class. The handler is created here with the constructing
	 * thread's looper, so cursor swaps, listener calls and dialogs posted through it run on that
	 * thread.
	 */
	public StockSearchCursorAdapter(Context context, Cursor c, boolean showTitle)
	{
		super(context, c, true);
		this.context = context;
		this.cursor = c;
		this.showTitle = showTitle;

		handler = new Handler()
		{
			@Override
			public void handleMessage(Message message)
			{
				switch (message.what)
				{
				case MSG_SHOW_SERVICE_DATA:
				{
					AmLog.logInfo(LOG_TAG, "StockListAdapter HANDLER_SHOW_SERVICE_DATA");
					// A null cursor does not replace the field, so the accessors keep reading the
					// previous results.
					Object cursor = message.obj;
					Cursor newcursor = (Cursor) cursor;
					if (cursor != null)
					{
						StockSearchCursorAdapter.this.cursor = newcursor;
					}

					if (jumpTarget == null)// 有跳转目标时，先不更新列表
					{
						// changeCursor closes the base class's previous cursor. While a jump
						// target is pending the list keeps its old rows, and the target row is
						// searched in the new cursor instead.
						changeCursor(newcursor);
					}

					// In compact mode a five-character keyword signals the data-set listener as
					// soon as results arrive, whatever their count.
					if (searchKeyword != null && searchKeyword.length() == 5 && compact)
					{
						if (dataSetListener != null)
						{
							dataSetListener.onDataSet();
						}
					}
					// For a six-character keyword that is awaiting the server, one result selects
					// row 0 and any other count reports -1; for example, the same code in two
					// markets gives -1.
					if ((jumpTarget == null) && searchKeyword != null && searchKeyword.length() == 6 && newcursor != null && positionListener != null && waitingService)
					{
						waitingService = false;
						int pos = newcursor.getCount() == 1 ? 0 : -1;
						positionListener.onPositionSelected(pos);
					}
					if (jumpTarget != null && newcursor != null)
					{
						// Scans from the last row down to row 1 for a market that matches
						// jumpTarget.summary, so row 0 is the fallback when nothing matches. With
						// 3 rows and a match only at row 1, rows 2 and then 1 are tested and 1 is
						// reported; an empty cursor starts at -1 and reports -1.
						int position = newcursor.getCount() - 1;
						for (; position > 0; position--)
						{
							if (HexinUtils.isMatchingByHexinMarketAndMarketName(getMarketAt(position), jumpTarget.summary))// 匹配市场
							{
								break;
							}
						}

						waitingService = false;
						positionListener.onPositionSelected(position);
					}

					jumpTarget = null;// 过滤回调后，把目标置null
				}
					break;
				case MSG_SHOW_FUNCTION_ITEMS:
				{
					showFunctionItems();
				}
					break;

				case MSG_SHOW_TOAST:
				{
					if (toastEnabled)
					{
						String text = null;
						Object obj = message.obj;
						if (obj instanceof String)
						{
							text = (String) obj;
						}
						showToast(text);
					}
				}
					break;

				case MSG_SHOW_TOAST_ALT:
				{
					if (toastEnabled)
					{
						String text = null;
						Object obj = message.obj;
						if (obj instanceof String)
						{
							text = (String) obj;
						}
						showToast(text);
					}
				}
					break;

				case MSG_NOTIFY_DATA_CHANGED:
				{
					notifyDataSetChanged();
				}
					break;

				case MSG_SHOW_HIDE_FUNCTION:

					showHideFunctionDialog();

					break;

				case MSG_SHOW_BRANCH_NAME:

					showBranchName();

					break;
				}
			}
		};

		// Overwrites the shared static field with the resource value, which changes the log toggle
		// word for every instance.
		SET_LOG_KEY = context.getString(R.string.set_log_key);

		inflater = LayoutInflater.from(context);

	}

	// 展示分支名称
	public void showBranchName()
	{
		// showInfoDialog shows nothing when the branch name is empty or null.
		showInfoDialog("打包分支名称", UserSession.getInstance().branchName);
	}

	/**
	 * 返回策略参数
	 */
	private String buildStockQueryParams(String keyword)
	{
		// Builds newline-separated key=value parameters that ask for results 0 to 20. For example,
		// "600" gives match_stock=600, startlimit=0 and endlimit=20, and compact mode adds a
		// fourth line, codelen=5.
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("match_stock=" + keyword + "\nstartlimit=0\nendlimit=20");
		if (compact)
		{
			sbuf.append("\ncodelen=5");
		}
		return sbuf.toString();
	}

	/**
	 * 选择操作自选股时所用的账户并弹框
	 * 账户数>1时弹框选择账户，否则直接弹提示
	 * 
	 * @param item
	 */
	private void selectAccountAndEdit(StockItem item)
	{
		// With more than one account and a user who is not temporary, a group toast lets the user
		// pick, and its callback opens the group popup. Otherwise a type-1 toast is shown with no
		// callback.
		List<StockGroup> mAccountList = StockManager.getInstance().getAccountList();

		if (mAccountList != null && mAccountList.size() > 1 && !MiddlewareProxy.isUserInfoTemp())
		{
			StockGroupToast stockGroupToast = new StockGroupToast(context, 0, item, new StockGroupToast.ToastCallback()
			{
				@Override
				public void onAction(StockItem item)
				{
					if (searchBar != null)
					{
						searchBar.hideSoftKeyboard();
					}

					// The finish callback posts notifyDataSetChanged to the handler, so the add
					// and delete buttons are redrawn on the handler's thread with the new
					// membership.
					editItsHelper = new SelfStockGroupPopup(context, item, null, new SelfStockGroupPopup.FinishCallback()
					{
						@Override
						public void onFinish()
						{
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									notifyDataSetChanged();
								}
							});
						}
					});
					editItsHelper.setStateListener(new SelfStockGroupPopup.StateListener()
					{
						@Override
						public void onDismiss()
						{
							if (editItsListener != null)
							{
								editItsListener.onEditItsDialogDismiss();
							}
						}

						@Override
						public void onShow()
						{
							if (editItsListener != null)
							{
								editItsListener.onEditItsDialogShow();
							}
						}
					});
					editItsHelper.postShow();
				}
			});
			stockGroupToast.show2();
		}
		else
		{
			StockGroupToast stockGroupToast = new StockGroupToast(context, 1);
			stockGroupToast.show2();
		}
	}

	// 跳转到交易
	private void handleJumpToTrade()
	{
		// Branches on the latest trading account. A GgtShiZhiSource account goes straight to page
		// 3876. With no account, 3876 becomes the pending action and login opens. Any other
		// account sends a request and opens page 4010, again with 3876 pending.
		AccountInfo latestAcc = WeituoAccountManager.getInstance().getLatestAccount();
		if (latestAcc instanceof GgtShiZhiSource)
		{
			ActionUtils.gotoPage(3876, null);
		}
		else
		{
			if (latestAcc == null)
			{
				// Both paths that do not jump directly store the current branch index before
				// navigating.
				int yybk = MiddlewareProxy.getPTYybIndex(context);
				MiddlewareProxy.saveYybIndex(context, yybk);
				GlobalActionUtil.getInstance().setPendingActionId(3876, false);
				ActionUtils.gotoLogin();
				return;
			}
			MiddlewareProxy.request(2602, 20307, 10000, 1310720, "");
			int yybk = MiddlewareProxy.getPTYybIndex(context);
			MiddlewareProxy.saveYybIndex(context, yybk);
			GlobalActionUtil.getInstance().setPendingActionId(3876, false);
			ActionUtils.gotoPage(4010, null);
		}

	}

	private void showToast(String text)
	{
		// Shows a centered custom toast for 4000 ms; text is null when the message object was not
		// a String.
		CustomToast toast = ToastUtil.makeCustomToast(context, text, 4000, 0);
		toast.setGravity(Gravity.CENTER);
		toast.show();
	}

	// 展示信息弹框
	private void showInfoDialog(String title, String msg)
	{
		// A null or empty message shows no dialog at all, so the user gets no feedback in that
		// case.
		if (TextUtils.isEmpty(msg))
		{
			return;
		}
		final ConfirmDialog dialog = DialogFactory.createSingleButtonDialog(context, title, msg, "确定");
		View okbtn = dialog.findViewById(R.id.ok_btn);
		okbtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	// 展示配置信息
	private void showAppInfoDialog()
	{
		// Each array entry has the form label:resourceName. Entries that do not split into exactly
		// two parts are skipped, and the second part is looked up as a string resource by name. An
		// empty value shows the ===无=== placeholder.
		String[] urlSources = context.getResources().getStringArray(R.array.config_url_array);
		StringBuilder sb = new StringBuilder();
		for (String staticUrl : urlSources)
		{
			String[] ss = HexinUtils.split(staticUrl, ":");
			if (ss != null && ss.length == 2)
			{
				int resId = context.getResources().getIdentifier(ss[1], "string", context.getPackageName());
				sb.append(ss[0] + "：\n");
				sb.append((TextUtils.isEmpty(context.getString(resId)) ? "===无===" : context.getString(resId)) + "\n");
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.app_info_title);
		builder.setMessage(sb.toString());
		builder.setPositiveButton(R.string.button_ok, null);
		builder.create().show();
	}

	/**
	 * 取消超时任务
	 **/
	private void cancelTimeoutTask()
	{
		// A cancelled TimerTask cannot be scheduled again, so the reference is dropped and
		// scheduleTimeout creates a new task.
		if (timeoutTask != null)
		{
			timeoutTask.cancel();
			timeoutTask = null;
		}
	}

	/**
	 * Left empty because getView is overridden and fills each row through createHighlightedItem
	 * instead of the base class's bind step.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
	}

	/**
	 * Reads the row from the base class cursor, not from the cursor field. It returns null only
	 * when that cursor is closed, and returns an empty StockData when there are fewer than 6
	 * columns. Code, name and pinyin each get the keyword highlighted.
	 */
	private StockData createHighlightedItem(int position)
	{

		StockData item = new StockData();
		Cursor cursor = getCursor();
		if (cursor.isClosed())
		{
			return null;
		}
		if (cursor.getPosition() != position)
		{
			cursor.moveToPosition(position);
		}
		if (cursor.getColumnCount() >= 6)
		{
			String name = cursor.getString(2);
			String pinyin = cursor.getString(3);
			String code = cursor.getString(1);
			CharSequence codeDisplay;
			if (code != null)
			{
				if (!TextUtils.isEmpty(searchKeyword) && code.contains(searchKeyword))
				{
					// A case-sensitive contains check picks this branch, and then the
					// case-insensitive indexOf gives the span. For example, code 600519 with
					// keyword 519 highlights characters 3 to 6.
					int preEndIndex = code.toUpperCase().indexOf(searchKeyword.toUpperCase());
					int postEndIndex = preEndIndex + searchKeyword.length();
					codeDisplay = HexinUtils.getHighLightValue(cursor.getString(1), preEndIndex, postEndIndex);
				}
				else
				{
					codeDisplay = HexinUtils.getHighLightValue(cursor.getString(1), searchKeyword);
				}

			}
			else
				codeDisplay = HexinUtils.getHighLightValue(cursor.getString(1), searchKeyword);
			item.setCodeText(codeDisplay);

			if (!TextUtils.isEmpty(name))
			{
				if (!TextUtils.isEmpty(searchKeyword) && name.contains(searchKeyword))
				{
					int preEndIndex = name.toUpperCase().indexOf(searchKeyword.toUpperCase());
					int postEndIndex = preEndIndex + searchKeyword.length();
					item.setNameText(HexinUtils.getHighLightValue(cursor.getString(2), preEndIndex, postEndIndex));
				}
				else
				{
					item.setNameText(HexinUtils.getHighLightValue(cursor.getString(2), searchKeyword));
				}
			}
			else
				item.setNameText(HexinUtils.getHighLightValue(cursor.getString(2), searchKeyword));
			if (!TextUtils.isEmpty(pinyin))
			{
				if (!TextUtils.isEmpty(searchKeyword) && pinyin.contains(searchKeyword))
				{
					int preEndIndex = pinyin.toUpperCase().indexOf(searchKeyword.toUpperCase());
					int postEndIndex = preEndIndex + searchKeyword.length();
					item.setPinyinText(HexinUtils.getHighLightValue(cursor.getString(3), preEndIndex, postEndIndex));
				}
				else
				{
					item.setPinyinText(HexinUtils.getHighLightValue(cursor.getString(3), searchKeyword));
				}
			}
			else
				item.setPinyinText(HexinUtils.getHighLightValue(cursor.getString(3), searchKeyword));
			// Column 4 is read as an int and stored as text.
			item.marketId = String.valueOf(cursor.getInt(4)); // 市场编号

		}
		return item;
	}

	/**
	 * 将一个待搜索的字串转化为小键盘按键字串
	 * 
	 * @param code
	 *            需要处理的字符串
	 * @return
	 */
	private String toT9Code(String code)
	{
		// Maps letters to phone-keypad digits after lower-casing (abc to 2, and so on up to wxyz
		// to 9). Other characters, digits included, pass through unchanged. For example, "PAYH"
		// becomes "7294"; null gives an empty string.
		final StringBuffer buf = new StringBuffer();
		if (code != null)
		{
			String lcode = code.toLowerCase();
			final int length = lcode.length();
			for (int i = 0; i < length; i++)
			{
				switch (lcode.charAt(i))
				{
				case 'a':
				case 'b':
				case 'c':
					buf.append("2");
					break;
				case 'd':
				case 'e':
				case 'f':
					buf.append("3");
					break;
				case 'g':
				case 'h':
				case 'i':
					buf.append("4");
					break;
				case 'j':
				case 'k':
				case 'l':
					buf.append("5");
					break;
				case 'm':
				case 'n':
				case 'o':
					buf.append("6");
					break;
				case 'p':
				case 'q':
				case 'r':
				case 's':
					buf.append("7");
					break;
				case 't':
				case 'u':
				case 'v':
					buf.append("8");
					break;
				case 'w':
				case 'x':
				case 'y':
				case 'z':
					buf.append("9");
					break;
				default:
					buf.append(lcode.charAt(i));
					break;
				}
			}
		}
		return buf.toString();
	}

	public void closeCursor()
	{
		// Closes only the field's cursor. The base class keeps its own reference, which the
		// handler sets to the same object.
		if (cursor != null)
		{
			cursor.close();
			cursor = null;
		}
	}

	/**
	 * 显示主站列表
	 */
	public void showMastServerList()
	{
		String content = null;
		// If the preference is missing, a hint text is shown instead of a server list.
		content = SharedPrefsUtil.getString(context, "mast_server_list", "mast_server_list_key");
		if (content == null)
		{
			content = "无最优服务器信息,请确认后台是否支持";
		}
		else
		{
			content = "最优服务器列表：\n" + content;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.app_info_title);
		builder.setMessage(content);
		builder.setPositiveButton(R.string.button_ok, null);
		builder.create().show();
	}

	@Override
	public String convertToString(Cursor cursor)
	{

		// Gives column 1, the code, as the text of a chosen row. A null cursor, or one with a
		// single column, gives an empty string.
		return (cursor != null && cursor.getColumnCount() > 1) ? cursor.getString(1) : "";
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		// Returns null because getView creates the row views itself.
		return null;
	}

	/**
	 * 通过Handler直接刷新数据源
	 * 
	 * @param cursor
	 *            结果集
	 */
	public void dispatchShowServiceData(Cursor cursor, String keyword)
	{
		// Posts the cursor rather than swapping it here, so the swap happens on the handler's
		// thread whatever thread the reply arrives on.
		AmLog.logInfo(LOG_TAG, "StockListAdapter dispatchShowServiceData");
		Message message = new Message();
		message.what = MSG_SHOW_SERVICE_DATA;
		message.obj = cursor;
		Bundle data = new Bundle();
		data.putString(BUNDLE_KEY, keyword);
		message.setData(data);
		handler.sendMessage(message);
	}

	/**
	 * 启动一个定时器
	 */
	public void scheduleTimeout()
	{
		cancelTimeoutTask();// 先取消之前的任务
		timeoutTask = new RefreshTask(this);
		timer.schedule(timeoutTask, timeoutMillis);
	}

	/**
	 * Timer task created fresh for each server request by scheduleTimeout.
	 */
	public static class RefreshTask extends TimeoutTask<StockSearchCursorAdapter>
	{
		public RefreshTask(StockSearchCursorAdapter client)
		{
			super(client);
		}

		/**
		 * Runs on the timer thread. It drops every recorded send time so that a late reply no
		 * longer counts as recent, and outside compact mode it then shows a local query for the
		 * last keyword.
		 */
		@Override
		public void onTimeout(StockSearchCursorAdapter client)
		{
			client.requestPending = true;
			synchronized (client)
			{
				// Cleared under the adapter lock, the same lock that requestStockList and
				// isRecentRequest hold, so clearing cannot interleave with recording or checking a
				// send time.
				client.requestTimes.clear();
			}
			if (!client.compact)// 非紧凑模式查询本地
			{
				client.queryAndDispatch(client.searchKeyword);
			}
		}
	}

	/**
	 * 获取指定位置的证券信息
	 * 
	 * @param position
	 *            列表位置
	 * @return 证券信息
	 */
	public StockItem getStockInfoAt(int position)
	{
		// Moves the field cursor to the row. It needs at least 6 columns and returns null for a
		// negative position, a position past the end, or any exception.
		StockItem stockInfo = null;
		try
		{
			if (cursor != null && cursor.getCount() > position && cursor.moveToPosition(position))
			{

				if (cursor.getColumnCount() >= 6)
				{
					stockInfo = new StockItem();
					stockInfo.code = cursor.getString(1);
					stockInfo.name = cursor.getString(2);
					stockInfo.pinyin = cursor.getString(3);
					stockInfo.marketId = cursor.getString(4);
				}
			}

		}
		catch (Exception e)
		{
			AmLog.logErrorWithThrowable(LOG_TAG, "StockListAdapter getEQBasicStockInfo() error", e);
		}
		return stockInfo;
	}

	/**
	 * @return searchBar
	 */
	public FrameComponent getSearchBar()
	{
		return searchBar;
	}

	/**
	 * 返回当前项的市场
	 * 
	 * @return 默认为-1
	 */
	public int getMarketAt(int position)
	{
		// Reads column 4 as an int from the field cursor and returns -1 when the row is not there;
		// the handler's jump-target scan relies on this.
		int marketId = -1;
		try
		{
			if (cursor != null && cursor.getCount() > position && cursor.moveToPosition(position))
			{
				if (cursor.getColumnCount() > 1)
				{
					marketId = cursor.getInt(4);
				}
			}
		}
		catch (CursorIndexOutOfBoundsException e)
		{
			e.printStackTrace();
		}
		return marketId;
	}

	/** The row's stock type: its market, as StockSearchAdapter takes it; null outside the list. */
	public String getStockType(int position)
	{
		// Reads column 4 as text and needs more than 4 columns; it moves the field cursor like the
		// other accessors.
		if (cursor != null && cursor.getCount() > position && cursor.moveToPosition(position) && cursor.getColumnCount() > 4)
		{
			return cursor.getString(4);
		}
		return null;
	}

	/**
	 * 返回当前项的代码
	 * 
	 * @param position
	 *            当前项的位置
	 * @return 默认为NULL
	 */
	public String getCodeAt(int position)
	{
		String code = null;
		try
		{
			// Reads column 1 from the field cursor; a row past the end gives null.
			if (cursor != null && cursor.getCount() > position && cursor.moveToPosition(position))
			{
				if (cursor.getColumnCount() > 1)
				{
					code = cursor.getString(1);
				}
			}
		}
		catch (CursorIndexOutOfBoundsException e)
		{
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * 返回当前项的名称
	 * 
	 * @param position
	 *            当前项的位置
	 * @return 默认为NULL
	 */
	public String getNameAt(int position)
	{
		if (cursor != null && cursor.getCount() > position && cursor.moveToPosition(position))
		{
			if (cursor.getColumnCount() > 2)
			{
				return cursor.getString(2);
			}
		}
		return null;
	}

	/**
	 * 返回当前项的简拼
	 * 
	 * @param position
	 *            当前项的位置
	 * @return 默认为NULL
	 */
	public String getPinyinAt(int position)
	{
		if (cursor != null && cursor.getCount() > position && cursor.moveToPosition(position))
		{
			if (cursor.getColumnCount() > 3)
			{
				return cursor.getString(3);
			}
		}
		return null;
	}

	public boolean isEditItsShowing()
	{
		// False when no popup has been built yet.
		return editItsHelper != null && editItsHelper.isShowing();
	}

	/**
	 * 创建UNION查询列表
	 * 
	 * @param codes
	 *            股票列表
	 */
	public Cursor buildUnionQuery(ArrayList<StockItem> codes)
	{
		// The first SELECT matches no rows and only fixes the column names. Each item then adds
		// one literal row, joined by UNION ALL, and the text is cut at the last UNION ALL. With
		// two items the result has two rows; an empty list leaves only the header query and gives
		// zero rows.
		if (codes == null || codes.size() < 0)
		{
			return null;
		}
		Cursor cursor = null;
		StringBuffer sqlBuf = new StringBuffer();
		sqlBuf.append(" SELECT _id, code, name, pinyin, market, pinyin_key, code_key, frequency, market_order from hx_stocklist where 1=0 ");
		sqlBuf.append(" UNION ALL ");
		for (int i = 0; i < codes.size(); i++)
		{
			StockItem stockInfo = codes.get(i);
			// Values go into the SQL as quoted literals; handleStuffTable has already doubled
			// single quotes in server values.
			String unionAll = String.format(" SELECT '%s','%s','%s','%s','%s','%s','%s','%s','%s'", "", stockInfo.code, stockInfo.name, stockInfo.pinyin, stockInfo.marketId, "", "", "", "");
			sqlBuf.append(unionAll);
			sqlBuf.append(" UNION ALL ");
		}
		cursor = MiddlewareProxy.queryWithSql(sqlBuf.substring(0, sqlBuf.lastIndexOf("UNION ALL")));
		return cursor;
	}

	/**
	 * 构造一个查询
	 * 
	 * @param constraint
	 *            数字或字母（将被处理为sql语句中的关键字）
	 * @return
	 */
	public Cursor buildSearchQuery(CharSequence constraint)
	{
		// Upper-cases the keyword and picks a query by its characters. A keyword with characters
		// other than letters and digits, such as Chinese text, leaves sql null, so null is
		// returned.
		if (constraint == null || constraint.length() == 0)
		{
			return null;
		}
		String keyword = constraint.toString();
		keyword = keyword.toUpperCase();
		String sql = null;
		if (isNumeric(keyword))
		{
			// Numeric keywords that contain a 0 use SORT_ORDER; the rest sort by frequency, then
			// by shorter pinyin_key and code_key.
			String sortOrder = keyword.contains("0") ? SORT_ORDER : "frequency DESC, length(pinyin_key) ASC, length(code_key) ASC";
			StringBuffer str = new StringBuffer();

			if (groupedQuery)
			{
				sql = String.format("SELECT %s FROM %s WHERE code LIKE '%s%%' or name LIKE '%s%%' GROUP BY %s ORDER BY %s", "_id, code, name, pinyin, market, pinyin_key, code_key, frequency, market_order", TABLE_NAME, keyword, keyword, GROUP_BY_COLUMNS,
						sortOrder);
			}
			else
			{
				// Without grouping, a 3-digit keyword also matches the exact code formed by
				// prefixing 600. For example, 519 matches 600519 as well as any code or name
				// containing 519.
				if (keyword.length() == 3)
				{
					str.append("600");
					str.append(keyword);
					sql = String.format("SELECT * FROM %s WHERE code = '%s' or code LIKE '%%%s%%' or name LIKE '%%%s%%' order by frequency DESC, market_order DESC", TABLE_NAME, str.toString(), keyword,
							keyword);
				}
				else if (keyword.length() == 4)
				{
					// A 4-digit keyword is prefixed with 00 for the exact match, so 2594 also
					// checks 002594.
					str.append("00");
					str.append(keyword);
					sql = String.format("SELECT * FROM %s WHERE code = '%s' or CODE like  '%%%s%%' or name LIKE '%%%s%%' order by frequency DESC,CODE ASC", TABLE_NAME, str.toString(), keyword, keyword);
				}
				else
				{
					// Any other length uses a substring match on code or name, grouped by code and
					// market.
					sql = String.format("SELECT %s FROM %s WHERE code LIKE '%%%s%%' or name LIKE '%%%s%%' GROUP BY %s ORDER BY %s", "_id, code, name, pinyin, market, pinyin_key, code_key, frequency, market_order", TABLE_NAME, keyword, keyword,
							GROUP_BY_COLUMNS, sortOrder);
				}

			}

		}
		else if (isAlphanumeric(keyword))
		{
			// Letter-only keywords also satisfy this pattern, so they take this branch: pinyin as
			// a prefix or code as a substring.
			sql = String.format("SELECT %s FROM %s WHERE pinyin LIKE '%s%%' or code LIKE '%%%s%%' GROUP BY %s ORDER BY %s",
					"_id, code, name, pinyin, market, pinyin_key, code_key, frequency, market_order", TABLE_NAME, keyword, keyword,
					GROUP_BY_COLUMNS,
					"market_order DESC,length(pinyin) ASC, frequency DESC, pinyin ASC");
		}

		else if (isAlphabetic(keyword))
		{
			sql = String.format("SELECT %s FROM %s WHERE pinyin LIKE '%s%%' or name LIKE '%s%%' GROUP BY %s ORDER BY %s", "_id, code, name, pinyin, market, pinyin_key, code_key, frequency, market_order", TABLE_NAME, keyword, keyword, GROUP_BY_COLUMNS,
					"length(name) ASC, frequency DESC, length(pinyin_key) ASC");
		}

		Cursor cursor = null;
		if (sql != null)
		{
			// When constraint is the String 45, the query is capped at 200 rows.
			if (constraint.equals("45"))
			{
				sql += " LIMIT 200";
			}
			cursor = MiddlewareProxy.queryWithSql(sql);
		}

		return cursor;
	}

	/**
	 * 判断是否为纯字母字符串
	 * 
	 * @param character
	 * @return
	 */
	private boolean isAlphabetic(String character)
	{
		if (character != null)
		{
			final String androidPattern = "[a-zA-Z]+";
			Pattern pattern = Pattern.compile(androidPattern);
			return pattern.matcher(character).matches();
		}
		return false;
	}

	/**
	 * 判断是否为纯数字字符串
	 * 
	 * @param character
	 * @return
	 */
	private boolean isNumeric(String character)
	{
		if (character != null)
		{
			// The + needs at least one character, so an empty string is not numeric.
			final String androidPattern = "[0-9]+";
			Pattern pattern = Pattern.compile(androidPattern);
			return pattern.matcher(character).matches();
		}
		return false;
	}


	/**
	 * 判断是否为数字字母组合的字符串
	 * 
	 * @param character
	 * @return
	 */
	private boolean isAlphanumeric(String character)
	{
		if (character != null)
		{
			final String androidPattern = "[a-zA-Z0-9]+";
			Pattern pattern = Pattern.compile(androidPattern);
			return pattern.matcher(character).matches();
		}
		return false;
	}




	/**
	 * Stores the keyword and, when it is not empty, sends a server request at once, without the
	 * command words or the local-search rules of runQueryOnBackgroundThread.
	 */
	public void setKeyword(String key)
	{
		searchKeyword = key;
		if (!TextUtils.isEmpty(key))
		{
			requestStockList(searchKeyword);
		}
	}

	/**
	 * 添加自选股
	 * 
	 * @param itemInfo
	 * @return 成功与否
	 */
	private boolean addSelfStock(StockItem itemInfo)
	{
		// On pages other than 2289 and 2299 the add always passes true as its last flag. On those
		// two pages the flag is false while StockManager is editing, and a successful add then
		// ends the edit state.
		if (itemInfo == null)
		{
			return false;
		}

		if (isNotSpecialPage())
		{
			return MiddlewareProxy.addSelfcode(2299, -1, itemInfo.code, itemInfo.name, itemInfo.marketId, true);
		}
		else
		{
			if (MiddlewareProxy.addSelfcode(2299, -1, itemInfo.code, itemInfo.name, itemInfo.marketId, !StockManager.getInstance().isEditing()))
			{
				resetSelfStockMode();
				return true;
			}
		}

		return false;
	}

	/**
	 * 删除自选股
	 * 
	 * @param itemInfo
	 * @return 成功与否
	 */
	private boolean deleteSelfStock(StockItem itemInfo)
	{
		if (itemInfo == null)
		{
			return false;
		}
		// Mirrors addSelfStock, using the same page check and the same edit-state reset.
		if (isNotSpecialPage())
		{
			return MiddlewareProxy.deleteSelfcode(2299, -1, itemInfo.code, itemInfo.marketId, true);
		}
		else
		{
			if (MiddlewareProxy.deleteSelfcode(2299, -1, itemInfo.code, itemInfo.marketId, !StockManager.getInstance().isEditing()))
			{
				resetSelfStockMode();
				return true;
			}
		}


		return false;
	}

	/**
	 * 处于编辑状态时重置为默认状态
	 */
	private void resetSelfStockMode()
	{
		StockManager m = StockManager.getInstance();
		if (m.isEditing())
		{
			m.setEditState(0);
		}
	}

	// 自选股按钮监听
	private View.OnClickListener addStockClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{

			// The tag is the row's StockData, which getView sets; a view without a tag is ignored.
			if (v.getTag() == null)
			{
				return;
			}

			addSelfStock((StockItem) v.getTag());
		}
	};

	/**
	 * getView attaches this listener only to rows whose stock is already a self stock.
	 */
	private View.OnClickListener deleteStockClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{

			if (v.getTag() == null)
			{
				return;
			}

			deleteSelfStock((StockItem) v.getTag());
		}
	};

	/**
	 * Reuses convertView when one is given. New rows come from layout 1995 in compact mode, and
	 * otherwise from layout 1994 or the no-icon layout depending on showIcon. Only
	 * StockItemDisplay views are filled.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		View view = convertView;
		if (view == null)
		{
			if (compact)
			{
				// 小键盘模式
				view = inflater.inflate(PageLayoutMap.getLayoutId(1995), null);
			}
			else
			{
				// 普通模式
				int layoutId = PageLayoutMap.getLayoutId(1994);
				view = inflater.inflate(showIcon ? layoutId : R.layout.view_stock_list_item_no_icon, null);
			}
		}

		if (view instanceof StockItemDisplay)
		{
			StockData stockData = createHighlightedItem(position);
			// When the cursor is closed the view is returned unfilled, so a recycled view keeps
			// its previous row's content.
			if (stockData == null)
			{
				return view;
			}
			final StockItemDisplay display = (StockItemDisplay) view;
			display.setStockInfo(stockData, position, colorMode);

			ImageView img = ((StockItemDisplay) view).getSelfStockButton();
			if (img != null)
			{

				img.setTag(stockData);
				// The add or delete listener is chosen again on every bind, so a recycled button
				// follows the current membership.
				if (MiddlewareProxy.isSelfStock(stockData.code, stockData.marketId))
				{
					img.setOnClickListener(deleteStockClickListener);
				}
				else
				{
					img.setOnClickListener(addStockClickListener);
				}
			}

		}

		view.setBackgroundColor(ThemeManager.getColor(context, R.color.global_bg));
		view.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (searchBar != null)
				{
					searchBar.hideSoftKeyboard();
				}
				// Returning false leaves the touch to the list, so clicks and scrolling still work
				// after the keyboard is hidden.
				return false;
			}
		});

		view.setContentDescription(String.format(context.getString(R.string.list_description), position));

		return view;
	}




	/**
	 * 更新游标
	 * @param cursor 结果集
	 */
	public void updateCursor(Cursor cursor, String key)
	{
		// Ignores null. It updates only the field cursor, not the base class cursor, before
		// redrawing.
		if (cursor == null)
			return;

		this.cursor = cursor;
		searchKeyword = key;
		notifyDataSetChanged();
	}

	/**
	 * @param showTitle
	 *            要设置的 showTitle
	 */
	public void setShowTitle(boolean showTitle)
	{
		this.showTitle = showTitle;
	}

	public void setEditItsListener(EditItsDialogListener editItsListener)
	{
		this.editItsListener = editItsListener;
	}

	/**
	 * Compact mode changes the request parameters (codelen=5), the row layout and the filtering in
	 * handleStuffTable, and it skips the local query on timeout.
	 */
	public void setCompact(boolean compact)
	{
		this.compact = compact;
	}

	public void setWaitingService(boolean service)
	{
		this.waitingService = service;
	}

	public void setSyncFlag(boolean syncFlag)
	{
		this.syncFlag = syncFlag;
	}

	public void setGroupedQuery(boolean groupedQuery)
	{
		this.groupedQuery = groupedQuery;
	}

	public void setColorMode(int colorMode)
	{
		this.colorMode = colorMode;
	}

	/**
	 * 过滤查询
	 * 
	 * @param constraint
	 * @return
	 */
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint)
	{
		// Runs on the filter's worker thread. Each command word posts a message or flips a switch
		// and returns null, which leaves the list's current cursor in place.
		searchKeyword = constraint == null ? null : constraint.toString();
		if (searchKeyword == null || searchKeyword.length() < 1)
		{
			return null;
		}

		if (searchKeyword.equals(HEXIN_KEY))
		{// 调相对独立的弹框
			handler.sendEmptyMessage(MSG_SHOW_FUNCTION_ITEMS);
			return null;
		}
		if (searchKeyword.equals(BRANCH_KEY))
		{// 调相对独立的弹框
			handler.sendEmptyMessage(MSG_SHOW_BRANCH_NAME);
			return null;
		}
		if (searchKeyword.equals(SPECIAL_CODE_KEY) && DeviceTypeUtil.isSpecialDevice(context))
		{// 调相对独立的弹框
			handler.sendEmptyMessage(MSG_SHOW_HIDE_FUNCTION);
			return null;
		}

		if (searchKeyword.toLowerCase().equals(SET_LOG_KEY))
		{
			AmLog.toggleEnabled();
			return null;
		}

		if (searchKeyword.toLowerCase().equals(SPEED_KEY))
		{
			AmLog.toggleSpeedEnabled();
			return null;
		}

		if (searchKeyword.toLowerCase().equals(OPEN_AT_KEY))
		{
			AutoTestSwitch.enableAutoTest();
			return null;
		}
		if (searchKeyword.toLowerCase().equals(CLOSE_AT_KEY))
		{
			AutoTestSwitch.disableAutoTest();
			return null;
		}
		// The jump word comes from a resource; an empty resource turns the check off.
		if (!TextUtils.isEmpty(HexinApplication.getInstance().getResources().getString(R.string.stocksearch_target_str_jump_dzjy)))
		{
			if (searchKeyword.equals(HexinApplication.getInstance().getResources().getString(R.string.stocksearch_target_str_jump_dzjy)))
			{
				handleJumpToTrade();
				return null;
			}
		}

		// needRequestFromServer is on unless configured otherwise, and onlyCompactImpl is on in
		// compact mode or when the server-only setting is 10000. Online with both set, every
		// keyword goes to the server. With server requests off, no network or a single character,
		// the local table is queried. Otherwise, for example 60 online in normal mode, the server
		// is asked and the timeout falls back to the local query.
		boolean needRequestFromServer = 10000 == MiddlewareProxy.getFunctionManager().getInt("stock_query_need_request_from_server", 10000);
		boolean onlyCompactImpl = 10000 == MiddlewareProxy.getFunctionManager().getInt("stock_query_just_from_server", 0) || compact;
		if (onlyCompactImpl && needRequestFromServer && LoginUtil.isNetworkAvailable() && searchKeyword.length() >= 1)
		{
			requestStockList(searchKeyword);
			return null;
		}
		else if (!needRequestFromServer || !LoginUtil.isNetworkAvailable() || searchKeyword.length() < 2)
		{
			// A FilterQueryProvider set on the adapter replaces buildSearchQuery, and its cursor
			// is not stored in the cursor field.
			if (getFilterQueryProvider() != null)
			{
				return getFilterQueryProvider().runQuery(constraint);
			}

			cursor = buildSearchQuery(searchKeyword);
			return cursor;
		}
		else
		{
			requestStockList(searchKeyword);
			return null;
		}
	}

	private boolean isNotSpecialPage()
	{
		return (MiddlewareProxy.getCurrentPageId() != 2289 && MiddlewareProxy
				.getCurrentPageId() != 2299);
	}

	/**
	 * 传递搜索栏
	 * 
	 * @param searchBar
	 */
	public void setSearchBar(FrameComponent searchBar)
	{
		this.searchBar = searchBar;
	}

	@Override
	public void syncSelfStockSuccess()
	{
	}

	@Override
	public void selfStockChange(boolean syncSuccess, String loginState)
	{
		// The redraw is posted to the handler, while the edit-state handling runs directly on the
		// calling thread.
		handler.sendEmptyMessage(MSG_NOTIFY_DATA_CHANGED);
		handleSelfStockChange(syncSuccess);
	}

	/**
	 * 自选股状态改变处理
	 * 
	 * @param syncSuccess
	 */
	private void handleSelfStockChange(boolean syncSuccess)
	{
		// Acts only when StockManager is editing with edit state 0 and the current page is 2289 or
		// 2299. It sets the state to -1 first, so later changes skip this block. Then it opens the
		// account choice for the runtime stock after a successful sync, or shows a type-2 toast
		// otherwise.
		StockManager sm = StockManager.getInstance();
		boolean needChange = sm.getEditState() == 0;
		if (sm.isEditing() && needChange && !isNotSpecialPage())
		{
			sm.setEditState(-1);

			if (syncSuccess)
			{
				RuntimeDataManager rm = MiddlewareProxy.getmRuntimeDataManager();
				if (rm != null)
				{
					String code = rm.getStockCode();
					String name = rm.getStockName();
					String market = rm.getStockMarket();
					selectAccountAndEdit(new StockItem(name, code, market));
				}
			}
			else
			{
				StockGroupToast toast = new StockGroupToast(MiddlewareProxy.getUiManager().getActivity(), 2);
				toast.show2();
			}
		}

	}

	/**
	 * 用于查询成功到事件回调
	 * 
	 * @param listener
	 */
	public void setDataSetListener(DataSetListener listener)
	{
		// Only the first non-null listener is kept; later calls are ignored once one is set.
		if (dataSetListener == null)
		{
			dataSetListener = listener;
		}
	}

	public void setEnabledFlag(boolean enabled)
	{
		this.enabledFlag = enabled;
	}

	/**
	 * 是否允许弹出提示
	 * 
	 * @param enable
	 */
	public void setToastEnabled(boolean enable)
	{
		this.toastEnabled = enable;
	}

	/** 判断一个字符串是否含有中文 */
	private boolean containsChinese(String text)
	{
		if (text != null)
		{
			// Finds any character in the CJK range U+4E00 to U+9FA5, anywhere in the text.
			Pattern p = Pattern.compile("[\u4E00-\u9FA5]+");
			return p.matcher(text).find();
		}
		return false;
	}

	private final void showQaInfo()
	{
		String content = MiddlewareProxy.getQAInfo();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.app_info_title);
		builder.setMessage(content);
		builder.setPositiveButton(R.string.button_ok, null);
		builder.create().show();
	}

	/**
	 * 显示窗口
	 */
	private void showFunctionItems()
	{
		// The chosen index of the function_items array selects a case below, so the array order
		// must match these case numbers.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("Function Items").setItems(context.getResources().getStringArray(R.array.function_items),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int pos)
					{
						switch (pos)
						{
						case 0:
							showQaInfo();
							break;
						case 1:
						{
							StringBuffer buf = new StringBuffer();
							String username = "";
							String userid = "";
							if (MiddlewareProxy.getUserInfo() != null && MiddlewareProxy.getUserInfo().getUserName() != null)
							{
								username = MiddlewareProxy.getUserInfo().getUserName();

							}
							if (MiddlewareProxy.getUserInfo() != null && MiddlewareProxy.getUserInfo().getUserId() != null)
							{
								userid = MiddlewareProxy.getUserInfo().getUserId();

							}
							// Cases 1 and 2 build the same query string from the upload_log_url
							// resource, with empty user name and id when no user is known. Case 1
							// uploads the log and case 2 uploads the log file.
							buf.append(context.getResources().getString(R.string.upload_log_url)).append("platform=gphone").append("&appver=").append("G037.08.55.1.32")
									.append("&username=").append(username).append("&userid=")
									.append(userid);
							LogManager.getInstance().uploadLog(context, buf.toString(), username);
						}
							break;
						case 2:
						{
							StringBuffer buf = new StringBuffer();
							String username = "";
							String userid = "";
							if (MiddlewareProxy.getUserInfo() != null && MiddlewareProxy.getUserInfo().getUserName() != null)
							{
								username = MiddlewareProxy.getUserInfo().getUserName();

							}
							if (MiddlewareProxy.getUserInfo() != null && MiddlewareProxy.getUserInfo().getUserId() != null)
							{
								userid = MiddlewareProxy.getUserInfo().getUserId();

							}
							buf.append(context.getResources().getString(R.string.upload_log_url)).append("platform=gphone").append("&appver=").append("G037.08.55.1.32")
									.append("&username=")
									.append(username).append("&userid=").append(userid);
							LogManager.getInstance().uploadLogFile(context, buf.toString(), username);
						}
							break;
						case 3:
							// Reads qsconfig.dat from the app's files directory as GBK text.
							showInfoDialog("配置信息", HexinUtils.readStringCache(new File(HexinApplication.getInstance().getFilesDir().getPath() + File.separator + "qsconfig.dat"), "GBK"));
							break;
						case 4:
							showInfoDialog("主站握手信息", MiddlewareProxy.getSessionHandleInfo());
							break;
						case 6:
							LogManager.getInstance().handleLog(context);
							break;
						case 7:
							showMastServerList();
							break;
						case 8:
						{
							// 拉取qsconfig
							QsConfigManager.getInstance().request();
						}
							break;
						case 9:
						{
							showAppInfoDialog();
						}
							break;
						case 10:
						{
							showHdInfo();
						}
							break;
						case 11:
							showVersionInfo();
							break;
						case 12:
						{
							showLoadBalanceInfo();
						}
							break;
						case 13:
						{
							doNothing();
						}
							break;
						case 14:
						{
							DebugToolHelper.INSTANCE.open(context);
						}
							break;
						default:
							break;
						}
					}

				});
		builder.create().show();
	}

	private void showLoadBalanceInfo()
	{
		// Returns without a dialog if the service, the connection or the server manager is
		// missing. Otherwise it lists the load-balance settings, the network and operator types,
		// the cache expiry and duration, and then each server with its performance records.
		CommunicationService service = CommunicationService.getInstance();
		if (service == null)
		{
			return;
		}

		MainCommunicationManager connection = service.getConnection();
		if (connection == null)
		{
			return;
		}
		ServerConfig serverConfig = connection.getServerManager();
		if (serverConfig == null)
		{
			return;
		}
		StringBuilder cfgStr = new StringBuilder();
		cfgStr.append("1005配置：{");
		cfgStr.append("\r\n");
		cfgStr.append("isCloseSpeedTest:");
		cfgStr.append(LoadBalanceConfig.getInstance().isCloseSpeedTest());
		cfgStr.append("\r\n");
		cfgStr.append("mConcurrentCount:");
		cfgStr.append(LoadBalanceConfig.getInstance().getConcurrentCount());
		cfgStr.append("\r\n");
		cfgStr.append("mLoadBalancedSingleTimeout:");
		cfgStr.append(LoadBalanceConfig.getInstance().getLoadBalancedSingleTimeout());
		cfgStr.append("\r\n");
		cfgStr.append("mServerPerformanceSingleTimeout:");
		cfgStr.append(LoadBalanceConfig.getInstance().getServerPerformanceSingleTimeout());
		cfgStr.append("\r\n");
		cfgStr.append("mConnectInterval:");
		cfgStr.append(LoadBalanceConfig.getInstance().getConnectInterval());
		cfgStr.append("\r\n");
		cfgStr.append("mAllowPercent:");
		cfgStr.append(LoadBalanceConfig.getInstance().getAllowPercent());
		cfgStr.append("\r\n");
		List<LoadBalanceConfig.WeightInfo.WeightItem> weightList = LoadBalanceConfig.getInstance().getWeightList();
		if (weightList != null && weightList.size() > 0)
		{
			cfgStr.append("mWeightList:[");
			cfgStr.append("\r\n");
			for (LoadBalanceConfig.WeightInfo.WeightItem weightItem : weightList)
			{
				cfgStr.append(weightItem.toString());
			}
			cfgStr.append("]");
			cfgStr.append("\r\n");

		}
		cfgStr.append("}");
		cfgStr.append("\r\n");
		cfgStr.append("网络状态：{");
		cfgStr.append("网络类型：");
		cfgStr.append(LoginUtil.getNetworkType());
		cfgStr.append(",");
		cfgStr.append("运营商类型：");
		cfgStr.append(LoginUtil.getOperatorType());
		cfgStr.append("\r\n");
		cfgStr.append("------------------------------------------------");
		cfgStr.append("\r\n");

		ServerCacheInfo cacheInfo = serverConfig.getCacheInfo();
		if (cacheInfo != null)
		{
			// The expiry is taken as epoch milliseconds and formatted in the device's default time
			// zone.
			String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(cacheInfo.getExpireTime()));
			cfgStr.append("[");
			cfgStr.append("缓存有效期:");
			cfgStr.append(date);
			cfgStr.append(",");
			cfgStr.append("缓存时长：");
			cfgStr.append(cacheInfo.getCacheDuration());
			cfgStr.append("]");
			cfgStr.append("\r\n");
		}
		List<ServerInfo> serverList = serverConfig.getServerList();
		List<MobiConfig> mobiList = null;
		if (cacheInfo != null)
		{
			mobiList = cacheInfo.getPerformanceList();
		}
		if (serverList != null)
		{
			for (int i = 0; i < serverList.size(); i++)
			{
				ServerInfo sinfo = serverList.get(i);
				cfgStr.append("-----------------------站点：");
				cfgStr.append(i);
				cfgStr.append("-------------------------");
				cfgStr.append("\r\n");
				cfgStr.append(sinfo.toString());
				if (mobiList != null && mobiList.size() > 0)
				{
					for (int j = 0; j < mobiList.size(); j++)
					{
						MobiConfig pinfo = mobiList.get(j);
						// A record is attached when both host and port match; every matching
						// record is appended.
						if (TextUtils.equals(sinfo.getHost(), pinfo.getHost()) && sinfo.getPort() == pinfo.getPort())
						{
							cfgStr.append("performance:[");
							cfgStr.append("\r\n");
							cfgStr.append("\t");
							cfgStr.append("delay:");
							cfgStr.append(pinfo.getDelay());
							cfgStr.append("\r\n");
							cfgStr.append("\t");
							cfgStr.append("valid:");
							cfgStr.append(pinfo.getValid());
							cfgStr.append("\r\n");
							cfgStr.append("\t");
							cfgStr.append("connectTime:");
							cfgStr.append(pinfo.getConnectTime());
							cfgStr.append("\r\n");
							cfgStr.append("\t");
							cfgStr.append("totalDelay:");
							cfgStr.append(pinfo.getTotalDelay());
							cfgStr.append("\r\n");
							cfgStr.append("]");
							cfgStr.append("\r\n");
						}

					}
				}
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("站点均衡信息");
		builder.setMessage(cfgStr.toString());
		builder.setPositiveButton(R.string.button_ok, null);
		builder.create().show();
	}

	private void doNothing(){}

	private void showVersionInfo()
	{
		if (context == null)
		{
			return;
		}
		// Joins the business and firm version arrays, one entry per line.
		String[] businessArr = context.getResources().getStringArray(R.array.business_version_array);
		StringBuilder sb = new StringBuilder();
		for (String tempVersion : businessArr)
		{
			sb.append(tempVersion);
			sb.append("\n");
		}

		String[] qsArr = context.getResources().getStringArray(R.array.qs_version_array);
		for (String tempVersion : qsArr)
		{
			sb.append(tempVersion);
			sb.append("\n");
		}
		ConfirmDialogUtil.showDialog(context, sb.toString());
	}

	/**
	 * hd行情站点列表详情
	 */
	private void showHdInfo()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.app_info_title);
		builder.setMessage(MiddlewareProxy.getHdInfo(true));
		builder.setPositiveButton(R.string.button_ok, null);
		builder.create().show();
	}


	/**
	 * 显示隐藏功能对话框
	 */
	private void showHideFunctionDialog()
	{
		// The cancel button only closes the dialog, the middle button turns the switch off and the
		// right button turns it on; each one dismisses the dialog first.
		final ConfirmDialog dialog = DialogFactory.createThreeButtonDialog(context, context.getString(R.string.hide_function_title), context.getString(R.string.hide_function_is_open_xgcbj), "取消", "关闭", "打开");
		View cancelButton = dialog.findViewById(R.id.cancel_btn);
		View middleButton = dialog.findViewById(R.id.middle_btn);
		View okButton = dialog.findViewById(R.id.ok_btn);
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		middleButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				saveXgcbjSwitch(false);
			}
		});

		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				saveXgcbjSwitch(true);
			}
		});
		dialog.show();
	}

	/**
	 * 保存xgcbj开关
	 * 
	 * @param isOn
	 */
	private void saveXgcbjSwitch(boolean isOn)
	{
		// Stores the switch in the _sp_config_transaction preferences and confirms it with a
		// 2-second toast.
		PreferenceUtil.putBoolean("_sp_config_transaction", "sp_is_open_xgcbj", isOn);
		ToastUtil.makeToast(context, context.getString(isOn ? R.string.hide_function_open_xgcbj : R.string.hide_function_close_xgcbj), 2000).show();
	}

	/**
	 * 处理解析结果,并显示
	 * 
	 * @param strust
	 */
	private boolean handleStuffTable(StuffTableStruct strust, String key)
	{
		// The three ext values are read for the debug log. The five columns with ids 34065, 4, 55,
		// 34064 and 2 fill slots 0 to 4 of each row, and three extra slots after col hold derived
		// values. With col = 5 a row has 8 slots: slot 5 holds the mapped market, and slots 6 and
		// 7 hold the keypad forms of columns 34064 and 4.
		Integer newVersion = (Integer) strust.getExtData(34066);
		Integer iMarketType = (Integer) strust.getExtData(34067);
		Long id = (Long) strust.getExtData(34068);
		int row = strust.getRow();
		int col = strust.getCol();
		AmLog.logDebug("StockListSyncManager", "row=" + row + "|marketType=" + iMarketType + "|newVersion = " + newVersion);
		String[][] result = new String[row][col + 3];
		int[] str = { 34065, 4, 55, 34064, 2 };
		for (int i = 0; i < str.length; i++)
		{
			String[] columnData = strust.getData(str[i]);
			// A missing column is skipped, and its slot stays null in every row.
			if (columnData == null)
			{
				continue;
			}

			for (int j = 0; j < row; j++)
			{
				String value = columnData[j];
				// 当查询结果含有单引号时，必须换成两个单引号
				value = value.replace("'", "''");
				result[j][i] = value;
				if (str[i] == 34064)
				{
					result[j][col + 1] = toT9Code(columnData[j]);
				}
				else if (str[i] == 4)
				{
					result[j][col + 2] = toT9Code(columnData[j]);
				}
				else if (str[i] == 2)
				{
					result[j][col] = mapMarketType(columnData[j]);
				}
			}
		}
		ArrayList<StockItem> listItem = new ArrayList<StockItem>();
		HashSet<String> key_StockItem = new HashSet<String>();
		for (int i = 0; i < result.length; ++i)
		{
			if (result[i] != null && result[i].length >= 8)
			{
				StockItem item = new StockItem();
				item.code = result[i][1];
				item.name = result[i][2];
				item.pinyin = result[i][3];
				item.marketId = result[i][4];
				item.flag = Integer.parseInt(result[i][5]);
				// Outside compact mode every row is kept as it is.
				if (!compact)// 非紧凑模式
				{
					listItem.add(item);
				}
				else
				{

					// Compact mode keeps codes of up to 5 characters and, when the filter switch
					// is on, only the two market groups. It also drops repeated code-and-market
					// pairs: the code set lets a code's first occurrence skip the scan. For
					// example, one code listed twice in market A is kept once, while the same code
					// in markets A and B is kept twice.
					if (item.code.length() <= 5)
					{
						boolean switchOn = 10000 == MiddlewareProxy.getFunctionManager().getInt("stock_query_filter_not_ggt", 0);
						boolean ggtCondition = StockCodeChecker.isCode73Or76(item.marketId) || StockCodeChecker.isCode153Or156(item.marketId);
						if (switchOn && !ggtCondition)
						{
							// With the filter switch on, a row outside the two market groups is
							// skipped, and later rows are still checked.
							continue;
						}
						if (key_StockItem.contains(item.code))
						{
							boolean isContain = false;
							for (StockItem stockItem : listItem)
							{
								if (stockItem.code.equals(item.code) && stockItem.marketId.equals(item.marketId))
								{
									isContain = true;
								}
							}
							if (!isContain)
							{
								listItem.add(item);
							}
						}
						else
						{
							key_StockItem.add(item.code);
							listItem.add(item);
						}
					}
				}
			}
		}
		// Returns false, which sends the caller to the local query, only when nothing was kept
		// outside compact mode. In compact mode an empty list still yields an empty cursor, which
		// is dispatched.
		if (listItem.size() <= 0 && !compact)// 该查询是否返回了数据
		{
			if (searchKeyword != null && searchKeyword.length() == 5 && compact)
			{
				if (dataSetListener != null)
				{
					dataSetListener.onDataSet();
				}
			}
			return false;

		}
		Cursor c = null;
		// The rows go through an SQL union so that the list gets a real cursor with the local
		// table's column layout.
		c = buildUnionQuery(listItem);
		dispatchShowServiceData(c, key);
		return true;
	}

	/**
	 * 将接口返回的市场映射为本地市场类型
	 */
	private String mapMarketType(String type)
	{
		// Server market 17 becomes local 2 and 33 becomes 1; any other value, null included,
		// becomes 0.
		if ("17".equals(type))
		{
			return "2";
		}
		else if ("33".equals(type))
		{
			return "1";
		}
		else
		{
			return "0";
		}
	}

	/**
	 * 发送服务器请求并响应
	 */
	private synchronized boolean requestStockList(String keyword)
	{
		// The timeout is scheduled and older requests are dropped before sending, and the new
		// handler's send time is recorded afterwards, so only this request counts as recent. Its
		// reply, which may come back before the send time is recorded, waits for it in
		// isRecentRequest (both hold the adapter).
		scheduleTimeout();// 启动超时任务
		clearRequestTimes();
		// Sends the search with codes 8001 and 8002 and the text from buildStockQueryParams. The
		// callback captures keyword, so each reply is compared with the keyword it was sent for.
		AbstractDataHandler requestId = MiddlewareProxy.request(8001, 8002, -1, buildStockQueryParams(keyword),
				new DataReceiver()
				{
					@Override
					public void receiveData(ResponseData response, AbstractDataHandler responseHandler)
					{

						// A recent reply cancels the timeout. A table reply is shown, or falls
						// back to the local query when handleStuffTable keeps nothing. Any other
						// reply also falls back, except that a compact five-character keyword only
						// signals the data-set listener.
						if (isRecentRequest(responseHandler))
						{
							if (timeoutTask != null)
							{
								timeoutTask.cancel();
							}

							if (response instanceof StuffTableStruct)
							{
								StuffTableStruct strust = (StuffTableStruct) response;

								if (!handleStuffTable(strust, keyword))
								{
									queryAndDispatch(keyword);
								}
							}
							else
							{
								if (searchKeyword != null && searchKeyword.length() == 5 && compact && dataSetListener != null)
								{
									dataSetListener.onDataSet();
								}
								else
								{
									queryAndDispatch(keyword);
								}
								AmLog.logError(LOG_TAG, "StockListAdapter the strust type is not right");
							}
						}
						else
						{
							// A reply that is no longer recent, because it timed out or was
							// replaced, is dropped when the keyword has changed since. Otherwise a
							// compact five-character search with a listener still shows the table,
							// and anything else falls back to the local query.
							if (!TextUtils.equals(keyword, searchKeyword))
							{
								return;
							}
							if (searchKeyword != null && searchKeyword.length() == 5 && compact)
							{
								if (dataSetListener != null && response instanceof StuffTableStruct)
								{
									if (searchKeyword != null && searchKeyword.length() == 5 && compact)
									{
										handleStuffTable((StuffTableStruct) response, keyword);
									}
									return;
								}

							}
							queryAndDispatch(keyword);
						}
					}
				}, true, true, false, false);
		requestTimes.put(requestId, System.currentTimeMillis());
		return false;
	}


	private synchronized boolean isRecentRequest(AbstractDataHandler responseHandler)
	{
		// A reply counts only if its handler was recorded and sent less than timeoutMillis ago:
		// 2999 ms after sending counts, 3000 ms does not. Handlers removed by a newer request or
		// by the timeout do not count.
		Long requestTime = requestTimes.get(responseHandler);
		if (requestTime == null)
		{
			return false;
		}
		Long currentTime = System.currentTimeMillis();
		return currentTime - requestTime.longValue() < timeoutMillis.longValue();
	}

	/**
	 * 清除时间戳表
	 */
	private synchronized void clearRequestTimes()
	{
		// Each outstanding handler is cancelled in the registry, not just forgotten, before the
		// map is emptied.
		Set<AbstractDataHandler> handlers = requestTimes.keySet();
		if (handlers != null)
		{
			for (AbstractDataHandler handler : handlers)
			{
				ReceiverInstanceRegistry.cancelRequest(handler);
			}
		}
		requestTimes.clear();
	}

	/**
	 * 查询下列表
	 */
	private Cursor queryAndDispatch(String key)
	{
		// Runs the local query on the calling thread and posts the result to the handler. A null
		// result leaves the field cursor unchanged, but with no jump target pending,
		// changeCursor(null) empties the list.
		Cursor c = null;
		c = buildSearchQuery(key);
		Message message = new Message();
		message.what = MSG_SHOW_SERVICE_DATA;
		message.obj = c;
		handler.sendMessage(message);
		return c;
	}




}
