/*
 * A list view whose rows come from a fixed set of choices selected by an integer mode read from
 * the layout attributes; tapping a row opens another frame and passes it the mode and the row's
 * name. The constructor reads the mode, then initView builds the rows through prepareItems and
 * hands them to a SelectListAdapter. prepareItems also fixes statId, which each click puts into
 * the recorded statistics event. The page lifecycle callbacks do nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.SelectItem;
import unnamed.SelectListAdapter;
import unnamed.StatisticsUtil;
import unnamed.StockFunctionRequest;
import unnamed.StockSelectData;

public class SelectStockList extends ListView implements PageComponent, OnItemClickListener{
    /**
     * Stays -1 until prepareItems handles a known mode; once set, later calls keep this first
     * value even if mode changes.
     */
    private int statId = -1;
    
    public SelectItem[] items;
    public SelectListAdapter adapter;
    /**
     * Read once in the constructor; prepareItems switches on it, and each click passes it to the
     * target frame.
     */
    public int mode;
    
    private String[] names;
    private String[] descriptions;
    private int[] counts;
    
    public SelectStockList(Context context) {
        this(context, null);
    }

    public SelectStockList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectStockList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SelectStockList);
        // Index 0 of the SelectStockList styleable gives the mode, 0 when the attribute is absent;
        // it must be set before initView runs, because prepareItems reads it.
        mode = a.getInteger(0, 0);
        a.recycle();
        initView();
    }
    
    private void initView() {
        setDivider(getContext().getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
        setDividerHeight(1);
        // Rows are built before the adapter is created, so setItems receives the filled array
        // rather than null.
        prepareItems();
        adapter = new SelectListAdapter(getContext());
        adapter.setItems(items);
        this.setAdapter(adapter);
        setOnItemClickListener(this);
    }
    
    /**
     * Fills names, descriptions, counts and items for the current mode. Only modes 4961 to 4965
     * set them; any other mode leaves them null, and the list shows no rows.
     */
    public void prepareItems(){
        switch(mode){
            case 4961:
                if(statId == -1){
                    statId = 2882;
                }
                names = new String[]{"近5个交易日", "近10个交易日", "近30个交易日", "近60个交易日", "近100个交易日", "近250个交易日"};
                descriptions = new String[]{null, null, null, null, null, null};
                counts = new int[]{10, 9, 8, 7, 6, 5};
                items = new SelectItem[6];
                break;
                
            case 4962:
                if(statId == -1){
                    statId = 2883;
                }
                names = new String[]{"KDJ", "布林线", "MACD"};
                descriptions = new String[]{"选择20以下的k、d金叉个股", "选择收盘价上穿布林线下轨个股", "选择MACD金叉个股"};
                counts = new int[]{10, 11, 12};
                items = new SelectItem[3];
                break;
            
            // the following cases fall through; only the first one reached sets the statistics id
            case 4963:
                if(statId == -1){
                    statId = 2884;
                }
            // Example: mode 4964 skips case 4963, sets statId to 2885, then falls into case 4965,
            // where the check fails and only the six-row arrays are built.
            case 4964:
                if(statId == -1){
                    statId = 2885;
                }
            case 4965:
                if(statId == -1){
                    statId = 2886;
                }
                names = new String[]{"近5个交易日", "近10个交易日", "近30个交易日", "近60个交易日", "近100个交易日", "近250个交易日"};
                descriptions = new String[]{null, null, null, null, null, null};
                counts = new int[]{10, 9, 8, 7, 6, 5};
                items = new SelectItem[6];
                break;

            default:
                return;
        }
        
        // names, descriptions and counts are parallel arrays indexed by the same i, so each must
        // be at least as long as names, and items must be the same length.
        for (int i = 0; i < names.length; i++) {
            items[i] = new SelectItem(names[i], descriptions[i], counts[i]);
        }
    }


   
    @Override
    public int OnNotifyProcess(String data) {
        return 0;
    }

    @Override
    public void onRemove() {
        
    }

    @Override
    public void parseRuntimeParam(BridgeMessage msg) {
        
    }

    @Override
    public void onPageFinishInflate() {
        
    }

    @Override
    public void onForeground() {
        
    }

    @Override
    public void onBackground() {
        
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



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
 
        // The row is fetched from the adapter by position, so the cast holds only while the
        // adapter holds SelectItem objects.
        SelectItem item = (SelectItem) adapter.getItem(position);
        // A StockFunctionRequest is executed first, and the frame jump is executed last, after the
        // statistics event.
        MiddlewareProxy.executorAction(new StockFunctionRequest(1));
        GotoFrameAction action = new GotoFrameAction(1, 2236);
        // The target frame replaces the old one and receives a BridgeMessage whose StockSelectData
        // holds the current mode and the tapped row's name.
        action.setReplaceOld(true);
        BridgeMessage msg = new BridgeMessage(31, null);
        msg.setData(new StockSelectData(mode, item.getName()));
        action.setMessage(msg);
        // The event name joins "6.", statId and the row name; for mode 4962, tapping the first row
        // gives "6.2883.KDJ".
        StatisticsUtil.recordEvent("6." + statId + "." + item.getName(), 
                5); 
        MiddlewareProxy.executorAction(action);
    }
}
