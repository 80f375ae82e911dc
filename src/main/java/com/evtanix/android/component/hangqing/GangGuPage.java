/*
 * Shows a market page made of two parts: a header with two valuation cells and one link cell, and
 * below it an expandable list of four groups. Group 0 is a grid of sectors; the other three groups
 * are lists of single stocks. onFinishInflate builds the header, and onForeground creates one data
 * listener per group and requests data for the groups that are on screen. recalcVisibleGroups maps
 * list positions to groups and sends requests again only when forced or when the visible set or
 * the at-top state has changed. The valuation page is requested only while the list is at its top.
 * Its reply arrives in receive, becomes mModel and is drawn into the header cells through
 * uiHandler. Each click builds a GotoFrameAction and sends a statistics id made from the group
 * name and the clicked position.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.PinnedHeaderExpandableListView;
import com.evtanix.android.component.fenshitab.view.BankuaiItemView;
import com.evtanix.android.component.fenshitab.view.HkUsSingleStockItemView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ActionRequest;
import unnamed.ActionRequest2;
import unnamed.AmLog;
import unnamed.ColorTable;
import unnamed.ServerDataClient;
import unnamed.DataSeries;
import unnamed.FrameState;
import unnamed.GotoFrameAction;
import unnamed.HqPageConstants;
import unnamed.LandCurveData;
import unnamed.StatisticsNames;
import unnamed.MarketLogoHelper;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.BridgeMessage;
import unnamed.StatisticsUtil;
import unnamed.StockItem;
import unnamed.StockItemExtra;
import unnamed.SubStateMessage;
import unnamed.TableRow2;

/**
 * 港股右侧分栏
 */
public class GangGuPage extends PinnedHeaderExpandablePage implements PageComponent, ServerDataClient, PinnedHeaderExpandableListView.HeaderUpdateListener, ExpandableListView.OnGroupClickListener, View.OnClickListener
{
    /**
     * Group 1 is the only group isStockGroup matches. It is expanded by default, its clicked
     * children read their own field ids, its rows always get logo flag 16384, and its right-side
     * jump goes to frame 2337 with no sub-state.
     */
    private static final int GUZHI_GROUP = 1;   // 估值分组索引
    /**
     * Group 3 keeps its second divider line visible both expanded and collapsed; the other groups
     * show that line only while expanded.
     */
    private static final int DIVIDER_GROUP = 3; // 港股通分组索引 
    /**
     * Indexed by group position in jumpToGroupItem, so it needs one entry per group, four in all
     * to match initFields; entry 1 is never read because group 1 builds no sub-state.
     */
    private static final int[] JUMP_FRAME_IDS = new int[]{ 0x1002, 0x00, 0x18 , 0x1b}; // 各分栏跳入的目的个股页面框架ID

    /**
     * These ids are copied in this order into the columns of the table that receive builds;
     * refreshItemViews then reads values from that table by these same ids.
     */
    private static final int[] FIELD_IDS = new int[]
    {
        55,    //名称
        10,   //现价
        34818,
        34821,
        4,
        34338
    };
    
    /** 港股估值数据的页面 */
    public int mGuzhiPageId = 21201;
    /** 请求页面框架号 */
    public int mFrameid = 2371;
    /** 数据字段 */
    public int[] mIds = FIELD_IDS;
    
    /**
     * Holds one data listener per group, created in createPageHandles. It is null before
     * onForeground and again after releaseResources; while it is null, isDataReady is false and
     * flushGroups sends nothing.
     */
    private ExpandablePage.DataListener[] pageHandles;
    /**
     * Records whether the last group request was made with the list at its top. refreshIfChanged
     * compares against it, and request sets it to true after each valuation request.
     */
    private boolean lastRequestFlag;
    
    /**
     * The two valuation cells of the header, filled from the first two rows of mModel; onRemove
     * sets the array to null.
     */
    private HangQingGuZhiItemView[] guzhiItems = new HangQingGuZhiItemView[2];
    private LinearLayout guzhiLayout;
    
    /** 港股通 */
    private RelativeLayout columnThree;
    
    /** 保存请求回来的表格 */
    public ColorTable mModel = null;
    
    /**
     * 个股页面的框架号
     */
    public int stockPageId = 2205;
    
    public GangGuPage( Context context )
    {
        super( context );
    }

