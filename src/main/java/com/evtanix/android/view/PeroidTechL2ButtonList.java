/*
 * A horizontal toolbar with three buttons (period, tech, l2), each showing its own horizontally
 * scrolling TextViewBar row while hiding the other two rows. The period row's labels and data ids
 * come from one of two parallel tables, picked per stock market by initPeriod. setValue splits a
 * list of indicator ids between the tech row and the l2 row using HexinUtils checks. Bar
 * selections are turned from a shown index back into an id and sent to the listener, while clicks
 * also send statistics. onFinishInflate must run before the other methods, and initPeriod before
 * setValue, so the bar gets the matching labels.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.MenuItemData;
import unnamed.StatisticsUtil;
import unnamed.StockItem;
import unnamed.StockUtils;

/**
 * Serves as click listener for the three buttons and as selection listener for the three bars; the
 * callbacks tell the bars apart by their view ids.
 */
public class PeroidTechL2ButtonList extends RelativeLayout implements View.OnClickListener, TextViewBar.OnSelectedChangeListener {
    /**
     * Returned by indexOfValue and matched against List.indexOf results when a value is not found.
     */
    private static final int NO_INDEX = -1;
    
    private Button periodButton;
    private Button techButton;
    private Button l2Button;
    private TextViewBar periodBar;
    private TextViewBar techBar;
    private TextViewBar l2Bar;
    private HorizontalScrollView periodScroll;
    private HorizontalScrollView techScroll;
    private HorizontalScrollView l2Scroll;
    
    private OnPeroidOrTechChangeListener listener;
    private StockItem stockInfo;
    
    /**
     * periodLabels and periodDataIds are parallel: the bar shows label i and selecting it yields
     * data id i, so initPeriod always swaps them as a pair.
     */
    public String[] periodLabels;
    public int[] periodDataIds;
    
    public final static int[] PERIOD_NAME_DEFAULT_DATAID = {0, 1, 2, 3, 4, 5, 6, 7};
    
    /**
     * The expand table puts 10 and 11 between 4 and 5, so data id 5 sits at index 5 in the default
     * table but at index 7 here.
     */
    public final static int[] PERIOD_NAME_EXPAND_DATAID = {0, 1, 2, 3, 4, 10, 11, 5, 6, 7};
    
    public final static String[] PERIOD_LABELS_DEFAULT = { "1分", "5分",
            "15分", "30分", "60分", "日线", "周线", "月线" };
    
    public final static String[] PERIOD_LABELS_EXPAND = { "1分", "5分",
            "15分", "30分", "60分", "2小时", "4小时", "日线", "周线", "月线" };
    
    /**
     * Maps indicator id to display name; setTechNameMap adds to it and nothing clears it, so names
     * stay across setValue calls and an unknown id yields a null name.
     */
    private HashMap<Integer, String> techNameMap = null;
    private ArrayList<String> techNames = null;
    private ArrayList<Integer> techIds = null;
    private ArrayList<String> l2Names = null;
    private ArrayList<Integer> l2Ids = null;
    /**
     * Width given to each of the three scroll rows, recomputed on every measure.
     */
    private int listWidth = -1;
    /**
     * Currently selected indicator id, written by both setValue overloads, setTechButtonFocus and
     * the tech and l2 selection callbacks.
     */
    private int techId = -1;
    /**
     * Set by initL2BarVisibility; when true, updateViewWidths reserves space for two left buttons
     * instead of three.
     */
    private boolean chargeIndexHidden = false;
    
    /**
     * Receives the id of the bar that changed and the chosen period data id or indicator id, or -1
     * when the shown index is past the end of the list.
     */
    public interface OnPeroidOrTechChangeListener {
        void onPeroidOrTechChanage(int id, int num);
    }
    
