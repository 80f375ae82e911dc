/*
 * Shows the Shanghai/Shenzhen rankings as an expandable list, one group per name in the type-1 row
 * of HangqingTableConfig.ITEM_NAMES. initContent sizes the group arrays, initPageState creates one
 * DataListener per group in group order, and loadPageData unregisters and drops all of them;
 * onForeground runs these two in that order, then asks again for the groups that are open.
 * RankListAdapter reads each group's rows from pageDatas, which the listeners fill. The group
 * order also indexes HS_RANK_IDS, the statistics names and the sort type passed on to the full
 * ranking, so these must stay aligned.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ActionRequest;
import unnamed.BridgeMessage;
import unnamed.ColorTable;
import unnamed.ServerDataClient;
import unnamed.DataSeries;
import unnamed.GotoFrameAction;
import unnamed.HangqingTableConfig;
import unnamed.HqPageConstants;
import unnamed.LandCurveData;
import unnamed.StatisticsNames;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.RuntimeDataManager;
import unnamed.StatisticsUtil;
import unnamed.StockItem;
import unnamed.SubStateMessage;

/**
 * The Shanghai/Shenzhen market page (frame 2311, page 206): the A-share rankings of HangqingTableConfig type 1
 * (by change up and down, speed, turnover, volume ratio, amount), one group each with its ten first shares; a
 * group's "more" opens the whole ranking (frame 2202, the A-share table 4059 in the group's sort), a row the
 * stock page. ExpandablePage leaves its list's cache colour hint alone, as for the HK and US pages.
 */
public class HushenPage extends ExpandablePage implements PageComponent, ServerDataClient {

    private static final int TYPE_HUSHEN = 1;
    /** The ranking table's frame and its A-share page (hangqing_page_market). */
    private static final int RANKING_FRAME = 2202;
    private static final int RANKING_PAGE = 4059;
    private static final int STOCK_FRAME = 2205;

    public HushenPage(Context context) {
        super(context);
    }

    public HushenPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HushenPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The group count sizes every per-group array and the listener list, so canExpandGroups
     * compares against this same value.
     */
    private int groupCount() {
        return HangqingTableConfig.ITEM_NAMES[TYPE_HUSHEN].length;
    }

    /** Statistics name of a group, null outside TopRankTypes. */
    private String getGroupCbas(int groupPosition) {
        if (groupPosition >= 0 && groupPosition < StatisticsNames.TopRankTypes.length) {
            return StatisticsNames.TopRankTypes[groupPosition];
        }
        return null;
    }

    @Override
    public String getCurrentPageCbas() {
        return StatisticsNames.HANGQING_HUSHEN;
    }

    @Override
    public String getCurrentPageMoreCbas() {
        return StatisticsNames.HANGQING_HUSHEN_MORE;
    }

    @Override
    public boolean isExpandable() {
        return true;
    }

    @Override
    public boolean isRightClickVisible() {
        return true;
    }

    @Override
    public boolean canExpandGroups() {
        // As the other market pages: only while every group has its listener (foreground).
        return dataListeners.size() == groupCount();
    }

    @Override
    public void initContent() {
        adapter = new RankListAdapter();
        // columnIndexes gets one slot more than there are groups; the other three arrays get
        // exactly one per group.
        int groups = groupCount();
        pageDatas = new ColorTable[groups];
        columnIndexes = new int[groups + 1];
        groupExpanded = new boolean[groups];
        groupReady = new boolean[groups];
    }

    @Override
    public void initPageState() {
        // Listener i serves group i; requestRefresh and onForeground depend on this when they pair
        // dataListeners.get(i) with isGroupExpanded(i).
        for (int i = 0; i < groupCount(); i++) {
            dataListeners.add(new DataListener(TYPE_HUSHEN, i, HqPageConstants.HS_RANK_IDS[i]));
        }
    }

    @Override
    public void loadPageData() {
        // Every listener is unregistered before the list is cleared, so none of them keeps
        // receiving data. Until initPageState runs again, canExpandGroups is false, because the
        // list size no longer equals the group count.
        for (DataListener listener : dataListeners) {
            ReceiverInstanceRegistry.unregister(listener);
        }
        dataListeners.clear();
    }

    /** Asks again for the groups that are open (all of them unless onlyRequestExpandedGroup is false). */
    @Override
    public void requestRefresh(boolean onlyRequestExpandedGroup, boolean resetTimeOut) {
        if (!canExpandGroups()) {
            return;
        }
        // A group is asked again when onlyRequestExpandedGroup is false, or when it is expanded.
        // With false, every group is requested; with true, only the expanded ones are.
        for (int i = 0; i < dataListeners.size(); i++) {
            if (!onlyRequestExpandedGroup || expandableListView.isGroupExpanded(i)) {
                dataListeners.get(i).requestData(1);
            }
        }
        // The requests built in the loop are buffered; this flush sends them all at once.
        MiddlewareProxy.requestFlush(false);
    }

