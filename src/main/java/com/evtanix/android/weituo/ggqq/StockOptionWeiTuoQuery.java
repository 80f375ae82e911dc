/*
 * Shows the option order query page, with a date-range selector above a result list. After
 * inflation it wires itself as the selector's confirm listener, sets the date type, prepares the
 * list and sends a first query. Each query asks the list for today's data or for a history range,
 * depending on the selector. Queries also rerun on a confirm click and on the title bar's refresh
 * button. Coming to the foreground reapplies the theme, and removal releases the list. Most other
 * page and container callbacks are left empty.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.view.WTTimeSetViewStyle3;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;
import unnamed.ViewFactory;
import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.BaseComponentContainer;

public class StockOptionWeiTuoQuery extends LinearLayout implements PageComponent, BaseComponentContainer, WTTimeSetViewStyle3.OnConfirmClickListener {

    private WTTimeSetViewStyle3 timeSetView;
    /**
     * Set in initViews and cleared to null in onRemove.
     */
    private StockOptionQueryStockList stockList;
    
    
    /**
     * Passed to the selector through setDateType in initViews.
     */
    public static final String DATE_TYPE = "GGQQDATE";
    
    /**
     * Lets the title bar's click listener start the private query logic.
     */
    public static void refreshQuery(StockOptionWeiTuoQuery component){
        component.requestQueryData();
    }

    public StockOptionWeiTuoQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockOptionWeiTuoQuery(Context context) {
        super(context);
    }
    
    
    /**
     * Called from onFinishInflate, so both child views already exist. The first query is sent
     * last, after the listener, date type and list are set up.
     */
    private void initViews(){
        timeSetView = (WTTimeSetViewStyle3) findViewById(R.id.timeset);
        stockList = (StockOptionQueryStockList) findViewById(R.id.weituo_stock_list);
        timeSetView.setConfirmListener(this);
        timeSetView.setDateType(DATE_TYPE);
        stockList.setDatas(0);
        requestQueryData();
    }
   
    private void applyTheme(){
        // The colour is resolved again on each foreground, so a changed theme shows on return.
        int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        setBackgroundColor(bgColor);
        // stockList is null after onRemove.
        if (stockList != null) {
            stockList.initTheme();
        }
        timeSetView.initBackgroundRes();
    }

    private void requestQueryData(){
        // If the selector shows today, no range is sent. Otherwise the selector's current begin
        // and end strings go to the history request.
        if(timeSetView.isToday()){
            stockList.requestTodayData();
        }
        else{
            stockList.requestHistoryData(timeSetView.getBeginTime(), timeSetView.getEndTime());
        }
    }
    
    
    @Override
    public int OnNotifyProcess(String paramString) {
        // Returns 0 for every notification.
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void lock() {
        
    }

    @Override
    public void onActivity() {
        
    }

    @Override
    public void onBackground() {
        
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
    public void onForeground() {
        // The theme is reapplied each time the page returns to the foreground.
        applyTheme();
    }

    @Override
    public void onPageFinishInflate() {
        
    }

    @Override
    public void onRemove() {
        // The null check makes a repeated onRemove a no-op.
        if (stockList != null) {
            stockList.onRemove();
            stockList = null;
        }
    }
    
    
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // Each call builds a new title with a new refresh button.
        View refresh = ViewFactory.createImageView(getContext(), R.drawable.hk_refresh_img);
        refresh.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                refreshQuery(StockOptionWeiTuoQuery.this);
            }
        });
        titleStruct.setActionView(refresh);
        titleStruct.setTitle(getContext().getResources().getString(R.string.ggqq_weituo_query_title));
        return titleStruct;
    }

    @Override
    public void unlock() {        
        
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void onConfirmClick(String beginTime, String endTime) {
        // The passed strings are ignored; requestQueryData reads the range from timeSetView again.
        requestQueryData();
    }

    @Override
    public boolean onMenuItemSelected(MenuItem paramMenuItem) {
        // No menu items are handled.
        return false;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        
    }
    
    
    

}