    public PeroidTechL2ButtonList(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the period tables are set here; every view and list field stays null until
        // onFinishInflate runs.
        periodLabels = PERIOD_LABELS_DEFAULT;
        periodDataIds = PERIOD_NAME_DEFAULT_DATAID;
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The period row is the one shown first, so its button starts yellow and the others keep
        // their layout color.
        periodButton = (Button) findViewById(R.id.period);
        periodButton.setTextColor(Color.YELLOW);
        periodButton.setOnClickListener(this);
        techButton = (Button) findViewById(R.id.tech);
        techButton.setOnClickListener(this);
        
        l2Button = (Button) findViewById(R.id.l2);
        l2Button.setOnClickListener(this);
        
        periodBar = (TextViewBar) findViewById(R.id.textview_bar_period);
        periodBar.setSelectedChangeListener(this);
        techBar = (TextViewBar) findViewById(R.id.textview_bar_tech);
        techBar.setSelectedChangeListener(this);
        l2Bar = (TextViewBar) findViewById(R.id.textview_bar_l2);
        l2Bar.setSelectedChangeListener(this);
        
        periodScroll = (HorizontalScrollView) findViewById(R.id.hscroll_period);
        techScroll = (HorizontalScrollView) findViewById(R.id.hscroll_tech);
        l2Scroll = (HorizontalScrollView) findViewById(R.id.hscroll_l2);
        
        // The id lists and name map are created only here, so setValue and the focus methods must
        // not be called before inflation finishes.
        techNames = new ArrayList<String>();
        techIds = new ArrayList<Integer>();
        
        l2Names = new ArrayList<String>();
        l2Ids = new ArrayList<Integer>();
        techNameMap = new HashMap<Integer, String>();
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is not used directly; the spec's size goes to updateViewWidths so the
        // rows share the space left beside the buttons.
        int availableWidth = resolveMeasuredSize(widthMeasureSpec);
        updateViewWidths(availableWidth);
    }
    
