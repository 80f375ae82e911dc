/*
 * Lets the user manage chart indicators and the K-line and intraday display options.
 * onFinishInflate finds every view, shows or hides rows by capability checks, and applies theme
 * colors. onForeground reads the DK state, attaches listeners, rebuilds techItems from
 * TechDataManager and refreshes the red tips. Dragging or deleting rows changes techItems, dirty
 * and removedTechKeys. onBackground turns those changes into new shown and hidden lists and
 * detaches the listeners, and onRemove syncs to the cloud if the runtime data manager was flagged.
 * Toggles and radio buttons write their preference or config at once and do not wait for a save.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXSwitchButtonNew;
import com.evtanix.android.view.RedTipTextView;
import com.evtanix.android.view.ThemeDrawableTextView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import unnamed.AttrUtil;
import unnamed.ActionRequest2;
import unnamed.ActionRequest;
import unnamed.BidConfig;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.LoginManager;
import unnamed.Logger;
import unnamed.PageComponent;
import unnamed.PreferenceUtil;
import unnamed.RuntimeDataManager;
import unnamed.SubStateMessage;
import unnamed.TechDataManager;
import unnamed.TitleStruct;
import unnamed.UserInfo;

/**
 * Serves as the page component and as the single click listener for the static rows. Each click is
 * dispatched by view id in onClick, while the draggable rows get their own listeners in
 * TechListAdapter.getView.
 */
public class MyTechSetting extends RelativeLayout implements PageComponent, View.OnClickListener, BaseComponentContainer {
    // kline BID
    public static final int BID_ZN_OPEN = 0;
    /**
     * Both setBidBtnState and BidConfig.setBidMode use these three values. setBidBtnState checks
     * the matching radio button, so the stored mode and the visible selection share one encoding.
     */
    public static final int BID_KEEP_OPEN = 1;
    public static final int BID_KEEP_CLOSE = 2;

    public static final String C_TAG = "MyTechSetting";
    public static final String TAG = "curvedata";
    private static final int NEG_ONE_FLAG = -1;
    private static final int NEG_TWO_FLAG = -2;
    private static final int NEG_THREE_FLAG = -3;

    /**
     * Holds only the rows the adapter shows. KLINE is filtered out in loadTechList, and the
     * big-screen keys are list header views kept outside this list, so adapter positions index
     * this list directly.
     */
    private ArrayList<TechItem> techItems = new ArrayList<TechItem>();
    private TechListAdapter techAdapter;
    private DragSortListView techListView;

    /**
     * Only reorderTech sets this flag. Deletions are tracked through removedTechKeys, and
     * saveDataToLocal checks both before resetting them together.
     */
    private boolean dirty = false;// 指标顺序或数目是否有变化。
    /**
     * Keys are appended in the order they are deleted. saveDataToLocal reads them back to front,
     * so the most recent deletion lands first in the hidden list.
     */
    private ArrayList<String> removedTechKeys = new ArrayList<String>();// 删除的指标，离开页面保存时需要

    private RelativeLayout addParamLayout;
    private ImageView addParamIcon;
    private RedTipTextView addParamTip;

    private LinearLayout techHeadLayout;

    private LinearLayout otherSettingLayout; // 其它设置单元
    private RelativeLayout tableHeadUnitLayout;
    private LinearLayout settingLayout; // 设置
    private ImageView qfqCheck; // 前复权选中标志
    private ImageView cqCheck; // 除权选中标志
    private RelativeLayout cfqLayout; // 除复权单元
    private RelativeLayout qfqLayout; // 前复权
    private RelativeLayout cqLayout; // 除权
    private HXSwitchButtonNew klineMaSwitch; // k线均线开关
    private TextView klineSettingText; // k线设置文本

    private LinearLayout dkHelpLayout; // DK指标说明单元
    private HXSwitchButtonNew dkSwitch; // dk开关
    private RedTipTextView klineDkTip; // dk设置文本

    private HXSwitchButtonNew gapSwitch; // 跳空开关
    private LinearLayout gapInfoLayout; // 跳空单元
    private RedTipTextView gapTip; // 跳空设置文本

    private LinearLayout bsPointHelpLayout; // 买卖点单元
    private HXSwitchButtonNew bsPointSwitch; // 买卖点开关
    private TextView bsPointText;

    private LinearLayout costLineHelpLayout; // 成本线
    private HXSwitchButtonNew costLineSwitch;

    private RelativeLayout virtualVolLayout; // 虚拟成交量
    private LinearLayout virtualVolHelpLayout;
    private HXSwitchButtonNew virtualVolSwitch;

    private RelativeLayout bidLayout;
    private LinearLayout bidHelpLayout;
    private RadioButton bidZnOpenButton;
    private RadioButton bidKeepOpenButton;
    private RadioButton bidKeepCloseButton;

    /**
     * Maps each big-screen key to the header row made for it in bindViews. applyTheme walks this
     * map to set each header's name, colors and setting-icon listener, and each view is handled on
     * its own, so map order does not matter.
     */
    private HashMap<String, View> headerViews;

    private RelativeLayout fenshiMacdLayout;
    private TextView fenshiMacdText;
    private ImageView fenshiMacdHelp;

    private ThemeDrawableTextView fenshiSettingText;

