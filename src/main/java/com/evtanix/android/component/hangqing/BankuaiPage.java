/*
 * Shows groups of table data in an expandable list, one group per configured item, either as a
 * grid of cells when the kszf style is on or as one row per entry otherwise, and can add fund-flow
 * components above the list. The adapter reads the shared pageDatas and configValues arrays, and
 * taps on an entry save the whole group list through MiddlewareProxy.saveTitleLabelListStruct
 * before dispatching an action through MiddlewareProxy.executorAction. onFinishInflate picks the
 * style and the fund-flow layout from FunctionConfig, and initContent allocates the per-group
 * arrays the adapter indexes. Each foreground builds one DataListener per group and requests data,
 * and each background unregisters and clears them, so the two calls must alternate. Lifecycle and
 * theme events are forwarded to every fund-flow component that was created.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.evtanix.android.component.fenshitab.view.BanKuaiZFItemView;
import com.evtanix.android.component.fenshitab.view.BankuaiItemView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import unnamed.ActionCommand;
import unnamed.ActionRequest;
import unnamed.ColorTable;
import unnamed.ServerDataClient;
import unnamed.DataSeries;
import unnamed.FunctionConfig;
import unnamed.HqPageConstants;
import unnamed.JumpCodeUtils;
import unnamed.LandCurveData;
import unnamed.StatisticsNames;
import unnamed.GotoFrameAction;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.StatisticsUtil;
import unnamed.StockItem;
import unnamed.StockItemExtra;
import unnamed.SubStateMessage;
import unnamed.ThemeListener;

/**
 * receive and request do nothing here, so data for the groups arrives through the DataListener
 * objects built in initPageState and is read from pageDatas when the adapter binds.
 */
public class BankuaiPage extends ExpandablePage implements ServerDataClient, ThemeListener
{
    /**
     * Holds the views of one inflated hushen_listview_item row; the holder is stored as the row's
     * tag so a recycled convertView skips the findViewById lookups.
     */
    public static class ListItemViewHolder
    {
        // list_item : stockname
        public TextView stockNameView; 
        // 股票编码   
        public DigitalTextView stockCodeView;
        // 当前价
        public DigitalTextView priceView;
        //涨跌幅
        public DigitalTextView risePercentView;
        //item的分隔线
        public View dividerView;
        //最后一个row下面的分隔bar
        public View spaceView;
        /**
         * Given the themed hq_list_item_backgroud drawable on every bind, so a recycled row
         * follows the current theme.
         */
        public View backgroundView;
        //市场标签
        public TextView marketLogoView;       
    }

    
    /**
     * Groups map one to one onto pageDatas entries; in grid style each child is a row of
     * columnPerRow cells, while in list style columnPerRow stays 1, so each child is a single
     * entry.
     */
    public class BankuaiListAdapter extends BaseExpandableListAdapter
    {

        private BankuaiListAdapter()
        {
        }

        /**
         * Static entry point that the anonymous cell click listener uses to reach the private
         * storeTitleLabelList.
         */
        public static void storeTitleLabels(BankuaiListAdapter listAdapter, ColorTable ct, int selectPosition)
        {
            listAdapter.storeTitleLabelList(ct, selectPosition);
        }

        @Override
        public int getChildType(int groupPosition, int childPosition)
        {
            // A group whose configValues entry is 2 gets the KSZF cell layout; createChildView
            // uses the same test, so the tag key chosen in getChildView matches the views that
            // were built.
            if (configValues[groupPosition] == 2)
            {
                return ITEM_TYPE_KSZF;
            }
            return ITEM_TYPE_DEAFULT;
        }

        @Override
        public int getChildTypeCount()
        {
            // Two types make the list keep separate recycle pools, so a BanKuaiZFItemView is never
            // handed back as convertView for a default group or the reverse.
            return 2;
        }

        /**
         * Builds one grid row for the group; the column count is set before
         * buildItemViewAndViewHolder so the row is built for the current columnPerRow.
         */
        private View createChildView(final int groupPosition)
        {
            BankuaiItemView view;
            if (configValues[groupPosition] != 2)
            {
                view = new BankuaiItemView(getContext());
            }
            else
            {
                view = new BanKuaiZFItemView(getContext());
            }
            view.setColumnPerRow(getColumnPerRow(BankuaiPage.this));
            view.buildItemViewAndViewHolder(true);
            return view;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            // Returns the whole table rather than a row; in grid style childPosition counts rows,
            // yet it is compared against the number of entries.
            if (pageDatas[groupPosition] != null && pageDatas[groupPosition].unusedCount > childPosition)
                return pageDatas[groupPosition];
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            return childPosition;
        }

