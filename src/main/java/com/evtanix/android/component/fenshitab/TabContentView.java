/*
 * Hosts one inflated layout per tab and keeps only the current tab's root as its child. Tab roots
 * are inflated the first time a tab is shown and cached in SparseArrays keyed by tab index,
 * together with the components and scroll-aware views that tabEventHandler finds in each layout.
 * initView sets tabList, which onTabChange and buildTabParam read, so it has to be called first. A
 * tab switch sends numbered events through tabEventHandler.putNodeList to the components of the
 * tab being left and the tab being entered, dispatches the saved runtime parameter again, and
 * records a statistics page event. Scroll changes are passed on to the registered listeners, and
 * clearAll empties every cache so that tabs are inflated again.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evtanix.android.component.fenshitab.component.cfg.HangQingCFGTableLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionNavigator;
import unnamed.AmLog;
import unnamed.BridgeMessage;
import unnamed.DefaultTabEventHandler;
import unnamed.EventMessage;
import unnamed.JumpCodeUtils;
import unnamed.PageComponent;
import unnamed.PageController;
import unnamed.PageNodeCallback;
import unnamed.NodeViewData;
import unnamed.ScrollChangeListener;
import unnamed.SettingsUtils;
import unnamed.StatisticsUtil;
import unnamed.StockItem;
import unnamed.TabConfig;
import unnamed.TabParamData;
import unnamed.TabSwitchListener;

/**
 * 分时组合页面中的"TabContent"组件.
 *
 *
 */
public class TabContentView extends LinearLayout implements TabSwitchListener {
	private final static String TAG = "TabLayout";
	/**
	 * Tab事件处理类
	 */
	private PageNodeCallback tabEventHandler = new DefaultTabEventHandler();
	/**
	 * 组件节点列表
	 */
	public List<TabConfig> tabList;
	/**
	 * Stored as the text "null" when null is passed; it is used to build the fallback StockItem
	 * for statistics.
	 */
	private String stockCode;
	/**
	 * Compared with the incoming market in initView to decide whether the cached tabs must be
	 * dropped.
	 */
	private String stockMarket;

	/**
	 * 存放分组界面里面的组件引用，key来自tabList中的索引，value来自每个tab的PageNodeList
	 */
	private SparseArray<List<PageComponent>> tabComponents = new SparseArray<List<PageComponent>>();
	/**
	 * A tab whose index has a root here is reused on the next switch instead of being inflated
	 * again.
	 */
	private SparseArray<ViewGroup> tabViews = new SparseArray<ViewGroup>();
	/**
	 * Filled by fillNodeViews for each inflated tab; getCurrentScrollListener reads the entry for
	 * currentTabIndex.
	 */
	private SparseArray<NodeViewData> tabScrollListeners = new SparseArray<NodeViewData>();
	/**
	 * Created by the first register call; it never holds duplicates or null.
	 */
	public List<ScrollChangeListener> scrollChangeListeners;
	private int currentTabIndex;
	/**
	 * The last message given to setParam; it is dispatched again on each tab switch and supplies
	 * the StockItem for statistics.
	 */
	private BridgeMessage tabParam;

	public TabContentView(Context context) {
		super(context);
	}

	public TabContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * When the current tab has a non-blank alias, the message is replaced by a new one with id 54
	 * that carries the title, the tab url and the stock, if any; otherwise the original message is
	 * returned as it is. For example, the alias "%s %s" with a StockItem becomes "<converted code>
	 * <name>".
	 */
	private BridgeMessage buildTabParam(BridgeMessage dp) {
		BridgeMessage dp_new = dp;
		if (tabList != null && tabList.get(currentTabIndex) != null) {
			TabConfig cfg = tabList.get(currentTabIndex);
			String name = tabList.get(currentTabIndex).getAlias();
			if (name != null && !"".equals(name.trim())) {
				if (dp.getData() instanceof StockItem) {
					// An alias without format specifiers stays the same, because String.format
					// ignores unused arguments.
					name = String.format(name,
							HexinUtils.changeStockCodeUrl(((StockItem) dp.getData()).code,
									((StockItem) dp.getData()).marketId),
							((StockItem) dp.getData()).name);
				}
				TabParamData data = new TabParamData();
				// Non-stock data leaves stockItem null.
				data.stockItem = dp.getData() instanceof StockItem ? (StockItem) dp.getData() : null;
				data.title = name;
				data.url = cfg.getUrl();
				dp_new = new BridgeMessage(54, data);
			}
		}
		return dp_new;
	}