    public MyTechSetting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs from onFinishInflate and must finish before updateRedTips, applyTheme or bindListeners,
     * because all of them dereference the fields assigned here.
     */
    private void bindViews() {
        addParamLayout = (RelativeLayout) findViewById(R.id.add_param_layout);

        techHeadLayout = (LinearLayout) findViewById(R.id.tech_head);
        headerViews = new HashMap<String, View>();

        techListView = (DragSortListView) findViewById(R.id.my_tech_drag_sort_list);
        // The adapter is only created when the drag list exists in the layout. refreshTechList,
        // updateListHeight and countHeaderViews all check for null before use.
        if (techListView != null) {
            techAdapter = new TechListAdapter();
            techListView.setItemsCanFocus(false);
            techListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
            techListView.setDividerHeight(0);
            techListView.setItemsCanFocus(false);
            techListView.setFloatViewBackGroundDrawableRes(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.list_item_pressed_bg));

            // One header row is added per big-screen key, before setAdapter. getHeaderViewsCount
            // later adds these rows to the item count for the delete limit and the list height.
            for (String key : TechDataManager.getInstance().getBigScreenKeys()) {
                View volView = RelativeLayout.inflate(getContext(), R.layout.view_mytech_setting_vol_item_temp, null);
                volView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.item_bg));
                techListView.addHeaderView(volView);
                headerViews.put(key, volView);
            }
            techListView.setAdapter(techAdapter);
        }
        
        otherSettingLayout = (LinearLayout) techHeadLayout.findViewById(R.id.other_setting);
        settingLayout = (LinearLayout) techHeadLayout.findViewById(R.id.layout_setting);
        qfqCheck = (ImageView) techHeadLayout.findViewById(R.id.qfq_check);
        cqCheck = (ImageView) techHeadLayout.findViewById(R.id.cq_check);
        qfqCheck.setVisibility(View.GONE);
        cqCheck.setVisibility(View.GONE);
        cfqLayout = (RelativeLayout) techHeadLayout.findViewById(R.id.cfqline);
        qfqLayout = (RelativeLayout) techHeadLayout.findViewById(R.id.qfq_layout);
        cqLayout = (RelativeLayout) techHeadLayout.findViewById(R.id.cq_layout);
        qfqLayout.setClickable(true);
        cqLayout.setClickable(true);
        //设置
        tableHeadUnitLayout = (RelativeLayout) techHeadLayout.findViewById(R.id.tablehead_unit);
        settingLayout = (LinearLayout) techHeadLayout.findViewById(R.id.layout_setting);
        //开关
        klineMaSwitch = (HXSwitchButtonNew) techHeadLayout.findViewById(R.id.switch_button);
        // The MA switch takes its first state from the application instance rather than a
        // preference read here. The listener in bindListeners writes back through the same
        // instance, and the content description always names the opposite action.
        if (HexinApplication.getInstance().isKlineAverageOpen()) {
            klineMaSwitch.setChecked(true);
            klineMaSwitch.setContentDescription(getContext().getString(R.string.close_kline_MA));
        }
        else {
            klineMaSwitch.setChecked(false);
            klineMaSwitch.setContentDescription(getContext().getString(R.string.open_kline_MA));
        }
        addParamIcon = (ImageView) addParamLayout.findViewById(R.id.add_param_iv);

        dkHelpLayout = (LinearLayout) techHeadLayout.findViewById(R.id.layout_help_dk);
        dkSwitch = (HXSwitchButtonNew) techHeadLayout.findViewById(R.id.switch_button_dk);
        klineDkTip = (RedTipTextView)techHeadLayout.findViewById(R.id.kline_dk_setname);
        klineDkTip.setDrawMid(true);
        gapInfoLayout = (LinearLayout) techHeadLayout.findViewById(R.id.ll_gap_info);
        gapSwitch = (HXSwitchButtonNew) techHeadLayout.findViewById(R.id.switch_gap);
        // Gap display is stored as an int in the sp_cfq_setting store, and 1 means on. The content
        // description offers the action the next tap would perform.
        if(isGapDisplayEnabled()){
            gapSwitch.setChecked(true);
            gapSwitch.setContentDescription(getContext().getString(R.string.close_gap_display));
        }
        else{
            gapSwitch.setChecked(false);
            gapSwitch.setContentDescription(getContext().getString(R.string.open_gap_display));
        }
        addParamTip = (RedTipTextView)addParamLayout.findViewById(R.id.add_param_text);
        gapTip = (RedTipTextView)techHeadLayout.findViewById(R.id.tv_gap_setname);
        addParamTip.setDrawMid(true);
        gapTip.setDrawMid(true);

        bsPointHelpLayout = (LinearLayout)techHeadLayout.findViewById(R.id.layout_bs_point_help);
        bsPointText = (TextView) techHeadLayout.findViewById(R.id.tv_bs_point);
        bsPointSwitch = (HXSwitchButtonNew) techHeadLayout.findViewById(R.id.switch_bs_point);
        bsPointSwitch.setChecked(isBsPointEnabled());

        costLineHelpLayout = (LinearLayout)techHeadLayout.findViewById(R.id.layout_help_costline);
        costLineSwitch = (HXSwitchButtonNew) techHeadLayout.findViewById(R.id.switch_button_costline);
        costLineSwitch.setChecked(isCostLineEnabled());

        virtualVolLayout = (RelativeLayout) findViewById(R.id.virtual_vol);
        virtualVolHelpLayout = (LinearLayout)findViewById(R.id.ll_virtual_vol);
        virtualVolSwitch = (HXSwitchButtonNew)findViewById(R.id.switch_virtual_vol);
        virtualVolSwitch.setChecked(getVirtualVolStatus());

        fenshiSettingText = (ThemeDrawableTextView) findViewById(R.id.setting_fenshi);
        klineSettingText = (TextView) findViewById(R.id.setting_kline);

        fenshiMacdLayout = (RelativeLayout) findViewById(R.id.fenshi_macd);
        fenshiMacdText = (TextView) findViewById(R.id.tv_fenshi_macd);
        fenshiMacdHelp = (ImageView) findViewById(R.id.iv_fenshi_macd_help);

        // Each capability check hides its row when the capability is off. fenshiSettingText is
        // hidden together with the buy/sell point row, but shown again when intraday MACD is
        // supported. So with buy/sell points off and intraday MACD on, the label ends up visible.
        if(!MiddlewareProxy.supportTechCostLine()){
            techHeadLayout.findViewById(R.id.costline).setVisibility(View.GONE);
        }
        if (!MiddlewareProxy.supportSBPoint()){
            techHeadLayout.findViewById(R.id.layout_bs_point).setVisibility(View.GONE);
            fenshiSettingText.setVisibility(View.GONE);
        }
        if(!MiddlewareProxy.isSupportTechFSMACD()){
            fenshiMacdLayout.setVisibility(View.GONE);
        } else {
            fenshiMacdLayout.setVisibility(View.VISIBLE);
            fenshiSettingText.setVisibility(View.VISIBLE);
        }
        if(!MiddlewareProxy.supporttTechDK()){
            techHeadLayout.findViewById(R.id.klineline_dk).setVisibility(View.GONE);
        }
        if(!MiddlewareProxy.supportTechXNCJL()){
            techHeadLayout.findViewById(R.id.virtual_vol).setVisibility(View.GONE);
        }

        bidLayout = (RelativeLayout) techHeadLayout.findViewById(R.id.bidline);
        bidHelpLayout = (LinearLayout) techHeadLayout.findViewById(R.id.ll_bid_help); 
        bidZnOpenButton = (RadioButton) techHeadLayout.findViewById(R.id.bid_zn_open_btn);
        bidKeepOpenButton = (RadioButton) techHeadLayout.findViewById(R.id.bid_keep_open_btn);
        bidKeepCloseButton = (RadioButton) techHeadLayout.findViewById(R.id.bid_keep_close_btn);

        // The bid row is only hidden here. Its radio state is set later in applyTheme from
        // BidConfig.
        if (!MiddlewareProxy.supportFenshiJHJJ()) {
            bidLayout.setVisibility(GONE);
        }

    }

    /**
     * 保存数据到本地
     */
    private void saveDataToLocal() {
        // Runs only after a reorder or a deletion. The shown list is rebuilt from scratch: KLINE
        // first, then each big-screen key found in the old shown list, then techItems in their
        // current drag order. The hidden list starts with the deleted keys, newest first, followed
        // by the old hidden list. Example: deleting A and then B gives hidden [B, A, old
        // hidden...].
        if (dirty || removedTechKeys.size() > 0) {
            RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (dataManager != null) {
                // Sets the runtime flag that saveDataToCloud checks. It decides whether a later
                // onRemove or add-indicator tap syncs.
                dataManager.setTechChanged(true);
            }

            TechDataManager techDataManager = TechDataManager.getInstance();
            // 获得旧的叠加和不叠加指标列表
            LinkedList<TechDataManager.TechItem> oldNoStackTechList = techDataManager.getHiddenTechs();
            LinkedList<TechDataManager.TechItem> oldStackTechList = techDataManager.getShownTechs();

            // 生成新的该显示和隐藏指标列表
            LinkedList<TechDataManager.TechItem> newStackTechList = new LinkedList<TechDataManager.TechItem>();
            LinkedList<TechDataManager.TechItem> newNoStackTechList = new LinkedList<TechDataManager.TechItem>();

            // 删除的指标加入隐藏列表
            for (int i = removedTechKeys.size() - 1; i >= 0; i--) {
                // Deleted entries are looked up in the old shown list, because that is where they
                // were before this save.
                newNoStackTechList.add(TechDataManager.findTechByKey(oldStackTechList, removedTechKeys.get(i)));
                Logger.logInfo(TAG,
                        "MyTechSetting_saveChangeLocal():DELETE Techs, techname=" + removedTechKeys.get(i));
            }
            newNoStackTechList.addAll(oldNoStackTechList);

            // KLINE never appears in techItems, so it is copied from the old shown list to keep it
            // at the head of the new list.
            newStackTechList.add(TechDataManager.findTechByKey(oldStackTechList, "KLINE")); // kline 默认放在第一个。
            for (String key : TechDataManager.getInstance().getBigScreenKeys()) {
                TechDataManager.TechItem item = TechDataManager.findTechByKey(oldStackTechList, key);
                // The null check skips big-screen keys that were not shown before, and the
                // contains check keeps a key from being added twice.
                if (item != null && !newStackTechList.contains(item)) { // 不重复添加
                    newStackTechList.add(item);
                }
            }

            // Each remaining row is looked up by its techKey, so the new list follows the order
            // the user dragged the rows into.
            int stackSize = techItems.size();
            for (int i = 0; i < stackSize; i++) {
                newStackTechList.add(TechDataManager.findTechByKey(oldStackTechList, techItems.get(i).getTechKey()));
            }

            // Both flags are cleared only after the new lists are handed over. A second call with
            // no further change then does nothing.
            techDataManager.setTechLists(newStackTechList, newNoStackTechList);
            dirty = false;
            removedTechKeys.clear();
        }
    }

    /**
     * 保存数据到云端
     */
    private void saveDataToCloud() {
        // Ignores dirty and relies only on the runtime change flag set by saveDataToLocal. The
        // flag is cleared before saveAndSync, so each local change causes at most one sync. A
        // missing runtime data manager counts as unchanged.
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        Logger.logDebug("sendlog", "MyTechSetting_saveDataToCloud():ParamSetting onRemove is tech change ? " + (dataManager != null ? dataManager.isTechChanged() : false));
        if (dataManager != null && dataManager.isTechChanged()) {
            dataManager.setTechChanged(false);
            TechDataManager.getInstance().saveAndSync();
        }
    }

    private void releaseResources() {

    }

    @Override
    public int OnNotifyProcess(String msgContent) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bMsg) {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onForeground() {
        // The DK state is re-read on each foreground because it is stored per user. A temporary or
        // missing user reads as off. The switch is set before bindListeners attaches its change
        // listener.
        if (getKLineDkstate()) {
            dkSwitch.setChecked(true);
            dkSwitch.setContentDescription(getContext().getString(R.string.close_dk));
        } else {
            dkSwitch.setChecked(false);
            dkSwitch.setContentDescription(getContext().getString(R.string.open_dk));
        }
        // Listeners are attached here and detached in onBackground, so they are active only while
        // the page is in front.
        bindListeners();
        // Rebuilds the rows from TechDataManager each time, replacing whatever techItems held
        // before.
        loadTechList();
        updateRedTips();
    }

    @Override
    public void onBackground() {
        // Pushes pending list changes to TechDataManager before the page leaves. The cloud sync
        // waits until onRemove.
        saveDataToLocal();

        clearClickListeners();
    }

    @Override
    public void onRemove() {
        // Syncs first, while the runtime change flag is still set. The MA, DK and gap switches are
        // nulled afterwards, so onRemove has to be the last lifecycle call: onForeground or
        // onBackground after it would dereference null switches.
        saveDataToCloud();

        releaseResources();
        klineMaSwitch.setOnChangedListener(null);
        klineMaSwitch.clear();
        klineMaSwitch = null;
        dkSwitch.setOnChangedListener(null);
        dkSwitch.clear();
        dkSwitch = null;
        gapSwitch.setOnChangedListener(null);
        gapSwitch.clear();
        gapSwitch = null;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    /**
     * 是否显示底部条
     */
    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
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
    public void onPageFinishInflate() {

    }

    /**
     * 指标适配器
     */
    public class TechListAdapter extends BaseAdapter implements DragSortListView.h {

        @Override
        public void remove(int which) {
            // Changes only techItems and the layout. For the deletion to be saved, the caller must
            // also record the key in removedTechKeys, as the delete button in getView does before
            // calling this.
            techItems.remove(which);
            refreshTechList();
        }

        public void addItem(TechItem item) {
            techItems.add(item);
            refreshTechList();
        }

        public void clearItems() {
            if (techItems != null) {
                // Empties the list from the end without notifying the adapter, so the caller must
                // call refreshTechList for the rows to update.
                for (int i = techItems.size() - 1; i >= 0; i--) {
                    techItems.remove(i);
                }
            }
        }

        @Override
        public void drop(int from, int to) {
            // reorderTech sets dirty before moving the row, so the next saveDataToLocal rebuilds
            // the shown list in the new order.
            reorderTech(from, to);
            refreshTechList();
        }

        public void moveItem(int from, int to) {
            if (from < to) {
                // remove returns the moved row, and add inserts it at the target index of the
                // shortened list. Example: [A, B, C] moved from 0 to 2 becomes [B, C] and then [B,
                // C, A]. Moving from 2 to 0 gives [C, A, B].
                techItems.add(to, techItems.remove(from));
            } else {
                techItems.add(to, techItems.remove(from));
            }
        }

        @Override
        public void drag(int from, int to) {

        }

        @Override
        public int getCount() {
            return techItems.size();
        }

        @Override
        public Object getItem(int position) {
            return techItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart. BaseAdapter reports
            // hasStableIds as false by default.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyTechSettingItemView v;
            // Reused rows are rebound in full below, including fresh click listeners, so no state
            // from an earlier position carries over.
            if (convertView == null) {
                v = (MyTechSettingItemView) LayoutInflater.from(getContext()).inflate(R.layout.view_mytech_setting_item,
                        null);
            } else {
                v = (MyTechSettingItemView) convertView;
            }

            // The second argument is the total row count including the header rows, not just
            // techItems.
            v.setData(techItems.get(position), techItems.size() + countHeaderViews());

            v.findViewById(R.id.layout_setting).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Looks up the key at click time from the position captured when the row was
                    // bound. Every drop or delete refreshes the list, so each row is rebound with
                    // its new position.
                    runTechSettingAction(techItems.get(position).getTechKey());
                }
            });

            v.findViewById(R.id.view_touchinterceptor_removeflag).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deleting is allowed only when more than two rows exist, headers included.
                    // With one header and two items, 3 > 2 and the tap deletes a row. With one
                    // header and one item, 2 is not greater than 2 and the tap is ignored.
                    if (techItems.size() + countHeaderViews() > 2) {
                        removedTechKeys.add(techItems.get(position).getTechKey());
                        remove(position);
                    }
                }
            });

            ((TextView) v.findViewById(R.id.view_touchinterceptor_techname)).setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_text));
            return v;
        }

        private int countHeaderViews(){
            // Returns 0 when the list view is missing, so the counts above then use techItems
            // alone.
            return techListView != null? techListView.getHeaderViewsCount() : 0;
        }
    }

    /**
     * 是否设置成本线
     */
    private boolean isCostLineEnabled() {
        // Stored as an int, with 1 for on and 0 for off. A missing value defaults to 1, so cost
        // lines start enabled. setCostLineSwitch writes the same encoding.
        return PreferenceUtil.getInt(getContext(), "sp_costline_setting", "sp_tech_costline_state", 1) == 1;
    }

    /**
     * 是否设置买卖点
     */
    private boolean isBsPointEnabled() {
        // Stored as a boolean that defaults to true when it has never been written.
        return PreferenceUtil.getBoolean(getContext(), "sp_tech_bspoint",
                "sp_key_switch_bspoint", true);
    }

    /**
     * 获取除复权状态
     */
    private int getCFQState() {

        // Defaults to 0, the same value the cq option writes in setCfqMode.
        return PreferenceUtil.getInt(getContext(), "sp_cfq_setting", "sp_key_cfq_setting", 0);
    }

    private String getCurrentUserId() {
        // A temporary user yields null, so per-user settings such as the DK state are neither read
        // nor written for such a user.
        if (MiddlewareProxy.isUserInfoTemp()) {
            return null;
        }
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            return userInfo.getUserId();
        }

        return null;
    }

    private boolean getKLineDkstate() {
        final String userId = getCurrentUserId();
        if (TextUtils.isEmpty(userId)) {
            return false;
        }

        // The key carries the user id, so each account keeps its own DK state. Example: user id
        // 123 reads sp_key_kline_dk_setting_123, and a missing value reads as 0, which means off.
        String key = "sp_key_kline_dk_setting_" + userId;
        int state = PreferenceUtil.getInt(getContext(), "sp_cfq_setting", key, 0);
        return state == 1;
    }

    private String getEffectiveSwitchString() {
        return new StringBuffer().toString();
    }

    /**
     * 是否显示跳空
     */
    private boolean isGapDisplayEnabled() {
        // A missing value reads as 0, so gap display starts off. setGapSetting writes 1 or 0 under
        // the same key.
        return PreferenceUtil.getInt(getContext(), "sp_cfq_setting", "sp_kgap_setting", 0) == 1;
    }

    /**
     * 获取虚拟成交量状态
     */
    private boolean getVirtualVolStatus() {
        // Defaults to true, so virtual volume starts enabled until the switch writes false.
        return PreferenceUtil.getBoolean("sp_name_virtual_vol", "sp_key_virtual_vol", true);
    }

    /**
     * K线均线是否打开，默认打开
     */
    private boolean isKlineAverageOpen() {
        return PreferenceUtil.getBoolean(getContext(), "sp_kline_average_open", "sp_key_kline_average_open", true);
    }

    private void setGapSetting(int state){
        PreferenceUtil.putInt(getContext(), "sp_cfq_setting", "sp_kgap_setting", state);
    }
    
    private void setCfqMode(int cfqMode) {
        // The runtime K-line settings and the stored preference are updated together, and only
        // when the runtime data manager exists. Otherwise the tap changes the checkmark only.
        RuntimeDataManager dm = MiddlewareProxy.getmRuntimeDataManager();
        if (dm != null) {
            dm.getKlineSettings().setCfqType(cfqMode);
            PreferenceUtil.putInt(getContext(), "sp_cfq_setting", "sp_key_cfq_setting", cfqMode);
        }
    }
    
    private void setKlineDkEnabled(boolean isEnable){
        // A temporary user is sent to login, and nothing is stored, unless the is_guojin function
        // flag is nonzero. With that flag set, a temporary user reaches setKlineDkState, which
        // returns early because getCurrentUserId gives null. Only the tip flag is written in that
        // case.
        int isGuojin = MiddlewareProxy.getFunctionManager().getInt("is_guojin", 0);
        if (MiddlewareProxy.isUserInfoTemp() && isGuojin == 0) {
            LoginManager.getInstance().showLogin();

        } else {
            // Toggling either way marks the DK guide tip as seen and hides it at once.
            PreferenceUtil.putBoolean(getContext(), "_sp_addtechguid_tip", "kline_dk_zhibiao_tip", true);
            if(klineDkTip != null)
                klineDkTip.setRedTipVisibility(View.INVISIBLE);
            int state = isEnable ? 1 : 0;
            setKlineDkState(state);
        }
    }
    
    private void setBsPointSwitch(boolean isEnable){
        PreferenceUtil.putBoolean(getContext(), "sp_tech_bspoint",
                "sp_key_switch_bspoint", isEnable);
    }

    private void setCostLineSwitch(boolean isEnable){
        PreferenceUtil.putInt(getContext(), "sp_costline_setting", "sp_tech_costline_state", isEnable?1:0);
    }

    private void setVirtualVolSwitch(boolean isEnable) {
        PreferenceUtil.putBoolean(getContext(), "sp_name_virtual_vol", "sp_key_virtual_vol", isEnable);
    }

    /**
     * Bound to each header row's setting icon in applyTheme, one instance per big-screen key. Each
     * instance opens that key's settings.
     */
    public class SettingClickListener implements OnClickListener {

        public String techKey;

        public SettingClickListener(@NonNull String techKey) {
            this.techKey = techKey;
        }

        @Override
        public void onClick(View v) {
            runTechSettingAction(techKey);
        }
    }

    private void runTechSettingAction(String key) {
        // Saves local list changes first, so the settings page opened next works from the current
        // order. The key is passed as the sub-state payload.
        saveDataToLocal();
        ActionRequest2 action = new ActionRequest(1, 1723);
        action.setSubState(new SubStateMessage(0, key));
        MiddlewareProxy.executorAction(action);
    }

    private void reorderTech(int from, int to) {
        // Marks the list dirty, which makes saveDataToLocal rebuild it. Only drop calls this.
        dirty = true;
        techAdapter.moveItem(from, to);
    }

    /**
     * 清理监听器
     */
    private void clearClickListeners() {

        // Mirrors bindListeners, so the foreground/background pairing attaches the listeners once
        // and detaches them once.
        addParamLayout.setOnClickListener(null);
        settingLayout.setOnClickListener(null);
        dkHelpLayout.setOnClickListener(null);
        gapInfoLayout.setOnClickListener(null);
        bsPointHelpLayout.setOnClickListener(null);
        costLineHelpLayout.setOnClickListener(null);
        klineMaSwitch.setOnChangedListener(null);
        gapSwitch.setOnChangedListener(null);
        dkSwitch.setOnChangedListener(null);
        qfqLayout.setOnClickListener(null);
        cqLayout.setOnClickListener(null);
        fenshiMacdHelp.setOnClickListener(null);
        virtualVolHelpLayout.setOnClickListener(null);
        bidHelpLayout.setOnClickListener(null);

        techListView.setOnDragScrollListener(null);
    }

    private void refreshTechItem(int pos) {
        // Guards the index so that only positions from 0 to size - 1 are read.
        if (techItems.size() > pos && pos > -1) {
            TechItem item = techItems.get(pos);
            if (item != null) {
                item.getItemName();
            }
        }
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        addParamLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        dkHelpLayout.setOnClickListener(this);
        gapInfoLayout.setOnClickListener(this);
        bsPointHelpLayout.setOnClickListener(this);
        costLineHelpLayout.setOnClickListener(this);
        virtualVolHelpLayout.setOnClickListener(this);
        qfqLayout.setOnClickListener(this);
        cqLayout.setOnClickListener(this);
        fenshiMacdHelp.setOnClickListener(this);

        // Writes the MA state through the application instance and flips the content description
        // so it names the next action.
        klineMaSwitch.setOnChangedListener(new HXSwitchButtonNew.OnChangedListener() {

            @Override
            public void onChanged(HXSwitchButtonNew HSwitchButton, boolean bOn) {
                HexinApplication.getInstance().setKlineAverageOpen(bOn);
                if (bOn) {
                    klineMaSwitch.setContentDescription(getContext().getString(R.string.close_kline_MA));
                }
                else {
                    klineMaSwitch.setContentDescription(getContext().getString(R.string.open_kline_MA));
                }
            }
        });

        dkSwitch.setOnChangedListener(new HXSwitchButtonNew.OnChangedListener() {

            @Override
            public void onChanged(HXSwitchButtonNew HSwitchButton, boolean bOn) {
                // setKlineDkEnabled may refuse to store the state for a temporary user, but the
                // content description still follows bOn.
                setKlineDkEnabled(bOn);
                if (bOn) {
                    dkSwitch.setContentDescription(getContext().getString(R.string.close_dk));
                }
                else {
                    dkSwitch.setContentDescription(getContext().getString(R.string.open_dk));
                }
            }
        });
        gapSwitch.setOnChangedListener(new HXSwitchButtonNew.OnChangedListener() {

            @Override
            public void onChanged(HXSwitchButtonNew HSwitchButton, boolean bOn) {
                if (bOn) {
                    setGapSetting(1);
                    gapSwitch.setContentDescription(getContext().getString(R.string.close_gap_display));
                }
                else {
                    setGapSetting(0);
                    gapSwitch.setContentDescription(getContext().getString(R.string.open_gap_display));
                }
                // Either direction marks the gap guide as seen and hides its red tip the first
                // time.
                markGapGuideSeen();
            }
        });

        bsPointSwitch.setOnChangedListener(new HXSwitchButtonNew.OnChangedListener() {
            @Override
            public void onChanged(HXSwitchButtonNew HSwitchButton, boolean bOn){
                setBsPointSwitch(bOn);
            }
        });

        costLineSwitch.setOnChangedListener(new HXSwitchButtonNew.OnChangedListener() {
            @Override
            public void onChanged(HXSwitchButtonNew HSwitchButton, boolean bOn){
                setCostLineSwitch(bOn);
            }
        });

        virtualVolSwitch.setOnChangedListener(new HXSwitchButtonNew.OnChangedListener() {
            @Override
            public void onChanged(HXSwitchButtonNew switchButtonNew, boolean isChecked) {
                setVirtualVolSwitch(isChecked);
            }
        });

        // The view with id mytechScroll is handed to the list as its drag-scroll listener, and
        // clearClickListeners detaches it.
        techListView.setOnDragScrollListener((DragSortListView.m)findViewById(R.id.mytechScroll));

        bidZnOpenButton.setOnClickListener(this);
        bidKeepOpenButton.setOnClickListener(this);
        bidKeepCloseButton.setOnClickListener(this);
        bidHelpLayout.setOnClickListener(this);
    }

    /**
     * Checks exactly one of the three buttons and unchecks the other two. Any other value, such as
     * 3, leaves all three buttons unchanged.
     */
    private void setBidBtnState(int state) {
        if (state == BID_ZN_OPEN) {
            bidZnOpenButton.setChecked(true);
            bidKeepCloseButton.setChecked(false);
            bidKeepOpenButton.setChecked(false);
        } else if (state == BID_KEEP_OPEN) {
            bidZnOpenButton.setChecked(false);
            bidKeepCloseButton.setChecked(false);
            bidKeepOpenButton.setChecked(true);
        } else if (state == BID_KEEP_CLOSE) {
            bidZnOpenButton.setChecked(false);
            bidKeepCloseButton.setChecked(true);
            bidKeepOpenButton.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The add-indicator tip key depends on screen size and matches the key updateRedTips
        // reads. Both saves run before the add page opens, so that page starts from the stored
        // lists.
        if (v.getId() == R.id.add_param_layout) { //添加指标
            String key = HexinUtils.isBigScreen() ? "addtechguid_tip" : "addtechguid_cje_tip";
            PreferenceUtil.putBoolean(getContext(), "_sp_addtechguid_tip", key, true);
            saveDataToLocal();
            saveDataToCloud();
            ActionRequest2 action = new ActionRequest(1, 1725);
            MiddlewareProxy.executorAction(action);
        } else if (v.getId() == R.id.layout_setting) { //K线设置
            runTechSettingAction("KLINE");
        } else if (v.getId() == R.id.qfq_layout) { //前复权
            // The qfq option stores mode 10, the value applyTheme compares against to show the qfq
            // checkmark. The cq option stores 0.
            setCFQBtnTheme(true);
            setCfqMode(10);
        } else if (v.getId() == R.id.cq_layout) { //除权
            setCFQBtnTheme(false);
            setCfqMode(0);
        } else if (v.getId() == R.id.image_setting) { //VOL 设置
            runTechSettingAction("VOL");
        } else if (v.getId() == R.id.layout_help_dk) { //DK 说明
            // Stores the DK tip as seen but does not hide it here. updateRedTips hides it on the
            // next onForeground.
            PreferenceUtil.putBoolean(getContext(), "_sp_addtechguid_tip", "kline_dk_zhibiao_tip", true);
            runTechSettingAction("DK");
        } else if (v.getId() == R.id.ll_gap_info) { //跳空 说明
            runTechSettingAction("TIAOKONG");
            markGapGuideSeen();
        } else if (v.getId() == R.id.layout_help_costline) { //成本线 说明
            runTechSettingAction("COST_LINE");
        } else if(v.getId() == R.id.layout_bs_point_help) { //买卖点 说明
            // The buy/sell point help is built locally from string and image resources rather than
            // opened through runTechSettingAction.
            String title = getResources().getString(R.string.bs_point_name);
            String introduce = getResources().getString(R.string.index_explain_bspoint_kline);
            TechIntroducePage.IntroduceData introduceData = new TechIntroducePage.IntroduceData(title, R.drawable.img_detail_explain_bspoint, introduce);
            showIntroducePage(introduceData);
        } else if (v.getId() == R.id.ll_virtual_vol) { //虚拟成交量 设置
            runTechSettingAction("VIRTUAL_VOL");
        }else if(v.getId() == R.id.iv_fenshi_macd_help){
            runTechSettingAction("MACDFS");
        }else if(v.getId() == R.id.bid_zn_open_btn){
            // The radio state is set by hand and the mode is stored through BidConfig. applyTheme
            // reads it back with BidConfig.getBidMode, so the selection survives a rebuild.
            setBidBtnState(BID_ZN_OPEN);
            BidConfig.setBidMode(BID_ZN_OPEN);
        }else if(v.getId() == R.id.bid_keep_open_btn){
            setBidBtnState(BID_KEEP_OPEN);
            BidConfig.setBidMode(BID_KEEP_OPEN);
        }else if(v.getId() == R.id.bid_keep_close_btn){
            setBidBtnState(BID_KEEP_CLOSE);
            BidConfig.setBidMode(BID_KEEP_CLOSE);
        }else if (v.getId() == R.id.ll_bid_help){ //bid说明
            showBidIntroduce();
        }
    }

    /**
     * K线设置dk状态
     */
    private void setKlineDkState(int state) {
        // Skips the write when there is no usable user id, so a temporary user never stores a DK
        // state.
        final String userId = getCurrentUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        String key = "sp_key_kline_dk_setting_" + userId;
        PreferenceUtil.putInt(getContext(), "sp_cfq_setting", key, state);
    }

    @Override
    public void onFinishInflate() {
        // bindViews must come first, because updateRedTips and applyTheme dereference the fields
        // it assigns.
        bindViews();
        updateRedTips();
        applyTheme();
        super.onFinishInflate();
    }

    public MyTechSetting(Context context) {
        super(context);
    }

    public MyTechSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Model for one draggable row. loadTechList fills itemCode with the entry key, techKey with
     * the info key and the flag with the tech id, and always passes false for checked.
     */
    public class TechItem {
        private String itemCode;
        private String itemName;
        private String techKey;
        private int itemFlag;
        private boolean checked;

        public TechItem(String itemCode, String itemName, String techKey, int flag, boolean isChecked) {
            this.itemCode = itemCode;
            this.itemName = itemName;
            this.techKey = techKey;
            this.itemFlag = flag;
            this.checked = isChecked;
        }

        public int getItemFlag() {
            return itemFlag;
        }

        public String getTechKey() {
            return techKey;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemFlag(int flag) {
            this.itemFlag = flag;
        }

        public void setItemName(String name) {
            this.itemName = name;
        }
    }

    private void setCFQBtnTheme(boolean isQFQ) {
        // Keeps exactly one of the two checkmarks visible.
        if (isQFQ) {
            qfqCheck.setVisibility(View.VISIBLE);
            cqCheck.setVisibility(View.GONE);
        } else {
            qfqCheck.setVisibility(View.GONE);
            cqCheck.setVisibility(View.VISIBLE);
        }
    }

    private void markGapGuideSeen() {
        // Writes the flag and hides the tip only the first time. Later calls find the flag true
        // and do nothing.
        if (!PreferenceUtil.getBoolean(getContext(), "_sp_addtechguid_tip", "kgaptechguid_tip", false)) {
            PreferenceUtil.putBoolean(getContext(), "_sp_addtechguid_tip", "kgaptechguid_tip", true);
            gapTip.setRedTipVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新红点提示
     */
    private void updateRedTips() {
        // Each tip stays visible until its preference flag is true. The add-indicator key is
        // chosen by screen size in the same way onClick chooses it.
        String key = HexinUtils.isBigScreen() ? "addtechguid_tip" : "addtechguid_cje_tip";
        if (!PreferenceUtil.getBoolean(getContext(), "_sp_addtechguid_tip", key, false)) {
            addParamTip.setRedTipVisibility(View.VISIBLE);
        }
        else {
            addParamTip.setRedTipVisibility(View.INVISIBLE);
        }

        if (!PreferenceUtil.getBoolean(getContext(), "_sp_addtechguid_tip", "kline_dk_zhibiao_tip", false)) {
            klineDkTip.setRedTipVisibility(View.VISIBLE);
        }
        else {
            klineDkTip.setRedTipVisibility(View.INVISIBLE);
        }

        if (!PreferenceUtil.getBoolean(getContext(), "_sp_addtechguid_tip", "kgaptechguid_tip", false)) {
            gapTip.setRedTipVisibility(View.VISIBLE);
        } else {
            gapTip.setRedTipVisibility(View.INVISIBLE);
        }
    }

    /**
     * 应用主题
     */
    private void applyTheme() {
        // Besides colors, this syncs two selections: the cfq checkmark from the runtime K-line cfq
        // type (10 shows qfq, any other value shows cq) and the bid buttons from BidConfig. It
        // needs the runtime data manager to be present.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        TextView cfqSettingName = (TextView) cfqLayout.findViewById(R.id.cfq_setname);
        cfqSettingName.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_status_text));
        TextView qfqState = (TextView) techHeadLayout.findViewById(R.id.qfq_txt_left);
        TextView cqState = (TextView) techHeadLayout.findViewById(R.id.cq_txt_left);
        qfqState.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_text));
        cqState.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_text));
        gapTip.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_text));

        if (MiddlewareProxy.getmRuntimeDataManager().getKlineSettings().getCfqType() == 10) {
            setCFQBtnTheme(true);
        } else {
            setCFQBtnTheme(false);
        }

        int bgColor = ThemeManager.getColor(getContext(), R.color.item_bg);
        TextView klineSettingName = (TextView) techHeadLayout.findViewById(R.id.kline_setname);
        klineSettingName.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_text));
        klineDkTip.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_text));

        virtualVolLayout.setBackgroundColor(bgColor);
        cfqLayout.setBackgroundColor(bgColor);
        otherSettingLayout.setBackgroundColor(bgColor);
        tableHeadUnitLayout.setBackgroundColor(bgColor);
        techHeadLayout.findViewById(R.id.rl_line).setBackgroundColor(bgColor);
        qfqLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_common_list_item));
        cqLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_common_list_item));

        TextView settingText = (TextView) techHeadLayout.findViewById(R.id.tv_techname);
        settingText.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_status_text));

        ((TextView) techHeadLayout.findViewById(R.id.costline_setname)).setTextColor(
                ThemeManager.getColor(getContext(), R.color.systemsetting_text));
        bsPointText.setTextColor( ThemeManager.getColor(getContext(), R.color.systemsetting_text));
        techListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        techListView.setBackgroundColor(bgColor);

        addParamLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.tech_setting_add_bg));
        addParamIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.setting_icon_add));
        addParamTip.setTextColor(ThemeManager.getColor(getContext(), R.color.switch_on_bg));

        int lineColor = ThemeManager.getColor(getContext(), R.color.divide_bg);
        findViewById(R.id.departline1).setBackgroundColor(lineColor);
        findViewById(R.id.departline2).setBackgroundColor(lineColor);
        findViewById(R.id.departline3).setBackgroundColor(lineColor);
        findViewById(R.id.departline4).setBackgroundColor(lineColor);
        findViewById(R.id.departline5).setBackgroundColor(lineColor);
        findViewById(R.id.departline6).setBackgroundColor(lineColor);
        findViewById(R.id.departline7).setBackgroundColor(lineColor);
        klineSettingText.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        fenshiSettingText.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        fenshiSettingText.drawableUpdate();
        fenshiMacdLayout.setBackgroundColor(bgColor);
        fenshiMacdText.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        fenshiMacdHelp.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.setting_icon_setting));
        findViewById(R.id.layout_bs_point).setBackgroundColor(bgColor);
        findViewById(R.id.divider_below_bs_point).setBackgroundColor(lineColor);

        // Each header row gets its name from TechDataManager. Its setting icon gets a content
        // description made of that name followed by the setting string, plus a
        // SettingClickListener for its key.
        for (String key : headerViews.keySet()) {
            View volView = headerViews.get(key);
            ImageView settingImage = (ImageView) volView.findViewById(R.id.image_setting);
            settingImage.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.setting_icon_setting));
            settingImage.setOnClickListener(new SettingClickListener(key));
            String techName = TechDataManager.getInstance().getTechName(key);
            String des= getContext().getString(R.string.setting_set);
            settingImage.setContentDescription(techName+des);
            TextView nameView = (TextView) volView.findViewById(R.id.view_touchinterceptor_techname);
            nameView.setText(techName);
            nameView.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_text));
            volView.findViewById(R.id.line).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divide_bg));
        }

        ((TextView) findViewById(R.id.tv_virtual_vol)).
                setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_text));

        bidZnOpenButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.switch_button_left));
        bidKeepOpenButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.switch_button_middle));
        bidKeepCloseButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.switch_button_right));
                    
        bidZnOpenButton.setTextColor(ThemeManager.getColorStateList(getContext(), R.color.radio_text));
        bidKeepOpenButton.setTextColor(ThemeManager.getColorStateList(getContext(), R.color.radio_text));
        bidKeepCloseButton.setTextColor(ThemeManager.getColorStateList(getContext(), R.color.radio_text));

        // Restores the stored bid mode to the buttons whenever the theme is applied.
        setBidBtnState(BidConfig.getBidMode());
        TextView bidState = (TextView) bidLayout.findViewById(R.id.bid_setname);
        bidState.setTextColor(AttrUtil.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2));
        bidLayout.setBackgroundColor(bgColor);
    }

    private void refreshTechList() {
        BaseAdapter adapter = techAdapter;
        if (adapter != null) {
            // Each data change also resizes the list, because its height is derived from the row
            // count.
            adapter.notifyDataSetChanged();
            updateListHeight();
        }
    }

    private void updateListHeight() {
        if (techListView != null && techAdapter != null) {
            // The list height is set to fit every row plus padding, counted twice. Example: 2
            // headers and 5 items at 48 px with a padding of 8 px give 7 * 48 + 16 = 352 px.
            int itemCount = techItems.size() + techAdapter.countHeaderViews();
            int padding = getResources().getDimensionPixelSize(R.dimen.drag_sort_list_view_padding) * 2;
            int tItemHeight = getResources().getDimensionPixelSize(R.dimen.setting_item_height);
            ViewGroup.LayoutParams lp = techListView.getLayoutParams();
            lp.height = itemCount * tItemHeight + padding;
            techListView.setLayoutParams(lp);
        }
    }

    /**
     * 显示指标说明页面
     */
    private void showIntroducePage(TechIntroducePage.IntroduceData data) {
        // The introduce data travels as the sub-state payload of the action.
        ActionRequest2 action = new ActionRequest(1, 2743);
        action.setSubState(new SubStateMessage(0, data));
        MiddlewareProxy.executorAction(action);
    }

    private void showBidIntroduce() {
        String title = getResources().getString(R.string.bid_point_name);
        // Passes null text together with a BidIntroduceView, so the bid explanation comes from
        // that view rather than from a string.
        TechIntroducePage.IntroduceData introduceData = new TechIntroducePage.IntroduceData(title, 
            R.drawable.img_detail_explain_bid, null, new BidIntroduceView(getContext()));
        showIntroducePage(introduceData);
    }

    private void loadTechList() {
        // techItems is rebuilt only when the shown list is non-empty and the info map exists;
        // otherwise the previous rows remain. Skipped entries are KLINE, charge indices while
        // hiding is on, keys without info, and the one excluded display name. dirty and
        // removedTechKeys are left untouched.
        LinkedList<TechDataManager.TechItem> myTechList = TechDataManager.getInstance().getVisibleShownTechs();
        HashMap<String, TechDataManager.TechInfo> techInfos = TechDataManager.getInstance().getTechInfoByKey();

        if (myTechList.size() > 0 && techInfos != null) {
            techItems.clear();

            for (TechDataManager.TechItem entry : myTechList) {
                String key = entry.getKey();
                if (!"KLINE".equals(key)
                        && !(MiddlewareProxy.isHideChargeIndex() && MiddlewareProxy.isChargeIndexByKey(key))) {
                    TechDataManager.TechInfo info = techInfos.get(key);
                    // This exact-match check keeps a single display name out of the draggable
                    // rows.
                    if (info != null && !"\u5206\u65f6MACD".equals(info.getDisplayName())) {
                        TechItem item = new TechItem(key, info.getDisplayName(), info.getKey(),
                                info.getTechId(), false);
                        techItems.add(item);
                    }
                }
            }
            refreshTechList();
        }
    }
}
