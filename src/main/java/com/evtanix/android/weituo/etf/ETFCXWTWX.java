/*
 * Container for ETF order queries and cancellation, holding a table view and a date-range picker.
 * parseRuntimeParam reads the entry code from either a menu item or a plain Integer: 3670 queries
 * by date, while 3669 lists cancellable orders with the picker hidden and its own title. Date
 * queries reach the table with start and end under keys 36633 and 36634. In cancel mode a row tap
 * sends a confirm request for that row, and text replies 3008 and 3024 open dialogs that reload
 * the table or send a follow-up. Inflation must finish before parseRuntimeParam or request, which
 * use the picker.
 */
package com.evtanix.android.weituo.etf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.Date2Select;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.base.WeiTuoColumnDragableView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;
import unnamed.BridgeMessage;
import unnamed.ResultMessage;
import unnamed.BaseComponentContainer;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;

/**
 * ETF网下查询委托
 */
public class ETFCXWTWX extends MLinearLayout implements AdapterView.OnItemClickListener, BaseComponentContainer {

	private static final int QUERY_PAGE_ID = 22324;

	private static final int CANCEL_PAGE_ID = 22336;
	
	private static final int RETRY_PAGE_ID = 22333;

	/**
	 * Set from the entry message; only 3669 gives the cancel title, and anything else leaves the
	 * title null.
	 */
	private int entryType = -1;

	private WeiTuoColumnDragableView dragableView;

	public Date2Select dateSelect;

	public ETFCXWTWX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onRemove() {
		super.onRemove();
		if (dragableView != null) {
			dragableView.onRemove();
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		dragableView = (WeiTuoColumnDragableView) findViewById(R.id.column_dragable_view);
		dragableView.getListView().setOnItemClickListener(this);
		dateSelect = (Date2Select) findViewById(R.id.date2_select);
		dateSelect.setDefaultDate(0);
		dateSelect.registerOnQueryListener(new Date2Select.OnQueryListener() {
			@Override
			public void onQueryDateClick(String start, String end) {
				TradeRequestParams pb = TradeRequestBuilder.create();
				pb.put(36633, start);
				pb.put(36634, end);
				dragableView.request0(FRAME_ID, PAGE_ID, pb.build());
			}
		});

		// Theming runs last, after the table and picker are found, and it looks up each themed
		// view by id in the inflated layout.
		initTheme();
	}

	private void initTheme() {
		// Dividers colour the three date lines, the dark text colour goes to the date fields and
		// labels, and one background colour covers the picker areas.
		int divider = ThemeManager.getColor(getContext(), R.color.list_divide_color);
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int bgColor = ThemeManager.getColor(getContext(), R.color.ggqq_jiaoyi_bg_color);
		int headTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);

		findViewById(R.id.date2_select_btn_cx).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg));
		findViewById(R.id.date2_select_date_select).setBackgroundColor(bgColor);
		findViewById(R.id.date2_select_rl).setBackgroundColor(bgColor);

		((TextView) findViewById(R.id.date2_select_start_date_et)).setTextColor(textColor);
		((TextView) findViewById(R.id.date2_select_end_date_et)).setTextColor(textColor);
		findViewById(R.id.date_line).setBackgroundColor(divider);
		findViewById(R.id.date_line1).setBackgroundColor(divider);
		findViewById(R.id.date_line2).setBackgroundColor(divider);
		((TextView) findViewById(R.id.time_select_text)).setTextColor(textColor);
		((TextView) findViewById(R.id.date2_select_date_all)).setTextColor(textColor);
		((TextView) findViewById(R.id.date_line_heng)).setTextColor(textColor);

	}

	/**
	 * 标题内容
	 */
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = null;
		if (entryType == 3669) {
			titleStruct = new TitleStruct();
			titleStruct.setTitle(getContext().getResources().getString(R.string.etf_wx_chedan_title));
		}
		return titleStruct;
	}

	/**
	 * 文本回复
	 */
	@Override
	public boolean handleTextDataReply(ResultMessage h) {
		switch (h.getId()) {
		case 3008:
		    String caption = h.getCaption();
			// A non-empty server caption replaces the default notice title.
			AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(TextUtils.isEmpty(caption) ? getResources().getString(R.string.revise_notice) : caption)
					.setMessage(h.getContent())
					.setPositiveButton(getResources().getString(R.string.ok_str), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			// The reload hangs on dismissal, so closing the dialog by any route reloads the table
			// with the picker's current dates.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					TradeRequestParams pb = TradeRequestBuilder.create();
					pb.put(36633, dateSelect.getStartDate());
					pb.put(36634, dateSelect.getEndDate());
					dragableView.request0(FRAME_ID, PAGE_ID, pb.build());
				}
			});
			dialog.show();
			return true;
		case 3024:
			new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.revise_notice)).setMessage(h.getContent())
					.setPositiveButton(getResources().getString(R.string.ok_str), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming sends an empty request to the retry page; Cancel only
							// closes the dialog.
							request0(RETRY_PAGE_ID, "");
							dialog.dismiss();
						}
					})
					.setNegativeButton(getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
			return true;
		}
		// Any reply id other than 3008 and 3024 returns false.
		return false;
	}

	@Override
	public void initRequest() {
		FRAME_ID = 3661;
	}

	@Override
	public void request() {
		// Nothing is sent until inflation has assigned the table.
		if (dragableView != null) {
			TradeRequestParams pb = TradeRequestBuilder.create();
			pb.put(36633, dateSelect.getStartDate());
			pb.put(36634, dateSelect.getEndDate());
			dragableView.request0(FRAME_ID, PAGE_ID, pb.build());
		}
	}

	@Override
	public boolean onMenuItemSelected(android.view.MenuItem item) {
		return false;
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerRemove() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's adapter must be the table adapter for this cast. A tap acts only when its
		// model is loaded and the cancel page is active, and it sends the row position as the
		// index to page 22341, so the first row (position 0) sends index=0.
		ColumnDragableTableWeiTuo.TableAdapter adapter = (ColumnDragableTableWeiTuo.TableAdapter) parent.getAdapter();
		ColumnDragableTableWeiTuo.TableModel tableModel = adapter.getModel();
		if (tableModel != null && PAGE_ID == CANCEL_PAGE_ID) {
			request0(22341, "reqtype=196608\nkeydown=ok\nctrlcount=1\r\nindex=" + position + "\r\n");
		}
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public void parseRuntimeParam(BridgeMessage er) {
		if (er != null && er.getType() == 5) {
			// Entry data may be a menu item, whose menuId is used, and otherwise must be an
			// Integer; null or any other type makes the cast or unboxing throw.
			if (er.getData() instanceof MenuListViewWeituo.MenuItemData) {
				entryType = ((MenuListViewWeituo.MenuItemData) er.getData()).menuId;
			} else {
				entryType = (Integer) er.getData();
			}
			if (entryType == 3670) {
				PAGE_ID = QUERY_PAGE_ID;
				// If the function setting equals 10000, the query page shows no date range. Any
				// other value, including the fallback 0, shows the picker.
				if (MiddlewareProxy.getFunctionManager().getInt("etf_wx_gprg_weituo_query_type", 0) == 10000) {
					dateSelect.setVisibility(View.GONE);
				} else {
					dateSelect.setVisibility(View.VISIBLE);
				}
			} else if (entryType == 3669) {
				PAGE_ID = CANCEL_PAGE_ID;
				dateSelect.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Static accessor that reads the private table of a given instance.
	 */
	public static WeiTuoColumnDragableView getDragableView(ETFCXWTWX instance) {
	    return instance.dragableView;
	}
}
