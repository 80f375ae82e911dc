/*
 * A row of columnCount equal-weight block cells, each holding a name, a change value, a
 * lingzhanggu name and a divider. setColumnPerRow must come before buildItemViewAndViewHolder.
 * Each cell's views go into an ItemViewHolder whose fieldIds map links every TextView to a
 * ColorTable column id. bindData walks that map to set texts for one row, then applies colours and
 * shows or hides the divider. The holder array is stored as the row's tag, either keyed or plain
 * as the build flag chooses, so readers must use the matching getTag form.
 */
package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.HashMap;
import java.util.Iterator;

import unnamed.ColorTable;

public class BankuaiItemView extends LinearLayout {
	
	public static class ItemViewHolder {
		
		public TextView nameView;
		
		public DigitalTextView zhangfuValueView;
		
		public TextView lingzhangguView;
		
		public View itemView;
		
		public View dividerView;
		
		/**
		 * Keyed by view reference; setting an id again for the same view replaces the earlier one.
		 * A view that findViewById did not find becomes a null key.
		 */
		public HashMap<TextView, Integer> fieldIds = new HashMap< TextView, Integer >();

		public void setViewVisibility(View parent, int visibility) {
			if (parent instanceof ViewGroup) {
				nameView.setVisibility(visibility);
				zhangfuValueView.setVisibility(visibility);
				lingzhangguView.setVisibility(visibility);
			}
		}

		/**
		 * These setters must run after the matching view fields are assigned, otherwise the id is
		 * stored under a null key.
		 */
		public void setZhangfuFieldId(int zhangfufieldid) {
			fieldIds.put(zhangfuValueView, zhangfufieldid);
		}

		public void setNameFieldId(int namefieldid) {
			fieldIds.put(nameView, namefieldid);
		}
		
		public void setLingzhangguFieldId(int lingzhangguId){
			fieldIds.put(lingzhangguView, lingzhangguId);
		}
		
		/**
		 * Does nothing when the table is null. Texts come from columnText.getName(row, id) for
		 * each mapped view; only the change value also takes its colour from the table, and the
		 * other colours come from the theme.
		 */
		public void bindData(ColorTable columnText, int row, Context context, boolean showDividor) {
			if (columnText == null) {
				return;
			}
			
			Iterator<TextView> iterator = fieldIds.keySet().iterator();
			while (iterator.hasNext()) {
				TextView v = iterator.next();
				String text = columnText.getName(row, fieldIds.get(v));
				// Only the change value is sign-formatted; the name and lingzhanggu texts are
				// shown as returned.
				if (v == zhangfuValueView) {
					StringBuffer dest = new StringBuffer();
					text = HexinUtils.signValue(text, dest);
				}
				if (v != null) {
					v.setText(text);
				}
			}

			nameView.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
			lingzhangguView.setTextColor(ThemeManager.getColor(context, R.color.text_light_color));
			int color = HexinUtils.getTransformedColor(columnText.getColor(row, fieldIds.get(zhangfuValueView)), context);
			zhangfuValueView.setTextColor(color);
			// The divider needs the holder's dividerView to exist; it is painted and shown, or
			// removed from layout with GONE.
			if (showDividor) {
				dividerView.setBackgroundColor(ThemeManager.getColor(context, R.color.global_bg));
				dividerView.setVisibility(View.VISIBLE);
			} else {
				dividerView.setVisibility(View.GONE);
			}
		}
	}
	
	public int columnCount;

	public BankuaiItemView(Context context) {
		super(context);
	}

	public BankuaiItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BankuaiItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * When b is true the holders go under the view_bankuai_tablayout_item key, otherwise into the
	 * plain tag.
	 */
	public void buildItemViewAndViewHolder(boolean b) {
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		ItemViewHolder[] viewHolders = new ItemViewHolder[columnCount];
		for (int j = 0; j < columnCount; j++) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.view_bankuai_tablayout_item, this, false);
			LayoutParams params = (LayoutParams) view.getLayoutParams();
			params.weight = 1;
			view.setLayoutParams(params);
			ItemViewHolder vh = new ItemViewHolder();
			vh.nameView = (TextView) view.findViewById(R.id.bankuai_name);
			vh.zhangfuValueView = (DigitalTextView) view.findViewById(R.id.bankuai_zhangfu);
			vh.lingzhangguView = (TextView) view.findViewById(R.id.lingzhanggu_name);
			vh.itemView = view;
			vh.dividerView = view.findViewById(R.id.space_split);
			// The order of these calls does not matter, since each one only adds its own map
			// entry.
			vh.setZhangfuFieldId(34818);
			vh.setLingzhangguFieldId(35284);
			vh.setNameFieldId(55);
			viewHolders[j] = vh;
			addView(view);
		}
		if(b){
			setTag(R.id.view_bankuai_tablayout_item, viewHolders);
		}else{
			setTag(viewHolders);
		}
	}

	public void setColumnPerRow(int columnNum) {
		this.columnCount = columnNum;
	}

}