    @Override
    public void onGroupToggled(boolean expand, int groupPosition) {
        // The new state is recorded before the statistics call, so groupExpanded is already
        // current even when the group has no statistics name.
        groupExpanded[groupPosition] = expand;
        String cbas = getGroupCbas(groupPosition);
        if (cbas != null) {
            // For example, opening group 0 sends TopRankTypes[0] + sSeparator + "open".
            currentCbas = cbas + sSeparator + (expand ? "open" : "close");
            sendStandardFunctionCbasByClick(currentCbas, true);
        }
    }

    /** The group's "more": the whole A-share ranking in the group's sort (HangQingMarketTable's sort kind). */
    @Override
    public void bindGroupHeader(View groupView, final int groupPosition, final boolean isExpanded) {
        groupView.findViewById(R.id.rightCklick).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header's "more" area does nothing on a collapsed group.
                if (!isExpanded) {
                    return;
                }
                String cbas = getGroupCbas(groupPosition);
                if (cbas != null) {
                    // The jump is logged with "0" as its position, unlike a row click, which logs
                    // the row's 1-based position.
                    currentCbas = cbas + sSeparator + "0";
                    sendStandardJumpPageCbas(currentCbas, RANKING_FRAME, true);
                }
                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (runtimeDataManager != null) {
                    // The sort type is one-based: group 0 selects sort type 1 and group 2 selects
                    // 3. It is stored before the jump so the ranking page opens in this group's
                    // sort. When there is no runtime manager, the jump still happens without it.
                    runtimeDataManager.setHuShenSortType(groupPosition + 1);
                }
                GotoFrameAction action = new GotoFrameAction(1, RANKING_FRAME);
                SubStateMessage stateMsg = new SubStateMessage(40, RANKING_PAGE);
                // The message's fields are reset after construction and before it is attached to
                // the action; gotoStock does the same.
                stateMsg.resetFields();
                action.setParam(stateMsg);
                MiddlewareProxy.executorAction(action);
            }
        });
    }

    /** Opens the stock page on a row, the group's shares kept as the list the stock page steps through. */
    private void gotoStock(ColorTable table, int row) {
        String name = table.getName(row, 55);
        String code = table.getName(row, 4);
        String marketId = table.getName(row, 34338);
        // A market id that is empty or a double line is replaced with "", so the goto action and
        // the StockItem never carry a double line.
        if (HexinUtils.isEmptyOrDoubleline(marketId)) {
            marketId = "";
        }
        LandCurveData data = new LandCurveData();
        DataSeries names = new DataSeries();
        DataSeries codes = new DataSeries();
        DataSeries markets = new DataSeries();
        // Names, codes and markets are gathered into three parallel series, for indexes below
        // columnCount, so they can be passed on as the group's stock list.
        for (int i = 0; i < table.columnCount; i++) {
            names.add(table.getName(i, 55));
            codes.add(table.getName(i, 4));
            markets.add(table.getName(i, 34338));
        }
        // The clicked row's index is stored as the point count, and setSmooth records whether the
        // gathered market ids are all the same.
        data.setPointCount(row);
        data.setXData(names);
        data.setYData(codes);
        data.setExtraData(markets);
        data.setSmooth(HexinUtils.isAllSameMarketIdInList(markets));
        // The list is saved before the action is executed, so it is already in place when the
        // stock frame opens.
        MiddlewareProxy.saveTitleLabelListStruct(data);
        GotoFrameAction action = ActionRequest.createGotoAction(STOCK_FRAME, marketId);
        StockItem item = new StockItem(name, code, marketId);
        SubStateMessage stateMsg = new SubStateMessage(1, item);
        stateMsg.resetFields();
        action.setParam(stateMsg);
        MiddlewareProxy.executorAction(action);
        // The stock is passed to updateStockInfoToDb after the jump has been started.
        MiddlewareProxy.updateStockInfoToDb(item);
    }

    @Override
    public void onPageFinishInflate() {
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                ColorTable table = pageDatas[groupPosition];
                // A click is ignored when the group has no table yet, or when the position is at
                // or beyond the row count (unusedCount).
                if (table != null && table.unusedCount > childPosition) {
                    String cbas = getGroupCbas(groupPosition);
                    if (cbas != null) {
                        // The logged position is 1-based: a click on the third row (childPosition
                        // 2) appends "3".
                        currentCbas = cbas + sSeparator + (childPosition + 1);
                        StatisticsUtil.sendJumpPageCbas(currentCbas, STOCK_FRAME, null, true,
                                table.getName(childPosition, 4));
                    }
                    gotoStock(table, childPosition);
                }
                // The click is always consumed, even when it was ignored.
                return true;
            }
        });
    }

    @Override
    public void onForeground() {
        // Listeners are made anew each time and dropped in onBackground, and here first: the session's
        // authentication brings the page to the front again without a background. Page flushes the requests.
        loadPageData();
        initPageState();
        refreshThemeColors();
        if (scroller != null) {
            scroller.visibleChanged(true);
        }
        for (int i = 0; i < dataListeners.size(); i++) {
            if (expandableListView.isGroupExpanded(i)) {
                dataListeners.get(i).requestData(1);
            }
        }
        // This is a format string with one %s slot, built from the first HQ_CBAS_IDS entry.
        cbasFormat = HqPageConstants.HQ_CBAS_IDS[0] + sSeparator + "morepage.%s";
    }

    @Override
    public void onBackground() {
        // Leaving the foreground drops every listener, so no group receives or requests data while
        // the page is hidden.
        loadPageData();
    }

    @Override
    public void onRemove() {
        loadPageData();
    }

    @Override
    public void notifyThemeChanged() {
        // Colours are refreshed first; the base class handles the theme change after that.
        refreshThemeColors();
        super.notifyThemeChanged();
    }

    /**
     * The page's own ServerDataClient and page methods are empty; data is requested and received
     * through the per-group DataListeners.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage message) {
    }

    @Override
    public void receive(ResponseData response) {
    }

    @Override
    public void request() {
    }

    @Override
    public int OnNotifyProcess(String action) {
        return 0;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    /** One group a ranking: its header (the label bar) and one row a share (hushen_listview_item). */
    public class RankListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // There is one group per pageDatas slot, even while its table is still null.
            return pageDatas.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            ColorTable table = pageDatas[groupPosition];
            // The row count is the table's unusedCount, and 0 while a group has no data, so an
            // expanded group without data shows only its header.
            return table == null ? 0 : table.unusedCount;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return pageDatas[groupPosition];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Each child returns the whole group table, not a single row; the row is picked by
            // position in getChildView.
            return pageDatas[groupPosition];
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled header is re-bound below, so both its label state and its click
                // listener follow the current group.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.hangqing_label_bar, parent, false);
            }
            bindRowView(convertView, TYPE_HUSHEN, groupPosition, isExpanded);
            bindGroupHeader(convertView, groupPosition, isExpanded);
            // The spacer above the header is hidden only for the first group, which leaves no gap
            // at the top of the list.
            convertView.findViewById(R.id.top_space).setVisibility(groupPosition == 0 ? View.GONE : View.VISIBLE);
            convertView.findViewById(R.id.top_space).setBackgroundColor(bgColor);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            BankuaiPage.ListItemViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.hushen_listview_item, parent, false);
                // The holder caches the row's views in the view's tag, so a recycled row skips the
                // findViewById calls.
                holder = new BankuaiPage.ListItemViewHolder();
                holder.backgroundView = convertView.findViewById(R.id.backid);
                holder.stockNameView = (TextView) convertView.findViewById(R.id.stockname);
                holder.stockCodeView = (DigitalTextView) convertView.findViewById(R.id.stockcode);
                holder.priceView = (DigitalTextView) convertView.findViewById(R.id.price);
                holder.risePercentView = (DigitalTextView) convertView.findViewById(R.id.risepercent);
                holder.dividerView = convertView.findViewById(R.id.dividerline);
                holder.spaceView = convertView.findViewById(R.id.space_split);
                holder.marketLogoView = (TextView) convertView.findViewById(R.id.stock_market_logo);
                convertView.setTag(holder);
            } else {
                holder = (BankuaiPage.ListItemViewHolder) convertView.getTag();
            }
            ColorTable table = pageDatas[groupPosition];
            // When the table is missing or shorter than the position, the recycled view is
            // returned unchanged.
            if (table == null || table.unusedCount <= childPosition) {
                return convertView;
            }
            holder.backgroundView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.hq_list_item_backgroud));
            // The first row's divider is INVISIBLE rather than GONE, so every row keeps the same
            // height.
            holder.dividerView.setVisibility(childPosition == 0 ? View.INVISIBLE : View.VISIBLE);
            holder.dividerView.setBackgroundColor(dividerColor);
            // The spacer below a row appears only under a group's last row, setting the groups
            // apart.
            holder.spaceView.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
            holder.spaceView.setBackgroundColor(bgColor);
            holder.marketLogoView.setVisibility(View.GONE);
            holder.stockNameView.setText(HexinUtils.processForStockNameExpand(table.getName(childPosition, 55), 6));
            holder.stockNameView.setTextColor(nameTextColor);
            holder.stockCodeView.setText(table.getName(childPosition, 4));
            holder.stockCodeView.setTextColor(stockCodeColor);
            holder.priceView.setText(table.getName(childPosition, 10));
            holder.priceView.setTextColor(HexinUtils.getTransformedColor(table.getColor(childPosition, 10), getContext()));
            // The group's ranked column; change and speed are signed percents.
            int valueId = HqPageConstants.HS_RANK_IDS[groupPosition][3];
            String value = table.getName(childPosition, valueId);
            if (valueId == 34818 || valueId == 48) {
                value = HexinUtils.signValue(value, new StringBuffer());
            }
            holder.risePercentView.setText(value);
            holder.risePercentView.setTextColor(HexinUtils.getTransformedColor(table.getColor(childPosition, valueId),
                    getContext()));
            return convertView;
        }
    }
}
