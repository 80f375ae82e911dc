/*
 * Shows a list of rows taken from middleware table responses and lets the user select a row and
 * confirm a follow-up step, all sent under one function id with three request ids. queryList sends
 * the list request. receive gets either a StuffTableStruct or a ResultMessage. A StuffTableStruct
 * is turned into a rows-by-ten string grid and handed to the adapter on the UI thread. A
 * ResultMessage id selects navigation, a result dialog, a two-button confirm dialog or an update
 * of the empty note. Tapping a row sends a select request carrying its position, and OK in the
 * confirm dialog sends the confirm request. The shared dialog field is overwritten by each new
 * dialog and dismissed on background or removal.
 */
package com.evtanix.android.weituo.hkstock;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ConfigReader;
import unnamed.ResultMessage;

/**
 * 港股通撤单window
 * 
 */
public class WithDrawalsHKNew extends RelativeLayout implements ServerDataClient, PageComponent {

	/**
	 * Every request from this view uses this function id; the three request ids below choose list,
	 * row select and confirm.
	 */
	private static final int FUNCTION_ID = 3184;

	private static final int REQUEST_LIST = 21603;

	private static final int REQUEST_SELECT = 21604;

	private static final int REQUEST_CONFIRM = 21605;

	public static final String TAG = "WithDrawals";

	private TextView emptyNoteView;

	private ListView listView;

	private ResultAdapter adapter;

	/**
	 * Sets the grid's column order: index i of each row holds the table data for treeIds[i].
	 * getView reads index 6 for the text that selects the icon and colour, index 8 for the market
	 * flag and index 9 for an alternative column-6 text.
	 */
	private int[] treeIds = new int[] { 2103, 2140, 2127, 2129, 2126, 2128, 2109, 2105, 2167,2614};

	/**
	 * Holds the most recent dialog, whether built by DialogRunnable or by showDialog; each new
	 * dialog replaces the reference.
	 */
	private Dialog dialog;
	
