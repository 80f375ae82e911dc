/*
 * A list of named links read from resource arrays, whose rows are either section labels or
 * tappable entries that open a URL. The mode attribute chooses the array set. loadUrlList runs
 * after inflation, builds ListMenu.MenuData rows and hands them to UrlListAdapter. onForeground
 * reapplies the theme colours and installs the click handler, so rows do nothing when tapped until
 * the page has come to the foreground.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ListMenu;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.JumpHelper;

public class CustomLocalUrlList extends ListView implements PageComponent {

/**
 * 1 selects the custom_local_url_list arrays, and any other value selects the support arrays. The
 * one-argument constructor leaves it at 0, so that form always shows the support list.
 */
private int mode;

public UrlListAdapter adapter;

public String[] newsName;

public int[] newsId;

public String[] newsUrl;

public CustomLocalUrlList(Context context, AttributeSet attr) {
super(context, attr);
TypedArray typedArray = context
.obtainStyledAttributes(attr, R.styleable.LocalUrlWithBrowser);
// Reads index 0 of the LocalUrlWithBrowser styleable, or 1 when the attribute is absent.
mode = typedArray.getInt(0, 1);
typedArray.recycle();
}

public CustomLocalUrlList(Context context) {
super(context);
}

@Override
public void onPageFinishInflate() { }

@Override
public void onForeground() {
applyTheme();
setOnItemClickListener(new OnItemClickListener() {

@Override
public void onItemClick(AdapterView<?> parent, View view,
int position, long id) {
String dstUrl = ((ListMenu.MenuData) adapter.getItem(position)).url;
String tilte = ((ListMenu.MenuData) adapter.getItem(position)).title;
// Only rows whose id is 1 and that carry a non-empty URL open it. Label rows (id 0) are disabled
// by the adapter, and other ids are ignored.
if (((ListMenu.MenuData) adapter.getItem(position)).id == 1
&& !TextUtils.isEmpty(dstUrl)) {
JumpHelper.jumpToUrl(dstUrl, tilte,
2804);

}
}
});
}

@Override
public void onBackground() { }

@Override
public void onRemove() { }

@Override
public void parseRuntimeParam(BridgeMessage paramBridgeMessage) { }

@Override
public void onActivity() { }

@Override
public void lock() { }

@Override
public void unlock() { }

@Override
public void onFinishInflate() {
super.onFinishInflate();
loadUrlList();
}

private void applyTheme() {
setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
setDivider(getContext().getResources().getDrawable(ThemeManager
.getDrawableRes(getContext(),
R.drawable.listview_divider_drawable)));
setDividerHeight(1);
if (adapter != null) {
// Redraws the rows so getView applies the new theme through initTheme.
adapter.notifyDataSetChanged();
}
}

private void loadUrlList() {
Resources resource = getContext().getResources();
if (mode == 1) {
newsName = resource.getStringArray(R.array.custom_local_url_list_name);
newsId = resource.getIntArray(R.array.custom_local_url_list_id);
newsUrl = resource.getStringArray(R.array.custom_local_url_list_url);
} else {
newsName = resource
.getStringArray(R.array.custom_local_url_support_list_name);
newsId = resource
.getIntArray(R.array.custom_local_url_support_list_id);
newsUrl = resource
.getStringArray(R.array.custom_local_url_support_list_url);
}

// The id and url arrays must be at least as long as the name array, because each index i reads all
// three.
int len = newsName.length;
ListMenu.MenuData[] menuArray = new ListMenu.MenuData[len];
for (int i = 0; i < len; i++) {
menuArray[i] = new ListMenu.MenuData(newsName[i], -1, newsId[i],
newsUrl[i], false);
}
adapter = new UrlListAdapter();
setAdapter(adapter);
adapter.setItems(menuArray);
}

@Override
public int OnNotifyProcess(String message) {
return 0;
}

public class UrlListAdapter extends BaseAdapter {

private ArrayList<ListMenu.MenuData> items = new ArrayList<ListMenu.MenuData>();

/**
 * A null array is ignored and the old rows stay. Otherwise the rows are copied into a new list, so
 * later changes to the array do not show.
 */
public void setItems(ListMenu.MenuData[] uiShownItems) {
if (uiShownItems != null) {
ArrayList<ListMenu.MenuData> _items = new ArrayList<ListMenu.MenuData>();
for (int i = 0; i < uiShownItems.length; i++) {
_items.add(uiShownItems[i]);
}
items = _items;
notifyDataSetChanged();
}
}

@Override
public int getCount() {
return items.size();
}

@Override
public Object getItem(int i) {
return items.get(i);
}

@Override
public long getItemId(int i) {
return i;
}

@Override
public View getView(int i, View convertView, ViewGroup parent) {
ListMenu.MenuData item = items.get(i);
// Label rows are inflated fresh on every call and never reuse convertView.
if (item.id == 0) {
LinearLayout theLabelView = (LinearLayout) LayoutInflater.from(
getContext()).inflate(R.layout.view_teji_title_label,
null);
TextView tvTitle = (TextView) theLabelView
.findViewById(R.id.teji_title_label);
tvTitle.setBackgroundResource(ThemeManager.getDrawableRes(
getContext(), R.drawable.global_bg));
tvTitle.setTextColor(ThemeManager.getColor(getContext(),
R.color.text_light_color));
tvTitle.setText(item.title);
theLabelView.setTag("" + i);
return theLabelView;
} else {
ListMenu view = null;
LayoutInflater mLayoutInflater = null;
mLayoutInflater = LayoutInflater.from(getContext());
// A recycled view is reused only when it is a ListMenu, because a label layout can come back here
// as convertView.
if (convertView == null) {
convertView = view = (ListMenu) LayoutInflater.from(
getContext()).inflate(R.layout.view_list_menu_item,
null);
view.initTheme();
} else if (convertView instanceof ListMenu) {
view = (ListMenu) convertView;
view.initTheme();
} else {
convertView = view = (ListMenu) LayoutInflater.from(
getContext()).inflate(R.layout.view_list_menu_item,
null);
view.initTheme();
}
view.setTag("" + i);
view.setValue(items.get(i));
return convertView;
}
}

@Override
public boolean isEnabled(int position) {
// Keeps label rows from being clicked or selected.
ListMenu.MenuData item = items.get(position);
if (item.id == 0) {
return false;
}
return true;
}
}
}
