/*
 * Adds a table list to the linear-layout page base. After inflation it finds the standard list
 * view and attaches the adapter that the subclass creates. Each table reply is turned into a
 * header plus one line per row and handed to that adapter. An empty result shows a "no data"
 * dialog unless handleTableDataEmptyReply claims it.
 */
package com.evtanix.android.view.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConfirmDialogUtil;
import unnamed.TablePageAdapter;
import unnamed.TablePageAdapter.TableHeader;
import unnamed.TablePageAdapter.TableLine;
import unnamed.TablePageAdapter.TableRow2;

public abstract class MTabLinearLayout extends MLinearLayout implements AdapterView.OnItemClickListener{
	public ListView listView;
	public TablePageAdapter tableAdapter;

	public MTabLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract TablePageAdapter createTableAdapter(Context context);

	/**
	 * Sets the model and then the items, so the adapter has the header before the lines arrive.
	 */
	public void setTableData(TablePageAdapter.TableRow2 tableData) {
		tableAdapter.setTableModel(tableData);
		tableAdapter.setItems(tableData.lines);
	}

	@Override
	public void handleTableDataReply(StuffTableStruct nextValue) {
		int rowcount = nextValue.getRow();
		int columnCount = nextValue.getCol();

		String[] headTexts = nextValue.getTableHead();
		int[] headIds = nextValue.getTableHeadId();
		// A null id list or a negative row count leaves the table unchanged. A count of 0 still
		// passes and clears the list below.
		if (headIds == null || rowcount < 0) {
			return;
		}

		// Column count comes from the header ids, not from getCol; getCol is used only for the
		// empty check.
		int colCount = headIds.length;

		int[] colors = new int[colCount];
		for (int index = 0; index < headIds.length; index++) {
			colors[index] = Color.BLACK;
		}

		TableRow2 tableData = new TableRow2();
		TableHeader th = new TableHeader();
		tableData.header = th;
		th.colors = colors;
		th.titles = headTexts;
		th.ids = headIds;

		List<TableLine> tableDatas = new ArrayList<TableLine>();
		for (int row = 0; row < rowcount; row++) {
			TableLine data = new TableLine();
			data.values = new String[colCount];
			data.colors = new int[colCount];

			for (int col = 0; col < colCount; col++) {
				int id = headIds[col];
				// Column data is looked up by header id. A column with no data or colors leaves
				// null values and color 0 in every row. For example, 2 rows and ids {a, b} give 2
				// lines holding a[0], b[0] and a[1], b[1].
				String[] ts = nextValue.getData(id);
				int[] cs = nextValue.getDataColor(id);
				if (ts != null) {
					data.values[col] = ts[row];

				}
				if (cs != null) {
					data.colors[col] = cs[row];
				}

			}
			tableDatas.add(data);

		}

		tableData.lines = tableDatas;
		setTableData(tableData);
		// The table is set before this check, so an empty reply first clears old rows and then
		// shows the dialog unless the hook returns true.
		if (rowcount == 0||columnCount==0) {
			if (handleTableDataEmptyReply(nextValue)) {
				return;
			}
			ConfirmDialogUtil.showDialog(getContext(), getResources()
					.getString(R.string.revise_notice),
					"没有符合条件的数据", "确定", null);
		}

	}

	@Override
	public void onFinishInflate() {
		// super runs initRequest before listView and tableAdapter are assigned, so a subclass's
		// initRequest must not use them.
		super.onFinishInflate();
		listView = (ListView) findViewById(android.R.id.list);
		tableAdapter = createTableAdapter(getContext());
		listView.setAdapter(tableAdapter);
		// Blocking focus in row children lets taps reach this page as item clicks.
		listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		listView.setOnItemClickListener(this);
		// 在某些情况下使用标签布局来进行显示，而listview又不需要分割线，这里在配置文件中可以配置是否需要显示分割线。
		if (getContext().getResources().getBoolean(R.bool.tab_linear_layout_need_set_divider)) {
			listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
			// Divider height is in pixels and is set only when the boolean resource enables
			// dividers.
			listView.setDividerHeight(3);
		} 
	}
	
	/**
	 * 子类需要处理列表点击时重写此方法
	 * */
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int arg2, long arg3) {
		
	}

}
