/*
 * Shows a credit asset and debt table as a list of title/value rows, filled from data the
 * middleware returns. request() either prompts login and jumps to frame 2602, or sends a query
 * tagged with requestId, requestFunctionId and an instance id got by registering this view as a
 * receiver. receive() forwards each StuffTableStruct reply to MessageHandler, whose refreshData
 * copies keys 98 and 99 into titles and values and installs a new adapter. onFinishInflate must
 * run first because it creates the handler and finds the views, and parseRuntimeParam must run
 * before a request for the menu-specific function id to apply.
 */
package com.evtanix.android.weituo.rzrq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.ServerDataClient;
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.SessionController;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.ViewFactory;

/**
 * 信用资产查询
 */
public class RzrqAssetDebtQuery extends RelativeLayout implements PageComponent, ServerDataClient, View.OnClickListener, BaseComponentContainer {
    private static final int MSG_LOGIN_HINT = 1;// 未登陆提示消息
    private static final int MSG_DATA_RECEIVED = 2;// 数据接收消息
    private static final int MODE_DEFAULT = 1;
    private static final int MODE_TITLED = 2;
    /**
     * Static, so every instance of this page sends the same request id.
     */
    private static int requestId = 2604;
    /**
     * refreshData reads key 98 as row titles; every other key here is read as row values.
     */
    private final int[] dataKeys = new int[]{98, 99};
    private ListView listView;
    private Button refreshButton;
    private MessageHandler messageHandler;// 消息处理器
    private String[] titles;
    private String[] values;
    private int titleMode = MODE_DEFAULT;// 标题模式
    /**
     * Starts at 1974; parseRuntimeParam sets it to 20031 when the page is opened from menu 3326.
     */
    private int requestFunctionId = 1974;

    public RzrqAssetDebtQuery(Context context) {
        super(context);
    }

    public RzrqAssetDebtQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The toast is posted to this view's queue, so it is shown on the UI thread even when
     * request() is called elsewhere; navigation to frame 2602 is then dispatched at once.
     */
    private void promptLogin() {
        // 显示用户尚未登陆相关信息
        this.post(new Runnable() {

            @Override
            public void run() {
                ToastUtil.makeText(getContext(),
                        getContext().getResources()
                                .getString(R.string.login_first), 4000,
                        1).show();
            }
        });
        // 去登录页面
        GotoFrameAction frameAction = new GotoFrameAction(
                0, 2602);
        frameAction.setFlag(false);
        MiddlewareProxy.executorAction(frameAction);
    }

