/*
 * A settings page that turns push-notice categories on and off, backed by a local preference file
 * and a server. onPageFinishInflate reads the saved master switch, loads category names, ids and
 * the two server URLs from resources, builds one NoticeItemData per category and binds them to the
 * list through NoticeAdapter. request queues a query SwitchTask on the thread pool, while row
 * clicks and the master row queue update tasks. Every task passes its URL and reply to
 * handleResponse, which tells a query from an update by URL prefix, saves results under each
 * category id and refreshes rows on the UI thread.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountInfo;
import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.HttpRequestBuilder;
import unnamed.LoginManager;
import unnamed.PageComponent;
import unnamed.PreferenceUtil;
import unnamed.ResponseData;
import unnamed.ThreadPool;
import unnamed.ToastUtil;
import unnamed.UiThreadHelper;
import unnamed.UserInfo;
import unnamed.WeituoAccountManager;

/**
 * 推送消息设置页面，可以对各类推送消息进行开关
 * 
 */
public class NotificationSetting extends LinearLayout implements PageComponent, ServerDataClient,
        View.OnClickListener {
    private Context context;
    /**
     * The master switch state. It is kept in the preference file under ALL_NOTICE_ID and is read
     * and written from both the UI thread and worker threads.
     */
    private boolean allEnabled = true;
    private NotificationSetItem allItem;
    private ListView listView;
    private TextView tipTv;
    
    /**
     * phone and accountInfo are refreshed by every checkLogin call and read by SwitchTask to build
     * its URL.
     */
    private String phone = null;
    private String queryUrl;
    private String switchUrl;
    private String[] noticeNames;
    private String[] noticeIds;
    private NoticeItemData[] items;
    private NoticeAdapter adapter;
    private AccountInfo accountInfo;
    
    private static final String NOTICE_FILE = "notice.dat";
    private static final String ALL_NOTICE_ID = "-1000";
    
    /**
     * 在这个类中，创建一个 NoticeAdapter 类来展示可以进行推送的公告消息
     * listView 展示消息列表
     */
    public class NoticeAdapter extends BaseAdapter implements NotificationSetItem.NoticeClickListener {
        /**
         * items holds the data in list order. itemViews holds every row view produced by getView,
         * and refreshItem and setAllChecked walk that list.
         */
        private ArrayList<NoticeItemData> items = new ArrayList<NoticeItemData>();
        private ArrayList<NotificationSetItem> itemViews = new ArrayList<NotificationSetItem>();
        
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public NoticeItemData getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
       
        
        public void clearItems() {
            items.clear();
            itemViews.clear();
        }
        
        /**
         * A null array is ignored; otherwise the list is replaced and itemViews is emptied. Off
         * the main thread, the change notification is posted to the view's handler, and it is
         * dropped if the view has no handler yet.
         */
        public void setItems(NoticeItemData[] wrappers) {
            if (wrappers != null) {
                clearItems();
                for (int i = 0; i < wrappers.length; i++) {
                    items.add(wrappers[i]);
                }
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    notifyDataSetChanged();
                } else if (getHandler() != null) {
                    getHandler().post(new Runnable() {
                        public void run() {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }
        
        /**
         * 反转指定 item 的选中状态
         * 
         * @param id 标识 noticeitem项的id
        */
        public void refreshItem(final String id) {
            // Runs on the UI thread. Only rows that getView has already produced are flipped.
            UiThreadHelper.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    for (NotificationSetItem item : itemViews) {
                        if (item.getNoticeID().equals(id)) {
                            item.setNoticeCheck(!item.getNoticeCheck());
                        }
                    }
                }
            });
        }
        
        /**
         * 改变 item 的 checkbox 的选中状态
         * @param isCheck true为选中状态，false为非选中状态
         */
        public void setAllChecked(final boolean isCheck) {
            // Only rows already in itemViews are set and saved, so categories with no produced
            // view keep their stored value.
            UiThreadHelper.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    for (NotificationSetItem item : itemViews) {
                        item.setNoticeCheck(isCheck);
                        PreferenceUtil.putBoolean(context, NOTICE_FILE, item.getNoticeID(), isCheck);
                    }
                }
            });
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NotificationSetItem setitem;
            if(convertView == null) {
                setitem = (NotificationSetItem)LayoutInflater.from(getContext()).inflate(R.layout.view_notificate_setting, null);
            } else {
                setitem = (NotificationSetItem)convertView;
            }
            
            NoticeItemData wapper = getItem(position);
            setitem.setNoticeID(wapper.id);
            setitem.setNoticeName(wapper.name);
            // The checked state is always reread from the preference file, with a default of true,
            // so a saved server result overrides the in-memory value.
            wapper.checked = PreferenceUtil.getBoolean(context, NOTICE_FILE, wapper.id, true);
            setitem.setNoticeCheck(wapper.checked);
            // Only the category with id "1004" shows its help icon; 0 and 8 are View.VISIBLE and
            // View.GONE.
            if (wapper.id.equals("1004")) {
                setitem.setTipShow(0); 
            } else {
                setitem.setTipShow(8);
            }
            // 点击消息监听器，在函数 onNoticeChanged() 中真正配置是否对某条消息推送
            setitem.setOnNoticeItemClick(this);
            // Each view is kept once, when first bound; recycled views are not added again.
            if (!itemViews.contains(setitem)) {
                itemViews.add(setitem);
            }
            return setitem;
        }

        // 当 item 点击之时，会进入到这里
        @Override
        public void onNoticeChanged(String parasm, boolean checked, NotificationSetItem item) {
            // The row has already flipped its check, so checked is the requested state. The server
            // call runs off the UI thread.
            ThreadPool.getInstance().execute(new SwitchTask(parasm, checked));
        }
        
    }


    /**
     * 保存所有的推送消息实体类
     */  
    public class NoticeItemData {
        public String id;
        public String name;
        public boolean checked;

        public NoticeItemData(String id, String name) {
            this.id = id;
            this.name = name;
            // A category with no saved value starts as enabled.
            checked = PreferenceUtil.getBoolean(context, NOTICE_FILE, id, true);
        }
    }

    /**
     * 查询或更新推送开关的网络任务
     */
    public class SwitchTask implements Runnable {

        private boolean itemUpdate = false;     // 是否为更新消息
        private boolean switchOn = true;        // 是否打开消息推送开关
        private String forumId;                 // 消息类别 id

        /**
         * 参数为 true 时执行消息更新，否则执行查询
         */
        public SwitchTask(boolean itemUpdate) {
            // Passing false builds a query of all switches.
            this.itemUpdate = itemUpdate;
        }

        /**
         * 
         * @param id 保存所选中的消息的 id 
         * @param isCheck 是否选中
         */
        public SwitchTask(String id, boolean isCheck) {
            itemUpdate = true;
            forumId = id;
            switchOn = isCheck;
        }

        @Override
        public void run() {
            // false means a logged-out user is not sent to the login page from a background task.
            boolean isLogin = checkLogin(false);
            if (!isLogin) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            String account =
                    (accountInfo == null) ? "" : accountInfo.getAccount();

            String url = "";
            /* 更新状态的url: 更新url?stationType=SJ&zjzh=zjzh&phone=phone
             * &isOn=isOn&forum=forum
             */
            if (itemUpdate) {
                // An update needs a phone number even when checkLogin passed on the account alone.
                // A query, by contrast, may go out with an empty phone.
                if (TextUtils.isEmpty(phone)) {
                    LoginManager.getInstance().gotoLogin();
                    return;
                }
                // For example, turning forum 1001 off gives
                // switchUrl?stationType=SJ&zjzh=A&phone=P&isOn=0&forum=1001. handleResponse later
                // reads forum and isOn back out of this string.
                sb.append(switchUrl).append("?")
                .append("stationType=SJ").append("&").append("zjzh=")
                        .append(account).append("&").append("phone=").append(phone)
                        .append("&").append("isOn=").append(switchOn ? 1 : 0)
                        .append("&").append("forum=").append(forumId);
                url = sb.toString();
            } else {
                // 第一次获取更新状态的 url: 查询url?stationType=SJ&zjzh=zjzh&phone=phone
                sb.append(queryUrl).append("?")
                        .append("stationType=SJ").append("&").append("zjzh=")
                        .append(account).append("&").append("phone=").append(phone);
                url = sb.toString();
            }
            // 从网络上获取返回数据
            String responseData = HttpRequestBuilder.create(url).setSync(true).requestString();
            handleResponse(url, responseData);
        }
    }
    
    /**
     * 得到手机号
     * @return 手机号
     */
    private String getPhoneNum() {
        UserInfo ui = MiddlewareProxy.getUserInfo();
        String phone = "";
        if (ui != null && !ui.isTempUser()) {
            phone = ui.getPhoneNumber();
            // A null number becomes "" here, which checkLogin relies on when it calls isEmpty.
            if (phone == null) {
                phone = "";
            } else if (!"".equals(phone)) {
                phone = phone.trim();
            }
        }
        return phone;
    }
    
    public NotificationSetting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NotificationSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationSetting(Context context) {
        super(context);
      
    }

    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));       
        tipTv.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        tipTv.setTextColor(ThemeManager.getColor(getContext(), R.color.first_page_main_text_color));
    }

    /**
     * 从 url 中取出指定参数的值
    */
    private String parseParam(String url, String key) {
        Map<String, String> params = parseParams(url);
        return params.get(key);
    }
    
    /**
     * 解析 url 中的参数
     */
    private Map<String, String> parseParams(String url) {
        // Splits the whole URL on '&' and each part on '='. The first part keeps the path, so its
        // key is the path followed by "?stationType". A part without '=' is skipped, and only the
        // text before a second '=' is kept as the value. A URL lacking either '&' or '=' gives
        // null.
        HashMap<String, String> param = null;
        if (url != null) {
            if (url.contains("&") && url.contains("=")) {
                param = new HashMap<String, String>();
                String[] args = url.split("&");
                for (String arg : args) {
                    String[] kv = arg.split("=");
                    if (kv.length != 1) {
                        param.put(kv[0], kv[1]);
                    }
                }
            }
        }
        return param;
    }

    /**
     * 检查登录状态，如果没有帐号没有登录，跳转到登录界面
     * 
     * @param jump 是否跳转到登录界面
     */
    private boolean checkLogin(boolean jump) {
        phone = getPhoneNum();
        accountInfo = WeituoAccountManager.getInstance().getCurrentAccount();
        // Passes when either a phone number or a trading account exists; only when both are
        // missing does the user count as logged out.
        if (phone.isEmpty() && accountInfo == null) {
            if (jump) {
                LoginManager.getInstance().gotoLogin();
            }
            return false;
        }
        return true;
    }

    /**
     * 解析出服务器返回的信息，对消息 "更新/查询" 进行控制
     */
    private void handleResponse(String url, String data) {
        try {
            JSONObject json = new JSONObject(data);
            // A missing "r" field counts as failure, -1.
            int status = json.optInt("r", -1);
            // 进行选中消息查询的逻辑设置
            if (url.startsWith(queryUrl)) {
                // The first prefix match decides the branch, so queryUrl is checked before
                // switchUrl. The "data" field holds a JSON object string keyed by category id. For
                // example, {"1001":"1","1002":"0","-1000":1} turns 1001 on, 1002 off and the
                // master switch on. Ids missing from the object become off.
                if (status != -1) {
                    // 从 json 串中提取 data 域中的内容
                    String tmp = json.optString("data");
                    // 将 data() 中得到的内容封装到 JSONObject 对象中
                    JSONObject result = new JSONObject(tmp);
                    for (NoticeItemData item : items) {
                        item.checked = result.optString(item.id).equals("1");
                        PreferenceUtil.putBoolean(context, NOTICE_FILE, item.id, item.checked);
                    }
                    UiThreadHelper.runOnUiThread(new Runnable() {
                        public void run() {
                            adapter.setItems(items);
                        }
                    });
                    allEnabled = result.optInt(ALL_NOTICE_ID) == 1;
                    PreferenceUtil.putBoolean(context, NOTICE_FILE, ALL_NOTICE_ID, allEnabled);
                }
            } else if (url.startsWith(switchUrl)) {
                // 进行消息更新逻辑设置
                String forumId = parseParam(url, "forum");
                boolean checked = parseParam(url, "isOn").equals("1");
                // On failure, the preference still holds the state from before the click, so it is
                // used to undo the change. The master flag takes the saved value back, and a
                // category row is flipped again, which restores it because the click had already
                // flipped it.
                if (status == -1) {
                    ToastUtil.makeText(context, "设置失败", 2000, 1).show();
                    checked = PreferenceUtil.getBoolean(context, NOTICE_FILE, forumId, true);
                    if (forumId.equals(ALL_NOTICE_ID)) {
                        allEnabled = checked;
                    } else {
                        adapter.refreshItem(forumId); // 刷新消息 
                    }
                } else {
                    // On success the requested state is saved. A category change recomputes the
                    // master switch from the stored categories, and a master change pushes its
                    // value to every produced row.
                    PreferenceUtil.putBoolean(context, NOTICE_FILE, forumId, checked);
                    if (!forumId.equals(ALL_NOTICE_ID)) {
                        allEnabled = setFatherState();
                        PreferenceUtil.putBoolean(context, NOTICE_FILE, ALL_NOTICE_ID,
                                allEnabled);
                    } else {
                        adapter.setAllChecked(allEnabled);
                    }
                }
            }
            // 运行在主线程中
            UiThreadHelper.runOnUiThread(new Runnable() {
                // Runs after every reply that parses, so the master row always shows allEnabled.
                public void run() {
                    if (allItem != null) {
                        allItem.setNoticeCheck(allEnabled);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not JSON is undone like a failure when it answers an update; for the
            // master switch, the saved value is restored. A query reply that fails to parse leaves
            // everything as it was.
            if (url.startsWith(switchUrl)) {
                String forumId = parseParam(url, "forum");
                ToastUtil.makeText(context, "设置失败", 2000, 1).show();
                if (!forumId.equals(ALL_NOTICE_ID)) {
                    adapter.refreshItem(forumId);
                    return;
                }
                allEnabled = PreferenceUtil.getBoolean(context, NOTICE_FILE, forumId, true);
                UiThreadHelper.runOnUiThread(new Runnable() {
                    public void run() {
                        if (allItem != null) {
                            allItem.setNoticeCheck(allEnabled);
                        }
                    }
                });
            }
        }
    }

    /**
     * Missing keys count as on, so the master switch is off only when 1001, 1002 and 1004 are all
     * stored as off.
     */
    public boolean setFatherState() {
        // 任一子开关打开时，总开关为开
        return PreferenceUtil.getBoolean(context, NOTICE_FILE, "1001", true)
                || PreferenceUtil.getBoolean(context, NOTICE_FILE, "1002", true)
                || PreferenceUtil.getBoolean(context, NOTICE_FILE, "1004", true);
    }

    /**
     * 当手动点击总开关时调用，切换总开关的选中状态
     */
    private void toggleAll() {
        // The master row flips at once, and handleResponse undoes the flip if the server rejects
        // the change.
        allEnabled = !allEnabled;
        allItem.setNoticeCheck(allEnabled);
    }

    /**
     * 根据消息名称和 id 数组生成 "items"，展示在 listview 中
     */
    public void getNoticeItems() {
        // The array is sized by the names. If the two resource arrays differ in length, its
        // entries stay null and an error is logged.
        items = new NoticeItemData[noticeNames.length];
        if (noticeNames.length == noticeIds.length) {
            for (int i = 0; i < noticeNames.length; i++) {
                items[i] = new NoticeItemData(noticeIds[i], noticeNames[i]);
            }
        } else {
            Log.e("error", "getNoticeItems: length is not same");
        }
    }

    @Override
    public void request() {
        // onPageFinishInflate must have set queryUrl, items and adapter first, because
        // handleResponse uses all three.
        ThreadPool.getInstance().execute(new SwitchTask(false));
    }
    

    @Override
    public void onRemove() {
        // Drops pending posts, such as the notifyDataSetChanged queued by setItems.
        if (getHandler() != null)
            getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        boolean isLogin = checkLogin(true);
        if (!isLogin) {
            return;
        }
        // 切换总开关并提交到服务器
        toggleAll();
        // allEnabled already holds the new state once toggleAll has run.
        ThreadPool.getInstance().execute(new SwitchTask(ALL_NOTICE_ID, allEnabled));
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        context = getContext();
        allItem = (NotificationSetItem) findViewById(R.id.notice_allow);
        listView = (ListView) findViewById(R.id.lv_notice_list);
        tipTv = (TextView) findViewById(R.id.tv_notice_tip);
        applyTheme();
    }

    @Override
    public int OnNotifyProcess(String arg) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage arg) {

    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void receive(ResponseData arg) {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onPageFinishInflate() {
        // 从 notice.dat 偏好设置中读取总开关状态
        allEnabled = PreferenceUtil.getBoolean(context, NOTICE_FILE, ALL_NOTICE_ID, allEnabled);
        // The read just above falls back to the field's current value, true on a new instance,
        // when nothing is saved.
        allItem.setNoticeCheck(allEnabled);
        allItem.setOnClickListener(this);
        Resources resources = context.getResources();
        noticeNames = resources.getStringArray(R.array.notification_type_name);
        noticeIds = resources.getStringArray(R.array.notification_type_id);
        queryUrl = resources.getString(R.string.get_push_switch);
        switchUrl = resources.getString(R.string.push_switch_url);
        // adapter must exist before setItems runs, because the runnable that setItems posts
        // reaches the adapter through this field.
        adapter = new NoticeAdapter();
        getNoticeItems();
        adapter.setItems(items);
        listView.setAdapter(adapter);
    }

}
