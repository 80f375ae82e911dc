/*
 * A two-row settings list: an automatic power-saving toggle and a screen-brightness row. The
 * toggle is stored as a boolean in the private preferences file electric_setting.dat. The
 * brightness row opens another frame once a write-permission dialog reports that permission was
 * granted. The constructor path builds the adapter from the fixed items array and registers this
 * view as its own click listener. onItemClick flips the in-memory autoRefresh, writes it straight
 * back and updates the clicked row's check mark, while getView reloads the stored value through
 * getInitInfo whenever it binds row 0. The PageComponent callbacks do nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.PermissionDialog;

public class ElectricSetting extends ListView implements PageComponent, AdapterView.OnItemClickListener {
	// 省电设置的设置项
	private final ElectricItem[] items = {
			new ElectricItem("自动省电", "电量低于15%时停止自动刷新"),
			new ElectricItem("屏幕亮度", "设置屏幕亮度")
	};
	/**
	 * In-memory copy of the stored toggle; it starts false in initView and is only brought in line
	 * with the file when getView binds row 0.
	 */
	private boolean autoRefresh;
	private ElectricSettingAdapter adapter;
	/**
	 * Request code handed to GotoFrameAction when the brightness row's permission is granted.
	 */
	private static final int ELECTRIC_REQUEST_CODE = 2288;
	/**
	 * Preference key shared by the read in getInitInfo and the write in onItemClick.
	 */
	private static final String PREF_KEY_AUTOMATIC = "isautomatic";

	/**
	 * Static accessor so the adapter's getView can read the flag right after refreshing it from
	 * the file.
	 */
	public static boolean isAutoRefresh(ElectricSetting setting) {
		return setting.autoRefresh;
	}

	// 省电和屏幕亮度项信息
	public class ElectricItem {
		public String name;
		public String hint;

		public ElectricItem(String n, String h) {
			name = n;
			hint = h;
		}
	}

	public ElectricSetting(Context context) {
		this(context, null, 0);
	}

	public ElectricSetting(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Both shorter constructors land here, so every instance gets its theme colours, divider and
	 * adapter.
	 */
	public ElectricSetting(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		autoRefresh = false;
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
		setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
				R.color.list_divide_color)));
		// The divider is one pixel tall and takes its colour from the theme.
		setDividerHeight(1);
		adapter = new ElectricSettingAdapter();
		// The adapter copies the array into its own list, so row positions match array order: 0 is
		// the toggle and 1 is brightness.
		adapter.setItems(items);
		setAdapter(adapter);
		this.setOnItemClickListener(this);
	}

	/**
	 * Shows the permission dialog over the middleware's host with the denied-notice text; the
	 * outcome is reported only through the callback.
	 */
	private void requestWritePermission(PermissionDialog.Listener callback) {
		PermissionDialog.showPermissionDialog(MiddlewareProxy.getHexin(),
				getContext().getString(
						R.string.permission_system_write_denied_notic), callback);
	}

	public void getInitInfo() {
		SharedPreferences sp = getContext().getSharedPreferences(
				"electric_setting.dat", Context.MODE_PRIVATE);
		if (sp != null) {
			// A missing key falls back to false.
			autoRefresh = sp.getBoolean(PREF_KEY_AUTOMATIC, false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the items array order set in initView.
		switch (position) {
		case 0:
			// The value is flipped first and then persisted, so the file matches what the check
			// mark will show; for example, a stored false becomes true and is committed before the
			// row updates.
			autoRefresh = !autoRefresh;
			setInitInfo(PREF_KEY_AUTOMATIC, autoRefresh);
			// Rows built by getView are inflated LinearLayouts; the guard keeps the cast from
			// failing on any other view.
			if (view instanceof LinearLayout) {
				CheckedTextView checkBox = (CheckedTextView) ((LinearLayout) view)
						.findViewById(R.id.electric_check);
				checkBox.setChecked(autoRefresh);
			}
			break;
		case 1:
			if (view instanceof LinearLayout) {
				requestWritePermission(new PermissionDialog.Listener() {

					@Override
					public void onGranted() {
						// Only a granted result navigates; onDenied leaves the page as it is.
						MiddlewareProxy.executorAction(new GotoFrameAction(1,
								ELECTRIC_REQUEST_CODE, false));
					}

					@Override
					public void onDenied() {
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Stores an int under the given key in the same preferences file; commit writes synchronously
	 * on the calling thread.
	 */
	public void setInitInfo(String key, int value) {
		SharedPreferences sp = getContext().getSharedPreferences(
				"electric_setting.dat", Context.MODE_PRIVATE);
		if (sp != null) {
			SharedPreferences.Editor _editor = sp.edit();
			_editor.putInt(key, value);
			_editor.commit();
		}
	}

	public void setInitInfo(String key, boolean value) {
		SharedPreferences sp = getContext().getSharedPreferences(
				"electric_setting.dat", Context.MODE_PRIVATE);
		if (sp != null) {
			SharedPreferences.Editor _editor = sp.edit();
			_editor.putBoolean(key, value);
			// commit blocks until the value is written, so a following getInitInfo already sees
			// the new value.
			_editor.commit();
		}
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public int OnNotifyProcess(String str) {
		return 0;
	}

	@Override
	public void parseRuntimeParam(BridgeMessage bridgeMessage) {
	}

	@Override
	public void onActivity() {
	}

	public class ElectricSettingAdapter extends BaseAdapter {
		private ArrayList<ElectricItem> items = new ArrayList<ElectricItem>();

		public ElectricSettingAdapter() {
			super();
		}

		public void clear() {
			items.clear();

		}

		/**
		 * A null array is ignored and the current list is kept; otherwise the elements are copied
		 * into a fresh list and the list view is told to redraw.
		 */
		public void setItems(ElectricItem[] items1) {
			if (items1 != null) {
				ArrayList<ElectricItem> ary = new ArrayList<ElectricItem>();
				for (int i = 0; i < items1.length; i++) {
					ary.add(items1[i]);
				}
				items = ary;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given and otherwise inflates a new one, then
			// rebinds every field either way.
			View view = null;
			LayoutInflater factory = LayoutInflater
					.from(ElectricSetting.this.getContext());
			LinearLayout layout = null;
			if (convertView == null) {
				layout = (LinearLayout) factory.inflate(
						R.layout.view_electric_setting, null);
				view = layout;
			} else {
				layout = (LinearLayout) convertView;
				view = convertView;
			}

			ElectricItem ef = (ElectricItem) getItem(position);
			TextView electric_name = (TextView) layout
					.findViewById(R.id.electric_name);
			TextView electric_hint = (TextView) layout
					.findViewById(R.id.electric_hint);
			CheckedTextView electric_check = (CheckedTextView) layout
					.findViewById(R.id.electric_check);
			electric_check.setCheckMarkDrawable(ThemeManager.getDrawableRes(
					getContext(), R.drawable.checkboxtheme));
			electric_name.setTextColor(ThemeManager.getColor(
					ElectricSetting.this.getContext(), R.color.text_dark_color));
			electric_hint.setTextColor(ThemeManager.getColor(
					ElectricSetting.this.getContext(),
					R.color.hangqing_xuangu_rukou_textcolor));
			if (electric_name != null) {
				electric_name.setText(ef.name);
			}
			if (electric_hint != null) {
				electric_hint.setText(ef.hint);
			}
			if (electric_check != null) {
				// The brightness row keeps its check view's space but hides it; the toggle row
				// re-reads the file first, so a recycled row does not show an old state.
				if (position == 1) {
					electric_check.setVisibility(View.INVISIBLE);
				} else {
					getInitInfo();
					electric_check.setChecked(isAutoRefresh(ElectricSetting.this));
				}
			}
			/** 以下为tag标识选中项 **/
			view.setTag("" + position);
			return view;
		}

		@Override
		public boolean isEnabled(int position) {
			// Both rows stay clickable.
			return true;
		}
	}
}