        /**
         * Shows or hides the three header labels together, and only when the group view is a
         * ViewGroup.
         */
        private void setHeaderVisibility(View groupView, int visibility)
        {
            if (groupView instanceof ViewGroup)
            {
                groupView.findViewById(R.id.bankuai_name).setVisibility(visibility);
                groupView.findViewById(R.id.bankuai_zhangfu).setVisibility(visibility);
                groupView.findViewById(R.id.lingzhanggu_name).setVisibility(visibility);
            }
        }

        /**
         * Grid style fills columnPerRow cells per child row and wires a click listener on each
         * cell; list style binds one entry per row from the inflated hushen_listview_item layout.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent)
        {
            View childView = null;
            if (isKszfStyle(BankuaiPage.this))
            {
                final ColorTable ct = pageDatas[groupPosition];
                if (ct == null)
                {
                    // No table has arrived for this group yet, so there is nothing to bind.
                    return null;
                }
                int childType = getChildType(groupPosition, childPosition);
                if (convertView == null)
                    childView = createChildView(groupPosition);// 创建子条目项(网格视图中的一行，里面装载具体的子条目视图)
                else
                    childView = convertView;
                // The holder array is read from a tag whose key matches the child type; if that
                // tag is missing the array stays null and no cell in the row is bound.
                BankuaiItemView.ItemViewHolder[] holderArray = null;
                switch (childType)
                {
                    case ITEM_TYPE_DEAFULT:
                        holderArray = (BankuaiItemView.ItemViewHolder[]) childView.getTag(R.id.view_bankuai_tablayout_item);
                        break;
                    case ITEM_TYPE_KSZF:
                        holderArray = (BankuaiItemView.ItemViewHolder[]) childView.getTag(R.id.view_bankuai_kszf_item);
                        break;
                    default:
                        break;
                }

                int rowCount = ct.unusedCount;
                // Rounds the entry count up to whole rows, e.g. 7 entries with 3 per row gives (7
                // - 1) / 3 + 1 = 3 rows; with 0 entries it gives 1, and that row is drawn with
                // every cell hidden.
                int groupCount = (rowCount - 1) / getColumnPerRow(BankuaiPage.this) + 1;// 板块数据总数按每行数量向上取整，即为行数
                // A row index past the current data returns the view as it is, without rebinding.
                if (groupCount <= childPosition)
                {
                    return childView;
                }

                for (int i = 0; i < getColumnPerRow(BankuaiPage.this); i++)// 循环来填充一个个具体的子条目项(网格视图的子条目项)
                {
                    View item = ((ViewGroup) childView).getChildAt(i);

                    // Cell i of row childPosition maps to entry i + childPosition * columnPerRow,
                    // e.g. row 2, column 1 with 3 per row shows entry 7.
                    int index = i + childPosition * getColumnPerRow(BankuaiPage.this);// 数组的自增ID为i，修改显示的数据ID为i +
                                                                                             // childPosition
                                                                                             // * length
                    if (index < rowCount && item != null && holderArray != null && holderArray[i] != null)
                    {
                        final String stockName = ct.getName(index, 55);
                        final String stockCode = ct.getName(index, 4);
                        final String stockMarket = ct.getName(index, 34338);

                        // Counts rows again by ceiling division, e.g. 7 / 3 = 2 plus 1 for the
                        // remainder gives 3, so only row index 2 is bound with the last-row flag
                        // set to true.
                        int childCount = rowCount / getColumnPerRow(BankuaiPage.this);
                        if (rowCount % getColumnPerRow(BankuaiPage.this) != 0)
                        {
                            childCount += 1;
                        }
                        if (childPosition + 1 == childCount)
                        {// 每個內容的最後一排
                            holderArray[i].bindData(ct, index, getContext(),true);
                        }
                        else
                        {// 中間排
                            holderArray[i].bindData(ct, index, getContext(),false);
                        }
                        holderArray[i].setViewVisibility(item, View.VISIBLE);
                        item.setBackgroundResource(gridItemBackground);
                        // The whole cell is clickable, including its blank area, so a tap anywhere
                        // in it opens the entry.
                        item.setClickable(true);//为空白区处理点击事件
                        // Final copies let the click listener use the table and entry index that
                        // were bound to this cell, even after the row view is recycled.
                        final ColorTable ct2 = ct;
                        final int curRow = index;
                        item.setOnClickListener(new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // The name, code and market captured at bind time form the item
                                // that is passed on in the SubStateMessage.
                                StockItem item = new StockItemExtra(stockName, stockCode, stockMarket);
                                SubStateMessage subatate = new SubStateMessage(1, item);
                                String sectorTitle = getTitleAt(BankuaiPage.this, groupPosition);
                                if (sectorTitle != null)
                                {
                                    // The tracking key is the group title plus a one-based entry
                                    // number, e.g. entry index 7 in a group titled X gives X.8; no
                                    // key is sent when the group index has no title.
                                    currentCbas = sectorTitle + "." + (curRow + 1);
                                    StatisticsUtil
                                            .sendJumpPageCbas(currentCbas, 2210, null, true, item.code);
                                }
                                GotoFrameAction message = new ActionRequest(1, 2210, (byte)1,
                                        stockMarket);
                                // The group's full list and the tapped index are saved before the
                                // action runs, so they are already stored when
                                // MiddlewareProxy.executorAction is called.
                                storeTitleLabels(BankuaiListAdapter.this, ct2, curRow);
                                subatate.resetFields();
                                message.setParam(subatate);
                                MiddlewareProxy.executorAction(message);
                            }
                        });
                        // The content description combines the group's item name with the row and
                        // column of this cell.
                        item.setContentDescription(String.format(getContext().getString(R.string.list_dhdl_description),
                                getItemName(2, groupPosition), childPosition, i));
                    }
                    else
                    {
                        item.setBackgroundResource(gridItemBackground);
                        // Cells past the last entry keep the background but drop both the click
                        // listener and clickability, so a blank cell ignores taps.
                        item.setClickable(false);// 空白区不处理点击事件
                        item.setOnClickListener(null);
                        holderArray[i].setViewVisibility(item, View.INVISIBLE);
                    }
                }
                return childView;
            }
            else
            {
                if(pageDatas[groupPosition] == null)
                {
                    return null;
                }
                // In list style the row is inflated once and its views are cached in a
                // ListItemViewHolder tag for reuse.
                ListItemViewHolder holder = null;
                if (convertView == null)
                {
                    childView = LayoutInflater.from(getContext()).inflate(R.layout.hushen_listview_item, parent, false);
                    holder = new ListItemViewHolder();
                    holder.backgroundView = childView.findViewById(R.id.backid);
                    holder.stockNameView = (TextView) childView.findViewById(R.id.stockname);
                    holder.stockCodeView = (DigitalTextView) childView.findViewById(R.id.stockcode);
                    holder.priceView = (DigitalTextView) childView.findViewById(R.id.price);
                    holder.risePercentView = (DigitalTextView) childView.findViewById(R.id.risepercent);
                    holder.dividerView = childView.findViewById(R.id.dividerline);
                    holder.spaceView = childView.findViewById(R.id.space_split);
                    holder.marketLogoView = (TextView)childView.findViewById(R.id.stock_market_logo);

                    childView.setTag(holder);
                }
                else
                {
                    childView = convertView;
                    holder = (ListItemViewHolder) childView.getTag();
                }
                
                final ColorTable ct = pageDatas[groupPosition];
                if (ct != null && ct.unusedCount > childPosition)
                {
                    // The first entry of a group hides its divider, so no line is drawn directly
                    // under the group header.
                    if (childPosition == 0)
                        holder.dividerView.setVisibility(View.INVISIBLE);
                    else
                        holder.dividerView.setVisibility(View.VISIBLE);

                    final String name = ct.getName(childPosition, 55);
                  //子contentcolor都和页面同步
                    holder.backgroundView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                            R.drawable.hq_list_item_backgroud));
                    // Only the group's last entry shows the spacer bar, colored with global_bg,
                    // which separates this group from the next header.
                    if (childPosition == ct.unusedCount - 1)
                    {
                        holder.spaceView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
                        holder.spaceView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        holder.spaceView.setVisibility(View.GONE);
                    }

                    holder.dividerView.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.hangqing_tableitem_divider));
                    // The name is passed through HexinUtils.processForStockNameExpand with 6
                    // before display.
                    String processName = HexinUtils.processForStockNameExpand(name, 6);
                    holder.stockNameView.setText(processName);
                    holder.stockCodeView.setText(ct.getName(childPosition, 4));
                  
                    holder.stockNameView.setTextColor(nameTextColor);
                    holder.stockCodeView.setTextColor(stockCodeColor);
                    
                    // The change value gets its sign from HexinUtils.signValue, and its text color
                    // comes from the table's color for the same column, mapped by
                    // getTransformedColor.
                    String charge = ct.getName(childPosition, 34818);
                    charge = HexinUtils.signValue(charge, new StringBuffer());
                    holder.risePercentView.setText(charge);
                    int transformedColor = HexinUtils.getTransformedColor(ct.getColor(childPosition, 34818), getContext());
                    holder.risePercentView.setTextColor(transformedColor);
                    // The price text and its color come from the same column, so the number and
                    // its color stay in step.
                    holder.priceView.setText(ct.getName(childPosition, 10));
                    int price = HexinUtils.getTransformedColor(ct.getColor(childPosition, 10), getContext());
                    holder.priceView.setTextColor(price);
                }
            }
            return childView;
        }

        @Override
        public int getChildrenCount(int groupPosition)
        {
            ColorTable ct = pageDatas[groupPosition];
            int rowCount = 0;
            if (ct != null)
            {
                // Java division truncates toward zero, so an empty table gives (0 - 1) / 1 + 1 = 0
                // rows in list style, but (0 - 1) / 3 + 1 = 1 row in grid style.
                rowCount = ((ct.unusedCount - 1) / getColumnPerRow(BankuaiPage.this) + 1);
            }
            return rowCount;
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            return pageDatas[groupPosition];
        }

        @Override
        public int getGroupCount()
        {
            // The group count is fixed by the size of pageDatas, which initContent allocates from
            // configNames.
            return pageDatas.length;
        }

        @Override
        public long getGroupId(int groupPosition)
        {
            return groupPosition;
        }
        
        /**
         * 保存板块列表（名称、代码、市场）
         */
        private void storeTitleLabelList(ColorTable ct, int selectPosition)
        {
            if (ct != null && ct.columnCount > 0)
            {

                LandCurveData stockList = new LandCurveData();
                DataSeries dtNames = new DataSeries();
                DataSeries dtStockCodes = new DataSeries();
                DataSeries dtStockMarkets = new DataSeries();

                for (int i = 0; i < ct.columnCount; i++)
                {
                    dtNames.add(ct.getName(i, 55));
                    dtStockCodes.add(ct.getName(i, 4));
                    dtStockMarkets.add(ct.getName(i, 34338));
                }

                stockList.setPointCount(selectPosition);
                stockList.setXData(dtNames);
                stockList.setYData(dtStockCodes);
                stockList.setExtraData(dtStockMarkets);
                stockList.setSmooth(false);
                MiddlewareProxy.saveTitleLabelListStruct(stockList);
            }
            else
            {
                MiddlewareProxy.saveTitleLabelListStruct(null);
            }
        }
        
