/*
 * Lists the service products for the current fund account and lets the user subscribe to or cancel
 * them. After inflation, loadSubscriptions fetches getfwcp_dz for the account's display number and
 * fills the list through SubscriptionAdapter. Tapping a row opens a confirm dialog, and its OK
 * button calls sendSubscriptionRequest. Result and error messages go through showMessage, whose
 * button reloads the list, so the rows are fetched again once that message is closed.
 * loadSubscriptions sets fundNo and baseUrl, and the change request reuses them.
 */
package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpCallback;
import unnamed.DialogFactory;
import unnamed.HttpRequestBuilder;
import unnamed.AccountInfo;
import unnamed.WeituoAccountManager;
import unnamed.HttpResponse;

public class CustomMessage extends LinearLayout implements AdapterView.OnItemClickListener {

/**
 * Status value for a subscribed product. Any other value is treated as not subscribed.
 */
private static final String STATUS_SUBSCRIBED = "1";

private static final String STATUS_UNSUBSCRIBED = "0";

private static final String FWCP_ID_KEY = "fwcpId";

private static final String FWCP_NAME_KEY = "fwcpName";

private static final String DZ_STATUS_KEY = "dzStatus";

/**
 * Each load replaces the whole list. SubscriptionAdapter shows no rows while it is null.
 */
private List<SubscriptionItem> items;

private ListView listView;

/**
 * Sent as fund_no in both the list request and the change requests.
 */
private String fundNo;

/**
 * Read from resources on each load. sendSubscriptionRequest relies on a load having set it.
 */
private String baseUrl;

public CustomMessage(Context context, AttributeSet attrs) {
super(context, attrs);
}

public CustomMessage(Context context) {
super(context);
}

@Override
public void onFinishInflate() {
super.onFinishInflate();
initViews();
loadSubscriptions();
}

private void initViews() {
setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
// The layout must contain the custom_message and line views, or the calls below fail.
listView = (ListView) findViewById(R.id.custom_message);
listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
R.color.list_divide_color)));
listView.setDividerHeight(1);
View line = findViewById(R.id.line);
line.setBackgroundColor(ThemeManager.getColor(getContext(),
R.color.list_divide_color));
}

private void loadSubscriptions() {
// With no current account, fundNo keeps its earlier value. If there is none yet, nothing is
// requested.
AccountInfo account = WeituoAccountManager.getInstance().getCurrentAccount();
if (account != null) {
fundNo = account.getDisplayAccount();
}
if (fundNo == null) {
return;
}
// The base string is joined to the path directly, with no separator added.
baseUrl = getResources().getString(R.string.custom_message_base_url);
HttpRequestBuilder
.newRequest(baseUrl + "getfwcp_dz?fund_no=" + fundNo)
.enqueue(new HttpCallback<String>() {

@Override
public void onFailure(int errorCode,
HttpResponse<String> rsp) {
super.onFailure(errorCode, rsp);
showMessage("数据返回异常，请稍候重试!");
}

@Override
public void onSuccess(int statusCode,
HttpResponse<String> rsp) {
List<SubscriptionItem> items = new ArrayList<SubscriptionItem>();
String r = rsp.get();
try {
JSONObject json = new JSONObject(r);
boolean flag = "true".equals(json
.optString("flag"));
// A false flag shows the error but still parses any data array, so the list is rebuilt anyway.
if (!flag) {
showMessage("数据返回异常，请稍候重试!");
}
JSONArray ja = json.optJSONArray("data");
// A missing data array gives an empty list.
for (int i = 0; ja != null && i < ja.length(); i++) {
SubscriptionItem item = new SubscriptionItem();
JSONObject obj = ja.getJSONObject(i);
item.id = obj
.optString(FWCP_ID_KEY);
item.name = obj
.optString(FWCP_NAME_KEY);
item.status = obj
.optString(DZ_STATUS_KEY);
items.add(item);
}
} catch (JSONException e) {
// A parse error keeps the items read before it, and the list below is still replaced with them
// through a new adapter.
e.printStackTrace();
showMessage("数据返回异常，请稍候重试!");
}
CustomMessage.this.items = items;
CustomMessage.this.listView
.setAdapter(new SubscriptionAdapter());
}
});
// The click listener is set before the response arrives. With no adapter yet, there are no rows to
// tap.
listView.setOnItemClickListener(this);
}

@Override
public void onItemClick(AdapterView<?> adapterView, View view,
int position, long id) {
// The status comes from the last load and changes only when the list is reloaded.
SubscriptionItem item = (SubscriptionItem) adapterView.getAdapter()
.getItem(position);
if (STATUS_SUBSCRIBED.equals(item.status)) {
showConfirmDialog("确认取消" + item.name + "服务?", item.id, item.status);
} else {
showConfirmDialog("确认订阅" + item.name + "服务?", item.id, item.status);
}

}

