/*
 * Shows the account's current holdings as a scrolling list and lets the user pick one. It asks the
 * middleware for a holdings table, either sent now or queued, in one of three modes: credit, the
 * mode set by changeToXinSanBanChicangList, or normal with an optional currency filter. receive
 * turns each table into StockRowData rows on the handler thread and redraws through
 * StockListAdapter, which fills eight text views per row and shrinks paired columns to fit half
 * the screen width. Server result messages may raise an alert dialog. A row tap either notifies
 * the registered OnStockSelectListeners or opens the trade page for that stock, depending on
 * setInTransaction.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionRequest2;
import unnamed.AmLog;
import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.TradePageIds;
import unnamed.StockItem;
import unnamed.StockOrderRequest;
import unnamed.SubStateMessage;
import unnamed.ActionRequest;

public class WeiTuoChicangStockListCommon extends RelativeLayout implements PageComponent, ServerDataClient, AdapterView.OnItemClickListener {
	/**
	 * Sent as the first request argument in every mode except the one set by
	 * changeToXinSanBanChicangList, which sends its own requestType instead.
	 */
	private static final int REQUEST_ID_CHICANG = 2605;
	/**
	 * Result message id that always gets the local system-info title and logged-out text and
	 * always shows a dialog, whatever the other flags say.
	 */
	private static final int CODE_LOGIN_OUT = 3000;
	/**
	 * Second request argument used in credit mode, in place of requestId.
	 */
	private static final int REQUEST_ID_XINYONG = 2010;
	/** 列索引 */
	private static final int COLUMN_INDEX_0 = 0;
	private static final int COLUMN_INDEX_1 = 1;
	private static final int COLUMN_INDEX_2 = 2;
	private static final int COLUMN_INDEX_3 = 3;
	private static final int COLUMN_INDEX_4 = 4;
	private static final int COLUMN_INDEX_5 = 5;
	private static final int COLUMN_INDEX_6 = 6;
	private static final int COLUMN_INDEX_7 = 7;
	private static final int COLUMN_INDEX_8 = 8;
	/**
	 * Column ids in display order; the position of each id here is the COLUMN_INDEX_* that
	 * fillRowViews and onItemClick use, and StockRowData.getText/setCell map the same ids to the
	 * same slots, so the two must be kept in step.
	 */
	private int[] columnIds = {
			2103,				//证券名称--COLUMN_INDEX_0
			2125,				//市值--COLUMN_INDEX_1
			2147,				//盈亏--COLUMN_INDEX_2
			3616,				//盈亏比--COLUMN_INDEX_3
			2117,				//当前价--COLUMN_INDEX_4
			2121,				//当前数量--COLUMN_INDEX_5
			2122,				//可卖数量--COLUMN_INDEX_6
			2124,				//当前成本--COLUMN_INDEX_7
			2102,				//证券代码--COLUMN_INDEX_8
	};
	
	/**
	 * Sent as ctrlvalue_0 only when the currency function value is 10000; setCurrency changes it
	 * and resends at once.
	 */
	private String currency = "R";
	private int requestType = 0;
	private int requestParam  = 0;
	/**
	 * Instance id from ReceiverInstanceRegistry, set in initView; stays -1 if registration throws
	 * QueueFullException.
	 */
	private int requestNo = -1;
	/**
	 * Created with the view, so posted work runs on the thread that built the view, where list and
	 * view changes are made.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Default second request argument in normal mode; initView changes it to 20514 when the
	 * currency function value is 10000.
	 */
	private int requestId = 1808;
	private int currencyFunctionValue = 0;
	private static final int REQUEST_TYPE_DEFAULT = 1; 
	//是否是普通委托买卖页面
	private boolean inTransaction = false;
	// 信用委托买卖页面
	private boolean xinYongMode = false;
	private boolean xinSanBanMode = false;
	public WeiTuoChicangStockListCommon(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public WeiTuoChicangStockListCommon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeiTuoChicangStockListCommon(Context context) {
		super(context);
	}

	private ListView stockListView;
	/**
	 * The list adapter.
	 */
	private StockListAdapter listAdapter;

	/**
	 * 委托买卖--股票选择
	 */
	private List<StockRowData> rowDatas;

	/**
	 * Created on the first add, so it stays null until a listener is added; removal before that
	 * does nothing.
	 */
	private ArrayList<OnStockSelectListener> selectListeners;
	
	/**
	 * Set true at the end of every receive call, whatever the data, and never reset; until then a
	 * non-logout result message can show a dialog.
	 */
	private boolean receiveDataSuccess;

	private WindowManager wm = null;
	private DisplayMetrics disMetrics = null;
	/**
	 * Zero means not yet captured; fillRowViews takes it once from the first name view it fills.
	 */
	private float baseTextSize = 0;
	
	
	/**
	 * Reads rowDatas directly, so it reflects whatever parseRows last wrote; an empty or null list
	 * gives a count of zero.
	 */
	public class StockListAdapter extends BaseAdapter {

		private StockListAdapter() {
		}

		@Override
		public int getCount() {
			if (rowDatas != null && rowDatas.size() > 0) {
				return rowDatas.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {

			if (rowDatas != null && rowDatas.size() > 0  && rowDatas.size() > position ) {
				return rowDatas.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (rowDatas != null && rowDatas.size() > 0 && rowDatas.size() > position) {
                if (null == convertView) {
                    // Inflates a row only when the list has no view to reuse; reused views are
                    // refilled in full by fillRowViews.
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_chicang_stock_list_item, null);
                }
				StockRowData stockRowData = rowDatas.get(position);
				fillRowViews(convertView, stockRowData);
				return convertView;
			}
			return null;
		}
	}

	/**
	 * Fills the eight display columns of a row view from rowData, then sizes them in pairs to fit
	 * the screen.
	 */
	private void fillRowViews(View rowView, StockRowData rowData) {
		if (columnIds != null && columnIds.length > 0 && rowData != null) {
			// Loops over indexes 0 to 7 only; column 8, the stock code, is kept for lookups but
			// never shown.
			int length = columnIds.length - 1;
			TextView textView0 = null;
			TextView textView1 = null;
			TextView textView2 = null;
			TextView textView3 = null;
			TextView textView4 = null;
			TextView textView5 = null;
			TextView textView6 = null;
			TextView textView7 = null;
			String value0 = null;
			String value1 = null;
			String value2 = null;
			String value3 = null;
			String value4 = null;
			String value5 = null;
			String value6 = null;
            String value7 = null;
			for (int i = 0; i < length; i++) {
				switch (i) {
				case COLUMN_INDEX_0:
					textView0 = (TextView) rowView.findViewById(R.id.result0);
					value0 = rowData.getText(columnIds[i]);
					if (value0 == null) {
						value0 = "";
					}
					int color0 = rowData.getColor(columnIds[i]);
					if (textView0 != null) {
						textView0.setText(value0);
						textView0.setTextColor(color0);
					}
					break;
				case COLUMN_INDEX_1:
					textView1 = (TextView) rowView.findViewById(R.id.result1);
					value1 = rowData.getText(columnIds[i]);
					if (value1 == null) {
						value1 = "";
					}
					int color1 = rowData.getColor(columnIds[i]);
					if (textView1 != null) {
						textView1.setText(value1);
						textView1.setTextColor(color1);
					}
					break;
				case COLUMN_INDEX_2:
					textView2 = (TextView) rowView.findViewById(R.id.result2);
					value2 = rowData.getText(columnIds[i]);
					if (value2 == null) {
						value2 = "";
					}
					int color2 = rowData.getColor(columnIds[i]);
					if (textView2 != null) {
						textView2.setText(value2);
						textView2.setTextColor(color2);
					}
					break;
				case COLUMN_INDEX_3:
					textView3 = (TextView) rowView.findViewById(R.id.result3);
					value3 = rowData.getText(columnIds[i]);
					if (null == value3) {
						value3 = "";
					} else {
						// Adds a percent sign once, so "3.2" shows as "3.2%" while "3.2%" stays as
						// it is.
						if (value3.endsWith("%") == false) {
							value3 = value3 + "%";
						}
					}
					int color3 = rowData.getColor(columnIds[i]);
					if (textView3 != null) {
						textView3.setText(value3);
						textView3.setTextColor(color3);
					}
					break;
				case COLUMN_INDEX_4:
					textView4 = (TextView) rowView.findViewById(R.id.result4);
					value4 = rowData.getText(columnIds[i]);
					if (value4 == null) {
						value4 = "";
					}
					int color4 = rowData.getColor(columnIds[i]);
					if (textView4 != null) {
						textView4.setText(value4);
						textView4.setTextColor(color4);
					}
					break;
				case COLUMN_INDEX_5:
					textView5 = (TextView) rowView.findViewById(R.id.result5);
					value5 = rowData.getText(columnIds[i]);
					if (value5 == null) {
						value5 = "";
					}
					int color5 = rowData.getColor(columnIds[i]);
					if (textView5 != null) {
						textView5.setText(value5);
						textView5.setTextColor(color5);
					}
					break;
				case COLUMN_INDEX_6:
					textView6 = (TextView) rowView.findViewById(R.id.result6);
					value6 = rowData.getText(columnIds[i]);
					if (value6 == null) {
						value6 = "";
					}
					int color6 = rowData.getColor(columnIds[i]);
					if (textView6 != null) {
						textView6.setText(value6);
						textView6.setTextColor(color6);
					}
					break;
				case COLUMN_INDEX_7:
					textView7 = (TextView) rowView.findViewById(R.id.result7);
					value7 = rowData.getText(columnIds[i]);
					if (value7 == null) {
						value7 = "";
					}
					int color7 = rowData.getColor(columnIds[i]);
					if (textView7 != null) {
						textView7.setText(value7);
						textView7.setTextColor(color7);
					}
					break;
				}
			}
            // The starting size for all four pairs comes from the name column's view as first
            // inflated, so every pair is fitted down from the same size.
            if (baseTextSize == 0) {
                baseTextSize = textView0.getTextSize();
            }
            float textSize = baseTextSize;
            float textDisplayWidth = 0;

            if (disMetrics != null) {
                // Each pair of columns is fitted into half the screen width; on a 1080-pixel-wide
                // screen that is 540 pixels.
                textDisplayWidth = disMetrics.widthPixels * 1.0f / 2;
            }
            AmLog.logDebug(LOG_TAG, "textDisplayWidth=" + textDisplayWidth);
            // Pairs are name with profit, market value with profit ratio, current price with
            // sellable quantity, and current quantity with current cost.
            fitTextSize(textView0, textView2, value0, value2, textSize, textDisplayWidth);
            fitTextSize(textView1, textView3, value1, value3, textSize, textDisplayWidth);
            fitTextSize(textView4, textView6, value4, value6, textSize, textDisplayWidth);
            fitTextSize(textView5, textView7, value5, value7, textSize, textDisplayWidth);
		}
	}

	
	/**
	 * Sends the holdings request at once, using the same mode choice as request; credit mode wins
	 * if both mode flags are set.
	 */
	public void requestByRefresh(){
		if (xinYongMode){
			MiddlewareProxy.request(REQUEST_ID_CHICANG, REQUEST_ID_XINYONG, requestNo, "");
		}else if (xinSanBanMode){
			MiddlewareProxy.request(requestType, requestParam, requestNo, "");
		}else{
			if (currencyFunctionValue == 10000){
				// With currency support on, passes one control field carrying the current
				// currency, so a change in currency changes the rows returned.
				MiddlewareProxy.request(REQUEST_ID_CHICANG, requestId, requestNo, "ctrlcount=1\nctrlid_0=2172\nctrlvalue_0=" + getCurrency());
			}else{
				MiddlewareProxy.request(REQUEST_ID_CHICANG, requestId, requestNo, null);
			}
		}
	}
	@Override
	public void request() {
		if (xinYongMode){
			MiddlewareProxy.addRequestToBuffer(REQUEST_ID_CHICANG, REQUEST_ID_XINYONG, requestNo, "");
		}else if (xinSanBanMode){
			MiddlewareProxy.addRequestToBuffer(requestType, requestParam, requestNo, "");
		}else{
			if (currencyFunctionValue == 10000){
				MiddlewareProxy.addRequestToBuffer(REQUEST_ID_CHICANG, requestId, requestNo, "ctrlcount=1\nctrlid_0=2172\nctrlvalue_0=" + getCurrency());
			}else{
				MiddlewareProxy.addRequestToBuffer(REQUEST_ID_CHICANG, requestId, requestNo, null);
			}
		}
	}

	public void removeItemClickStockSelectListner(OnStockSelectListener listener) {
		if (selectListeners != null) {
			selectListeners.remove(listener);
		}
	}

	public void addItemClickStockSelectListner(OnStockSelectListener listener) {
		if (selectListeners == null) {
			selectListeners = new ArrayList<OnStockSelectListener>();
		}
		selectListeners.add(listener);
	}

	/**
	 * Switches to the second mode for good; its two arguments are sent as-is in place of
	 * REQUEST_ID_CHICANG and requestId.
	 */
	public void changeToXinSanBanChicangList(int requestType,int reuqestParam){
		this.xinSanBanMode = true;
		this.requestType = requestType;
		this.requestParam = reuqestParam;
	}
	
	/**
	 * Credit mode stays on once set and takes precedence over the other mode in both request
	 * methods.
	 */
	public void changeToXinYongChicangList(){
		this.xinYongMode = true;
	}
	
	@Override
	public void onForeground() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onRemove() {
		// Frees the instance id taken in initView so this view no longer gets responses.
		ReceiverInstanceRegistry.removeInstance(this);
	}

	@Override
	public void onFinishInflate() {
		// Runs initView before the parent's own inflate handling, so the list, its adapter and
		// requestNo are ready before any request is made.
		initView();
		super.onFinishInflate();
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void parseRuntimeParam(BridgeMessage pageParams) {

	}

	@Override
	public void onActivity() {
	}

	/**
	 * Reads the currency function value first because it picks requestId and decides whether the
	 * request carries the currency field.
	 */
	private void initView() {
		currencyFunctionValue = MiddlewareProxy.getFunctionManager().getFunctionValue(
				"currency_chichang", 0);

		if (currencyFunctionValue == 10000) {
			requestId = 20514;
		}
		stockListView = (ListView) findViewById(R.id.stockcodelist);
		/**
		 * Create the list adapter and set it.
		 */
		if (listAdapter == null) {
			listAdapter = new StockListAdapter();
		}
		if (stockListView != null) {
			stockListView.setAdapter(listAdapter);
			stockListView.setOnItemClickListener(this);
		}
		try {
			// Registering here is what routes middleware responses tagged with requestNo back to
			// receive.
			requestNo = ReceiverInstanceRegistry.getInstanceId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		disMetrics = new DisplayMetrics();
		getContext();
		wm = (WindowManager) (getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
		Display display = wm.getDefaultDisplay();
		// Stores full display metrics so fillRowViews can take half the screen width for column
		// fitting.
		display.getMetrics(disMetrics);
	}

	@Override
	public void measureChild(View child, int parentWidthMeasureSpec,
			int parentHeightMeasureSpec) {

		try {
			// Any exception while measuring a child is logged and dropped, so layout goes on with
			// whatever size the child had.
			super.measureChild(child, parentWidthMeasureSpec,
					parentHeightMeasureSpec);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			// Sets a default size from the spec before delegating, so a measured size exists even
			// if the parent's measure throws and the exception is swallowed.
			setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(),
					widthMeasureSpec), getDefaultSize(
					getSuggestedMinimumHeight(), heightMeasureSpec));
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static final String LOG_TAG = "WeiTuoChicangStockList";
	@Override
	public void receive(ResponseData baseData) {
		
		try {
			if (baseData instanceof StuffTableStruct) {
				final StuffTableStruct tableStruct = (StuffTableStruct) baseData;

				if (rowDatas == null) {
					rowDatas = new ArrayList<StockRowData>();
				}

				if (columnIds != null && columnIds.length > 0) {
					// Rows are parsed and the list refreshed inside the posted task, so rowDatas
					// is changed on the handler thread, the same thread the adapter reads from.
					handler.post(new Runnable() {
						@Override
						public void run() {
							int row = parseRows(tableStruct);
							// A table with zero rows leaves the old rows and the list as they
							// were.
							if (row > 0) {
								stockListView.setVisibility(View.GONE);
								listAdapter.notifyDataSetChanged();
								stockListView.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			} else if (baseData instanceof ResultMessage) {
				ResultMessage resultMessage = (ResultMessage) baseData;
				String title = resultMessage.getCaption();
				String message = resultMessage.getContent();
				int nId = resultMessage.getId();
				
				if (CODE_LOGIN_OUT == nId) {
					title = getResources().getString(R.string.system_info);
					message = getResources().getString(R.string.weituo_login_out);
				}
				if (CODE_LOGIN_OUT == nId) {
					final String dialogTitle = title;
					final String dialogMessage = message;
					post(new Runnable() {

						@Override
						public void run() {
							showAlertDialog(dialogTitle, dialogMessage);
						}
					});
				} else {
					// Other result messages show a dialog only outside the trading page and only
					// before any earlier receive call has finished.
					if (!inTransaction && !receiveDataSuccess) {
						final String dialogTitle = title;
						final String dialogMessage = message;
						post(new Runnable() {

							@Override
							public void run() {
								showAlertDialog(dialogTitle, dialogMessage);
							}
						});
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		receiveDataSuccess = true;
	}

	/**
	 * Rebuilds rowDatas from the table and returns its row count; with zero rows the old list is
	 * kept, and with more it is cleared first.
	 */
	private int parseRows(StuffTableStruct tableStruct) {
		int row = tableStruct.getRow();
		if(row > 0){//当有新的数据的时候清楚原来的数据
			rowDatas.clear();
		}
		
		for (int i = 0; i < row; i++) {
			StockRowData stockRowData = new StockRowData();
			boolean isRed = false;
			for (int j = 0; j < columnIds.length; j++) {
				try {
					// Row colour comes from the profit column: a value that parses to zero or more
					// gives red, a negative one such as "-12.5" gives green, and an empty, missing
					// or non-numeric value leaves it green.
					String str = tableStruct.getData(columnIds[2])[i];
					if (str != null && !"".equals(str)) {
						double parseDouble = Double.parseDouble(str);
						if (parseDouble >= 0) {
							isRed = true;
						}
					}
				} catch (Exception e) {
				}
				String text = null;
				if (tableStruct.getData(columnIds[j]) != null
						&& tableStruct.getData(columnIds[j]).length > 0) {
					// A column missing from the table or with an empty array leaves the cell null;
					// a null entry in the array becomes an empty string.
					text = tableStruct.getData(columnIds[j])[i];
					if (text == null) {
						text = "";
					}
				}
				int color = Color.GREEN;
				if (isRed) {
					color = Color.RED;
				}
				// Every column in the row gets the same colour, the one chosen from the profit
				// value.
				stockRowData.setCell(columnIds[j], text, color);
			}
			rowDatas.add(stockRowData);
		}
		return row;
	}

	/**
	 * Shows a modal alert with a colon appended to the title; the button and dismiss handlers do
	 * nothing beyond closing it.
	 */
	private void showAlertDialog(String title, String message) {
		String confirmText = getResources().getString(R.string.label_ok_key);
		Dialog confirm = new AlertDialog.Builder(getContext())
				.setTitle(title + ":")
				.setMessage(message)
				.setPositiveButton(confirmText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int i) {

							}
						}).create();
		confirm.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
		confirm.show();
	}

	public void setInTransaction(boolean inTransaction){
		this.inTransaction = inTransaction;
	}

	/**
	 * Holds one row's text and colour per column, in slots matching the order of columnIds.
	 */
	public class StockRowData {

		private String[] texts = null;
		private int[] colors = null;

		public StockRowData() {
			texts = new String[columnIds.length];
			colors = new int[columnIds.length];
		}

		/**
		 * Returns the text stored for a column id, or null for an id not in columnIds.
		 */
		public String getText(int columnId) {
			switch (columnId) {
			case 2103:
				return texts[0];
			case 2125:
				return texts[1];
			case 2147:
				return texts[2];
			case 3616:
				return texts[3];
			case 2117:
				return texts[4];
			case 2121:
				return texts[5];
			case 2122:
				return texts[6];
			case 2124:
				return texts[7];
			case 2102:
				return texts[8];
			}
			return null;
		}

		/**
		 * Returns the colour stored for a column id as an Integer, or null for an id not in
		 * columnIds.
		 */
		public Integer getColor(int columnId) {
			switch (columnId) {
			case 2103:
				return Integer.valueOf(colors[0]);
			case 2125:
				return Integer.valueOf(colors[1]);
			case 2147:
				return Integer.valueOf(colors[2]);
			case 3616:
				return Integer.valueOf(colors[3]);
			case 2117:
				return Integer.valueOf(colors[4]);
			case 2121:
				return Integer.valueOf(colors[5]);
			case 2122:
				return Integer.valueOf(colors[6]);
			case 2124:
				return Integer.valueOf(colors[7]);
			case 2102:
				return Integer.valueOf(colors[8]);
			}
			return null;
		}

		/**
         * 设置字段的值
         * @param columnId
         * @param text
         * @param colors
         */
        public void setCell(int columnId, String text, int colors) {
            switch (columnId) {
            case 2103:// 证券名称
                this.texts[0] = text;
                this.colors[0] = colors;
                break;
            case 2125:// 市值
                this.texts[1] = text;
                this.colors[1] = colors;
                break;
            case 2147:// 盈亏
                this.texts[2] = text;
                this.colors[2] = colors;
                break;
            case 3616:// 盈亏比
                this.texts[3] = text;
                this.colors[3] = colors;
                break;
            case 2117:// 当前价
                this.texts[4] = text;
                this.colors[4] = colors;
                break;
            case 2121:// 当前数量
                this.texts[5] = text;
                this.colors[5] = colors;
                break;
            case 2122:// 可卖数量
                this.texts[6] = text;
                this.colors[6] = colors;
                break;
            case 2124:// 当前成本
                this.texts[7] = text;
                this.colors[7] = colors;
                break;
            case 2102:// 证券代码
                this.texts[8] = text;
                this.colors[8] = colors;
                break;
            }
        }
    }

	

	/**
	 * Gets the stock chosen by a row tap while the view is on the trading page.
	 */
	public interface OnStockSelectListener {
		public void notifySelectStock(StockItem stockItem);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads name, code and current quantity by column position; the position must index the
		// current rowDatas.
		StockRowData stockRowData = rowDatas.get(position);
		String stockname = stockRowData.getText(columnIds[COLUMN_INDEX_0]);
		String stockcode = stockRowData.getText(columnIds[COLUMN_INDEX_8]);
		String text = stockRowData.getText(columnIds[COLUMN_INDEX_5]);
		if (inTransaction) {
			// On the trading page the pick stays in place: listeners get the name, code and the
			// current quantity as subtitle.
			StockItem stockItem = new StockItem(stockname, stockcode);
			if (text != null) {
				stockItem.subtitle = text;
			}
			if (selectListeners != null && selectListeners.size() > 0) {
				for (OnStockSelectListener listener : selectListeners) {
					listener.notifySelectStock(stockItem);
				}
			}
		} else {
			// Elsewhere, a tap opens the trade page for the tapped stock, passing its name and
			// code in a StockOrderRequest.
			ActionRequest2 actionRequest = new ActionRequest(
					1, TradePageIds.getTradePageId(),
					(byte) 1, null);
			StockOrderRequest stockOrderRequest = new StockOrderRequest(
					stockname, stockcode);
			stockOrderRequest.setFrameIds(TradePageIds.getTradePageId(), 2604);
			actionRequest.setParam(new SubStateMessage(21, stockOrderRequest));
			MiddlewareProxy.executorAction(actionRequest);
		}
	}

	@Override
	public int OnNotifyProcess(String hashcode) {
		return 0;
	}

	public List<StockRowData> getLIstDatas() {
		return rowDatas;
	}

	public boolean isReceiveDataSuccess() {
		return receiveDataSuccess;
	}
	
	/**
	 * Scans the rows in order and returns the current quantity of the first row whose code
	 * matches; returns null when nothing matches or the list or code is null.
	 */
	public String queryWTAmount(String code) {
		String amount = null;
		
		if (rowDatas != null && code != null) {
			int size = rowDatas.size();
			
			for (int i = 0; i < size; i++) {
				StockRowData stockRowData = rowDatas.get(i);
				String stockCode = stockRowData.getText(columnIds[COLUMN_INDEX_8]);
				if (code.equals(stockCode)) {
					amount = stockRowData.getText(columnIds[COLUMN_INDEX_5]);
					break;	
				}
			}
		}
		
		return amount;
	}

	public String getCurrency() {
		return currency;
	}

	/**
	 * Sends a fresh request at once so the list follows the new currency.
	 */
	public void setCurrency(String currency) {
		this.currency = currency;
		requestByRefresh();
	}
	
	
    /**
     * 两段文字宽度之和超出显示宽度时，逐步减小两个TextView的字号
     * @param tvCharacters
     * @param tvNum
     * @param characters
     * @param num
     * @param textSize
     * @param textDisplayWidth
     */
    private void fitTextSize(TextView tvCharacters, TextView tvNum, String characters, String num, float textSize, float textDisplayWidth) {
    	
   	 	AmLog.logDebug(LOG_TAG, "getSuitableTextSize: TextView size=" + textSize);
   	 	if (tvCharacters != null) {
   	 		tvCharacters.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
   	 	}
   	 	if (tvNum != null) {
   	 		tvNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
   	 	}

   	 	float textWidth0 = measureTextWidth(tvCharacters, characters);
        AmLog.logDebug(LOG_TAG, "TextView1 width=" + textWidth0);
        
        float textWidth1 = measureTextWidth(tvNum, num);
        AmLog.logDebug(LOG_TAG, "TextView2 width=" + textWidth1);
        
        float textActualWidth = textWidth0 + textWidth1;
        AmLog.logDebug(LOG_TAG, "textActualWidth=" + textActualWidth);

        // 左右留5个空格   
        if ((textActualWidth + 5) >= textDisplayWidth) {	
            textSize--;
            tvCharacters.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tvNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            fitTextSize(tvCharacters, tvNum, characters, num, textSize, textDisplayWidth);
        }
    }
    
    /**
     * 计算一个TextView中文字内容的宽度,而不是TextView的宽度, 所以分别获取两个TextView,累加测量
     * @param tv
     * @param text
     * @return
     */
    private float measureTextWidth(TextView tv, String text) {
        // A missing view adds no width, so the pair is judged on the other view alone.
        if (tv == null) {
        	return 0;
        }
        
        Paint tp = tv.getPaint();
        float width = tp.measureText(text);
        // Adds the horizontal padding, so the result is the space the text needs inside that view,
        // not the text alone.
        width += tv.getPaddingLeft() + tv.getPaddingRight();
        
        return width;
    }
}
