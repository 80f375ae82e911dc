/*
 * Shows today's deals for the current trading account as a themed list. parseRuntimeParam can pick
 * one of three request modes before request or requestRefresh sends the matching query, tagged
 * with an id from ReceiverInstanceRegistry. receive turns a StuffTableStruct reply into row-major
 * text and color arrays and stores the raw table on the current account. It then, on the UI
 * thread, swaps those arrays in, sorts them if configured, and has ResultAdapter redraw. A
 * ResultMessage reply instead shows its text in the empty note, and onRemove unregisters the view.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.data.WTDRCJDataItem;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Comparator;

import unnamed.ResponseData;
import unnamed.TitleStruct;
import unnamed.ViewFactory;
import unnamed.BridgeMessage;
import unnamed.FunctionConfig;
import unnamed.AbstractUIManager;
import unnamed.ResultMessage;
import unnamed.AccountInfo;
import unnamed.PageParams;
import unnamed.WeituoAccountManager;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ServerDataClient;
import unnamed.SnapshotIdGenerator;
import unnamed.NaviBarPage;
import unnamed.GotoFrameAction;

/**
 * 当日成交
 *
 */

public class TodayDeal extends WeiTuoActionbarFrame implements ServerDataClient {
	/**
	 * Row-major cell text, one inner array per row. It starts as a 0-by-0 array, so getCount
	 * returns 0 until the first table reply arrives.
	 */
	private String[][] tableData = (String[][]) Array.newInstance(
			String.class, 0, 0);
	/**
	 * Row-major colors with the same shape as tableData. It stays null until the first table
	 * reply, which causes no read while getCount is 0.
	 */
	private int[][] dataColors;
	private ListView listView;
	private TextView emptyNoteView;
	private ResultAdapter resultAdapter;
	/**
	 * Field ids read from each reply, one per column index in order. receive builds rows of this
	 * many cells and getView shows indexes 0 to 7. An id for which the reply has no data or colors
	 * leaves that column as null text and color 0.
	 */
	private int[] columnIds = {
			2103, 2142, 2129, 0, 2128, 0, 2109, 2131, 2102 };

	private static final int REQUEST_FUNC_ID_21801 = 21801;// 当日成交

	/**
	 * These mode flags are set only in parseRuntimeParam and are never cleared. If several are
	 * set, request and requestRefresh check them in the order gznhg, hlt, drcj.
	 */
	private boolean isGznhgMode = false;
	private boolean isHltMode = false;
	private boolean isDrcjMode = false;
	// 按时间排序
	private boolean isSortByTime = false;

	/**
	 * Pairs one row's cell texts with its colors, so sorting moves them together.
	 */
	public class Row {
		public String cells[];
		public int colors[];
	}

	public TodayDeal(Context context) {
		super(context);
	}

