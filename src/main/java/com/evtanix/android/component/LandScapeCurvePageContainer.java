/*
 * Drives a landscape chart page that shows one of three curve tabs for the current stock:
 * intraday, K-line and a third intraday layout. Around the curve sit a stock switch list, a
 * sub-chart list, a bottom tab bar, a bid panel, a chip panel and two header popups. Child views
 * that implement PageComponent are collected per tab index into componentsByType, and
 * dispatchEvent forwards lifecycle, lock and request events to the vector of one tab. A stock
 * change runs through changeStock and loadCurrentStockFrame; a missing market or name is resolved
 * asynchronously and resumed in onStockInfoLoaded, and otherwise setFrameIds decides between
 * reloading components and inflating all curve views anew. Bottom bar selections go through
 * onItemChanged and onTabSelected. Shared state such as curveTabIndex, prevCurveTabIndex, frameIds
 * and lastOpType must be set before the dispatch and reload methods that read it.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.DpKlineHorizontalPage;
import com.evtanix.android.component.curve.view.FenshiHorizontalPage;
import com.evtanix.android.component.curve.view.KlineHorizontalPage;
import com.evtanix.android.component.fenshitab.component.FenShiHeadLineComponent;
import com.evtanix.android.component.fenshitab.component.PanKouHangQingComponent;
import com.evtanix.android.component.hangqing.BasicHQContainer;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.LandCurvePageBottomBar;
import com.evtanix.android.view.PeroidTechL2ButtonList;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.LandscapeActivity;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import unnamed.BridgeMessage;
import unnamed.BidConfig;
import unnamed.UserInfoChangeListener;
import unnamed.CodeUtil;
import unnamed.BaseComponentContainer;
import unnamed.LandFrameAware;
import unnamed.CurveLineDrawer;
import unnamed.CurveViewConfig;
import unnamed.DataSeries;
import unnamed.FunctionLauncher;
import unnamed.JetonGuide;
import unnamed.JetonListener;
import unnamed.KlineUnit2;
import unnamed.LandCurveData;
import unnamed.LockListener;
import unnamed.Logger;
import unnamed.MessageReceiver;
import unnamed.PageComponent;
import unnamed.PageStackController;
import unnamed.GuideQueueManager;
import unnamed.RuntimeUiManager;
import unnamed.PreferenceUtil;
import unnamed.OnBidShowOrCloseListener;
import unnamed.RuntimeParam;
import unnamed.StockInfo;
import unnamed.StockItem;
import unnamed.StockLogoUtil;
import unnamed.StockSearchClient;
import unnamed.StockTypeListener;
import unnamed.StockUtils;
import unnamed.ToastUtil;
import unnamed.UiThreadDispatcher;
import unnamed.UserInfo;
import unnamed.ViewAnimManager;

/**
 * 横屏分时/K线页面容器
 */
