/*
 * Shows a short list of news items on a first-page node and decides, row by row, whether an item
 * may be opened. fetchCachedData builds a search request for the fixed column ids and reads both
 * the result list and totalCount from the JSON reply. It hands them to the node callback in an
 * UPDATEDATA Message, and bindData later gives that Message's list to MessageAdapter. A row click
 * checks the item's forum id, its creation date, the active user and the product's column ids. It
 * then either shows one of three prompt dialogs or opens frame 5023 with the item.
 * notifyThemeChanged reapplies the themed colours.
 */
package com.evtanix.android.component.qs.xinan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.CustomCertConfig;
import unnamed.FirstPageItem;
import unnamed.GotoFrameAction;
import unnamed.AppHttpRequest;
import unnamed.HttpRequestBuilder;
import unnamed.JsonUtils;
import unnamed.NodeCallback;
import unnamed.ProductInfo;
import unnamed.SubStateMessage;
import unnamed.TimeUtil;
import unnamed.UserInfo;
import unnamed.XinanUserInfoManager;
import unnamed.XinanConfig;
import unnamed.ZixunDetail;

public class MessageListQs extends AbsFirstpageNodeQs {

    private ListView listView;
    private MessageAdapter adapter;
    public final static int UPDATEDATA = 0x64;
    /**
     * Passed as the second argument of the ZixunDetail query that fetchCachedData builds.
     */
    public final static String TITLEPAGESIZE = "8";
    /**
     * Never assigned in this class, so it stays 0 unless something sets it from outside. Its value
     * is copied into arg2 of the data Message.
     */
    public int pageNo;
    /**
     * 栏目ID
     */
    private final static String columnIds = "1002,1005";
    /**
     * 不需要校验权限的栏目
     */
    private static String[] excludedIds = new String[]{
    };

    public MessageListQs(Context context) {
        super(context);
    }

