/*
 * Renders one day's stock-movement records as a vertical stack of item views, optional
 * expand/collapse rows and an empty-state placeholder. A TradeDateManager set through
 * setmYidongDataManager feeds it. Incoming data passes through applyTimeTagFilter and setmRecords,
 * which store the groups, gather their stocks into stockList for later price-change updates, and
 * call updateRecordsLayout. That method reuses, repositions and trims the child views.
 * onDateChange and onActivity reset the view to the empty placeholder. Tag callbacks update
 * selectedId, which decides which group head draws its time tag as selected. Item and expand views
 * are cached by running index and reused across redraws; onRemove unregisters the manager
 * listeners.
 */
package com.evtanix.android.component.yidong.view.yidongrecord;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.AmLog;
import unnamed.BridgeMessage;
import unnamed.DataReceiveListener;
import unnamed.DateTagChangeListener;
import unnamed.ITagListener;
import unnamed.PageComponent;
import unnamed.SectorGroup;
import unnamed.ThemeListener;
import unnamed.TradeDate;
import unnamed.TradeDateManager;
import unnamed.YdStockInfo;
import unnamed.ZdfDataListener;

public class YdRecordListView extends LinearLayout implements DataReceiveListener, ITagListener, DateTagChangeListener, PageComponent, ZdfDataListener,
        ThemeListener {
    /**
     * Number of items a collapsed group shows. A group with at most this many items never gets an
     * expand row; a collapsed larger group stops after index MAX_VISIBLE_ITEMS - 1.
     */
    private static final int MAX_VISIBLE_ITEMS = 3;
    public static final String TAG = "YdRecordListView";

    /**
     * Values produced by getTimeTagStatus and handed to YdRecordItemView.setTimeTagStatus; only
     * the first item of a group can get anything other than INVISIABLE.
     */
    public static final int TIME_TAG_STATUS_INVISIABLE = 0;// 不显示tag
    public static final int TIME_TAG_STATUS_NERVER_ONDRAW = 1;// 不绘制的time tag
    public static final int TIME_TAG_STATUS_ONDRAW_UNSELECTED = 2;// 在当前日期视图绘制，且不是正在查看的项目
    public static final int TIME_TAG_STATUS_ONDRAW_SELECTED = 3;// 默认选中项

    private ArrayList<SectorGroup> records;// 底部信息列表
    private ArrayList<YdStockInfo> stockList;// 股票涨跌幅列表
    /**
     * Indexed by the running item position across all groups, not by group. Views trimmed from the
     * layout stay cached here and are reinserted on a later redraw.
     */
    private ArrayList<YdRecordItemView> itemViews;// 子项列表,其中第一项为最新数据
    private ArrayList<YdRecordExpendItemView> expendItemViews;// 展开子项列表
    private TradeDateManager dataManager;// 数据管理器
    /**
     * Time of the item whose tag draws as selected. While null, the first drawable group head met
     * during a redraw claims the selection; onDateChange and onBackground reset it.
     */
    private String selectedId = null;// 用于记录当前选中的标识
    /**
     * Set only by onDateChange; applyTimeTagFilter carries expand states over only for data
     * falling on this day.
     */
    private TradeDate dateRange;// 当前所选的时间，用于过滤
    /**
     * When true, setmRecords keeps only the first group of each incoming list.
     */
    private boolean onlyShowFirst;// 是否只显示最新数据

    public YdRecordListView(Context context) {
        super(context);
        init();
    }

    public YdRecordListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YdRecordListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 显示空记录描述,将布局中的子view全部移除，重新加载一个空白的提示界面
     */
    private void showEmptyView() {
        // Also detaches every cached item and expand view, but the caches keep them. The next
        // updateRecordsLayout finds them missing from the layout and re-adds them at their slots.
        removeAllViews();
        // Inflated without a parent; the match-parent size is supplied by the addView call below.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.yidong_norecorder_layout, null);
        ImageView statusView = (ImageView) emptyView.findViewById(R.id.iv_norecorder);
        statusView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yidong_norecorder));// 设置图片
        TextView statusTv = (TextView) emptyView.findViewById(R.id.tv_norecorder);
        statusTv.setTextColor(ThemeManager.getColor(getContext(), R.color.yidong_norecorder_textcolor));// 设置主题
        addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);// 布局全部为matchparent
    }

    /**
     * 清除此前显示的历史记录，使用空白分页代替
     */
    private void clearRecords() {
        if (records != null) {
            records.clear();
        }
        showEmptyView();
    }

    /**
     * 获取指定位置的异动记录
     */
    private SectorGroup getRecord(int i) {
        // Returns null for a missing or empty list or an index at or past the end, so callers skip
        // that position.
        if (records == null || records.size() == 0 || i >= records.size()) {
            return null;
        }
        return records.get(i);
    }

    /**
     * 获取下拉项view，如果不存在则创建后放入列表
     */
    private YdRecordExpendItemView getExpendItemView(int i) {
        if (expendItemViews == null) {
            expendItemViews = new ArrayList<YdRecordExpendItemView>();// 当前使用列表存储子项
        }
        // When i is at or beyond the cached count, a new view is appended and returned; otherwise
        // the view stored at i is reused.
        if (expendItemViews.size() <= i) {
            YdRecordExpendItemView item = new YdRecordExpendItemView(getContext());
            expendItemViews.add(item);
            return item;
        }
        return expendItemViews.get(i);
    }

    /**
     * 获取子项中tag的显示状态
     */
    private int getTimeTagStatus(SectorGroup.SectorItem curItem, int position) {
        // Only position 0, the head of a group, can show a tag. A head with draw flag "0" is never
        // drawn. With no selection yet, the head becomes selected and its time is stored, so later
        // heads in the same redraw compare against it. For heads with times A then B and
        // selectedId null, A is selected and B is unselected.
        int tagStatus = TIME_TAG_STATUS_ONDRAW_UNSELECTED;
        if (position > 0) {
            tagStatus = TIME_TAG_STATUS_INVISIABLE;
        } else {
            if (TextUtils.equals(curItem.getDrawFlag(), "0")) {
                tagStatus = TIME_TAG_STATUS_NERVER_ONDRAW;
            } else if (selectedId == null) {
                tagStatus = TIME_TAG_STATUS_ONDRAW_SELECTED;
                selectedId = curItem.getTime();
            } else if (TextUtils.equals(selectedId, curItem.getTime())) {
                tagStatus = TIME_TAG_STATUS_ONDRAW_SELECTED;
            }
        }
        return tagStatus;
    }

    /**
     * 初始化第一个itemview的显示
     */
    private void updateFirstItemDisplay() {
        if (itemViews == null || itemViews.size() == 0) {
            return;
        }
        itemViews.get(0).initFirstItemDisplay();
    }

    /**
     * 从底部信息列表中抽取出涨跌幅集合
     */
    private void collectZdfList() {
        // With no records, stockList is left holding the previous data.
        if (records == null || records.size() == 0) {
            return;
        }
        // The list is cleared and refilled rather than replaced, so it always mirrors the current
        // records.
        if (stockList == null) {
            stockList = new ArrayList<YdStockInfo>();
        } else {
            stockList.clear();
        }
        for (SectorGroup g : records) {
            if (g.getItems() == null) {
                continue;
            }
            for (SectorGroup.SectorItem item : g.getItems()) {
                if (item.getStocks() == null) {
                    continue;
                }
                stockList.addAll(item.getStocks());
            }
        }
    }

    /**
     * 初始化，首先显示空界面，避免无数据时显示空白界面
     */
    private void init() {
        showEmptyView();
    }

    /**
     * 清除itemview中mistatechangelistener
     */
    private void clearStateListeners() {
        if (itemViews != null && itemViews.size() > 0) {
            for (YdRecordItemView item : itemViews) {
                item.setmIStateChangeListener(null);
            }
        }
    }

    /**
     * 分页移除时，移除所有监听
     */
    private void release() {
        // Unregisters each listener that setmYidongDataManager installed, then detaches the
        // manager from every item view.
        if (dataManager != null) {
            dataManager.clearCurveTagListener();
            dataManager.removeDataListener(this);
            dataManager.removeGeneralListener(this);
            dataManager.clearZdfListeners();
        }
        clearStateListeners();
    }

    /**
     * 新数据与当前所选日期一致时，同步已有记录的展开状态
     */
    private ArrayList<SectorGroup> applyTimeTagFilter(ArrayList<SectorGroup> list) {
        // Returns the same list instance, possibly with changed selected flags. It passes through
        // untouched unless prior records exist, a date was chosen, and the first new group's ctime
        // parses and falls on that date. After onDateChange, records is empty, so the first batch
        // for a new date keeps its own flags.
        if (records == null || records.size() == 0 || list == null || list.size() == 0) {
            return list;
        }
        if (dateRange == null) {
            return list;
        }
        SectorGroup model = list.get(0);
        long timeTag = parseTimeTag(model.getCtime());// 毫秒
        if (timeTag == -1) {
            return list;
        }
        if (!dateRange.isSameDay(new TradeDate(timeTag))) {
            return list;
        }
        // Each new group takes the expanded flag of the old group with an equal ctime. If several
        // old groups share a ctime, the last one wins.
        for (SectorGroup old : records) {
            // 将已声名的选中状态同步
            for (SectorGroup n : list) {
                if (TextUtils.equals(old.getCtime(), n.getCtime())) {
                    n.setSelected(old.isSelected());
                }
            }
        }
        return list;
    }

    /**
     * 设置itemview的时间标签状态
     */
    private void applyTimeTag(int targetId, YdRecordItemView item) {
        if (item == null) {
            return;
        }
        item.setTimeTagStatus(targetId);
    }

    /**
     * 转换string类型的时间标识
     */
    private long parseTimeTag(String timeTag) {
        // ctime is in seconds; "60" becomes 60000 ms. A string that is not a decimal long,
        // including null or empty, returns -1 and logs an error.
        long time = -1;
        try {
            time = Long.parseLong(timeTag) * 1000;
        } catch (NumberFormatException e) {
            time = -1;
            AmLog.logError(TAG, "Wrong timeTag~!");
        }
        return time;
    }

    /**
     * 给itemview设置statechange监听
     */
    private void setIStateChangeListenerToItem(DateTagChangeListener changeListener) {
        // A null listener is ignored, so existing item listeners are never cleared through this
        // path.
        if (changeListener == null) {
            return;
        }
        if (itemViews != null && itemViews.size() > 0) {
            for (YdRecordItemView item : itemViews) {
                item.setmIStateChangeListener(changeListener);
            }
        }
    }

    /**
     * 设置所有记录信息，更新view
     */
    private void setmRecords(ArrayList<SectorGroup> list) {
        // An empty or null list is ignored and the previous records stay shown.
        if (list == null || list.size() == 0) {
            return;
        }
        if (onlyShowFirst) {
            ArrayList<SectorGroup> nList = new ArrayList<SectorGroup>();
            nList.add(list.get(0));
            records = nList;
        } else {
            // records refers to the caller's list itself, so later changes to that list affect
            // what is drawn.
            records = list;
        }
        // stockList must be rebuilt before the redraw so price-change updates reach the stocks now
        // on screen.
        collectZdfList();
        updateRecordsLayout();
    }

    /**
     * 获取一条item的view，如果不存在，就新建
     */
    public YdRecordItemView getRecordItemView(int i) {
        // Views are appended in call order; new ones get the current dataManager as listener,
        // which is null if no manager has been set.
        if (itemViews == null) {
            itemViews = new ArrayList<YdRecordItemView>();// 列表存储子项
        }
        if (itemViews.size() <= i) {
            YdRecordItemView item = new YdRecordItemView(getContext());
            item.setmIStateChangeListener(dataManager);
            itemViews.add(item);
            return item;
        }
        return itemViews.get(i);
    }

    /**
     * 设置主题
     */
    public void initTheme() {

        // Themes every cached view, including views currently trimmed from the layout.
        if (itemViews != null && itemViews.size() > 0) {
            for (YdRecordItemView item : itemViews) {
                item.initTheme();
            }
        }
        if (expendItemViews != null && expendItemViews.size() > 0) {
            for (YdRecordExpendItemView expendeItem : expendItemViews) {
                expendeItem.initTheme();
            }
        }
    }

    @Override
    public void notifyThemeChanged() {
        initTheme();
    }

    @Override
    public void onActivity() {
        // Empties the records, so later tag or theme redraws do nothing until new data arrives.
        clearRecords();
    }

    @Override
    public void onBackground() {
        // Forces the next redraw to pick the first drawable group head as selected again.
        selectedId = null;
    }

    @Override
    public void onCurveTagChange(String id) {
        setmCurSelectedId(id);
    }

    @Override
    public void onDateChange(TradeDate t) {
        // Clearing runs before dateRange is stored and selectedId is reset. The next data batch
        // then starts with no carried-over expand state and no selection.
        clearRecords();
        selectedId = null;
        this.dateRange = t;
    }

    @Override
    public void onForeground() {
        ThemeManager.addThemeChangeListener(this);
    }

    @Override
    public void onHistoryDataReceive(ArrayList<SectorGroup> list) {
        // History data is handled exactly like real-time data.
        onRealDataReceive(list);
    }

    @Override
    public void onRealDataReceive(ArrayList<SectorGroup> list) {
        // An empty batch clears the records and shows the placeholder; the stock list is kept.
        if (list == null || list.size() == 0) {
            if (records != null && records.size() > 0) {
                records.clear();// 收到一次空数据后就显示空
            }
            showEmptyView();
            return;
        }
        list = applyTimeTagFilter(list);
        setmRecords(list);
    }

    @Override
    public void onRemove() {
        release();
        ThemeManager.removeThemeChangeListener(this);
    }

    @Override
    public void onTagChange(String id) {
        setmCurSelectedId(id);
    }

    @Override
    public void onZDFDataRecived(ArrayList<YdStockInfo> mstockInfoSet) {
        // Values are copied into existing entries, and only the first matching new entry is used
        // for each stock. No redraw is requested here.
        if (mstockInfoSet == null || mstockInfoSet.size() == 0) {
            return;
        }
        if (stockList == null) {
            return;
        }
        for (YdStockInfo esisting : stockList) {
            for (YdStockInfo newInfo : mstockInfoSet) {
                if (esisting.isSameStock(newInfo)) {
                    esisting.zdfValue = newInfo.zdfValue;
                    esisting.zdfColor = newInfo.zdfColor;
                    break;
                }
            }
        }
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage arg0) {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * 只显示最新数据
     */
    public void setOnlyShowFirstData(boolean onlyShowFirst) {
        this.onlyShowFirst = onlyShowFirst;
    }

    /**
     * 设置当前选中的时间标识，变化时重绘记录
     */
    public void setmCurSelectedId(String selectedId) {
        // Equal ids, including both null, are ignored. Any change triggers a full redraw, and a
        // null id lets the first drawable head reclaim the selection.
        if (TextUtils.equals(selectedId, this.selectedId)) {
            return;
        }
        this.selectedId = selectedId;
        updateRecordsLayout();
    }

    /**
     * 设置管理器，将view设为其各种回调的监听者
     */
    public void setmYidongDataManager(TradeDateManager dataManager) {
        // A null manager is ignored. Item views that already exist receive it here; later ones
        // receive it in getRecordItemView.
        if (dataManager == null) {
            return;
        }
        this.dataManager = dataManager;
        dataManager.setCurveTagListener(this);// tag发生变化
        dataManager.addDataListener(this);// 底部列表数据发生变化
        dataManager.addGeneralListener(this);// 日期发生变化
        dataManager.addZdfListener(this);// 得到涨跌幅数据
        setIStateChangeListenerToItem(dataManager);// 日期变化件听
    }

    /**
     * 根据数据变化，重绘记录条目
     */
    public void updateRecordsLayout() {
        // Does nothing with no records, so the placeholder or the previous children stay as they
        // are.
        if (records == null || records.size() == 0) {
            return;
        }
        SectorGroup model = null;
        YdRecordItemView curItemView = null;
        YdRecordExpendItemView curExpendView = null;
        // The target child index of the next view is always itemIndex + expendIndex, counting
        // items and expand rows placed so far across all groups.
        int itemIndex = 0;// 所有子项(包括field与expenditem)中item的位置
        int expendIndex = 0;// 所有子项(包括field与expenditem)中expend的位置
        for (int i = 0; i < records.size(); i++) {
            model = getRecord(i);
            if (model == null) {
                continue;
            }
            final ArrayList<SectorGroup.SectorItem> items = model.getItems();// 获取每一天的数据集合
            if (items == null || items.size() <= 0) {
                continue;
            }
            for (int j = 0; j < items.size(); j++) {
                SectorGroup.SectorItem curItem = items.get(j);// 得到指定下标的数据
                curItemView = getRecordItemView(itemIndex);
                if (curItemView != null) {
                    curItemView.setmModel(curItem);
                    applyTimeTag(getTimeTagStatus(curItem, j), curItemView);
                    {// 将view放置在正确的位置，itemview新增后依次向后排列
                        // A view is moved only when it is not already at its slot. A view missing
                        // from the layout is inserted there, which pushes the placeholder from
                        // showEmptyView behind the records.
                        int position = indexOfChild(curItemView);
                        if (position != itemIndex + expendIndex) {// 如果当前view位置错误，将view移动到指定位置
                            removeView(curItemView);
                            addView(curItemView, itemIndex + expendIndex);
                        }
                    }
                    itemIndex++;
                }
                // For 5 items collapsed, items 0 to 2 are placed, then an expand row, then the
                // loop breaks. Expanded, all 5 items are placed, followed by a collapse row.
                if (shouldShowExpand(items.size(), j, model.isSelected())) {
                    // 展开时最后展示收起，收起时展示展开
                    curExpendView = getExpendItemView(itemIndex);
                    if (curExpendView != null) {
                        curExpendView.setText(model.isSelected() ? "收起全部" : "展开全部");
                        // A fresh listener bound to this group replaces the previous one on each
                        // redraw.
                        curExpendView.setOnClickListener(new ExpandToggleListener(model));
                        {// 将view放置在正确的位置，expendview新增后依次向后排列
                            int position = indexOfChild(curExpendView);
                            if (position != itemIndex + expendIndex) {// 如果当前view位置错误，将view移动到指定位置
                                removeView(curExpendView);
                                addView(curExpendView, itemIndex + expendIndex);
                            }
                        }
                        expendIndex++;
                    }
                    break;
                }

            }

        }
        // Runs after every child is placed, so the first item view gets its first-item display
        // whatever its state before.
        updateFirstItemDisplay();
        // 最后一部分的清理
        {
            // Removes leftover children past the last placed view, including a pushed-back
            // placeholder. When nothing was placed (count 0), nothing is removed and the
            // placeholder stays.
            int count = itemIndex + expendIndex;
            if (count < getChildCount() && count > 0) {
                removeViews(count, getChildCount() - count);
            }
        }
    }

    /**
     * 是否需要添加展开view
     *
     * @param curIndex 当前所在位置
     */
    private boolean shouldShowExpand(int size, int curIndex, boolean selected) {
        // size 3 always gives false. For size 4 collapsed, only index 2 gives true; expanded, only
        // index 3 gives true.
        boolean result;
        do {
            if (size <= MAX_VISIBLE_ITEMS) {// 小于4个数据时，不需要添加展开
                result = false;
                break;
            }
            if (selected && (curIndex == size - 1)) {// 展开时的最后一个
                result = true;
                break;
            }
            if (!selected && (curIndex == MAX_VISIBLE_ITEMS - 1)) {// 收起时的最后一个
                result = true;
                break;
            }
            result = false;
        } while (false);
        return result;
    }

    /**
     * 展开收起按钮监听
     */
    public class ExpandToggleListener implements OnClickListener {
        /**
         * The same group object held in records, so toggling it changes the model the next redraw
         * reads.
         */
        private SectorGroup group;// 当前展开项

        public ExpandToggleListener(SectorGroup group) {
            this.group = group;
        }

        /**
         * A null group makes the click do nothing.
         */
        @Override
        public void onClick(View view) {
            if (group == null) {
                return;
            }

            // 必须先进行状态的变化，在下次重绘时才能正确显示收起项
            group.setSelected(!group.isSelected());

            updateRecordsLayout();// 按新的展开状态重绘
        }
    }
}