    /**
     * Registers this view on every call, so each refresh goes through registration again; if the
     * registry throws QueueFullException, the request is still sent, with id -1.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * 用来刷新注册的dataKey所对应的数据
     *
     * @param struct
     */
    private void refreshData(StuffTableStruct struct) {
        String[] tmpStr;
        String[] newTitles = null;
        String[] newValues = null;
        // Each pass stores its result in a local whether or not the key is present; titles and
        // values are only replaced below, so a response lacking key 98 or 99 leaves the list as it was.
        for (int i = 0; i < dataKeys.length; i++) {
            if (i >= dataKeys.length) {
                break;
            }
            int key = dataKeys[i];

            if (key == 98) {//fetch titles form 98;
                tmpStr = struct.getData(key);
                newTitles = replaceEmpty(tmpStr);
            } else {//fetch values form 99;
                tmpStr = struct.getData(key);
                newValues = replaceEmpty(tmpStr);
            }
        }

        // Both arrays must be non-null and non-empty before anything changes; for example, if 98
        // gives 5 labels and 99 gives 5 values, the list shows 5 rows, and if 99 is missing the
        // old rows stay.
        if (newTitles != null && newTitles.length != 0 && newValues != null && newValues.length != 0) {
            titles = newTitles;
            values = newValues;
            // A fresh adapter is built on each accepted reply; it reads the titles and values
            // fields directly, so they must be assigned before this line.
            AssetDebtAdapter adapter = new AssetDebtAdapter(getContext());
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 将空字符串替换为"--"
     *
     * @param status
     * @return
     */
    private String[] replaceEmpty(String[] status) {
        // A null array passes through as null, which makes the check in refreshData keep the
        // previous data.
        if (status == null) {
            return null;
        }
        for (int i = 0; i < status.length; i++) {
            // The array from the reply is changed in place, so empty cells display as "--" rather
            // than blank.
            if ("".equals(status[i])) {
                status[i] = "--";
            }
        }
        return status;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        // The inflated layout must contain btn_refresh and listview, or the casts and calls below
        // fail.
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);
        messageHandler = new MessageHandler();
        listView = (ListView) findViewById(R.id.listview);

    }

    /**
     * 进入前台时，按主题更新界面
     */
    private void applyTheme() {
        //更新数据刷新按钮图标以及分割线颜色
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));
        // Colors and drawables are resolved through ThemeManager each time the page comes to the
        // foreground, so a theme switch takes effect on return.
        Drawable drawable = getContext().getResources().getDrawable(
                ThemeManager.getDrawableRes(getContext(),
                        R.drawable.listview_divider_drawable));
        listView.setDivider(drawable);
        // The divider drawable is drawn 1 pixel high.
        listView.setDividerHeight(1);
        refreshButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.refresh_button_img));


    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // The title bar gets its own refresh icon; clicking it sends the same query as the in-page
        // button, without the login check made in request().
        View refreshView = ViewFactory
                .createImageView(getContext(),
                        R.drawable.hk_refresh_img);
        refreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MiddlewareProxy.request(requestId,
                        requestFunctionId,
                        getInstanceId(),
                        "");
            }
        });
        titleStruct.setCustomView(refreshView);
        // Only the page opened from menu 3326 shows a text title; otherwise the bar shows just the
        // icon.
        if (titleMode == MODE_TITLED) {
            titleStruct.setTitle("信用资产查询");
        }
        return titleStruct;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_refresh) {
            // 发送刷新查询两融资产
            MiddlewareProxy.request(requestId, requestFunctionId,
                    getInstanceId(), "");
        }
    }

    @Override
    public void onForeground() {
        applyTheme();
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onRemove() {
        //删除事件监听
        ReceiverInstanceRegistry.unregister(this);
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage paramBridgeMessage) {
        // Only type 5 messages are read, and their data is expected to be a MenuItemData; other
        // messages leave the mode and function id unchanged.
        if (paramBridgeMessage != null
                && paramBridgeMessage.getType() == 5) {
            MenuListViewWeituo.MenuItemData data = (MenuListViewWeituo.MenuItemData) paramBridgeMessage.getData();
            if (data.menuId == 3326) {//信用资产查询
                titleMode = MODE_TITLED;
                requestFunctionId = 20031;
            } else {
                // Only the title mode is reset here, so requestFunctionId keeps whatever value it
                // already had.
                titleMode = MODE_DEFAULT;
            }
        }
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public int OnNotifyProcess(String arg) {
        return 0;
    }

    @Override
    public void receive(ResponseData responseData) {
        // The instanceof test also rejects null; replies of any other type are dropped.
        if (responseData != null && responseData instanceof StuffTableStruct) {
            StuffTableStruct newTableData = (StuffTableStruct) responseData;
            Message msg = new Message();
            msg.what = MSG_DATA_RECEIVED;
            msg.obj = newTableData;
            // Hands the table to the handler created in initViews, so refreshData and the list
            // update run on that handler's looper, not on the thread that called receive.
            messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void request() {
        if (!SessionController.getInstance().getUserInfo().isLoggedIn()) {
            promptLogin();
        } else {
            MiddlewareProxy.request(requestId, requestFunctionId,
                    getInstanceId(), "");
        }
    }

    @Override
    public void unlock() {

    }

    @Override
    public void lock() {

    }

    public class AssetDebtAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public AssetDebtAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Row count follows titles, and getView reads values at the same position, so the two
            // arrays are expected to line up.
            return titles.length;//返回titles长度
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;

            // Recycled rows reuse the holder stored as the tag; text color is set only when a row
            // is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflating with a null parent leaves the row's layout params unresolved until the
                // ListView attaches it.
                view = this.inflater.inflate(R.layout.page_weituo_rzrq_asset_debt_item, null);
                int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.title.setTextColor(color);
                holder.value = (TextView) view.findViewById(R.id.value);
                holder.value.setTextColor(color);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.title.setText(titles[position]);
            holder.value.setText(values[position]);
            return view;
        }
    }

    public class ViewHolder {
        private TextView title;
        private TextView value;

        private ViewHolder() {
        }
    }

    public class MessageHandler extends Handler {
        private MessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Shows the same login reminder toast as promptLogin, for four seconds.
                case MSG_LOGIN_HINT: // 未登陆的提示消息
                    ToastUtil.makeText(getContext(),
                            getContext().getResources()
                                    .getString(R.string.login_first), 4000,
                            1).show();
                    break;
                case MSG_DATA_RECEIVED:
                    // The object is the StuffTableStruct attached by receive.
                    StuffTableStruct struct = (StuffTableStruct) msg.obj;
                    refreshData(struct);
                    break;
                default:
                    break;
            }
        }
    }
}