    public MessageListQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called from notifyThemeChanged. notifyDataSetChanged makes getView run again, and getView
     * reads the theme colours on every bind, so the rows pick up the new theme.
     */
    private void changeBackground() {
        int bgColor = ThemeManager.getColor(getContext(), R.color.xn_user_center_item_bg_color);
        setBackgroundColor(bgColor);
        findViewById(R.id.view_background).setBackgroundColor(bgColor);
        listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.xn_user_center_divider_color)));
        listView.setDividerHeight(1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Overwrites the static, initially empty array with the configured ids that isExcluded
        // checks. Every instance shares the result.
        excludedIds = XinanConfig.baseForumIds;
        setOffsetTopAndBottom(-1);
        listView = (ListView) findViewById(R.id.messageListView);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items come straight from MessageAdapter.getItem, so this cast matches what
                // setItems stored.
                ZixunDetail detail = (ZixunDetail) parent.getAdapter().getItem(position);
                String categoryID = detail.getForumId();
                // A row whose forum id is null is ignored completely: no check runs and nothing
                // opens.
                if (categoryID != null) {
                    //校验 栏目权限
                    boolean isExc = isExcluded(categoryID);
                    // Items in excluded columns skip every check and open directly.
                    if (!isExc) {
                        UserInfo userSettings = XinanUserInfoManager.getInstance().getActiveUser();
                        ProductInfo info = XinanUserInfoManager.getInstance().getProductInfo();
                        //非当天数据,不用登录
                        boolean isToday = HexinUtils.checkTimeIsToday(detail.getCreateTime());
                        // Only items created today are gated. Older items skip the user and
                        // product checks and open even when nobody is logged in.
                        if (isToday) {
                            if (userSettings == null) {
                                showLoginPrompt(MessageListQs.this);
                                return;
                            } else {
                                //非交大资账户
                                if (info == null || info.getColumnIds() == null) {
                                    //未报名
                                    showSubscribePrompt(MessageListQs.this);
                                    return;
                                }
                                // The item's forum id must appear among the product's column ids
                                // by exact string equality. For example, with columns {"1002"} an
                                // item from forum "1005" gets the purchase prompt, while an item
                                // from forum "1002" goes on to open.
                                String[] jdzColumns = info.getColumnIds();
                                boolean isJdZColumn = false;
                                if (jdzColumns != null) {
                                    for (String jdzColumn : info.getColumnIds()) {
                                        if (jdzColumn.equals(categoryID)) {
                                            isJdZColumn = true;
                                            break;
                                        }
                                    }
                                }
                                if (!isJdZColumn) {
                                    showPurchasePrompt(MessageListQs.this);
                                    return;
                                }
                            }
                        }
                    }
                    // Reached for excluded columns, for items not created today, and for today's
                    // items that pass both the user check and the column check. Frame 5023
                    // receives the item inside a BridgeMessage of type 12.
                    ActionRequest2 gotoFrameActionReq = new GotoFrameAction(1, 5023);
                    gotoFrameActionReq.setRuntimeParam(new BridgeMessage(12, detail));
                    MiddlewareProxy.executorAction(gotoFrameActionReq);
                }
            }
        });
    }

    /**
     * Static entry points for the three prompts. Each one forwards to the instance's private
     * dialog builder.
     */
    public static void showLoginPrompt(MessageListQs component) {
        component.showLoginRequiredDialog();
    }

    public static void showSubscribePrompt(MessageListQs component) {
        component.showSubscribeDialog();
    }

    public static void showPurchasePrompt(MessageListQs component) {
        component.showPurchaseDialog();
    }


    /**
     * Starts from the xi_sjts text. When a user exists and has a non-null product name, the text
     * is formatted with the end date first and the product name second; otherwise the raw resource
     * text is shown. The positive button leads to frame 5011.
     */
    private void showPurchaseDialog() {
        Resources resources = getResources();
        UserInfo userSettings = XinanUserInfoManager.getInstance().getActiveUser();
        String message = resources.getString(R.string.xi_sjts);
        if (userSettings != null) {
            String productInfo = userSettings.getProductName();
            String expireDate = userSettings.getEndDate();
            if (productInfo != null) {
                message = String.format(message, expireDate, productInfo);
            }
        }
        String positiveText = resources.getString(R.string.jdz_wdjdz);
        showDialog(
                resources.getString(R.string.notice),
                message,
                positiveText,
                5011);
    }

    /**
     * The positive button leads to frame 5001, with no runtime parameter.
     */
    private void showSubscribeDialog() {
        showDialog(
                getResources().getString(R.string.notice),
                getResources().getString(R.string.xi_wsqts),
                getResources().getString(R.string.jdz_wdjdz_wyjr),
                5001);
    }

    /**
     * The positive button leads to frame 2602, which showDialog pairs with sub-state 5/5000.
     */
    private void showLoginRequiredDialog() {
        showDialog(
                getResources().getString(R.string.notice),
                getResources().getString(R.string.xi_wdlts),
                getResources().getString(R.string.wt_login),
                2602);
    }

    /**
     * Builds a two-button alert. The positive button jumps to the given frame and the negative
     * button only closes the dialog. An action of 0 makes the positive button close without
     * jumping, and a null positiveText falls back to button_ok. Frame 2602 is the only target that
     * gets a runtime parameter.
     */
    private void showDialog(String title, String message, String positiveText, final int action) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (action != 0) {
                    ActionRequest2 actionRequest = new GotoFrameAction(0, action);
                    if (2602 == action)
                        actionRequest.setRuntimeParam(new SubStateMessage(5, 5000));
                    MiddlewareProxy.executorAction(actionRequest);
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message);
        if (positiveText == null) {
            positiveText = getResources().getString(R.string.button_ok);
        }
        builder.setPositiveButton(positiveText, listener);
        builder.setNegativeButton(getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }


    /**
     * Linear exact-match search over excludedIds. It returns false when the array is empty.
     */
    public boolean isExcluded(String categoryId) {
        boolean isExclusive = false;
        for (String s : excludedIds) {
            if (s.equals(categoryId)) {
                isExclusive = true;
                break;
            }
        }
        return isExclusive;
    }

    /**
     * Left empty, because loading happens in fetchCachedData.
     */
    @Override
    public void fetchRemoteData(FirstPageItem item, NodeCallback nodeCallback) {

    }

    @Override
    public void fetchCachedData(FirstPageItem paramFirstPageItem, NodeCallback nodeCallback) {
        try {
            // The query covers the fixed columnIds and today's date from TimeUtil.
            // buildQueryParams turns it into the request parameters.
            ZixunDetail material = new ZixunDetail(columnIds, TITLEPAGESIZE, "1", "0", TimeUtil.getToday());
            UserInfo userSettings = XinanUserInfoManager.getInstance().getActiveUser();
            AppHttpRequest builder = HttpRequestBuilder.create(XinanConfig.searchUrl);
            AppHttpRequest requestJob = builder.setSslConfig(CustomCertConfig.INSTANCE)
                    .params(material.buildQueryParams());
            // dictsale is added only when a user is active and has a non-null value for it.
            // Requests made while logged out leave it out.
            if (userSettings != null && userSettings.getDictSale() != null) {
                requestJob.addParam("dictsale", userSettings.getDictSale());
            }
            // The reply body is parsed twice: JsonUtils pulls out result for the item list, and
            // org.json reads totalCount.
            String nodeData = requestJob.requestString();
            String newsList = JsonUtils.parseObject(nodeData).get("result");
            List<ZixunDetail> detailList = ZixunDetail.parseList(newsList);

            JSONObject jsonObject = new JSONObject(nodeData);
            // getInt throws JSONException when totalCount is missing or not numeric. The catch
            // below only logs it, and the callback is never notified.
            int totalCount = jsonObject.getInt("totalCount");
            // arg1 holds totalCount, arg2 holds pageNo and obj holds the parsed list. bindData
            // reads only obj.
            Message message = new Message();
            message.what = UPDATEDATA;
            message.arg1 = totalCount;
            message.arg2 = pageNo;
            message.obj = detailList;
            // When the callback is null, the parsed data is dropped.
            if (nodeCallback != null) {
                nodeCallback.notifyNodeDataArrive(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindData(Object message) {
        // Anything other than a Message is ignored, and so is any call made before onFinishInflate
        // has created the adapter.
        if (message instanceof Message
                && adapter != null) {
            // Unchecked cast: obj must be the List<ZixunDetail> that fetchCachedData stored there.
            List<ZixunDetail> details = (List<ZixunDetail>) ((Message) message).obj;
            adapter.setItems(details);
        }
    }

    @Override
    public void notifyThemeChanged() {
        changeBackground();
    }

    /**
     * Holds the list shown in listView. setItems swaps the list by reference and refreshes the
     * view.
     */
    public class MessageAdapter extends BaseAdapter {
        private final LayoutInflater inflater = LayoutInflater.from(getContext());
        private List<ZixunDetail> items = new ArrayList<>();


        public void clearItems() {
            items.clear();
            notifyDataSetChanged();
        }


        @Override
        public ZixunDetail getItem(int position) {
            // After setItems(null) this returns null and getCount returns 0, so the ListView does
            // not ask getView for any rows.
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setItems(List<ZixunDetail> infos) {
            items = infos;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its two text views are cached in its tag. Recycled rows
            // reuse the cached views instead of calling findViewById again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_message_xinan_item, parent, false);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.view_newsgroup_item_title);
                holder.sourceView = (TextView) convertView.findViewById(R.id.view_newsgroup_item_source);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleView.setText(items.get(position).getTitle());
            holder.titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.xn_user_center_menu_text_color));
            // The second text view shows the item's formatted creation time.
            holder.sourceView.setText(TimeUtil.formatTime(items.get(position).getCreateTime()));
            holder.sourceView.setTextColor(ThemeManager.getColor(getContext(), R.color.xn_user_center_menu_text_color));
            convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.xn_user_center_item_bg_color));
            return convertView;
        }
    }


    public static class ViewHolder {
        public TextView titleView;
        public TextView sourceView;
    }

}
