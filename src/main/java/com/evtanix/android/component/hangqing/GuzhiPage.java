/*
 * Shows index and futures quotes as an expandable list whose groups each lay their items out as a
 * grid of three cells per row. onForeground creates one DataListener per configured group and asks
 * each for data, and onBackground, through loadPageData, removes them from the registry again.
 * ExpandableTableAdapter reads each group's ColorTable from the inherited pageDatas array and its
 * kind from configValues. Tapping a cell sends click statistics, saves the group's name and code
 * lists, and opens the stock page. The group header's "more" link and the tips bar open other
 * frames.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ActionNavigator;
import unnamed.ActionRequest;
import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.CbasConfig;
import unnamed.ColorTable;
import unnamed.ServerDataClient;
import unnamed.DataSeries;
import unnamed.EventMessage;
import unnamed.GotoFrameAction;
import unnamed.HqPageConstants;
import unnamed.LandCurveData;
import unnamed.PageComponent;
import unnamed.PreferenceUtil;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.StatisticsUtil;
import unnamed.StockItem;
import unnamed.SubStateMessage;
import unnamed.ThemeListener;

public class GuzhiPage extends ExpandablePage implements PageComponent, ServerDataClient, ThemeListener {

    /**
     * Holds the views of one grid cell so a recycled row can rebind its cells without calling
     * findViewById again.
     */
    public static class CellHolder {
        public View rowView;
        public DigitalTextView nameView;
        public DigitalTextView priceView;
        public DigitalTextView riseView;
        public DigitalTextView percentView;
        public View splitLine;
    }

    /**
     * Maps each group to one ColorTable in pageDatas and each child to one row of up to
     * COLUMN_COUNT cells taken from that table.
     */
    public class ExpandableTableAdapter extends BaseExpandableListAdapter {

        /**
         * Only a ViewGroup row can hold the four text views; other views are left as they are.
         */
        private void setRowTextVisibility(View view, int visibility) {
            if (view instanceof ViewGroup) {
                view.findViewById(R.id.guzhi_name).setVisibility(visibility);
                view.findViewById(R.id.guzhi_price).setVisibility(visibility);
                view.findViewById(R.id.riseprice).setVisibility(visibility);
                view.findViewById(R.id.risepercent).setVisibility(visibility);
            }

        }

        /**
         * Returns the whole group table, not one cell, and compares childPosition against the item
         * count rather than the row count.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            if (pageDatas[groupPosition] != null && pageDatas[groupPosition].unusedCount > childPosition) {
                return pageDatas[groupPosition];
            }
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Builds or reuses a row of COLUMN_COUNT cells and binds the items at childPosition *
         * COLUMN_COUNT onward; cells past the end of the table are blanked but keep their space so
         * the grid stays aligned.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {

            ColorTable table = pageDatas[groupPosition];
            final int columnCount = table.unusedCount;
            CellHolder[] cellData = null;
            // A new row gets its cell holders stored as the tag, and a recycled row reads them
            // back, so the tag must always be a CellHolder array of length COLUMN_COUNT.
            if (convertView == null) {
                cellData = new CellHolder[COLUMN_COUNT];
                LinearLayout viewGroup = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.tablelayout,
                        parent, false);
                viewGroup.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
                for (int i = 0; i < COLUMN_COUNT; i++) {
                    View row = LayoutInflater.from(getContext()).inflate(R.layout.table_item_view, viewGroup, false);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) row.getLayoutParams();
                    // Equal weights give each of the three cells a third of the row's width.
                    layoutParams.weight = 1.0f;
                    row.setLayoutParams(layoutParams);
                    row.setClickable(false);
                    cellData[i] = new CellHolder();
                    cellData[i].rowView = row;
                    cellData[i].splitLine = row.findViewById(R.id.space_split);
                    cellData[i].nameView = (DigitalTextView) row.findViewById(R.id.guzhi_name);
                    cellData[i].priceView = (DigitalTextView) row.findViewById(R.id.guzhi_price);
                    cellData[i].riseView = (DigitalTextView) row.findViewById(R.id.riseprice);
                    cellData[i].percentView = (DigitalTextView) row.findViewById(R.id.risepercent);
                    viewGroup.addView(row);
                }

                convertView = viewGroup;
                convertView.setTag(cellData);
            } else {
                cellData = (CellHolder[]) convertView.getTag();
            }

            // Every cell is reset to not clickable with no listener first, so a recycled row never
            // keeps the click handler of the item it showed before.
            for (int i = 0; i < COLUMN_COUNT; i++) {
                // Maps the cell to its item in the flat table; for example row 2, cell 1 gives 1 +
                // 2 * 3 = 7.
                final int itemIndex = i + childPosition * COLUMN_COUNT;
                View row = ((LinearLayout) convertView).getChildAt(i);
                row.setClickable(false);
                row.setOnClickListener(null);
                if (itemIndex < columnCount && row != null && cellData[i] != null) {
                    row.setBackgroundResource(gridItemBackground);
                    final String name = table.getName(itemIndex, 55);
                    final String code = table.getName(itemIndex, 4);
                    String tmp = table.getName(itemIndex, 34338);
                    // An empty or double-line value becomes an empty string before it is passed on
                    // as the extra field in the click action and the stock item.
                    if(HexinUtils.isEmptyOrDoubleline(tmp)){
                        tmp="";
                    }
                    final String extra = new String(tmp);
                    cellData[i].nameView.setTextColor(nameTextColor);
                    cellData[i].nameView.setText(name);
                    row.setClickable(true);

                    String LastestPrice = table.getName(itemIndex, 10);
                    cellData[i].priceView.setText(LastestPrice);
                    // The price text color is also used for the rise and percent text, so all
                    // three numbers share one color.
                    int captionColor = table.getColor(itemIndex, 10);
                    captionColor = HexinUtils.getTransformedColor(captionColor,getContext());
                    cellData[i].priceView.setTextColor(captionColor);

                    StringBuffer detalValueBuilder = new StringBuffer();
                    String detalValue = table.getName(itemIndex, 34821);
                    // Each value goes through HexinUtils.signValue with a fresh buffer before it
                    // is shown.
                    detalValue = HexinUtils.signValue(detalValue, detalValueBuilder);
                    cellData[i].riseView.setText(detalValue);

                    detalValueBuilder = new StringBuffer();
                    detalValue = table.getName(itemIndex, 34818);
                    detalValue = HexinUtils.signValue(detalValue, detalValueBuilder);
                    cellData[i].percentView.setText(detalValue);

                    cellData[i].riseView.setTextColor(captionColor);
                    cellData[i].percentView.setTextColor(captionColor);

                    row.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Records the click with a one-based position, so item 7 is logged as
                            // the group prefix, the separator and 8; nothing is sent when the
                            // group has no prefix.
                            String tempTitle = getItemCbas(groupPosition);
                            if (tempTitle != null) {
                                currentCbas = tempTitle + sSeparator + (itemIndex + 1);
                                StatisticsUtil.sendClickCbas(currentCbas, 2210, null, true,
                                        code);
                            }
                            ActionRequest2 action = new ActionRequest(1, 2210, (byte) 1, extra);
                            StockItem item = new StockItem(name, code, extra);

                            SubStateMessage stateMsg2 = new SubStateMessage(1, item);
                            //保存首页表头数据
                            saveTitleLabelList(table, itemIndex);
                            stateMsg2.resetFields();
                            action.setParam(stateMsg2);
                            MiddlewareProxy.executorAction(action);
                            MiddlewareProxy.updateStockInfoToDb(item);
                        }
                    });
                    setRowTextVisibility(row, View.VISIBLE);
                    // The accessibility description holds the group name, the row and the column
                    // of the cell.
                    row.setContentDescription(String.format(getContext().getString(R.string.list_dhdl_description),
                            getItemName(0, groupPosition), childPosition, i));

                } else {
                    // Cells with no item keep the grid background but hide their text and show the
                    // split line.
                    row.setBackgroundResource(gridItemBackground);
                    row.setClickable(false);
                    row.setOnClickListener(null);
                    setRowTextVisibility(row, View.INVISIBLE);
                    cellData[i].splitLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
                    cellData[i].splitLine.setVisibility(View.VISIBLE);
                }

                // Rounds the item count up to whole rows; 7 items give 7 / 3 + 1 = 3 rows, so only
                // cells in row 2 show the split line below them.
                int maxRow = columnCount / COLUMN_COUNT + ((columnCount % COLUMN_COUNT == 0) ? 0 : 1);
                if (childPosition + 1 == maxRow) {
                    cellData[i].splitLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
                    cellData[i].splitLine.setVisibility(View.VISIBLE);
                } else {
                    cellData[i].splitLine.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        /**
         * Uses the same rounding as getChildView, (count - 1) / 3 + 1, so 7 items give 3 rows and
         * 6 give 2; a null or empty table gives no rows.
         */
        @Override
        public int getChildrenCount(int groupPosition) {

            if (pageDatas[groupPosition] != null && pageDatas[groupPosition].unusedCount != 0) {
                return (pageDatas[groupPosition].unusedCount - 1) / COLUMN_COUNT + 1;
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return pageDatas[groupPosition];
        }

        @Override
        public int getGroupCount() {
            return pageDatas.length;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Groups whose configValues entry is 3 are bound without the header flag and get no "more"
         * link; every other group is bound with it and gets bindGroupHeader.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.hangqing_label_bar, null);
            }
            if (configValues[groupPosition] == 3) {
                bindRowView(convertView, 0, groupPosition, false);
            } else {
                bindRowView(convertView, 0, groupPosition, true);
                bindGroupHeader(convertView, groupPosition, true);
            }
            View top_space = convertView.findViewById(R.id.top_space);
            // Only the first group gets the top spacer, which separates the list from what sits
            // above it.
            if (groupPosition == 0) {
                top_space.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
                top_space.setVisibility(View.VISIBLE);
            } else {
                top_space.setVisibility(View.GONE);
            }

            // Only groups of kind 1 may show the tips bar, and it stays hidden once its close
            // button has saved the hide preference.
            if (configValues[groupPosition] == 1) {
                boolean isGone = PreferenceUtil.getBoolean(getContext(), "_sp_hexin_hangqing",
                        "hangqing_hide_tips_gzqh", false);
                bindTipsBar(convertView, !isGone, true, groupPosition);
            } else {
                bindTipsBar(convertView, false, false, groupPosition);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Wires the info icon and the tips bar to the same introduction page and the same
         * statistics event; isShowLeftImg only switches the icon between visible and invisible, so
         * it keeps its layout space.
         */
        private void bindTipsBar(View convertView, boolean isShow, boolean isShowLeftImg, final int groupPosition) {
            if (convertView == null) {
                return;
            }
            ImageView view = (ImageView) convertView.findViewById(R.id.view_tips_info);
            if (view != null) {
                view.setVisibility(isShowLeftImg ? View.VISIBLE : View.INVISIBLE);
                // The listener is set even when the icon is invisible, because visibility alone
                // decides whether it can be tapped.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String str = getResources().getString(R.string.guzhiqihuo_introduce);
                        String title = getResources().getString(R.string.labelbar_tips);
                        String tempTitle = getItemCbas(groupPosition);
                        if (tempTitle != null) {
                            String currentCbas1 = tempTitle + sSeparator + "des";
                            EventMessage event = new EventMessage(String.valueOf(2804), null, "free_intro_guzhiqihuo");
                            StatisticsUtil.sendEventCbas(currentCbas1,
                                    event, true);
                        }
                        openCommonBrowser(str, title);
                    }

                });
            }
            final RelativeLayout tipsBar = (RelativeLayout) convertView.findViewById(R.id.labelbar_tips);
            if (tipsBar != null) {
                if (isShow) {
                    tipsBar.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.guzhiqihuo_tips_bg));
                    tipsBar.setVisibility(View.VISIBLE);
                    tipsBar.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String str = getResources().getString(R.string.guzhiqihuo_introduce);
                            String title = getResources().getString(R.string.labelbar_tips);
                            String tempTitle = getItemCbas(groupPosition);
                            if (tempTitle != null) {
                                String currentCbas1 = tempTitle + sSeparator + "des";
                                EventMessage event = new EventMessage(String.valueOf(2804), null, "free_intro_guzhiqihuo");
                                StatisticsUtil.sendEventCbas(currentCbas1,
                                        event, true);
                            }
                            openCommonBrowser(str, title);
                        }
                    });

                    ImageView closeBtn = (ImageView) tipsBar.findViewById(R.id.tips_close_img);
                    if (closeBtn != null) {
                        // Closing hides the bar at once and saves a preference that getGroupView
                        // reads, so later binds keep it hidden; the close event is sent only when
                        // the group has a statistics prefix.
                        closeBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tipsBar.setVisibility(View.GONE);
                                PreferenceUtil.putBoolean(getContext(), "_sp_hexin_hangqing",
                                        "hangqing_hide_tips_gzqh", true);
                                String tempTitle = getItemCbas(groupPosition);
                                if (tempTitle != null) {
                                    String currentCbas1 = tempTitle + sSeparator + "shut";
                                    sendStandardFunctionCbasByClick(currentCbas1, true);
                                }
                            }
                        });
                    }
                } else {
                    tipsBar.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Builds a LandCurveData from every entry in the table's columnCount, with names as x
         * data, codes as y data and extra values as extra data, and puts the clicked index in the
         * point count.
         */
        private void saveTitleLabelList(ColorTable table, int position){
            if (table != null && table.columnCount > 0) {
                LandCurveData labelListStruct = new LandCurveData();
                DataSeries labelListStockName = new DataSeries();
                DataSeries labelListStockCode = new DataSeries();
                DataSeries labelListMarketId = new DataSeries();
                for(int i = 0; i < table.columnCount; i++){
                    labelListStockName.add(table.getName(i, 55));
                    labelListStockCode.add(table.getName(i, 4));
                    labelListMarketId.add(table.getName(i, 34338));
                }
                labelListStruct.setPointCount(position);
                labelListStruct.setXData(labelListStockName);
                labelListStruct.setYData(labelListStockCode);
                labelListStruct.setExtraData(labelListMarketId);
                // The smooth flag is set only when every entry carries the same market id.
                boolean isSmooth = HexinUtils.isAllSameMarketIdInList(labelListMarketId);
                labelListStruct.setSmooth(isSmooth);
                MiddlewareProxy.saveTitleLabelListStruct(labelListStruct);
            }else {
                // A null or empty table saves null.
                MiddlewareProxy.saveTitleLabelListStruct(null);
            }
        }
        /**
         * Wraps both strings in a browser entity, sends it as a state message of type 19 and moves
         * to frame 2804.
         */
        private void openCommonBrowser(String title, String url) {
            ActionRequest2 action = new GotoFrameAction(1, 2804);
            SubStateMessage stateMsg = new SubStateMessage(19, CommonBrowserLayout.createCommonBrowserEnity(url, title));
            action.setParam(stateMsg);
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * Sets the number of cells in each grid row, and in initViews the largest allowed size of the
     * item config array, which is COLUMN_COUNT + 1 entries.
     */
    private static final int COLUMN_COUNT = 3;

    public GuzhiPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GuzhiPage(Context context) {
        super(context);
    }

    public GuzhiPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor calls initAttributes, and that method does nothing.
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

    }

    @Override
    public String getCurrentPageCbas() {
        return "hangqing_guzhi";
    }

    @Override
    public String getCurrentPageMoreCbas() {
        return "hangqing_guzhi_more";
    }

    @Override
    public String getDefaultTitleText() {

        return getResources().getString(R.string.hq_guzhi_title);
    }

    /**
     * Builds one slot per configured group in each array that the adapter indexes by
     * groupPosition; columnIndexes has one extra slot.
     */
    @Override
    public void initContent() {

        adapter = new ExpandableTableAdapter();
        columnIndexes = new int[configNames.length + 1];
        groupExpanded = new boolean[configNames.length];
        groupReady = new boolean[configNames.length];
        pageDatas = new ColorTable[configNames.length];
    }

    /**
     * Adds one DataListener per configured group, indexed by group position; onForeground calls
     * this before it requests data.
     */
    @Override
    public void initPageState() {
        for (int i = 0; i < configNames.length; i++) {
            DataListener listener = new DataListener(0, i, HqPageConstants.GUZHI_IDS);
            dataListeners.add(listener);
        }

    }

    /**
     * Removes every listener from the receiver registry and empties the list, so no data arrives
     * while the page is in the background.
     */
    @Override
    public void loadPageData() {

        for (DataListener dataListener : dataListeners) {
            ReceiverInstanceRegistry.remove(dataListener);
        }
        dataListeners.clear();
    }

    @Override
    public void onRemove() {
        ThemeManager.removeThemeChangeListener(this);
    }

    @Override
    public void parseRuntimeParam(BridgeMessage arg0) {

    }

    @Override
    public void receive(ResponseData arg0) {

    }

    @Override
    public void request() {

    }

    @Override
    public void requestRefresh(boolean tag, boolean isImmediate) {

    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    /**
     * Groups can expand only while there is one listener for each group, that is after
     * initPageState and before loadPageData clears the list.
     */
    @Override
    public boolean canExpandGroups() {

        return configNames.length == dataListeners.size();
    }

    @Override
    public void notifyThemeChanged() {
        // Colors are refreshed before the parent handles the theme change, so any redraw it starts
        // uses the new colors.
        refreshThemeColors();
        super.notifyThemeChanged();
    }

    @Override
    public boolean isExpandable() {
        return false;
    }

    @Override
    public boolean isRightClickVisible() {

        return true;
    }

    /**
     * Stops with an exception when the item config array has more than four entries, before
     * parseConfig reads it.
     */
    @Override
    public void initViews() {
        String[] arr = getResources().getStringArray(R.array.hq_gz_item_array);
        if (COLUMN_COUNT + 1 < arr.length) throw new IllegalArgumentException("hq_gz_item_array string config error");
        parseConfig(arr);

    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    /**
     * The order matters: listeners are created first so that requestData can reach every group,
     * after the colors, the scroller and the saved list position are restored.
     */
    @Override
    public void onForeground() {
        initPageState();
        refreshThemeColors();
        if (scroller != null) {
            scroller.visibleChanged(true);
        }
        // A value of -1 means there is no saved position to go back to.
        if (lastFirstVisibleItem != -1) {
            expandableListView.setSelection(lastFirstVisibleItem);
        }
        for (DataListener dataListener : dataListeners) {
            dataListener.requestData(1);
        }
        cbasFormat = HqPageConstants.HQ_CBAS_IDS[0] + sSeparator + "morepage.%s";

    }

    /**
     * The theme listener added here is removed again in onRemove.
     */
    @Override
    public void onPageFinishInflate() {
        ThemeManager.addThemeChangeListener(this);
    }

    @Override
    public void onBackground() {
        loadPageData();
    }

    @Override
    public void unlock() {

    }

    // 根据分组位置取统计用的CBAS前缀，越界时返回null
    private String getItemCbas(int position) {
        if (position >= 0) {
            String[] itemCbas = CbasConfig.sGuzhiItemCbas;
            if (position < itemCbas.length) {
                return itemCbas[position];
            }
        }
        return null;
    }

    /**
     * Records a "more" page event only for the three known frame and page pairs: 2202 with 4057,
     * 2202 with 4058, and 2208 with any page; any other pair records nothing.
     */
    private void openMorePage(int frameid, int pageId){
        int enumId = -1;
        if(frameid == 2202 && pageId == 4057){
            enumId = R.array.event_hangqing_guzhi_guonei_more;
        }else if(frameid == 2202 && pageId == 4058){
            enumId = R.array.event_hangqing_guzhi_qita_more;
        }else if(frameid == 2208){
            enumId = R.array.event_hangqing_guzhi_qihuo_more;
        }
        if(enumId != -1){
            ActionNavigator.recordEvent(getContext(), enumId);
        }
    }

    /**
     * Wires the header's "more" link, which opens a list page chosen by the group's config value.
     */
    @Override
    public void bindGroupHeader(View groupView, final int position, boolean hasData) {
        View rightView = groupView.findViewById(R.id.rightCklick);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tempTitle = getItemCbas(position);
                if (tempTitle != null) {
                    currentCbas = tempTitle + sSeparator + "0";
                    sendStandardFunctionCbasByClick(currentCbas, true);
                }

                /**
                 * 股指、期货(包括国内、其他及股指期货)更多栏目统计
                 */
                int pageid = 4058;
                // Kind 0 opens page 4057, kind 1 opens frame 2208 with page 4058, and any other
                // kind opens frame 2202 with page 4058.
                if(configValues[position]==0){
                    pageid = 4057;
                }
                int frameid = 2202;
                if(configValues[position]==1){
                    frameid = 2208;
                    //点击更多时关闭期货的小红点
                    ViewParent parent = view.getParent();
                    // The red dot is searched for in the link's parent, and it is hidden and saved
                    // as dismissed only when it is showing.
                    if (parent instanceof View) {
                        View reddot = ((View) parent).findViewById(R.id.reddot);
                        if (reddot != null && reddot.getVisibility() == View.VISIBLE) {
                            reddot.setVisibility(View.INVISIBLE);
                            PreferenceUtil.putBoolean(getContext(), "_sp_hexin_hangqing",
                                    "hangqing_hide_reddot_gzqh", true);
                        }
                    }
                }
                // The event is recorded before the navigation action is sent.
                openMorePage(frameid,pageid);
                ActionRequest2 action = new GotoFrameAction(1, frameid);
                SubStateMessage stateMsg = new SubStateMessage(40, pageid);
                stateMsg.resetFields();
                action.setParam(stateMsg);
                MiddlewareProxy.executorAction(action);

            }
        });

    }
}
