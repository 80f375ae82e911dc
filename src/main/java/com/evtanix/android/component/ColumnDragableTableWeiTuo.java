/*
 * A LinearLayout that shows middleware table replies in a ColumnDragableListView with a draggable
 * header. Reply handlers copy a table struct's columns into a TableModel, then post to the UI
 * thread, which puts the model into the adapter, the model field and the header. The adapter maps
 * list positions to model rows through startPos, so a model may hold only a window of rows out of
 * totalCount; getDataStartPos and getDataSize pick the next window once visible rows leave it.
 * Touch and scroll callbacks track direction and busy state and call onScrollIdle, which, like
 * dataSetChanged, defaultRequest and notifyItemClick, is an empty hook for subclasses.
 */
package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.HttpTableStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.ActionRequest;
import unnamed.ActionRequest2;
import unnamed.DataRangeProvider;
import unnamed.DataSeries;
import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.LandCurveData;
import unnamed.ResultMessage;
import unnamed.SharedPrefsUtil;
import unnamed.StockItem;
import unnamed.SubStateMessage;
import unnamed.ToastUtil;

/**
 * 有拖拽的table
 */
public class ColumnDragableTableWeiTuo extends LinearLayout implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener , DataRangeProvider, ColumnDragableListView.TouchListener {

	public static final String TAG = "AndroidColumnDragableTable";

	/**
	 * Smallest number of rows asked for per request, and the size asked for while the visible rows
	 * stay inside the loaded window.
	 */
	public static final int MAX_REQUEST_COUNT = 100;

	/**
	 * Margin of 100 / 5 = 20 rows added above and below the visible range when a new window is
	 * requested.
	 */
	public static final int OFFSET = MAX_REQUEST_COUNT / 5;

	public static final int STARTNUMBER = 0;
	
	public static final int SORT_ID_BY_EXTDATA 	= 32769+514;

	/**
	 * for message
	 */
	public static final int SORT_ORDER_CHANGED = 101;
	/**
	 * Codes that ReplyHandler sends to defaultRequest and dataSetChanged(Message);
	 * SORT_ORDER_CHANGED goes to dataSetChanged().
	 */
	public static final int REQUEST_DEFAULT = 102;
	public static final int SORT_ORDER_CHANGED_WITH_DATA = 103;

	/**
	 * Set only in onFinishInflate; TableAdapter.getView needs it to create new rows, so it must be
	 * set before the list asks for row views.
	 */
	public LayoutInflater inflater;
	/**
	 * True during touch scrolling or a fling; onTouch checks it with scrollState to decide whether
	 * lifting the finger ends a scroll.
	 */
	public boolean mBusy = false;
	public int scrollState;
	/**
	 * Not assigned in this class; the reply handlers, the data-range methods and the touch and
	 * scroll callbacks use it, so it must be set before they run.
	 */
	public ColumnDragableListView listview;
	public TableAdapter simpleListAdapter;
	public DragableListViewItemExtWeiTuo header;
	public String loading;
	public String toast;
	/**
	 * Replaced whole by the runnable that the reply handlers post; volatile makes each new
	 * reference visible to any thread that reads it.
	 */
	public volatile TableModel model;
	/**
	 * Updated when scrolling goes idle, after onScrollIdle has run.
	 */
	public int mFirstVisibleItem = 0;

	public ColumnDragableTableWeiTuo(Context context) {
		super(context);
		init(context, null);
	}