public class LandScapeCurvePageContainer extends BasicHQContainer implements PageComponent, View.OnClickListener,
        CurveSurfaceView.MoveUpDownListener, LandCurvePageBottomBar.OnItemChangedListener,
        LandCurvePageBottomBar.OnTechButtonClickedListener, KlineUnit2.CfqListener, PopupWindow.OnDismissListener,
        LandCurvePageBottomBar.OnJetonButtonClickedListener, JetonListener,
        LockListener, StockTypeListener, OnBidShowOrCloseListener {
    /**
     * 页面前后台切换
     */
    public static final int EVENT_ONBACKGROUND = 1;
    /**
     * EVENT_ONFOREGROUND also makes dispatchEvent call onComponentContainerForeground on the found
     * component container before the components get onForeground.
     */
    public static final int EVENT_ONFOREGROUND = 2;
    /**
     * EVENT_ONREMOVE calls onRemove on each component and then onComponentContainerRemove on the
     * component container, if one was found.
     */
    public static final int EVENT_ONREMOVE = 3;
    /**
     * Lock and unlock events map to each component's lock and unlock; lock() and unlock() of this
     * page send them to the current tab only.
     */
    public static final int EVENT_ONLOCK = 4;
    public static final int EVENT_ONUNLOCK = 5;
    /**
     * EVENT_REQUEST has no case in the dispatch switch; it only makes components that also
     * implement MessageReceiver call request().
     */
    public static final int EVENT_REQUEST = 6;
    /**
     * EVENT_ONPAGEFINISHLOAD maps to onPageFinishInflate on each component.
     */
    public static final int EVENT_ONPAGEFINISHLOAD = 7;
    public static final int EVENT_STOPREALDATE = 8;
    /**
     * EVENT_ONACTIVITY maps to onActivity and is also passed to the tab popup container's
     * dispatchEventAllComponent.
     */
    public static final int EVENT_ONACTIVITY = 9;

    /**
     * Marks a stock index or sub-chart index as not set; it also equals what List.indexOf returns
     * for a missing element, which reorderBigScreenIds relies on.
     */
    private static final int INVALID_INDEX = -1;

    /**
     * Curve tab indices: they index frameIds and key componentsByType. They are not bottom bar
     * indices, because switchCurveView maps bar index 0 to FENSHI_TAB, 1 to THIRD_TAB and any
     * other to KLINE_TAB.
     */
    private static final int FENSHI_TAB = 0;
    private static final int KLINE_TAB = 1;
    private static final int THIRD_TAB = 2;

    /**
     * Positions used when comparing frame id arrays and when moving sub-chart ids to the front of
     * a list.
     */
    private static final int FIRST_INDEX = 0;
    private static final int SECOND_INDEX = 1;
    private static final int ZERO_VALUE = 0;
    private static final int ONE_VALUE = 1;

    private static final String DOT_SEPARATOR = ".";

    /**
     * Fraction of the window width given to the bid-detail popup; a 1920 px wide window yields
     * (int)(1920 * 0.8) = 1536 px.
     */
    private static final double POPUP_WIDTH_RATIO = 0.8;
    /**
     * Header name length threshold: a name of exactly 5 characters gets the smaller text size,
     * shorter names the normal size and longer names the smallest.
     */
    private static final int STOCKNAME_SHORT_LENGTH = 5;

    public static final String sTag = "LandScapeCurvePage";
    /**
     * Draw id arrays are handed to the K-line head view through setDrawIds; updateDrawIds and
     * setKlineDrawIds choose among them by surface view class and market.
     */
    private static final int[] DP_KLINE_DRAW_IDS = { 11, 36944, 36908, 1, 8, 9, 7, 19, 13, };
    /** 大盘指数k线显示 */
    private static final int[] DP_KLINE_INDEX_DRAW_IDS = { 11, 36944, 36908, 1, 8, 9, 7, 37800};
    /**个股的k线显示 */
    private static final int[] KLINE_DRAW_IDS = { 11, 36944, 36908, 1, 8, 9, 7, 36909, 13, 19, };
    /**静态指数显示 */
    private static final int[] STATIC_ZHISHU_DRAW_IDS = { 11, 36944, 36908, 1, 8, 9, 7, 36909, 13, 19, };
    private static final int[] DP_KLINE_DRAW_IDS_ALT = { 11, 36944, 36908, 1, 8, 9, 7, 11, 13, 65 };
    private static final int[] BASE_DRAW_IDS = {11, 36944, 36908, 1, 8, 9, 7, 11, };

    /**
     * 副图
     */
    private ListView techListView;
    /**
     * Created in parseRuntimeParam only when the stock list holds more than one entry; onMoveUp
     * and onMoveDown do nothing while it is null.
     */
    private StockListAdapter stockAdapter;
    private TechListAdapter techAdapter;
    /**
     * Receives sub-chart choices from the sub-chart list as change type 2 with the chosen id.
     */
    private PeroidTechL2ButtonList.OnPeroidOrTechChangeListener peroidTechListener;
    /**
     * k线除权/前复权切换
     */
    public TextView chuQuanText, qianFuQuanText;
    /**
     * The two header popups and their content components are built lazily on first show and
     * dropped again by dismissPopups.
     */
    public PopupWindow panKouPopup;
    public PanKouHangQingComponent panKouComponent;
    public PopupWindow tabPopup;
    public LandPopTabContainer tabContainer;
    /**
     * 组件容器
     */
    private BaseComponentContainer componentContainer;
    /**
     * 股票列表
     */
    private List<StockItem> stockList;
    /**
     * Frame ids of the current market from CurveViewConfig.getLayoutIds, indexed by curve tab;
     * setFrameIds reads entries 0 to 2, so the array needs at least three.
     */
    private int[] frameIds;

    /**
     * Title label data the stock list was built from; getStockList keeps the old one while title
     * labels are frozen, and onStockInfoLoaded writes a loaded name back into it.
     */
    private LandCurveData titleLabelStruct;

    /**
     * Holds the array frameIds had before the last setFrameIds call; on the first call both fields
     * share one array.
     */
    private int[] prevFrameIds;
    /**
     * Last runtime parameter received; dispatchParam overwrites its data with currentStock before
     * passing it on, so components see the stock now shown.
     */
    private BridgeMessage runtimeParam;
    /**
     * header容器
     */
    private LinearLayout headContainer;
    private TextView stockNameView;
    private TextView stockCodeView;
    private TextView stockMarketLogo;
    /**
     * 小窗口入口
     */
    private TextView smallWindowText;
    private ImageView closeIcon;
    /**
     * Arrow beside the stock name that opens the stock list; hidden when the list has fewer than
     * two stocks.
     */
    private ImageView columnIndicator;
    private ImageView smallWindowIcon;
    private LinearLayout stockListContainer;
    private LinearLayout techListContainer;
    private LinearLayout klineContainer;
    /** 分时页价格按钮 */
    private View ggPriceButton;
    /**
     * 分时曲线
     */
    private View fenshiCurveContainer;
    /**
     * k线曲线
     */
    private View klineCurveContainer;
    /**
     * 五日分时曲线
     */
    private View thirdCurveContainer;
    /**
     * Points at the surface view inside whichever curve container is attached; replaceCurveView
     * reassigns it on every tab or layout change.
     */
    private CurveSurfaceView curveView;
    /**
     * 盘口
     */
    private CurveSurfaceView bidView;
    /**
     * Headers of the intraday and third tabs; replaceCurveView puts the one matching curveTabIndex
     * into headContainer.
     */
    private FenShiHeadLineComponent fenshiHeadLine;
    private FenShiHeadLineComponent thirdHeadLine;
    /**
     * K-line header; it exists even on an intraday start, so a later switch to the K-line tab has
     * a header to attach.
     */
    private KlineHeadView klineHeadView;
    private KlineUnit2 klineUnit;
    /**
     * Chip guide, created on the first chip button tap and released in releaseJeton.
     */
    private JetonGuide popGuide;
    /**
     * Chip panel shown in the land_chip layout; while present it is registered as a component of
     * the tab that was current when it was added.
     */
    private JetonView jetonView;
    private LandCurvePageBottomBar bottomBar;
    /** 获取市场ID */
    private StockSearchClient stockTypeRequester;
    /** 按曲线页分类的组件 */
    private Map<Integer, Vector<PageComponent>> componentsByType = new HashMap<Integer, Vector<PageComponent>>();
    /**
     * 股票切换列表
     */
    private ListView stockListView;
    /**
     * Result of the last setFrameIds call: true when any of the first three frame ids differ,
     * which makes a stock change rebuild all curve views instead of only reloading components.
     */
    private boolean frameChanged = false;
    /**
     * Set while the stock list is open; the curve and bid views draw a shadow background while it
     * is true, and replaceCurveView carries it to newly attached views.
     */
    private boolean bidShadowShown = false;
    private StockItem currentStock = null;
    /**
     * Set by toggleTechList: true after the sub-chart list was hidden through it, so hideJetonView
     * and showChipLayout know to reopen it.
     */
    private boolean chipShown = false;
    /**
     * Curve tab now shown and the one before the last switch; dispatchBackgroundRemove sends
     * background and remove events to the components of prevCurveTabIndex.
     */
    private int curveTabIndex = FENSHI_TAB;
    private int prevCurveTabIndex = FENSHI_TAB;
    /** 上次触发切换的操作类型 0:切股 1:底部栏 */
    private int lastOpType = -1;
    /**
     * Frame id reported by the surface view found at inflation; closeLandscapePage launches it
     * with the current stock when the page stack holds at most one page.
     */
    private int curveRid = INVALID_INDEX;
    /**
     * Never reassigned in this class, so every requestFlush call made with it passes false.
     */
    private boolean requestFlushFlag = false;
    /**
     * True by default; a tap in the sub-chart list sets it to false so
     * notifyTechChangedByCurveViewClicked skips the single echo of that change and sets it back to
     * true.
     */
    private boolean ignoreTechNotify = true;
    /** 复权标识 0:除权,10:前复权 */
    public int cfqType = INVALID_INDEX;

    /**
     * Backing list for the sub-chart list; setValue rebuilds it and pushes it to the adapter,
     * which keeps its own copy.
     */
    private List<TechItem> techItems = new ArrayList<TechItem>();
    /**
     * Positions in stockList of the current and previous stock; the previous one lets the list
     * recolor the row that loses its highlight.
     */
    private int prevStockIndex = INVALID_INDEX;
    private int stockIndex = INVALID_INDEX;
    /**
     * Position of the current sub-chart in the adapter's list, or -1 when none matched.
     */
    private int techIndex = INVALID_INDEX;
    /** 股票切换来源 */
    private int lastSelectSource = INVALID_INDEX;
    /** 直接显示 */
    private boolean showFunctionNow = false;
    /**
     * Function requested through the runtime parameter; 1 makes handlePendingJeton open the chip
     * panel on the next foreground.
     */
    private int landFunctionType = -1;

    public LandScapeCurvePageContainer(Context context) {
        super(context);
    }

    public LandScapeCurvePageContainer(Context context, AttributeSet set) {
        super(context, set);
    }

    public LandScapeCurvePageContainer(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    /**
     * Sub-chart entry: id is what the period/tech listener and findTechIndex match on, name is the
     * label shown in the list.
     */
    public static class TechItem {
        public int id;
        public String name;

        public TechItem(int tid, String tname) {
            id = tid;
            name = tname;
        }
    }

    /**
     * Feeds the stock switch list; rows highlight the item at the container's stockIndex and a tap
     * switches to that stock.
     */
    public class StockListAdapter extends BaseAdapter {

        public List<StockItem> items;

        /**
         * Copies the given list, so later changes to stockList do not show until setItems is
         * called; data must not be null.
         */
        public StockListAdapter(List<StockItem> data) {
            items = new ArrayList<StockItem>();
            items.clear();
            items.addAll(data);
        }

        public List<StockItem> getItems() {
            return items;
        }

        public void setItems(List<StockItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (items != null) {
                return items.size();
            }
            return ZERO_VALUE;
        }

        @Override
        public Object getItem(int position) {
            if (items != null) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Rows carry no stable ids; the click handler only needs the position.
            return ZERO_VALUE;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_land_curve_stocklist, null);
                holder.container = (LinearLayout) convertView.findViewById(R.id.ll_stockname_container);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_stockname);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(items.get(position).name);
            // The normal color is set first because a recycled row may still carry the highlight
            // of the position it showed before.
            holder.nameView.setTextColor(ThemeManager.getColor(getContext(), R.color.land_curve_normal_text_color));
            if (getStockListIndex(LandScapeCurvePageContainer.this) == position) {
                holder.nameView.setTextColor(ThemeManager.getColor(getContext(),
                        R.color.land_curve_hightlight_text_color));
            }
            // The listener is rebound on every bind so it captures the position this row now
            // shows.
            holder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Source 1 marks a list tap; swipes in onMoveUp and onMoveDown record 2.
                    setLastSelectSource(LandScapeCurvePageContainer.this, 1);
                    if (getStockListIndex(LandScapeCurvePageContainer.this) == position) {
                        return;
                    }
                    // The old index is saved before stockIndex moves so setListItemHighLight can
                    // return the old row to the normal color; moving from 2 to 5 recolors row 2
                    // and highlights row 5.
                    setPrevStockIndex(LandScapeCurvePageContainer.this, getStockListIndex(LandScapeCurvePageContainer.this));
                    setStockListIndex(LandScapeCurvePageContainer.this, position);
                    final StockItem sInfo = items.get(position);
                    changeStock(sInfo);
                    setListItemHighLight(position, getPrevStockIndex(LandScapeCurvePageContainer.this), getStockListView(LandScapeCurvePageContainer.this));
                }
            });

            return convertView;
        }
    }

    /**
     * Feeds the sub-chart list; rows reuse the stock list row layout and highlight the item at
     * techIndex.
     */
    public class TechListAdapter extends BaseAdapter {

        public List<TechItem> items;

        public TechListAdapter(List<TechItem> data) {
            items = new ArrayList<TechItem>();
            items.clear();
            items.addAll(data);
        }

        public List<TechItem> getItems() {
            return items;
        }

        public void setItems(List<TechItem> items) {
            // The list is only replaced when CurveViewConfig reports it differs, so repeated
            // setValue calls with the same ids neither redraw the list nor reset its scroll
            // position.
            if (!CurveViewConfig.isSameContainerList(items, this.items)) {
                this.items.clear();
                this.items.addAll(items);
                notifyDataSetChanged();
                // After a real change the visible list jumps back to the current sub-chart.
                if (getTechListView(LandScapeCurvePageContainer.this).getVisibility() == View.VISIBLE) {
                    getTechListView(LandScapeCurvePageContainer.this).setSelection(getTechIndex(LandScapeCurvePageContainer.this));
                }
            }
        }

        @Override
        public int getCount() {
            if (items != null) {
                return items.size();
            }
            return ZERO_VALUE;
        }

        @Override
        public Object getItem(int position) {
            if (items != null) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return ZERO_VALUE;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_land_curve_stocklist, null);
                holder.container = (LinearLayout) convertView.findViewById(R.id.ll_stockname_container);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_stockname);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(items.get(position).name);
            holder.nameView.setTextColor(ThemeManager.getColor(getContext(), R.color.land_curve_normal_text_color));
            if (getTechIndex(LandScapeCurvePageContainer.this) == position) {
                holder.nameView.setTextColor(ThemeManager.getColor(getContext(),
                        R.color.land_curve_hightlight_text_color));
            }
            holder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int prevIndex = getTechIndex(LandScapeCurvePageContainer.this);
                    // Tapping the sub-chart already chosen does nothing.
                    if (prevIndex == position) {
                        return;
                    }
                    int techPeroidId = items.get(position).id;
                    if (getPeroidTechListener(LandScapeCurvePageContainer.this) != null) {
                        // Cleared before the listener runs so the curve view's notification of
                        // this same change is skipped once in notifyTechChangedByCurveViewClicked.
                        setIgnoreTechNotify(LandScapeCurvePageContainer.this, false);
                        getPeroidTechListener(LandScapeCurvePageContainer.this).onPeroidOrTechChanage(2,
                                techPeroidId);
                    }
                    // Highlighting runs before techIndex is updated because it needs the old index
                    // to recolor the row losing its highlight.
                    setListItemHighLight(position, getTechIndex(LandScapeCurvePageContainer.this), getTechListView(LandScapeCurvePageContainer.this));
                    setTechIndex(LandScapeCurvePageContainer.this, position);
                }
            });

            return convertView;
        }
    }

    /**
     * Row views of both lists, kept in the row's tag so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public LinearLayout container;
        public TextView nameView;
    }

    /**
     * Returns 0 without reading the content.
     */
    @Override
    public int OnNotifyProcess(String content) {
        return 0;
    }

    @Override
    public void notifyShowTitle(int instanceid) {
    }

    /**
     * Static accessors let the adapters and posted runnables reach private state; each setter
     * returns the value it stored.
     */
    public static void hidePanKouWindowFor(LandScapeCurvePageContainer container) {
        container.hidePanKouWindow();
    }

    public static TextView getStockMarketLogo(LandScapeCurvePageContainer container) {
        return container.stockMarketLogo;
    }

    public static boolean setIgnoreTechNotify(LandScapeCurvePageContainer container, boolean iTechNotify) {
        container.ignoreTechNotify = iTechNotify;
        return iTechNotify;
    }

    public static StockItem getCurrentStock(LandScapeCurvePageContainer container) {
        return container.currentStock;
    }

    public static int getStockListIndex(LandScapeCurvePageContainer container) {
        return container.stockIndex;
    }

    public static int setStockListIndex(LandScapeCurvePageContainer container, int position) {
        container.stockIndex = position;
        return position;
    }

    public static int setLastSelectSource(LandScapeCurvePageContainer container, int source) {
        container.lastSelectSource = source;
        return source;
    }

    public static int getPrevStockIndex(LandScapeCurvePageContainer container) {
        return container.prevStockIndex;
    }

    public static int setPrevStockIndex(LandScapeCurvePageContainer container, int position) {
        container.prevStockIndex = position;
        return position;
    }

    public static ListView getStockListView(LandScapeCurvePageContainer container) {
        return container.stockListView;
    }

    public static ListView getTechListView(LandScapeCurvePageContainer container) {
        return container.techListView;
    }

    public static int getTechIndex(LandScapeCurvePageContainer container) {
        return container.techIndex;
    }

    public static int setTechIndex(LandScapeCurvePageContainer container, int position) {
        container.techIndex = position;
        return position;
    }

    public static PeroidTechL2ButtonList.OnPeroidOrTechChangeListener getPeroidTechListener(
            LandScapeCurvePageContainer container) {
        return container.peroidTechListener;
    }

    /**
     * Binds the header, lists, adjust-type labels, curve view and bottom bar, and picks the
     * starting tab from the frame id of the surface view in the layout.
     */
    private void initViews() {
        headContainer = (LinearLayout) findViewById(R.id.ll_curvehead_container);
        headContainer.setOnClickListener(this);

        stockNameView = (TextView) findViewById(R.id.tv_stockname);
        stockCodeView = (TextView) findViewById(R.id.tv_stockcode);
        stockMarketLogo = (TextView) findViewById(R.id.stock_market_logo);
        closeIcon = (ImageView) findViewById(R.id.tv_close);
        smallWindowText = (TextView) findViewById(R.id.tv_smallwindow);
        smallWindowIcon = (ImageView) findViewById(R.id.im_smallwindow);
        columnIndicator = (ImageView) findViewById(R.id.iv_columnlist_indicator);

        LinearLayout infoContainer = (LinearLayout) findViewById(R.id.ll_stockinfo_container);
        infoContainer.setOnClickListener(this);

        closeIcon.setOnClickListener(this);
        stockListContainer = (LinearLayout) findViewById(R.id.ll_stocklist_container);
        techListContainer = (LinearLayout) findViewById(R.id.ll_techlist_container);
        klineContainer = (LinearLayout) findViewById(R.id.ll_fenshi_kline_container);
        // 股票切换列表
        stockListView = (ListView) findViewById(R.id.lv_stocklist);
        // A cache color hint of 0 keeps the list from drawing an opaque color behind rows while
        // scrolling.
        stockListView.setCacheColorHint(0);
        int dividerColor = ThemeManager.getColor(getContext(), R.color.land_curve_item_divider_color);
        stockListView.setDivider(new ColorDrawable(dividerColor));
        // Rows are split by a 1 px line in the theme divider color.
        stockListView.setDividerHeight(1);
        //副图
        techListView = (ListView) findViewById(R.id.lv_techlist);
        techListView.setCacheColorHint(0);

        // The adapter copies techItems, so later edits to techItems reach the list only through
        // setItems.
        techAdapter = new TechListAdapter(techItems);
        techListView.setAdapter(techAdapter);
        // k线复权标识
        chuQuanText = (TextView) findViewById(R.id.tv_chuquan);
        qianFuQuanText = (TextView) findViewById(R.id.tv_qianfuquan);
        chuQuanText.setOnClickListener(this);
        qianFuQuanText.setOnClickListener(this);
        // 曲线视图
        curveView = (CurveSurfaceView) findViewById(R.id.curveview);
        curveView.setmLandScapeCurvePageContainer(this);
        bottomBar = (LandCurvePageBottomBar) findViewById(R.id.land_bottom_bar);
        bottomBar.setmOnItemChangedListener(this);
        bottomBar.setmOnTechButtonClickedListener(this);
        bottomBar.setOnChipButtonClickedListener(this);
        if (curveView != null) {
            curveRid = curveView.getmRid();
            curveView.setmTouchMoveUpDownListener(this);
            // An intraday frame starts on FENSHI_TAB with the bid panel hooked up; any other frame
            // starts on KLINE_TAB with the K-line header wired to the surface view's K-line unit.
            if (CodeUtil.isFenshiFrame(curveRid)) {
                curveTabIndex = FENSHI_TAB;
                fenshiCurveContainer = findViewById(R.id.ll_curveview_container);
                bidView = (CurveSurfaceView) fenshiCurveContainer.findViewById(R.id.bid);
                if (bidView != null) {
                    bidView.setmTouchMoveUpDownListener(this);
                    bidView.setOnBidShowOrCloseListener(this);
                }
                fenshiHeadLine = (FenShiHeadLineComponent) findViewById(R.id.price_title);
                // Created detached so replaceCurveView has a K-line header to attach once a K-line
                // period is chosen.
                klineHeadView = new KlineHeadView(getContext());
                // Bar index 0 is the intraday tab; the -1 in the K-line branch selects no tab
                // until a period is known.
                bottomBar.setSelectedIndex(0);
            } else {
                curveTabIndex = KLINE_TAB;
                klineCurveContainer = findViewById(R.id.ll_curveview_container);
                klineHeadView = (KlineHeadView) findViewById(R.id.kline_head_view);
                curveView.setOnCursorVisibleListener(klineHeadView);
                klineUnit = curveView.getKlineUnit();
                if (klineUnit != null) {
                    klineUnit.setHeadView(klineHeadView);
                    // Adjust-type changes made by the K-line unit come back through
                    // onCFQStateChanged.
                    klineUnit.setCfqListener(this);
                }
                setKlineDrawIds();
                // updateDrawIds may override the array just set, based on the current stock's
                // market; with no current stock both calls pick the same array.
                updateDrawIds();
                bottomBar.setSelectedIndex(-1);
            }
            prevCurveTabIndex = curveTabIndex;
        }

        // The adjust type comes from the stored K-line settings, and the two labels are colored to
        // match.
        cfqType = MiddlewareProxy.getmRuntimeDataManager().getKlineSettings().getCfqType();
        updateAdjustColors(cfqType);
    }

    /**
     * Colors the background, header texts, icons and the three divider lines from the current
     * theme; it needs the views bound by initViews.
     */
    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.land_curve_bg));
        stockNameView.setTextColor(ThemeManager.getColor(getContext(), R.color.land_curve_stock_name_color));
        stockCodeView.setTextColor(ThemeManager.getColor(getContext(), R.color.land_curve_minutesk_item_text_color));
        closeIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.land_kline_close));
        columnIndicator.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.land_curve_page_arrow_down));
        smallWindowText.setTextColor(ThemeManager.getColor(getContext(), R.color.land_curve_stock_name_color));
        findViewById(R.id.tv_divider_chq_techs).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.land_curve_item_divider_color));
        findViewById(R.id.tv_divider_header_middler).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.land_curve_item_divider_color));
        findViewById(R.id.tv_divider_middler_bottom).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.land_curve_item_divider_color));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Registers this page as the stock type listener of the presenter that updateStockHeader
        // asks for types; initViews must run before applyTheme, which colors the views it binds.
        getmIStockTypePresenter().setStockTypeListener(this);
        initViews();
        applyTheme();
    }

    @Override
    public void onPageFinishInflate() {
        // Fills the current tab's component list if it is empty; of those components only
        // StockBaseMMPriceView instances get onActivity here.
        collectComponentsOnce();
        for (PageComponent component : getComponents()) {
            if (component instanceof StockBaseMMPriceView) {
                component.onActivity();
            }
        }
    }

    /**
     * 页面出现调用该方法, 包括从下面页面回来重新显示
     */
    @Override
    public void onForeground() {
        // On every return to the page: refresh the price button, foreground and request the
        // current tab's components, flush, report the frame to the page manager, show guides, hide
        // the small window entry, activate tab popup components, open a chip panel requested by
        // parameter and re-evaluate the bid panel.
        initWDMXVisibilityState();
        dispatchEvent(EVENT_ONFOREGROUND);
        dispatchEvent(EVENT_REQUEST);

        MiddlewareProxy.requestFlush(requestFlushFlag);
        dispatchLandscapeParam();
        curveView.registerPopGuide();
        GuideQueueManager.getInstance().show();
        hideSmallWindow();
        if (null != tabContainer) {
            tabContainer.dispatchEventAllComponent(EVENT_ONACTIVITY);
        }
        handlePendingJeton();
        refreshBidView(false);
    }

    /**
     * 页面进入后台调用该方法
     */
    @Override
    public void onBackground() {
        // Dismissing a showing popup triggers onDismiss, which backgrounds and removes its
        // components before the current tab's components go to the background.
        if (tabPopup != null) {
            tabPopup.dismiss();
        }
        if (panKouPopup != null) {
            panKouPopup.dismiss();
        }
        dispatchEvent(EVENT_ONBACKGROUND);
    }

    /**
     * 页面被激活调用该方法
     */
    @Override
    public void onActivity() {
        // Unlike onBackground, the popups are dropped entirely here, so the next header tap builds
        // them again.
        dismissPopups();
        dispatchEvent(EVENT_ONACTIVITY);
    }

    /**
     * 弹窗关闭后调用该方法
     */
    @Override
    public void onDismiss() {
        // Both popups use this listener, so closing either one runs background, remove-request and
        // remove on whichever popup component exists; the fields stay set, and showPanKouPopup or
        // showTabPopup bring the components back to the foreground.
        if (panKouComponent != null) {
            panKouComponent.onBackground();
            panKouComponent.onRequestRemove();
            panKouComponent.onRemove();
        }
        if (tabContainer != null) {
            tabContainer.onBackground();
            tabContainer.onRequestRemove();
            tabContainer.onRemove();
        }
    }

    @Override
    public void onClick(View view) {
        // Routes taps on the stock info area, the close icon, the two adjust-type labels and the
        // header.
        int id = view.getId();
        if (id == R.id.ll_stockinfo_container) {
            toggleStockList();
            sendRefreshMessage();
        } else if (id == R.id.tv_close) {
            closeLandscapePage();
        } else if (id == R.id.tv_chuquan) {
            // 0 selects the ex-rights type and 10 the forward-adjusted type, the values
            // updateAdjustColors checks.
            switchAdjustType(0);
        } else if (id == R.id.tv_qianfuquan) {
            switchAdjustType(10);
        } else if (id == R.id.ll_curvehead_container) {
            // A header tap needs a current stock; markets in CurveViewConfig's market-type list
            // open the tab popup, other supported markets open the bid-detail popup, and any other
            // market opens nothing.
            if (CurveViewConfig.isInMarketTypesString(currentStock.marketId)) {
                if(tabPopup == null || !tabPopup.isShowing()){
                    showTabPopup();
                }
            } else if (CurveViewConfig.isSupportedMarketString(currentStock.marketId)) {
            	if(panKouPopup == null || !panKouPopup.isShowing()){
            		showPanKouPopup();
            	}
            }
        }
    }

    /**
     * 展开或收起股票切换列表
     */
    private void toggleStockList() {
        // Only lists of two or more stocks open; bidShadowShown flips and drives the shadow, the
        // list visibility and the arrow direction together.
        if (stockList != null && stockList.size() > 1) {
            bidShadowShown = !bidShadowShown;
            if (bidShadowShown) {
                curveView.setIsNeedShadowBg(true,
                        ThemeManager.getDrawableRes(getContext(), R.drawable.land_curve_shadow_bg));
            } else {
                curveView.setIsNeedShadowBg(false);
            }
            stockListContainer.setVisibility(bidShadowShown ? View.VISIBLE : View.GONE);
            int indicatorRes = bidShadowShown ? R.drawable.land_curve_page_arrow_up
                    : R.drawable.land_curve_page_arrow_down;
            columnIndicator.setImageResource(ThemeManager.getDrawableRes(getContext(), indicatorRes));
            if (bidShadowShown) {
                // Scrolls so the current stock is the second row; index 5 becomes setSelection(4).
                scrollListToPosition(stockListView, stockIndex, 2);
            }
        }
    }

    /**
     * Clears the landscape title labels, then either finishes the activity with RESULT_FIRST_USER
     * when a result was requested on close and clears that request, or leaves the page: with at
     * most one page on the stack it launches curveRid for the current stock, otherwise it goes
     * back.
     */
    private void closeLandscapePage() {
        MiddlewareProxy.clearLandPageTitleLabelListStruct();
        LandscapeActivity lactivity = MiddlewareProxy.getLandscapeActivity();
        if (lactivity != null && lactivity.getPageManager() != null) {
            if (MiddlewareProxy.getmRuntimeDataManager() != null
                    && MiddlewareProxy.getmRuntimeDataManager().isReturnResultOnClose()) {
                lactivity.setResult(Activity.RESULT_FIRST_USER, new Intent());
                lactivity.finish();
                MiddlewareProxy.getmRuntimeDataManager().setReturnResultOnClose(false);
            } else {
                RuntimeUiManager portraitUiManager = lactivity.getPageManager();
                if (getLandUIControllerSize(portraitUiManager) <= 1) {
                    FunctionLauncher.launchFunction(curveRid, currentStock);
                } else {
                    portraitUiManager.back();
                }
            }
        }
    }

    /**
     * 通知曲线视图刷新
     */
    private void sendRefreshMessage() {
        // Posts a message with what and arg1 both 4 to the curve view's handler; when the view has
        // no handler yet, nothing is sent.
        if (curveView != null) {
            Handler tHandler = curveView.getHandler();
            if (tHandler != null) {
                Message reqMessage = tHandler.obtainMessage();
                reqMessage.arg1 = 4;
                reqMessage.what = 4;
                tHandler.sendMessage(reqMessage);
            }
        }
    }

    public boolean dealBottomBar(StockItem sInfo) {
        // False while the bottom bar is not bound; otherwise the bottom bar decides for the given
        // stock.
        return bottomBar != null && bottomBar.dealBottomBar(sInfo);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Any exception thrown while children draw is printed and discarded instead of leaving
        // this method.
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        // Exceptions from children handling the focus change are printed and discarded.
        try {
            super.dispatchWindowFocusChanged(hasFocus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage param) {
        // Takes the stock from the parameter, refreshes the bar periods, passes the parameter to
        // the components, rebuilds the stock list and its position, sets frame ids by market and
        // updates the header and the requested function.
        if (param != null) {
            runtimeParam = param;
            Object object = param.getData();
            if (object instanceof StockItem) {
                currentStock = (StockItem) object;
            }
        }
        updatePeriodType();
        dispatchParam();
        // When the extra fromPopBankuai holds that same string, the existing stock list is kept; a
        // null parameter also keeps it.
        if (param != null && !"fromPopBankuai".equals(param.getExtra("fromPopBankuai"))) {
            stockList = getStockList();
        }
        // Replaces currentStock with the matching list entry so both refer to one object.
        refreshStockIndex();
        // With fewer than two stocks the adapter is not replaced and the list arrow is hidden;
        // toggleStockList refuses to open such a list.
        if (stockList != null && stockList.size() > 1) {
            stockAdapter = new StockListAdapter(stockList);
            stockListView.setAdapter(stockAdapter);
            if (stockListView.getVisibility() == View.VISIBLE) {
                scrollListToPosition(stockListView, stockIndex, 2);
            }
        } else {
            columnIndicator.setVisibility(View.GONE);
        }
        if (currentStock != null && currentStock.marketId != null) {
            updateDrawIds();
            setFrameIds(getNewFrameIdsByMarket(currentStock.marketId));
        }
        refreshCurrentStockInfo();
        parseShowFunction(param);
    }

    /**
     * Reads two extras: showFunctionNow must be Boolean true and landFunctionType an Integer; if
     * either test fails both fields fall back to false and -1.
     */
    private void parseShowFunction(BridgeMessage param) {
        if (param != null) {
            Object object = param.getExtra("showFunctionNow");
            // The assignment inside the test stores the Boolean before it is checked, but the
            // reset below still runs when the type extra is missing.
            if (object instanceof Boolean && (showFunctionNow = (Boolean) object)) {
                Object object1 = param.getExtra("landFunctionType");
                if (object1 instanceof Integer) {
                    landFunctionType = (Integer) object1;
                    return;
                }
            }
        }
        showFunctionNow = false;
        landFunctionType = -1;
    }

    private void updatePeriodType() {
        if (bottomBar != null) {
            bottomBar.setPeriodType(currentStock);
        }
    }

    /**
     * Does nothing until a runtime parameter has arrived; fills frameIds if still unknown and
     * hands the parameter, carrying the current stock, to each component of the current tab.
     */
    public void dispatchParam() {
        if (runtimeParam == null) {
            return;
        }
        if (frameIds == null && currentStock != null && currentStock.marketId != null) {
            setFrameIds(getNewFrameIdsByMarket(currentStock.marketId));
        }
        runtimeParam.setData(currentStock);
        for (PageComponent component : getComponents()) {
            component.parseRuntimeParam(runtimeParam);
        }
    }

    /**
     * Tells the page manager the frame id of the tab on screen; with curveTabIndex 2 it passes
     * frameIds[2]. Skipped until the activity, frame ids and parameter all exist.
     */
    private void dispatchLandscapeParam() {
        LandscapeActivity lactivity = MiddlewareProxy.getLandscapeActivity();
        if (lactivity != null && frameIds != null && runtimeParam != null && lactivity.getPageManager() != null) {
            lactivity.getPageManager().setLandFrameParam(frameIds[curveTabIndex], runtimeParam);
        }
    }

    /**
     * Chooses the head view's draw ids by the surface view class alone.
     */
    private void setKlineDrawIds() {
        if (curveView instanceof DpKlineHorizontalPage) {
            klineHeadView.setDrawIds(DP_KLINE_DRAW_IDS);
        } else {
            klineHeadView.setDrawIds(KLINE_DRAW_IDS);
        }
    }

    /**
     * Scrolls so position ends at the bottom of the list. Row height is taken from the first
     * child, and count is how many rows of height plus gap dy fit. Example: inner height 300, dy
     * 1, rows 49 tall: 301 / 50 = 6 remainder 1, so count is 7, the top row is position - 6 and it
     * is shifted by -(49 - 1) = -48 px. With inner height 299 the division is exact (300 / 50 = 6)
     * and position - 5 becomes the top row.
     */
    private void scrollListToItem(int position, ListView listView, int paddingTop, int paddingBottom, int dy) {
        int endSelectindex;
        int selectedverticalOffset;
        int listHeight = listView.getHeight() - paddingTop - paddingBottom;
        // The list must already show a child, otherwise getChildAt(0) returns null.
        View selectedView = listView.getChildAt(0);
        int count = (listHeight + dy) / (selectedView.getHeight() + dy);
        if (((listHeight + dy) % (selectedView.getHeight() + dy)) > 0) {
            count += 1;
            endSelectindex = position - count + 1;
            selectedverticalOffset = -(selectedView.getHeight() - (listHeight + dy) % (selectedView.getHeight() + dy));
            listView.setSelectionFromTop(endSelectindex, selectedverticalOffset);
        } else {
            endSelectindex = position - count + 1;
            listView.setSelection(endSelectindex);
        }
    }

    /**
     * Ignores a null array or a stock without market. frameChanged is true on the first call or
     * when any of entries 0, 1 or 2 differs from the stored array; only those three are compared.
     */
    private void setFrameIds(int[] fids) {
        if (fids == null) {
            return;
        }
        if (currentStock == null || currentStock.marketId == null) {
            return;
        }
        if (frameIds != null) {
            if (fids[FIRST_INDEX] != frameIds[FIRST_INDEX] || fids[SECOND_INDEX] != frameIds[SECOND_INDEX]
                    || fids[THIRD_TAB] != frameIds[THIRD_TAB]) {
                frameChanged = true;
            } else {
                frameChanged = false;
            }
        } else {
            frameChanged = true;
        }
        // The old array moves to prevFrameIds before the new one is stored; on the first call both
        // fields get the new array.
        if (frameIds != null) {
            prevFrameIds = frameIds;
            frameIds = fids;
        } else {
            prevFrameIds = frameIds = fids;
        }
    }

    /**
     * Parses the market as an integer and asks CurveViewConfig for its layout ids; a non-numeric
     * market such as "--" is logged and yields null, which callers treat as nothing to change.
     */
    public int[] getNewFrameIdsByMarket(String marketStr) {
        if (marketStr == null) {
            return null;
        }
        int market = -1;
        try {
            market = Integer.parseInt(marketStr);
            return CurveViewConfig.getLayoutIds(market);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Logger.d("LandCurve", "mMarket NumberFormatException,strMarket = " + marketStr);
        }
        return null;
    }

    /**
     * Returns 0 until frame ids are known.
     */
    public int getCurFrameid() {
        return frameIds != null ? frameIds[curveTabIndex] : 0;
    }

    /**
     * Forgets the component container and searches the view tree again; it stays null when none is
     * found.
     */
    public void clearComponentContainer() {
        componentContainer = null;
        findComponentContainer(this);
    }

    /**
     * Gives each frame-aware component of the current tab that tab's frame id; nothing happens
     * before frame ids are known.
     */
    public void initComponentsFrameid() {
        if (frameIds == null) {
            return;
        }
        for (PageComponent component : getComponents()) {
            if (component instanceof LandFrameAware) {
                ((LandFrameAware) component).setmCurLandFrameid(frameIds[curveTabIndex]);
            }
        }
    }

    /**
     * Only on the intraday tab: looks up the price button in the intraday container, keeps it for
     * onRemove and lets it restyle by permission.
     */
    public void initWDMXVisibilityState() {
        if (curveTabIndex == FENSHI_TAB && fenshiCurveContainer != null) {
            ggPriceButton = fenshiCurveContainer.findViewById(R.id.page_gg_price_button);
            if (ggPriceButton != null) {
                if (ggPriceButton instanceof GGBasePageButton) {
                    ((GGBasePageButton) ggPriceButton).checkPermissionAndSetStyle();
                }
            }
        }
    }

    /**
     * 组件列表为空时收集需要分发消息的组件
     */
    public void collectComponentsOnce() {
        // Collects only when the current tab's list is empty, so calling it again adds no
        // duplicates; reloadComponents clears the list first when it needs a fresh collection.
        if (!getComponents().isEmpty()) {
            return;
        }
        collectComponents(this);
    }

    /**
     * Adds into the current tab's vector, so curveTabIndex must already name the tab the views
     * belong to. A ViewGroup that is itself a PageComponent is added whole and its children are
     * not searched; this container is excluded so the search starts at its children.
     */
    private void collectComponents(ViewGroup group) {
        if (group == null) {
            return;
        }
        Vector<PageComponent> childViews = getComponents();
        if (group instanceof PageComponent && !(group instanceof LandScapeCurvePageContainer)) {
            childViews.add((PageComponent) group);
        } else {
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                View view = group.getChildAt(i);
                if (view instanceof PageComponent) {
                    childViews.add((PageComponent) view);
                } else if (view instanceof ViewGroup) {
                    collectComponents((ViewGroup) view);
                }
            }
        }
    }

    /**
     * Keeps the last BaseComponentContainer found in traversal order.
     */
    private void findComponentContainer(ViewGroup group) {
        // Stops descending once a container is found on a branch, so containers nested inside it
        // are never reached.
        if (group == null) {
            return;
        }
        if (group instanceof BaseComponentContainer) {
            componentContainer = (BaseComponentContainer) group;
        } else {
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                View view = group.getChildAt(i);
                if (view instanceof ViewGroup) {
                    findComponentContainer((ViewGroup) view);
                }
            }
        }
    }

    /**
     * Counts pages on the page stack; a missing manager, controller or stack counts as 0.
     */
    public int getLandUIControllerSize(RuntimeUiManager portraitUiManager) {
        int controllersize = 0;
        if (portraitUiManager == null) {
            return controllersize;
        }
        PageStackController cotroller = portraitUiManager.getPageStackController();
        if (cotroller != null && cotroller.getPageStack() != null) {
            controllersize = cotroller.getPageStack().size();
        }
        return controllersize;
    }

    @Override
    public void onJetonButtonClicked() {
        // Creates the chip guide on first use and shows it on each tap.
        if (popGuide == null) {
            popGuide = new JetonGuide(this);
        }
        popGuide.show();
    }

    @Override
    public void onTechButtonClicked(boolean showParam) {
        // Shows or hides the sub-chart list and asks the curve view to redraw.
        setTechListVisible(showParam);
        sendRefreshMessage();
    }

    /**
     * When shown, the list scrolls so the current sub-chart is the second visible row.
     */
    private void setTechListVisible(boolean showParam) {
        techListContainer.setVisibility(showParam ? View.VISIBLE : View.GONE);
        if (showParam) {
            scrollListToPosition(techListView, techIndex, 2);
        }
    }

    /**
     * 底部栏选中项变化
     */
    @Override
    public void onItemChanged(int preSelected, int selected, boolean isTech) {
        // lastOpType is set to 1 even when there is no stock, so a later market lookup replays the
        // bar selection. With a valid market the tab changes now; otherwise the market is resolved
        // first and onStockInfoLoaded calls onTabSelected with the bar's current indices.
        lastOpType = 1;
    	if (currentStock == null) {
			return;
		}
    	String marketId = currentStock.marketId;
    	if (marketId != null && CurveViewConfig.isValidMarketId(marketId)) {
    		onTabSelected(preSelected, selected, isTech);
    	} else {
    		requestStockMarketID(currentStock);
    	}
    }

    /**
     * Bar index 0 shows the intraday tab and 1 the third tab, both hiding the sub-chart list; any
     * other index is a K-line period.
     */
    private void onTabSelected(int preSelected, int selected, boolean isTech) {
    	 switch (selected) {
         case 0:
             switchCurveView(selected);
             // Chip and sub-chart buttons are reset unless the previous bar index was the other
             // intraday tab; going from 3 to 0 resets them, going from 1 to 0 does not.
             if (preSelected != 1) {
                 hideChipAndTechButton();
             }
             setTechListVisible(false);
             // Only the intraday tab re-evaluates the bid panel.
             refreshBidView(false);
             break;
         case 1:
             switchCurveView(selected);
             if (preSelected != 0) {
                 hideChipAndTechButton();
             }
             setTechListVisible(false);
             break;
         default:
             // Period tabs switch the period and then show an existing chip panel again.
             changePeroid(preSelected, selected, true);
             showChipLayout();
             break;
         }
	}

	/**
     * 切换K线周期
     *
     * @param preIndex 之前选中的tab
     * @param selected 当前选中的tab
     * @param fromStockChanged 是否由切换股票引起
     */
    private void changePeroid(int preIndex, int selected, boolean fromStockChanged) {
        // Coming from bar index 0 or 1 the K-line view must be attached first; between periods the
        // view stays. Example: from 0 to 3, switchCurveView(3) selects KLINE_TAB, then the period
        // for index 3 is looked up.
        if (preIndex < 2) {
            switchCurveView(selected);
        }
        // Chip data cached for the old period is discarded.
        if (jetonView != null) {
            jetonView.cleanCacheData();
        }
        // The period is applied only when the surface view now on screen is a K-line frame; the
        // bar selection follows it.
        int period = LandCurvePageBottomBar.KLINE_PERIOD_TABINDEX_2_VALUE.get(selected);
        if (CodeUtil.isKlineFrame(curveView.getmRid())) {
            curveView.onPeroidOrTechChanage(1, period);
            bottomBar.setSelectedIndex(selected);
        }
    }

    /**
     * Maps the bar index to a curve tab, attaches that tab's container and header, sends
     * background to the old tab's components and recollects those of the new tab.
     */
    private void switchCurveView(int idx) {
        prevCurveTabIndex = curveTabIndex;
        switch (idx) {
        case 0:
            curveTabIndex = FENSHI_TAB;
            break;
        case 1:
            curveTabIndex = THIRD_TAB;
            break;
        default:
            curveTabIndex = KLINE_TAB;
            break;
        }
        // When any container or header is missing, inflateCurveViews(false) inflates every missing
        // slot but only the target tab's slot is stored; the intraday and third tabs also get a
        // new header.
        if (hasMissingViews()) {
            if (curveTabIndex == FENSHI_TAB) {
                fenshiCurveContainer = inflateCurveViews(false)[0];
                fenshiHeadLine = createHeadLine();
                replaceCurveView(fenshiCurveContainer);
            } else if (curveTabIndex == KLINE_TAB) {
                klineCurveContainer = inflateCurveViews(false)[1];
                replaceCurveView(klineCurveContainer);
            } else {
                thirdCurveContainer = inflateCurveViews(false)[2];
                thirdHeadLine = createHeadLine();
                replaceCurveView(thirdCurveContainer);
            }
        } else {
            if (curveTabIndex == FENSHI_TAB) {
                replaceCurveView(fenshiCurveContainer);
            } else if (curveTabIndex == KLINE_TAB) {
                replaceCurveView(klineCurveContainer);
            } else {
                replaceCurveView(thirdCurveContainer);
            }
        }
        // The old tab's components are backgrounded before the new tab's are recollected and
        // brought to the foreground.
        dispatchEvent(EVENT_ONBACKGROUND, prevCurveTabIndex);
        reloadComponents(true);
    }

    /**
     * 替换当前显示的曲线视图及其头部
     */
    public void replaceCurveView(View v) {
        // The previous tab's components get background and remove before the views are detached;
        // the new container must contain R.id.curveview. Any exception is printed and the attach
        // stops where it failed.
        try {
            if (klineContainer == null || headContainer == null) {
                return;
            }
            dispatchBackgroundRemove();
            klineContainer.removeAllViews();
            // A view that still has a parent cannot be added again, so it is detached first.
            detachFromParent(v);
            klineContainer.addView(v);
            // 设置曲线容器的surfaceview对象
            curveView = (CurveSurfaceView) v.findViewById(R.id.curveview);
            // New surface views inherit the current shadow state and report swipes and the page
            // back to this container.
            curveView.setIsNeedShadowBg(bidShadowShown,
                    ThemeManager.getDrawableRes(getContext(), R.drawable.land_curve_shadow_bg));
            curveView.setmTouchMoveUpDownListener(LandScapeCurvePageContainer.this);
            curveView.setmLandScapeCurvePageContainer(LandScapeCurvePageContainer.this);
            bidView = (CurveSurfaceView) v.findViewById(R.id.bid);
            if (bidView != null) {
                bidView.setIsNeedShadowBg(bidShadowShown,
                        ThemeManager.getDrawableRes(getContext(), R.drawable.land_curve_shadow_bg));
                bidView.setmTouchMoveUpDownListener(LandScapeCurvePageContainer.this);
                bidView.setmLandScapeCurvePageContainer(LandScapeCurvePageContainer.this);
                bidView.setOnBidShowOrCloseListener(this);
            }
            headContainer.removeAllViews();
            View headline = null;
            // The header follows the tab; the K-line tab also reconnects the new surface view's
            // K-line unit to its header and this listener and refreshes its draw ids.
            if (curveTabIndex == FENSHI_TAB) {
                headline = fenshiHeadLine;
            } else if (curveTabIndex == THIRD_TAB) {
                headline = thirdHeadLine;
            } else if (curveTabIndex == KLINE_TAB) {
                headline = klineHeadView;
            }
            detachFromParent(headline);
            headContainer.addView(headline);
            if (curveTabIndex == KLINE_TAB) {
                klineUnit = curveView.getKlineUnit();
                if (klineUnit != null) {
                    klineUnit.setHeadView(klineHeadView);
                    klineUnit.setCfqListener(this);
                }
                setKlineDrawIds();
                updateDrawIds();
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Detaches the view by clearing all children of its parent, so any siblings are removed as
     * well.
     */
    private void detachFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeAllViews();
        }

    }

    /**
     * Sends the event to the current tab's components.
     */
    public void dispatchEvent(int eventType) {
        dispatchEvent(eventType, getComponents());
    }

    /**
     * Uses prevCurveTabIndex, which callers set beforehand; in reloadCurveViews it equals the
     * current tab.
     */
    private void dispatchBackgroundRemove() {
        dispatchEvent(EVENT_ONBACKGROUND, prevCurveTabIndex);
        dispatchEvent(EVENT_ONREMOVE, prevCurveTabIndex);
    }

    /**
     * @param eventType 事件类型
     * @param baseid 曲线页索引
     */
    public void dispatchEvent(int eventType, int baseid) {
        dispatchEvent(eventType, getComponentsForType(baseid));
    }

    /**
     * @param eventType 事件类型
     * @param components 接收事件的组件
     */
    public void dispatchEvent(int eventType, Vector<PageComponent> components) {
        // The component container hears of foreground before the components, and of background or
        // remove after them. The size is read once before the loop.
        if (componentContainer != null && eventType == EVENT_ONFOREGROUND) {
            componentContainer.onComponentContainerForeground();
        }
        if (components != null) {
            for (int i = 0, length = components.size(); i < length; i++) {
                PageComponent element = components.elementAt(i);
                switch (eventType) {
                case EVENT_ONBACKGROUND:
                    element.onBackground();
                    break;
                case EVENT_ONFOREGROUND:
                    element.onForeground();
                    break;
                case EVENT_ONREMOVE:
                    element.onRemove();
                    break;
                case EVENT_ONLOCK:
                    element.lock();
                    break;
                case EVENT_ONUNLOCK:
                    element.unlock();
                    break;
                case EVENT_ONPAGEFINISHLOAD:
                    element.onPageFinishInflate();
                    break;
                case EVENT_ONACTIVITY:
                    element.onActivity();
                    break;
                default:
                    break;
                }
                // Request is handled outside the switch, so it reaches only components that
                // implement MessageReceiver.
                if (eventType == EVENT_REQUEST && element instanceof MessageReceiver) {
                    ((MessageReceiver) element).request();
                }
            }
        }
        if (componentContainer != null && eventType == EVENT_ONBACKGROUND) {
            componentContainer.onComponentContainerBackground();
        }
        if (componentContainer != null && eventType == EVENT_ONREMOVE) {
            componentContainer.onComponentContainerRemove();
        }
    }

    /**
     * 获取当前曲线页的组件
     */
    private Vector<PageComponent> getComponents() {
        // The current tab's vector, created empty on first access.
        return getComponentsForType(curveTabIndex);
    }

    /**
     * Never returns null: an unknown tab index gets a new empty vector stored under it.
     */
    private Vector<PageComponent> getComponentsForType(int id) {
        if (componentsByType.keySet().contains(id)) {
            return componentsByType.get(id);
        }
        Vector<PageComponent> components = new Vector<PageComponent>();
        componentsByType.put(id, components);
        return components;
    }

    @Override
    public void onRemove() {
        // Removes the components of all tabs, not only the current one, then unregisters the price
        // button from user info changes, hides guides, releases the chip guide and panel, and
        // hides the bid panel before dropping it.
        for (Vector<PageComponent> components : componentsByType.values()) {
            for (int i = 0, length = components.size(); i < length; i++) {
                components.get(i).onRemove();
            }
        }
        if (ggPriceButton instanceof UserInfoChangeListener) {
            UserInfo user = MiddlewareProxy.getUserInfo();
            if (user != null) {
                user.removeChangeListener((UserInfoChangeListener) ggPriceButton);
            }
        }
        GuideQueueManager.getInstance().hide();
        releaseJeton();
        if (bidView != null) {
            hideBidView(false);
            bidView = null;
        }
    }

    /**
     * 释放筹码引导并关闭筹码界面
     */
    private void releaseJeton() {
        // Releases the guide and closes the chip panel if it is open.
        if (popGuide != null) {
            popGuide.release();
            popGuide = null;
        }
        if (jetonView != null) {
            hideJetonView();
        }
    }

    private void refreshCurrentStockInfo() {
        updateStockHeader(currentStock);
    }

    /**
     * A stock without code leaves the header as is. A name isStockNameAvailable rejects is looked
     * up in the database and falls back to "--"; the stock type is requested for the current
     * frame. Text size by name length: 4 characters get the normal size, 5 the smaller, 6 the
     * smallest.
     */
    private void updateStockHeader(StockItem stockInfo){
        if (stockInfo == null || stockInfo.code == null) {
            return;
        }
        if (!HexinUtils.isStockNameAvailable(stockInfo.name)) {
            stockInfo.name = MiddlewareProxy.getStockNameFromDB(stockInfo.code, stockInfo.marketId);
        }
        if (TextUtils.isEmpty(stockInfo.name)) {
            stockInfo.name = "--";
        }
        getmIStockTypePresenter().loadStockType(stockInfo,getCurFrameid());
        stockNameView.setText(stockInfo.name);
        stockCodeView.setText(stockInfo.code);
        int name_length = stockInfo.name.length();
        if (name_length == STOCKNAME_SHORT_LENGTH) {
            stockNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
                    R.dimen.land_curve_current_stockname_textsize_smaller));
        } else if (name_length < STOCKNAME_SHORT_LENGTH) {
            stockNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
                    R.dimen.land_curve_current_stockname_textsize));
        } else {
            stockNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
                    R.dimen.land_curve_current_stockname_textsize_smallest));

        }
    }

    /**
     * Copies market, code and name into the existing currentStock object instead of replacing it,
     * so a list entry shared with currentStock changes too; with no current stock the given object
     * is taken as is.
     */
    private void copyStockInfo(StockItem stockInfo) {
        if (stockInfo == null) {
            return;
        }
        if (currentStock == null) {
            currentStock = stockInfo;
        } else {
            currentStock.marketId = stockInfo.marketId;
            currentStock.code = stockInfo.code;
            currentStock.name = stockInfo.name;
        }
    }

    /**
     * Returns the first entry with equal code and market, or -1 when the list is empty, the query
     * lacks code or market, or nothing matches; entries without code are skipped.
     */
    private int findStockIndex(StockItem stockInfo) {
        if (stockList == null || stockList.size() == 0) {
            return INVALID_INDEX;
        }
        if (!stockInfo.hasCode() || !stockInfo.hasMarketId()) {
            return INVALID_INDEX;
        }
        for (int i = 0; i < stockList.size(); i++) {
            StockItem sInfo = stockList.get(i);
            if (!sInfo.hasCode()) {
                continue;
            }
            if (TextUtils.equals(stockInfo.code, sInfo.code) && TextUtils.equals(stockInfo.marketId, sInfo.marketId))
                return i;
        }
        return INVALID_INDEX;
    }

    /**
     * Returns the position of the entry whose id equals peroid, or -1.
     */
    private int findTechIndex(List<TechItem> itemList, int peroid) {

        for (int i = 0; i < itemList.size(); i++) {
            TechItem object = itemList.get(i);
            if (object.id == peroid) {
                return i;
            }
        }
        return INVALID_INDEX;
    }

    /**
     * Callback of the market lookup. If the result's code differs from the stock now shown, the
     * stock now shown is used instead, so an answer for an earlier stock does not replace it.
     */
    private void onStockInfoLoaded(StockItem stockInfo) {
        if (stockInfo != null) {
            String stockCode = stockInfo.code;
            if (stockCode != null) {
                if (currentStock != null && !stockCode.equals(currentStock.code)) {
                    stockInfo = currentStock;
                }
                // A missing market becomes "--" before CurveViewConfig fixes it.
                if (stockInfo.marketId == null) {
                    stockInfo.marketId = "--";
                }
                CurveViewConfig.fixMarketId(stockInfo);
                // When the stock shown had no name yet, the loaded data is copied in and the
                // header redrawn, and if a title list backs the stock list the new name goes to
                // that list, the self-stock list and the database.
                if (!currentStock.hasName()) {
                    copyStockInfo(stockInfo);
                    updateStockHeader(currentStock);
                    if(titleLabelStruct != null && stockAdapter!= null){
                        stockAdapter.notifyDataSetChanged();
                        titleLabelStruct.updateName(stockIndex, currentStock.name);
                        MiddlewareProxy.updateStockNameInSelfStockList(currentStock);
                        MiddlewareProxy.updateStockInfoToDb(currentStock);
                    }
                } else {
                    copyStockInfo(stockInfo);
                }
                updatePeriodType();
                // The pending action resumes: after a stock change (0) frame ids are recomputed
                // and components reloaded or curve views rebuilt; after a bar tap (1) the tab
                // selection is replayed.
                if (lastOpType == 0) {
                    int[] newFrameids = getNewFrameIdsByMarket(currentStock.marketId);
                    if (newFrameids == null) {
                        return;
                    }
                    setFrameIds(newFrameids);
                    if (!frameChanged) {
                        reloadComponents(false);
                    } else {
                        reloadCurveViews();
                    }
                } else if (lastOpType == 1) {
                    onTabSelected(bottomBar.getpreSelectedTabIndex(), bottomBar.getCurSelectTabIndexWithSub(), true);
                }
                if (null != tabContainer) {
                    tabContainer.dispatchEventAllComponent(EVENT_ONACTIVITY);
                }
            }
        }
    }

    /**
     * Activates the components of all three tabs and drops the popups before the stock is checked;
     * a stock without code stops there. Otherwise the header updates and the frame for the new
     * stock is loaded.
     */
    public void changeStock(StockItem stockInfo) {
        if (jetonView != null) {
            jetonView.changeStock();
        }
        dispatchEvent(EVENT_ONACTIVITY, FENSHI_TAB);
        dispatchEvent(EVENT_ONACTIVITY, KLINE_TAB);
        dispatchEvent(EVENT_ONACTIVITY, THIRD_TAB);
        dismissPopups();
        if (stockInfo == null || stockInfo.code == null) {
            return;
        }
        currentStock = stockInfo;
        refreshCurrentStockInfo();
        lastOpType = 0;
        loadCurrentStockFrame();
    }

    /**
     * Each popup is dismissed while its component field is still set, so onDismiss can tear the
     * component down, and is then dropped so the next show builds it anew.
     */
    private void dismissPopups() {
        if (panKouComponent != null) {
            panKouPopup.dismiss();
            panKouPopup.setContentView(null);
            panKouPopup = null;
            panKouComponent = null;
        }
        if (tabContainer != null) {
            tabPopup.dismiss();
            tabPopup.setContentView(null);
            tabContainer = null;
            tabPopup = null;
        }
    }

    /**
     * A market CurveViewConfig rejects or a missing name starts an asynchronous lookup that
     * resumes in onStockInfoLoaded. Otherwise unchanged frame ids only reload components, after
     * refreshing K-line draw ids, while changed ones rebuild all curve views.
     */
    private void loadCurrentStockFrame() {
        if (currentStock == null) {
            return;
        }
        if (!CurveViewConfig.isValidMarketId(currentStock.marketId) || !currentStock.hasName()) {
            requestStockMarketID(currentStock);
            return;
        }
        updatePeriodType();

        // This local array hides the field of the same name; setFrameIds stores it.
        int[] frameIds = getNewFrameIdsByMarket(currentStock.marketId);
        if (frameIds == null) {
            return;
        }
        setFrameIds(frameIds);
        if (!frameChanged) {
            if (curveTabIndex == KLINE_TAB) {
                updateDrawIds();
            }
            reloadComponents(false);
        } else {
            reloadCurveViews();
        }
        if (curveTabIndex==FENSHI_TAB) {
        	refreshBidView(false);
		}
        hideSmallWindow();
        if(null != tabContainer){
            tabContainer.dispatchEventAllComponent(EVENT_ONACTIVITY);
        }
    }

    /**
     * Only hides the popup; unlike dismissPopups it keeps the popup and its component for the next
     * show.
     */
    private void hidePanKouWindow() {
        if (panKouPopup != null && panKouPopup.isShowing()) {
            panKouPopup.dismiss();
        }
    }

    /**
     * Creates the search client on first use; the answer is handled by onStockInfoLoaded.
     */
    public void requestStockMarketID(StockItem stockInfo) {
        Logger.info("EQGotoUnknownFrameAction", "requestStockMarketID");
        if (stockTypeRequester == null) {
            stockTypeRequester = new StockSearchClient();
        }
        stockTypeRequester.resolveStock(stockInfo, info -> onStockInfoLoaded(info));
    }

    /**
     * 滚动列表使选中项可见
     *
     * @param listView 列表
     * @param selection 选中项
     * @param scrollCount 上下滚动条目数
     */
    private void scrollListToPosition(ListView listView, int selection, int scrollCount) {
        // Puts selection at row scrollCount from the top via selection - scrollCount + 1; 5 with 2
        // gives setSelection(4). Nothing happens before the list has an adapter.
        if (listView != null && listView.getAdapter() != null) {
            int selectPostion = selection - scrollCount + 1;
            listView.setSelection(selectPostion);
        }
    }

    /**
     * @param selection 当前选中项
     * @param prevSelection 之前选中项
     * @param listView 列表
     */
    public void setListItemHighLight(int selection, int prevSelection, ListView listView) {
        // Uses no top or bottom padding and a 1 px gap between rows.
        setListItemHighLight(selection, prevSelection, listView, 0, 0, 1);
    }

    /**
     * 列表项高亮
     * @param selection 当前选中项
     * @param prevSelection 之前选中项
     * @param listView 列表
     * @param paddingTop 顶部留白
     * @param paddingBottom 底部留白
     * @param dy 条目间距
     */
    public void setListItemHighLight(int selection, int prevSelection, ListView listView, int paddingTop,
            int paddingBottom, int dy) {
        // Recolors only rows on screen, where row index = position - first visible position. A
        // target above the screen becomes the top row; one below is scrolled to the bottom.
        // Example: first 3, last 8, selection 10: row 10 is scrolled into view and colored by the
        // adapter when bound.
        if (listView == null) {
            return;
        }
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        if (first < 0 || last < 0) {
            return;
        }
        if (prevSelection >= first && prevSelection <= last) {
            setStockNameColor(listView, prevSelection - first,
                    ThemeManager.getColor(getContext(), R.color.land_curve_normal_text_color));
        }
        if (selection >= first && selection <= last) {
            setStockNameColor(listView, selection - first,
                    ThemeManager.getColor(getContext(), R.color.land_curve_hightlight_text_color));
            highlightListItem(listView, selection, first, last, paddingTop, paddingBottom, dy);
        } else if (selection < first) {
            listView.setSelection(selection);
        } else if (selection > last) {
            scrollListToItem(selection, listView, paddingTop, paddingBottom, dy);
        }
    }

    private void highlightListItem(ListView listView, int position, int first, int last, int paddingTop,
            int paddingBottom, int dy) {
        // A target at the first or last visible position may be cut off, so the list is scrolled
        // to show it whole.
        if (position == first) {
            listView.setSelection(position);
        } else if (position == last) {
            scrollListToItem(position, listView, paddingTop, paddingBottom, dy);
        }
    }

    /**
     * Both lists share the row layout, so this serves the stock and the sub-chart list; the row
     * must be on screen.
     */
    private void setStockNameColor(ListView listView, int listViewitemindex, int color) {
        View item = listView.getChildAt(listViewitemindex);
        TextView name = (TextView) item.findViewById(R.id.tv_stockname);
        name.setTextColor(color);
    }

    @Override
    public void onCFQChangedBefore() {
        // Cached chip data is dropped before the K-line unit switches adjust type.
        if (jetonView != null) {
            jetonView.cleanCacheData();
        }
    }

    @Override
    public void onCFQStateChanged(int cqfType) {
        // Follows an adjust-type change made by the K-line unit.
        cfqType = cqfType;
        updateAdjustColors(cqfType);
    }

    /**
     * 切换复权类型
     *
     * @param type 复权类型
     */
    private void switchAdjustType(int type) {
        // A tap on the active type does nothing; otherwise the K-line unit reloads, the labels
        // recolor and the choice is saved to preferences.
        if (cfqType != type) {
            cfqType = type;
            if (klineUnit != null) {
                klineUnit.triggerCfqChange();
            }
            updateAdjustColors(cfqType);
            PreferenceUtil.putInt(getContext(), "sp_cfq_setting",
                    "sp_key_cfq_setting", cfqType);
        }
    }

    /**
     * @param type 复权类型
     */
    private void updateAdjustColors(int type) {
        int normalColor = ThemeManager.getColor(getContext(), R.color.land_curve_normal_text_color);
        int higtLightColor = ThemeManager.getColor(getContext(), R.color.land_curve_hightlight_text_color);
        // 10 highlights the forward-adjusted label; any other value, including -1, highlights the
        // ex-rights label.
        if (type == 0x0a) {
            chuQuanText.setTextColor(normalColor);
            qianFuQuanText.setTextColor(higtLightColor);
        } else {
            chuQuanText.setTextColor(higtLightColor);
            qianFuQuanText.setTextColor(normalColor);
        }
    }

    /**
     * 隐藏筹码界面并显示筹码和副图按钮
     */
    private void hideChipAndTechButton() {
        // If a chip panel exists its area is hidden and its cache cleared; the sub-chart list is
        // hidden through toggleTechList and the bar shows the chip and sub-chart buttons again.
        if (jetonView != null) {
            findViewById(R.id.land_chip).setVisibility(View.GONE);
            jetonView.cleanCacheData();
        }
        toggleTechList(false);
        bottomBar.showJetonAndTechButton();
    }

    private boolean isFenshiTab() {
        return curveTabIndex == FENSHI_TAB;
    }

    @Override
    public void showJetonView() {
        // Moves to the default K-line period if needed, hides the sub-chart list and remembers
        // that, then adds or shows the chip panel.
        resetTabToDefault();
        toggleTechList(false);
        addJetonView();
    }

    @Override
    public void hideJetonView() {
        // Removes the chip panel and reopens the sub-chart list if showing the panel had closed
        // it.
        removeJetonView();
        if (chipShown) {
            toggleTechList(true);
        }
    }

    /**
     * The panel leaves the current tab's components, is told it is hidden, is unhooked from the
     * K-line unit of the surface view now shown and cleaned; the chip area is emptied either way
     * and the bar buttons return.
     */
    public void removeJetonView() {
        if (jetonView != null) {
            removeComponent(jetonView);
            sendRefreshMessage();
            jetonView.notifyJetonShow(false);
            jetonView.init(null);
            jetonView.removeJetonListener(curveView.getKlineUnit());
            jetonView.clean();
            jetonView = null;
        }
        RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.land_chip);
        layout.removeAllViews();
        layout.setVisibility(View.GONE);
        bottomBar.showJetonAndTechButton();
    }

    /**
     * On a period tab, reopens the sub-chart list if toggleTechList had closed it and the chip
     * panel is not showing, and reveals an existing chip panel with the bar buttons hidden.
     */
    private void showChipLayout() {
        if (chipShown) {
            if (null != jetonView && !jetonView.isShow()) {
                toggleTechList(true);
            }
        }
        if (null != jetonView) {
            findViewById(R.id.land_chip).setVisibility(View.VISIBLE);
            bottomBar.hideJetonAndTechButton(1);
        }
    }

    /**
     * 收起副图列表并存储属性
     * @param isShow 是否显示副图列表
     */
    private void toggleTechList(boolean isShow) {
        // Acts only while the bottom bar reports the sub-chart list as visible. chipShown records
        // the opposite of isShow, so a hide done here is remembered and can be undone.
        if (bottomBar == null || !bottomBar.getTechListVisiable()) {
            return;
        }
        onTechButtonClicked(isShow);
        chipShown = !isShow;
    }

    /**
     * 显示筹码界面
     */
    private void addJetonView() {
        // Inflates the panel once, hooks it to the K-line unit and surface view and adds it to the
        // current tab's components so it receives page events; later calls only reveal it.
        RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.land_chip);
        if (jetonView == null) {
            jetonView = (JetonView) LayoutInflater.from(getContext()).inflate(R.layout.land_jeton, null);
            jetonView.registeJetonListener(curveView.getKlineUnit());
            jetonView.init(curveView);
            layout.addView(jetonView);
            addComponent(jetonView);

        }
        layout.setVisibility(View.VISIBLE);
        bottomBar.hideJetonAndTechButton(1);
        sendRefreshMessage();
        jetonView.notifyJetonShow(true);
    }

    /**
     * 当前不是K线周期时切换到默认K线周期
     */
    private void resetTabToDefault() {
        // When no tab or bar index 0 or 1 is selected, bar index 2 is clicked through
        // doTabClicked; period tabs are left alone.
        if (bottomBar == null) {
            return;
        }
        int curTabIndex = bottomBar.getCurSelectTabIndexWithSub();
        if (curTabIndex == -1 || curTabIndex == 1
                || curTabIndex == 0) {
            bottomBar.doTabClicked(2, false);
        }
    }

    /**
     * Adds to or removes from the vector of whichever tab is current at the time of the call.
     */
    private void addComponent(PageComponent component) {
        Vector<PageComponent> tComponents = getComponents();
        if (tComponents != null) {
            tComponents.add(component);
        }
    }

    private void removeComponent(PageComponent component) {
        Vector<PageComponent> tComponents = getComponents();
        if (tComponents != null) {
            tComponents.remove(component);
        }
    }

    @Override
    public void lock() {
        // Locks the current tab's components.
        dispatchEvent(EVENT_ONLOCK);
    }

    @Override
    public void unlock() {
        dispatchEvent(EVENT_ONUNLOCK);
    }

    /**
     * Max name width is the stock info width minus 2 dp on each side, the list indicator and the
     * right margin; e.g. 200 - 2 * 3 - 24 - 10 = 160 px when 2 dp is 3 px.
     */
    private void updateStockNameMaxWidth() {
        int widthMax = getResources().getDimensionPixelOffset(R.dimen.land_curve_current_stockinfo_width)
                - HexinUtils.dp2px(getContext(), 2.0F) * 2
                - getResources().getDimensionPixelOffset(R.dimen.land_curve_header_stocklist_open_indicator_size)
                - getResources().getDimensionPixelOffset(R.dimen.biaozhu_land_marginright);
        stockNameView.setMaxWidth(widthMax);
    }

    public void setmOnPeroidTechL2ButtonListListener(PeroidTechL2ButtonList.OnPeroidOrTechChangeListener l) {
        peroidTechListener = l;
    }

    /**
     * When a sub-chart tap cleared ignoreTechNotify, this echo is skipped and the flag restored.
     * Otherwise techIndex follows the tech id from the curve view (-1 if not listed) and, while
     * the list is visible, rows recolor with the dimension dy as bottom padding and no gap.
     */
    public void notifyTechChangedByCurveViewClicked(int tech) {
        if (!ignoreTechNotify) {
            ignoreTechNotify = true;
            return;
        }
        if (techAdapter != null) {
            List<TechItem> itemList = techAdapter.getItems();
            if (itemList != null && itemList.size() > 0) {
                int curIndex = findTechIndex(itemList, tech);
                int prevIndex = techIndex;
                techIndex = curIndex;
                if (techListView.getVisibility() == View.VISIBLE) {
                    int dy = getResources().getDimensionPixelOffset(R.dimen.land_curve_techlist_container_dy);
                    setListItemHighLight(curIndex, prevIndex, techListView, 0, dy, 0);
                }
            }
        }
    }

    @Override
    public void onMoveUp() {
        // A swipe up moves to the next stock with source 2; at the last stock a toast says so.
        // From index -1 it moves to 0.
        lastSelectSource = 2;
        if (stockList == null || stockAdapter == null) {
            return;
        }
        if (stockIndex < stockList.size() - 1) {
            prevStockIndex = stockIndex;
            stockIndex++;
            final StockItem sInfo = stockList.get(stockIndex);
            if (sInfo != null) {
                changeStock(sInfo);
                // The stock list is only recolored while it is visible.
                if(stockListView.getVisibility() == View.VISIBLE){
                    setListItemHighLight(stockIndex, prevStockIndex, stockListView);
                }
            }
        } else if (stockIndex == stockList.size() - 1) {
            ToastUtil.makeText(HexinApplication.getInstance(),
                    getResources().getString(R.string.land_change_stock_warning_last), 2000, 3).show();
        }
    }

    @Override
    public void onMoveDown() {
        // A swipe down moves to the previous stock; at index 0 a toast says so, and at -1 nothing
        // happens.
        lastSelectSource = 2;
        if (stockList == null || stockAdapter == null) {
            return;
        }
        if (stockIndex > 0) {
            prevStockIndex = stockIndex;
            stockIndex--;
            final StockItem sInfo = stockList.get(stockIndex);
            if (sInfo != null) {
                changeStock(sInfo);
                if(stockListView.getVisibility() == View.VISIBLE){
                    setListItemHighLight(stockIndex, prevStockIndex, stockListView);
                }
            }
        } else if (stockIndex == 0) {
            ToastUtil.makeText(HexinApplication.getInstance(),
                    getResources().getString(R.string.land_change_stock_warning_first), 2000, 3).show();
        }
    }

    @Override
    public void onStockTypeReceive(final String type) {
        // The logo update is posted through UiThreadDispatcher and reads currentStock when it
        // runs, so a current stock must be set by then.
        UiThreadDispatcher.post(this, new Runnable() {
            @Override
            public void run() {
                StockLogoUtil.setLogoText(getContext(),getStockMarketLogo(LandScapeCurvePageContainer.this), StockLogoUtil.buildLogoText(type,
                        getCurrentStock(LandScapeCurvePageContainer.this).marketId));
            }
        });
    }

    @Override
    public void closeOrOpenBid(boolean isBidClosed) {
        // A closed bid panel maps to refreshBidView(false) and an opened one to true; the flag
        // only matters when the panel ends up hidden, where true also sends it to the background.
        if (isBidClosed) {
            refreshBidView(false);
        } else {
            refreshBidView(true);
        }
    }

    /**
     * 根据盘口显示模式显示或隐藏盘口
     */
    private void refreshBidView(Boolean forceShow) {
        // Mode 0 shows the panel only when it is enabled and the stock supports it, mode 1
        // whenever the stock supports it, and any other mode hides it.
        int displayMode = BidConfig.getBidMode();
        if (displayMode == 0) {
            if (BidConfig.isBidEnabled() && BidConfig.isBidSupported(currentStock)) {
                showBidView();
            } else {
                hideBidView(forceShow);
            }
        } else if (displayMode == 1) {
            if (BidConfig.isBidSupported(currentStock)) {
                showBidView();
            } else {
                hideBidView(forceShow);
            }
        } else {
            hideBidView(forceShow);
        }
    }

    /**
     * Does nothing without a panel or stock, or when already visible; otherwise binds the stock,
     * shows and foregrounds the panel and updates child layout parameters for the shown state.
     */
    private void showBidView() {
        if (bidView == null || null == currentStock) {
            return;
        }
        if (BidConfig.isBidSupported(currentStock) && bidView.getVisibility() != View.VISIBLE) {
            bidView.setStockInfo(currentStock);
            bidView.setOnBidShowOrCloseListener(this);
            bidView.setVisibility(View.VISIBLE);
            bidView.onForeground();
            updateBidChildParam(true);
        }
    }

    /**
     * Plays the slide-out animation, hides the panel and resets the curve's child parameters; the
     * panel gets onBackground only when forceShow is true.
     */
    private void hideBidView(boolean forceShow) {
        if(bidView == null || bidView.getVisibility() != View.VISIBLE){
            return;
        }
        ViewAnimManager.getInstance().cancelAll();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
        animation.setInterpolator(new DecelerateInterpolator());
        bidView.clearAnimation();
        bidView.startAnimation(animation);
        if (forceShow) {
            bidView.onBackground();
        }
        bidView.setVisibility(View.GONE);
        updateBidChildParam(false);
    }

    /**
     * Acts only on a FenshiHorizontalPage with a bid panel; showing sets parameters on both views,
     * hiding only on the curve.
     */
    private void updateBidChildParam(boolean isShow) {

        if(bidView == null || curveView == null || (! (curveView instanceof FenshiHorizontalPage))){
            return;
        }
        if (isShow) {
            bidView.updateChildParam(true, false);
            curveView.updateChildParam(false, true);
        } else {
            curveView.updateChildParam(true, true);
        }
    }

    /**
     * 创建盘口界面布局
     */
    private View createPanKouView() {
        // Inflating the view also sets panKouComponent; the close area hides the popup, which then
        // runs onDismiss.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.land_pankou_view, null);
        panKouComponent = (PanKouHangQingComponent) view;
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_pankou_title);
        ImageView imClose = (ImageView) view.findViewById(R.id.iv_close);
        tvTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.land_curve_stock_name_color));
        imClose.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.land_curve_pankou_close));
        view.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.land_curve_pankou_bg));
        RelativeLayout rlContainer = (RelativeLayout) view.findViewById(R.id.rl_close_container);
        rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanKouWindowFor(LandScapeCurvePageContainer.this);
            }
        });
        return view;
    }

    /**
     * 横屏页面点击标题后，弹出盘口窗口
     */
    private void showPanKouPopup() {
        // Builds the popup on first use, binds the stock and the current tab's frame id (skipped
        // when the index is outside frameIds), requests data and shows the popup centered.
        initPanKouPopup();
        if (panKouComponent != null) {
            panKouComponent.setmStockInfo(currentStock);
            panKouComponent.onForeground();
            if (frameIds != null && curveTabIndex < frameIds.length) {
                panKouComponent.setmCurLandFrameid(frameIds[curveTabIndex]);
            }
            panKouComponent.request();
            MiddlewareProxy.requestFlush(false);
        }
        panKouPopup.showAtLocation(this, Gravity.CENTER, 0, 0);
    }

    /**
     * 初始化股票盘口的弹窗
     */
    private void initPanKouPopup() {
        if (panKouPopup != null) {
            return;
        }
        panKouPopup = new PopupWindow(createPanKouView());
        panKouPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        panKouPopup.setWidth((int) (HexinUtils.getWindowWidth() * POPUP_WIDTH_RATIO));
        panKouPopup.setFocusable(true);
        panKouPopup.setOutsideTouchable(true);
        // 点击外部可以消失窗口
        panKouPopup.setBackgroundDrawable(new ColorDrawable(0));
        panKouPopup.setOnDismissListener(this);
        panKouPopup.setAnimationStyle(R.style.popwin_anim_fade);

    }

    /**
     * 创建tab窗口
     */
    private View createTabPopupView() {
        // Taps on the transparent root close the popup; the container is clickable, so taps on it
        // are consumed and do not close it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fenshi_land_pop_root_view, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabPopup != null && tabPopup.isShowing()) {
                    tabPopup.dismiss();
                }
            }
        });
        tabContainer = (LandPopTabContainer) view.findViewById(R.id.fenshi_land_pop_container);
        tabContainer.setClickable(true);
        tabContainer.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.fenshi_land_pop_window));
        return view;
    }

    /**
     * 弹窗的初始化
     */
    private void initTabPopup() {
        // Rebuilds the popup when either it or its container is missing, e.g. after dismissPopups.
        if (tabPopup != null && tabContainer != null) {
            return;
        }
        tabPopup = new PopupWindow(createTabPopupView());

        // The popup fills the screen so its root can catch taps outside the container.
        tabPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        tabPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        tabPopup.setFocusable(true);
        tabPopup.setOutsideTouchable(true);
        // 点击外部可以消失窗口
        tabPopup.setBackgroundDrawable(new ColorDrawable(0));
        tabPopup.setOnDismissListener(this);
        tabPopup.setAnimationStyle(R.style.popwin_anim_fade);
    }

    /**
     * 横屏页面点击标题后，弹出横屏分时页选项卡的窗口
     */
    private void showTabPopup() {
        // Builds the popup if needed; without a current stock it stops before showing. The
        // container gets the stock, the current tab's frame id, a runtime parameter with the
        // stock, a data request and a title prefix before the popup is shown centered.
        initTabPopup();
        if (tabContainer != null) {
            if (currentStock == null) {
				return;
			}
            tabContainer.setmStockInfo(currentStock);
            tabContainer.onForeground();
            if (frameIds != null && curveTabIndex < frameIds.length) {
                tabContainer.setmCurLandFrameid(frameIds[curveTabIndex]);
            }
            tabContainer.dispatchParam(new RuntimeParam(0, currentStock));
            tabContainer.request();
            MiddlewareProxy.requestFlush(false);
            setHuShenWindowPrefix(curveTabIndex);
            tabPopup.showAtLocation(this, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 设置窗口标题的前缀
     */
    public void setHuShenWindowPrefix(int tabIndex) {
        // Same prefixes as getCbasPrefix: "kxian" for K-line, "fenshi" for intraday and
        // "fivefenshi" for the third tab.
        if (tabIndex == KLINE_TAB) {
            tabContainer.setProfix("kxian");
        } else if (tabIndex == FENSHI_TAB) {
            tabContainer.setProfix("fenshi");
        } else if (tabIndex == THIRD_TAB) {
            tabContainer.setProfix("fivefenshi");
        }
    }

    public void showStockLogo(int logo) {
        // -1 hides the market logo; any other value is drawn by StockLogoUtil.
        if (logo == -1) {
            stockMarketLogo.setVisibility(View.GONE);
        } else {
            stockMarketLogo.setVisibility(View.VISIBLE);
            StockLogoUtil.setLogo(getContext(),stockMarketLogo, logo);

        }
    }

    public String getCbasPrefix() {
        return getCbasPrefix(curveTabIndex);
    }

    /**
     * Returns an empty string for any index other than the three tabs.
     */
    public String getCbasPrefix(int tabIndex) {
    	return tabIndex == KLINE_TAB ? "kxian"
                : tabIndex == FENSHI_TAB ? "fenshi"
                : tabIndex == THIRD_TAB ? "fivefenshi" : "";
    	
    }

    /**
     * Looks the current stock up by code and market; on a match currentStock becomes the list
     * entry and stockIndex its position, otherwise both stay.
     */
    private void refreshStockIndex() {
        if (currentStock == null || stockList == null) {
			return;
		}
        int index = findStockIndex(currentStock);
        if (index != INVALID_INDEX) {
            currentStock = stockList.get(index);
            stockIndex = index;
        }
    }

    /**
     * Unless title labels are frozen, the landscape title data is preferred and the general title
     * data is the fallback; while frozen the last one is kept.
     */
    private List<StockItem> getStockList() {

        try {
            if (!((RuntimeUiManager) MiddlewareProxy.getUiManager()).isTitleLabelFrozen()) {
                LandCurveData landPageTitleLbSrtuct = MiddlewareProxy.getLandPageTitleLabelListStruct();
                if (landPageTitleLbSrtuct == null) {
                    this.titleLabelStruct = MiddlewareProxy.getTitleLabelListStruct();
                } else {
                    this.titleLabelStruct = landPageTitleLbSrtuct;
                }
            }
            // Codes come from the Y data and markets from the extra data at the same index; the
            // first match sets stockIndex, prevStockIndex then copies it, and with no match both
            // take the old stockIndex.
            if (titleLabelStruct != null && currentStock != null) {
                DataSeries codeData = titleLabelStruct.getYData();
                DataSeries flagData = titleLabelStruct.getExtraData();
                int count = codeData.getCount();
                for (int index = 0; index < count; index++) {
                    String code = (String) codeData.getValue(index);
                    String flag = (String) flagData.getValue(index);
                    if (TextUtils.equals(code, currentStock.code)
                            && TextUtils.equals(flag, currentStock.marketId)) {
                        this.stockIndex = index;
                        break;
                    }
                }
                this.prevStockIndex = this.stockIndex;
            }
            // Each entry becomes a StockItem of name, code and market; null is returned when no
            // title data exists or a cast fails.
            if (titleLabelStruct != null) {
                // An entry holds the code as label and the market as type.
                List<StockItem> stocks = new ArrayList<StockItem>();
                for (StockInfo entry : titleLabelStruct.toEntries()) {
                    stocks.add(new StockItem(entry.name, entry.label, entry.type));
                }
                return stocks;
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * True only for the two K-line surface view classes.
     */
    private boolean isKlinePage() {
        return curveView instanceof KlineHorizontalPage || curveView instanceof DpKlineHorizontalPage;
    }

    /**
     * needRecollect lets a visible chip panel on a K-line page follow the new surface view,
     * rebuilds the current tab's component list and sets frame ids; every call then refreshes the
     * price button, passes the parameter, reports the frame, and foregrounds and requests the
     * components.
     */
    private void reloadComponents(boolean needRecollect) {
        if (jetonView != null && jetonView.getVisibility() == View.VISIBLE && needRecollect && isKlinePage()) {
            jetonView.notifyReplaceSurfaceView(curveView);
        }
        if (needRecollect) {
            // The list is cleared without onRemove; the callers that recollect send remove events
            // beforehand.
            getComponents().clear();
            collectComponentsOnce();
            initComponentsFrameid();
        }
        initWDMXVisibilityState();
        dispatchParam();
        dispatchLandscapeParam();
        dispatchEvent(EVENT_ONFOREGROUND);
        dispatchEvent(EVENT_REQUEST);
        MiddlewareProxy.requestFlush(requestFlushFlag);
    }

    /**
     * Needs a market CurveViewConfig accepts, since inflateCurveViews and createHeadLine parse it
     * as an integer. All three containers and both headers are inflated anew, the current tab is
     * attached, every tab's components are removed and cleared, and the current tab is collected
     * again.
     */
    private void reloadCurveViews() {
        if (currentStock == null || !CurveViewConfig.isValidMarketId(currentStock.marketId)) {
            Logger.error(sTag, "marketid is null while updateCurveview by changedstock");
            return;
        }

        View[] curveContainers = inflateCurveViews(true);
        fenshiCurveContainer = curveContainers[0];
        klineCurveContainer = curveContainers[1];
        thirdCurveContainer = curveContainers[2];
        fenshiHeadLine = createHeadLine();
        thirdHeadLine = createHeadLine();
        prevCurveTabIndex = curveTabIndex;
        if (curveTabIndex == FENSHI_TAB) {
            replaceCurveView(fenshiCurveContainer);
        } else if (curveTabIndex == KLINE_TAB) {
            replaceCurveView(klineCurveContainer);
        } else if (curveTabIndex == THIRD_TAB) {
            replaceCurveView(thirdCurveContainer);
        }
        for (Vector<PageComponent> components : componentsByType.values()) {
            for (int i = 0, length = components.size(); i < length; i++) {
                components.get(i).onRemove();
            }
            components.clear();
        }
        reloadComponents(true);
    }

    /**
     * Starts from the existing containers and inflates the missing ones, or all three when
     * inflateAll is set, using the market's layout for each slot (0 intraday, 1 K-line, 2 third).
     * Returns null without a stock; a non-numeric market throws from parseInt.
     */
    private View[] inflateCurveViews(boolean inflateAll) {
        if (currentStock == null) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View[] curViews = new View[3];
        curViews[0] = fenshiCurveContainer;
        curViews[1] = klineCurveContainer;
        curViews[2] = thirdCurveContainer;
        int market = Integer.parseInt(currentStock.marketId);
        if (klineCurveContainer == null || inflateAll) {
            int klineLayout = CurveViewConfig.getLayoutId(market, 1);
            curViews[1] = inflater.inflate(klineLayout, null);
        }
        if (fenshiCurveContainer == null || inflateAll) {
            int fenshiLayout = CurveViewConfig.getLayoutId(market, 0);
            curViews[0] = inflater.inflate(fenshiLayout, null);
        }
        if (thirdCurveContainer == null || inflateAll) {
            int thirdLayout = CurveViewConfig.getLayoutId(market, 2);
            curViews[2] = inflater.inflate(thirdLayout, null);
        }
        return curViews;
    }

    /**
     * Inflates the intraday-style header for the stock's market; the market must be numeric.
     */
    private FenShiHeadLineComponent createHeadLine() {
        int market = Integer.parseInt(currentStock.marketId);
        int headLayout = CurveViewConfig.getHeadlineLayout(market);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        return (FenShiHeadLineComponent) inflater.inflate(headLayout, null);
    }

    /**
     * On a DpKlineHorizontalPage, markets StockUtils.isSpecialCode2 accepts use
     * DP_KLINE_INDEX_DRAW_IDS; on either class, digital-list markets use STATIC_ZHISHU_DRAW_IDS
     * when static index support is on; the rest use DP_KLINE_DRAW_IDS or KLINE_DRAW_IDS by class.
     */
    private void updateDrawIds() {
        if (curveView == null) {
            return;
        }
        if (curveView instanceof DpKlineHorizontalPage) {
            if (currentStock != null && StockUtils.isSpecialCode2(currentStock.marketId)) {
                klineHeadView.setDrawIds(DP_KLINE_INDEX_DRAW_IDS);
            } else {
                if(currentStock != null && MiddlewareProxy.isSupportXSBStaticZhishu() && StockUtils.isInDigitalMarketList(currentStock.marketId)) {
                    klineHeadView.setDrawIds(STATIC_ZHISHU_DRAW_IDS);
                }else {
                    klineHeadView.setDrawIds(DP_KLINE_DRAW_IDS);
                }
            }
        } else {
            if(currentStock != null && MiddlewareProxy.isSupportXSBStaticZhishu() && StockUtils.isInDigitalMarketList(currentStock.marketId)) {
                klineHeadView.setDrawIds(STATIC_ZHISHU_DRAW_IDS);
            } else {
                klineHeadView.setDrawIds(KLINE_DRAW_IDS);
            }
        }
    }
    
    /**
     * 隐藏小窗口
     */
    private void hideSmallWindow() {
    	setSmallWindowVisibilityGONE();
	}
    
    /**
     * Shows both small-window views and routes their taps to onClick; nothing happens until both
     * views are bound.
     */
    public void setSmallWindowVisibilityVisible(){
    	if (smallWindowIcon !=null && smallWindowText!= null) {
    		smallWindowText.setVisibility(View.VISIBLE);
    		smallWindowIcon.setVisibility(View.VISIBLE);
    		smallWindowText.setOnClickListener(this);
    		smallWindowIcon.setOnClickListener(this);
		}
    }
    
    public void setSmallWindowVisibilityGONE(){
    	if (smallWindowIcon !=null && smallWindowText!= null) {
    		smallWindowText.setVisibility(View.GONE);
    		smallWindowIcon.setVisibility(View.GONE);
    	}
    }
    
    /**
     * 初始化副图列表
     * @param currentIndex 当前选中的副图
     * @param minType 当前k线周期
     * @param indexes 副图id列表
     */
    public void setValue(int currentIndex, int minType, List<Integer> indexes) {
    	// Rebuilds the sub-chart list from ids: on big screens two ids move to the front, labels
    	// are built for all ids, and techIndex becomes the position of currentIndex, keeping its
    	// old value when absent. On the K-line tab the bar also selects the tab for minType.
    	if (techItems == null) {
			return;
		}
        techItems.clear();
        if (indexes != null && !indexes.isEmpty()) {
            // The reorder edits the caller's list in place, so labels and items follow the new
            // order.
            reorderBigScreenIds(indexes);
            int idCount = indexes.size();
            // 生成副图名称
            String[] langNames = CurveLineDrawer.buildLabels(indexes, true);
            TechItem techItem;
            int techId;
            for (int i = 0; i < idCount; i++) {
                techId = indexes.get(i);
                techItem = new TechItem(techId, langNames[i]);
                techItems.add(techItem);
                if (techId == currentIndex) {
                    techIndex = i;
                }
            }
        }
        if (techAdapter != null) {
            techAdapter.setItems(techItems);
        }
        if (bottomBar != null && curveTabIndex == KLINE_TAB) {
            setBottomBarSelectedIndexByPeriod(minType);
        }
    }
    
    /**
     * On big screens moves 7102 to the front and 7108 right behind it, or to the front when 7102
     * is absent. Example: [7108, 5, 7102] becomes [7102, 7108, 5]; [1, 2, 7108] becomes [7108, 1,
     * 2].
     */
    private void reorderBigScreenIds(List<Integer> ids) {
        if (ids == null) {
            return;
        }
        if (!HexinUtils.isBigScreen()) {
            return;
        }
        int firstTechId = 7102;
        int secondTechId = 7108;
        // 大版面必须放在最前边
        int index = ids.indexOf(firstTechId);
        if (index != INVALID_INDEX && index != FIRST_INDEX) {
            ids.remove(index);
            ids.add(FIRST_INDEX, firstTechId);
        }
        int secondIndex = ids.indexOf(secondTechId);
        if (secondIndex != INVALID_INDEX) {
            if (index != INVALID_INDEX) {
                if (secondIndex != SECOND_INDEX) {
                    ids.remove(secondIndex);
                    ids.add(SECOND_INDEX, secondTechId);
                }
            } else if (secondIndex != FIRST_INDEX) {
                ids.remove(secondIndex);
                ids.add(FIRST_INDEX, secondTechId);
            }
        }
    }

    /**
     * True when any of the three containers or the two intraday-style headers has not been
     * created.
     */
    private boolean hasMissingViews() {
        return fenshiCurveContainer == null || klineCurveContainer == null || fenshiHeadLine == null
                || thirdCurveContainer == null || thirdHeadLine == null;
    }

    /**
     * 设置K线集合周期的tab选中，如果不是k线周期，不设置
     *
     * @param period k线周期
     */
    private void setBottomBarSelectedIndexByPeriod(int period) {
        // Selects the first bar index whose period equals the given one; an unknown period leaves
        // the selection unchanged.
        int bottomBarIndex = -1;
        for (int i = 0; i < LandCurvePageBottomBar.KLINE_PERIOD_TABINDEX_2_VALUE.size(); i++) {
            if (LandCurvePageBottomBar.KLINE_PERIOD_TABINDEX_2_VALUE.valueAt(i) == period) {
                bottomBarIndex = LandCurvePageBottomBar.KLINE_PERIOD_TABINDEX_2_VALUE.keyAt(i);
                bottomBar.setSelectedIndex(bottomBarIndex);
                break;
            }
        }
    }

    // 根据传入参数直接显示筹码
    private void handlePendingJeton() {
        // A one-shot request: the flag is cleared after each foreground whether or not the chip
        // panel opened, while landFunctionType is left as is.
        if (showFunctionNow) {
            if (landFunctionType == 1) {
                showJetonView();
            }
        }
        showFunctionNow = false;
    }

}