    private int resolveMeasuredSize(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.AT_MOST ||
                mode == MeasureSpec.EXACTLY) {
            return size;
        }
        // With an UNSPECIFIED spec there is no size to use, so a fixed 500 px is assumed.
        return 500;
    }
    
    private void updateViewWidths(int width) {
        // 滚动区宽度为总宽度减去左侧按钮（两个或三个）所占宽度
        if (chargeIndexHidden) {
            // Example with key_height 60 px and width 720: two buttons give 720 - 120 - 10 = 590
            // px, three give 720 - 180 - 15 = 525 px.
            listWidth = width - getResources().getDimensionPixelOffset(R.dimen.key_height) * 2 - 10;
        } else {
            listWidth = width - getResources().getDimensionPixelOffset(R.dimen.key_height)*3 - 15;
        }
        // The casts require each scroll view to sit directly in a LinearLayout; setLayoutParams
        // asks for a new layout with the new width.
        LinearLayout.LayoutParams periodParams = (LinearLayout.LayoutParams) periodScroll.getLayoutParams();
        periodParams.width = listWidth;
        periodScroll.setLayoutParams(periodParams);
        LinearLayout.LayoutParams l2Params = (LinearLayout.LayoutParams) l2Scroll.getLayoutParams();
        l2Params.width = listWidth;
        l2Scroll.setLayoutParams(l2Params);
        LinearLayout.LayoutParams techParams = (LinearLayout.LayoutParams) techScroll.getLayoutParams();
        techParams.width = listWidth;
        techScroll.setLayoutParams(techParams);
    }
    
    /**
     * Empties the id and name lists in place so setValue can refill them; techNameMap is left as
     * it is.
     */
    private void clearAllLists() {
        if (techIds != null) {
            techIds.clear();
        }
        if (techNames != null) {
            techNames.clear();
        }
        if (l2Ids != null) {
            l2Ids.clear();
        }
        if (l2Names != null) {
            l2Names.clear();
        }

    }

    @Override
    public void onSelectedIdChange(int resid) {
    }
    
    /**
     * A later entry with an id already present replaces the earlier name.
     */
    private void setTechNameMap(List<MenuItemData> datas) {
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                MenuItemData data = datas.get(i);
                techNameMap.put(data.getId(), data.getName());
            }
        }
    }
    
    
    @Override
    public void onClick(View v) {
        // The clicked button turns yellow first; each branch then whitens the other two buttons,
        // so one button stays highlighted.
        if (v instanceof Button) {
            ((Button)v).setTextColor(Color.YELLOW);
        }
        // Inline form of what showTechPanel and showL2Panel do for the other two rows.
        if (v.getId() == R.id.period) {
            if (periodScroll != null) {
                periodScroll.setVisibility(View.VISIBLE);
            }
            if (techScroll != null) {
                techScroll.setVisibility(View.GONE);
            }
            if (l2Scroll != null) {
                l2Scroll.setVisibility(View.GONE);
            }
            if (techButton != null) {
                techButton.setTextColor(Color.WHITE);
            }
            if (l2Button != null) {
                l2Button.setTextColor(Color.WHITE);
            }
            
        } else if (v.getId() == R.id.tech) {
            showTechPanel();
            
        } else if (v.getId() == R.id.l2 ){
            showL2Panel();
        }
    }
    
    /**
     * Must run before setValue: setValue hands periodLabels to the bar and looks up period ids in
     * periodDataIds.
     */
    public void initPeriod(StockItem stockInfo) {
        if (stockInfo != null && StockUtils.isInMarketListT(stockInfo.marketId)) {
            this.periodDataIds = PERIOD_NAME_EXPAND_DATAID;
            this.periodLabels = PERIOD_LABELS_EXPAND;
        } else {
            this.periodDataIds = PERIOD_NAME_DEFAULT_DATAID;
            this.periodLabels = PERIOD_LABELS_DEFAULT;
        }
    }
    
    /**
     * With charge indexes hidden the l2 button is GONE; otherwise it is INVISIBLE for stocks in
     * the T market list, keeping its space, and VISIBLE for others. chargeIndexHidden takes effect
     * on the next measure.
     */
    public void initL2BarVisibility(StockItem stockInfo) {
        if (MiddlewareProxy.isHideChargeIndex()) {
            chargeIndexHidden = true;
            l2Button.setVisibility(View.GONE);
        } else {
            chargeIndexHidden = false;
            if (stockInfo != null && StockUtils.isInMarketListT(stockInfo.marketId)) {
                if (l2Button != null) {
                    l2Button.setVisibility(View.INVISIBLE);
                }
            } else {
                l2Button.setVisibility(View.VISIBLE);
            } 
        }
    }
    
    /**
     * Charge and net-premium ids are looked up in l2Ids, all others in techIds; techId is stored
     * even when the id is not in the list, in which case focus is left unchanged.
     */
    public void setTechButtonFocus(int id) {
        this.techId = id;
        //付费技术指标
        if(HexinUtils.isChargeTech(id)||HexinUtils.isNetPremiumTech(id)){
            int index = l2Ids.indexOf(techId);
            if (index != -1) {
                focusL2ByIndex(index);
            }
            
        } else {
            int index = techIds.indexOf(techId);
            if (index != -1) {
                focusTechByIndex(index);
            }
        }
    }
    
    /**
     * Index 0 scrolls back to the start; for other indexes, a child wider than the viewport
     * scrolls by |childWidth - viewportWidth + 50|, e.g. 600 and 500 give 150.
     */
    private void focusTechByIndex(int index) {
        if (techBar != null && techScroll != null) {
            int textWidth = techBar.getChildWidth(index);
            if (index == 0) {
                techScroll.scrollTo(0, 0);
            } else {
                if (textWidth > techScroll.getWidth()) {
                    techScroll.scrollBy(Math.abs(textWidth - techScroll.getWidth() + 50), 0);
                }
            }
            // After focusing the tech row, focus is removed from the l2 row so only one indicator
            // row shows a selection.
            techBar.setButtonFocusByIndex(index);
            if(l2Bar!=null){
                l2Bar.lostFocus();
            }
            
            // Switches to the tech row only when the l2 row is the one showing; if the period row
            // is showing, the panels are left as they are.
            if (techScroll.getVisibility() != View.VISIBLE) { //当前选中按钮不可见，则跳转到这个按钮可见处
                if (l2Scroll != null && l2Scroll.getVisibility() == View.VISIBLE) {
                    showTechPanel();
                    if (techButton != null) {
                        techButton.setTextColor(Color.YELLOW);
                    }
                }
            } 
        }
    }
    
    /**
     * Only hides the other rows and whitens their buttons; the callers turn techButton yellow.
     */
    private void showTechPanel() {
        if (periodScroll != null) {
            periodScroll.setVisibility(View.GONE);
        }
        if (techScroll != null) {
            techScroll.setVisibility(View.VISIBLE);
        }
        if (l2Scroll != null) {
            l2Scroll.setVisibility(View.GONE);
        }
        if (periodButton != null) {
            periodButton.setTextColor(Color.WHITE);
        }
        if (l2Button != null) {
            l2Button.setTextColor(Color.WHITE);
        }
    }

    /**
     * Unlike focusTechByIndex, index 0 scrolls to the l2 bar's own scrollX, and the width check
     * also runs for index 0.
     */
    private void focusL2ByIndex(int index) {
        if (l2Bar != null && l2Scroll != null) {
            int textWidth = l2Bar.getChildWidth(index);
            if (index == 0) {
                l2Scroll.scrollTo(l2Bar.getScrollX(), 0);
            }
            if (textWidth > l2Scroll.getWidth()) {
                l2Scroll.scrollBy(Math.abs(textWidth - l2Scroll.getWidth() + 50), 0);
            }
            // After focusing the l2 row, focus is removed from the tech row, mirroring
            // focusTechByIndex.
            l2Bar.setButtonFocusByIndex(index);
            if (techBar!=null) {
                techBar.lostFocus();;
            }
            if (l2Scroll.getVisibility() != View.VISIBLE) { //当前选中按钮不可见，则跳转到这个按钮可见处
                if (techScroll != null && techScroll.getVisibility() == View.VISIBLE) {
                    showL2Panel();
                    if (l2Button != null) {
                        l2Button.setTextColor(Color.YELLOW);
                    }
                }
            }
        }
    }
    
    private void showL2Panel() {
        if (periodScroll != null) {
            periodScroll.setVisibility(View.GONE);
        }
        if (techScroll != null) {
            techScroll.setVisibility(View.GONE);
        }
        if (l2Scroll != null) {
            l2Scroll.setVisibility(View.VISIBLE);
        }
        
        if (periodButton != null) {
            periodButton.setTextColor(Color.WHITE);
        }
        if (techButton != null) {
            techButton.setTextColor(Color.WHITE);
        }
    }
    
    /**
     * Ids missing from the current period table are ignored, so a data id of 10 or 11 does nothing
     * while the default table is active.
     */
    public void setPeroidButtonFocus(int id) {
        int index = indexOfValue(periodDataIds, id);
        if (index == NO_INDEX) {
            return;
        }
        
        if (periodBar != null) {
            if (periodScroll.getVisibility() == View.VISIBLE) {
                int textWidth = periodBar.getChildWidth(index);
                if (index == 0) {
                    periodScroll.scrollTo(0, 0);
                }
                if (textWidth > periodScroll.getWidth()) {
                    // The overflow and the comparison both use periodScroll's width.
                    periodScroll.scrollBy(Math.abs(textWidth - periodScroll.getWidth() + 50), 0);
                }
                periodBar.setButtonFocusByIndex(index);
            } else {
                // While the period row is hidden there is no scrolling, and setSelectIndex is used
                // instead of setButtonFocusByIndex.
                periodBar.setSelectIndex(index);
            }
        }
    }
    
    public void setStockInfo(StockItem stockInfo) {
        this.stockInfo = stockInfo;
    }
    
    /**
     * The techIds parameter hides the field of the same name; the field is reached as
     * this.techIds. datas only adds names, and the parameter list must not be null.
     */
    public void setValue(int techId, int peroidId, List<Integer> techIds,  
            List<MenuItemData> datas) {
        //数据排序 分为常规指标和付费指标
        this.techId = techId;
        setTechNameMap(datas);
        clearAllLists();
        // Premium ids go to the l2 lists and the rest to the tech lists, each in input order,
        // except that id 7135 is always put first. Example: input [B, 7135] with both premium
        // gives l2Ids [B], then [7135, B].
        for (int i = 0; i < techIds.size(); i++) {
            int id = techIds.get(i);
            if ((HexinUtils.isKlinePremiumTech(id)
                    || HexinUtils.isNetPremiumTech(id))) {
                if (id == 7135) {
                    l2Ids.add(0, id);
                    l2Names.add(0, techNameMap.get(id));
                } else {
                    l2Ids.add(id);
                    l2Names.add(techNameMap.get(id));
                }
                
            } else {
                this.techIds.add(id);
                this.techNames.add(techNameMap.get(id));
            }
        }
        
        // isCharge decides which bar gets a selection index; the other bar gets none set here. An
        // id absent from its list passes -1 to setSelectIndex.
        boolean isCharge = false;
        if (HexinUtils.isChargeTech(techId)
                || HexinUtils.isNetPremiumTech(techId)) {
            isCharge = true;
        }
        
        if (techBar != null) {
            // The bar takes an array, so the names are copied in list order; names missing from
            // techNameMap are passed as null.
            String[] items = new String[techNames.size()];
            for (int i = 0; i < techNames.size(); i++) {
                items[i] = techNames.get(i);
            }
            techBar.setItems(items);
            if (!isCharge) {
                techBar.setSelectIndex(this.techIds.indexOf(techId));
            }
        }
        
        if (l2Bar != null) {
            String[] items = new String[l2Names.size()];
            for (int i = 0; i < l2Names.size(); i++) {
                items[i] = l2Names.get(i);
            }
            l2Bar.setItems(items);
            if (isCharge) {
                l2Bar.setSelectIndex(this.l2Ids.indexOf(techId));
            }

        }
        
        // An id of -1 means no period was given, so the daily bar is focused instead.
        if (periodBar != null) {
            periodBar.setItems(periodLabels);
            if (peroidId != -1) {
                int index = indexOfValue(periodDataIds, peroidId);
                if (index != NO_INDEX) {
                    periodBar.setButtonFocusByIndex(index);
                }
            } else {
                // The default is the daily bar ("日线"), whose data id is 5 in both tables; its
                // index differs because the expand table puts 2小时 and 4小时 before it.
                periodBar.setButtonFocusByIndex(indexOfValue(periodDataIds, 5));//默认日线
            }
        }
        // Uses the same rule as the focus step above, so the deferred scroll checks the child that
        // was just focused.
        final int periodIndex = indexOfValue(periodDataIds, peroidId == -1 ? 5 : peroidId);
        post(new Runnable() {
            @Override
            public void run() {
                // Runs after the next layout pass, when child and scroll widths are measured. The
                // child index is the position of peroidId in periodDataIds, with -1 taken as the
                // daily bar.
                if (periodIndex != NO_INDEX && getPeriodBar(PeroidTechL2ButtonList.this).getChildWidth(
                        periodIndex) > getPeriodScroll(
                        PeroidTechL2ButtonList.this).getWidth()) {
                    // The scroll amount uses the whole bar width, not the child width. Example:
                    // bar 900 and viewport 500 give scrollBy(450, 0), moving toward the end of the
                    // row.
                    getPeriodScroll(PeroidTechL2ButtonList.this).scrollBy(
                            Math.abs(
                                    getPeriodBar(PeroidTechL2ButtonList.this)
                                            .getWidth()
                                            - getPeriodScroll(
                                                    PeroidTechL2ButtonList.this)
                                                    .getWidth()
                                            + 50),
                            0);
                }
                invalidate();
            }
            
        });

    }
    
    /**
     * Updates only techId and the period row; the tech and l2 rows and their lists are left as
     * they are.
     */
    public void setValue(int techId, int peroidId) {
        this.techId = techId;
        if (periodBar != null) {
            periodBar.setItems(periodLabels);
            if (peroidId != -1) {
                int index = indexOfValue(periodDataIds, peroidId);
                if (index != NO_INDEX) {
                    // As in the four-argument setValue, this focuses the found index. The default
                    // here is index 4 (60分), not the daily bar.
                    periodBar.setButtonFocusByIndex(index);
                }
            } else {
                periodBar.setButtonFocusByIndex(4);
            }
        }
        // The deferred scroll checks the same child index that the focus step above used.
        final int periodIndex = peroidId == -1 ? 4 : indexOfValue(periodDataIds, peroidId);
        post(new Runnable() {
            @Override
            public void run() {
                if (getPeriodBar(PeroidTechL2ButtonList.this).getChildWidth(
                        periodIndex) > getPeriodScroll(
                        PeroidTechL2ButtonList.this).getWidth()) {
                    getPeriodScroll(PeroidTechL2ButtonList.this).scrollBy(
                            Math.abs(
                                    getPeriodBar(PeroidTechL2ButtonList.this)
                                            .getWidth()
                                            - getPeriodScroll(
                                                    PeroidTechL2ButtonList.this)
                                                    .getWidth()
                                            + 50),
                            0);
                }
                invalidate();
            }
            
        });
    }
    
    /**
     * Removes the children of all three bars but leaves the id lists, the name map and techId; a
     * later setValue rebuilds the items.
     */
    public void clear() {
        if (techBar != null) {
            techBar.removeChildView();
        }
        if (l2Bar != null) {
            l2Bar.removeChildView();
        }
        if (periodBar != null) {
            periodBar.removeChildView();
        }
    }
    
    public void setOnPeroidTechL2ButtonListListener(OnPeroidOrTechChangeListener listener){
        this.listener = listener;
    }
    
    public OnPeroidOrTechChangeListener getOnPeroidTechL2ButtonListListener(){
        return this.listener;
    }
   
    /**
     * Linear search returning the first matching index; a null array or no match gives -1.
     */
    private int indexOfValue(int[] dataes, int value){
    	if(dataes == null){
    		return -1;
    	}
    	for(int i = 0; i < dataes.length; i++){
    		if(dataes[i] == value){
    			return i;
    		}
    	}
    	return -1;
    }
    
    /**
     * A showIndex of -1 is dropped before the listener is called. showIndex, not index, is used as
     * the position in the id lists.
     */
    @Override
    public void onSelectedChange(int id, int index, int showIndex) {
        if (showIndex == -1) return;
        int result = -1;
        if (id == R.id.textview_bar_period) {
            if (showIndex < periodDataIds.length) {
                result = periodDataIds[showIndex];
            }
        } else if (id == R.id.textview_bar_tech) {
            // techId changes only when showIndex is in range; an out-of-range index reports -1 and
            // the l2 check below still uses the previous techId.
            if (showIndex < techIds.size()) {
                result = techIds.get(showIndex);
                techId = result;
                
            }
            // An id absent from l2Ids is a regular indicator, so any l2 selection is cleared to
            // keep one indicator row selected.
            int l2index = l2Ids.indexOf(techId);
            if (l2index == NO_INDEX) { //为了区分到底是收费还是不收费
                if (l2Bar != null) {
                    l2Bar.lostFocus();
                }
            } 
            
        } else if(id == R.id.textview_bar_l2) {
            if (showIndex < l2Ids.size()) {
                result = l2Ids.get(showIndex);
                techId = result;
            }
            
            // The mirror case: an id absent from techIds clears the tech row's selection.
            int indexTechId = techIds.indexOf(techId);
            if (indexTechId == NO_INDEX) { //为了区分到底是收费还是不收费
                if (techBar != null) {
                    techBar.lostFocus();
                }
            }

            
        }  
        
        if (listener != null) {
            listener.onPeroidOrTechChanage(id, result);
        }
    }
        
    /**
     * Static accessors that the runnables posted by setValue use to reach the period bar and its
     * scroll view.
     */
    public static TextViewBar getPeriodBar(PeroidTechL2ButtonList peroidTechL2ButtonList) {
        return peroidTechL2ButtonList.periodBar;
    }

    public static HorizontalScrollView getPeriodScroll(PeroidTechL2ButtonList peroidTechL2ButtonList) {
        return peroidTechL2ButtonList.periodScroll;
    }
    
    /**
     * Sends click statistics only and does not call the listener; period clicks are mapped through
     * getPeriodActionId, while tech and l2 clicks go through getTechActionId.
     */
    @Override
    public void onSelectedChangeClicked(int id, int index, int showIndex) {
        if (showIndex == -1) return;
        int result = -1;
        if (id == R.id.textview_bar_period) {
            if (showIndex < periodDataIds.length) {
                result = periodDataIds[showIndex];
                StatisticsUtil.sendActionStatistics(1, StatisticsUtil.getPeriodActionId(result), stockInfo);
            }
        } else if (id == R.id.textview_bar_tech) {
            if (showIndex < techIds.size()) {
                result = techIds.get(showIndex);
                result = StatisticsUtil.getTechActionId(result);
                StatisticsUtil.sendActionStatistics(1, result, stockInfo);
            }
            
        } else if(id == R.id.textview_bar_l2) {
            if (showIndex < l2Ids.size()) {
                result = l2Ids.get(showIndex);
                result = StatisticsUtil.getTechActionId(result);
                StatisticsUtil.sendActionStatistics(1, result, stockInfo);
            }
        } 
    }
}