/**
 * 显示确认对话框
 * 
 * @param fwcpId
 *            服务产品编号
 * @param dzStatus
 *            订制状态
 */
private void showConfirmDialog(String message, final String fwcpId,
final String dzStatus) {
String ok = getResources().getString(R.string.button_ok);
String cancel = getResources().getString(R.string.button_cancel);
final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), getResources()
.getString(R.string.revise_notice), message, cancel, ok);

((Button) dialog.findViewById(R.id.ok_btn))
.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View view) {
// The request is sent before the dialog closes, and its reply arrives later through showMessage.
sendSubscriptionRequest(fwcpId, dzStatus);
dialog.dismiss();
}
});

((Button) dialog.findViewById(R.id.cancel_btn))
.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View view) {
dialog.dismiss();
}
});

dialog.show();

}

private void sendSubscriptionRequest(final String fwcpId, String status) {
// Example: base B, fundNo 123, product 7 and status 0 give Bsetfwcp_dz?fund_no=123&fwcpid=7.
String url = baseUrl;
// A status of "1" sends setfwcp_qx. Every other status sends setfwcp_dz.
if (!STATUS_SUBSCRIBED.equals(status)) {
url = url + "setfwcp_dz?" + "fund_no=" + fundNo + "&" + "fwcpid="
+ fwcpId;
} else {
url = url + "setfwcp_qx?" + "fund_no=" + fundNo + "&" + "fwcpid="
+ fwcpId;
}
HttpRequestBuilder.newRequest(url).enqueue(new HttpCallback<String>() {

@Override
public void onFailure(int errorCode, HttpResponse<String> rsp) {
super.onFailure(errorCode, rsp);
showMessage("数据返回异常，请稍候重试!");
}

@Override
public void onSuccess(int statusCode, HttpResponse<String> rsp) {
String r = rsp.get();
try {
JSONObject json = new JSONObject(r);
boolean flag = "true".equals(json.optString("flag"));
// A false flag shows nothing, and the list is not reloaded.
if (flag) {
showMessage(json.optString("msg"));
}
} catch (JSONException e) {
e.printStackTrace();
showMessage("数据返回异常，请稍候重试!");
}
}
});
}

/**
 * 弹确认框确认是否重新加载
 */
private void showMessage(String msg) {
// The only button reloads the list before closing, so an error shown after a failed load also
// retries it.
final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), getResources()
.getString(R.string.revise_notice), msg, "确定");
((Button) dialog.findViewById(R.id.ok_btn))
.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View view) {
loadSubscriptions();
dialog.dismiss();
}
});

dialog.show();
}

/**
 * One row as parsed from data. Keys missing from the JSON become empty strings through optString.
 */
public class SubscriptionItem {

public String id;

public String name;

public String status;
}

public class SubscriptionAdapter extends BaseAdapter {

@Override
public int getCount() {
return items == null ? 0 : items.size();
}

@Override
public SubscriptionItem getItem(int position) {
return items.get(position);
}

@Override
public long getItemId(int position) {
return position;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
ViewHolder holder;
View v;
// Each view is built once with its holder stored in the tag. Recycled views reuse that holder, and
// every field is set again below.
if (convertView == null) {
holder = new ViewHolder();
v = LayoutInflater.from(getContext()).inflate(
R.layout.view_custom_message_list_item, null);
holder.titleView = (TextView) v.findViewById(R.id.item_title);
holder.titleView.setTextColor(ThemeManager.getColor(getContext(),
R.color.text_dark_color));
holder.statusView = (TextView) v.findViewById(R.id.item_status);
holder.tagView = (ImageView) v.findViewById(R.id.item_tag);
v.setTag(holder);
} else {
v = convertView;
holder = (ViewHolder) v.getTag();
}
SubscriptionItem item = getItem(position);
holder.titleView.setText(item.name);
// Rows whose status is neither value are shown as not subscribed, as clicking them offers
// subscribing.
if (STATUS_SUBSCRIBED.equals(item.status)) {
holder.statusView.setText("取消订阅");
holder.statusView.setTextColor(getResources().getColor(
R.color.hj_custom_message_ydy));
holder.tagView.setImageDrawable(getResources().getDrawable(
R.drawable.hj_custom_message_tag_ydy));
} else {
holder.statusView.setText("我要订阅");
holder.statusView.setTextColor(getResources().getColor(
R.color.hj_custom_message_wdy));
holder.tagView.setImageDrawable(getResources().getDrawable(
R.drawable.hj_custom_message_tag_wdy));
}
// The selector background is set on every bind, whether the view is new or reused.
v.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
R.drawable.weituo_firstpage_menu_item_seletor));
return v;
}
}

public class ViewHolder {

public TextView titleView;

public TextView statusView;

public ImageView tagView;
}
}
