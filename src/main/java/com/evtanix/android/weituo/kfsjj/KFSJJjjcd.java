/*
 * Shows a queried table of fund entries and lets the user submit one row after confirming it.
 * onFinishInflate sets the function and page ids. A tap on a data row becomes an ItemData, and a
 * posted ConfirmTask shows its details. OK then calls requestConfirm, which writes four control
 * values into a key=value request string sent through MiddlewareProxy. Server tip messages appear
 * in a notice dialog, and for codes 3004 or 3006 closing it reloads the table. The refresh image
 * in the title bar also reloads the table.
 */
package com.evtanix.android.weituo.kfsjj;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ConfirmDialogUtil;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.PageComponent;
import unnamed.ResultMessage;
import unnamed.TableModel;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

/**
 * 基金撤单组件
 * 
 */

public class KFSJJjjcd extends WeiTuoQueryComponentBase implements
		PageComponent, ServerDataClient, AdapterView.OnItemClickListener {

	public KFSJJjjcd(Context context) {
		this(context, null);
	}

	public KFSJJjjcd(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 撤单响应函数号
	 */
	public final static int CHEDAN_FRAME_ID = 2604;

	/**
	 * 撤单响应页面id 
	 */
	public final static int CHEDAN_PAGE_ID = 2031;

	/**
	 * 撤单请求头1
	 */
	public final static String CHEDAN_REQUEST_1 = 
			"reqctrl=2026\nctrlcount=4\nctrlid_0=36676\nctrlvalue_0=";

	/**
	 * 撤单请求头2
	 */
	public final static String CHEDAN_REQUEST_2 = 
			"\nctrlid_1=2942\nctrlvalue_1=";

	/**
	 * 撤单请求头3
	 */
	public final static String CHEDAN_REQUEST_3 = 
			"\nctrlid_2=2141\nctrlvalue_2=";

	/**
	 * 撤单请求头4
	 */
	public final static String CHEDAN_REQUEST_4 = 
			"\nctrlid_3=3880\nctrlvalue_3=";

	/**
	 * Holds one table row's cell values as strings, copied in by getItemData; the private
	 * constructor means only the outer class can create one.
	 */
	public static class ItemData {

		public String fundCode;
		public String fundName;
		public String operation;
		public String agencyCode;
		public String innerCode;
		public String listCode;
		public String entrustAmount;
		public String entrustShares;

		private ItemData() {
		}

		/**
		 * Returns true only when operation equals one of ops, so a null operation, a null array or
		 * an empty array gives false; operation "B" against {"A","B"} matches on the second entry.
		 */
		public boolean matchesOperation(String[] ops) {
			if (operation == null || ops == null || ops.length == 0) {
				return false;
			}
			for (String op : ops) {
				if (operation.equals(op)) {
					return true;
				}
			}
			return false;
		}
	}

	public  CharSequence describeItem(ItemData item) {
		return buildConfirmMessage(item);
	}

	/**
	 * Code, name and operation are always listed, while shares and amount are added only when
	 * parseDoubleDefault, with default 0.0, gives more than zero; shares "100" with amount "0"
	 * lists the shares line but not the amount line.
	 */
	private CharSequence buildConfirmMessage(ItemData item) {
		ConfirmDialogUtil.Builder b = new ConfirmDialogUtil.Builder()
				.addField("基金代码", item.fundCode)
				.addField("基金名称", item.fundName)
				.addField("操作", item.operation);
		b = b.addConditionalField("委托份额", item.entrustShares,
				HexinUtils.parseDoubleDefault(item.entrustShares, 0.0) > 0);
		b = b.addConditionalField("委托金额", item.entrustAmount,
				HexinUtils.parseDoubleDefault(item.entrustAmount, 0.0) > 0);
		return b.setQuestion("你是否确认以上委托?").build();
	}

	private void showDialog(ResultMessage msg) {

		String message = msg.getContent();

		final int code = msg.getCode();

		final Dialog dialog = DialogFactory.createMessageDialog(getContext(),
				getResources().getString(R.string.revise_notice), message, "确定");

		Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);

		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only codes 3004 and 3006 reload the table before the dialog closes; any other
				// code just dismisses it.
				if (code == 3004 || code == 3006) {
					request();
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Reads each field from row index by its column id; a null model returns null, which makes
	 * showConfirmDialog do nothing.
	 */
	public ItemData getItemData(TableModel tm, int index) {
		if (tm == null) {
			return null;
		}
		ItemData data = new ItemData();
		data.fundCode = tm.getValueById(index, 2606);
		data.fundName = tm.getValueById(index, 2607);
		data.operation = tm.getValueById(index, 2201);

		data.innerCode = tm.getValueById(index, 2135);
		data.agencyCode = tm.getValueById(index, 2139);
		data.listCode = tm.getValueById(index, 2623);
		data.entrustAmount = tm.getValueById(index, 2624);
		data.entrustShares = tm.getValueById(index, 2625);

		return data;
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct xml = new TitleStruct();

		View v = ViewFactory.createImageView(getContext(), R.drawable.hk_refresh_img);
		xml.setRightView(v);
		// The click listener is attached only when the factory returned a view, though the title
		// is given that view either way.
		if (v != null) {
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					request();
				}
			});
		}
		return xml;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Uses the same function and page ids that requestConfirm sends with.
		requestFunctionId = CHEDAN_FRAME_ID;
		requestParam = CHEDAN_PAGE_ID;
	}

	@Override
	public void handleTipsMessage(ResultMessage msg) {
		showDialog(msg);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (model == null) {
			return;
		}

		int start = model.startIndex;

		int count = model.rowCount;

		// Taps outside the model's row range are ignored: with start 2 and count 5, positions 2 to
		// 6 pass and 7 returns.
		if (position < start || position >= (start + count)) {
			return;
		}
		int headerCount = model.getHeaderCount();

		// Removes header rows to get the model row; with one header, list position 3 maps to row
		// 2.
		int row = (headerCount > 0) ? (position - headerCount) : position;

		showConfirmDialog(getItemData(model, row));
	}

	public void requestConfirm(ItemData item) {

		StringBuffer sb = new StringBuffer();

		// Appends fund code, inner code, agency code and list code after the four header pieces in
		// that order, filling ctrlvalue_0 to ctrlvalue_3; StringBuffer writes a null field as the
		// text "null".
		sb.append(CHEDAN_REQUEST_1).append(item.fundCode)		
		.append(CHEDAN_REQUEST_2).append(item.innerCode)
		.append(CHEDAN_REQUEST_3).append(item.agencyCode)
		.append(CHEDAN_REQUEST_4).append(item.listCode);

		MiddlewareProxy.request(CHEDAN_FRAME_ID, CHEDAN_PAGE_ID,
				getInstanceId(), sb.toString());
	}

	public void showConfirmDialog(ItemData item) {
		if (item == null) {
			return;
		}
		// Posting queues the dialog on the view's message queue, so it is shown after the current
		// click handling returns.
		this.post(new ConfirmTask(this, item));
	}
}