	/**
	 * Checks the given group first, then each ancestor in turn, and returns the nearest
	 * FenshiOutScrollView.
	 */
	private FenshiOutScrollView findOuterScrollView(ViewGroup me) {
		if (me == null) {
			return null;
		}
		if (me instanceof FenshiOutScrollView) {
			return (FenshiOutScrollView) me;
		}
		// Stops at the first ancestor that is not a ViewGroup, such as the window root.
		return me.getParent() instanceof ViewGroup ? findOuterScrollView((ViewGroup) me.getParent()) : null;
	}

	/**
	 * 获取group，用于tab切换和第一次进入显示,分组界面
	 */
	private View createTabView(int index) {
		// A negative index quietly yields null, while a non-negative index past the end throws.
		if (index < 0) {
			return null;
		}
		if (tabList == null || !isValidTabIndex(index)) {
			throw new IllegalArgumentException(
					"Your tablist size is not below the index, tabList="
							+ tabList + ", index=" + index);
		}
		TabConfig config = tabList.get(index);
		if (config != null) {
			try {
				// 加载根布局
				ViewGroup group = (ViewGroup) LayoutInflater.from(getContext())
						.inflate(config.getLayoutId(), null);
				// Raised before caching so that even a short tab fills the visible area below the
				// bars.
				setMinHeight(group);
				tabViews.put(index, group);
				// 加载组件
				tabEventHandler.fillNodeList(group, index, tabComponents);
				tabEventHandler.fillNodeViews(group, index, tabScrollListeners);
				return group;
			} catch (InflateException e) {
				throw new InflateException(
						"Error occur when inflate layout, layoutid="
								+ config.getLayoutId() + "\r\n" + e.toString());
			} catch (Exception e) {
				AmLog.logError(TAG, "initView():e=" + e);
			}
		}
		return null;
	}

	private boolean isValidTabIndex(int index) {
		return index >= 0 && tabList != null && tabList.size() > index;
	}

	/**
	 * True only for a valid index whose config exists and reports isTab().
	 */
	private boolean isTabRefreshRequired(int index) {
		if (isValidTabIndex(index)) {
			TabConfig tab = tabList.get(index);
			return tab != null && tab.isTab();
		}
		return false;
	}

	/**
	 * 通知外包含层FenshiOutScrollView的CompositeTab是否可以显示
	 */
	private void updateTabLayoutVisibility(View indexView) {
		FenshiOutScrollView frameLayout = findOuterScrollView(this);
		if (frameLayout != null) {
			TabLayout tabLayout = frameLayout.getTabcontainer();
			if (tabLayout != null) {
				tabLayout
						.setForumTabVisibility(indexView instanceof HangQingCFGTableLayout);
			}
			if (frameLayout.getParent() instanceof FenshiFrameLayout) {
				((FenshiFrameLayout) frameLayout.getParent())
						.setCompositeStockTab(indexView instanceof HangQingCFGTableLayout);
			}
		}
	}

	private int getDrawHeight() {
		Rect r = new Rect();
		getWindowVisibleDisplayFrame(r);
		return r.height();
	}

	/**
	 * The target is the visible window height minus the title bar, the tab bar plus 2 and the
	 * stock bottom bar. For example, 1800 - 120 - (100 + 2) - 150 = 1428, which is applied only if
	 * the view's current minimum height is lower.
	 */
	private void setMinHeight(View view) {
		int minHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? view
				.getMinimumHeight() : getContext().getResources()
				.getDimensionPixelSize(R.dimen.fenshi_tabcontent_height);
		int mActionBarHeight = getContext().getResources()
				.getDimensionPixelSize(R.dimen.titlebar_height);
		int mStockBottomHeight = getContext().getResources()
				.getDimensionPixelSize(R.dimen.stock_bottom_height);
		int mfenshiTabBarHeight = getContext().getResources()
				.getDimensionPixelSize(R.dimen.fenshi_tabbar_height) + 2;
		int deltaHeight = getDrawHeight() - mActionBarHeight
				- mfenshiTabBarHeight - mStockBottomHeight;
		if (minHeight < deltaHeight) {
			view.setMinimumHeight(deltaHeight);
		}
	}

