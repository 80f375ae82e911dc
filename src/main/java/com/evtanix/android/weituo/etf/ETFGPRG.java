/*
 * Screen pairing an ETF subscription form with a result table, wired together in onFinishInflate.
 * The form's listener drives the table: onReady hides and empties it, onRequest forwards a page id
 * and action string to it, and onClear empties it. Tapping a row copies that row's code back into
 * the form, and removing the container detaches the listener.
 */
package com.evtanix.android.weituo.etf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.WeiTuoColumnDragableView;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;
import unnamed.BaseComponentContainer;

public class ETFGPRG extends LinearLayout implements BaseComponentContainer, AdapterView.OnItemClickListener {

	private ETFXjrgAndSg xjrgView;

	private WeiTuoColumnDragableView dragableView;

	public ETFGPRG(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initViews() {
		xjrgView = (ETFXjrgAndSg) findViewById(R.id.weituo_etf_xjrg);
		// These callbacks use dragableView, which is only assigned below, so they must not fire
		// before initViews returns.
		xjrgView.setOnCFGQueryListener(new ETFXjrgAndSg.OnCFGQueryListener() {

			@Override
			public void onReady() {
				dragableView.setVisibility(View.GONE);
				dragableView.clearListViewData();
			}

			@Override
			public void onRequest(int pageId, String action) {
				dragableView.request0(pageId, action);
			}

			@Override
			public void onClear() {
				dragableView.clearListViewData();
			}
		});
		dragableView = (WeiTuoColumnDragableView) findViewById(R.id.column_dragable_view);
		dragableView.getListView().setOnItemClickListener(this);
	}

	private void applyBackground() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerRemove() {
		// Removal is the only lifecycle step with work here; the foreground and background
		// callbacks do nothing.
		if (xjrgView != null) {
			xjrgView.removeOnCFGQueryListener();
		}
	}

	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initViews();
		applyBackground();
	}

	@Override
	public boolean onMenuItemSelected(android.view.MenuItem item) {
		return false;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ColumnDragableTableWeiTuo.TableAdapter adapter = (ColumnDragableTableWeiTuo.TableAdapter) parent.getAdapter();
		ColumnDragableTableWeiTuo.TableModel tableModel = adapter.getModel();
		if (tableModel != null) {
			// The model row is the list position minus the model's startPos. With startPos 20, a
			// tap at position 23 reads column 2102 of row 3, and that value becomes the form's
			// code.
			String cfgCode = tableModel.getValue(position - tableModel.startPos, 2102);
			xjrgView.setCfgCode(cfgCode);
		}
	}
	
	public static WeiTuoColumnDragableView getDragableView(ETFGPRG instance) {
	    return instance.dragableView;
	}
}
