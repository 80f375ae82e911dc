/*
 * Shows a list of user-center menu rows on the first page, built from a JSON array string, and
 * turns row taps into page-jump actions. A new entity goes through setEnity, then
 * updateFromEntity, then parseMenuItems, then bindData. fetchRemoteData parses the same way but
 * hands the list to a NodeCallback instead. bindData shares the parsed list with MenuAdapter,
 * starts downloads for any icons not yet cached for the current theme, and refreshes once the last
 * download finishes. onItemClick reads the tapped row's jump URL and, based on login state and a
 * function-config flag, sends a login, bridge or trade-page request through MiddlewareProxy.
 */
package com.evtanix.android.component.qs.xinan;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ImageLoader;
import unnamed.ActionParamQs;
import unnamed.BridgeMessage;
import unnamed.FunctionConfig;
import unnamed.NodeCallback;
import unnamed.FirstPageItem;
import unnamed.TradePageIds;
import unnamed.ActionRequest2;
import unnamed.JumpHelper;
import unnamed.ActionRequest;
import unnamed.ActionCommand;
import unnamed.GotoFrameAction;

/**
 * 个人中心的功能模块
 */
public class UserCenterMenu extends AbsFirstpageNodeQs implements AdapterView.OnItemClickListener {

    private ListView listView;

    private MenuAdapter adapter;

    /**
     * Latest parsed rows. After bindData the adapter holds this same list reference, the cache
     * checks scan it, and onItemClick indexes it by row position.
     */
    private ArrayList<MenuItem2> menuItems;

    public UserCenterMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserCenterMenu(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init looks up the list by id, so it runs only after the layout's children have been
        // inflated.
        init();
    }

    private void init() {
        menuItems = new ArrayList<MenuItem2>();
        listView = (ListView) findViewById(R.id.user_center_grid_menu);
        // Rows draw their own divider through dividerView, so the ListView's built-in divider is
        // switched off.
        listView.setDividerHeight(0);
        adapter = new MenuAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Reapplies the theme background every time the node comes to the foreground.
        applyTheme();
    }

    /**
     * 根据{@link AbsFirstpageNodeQs#getFirstpageNodeEnity()}中的{@link FirstPageItem#content}成员更新节点内容
     */
    private void updateFromEntity() {
        // Parsing replaces the menuItems field, and bindData then works from that field.
        String f = getFirstpageNodeEnity().list;
        menuItems = parseMenuItems(f);
        bindData(menuItems);
    }

    /**
     * 检查是否所有图片都已经被缓存了。
     *
     * @return 如果图片都已经下载缓存，则返回true，否则返回false
     */
    private boolean allImagesCached() {
        // Starts as true, so a null or empty list counts as cached. Theme 0 checks the day URL and
        // theme 1 checks the night URL. Under any other theme value no item is checked, so the
        // result stays true. An empty URL never counts as missing.
        boolean cached = true;
        if (menuItems != null && menuItems.size() > 0) {
            for (MenuItem2 item : menuItems) {
                if (item != null) {
                    String url = null;
                    if (ThemeManager.getCurrentTheme() == 0) {
                        url = item.imageUrl;
                        if (!TextUtils.isEmpty(url) && !isImageCached(url)) {
                            cached = false;
                            break;
                        }
                    } else {
                        if (ThemeManager.getCurrentTheme() == 1) {
                            url = item.nightImageUrl;
                            if (!TextUtils.isEmpty(url) && !isImageCached(url)) {
                                cached = false;
                                break;
                            }
                        }
                    }

                }
            }
        }
        return cached;
    }

    /**
     * 判断url对应的图片是否已经被缓存
     */
    private boolean isImageCached(String imageUrl) {
        return ImageLoader.getInstance().isCached(HexinApplication.getInstance(),
                imageUrl);
    }

