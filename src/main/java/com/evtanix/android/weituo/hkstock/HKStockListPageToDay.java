/*
 * Shows the Hong Kong Stock Connect list of today's trades or, after a menu switch, today's orders
 * as a themed table with a refresh button. Views and the handler are bound in init from
 * onFinishInflate, so parseRuntimeParam, applyTheme and the adapter all depend on inflation having
 * run first. A refresh sends request 1830 with the current page id and this view's registry
 * instance id. receive then copies the response into fresh row-by-column arrays chosen by
 * columnIds and swaps them in on the UI thread, where ResultAdapter renders each row. Error
 * results are shown in a dialog, and result 3005 also clears the table.
 */
package com.evtanix.android.weituo.hkstock;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.WeiTuoActionbarFrame;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AttrUtil;
import unnamed.BridgeMessage;
import unnamed.ConfigReader;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.TitleStruct;

/**
 * 港股通当日成交 / 当日委托列表页面。
 */
public class HKStockListPageToDay extends WeiTuoActionbarFrame implements PageComponent,
		ServerDataClient, View.OnClickListener {
	
	/**
	 * The only message MessageHandler reacts to; it reloads the header titles and does not request
	 * data.
	 */
	private static final int MSG_REFRESH = 1;
	
	/**
	 * Page id that requestRefresh sends for today's trades; it stays the request page until
	 * parseRuntimeParam switches to PAGEID_GGT_DRWT.
	 */
	public static final int PAGEID_GGT_DRCJ = 21609;


	/**
	 *【当日委托（查询）】
	 */
	public static final int PAGEID_GGT_DRWT = 21610;
	
	/**
	 * Header labels; updateTitles rewrites all four for the trade view and, under a config flag,
	 * only the second for the order view.
	 */
	private TextView titleText1;
	private TextView titleText2;
	private TextView titleText3;
	private TextView titleText4;
	
	/**
	 * 表格数据，按行列保存二维数据.
	 */
	private String[][] tableData = new String[0][0];

	/**
	 * 页面类型：3186 当日成交，3187 当日委托
	 */
	private int pageType = 0x0c72;

	/**
	 * Second argument of the 1830 request; parseRuntimeParam changes it together with pageType and
	 * columnIds.
	 */
	private int requestPageId = PAGEID_GGT_DRCJ;
	
	/**
	 * Color per cell, same shape as tableData and replaced with it in receive; a 3005 result
	 * empties tableData but leaves this as is, and getCount reads only tableData, so no row reads
	 * it then.
	 */
	private int[][] dataColors;

	private ResultAdapter resultAdapter;
	
	private Button refreshButton;
	private ListView codeListView;
	
	/**
	 * Response column ids, one per table column; getView reads indices 0 to 9, so any array
	 * assigned to columnIds needs at least ten entries. An entry of 0 fills its column only if the
	 * response returns both data and colors for id 0.
	 */
	private int[] defaultColumnIds = new int[] { 
			2103,2141,2129,0,2128,0,2109,2131, 2167,2614
	};// 第10列(2614)非空时替换第7列的显示文字
	/**
	 * Used for today's orders; it differs from the default at indices 1 to 5 and 7, e.g. index 1
	 * reads 2140 instead of 2141.
	 */
	private int[] averageColumnIds = new int[]{
			2103,2140,2127,2129,2126,2128,2109,2105, 2167,2614
	};
	/**
	 * Points at one of the two arrays above, not a copy; receive reads it for both the column
	 * count and each id.
	 */
	private int[] columnIds = defaultColumnIds;

	private MessageHandler messageHandler;

	/**
	 * 获取table的数据
	 */
	public static String[][] getTableData(HKStockListPageToDay component)
	{
		// Returns the live array; a later receive swaps in a new one, so a reference kept by a
		// caller goes stale.
		return component.tableData;
	}

	/**
	 * 获取table的颜色
	 */
	public static int[][] getDataColors(HKStockListPageToDay component) {
		return component.dataColors;
	}

	public static ResultAdapter getResultAdapter(HKStockListPageToDay component) {
		return component.resultAdapter;
	}

	public static void refreshTitles(HKStockListPageToDay component) {
		component.updateTitles();
	}

	public HKStockListPageToDay(Context context) {
		super(context);
	}

	public HKStockListPageToDay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * parseRuntimeParam, applyTheme and the adapter rely on the views and messageHandler set here,
	 * so this must run first; onFinishInflate calls it.
	 */
	private void init() {
        codeListView = (ListView) findViewById(R.id.codelist);
        titleText1 = (TextView) findViewById(R.id.title_text_1);
        titleText2 = (TextView) findViewById(R.id.title_text_2);
        titleText3 = (TextView) findViewById(R.id.title_text_3);
        titleText4 = (TextView) findViewById(R.id.title_text_4);
        refreshButton = (Button) findViewById(R.id.refresh_buttom);
        refreshButton.setOnClickListener(this);
        
        resultAdapter  = new ResultAdapter();
        codeListView.setAdapter(resultAdapter);
        
        // Handler's no-argument constructor binds it to the looper of the thread running init, so
        // MSG_REFRESH is handled on that thread.
        messageHandler = new MessageHandler();
	}

	/**
	 * Called from onForeground, so colors follow the current theme each time the page comes back;
	 * it uses the views bound in init.
	 */
	private void applyTheme() {
		int textColor = ThemeManager.getColor(getContext(),
				R.color.text_dark_color);
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
		codeListView.setDivider(new ColorDrawable(ThemeManager.getColor(
				getContext(), R.color.list_divide_color)));
		codeListView.setDividerHeight(1);
		codeListView.setSelector(ThemeManager.getDrawableRes(getContext(),
				R.drawable.list_item_pressed_bg));
		titleText1.setTextColor(textColor);
		titleText2.setTextColor(textColor);
		titleText3.setTextColor(textColor);
		titleText4.setTextColor(textColor);

		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.title);
		titleLayout
				.setBackgroundResource(ThemeManager.getDrawableRes(
						getContext(), R.drawable.dragable_list_title_bg));

		refreshButton.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.refresh_button_img));
		
	}

	/**
	 * The function flag is read on every call. For trades all four headers are set; for orders
	 * only the second header changes, and only when the flag is 10000. Any other page type leaves
	 * the headers as laid out.
	 */
	private void updateTitles() {
		int derivativeLevelFlag = MiddlewareProxy.getFunctionManager().getInt("ggt_drwt_query_show_average_price", 0);
		switch (pageType) {
		case 3186://成交
			titleText1.setText("成交时间");
			titleText2.setText(R.string.ggt_chengjiao_query_header_cjj);
			titleText3.setText("成交量");
			titleText4.setText("成交额");
			break;
		case 3187:// 当日委托
			if(derivativeLevelFlag == 10000){
				titleText2.setText(R.string.weituojia);	
			}
			
		}
	}
	
	@Override
	public void onClick(View view) {
		if (view == refreshButton) {
			requestRefresh();
		}
	}

	/**
	 * 获取Title Struct
	 */
	@Override
	public TitleStruct getTitleStruct() {
		// Returns null for the trade page and any other type, so only the order page supplies its
		// own title.
		TitleStruct titleStruct = new TitleStruct();
		String title = null;
		switch (pageType) {
		case 3186:
			break;
		case 3187:
			title = getResources().getString(R.string.ggt_drwt_title);

		}

		if (title != null) {
			titleStruct.setTitle(title);
			return titleStruct;
		}
		return null;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onForeground() {
		applyTheme();
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onRemove() {
		// Releases the instance id held by ReceiverInstanceRegistry so later responses no longer reach this
		// page.
		ReceiverInstanceRegistry.removeInstance(this);
	}

	@Override
	public void onBackground() {
	}

	@Override
	public int OnNotifyProcess(String text) {
		return 0;
	}

	@Override
	public void unlock() {

	}

	@Override
	public void lock() {

	}

	@Override
	public void parseRuntimeParam(BridgeMessage param) {
		// Type 5 carries a MenuItemData. Only menu id 0x0c73 (3187) switches all three settings to
		// the order view; any other id keeps the current ones. Titles are refreshed through the
		// handler either way, but no data is requested here.
		if (param.getType() == 5) {
			MenuListViewWeituo.MenuItemData md = (MenuListViewWeituo.MenuItemData) (param.getData());
			if (md.menuId == 0x0c73) {// 切换到当日委托
				pageType = 0x0c73;
				requestPageId = PAGEID_GGT_DRWT;
				columnIds = averageColumnIds;
			}
			messageHandler.sendEmptyMessage(MSG_REFRESH);
		}
	}

	@Override
	public void receive(ResponseData response) {
		if (response instanceof StuffTableStruct) {
			StuffTableStruct stt = (StuffTableStruct) response;// 获取数据表
			// Rows come from the response and columns from columnIds; e.g. 3 rows give 3x10
			// arrays, where cell [j][i] is data[j] of id columnIds[i].
			final int row = stt.getRow();
			final int col = columnIds.length;

			// New arrays replace the old ones, so the adapter never sees a mix of old and new
			// rows; the swap and the notify are both posted to the UI thread.
			final int[][] newColors = new int[row][col];
			final String[][] newData = new String[row][col];
			/**
			 * 填充表格数据.
			 */
			for (int i = 0; i < col; ++i) {
				if (i >= columnIds.length)
					break;
				int columnId = columnIds[i];
				String[] data = stt.getData(columnId);
				int[] colors = stt.getDataColor(columnId);
				// A column whose data or colors are missing stays null text and color 0 in every
				// row.
				if (data != null && colors != null) {
					for (int j = 0; j < row; ++j) {
						newData[j][i] = data[j];
						newColors[j][i] = colors[j];

					}
				}
			}
			/**
			 * 填充完毕刷新列表.
			 */
			post(new Runnable() {

				@Override
				public void run() {
					dataColors = newColors;
					tableData = newData;
					getResultAdapter(HKStockListPageToDay.this).notifyDataSetChanged();
				}
			});
			// An empty result still swaps in the empty arrays posted above before the toast, so
			// the list empties too.
			if (row == 0) {
				post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(getContext(), "没有数据列表信息",
								Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}

		}
		if (response instanceof ResultMessage) {
			ResultMessage msg = (ResultMessage) response;
			// Result 3005 empties the table on the UI thread; every ResultMessage, 3005 or not, is
			// then shown in a dialog.
			if(msg.getId() == 3005){
				post(new Runnable() {

					@Override
					public void run() {
						tableData = new String[0][0];
						getResultAdapter(HKStockListPageToDay.this).notifyDataSetChanged();
					}
				});				
			}

			showDialog(msg.getCaption(), msg.getContent());// 处理错误信息.
		}
	}

	@Override
	public void request() {
		requestRefresh();
	}

	/**
	 * 刷新请求
	 */
	public void requestRefresh() {
		// If getInstanceId failed, the request goes out with -1 as its instance id.
		MiddlewareProxy.request(1830, requestPageId,
				getInstanceId(), "");
	}

	/**
	 * 获取页面实例ID
	 */
	private int getInstanceId() {
		// Stays -1 when the registry is full; the exception is printed and not rethrown.
		int instanceId = -1;
		try {
			instanceId = ReceiverInstanceRegistry.getInstanceId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}
	
	/**
	 * Reads the outer arrays on each call, so it reflects the arrays last swapped in by receive.
	 */
	public class ResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return getTableData(HKStockListPageToDay.this).length;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values; rows are built in getView straight from
			// the outer arrays.
			return null;
		}

        @Override
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * Null views are skipped; the raw color is passed through HexinUtils.getTransformedColor
		 * before it is applied.
		 */
		private void setColoredText (TextView textView, String text, int color) {
			if (textView != null) {
				textView.setText(text);
				textView.setTextColor(HexinUtils.getTransformedColor(color, getContext()));
			}
		}
		
		/**
		 * 填充一行表格，颜色在setColoredText里面取色.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows keep their earlier text, icons and backgrounds, so every field below
			// is set or cleared on each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.view_result_table_ggt_today, parent, false);
			}

			setColoredText((TextView)convertView.findViewById(R.id.result0), getTableData(HKStockListPageToDay.this)[position][0], getDataColors(HKStockListPageToDay.this)[position][0]);

			setColoredText((TextView)convertView.findViewById(R.id.result1), getTableData(HKStockListPageToDay.this)[position][1], getDataColors(HKStockListPageToDay.this)[position][1]);

			setColoredText((TextView)convertView.findViewById(R.id.result2), getTableData(HKStockListPageToDay.this)[position][2], getDataColors(HKStockListPageToDay.this)[position][2]);

			setColoredText((TextView)convertView.findViewById(R.id.result3), getTableData(HKStockListPageToDay.this)[position][3], getDataColors(HKStockListPageToDay.this)[position][3]);
			
			setColoredText((TextView)convertView.findViewById(R.id.result4), getTableData(HKStockListPageToDay.this)[position][4], getDataColors(HKStockListPageToDay.this)[position][4]);
			
			setColoredText((TextView)convertView.findViewById(R.id.result5), getTableData(HKStockListPageToDay.this)[position][5], getDataColors(HKStockListPageToDay.this)[position][5]);
			
			// Column 6 goes into result6, which also gets the buy/sell icon and may be overwritten
			// with column 9.
			TextView timeView = (TextView)convertView.findViewById(R.id.result6);
			setColoredText(timeView, getTableData(HKStockListPageToDay.this)[position][6], getDataColors(HKStockListPageToDay.this)[position][6]);
			
			setColoredText((TextView)convertView.findViewById(R.id.result7), getTableData(HKStockListPageToDay.this)[position][7], getDataColors(HKStockListPageToDay.this)[position][7]);
			
			// Column 9 replaces column 6 in the same view only when it is non-empty and the qsid
			// config value is neither 322 nor 16; e.g. with qsid 322 column 6 is always kept.
			if (!TextUtils.isEmpty(getTableData(HKStockListPageToDay.this)[position][9])) {
				ConfigReader cfReader = new ConfigReader(MiddlewareProxy.getUiManager().getActivity());
				String qsid = cfReader.getValue("qsid");
				if (!"322".equals(qsid) && !"16".equals(qsid)) {
					setColoredText(timeView, getTableData(HKStockListPageToDay.this)[position][9], getDataColors(HKStockListPageToDay.this)[position][9]);
				}
		    }

			// Buy or sell is inferred only by comparing the themed color of column 2 with the
			// theme's blue (sell) and red (buy); any other color clears the icon.
			int transformedColor = HexinUtils.getTransformedColor(getDataColors(HKStockListPageToDay.this)[position][2], getContext());
			int color_sale = AttrUtil.getColor(getContext(), R.attr.hxui_color_transform_blue);	//卖色
			Drawable d = null;
			if(transformedColor== color_sale){
				d = getResources().getDrawable(R.drawable.ggt_type_sale);
			}else if(HexinUtils.getTransformedColor(getDataColors(HKStockListPageToDay.this)[position][2], getContext()) == AttrUtil.getColor(getContext(), R.attr.hxui_color_transform_red)){	//买色
				d = getResources().getDrawable(R.drawable.ggt_type_buy);
			}

			if(d != null)
			{
				// The icon is a square whose side equals the text size of result6, with 2 px of
				// padding before the text.
				d.setBounds(0, 0, (int)(timeView.getTextSize()), (int)(timeView.getTextSize()));
				timeView.setCompoundDrawablePadding(2);
				timeView.setCompoundDrawables(d, null, null, null);
			} else {
				timeView.setCompoundDrawables(null, null, null, null);
			}
			// 获取行情图标
			ImageView marketType = (ImageView)convertView.findViewById(R.id.market_image);
			// A null market code clears the image and returns early, skipping the code checks
			// below.
			if(tableData[position][8]==null){
				marketType.setBackgroundDrawable(null);
				return convertView;
			}
			Bitmap bitmap = null;
			// Only codes "9" and "8" set an image; any other value clears the recycled view's
			// previous background.
			if(getTableData(HKStockListPageToDay.this)[position][8].equals("9")){ //深港通
				bitmap = ThemeManager.getTransformedBitmap(getContext(),R.drawable.ic_sgt_vertical);
			}else if(getTableData(HKStockListPageToDay.this)[position][8].equals("8")){ //沪港
				bitmap = ThemeManager.getTransformedBitmap(getContext(),R.drawable.ic_hgt_vertical);
			}
			if(bitmap!=null){
				marketType.setBackgroundDrawable(new BitmapDrawable(getResources(),bitmap));
			} else {
				marketType.setBackgroundDrawable(null);
			}
			return convertView;
		}

	}

	/**
	 * Handles only MSG_REFRESH, by calling updateTitles; other message codes are ignored.
	 */
	@SuppressLint("HandlerLeak")
	public class MessageHandler extends Handler{
		private MessageHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what ==  MSG_REFRESH){
				refreshTitles(HKStockListPageToDay.this);
			}
		}
	}

    /**
     * 弹出对话框
     */
    public void showDialog(final String title, final String message) {
        // Posted to the view's thread, so receive can call this from any thread; the dialog comes
        // from DialogFactory, and its ok_btn only dismisses it.
        post(new Runnable() {
             public void run() {
                  final Dialog dialog = DialogFactory.createDialog(getContext(),
                             title, message, getResources().getString(R.string.button_ok));
                  View viewById = dialog.findViewById(R.id.ok_btn);
                  viewById.setOnClickListener(new OnClickListener() {
                  @Override
                            public void onClick(View v) {
                                 dialog.dismiss();
                          }
                      });
                  dialog.show();
             }
         });
    }


}