        /**
         * Type 1 gives the gainian prefix and any other type gives hangye, followed by a one-based
         * position, e.g. type 1 at position 0 gives gainian1.
         */
        private String buildBlockKey(int type, int position){
            String key = type == 1 ? "gainian" : "hangye";
            return key + (position + 1);
        }

        /**
         * The label bar is inflated only when no view is recycled; every call rebinds the shared
         * row content for page type 2 and then wires the header click.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.hangqing_label_bar, null);
            }
            
            bindRowView(convertView, 2, groupPosition, true);
            bindGroupHeader(convertView, groupPosition, true);
            
            return convertView;
        }

        @Override
        public boolean hasStableIds()
        {
            // Ids are plain positions, so they are not stable across data changes.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return true;
        }
    }

    /**
     * Stays 1 for list style; onFinishInflate sets it to 3 when it turns the grid style on.
     */
    private int columnPerRow = 1;
    /**
     * The upper limit on configured groups checked in initViews, and the number of views the pager
     * adapter cycles through.
     */
    private static final int ITEM_COUNT = 4;

    /**
     * The values returned by getChildType; they must stay below getChildTypeCount, which is 2.
     */
    public static final int ITEM_TYPE_DEAFULT = 0;
    public static final int ITEM_TYPE_KSZF = 1;

    
    /**
     * The pager fields stay null unless initFundFlowViewPager runs.
     */
    private BankuaiPage.ViewListPagerAdapter pagerAdapter = null;
    private ArrayList<View> viewList = null;
    private BankuaiViewPager viewPager;
    