	/**
	 * 清空所有资源
	 */
	public void clearAll() {
		tabViews.clear();
		tabComponents.clear();
		tabScrollListeners.clear();
		if (scrollChangeListeners != null) {
			scrollChangeListeners.clear();
		}
	}

	/**
	 * 把消息分发到各个组件
	 */
	public void dispatchEvent(int eventId) {
		// Event 3 goes to the components of every cached tab; any other id reaches only the
		// current tab's components.
		if (eventId == 3) {
			int size = tabComponents.size();
			for (int i = 0; i < size; i++) {
				int key = tabComponents.keyAt(i);
				List<PageComponent> currentContents = tabComponents.get(key);
				tabEventHandler.putNodeList(eventId, currentContents);
			}
		} else {
			List<PageComponent> currentContents = tabComponents
					.get(currentTabIndex);
			tabEventHandler.putNodeList(eventId, currentContents);
		}
	}

	/**
	 * 分发运行时数据到组件
	 */
	public void dispatchParam(BridgeMessage parameter) {
		// Nothing happens until the current tab has components and a parameter is given; each
		// component receives the result of buildTabParam.
		List<PageComponent> currentContents = tabComponents
				.get(currentTabIndex);
		if (currentContents != null && parameter != null) {
			int size = currentContents.size();
			for (int i = 0; i < size; i++) {
				currentContents.get(i).parseRuntimeParam(
						buildTabParam(parameter));
			}
		}
	}

	public NodeViewData getCurrentScrollListener() {
		return tabScrollListeners.get(currentTabIndex);
	}

	/**
	 * Yields the current tab's url, or null when the index is out of range or the config is null.
	 */
	public String getCurrentTabCbasId() {
		String cbasId = null;
		if (tabList != null && currentTabIndex >= 0
				&& currentTabIndex < tabList.size()) {
			TabConfig config = tabList.get(currentTabIndex);
			if (config != null) {
				cbasId = config.getUrl();
			}
		}
		return cbasId;
	}

	public List<TabConfig> getTabList() {
		return this.tabList;
	}

	public void initView(List<TabConfig> tabList, int currentIndex,
			String stockcode, String stockMarket) {
		// Also runs on the first call with a non-null market, while the caches are still empty.
		if ((this.tabList != null && tabList.size() != this.tabList.size())
				|| !TextUtils.equals(this.stockMarket, stockMarket)) {
			dispatchEvent(1);
			dispatchEvent(3);
			clearAll();
		}
		this.tabList = tabList;
		currentTabIndex = currentIndex;
		// A cached root is reused and its components get event 9; otherwise a new root is
		// inflated.
		View currentView = tabViews.get(currentIndex);
		if (currentView == null) {
			currentView = createTabView(currentTabIndex);
		} else {
			dispatchEvent(9);
		}

		if (currentView != null) {
			// Swapped in only when it is non-null, so a failed inflate leaves the previous child
			// in place.
			removeAllViews();
			addView(currentView);
			updateTabLayoutVisibility(currentView);
		}
		stockCode = stockcode == null ? "null" : stockcode;
		this.stockMarket = stockMarket == null ? "null" : stockMarket;
	}

	public void notifyComponentsScrollChanged(int l, int t, int oldl, int oldt) {
		if (scrollChangeListeners != null && scrollChangeListeners.size() > 0) {
			for (ScrollChangeListener currentcp : scrollChangeListeners) {
				currentcp.onScrollChanged(l, t, oldl, oldt);
			}
		}
	}

	/**
	 * Does nothing; the content is switched in onTabChange.
	 */
	@Override
	public void onTabClick(View newPage, int index) {

	}