    /**
     * 预加载图片
     */
    private void preloadImages() {
        // The day URL is the default and is replaced by the night URL only when the theme is 1.
        // Every non-null row is passed to downloadImage, and cached URLs are skipped there.
        if (menuItems != null && menuItems.size() > 0) {
            int len = menuItems.size();
            for (int i = 0; i < len; i++) {
                if (menuItems.get(i) != null) {
                    String url = menuItems.get(i).imageUrl;
                    if (ThemeManager.getCurrentTheme() == 0) {
                        url = menuItems.get(i).imageUrl;
                    } else if (ThemeManager.getCurrentTheme() == 1) {
                        url = menuItems.get(i).nightImageUrl;
                    }
                    downloadImage(url);
                }
            }
        }
    }

    /**
     * 下载图片
     */
    private void downloadImage(String url) {
        // The listener fires after each download but re-checks the whole list, so the adapter
        // refreshes only once nothing is missing. post queues that refresh on the view's message
        // queue, so it runs on the UI thread.
        if (!isImageCached(url)) {
            ImageLoader.getInstance().loadBitmap(HexinApplication.getInstance(), url,
                    new ImageLoader.ImageLoadListener() {

                @Override
                public void onBitmapDownloadComplete() {
                    // 当图片全部加载完成时，再进行界面更新
                    if (isImagesLoaded(UserCenterMenu.this)) {
                        post(new Runnable() {

                            @Override
                            public void run() {
                                getAdapter(UserCenterMenu.this).notifyDataSetChanged();
                            }
                        });
                    }
                }
            }, true);
        }
    }

    /**
     * This accessor and getAdapter below give the anonymous download listener access to private
     * state.
     */
    public static boolean isImagesLoaded(UserCenterMenu menu) {
        return menu.allImagesCached();
    }

    public static MenuAdapter getAdapter(UserCenterMenu menu) {
        return menu.adapter;
    }

    @Override
    public void bindData(Object data) {
        // Only the argument's type is checked here. The adapter always receives the menuItems
        // field, not the argument. Any non-list value collapses the view to zero height.
        if (data instanceof ArrayList<?>) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                // Existing layout params are reused with only the height changed. New LinearLayout
                // params are created only when none are set yet.
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            setLayoutParams(lp);
            adapter.setItems(menuItems);
            if (!allImagesCached()) {
                preloadImages();
            }
            adapter.notifyDataSetChanged();
            // This runs after notifyDataSetChanged, so the height calculation sees the new row
            // count.
            HexinUtils.setListViewHeightBasedOnChildren(listView);
        } else {
            setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
    }

    @Override
    public void fetchRemoteData(FirstPageItem localFP, NodeCallback callback) {
        // With a null entity or null list the callback is never invoked. Otherwise the menuItems
        // field is replaced before the list is delivered.
        if (localFP != null && localFP.list != null) {
            menuItems = parseMenuItems(localFP.list);
            callback.notifyNodeDataArrive(menuItems);
        }
    }

    @Override
    public void fetchCachedData(FirstPageItem localFP, NodeCallback cacheCallback) {
		//ignore
    }

    @Override
    public void notifyThemeChanged() {
        applyTheme();
    }

    private void applyTheme() {
        // The wrapper and the list get the same background color. invalidateViews makes getView
        // run again, so every row picks up the current theme's colors and icon.
        int bgColor = ThemeManager.getColor(getContext(), R.color.xn_user_center_item_bg_color);
        setBackgroundColor(bgColor);
        listView.setBackgroundColor(bgColor);
        listView.invalidateViews();
    }

    private void sendAction(ActionParamQs actionParamQs) {
        // Used when the user is not logged in. It builds a type-1 request to the login page id
        // that carries the given parameter.
        ActionRequest2 actionRequest = new ActionRequest(1, TradePageIds.getLoginPageId());
        actionRequest.setParam(actionParamQs);
        MiddlewareProxy.executorAction(actionRequest);
    }

    /**
     * 个人中心功能模块item
     */
    public class MenuItem2 {
        /** 标题 */
        public String title;
        /** 第二个标题 */
        public String subTitle;
        public String imageUrl;
        public String nightImageUrl;
        public String jumpUrl;
    }

