/*
 * Page component that joins a TabBar with a TabContentView and passes page lifecycle callbacks on
 * to the content as numbered events. parseRuntimeParam is the entry point. From a StockItem it
 * fills in a missing market, loads the tab configs, applies the tabid, tabtopmode and pagetop
 * extras, picks the saved tab index, and then sets up the inner bar and the content. A second
 * TabBar, found through an ancestor FenshiFrameLayout, is set up on a later main-thread pass,
 * which then posts any pending scroll request. onRemove releases the content's caches.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.evtanix.android.component.fenshitab.component.cfg.NavigationTab;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.HashMap;
import java.util.List;

import unnamed.PageComponent;
import unnamed.ServerDataClient;
import unnamed.ResponseData;
import unnamed.BridgeMessage;
import unnamed.SettingsUtils;
import unnamed.StockItem;
import unnamed.StockListProvider;
import unnamed.TabConfig;

public class TabLayout extends LinearLayout implements PageComponent,
		ServerDataClient {
	public static final String TAG = "TabLayout";
	/**
	 * Compared with the "tabtopmode" extra in applyPageParams.
	 */
	public static final String TAB_TOP_MODE_VALUE = "1";
	/**
	 * Compared with the "pagetop" extra in applyPageParams.
	 */
	public static final String PAGE_GOTO_TOP_VALUE = "1";
	private TabBar tabBar;
	private NavigationTab compositeStockTab;
	private TabContentView tabContent;
	/**
	 * The last posted scroll runnable, kept so that onBackground can cancel it.
	 */
	private Runnable pendingTopRunnable;
	/**
	 * Set by onActivity and used up by the next onForeground, which then leaves top view mode
	 * once.
	 */
	private boolean activated = false;
	private boolean tabTopMode = false;
	private boolean pageGotoTop = false;

	public TabLayout(Context context) {
		super(context);
	}

	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Climbs the parents until it finds one whose parent is a FenshiFrameLayout and returns that
	 * frame's top bar, or null when there is none.
	 */
	private TabBar findTabBar(ViewGroup me) {
		if (me == null) {
			return null;
		}
		if (me.getParent() instanceof FenshiFrameLayout) {
			return ((FenshiFrameLayout) me.getParent()).getTopBar();
		}
		return me.getParent() instanceof ViewGroup ? findTabBar((ViewGroup) me.getParent()) : null;
	}

	/**
	 * Top view mode takes priority over scrolling to the header. Each runnable checks its flag
	 * again because onBackground may clear it before the runnable runs, and it resets the flag so
	 * that the scroll happens once per parameter.
	 */
	private void scheduleTopUpdate() {
		if (tabTopMode) {
			// 响应tabtopmode
			post(pendingTopRunnable = new Runnable() {
				@Override
				public void run() {
					if (tabTopMode) {
						boolean pendingTabTopMode = tabTopMode;
						scrollParentToTopMode(TabLayout.this,
								pendingTabTopMode);
						tabTopMode = false;
					}
				}
			});
		} else if (pageGotoTop) {
			post(pendingTopRunnable = new Runnable() {
				@Override
				public void run() {
					if (pageGotoTop) {
						scrollParentToHeader(TabLayout.this);
						pageGotoTop = false;
					}
				}
			});
		}
	}

	/**
	 * For extras {tabid:"2", tabtopmode:"1"}, tab id 2 is saved and tabTopMode becomes true only
	 * if the setting is enabled. The two mode keys are removed so they act once, while tabid
	 * stays; a tabid that is not a number is ignored.
	 */
	private void applyPageParams(StockItem stockItem) {
		HashMap<String, String> extra = stockItem.getExtras();
		int currentIndex = -1;
		String tabTopModeValue = "";
		String pageGotoTopValue = "";
		if (extra != null) {
			String tabindex = extra.get("tabid");
			if (HexinUtils.isDigital(tabindex)) {
				currentIndex = Integer.valueOf(tabindex);
			}
			tabTopModeValue = extra.get("tabtopmode");
			extra.remove("tabtopmode");
			pageGotoTopValue = extra.get("pagetop");
			extra.remove("pagetop");
		}

		if (currentIndex != -1) {
			SettingsUtils.saveSelectedTabId(currentIndex);
		}

		tabTopMode = TAB_TOP_MODE_VALUE.equals(tabTopModeValue)
				&& SettingsUtils.isTabTopModeEnabled();
		pageGotoTop = PAGE_GOTO_TOP_VALUE.equals(pageGotoTopValue);

	}

	/**
	 * The outer tab bar is themed only while it is visible.
	 */
	private void refreshTheme() {
		tabBar.initTheme();
		TabBar tabBar2 = findTabBar(this);
		if (tabBar2 != null && tabBar2.getVisibility() == View.VISIBLE) {
			tabBar2.initTheme();
		}
	}

	/**
	 * 滚动整个分时页面到页面头部
	 */
	private void scrollParentToHeader(ViewGroup me) {
		if (me == null) {
			return;
		}
		ViewParent parent = me.getParent();
		if (parent instanceof FenshiFrameLayout) {
			((FenshiFrameLayout) parent).scroll2PageHeaderView();
		} else {
			scrollParentToHeader((ViewGroup) parent);
		}
	}

	/**
	 * Stops quietly when it reaches a parent that is not a ViewGroup.
	 */
	private void scrollParentToTopMode(ViewGroup me, boolean from) {
		if (me == null) {
			return;
		}
		ViewParent parent = me.getParent();
		if (parent instanceof FenshiFrameLayout) {
			((FenshiFrameLayout) parent).scroll2TopViewMode(from);
		} else if (parent instanceof ViewGroup) {
			scrollParentToTopMode((ViewGroup) parent, from);
		}
	}

	public String getCbasId() {
		if (tabContent != null) {
			return tabContent.getCurrentTabCbasId();
		}
		return null;
	}

	@Override
	public int OnNotifyProcess(String msg) {
		return 0;
	}

	@Override
	public void onActivity() {
		activated = true;
		tabBar.initTheme();
		tabContent.dispatchEvent(9);
	}

	@Override
	public void onBackground() {
		tabContent.dispatchEvent(1);
		tabTopMode = false;
		pageGotoTop = false;
		if (pendingTopRunnable != null) {
			removeCallbacks(pendingTopRunnable);
			pendingTopRunnable = null;
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		tabBar = (TabBar) findViewById(R.id.tabbar);
		compositeStockTab = (NavigationTab) findViewById(R.id.composite_stock_tab);
		tabContent = (TabContentView) findViewById(R.id.tabcontent);
		tabBar.addTabClickListener(tabContent);
	}

	@Override
	public void onForeground() {
		refreshTheme();
		tabContent.dispatchEvent(2);
		if (activated) {
			activated = false;
			scrollParentToTopMode(this, false);
		}
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {
		tabBar.scrollToOrigin();
		// Event 3 is sent before clearAll so that the cached components of every tab still receive
		// it.
		tabContent.dispatchEvent(3);
		// 当切换到其他页面时，释放所有资源
		tabContent.clearAll();
	}

	@Override
	public void parseRuntimeParam(BridgeMessage parameter) {
		if (parameter != null && parameter.getData() instanceof StockItem) {
			StockItem data = ((StockItem) parameter.getData());
			// A stock without a code leaves the current tabs unchanged.
			if (data.code == null || "".equals(data.code)) {
				return;
			} else {
				if (data.marketId == null || "".equals(data.marketId)) {
					data.marketId = MiddlewareProxy.getStockMarket(data.code);
				}
			}

			final List<TabConfig> tabs = StockListProvider.getTabConfigs(
					data.marketId, data.code);
			applyPageParams(data);

			final int tabIndex = SettingsUtils.getSelectedTabIndex(tabs);

			tabBar.initViews(tabs, tabIndex);
			// 保存参数
			tabContent.setParam(parameter);
			// 初始化当前tab的component
			tabContent.initView(tabs, tabIndex, data.code, data.marketId);
			// 将参数分发到当前component
			tabContent.dispatchParam(parameter);
			// The outer bar is looked up after the current message, and a scroll is scheduled only
			// if that bar is found.
			post(new Runnable() {
				@Override
				public void run() {
					TabBar tabBar2 = findTabBar(TabLayout.this);
					if (tabBar2 != null) {
						tabBar2.initViews(tabs, tabIndex);
						tabBar2.addTabClickListener(tabContent);
						scheduleTopUpdate();
					}
				}
			});
		}
	}

	@Override
	public void lock() {
	}

	@Override
	public void receive(ResponseData response) {

	}

	@Override
	public void request() {
		tabContent.dispatchEvent(6);
	}

	@Override
	public void unlock() {
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden tab takes no space.
	 */
	public void setForumTabVisibility(boolean visibility) {
		if (visibility) {
			compositeStockTab.setVisibility(View.VISIBLE);
		} else {
			compositeStockTab.setVisibility(View.GONE);
		}
	}
}
