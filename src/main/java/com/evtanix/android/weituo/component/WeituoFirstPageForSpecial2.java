/*
 * Builds a trading home screen with a row of node shortcuts, a two-column grid of feature tiles, a
 * sectioned function list and a transfer entry, all themed through ThemeManager. initEntries fills
 * the item lists from resource arrays. initViews then binds those lists to the grid and list and
 * sizes the node row. onForeground re-themes every part through refreshAll. Every item tap set up
 * here ends in doClickEvent, which logs a usage event and then, by page id, jumps through an SDK,
 * sends a middleware request, runs an action or asks for login first. request starts a delayed
 * HTTP call whose result sets the new-stock count shown on one grid tile.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ExpandAllGridView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionParamQs;
import unnamed.AppUtils;
import unnamed.ActionNavigator;
import unnamed.HttpRequestBuilder;
import unnamed.SettingsUtils;
import unnamed.ThreadPool;
import unnamed.JsonUtils;
import unnamed.JumpSdkManager;
import unnamed.PageRefreshListener;
import unnamed.ActionRequest;

/**
 * 委托首页特色界面
 *
 */
public class WeituoFirstPageForSpecial2 extends WeituoFirstPageForSpecial implements PageRefreshListener {
    //特色功能菜单名称
    private String[] itemNames;
    //特色功能菜单图标
    private String[] iconNames;
    //特色功能菜单描述
    private String[] itemDescriptions;

    //特色功能菜单
    private ArrayList<MenuItem2> gradeItems;
    /**
     * Rows for the function list, built in initEntries from the host arrays. An item whose pageId
     * is 0 is drawn as a non-clickable section title.
     */
    private ArrayList<MenuItem2> listItems;

    //特色功能菜单
    private ExpandAllGridView gridView;
    //特色功能菜单Adapter
    private GridAdapter gridAdapter;
    //功能列表容器
    private ListView listView2;
    //功能列表Adapter
    private ListAdapter2 listAdapter;
    //分割线
    private ColorDrawable divider;

    /**
     * Read only in initViews, to split the screen width among node and grid cells.
     */
    private DisplayMetrics displayMetrics;
    //节点栏单元项宽
    private int nodeWidth;
    //功能菜单栏单元项宽
    private int listItemWidth;
    //节点栏单元项布局参数
    private LinearLayout.LayoutParams nodeLayoutParams;
    //功能菜单栏单元项布局参数
    private AbsListView.LayoutParams listLayoutParams;
    //节点栏容器
    private LinearLayout nodeContainer;
    //特色功能菜单页面Id
    private int[] pageIds;
    /**
     * The bank transfer entry. It is looked up in initViews and re-themed by bindYzzzItem on every
     * refresh, so initViews must run before refreshAll.
     */
    private View yzzzLayout;
    /**
     * Scratch reference reused by applyDividerColors for each divider in turn. It holds no lasting
     * state.
     */
    private View diverView;
    //新股数量
    private int newStockCount = 0;

    /**
     * Code-only construction passes null attributes to the two-argument constructor.
     */
    public WeituoFirstPageForSpecial2(Context context) {
        this(context, null);
    }

