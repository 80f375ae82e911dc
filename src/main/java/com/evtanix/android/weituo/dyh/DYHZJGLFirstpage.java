/*
 * Shows a list page whose rows are either section headings or entries that each carry a frame id,
 * and turns a tap on an entry into a middleware action that opens that frame. The inner adapter
 * holds the rows, inflating a heading layout for type 0 and a menu-row layout for any other type,
 * and it reports heading rows as disabled. onItemClick reads the tapped row back from the adapter,
 * builds an ActionRequest with a SubStateMessage parameter and hands it to MiddlewareProxy. The
 * page takes its title from a string resource, hides the bottom bar, reapplies the theme
 * background on each foreground and drops its references on removal.
 */
package com.evtanix.android.weituo.dyh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.ActionRequest;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.PageComponent;
import unnamed.SubStateMessage;
import unnamed.TableRow2;
import unnamed.TitleStruct;

public class DYHZJGLFirstpage extends LinearLayout implements PageComponent, AdapterView.OnItemClickListener, View.OnClickListener, BaseComponentContainer {
	/**
	 * One list row: itemType 0 marks a heading, and any other value is the frame id that a tap on
	 * the row opens.
	 */
	public class FirstpageItem {
		public int itemType;// 0标题，否则是各command
		public String title;
		public FirstpageItem(String title, int itemType) {
			this.title = title;
			this.itemType = itemType;
		}
	}
	public class ItemAdapter extends BaseAdapter {
		private ArrayList<FirstpageItem> items = new ArrayList<FirstpageItem>();
		private ItemAdapter() {
		}
		/**
		 * Copies the array into a fresh list that replaces the old one, then notifies the list so
		 * it redraws; a null array sets items to null, after which getCount reports 0 and getItem
		 * returns null.
		 */
		public void setItems(FirstpageItem[] str) {
			if (str != null) {
				ArrayList<FirstpageItem> strAry = new ArrayList<FirstpageItem>();
				for (int i = 0; i < str.length; i++) {
					strAry.add(str[i]);
				}
				items = strAry;
				notifyDataSetChanged();
			} else {
				items = null;
			}
		}
		@Override
		public int getCount() {
			if (items != null) {
				return items.size();
			}
			return 0;
		}
		@Override
		public Object getItem(int position) {
			if (items != null) {
				return items.get(position);
			}
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FirstpageItem item = items.get(position);
			if (item.itemType == 0) {
				LinearLayout titleLayout = (LinearLayout) LayoutInflater
						.from(getContext())
						.inflate(R.layout.view_teji_title_label, null);
				TextView text = (TextView) titleLayout
						.findViewById(R.id.teji_title_label);
				text.setText(item.title);
				titleLayout.setTag(position + "");
				return titleLayout;
			}
			View v = (LinearLayout) LayoutInflater.from(getContext()).inflate(
					R.layout.view_firstpage_list_item, null);
			TextView name = (TextView) v.findViewById(R.id.menu_name);
			name.setText(item.title);
			return v;
		}
		@Override
		public boolean isEnabled(int position) {
			if (items.get(position).itemType == 0) {
				return false;
			} else return true;
		}
	}
	public DYHZJGLFirstpage(Context context) {
		super(context);
	}
	public DYHZJGLFirstpage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	private ListView listView;
	private ItemAdapter adapter;
	private String[] labels;
	private int[] ids;
	@Override
	public int OnNotifyProcess(String action) {
		return 0;
	}
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct title = new TitleStruct();
		String wuht = getContext().getResources().getString(
				R.string.dyhzj_title_firstpage);
		title.setTitleText(wuht);
		return title;
	}
	@Override
	public boolean getBottomVisiable() {
		return false;
	}
	@Override
	public void parseRuntimeParam(BridgeMessage data) {
	}
	@Override
	public void onPageFinishInflate() {
	}
	@Override
	public void lock() {
		
	}
	@Override
	public void unlock() {
		
	}
	@Override
	public boolean onMenuItemSelected(MenuItem item) {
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
	public void onActivity() {
		
	}
	@Override
	public void onBackground() {
		
	}
	@Override
	public void onForeground() {
		applyTheme();
	}
	@Override
	public void onRemove() {
		if (adapter != null) {
			adapter = null;
		}
		if (labels != null) {
			labels = null;
		}
		if (ids != null) {
			ids = null;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position indexes the adapter's rows, and the row's itemType doubles as the
		// target frame id; a heading row (type 0) produces no action.
		FirstpageItem pIt = (FirstpageItem) adapter.getItem(position);
		int frameId = pIt.itemType;
		if (frameId != 0) {
			// Example: a row of type 3000 yields a request for frame 3000 with no navigation
			// frame, while a row of type 2911 also gets navigation frame 2902 set below.
			ActionRequest xxd =  new ActionRequest(1, frameId, true);
			TableRow2 data = new SubStateMessage(5, frameId);
			// Frames 2911 and 2912 open inside navigation frame 2902; other frames carry none.
			if (frameId == 2911 || frameId == 2912) {
				xxd.setPageNaviFrameId(2902);
			}
			// Fields are reset on the state message before it is attached as the request parameter
			// and the action is run.
			data.resetFields();
			xxd.setParam(data);
			MiddlewareProxy.executorAction(xxd);
		}
	}
	@Override
	public void onClick(View v) {
		v.getId();
	}
	@Override
	public void onFinishInflate() {
		// The base inflation runs first so any child views exist before initViews.
		super.onFinishInflate();
		initViews();
	}
	private void initViews() {
		
	}
	private void applyTheme() {
		// Runs from onForeground, so a theme change made while the page was hidden shows on
		// return.
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
	}
}