    public GangGuPage( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public GangGuPage( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
    }
    
    /**
     * Maps a flat list position to a group by scanning the boundaries that recalcVisibleGroups
     * computes. Both ends are inclusive and the first match wins, so with boundaries 0, 4, 5
     * position 4 maps to group 0. A position outside every range falls back to group 0.
     */
    private int findGroupIndex( int position )
    {
        for ( int i = 0; i < pageDatas.length; i++ )
        {
            if( position >= columnIndexes[i] && position <= columnIndexes[i + 1] )
            {
                return i;
            }
        }
        return 0;
    }
    
    private boolean isStockGroup( int groupPos )
    {
        return groupPos == GUZHI_GROUP;
    }

    private boolean isBankuaiGroup( int groupPos )
    {
        return groupPos == 0;
    }

    /**
     * Returns the statistics name for a group, or null when the position is outside
     * StatisticsNames.HkSectorTypes; every caller skips its statistics call on null.
     */
    private String getGroupName( int groupPosition )
    {
        String name = null;
        if ( groupPosition >= 0 && groupPosition < StatisticsNames.HkSectorTypes.length )
        {
            name = StatisticsNames.HkSectorTypes[groupPosition];
        }
        return name;
    }
    
    @Override
    public String getCurrentPageCbas()
    {
        return "hangqing_bankuai_ganggu";
    }
    
    @Override
    public String getCurrentPageMoreCbas()
    {
        return "hangqing_bankuai_ganggu_more";
    }
    
    @Override
    public String getDefaultTitleText()
    {
        return getResources().getString( R.string.hq_ganggu_title );
    }

    @Override
    public View getPinnedHeader()
    {
        // Builds a fresh header from the same label-bar layout that group rows use, with the text
        // placed right of the expand button and centred vertically; updatePinnedHeader later
        // styles it for the group being shown.
        View header = LayoutInflater.from( getContext() ).inflate( R.layout.hangqing_gmg_label_bar, null );
        header.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
        TextView showText = (TextView) header.findViewById( R.id.showtext );
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        params.addRule( RelativeLayout.CENTER_VERTICAL, 1 );
        params.addRule( RelativeLayout.RIGHT_OF, R.id.expand_button );
        showText.setLayoutParams( params );
        ((ImageView) header.findViewById( R.id.rightarrow )).setImageResource( ThemeManager.getDrawableRes( getContext(), R.drawable.hangqing_label_grey_close ) );
        return header;
    }

    private boolean isTagValid( int groupPosition, Object tag )
    {
        // Decides whether a recycled row can be reused. Group 0 rows carry an array of sector
        // holders as their tag, and the other groups carry a single-stock holder, so a view that
        // comes from the other kind of group is rejected and rebuilt.
        if ( tag == null )
        {
            return false;
        }
        if ( isBankuaiGroup( groupPosition ) )
        {
            return tag instanceof BankuaiItemView.ItemViewHolder[];
        }
        else
        {
            return tag instanceof HkUsSingleStockItemView.ViewHolder;
        }   
    }
    
    /**
     * @param forceResend 是否强制重新请求数据
     * @param async 为true时调用 requestFlush
     */
    private void refreshIfChanged( boolean forceResend, boolean async, boolean[] nextVisibility, boolean atTop )
    {
        // The request is skipped only when it is not forced, the at-top state equals the last one,
        // and every group's visibility equals groupReady; in every other case the groups are
        // requested again.
        boolean compare = false;
        if ( forceResend == false )
        {
            // 判断两次请求中，各个分组的可见情况是否有变化，而且请求是否都在顶部
            if ( atTop == lastRequestFlag )
            {
                compare = true;
                for ( int i = 0; i < pageDatas.length; i++ )
                {
                    if ( nextVisibility[i] != groupReady[i] )
                    {
                        compare = false;
                        break;
                    }
                }
            }
        }
        
        if ( compare == false )
        {
            // atTop doubles as the flush flag of flushGroups, so the valuation page is requested
            // only when the first visible position is 0.
            flushGroups( nextVisibility, atTop );
            if ( async )
            {
                MiddlewareProxy.requestFlush( true );
            }
            // The new array itself becomes groupReady, so the next call compares against exactly
            // this visibility.
            groupReady = nextVisibility;
            lastRequestFlag = atTop;
        }
        else
        {
            AmLog.logInfo( "hqinfo", "send request 相同" );
        }
    }
    
    @Override
    public void onForeground()
    {
        // Groups are expanded before the GONE check, so a hidden page is still fully expanded;
        // listeners, colours and requests are set up only when the page is visible.
        expandAllGroups();
        if ( getVisibility() == View.GONE )
        {
            return;
        }
        // New listeners are created on every return to the foreground, because onBackground
        // unregisters them and sets them to null.
        createPageHandles();
        refreshThemeColors();
        applyThemeColors();
        
        if ( scroller != null )
        {
            scroller.visibleChanged( true );
        }
        
        // With no data yet, the last known groupReady set is requested without the valuation page;
        // otherwise visibility is computed again and a request is forced.
        if ( isDataEmpty() )
        {
            flushGroups( groupReady, false );
        }
        else
        {
            recalcVisibleGroups( true, false );
        }

        // All statistics strings set here start with the second entry of HQ_CBAS_IDS. sFirstLoad
        // and sEmptyText are static, so they are shared across every ExpandablePage.
        int[] cbaslist = HqPageConstants.HQ_CBAS_IDS;
        currentCbas = cbaslist[1] + ".navi.3";
        ExpandablePage.sFirstLoad = true;
        ExpandablePage.sEmptyText = cbaslist[1] + ExpandablePage.sSeparator + "1" + ExpandablePage.sSeparator;
        cbasFormat = cbaslist[1] + ExpandablePage.sSeparator + "morepage.%s";
    }

    @Override
    public void onBackground()
    {
        releaseResources();
    }

    @Override
    public void onRemove()
    {
        // Pending refresh messages and callbacks are removed before the handler is set to null, so
        // refreshItemViews is not run for a removed page from anything already queued.
        guzhiItems = null;
        if ( uiHandler != null )
        {
            uiHandler.removeCallbacksAndMessages( null );
            uiHandler = null;
        }
        if ( listView != null )
        {
            listView.setOnScrollListener( null );
            listView.setOnHeaderUpdateListener( null );
        }
        ThemeManager.removeThemeChangeListener( this );
        ReceiverInstanceRegistry.unregister( this );
    }

    @Override
    public void releaseResources()
    {
        // Each group listener is unregistered before the array is dropped. The page's own
        // registration, which request uses, is released as well.
        if ( pageHandles != null )
        {
            for ( ExpandablePage.DataListener handle : pageHandles )
            {
                ReceiverInstanceRegistry.unregister( handle );
            }
            pageHandles = null;
        }
        ReceiverInstanceRegistry.unregister( this );
    }
    
    @Override
    public void recalcVisibleGroups( boolean forceResend, boolean async )
    {
        // columnIndexes[i] is the flat position of group i's header, and columnIndexes[i + 1] is
        // the position after its last row. For example, group 0 expanded with 3 rows and group 1
        // collapsed gives 0, 4, 5.
        boolean[] nextVisibility = new boolean[pageDatas.length];

        columnIndexes[0] = 0;
        for ( int i = 0; i < pageDatas.length; i++ )
        {
            if ( listView.isGroupExpanded( i ) )
            {
                groupExpanded[i] = true;
                int childCount = adapter.getChildrenCount( i );
                columnIndexes[i + 1] = columnIndexes[i] + childCount + 1;
            }
            else
            {
                groupExpanded[i] = false;
                columnIndexes[i + 1] = columnIndexes[i] + 1;
            }
        }
        // A group counts as visible only when it is expanded and lies between the groups of the
        // first and last visible positions, ends included.
        int firstItem = listView.getFirstVisiblePosition();
        int lastItem = listView.getLastVisiblePosition();
        boolean atTop = firstItem == 0;
        
        int groupMin = findGroupIndex( firstItem );
        int groupMax = findGroupIndex( lastItem );
        for ( int i = 0; i < pageDatas.length; i++ )
        {
            if ( i >= groupMin && i <= groupMax && groupExpanded[i] )
            {
                nextVisibility[i] = true;
            }
            else
            {
                nextVisibility[i] = false;
            }
        }
        
        refreshIfChanged( forceResend, async, nextVisibility, atTop );
        
    }
    
    public void flushGroups( boolean[] groupRequest, boolean flush )
    {
        // All four listeners must exist first, or nothing is sent. The request page list is
        // cleared so that only the groups flagged in groupRequest, plus the valuation page when
        // flush is true, are pending.
        if ( !isDataReady() )
        {
            return;
        }

        MiddlewareProxy.clearRequestPageList();
        for ( int i = 0; i < pageHandles.length; i++ )
        {
            if ( groupRequest[i] )
            {
                pageHandles[i].requestData( 1 );
            }
        }
        if ( flush )
        {
            request();
        }
    }

    @Override
    public void expandDefaultGroup()
    {
        if ( listView == null )
        {
            return;
        }
        listView.expandGroup( GUZHI_GROUP ); // 展开第二个分组
    }

    /**
     * Builds the jump for a group's right-side click. Group 0 goes to frame 0x8e8 with a sub-state
     * holding JUMP_FRAME_IDS[0]. Group 1 goes to 2337. Groups 2 and 3 go to 2336 with a FrameState
     * holding their own entry. The statistics id is the group name plus ".0" and is sent only when
     * the name exists.
     */
    public void jumpToGroupItem( int groupPosition )
    {
        ActionRequest2 action = null;
        SubStateMessage subState = null;
        int mainframe = 2336;
        
        if ( isBankuaiGroup( groupPosition ) )
        {
            mainframe = 0x8e8;

            action = new GotoFrameAction( 1, mainframe );
            subState = new SubStateMessage( 40, JUMP_FRAME_IDS[groupPosition] );

        }
        else if ( isStockGroup( groupPosition ) )
        {
            mainframe = 2337;

            action = new GotoFrameAction( 1, mainframe );
        }
        else
        {
            mainframe = 2336;
            action = new GotoFrameAction( 1, mainframe );

            subState = new FrameState( 0x30, JUMP_FRAME_IDS[groupPosition] );
            ((FrameState)subState).setRight( 0 );
        }
        // 统计：
        String groupCbas = getGroupName( groupPosition );
        if( groupCbas != null )
        {
            currentCbas = groupCbas + ".0";
            sendStandardJumpPageCbas( currentCbas, mainframe, true );
        }

        // For group 1, subState is still null here, so the action carries a null parameter.
        action.setParam( subState );
        MiddlewareProxy.executorAction( action );
    }

    @Override
    public void onItemToggled( boolean expand, int groupIndex )
    {
        // The base class handles the toggle first; the statistics id is then the group name, the
        // separator, and "open" or "close".
        super.onItemToggled( expand, groupIndex );
        
        // 统计
        String groupCbas = getGroupName( groupIndex );
        if( groupCbas != null )
        {
            String s = groupCbas + ExpandablePage.sSeparator + (expand ? "open" : "close" );
            currentCbas = s;
            sendStandardFunctionCbasByClick( currentCbas, true );
        }
    }
    
    @Override
    public void bindRightClick( View groupView, final int groupPosition, final boolean isExpand )
    {
        groupView.findViewById( R.id.rightCklick ).setOnClickListener( new OnClickListener()
        {

            @Override
            public void onClick( View arg0 )
            {
                // isExpand is captured when the row is bound, so a click on a collapsed group's
                // right area does nothing until the row is rebound after it expands.
                if ( isExpand )
                {
                    jumpToGroupItem( groupPosition );
                }
            }
        } );
    }
    
    @Override
    public void updatePinnedHeader( View header, int groupPosition )
    {
        // A null header or a negative group position means there is nothing to style.
        if ( header == null || groupPosition < 0 )
        {
            return;
        }
        updateGroupHeader( groupPosition, header );
    }
    
    public void updateGroupHeader( int groupPosition, View groupview )
    {
        boolean isExpand = listView.isGroupExpanded( groupPosition );
        // Passes style type 5, the same value buildGroupView passes, so the pinned header looks
        // like the list's group rows.
        styleGroupView( groupview, 5, groupPosition, isExpand );

        bindRightClick( groupview, groupPosition, isExpand );
    }
    
    /**
     * Handles only message code 1, which redraws the header cells from mModel. The no-argument
     * Handler binds to the Looper of the thread that constructs the page.
     */
    private Handler uiHandler = new Handler()
    {
        @Override
        public void handleMessage( Message msg )
        {
            if ( msg.what == 1 )
            {
                refreshItemViews();
            }
        }

    };
    
    /**
     * 更新头部估值布局上的数据显示
     */
    public void refreshItemViews()
    {
        // Before the first valuation reply, mModel is null and the cells keep their current
        // contents.
        if ( mModel != null )
        {
            // 估值部分
            int row = mModel.columnCount;
            // mModel.columnCount holds the number of reply rows, as set in receive, and is capped
            // at the two cells; a one-row reply leaves the second cell unchanged.
            int loopCount = Math.min( row, guzhiItems.length );
            for ( int i = 0; i < loopCount; i++ )
            {
                String name = mModel.getName( i, 55 );
                String code = mModel.getName( i, 4 );
                String marketId = mModel.getName( i, 34338 );
                
                String jc = mModel.getName( i, 10 );
                String bdf = mModel.getName( i, 34821 );
                StringBuffer buffer = new StringBuffer();
                bdf = HexinUtils.signValue( bdf, buffer );

                String bdl = mModel.getName( i, 34818 );
                bdl = HexinUtils.signValue( bdl, new StringBuffer() );

                // The price colour of each cell comes from the colour of field 10 in that row and
                // is passed through HexinUtils.getTransformedColor before display.
                int color = mModel.getColor( i, 10 );
                color = HexinUtils.getTransformedColor( color, getContext() );

                HangQingGuZhiItemView guZhiColumn = guzhiItems[i];
                if ( guZhiColumn != null )
                {
                    guZhiColumn.updateView( name, nameTextColor, code, jc, color, bdf, bdl );

                    // 更新marketId用于跳转到个股页
                    guZhiColumn.setMarketId( marketId );
                }
            }
        }
    }
    
    public void initHeaderView()
    {
        // Cells 1 and 2 are valuation items that onClick recognises by type. Cell 3 is a plain
        // layout that onClick recognises by identity, and its label is set to the hsgt_name
        // string. This must run before applyThemeColors, which uses guzhiLayout, columnThree and
        // both cells.
        guzhiLayout = (LinearLayout) LayoutInflater.from( getContext() ).inflate( R.layout.page_hangqing_hushen_guzhi_layout, null );
        guzhiItems[0 ] = (HangQingGuZhiItemView) guzhiLayout.findViewById( R.id.column01 );
        guzhiItems[0 ].setOnClickListener( this );
        guzhiItems[1 ] = (HangQingGuZhiItemView) guzhiLayout.findViewById( R.id.column02 );
        guzhiItems[1 ].setOnClickListener( this );
        columnThree = (RelativeLayout) guzhiLayout.findViewById( R.id.column03 );
        columnThree.setOnClickListener( this );
        TextView ganggutongName = (TextView)columnThree.findViewById( R.id.guzhi_name02 );
        ganggutongName.setText( R.string.hsgt_name );
        valuationLayout.addView( guzhiLayout );
        valuationLayout.setVisibility( View.VISIBLE );
    }
    
    @Override
    public void initFields()
    {
        // Sizes are fixed at four groups. columnIndexes has one extra slot for the end boundary of
        // the last group.
        adapter = new GroupListAdapter();
        columnIndexes = new int[5];
        groupExpanded = new boolean[4];
        groupReady = new boolean[4];
        pageDatas = new ColorTable[4];
    }

    public int getInstanceId()
    {
        // Registers this page to receive replies and returns its id, or -1 when the registry queue
        // is full. request calls it every time, so each valuation request registers the page
        // again.
        int id = -1;
        try
        {
            id = ReceiverInstanceRegistry.register( this );
        }
        catch ( QueueFullException e )
        {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public boolean isDataReady()
    {
        if ( pageHandles == null )
        {
            return false;
        }
        for ( ExpandablePage.DataListener handler : pageHandles )
        {
            if ( handler == null )
            {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public void createPageHandles()
    {
        // The order here fixes the group positions used everywhere else: 0 uses HK_BANKUAI_IDS, 1
        // uses HK_HSGT_IDS, and 2 and 3 share HK_STOCK_IDS.
        pageHandles = new ExpandablePage.DataListener[4];
        pageHandles[0] = new ExpandablePage.DataListener( 5, 0, HqPageConstants.HK_BANKUAI_IDS );
        pageHandles[1] = new ExpandablePage.DataListener( 5, 1, HqPageConstants.HK_HSGT_IDS );
        pageHandles[2] = new ExpandablePage.DataListener( 5, 2, HqPageConstants.HK_STOCK_IDS );
        pageHandles[3] = new ExpandablePage.DataListener( 5, 3, HqPageConstants.HK_STOCK_IDS );
    }

    @Override
    public void onPageFinishInflate()
    {
        ThemeManager.addThemeChangeListener( this );
        listView.setOnChildClickListener( new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick( ExpandableListView parent, View v, int groupPosition, int childPosition, long id )
            {
                // The table is used without a null check. A child row can only exist when
                // getChildrenCount found a table for the group, because it returns 0 otherwise.
                final ColorTable table = pageDatas[groupPosition];
                String title = null;
                String code = null;
                String cbas = null;
                String marketId = null;
                int hsGuZhiTitle = 55;
                int hsGuZhiStockCode = 4;
                int hsGuZhiMarketId = 34338;

                // Group 1 reads title, code and market id from its own field ids instead of 55, 4
                // and 34338.
                if ( isStockGroup( groupPosition ) )
                {
                    // 港股估值特殊字段
                    hsGuZhiTitle = 35354;
                    hsGuZhiStockCode = 35350;
                    hsGuZhiMarketId = 35353;
                }
                // 标题
                title = table.getName( childPosition, hsGuZhiTitle );
                // 代码
                code = table.getName( childPosition, hsGuZhiStockCode );
                // marketId
                marketId = table.getName( childPosition, hsGuZhiMarketId );
                // An empty or double-line market id is replaced by "" before it is used for the
                // jump.
                if ( HexinUtils.isEmptyOrDoubleline( marketId ) )
                {
                    marketId = "";
                }

                DataSeries labels = new DataSeries();
                DataSeries codes = new DataSeries();
                DataSeries markets = new DataSeries();
                LandCurveData data = new LandCurveData();
                // 将分组的个股标题列表保存于缓存中
                for ( int i = 0; i < table.columnCount; i++ )
                {
                    // The whole group's row list is saved, with the clicked child position stored
                    // as the point count. For example, clicking child 2 in a five-row group saves
                    // five entries with point count 2.
                    labels.add( table.getName( i, hsGuZhiTitle ) );
                    codes.add( table.getName( i, hsGuZhiStockCode ) );
                    markets.add( table.getName( i, hsGuZhiMarketId ) );
                }
                data.setPointCount( childPosition );
                data.setXData( labels );
                data.setYData( codes );
                data.setExtraData( markets );
                // The smooth flag is true only when isAllSameMarketIdInList reports that every
                // saved market id matches.
                data.setSmooth( HexinUtils.isAllSameMarketIdInList( markets ) );
                MiddlewareProxy.saveTitleLabelListStruct( data );
                // 跳转至个股详情页
                GotoFrameAction action = ActionRequest.createGotoAction( stockPageId, marketId );

                // 列表名称， 编号，个股代码
                cbas = getGroupName( groupPosition );
                if ( cbas != null )
                {
                    // Positions in statistics ids are 1-based: child 0 of a group gives "name.1".
                    currentCbas = cbas + "." + ( childPosition + 1 );
                    StatisticsUtil.sendJumpPageCbas( currentCbas, action.getFrameId(), null, true, code );
                }
                // 发送跳转请求
                StockItem savedData = new StockItem( title, code, marketId );
                TableRow2 restful = new SubStateMessage( 1, savedData );// Save the
                                                                         // jump
                                                                         // stock.
                restful.resetFields();
                action.setParam( restful );
                MiddlewareProxy.executorAction( action );
                // After the jump is dispatched, the same StockItem is also passed to
                // updateStockInfoToDb.
                MiddlewareProxy.updateStockInfoToDb( savedData );
                return true;
            }
        } );
    }
    
    @Override
    public void notifyThemeChanged()
    {
        // Theme colours are reloaded before the base class handles the change, and the header
        // cells are recoloured afterwards.
        refreshThemeColors();
        super.notifyThemeChanged();
        applyThemeColors();
    }

    @Override
    public void lock()
    {}

    @Override
    public void unlock()
    {}
    

    @Override
    public int OnNotifyProcess( String action )
    {
        return 0;
    }
    
    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();

        // The header update listener set here is cleared again in onRemove. The header view is
        // built here, so later theme calls can find guzhiLayout.
        listView.setIsOnGroupClickListener( true );
        listView.setOnHeaderUpdateListener( this );

        initHeaderView();
        hideHeaderGap();
    }
    

    @Override
    public void onActivity()
    {}

    @Override
    public void notifyScrollerVisibleChanged( boolean flush )
    {
        
    }

    /**
     * Uses guzhiLayout, columnThree and both guzhiItems, so it must run after initHeaderView and
     * before onRemove sets guzhiItems to null.
     */
    public void applyThemeColors()
    {
        DigitalTextView tv =(DigitalTextView)guzhiLayout.findViewById( R.id.guzhi_name02 );
        tv.setTextColor( ThemeManager.getColor( getContext(), R.color.text_dark_color ) );
        ((ImageView) guzhiLayout.findViewById( R.id.ah_imgview_arrow )).setBackgroundResource( ThemeManager.getDrawableRes( getContext(), R.drawable.hangqing_label_grey_close ) );
        columnThree.setBackgroundResource( ThemeManager.getDrawableRes( getContext(), R.drawable.hq_list_item_backgroud ) );

        guzhiItems[0 ].initTheme();
        guzhiItems[1 ].initTheme();
    }
    
    @Override
    public boolean isPinnedHeaderEnabled()
    {
        return true;
    }
    
    @Override
    public boolean isHeaderEnabled()
    {
        return true;
    }

    @Override
    public void onClick( View v )
    {
        // A valuation cell jumps to frame 0x924, which is 2340, the frame number also sent in its
        // statistics, and carries the cell's StockItem. When getStockInfo returns null, the
        // statistics are skipped but the jump still runs with a null item.
        if ( v instanceof HangQingGuZhiItemView )
        {
            StockItem savedData = ((HangQingGuZhiItemView) v).getStockInfo();
            // cbas
            if( savedData != null )
            {
                currentCbas = "zhishu." + savedData.code;
                StatisticsUtil.sendJumpPageCbas( currentCbas, 2340, null, true, savedData.code );
            }
            
            // 发送跳转
            ActionRequest2 action = new GotoFrameAction( 1, 0x924 );
            // saveLandCurveData
            MiddlewareProxy.saveTitleLabelListStruct( null );
            
            TableRow2 restful = new SubStateMessage( 1, savedData );// Save the jump stock.
            restful.resetFields();
            action.setParam( restful );
            MiddlewareProxy.executorAction( action );
        }
        else if ( columnThree == v )
        {
            // cbas
                currentCbas = "ganggutong";
                // The link cell sends statistics id "ganggutong" and jumps to frame 2393 without a
                // parameter.
                sendStandardJumpPageCbas( "ganggutong", 2393, true );
            // 发送跳转请求
            GotoFrameAction action1 = new GotoFrameAction( 1, 2393 );
            MiddlewareProxy.executorAction( action1 );
        }
        
    }

    @Override
    public boolean onGroupClick( ExpandableListView parent, View v, int groupPosition, long id )
    {
        // Returning false leaves expanding and collapsing to the ExpandableListView default.
        return false;
    }

    @Override
    public void styleGroupView( View groupview, int groupType, int groupPosition, boolean isExpanded )
    {
        // The base class styles the row first; only the second divider's colour and visibility are
        // changed here.
        super.styleGroupView( groupview, groupType, groupPosition, isExpanded );
        View dividerLine2 = groupview.findViewById( R.id.dividerline2 );
        dividerLine2.setBackgroundColor( dividerColor );

        if ( DIVIDER_GROUP != groupPosition )
        {
            if ( isExpanded )// 当展开时
            {
                groupview.findViewById( R.id.dividerline2 ).setVisibility( View.VISIBLE );
            }
            else
            {
                groupview.findViewById( R.id.dividerline2 ).setVisibility( View.INVISIBLE );
            }
        }
        else
        {// 当为港股通的时候，收起和展开的时候均可见
            groupview.findViewById( R.id.dividerline2 ).setVisibility( View.VISIBLE );
        }

    }

    public View buildGroupView( int groupPosition, boolean isExpanded, View convertView, ViewGroup parent )
    {
        // The isExpanded argument is not used; the expanded state is read from listView.
        // convertView must be non-null, which getGroupView ensures by inflating when needed.
        boolean isExpand = listView.isGroupExpanded( groupPosition );
        styleGroupView( convertView, 5, groupPosition, isExpand );
        bindRightClick( convertView, groupPosition, isExpand );
        return convertView;
    }
    

    @Override
    public void receive( ResponseData nextData )
    {
        // Only StuffTableStruct replies are handled, and only while mIds is set; any other reply
        // is ignored.
        if ( nextData instanceof StuffTableStruct&&mIds!=null )
        {
            StuffTableStruct msg = (StuffTableStruct) nextData;
            int row = msg.getRow();
            int col = msg.getCol();
            // 总列数
            int totalColumnCount = 0;
            totalColumnCount = mIds.length;
            // The table has one row per reply row and one column per entry of mIds. A field whose
            // names or colours are missing leaves null names and colour 0 in its column.
            int colorArray[][] = new int[row][totalColumnCount];
            String nameArray[][] = new String[row][totalColumnCount];

            // 遍历字段
            for ( int i = 0; i < totalColumnCount; i++ )
            {
                if(i>=mIds.length)
                {
                    break;
                }
                int fid = mIds[i];
                String names[] = msg.getData( fid );
                int colors[] = msg.getDataColor( fid );

                if ( names != null && colors != null )
                {
                    for ( int j = 0; j < row; j++ )
                    {
                        final int colIndex = i;
                        
                        nameArray[j][colIndex] = names[j];
                        colorArray[j][colIndex] = colors[j];
                    }

                }

            }
            
            ColorTable tempModel = new ColorTable();
            tempModel.keys = mIds;
            // The table's columnCount receives the row count, and rowCount receives the reply's
            // column count; refreshItemViews reads columnCount as the number of rows.
            tempModel.columnCount = row;
            tempModel.rowCount = col;
            tempModel.names = nameArray;
            tempModel.colors = colorArray;
            // mModel is replaced by a fully built table before any redraw is queued.
            mModel = tempModel;
            // The Runnable runs on the handler's thread and then queues message 1, so the redraw
            // happens on a second pass through the same queue.
            uiHandler.post( new Runnable()
            {

                @Override
                public void run()
                {
                    Message msg = new Message();
                    msg.what = 1;
                    uiHandler.sendMessage( msg );
                }
            } );
        }
    }
    
    /**
     * Uses the same two branches as onForeground but does not create new listeners, so it sends
     * nothing while the listeners are absent.
     */
    public void refreshData()
    {
        // 重新加载列表
        if ( isDataEmpty() )
        {
            flushGroups( groupReady, false );
        }
        else
        {
            recalcVisibleGroups( true, false ); // 重新发请求
        }
    }
    

    @Override
    public void parseRuntimeParam( BridgeMessage er )
    {}
    
    @Override
    public void request()
    {
        // A page that is GONE sends no valuation request.
        if ( getVisibility() == View.GONE )
        {
            return;
        }
        // 发起请求
        MiddlewareProxy.addRequestToBuffer( mFrameid, mGuzhiPageId, getInstanceId(), "" );
        // Marks the last request as made at the top, which matches the atTop value that leads
        // flushGroups to call request.
        lastRequestFlag = true;
    }
    
    public class GroupListAdapter extends BaseExpandableListAdapter
    {
        /**
         * 把标题列表缓存
         * @param model
         * @param groupIndex
         */
        private void saveTitleList(ColorTable model, int groupIndex)
        {
            // A null or empty table saves null.
            if ( model != null && model.columnCount > 0 )
            {
                String label = null;// 标题
                String code = null;
                String marketid = null;
                LandCurveData data = new LandCurveData();
                DataSeries labels = new DataSeries();
                DataSeries codes = new DataSeries();
                DataSeries markets = new DataSeries();
                for ( int i = 0; i < model.columnCount; i++ )
                {
                    label = model.getName( i, 55 );
                    code = model.getName( i, 4 );
                    marketid = model.getName( i, 34338 );
                    labels.add( label );
                    codes.add( code );
                    markets.add( marketid );
                }
                // The point count receives the index passed in, which bindBankuaiRow passes as the
                // clicked item's index; the smooth flag is always false here.
                data.setPointCount( groupIndex );
                data.setXData( labels );
                data.setYData( codes );
                data.setExtraData( markets );
                data.setSmooth( false );
                // saveLandCurveData
                MiddlewareProxy.saveTitleLabelListStruct( data );
            }
            else
            {
                MiddlewareProxy.saveTitleLabelListStruct( null );
            }
        }
        
        /**
         * 根据currencyType，返回正确的样式标识
         * @param currencyType
         * @return
         */
        private int parseStyleFlag( String currencyType )
        {
            // The default flag 2 is returned for "--", for text that cannot be parsed, and for
            // null, since Integer.valueOf(null) throws NumberFormatException. Bits are tested with
            // 0x200 first, and 0x180 needs both of its bits. So 640 (0x280) gives 16384, 384 gives
            // 512, 128 gives 1024 and 256 gives 2048.
            int flag = 2;
            if ( !TextUtils.equals( currencyType, "--" ) )
            {
                try
                {
                    int style = Integer.valueOf( currencyType );
                    // 港元：Style:	0x80
                    // 美元：Style:	0x180=128 + 256
                    // 人民币：Style:	0x100
                    // 台币：Style:	0x200
                    if ( (style & 0x200) == 0x200 )
                    {
                        flag = 16384;
                    }
                    else if ( (style & 0x180) == 0x180 )
                    {
                        flag = 512;
                    }
                    else if ( (style & 0x80) == 0x80 )
                    {
                        flag = 1024;
                    }
                    else if ( (style & 0x100) == 0x100 )
                    {
                        flag = 2048;
                    }
                }
                catch ( NumberFormatException e )
                {
                    AmLog.logStackTrace( e );
                }
            }
            return flag;
        }

        /**
         * 填充分组下的对应行
         * @param groupPosition
         * @param childPosition
         * @param isLastChild
         * @param convertView
         * @param parent
         * @return
         */
        @Override
        public View getChildView( final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent )
        {
            // A group without a table yields no view.
            final ColorTable model = pageDatas[groupPosition];
            if ( model == null )
            {
                return null;
            }
            
            if ( !isBankuaiGroup( groupPosition ) )
            {
                if ( convertView == null || !isTagValid( groupPosition, convertView.getTag() ) )
                {
                    // A row is inflated when there is nothing to recycle or the recycled tag
                    // belongs to the other kind of group. The holder is then read from the tag of
                    // the inflated view.
                    convertView = LayoutInflater.from( getContext() ).inflate( R.layout.hkus_single_stock_listview_item, null );
                }

                HkUsSingleStockItemView.ViewHolder holder = (HkUsSingleStockItemView.ViewHolder) convertView.getTag();
                // The holder is bound only when the child lies within unusedCount; otherwise the
                // row keeps whatever it showed before.
                if ( model != null && model.unusedCount > childPosition )
                {
                    holder.bind( model, childPosition, getContext(), isStockGroup( groupPosition ), isLastChild );
                    if ( isStockGroup( groupPosition ) )
                    {
                        // Group 1 always uses logo flag 16384. The other stock groups derive the
                        // flag from field 34393 through parseStyleFlag.
                        MarketLogoHelper.setLogo( getContext(), holder.marketLogoView, 16384 );
                    }
                    else
                    {
                        int styleValue = parseStyleFlag( model.getName( childPosition, 34393 ) );
                        MarketLogoHelper.setLogo( getContext(), holder.marketLogoView,styleValue );
                    }
                }
            }
            else // 板块分组
            {
                BankuaiItemView.ItemViewHolder[] viewHolders = null;
                if ( convertView == null || !isTagValid( groupPosition, convertView.getTag() ) )
                {
                    BankuaiItemView itemView = new BankuaiItemView( getContext() );
                    // Sector rows are built with three cells, matching the fixed 3 used in
                    // bindBankuaiRow and getChildrenCount.
                    itemView.setColumnPerRow( 3 );
                    itemView.buildItemViewAndViewHolder( false );
                    convertView = itemView;
                }

                viewHolders = (BankuaiItemView.ItemViewHolder[]) convertView.getTag();
                final int columnCount = model.unusedCount;
                // Rounds the row count up: 7 items give (7 - 1) / 3 + 1 = 3. With 0 items, Java
                // truncation gives 1, but getChildrenCount already reports 0 rows then.
                final int groupCount = ( columnCount - 1 ) / 3 + 1;
                
                if ( groupCount > childPosition )
                {
                    bindBankuaiRow( groupPosition, childPosition, isLastChild, (ViewGroup) convertView, model, viewHolders, columnCount );
                }
            }

            return convertView;
        }
        
        private void bindBankuaiRow( final int groupPosition, int childPositon, boolean isLastChild, ViewGroup itemViewGroup, final ColorTable model, BankuaiItemView.ItemViewHolder[] viewHolders, final int columnCount )
        {
            for ( int i = 0; i < 3; i++ )
            {
                // Cell i of row childPositon shows item childPositon * 3 + i. Cells past the last
                // item are neither bound nor hidden, so they keep what they showed before.
                View view = itemViewGroup.getChildAt( i );
                int itemIndex = childPositon * 3 + i;
                if ( itemIndex < columnCount ) // 若当前视图的可显示内容对应的索引还没有超过最大索引
                {
                    if ( view != null && viewHolders[i] != null )// 更新或改变显示内容
                    {
                        final int index = itemIndex;
                        final String bkname = model.getName( itemIndex, 55 );
                        final String bkcode = model.getName( itemIndex, 4 );
                        final String marketId = model.getName( itemIndex, 34338 );
                        // The change field is set to 34313 on each bind.
                        viewHolders[i].setZhangfuFieldId( 34313 );
                        // 判断是不是最后一行了
                        int rowCount = columnCount / 3;
                        if ( columnCount % 3 != 0 )
                        {
                            rowCount += 1;
                        }
                        
                        if ( childPositon + 1 == rowCount ) // 当前行已经是最后一行
                        {
                            viewHolders[i].bindData( model, itemIndex, getContext(), true );
                        }
                        else
                        {
                            viewHolders[i].bindData( model, itemIndex, getContext(), false );
                        }

                        view.setBackgroundResource( ThemeManager.getDrawableRes( getContext(), R.drawable.hkus_bankuai_item ) );
                        view.setOnClickListener( new OnClickListener()
                        {

                            @Override
                            public void onClick( View arg0 )
                            {
                                // A clicked sector jumps to frame 0x8e9 with its market id. Its
                                // statistics position is the item index plus 1, not the row. It
                                // carries a StockItemExtra with index 0x1002 and saves the whole
                                // group list with the clicked index.
                                int fid = 0;
                                // 发送请求
                                fid = 0x8e9; // 帧号：2281
                                GotoFrameAction action = ActionRequest.createGotoAction( fid, marketId );
                                // 当前cbas
                                String cbas = getGroupName( groupPosition );
                                if ( cbas != null )
                                {
                                    currentCbas = cbas + "." + ( index + 1 );
                                    sendStandardJumpPageCbas( currentCbas, action.getFrameId(), true );
                                }

                                StockItemExtra stockItemExtra = new StockItemExtra( bkname, bkcode, marketId );
                                stockItemExtra.setIndex( 0x1002 );
                                // Save the stock list.
                                saveTitleList( model, index );
                                TableRow2 restFul = new SubStateMessage( 1, stockItemExtra );// Save the  jump stock.
                                action.setParam( restFul );
                                MiddlewareProxy.executorAction( action );
                            }
                        } );
                    }
                }
            }
        }
        
        @Override
        public int getChildrenCount( int groupPosition )
        {
            final ColorTable model = pageDatas[groupPosition];
            if ( model != null )
            {
                if ( isBankuaiGroup( groupPosition ) ) // 为板块分组
                {
                    // Rows for the sector group are rounded up. For example, 7 sectors give
                    // (7 + 2) / 3 = 3 rows.
                    return ( model.unusedCount + 2 ) / 3;
                }
                else
                {
                    // Stock groups have one child row per item, up to unusedCount.
                    return model.unusedCount;
                }
            }
            else
            {
                return 0;
            }
        }
        
        @Override
        public Object getGroup( int groupPosition )
        {
            // The group object is the group's table, which is null until data arrives.
            return pageDatas[groupPosition];
        }
        
        @Override
        public int getGroupCount()
        {
            return pageDatas.length;
        }
        
        @Override
        public long getGroupId( int groupPosition )
        {
            return groupPosition;
        }
        
        @Override
        public View getGroupView( int groupPosition, boolean isExpanded, View convertView, ViewGroup parent )
        {
            View groupView = convertView;

            if ( groupView == null )
            {
                // The row is inflated against the parent without attaching it, so the parent's
                // layout params apply and the adapter returns the view itself.
                groupView = LayoutInflater.from( getContext() ).inflate( R.layout.hangqing_gmg_label_bar, parent, false );
            }
            buildGroupView( groupPosition, isExpanded, groupView, parent );
            View topSpace = groupView.findViewById( R.id.top_space );
            // top_space is shown only for an expanded group whose previous group is collapsed. It
            // reads groupExpanded from the last recalcVisibleGroups, not the list's current state.
            if ( isExpanded && groupPosition > 0 )
            {
                boolean preGroupExpanded = groupExpanded[groupPosition - 1];
                if ( !preGroupExpanded )
                {
                    topSpace.setBackgroundColor( ThemeManager.getColor( getContext(), R.color.global_bg ) );
                    topSpace.setVisibility( VISIBLE );
                }
                else
                {
                    topSpace.setVisibility( GONE );
                }
            }
            else
            {
                topSpace.setVisibility( GONE );
            }
            return groupView;
        }

        @Override
        public Object getChild( int groupPosition, int childPosition )
        {
            // A valid child returns the whole group table; an empty group or a position at or
            // beyond unusedCount returns null.
            if ( pageDatas[groupPosition] == null || !( pageDatas[groupPosition].unusedCount > childPosition ) )
            {
                return null;
            }
            else
            {
                return pageDatas[groupPosition];
            }
        }
        
        @Override
        public long getChildId( int groupPosition, int childPosition )
        {
            // Child ids are just the positions within a group, which matches hasStableIds
            // returning false.
            return childPosition;
        }
        
        @Override
        public boolean hasStableIds()
        {
            return false;
        }
        
        @Override
        public boolean isChildSelectable( int groupPosition, int childPosition )
        {
            return true;
        }

    }
}
