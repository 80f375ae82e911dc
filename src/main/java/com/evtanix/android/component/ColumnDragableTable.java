/*
 * Base Android list widget that shows a horizontally scrollable table whose rows are fetched from
 * the middleware in windows around the visible rows, and that routes row clicks to page jumps
 * chosen by page type. A subclass supplies a BaseDataCollect through getBaseDataCollect.
 * onFinishInflate wires the list, header and SimpleListAdapter, and onForeground builds the header
 * model. request and defaultRequest send a text whose startrow and rowcount come from the visible
 * positions. receive parses each response into a TableModel and posts it through uiHandler, where
 * it replaces model and goes to the adapter; scroll, idle and touch callbacks request again when
 * the visible range leaves the loaded window. Sort state and column widths are static, so every
 * table instance shares them.
 */
package com.evtanix.android.component;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.evtanix.android.component.hangqing.HangQingAHListItemView;
import com.evtanix.android.component.hangqing.selfcode.fz.HangQingSelfcodeTableLandscapeFz;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.ums.UmsEvent;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DataSeries;
import unnamed.LandCurveData;
import unnamed.ActionNavigator;
import unnamed.ActionRequest;
import unnamed.AmLog;
import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.JumpCodeUtils;
import unnamed.PageComponent;
import unnamed.PageState;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.RuntimeUiManager;
import unnamed.SortStateData;
import unnamed.StockItem;
import unnamed.StockItemExtra;
import unnamed.StockManager;
import unnamed.StockOrderRequest;
import unnamed.SubStateMessage;
import unnamed.StuffTableConverter;
import unnamed.TableModel;
import unnamed.TechStockKey;

/**
 * 列表基础类<br>
 * 完成基础功能，ItemView的listener和点击<br>
 * 需要子类来完成：子类需要根据自己的数据格式来构造TableModel
 */
