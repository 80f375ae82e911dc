/*
 * A block row that inflates columnCount cells, each with a name, two numeric values and two
 * labels, and shares them out equally by layout weight. Every cell's views go into a ZFViewHolder,
 * whose fieldIds map binds the name and the two values to ColorTable columns. The holder array is
 * always stored under the view_bankuai_kszf_item tag, whatever flag is passed. bindData fills the
 * mapped views from one table row, sign-formats both values and colours them from the table; the
 * two labels get one theme colour.
 */
package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Iterator;

import unnamed.ColorTable;

public class BanKuaiZFItemView extends BankuaiItemView {

	public BanKuaiZFItemView(Context context) {
		super(context);
	}

	public BanKuaiZFItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BanKuaiZFItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void buildItemViewAndViewHolder(boolean b) {
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The array's runtime type is ZFViewHolder[], so only ZFViewHolder objects may be stored
		// in it. columnCount must already be set through setColumnPerRow; with 0, the row stays
		// empty.
		ItemViewHolder[] viewHolders = new ZFViewHolder[columnCount];
		for (int j = 0; j < columnCount; j++) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.view_bankuai_zhangfu_tablayout_item, this, false);
			LayoutParams params = (LayoutParams) view.getLayoutParams();
			// Weight 1 for every cell splits the row's width equally among the columns.
			params.weight = 1;
			view.setLayoutParams(params);
			ZFViewHolder vh = new ZFViewHolder();
			vh.nameView = (TextView) view.findViewById(R.id.bankuai_name);
			vh.zhangsuValue = (DigitalTextView) view.findViewById(R.id.bankuai_zhangsu_value);
			vh.zhangfuValueView = (DigitalTextView) view.findViewById(R.id.bankuai_zhangfu_value);
			vh.zhangfuLabel = (TextView) view.findViewById(R.id.bankuai_zhangfu);
			vh.zhangsuLabel = (TextView) view.findViewById(R.id.bankuai_zhangsu);
			vh.itemView = view;
			// Must follow the view assignments, because the map is keyed by these view references;
			// called earlier, it would key null.
			vh.initFieldIds();
			viewHolders[j] = vh;
			addView(view);
		}
		// The boolean parameter is not read here, so the holders always land under this tag key.
		setTag(R.id.view_bankuai_kszf_item, viewHolders);
	}
	
	
	/**
	 * Has no divider view, and its bindData ignores showDividor.
	 */
	public static class ZFViewHolder extends ItemViewHolder {
		
		public DigitalTextView zhangsuValue;
		
		public TextView zhangfuLabel;
		
		public TextView zhangsuLabel;

		@Override
		public void setViewVisibility(View parent, int visibility) {
			if (parent instanceof ViewGroup) {
				nameView.setVisibility(visibility);
				zhangsuValue.setVisibility(visibility);
				zhangfuValueView.setVisibility(visibility);
				zhangfuLabel.setVisibility(visibility);
				zhangsuLabel.setVisibility(visibility);
			}
		}
		
		@Override
		public void bindData(ColorTable columnText, int row, Context context, boolean showDividor) {
			if (columnText == null) {
				return;
			}
			
			// Only the name and the two values are in fieldIds, so the two labels are not given
			// text here.
			Iterator<TextView> iterator = fieldIds.keySet().iterator();
			while (iterator.hasNext()) {
				TextView v = iterator.next();
				String text = columnText.getName(row, fieldIds.get(v));
				// Both numeric values go through HexinUtils.signValue; the name is shown as the
				// table returns it.
				if (v == zhangsuValue || v == zhangfuValueView) {
					StringBuffer dest = new StringBuffer();
					text = HexinUtils.signValue(text, dest);
				}
				if (v != null) {
					v.setText(text);
				}
			}

			nameView.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
			int color = HexinUtils.getTransformedColor(columnText.getColor(row, fieldIds.get(zhangfuValueView)), context);
			zhangfuValueView.setTextColor(color);
			
			color = HexinUtils.getTransformedColor(columnText.getColor(row, fieldIds.get(zhangsuValue)), context);
			zhangsuValue.setTextColor(color);
			
			color = ThemeManager.getColor(context, R.color.systemsetting_status_text);
			zhangfuLabel.setTextColor(color);
			zhangsuLabel.setTextColor(color);
		}

		/**
		 * Each put replaces any earlier id for the same view, so calling this again is harmless.
		 */
		public void initFieldIds() {
			fieldIds.put(nameView, 55);
			fieldIds.put(zhangfuValueView, 34818);
			fieldIds.put(zhangsuValue, 34325);
		}
	}

}