    /**
     * Blank input returns an empty list and leaves the list's visibility as it is. A missing key
     * leaves that field null. For example, [{"title":"A","jumpurl":"x"}] gives one item with title
     * A and jumpUrl x, and all other fields null. Malformed JSON or a non-object element hides the
     * list and discards any items parsed so far.
     */
    private ArrayList<MenuItem2> parseMenuItems(String content) {
        if (TextUtils.isEmpty(content)) {
            return new ArrayList<MenuItem2>();
        }
        ArrayList<MenuItem2> items = new ArrayList<UserCenterMenu.MenuItem2>();
        try {
            JSONArray array = new JSONArray(content);
            MenuItem2 item = null;
            for (int i = 0; i < array.length(); i++) {
                item = new MenuItem2();
                JSONObject jsonObject = array.getJSONObject(i);
                if (jsonObject.has("title")) {
                    item.title = jsonObject.getString("title");
                }
                if (jsonObject.has("secondtitle")) {
                    item.subTitle = jsonObject.getString("secondtitle");
                }
                if (jsonObject.has("imgurl")) {
                    item.imageUrl = jsonObject.getString("imgurl");
                }
                if (jsonObject.has("night_server_url")) {
                    item.nightImageUrl = jsonObject.getString("night_server_url");
                }
                if (jsonObject.has("jumpurl")) {
                    item.jumpUrl = jsonObject.getString("jumpurl");
                }
                items.add(item);
            }
            // The list is made visible only after the whole array has parsed.
            listView.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
            listView.setVisibility(View.GONE);
            items.clear();
        }
        return items;
    }

    public class MenuAdapter extends BaseAdapter {

        /**
         * Starts empty, so getCount works before setItems is ever called.
         */
        private ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();

        public MenuAdapter() {
            super();
        }