    public WeituoFirstPageForSpecial2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 填充节点栏
     */
    private void fillNodeViews() {
        // The container keeps its children between calls, so a later refresh with the same entry
        // count only rebinds the existing views.
        nodeContainer = findViewById(R.id.first_lllayot);
        int existCount = nodeContainer.getChildCount();
        int newCount = hostEntries.size();
        //节点栏是否需要更新
        if (existCount == newCount) {
            // When the counts match, only text, icons and colours are reapplied. The click
            // listeners added at creation stay in place.
            if (nodeContainer.getChildCount() == hostEntries.size()) {
                for (int i = 0; i < nodeContainer.getChildCount(); i++) {
                    bindNodeView(nodeContainer.getChildAt(i), i);
                }
            }
            return;
        }
        // Runs when the counts differ, for example on the first call with an empty container: one
        // view is inflated and appended per entry.
        for (int i = 0; i < hostEntries.size(); i++) {
            View nodeView = inflater.inflate(R.layout.firstpage_node_entrylist_item_dongwu, null);
            bindNodeView(nodeView, i);
            // A copy of the loop index is taken for the listener. A tap on the third node
            // therefore dispatches hostPageIds[2].
            final int finalIndex = i;
            nodeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    doClickEvent(hostPageIds[finalIndex]);
                }

            });
            nodeContainer.addView(nodeView);
        }
    }

    private void bindNodeView(View nodeView, final int i) {
        ImageView nodeImg = nodeView.findViewById(R.id.imageView);
        TextView nodeTetx = nodeView.findViewById(R.id.textView);
        // nodeLayoutParams is shared by all node views, so it must be set before the first fill.
        // initViews computes it just before calling fillNodeViews.
        nodeView.setLayoutParams(nodeLayoutParams);
        nodeImg.setImageResource(ThemeManager.getDrawableRes(getContext(), hostEntries.get(i).iconRes));
        nodeTetx.setText(hostEntries.get(i).name);
        nodeTetx.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        nodeView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    /**
     * Paints six separator views with one theme colour. It runs at init and again on each
     * foreground so a theme change reaches them.
     */
    private void applyDividerColors() {
        diverView = findViewById(R.id.view_diver1);
        diverView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_gray_3));
        diverView = findViewById(R.id.view_diver2);
        diverView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_gray_3));
        diverView = findViewById(R.id.view_diver4);
        diverView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_gray_3));
        diverView = findViewById(R.id.view_diver5);
        diverView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_gray_3));
        diverView = findViewById(R.id.gradview_linerlayout);
        diverView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_gray_3));
        diverView = findViewById(R.id.gradview2_linearlayout);
        diverView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_gray_3));
    }

    /**
     * Re-themes every section in place. It uses listView2, yzzzLayout and both adapters, so it is
     * only valid after initViews has created them.
     */
    private void refreshAll() {
        applyListDivider();
        updateRedButton();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        applyDividerColors();
        bindYzzzItem(yzzzLayout);
        fillNodeViews();
        // Redraws both adapters so their getView calls pick up current theme colours and the
        // latest new-stock count.
        listAdapter.notifyDataSetChanged();
        gridAdapter.notifyDataSetChanged();
    }

    private void bindYzzzItem(View yzzzLayout) {
        ImageView itemImg = yzzzLayout.findViewById(R.id.item_img);
        itemImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_icon_yinhangzhuanzhang));
        TextView yzzzName = yzzzLayout.findViewById(R.id.yzzz_menu_name);
        yzzzName.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        TextView yzzzDes = yzzzLayout.findViewById(R.id.yzzz_des);
        yzzzDes.setTextColor(ThemeManager.getColor(getContext(), R.color.gray));
        ImageView arrow = yzzzLayout.findViewById(R.id.param_list_arrow);
        arrow.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.param_list_arrow));
        // A View holds one click listener. This anonymous listener replaces the one set with this
        // in initViews, so a tap always goes to doClickEvent(2621).
        yzzzLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                doClickEvent(2621);
            }
        });

    }

    private void applyListDivider() {
        // One drawable is created lazily and recoloured on each call rather than replaced.
        if (divider == null) {
            divider = new ColorDrawable();
        }
        divider.setColor(ThemeManager.getColor(getContext(), R.color.new_gray_3));
        listView2.setDivider(divider);
        // Reapplied after setDivider, which can reset the height to the drawable's intrinsic size.
        // A ColorDrawable has none.
        listView2.setDividerHeight(1);
    }

    private void updateRedButton() {

        // The logout button is shown and clickable only while isLoggedIn() is true, and is hidden
        // with no layout space otherwise.
        logoutButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.red_btn_bg));
        if (isLoggedIn()) {
            logoutButton.setVisibility(View.VISIBLE);
            logoutButton.setClickable(true);
        } else {
            logoutButton.setVisibility(View.GONE);
            logoutButton.setClickable(false);
        }
    }


    public void doClickEvent(int pageId) {
        //首页功能点击统计
        if (isLoggedIn()) {
            // Logs one usage code per known page id. Ids without a case log nothing and are still
            // dispatched below.
            switch (pageId) {
                case 2682:
                    ActionNavigator.recordDeprecatedEvent(getContext(), "004001");
                    break;
                case 2604:
                    ActionNavigator.recordDeprecatedEvent(getContext(), "004002");
                    break;
                case 2605:
                    ActionNavigator.recordDeprecatedEvent(getContext(), "004005");
                    break;
                case 2683:
                    ActionNavigator.recordDeprecatedEvent(getContext(), "004003");
                    break;
                case 3473:
                    ActionNavigator.recordDeprecatedEvent(getContext(), "004004");
                    break;
                case 2621:
                    ActionNavigator.recordDeprecatedEvent(getContext(), "004008");
                    break;
                case 3300:
                    ActionNavigator.recordDeprecatedEvent(getContext(), "004006");
                    break;
                case 3322:
                    ActionNavigator.recordDeprecatedEvent(getContext(), "004007");
                    break;
                case 2987:
                    ActionNavigator.recordDeprecatedEvent(getContext(), "004010");
                    break;
                case 3851:
                    ActionNavigator.recordDeprecatedEvent(getContext(), "004009");
                    break;
                case 2647:
                    ActionNavigator.recordDeprecatedEvent(getContext(), "004203");
                    break;
                case 3000:
                    ActionNavigator.recordDeprecatedEvent(getContext(), "004208");
                    break;
                case 3457:
                    ActionNavigator.recordDeprecatedEvent(getContext(), "004209");
                    break;
                case 3629:
                    ActionNavigator.recordDeprecatedEvent(getContext(), "004210");
                    break;

            }

            // The range is exclusive at both ends. For example, 105 goes to the jump SDK and
            // returns, while 100 and 120 fall through to the normal request.
            if (pageId < 120 && pageId > 100) {
                JumpSdkManager.getInstance().jump(getContext(), pageId);
                return;
            }
            ActionRequest request = new ActionRequest(0, pageId);
            // For these ids, an action from createRightEventAction is run and the request built
            // above is not used.
            if (pageId == 2682
                    || pageId == 2604
                    || pageId == 2605
                    || pageId == 2683
                    || pageId == 2698
            ) {

                MiddlewareProxy.executorAction(this.createRightEventAction(pageId));
                return;
            } else if (pageId == 2647) {
                //融资融券
                if (MiddlewareProxy.getmRuntimeDataManager().isRzrqLoggedIn()) {
                    hostScroll.setVisibility(View.GONE);
                } else {
                    //判断是否跳过登录
                    if (this.isSkipRzrqLogin()) {
                        // Not logged in: either a middleware request is sent at once, or the
                        // handler gets a message with what 4 and obj 3051. Both paths return
                        // without running the request.
                        MiddlewareProxy.request(2602, 1989,
                                getInstanceid(), "reqctrl=2020\n");
                    } else {
                        Message message = new Message();
                        message.obj = 3051;
                        message.what = 4;
                        handler.sendMessage(message);
                    }
                    return;
                }
            } else if (pageId == 3200) {
                hostScroll.setVisibility(View.VISIBLE);
                MiddlewareProxy.request(2604, 2037, getInstanceid(), "");
                return;
            } else if (pageId == 3470) {
                // The id is kept in pendingPageId before a request whose reply arrives later, so
                // the reply can be tied back to this page.
                pendingPageId = pageId;
                MiddlewareProxy.request(2601, 21525, getInstanceid(), String.format("ctrlcount=1\r\nctrlid_0=36732\r\nctrlvalue_0=%s", "isGetStatusNum"));
                return;
            } else if (pageId == 2642
                    || pageId == 2643
                    || pageId == 2644
                    || pageId == 2645
                    || pageId == 2668
                    || pageId == 10000) {
                // These ids share one frame: the request is redirected to 2642 and carries the
                // original id in an ActionParamQs with type 5.
                ActionParamQs param = new ActionParamQs(5, pageId);
                request.setGotoFrameId(2642);
                request.setParam(param);
            }
            MiddlewareProxy.executorAction(request);
        } else {
            // Logged-out users never reach the statistics or dispatch above. The id goes to the
            // login flow instead.
            doForLogin(pageId);
        }
    }

    @Override
    public void doPageRefresh() {
        // doPageBack is posted to the view's message queue. It runs on the UI thread after the
        // current call returns, whatever thread calls doPageRefresh.
        post(new Runnable() {
            @Override
            public void run() {
                doPageBack();
            }
        });

    }

    @Override
    public void onForeground() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        //设置顶层监听
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);
        }
        //退出后显示当前页
        if (loginView != null && hostScroll != null && hostScroll.getVisibility() == View.GONE && !pendingLogin) {
            loginView.setVisibility(View.GONE);
            weituoLoginOnBackground();
            hostScroll.setVisibility(View.VISIBLE);
        }
        // The flag is cleared on every foreground, so it only suppresses the restore above once.
        pendingLogin = false;
        refreshAll();
    }

    @Override
    public void onPageFinishInflate() {
        super.onPageFinishInflate();
    }

    private static final int MAX_ITEM_COUNT = 8;
    private static final String NEW_STOCK_TIPS_FORMAT = "今日有%s支新股";

    /**
     * Runs on the executor thread started by todayNewStockReq. Only the count is set here, and the
     * redraw is posted to the UI thread.
     */
    public void parseJson(String jsonString) {
        List<Map<String, String>> jsonList;
        JSONObject jsonObject;
        //解析数据
        try {
            jsonObject = new JSONObject(jsonString);
            // optString returns an empty string when "data" is absent, and the parser's result is
            // then checked below.
            jsonList = JsonUtils.parseList(jsonObject.optString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
            jsonList = null;
        }
        // A parse error, a null list or an empty list returns early and leaves the previous
        // newStockCount in place.
        if (jsonList == null || jsonList.size() == 0) {
            return;
        }

        // Only the number of entries is used, not their contents. Three entries give a count of 3.
        newStockCount = jsonList.size();
        post(new Runnable() {
            @Override
            public void run() {
                gridAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initEntries() {
        super.initEntries();
        iconNames = getResources().getStringArray(R.array.special_weituo_grad_lv_icon);
        itemNames = getResources().getStringArray(R.array.special_weituo_grad_lv_name);
        pageIds = getResources().getIntArray(R.array.special_weituo_grad_lv_link_pageid);
        itemDescriptions = getResources().getStringArray(R.array.special_weituo_grad_lv_des);
        gradeItems = new ArrayList<MenuItem2>();
        // The four resource arrays are read in parallel by index, so the icon, page id and
        // description arrays must be at least as long as the names array.
        for (int i = 0; i < itemNames.length; i++) {
            // getIdentifier returns 0 when no drawable of that name exists in the package.
            int imageId = getResources().getIdentifier(iconNames[i], "drawable", getContext().getPackageName());
            MenuItem2 item = new MenuItem2(itemNames[i], pageIds[i], imageId, itemDescriptions[i]);
            gradeItems.add(item);
        }
        int len = hostNames.length;
        lvNames = getResources().getStringArray(R.array.special_weituo_lv_des);
        listItems = new ArrayList<MenuItem2>();
        // The list rows use the host arrays at the same index. This is why ListAdapter2 can
        // dispatch lvPageIds[position] for a row.
        for (int i = 0; i < len; i++) {
            int imageId = getResources().getIdentifier(hostIcons[i], "drawable", getContext().getPackageName());
            MenuItem2 item = new MenuItem2(hostNames[i], lvPageIds[i], imageId, lvNames[i]);
            listItems.add(item);
        }
    }

    @Override
    public void request() {
        super.request();
        // The new-stock request is only started while the main content is visible, not while the
        // login view covers it.
        if (hostScroll != null && hostScroll.getVisibility() == View.VISIBLE) {
            todayNewStockReq();
        }
    }


    @Override
    public void initViews() {
        gridView = findViewById(R.id.gridview2);
        // Two columns match listItemWidth below, which splits the screen width in half.
        gridView.setNumColumns(2);
        gridAdapter = new GridAdapter();
        gridView.setAdapter(gridAdapter);
        gridView.setClipChildren(false);
        gridView.setClickable(true);
        gridView.setFocusable(true);

        listView2 = (ListView) findViewById(R.id.weituo_firstpage_lv);
        listAdapter = new ListAdapter2();
        applyListDivider();
        // The adapter keeps a reference to listItems, so initEntries must run before this call.
        // Otherwise the list shows zero rows.
        listAdapter.setItems(listItems);
        listView2.setAdapter(listAdapter);
        setListViewHeightBasedOnChildren(listView2);

        applyDividerColors();
        yzzzLayout = findViewById(R.id.yzzz_layout);
        // Overwritten a few lines later by bindYzzzItem, which installs its own listener.
        yzzzLayout.setOnClickListener(this);
        bindYzzzItem(yzzzLayout);

        displayMetrics = getResources().getDisplayMetrics();
        //节点栏
        nodeWidth = (displayMetrics.widthPixels - 16 * 3) / 5;
        //功能菜单栏
        listItemWidth = (displayMetrics.widthPixels - 3) / 2;
        //功能菜单栏布局参数（全局）
        listLayoutParams = new AbsListView.LayoutParams(listItemWidth, getResources().getDimensionPixelSize(R.dimen.weituo_firstpage_horizontal_menu_height));
        //节点栏布局参数
        nodeLayoutParams = new LinearLayout.LayoutParams(nodeWidth, getResources().getDimensionPixelSize(R.dimen.firstpage_node_lgt_node_height));
        //左外边距
        nodeLayoutParams.leftMargin = 8;
        //填充节点栏
        fillNodeViews();
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // Hidden after the superclass shows the dialog, so the logout button is not on screen with
        // it.
        logoutButton.setVisibility(View.GONE);
    }

    /**
     * Renders gradeItems as grid tiles. It reads newStockCount on each getView to mark the
     * new-stock tile.
     */
    public class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return gradeItems == null ? 0 : gradeItems.size();
        }

        @Override
        public Object getItem(int position) {
            return gradeItems == null ? null : gradeItems.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            MenuItem2 item = gradeItems.get(position);
            // A fresh view is inflated for every position and convertView is ignored. Each call
            // therefore applies the current theme colours in full.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_firstpage_gradview_list_item, null);
            TextView describe = convertView.findViewById(R.id.describe_text);
            describe.setTextColor(ThemeManager.getColor(getContext(), R.color.gray));
            describe.setText(item.description);
            //设置新股数量
            if (item.pageId == 3851 && newStockCount != 0) {
                String showText = String.format(NEW_STOCK_TIPS_FORMAT, newStockCount);
                // The format has three characters before its %s, so the number starts at index 3.
                // With a count of 12, the span covers indexes 3 to 5, exactly the digits "12".
                int start = 3;
                int end = start + (newStockCount + "").length();
                SpannableStringBuilder builder = new SpannableStringBuilder(showText);
                ForegroundColorSpan span = new ForegroundColorSpan(
                        ThemeManager.getColor(getContext(), R.color.new_red));
                builder.setSpan(span, start, end,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                describe.setText(builder);

            }
            //布局
            ImageView iconView = convertView.findViewById(R.id.gradview_icon);
            iconView.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), -2, item.iconResId));
            TextView title = convertView.findViewById(R.id.tittle_text);
            title.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            title.setText(item.title);
            convertView.setLayoutParams(listLayoutParams);
            convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

            //点击事件
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up again at tap time by the captured position, so the tap
                    // uses whatever gradeItems holds then.
                    doClickEvent(gradeItems.get(position).pageId);
                }
            });
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Shows a flat list in which items with pageId 0 act as section headers and the others as
     * clickable function rows.
     */
    public class ListAdapter2 extends BaseAdapter {

        public ArrayList<MenuItem2> items;

        public void setItems(ArrayList<MenuItem2> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items == null ? 0 : position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Section titles with pageId 0 report themselves as disabled, so the list gives them
            // no selection or click.
            return items.get(position).pageId != 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            MenuItem2 item = items.get(position);
            /**
             * pageId为0时当前项为标题，tag记录其位置
             */
            if (item.pageId == 0) {
                LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.view_teji_title_label_weituo_firstpage, null);
                linearLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_list_item_menu_color));
                TextView textView = linearLayout.findViewById(R.id.teji_title_label);
                textView.setText(item.title);
                textView.setTextColor(ThemeManager.getColor(getContext(), R.color.textblack));
                // The title row stores its position as a string tag, for example "4" for the fifth
                // row.
                linearLayout.setTag(position + "");
                return linearLayout;
            }

            int layoutId = R.layout.item_listview_for_dongwu;
            convertView = inflater.inflate(layoutId, null);
            TextView title = convertView.findViewById(R.id.kfsjj_menu_name);
            ImageView arrow = convertView.findViewById(R.id.param_list_arrow);
            TextView des = convertView.findViewById(R.id.tv_wt_first_page_right);
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page id comes from lvPageIds, not from the item. These match because
                    // initEntries builds each listItems entry from lvPageIds at the same index.
                    doClickEvent(lvPageIds[position]);
                }
            });

            title.setText(item.title);
            des.setText(item.description);
            title.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            arrow.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), -2, R.drawable.param_list_arrow));
            return convertView;
        }
    }

    /**
     * Plain holder for one grid or list entry. A pageId of 0 marks a list section title.
     */
    public class MenuItem2 {
        public String title;
        public int pageId;
        public int iconResId;
        public String description;

        public MenuItem2(String title, int pageId, int iconResId, String description) {
            this.title = title;
            this.pageId = pageId;
            this.iconResId = iconResId;
            this.description = description;
        }

    }

    public void todayNewStockReq() {
        // The fetch runs on a shared scheduled executor 1500 ms after the call, off the UI thread.
        // parseJson therefore posts its redraw.
        ThreadPool.getScheduledExecutor().schedule(new Runnable() {
            @Override
            public void run() {
                String result = HttpRequestBuilder.get(getResources().getString(R.string.today_newstock_url)).requestString();
                // A null or empty HTTP response returns without storing the date or changing the
                // count.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // Today's date is saved under a fixed key before parsing, so it is recorded even
                // when the body later yields no entries.
                SettingsUtils.putString(getContext(), "_sp_status_qs", "sp_key_firstpage_newstock_tips", AppUtils.today());
                parseJson(result);
            }
        }, 1500L, TimeUnit.MILLISECONDS);

    }
}
