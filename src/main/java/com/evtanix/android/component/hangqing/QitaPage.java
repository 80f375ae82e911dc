/*
 * Shows a market page of five sections of entry buttons in an expandable list, with the buttons of
 * each section read from string-array resources and laid out as a grid. initContent must run
 * first: it parses the arrays into ItemInfo lists and sizes the arrays that fix the group count,
 * which SectionAdapter then reads. For each group, SectionAdapter builds one child cell, picks
 * that group's list by index and hands it to an ItemAdapter grid. Tapping a grid item records
 * statistics, clears that item's "new" badge flag in the "sp_hangqing_qi" preferences and opens a
 * frame through MiddlewareProxy. The item whose text matches R.string.qita_btn_string_thsajj
 * instead either launches an external app or offers a dialog that queues an APK download.
 */
package com.evtanix.android.component.hangqing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractUIManager;
import unnamed.ActionCommand;
import unnamed.ActionNavigator;
import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.ColorTable;
import unnamed.EventMessage;
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.StatisticsUtil;
import unnamed.ThemeListener;
import unnamed.UserBehavior;

/**
 * Groups cannot be expanded or collapsed by the user (canExpandGroups and isExpandable both return
 * false), so every section stays laid out as built by SectionAdapter.
 */
public class QitaPage extends ExpandablePage implements PageComponent, View.OnClickListener, ThemeListener {
    
    private final static String APK_FILE_NAME = "Ifund.Apk";//download的apk文件名
    
    //apk下载的文件夹
    private final static String APK_DIR_NAME = "downApk";

    /**
     * Reassigned on each bindItemList call, so it holds whatever R.id.hsgz lookup ran last, which
     * is null when the last bound cell has no such view.
     */
    private TextView actionButton;
    
    private final static int QITA_GROUP_POSITION = 7;
    private final static int INSTALLED = 1;
    private final static int NEED_UPDATE = 3;

    /**
     * Checked together with mClassName by HexinUtils.hasIntentActivity before launching the
     * external app; if the check fails, the install dialog is offered instead.
     */
    public static final String mPackageName
            = "com.evtanix.android.bank";
    public static final String mClassName
            = "com.evtanix.android.bank.LogoActivity";
    /**
     * Passed as the notification name of the download bean built in startDownloadApk.
     */
    private final static String NOTIFICATION_NAME = "爱基金";
    //爱基金下载地址
    private String downloadUrl;  

    private final static String CBAS_LOVEJJ_OK = "2314.lovejj.ok";//爱基金下载确定按钮统计项
    private final static String CBAS_LOVEJJ_CANCEL = "2314.lovejj.cancel";//爱基金下载取消按钮统计项

    /**
     * Each list is null when its array resource is empty, and otherwise holds only the well-formed
     * entries. Group index maps to a list as 0 cdr, 1 gold, 2 fund, 3 stocks, 4 bond; xianhuoItems
     * is parsed but not read by SectionAdapter.
     */
    private List<ItemInfo> stocksItems;
    private List<ItemInfo> fundItems;
    private List<ItemInfo> cdrItems;
    private List<ItemInfo> goldItems;
    private List<ItemInfo> bondItems;
    private List<ItemInfo> xianhuoItems;
  
    /**
     * Reloaded from R.color.hq_qita_text_cover both on theme change and each time the page comes
     * to the foreground.
     */
    private ColorStateList textColorStateList;
    private ImageView iconView1;
    private ImageView iconView2;
    private ImageView iconView3;
    /**
     * Replaced by a fresh adapter every time bindItemList runs, so it refers only to the grid
     * bound most recently.
     */
    private ItemAdapter itemAdapter;

    public static final int UNINSTALLED = 0;

    public QitaPage(Context context) {
        super(context);
    }