        public void setItems(ArrayList<MenuItem2> items) {
            // Stores the given reference rather than a copy, so changes to that list appear after
            // the next notifyDataSetChanged.
            this.items = items;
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
            ViewHolder holder = null;
            // A new row view is inflated only when there is nothing to recycle. Recycled views
            // carry their ViewHolder as the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.firstpage_node_user_list_menu_item, parent, false);
                holder.icon = (ImageView) convertView.findViewById(R.id.user_center_list_menu_img);
                holder.titleView = (TextView) convertView.findViewById(R.id.user_center_list_menu_text);
                holder.subTitleView = (TextView) convertView.findViewById(R.id.user_center_menu_sub_text);
                holder.dividerView = convertView.findViewById(R.id.user_center_divider_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Colors are set on every bind, so recycled rows always follow the current theme.
            int color = ThemeManager.getColor(getContext(), R.color.xn_user_center_item_bg_color);
            convertView.setBackgroundColor(color);

            String url = null;
            holder.titleView.setText(items.get(position).title);
            if (!TextUtils.isEmpty(items.get(position).subTitle)) {
                holder.subTitleView.setText(items.get(position).subTitle);
                holder.subTitleView.setVisibility(View.VISIBLE);
            } else {
                holder.subTitleView.setVisibility(View.GONE);
            }
            Bitmap icon = null;
            // Theme 0 uses the day URL. Every other theme value uses the night URL.
            if (ThemeManager.getCurrentTheme() == 0) {
                url = items.get(position).imageUrl;
                icon = ImageLoader.getInstance().loadBitmap(HexinApplication.getInstance(),
                        url, null, false);
            } else { // 非默认主题取夜间图片链接
                url = items.get(position).nightImageUrl;
                icon = ImageLoader.getInstance().loadBitmap(HexinApplication.getInstance(),
                        url, null, false);
            }

            // When no bitmap comes back, the image view is left as it was.
            if (icon != null) {
                holder.icon.setImageBitmap(icon);
            }
            holder.titleView.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.xn_user_center_menu_text_color));
            holder.subTitleView.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.xn_user_center_menu_sub_text_color));
            holder.dividerView.setBackgroundColor(ThemeManager.getColor(getContext(),
                    R.color.xn_user_center_divider_color));
            return convertView;
        }
    }

    public class ViewHolder {
        public ImageView icon;
        public TextView titleView;
        public TextView subTitleView;
        public View dividerView;
    }

    @Override
    public void setEnity(FirstPageItem entity) {
        // super runs first so that getFirstpageNodeEnity returns the new entity when the node is
        // rebuilt.
        super.setEnity(entity);
        updateFromEntity();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        // Position indexes menuItems, the same list the adapter shows. Rows with no jump URL
        // ignore the tap.
        String url = menuItems.get(position).jumpUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only component-jump URLs are handled. Any other URL ignores the tap.
        if (HxURLIntent.isComponentJumpAction(url)) {
            // pageId stays 0 if the web id found in the URL is not a number.
            int pageId = 0;
            try {
                pageId = Integer.parseInt(JumpHelper.findWebId(url));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            int jumpType = HxURLIntent.isComponentJumpWtyw(url);
            // A jump type of -1 means the URL is not handled here. Types other than 0 and 1 build
            // no request.
            if (-1 != jumpType) {
                if (!MiddlewareProxy.getmRuntimeDataManager().isLoggedIn()) {
                    // A user who is not logged in is sent to the login page, carrying the target
                    // pageId.
                    sendAction(new ActionParamQs(5, pageId));
                } else {
                    GotoFrameAction actionRequest = null;
                    if (jumpType == 0) {
                        FunctionConfig functionConfig = MiddlewareProxy.getFunctionManager();
                        // When the config key equals 10000, the target action is dispatched here
                        // and the method returns early. If ptLoginState is false, the target is
                        // wrapped in a type-53 BridgeMessage with directJump set and sent to page
                        // 5003. Otherwise the action runs directly, opening tab 3 when pageId is
                        // 4036.
                        if (functionConfig != null
                                && functionConfig.getIntOrDefault(
                                "login_junp_tempstack", 0) == 10000) {
                            ActionRequest action = new ActionRequest(1, pageId);
                            if (!MiddlewareProxy.ptLoginState()) {
                                ActionRequest2 request = new ActionRequest(1, 5003);
                                BridgeMessage message = new BridgeMessage(53, action);
                                message.putExtra("directJump", true);
                                request.setParam(message);
                                MiddlewareProxy.executorAction(request);
                            } else {
                                if (pageId == 4036) {
                                    action.setTabIndex(3);
                                }
                                MiddlewareProxy.executorAction(action);
                            }
                            return;
                        }
                        // Without the flag, the trade page id is the target. For example, when it
                        // is 2602 and ptLoginState is true, the target becomes 4036, and the tail
                        // below then also selects tab 3 if pageId is 4036.
                        int qsid = TradePageIds.getTradePageId();
                        if (qsid == 2602 && MiddlewareProxy.ptLoginState()) {
                            qsid = 4036;
                        }
                        actionRequest = new ActionRequest(0, qsid);
                    } else if (1 == jumpType) {
                        // Type 1 reads pagenaviid and webid from the URL's parameters. A null map
                        // leaves actionRequest null, so nothing is sent.
                        Map<String, Integer> map = JumpHelper.parseParamMap(url);
                        if (map != null) {
                            actionRequest = new ActionCommand(1, map.get("pagenaviid"),
                                    map.get("webid"));
                            FunctionConfig functionConfig = MiddlewareProxy.getFunctionManager();
                            // This applies the same flag and ptLoginState routing as the type-0
                            // branch, using the ActionCommand as the target, and returns before
                            // the shared tail.
                            if (functionConfig != null
                                    && functionConfig.getIntOrDefault(
                                    "login_junp_tempstack", 0) == 10000) {
                                if (!MiddlewareProxy.ptLoginState()) {
                                    ActionRequest2 request = new ActionRequest(1, 5003);
                                    BridgeMessage message = new BridgeMessage(53, actionRequest);
                                    message.putExtra("directJump", true);
                                    request.setParam(message);
                                    MiddlewareProxy.executorAction(request);
                                } else {
                                    MiddlewareProxy.executorAction(actionRequest);
                                }
                                return;
                            }
                        }
                    }
                    // This shared tail runs for both branches when they did not return early. It
                    // attaches ActionParamQs(5, pageId), selects tab 3 for page 4036, and executes
                    // the request.
                    if (actionRequest != null) {
                        actionRequest.setParam(new ActionParamQs(5, pageId));
                        if (pageId == 4036) {
                            actionRequest.setTabIndex(3);
                        }
                        MiddlewareProxy.executorAction(actionRequest);
                    }
                }
            }
        }
    }
}