	/**
	 * Returns 0 when the registry throws QueueFullException, and requests are then sent with
	 * instance id 0.
	 */
	private int getInstanceId() {
		int instanceId = 0;
		try {
			instanceId = ReceiverInstanceRegistry.getInstanceId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	private void sendConfirm() {
		MiddlewareProxy.request(FUNCTION_ID, REQUEST_CONFIRM, getInstanceId(), "");
	}

	/**
	 * Looks up child views by id, so it must run after inflation; applyTheme relies on the
	 * listView and emptyNoteView assigned here.
	 */
	private void initViews() {
		adapter = new ResultAdapter();
		listView = (ListView) findViewById(R.id.codelist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// When HexinUtils.isDoubleClick reports a double click, no select request is sent.
				if (HexinUtils.isDoubleClick()) {
					return;
				}
				sendItemSelect(position);
			}
		});
		Button refreashBtn = (Button) findViewById(R.id.refresh_buttom);
		refreashBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.refresh_button_img));
		refreashBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				queryList();
			}
		});
		
		emptyNoteView = (TextView) this.findViewById(R.id.empty_note);
		emptyNoteView.setVisibility(View.GONE);
	}

	private void applyTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		emptyNoteView.setTextColor(textColor);
		
		listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
				R.color.list_divide_color)));
		listView.setDividerHeight(1);

		listView.setSelector(ThemeManager.getDrawableRes(getContext(),
				R.drawable.bg_common_list_item));

		LinearLayout title = (LinearLayout) this.findViewById(R.id.title);
		title.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.dragable_list_title_bg));
		
		TextView title1 = (TextView) this.findViewById(R.id.title_text_1);
		TextView title2 = (TextView) this.findViewById(R.id.title_text_2);
		TextView title3 = (TextView) this.findViewById(R.id.title_text_3);
		TextView title4 = (TextView) this.findViewById(R.id.title_text_4);
		title1.setTextColor(textColor);
		title2.setTextColor(textColor);
		title3.setTextColor(textColor);
		title4.setTextColor(textColor);
	}

	/**
	 * Package-visible so DialogRunnable can refresh after a type-3008 result; the table itself
	 * arrives later through receive.
	 */
	void queryList() {
		MiddlewareProxy.request(FUNCTION_ID, REQUEST_LIST, getInstanceId(), "");
	}

	/**
	 * Posted to this view's queue so the dialog is created and shown on the UI thread.
	 */
	private void postConfirmDialog(String caption, String content, int type) {
		post(new DialogRunnable(this, caption, content, type));
	}

	/**
	 * A null grid makes getCount return 0, so the list shows no rows.
	 */
	void clearAdapter() {
		adapter.setData(null);
		adapter.notifyDataSetChanged();
	}

	Dialog getDialog() {
		return dialog;
	}

	void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	ResultAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Sends the tapped row index as the value of control 34816. For position 2 the parameter is
	 * ctrlcount=1, ctrlid_0=34816 and ctrlvalue_0=2, each on its own line.
	 */
	public void sendItemSelect(int position) {
		String param = String.format("ctrlcount=1\nctrlid_0=34816\nctrlvalue_0=%s", position);
		MiddlewareProxy.request(FUNCTION_ID, REQUEST_SELECT, getInstanceId(), param);
	}

	public WithDrawalsHKNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WithDrawalsHKNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WithDrawalsHKNew(Context context) {
		super(context);
	}

	@Override
	public void onBackground() {
		// Only dismisses the dialog; unlike onRemove, the field keeps its reference.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	@Override
	public void onForeground() {
	}
	
	@Override
	public void onPageFinishInflate() {
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		initViews();
		applyTheme();
	}

	@Override
	public void onRemove() {
		// Releases this view's registry entry, then dismisses the dialog and drops the reference
		// to it.
		ReceiverInstanceRegistry.releaseInstanceId(this);
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	@Override
	public void onActivity() {
	}

	@Override
	public void receive(ResponseData message) {
		if (message instanceof StuffTableStruct) {
			StuffTableStruct element = (StuffTableStruct) message;

			// The row count comes from the table, while the column count is fixed at the ten
			// treeIds. Every grid row therefore has one slot per id, even when the table lacks
			// that id.
			int row = element.getRow();
			int column = treeIds.length;
			int[][] colors = new int[row][column];
			final String[][] data = new String[row][column];

			for (int i = 0; i < column; i++) {
				if (i >= treeIds.length) {
					break;
				}
				int id = treeIds[i];
				String[] idData = element.getData(id);
				int[] idColor = element.getDataColor(id);
				// If id 2129 has no data, each row gets "0.000" and takes the colour of the column
				// to its left. Other missing ids leave null text and colour 0.
				if (id == 2129 && (idData == null || idColor == null)) {
					for (int j = 0; j < row; j++) {
						data[j][i] = "0.000";
						if (i > 0) {
							colors[j][i] = colors[j][i - 1];
						}
					}
				} else if (idData != null && idColor != null) {
					for (int j = 0; j < row; j++) {
						data[j][i] = idData[j];
						colors[j][i] = idColor[j];
					}
				}
			}
			// With no rows, the empty note replaces the list; otherwise the list is shown and the
			// note hidden.
			if(row < 1){
				post(new Runnable() {
					@Override
					public void run() {
						emptyNoteView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				});
			}else{
				post(new Runnable() {
					@Override
					public void run() {
						emptyNoteView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
				});
			}
			// The new array is stored and the list is told in the same UI pass, so getCount
			// never changes before the list is notified.
			post(new Runnable() {
				@Override
				public void run() {
					if(adapter != null) {
						adapter.setData(data);
						adapter.notifyDataSetChanged();
					}
				}
			});
		} else if (message instanceof ResultMessage) {
			final ResultMessage result = (ResultMessage) message;
			// The result id chooses the reaction. 3000 navigates to frame 2602, 3008 and 3009 show
			// a one-button dialog, and 3024 asks for confirmation. Any other id refreshes the list
			// and updates the empty note.
			int type = result.getId();

			switch (type) {
			case 3000:
				GotoFrameAction gotoFrameAction = new GotoFrameAction(0, 2602);
				gotoFrameAction.setRunningInUiThread(false);
				MiddlewareProxy.executorAction(gotoFrameAction);
				break;
			case 3008:
			case 3009:
				postConfirmDialog(result.getCaption(), result.getContent(), type);
				break;
			case 3024:
				showDialog(result.getCaption(), result.getContent(), this.getContext());
				break;
			default:
				post(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
						// The last character of the content is dropped, so "abc;" is shown as
						// "abc". Null or empty content leaves the note text unchanged.
						if(result.getContent()!=null&&!"".equals(result.getContent())){
							emptyNoteView.setText(result.getContent().substring(0,result.getContent().length()-1));
						}
					}
				});
				break;
			}
		}
	}

	@Override
	public void request() {
		this.queryList();
	}
	
	@Override
	public void unlock() {
	}

	@Override
	public void lock() {
	}

	public void showDialog(final String title, final String message, final Context context) {
		post(new Runnable() {
			@Override
			public void run() {
				
				String cancelStr = getContext().getResources().getString(
						R.string.dailog_btn_cancel);
				dialog = DialogFactory.createTwoButtonDialog(getContext(), title, message, cancelStr,
						getContext().getResources().getString(R.string.label_ok_key));
				
				final Button ok = (Button) dialog.findViewById(R.id.ok_btn);
				ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The confirm request is sent before the dialog is dismissed; the cancel
						// button only dismisses it.
						sendConfirm();
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				Button cancel = (Button) dialog.findViewById(R.id.cancel_btn);
				cancel.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				dialog.show();
			}
		});
	}

	@Override
	public int OnNotifyProcess(String content) {
		return 0;
	}

	@Override
	public void parseRuntimeParam(BridgeMessage param) {
		
	}

	/**
	 * Holds the grid built by receive, with rows indexed by list position and columns in treeIds
	 * order. getItem and getItemId return fixed values, so the click handler relies on the
	 * position alone.
	 */
	public class ResultAdapter extends BaseAdapter {
		private String[][] cells;

		@Override
		public int getCount() {
			if (cells == null)
				return 0;
			return cells.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private void setCellText(TextView viewer, String text, int color) {
			if (viewer != null) {
				viewer.setText(text);
				viewer.setTextColor(color);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rootView = convertView;
			Drawable drawable = null;
			// A reused convertView keeps its earlier state, so the text, colour and column-6
			// drawables are set again on every call; the drawables are cleared before any are
			// reattached.
			if (rootView == null) {
				rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_result_table_ggt_today, parent, false);
			}
			int fontColor = ThemeManager.getColor(getContext(), R.color.new_black);
			
			// Column-6 text containing 买 selects the buy icon and red text, and text containing 卖
			// selects the sell icon and blue text. Any other text keeps the default colour and no
			// icon.
			if(cells[position][6]!=null&&cells[position][6].contains("买")){
				drawable = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(),R.drawable.weituo_withdrawals_buy_icon));
				fontColor = ThemeManager.getColor(getContext(), R.color.new_red); 
			}else if(cells[position][6]!=null&&cells[position][6].contains("卖")){
				drawable = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(),R.drawable.weituo_withdrawals_sale_icon));
				fontColor = ThemeManager.getColor(getContext(), R.color.new_blue); 
			}
			this.setCellText((TextView) rootView.findViewById(R.id.result0), cells[position][0],
					fontColor);
			this.setCellText((TextView) rootView.findViewById(R.id.result1), cells[position][1],
					fontColor);
			this.setCellText((TextView) rootView.findViewById(R.id.result2), cells[position][2],
					fontColor);
			this.setCellText((TextView) rootView.findViewById(R.id.result3), cells[position][3],
					fontColor);
			this.setCellText((TextView) rootView.findViewById(R.id.result4), cells[position][4],
					fontColor);
			this.setCellText((TextView) rootView.findViewById(R.id.result5), cells[position][5],
					fontColor);
			TextView cjsltext = (TextView) rootView.findViewById(R.id.result6);
			this.setCellText(cjsltext, cells[position][6], fontColor);
			cjsltext.setCompoundDrawables(null, null, null, null);
			this.setCellText((TextView) rootView.findViewById(R.id.result7), cells[position][7],
					fontColor);
			// Runs only when column 9 has text. For qsid values other than 322 and 16, that text
			// replaces the column-6 text. For any qsid, the chosen icon is scaled to the text size
			// and placed to the left of the text.
			if(!TextUtils.isEmpty(cells[position][9])){
				ConfigReader reader = new ConfigReader(MiddlewareProxy.getUiManager().getActivity());
				String productID = reader.getValue("qsid");

				if(!("322".equals(productID) || "16".equals(productID)))
					this.setCellText(cjsltext, cells[position][9], fontColor);
				if(drawable != null){
					drawable.setBounds(0, 0, (int)cjsltext.getTextSize(),(int)cjsltext.getTextSize());
					cjsltext.setCompoundDrawablePadding(2);
					cjsltext.setCompoundDrawables(drawable, null, null,null);
				}
			}
			// With no market flag, the row returns here and the market image is not touched.
			if (cells[position][8] == null) {
				return rootView;
			}
			ImageView markView = (ImageView) rootView.findViewById(R.id.market_image);
			Bitmap iconBitmap = null;
			// Flags "9" and "8" select the two icons named by the notes below. Any other value
			// sets no new background.
			if (cells[position][8].equals("9")) {
				// 深股通
				iconBitmap = ThemeManager.getTransformedBitmap(getContext(), R.drawable.ic_sgt_vertical);
			} else if (cells[position][8].equals("8")) {
				// 沪股通
				iconBitmap = ThemeManager.getTransformedBitmap(getContext(), R.drawable.ic_hgt_vertical);
			}
			if (iconBitmap != null) {
				markView.setBackgroundDrawable(
						new BitmapDrawable(getResources(), iconBitmap));
			}
			return rootView;
		}

		/**
		 * Stores the array reference as given; the caller must call notifyDataSetChanged
		 * afterwards, as receive and clearAdapter do.
		 */
		public void setData(String[][] cells) {
			this.cells = cells;
		}
	}
}