    public QitaPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QitaPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }
    
    @Override
    public int getHorizontalScrollbarHeight() {
        return super.getHorizontalScrollbarHeight();
    }
    
    @Override
    public void notifyScrollerVisibleChanged(boolean visible) {
        super.notifyScrollerVisibleChanged(visible);
    }
    
    @Override
    public void notifySubtreeAccessibilityStateChanged(View child, View source, int changeType) {
        super.notifySubtreeAccessibilityStateChanged(child, source, changeType);
    }
    
    @Override
    public void notifyThemeChanged() {
        refreshThemeColors();

        super.notifyThemeChanged();

        textColorStateList = ThemeManager.getColorStateList(getContext(), R.color.hq_qita_text_cover);
    }
    
    @Override
    public void onClick(View v) {
        int scene = 1;
        int subscene = 2380;
        ActionRequest2 ar;

        if (v.getId() == R.id.hsgz){
            if (getResources().getBoolean(R.bool.gznhg_use_gz_version)) {
                ar = new GotoFrameAction(1, 2381);
            } else {
                ar = new ActionCommand(scene, subscene, 2381);
            }
            MiddlewareProxy.executorAction(ar);
        }
    }

    @Override
    public void onComponentContainerRemove() {
        super.onComponentContainerRemove();
    }

    @Override
    public void onForeground() {
        refreshThemeColors();

        textColorStateList = ThemeManager.getColorStateList(getContext(), R.color.hq_qita_text_cover);
        
        if (scroller != null) {
            scroller.visibleChanged(true);
        }
        
        // -1 is the sentinel for "no saved position", so the selection is restored only when an
        // earlier visit stored a first visible item.
        if (lastFirstVisibleItem != -1) {
            expandableListView.setSelection(lastFirstVisibleItem);
        }
    }
    
    @Override
    public void onPageFinishInflate() {
        ThemeManager.addThemeChangeListener(this);
    }

    @Override
    public void bindGroupHeader(View headerView, int position, boolean isExpanded) {
    }

    @Override
    public String getDefaultTitleText() {
        return getResources().getString(R.string.hq_qita_title);
    }
    
    @Override
    public boolean canExpandGroups() {
        return false;
    }

    @Override
    public String getCurrentPageCbas() {
        return "hangqing_qita";
    }
    
    @Override
    public String getCurrentPageMoreCbas() {
        return "hangqing_qita_more";
    }

    @Override
    public void initContent() {
        cdrItems = parseItems(getResources().getStringArray(R.array.qita_cdr_itemviews));
        goldItems = parseItems(getResources().getStringArray(R.array.qita_golable_itemviews));
        fundItems = parseItems(getResources().getStringArray(R.array.qita_fund_itemviews));
        stocksItems = parseItems(getResources().getStringArray(R.array.qita_stocks_itemviews));
        bondItems = parseItems(getResources().getStringArray(R.array.qita_bond_itemviews));
        xianhuoItems = parseItems(getResources().getStringArray(R.array.qita_xianhuo_itemviews));

        adapter = new SectionAdapter();
        downloadUrl = getContext().getString(R.string.aijijin_download_url);
        pageDatas = new ColorTable[5];
        columnIndexes = new int[6];
        groupExpanded = new boolean[5];
        groupReady = new boolean[5];
    }

    @Override
    public boolean isExpandable() {
        return false;
    }

    /**
     * Each group has exactly one child, and that child holds the whole button grid for the group.
     * Group and child ids are simply their positions.
     */
    public class SectionAdapter extends BaseExpandableListAdapter {

        private SectionAdapter() {
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public Object getChild(int groupPosition,
                int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition,
                int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition,
                int childPosition,
                boolean isLastChild,
                View convertView,
                ViewGroup parent) {
            
            // Default grid width is three columns. Groups 3 (stocks) and 4 (bond) use four
            // columns, and group 4 also swaps in the bond layout. For example, eight stock items
            // give two rows of four.
            int spanCount = 3;

            // convertView is ignored, so a new cell is inflated on every call.
            View cell = LayoutInflater.from(getContext()).inflate(R.layout.qita_item_data_view, parent, false);

            switch (groupPosition) {
                case 3:
                    spanCount = 4;
                    break;
                case 4:
                    spanCount = 4;
                    cell = LayoutInflater.from(getContext()).inflate(R.layout.qita_bond_item, parent, false);
                    break;
                default:
                    break;
            }
            List<ItemInfo> items = null;
            if (groupPosition == 0) {
                items = getCdrItems(QitaPage.this);
            } else if (groupPosition == 1) {
                items = getGoldItems(QitaPage.this);
            } else if (groupPosition == 2) {
                items = getFundItems(QitaPage.this);
            } else if (groupPosition == 3) {
                items = getStocksItems(QitaPage.this);
            } else if (groupPosition == 4) {
                items = getBondItems(QitaPage.this);
            }
            // An empty or null list returns a bare View, so that section shows no grid at all.
            // Both item layouts must contain R.id.space_split, because it is dereferenced without
            // a null check.
            if (hasItemsOf(QitaPage.this, items)) {
                bindItems(QitaPage.this, cell, items,spanCount);
                cell.setBackgroundColor(ThemeManager.getColor(QitaPage.this.getContext(), R.color.hq_global_bg));
                View spaceSplit = cell.findViewById(R.id.space_split);
                spaceSplit.setBackgroundColor(ThemeManager.getColor(
                        QitaPage.this.getContext(), R.color.global_bg));
            } else {
                cell = new View(getContext());
            }
            return cell;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            // Equals 5 once initContent has run; calling this earlier fails because pageDatas is
            // still unset.
            return pageDatas.length;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition,
                boolean isExpanded,
                View convertView,
                ViewGroup parent) {
            // The header for group 1 is hidden only when the gold list is empty, and the header
            // for group 0 only when the cdr list is empty. Groups 2 to 4 always get a header, even
            // when their lists are empty.
            if (convertView == null) {
                convertView = LayoutInflater.from(QitaPage.this.getContext()).inflate(R.layout.hangqing_label_bar,
                        null);
            }
            if (!hasItemsOf(QitaPage.this, getGoldItems(QitaPage.this)) && groupPosition == 1) {
                return new View(getContext());
            } else if (hasItemsOf(QitaPage.this, getCdrItems(QitaPage.this)) || groupPosition != 0) {
                // A recycled convertView may be one of the bare Views returned for hidden headers,
                // so anything that is not a LinearLayout is replaced by a freshly inflated label
                // bar before binding.
                if (!(convertView instanceof LinearLayout)) {
                    convertView = LayoutInflater.from(QitaPage.this.getContext()).inflate(R.layout.hangqing_label_bar, null);
                }
                bindRowView(convertView, 3, groupPosition, true);
                View topSpace = convertView.findViewById(R.id.top_space);
                // Only the first group shows the top spacer, painted with the global background;
                // every other header hides it with GONE, so it takes no space.
                if (groupPosition == 0) {
                    topSpace.setBackgroundColor(ThemeManager.getColor(
                            QitaPage.this.getContext(), R.color.global_bg));
                    topSpace.setVisibility(View.VISIBLE);
                } else {
                    topSpace.setVisibility(View.GONE);
                }
                return convertView;
            } else {
                return new View(getContext());
            }
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * 每项格式为 eventCode:frameId:统计用数组资源名:副标题:图标资源名:文字，字段数不为6的项忽略
     */
    private List<ItemInfo> parseItems(String[] its) {
        if (its != null && its.length > 0) {
            List<ItemInfo> results = new ArrayList<ItemInfo>(
                    its.length);
            for (String index : its) {
                String[] strs = index.split(":",-1);
                if (strs.length == 6) {
                    int eventCode = Integer.valueOf(strs[0]);
                    int frameId = Integer.valueOf(strs[1]);
                    String subtitle = strs[3];
                    String text = strs[5];
                    int drawable = 0;
                    if (!TextUtils.isEmpty(strs[2])) {
                        drawable = getResources().getIdentifier(strs[2], "array", getContext().getPackageName());

                    }
                    int iconRes = 0;
                    if (!TextUtils.isEmpty(strs[4])) {
                        iconRes = getResources().getIdentifier(strs[4], "drawable", getContext().getPackageName());
                    }
                    results.add(new ItemInfo(
                            eventCode,
                            frameId,
                            drawable,
                            subtitle,
                            iconRes,
                            text));
                }
            }
            return results;
        }
        return null;
    }

    /**
     * 投资、基金等入口的数据实体类
     */
    public class ItemInfo {
        public String text = "";
        public int iconRes = 0;
        public int recordId = 0;
        public String subtitle = "";

        /**
         * 跳转时以 BridgeMessage(40, eventCode) 附带的参数，-1 表示不附带
         */
        public int eventCode = -1;
        /**
         * 点击后跳转的页面 id，-1 表示不跳转
         */
        public int frameId = -1;

        public ItemInfo(int eventCode, 
                int frameId, 
                int recordId,
                String subtitle, 
                int iconRes, 
                String text) {
            this.eventCode = eventCode;
            this.frameId = frameId;
            this.recordId = recordId;
            this.subtitle = subtitle;
            this.iconRes = iconRes;
            this.text = text;
        }
    }

    /**
     * These static accessors take the page explicitly; the inner adapters call them with
     * QitaPage.this to reach the lists and helpers of this instance.
     */
    public static List getFundItems(QitaPage ths) {
        return ths.fundItems;
    }

    public static List getCdrItems(QitaPage ths) {
        return ths.cdrItems;
    }
    
    public static List getGoldItems(QitaPage ths) {
        return ths.goldItems;
    }

    public static List getStocksItems(QitaPage ths) {
        return ths.stocksItems;
    }

    public static List getBondItems(QitaPage ths) {
        return ths.bondItems;
    }

    /**
     * True only for a non-null list with at least one item.
     */
    public static boolean hasItemsOf(QitaPage ths, List items) {
        return ths.hasItems(items);
    }

    public static void bindItems(QitaPage ths, View view, List items, int spanCount) {
        ths.bindItemList(view, items, spanCount);
    }

    /**
     * Used by the item click handler when the external app is not found.
     */
    public static void promptInstall(QitaPage ths) {
        ths.showInstallDialog();
    }

    /**
     * 绑定数据
     * 
     * @param host 包含列表的视图
     * @param items ItemInfo列表
     * @param spanCount 一行几个
     */
    private void bindItemList(View host, List<ItemInfo> items,int spanCount) {
        // R.id.hsgz is optional in the cell layout; when present it gets this page as click
        // listener and themed colors.
        actionButton = (TextView) host.findViewById(R.id.hsgz);
        if (actionButton != null) {
            actionButton.setOnClickListener(this);
            actionButton.setBackgroundResource(ThemeManager.getDrawableRes(
                    this.getContext(), R.drawable.gzngh_index_head_buttonsolid));
            actionButton.setTextColor(ThemeManager.getColor(
                            this.getContext(), R.color.gzngh_index_head_buttontext));
            // The button stays visible only when the function manager value "qita_fdb_isneed" is
            // nonzero, and a missing value counts as 0.
            if(MiddlewareProxy.getFunctionManager().getIntValue("qita_fdb_isneed", 0) == 0){
                actionButton.setVisibility(View.GONE);
            }
        }
        // The cell must contain R.id.item_data_listview. A new GridLayoutManager and ItemAdapter
        // are attached on every bind, because getChildView inflates a fresh cell each time.
        RecyclerView rv = (RecyclerView) host.findViewById(R.id.item_data_listview);
        rv.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        itemAdapter = new ItemAdapter(items);
        rv.setAdapter(itemAdapter);
    }

    private boolean hasItems(List<ItemInfo> items) {
        return items != null && items.size() > 0;
    }

    public class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {

        private List<ItemInfo> items;

        public ItemAdapter(List<ItemInfo> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty, so a grid bound with null simply shows nothing.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, final int position) {
            holder.textView.setText((items.get(position)).text);
            holder.textView.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.hangqing_item_btn));
            holder.textView.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
            // The listener captures the bind-time position, which stays correct only while the
            // list behind the adapter is not changed.
            holder.textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The record event is sent only when the third field of the entry resolved to
                    // a real array resource.
                    if ((items.get(position)).recordId != 0) {
                        ActionNavigator.recordEvent(getContext(), (items.get(position)).recordId);
                    }
                    //爱基金
                    if (getContext().getString(R.string.qita_btn_string_thsajj).equals(
                            (items.get(position)).text)) {
                        StatisticsUtil.uploadJumpEvent("aijijin", new EventMessage("", null, "fundbus_topshouyi"), true);
                        if (HexinUtils.hasIntentActivity(mPackageName, mClassName, getContext()) > 0) {
                            // 如果已经安装了爱基金
                            HexinUtils.jumpToApp(getContext(), mPackageName, mClassName);
                        } else {
                            promptInstall(QitaPage.this);
                        }
                        return;
                    } else if (getContext().getString(R.string.qita_btn_string_ggqq).equals(
                            (items.get(position)).text)) {
                        // Each label that carries a "new" badge has its own preference key in
                        // "sp_hangqing_qi". Writing false here makes the badge check in this same
                        // method hide the badge the next time the item is bound. commit writes the
                        // value synchronously.
                        getContext().getSharedPreferences("sp_hangqing_qi", Context.MODE_PRIVATE).edit().putBoolean("show_hkstock_new", false).commit();
                    } else if (getContext().getString(R.string.sba)
                            .equals((items.get(position)).text)) {
                        getContext().getSharedPreferences("sp_hangqing_qi", Context.MODE_PRIVATE).edit()
                                .putBoolean("sp_key_show_xinsanban_hot", false).commit();
                    } else if (getContext().getString(R.string.reits)
                            .equals((items.get(position)).text)) {
                        getContext().getSharedPreferences("sp_hangqing_qi", Context.MODE_PRIVATE).edit()
                                .putBoolean("sp_key_show_reits_new", false).commit();
                    } else if (getContext().getString(R.string.kcb)
                            .equals((items.get(position)).text)) {
                        getContext().getSharedPreferences("sp_hangqing_qi", Context.MODE_PRIVATE).edit()
                                .putBoolean("sp_key_show_kcb_new", false).commit();
                    } else if (getContext().getString(R.string.bzag)
                            .equals((items.get(position)).text)) {
                        getContext().getSharedPreferences("sp_hangqing_qi", Context.MODE_PRIVATE).edit()
                                .putBoolean("sp_key_show_bzag_new", false).commit();
                    } else if (getContext().getString(R.string.bzzq)
                            .equals((items.get(position)).text)) {
                        getContext().getSharedPreferences("sp_hangqing_qi", Context.MODE_PRIVATE).edit()
                                .putBoolean("sp_key_show_bzzq_new", false).commit();
                    } else if (getContext().getString(R.string.bjs)
                            .equals((items.get(position)).text)) {
                        getContext().getSharedPreferences("sp_hangqing_qi", Context.MODE_PRIVATE).edit()
                                .putBoolean("sp_key_show_bjs_new", false).commit();
                    } else if (getContext().getString(R.string.kzz)
                            .equals((items.get(position)).text)) {
                        getContext().getSharedPreferences("sp_hangqing_qi", Context.MODE_PRIVATE).edit()
                                .putBoolean("sp_key_show_kzz_new", false).commit();
                    }
                    // Uploaded for every item except the external-app one, using the page's
                    // current statistics id.
                    StatisticsUtil.uploadCbasEvent(1, currentCbas, null, true);
                    // A frameId of -1 means no navigation. When eventCode is not -1, it is
                    // attached as a BridgeMessage(40, eventCode) parameter of the frame request.
                    if ((items.get(position)).frameId != -1) {
                        ActionRequest2 ar = new GotoFrameAction(1,(items.get(position)).frameId);
                        if (items.get(position).eventCode != -1) {
                            BridgeMessage er = new BridgeMessage(40, (items.get(position)).eventCode);
                            ar.setParam(er);
                        }
                        MiddlewareProxy.executorAction(ar);
                    }
                }
            });
            // With no icon, the badge is INVISIBLE, so it keeps its space. For labels with a
            // preference key, the badge shows while the stored flag is still true, which is the
            // default before the first tap; any other item with an icon always shows it. For
            // example, after kcb is tapped, "sp_key_show_kcb_new" becomes false and the next bind
            // hides its badge.
            if (items.get(position).iconRes == 0) {
                holder.hotView.setVisibility(View.INVISIBLE);
            } else {
                holder.hotView.setBackgroundResource(
                        ThemeManager.getDrawableRes(getContext(), items.get(position).iconRes));
                if (getContext().getString(R.string.qita_btn_string_ggqq).equals(items.get(position).text)) {
                    boolean isShowHKNew = getContext().getSharedPreferences("sp_hangqing_qi", Context.MODE_PRIVATE).getBoolean("show_hkstock_new", true);
                    if (isShowHKNew) {
                        holder.hotView.setVisibility(View.VISIBLE);
                    } else {
                        holder.hotView.setVisibility(View.INVISIBLE);
                    }
                } else if (getContext().getString(R.string.sba).equals(items.get(position).text)) {
                    boolean isShowHKNew = getContext().getSharedPreferences("sp_hangqing_qi", Context.MODE_PRIVATE).getBoolean("sp_key_show_xinsanban_hot", true);
                    if (isShowHKNew) {
                        holder.hotView.setVisibility(View.VISIBLE);
                    } else {
                        holder.hotView.setVisibility(View.INVISIBLE);
                    }
                } else if (getContext().getString(R.string.kcb).equals(items.get(position).text)) {
                    boolean isShowHKNew = getContext().getSharedPreferences("sp_hangqing_qi", Context.MODE_PRIVATE).getBoolean("sp_key_show_kcb_new", true);
                    if (isShowHKNew) {
                        holder.hotView.setVisibility(View.VISIBLE);
                    } else {
                        holder.hotView.setVisibility(View.INVISIBLE);
                    }
                } else if (getContext().getString(R.string.reits).equals(items.get(position).text)) {
                    boolean isShowHKNew = getContext().getSharedPreferences("sp_hangqing_qi", Context.MODE_PRIVATE).getBoolean("sp_key_show_reits_new", true);
                    if (isShowHKNew) {
                        holder.hotView.setVisibility(View.VISIBLE);
                    } else {
                        holder.hotView.setVisibility(View.INVISIBLE);
                    }
                } else if (getContext().getString(R.string.bzag).equals(items.get(position).text)) {
                    boolean isShowHKNew = getContext().getSharedPreferences("sp_hangqing_qi", Context.MODE_PRIVATE).getBoolean("sp_key_show_bzag_new", true);
                    if (isShowHKNew) {
                        holder.hotView.setVisibility(View.VISIBLE);
                    } else {
                        holder.hotView.setVisibility(View.INVISIBLE);
                    }
                } else if (getContext().getString(R.string.bzzq).equals(items.get(position).text)) {
                    boolean isShowHKNew = getContext().getSharedPreferences("sp_hangqing_qi", Context.MODE_PRIVATE).getBoolean("sp_key_show_bzzq_new", true);
                    if (isShowHKNew) {
                        holder.hotView.setVisibility(View.VISIBLE);
                    } else {
                        holder.hotView.setVisibility(View.INVISIBLE);
                    }
                } else if (getContext().getString(R.string.bjs).equals(items.get(position).text)) {
                    boolean isShowHKNew = getContext().getSharedPreferences("sp_hangqing_qi", Context.MODE_PRIVATE).getBoolean("sp_key_show_bjs_new", true);
                    if (isShowHKNew) {
                        holder.hotView.setVisibility(View.VISIBLE);
                    } else {
                        holder.hotView.setVisibility(View.INVISIBLE);
                    }
                } else if (getContext().getString(R.string.kzz).equals(items.get(position).text)) {
                    boolean isShowHKNew = getContext().getSharedPreferences("sp_hangqing_qi", Context.MODE_PRIVATE).getBoolean("sp_key_show_kzz_new", true);
                    if (isShowHKNew) {
                        holder.hotView.setVisibility(View.VISIBLE);
                    } else {
                        holder.hotView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.hotView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Items are inflated with the parent but not attached, as the RecyclerView contract
            // requires.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qita_recyclerview_item, parent, false);
            return new ItemHolder(view);
        }
    }

    /**
     * Holds the item label and the badge image looked up from the item layout once per holder.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        private ImageView hotView;

        public ItemHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(androidx.work.R.id.text);
            hotView = (ImageView) itemView.findViewById(R.id.hot);
        }
    }

    public static class DigitalHolder {
        public DigitalTextView firstText;
        public DigitalTextView secondText;
        public DigitalTextView thirdText;
        public DigitalTextView fourthText;
    }

    private void showInstallDialog() {
        // Cancel dismisses the dialog and reports the cancel statistic. OK starts the download and
        // reports the confirm statistic, relying on AlertDialog closing itself after a button
        // click.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.qitapage_titile_text)
                .setView(LayoutInflater.from(getContext()).inflate(R.layout.view_install_tip, null))
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        reportClick(CBAS_LOVEJJ_CANCEL);
                    }
                }).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDownloadApk();
                        reportClick(CBAS_LOVEJJ_OK);
                    }
                }).create().show();
    }

    public void reportClick(String key) {
        // Sends the given key as one event, stamped with UserBehavior.getTime().
        StatisticsUtil.uploadEvent(key, 1, UserBehavior.getTime(), 0, 0);
    }
    
    @Override
    public boolean isRightClickVisible() {
        return false;
    }

    @Override
    public void onActivity() {
    }
    
    @Override
    public void onBackground() {
    }
    
    @Override
    public void parseRuntimeParam(BridgeMessage param) {
    }
    
    /**
     * 下载爱基金的apk
     */
    public void startDownloadApk() {
        // The APK goes to <external cache>/hqdata/downApk. When there is no external cache
        // directory, nothing is downloaded and no error is shown.
        EQSiteInfoBean ifundBean = new EQSiteInfoBean();
        File cacaheDirFile = HexinUtils.getExternalCacheDir();
        if(cacaheDirFile != null){
            String cacheDirPath = cacaheDirFile.getPath();
            String downPath = cacheDirPath + File.separator + "hqdata" + File.separator + APK_DIR_NAME;
            File desDir = new File(downPath);
            //文件夹不存在就新建
            if(!desDir.exists()){
                // The result of mkdirs is not checked, so a failed create still passes the path on
                // to the download bean.
                desDir.mkdirs();
            }
            ifundBean.setSiteURL(downloadUrl);
            ifundBean.setFileName(APK_FILE_NAME);
            ifundBean.setFilePath(downPath);
            ifundBean.setNotificationName(NOTIFICATION_NAME);
            try {
                // The download is queued by showing a site notification through the UI manager. It
                // is skipped when there is no UI manager, and any exception is only printed.
                AbstractUIManager aut = MiddlewareProxy.getUiManager();
                if (aut != null) {
                    aut.showSiteNotification(ifundBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initPageState() {}

    @Override
    public void loadPageData() {}

    @Override
    public void lock() {}

    @Override
    public void requestRefresh(boolean sort, boolean currentOnly) {
    }

    @Override
    public void unlock() {}
    
    @Override
    public void onRemove() {}
}
