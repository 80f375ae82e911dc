/*
 * Lists the protocols of an opening flow and opens the one chosen. parseRuntimeParam builds
 * ProtocolItem rows from two parallel string-array resources, putting the product name into the
 * second title, and sets a new ProtocolAdapter on the list; until then the list has no adapter. A
 * tap passes the item's param to frame 3729 under value type 92.
 */
package com.evtanix.android.weituo.cash;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.ProductInfo;
import unnamed.SubStateMessage;

/*********************************************************************
 * 开通金交所 用户协议 协议列表界面
 **********************************************************************
 */
public class CashOpenPermissionProtocolListPage extends MLinearLayout implements AdapterView.OnItemClickListener {

	/**
	 * 协议列表项
	 */
	public class ProtocolItem {
		public String title;
		public String param;
	}
	
	public class ViewHolder {
		public TextView titleView;
	}
	
	public class ProtocolAdapter extends BaseAdapter {

		public int getCount() {
			// protocolItems stays null until parseRuntimeParam builds the list, so the count is
			// zero before that.
			return protocolItems == null ? 0 : protocolItems.size();
		}

		public ProtocolItem getItem(int position) {
			return protocolItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			View rowView = convertView;
			// Rows are reused through the ViewHolder stored as the view's tag, so findViewById
			// runs only when a row is first inflated.
			if (rowView == null) {
				viewHolder = new ViewHolder();
				rowView = LayoutInflater.from(getContext()).inflate(R.layout.cash_open_protocol_list_item, parent, false);
				viewHolder.titleView = (TextView) rowView.findViewById(R.id.protocol_title);
				rowView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) rowView.getTag();
			}
			
			ProtocolItem item = getItem(position);
			viewHolder.titleView.setText(item.title);
			// The background is reset on every bind, for new and reused rows alike.
			rowView.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.weituo_firstpage_menu_item_seletor));
			return rowView;
		}
		
	}
	
	private List<ProtocolItem> protocolItems;
	private ListView listView;
	private ProductInfo runtimeParam;

	public CashOpenPermissionProtocolListPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initViews() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
		listView = (ListView) findViewById(R.id.lv_protocol_list);
		listView.setOnItemClickListener(this);
		listView.setDividerHeight(0);
	}

	public void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the list's own adapter, so position indexes protocolItems directly.
		ProtocolItem adapter = (ProtocolItem) parent.getAdapter().getItem(position);
		
		ActionRequest2 FocusFrameAction = new GotoFrameAction(1, 3729);
		FocusFrameAction.setParam(new SubStateMessage(92, adapter.param));
		MiddlewareProxy.executorAction(FocusFrameAction);
	}

	public void parseRuntimeParam(BridgeMessage message) {
		if (message != null && message.getValueType() == 26) {
			runtimeParam = (ProductInfo) message.getValue();
			Resources resources = getContext().getResources();
			String[] protocolListName = resources.getStringArray(R.array.cash_open_protocol_list_name);
			String[] protocolListParam = resources.getStringArray(R.array.cash_open_protocol_list_param);
			
			// With an empty product name, no items are built and no adapter is set, so the list
			// stays as before.
			if (!TextUtils.isEmpty(runtimeParam.productName)) {
                // Overwrites the second title, so the name array needs at least two entries. The
                // loop reads param by the same index, so the param array must be at least as long
                // as the name array. For example, a product named X gives the title 《X基金合同》.
                protocolListName[1] = "《" + runtimeParam.productName + "基金合同》";

                List<ProtocolItem> temp = new ArrayList<ProtocolItem>();
                for (int i = 0; i < protocolListName.length; i++) {
                    ProtocolItem item = new ProtocolItem();
                    item.title = protocolListName[i];
                    item.param = protocolListParam[i];
                    temp.add(item);
                }
                protocolItems = temp;
                listView.setAdapter(new ProtocolAdapter());
            }
		}
	}

	public void initRequest() {

	}

}
