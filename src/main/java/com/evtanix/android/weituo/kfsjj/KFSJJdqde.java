/*
 * Shows a draggable table of fund records with two filter buttons, one for company and one for
 * status, and an add button. After each data refresh, onDataRefreshed copies the company and
 * status column values into FundItem objects. On the first refresh only, it also builds
 * de-duplicated choice lists that start with "全部". Picking an entry in either choice dialog stores
 * the index, writes the name on the matching button and sends the page request again with both
 * button texts as control values, so the two filters always travel together. Tapping a row opens
 * another frame carrying that row's fund code and name.
 */
package com.evtanix.android.weituo.kfsjj;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionRequest2;
import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.ResultMessage;
import unnamed.SessionController;
import unnamed.StockItem;
import unnamed.SubStateMessage;

public class KFSJJdqde extends WeiTuoColumnDragableTable implements View.OnClickListener {
	/**
	 * Both request() and the two choice listeners send MiddlewareProxy.request with these ids;
	 * only the listeners add filter text.
	 */
	private static final int FRAME_ID = 2604;
	private static final int PAGE_ID = 20458;
	
	/**
	 * These pieces wrap the filter values as prefix + company text + separator + status text. With
	 * both buttons reading "全部", the body ends "ctrlvalue_0=全部\nctrlid_1=2655\nctrlvalue_1=全部".
	 * Control 2623 is the same id as the column read into the company field.
	 */
	private static final String REQUEST_PREFIX = "ctrlcount=2\nctrlid_0=2623\nctrlvalue_0=";
	private static final String REQUEST_SEPARATOR = "\nctrlid_1=2655\nctrlvalue_1=";
	
	private Button companyButton;
	private Button statusButton;
	private Button addButton;
	
	/**
	 * Stays true until the first onDataRefreshed finishes. Only that pass fills companyNames and
	 * statusNames, so later filtered results never narrow the choice lists.
	 */
	private boolean firstLoad = true;
	
	/**
	 * Rebuilt on every refresh with one item per table row.
	 */
	private List<KFSJJdqde.FundItem> fundItems = null;	
	public List<String> companyNames;
	public List<String> statusNames;

	private CompanyChoiceListener companyListener;
	private StatusChoiceListener statusListener;
	
	/**
	 * Positions in companyNames and statusNames of the current picks; 0 is the leading "全部" entry,
	 * which the dialogs show checked at first.
	 */
	private int companyIndex = 0;
	private int statusIndex = 0;
	
	public KFSJJdqde(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public KFSJJdqde(Context context) {
		super(context);
	}
	
	/**
	 * Runs from onFinishInflate before the superclass's version, so the buttons and listeners
	 * exist first; initTheme dereferences these buttons and would throw if run before this.
	 */
	private void init() {
		companyButton = (Button) findViewById(R.id.jijin_gongsi_content_tv);
		companyButton.setOnClickListener(this);
		
		statusButton = (Button) findViewById(R.id.xieyi_zhuangtai_content_tv);
		statusButton.setOnClickListener(this);
		
		addButton = (Button) findViewById(R.id.btn_xinzeng);
		addButton.setOnClickListener(this);
		
		companyListener = new CompanyChoiceListener(1);
		statusListener = new StatusChoiceListener(1);
	}
	
	@Override
	public void initTheme() {
		super.initTheme();
		int textColor = ThemeManager.getColor(getContext(),
				R.color.text_dark_color);
		int normalBGId = ThemeManager.getDrawableRes(getContext(),
				R.drawable.jiaoyi_login_round_rectangle_bg);
		companyButton.setBackgroundResource(normalBGId);
		companyButton.setTextColor(textColor);
		statusButton.setBackgroundResource(normalBGId);
		statusButton.setTextColor(textColor);
		addButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.red_btn_bg));
		