	public ColumnDragableTableWeiTuo(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public void init(Context context, AttributeSet attrs) {
		// Attribute index 2 sets head sortability; when it is absent, the field's initial false is
		// kept.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AndroidColumnDragableTable);
		setHeadSortable(ta.getBoolean(2, isHeadSortable));
		ta.recycle();
	}

	/**
	 * Updated by onScroll each time the visible row count changes.
	 */
	public int curVisibleItemCount;
	/**
	 * 当前屏幕可见数据项的数目
	 */
	public int getCurVisibleItemCount() {
		return curVisibleItemCount;
	}

	public void setCurVisibleItemCount(int curVisibleItemCount) {
		this.curVisibleItemCount = curVisibleItemCount;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		inflater = LayoutInflater.from(getContext());
	}

	/**
	 * get count of data
	 */
	@Override
	public int getDataSize() {
		// If the visible range leaves the loaded window, asks for the visible span plus 20 rows on
		// each side, but never fewer than 100. Example: visible 150..170 with rows 0..99 loaded
		// gives max(20 + 40, 100) = 100; a span of 80 gives 120.
		int firstPos = listview.getFirstVisiblePosition();
		int lastPos = listview.getLastVisiblePosition();
		int modelStartPos = model.getStartPos();
		if (firstPos < modelStartPos || lastPos > (modelStartPos + model.getRowCount())) {
			return Math.max((lastPos - firstPos + OFFSET * 2), MAX_REQUEST_COUNT);
		} else {
			return MAX_REQUEST_COUNT;
		}
	}

	/**
	 * from which item to request data
	 */
	@Override
	public int getDataStartPos() {
		// Uses the same test as getDataSize. Outside the window it starts 20 rows above the first
		// visible row, floored at 0 (first 150 gives 130, first 5 gives 0); inside it, the current
		// start is kept.
		int firstPos = listview.getFirstVisiblePosition();
		int lastPos = listview.getLastVisiblePosition();
		int modelStartPos = model.getStartPos();
		if (firstPos < modelStartPos || lastPos > (modelStartPos + model.getRowCount())) {
			return Math.max(firstPos - OFFSET, 0);
		} else {
			return modelStartPos;
		}
	}
	
	public String getStrConfigValue(String key) {
		return SharedPrefsUtil.getString(getContext(), "_sp_hexin_table", key);
	}

	public String getStrPropertyValues(String key) {
		return MiddlewareProxy.getStringPropertiesValue(key);
	}

	/**
	 * Gathers the values of column IDs 55 and 4 from each loaded row as X and Y series; the point
	 * count is the clicked list position minus startPos, so startPos 200 and position 215 give 15.
	 */
	private void saveColumnOrder(int selectedPosAll) {
		LandCurveData curveData = new LandCurveData();
		DataSeries xData = new DataSeries();
		DataSeries yData = new DataSeries();
		int count = model.rowCount;
		for (int i = 0; i < count; i++) {

			// A row without the column ID adds "--", because getValue returns that for an unknown
			// ID.
			xData.add(model.getValue(i, 55));
			yData.add(model.getValue(i, 4));
		}
		curveData.setPointCount(selectedPosAll-model.startPos);
		curveData.setXData(xData);
		curveData.setYData(yData);
		MiddlewareProxy.saveTitleLabelListStruct(curveData);
	}

	/**
	 * value by row and column IDs
	 * 
	 * @param row
	 *            row index
	 * @param columnId
	 *            column ID
	 * @return value, or null if not found
	 */
	public String getValueById(int row, int columnId) {
		// row is a list position, and subtracting startPos turns it into a model row (startPos
		// 100, row 130 gives 30). Returns null outside the loaded window, while a row inside it
		// with an unknown ID gives "--".
		if (model != null) {
			int startPos = model.getStartPos();
			if (startPos > 0) {
				row -= startPos;
			}

			if (row >= 0 && row < model.getRowCount()) {
				return model.getValue(row, columnId);
			}
		}

		return null;
	}

	/**
	 * display table
	 * 
	 * @param table
	 *            a instance of {@link StuffTableStruct}
	 */
	public void handleTableDataReply(StuffTableStruct table, final TableModel tableModel) {
		// 行 列 数
		final int row = table.getRow();
		// Turns the reply's column arrays into row arrays, fills tableModel in place, then hands
		// it to the UI thread.
		final int col = table.getCol();

		final String[] tableHeaders = table.getTableHead();
		final int[] headIds = table.getTableHeadId();
		// Without head IDs no column can be found, so the reply is ignored and the shown model
		// stays.
		if (headIds == null) {
			return;
		}
		final int[] headerColors = new int[headIds.length];
		for (int i = 0; i < headIds.length; i++) {
			headerColors[i] = Color.BLACK;
		}
		final int len = headIds.length;
		// These arrays are allocated after the negative check, so a negative row count returns
		// before array allocation.
		if (row < 0) {
			return;
		}
		// data and dataColors are [row][index into headIds]; a column whose values or colours are
		// missing keeps null text and colour 0.
		final int[][] dataColors = new int[row][len];
		final String[][] data = new String[row][len];
		// Copies each column into the rows. Example: headIds {55, 4} and 3 rows put row 2's value
		// for ID 4 into data[2][1]. Each value array needs at least row entries.
		for (int j = 0; j < headIds.length && j < len; ++j) {
			int id = headIds[j];
			String[] value = table.getData(id);
			int[] valueColors = table.getDataColor(id);
			if (value != null && valueColors != null) {
				for (int k = 0; k < row; ++k) {
					data[k][j] = value[k];
					dataColors[k][j] = valueColors[k];
				}
			}
		}
		tableModel.headIds = headIds;
		tableModel.rowCount = row;
		tableModel.columnCount = col;
		tableModel.data = data;
		tableModel.dataColors = dataColors;
		tableModel.tableHead = tableHeaders;
		// The whole table arrives at once, so the adapter count equals the row count and list
		// positions map directly to rows.
		tableModel.totalCount = row;
		tableModel.startPos = 0;

		// 设置列宽
		tableModel.columnLengths = table.getColLens();

		// 设置数据
		// The adapter and this field get the new model on the handler, just before the header
		// update.

		// display column header
		handler.post(new Runnable() {
			public void run() {
				// notifyDataSetChanged comes last, so the list redraws only after the adapter and
				// the header both hold the new model.
				simpleListAdapter.setModel(tableModel);
				model = tableModel;
				header.setModel(tableModel);
				header.setValues(tableHeaders, headerColors, tableModel.columnLengths);
				listview.setListHeader(header);
				if (simpleListAdapter != null) {
					simpleListAdapter.notifyDataSetChanged();
				}
			}

		});

		// With rows and columns present, showStatus(false, …) is called; if either count is 0, a
		// no-data toast is shown and showStatus(true, …) is called.
		if (row != 0 && col != 0) {
			post(new Runnable() {
				@Override
				public void run() {
					showStatus(false, getResources().getString(R.string.no_data_return));
				}

			});
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					ToastUtil.makeText(getContext(), getResources().getString(R.string.no_data_return), 4000,
							1).show();
					showStatus(true, getResources().getString(R.string.no_data_return));
				}

			});
		}

	}

	/**
	 * display http table
	 * 
	 * @param table
	 *            a instance of {@link HttpTableStruct}
	 */
	public void handleTableDataReply(HttpTableStruct table, final TableModel tableModel) {
		// 行 列 数
		final int row = table.getRow();
		// Unlike the overload above, this one keeps sortable flags and may load only a window:
		// totalSize 500, scrollPos 200 and 100 rows give an adapter count of 500 with rows
		// 200..299 filled.
		final int col = table.getCol();

		final String[] tableHeaders = table.getTableHead();
		final int[] headIds = table.getTableHeadId();
		if (headIds == null) {
			return;
		}

		final int[] headerColors = new int[headIds.length];
		for (int i = 0; i < headIds.length; i++) {
			headerColors[i] = Color.BLACK;
		}
		final int len = headIds.length;
		if (row < 0) {
			return;
		}
		final int[][] dataColors = new int[row][len];
		final String[][] data = new String[row][len];
		for (int j = 0; j < headIds.length && j < len; ++j) {
			int id = headIds[j];
			String[] value = table.getData(id);
			int[] valueColors = table.getDataColor(id);
			if (value != null && valueColors != null) {
				for (int k = 0; k < row; ++k) {
					data[k][j] = value[k];
					dataColors[k][j] = valueColors[k];
				}
			}
		}

		tableModel.headIds = headIds;
		tableModel.rowCount = row;
		tableModel.columnCount = col;
		tableModel.data = data;
		tableModel.dataColors = dataColors;
		tableModel.tableHead = tableHeaders;
		tableModel.sortable = table.sortable;
		// A totalSize of 0 means the reply is the whole table.
		tableModel.totalCount = table.totalSize == 0 ? row : table.totalSize;
		// A scrollPos of 0 maps to STARTNUMBER, which is also 0.
		tableModel.startPos = table.scrollPos == 0 ? STARTNUMBER : table.scrollPos;

		// display column header
		handler.post(new Runnable() {
			public void run() {
				// 设置数据
				simpleListAdapter.setModel(tableModel);
				model = tableModel;
				header.setModel(tableModel);
				// The header gets per-column sortable flags when the reply has them; column widths
				// are not passed here.
				if (table instanceof HttpTableStruct) {
					if(table.sortable==null||table.sortable.length==0){
						header.setValues(tableHeaders, headerColors);
					}else{
						header.setValues(tableHeaders, headerColors,table.sortable);
					}
				} else {
					header.setValues(tableHeaders, headerColors);
				}
				listview.setListHeader(header);
				if (simpleListAdapter != null) {
					simpleListAdapter.notifyDataSetChanged();
				}
			}

		});

		// On an empty reply it only shows a toast; showStatus is not called here.
		if (row == 0 || col == 0) {
			post(new Runnable() {
				@Override
				public void run() {
					ToastUtil.makeText(getContext(), getResources().getString(R.string.no_data_return), 4000,
							1).show();
				}

			});
		}
	}

	public void handleTextDataReply(ResultMessage message) {
		String isDisplayedMessage = message.getContent();
		String caption = message.getCaption();
		String btn = getResources().getString(R.string.button_ok);
		// A null caption or content is shown as an empty string; the dialog layout must contain
		// R.id.ok_btn, which dismisses it.
		final Dialog messageDialog = DialogFactory.createOkDialog(getContext(), caption == null ? "" : caption.toString(), isDisplayedMessage == null ? "" : isDisplayedMessage.toString(), btn);
		Button ok_btn = (Button) messageDialog.findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (messageDialog != null) {
					messageDialog.dismiss();
				}
			}

		});
		messageDialog.show();

	}

	/**
	 * status changed
	 */
	public void showStatus(boolean isShow, String status) {

	}

	/**
	 * Handler to receive messages.
	 */
	public ReplyHandler handler = new ReplyHandler();

	/**
	 * The handler field is created while the view is being built, so this Handler is bound to that
	 * thread's looper and runs the hooks there.
	 */
	public class ReplyHandler extends Handler {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			// 当前页面排序方式更改,查询与排序方式相关的设置，并重新加载数据
			case SORT_ORDER_CHANGED:
				dataSetChanged();
				break;
			// 页面默认排序请求
			case REQUEST_DEFAULT:
				defaultRequest();
				break;
			case SORT_ORDER_CHANGED_WITH_DATA:
				dataSetChanged(message);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 页面排序方式更改，重新加载数据
	 */
	public void dataSetChanged() {

	}

	/**
	 * respond to the sort changed message that carries data
	 */
	public void dataSetChanged(Message msg) {

	}

	/**
	 * 页面默认排序请求,重写此方法请求默认榜单
	 */
	public void defaultRequest() {

	}

	/**
	 * default sort key of a table type, or null if it has none
	 */
	public String getDefaultSortKey(int tableType) {
		// Maps pairs of table types to one default sort key; a type not listed gives null.
		switch (tableType) {
		case 4050:
		case 4900:
			return "302";
		case 4051:
			return "317";
		case 4053:
		case 4952:
			return "303";
		case 4827:
		case 4992:
			return "315";
		case 4981:
		case 4780:
			return "313";
		case 4986:
		case 4781:
			return "314";
		default:
			return null;
		}
	}

	/**
	 * key under which the sort order of a table type is saved, or null if it has none
	 */
	public String getSaveKey(int tableType) {
		// Groups table types as getDefaultSortKey does: 4050 and 4900 share the key "302" and the
		// save key "marketOrder". A new type must be added to both.
		switch (tableType) {
		case 4050:
		case 4900:
			return "marketOrder";
		case 4051:
			return "bankuaiHOrder";
		case 4053:
		case 4952:
			return "bankuaiGGOrder";
		case 4827:
		case 4992:
			return "zjlxLiquidityOrder";
		case 4981:
		case 4780:
			return "zjlxGgOrder";
		case 4986:
		case 4781:
			return "zjlxBankuaiOrder";
		default:
			return null;
		}
	}

	/**
	 * Hook called by onItemClick for table type 0, with the list position.
	 */
	public void notifyItemClick(int position) {

	}

	/**
	 * data source
	 */
	public class TableAdapter extends BaseAdapter {
		/**
		 * Starts as an empty model, so getCount is 0 until a reply sets a real one.
		 */
		private TableModel model = new TableModel();

		/**
		 * Placeholder header text and colours for positions whose rows are not loaded, rebuilt by
		 * setModel.
		 */
		private String[] headerTitles;
		private int[] headerColors;

		/**
		 * Sets the alpha byte to full on a copy, e.g. 0x00FF0000 becomes 0xFFFF0000, so a colour
		 * without alpha still draws; the source array is left as it is.
		 */
		private int[] toOpaque(int[] array) {
			int[] newArray = new int[array.length];

			for (int i = 0; i < array.length; ++i) {
				newArray[i] = array[i] | 0xff000000;
			}
			return newArray;
		}

		/**
		 * fill with data
		 * 
		 * @param view
		 * @param row
		 */
		private void bindItem(DragableListViewItem view, int row) {
			// row is a model row index. Type 4816 also passes the table type, 4993 passes the
			// sortable flags, and other types pass only text, colours and widths.
			if(model.getTableType()==4816)
			{
				view.setValues(model.getData()[row], toOpaque(model.getDataColors()[row]), model.columnLengths, model.getTableType());
			}
			else if(model.getTableType()==4993)
			{
				view.setValues(model.getData()[row], toOpaque(model.getDataColors()[row]), model.columnLengths, model.sortable);
			}else
			{
				view.setValues(model.getData()[row], toOpaque(model.getDataColors()[row]), model.columnLengths);
			}
		}

		/**
		 * fill with default
		 * 
		 * @param view
		 */
		private void bindDefault(DragableListViewItem view) {
			// Fills a row that is not loaded with the placeholder built by setModel.
			if(model.getTableType()==4816)
			{
				view.setValues(headerTitles, headerColors, model.columnLengths, model.getTableType());
			}else{
				view.setValues(headerTitles, headerColors, model.columnLengths);
			}
		}

		/**
		 * Clear the row and total counts
		 */
		public void reset() {
			// Keeps the data arrays but zeroes both counts, so getCount returns 0.
			if (model != null) {
				model.rowCount = 0;
				model.totalCount = 0;
			}
		}

		public TableModel getModel() {
			return model;
		}

		public void setModel(TableModel model) {
			// A null model is ignored. The placeholder shows the loading text in the first column
			// and "--" in the rest, all white; a column count of 0 gives empty arrays.
			if (model != null) {
				this.model = model;
				int rowCount = model.rowCount;

				if (model.getColumnCount() > -1) {
					headerTitles = new String[this.model.getColumnCount()];
					headerColors = new int[this.model.getColumnCount()];

					for (int i = 0; i < this.model.getColumnCount(); i++) {
						if (i == 0) {
							headerTitles[i] = loading;
							headerColors[i] = Color.WHITE;
						} else {
							headerTitles[i] = "--";
							headerColors[i] = Color.WHITE;
						}
					}
				}
			}

		}

		public void bindView(View view, int row) {

			DragableListViewItem viewItem = (DragableListViewItem) view;

			bindItem(viewItem, row);

		}

		public int getCount() {
			// Positive totalCount wins: total 500 with 100 loaded rows gives 500 positions, 400 of
			// them placeholders.
			int totalCount = model.getTotalCount();
			return (totalCount <= 0 ? model.getRowCount() : totalCount);
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			DragableListViewItem row;
			// Moves from list position to model row: startPos 200 turns position 250 into row 50
			// and position 150 into -50, which gets the placeholder.
			int startPos = model.getStartPos();
			if (startPos > 0) {
				position -= startPos;
			}
			if ((model instanceof TableModel)) {
				if (convertView == null) {

					// New rows use one of three layouts chosen by table type; a recycled
					// convertView is used as it is.
					if (model.getTableType() == 4052 || model.getTableType() == 4050
							|| model.getTableType() == 4053 || model.getTableType() == 4049
							|| model.getTableType() == 4051 || model.getTableType() == 4780
							|| model.getTableType() == 4781 || model.getTableType() == 4827)
					{
						row = (DragableListViewItem) inflater.inflate(R.layout.column_dragable_list_item, null);
					} else if(model.getTableType() == 3078) {
						row = (DragableListViewItem) inflater.inflate(R.layout.column_zqnhg_dragable_list_header,null);
					} else {
						row = (DragableListViewItem) inflater.inflate(R.layout.column_weituo_dragable_list_item, null);
					}
				} else {
					row = (DragableListViewItem) convertView;
				}
				// The tag holds the model row index, not the list position.
				row.setTag(position);

				if (position < 0 || position >= model.getRowCount()) {
					// 数据为空时填空数据
					bindDefault(row);
				} else {
					bindItem(row, position);
				}
				convertView = row;
			}
			return convertView;
		}
	}

	/**
	 * Column ID read as the stock name in onItemClick.
	 */
	public static final int HQ_CODE = 5;

	/**
	 * 响应ListItem的点击事件，跳转到个股行情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is a list position; only loaded rows count, e.g. 200..299 when startPos is 200
		// and rowCount is 100.
		if (model == null || position < model.startPos || position >= (model.startPos + model.rowCount)) {
			return;
		}
		ActionRequest2 request = null;
		StockItem stockItem = null;
		// Type 4051 opens frame 2242 with the code from column 55 and the name from column
		// HQ_CODE, replacing the current frame.
		if(model.getTableType() == 4051) {
			String stockcode = model.getValue(position-model.startPos,55);
			String stockname = model.getValue(position-model.startPos,HQ_CODE);
			if(model.getTableType() == 4781) {
				stockname = model.getValue(position-model.startPos,4);
			}
			GotoFrameAction action = new GotoFrameAction(1, 2242);
			action.setReplaceOld(true);
			StockItem goItem = new StockItem(stockcode, stockname);
			SubStateMessage substate = new SubStateMessage(1, goItem);
			action.setParam(substate);
			MiddlewareProxy.executorAction(action);			
		} else if(model.getTableType() == 4781) {
			String stockcode = model.getValue(position-model.startPos,55);
			String stockname = model.getValue(position-model.startPos,HQ_CODE);
			if(model.getTableType() == 4781) {
				stockname = model.getValue(position-model.startPos,4);
			}
			GotoFrameAction action = new GotoFrameAction(1, 2795);
			action.setReplaceOld(true);
			StockItem goItem = new StockItem(stockcode, stockname);
			SubStateMessage substate = new SubStateMessage(1, goItem);
			action.setParam(substate);
			MiddlewareProxy.executorAction(action);			
		} else if (model.getTableType() == 0) {
			notifyItemClick(position);
		} else if (model.getTableType() == 5000) {
			onDragableItemSelect(position);
		} else 
		{
			// Other types send request 2215 with a shared sub-state. The listed types take the
			// name from column 4 and call saveColumnOrder with the list position first.
			String stockcode = model.getValue(position-model.startPos,55);
			String stockname = model.getValue(position-model.startPos,HQ_CODE);
			if(model.getTableType()==4833
				|| model.getTableType()==4890
				|| model.getTableType()==4780
				|| model.getTableType()==4052
				|| model.getTableType()==4049
				|| model.getTableType()==4827
				|| model.getTableType()==4983)
			{
				stockname = model.getValue(position-model.startPos,4);
				saveColumnOrder(position);
			}
			request = new ActionRequest(1, 2215, (byte) 1, null);
			stockItem = new StockItem(stockcode, stockname);
			SubStateMessage subState = new SubStateMessage(1, stockItem);
			subState.markShared();
			request.setParam(subState);
			MiddlewareProxy.executorAction(request);
		}

	}

	public void setHeadSortable(boolean isHeadSortable) {
		this.isHeadSortable = isHeadSortable;
	}

	public boolean isHeadSortable = false;

	public boolean isHeadSortable() {
		return isHeadSortable;
	}

	public boolean isCanScrollAble() {
		return listview.canScroll();
	}
	public boolean isCanSwipeLeft() {
		return listview.isCanSwipeLeft();
	}
	public boolean isCanSwipeRight() {
		return listview.isCanSwipeRight();
	}

	/**
	 * Ignored until listview is set.
	 */
	public void setIsCanScrollY(boolean isCanScrollY) {
		if (listview != null) {
			listview.setIsCanScrollY(isCanScrollY);
		}
	}

/**
 * Hook for table type 5000, called with the list position.
 */
public void onDragableItemSelect(int position){
		
	};
	@Override
	public void onTouch(MotionEvent event) {
		// On down, records the first visible position and Y. While moving, the direction is set
		// once, when the first visible position changes. On up or cancel, onScrollIdle is called,
		// and all three values are reset to -1, -1 and 0.
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			listview.touchFirstPosition = listview.getFirstVisiblePosition();
			listview.touchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Direction 1 ends the scroll at once; otherwise it ends only if scrolling is still
			// touch-driven, not a fling.
			if (listview.touchDirection == 1) {
				onScrollIdle();
			} else {
				if (mBusy && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					onScrollIdle();
				}
			}
			listview.touchFirstPosition = -1 ;
            listview.touchY = -1f;  
            listview.touchDirection = 0;  

			break;
		case MotionEvent.ACTION_MOVE:
			int firstPosition = listview.getFirstVisiblePosition();
			float y = event.getY();
			if (listview.touchDirection == 0) {// 初始化默认值0
				if (listview.touchFirstPosition != firstPosition) {
					// the direction follows the sign of the position change times the finger movement
					double v = (listview.touchFirstPosition - firstPosition) * (listview.touchY - y);
					if (v > 0) {
						listview.touchDirection = 1;
					} else if (v < 0) {
						listview.touchDirection = 2;
					}
				} else if (listview.touchFirstPosition == firstPosition) {
					// Until the position changes, the reference Y follows the finger, so the sign
					// comes from the latest movement step.
					listview.touchY = y;
				}
			}
			break;
		case MotionEvent.ACTION_OUTSIDE:
			break;
		default:
			break;
		}
	
	}

	/**
	 * 停止滑动时调用，用于提供数据
	 */
	public void onScrollIdle() {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// The list is updated first; computeItemsScroll runs only when the number of visible rows
		// changes.
		listview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (visibleItemCount != getCurVisibleItemCount()) {
			this.setCurVisibleItemCount(visibleItemCount);
			listview.computeItemsScroll();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		switch (scrollState) {
		// 当不滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// onScrollIdle runs before mFirstVisibleItem is updated, so the hook still sees the
			// first position from the previous idle.
			mBusy = false;
			// 提供数据
			onScrollIdle();
			if(mFirstVisibleItem!= listview.getFirstVisiblePosition()){
				mFirstVisibleItem = listview.getFirstVisiblePosition();
			}

			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mBusy = true;

			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			mBusy = true;

			break;
		default:
			mBusy = false;
			break;
		}
	}

	/**
	 * 表格数据模型
	 */
	public class TableModel {
		/**
		 * Column IDs in the same order as the second index of data and dataColors.
		 */
		public int[] headIds;

		/**
		 * Number of list positions; when it is 0 or less, the adapter uses rowCount.
		 */
		public int totalCount;

		public int rowCount;
		/**
		 * 列数
		 */
		public int columnCount;
		/**
		 * 表头
		 */
		public String[] tableHead;
		/**
		 * 数据块
		 */
		public String[][] data;
		/**
		 * 数据块颜色
		 */

		public int[][] dataColors;
		//是否可以排序
		public boolean[] sortable;

		/**
		 * List position of data[0]; positions from startPos to startPos + rowCount - 1 are loaded.
		 */
		public int startPos;

		public int tableType;

		/**
		 * 列宽
		 */
		public int[] columnLengths;

		public int[][] getDataColors() {
			return dataColors;
		}

		public int getColumnCount() {
			return columnCount;
		}

		public int getTableType() {
			return tableType;
		}

		public int[] getHeadIds() {
			return headIds;
		}

		public int getRowCount() {
			return rowCount;
		}

		public int getStartPos() {
			return startPos;
		}

		public boolean[] getSortable() {
			return sortable;
		}

		public String[] getTableHead() {
			return tableHead;
		}

		public int getTotalCount() {
			return totalCount;
		}

		/**
		 * get value by row and column ID
		 * 
		 * @param row
		 *            row index
		 * @param columnId
		 *            column ID
		 * @return value, or -- if not found
		 */
		public String getValue(final int row, final int columnId) {
			// Returns "--" for an empty model, a row out of range or an unknown ID. The search
			// finds the first matching ID: headIds {55, 5, 4} and ID 4 give index 2.
			if (this.rowCount <= 0 || this.columnCount <= 0 || row < 0 || row >= rowCount) {
				return "--";
			}
			int i = 0;
			for (i = 0; i < this.headIds.length; i++) {
				if (this.headIds[i] == columnId) {
					break;
				}
			}
			if (i == this.headIds.length) {
				i = -1;
			}

			if (i != -1) {
				return this.data[row][i];
			} else {
				return "--";
			}
		}

		public String[][] getData() {
			return data;
		}

		public void setDataColors(int[][] dataColors) {
			this.dataColors = dataColors;
		}

		public void setColumnCount(int columnCount) {
			this.columnCount = columnCount;
		}

		public void setTableType(int tableType) {
			this.tableType = tableType;
		}

		public void setHeadIds(int[] headIds) {
			this.headIds = headIds;
		}

		public void setRowCount(int rowCount) {
			this.rowCount = rowCount;
		}

		public void setStartPos(int startPos) {
			this.startPos = startPos;
		}

		public void setSortable2(boolean[] sortable) {
			this.sortable = sortable;
		}

		public void setTableHead(String[] tableHead) {
			this.tableHead = tableHead;
		}

		public void setTotalCount(int totalCount) {
			this.totalCount = totalCount;
		}

		public void setData(String[][] data) {
			this.data = data;
		}

	}

}