	@Override
	public void onTabChange(View oldPage, int from, int to) {
		// Selecting the tab that is already shown changes nothing.
		if (from == to) {
			return;
		}

		currentTabIndex = to;
		// 每次选中某一个TAB的时候，保存当前配置的TAB项

		final TabConfig config = tabList.get(to);

		SettingsUtils.saveSelectedTab(config);

		List<PageComponent> currentContents = tabComponents.get(from);

		// The components of the tab being left get event 1 before their view is removed.
		tabEventHandler.putNodeList(1, currentContents);

		removeAllViews();

		View currentView = tabViews.get(to);

		if (currentView == null) {
			// createTabView fills tabComponents for this index, so the lookup after it already
			// sees the new components.
			currentView = createTabView(to);
			currentContents = tabComponents.get(currentTabIndex);
		} else {
			currentContents = tabComponents.get(currentTabIndex);
			tabEventHandler.putNodeList(9, currentContents);
		}
		// After an inflate failure the container stays empty, because removeAllViews has already
		// run.
		if (currentView == null) {
			return;
		}

		updateTabLayoutVisibility(currentView);

		addView(currentView);

		dispatchParam(tabParam);

		tabEventHandler.putNodeList(2, currentContents);

		// Leaving or entering a tab whose config reports isTab() triggers event 6 and a flush
		// request.
		if (isTabRefreshRequired(from) || isTabRefreshRequired(to)) {
			tabEventHandler.putNodeList(6, currentContents);
			MiddlewareProxy.requestFlush(false);
		}

		// The statistics StockItem comes from the saved parameter, or is built from the stored
		// code and market; two codes get the url prefixed with "h" or "s".
		String url = config == null ? null : config.getUrl();
		if (url != null) {
			StockItem item;
			if (tabParam != null && tabParam.getData() instanceof StockItem) {
				item = (StockItem) tabParam.getData();
			} else {
				item = new StockItem(null, stockCode, stockMarket);
			}
			if ("1A0001".equals(item.code)) {
				// sh
				ActionNavigator.recordPageEvent(getContext(),
						JumpCodeUtils.buildCbasId(getContext(), "h"
								+ url), ActionNavigator.buildStockJson(item));
			} else if ("399001".equals(item.code)) {
				// sz
				ActionNavigator.recordPageEvent(getContext(),
						JumpCodeUtils.buildCbasId(getContext(), "s"
								+ url), ActionNavigator.buildStockJson(item));
			} else {
				ActionNavigator.recordPageEvent(getContext(),
						JumpCodeUtils.buildCbasId(getContext(),
								url), ActionNavigator.buildStockJson(item));
			}
			// 监控要监控的TAB页
			switch (config.getBackType()) {
			case 13:
			case 15:
			case 14:
			case 24:
			case 9: {
				EventMessage event = StatisticsUtil.getCurrentEvent();
				if (event != null) {
					PageController curPage = MiddlewareProxy.getCurrentPage();
					String pageid = (curPage == null || curPage.getPageInfo() == null) ? null
							: curPage.getPageInfo().getPageId();
					event.setTabCbasId((pageid == null ? "g_fenshi." : "g_"
							+ pageid + ".")
							+ url);
				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Null listeners and listeners already registered are ignored, so each listener is notified
	 * once per scroll.
	 */
	public void registerTabViewScrollChangeListener(
			ScrollChangeListener listener) {
		if (listener == null) {
			return;
		}
		if (scrollChangeListeners == null) {
			scrollChangeListeners = new ArrayList<ScrollChangeListener>();
		}
		if (scrollChangeListeners.contains(listener)) {
			return;
		} else {
			scrollChangeListeners.add(listener);
		}

	}

	/**
	 * @param parameter
	 *            the parameter to set
	 */
	public void setParam(BridgeMessage parameter) {
		tabParam = parameter;
	}

	/**
	 * Does nothing when no listener was ever registered.
	 */
	public void unRegisterTabViewScrollChangeListener(
			ScrollChangeListener listener) {
		if (scrollChangeListeners != null) {
			scrollChangeListeners.remove(listener);
		}

	}

}