    /**
     * Each of the four components receives the page's lifecycle and theme calls only when it is
     * non-null; the height layout creates only the first one.
     */
    private BanKuaiFundFlowComponent  fundFlowFirst;
    private BanKuaiFundFlowComponent  fundFlowSecond;
    private BanKuaiFundFlowComponent  fundFlowThird;
    private BanKuaiFundFlowComponent fundFlowFourth;
    
    /**
     * Lets the pager keep up to two pages on each side of the shown page.
     */
    private static final int OFFSCREEN_PAGE_LIMIT = 2;//缓存页数
    /**
     * Starting at 500 in a count of Integer.MAX_VALUE lets the user swipe backwards at once, and
     * 500 % 4 = 0, so fundFlowFirst is shown first.
     */
    private static final int CENTER_PAGE_INDEX = 500;//初始显示页
    
    /**
     * Set by onFinishInflate and read through the static isKszfStyle by the adapter to choose grid
     * or list binding.
     */
    private boolean kszfStyle = false;

    public BankuaiPage(Context context)
    {
        super(context);
    }

    public BankuaiPage(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
    }

    public BankuaiPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    

    @Override
    public void bindGroupHeader(View groupView, final int position, final boolean isExpand)
    {
        // The header's right-side view opens the detail screen, passing the group's configValues
        // entry rather than its position.
        View view = groupView.findViewById(R.id.rightCklick);
        view.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                requestBankuaiDetail(configValues[position]);
            }
        });
    }
    
    /**
     * 点击头部进入板块详情的请求
     * @param position
     */
    public void requestBankuaiDetail(int position)
    {
        int id = -1;
        if(position == 3){
            id = 2469;
        }else{
            id = position + 2366;
        }
        StatisticsUtil.recordEvent(JumpCodeUtils.getJumpCode(getContext(), id));
        GotoFrameAction cmd = new ActionCommand(1, 2334, id);
        cmd.setParam(new SubStateMessage(40, getRequestIdForIndex(position)));
        MiddlewareProxy.executorAction(cmd);
    }
    
    /**
     * Maps config values 0 to 3 onto fixed request ids, and returns -1 for any other value.
     */
    private int getRequestIdForIndex(int index) {
        int requestId = -1;
        switch (index) {
        case 0:
            requestId = 4081;
            break;
        case 1:
            requestId = 4082;
            break;
        case 2:
            requestId = 5008;
            break;
        case 3:
            requestId = 4181;
            break;
        default:
            break;
        }
        return requestId;
    }
    
    /**
     * Static access for inner classes; it returns null for an index outside
     * StatisticsNames.SectorTypes, and the cell click handler checks for that before sending its
     * tracking event.
     */
    public static String getTitleAt(BankuaiPage bankuaiPage, int i)
    {
        return bankuaiPage.getTitleByIndex(i);
    }

    private String getTitleByIndex(int position)
    {
        if (position >= 0 && position < StatisticsNames.SectorTypes.length)
        {
            return StatisticsNames.SectorTypes[position];
        }
        return null;
    }

    public static void saveBankuaiList(BankuaiPage bankuaiPage, ColorTable ct, int selectPosition)
    {
        bankuaiPage.saveTitleLabelList(ct, selectPosition);
    }

    /**
     * Does the same work as the adapter's storeTitleLabelList and is used by the list-style child
     * click listener.
     */
    private void saveTitleLabelList(ColorTable ct, int selectPosition)
    {
        if (ct != null && ct.columnCount > 0)
        {
            LandCurveData stockList = new LandCurveData();
            DataSeries names = new DataSeries();
            DataSeries stockCodes = new DataSeries();
            DataSeries stockMarkets = new DataSeries();
            for (int i = 0; i < ct.columnCount; i++)
            {
                names.add(ct.getName(i, 55));
                stockCodes.add(ct.getName(i, 4));
                stockMarkets.add(ct.getName(i, 34338));
            }

            stockList.setPointCount(selectPosition);
            stockList.setXData(names);
            stockList.setYData(stockCodes);
            stockList.setExtraData(stockMarkets);
            stockList.setSmooth(false);
            MiddlewareProxy.saveTitleLabelListStruct(stockList);
        }
        else
        {
            MiddlewareProxy.saveTitleLabelListStruct(null);
        }
    }

    public static boolean isKszfStyle(BankuaiPage bankuaiPage)
    {
        return bankuaiPage.kszfStyle;
    }
    
    public static ArrayList getViewList(BankuaiPage page){
        return page.viewList;
    }
    
    public static int getColumnPerRow(BankuaiPage bankuaiPage)
    {
        return bankuaiPage.columnPerRow;
    }

    @Override
    public void receive(ResponseData paramHexinMessage)
    {
    }

    @Override
    public void request()
    {
    }

    /**
     * pager 适配器
     */
    public class ViewListPagerAdapter extends PagerAdapter{
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
                // E.g. position 501 maps to index 1; the sign correction keeps a negative
                // remainder inside 0 to 3.
                int index=(position % ITEM_COUNT);
                if(index<0){
                    index=index + ITEM_COUNT ;
                }
                
            if(viewList!=null&&index<viewList.size()){
                // The same four views are reused for every position, so each one is detached from
                // its current parent first, since Android throws when a view that already has a
                // parent is added.
                ViewParent parent=viewList.get(index).getParent();
                     
                if(parent!=null){
                      ((ViewGroup)parent).removeView(viewList.get(index));
                }
                container.addView(viewList.get(index));
                return viewList.get(index);
            }
            // After onComponentContainerRemove clears viewList, no view is supplied for any
            // position.
            return null;
        }

        
        // 视图循环复用，这里不做销毁
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public int getCount() {
                 // The count is the largest int so the user can keep swiping in either direction.
                 return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
                return view == object;
        }
        @Override
        public int getItemPosition(Object object) {
                    // POSITION_NONE makes notifyDataSetChanged rebuild every page, which
                    // onComponentContainerBackground relies on to refresh the views.
                    return POSITION_NONE;
        }

    }

    @Override
    public String getDefaultTitleText()
    {
        return getResources().getString(R.string.hq_bankuai_title);
    }

    @Override
    public String getCurrentPageCbas()
    {
        return "hangqing_bankuai";
    }

    @Override
    public String getCurrentPageMoreCbas()
    {
        return "hangqing_bankuai_more";
    }

    @Override
    public boolean isExpandable()
    {
        return false;
    }

    @Override
    public boolean canExpandGroups()
    {
        // Groups can expand only while one listener exists per configured group, that is, after
        // initPageState and before the next loadPageData.
        return dataListeners.size() == configNames.length;
    }

    @Override
    public boolean isRightClickVisible()
    {
        return true;
    }

    /**
     * Unregisters each DataListener from ReceiverInstanceRegistry and empties the list; because
     * initPageState appends, this clear keeps one set of listeners per foreground.
     */
    @Override
    public void loadPageData()
    {
        for (DataListener listener : dataListeners)
        {
            ReceiverInstanceRegistry.unregister(listener);
        }
        dataListeners.clear();
    }

    @Override
    public void onComponentContainerBackground()
    {
        super.onComponentContainerBackground();
        // Listeners are removed on background so no data is received while the page is hidden.
        loadPageData();
        if (fundFlowFirst != null) {
            fundFlowFirst.onBackground();
        }
        if (fundFlowSecond != null) {
            fundFlowSecond.onBackground();
        }
        if (fundFlowThird != null) {
            fundFlowThird.onBackground();
        }
        if (fundFlowFourth != null) {
            fundFlowFourth.onBackground();
        }
        if(viewPager !=null && pagerAdapter !=null){
            // With POSITION_NONE this makes the pager rebuild its pages.
            pagerAdapter.notifyDataSetChanged();
        }
        if (scroller != null)
        {
            scroller.removeInterceptTouchListener();
        }
    }

    /**
     * Order matters: the listeners are created before requestData is called on them, and
     * requestFlush runs after all of those requests have been queued.
     */
    @Override
    public void onComponentContainerForeground()
    {
        super.onComponentContainerForeground();
        ThemeManager.addThemeChangeListener(this);
        initPageState();
        refreshThemeColors();
        if (scroller != null)
        {
            scroller.visibleChanged(true);
            scroller.setInterceptTouchListener(viewPager);
        }
        if (lastFirstVisibleItem != -1)
        {
            // Restores the list scroll position that was saved earlier, unless it still holds the
            // value -1.
            expandableListView.setSelection(lastFirstVisibleItem);
        }
        for (DataListener listener : dataListeners)
        {
            listener.requestData(1);
        }
        MiddlewareProxy.requestFlush(false);
        // The format becomes HQ_CBAS_IDS[2], then the separator, then morepage.%s, to be filled in
        // with a later value.
        cbasFormat = HqPageConstants.HQ_CBAS_IDS[2] + sSeparator + "morepage.%s";
        if (fundFlowFirst != null) {
            fundFlowFirst.onForeground();
        }
        if (fundFlowSecond != null) {
            fundFlowSecond.onForeground();
        }
        if (fundFlowThird != null) {
            fundFlowThird.onForeground();
        }
        if (fundFlowFourth != null) {
            fundFlowFourth.onForeground();
        }
    }

    @Override
    public void onComponentContainerRemove()
    {
        if(viewList !=null){
            // Emptying viewList makes the pager's instantiateItem supply no view from this point
            // on.
            viewList.clear();
        }
        ThemeManager.removeThemeChangeListener(this);
        if (fundFlowFirst != null) {
            fundFlowFirst.onRemove();
        }
        if (fundFlowSecond != null) {
            fundFlowSecond.onRemove();
        }
        if (fundFlowThird != null) {
            fundFlowThird.onRemove();
        }
        if (fundFlowFourth != null) {
            fundFlowFourth.onRemove();
        }
    }

    @Override
    public void requestRefresh(boolean b, boolean c)
    {
    }

    @Override
    public void notifyThemeChanged()
    {
        // The page's own colors are refreshed before the superclass and each fund-flow component
        // handle the theme change.
        refreshThemeColors();
        super.notifyThemeChanged();
        if (fundFlowFirst != null) {
            fundFlowFirst.notifyThemeChanged();
        }
        if (fundFlowSecond != null) {
            fundFlowSecond.notifyThemeChanged();
        }
        if (fundFlowThird != null) {
            fundFlowThird.notifyThemeChanged();
        }
        if (fundFlowFourth != null) {
            fundFlowFourth.notifyThemeChanged();
        }
        
    }
    
    @Override
    public void refreshThemeColors()
    {
        super.refreshThemeColors();
        //修改列表布局背景色
        labelBackground = ThemeManager.getColor(getContext(), R.color.hq_global_bg);
    }

    @Override
    public void initViews()
    {
        String[] itemNames = getResources().getStringArray(R.array.hq_bk_item_array);
        // A string array with more than ITEM_COUNT entries is rejected at setup instead of
        // producing groups beyond the limit.
        if (ITEM_COUNT < itemNames.length)
        {
            throw new IllegalArgumentException("hq_bk_item_array string config error");
        }
        parseConfig(itemNames);
    }

    @Override
    public void initContent()
    {
        // Every per-group array is sized from configNames, and columnIndexes gets one extra slot.
        adapter = new BankuaiListAdapter();
        int pageNum = configNames.length;
        pageDatas = new ColorTable[pageNum];
        columnIndexes = new int[pageNum + 1];
        groupExpanded = new boolean[pageNum];
        groupReady = new boolean[pageNum];
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        FunctionConfig functionConfig = MiddlewareProxy.getFunctionManager();
        if(functionConfig != null){
            // A missing key defaults to 10000, which is the value that turns the grid style on, so
            // when FunctionConfig exists the grid is used unless the key holds another value.
            int style = functionConfig.getIntOrDefault("hq_bk_style", 10000);
            if(style == 10000)
            {
                kszfStyle = true;
                columnPerRow = 3;
            }
        }
        if (!kszfStyle)
        {
            // Only list style uses the list's child click listener; grid style sets a click
            // listener on each cell in getChildView instead.
            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
            {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition,
                        final int childPosition, long id)
                {
                    final ColorTable ct = pageDatas[groupPosition];
                    // 点击列表项跳转到个股
                    final String stockName = ct.getName(childPosition, 55);
                    final String emStockCode = ct.getName(childPosition, 4);
                    final String stockMarket = ct.getName(childPosition, 34338);
                    StockItem item = new StockItem(stockName, emStockCode, stockMarket);
                    SubStateMessage subatate = new SubStateMessage(1, item);
                    GotoFrameAction message = new ActionRequest(1,
                            2210, (byte)1, stockMarket);
                    // As in grid style, the group's list and the tapped index are saved before the
                    // action is dispatched.
                    saveBankuaiList(BankuaiPage.this, ct, childPosition);
                    subatate.resetFields();
                    message.setParam(subatate);
                    MiddlewareProxy.executorAction(message);
                    return true;
                }
            });
        }
        if (functionConfig != null)
        {
            // Both flags default to 10000 as well, so when the keys are absent the fund-flow pager
            // is shown; any other value of the second flag selects the single taller component.
            int bankuaiZjlxModel = functionConfig.getIntOrDefault("hq_bk_is_show_zjlx", 10000);
            if (bankuaiZjlxModel == 10000)
            {
                int zjlxShowModel = functionConfig.getIntOrDefault("hq_bk_zjlx_show_gn", 10000);
                if (zjlxShowModel == 10000)
                {
                    initFundFlowViewPager();//设置板块资金流向的顶部滑动列表
                }else
                {
                    addFundFlowHeightView();
                }
            }
        }
        if (fundFlowFirst != null) {
            fundFlowFirst.onPageFinishInflate();
        }
        if (fundFlowSecond != null) {
            fundFlowSecond.onPageFinishInflate();
        }
        if (fundFlowThird != null) {
            fundFlowThird.onPageFinishInflate();
        }
        if (fundFlowFourth != null) {
            fundFlowFourth.onPageFinishInflate();
        }
    }
    
    
    /**
     * Adds one fund-flow component directly to valuationLayout with no pager, so viewPager and
     * pagerAdapter stay null.
     */
    private void addFundFlowHeightView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        fundFlowFirst = (BanKuaiFundFlowComponent) layoutInflater.inflate(
                R.layout.view_bankuai_fund_flow_height, valuationLayout, false);
        if (valuationLayout != null) {
            valuationLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            valuationLayout.addView(fundFlowFirst);
            valuationLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates four components whose page ids alternate 1348, 1349, 1348, 1349, hands them to the
     * pager as its view list, and places the pager in valuationLayout.
     */
    private void initFundFlowViewPager() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        fundFlowFirst = (BanKuaiFundFlowComponent) layoutInflater.inflate(
                 R.layout.view_bankuai_fund_flow,  viewPager, false);
        fundFlowFirst.setmPageid(1348);
        fundFlowSecond = (BanKuaiFundFlowComponent) layoutInflater.inflate(
                R.layout.view_bankuai_fund_flow,  viewPager, false);
        fundFlowSecond.setmPageid(1349);
        fundFlowThird = (BanKuaiFundFlowComponent) layoutInflater.inflate(
                R.layout.view_bankuai_fund_flow, viewPager, false);
        fundFlowThird.setmPageid(1348);
        fundFlowFourth = (BanKuaiFundFlowComponent) layoutInflater.inflate(
                R.layout.view_bankuai_fund_flow, viewPager, false);
        fundFlowFourth.setmPageid(1349);
        viewPager = (BankuaiViewPager) layoutInflater.inflate(R.layout.hangqing_bankuai_viewpager, valuationLayout,false);
        viewList=new ArrayList<View>();
        viewList.add( fundFlowFirst);
        viewList.add( fundFlowSecond);
        viewList.add( fundFlowThird);
        viewList.add( fundFlowFourth);
        viewPager.setmViewList(viewList);
        viewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
        pagerAdapter = new BankuaiPage.ViewListPagerAdapter();
        viewPager.setAdapter( pagerAdapter);
        // Starts at the page index that maps to the first view.
        viewPager.setCurrentItem(CENTER_PAGE_INDEX);
        if (valuationLayout != null) {
            valuationLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            valuationLayout.addView(viewPager);
            valuationLayout.setVisibility(View.VISIBLE);
        }
        
    }
    
    @Override
    public void initPageState()
    {
        int length = configNames.length;
        for (int i = 0; i < length; i++)
        {
            // One listener per configured group, built with page type 2, the group index and
            // BANKUAI_PARAM; loadPageData must clear the list before the next call so the count
            // matches configNames.
            DataListener listener = new DataListener(2, i, HqPageConstants.BANKUAI_PARAM);
            dataListeners.add(listener);
        }
    }
    
}