	public TodayDeal(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TodayDeal(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onRemove() {
		// Undoes the registrations made by getInstanceid.
		ReceiverInstanceRegistry.unregister(this);
	}

	@Override
	public void onForeground() {
		// Each return to the foreground hides any message left from an earlier empty or error
		// reply, then reapplies the theme.
		emptyNoteView.setVisibility(View.GONE);
		applyTheme();
	}

	@Override
	public void onFinishInflate() {

		super.onFinishInflate();
		// Time sorting turns on only when the config value is exactly 10000. A missing value
		// defaults to 0 and leaves it off.
		if (MiddlewareProxy.getFunctionManager().getIntOrDefault(
				"is_need_sort_by_time", 0) == 10000) {
			isSortByTime = true;
		}
		// listView, emptyNoteView and resultAdapter must all be set here, because onForeground and
		// the posted blocks in receive use them without null checks.
		initView();
		resultAdapter = new ResultAdapter();
		listView.setAdapter(resultAdapter);

	}

	private void initView() {
		listView = (ListView) findViewById(R.id.codelist);
		emptyNoteView = (TextView) findViewById(R.id.empty_note);
	}

	@Override
	public void parseRuntimeParam(BridgeMessage paramPageParams) {
		// Type 30 carries a PageParams whose id selects an action, and type 5 carries an Integer
		// that selects the mode. Other types and ids are ignored. For example, type 5 with 3300
		// sets isDrcjMode, so request then sends function id 21801.
		int paramid = paramPageParams.getValueType();
		if (paramid == 30) {
			PageParams pageParams = (PageParams) paramPageParams.getValue();
			int p = pageParams.getId();
			if (p == 6812) {
				GotoFrameAction gotoAction = new GotoFrameAction(1, 1722);
				MiddlewareProxy.executorAction(gotoAction);
			} else if (p == 6813) {
				requestRefresh();
			}
		} else if (paramid == 5) {
			int requestType = (Integer) paramPageParams.getValue();
			if (requestType == 4643) {
				isGznhgMode = true;
			} else if (requestType == 3300) {
				isDrcjMode = true;
			} else if (requestType == 6011) {
				isHltMode = true;
			}
		}
	}

	/**
	 * Each color and drawable is read through ThemeManager at call time. Calling this again after
	 * a theme change therefore repaints the background, divider, selector, empty note, header and
	 * the four header labels.
	 */
	private void applyTheme() {
		Context context = getContext();
		int textColor = ThemeManager.getColor(context,
				R.color.text_dark_color);
		setBackgroundColor(ThemeManager
				.getColor(context, R.color.global_bg));
		listView.setDivider(new ColorDrawable(ThemeManager.getColor(context,
				R.color.list_divide_color)));
		listView.setDividerHeight(1);
		listView.setSelector(ThemeManager.getDrawableRes(context,
				R.drawable.list_view_selector_bg));
		emptyNoteView
				.setTextColor(textColor);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.title);
		layout.setBackgroundResource(ThemeManager.getDrawableRes(context,
				R.drawable.dragable_list_title_bg));
		TextView shizhiView = (TextView) findViewById(R.id.shizhi);
		shizhiView.setTextColor(textColor);
		TextView yingkuiView = (TextView) findViewById(R.id.yingkui);
		yingkuiView.setTextColor(textColor);
		TextView chicangAndCanuseView = (TextView) findViewById(R.id.chicangandcanuse);
		chicangAndCanuseView.setTextColor(textColor);
		TextView chengbenAndNewpriceView = (TextView) findViewById(R.id.chengbenandnewprice);
		chengbenAndNewpriceView.setTextColor(textColor);
	}

	/**
	 * Binds each row position to tableData and dataColors by index. getItem and getItemId carry no
	 * row data.
	 */
	public class ResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tableData.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// A recycled convertView is reused as is, and a new row layout is inflated without a
			// parent.
			if (convertView == null) {
				view = LayoutInflater.from(getContext()).inflate(
						R.layout.view_result_table_item, null);
			} else {
				view = convertView;
			}
			// Fills result0 to result7 from cell indexes 0 to 7. Any of these TextViews that the
			// layout lacks is skipped by setCellText.
			setCellText((TextView) view.findViewById(R.id.result0),
					tableData[position][0], dataColors[position][0]);
			setCellText((TextView) view.findViewById(R.id.result1),
					tableData[position][1], dataColors[position][1]);
			setCellText((TextView) view.findViewById(R.id.result2),
					tableData[position][2], dataColors[position][2]);
			setCellText((TextView) view.findViewById(R.id.result3),
					tableData[position][3], dataColors[position][3]);
			setCellText((TextView) view.findViewById(R.id.result4),
					tableData[position][4], dataColors[position][4]);
			setCellText((TextView) view.findViewById(R.id.result5),
					tableData[position][5], dataColors[position][5]);
			setCellText((TextView) view.findViewById(R.id.result6),
					tableData[position][6], dataColors[position][6]);
			setCellText((TextView) view.findViewById(R.id.result7),
					tableData[position][7], dataColors[position][7]);

			ImageView imageView = (ImageView) view
					.findViewById(R.id.buysale_image);
			// Column 6 holds the direction text and picks the buy or sell icon. An empty value
			// clears the icon.
			String info = tableData[position][6];
			if (!TextUtils.isEmpty(info)) {
				if (info.contains("买")) {
					int id = ThemeManager.getDrawableRes(getContext(),
							R.drawable.weituo_withdrawals_buy_icon);
					imageView.setImageResource(id);
				} else if (info.contains("卖")) {
					int id = ThemeManager.getDrawableRes(getContext(),
							R.drawable.weituo_withdrawals_sale_icon);
					imageView.setImageResource(id);
				} else {
					imageView.setImageBitmap(null);

				}
			} else {
				imageView.setImageBitmap(null);
			}

			// Fills the list_description format with the zero-based position, so the fourth row
			// gets 3.
			view.setContentDescription(String.format(TodayDeal.this
					.getContext().getString(R.string.list_description),
					position));
			return view;
		}