		((TextView) findViewById(R.id.jijin_gongsi_title_tv)).setTextColor(textColor);
		((TextView) findViewById(R.id.xieyi_zhuangtai_title_tv)).setTextColor(textColor);
	}
	
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.jijin_gongsi_content_tv) { // 选择基金公司
			showJJGSNameDialog();
		} else if (id == R.id.xieyi_zhuangtai_content_tv) { // "协议状态"
			showXYZTNameDialog();
		} else if (id == R.id.btn_xinzeng) { // 新增
			MiddlewareProxy.executorAction(new GotoFrameAction(1, 2643));
		}
	}
	
	@Override
	public void onFinishInflate() {
		init();
		super.onFinishInflate();
	}
	
	/**
	 * The inner choice listeners use these static accessors to read and write the outer view's
	 * selection state and buttons.
	 */
	static public int getCompanyIndex(KFSJJdqde kfsjjdqde) {
		return kfsjjdqde.companyIndex;
	}
	
	static public int setCompanyIndex(KFSJJdqde kfsjjdqde, int index) {
		kfsjjdqde.companyIndex = index;
		return kfsjjdqde.companyIndex;
	}
	
	static public CompanyChoiceListener getCompanyListener(KFSJJdqde kfsjjdqde) {
		return kfsjjdqde.companyListener;
	}
	
	static public int getStatusIndex(KFSJJdqde kfsjjdqde) {
		return kfsjjdqde.statusIndex;
	}
	
	static public int setStatusIndex(KFSJJdqde kfsjjdqde, int index) {
		kfsjjdqde.statusIndex = index;
		return kfsjjdqde.statusIndex;
	}
	
	static public StatusChoiceListener getStatusListener(KFSJJdqde kfsjjdqde) {
		return kfsjjdqde.statusListener;
	}
	
	static public Button getStatusButton(KFSJJdqde kfsjjdqde) {
		return kfsjjdqde.statusButton;
	}
	
	static public Button getCompanyButton(KFSJJdqde kfsjjdqde) {
		return kfsjjdqde.companyButton;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Only rows inside the loaded window [startIndex, startIndex + rowCount) are handled; taps
		// anywhere else do nothing.
		if (model != null && position >= model.startIndex
				&& position < (model.startIndex + model.rowCount)) {

			// Shifts the position past any title rows. For example, with one title row a tap at
			// position 3 reads model row 2.
			int titleRow = model.getStartRow();
			if (titleRow > 0) {
				position -= titleRow;
			}

			// Column 2135 is used as the name and 2607 as the code; both go to frame 2663 inside a
			// SubStateMessage.
			String fundName = model.getValueById(position, 2135);
			String fundCode = model.getValueById(position, 2607);

			StockItem item = new StockItem(fundCode, fundName);

			SubStateMessage msg = new SubStateMessage(0, item);

			ActionRequest2 gta = new GotoFrameAction(1, 2663);
			gta.setParam(msg);
			MiddlewareProxy.executorAction(gta);
		}
	}

	@Override
	public void onDataRefreshed() {
		// Walks every loaded row and column, copying column 2623 into company and 2946 into
		// status; all other columns are ignored.
		int[] ids = model.columnIds;
		int colums = ids.length;
		int rows = model.rowCount;

		if (fundItems == null) {
			fundItems = new ArrayList<KFSJJdqde.FundItem>();
		}
		fundItems.clear();

		if (companyNames == null)
			companyNames = new ArrayList<String>();
		if (statusNames == null)
			statusNames = new ArrayList<String>();
		
		
		for (int i = 0; i < rows; i++) {
			FundItem fundItem = new KFSJJdqde.FundItem();
			for (int j = 0; j < colums; j++) {
				if (2623 == ids[j]) {
					fundItem.setCompany(model.getValueById(i, ids[j]));
					if (firstLoad)
						companyNames.add(model.getValueById(i, ids[j]));
				} else if (2946 == ids[j]) {
					if (firstLoad) statusNames.add(model.getValueById(i, ids[j]));
					fundItem.setStatus(model.getValueById(i, ids[j]));
				}
			}
			fundItems.add(fundItem);
		}

		// Drops duplicates in first-seen order, then puts "全部" first. For example, rows A, B, A
		// give ["全部", "A", "B"].
		if (firstLoad) {
			List<String> tempNames = new ArrayList<String>();
			for (int i = 0; i < companyNames.size(); i++) {
				if (!tempNames.contains(companyNames.get(i))) {
					tempNames.add(companyNames.get(i));
				}
			}
			companyNames.clear();
			companyNames.add("全部");
			companyNames.addAll(tempNames);
			tempNames.clear();
			// Duplicates are dropped in first-seen order, the same way as for the companies.
			for (int i = 0; i < statusNames.size(); i++) {
				if (!tempNames.contains(statusNames.get(i))) {
					tempNames.add(statusNames.get(i));
				}
			}
			statusNames.clear();
			statusNames.add("全部");
			statusNames.addAll(tempNames);
			// From here on the lists stay fixed for the life of the view; an empty first result
			// leaves each list holding just "全部".
			firstLoad = false;
		}
		
		// Sets the starting labels. Afterwards only the listeners change the text, and the filter
		// request sends whatever text the buttons show.
		if (companyButton.getText().length() == 0) {
			companyButton.setText("全部");
		}
		
		if (statusButton.getText().length() == 0) {
			statusButton.setText("全部");
		}
	}
	
	@Override
	public void request() {
		// When not logged in, a login check is sent instead; when logged in, the request carries
		// no filter text.
		if (!SessionController.getInstance().getUserInfo().isLoggedIn()) {
			sendLoginCheckRequest();
		} else {
			MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), null);
		}
	}
	
	
	/**
	 * 弹出对话框
	 */
	public void showDialog(final String title, final String message, final Context context) {
		// Posted so the dialog is built on the UI thread; both of its buttons only dismiss it.
		post(new Runnable() {
			@Override
			public void run() {
				final Resources rs = getResources();		
				final String cancelBtn = rs.getString(R.string.button_ok);
				final String okBtn = rs.getString(R.string.button_cancel);
				final Dialog dialog = DialogFactory.createTwoBtnDialog(getContext(), title, message, okBtn, cancelBtn);
				((Button)dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				((Button)dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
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
	
	public void showJJGSNameDialog () {
		// With no list filled yet, this shows a toast. Otherwise it opens a single-choice dialog
		// with companyIndex checked, and one listener handles both item taps and the cancel
		// button.
		if (companyNames == null || companyNames.size() == 0) {
			Toast.makeText(getContext(), "无基金公司", Toast.LENGTH_SHORT).show();
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
					dialog.setTitle("请选择基金公司");
					dialog.setSingleChoiceItems(companyNames.toArray(new CharSequence[companyNames.size()]), companyIndex, companyListener);
					dialog.setNegativeButton("取消", companyListener);
					dialog.show();
				}
			});
		}
	}
	
	public void showXYZTNameDialog() {
		// Same pattern as the company dialog, using statusNames and statusIndex.
		if (statusNames == null || statusNames.size() == 0) {
			Toast.makeText(getContext(), "无协议状态", Toast.LENGTH_SHORT).show();
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
					dialog.setTitle("请选择协议状态");
					dialog.setSingleChoiceItems(statusNames.toArray(new CharSequence[statusNames.size()]), statusIndex, statusListener);
					dialog.setNegativeButton("取消", statusListener);
					dialog.show();
				}
			});
		}
	}

	public class CompanyChoiceListener implements DialogInterface.OnClickListener {
		private int index;

		public CompanyChoiceListener(int i) {
			index = i;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Here which is an item position. The pick updates the outer index and button text,
			// then sends both button texts, so the current status choice is kept. For example,
			// picking position 2 while the status button shows "全部" sends companyNames[2] with
			// status "全部".
			if (which >= 0) {
				index = which;
				setCompanyIndex(KFSJJdqde.this, which);
				getCompanyButton(KFSJJdqde.this).setText(companyNames.get(getCompanyIndex(KFSJJdqde.this)));
				MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(),
						REQUEST_PREFIX + getCompanyButton(KFSJJdqde.this).getText() + REQUEST_SEPARATOR + getStatusButton(KFSJJdqde.this).getText());
				dialog.dismiss();
			} else if (which == -2) {
				Toast.makeText(getContext(), "你没有选择任何东西", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Mirrors CompanyChoiceListener for the status dialog and likewise sends both filter values
	 * again.
	 */
	public class StatusChoiceListener implements DialogInterface.OnClickListener {
		private int index;

		public StatusChoiceListener(int i) {
			index = i;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which >= 0) {
				index = which;
				setStatusIndex(KFSJJdqde.this, which);
				getStatusButton(KFSJJdqde.this).setText(statusNames.get(getStatusIndex(KFSJJdqde.this)));
				MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(),
						REQUEST_PREFIX + getCompanyButton(KFSJJdqde.this).getText() + REQUEST_SEPARATOR + getStatusButton(KFSJJdqde.this).getText());
				dialog.dismiss();
			} else if (which == -2) {
				Toast.makeText(getContext(), "你没有选择任何东西", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	public void handleTipsMessage(ResultMessage resultMessage) {
		final String message = resultMessage.getContent();
		final String title = resultMessage.getCaption();
		// Messages lacking a caption or content are dropped. A caption equal to the
		// kfsjj_text_data_title string shows as a short toast; any other caption opens the
		// two-button dialog.
		if (message != null && title != null) {
			if(getResources().getString(R.string.kfsjj_text_data_title).equals(title)){
				Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
			} else {
				showDialog(title, message, getContext());
			}
		}
	}
	
	/**
	 * Row holder filled in onDataRefreshed, where only company and status are set.
	 */
	public class FundItem {
		private String name;
		private String company;
		private String code;
		private String status;
		
		public FundItem() {
			super();
		}
		
		public FundItem(String name, String company, String code, String status) {
			super();
			this.name = name;
			this.company = company;
			this.code = code;
			this.status = status;
		}
		
		public String getName() {
			return name;
		}
		
		public String getCompany() {
			return company;
		}

		public String getCode() {
			return code;
		}

		public String getStatus() {
			return status;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setCompany(String company) {
			this.company = company;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setStatus(String status) {
			this.status = status;
		}

	}


}
