/*
 * Lays out a quote page that holds a quote table and a sector component, each under its own title
 * and divider, and applies the current theme to them. onFinishInflate looks up the child views by
 * id, sets both title texts and then runs initTheme, which relies on those lookups being done.
 */
package com.evtanix.android.component.fenshitab.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.fenshitab.view.HangQingInfoTableView;
import com.evtanix.android.component.fenshitab.view.PanKouTitle;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.ThemedPage;

public class SanbanPanKouPage extends LinearLayout implements ThemedPage {
	private PanKouTitle pankouTitle;
	private PanKouTitle suoshuTitle;
	private HangQingInfoTableView hangqingTable;
	private PanKouIndustryComponent industryComponent;
	private View divider1;
	private View divider2;

	public SanbanPanKouPage(Context context) {
		super(context);
	}

	public SanbanPanKouPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void applyTitles() {
		pankouTitle.setTitle(getResources().getString(R.string.fenshi_pankou_title_pankou));
		suoshuTitle.setTitle(getResources().getString(R.string.fenshi_pankou_title_suoshubankuai));
	}

	/**
	 * Sets the page background and shared divider colour from ThemeManager, forwards to both
	 * titles and the sector component, and redraws the table. A nested PanKouHangQingComponent
	 * reaches this through findParentPage when no TabContentView lies between them.
	 */
	@Override
	public void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		int dividerColor = ThemeManager.getColor(getContext(), R.color.lgt_list_divider);
		divider1.setBackgroundColor(dividerColor);
		divider2.setBackgroundColor(dividerColor);
		pankouTitle.initTheme();
		suoshuTitle.initTheme();
		hangqingTable.invalidate();
		industryComponent.initTheme();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		pankouTitle = (PanKouTitle) findViewById(R.id.fenshi_pankou_gg_title2);
		suoshuTitle = (PanKouTitle) findViewById(R.id.fenshi_pankou_gg_title3);
		hangqingTable = (HangQingInfoTableView) findViewById(R.id.fenshi_hangqing_detail_layout);
		industryComponent = (PanKouIndustryComponent) findViewById(R.id.fenshi_pankou_gg_suoshubankuai);
		divider1 = findViewById(R.id.fenshi_pankou_gg_divider1);
		divider2 = findViewById(R.id.fenshi_pankou_gg_divider2);

		applyTitles();
		initTheme();
	}
}
