/*
 * Hosts a three-tab pop-up panel: a LandPopTabbar above a frame that shows one tab's content at a
 * time. Tab content is inflated lazily and cached per index, and whenever a tab's content is
 * created the dispatcher fills componentLists with that tab's page components. Lifecycle and
 * request events go out as integer codes through the dispatcher: to the current tab's components,
 * or to every created tab's components for removal. Stock info set through setmStockInfo decides
 * which tab, if any, is hidden, and it is forwarded to components on each tab switch.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.fenshitab.component.PanKouIndustryComponent;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.LandFrameAware;
import unnamed.PageNodeCallback;
import unnamed.RemovableItemListener;
import unnamed.DefaultTabEventHandler;
import unnamed.BridgeMessage;
import unnamed.StockItem;
import unnamed.PageComponent;

public class LandPopTabContainer extends LinearLayout implements
        LandPopTabbar.OnTabChangedListener {

    private FrameLayout container;
    private LandPopTabbar tabbar;
    public static final String CBAS_DATA = "data";
    public static final String CBAS_BANKUAI = "bankuai";
    public static final String CBAS_ZIJIN = "zijin";
    private String prefix = "";
    // ui事件分发器
    public PageNodeCallback dispatcher = new DefaultTabEventHandler();
    private StockItem stockInfo = null;
    // 页面内容
    private SparseArray<ViewGroup> tabContentViews = new SparseArray<ViewGroup>();
    /**
     * Filled by dispatcher.fillNodeList; a tab index has an entry only once its content has been
     * created.
     */
    public SparseArray<List<PageComponent>> componentLists = new SparseArray<List<PageComponent>>();
    public static final int[] STOCK_SB_MARKET_ID = new int[]{
            144,
            145,
            146,
            150
    };

    /**
     * this(context, null) already runs initView, so this constructor does not inflate the layout
     * again.
     */
    public LandPopTabContainer(Context context) {
        this(context, null);
    }


    public LandPopTabContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView also shows tab 0, so that tab's components exist as soon as the view is built.
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.fenshi_land_pop_window_view, this);
        View line = findViewById(R.id.fenshi_pop_land_total_line);
        line.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.fenshi_pop_top_line));
        container = (FrameLayout) findViewById(R.id.fenshi_lan_pop_container);
        tabbar = (LandPopTabbar) findViewById(R.id.tabbar);
        tabbar.setmOnTabChangedListener(this);
        setDefaultView();
    }

    /**
     * Only market ids 18 and 34 count. A non-numeric or null id makes parseInt throw
     * NumberFormatException, which is logged, and the method returns false.
     */
    private boolean isSpecialMarket(String curMarketId){
        try {
            int marketID = Integer.parseInt(curMarketId);
            if(marketID == 18 ||
                    marketID == 34){
                return true;
            }else{
                return false;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void dispatchEvent(int what) {
        // Targets the tab the tabbar currently marks as selected.
        dispatchEvent(what, tabbar.getmCurIndex());
    }

    public void dispatchEvent(int what, int index) {
        List<PageComponent> components = componentLists.get(index);
        // An absent or empty list sends nothing.
        if (components != null && components.size() != 0) {
            dispatcher.putNodeList(what, components);
        }
    }

    public void onBackground() {
        // updateView sends the same code 1 to the tab being left, and codes 2 and 6 to the new
        // tab.
        dispatchEvent(1);
    }

    public void onForeground() {
        dispatchEvent(2);
    }

    public void request() {
        dispatchEvent(6);
    }

    public void onRequestRemove() {
        // Walks the components of every created tab and forwards the request only to those that
        // implement RemovableItemListener.
        for (int i = 0; i < componentLists.size(); i++) {
            List<PageComponent> components = componentLists.valueAt(i);
            // An empty list is skipped, so later tabs are still reached.
            if (components == null || components.size() == 0) {
                continue;
            }
            for (PageComponent component : components) {
                if (component instanceof RemovableItemListener) {
                    ((RemovableItemListener) component).onRequestRemove();
                }
            }
        }
    }

    public void onRemove() {
        dispatchEventAllComponent(3);
    }

    public void dispatchEventAllComponent(int what){
        // Covers only tabs whose content has been created, since only they have an entry in
        // componentLists.
        for(int i = 0; i < componentLists.size(); i++){
            dispatchEvent(what, componentLists.keyAt(i));
        }
    }

    public void dispatchParam(BridgeMessage msg) {
        List<PageComponent> components = componentLists
                .get(tabbar.getmCurIndex());
        // Only the current tab's components get the message; a null message is ignored.
        if (components == null || components.size() == 0 || msg == null) {
            return;
        }
        for (int i = 0, len = components.size(); i < len; i++) {
            components.get(i).parseRuntimeParam(msg);
        }
    }

    public View getTabContentView(int index) {
        ViewGroup result = tabContentViews.get(index);
        if (result == null) {
            // Indexes 0 to 2 match the tabbar constants; any other index inflates nothing, caches
            // nothing and returns null.
            switch (index) {
                case 0:
                    result = (ViewGroup) LayoutInflater.from(getContext())
                            .inflate(R.layout.fenshi_land_pop_hushen, null);
                    break;
                case 1:
                    result = (ViewGroup) LayoutInflater.from(getContext())
                            .inflate(R.layout.fenshi_land_pop_hushen_bankuai, null);

                    TextView mTvDefaultText =null;
                    PanKouIndustryComponent mPkSbkComponent = null;
                    mTvDefaultText=(TextView) result.findViewById(R.id.tv_bankuai_default);
                    mPkSbkComponent = (PanKouIndustryComponent) result.findViewById(R.id.fenshi_pankou_gg_suoshubankuai);
                    // Links the industry component to its default text view only when the inflated
                    // layout contains both.
                    if(mTvDefaultText!=null && mPkSbkComponent!=null){
                        mPkSbkComponent.setTvDefault(mTvDefaultText);
                    }
                    break;
                case 2:
                    result = (ViewGroup) LayoutInflater.from(getContext())
                            .inflate(R.layout.fenshi_land_pop_hushen_fundflow, null);
                    break;
            }
            if (result != null) {
                // Components are collected before the view is cached, so whenever a view exists
                // for this index its component list has already been filled.
                dispatcher.fillNodeList(result, index, componentLists);
                tabContentViews.put(index, result);
            }
        }
        return result;
    }

    @Override
    public void onTabChanged(int lastIndex, int curIndex) {
        // Selecting the current tab again keeps the shown content.
        if (lastIndex == curIndex) {
            return;
        }
        updateView(getTabContentView(curIndex));
    }

    @Override
    public void removeView(View view) {
        // Removal goes to the inner frame, so a caller's removeView takes the view out of the tab
        // content area rather than out of this layout.
        container.removeView(view);
    }

    public void setDefaultView() {
        View view = getTabContentView(LandPopTabbar.TAB_INDEX_HANGQING);
        if (view != null) {
            container.addView(view);
        }
    }

    public void setProfix(String profix) {
        this.prefix = profix;
    }

    public void setmCurLandFrameid(int landFrame) {
        // Nothing to update before any tab content exists. Otherwise every component in every
        // created tab that implements LandFrameAware gets the frame id.
        if (componentLists == null || componentLists.size() == 0) {
            return;
        }
        for (int i = 0; i < componentLists.size(); i++) {
            List<PageComponent> components = componentLists.valueAt(i);
            if (components == null || components.size() == 0) {
                continue;
            }
            for (PageComponent component : components) {
                if (component instanceof LandFrameAware) {
                    ((LandFrameAware) component)
                            .setmCurLandFrameid(landFrame);
                }
            }
        }
    }

    public void setmStockInfo(StockItem stockInfo) {
        // stockInfo must not be null, and its market id picks the hidden tab. A special market
        // hides tab 1, a market listed in STOCK_SB_MARKET_ID hides tab 2, and any other market
        // leaves -1, which makes all tabs visible again.
        this.stockInfo = stockInfo;
        int tabIndex = -1;
        if(isSpecialMarket(stockInfo.marketId)){
            tabIndex = LandPopTabbar.TAB_INDEX_BANKUAI;
        }else if(isStockSbMarket(stockInfo.marketId)){
            tabIndex = LandPopTabbar.TAB_INDEX_ZIJIN;
        }
        tabbar.setIndexInvisible(tabIndex);
    }

    /**
     * 市场id是否在STOCK_SB_MARKET_ID中
     */
    private boolean isStockSbMarket(String curMarketId) {
        try {
            int marketID = Integer.parseInt(curMarketId);
            for (int i = 0; i < STOCK_SB_MARKET_ID.length; i++) {
                if (STOCK_SB_MARKET_ID[i] == marketID) {
                    return true;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void updateView(View view) {
        if (view == null) {
            return;
        }
        // The tab being left gets code 1, and then the frame swaps its content. Next the new tab's
        // components receive the stock info in a BridgeMessage with code 0, followed by codes 2
        // and 6, and finally a flush is requested. By the time this runs, the tabbar has already
        // moved its current and last indexes.
        List<PageComponent> lastTemp = componentLists.get(tabbar
                .getmLastIndex());
        dispatcher.putNodeList(1, lastTemp);
        container.removeAllViews();
        container.addView(view);
        dispatchParam(new BridgeMessage(0, stockInfo));
        List<PageComponent> curTemp = componentLists
                .get(tabbar.getmCurIndex());
        dispatcher.putNodeList(2, curTemp);
        dispatcher.putNodeList(6,
                curTemp);
        MiddlewareProxy.requestFlush(false);
    }
}
