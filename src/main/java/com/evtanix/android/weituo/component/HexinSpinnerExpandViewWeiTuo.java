/*
 * Shows a themed drop-down list of strings and reports taps to one listener. The ListView is
 * looked up and styled in onFinishInflate, so setAdapter only works after inflation. setAdapter
 * builds a SpinnerAdapter over the items, makes this view the list's click handler and stores the
 * caller's listener. Each tap is then forwarded with the clicked position and the selected index
 * fixed when the adapter was built. Once clearData drops the adapter and listener, taps are
 * ignored.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class HexinSpinnerExpandViewWeiTuo extends LinearLayout implements AdapterView.OnItemClickListener {

	private ListView listView;

	private SpinnerAdapter adapter;

	private OnSpinnerItemClickListener itemClickListener;

	public HexinSpinnerExpandViewWeiTuo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 删除数据
	 */
	public void clearData() {
		// Nulling both fields turns onItemClick into a no-op, while the ListView keeps the adapter
		// already set on it and goes on showing its rows.
		if (adapter != null) {
			adapter = null;
		}
		if (itemClickListener != null) {
			itemClickListener = null;
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		listView = (ListView) findViewById(R.id.spinner_listview);
		listView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_pulldown_listview_bg));
		listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
		listView.setDividerHeight(1);
		listView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (itemClickListener != null && adapter != null) {
			// The tapped row is cast to LinearLayout, so the row layout's root must be one. The
			// last argument is the index given to setAdapter, not the tapped position: with
			// selectedIndex 2 and a tap on row 0, the listener gets position 0 and selectedIndex
			// 2.
			itemClickListener.onHexinSpinnerItemClick(parent, (LinearLayout) view, position, id, adapter.getSelectedIndex());
		}
	}

	/**
	 * Must run after onFinishInflate, since listView is null before it; each call replaces the
	 * previous adapter and listener.
	 */
	public void setAdapter(Context context, String[] items, int selectedIndex, OnSpinnerItemClickListener listener) {
		adapter = new SpinnerAdapter(context, items, selectedIndex);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		itemClickListener = listener;
	}

	public HexinSpinnerExpandViewWeiTuo(Context context) {
		super(context);
	}

	/**
	 * 适配器
	 */
	public class SpinnerAdapter extends BaseAdapter {
		private Context context;
		private String[] items;
		private int selectedIndex;

		public static final int VIEW_TYPE_TEXT = 0;

		public static final int VIEW_TYPE_ICON = 1;

		/**
		 * @param items 显示的数据数组
		 * @param selectedIndex 选中位置
		 */
		public SpinnerAdapter(Context context, String[] items, int selectedIndex) {
			this.context = context;
			this.items = items;
			this.selectedIndex = selectedIndex;
		}

		public int getSelectedIndex() {
			return selectedIndex;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			// Ids are the positions, so the id passed on in onItemClick always equals its
			// position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String item = items[position];
			ViewHolder viewHolder = null;
			// New rows are inflated without a parent and get their icon image and text color once;
			// recycled rows reuse the holder kept in their tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.component_weituo_login_yyb_list_item, null);
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.image_icon);
				viewHolder.text = (TextView) convertView.findViewById(R.id.yyb_text);
				viewHolder.icon.setImageResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_login_pulldown_listview_addqs_icon));
				viewHolder.text.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Every row hides the icon and resets color and gravity, so a recycled row keeps
			// nothing from its earlier item; a null item shows as empty text and others are
			// trimmed, e.g. " 600 " shows as "600".
			viewHolder.icon.setVisibility(View.GONE);
			viewHolder.text.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
			viewHolder.text.setText(item != null ? item.trim() : "");
			viewHolder.text.setGravity(Gravity.CENTER_VERTICAL);

			return convertView;
		}

		/**
		 *ViewHolder
		 */
		public class ViewHolder {
			public ImageView icon;
			public TextView text;
		}
	}

	public interface OnSpinnerItemClickListener {
		/**
		 *Spinner单条Item的点击事件
		 * @param position 当前被点击的位置
		 */
		void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout view, int position, long id, int selectedIndex);
	}
}