		/**
		 * Leaves a missing TextView untouched. Otherwise it sets the text and applies the raw
		 * color after converting it with getTransformedColor.
		 */
		private void setCellText(TextView textView, String string, int color) {
			if (textView != null) {
				textView.setText(string);
				textView.setTextColor(HexinUtils.getTransformedColor(color,
						getContext()));
			}
		}

	}

	/**
	 * Wraps each row and its colors in a Row, sorts the Rows by column 1, then rebuilds both
	 * arrays in the new order so text and colors stay aligned. dataColors must have at least as
	 * many rows as tableData, which holds because receive builds both with rowCount rows.
	 */
	private void sortTableData() {
		Row[] rows = new Row[tableData.length];
		for (int i = 0; i < tableData.length; i++) {
			rows[i] = new Row();
			rows[i].cells = tableData[i];
			rows[i].colors = dataColors[i];
		}
		sortByColumn(rows, 1);
		dataColors = new int[tableData.length][];
		// The length is read before tableData is replaced, so both new arrays keep the old row
		// count.
		tableData = new String[tableData.length][];
		for (int i = 0; i < tableData.length; i++) {
			tableData[i] = rows[i].cells;
			dataColors[i] = rows[i].colors;
		}
	}

	/**
	 * Sorts the given array in place. A column index at or past columnIds.length leaves the order
	 * unchanged.
	 */
	private void sortByColumn(Row[] mData, final int column) {
		if (column >= columnIds.length) {
			return;
		}
		Arrays.sort(mData, new Comparator<Object>() {

			@Override
			public int compare(Object s, Object e) {
				Row ds = (Row) s;
				Row de = (Row) e;
				// Compares as text, ignoring case, not as numbers or times. A null cell in this
				// column is treated as empty text.
				String sa = ds.cells[column] == null ? "" : ds.cells[column];
				String sb = de.cells[column] == null ? "" : de.cells[column];
				// For example, "ab" against "AC" gives a negative result, so "ab" comes first.
				// Arrays.sort on objects is stable, so equal keys keep their reply order.
				int ret = sa.compareToIgnoreCase(sb);
				// 倒序处理
				FunctionConfig fm = MiddlewareProxy.getFunctionManager();
				// The flag is read on every comparison. When it equals 10000, the sign is flipped
				// for descending order.
				if (fm != null && fm.getInt("is_sort_cj_data") == 10000) {
					return -ret;
				}
				return ret;
			}

		});

	}

	@Override
	public void request() {
		// Queues the query through addRequestToBuffer. Each call registers the view again through
		// getInstanceid.
		if (isGznhgMode) {
			MiddlewareProxy.addRequestToBuffer(
					2609,
					20508, getInstanceid(),
					"ctrlcount=1\r\nctrlid_0=2109\r\nctrlvalue_0=gznhg");
		} else if (isHltMode) {
			MiddlewareProxy.addRequestToBuffer(
					2609,
					20508, getInstanceid(),
					"ctrlcount=1\r\nctrlid_0=2109\r\nctrlvalue_0=hlt");
		} else if (isDrcjMode) {
			MiddlewareProxy.addRequestToBuffer(
					2609,
					REQUEST_FUNC_ID_21801, getInstanceid(), "");

		} else {
			MiddlewareProxy.addRequestToBuffer(
					2609,
					1810, getInstanceid(),
					"");
		}

	}

	/**
	 * Called from the title's refresh button and from runtime param 6813.
	 */
	private void requestRefresh() {
		// Follows the same mode order as request. It is sent directly rather than through the
		// buffer.
		if (isGznhgMode) {
			MiddlewareProxy.request(2609,
					20508, getInstanceid(),
					"ctrlcount=1\r\nctrlid_0=2109\r\nctrlvalue_0=gznhg");
		} else if (isHltMode) {
			MiddlewareProxy.request(2609,
					20508, getInstanceid(),
					"ctrlcount=1\r\nctrlid_0=2109\r\nctrlvalue_0=hlt");
		} else if (isDrcjMode) {
			MiddlewareProxy.request(2609,
					REQUEST_FUNC_ID_21801, getInstanceid(), "");

		} else {
			MiddlewareProxy.request(2609,
					1810, getInstanceid(),
					"");
		}

	}

	@Override
	public TitleStruct getTitleStruct() {
		// Returns null while the current page id is 3916. Otherwise it builds a title with a
		// refresh image on the right that calls requestRefresh.
		AbstractUIManager mUm = MiddlewareProxy.getUiManager();
		if (null != mUm
				&& mUm.getCurrentPage().getPageId() == 3916) {
			return null;
		}
		TitleStruct ts = new TitleStruct();
		View v = ViewFactory.createImageView(getContext(), R.drawable.hk_refresh_img);

		v.setTag("hexintj_shuaxin");
		v.setContentDescription(getContext().getString(
				R.string.autotest_refresh_description));

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestRefresh();
			}
		});
		ts.setRightView(v);
		// 设置标题名称,此处读资源文件当日成交
		if (MiddlewareProxy.getUiManager().getController() instanceof NaviBarPage
				&& !TextUtils.isEmpty(getResources().getString(
						R.string.today_deal_title))) {
			// The title is set only under a NaviBarPage controller and only when the string
			// resource is non-empty. Otherwise the struct has no title text.
			ts.setTitle(getResources().getString(R.string.today_deal_title));
		}
		return ts;
	}

	@Override
	public void receive(ResponseData message) {
		if (message instanceof StuffTableStruct) {
			StuffTableStruct tableStruct = (StuffTableStruct) message;
			final int rowCount = tableStruct.getRow();
			int ctrlCount = columnIds.length;

			// Rows are filled into these local arrays, and the fields are assigned only later in
			// the posted block, so the adapter's arrays are not changed while they are being
			// filled.
			final int[][] newColors = (int[][]) Array.newInstance(int.class, rowCount,
					ctrlCount);
			final String[][] newData = (String[][]) Array.newInstance(String.class, rowCount,
					ctrlCount);

			// Transposes the column-oriented reply. Column i takes getData(columnIds[i]), one
			// value per row, into newData[j][i]. For example, with 2 rows the 2142 column fills
			// newData[0][1] and newData[1][1].
			for (int i = 0; i < ctrlCount; i++) {
				if (i >= columnIds.length) {
					break;
				}

				int tk = columnIds[i];
				String[] data = tableStruct.getData(tk);
				int[] colors = tableStruct.getDataColor(tk);

				if (data == null || colors == null) {
					continue;
				}

				for (int j = 0; j < rowCount; j++) {
					// Each column array must hold at least rowCount entries, or this index throws.
					newData[j][i] = data[j];
					newColors[j][i] = colors[j];
				}
			}

			// 当日成交
			WTDRCJDataItem wtDRCJ = new WTDRCJDataItem();
			// The whole reply, not the copied columns, is stored with a fresh snapshot id. Storing
			// is skipped when there is no current account or it has no security info.
			wtDRCJ.setData(tableStruct);
			wtDRCJ.setSnapshotId(SnapshotIdGenerator.getSnapshotId());
			AccountInfo accountInfo = WeituoAccountManager.getInstance().getCurrentAccount();
			if (null != accountInfo && null != accountInfo.getSecurityInfo()) {
				accountInfo.getSecurityInfo().putDataItem(wtDRCJ);
			}

			// The arrays are swapped in on the UI thread in this posted block, followed by
			// notifyDataSetChanged. Sorting also happens there, before the list is refreshed.
			post(new Runnable() {
				@Override
				public void run() {
					tableData = newData;
					dataColors = newColors;
					// A reply with no rows shows the jt_nodata_drcj text in place of the list.
					if (rowCount == 0) {
						emptyNoteView.setVisibility(View.VISIBLE);
						emptyNoteView.setText(getResources().getString(
								R.string.jt_nodata_drcj));
						listView.setVisibility(View.GONE);
					} else {
						if (isSortByTime) {
							sortTableData();
						}
						emptyNoteView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
					resultAdapter.notifyDataSetChanged();
				}
			});
		}
		if (message instanceof ResultMessage) {
			final ResultMessage result = (ResultMessage) message;
			result.getCaption();
			final String response = result.getContent();
			// tableData is left as it was. The list is hidden, and the message content is shown in
			// the empty note.
			post(new Runnable() {
				@Override
				public void run() {
					resultAdapter.notifyDataSetChanged();
					emptyNoteView.setVisibility(View.VISIBLE);
					emptyNoteView.setText(response);
					listView.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	/**
	 * Registers this view on every call. If the registry throws QueueFullException, the trace is
	 * printed and -1 is returned, so the request goes out with id -1.
	 */
	private int getInstanceid() {
		int instanceid = -1;
		try {
			instanceid = ReceiverInstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}
}
