/*
 * Shows a trade-history list for a date range the user picks in a time-set view. A query starts
 * from the query button, the title refresh button or a date change. queryByDate and the date
 * listener check the range before requestRefresh sends a request. The page id and control text
 * depend on whether the range is today only and on a gznhg/hlt filter set by parseRuntimeParam.
 * receive turns a StuffTableStruct into parallel text and color tables in columnIds order, then
 * posts to the UI thread to swap them in, optionally sort them, hand them to the adapter and show
 * the list or an empty note. onFinishInflate must run first, because it sets todayDate, the views
 * and the time flags that the rest reads.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.view.WTTimeSetView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

import unnamed.ResponseData;
import unnamed.TitleStruct;
import unnamed.AppUtils;
import unnamed.DialogFactory;
import unnamed.ViewFactory;
import unnamed.BridgeMessage;
import unnamed.FunctionConfig;
import unnamed.ResultMessage;
import unnamed.StatisticsUtil;
import unnamed.PageParams;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ServerDataClient;
import unnamed.DateUtils;
import unnamed.NaviBarPage;
import unnamed.GotoFrameAction;

public class WeituoHistoryQuery extends WeiTuoActionbarFrame implements
		ServerDataClient, View.OnFocusChangeListener, View.OnClickListener {
	/**
	 * Binds one row of the parallel text/color tables to one list item. Row indexes follow
	 * columnIds order: index 6 chooses the buy/sell icon, and index 9 is a time merged into the
	 * date cell at index 1.
	 */
	public class ResultAdapter extends BaseAdapter {
		/**
		 * Set only through setData, together with colorRows, so both always have the same row
		 * count.
		 */
		private String[][] textRows;
		private int[][] colorRows;

		/**
		 * Accepts a null view without error, and maps the raw color through
		 * HexinUtils.getTransformedColor before applying it.
		 */
		private void setColoredText(final TextView textView, final String text,
				final int color) {
			if (textView != null) {
				textView.setText(text);
				textView.setTextColor(HexinUtils.getTransformedColor(color,
						getContext()));
			}
		}

		/**
		 * Hides the time view first so a recycled item keeps no stale time. With showTimeEnabled,
		 * the time fills an empty date cell or otherwise shows in its own view. With only
		 * onlyTodayShowTime, it only fills an empty date cell. With neither flag, nothing shows.
		 * tViewDate is dereferenced whenever a flag is on.
		 */
		private void setTimeText(final TextView tView, final String txt,
				final int color, final TextView tViewDate) {
			if (tView == null) { return; }
			tView.setVisibility(View.GONE);
			if (WeituoHistoryQuery.this.showTimeEnabled) {
				if (TextUtils.isEmpty(tViewDate.getText().toString().trim())) {
					setColoredText(tViewDate, txt, color);
				} else {
					tView.setVisibility(View.VISIBLE);
					setColoredText(tView, txt, color);
				}
			} else if (WeituoHistoryQuery.this.onlyTodayShowTime) {
				if (TextUtils.isEmpty(tViewDate.getText().toString().trim())) {
					setColoredText(tViewDate, txt, color);
				}
			}
		}

		/**
		 * Ignores null tables, tables of different lengths and empty tables, so a zero-row result
		 * leaves the previous rows in place. receive covers that case by hiding the list instead.
		 */
		public void setData(final String[][] textTable,
				final int[][] colorTable) {
			if (textTable == null || colorTable == null
					|| textTable.length != colorTable.length
					|| textTable.length <= 0) { return; }
			this.textRows = textTable;
			this.colorRows = colorTable;
		}

		@Override
		public int getCount() {
			// Reports zero rows until setData has accepted a table.
			if (this.textRows == null) { return 0; }
			return this.textRows.length;
		}

		@Override
		public Object getItem(final int pos) {
			// Returns the Integer 0 rather than a row when there is no data.
			if (this.textRows == null || this.textRows.length == 0) { return 0; }
			return this.textRows[pos];
		}

		@Override
		public long getItemId(final int pos) {
			return pos;
		}

		/**
		 * Reuses the recycled view when one is given, and inflates with a null parent otherwise.
		 * It reads row indexes 0 to 7 and 9, so every row needs at least ten entries; receive
		 * builds rows of columnIds.length, which is ten.
		 */
		@Override
		public View getView(final int pos, final View v, final ViewGroup parent) {
			View res = v;
			if (res == null) {
				res = LayoutInflater.from(WeituoHistoryQuery.this.getContext())
						.inflate(R.layout.view_result_table_history_item, null);
			}
			// 再取一个控件，处理是买还是卖
			ImageView buysaleImage = (ImageView) res
					.findViewById(R.id.buysale_image);
			// The same cell is also shown as text in result6 below.
			final String buySalePrice = this.textRows[pos][6];
			// When this text is empty the icon is cleared as well.
			if (!TextUtils.isEmpty(buySalePrice)) {
				if (buySalePrice.contains("买")) {
					buysaleImage.setImageResource(ThemeManager.getDrawableRes(
							WeituoHistoryQuery.this.getContext(),
							R.drawable.weituo_withdrawals_buy_icon));
				} else if (buySalePrice.contains("卖")) {
					buysaleImage.setImageResource(ThemeManager.getDrawableRes(
							WeituoHistoryQuery.this.getContext(),
							R.drawable.weituo_withdrawals_sale_icon));
				} else {
					// Clearing the icon matters because a recycled item could still hold the
					// previous row's icon.
					buysaleImage.setImageBitmap(null);
				}
			} else {
				buysaleImage.setImageBitmap(null);
			}

			setColoredText((TextView) res.findViewById(R.id.result0),
					this.textRows[pos][0], this.colorRows[pos][0]);

			// 处理日期(和) 时间(合并成一个字段显示)
			final TextView datetv = (TextView) res.findViewById(R.id.result1);
			// The date must be set before setTimeText, which checks whether this date cell is
			// empty to decide where the time goes.
			setColoredText(datetv, this.textRows[pos][1], this.colorRows[pos][1]);
			// 特殊处理时间
			final TextView text = (TextView) res.findViewById(R.id.result);
			setTimeText(text, this.textRows[pos][9], this.colorRows[pos][9],
					datetv);

			setColoredText((TextView) res.findViewById(R.id.result2),
					this.textRows[pos][2], this.colorRows[pos][2]);
			setColoredText((TextView) res.findViewById(R.id.result3),
					this.textRows[pos][3], this.colorRows[pos][3]);
			setColoredText((TextView) res.findViewById(R.id.result4),
					this.textRows[pos][4], this.colorRows[pos][4]);
			setColoredText((TextView) res.findViewById(R.id.result5),
					this.textRows[pos][5], this.colorRows[pos][5]);
			setColoredText((TextView) res.findViewById(R.id.result6),
					this.textRows[pos][6], this.colorRows[pos][6]);
			setColoredText((TextView) res.findViewById(R.id.result7),
					this.textRows[pos][7], this.colorRows[pos][7]);
			// 为辅助设备添加contentDescription
			res.setContentDescription(String.format(WeituoHistoryQuery.this
					.getContext().getString(R.string.list_description), pos));
			// The content description is formatted with the row position.
			return res;
		}
	}

	/**
	 * Keeps one row's texts and colors together so sorting moves them as a pair.
	 */
	public class ResultRow {
		public String[] texts;
		public int[] colors;
	}

	/**
	 * Supplies begin and end dates as yyyyMMdd strings, compared with todayDate and parsed as
	 * integers.
	 */
	public WTTimeSetView timeSetView;

	private TextView emptyNoteView;

	private ListView listView;

	private Button queryButton;

	private ResultAdapter adapter;

	/**
	 * Starts empty so getters and sortResultRows work before the first response. colorTable stays
	 * null until receive sets it.
	 */
	private String[][] textTable = new String[0][0];

	private int[][] colorTable;

	/**
	 * The order of these ids fixes each column's index in the tables and the adapter, and receive
	 * asks the response for each id in turn. 2141 sits at index 1 and 2142 at index 9.
	 */
	private int[] columnIds = new int[] { 2103, 2141, 2129, 0, 2128,
			2117, 2109, 2131, 2102, 2142 };
	/**
	 * Not assigned anywhere else in this class, so dialog dismissal reports 0.
	 */
	private int cancelCode = 0;

	/**
	 * Set once in onFinishInflate, and used to detect a today-only query.
	 */
	private String todayDate;

	/**
	 * Both time flags are read from boolean resources in onFinishInflate.
	 */
	private boolean showTimeEnabled;

	private boolean onlyTodayShowTime;
	/**
	 * 是否按 gznhg 类型筛选
	 */
	private boolean isGznhgFilter;
	/**
	 * 是否按 hlt 类型筛选
	 */
	private boolean isHltFilter;
	/**
	 * Set to true in onForeground when the config value is 10000, and not reset to false in this
	 * class.
	 */
	private boolean sortByTime = false;

	public static final String TAG = "WeituoHistoryQuery";

	public WeituoHistoryQuery(final Context context, final AttributeSet atr) {
		super(context, atr);
	}

	public WeituoHistoryQuery(final Context context) {
		super(context);
	}

	/**
	 * 在同一列中使用多个字段进行排序最后的结果
	 * 
	 * 
	 * @param vRow
	 *            待排序的行
	 * @param dateColumn
	 *            要排序的列的索引（index)
	 * @param timeColumn
	 *            要排序的列的索引（index)
	 */
	private void sortRowsByColumns(final ResultRow[] vRow, final int dateColumn,
			final int timeColumn) {
		// indexOfColumn returns columnIds.length for an unknown id, so this guard skips the sort
		// rather than index past the row arrays.
		if (dateColumn >= this.columnIds.length || timeColumn >= this.columnIds.length) { return; }
		Arrays.sort(vRow, new Comparator() {
			@Override
			public int compare(final Object o1, final Object o2) {
				final ResultRow row1 = (ResultRow) o1;
				final ResultRow row2 = (ResultRow) o2;
				// Date text followed by time text, so rows order by date first and by time within
				// a date. Plain string comparison matches time order when both parts are
				// fixed-width digit strings.
				final String ss1 = row1.texts[dateColumn] + row1.texts[timeColumn];
				final String ss2 = row2.texts[dateColumn] + row2.texts[timeColumn];
				int result = ss1.compareToIgnoreCase(ss2);
				// 配置开启时倒序排列
				FunctionConfig functionManager = MiddlewareProxy
						.getFunctionManager();
				if (functionManager != null
						&& functionManager.getInt("is_sort_cj_data") == 10000) {
					result = -result;
				}
				return result;
			}
		});
	}

	/**
	 * Static accessors such as this one let the anonymous inner classes below reach private state.
	 */
	public static boolean isSortByTime(final WeituoHistoryQuery phone) {
		return phone.sortByTime;
	}

	/**
	 * Calendar months run 0 to 11 and are passed to AppUtils.formatDate unchanged. queryByDate
	 * parses the result with Integer.parseInt and compares it numerically with the yyyyMMdd begin
	 * and end.
	 */
	private String getCurrentTime() {
		String currentTime = "";
		final Calendar calendar = Calendar.getInstance();
		final int year = calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH);
		// 注意Calendar 月份范围是从0到11
		final int day = calendar.get(Calendar.DAY_OF_MONTH);
		currentTime = AppUtils.formatDate(year, month, day);
		return currentTime;
	}

	/**
	 * Registers this view as a response receiver on every request. If the registry queue is full,
	 * it returns -1 and the request is still sent with that id. onRemove undoes the registration.
	 */
	private int getInstanceId() {
		int instanceid = -1;
		try {
			instanceid = ReceiverInstanceRegistry.registerInstance(this);
		} catch (final QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}

	/**
	 * Four outcomes, for example: no filter and a multi-day range gives 1824; no filter and begin
	 * == end == today gives 1810; with a filter the same two cases give 20509 and 20508.
	 */
	private int getReqPageId() {
		int pageid = this.isGznhgFilter || this.isHltFilter ? 20509 : 1824;
		if (TextUtils.equals(this.todayDate, this.timeSetView.getBeginTime())
				&& TextUtils.equals(this.timeSetView.getBeginTime(),
						this.timeSetView.getEndTime())) {
			pageid = this.isGznhgFilter || this.isHltFilter ? 20508 : 1810;
		}
		return pageid;
	}

	/**
	 * A today-only query sends just the filter control, or an empty string with no filter. Any
	 * other range sends begin as control 36633, end as control 36634, optionally 2109 with the
	 * filter name, then reqctrl and rowcount=400. gznhg takes precedence over hlt when both flags
	 * are set.
	 */
	private String getRequestText() {
		if (TextUtils.equals(this.todayDate, this.timeSetView.getBeginTime())
				&& TextUtils.equals(this.timeSetView.getBeginTime(),
						this.timeSetView.getEndTime())) {
			return this.isGznhgFilter ? "ctrlcount=1\r\nctrlid_0=2109\r\nctrlvalue_0=gznhg"
					: this.isHltFilter ? "ctrlcount=1\r\nctrlid_0=2109\r\nctrlvalue_0=hlt"
							: "";
		} else {
			final StringBuilder sb = new StringBuilder();
			sb.append("ctrlcount=3\r\nctrlid_0=36633\r\nctrlvalue_0=");
			sb.append(this.timeSetView.getBeginTime());
			sb.append("\r\nctrlid_1=36634\r\nctrlvalue_1=");
			sb.append(this.timeSetView.getEndTime());
			if (this.isGznhgFilter || this.isHltFilter) {
				sb.append("\r\nctrlid_2=2109\r\nctrlvalue_2=");
				sb.append(this.isGznhgFilter ? "gznhg" : "hlt");
			}
			sb.append("\r\nreqctrl=4223\r\nrowcount=400\r\n");
			return sb.toString();
		}
	}

	public static void triggerSortResultRows(final WeituoHistoryQuery phone) {
		phone.sortResultRows();
	}

	/**
	 * Looks up children that exist only after inflation, so it is called from onFinishInflate. The
	 * date listener registered here gates and triggers requests on each date change.
	 */
	private void initView() {
		this.timeSetView = (WTTimeSetView) findViewById(R.id.timeset);
		this.emptyNoteView = (TextView) findViewById(R.id.empty_note);
		this.listView = (ListView) findViewById(R.id.codelist);
		this.adapter = new ResultAdapter();
		this.listView.setAdapter(this.adapter);
		this.queryButton = (Button) findViewById(R.id.btn_cx);
		this.queryButton.setOnClickListener(this);
		this.timeSetView.setQueryTimetoT(7, 1);
		this.timeSetView
				.registerDateChangeListener(new WTTimeSetView.DateChangeListener() {
					@Override
					public boolean shouldRequestData(final String beginDate,
							final String endDate) {
						// 检查日期
						if (Integer.parseInt(endDate) <= Integer
								.parseInt(AppUtils.today())
								&& Integer.parseInt(beginDate) <= Integer
										.parseInt(AppUtils.today())) {
							if (Integer.parseInt(beginDate) > Integer
									.parseInt(endDate)) {
								Toast.makeText(
										WeituoHistoryQuery.this.getContext(),
										WeituoHistoryQuery.this.getResources()
												.getString(R.string.date_error),
										Toast.LENGTH_SHORT).show();
								return false;
							} else {
								// 0 means no day limit. When the config value is 10000, the limit
								// comes from a string resource.
								int days = 0;
								// 历史查询是否限制可查天数，不限制时为0
								if (MiddlewareProxy.getFunctionManager()
										.getIntOrDefault(
												"history_query_is_limit", 0) == 10000) {
									days = Integer.valueOf(WeituoHistoryQuery.this
											.getContext().getString(
													R.string.history_quesy_limit_days));
								}
								// The range is stored in DateUtils right before checkDateRange
								// uses it, so each check sees the current limit.
								DateUtils.setDayRange(days);
								final int errorNum = DateUtils.checkDateRange(
										"yyyyMMdd", beginDate, endDate);

								// 5 is the only code treated as passing. Any other code is turned
								// into a message in a one-button dialog, and no request is made.
								if (errorNum != 5) {
									final String errorMsg = DateUtils
											.getErrorMessage(
													WeituoHistoryQuery.this
															.getContext(),
													errorNum);
									WeituoHistoryQuery.this
											.showDialog(
													WeituoHistoryQuery.this
															.getResources()
															.getString(
																	R.string.revise_notice),
													errorMsg);
									return false;
								} else {
									return true;
								}
							}
						} else {
							Toast.makeText(
									WeituoHistoryQuery.this.getContext(),
									WeituoHistoryQuery.this.getResources()
											.getString(R.string.date_error1),
									Toast.LENGTH_SHORT).show();
							return false;
						}
					}

					@Override
					public void onDateChanged(final String beginDate,
							final String endDate) {
						// Runs only for dates that shouldRequestData accepted, and sends the
						// request directly.
						WeituoHistoryQuery.this.requestRefresh();
					}
				});
	}

	public static void triggerQuery(final WeituoHistoryQuery phone) {
		phone.queryByDate();
	}

	public static String[][] getResultTexts(final WeituoHistoryQuery phone) {
		return phone.textTable;
	}

	public static int[][] getResultColors(final WeituoHistoryQuery phone) {
		return phone.colorTable;
	}

	public static ResultAdapter getAdapter(final WeituoHistoryQuery phone) {
		return phone.adapter;
	}

	public static void showResultListOf(final WeituoHistoryQuery phone) {
		phone.showResultList();
	}

	public static void showEmptyNoteOf(final WeituoHistoryQuery phone,
			final String txt) {
		phone.showEmptyNote(txt);
	}

	public static int getCancelCode(final WeituoHistoryQuery phone) {
		return phone.cancelCode;
	}

	public static boolean isShowTime(final WeituoHistoryQuery payHistoryQuery) {
		return payHistoryQuery.showTimeEnabled;
	}

	public static boolean isOnlyTodayShowTime(
			final WeituoHistoryQuery payHistoryQuery) {
		return payHistoryQuery.onlyTodayShowTime;
	}

	// 获得列名的索引值，找不到时返回列数
	private int indexOfColumn(final int columnId) {
		for (int i = 0; i < this.columnIds.length; i++) {
			if (columnId == this.columnIds[i]) {
				return i;
			}
		}

		return this.columnIds.length;
	}

	/**
	 * Called from onForeground, so theme colors and drawables are reapplied each time the page
	 * comes back.
	 */
	private void applyTheme() {
		final int color = ThemeManager.getColor(getContext(),
				R.color.text_dark_color);
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
		this.listView
				.setDivider(new ColorDrawable(ThemeManager.getColor(
						getContext(), R.color.list_divide_color)));
		this.listView.setDividerHeight(1);
		this.listView.setSelector(ThemeManager.getDrawableRes(getContext(),
				R.drawable.bg_common_list_item));
		this.timeSetView.initBackgroundRes();
		this.emptyNoteView.setTextColor(color);
		((TextView) findViewById(R.id.shizhi)).setTextColor(color);
		((TextView) findViewById(R.id.start_time_str))
				.setTextColor(ThemeManager.getColor(getContext(),
						R.color.text_light_color));
		((TextView) findViewById(R.id.end_time_str)).setTextColor(ThemeManager
				.getColor(getContext(), R.color.text_light_color));
		((TextView) findViewById(R.id.yingkui)).setTextColor(color);
		((TextView) findViewById(R.id.chicangandcanuse)).setTextColor(color);
		((TextView) findViewById(R.id.chengbenandnewprice)).setTextColor(color);
		((RelativeLayout) findViewById(R.id.title1))
				.setBackgroundResource(ThemeManager
						.getDrawableRes(getContext(),
								R.drawable.dragable_list_title_bg));
		this.queryButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.jiaoyi_btn_buy_bg));
	}

	/**
	 * Captures the date once, in the same yyyyMMdd form as the time-set view, so that
	 * TextUtils.equals can match them.
	 */
	private void initToday() {
		final Date d = new Date();
		final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		this.todayDate = format.format(d);
	}

	private void showResultList() {
		this.emptyNoteView.setVisibility(View.GONE);
		this.listView.setVisibility(View.VISIBLE);
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * The same validation as the listener's shouldRequestData, but it compares against
	 * getCurrentTime instead of AppUtils.today. On success it calls requestRefresh, so the title
	 * button and the query button both pass through these checks.
	 */
	private void queryByDate() {
		final String beginTime = this.timeSetView.getBeginTime();
		final String endTime = this.timeSetView.getEndTime();
		int days = 0;
		// 历史查询是否限制可查天数，不限制时为0
		if (MiddlewareProxy.getFunctionManager().getIntOrDefault(
				"history_query_is_limit", 0) == 10000) {
			days = Integer.valueOf(getContext().getString(
					R.string.history_quesy_limit_days));
		}
		if (Integer.parseInt(endTime) <= Integer.parseInt(getCurrentTime())
				&& Integer.parseInt(beginTime) <= Integer
						.parseInt(getCurrentTime())) {
			if (Integer.parseInt(beginTime) > Integer.parseInt(endTime)) {
				Toast.makeText(getContext(),
						getResources().getString(R.string.date_error),
						Toast.LENGTH_SHORT).show();
				return;
			}
			DateUtils.setDayRange(days);
			final int errorNum = DateUtils.checkDateRange("yyyyMMdd",
					beginTime, endTime);
			if (errorNum == 5) {
				requestRefresh();
			} else {
				final String errorMsg = DateUtils.getErrorMessage(
						getContext(), errorNum);
				showDialog(getResources().getString(R.string.revise_notice),
						errorMsg);
			}
			return;
		}
		Toast.makeText(getContext(),
				getResources().getString(R.string.date_error1),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * The list is hidden even when txt is null, but the note is made visible only with non-null
	 * text.
	 */
	private void showEmptyNote(final String txt) {
		this.listView.setVisibility(View.GONE);
		if (txt != null) {
			this.emptyNoteView.setText(txt);
			this.emptyNoteView.setVisibility(View.VISIBLE);
		}
	}

	// 按成交日期和时间列对结果行排序
	private void sortResultRows() {
		final int rowCount = this.textTable.length;
		final ResultRow[] rows = new ResultRow[rowCount];
		for (int i = 0; i < this.textTable.length; i++) {
			rows[i] = new ResultRow();
			rows[i].texts = this.textTable[i];
			rows[i].colors = this.colorTable[i];
		}
		// These resolve to indexes 1 and 9, the date and time columns.
		sortRowsByColumns(rows, indexOfColumn(2141), indexOfColumn(2142));
		this.colorTable = new int[rowCount][];
		this.textTable = new String[rowCount][];
		for (int i = 0; i < rowCount; i++) {
			this.textTable[i] = rows[i].texts;
			this.colorTable[i] = rows[i].colors;
		}
	}

	@Override
	public TitleStruct getTitleStruct() {
		// The refresh button goes through queryByDate, so it gets the same date checks as the
		// query button. The title is set only under a NaviBarPage controller and only when the
		// string is non-empty.
		final TitleStruct titleStruct = new TitleStruct();
		final View refreshBtn = ViewFactory.createImageView(getContext(),
				R.drawable.hk_refresh_img);
		refreshBtn.setTag("hexintj_shuaxin");
		refreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				WeituoHistoryQuery.triggerQuery(WeituoHistoryQuery.this);
			}
		});
		titleStruct.setRightView(refreshBtn);
		if (MiddlewareProxy.getUiManager().getController() instanceof NaviBarPage) {
			String TitlePage = getResources().getString(
					R.string.history_deal_title);
			if (!TextUtils.isEmpty(TitlePage)) {
				titleStruct.setTitle(TitlePage);
			}
		}
		return titleStruct;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public void onClick(final View v) {
		// This view registers itself as click listener only on the query button.
		if (v.getId() == R.id.btn_cx) {
			queryByDate();
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initToday();
		this.initView();
		this.showTimeEnabled = getResources().getBoolean(
				R.bool.is_weituo_history_query_show_time);
		this.onlyTodayShowTime = getResources().getBoolean(
				R.bool.only_today_query_show_time);
	}

	@Override
	public void onForeground() {
		final FunctionConfig functionManager = MiddlewareProxy
				.getFunctionManager();
		if (functionManager.getIntOrDefault(
				"is_need_sort_by_time", 0) == 10000) {
			sortByTime = true;
		}
		applyTheme();
	}

	@Override
	public void onRemove() {
		// Matches the registration made in getInstanceId on each request.
		ReceiverInstanceRegistry.unregisterInstance(this);
	}

	@Override
	public void parseRuntimeParam(final BridgeMessage bridgeMessage) {
		// Type 30 carries PageParams: 6812 opens another frame and 6813 refreshes. Type 5 carries
		// a control id that turns on the gznhg or hlt filter and resets the time-set view. The
		// flags are only ever set true here, so both can be on at once.
		if (bridgeMessage.getType() == 30) {
			final PageParams et = (PageParams) bridgeMessage.getData();
			switch (et.getValue()) {
			case 6812:
				MiddlewareProxy.executorAction(new GotoFrameAction(1, 1722));
				break;
			case 6813:
				requestRefresh();
				break;
			default:
				break;
			}
		} else if (bridgeMessage.getType() == 5) {
			final int ctrlId = ((Integer) bridgeMessage.getData()).intValue();
			if (ctrlId == 4643) {
				this.isGznhgFilter = true;
				this.timeSetView.setQueryTimetoT(7, 1);
			} else if (ctrlId == 6011) {
				this.isHltFilter = true;
				this.timeSetView.setQueryTimetoT(7, 1);
			}
		}
	}

	@Override
	public void onFocusChange(final View v, final boolean hasFocus) {

	}

	@Override
	public void receive(ResponseData response) {
		if (response instanceof StuffTableStruct) {
			final StuffTableStruct data = (StuffTableStruct) response;
			final int rowCount = data.getRow();
			final int colCount = this.columnIds.length;
			final int[][] colors = new int[rowCount][colCount];
			final String[][] texts = new String[rowCount][colCount];
			for (int j = 0; j < colCount; j++) {
				if (j >= this.columnIds.length) {
					break;
				}
				final int columns = this.columnIds[j];
				final String[] tmpText = data.getData(columns);
				final int[] tmpColor = data.getDataColor(columns);
				if (tmpText == null || tmpColor == null) {
					continue;
				}
				for (int i = 0; i < rowCount; i++) {
					texts[i][j] = tmpText[i];
					colors[i][j] = tmpColor[i];
				}
			}
			// Parsing runs on the receiving thread, and only the table swap, adapter and view
			// updates are posted to the UI thread.
			post(new Runnable() {
				@Override
				public void run() {
					WeituoHistoryQuery.this.colorTable = colors;
					WeituoHistoryQuery.this.textTable = texts;
					// With zero rows, the adapter keeps its old data (setData rejects empty
					// tables), but the list is hidden behind the jt_nodata_lscj note.
					if (rowCount != 0) {
						if (isSortByTime(WeituoHistoryQuery.this)) {
							triggerSortResultRows(WeituoHistoryQuery.this);
						}
						getAdapter(WeituoHistoryQuery.this).setData(
								getResultTexts(WeituoHistoryQuery.this),
								getResultColors(WeituoHistoryQuery.this));
						showResultListOf(WeituoHistoryQuery.this);
					} else {
						showEmptyNoteOf(
								WeituoHistoryQuery.this,
								WeituoHistoryQuery.this.getResources().getString(
										R.string.jt_nodata_lscj));
					}
				}
			});
		}
		// Checked separately from the table case. A ResultMessage's text is shown as the empty
		// note and the list is hidden.
		if (response instanceof ResultMessage) {
			final String message = ((ResultMessage) response).getMessage();
			post(new Runnable() {
				@Override
				public void run() {
					showEmptyNoteOf(WeituoHistoryQuery.this, message);
				}
			});
		}
	}

	@Override
	public void request() {
		requestRefresh();
	}

	public void requestRefresh() {
		// 2611 is the same code that dialog dismissal reports to StatisticsUtil. The page id and
		// text are recomputed from the current dates and filters on every call.
		MiddlewareProxy.request(2611, this.getReqPageId(),
				this.getInstanceId(), this.getRequestText());
	}

	/**
	 * Posts to the UI thread, so callers on other threads can use it. Dismissing by the OK button
	 * or any other way logs the dismissal with cancelCode.
	 */
	public void showDialog(final String title, final String msg) {
		post(new Runnable() {
			@Override
			public void run() {
				final Dialog dialog = DialogFactory.createOneButtonDialog(
						WeituoHistoryQuery.this.getContext(), title, msg,
						WeituoHistoryQuery.this.getResources().getString(
								R.string.button_ok));
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(final DialogInterface dialog) {
						StatisticsUtil.onDialogDismiss(2611,
								WeituoHistoryQuery.getCancelCode(WeituoHistoryQuery.this));
					}
				});
				final View okButton = dialog.findViewById(R.id.ok_btn);
				okButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * The same today-only test that getReqPageId and getRequestText use. Returns false before
	 * initView has found the time-set view.
	 */
	public boolean isQueryingToday() {
		if (this.timeSetView == null) { return false; }
		boolean result = false;
		if (TextUtils.equals(this.todayDate, this.timeSetView.getEndTime())
				&& TextUtils.equals(this.todayDate,
						this.timeSetView.getBeginTime())) {
			result = true;
		}
		return result;
	}
}
