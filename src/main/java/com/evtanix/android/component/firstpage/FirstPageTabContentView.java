/*
 * Content area under the tab bar that shows one tab's layout at a time. Each tab's layout is
 * inflated on first use and cached by index, along with the page components and node data that
 * viewHelper extracts from it. On onTabChange it sends event 1 to the old tab's components and
 * swaps in the new tab's view. When the view came from the cache, event 9 is sent first. Then each
 * component gets a runtime parameter built from the tab alias, followed by event 2. initView must
 * be called before any tab change, because tabList is read without a null check.
 */
package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evtanix.android.component.firstpage.data.FirstPageTabUrlParam;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.List;

import unnamed.AmLog;
import unnamed.BridgeMessage;
import unnamed.DefaultTabEventHandler;
import unnamed.NodeViewData;
import unnamed.PageComponent;
import unnamed.PageNodeCallback;
import unnamed.SettingsUtils;
import unnamed.TabConfig;
import unnamed.TabSwitchListener;

/**
 * fenshi content view
 */
public class FirstPageTabContentView extends LinearLayout implements
		TabSwitchListener {

    private static final String TAG = "FirstPageTabContentView";

    
	private List<TabConfig> tabList;

	private int currentIndex;

	/**
	 * Page components per tab index, filled by viewHelper.fillNodeList and sent events through
	 * viewHelper.putNodeList.
	 */
	private SparseArray<List<PageComponent>> eventHandlers;

	/**
	 * Inflated tab layouts cached by index, so returning to a tab reuses its view.
	 */
	private SparseArray<ViewGroup> tabViews;

	private SparseArray<NodeViewData> scrollListeners;

	/**
	 * Every event and node lookup goes through this one callback instance.
	 */
	private PageNodeCallback viewHelper = new DefaultTabEventHandler();
	
	public FirstPageTabContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		eventHandlers = new SparseArray<List<PageComponent>>();
	    tabViews = new SparseArray<ViewGroup>();
        scrollListeners = new SparseArray<NodeViewData>();
	}

    public FirstPageTabContentView(Context context) {
		super(context);
		eventHandlers = new SparseArray<List<PageComponent>>();
        tabViews = new SparseArray<ViewGroup>();
        scrollListeners = new SparseArray<NodeViewData>();
	}

	/**
	 * 初始化tab 内容区域
	 * 
	 * @param index
	 * @throws IllegalArgumentException
	 * @throws InflateException
	 */
	private View createTabView(int index) {
		// Negative indexes return null, while indexes beyond the list throw.
		if (index < 0) {
			return null;
		}
		if (tabList == null || !isValidIndex(index)) {
            throw new IllegalArgumentException(
                    "Your tablist size is not below the index, tabList=" + tabList
                            + ", index=" + index);
		}
		TabConfig config = tabList.get(index);
		// A null config yields null, so callers keep the content they already have.
		if (config == null) {
			return null;
		}
		try {
			ViewGroup contentView = (ViewGroup) LayoutInflater.from(
					getContext()).inflate(config.getLayoutId(), null);
			setMinHeight(contentView);
			// Cached before the fill steps, so an exception in them still leaves the view in the
			// cache.
			tabViews.put(index, contentView);
			viewHelper.fillNodeList(contentView, index, eventHandlers);
			viewHelper.fillNodeViews(contentView, index, scrollListeners);
			return contentView;
		} catch (InflateException e) {
			throw new InflateException("Error occur when inflate layout, layoutid="
                            + config.getLayoutId() + "\r\n" + e.toString());
		} catch (Exception e) {
            AmLog.logError(TAG, "initView():e=" + e);
		}
		return null;
	}

	private boolean isValidIndex(int index) {
        return index >= 0 && tabList != null && tabList.size() > index;
	}

	private int getDrawHeight() {
        int barHeight = HexinUtils.getStatusBarHeight(getContext());

        // Window height minus the status bar height.
        return HexinUtils.getWindowHeight() - barHeight;
	}

	private BridgeMessage getParseRuntimeParam() {
        if (tabList == null || tabList.get(currentIndex) == null) {
            return null;
        }
        String url = tabList.get(currentIndex).getAlias();
        // A null or blank alias gives no parameter; otherwise the alias goes in as the URL of
        // message 19.
        if (url != null && !"".equals(url.trim())) {
            FirstPageTabUrlParam urlParam = new FirstPageTabUrlParam();
            urlParam.url = url;
			return new BridgeMessage(19,
                    urlParam);
		}
		return null;
	}

	private void setMinHeight(View contentView) {
		int tabHeight = 0;
		int viewHeight = 0;
		// Below API 16 the view's minimum height cannot be read, so a fixed dimension is used
		// instead.
		if (android.os.Build.VERSION.SDK_INT >= 16) {
            viewHeight = contentView.getMinimumHeight();
		}
		else {
			viewHeight = getContext().getResources().getDimensionPixelSize(
					R.dimen.fenshi_tabcontent_height);
		}
		tabHeight = getContext().getResources().getDimensionPixelSize(
				R.dimen.titlebar_height)
				+ getContext().getResources().getDimensionPixelSize(
						R.dimen.fenshi_tabbar_height)
				+ getContext().getResources().getDimensionPixelSize(
						R.dimen.stock_bottom_height);
		// E.g. a drawable height of 1800 minus 300 for the title bar, tab bar and bottom bar gives
		// 1500, so a view with a minimum of 1200 is raised to 1500; this only ever raises the
		// height.
		int minHeight = getDrawHeight() - tabHeight;

        if (viewHeight < minHeight) {
            contentView.setMinimumHeight(minHeight);
		}
	}

	public void clearAll() {
		tabViews.clear();
		eventHandlers.clear();
		scrollListeners.clear();
	}

	public void dispatchEvent(int event) {
		// Event 3 goes to the components of every cached tab, while any other event goes only to
		// the current tab.
		if (event == 3) {
			int size = eventHandlers.size();
			for (int i = 0; i < size; i++) {
				int key = eventHandlers.keyAt(i);
				List<PageComponent> vs = eventHandlers.get(key);
				viewHelper.putNodeList(3, vs);
			}
		} else {
			List<PageComponent> vs = eventHandlers.get(currentIndex);
			viewHelper.putNodeList(event, vs);
		}
	}

	public void dispatchParam() {
		List<PageComponent> ph = eventHandlers.get(currentIndex);
		if (ph != null) {
			int size = ph.size();
			for (int i = 0; i < size; i++) {
				PageComponent component = ph.get(i);
				// The parameter is rebuilt for each component from the current tab's alias.
				component
						.parseRuntimeParam(getParseRuntimeParam());
			}
		}
	}

	public NodeViewData getCurrentScrollListener() {
		return scrollListeners.get(currentIndex);
	}

    public List<TabConfig> getTabList() {
        return tabList;
    }

	public void initView(List<TabConfig> tabList, int index) {
		if (this.tabList != null) {
			// If the tab count changes, cached components get events 1 and 3 and all caches are
			// dropped; a list of the same size keeps the cached views by index.
			if (tabList.size() != this.tabList.size()) {
				dispatchEvent(1);
                dispatchEvent(3);
				clearAll();
			}
		}
        this.tabList = tabList;
		currentIndex = index;
		View tabView = tabViews.get(currentIndex);
		if (tabView == null) {
            tabView = createTabView(currentIndex);
		}
		else {
            // A reused view gets event 9, while a freshly created view gets no event here.
            dispatchEvent(9);
		}
		// If no view could be created, the previous content stays.
		if (tabView != null) {
			removeAllViews();
            addView(tabView);
		}
	}

	/**
	 * Clicks alone do nothing here; this view reacts only through onTabChange.
	 */
	@Override
	public void onTabClick(View tab, int index) {
    }

    @Override
	public void onTabChange(View tab, int oldIndex, int newIndex) {
		if (oldIndex != newIndex) {
            currentIndex = newIndex;
            // The stored current tab is updated before the views are swapped.
            SettingsUtils.updateCurrentTab(tabList.get(newIndex));
			List<PageComponent> tempView = null;
			viewHelper.putNodeList(1,
					eventHandlers.get(oldIndex));
			removeAllViews();
			ViewGroup tabView = tabViews.get(currentIndex);
			if (tabView == null) {
				tabView = (ViewGroup) createTabView(currentIndex);
			    // Read after createTabView so it includes the components just registered for this
			    // tab.
			    tempView = eventHandlers.get(currentIndex);
			}
			else {
				tempView = eventHandlers.get(currentIndex);
				viewHelper.putNodeList(9, tempView);
			}
			// Returning here leaves the content area empty, since removeAllViews has already run.
			if (tabView == null) {
				return;
			}
	        addView(tabView);
	        // The runtime parameter reaches the components before event 2 is sent.
	        dispatchParam();
            viewHelper.putNodeList(2, tempView);
			
		}
	}

}