@SuppressLint("UseSparseArrays")
public abstract class ColumnDragableTable extends LinearLayout implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
		ColumnDragableListView.TouchListener, PageComponent,
		DragableListViewItemExt.HeaderClickListener, ServerDataClient {
	/**
	 * Lower bound on rows per request: getRequestStr2 passes it as startRowCount, and getDataSize
	 * never returns less.
	 */
	public static final int MAX_REQUEST_COUNT = 20;// 一次请求20条数据
	/**
	 * Margin of rows fetched above and below the visible range; with first visible row 30 the
	 * window starts at 30 - 14 = 16.
	 */
	public static final int OFFSET = 14;
	public static final int OFFSET_REFRESH = 2;

	public static final int COLUMN_NUM_THREE = 3;
	/**
	 * Only FIXCOUNT_LINE_ONE and FIXCOUNT_LINE_TWO have a branch in fillItemWithData and
	 * fillItemWithModelValues; with any other value those methods leave the row's cells as they
	 * were.
	 */
	public static final int FIXCOUNT_LINE_ONE = 1;// 固定列单行，如：只有名称列固定的
	public static final int FIXCOUNT_LINE_TWO = 2;// 固定列双行，如：除名称列外，名称下面有日期均固定的
	public static final int FIXCOUNT_LINE_ONE_CHECK = 3;
	public static final int FIXCOUNT_LINE_ONE_UNCHECK = 4;
	public static final int PAGE_TYPE_BK = 2;		// 板块
	
	public static final int PAGE_TYPE_KLINE = 4; // k线页
	public static final int STARTNUMBER = 0;

	private static final String TAG = "ColumnDragableTable";
	/**
	 * Read from styled attribute index 0 in init (default true) and applied to the list in
	 * initScrollType.
	 */
	private boolean fastScrollEnabled;
	public static final int DEFAULT_FIX_LINE = 1;
	public static final int NO_POSITION = -1;
	public static final int DEFAULT_ZERO = 0;
	public static final int FIRST_INDEX = 0;
	public static final int ONE_VALUE = 1;
	private static final int TWO_VALUE= 2;
	public static final int FONT_TYPE_WEITUO = 2;
	public static final int FONT_TYPE_ZICHAN = 3;
	public static final int FONT_TYPE_HANGQING = 1;
	/**
	 * Receives the posted model updates from receive; onRemove empties and nulls it, after which
	 * receive drops incoming data.
	 */
	public Handler uiHandler = new Handler();
	public SimpleListAdapter simpleListAdapter;
	public ColumnDragableListView listview;
	public DragableListViewItemExt header;
	public String loadingText;
	public Dialog dialog;
	public TableModel model;
	public LayoutInflater layoutInflater;
	public BaseDataCollect baseDataCollect;
	public View footView;
	/**
	 * True between touch down and up; while set, onScroll sends no request.
	 */
	public boolean touching;
	/**
	 * Row to scroll to after the next model arrives (see setListState); NO_POSITION means none. It
	 * is filled from a saved PageState while a request text is built.
	 */
	private int savedListPosition = NO_POSITION;
	/**
	 * When true, the adapter's getView builds rows through getCustomItemView instead of
	 * getListItemView.
	 */
	private boolean mNeedCustomItemView = false;
	/** 固定列行数类型 */
	public int fixCountLineType = FIXCOUNT_LINE_TWO;
	/**
	 * First visible position at the last scroll-driven request; while it is -1 onScroll sends
	 * nothing, and onForeground sets it to enable requests.
	 */
	public int mWhenStopPosition = -1;
	/**
	 * Cached theme id so initTheme restyles only after the theme actually changes.
	 */
	public int currentTheme = -1;// 当前主题
	/**
	 * Passed to StuffTableConverter.buildTableData in parseReceiveData; init appends four ids each
	 * time a table is constructed.
	 */
	public ArrayList<Integer> extraIdList = new ArrayList<Integer>();// 额外数据id列表
	public int fontType = FONT_TYPE_HANGQING;
	/**
	 * Enables the row overlay flash in getView and the change-state comparison in
	 * SimpleListAdapter.setModel.
	 */
	public boolean overlayEnabled = false;
	/**
	 * Extra gate on onScroll; when false, scroll callbacks do not request data.
	 */
	public boolean scrollListenerEnabled = true;
	/**
	 * Color resource applied as the table background by initTheme; a new value takes effect only
	 * once the theme id changes.
	 */
	private int backgroundColorId=R.color.column_dragable_table_bg_color;
	
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");// 格式化时间
	/**
	 * getRequestStrByPosition reads these two instead of the list's own visible positions.
	 */
	public int mFirstPos = 0;
	public int mLastPos = 0;


	/**
	 * Both constructors run init so styled attributes and the id tables are set before inflation
	 * finishes.
	 */
	public ColumnDragableTable(Context context) {
		super(context);
		init(context, null);
	}

	public ColumnDragableTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * 更新Item后，是否需要自定义view，用于扩展少数页面的少数列为图片，子类如需要，要自行设置。
	 */
	public static boolean isNeedCustomItemView(ColumnDragableTable table) {
		// Static accessor for the private flag; the adapter calls it on every getView.
		return table.mNeedCustomItemView;
	}

	/**
	 * 获取排序状态数据
	 * 
	 */
	static public SortStateData getSortStateData(int ctrlId) {
		// Returns the sort state stored for the control id, or null when none was stored.
		SortStateData sortStateData = null;
		if (ctrlIdSortItemData != null) {
			sortStateData = ctrlIdSortItemData.get(ctrlId);
		}
		return sortStateData;
	}

	/**
	 * Shared by all tables and keyed by control id; when an entry exists, its request text
	 * replaces baseDataCollect.requestText in the request builders.
	 */
	public static Map<Integer, SortStateData> ctrlIdSortItemData = new HashMap<Integer, SortStateData>();

	public static void addFrameSortData(int ctrlId, SortStateData sortStateData) {
		// A -1 id or null state is ignored, so this never clears an entry; a repeated id
		// overwrites the earlier state.
		if (ctrlId != -1 && sortStateData != null) {
			ctrlIdSortItemData.put(ctrlId, sortStateData);
		}
	}

	/**
	 * 根据控件id获取它的技术指标id
	 */
	private int getTechId() {
		// Maps three control ids to fixed ids and everything else to -1; a result of -1 makes
		// performOnItemClickKLine fall back to performOnItemClickGG.
		int ctrlid = baseDataCollect != null ? baseDataCollect.ctrlId : -1;
		if (ctrlid == 4083) {
			return 7103;
		} else if (ctrlid == 4084) {
			return 7104;
		} else if (ctrlid == 4092) {
			return 7114;
		}
		return -1;
	}

	/**
	 * 刷新列表
	 */
	private void refreshAdapter() {
		// Notifications are re-enabled first because the adapter's notifyDataSetChanged does
		// nothing while they are disabled.
		if (simpleListAdapter != null) {
			simpleListAdapter.setNotifyEnabled(true);
			simpleListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 延时一段时间后刷新
	 */
	private void refreshDelayed() {
		// Posts refreshAdapter 500 ms later on this view; onTouch uses it so updates paused on
		// touch down resume on their own.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshAdapter();
			}
		}, 500);
	}

	/**
	 * When 1, the next getStockGroupRequestText asks for the whole list from row 0 and resets the
	 * flag to -1.
	 */
	private int stockGroupRequestFlag = -1;

	public void addScrollableListItems(ColumnDragableListView.ScrollableListItem scrollableListItems) {
		if (listview == null)
			return;
		listview.addScrollableListItems(scrollableListItems);
	}

	/**
	 * Window request with OFFSET rows of margin and at least MAX_REQUEST_COUNT rows.
	 */
	public String getRequestStr2(boolean needExtraData, boolean needAll) {
		return getRequestStrForVisible(needExtraData, needAll, OFFSET,
				MAX_REQUEST_COUNT);
	}

	public String createRequestStr(int startRow, int rows,
			String sortRequestText, boolean needExtraRequestStr) {
		// Builds "rowcount=N\nstartrow=S\n" followed by the request text, e.g. rows 20 and start 0
		// give "rowcount=20\nstartrow=0\n" plus the text; returns an empty string when
		// baseDataCollect is null.
		StringBuilder sb = new StringBuilder();
		if (baseDataCollect != null) {
			String requetStr;
			// A stored sort text replaces the page's base request text entirely rather than being
			// appended to it.
			if (sortRequestText == null) {
				requetStr = baseDataCollect.requestText;
			} else {
				requetStr = sortRequestText;
			}
			sb.append("rowcount=").append(rows).append("\n").append(
					"startrow=").append(startRow).append("\n").append(
					requetStr);
			// 返回获取额外的请求str
			String requestStr = getExtrRequestStr(needExtraRequestStr);
			// The subclass's extra part gets its own line, and only when it is not blank.
			if (requestStr != null && !"".equals(requestStr.trim())) {
				sb.append("\n").append(requestStr);
			}
		}
		return sb.toString();
	}

	/**
	 * 根据列表可见区域获取请求串
	 * 
	 * @param needExtraData
	 * @param needAll
	 * @param offset
	 * @param startRowCount
	 * @return
	 */
	public String getRequestStrForVisible(boolean needExtraData,
			boolean needAll, int offset, int startRowCount) {
		// With no model, or with needAll, the window is rows 0 to startRowCount; otherwise it is
		// centred on the visible rows.
		int startrow = 0;
		int rowcount = startRowCount;
		String sortRequestText = null;
		if (model == null) {
			return createRequestStr(startrow, rowcount, sortRequestText,
					needExtraData);
		}
		if (ctrlIdSortItemData.containsKey(model.ctrlId)) {
			SortStateData data = ctrlIdSortItemData.get(model.ctrlId);
			if (null != data) {
				sortRequestText = data.getRequestText();
			}
		}
		if (listview != null && !needAll) {
			int lastPos = listview.getLastVisiblePosition();
			int fristPos = listview.getFirstVisiblePosition();
			HexinApplication hxapp = HexinApplication.getInstance();
			// A PageState saved by savePageState overrides the visible positions once and is then
			// cleared, and its first position is kept in savedListPosition so setListState scrolls
			// back there.
			if (hxapp != null) {
				PageState pageState = hxapp.getStockDb();
				if (pageState != null) {
					fristPos = pageState.firstPosition;
					savedListPosition = fristPos;
					lastPos = pageState.lastPosition;
					hxapp.setStockDb(null);
				}
			}
			int pageSize = getListDataSize();
			// Near the end of the list the window is pulled back so it ends at the last row:
			// pageSize 100, last visible 90 (9 rows left, fewer than 14) gives 100 - 1 - 20 = 79,
			// then at most the first visible row. Otherwise first visible 30 gives 16.
			if ((pageSize - 1) - lastPos < offset) {
				int leastStartRow = pageSize - 1 - startRowCount;
				// 起始行必须大于等于0
				startrow = Math.max(leastStartRow, 0);
				startrow = Math.min(startrow, fristPos);
			} else {
				int requesStart = fristPos - offset;
				startrow = Math.max(requesStart, 0);
			}
			// Window length is the visible span plus both margins, at least startRowCount: visible
			// rows 30 to 40 give 10 + 28 = 38 rows.
			rowcount = Math.max(lastPos - fristPos + offset * 2,
					startRowCount);
		}
		return createRequestStr(startrow, rowcount, sortRequestText,
				needExtraData);
	}

	@Override
	public void dataSetChanged(int request) {
		// Also returns before touching listview, so a removed table sends nothing.
		if (model == null || baseDataCollect == null) {
			return;
		}
		// 列表回到顶部
		listview.setSelection(0);
		MiddlewareProxy.request(baseDataCollect.functionId,
				baseDataCollect.requestId, getInstanceId(), getRequestStr2(
						false, true));
	}

	/**
	 * 进来就要默认发送的请求，这时候发送前20条
	 */
	@Override
	public void defaultRequest() {
		// Sends immediately with extra data included (getDefaultRequestText asks for it), unlike
		// request, which buffers.
		if (baseDataCollect != null) {
			MiddlewareProxy.request(baseDataCollect.functionId,
					baseDataCollect.requestId, getInstanceId(),
					getDefaultRequestText());
		}
	}

	/**
	 * 根据position来获取请求串
	 * 
	 * @param needExtraData
	 *            是否需要额外数据
	 * @param needAll
	 *            是否需要全部
	 * @param offset
	 *            偏移量
	 * @param startRowCount
	 *            请求行数
	 * @param position
	 *            指定的起始行，小于0时按记录的可见位置计算
	 * @return
	 */
	public String getRequestStrByPosition(boolean needExtraData,
			boolean needAll, int offset, int startRowCount, int position) {
		// Like getRequestStrForVisible, but a non-negative position fixes startrow, and rowcount
		// always stays startRowCount.
		int startrow = 0;
		int rowcount = startRowCount;
		String sortRequestText = null;
		if (model == null) {
			return createRequestStr(startrow, rowcount, sortRequestText,
					needExtraData);
		}

		if (ctrlIdSortItemData.containsKey(model.ctrlId)) {
			SortStateData data = ctrlIdSortItemData.get(model.ctrlId);
			if (null != data) {
				sortRequestText = data.getRequestText();
			}
		}

		if (listview != null && !needAll) {
			int lastPos = mLastPos;
			int fristPos = mFirstPos;
			HexinApplication hxapp = HexinApplication.getInstance();
			if (hxapp != null) {
				PageState pageState = hxapp.getStockDb();
				if (pageState != null) {
					fristPos = pageState.firstPosition;
					savedListPosition = fristPos;
					lastPos = pageState.lastPosition;
					hxapp.setStockDb(null);
				}
			}
			// Unlike getListDataSize, this ignores listDataCountOverride and counts the list's
			// adapter directly.
			int pageSize = listview.getAdapter().getCount();
			int requesStart;
			// Near the end the window starts startRowCount rows before the end: pageSize 100 and
			// 20 rows give 80; otherwise it starts OFFSET rows above the first visible row,
			// floored at 0.
			if (pageSize - lastPos < offset) {
				requesStart = Math.max(pageSize - startRowCount, 0);
			} else {
				requesStart = Math.max(fristPos - offset, 0);
			}
			startrow = position >= 0 ? position : requesStart;
		}
		return createRequestStr(startrow, rowcount, sortRequestText,
				needExtraData);
	}

	/**
	 * 适配屏幕，更新每列宽度
	 */
	public void updateColumnWidth() {
		// Portrait only; in landscape the static widths keep their current values.
		if (!HexinUtils.isLandscape()) {
			mColumnWidth = (int) getResources().getDimension(
					R.dimen.dragablelist_cell_width);
			mColumnFixWidth = (int) getResources().getDimension(
					R.dimen.dp_92);
			int windowWidth = HexinUtils.getWindowWidth();
			if (windowWidth > 0) {
				// When the window fits three but not four cells beside the fixed column, the cells
				// stretch to three across, rounding up. For example, window 1080, fixed 276 and
				// cell 250 give (1080 - 276) / 3 = 268.
				if (windowWidth > 3 * mColumnWidth + mColumnFixWidth
						&& windowWidth < 4 * mColumnWidth + mColumnFixWidth) {
					if ((windowWidth - mColumnFixWidth) % 3 == 0) {
						mColumnWidth = (windowWidth - mColumnFixWidth) / 3;

					} else {
						mColumnWidth = (windowWidth - mColumnFixWidth) / 3 + 1;

					}
				} else if (windowWidth >= 4 * mColumnWidth + mColumnFixWidth) {
					if ((windowWidth - mColumnFixWidth) % 4 == 0) {
						mColumnWidth = (windowWidth - mColumnFixWidth) / 4;
					} else {
						mColumnWidth = (windowWidth - mColumnFixWidth) / 4 + 1;
					}
				}
			}
		}
	}

	/**
	 * 获取baseBaseDataCollect成员变量
	 * 
	 */
	public BaseDataCollect getBaseBaseDataCollect() {
		return baseDataCollect;
	}

	/**
	 * 根据界面可视情况，生成向网络请求的条数
	 */
	public int getDataSize() {
		// If the visible range leaves the loaded window [startRow, startRow + rows), it asks for
		// the span plus 2 * OFFSET (at least 20); otherwise 20. Visible 0..9 with the model at
		// 20..59 gives max(9 + 28, 20) = 37.
		int lastPos = listview.getLastVisiblePosition();
		int fristPos = listview.getFirstVisiblePosition();
		int startrow = model.getStartRow();
		int rowcount = 0;

		if ((fristPos < startrow) || (lastPos >= startrow + model.getRows())) {
			rowcount = Math.max(lastPos - fristPos + OFFSET * 2,
					MAX_REQUEST_COUNT);
		} else {
			rowcount = MAX_REQUEST_COUNT;
		}

		return rowcount;
	}

	/**
	 * 根据界面可视情况，生成向网络请求开始条数
	 */
	public int getDataStartPos() {
		// Moves the start only when the visible range leaves the loaded window, to first visible -
		// OFFSET floored at 0; otherwise it keeps the model's start.
		int lastPos = listview.getLastVisiblePosition();
		int fristPos = listview.getFirstVisiblePosition();
		int startrow = model.getStartRow();

		if ((fristPos < startrow) || (lastPos >= startrow + model.getRows())) {
			startrow = Math.max(fristPos - OFFSET, 0);
		}

		return startrow;
	}

	/**
	 * 默认请求的requesttext
	 */
	public String getDefaultRequestText() {
		return getRequestText(true);
	}

	/**
	 * 固定列第二行显示的数据id
	 */
	public int getFixSecondLineDataId() {
		// Scans the column ids from last to first and takes the first id that is 4 or 34561; with
		// neither present, or no ids, the result is 5.
		int fixSecondLineDataId = 5;
		if (baseDataCollect != null && baseDataCollect.columnIds != null
				&& baseDataCollect.columnIds.length > 0) {
			for (int i = baseDataCollect.columnIds.length - 1; i >= 0; i--) {
				if (baseDataCollect.columnIds[i] == 4) {
					fixSecondLineDataId = 4;
					break;
				}
				if (baseDataCollect.columnIds[i] == 34561) {
					fixSecondLineDataId = 34561;
					break;
				}
			}
		}
		return fixSecondLineDataId;
	}

	/**
	 * 子类调用得到底部的footview
	 */
	public View getFootView() {
		return footView;
	}

	/**
	 * 获取实例ID
	 * 
	 */
	public final int getInstanceId() {
		// Returns -1 when the registry throws QueueFullException, and that -1 is then sent as the
		// instance id.
		try {
			return ReceiverInstanceRegistry.getInstanceId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 获得数据模型的大小
	 * 
	 */
    public int getListDataSize() {
    	// A non-zero listDataCountOverride stands in for the adapter count in
    	// getRequestStrForVisible's near-end test.
    	if(listDataCountOverride == DEFAULT_ZERO){
            return listview.getAdapter().getCount();
    	}else{
    		return listDataCountOverride;
    	}
    }
    // 非0时代替适配器条数作为列表数据总数
    public int listDataCountOverride = DEFAULT_ZERO;
	/**
	 * 得到通过convertview来得到listview各条目对象
	 * 
	 * @param position
	 *            item位置
	 * @param convertView
	 *            convertview
	 * @param parent
	 *            父容器
	 * @param model
	 *            数据模型
	 * @param values
	 *            条目值（若子类为另定义条目形式则不需要）
	 * @param changedState
	 *            是否更变（若子类为另定义条目形式则不需要）
	 * @return 所生成的view
	 */
	public View getListItemView(int position, View convertView,
			ViewGroup parent, TableModel model, String[] values,
			int[] changedState) {
		// List positions are absolute while model rows are relative to the loaded window: with
		// startrow 40, position 45 reads model row 5.
		int startrow = model.getStartRow();
		int actPos = position;
		if (startrow > 0) {
			actPos -= startrow;
		}
		if (model instanceof TableModel) {
			DragableListViewItem item;
			if (convertView == null) {
				// The layout is chosen only when inflating; a recycled convertView is reused as it
				// is, whichever layout it came from.
				if(!isListItemEnable(actPos)){
					item = (DragableListViewItem) 
							layoutInflater.inflate(R.layout.column_dragable_list_item_classify, null);
				}else{
					item = (DragableListViewItem) 
							layoutInflater.inflate(R.layout.column_dragable_list_item, null);
				}
				convertView = item;
			} else {
				item = (DragableListViewItem) convertView;
			}
			item.setFontType(fontType);
			// Rows outside the loaded window get the model's default values with the loading text,
			// so the list can show the full total before every row has arrived.
			if ((actPos >= 0) && actPos < model.getRows()) {
				fillItemWithData(item, actPos, model);
			} else {
				fillItemWithModelValues(item, actPos, model,
						model.getDefaultValues(loadingText), changedState);
			}
		}
		return convertView;
	}

	public int getListMoveItemScrollX() {
		if (listview != null)
			return listview.getItemScrollX();
		else
			return 0;
	}

	public ColumnDragableListView getListView() {
		return listview;
	}

	/**
	 * 获得数据模型
	 * 
	 */
	public TableModel getModel() {
		return model;
	}

	/**
	 * 根据界面可视情况，生成向网络请求内容
	 * 
	 * @param needExtraData
	 * @return
	 */
	public String getRequestText(boolean needExtraData) {
		return getRequestStr2(needExtraData, false);
	}

	/**
	 * 得到列表的Adapter
	 */
	public SimpleListAdapter getSimpleListAdapter() {
		return simpleListAdapter;
	}

	/**
	 * 
	 * 获取分组需要发送的请求，子类根据需求进行覆盖
	 * 
	 */
	public String getStockGroupRequestText(boolean needExtraData,
			int startRow) {
		// The flag is reset before the request is built, so the full-list request happens once.
		if (stockGroupRequestFlag == 1) {
			stockGroupRequestFlag = -1;
			return getRequestStrByPosition(needExtraData, true,
					ColumnDragableTable.OFFSET, ColumnDragableTable.MAX_REQUEST_COUNT,
					startRow);
		}
		return getRequestStrByPosition(needExtraData, false,
				ColumnDragableTable.OFFSET, ColumnDragableTable.MAX_REQUEST_COUNT,
				startRow);
	}

	/**
	 * 获取界面的handler，用于需要延迟操作的消息
	 */
	public Handler getUIHandler() {
		return uiHandler;
	}

	/**
	 * Api 根据列id来获取某个条目的值
	 * 
	 * @param row
	 *            列数据行
	 * @param columnId
	 *            列id
	 * @return
	 */
	public String getValueById(int row, int columnId) {
		// Converts an absolute list row to a model row as getListItemView does, and returns null
		// for rows outside the loaded window.
		if (model != null) {
			int startrow = model.getStartRow();
			if (startrow > 0) {
				row -= startrow;
			}
			if (row >= 0 && row < model.getRows()) {
				return model.getValueById(row, columnId);
			}
		}
		return null;
	}

	/**
	 * 读取自定义属性，初始化额外数据id和跳转id映射
	 */
	public void init(Context context, AttributeSet attrs) {
		// Attribute index 0 is the fast-scroll switch and index 1 the font type; the array is
		// recycled right after reading.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.AndroidColumnDragableTable);
		this.fastScrollEnabled = mTypedArray.getBoolean(0, true);
		this.fontType = mTypedArray.getInt(1, FONT_TYPE_HANGQING);
		mTypedArray.recycle();

		extraIdList.add(4);
		extraIdList.add(5);
		extraIdList.add(34338);
		extraIdList.add(34393);

		// Static map from a page's function id to the function id a row click jumps to; because it
		// is static, each construction re-puts the same pairs.
		sortIdMap.put(2202, 2210);
		sortIdMap.put(2239, 2224);
		sortIdMap.put(2336, 2338);
		sortIdMap.put(2315,	2216);
		sortIdMap.put(2316, 2216);
		sortIdMap.put(2321, 2216);
		sortIdMap.put(2317, 2216);
		sortIdMap.put(2318, 2216);
		sortIdMap.put(2319, 2216);
		sortIdMap.put(2320, 2216);
		sortIdMap.put(2271, 2360);

	}

	public void initScrollType() {
		if (listview == null) {
			return;
		}
		// Reflection swaps the thumb drawable of AbsListView's private fast scroller. The field is
		// mFastScroll from SDK 21 and mFastScroller from 14 to 20; below 14 nothing happens, and
		// any reflection failure is printed and ignored.
		listview.setFastScrollEnabled(fastScrollEnabled);
		if (fastScrollEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// SDK 21
				try {
					Field fld = AbsListView.class
							.getDeclaredField("mFastScroll");
					fld.setAccessible(true);
					Object ob = fld.get(this.listview);
					Field fieldThumb = fld.getType().getDeclaredField(
							"mThumbDrawable");
					fieldThumb.setAccessible(true);
					Drawable drawable = (Drawable) fieldThumb.get(ob);
					fieldThumb
							.set(ob, getContext()
									.getResources()
									.getDrawable(
											R.drawable.scrollbar_handle_accelerated_anim2));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// SDK 14
				try {
					Field fld = AbsListView.class
							.getDeclaredField("mFastScroller");
					fld.setAccessible(true);
					Object ob = fld.get(this.listview);
					Field fieldThumb = fld.getType().getDeclaredField(
							"mThumbDrawable");
					fieldThumb.setAccessible(true);
					Drawable drawable = (Drawable) fieldThumb.get(ob);
					fieldThumb
							.set(ob, getContext()
									.getResources()
									.getDrawable(
											R.drawable.scrollbar_handle_accelerated_anim2));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void initTheme() {
		// Restyles the background, divider, selector and header only when the theme id has changed
		// since the last call.
		if (currentTheme == ThemeManager.getCurrentTheme()) {
			return;
		}
		currentTheme = ThemeManager.getCurrentTheme();
		setBackgroundColor(ThemeManager.getColor(getContext(),backgroundColorId));
		if (listview != null) {
			listview.setDivider(new ColorDrawable(ThemeManager.getColor(
					getContext(), R.color.list_divide_color)));
			// 分割线高度为1px
			listview.setDividerHeight(1);
			listview.setSelector(ThemeManager.getDrawableRes(getContext(),
					R.drawable.bg_common_list_item));
		}
		if (header != null) {
			header.initTheme();
		}
	}

	/**
	 * 可见区域超出已有数据时请求数据
	 */
	public void requestMoreData() {
		// Stays quiet when the first visible row is past the window start and the visible range is
		// still covered. With startIndex 20 and 40 rows, visible 25..35 sends nothing, while
		// visible 15..25 sends a request.
		if (model == null || baseDataCollect == null) {
			return;
		}
		if (listview == null) {
			return;
		}
		int firstPos = listview.getFirstVisiblePosition();
		int footerViewsCount = listview.getFooterViewsCount();
		int lastPos = listview.getLastVisiblePosition();
		int startRow = model.startIndex;
		if (firstPos > startRow
				&& (lastPos < startRow + model.rowCount || model.rowCount <= 0
						|| lastPos >= model.totalCount + footerViewsCount)) {
			return;
		}
		MiddlewareProxy.request(baseDataCollect.functionId,
				baseDataCollect.requestId, getInstanceId(),
				getRequestText(false));
	}

	/**
	 * 用默认值填充没有数据的条目
	 */
	public void fillItemWithModelValues(DragableListViewItem item, int position,
			TableModel model, String[] values, int[] changedState) {
		// This writes the loading text into slot 0 of the array passed in, which getListItemView
		// takes from model.getDefaultValues.
		values[0] = loadingText;
		String marketId = model != null ? model.getValueById(position, 34338) : null;
		if (fixCountLineType == FIXCOUNT_LINE_TWO) {
			item.setValues(values, changedState, null, mColumnWidth,
					mColumnFixWidth, model.matchedColumnIndexes, 1, marketId);
		} else if (fixCountLineType == FIXCOUNT_LINE_ONE) {
			item.setValuesWithOneLine(values, changedState, mColumnWidth,
					mColumnFixWidth);
			item.setMarketId(marketId);
		}
	}

	/**
	 * 用数据模型中的行数据填充条目
	 */
	public void fillItemWithData(DragableListViewItem item, int position,
			TableModel model) {
		// Colors are made opaque through StuffTableConverter before they reach the row; in
		// two-line mode, getFixSecondLineDataId picks the value shown under the fixed column.
		if (model != null) {
			String marketId = model.getValueById(position, 34338);
			if (fixCountLineType == FIXCOUNT_LINE_TWO) {
				String secondLineValue = model.getValueById(position,
						getFixSecondLineDataId());
				String[] values = model.getValues()[position];
				int[] colors = StuffTableConverter.toOpaqueColors(model
						.getColors()[position]);
				int rowType = model.getRowType(position);
				item.setValues(values, colors, secondLineValue, mColumnWidth,
						mColumnFixWidth, model.matchedColumnIndexes, rowType, marketId);
			} else if (fixCountLineType == FIXCOUNT_LINE_ONE) {
				item.setValuesWithOneLine(model.getValues()[position],
						StuffTableConverter.toOpaqueColors(model.getColors()[position]),
						mColumnWidth, mColumnFixWidth);
				item.setMarketId(marketId);
			}
		}
	}

	/**
	 * 得到子类的数据模型，要展示的数据
	 */
	public abstract BaseDataCollect getBaseDataCollect();

	/**
	 * 列表页面的基础数据
	 *
	 */
	public static class BaseDataCollect {

		/**
		 * @param ctrlId
		 *            控件id
		 * @param requestId
		 *            发送请求id
		 * @param functionId
		 *            功能id
		 * @param pageType
		 *            页面类型
		 * @param columnIds
		 *            需要显示的列id
		 * @param columnNames
		 *            需要显示的列名称
		 * @param requestText
		 *            请求字串
		 */
		public BaseDataCollect(int ctrlId, int requestId, int functionId,
				int pageType, int[] columnIds, String[] columnNames,String requestText) {
			// Stores the arrays as given; the setters can later change ctrlId, requestId and
			// requestText in place.
			this.ctrlId = ctrlId;
			this.requestId = requestId;
			this.functionId = functionId;
			this.pageType = pageType;
			this.columnIds = columnIds;
			this.columnNames = columnNames;
			this.requestText = requestText;
		}
		/**
		 * @param ctrlId
		 *            控件id
		 * @param requestId
		 *            发送请求id
		 * @param functionId
		 *            功能id
		 * @param pageType
		 *            页面类型
		 * @param columnIds
		 *            需要显示的列id
		 * @param columnNames
		 *            需要显示的列名称
		 */
		public BaseDataCollect(int ctrlId, int requestId, int functionId,
				int pageType, int[] columnIds, String[] columnNames) {
			// Defaults the request text to an empty string.
			this(ctrlId, requestId, functionId, pageType, columnIds, columnNames, "");
		}
		public void setCtrlId(int ctrlId){
			this.ctrlId = ctrlId;
		}
		public void setRequestText(String requestText){
			this.requestText = requestText;
		}
		public void setRequestId(int requestId){
			this.requestId = requestId;
		}
		
		/** ctrlId */
		public int ctrlId;
		/** 请求id */
		public int requestId;
		/** 功能id */
		public int functionId;
		/** pageType页面类型 */
		public int pageType;
		/** 需要显示的列id */
		public int[] columnIds;
		/** 需要显示的列名称 */
		public String[] columnNames;
		/** 请求字串 */
		public String requestText;
	}

	/**
	 * Page types, read from baseDataCollect.pageType in onItemClick to choose how a row click
	 * jumps.
	 */
	public static final int PAGE_TYPE_GG = 1;
	public static final int PAGE_TYPE_HP = 3;
	public static final int PAGE_TYPE_AH = 5;// "ah页面"
	public static final int PAGE_TYPE_POPUP_VIEW = 9;// PopupView页面
	public static final int PAGE_TYPE_QIQUAN = 11;//期权

	public static final int PAGE_TYPE_HGT = 10;// "沪港通"
	public static final int PAGE_TYPE_SGT = 12;// "深港通"

	public static final int PAGE_TYPE_HGT_ETF = 13;// "沪港通ETF"
	public static final int PAGE_TYPE_SGT_ETF = 14;// "深港通ETF"

	public static final int PAGE_TYPE_V_GJS = 6;
	public static final int PAGE_TYPE_L_GJS = 7;
	public static final int PAGE_TYPE_USER_DEFINED = 8;// 自定义表格页面

	/** 界面请求进来的函数 */
	@Override
	public void request() {
		// Sends nothing while either id is -1, and buffers the request through addRequestToBuffer
		// instead of calling MiddlewareProxy.request.
		if (baseDataCollect == null
				|| baseDataCollect.functionId == -1
				|| baseDataCollect.requestId == -1) {
			return;
		}
		MiddlewareProxy
				.addRequestToBuffer(baseDataCollect.functionId,
						baseDataCollect.requestId, getInstanceId(),
						getRequestText(false));
	}

	public void removeScrollableListItems(ColumnDragableListView.ScrollableListItem scrollableListItems) {
		if (listview == null)
			return;
		listview.removeScrollableListItems(scrollableListItems);
	}

	/**
	 * 重新调整Column宽度
	 */
	public void reobtainColumnWidth() {
		// Unlike updateColumnWidth, this floors the division and only widens cells when more than
		// three fit beside the fixed column.
		int windowWidth = HexinUtils.getWindowWidth();
		if (!HexinUtils.isLandscape()) {
			if (windowWidth > 3 * mColumnWidth + mColumnFixWidth) {
				mColumnWidth = (windowWidth - mColumnFixWidth) / 3;
			}
		}
	}

	public void resetListScrollX() {
		if (listview != null) {
			listview.resetScrollX();
		}
	}

	/**
	 * 列表恢复位置重置为顶部
	 */
	public void reductionListPosition() {
		// Makes the next setListState scroll to the top instead of leaving the position alone.
		savedListPosition = 0;
	}

	/**
	 * 保存当前状态位置标志
	 */
	public void saveAhStockListStruct(int postion, TableModel model) {
		// Same body as saveStockListStruct and kept separate for the AH click path; a null model
		// stores nothing.
		if (model == null) {
			return;
		}
		saveStockList(postion, model);
	}

	/**
	 * The saved positions are read once by the next request-text build and then cleared; with no
	 * model, the stored state is cleared at once.
	 */
	public void savePageState() {
		if (model != null) {
			PageState ps = new PageState();
			ps.firstPosition = listview.getFirstVisiblePosition();
			ps.lastPosition = listview.getLastVisiblePosition();
			AmLog.logInfo("AM_HQ_TABLE", "ColumnDragableTable savePageState " + ps.firstPosition);
			ps.ctrlId = model.ctrlId;
			HexinApplication app = (HexinApplication) getContext()
					.getApplicationContext();
			app.setStockDb(ps);
		} else {
			((HexinApplication) getContext().getApplicationContext())
					.setStockDb(null);
		}
	}

	public void saveStockListStruct(int postion, TableModel model) {
		if (model == null) {
			return;
		}
		saveStockList(postion, model);
	}

	/**
	 * Keeps the table's stocks (names, codes, markets) and the clicked row, so the quote page can
	 * step through the list.
	 */
	protected void saveStockList(int postion, TableModel model) {
		// Covers only the loaded window's rows, one entry per row with name, code and market. The
		// point count holds the clicked position, and the smooth flag records whether all rows
		// share one market.
		DataSeries names = new DataSeries();
		DataSeries codes = new DataSeries();
		DataSeries markets = new DataSeries();
		List<String> marketIds = new ArrayList<String>();
		for (int row = 0; row < model.getRows(); row++) {
			names.add(model.getValueById(row, 55));
			codes.add(model.getValueById(row, 4));
			String marketId = model.getValueById(row, 34338);
			markets.add(marketId);
			marketIds.add(marketId);
		}
		LandCurveData data = new LandCurveData();
		data.setPointCount(postion);
		data.setXData(names);
		data.setYData(codes);
		data.setExtraData(markets);
		data.setSmooth(HexinUtils.isAllSameMarketIdInList(marketIds));
		MiddlewareProxy.saveTitleLabelListStruct(data);
	}

	/**
	 * 
	 * 设置背景颜色资源id
	 * 
	 */
	public void setBackgroundColorId(int bgColor){
		backgroundColorId = bgColor;
	}
	/**
	 * 子类重写该方法来设置哪些是不要排的列id
	 */
	public void setDisableSortIds(int[] disableSortIds) {
		if (header != null) {
			header.setDisableSortIds(disableSortIds);
		}
	}

	public void setFixCountLineType(int fixCountLineType) {
		this.fixCountLineType = fixCountLineType;
	}

	/**
	 * 设置表头固定列是否在左侧
	 * 
	 * @param isFixLeft
	 *            是否在左侧
	 */
	public void setHeaderFixColumnLeft(boolean isFixLeft) {
		if (header != null) {
			header.setIsFixColumnLeft(isFixLeft);
		}
	}

	public void setHeaderFixColumnVisisble(boolean visible) {
		if (header != null) {
			header.setFixColumnVisisble(visible);
		}
	}

	/**
	 * 设置表头model
	 * 
	 */
	public void setHeaderModel(TableModel model) {
		if (header != null) {
			header.setModel(model);
		}

	}

	/**
	 * 设置表头是否排序（如自选股编辑则不排序）
	 * 
	 * @param isEnable
	 */
	public void setHeaderSortAble(boolean isEnable) {
		if (header != null) {
			header.setSortable(isEnable);
		}
	}

	/**
	 * 设置表头值
	 * 
	 * @param values
	 */
	public void setHeaderValues(String[] values) {
		if (header != null) {
			header.setValues(values);
		}
	}

	/**
	 * 设置表头值
	 * 
	 * @param values
	 * @param models
	 */
	public void setHeaderValues(String[] values, ArrayList<Integer> models) {
		if (header != null) {
			header.setValues(values, models);
		}
	}

	/**
	 * 设置表头值
	 * 
	 * @param values
	 * @param models
	 * @param changedState
	 */
	public void setHeaderValues(String[] values, ArrayList<Integer> models,
			int[] changedState) {
		if (header != null) {
			header.setValues(values, models, changedState);
		}
	}
	/**
	 * 设置表头值
	 * 
	 * @param values
	 * @param models
	 */
	public void setHeaderValues(String[] values, int[] models) {
		if (header != null) {
			header.setValues(values, models);
		}
	}

	/**
	 * 设置表头是否显示
	 * 
	 * @param visibility
	 *            显示隐藏
	 */
	public void setHeaderViewVisibility(int visibility) {
		if (header != null) {
			header.setVisibility(visibility);
		}
	}

	public void setListState() {
		// One-shot: the saved position is applied at most once and reset even when none was set.
		if (savedListPosition != NO_POSITION) {
			listview.setSelection(savedListPosition);
		}
		savedListPosition = NO_POSITION;
	}

	/**
	 * 使得listview的x恢复到0默认位置
	 * 
	 */
	public void setListViewXRestore() {
		// Besides returning to row 0, this resets the horizontal column scroll.
		if (listview != null) {
			listview.setSelection(0);
			listview.scrollXRestore();
		}
	}

	@Override
	public void setLongClickable(boolean longClickable) {
		if (listview != null) {
			listview.setLongClickable(longClickable);
		}
	}

	public void setNeedCustomItemView(boolean needCustomItemView) {
		this.mNeedCustomItemView = needCustomItemView;
	}

	/**
	 * 有些界面需要对此进行设置，版块，沪深......
	 * 
	 */
	public void setNeedHeaderreEditButton(boolean visibility) {
		// Calls in landscape are ignored, so the edit button keeps its state there.
		if (header != null && !HexinUtils.isLandscape()) {// 横屏不显示编辑按钮
			header.setEditButtonVisibility(visibility);
		}
	}

	/**
	 * 设置表头还原按钮是否显示
	 * 
	 * @param visibility
	 *            显示隐藏
	 */
	public void setNeedHeaderrestoreButton(boolean visibility) {
		if (header != null) {
			header.setRestoreButtonVisibility(visibility);
		}
	}

	/**
	 * Sets a listener for item clicks.
	 *
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		if (listview != null)
			listview.setOnItemClickListener(listener);
	}

	/**
	 * 长按事件监听
	 * 
	 */
	public void setOnItemLongClickListener(ColumnDragableListView.OnHexinItemLongClickListener listener) {
		if (listview != null)
			listview.setOnHexinItemLongClickListener(listener);
	}

	public void showErrorDialog(String title, String content) {
		// Any visible dialog is dismissed first, so at most one error dialog is showing; the OK
		// button closes the new one.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = DialogFactory.createOkDialog(getContext(), title,
				content, getResources().getString(R.string.button_ok));
		View button = dialog.findViewById(R.id.ok_btn);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 横向跳转到第一列
	 * 
	 */
	public void snapToTheFirstColumn() {
		if (listview != null) {
			listview.snapToTheFirstColumn();
		}
	}

	/**
	 * 横向跳转到最后一列
	 * 
	 */
	public void snapToTheLastColumn() {
		if (listview != null) {
			listview.snapToTheLastColumn();
		}
	}

	/**
	 * Shared by all instances and filled in init.
	 */
	private static HashMap<Integer, Integer> sortIdMap = new HashMap<Integer, Integer>();

	/**
	 * 供子类实现
	 */
	@Override
	public int OnNotifyProcess(String content) {
		return 0;
	}

	/**
	 * 得到自定义的条目view，相关子类需提供
	 */
	public View getCustomItemView(int position, View convertView,
			ViewGroup parent, TableModel model, String[] values,
			int[] changedState) {
		// getView calls findViewById on the result, so a subclass that turns on custom item views
		// must override this to return a view.
		return null;
	}

	/**
	 * 当receive结束后，子类可以去自行做一些请求等操作
	 * 
	 * @param responseData
	 */
	public void doAfterReceiveData(ResponseData responseData) {
	}

	/**
	 * 子类在创建适配器和查找列表前初始化自己的view
	 */
	public void onInitViews() {
	}

	/**
	 * 得到子类的额外数据值
	 * 
	 * @param needExtraData
	 *            额外的数据
	 * @return 请求参数
	 */
	public abstract String getExtrRequestStr(boolean needExtraData);

	/**
	 * 由子类提供列表底部的view，可为null
	 */
	public abstract View getFooterView();

	/**
	 * 列表条目是否可点击
	 */
	public boolean getItemClickAble() {
		return true;
	}

	/** 子类重写（若需要）初始化横屏属性 */
	public void initLandScapeAttr() {
	}

	public boolean isListItemEnable(int position){
		return true;
	}
	/**
	 * 解析运行时参数，由子类实现
	 */
	@Override
	public void parseRuntimeParam(BridgeMessage bundle) {
	}

	/**
	 * AH股条目点击后的跳转
	 */
	public final void performOnItemClickAH(int postion, int functionId, View view,
			StockItem stockItem) {
		// The market comes from the stock item, except on the two HGT page types, which force
		// fixed market ids.
		if (stockItem == null) {
			return;
		}
		
		saveAhStockListStruct(postion, model);
		ActionRequest request = new ActionRequest(1, functionId, (byte) 1, null);
		// 初始参数
		SubStateMessage struct = new SubStateMessage(1, stockItem);
		struct.resetFields();
		request.setParam(struct);
		request.setMarketId(stockItem.marketId);
		if(baseDataCollect != null){
			if (baseDataCollect.pageType == ColumnDragableTable.PAGE_TYPE_HGT) {
				request.setMarketId("73");
			} else if (baseDataCollect.pageType == ColumnDragableTable.PAGE_TYPE_HGT_ETF) {
				request.setMarketId("76");
			}
		}
		// 执行跳转
		MiddlewareProxy.executorAction(request);
	}

	public final void performOnItemClickBK(int postion, View view,
			StockItem stockItem) {
		if (model == null || stockItem == null) {
			return;
		}
		// Board clicks always jump to function 2210 and tag the item with the page's control id.
		ActionRequest request = new ActionRequest(1, 2210, (byte) 1, null);
		request.setMarketId(stockItem.marketId);

		// 初始参数
		StockItemExtra stockItemExtra = new StockItemExtra(stockItem.name,
				stockItem.code, stockItem.marketId);
		stockItemExtra.setIndex(baseDataCollect.ctrlId); //增加标记
		saveStockListStruct(postion, model);
			
		SubStateMessage struct = new SubStateMessage(1, stockItemExtra);
		struct.resetFields();
		request.setParam(struct);

		// 执行跳转
		MiddlewareProxy.executorAction(request);
	}

	public void performOnItemClickGG(int postion, int functionId,
			View view, StockItem stockItem) {
		// model is used without a null check here, so callers reach this only after onItemClick
		// has checked it.
		if (stockItem == null) {
			return;
		}
		saveStockListStruct(postion, model);

		// Takes the market from column 34338 of the model and writes it into the clicked item.
		// As in performOnItemClickHGT, the position is made relative to the model's start index.
		String marketId = model.getValueById(postion - model.startIndex, 34338);// 添加market
		stockItem.marketId = marketId;
		ActionRequest request = new ActionRequest(1, functionId, (byte) 1, marketId);
		// 初始参数
		SubStateMessage struct = new SubStateMessage(1, stockItem);
		struct.resetFields();
		request.setParam(struct);

		// 执行跳转
		MiddlewareProxy.executorAction(request);
	}


	/**
	 * 自定义的点击处理，由子类实现
	 * 
	 * @param adapterView
	 * @param view
	 * @param position
	 * @param id
	 * @param stockItem
	 */
	public void performOnItemClickUserDefined(AdapterView<?> adapterView,
			View view, int position, long id, StockItem stockItem) {
	}

	/**
	 * 支持点击列表的另一种使用场景，即点击弹出View
	 * 
	 * @param adapterView
	 * @param view
	 * @param position
	 *            view在listview中的位置
	 * @param id
	 * @param stockItem
	 */
	public void performOnItemClickPopView(AdapterView<?> adapterView,
			View view, int position, long id, StockItem stockItem) {

	}

	public final void performOnItemClickGJS(int postion, int functionId, View view) {
		// The stock comes from the clicked row view, which must be a DragableListViewItem.
		StockItem stockItem = ((DragableListViewItem) view).getStockInfo();
		if (stockItem == null) {
			return;
		}
		saveStockListStruct(postion, model);
		ActionRequest request = new ActionRequest(1, functionId, (byte) 1, null);
		// 初始参数
		request.setMarketId(stockItem.marketId);
		SubStateMessage struct = new SubStateMessage(1, stockItem);
		struct.resetFields();
		request.setParam(struct);
		// 执行跳转
		MiddlewareProxy.executorAction(request);
	}

	/**
	 * 条目点击时的扩展操作，由子类重写
	 * 
	 * @param stockItem
	 * @param position
	 *            点击item的位置
	 */
	public void onItemClickExt(StockItem stockItem, int position) {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {
		// 滚动还原
		if (listview != null) {
			listview.setSelection(listview.getFirstVisiblePosition());
		}
		// A visible error dialog is closed when the page goes to the background.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		layoutInflater = LayoutInflater.from(getContext());
		onInitViews();
		simpleListAdapter = new SimpleListAdapter();
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
		loadingText = getResources().getString(R.string.list_loading);
		if (listview != null && simpleListAdapter != null) {
			footView = getFooterView();
			if (footView != null) {
				listview.addFooterView(footView);
			}
			listview.setAdapter(simpleListAdapter);// addFooterView需在setAdapter之前调用
			// Subclasses that return false from getItemClickAble get no click routing at all.
			if (getItemClickAble()) {
				listview.setOnItemClickListener(this);
			}
			listview.setOnScrollListener(this);
			listview.setDragableListViewTouchListener(this);
			if (header != null) {
				listview.setListHeader(header);
				header.setFontType(fontType);
			}
		}
		//设置滚动样式
		initScrollType();
		updateColumnWidth();

	}

	@Override
	public void onForeground() {
		// The data description is fetched again on each foreground, but the model is created only
		// the first time, so an existing model survives a return to the page.
		initTheme();
		initLandScapeAttr();
		// 子类相关重写如果涉及到model和baseDataCollect变量的使用，需要在onForeground调用的时候注意一下生命周期。
		baseDataCollect = getBaseDataCollect();

		if (baseDataCollect == null) {
			AmLog.logError("AM_TRADE",
					"ColumnDragableTable sub class do not init BaseDataCollect");
			return;
		}
		if (header != null) {
			if (model == null) {
				model = new TableModel(baseDataCollect.ctrlId,
						baseDataCollect.columnIds, baseDataCollect.columnNames);
			}
			header.setmDragableHeaderViewOnClickLister(this);
			header.setModel(model);
			header.setValues(model.columnNames, model.getColumnIds());
			header.reSetSelectView();
		}

		if (listview != null) {
			// Setting this from -1 to a real position is what lets onScroll start requesting.
			mWhenStopPosition = listview.getFirstVisiblePosition();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		if (model == null || baseDataCollect == null) {
			return;
		}
		StockItem stockItem = null;
		// AH股列表的条目类型不同
		if (view instanceof DragableListViewItem) {
			// AH lists use a different row view type, so the stock is read from whichever row
			// class was clicked; any other view type ends the click here.
			stockItem = ((DragableListViewItem) view).getStockInfo();
		} else if (view instanceof HangQingAHListItemView) {
			stockItem = ((HangQingAHListItemView) view).getStockInfo();
		}
		if (stockItem == null) {
			return;
		}
		
		// The click is recorded and the subclass hook runs before routing, even on pages whose
		// switch case does nothing.
		UmsEvent umsEvent = JumpCodeUtils.createUmsEvent(
				getContext(), stockItem.code);
		ActionNavigator.recordUmsEvent(getContext(), umsEvent);
		onItemClickExt(stockItem, position);
		int functionId = 2205;
		switch (baseDataCollect.pageType) {
		case PAGE_TYPE_GG:
			int clickableFlag = MiddlewareProxy.getFunctionManager().getFunctionValueOrDefault(
					"is_clickable_guonei_guowai_qihuo", 0);
			// On general pages, one control id never jumps, and two others stop when the function
			// flag reads 10000; all the rest jump to 2205 or their sortIdMap target.
			if(baseDataCollect.ctrlId != 4094){
				if (clickableFlag == 10000) {
					if (baseDataCollect.ctrlId == 4076 || baseDataCollect.ctrlId == 4077) {
						//国内和全球指数不跳转
						return;
					}
				}
				int id2 = functionId;
				if(sortIdMap.containsKey(baseDataCollect.functionId))
				{
					id2 = sortIdMap.get(baseDataCollect.functionId);
				}
				performOnItemClickGG(position, id2, view, stockItem);
			}
			break;
		case PAGE_TYPE_BK:
			performOnItemClickBK(position, view, stockItem);
			break;
		case PAGE_TYPE_HP:
			functionId = 2215;
			if (sortIdMap.containsKey(baseDataCollect.functionId)) {
				functionId = sortIdMap.get(baseDataCollect.functionId);
			}
			performOnItemClickGG(position, functionId, view, stockItem);
			break;
		case ColumnDragableTable.PAGE_TYPE_KLINE:
			functionId = 2217;
			if (sortIdMap.containsKey(baseDataCollect.functionId)) {
				functionId = sortIdMap.get(baseDataCollect.functionId);
			}
			performOnItemClickKLine(position, functionId, view, stockItem);
			break;
		case PAGE_TYPE_AH:
			functionId = 2205;
			performOnItemClickAH(position, functionId, view, stockItem);
			break;
		case PAGE_TYPE_V_GJS:
			functionId = 2351;
			performOnItemClickGJS(position, functionId, view);
			break;
		case PAGE_TYPE_L_GJS:
			functionId = 2354;
			performOnItemClickGJS(position, functionId, view);
			break;
		case PAGE_TYPE_USER_DEFINED:
			performOnItemClickUserDefined(adapterView, view, position, id,
					stockItem);
			break;
		case PAGE_TYPE_POPUP_VIEW:
			performOnItemClickPopView(adapterView, view, position, id,
					stockItem);
			break;
			// HGT, SGT and both ETF variants share one handler and the same target function 2338.
			case PAGE_TYPE_HGT_ETF:
			case PAGE_TYPE_HGT:
				functionId = 2338;
				performOnItemClickHGT(position, functionId, view, stockItem);
				break;
			case PAGE_TYPE_QIQUAN:
				functionId = 4002;
				performOnItemClickQiQuan(position, functionId, view, stockItem);
				break;
		case ColumnDragableTable.PAGE_TYPE_SGT:
		case ColumnDragableTable.PAGE_TYPE_SGT_ETF:
			functionId = 2338;
			performOnItemClickHGT(position, functionId, view, stockItem);
			break;
		default:
			break;
		}

	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {
		// Pending posted updates are dropped first so a queued receive cannot run after the fields
		// below are nulled.
		if(uiHandler != null){
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler = null;
		}
		ReceiverInstanceRegistry.removeInstance(this);
		if (header != null) {
			header.clearmDragableHeaderViewOnClickListener();
			header = null;
		}
		if (simpleListAdapter != null) {
			simpleListAdapter = null;
		}
		if (model != null) {
			model = null;
		}
		if (listview != null) {
			listview = null;
		}
		if (baseDataCollect != null) {
			baseDataCollect = null;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// A request fires only when the user is not touching, requests are enabled and the first
		// visible row differs from the last one that triggered a request.
		if (!touching && mWhenStopPosition != -1
				&& firstVisibleItem != mWhenStopPosition && scrollListenerEnabled) {
			mWhenStopPosition = firstVisibleItem;
			requestMoreData();
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The idle check catches flings that settle on a new first row without a qualifying
		// onScroll call.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (listview != null
						&& listview.getFirstVisiblePosition() != mWhenStopPosition) {
					mWhenStopPosition = listview.getFirstVisiblePosition();
					requestMoreData();
				}
		} 
	}

	// 按下时暂停列表刷新，抬起后延时恢复刷新并按当前位置请求数据
	@Override
	public void onTouch(MotionEvent event) {
		// Updates pause on touch down, but refreshDelayed turns them back on after 500 ms even if
		// the finger is still down.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			if (simpleListAdapter != null) {
				simpleListAdapter.setNotifyEnabled(false);
				refreshDelayed();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			touching = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			refreshDelayed();
			touching = false;
			int firstPos = listview == null ? -1 : listview.getFirstVisiblePosition();
			int lastPos = listview != null ? listview.getLastVisiblePosition() : -1;
			// touching is already false here, so this onScroll call can fire a request when the
			// first visible row changed during the drag.
			onScroll(listview, firstPos, lastPos - firstPos, 0);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 沪港通/深港通条目点击后的跳转
	 * 
	 * @param postion
	 * @param view
	 */
	public final void performOnItemClickHGT(int postion, int functionId,
			View view, StockItem stockItem) {
		if (stockItem == null) {
			return;
		}
		saveStockListStruct(postion, model);
		// The market is taken from the model, not the row view, with the position made relative to
		// the loaded window.
		String marketId = model.getValueById(postion - model.startIndex, 34338) ;
		stockItem.marketId = marketId;
		ActionRequest request = new ActionRequest(1, functionId, (byte) 1,
				stockItem.marketId);
		// 初始参数
		SubStateMessage struct = new SubStateMessage(1, stockItem);
		struct.resetFields();
		request.setParam(struct);
		// 执行跳转
		MiddlewareProxy.executorAction(request);
	}

	/**
	 * K线
	 * 
	 * @param postion
	 * @param view
	 */
	public final void performOnItemClickKLine(int postion, int functionId,
			View view, StockItem stockItem) {
		// Unless the control id has a tech id, this falls back to performOnItemClickGG with 2205
		// and ignores functionId.
		int techId = getTechId();
		if (techId <= 0) {
			performOnItemClickGG(postion, 2205, view, stockItem);
			return;
		}
		if (stockItem == null) {
			return;
		}
		saveStockListStruct(postion, model);
		String marketId = stockItem.marketId;
		ActionRequest request = new ActionRequest(1, functionId, (byte) 1, marketId);

		// 初始化K线参数
		TechStockKey techKey = new TechStockKey(stockItem.code, stockItem.name,
				marketId, 1);
		StockOrderRequest _info = HexinUtils.createTechStockInfo(techKey, techId);
		// The K line path sends a StockOrderRequest built from the tech key, with message type 21
		// and no resetFields call.
		SubStateMessage struct  = new SubStateMessage(21, _info);
		request.setParam(struct);

		// 执行跳转
		MiddlewareProxy.executorAction(request);
	}

	public final void performOnItemClickQiQuan(int postion, int functionId,
			View view, StockItem stockItem) {
		if (stockItem == null) {
			return;
		}
		saveStockListStruct(postion, model);
		// Option rows jump through a GotoFrameAction that carries no market id.
		GotoFrameAction action = new GotoFrameAction(1, functionId);
		// 初始参数
		SubStateMessage struct = new SubStateMessage(1, stockItem);
		struct.resetFields();
		action.setParam(struct);
		// 执行跳转
		MiddlewareProxy.executorAction(action);
	}
	/**
	 * 将接到的数据进行解析成TableModel，给表格使用
	 * 
	 * @param data
	 * @return
	 */
	public TableModel parseReceiveData(ResponseData data) {
		// Subclasses override this to build the TableModel their own way; the default uses the
		// column ids and extraIdList.
		return StuffTableConverter.buildTableData(data, baseDataCollect,extraIdList);
	}

	public void performMenuItemClickExt(int menuId) {
	}

	public static final int SORT_ID_BY_EXTDATA = 33283;

	public static final int HQ_CODE_4 = 4;
	public static final int HQ_CODE_5 = 5;
	public static final int HQ_CODE_34561 = 34561;
	public static final int HQ_STOCK_NAME_ID = 55;
	/**
	 * Static, so the last updateColumnWidth or reobtainColumnWidth call, from whichever table,
	 * sets the width every table draws with.
	 */
	public static int mColumnWidth = 125;
	public static int mColumnFixWidth = 125;

	public static int getColumnWidth() {
		return mColumnWidth;
	}

	public static int getFixColumnWidth() {
		return mColumnFixWidth;
	}

	@Override
	public void receive(ResponseData data) {
		// Only StuffTableStruct responses are parsed, and only while column ids exist. Parsing
		// happens on the calling thread, and the result is applied on uiHandler's thread.
		if (baseDataCollect != null && data instanceof StuffTableStruct
				&& baseDataCollect.columnIds != null) {
			final TableModel localModel = parseReceiveData(data);
			if (localModel == null) {
				return;
			}
			if (uiHandler != null) {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (simpleListAdapter != null) {
							// 在自选股页面时 如果是竖屏状态并且侧边栏打开状态，不接受数据更新
							if (ColumnDragableTable.this instanceof HangQingSelfcodeTableLandscapeFz
									&& !((HangQingSelfcodeTableLandscapeFz) ColumnDragableTable.this).misFirstReceive
									&& StockManager.getInstance().isSidebarOpen() && !HexinUtils.isLandscape()) {
								AmLog.logDebug(TAG, " 自选股页面侧边栏打开状态下不更新界面  ");
								return ;
							}
							// The order matters: the adapter compares the new model with its
							// previous one, then the saved scroll position is restored, then the
							// subclass hook runs.
							model = localModel;
							simpleListAdapter.setModel(localModel);
							setListState();
							doAfterReceiveData(data);
						}
					}
				});
			}
		}
	}

	/**
	 * Holds its own model reference, which receive updates together with the outer model field.
	 */
	public class SimpleListAdapter extends BaseAdapter {
		/**
		 * Positions whose highlight is in progress; getView will not clear an overlay listed here,
		 * so a running fade is not cut off.
		 */
		private ArrayList<Integer> mSelectPositions = new ArrayList<Integer>();

		private static final int HIGHLIGHT_DURATION_MS = 1000;
		private static final String EMPTY_VALUE = "--";
		private static final int MSG_CLEAR_HIGHLIGHT=1;

		private TableModel model = null;
		private int[] sortStates;

		private boolean notifyEnabled = true;
		/**
		 * Ends a highlight 1000 ms after setHighlight by starting its fade.
		 */
		private Handler delayHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_CLEAR_HIGHLIGHT:
						int position = msg.arg1;
						View v = (View) msg.obj;
						fadeOutHighlight(position, v);
						break;
				}
			}
		};

		public void clearModel() {
			model = null;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A positive total size lets the list be longer than the loaded rows, with unloaded
			// positions shown as loading rows; otherwise only the loaded rows count.
			int count = 0;
			if (model != null) {
				if (model.getTotalSize() > 0) {
					count = model.getTotalSize();
				} else {
					count = model.getRows();
				}
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return isListItemEnable(position);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AmLog.logInfo("AM_HQ_TABLE", "ColumnDragableTable getView position=" + position);
			View itemView;
			// Custom rows get the model's default values; the standard path passes null and lets
			// getListItemView pick its values.
			if (isNeedCustomItemView(ColumnDragableTable.this)) {
				itemView = getCustomItemView(position, convertView, parent,
						model, model.getDefaultValues(loadingText), sortStates);
			} else {
				itemView = getListItemView(position, convertView, parent,
						model, null, sortStates);
			}

			View overlay = itemView.findViewById(R.id.overlay);
			if(overlay!=null) {
				// The overlay stays hidden when flashing is off or the UI manager is a
				// RuntimeUiManager.
				if (!overlayEnabled || isSimpleUiManager()){
					overlay.setVisibility(View.GONE);
				}else{
					overlay.setVisibility(View.VISIBLE);
					int bgResId = getSortBackground(position); // 涨跌背景
					if(bgResId!=0) {
						setHighlight(position, overlay, bgResId);
					}else if (!mSelectPositions.contains(position)) {
						overlay.clearAnimation();
						overlay.setBackgroundResource(0);
					}
				}
			}

			// A recycled row may carry an old horizontal offset, so it is scrolled to the list's
			// current column offset to keep the columns aligned.
			if (itemView instanceof DragableListViewItem) {
				int scrollX = getListMoveItemScrollX();
				View v = ((DragableListViewItem)itemView).getScrollableView();
				if (scrollX != v.getScrollX()) {
					v.scrollTo(scrollX, itemView.getScrollY());
				}
			}

			itemView.setContentDescription(String.format(getContext().getString(
					R.string.list_description), position));

			return itemView;
		}

		/**
		 * 获取item涨跌背景
		 * @param position
		 * @return
		 */
		private int getSortBackground(int position) {
			// Reads and consumes the row's change state: 1 gives the rise background, -1 the drop
			// background, and the entry is then zeroed so a later redraw does not flash again.
			int background = 0;
			int[] sortStates = model.getChangeStates();
			if (sortStates != null) {
				if (model.getStartRow() > 0) {
					position -= model.getStartRow();
				}
				if (position >= 0 && position < sortStates.length) {
					switch (sortStates[position]) {
					case 1:
						background = ThemeManager.getDrawableRes(getContext(),
								R.drawable.bg_raise_gradient_selfstock);
						break;
					case -1:
						background = ThemeManager.getDrawableRes(getContext(),
								R.drawable.bg_drop_gradient_selfstock);
						break;
					case 0:
					default:
						break;
					}
					sortStates[position] = 0; // 涨跌背景只显示一次
				}
			}
			return background;
		}

		/**
		 * Clears the change states, pending fades and marked positions, so nothing flashes from
		 * the previous data.
		 */
		public void resetAdapter(){
			if(model != null){
				model.setChangeStates(null);
			}
			delayHandler.removeMessages(MSG_CLEAR_HIGHLIGHT);
			mSelectPositions.clear();
		}

		public void setNotifyEnabled(boolean enabled) {
			notifyEnabled = enabled;
		}

		/**
		 * 与旧数据比较最新价，计算每行的涨跌状态
		 */
		private void computeSortStates(TableModel newModel) {
			// Each new row is matched to an old row by code and market. The value in column 10 is
			// compared as floats: old "10.5" and new "10.8" give 1, the reverse gives -1, and
			// equal values give 0.
			int newSize = newModel.getRows();
			int oldSize = model.getRows();
			int[] sortStates = new int[newSize];
			for (int i = 0; i < newSize; i++) {
				String code = newModel.getValueById(i, 4);
				String marketId = newModel.getValueById(i, 34338);
				// Rows with no code or "--" never flash, and new rows with no match in the old
				// model keep 0.
				if(code != null && !EMPTY_VALUE.equals(code)) {
					for (int j = 0; j < oldSize; j++) {
						String oCode = model.getValueById(j, 4);
						String oMarketId = model.getValueById(j, 34338);
						if (code.equals(oCode) && TextUtils.equals(marketId, oMarketId)) {
							try {
								String newValue = newModel.getValueById(i, 10);
								String oValue = model.getValueById(j, 10);

								// When either value is not numeric, the state is set to 0 and the
								// scan goes on to later old rows with the same code.
								if (HexinUtils.isNumerical(newValue) && HexinUtils.isNumerical(oValue)) {
									Float nValue = Float.parseFloat(newValue);
									Float oNewValue = Float.parseFloat(oValue);
									int compare = Float.compare(nValue, oNewValue);
									if (compare > 0) {
										sortStates[i] = 1;
									} else if (compare < 0) {
										sortStates[i] = -1;
									} else {
										sortStates[i] = 0;
									}
									break;
								}
								sortStates[i] = 0;
							} catch (NumberFormatException e) {
								sortStates[i] = 0;
								e.printStackTrace();
							}
						}
					}
				}else{
                    sortStates[i] = 0;
                }
			}
			newModel.setChangeStates(sortStates);
		}

		private boolean isSimpleUiManager(){
			if (MiddlewareProxy.getUiManager() instanceof RuntimeUiManager) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * States are computed only when an earlier model exists and the overlay is on, so the
		 * first model never flashes. The per-column sortStates array is filled with -1 and passed
		 * to rows as changedState.
		 */
		public void setModel(TableModel model) {
			if (model != null) {
				if(this.model!=null && overlayEnabled) {
					computeSortStates(model);
				}
				this.model = model;
				int size = model.columnCount;
				if (model.getIds() != null) {
					size = model.getIds().length;
				}
				sortStates = new int[size];
				for (int i = 0; i < sortStates.length; i++) {
					if (i == 0) {
						sortStates[i] = -1;
					} else {
						sortStates[i] = -1;
					}
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public void notifyDataSetChanged() {
			// Suppressed notifications are not queued; refreshAdapter notifies again once they are
			// re-enabled.
			if (notifyEnabled) {
				super.notifyDataSetChanged();
			}
		}


		/**
		 * Any earlier highlight on this view is cancelled and unmarked, then the position is
		 * marked and a fade is scheduled HIGHLIGHT_DURATION_MS later.
		 */
		private void setHighlight(int position, View v, int bgResId) {
			if(v!=null) {
				removeSelectedPosition(position);

				v.clearAnimation();
				// Passing the view removes only the pending fade for this row view, so other rows
				// keep their fade timers.
				delayHandler.removeMessages(MSG_CLEAR_HIGHLIGHT,v);
				v.setBackgroundResource(bgResId);
				mSelectPositions.add(position);

				Message msg = Message.obtain();
				msg.what= MSG_CLEAR_HIGHLIGHT;
				msg.arg1 = position;
				msg.obj = v;
				delayHandler.sendMessageDelayed(msg, HIGHLIGHT_DURATION_MS);
			}
		}

		/**
		 * A position that has scrolled out of view is only unmarked; a visible one fades, and its
		 * background is cleared at the end only if it was still marked.
		 */
		private void fadeOutHighlight(final int position, final View view) {
			if(view==null){
				return;
			}
			if (listview != null && simpleListAdapter!=null) {
				int first = listview.getFirstVisiblePosition();
				int last = listview.getLastVisiblePosition();
				if(position >= first && position <= last) {
					Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.item_selfstock_fade_out);
					anim.setFillAfter(true);
					anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							if (removeSelectedPosition(position)) {
								view.setBackgroundResource(0);
							}
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					view.startAnimation(anim);
				}else{
					removeSelectedPosition(position);
				}

			}
		}

		private boolean removeSelectedPosition(int position) {
			// The element is removed by its found index, so remove(int) is not confused with
			// removing an Integer by value.
			int index = mSelectPositions.indexOf(position);
			if (index != -1) {
				mSelectPositions.remove(index);
				return true;
			}
			return false;
		}
	}
}
