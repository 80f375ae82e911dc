/*
 * A horizontal tab strip built from TabConfig entries, meant to sit directly inside a
 * HorizontalScrollView. initViews has the inner TabItemFactory inflate one item per entry, sizes
 * them with calcTabWidth, adds them to the content layout, themes them and posts a scroll that
 * brings the selected tab into view. A tap reaches onClick through the index tag the factory sets;
 * it scrolls, moves the highlight, notifies listeners and later hides that tab's red dot for good.
 * onFinishInflate must run before initViews or initTheme, which use the views it finds.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.PreferenceUtil;
import unnamed.TabConfig;
import unnamed.TabSwitchListener;

public class TabBar extends LinearLayout implements View.OnClickListener {
	
	public static final String TAG = "TabBar";
	
	private TabItemFactory tabItemFactory = new TabItemFactory();
	
	private View topLine, bottomLine;
	
	private List<TabSwitchListener> tabSwitchListeners;
	
	private LinearLayout contentLayout;

	private List<BaseTabItem> tabItems;

	/**
	 * Index of the highlighted tab; setSelectIndex stores it unchecked, while setIndexAndChangeBg
	 * only accepts an index inside tabItems.
	 */
	private int selectedIndex;
	
	private boolean drawSelectIndicator = true;

	private RedTipClickListener notifyRedTipClickListener;
	/**
	 * Forty density-independent pixels in device pixels, e.g. 80 at density 2; scrollToTab uses it
	 * to stop a tapped tab a little left of the window center.
	 */
	private int scrollOffset;
	
	public static final int DELAY_FOR_SMOOTH_SCROLL_DURATION = 100;
	
	public TabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TabBar(Context context) {
    	super(context);
    }
	
	public void setDrawSelectIndicator(boolean drawSelectIndicator) {
        this.drawSelectIndicator = drawSelectIndicator;
    }

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		topLine = findViewById(R.id.topline);
		bottomLine = findViewById(R.id.bottomline);
		contentLayout = (LinearLayout) findViewById(com.evtanix.ums.R.id.content);
	    scrollOffset = (int)(AppConstants.density * 40.0F);
	}
	
	public void initTheme() {
		int borderColor = ThemeManager.getColor(getContext(), R.color.fenshi_tab_border_color);
		topLine.setBackgroundColor(borderColor);
		bottomLine.setBackgroundColor(borderColor);
		if (tabItems != null) {
    		int tabNums = tabItems.size();
    		for (int i = 0; i < tabNums; ++i) {
    			if (i == selectedIndex) {
				    tabItems.get(i).setSelectedBg();
    			} else {
    				tabItems.get(i).setDefaultBg();
    			}
    		}
		}
	}
	
	/**
	 * The cast depends on the TYPE_SET_BACKGROUND layout inflating a TabItemWithBackgroundId.
	 */
	private void createTabItemWithBackground(TabConfig tabConfig,
			String backTypeSelect, int i) {
		TabItemWithBackgroundId item = (TabItemWithBackgroundId) tabItemFactory
				.createItem(i, TabItemFactory.TYPE_SET_BACKGROUND, tabConfig);
		item.setDrawSelectIndicator(drawSelectIndicator);
		item.setBackgroundType(backTypeSelect);

		String unSelectBack = tabConfig.getUnselectBackImage();
		if (!TextUtils.isEmpty(unSelectBack)) {
			// getIdentifier reads backTypeSelect as the resource type and yields 0 when no
			// resource of that name exists; that 0 is passed on unchanged.
			item.setSelectBackId(getResources().getIdentifier(unSelectBack,
					backTypeSelect, getContext().getPackageName()));
		}

		String permissionBack = tabConfig.getPermissionCode();
		if (!TextUtils.isEmpty(permissionBack)) {
			item.setDefaultBackId(getResources().getIdentifier(permissionBack,
					backTypeSelect, getContext().getPackageName()));
		}
		showRedTipIfNeeded(tabConfig, item);

		tabItems.add(item);
	}

	private void createDefaultTabItem(TabConfig tabConfig, int i) {
		BaseTabItem item = tabItemFactory.createItem(i, TabItemFactory.TYPE_SELECT_BG, tabConfig);
		showRedTipIfNeeded(tabConfig, item);
		tabItems.add(item);
	}

	private BaseTabItem getTabItem(int tabIndex) {
		BaseTabItem item = null;
		if (tabItems != null && tabItems.size() > tabIndex && tabIndex >= 0) {
			item = tabItems.get(tabIndex);
		}
		return item;
	}
	private int getTabScreenX(int tabIndex) {
		int screenX = -1;
		BaseTabItem item = getTabItem(tabIndex);
		if (item != null) {
			int[] location = new int[2];
			item.getLocationOnScreen(location);
			screenX = location[0];
		}
		return screenX;
	}

	/**
	 * Tabs share the shorter window side evenly unless that makes them narrower than the minimum.
	 * With a minimum of 120 and a short side of 1080, four tabs need 480, so each gets 270; ten
	 * tabs need 1200, so each keeps 120 and the strip scrolls.
	 */
	private int calcTabWidth(int size) {
		int width = getResources().getDimensionPixelSize(R.dimen.fenshi_tab_min_width);
		if (size <= 0) {
			return width;
		} else {
			int screenWidth = Math.min(HexinUtils.getWindowWidth(),
					HexinUtils.getWindowHeight());
			if (width * size > screenWidth) {
				return width;
			} else {
				return screenWidth / size;
			}
		}
	}
	
	/**
	 * Only the direct parent is checked; a scroll view further up gives null, which makes every
	 * scroll helper here do nothing.
	 */
	private HorizontalScrollView getParentOfHorizontalScrollView() {
		if (getParent() instanceof HorizontalScrollView) {
			return (HorizontalScrollView)getParent();
		}
		return null;
	}
	/**
	 * A null or empty list returns before anything changes, leaving the current tabs and selection
	 * in place.
	 */
	public void initViews(List<TabConfig> tabConfig, int currIndex) {
		if (tabConfig == null || tabConfig.size() == 0) {
			return;
		}
		setSelectIndex(currIndex);
		int size = tabConfig.size();
		TabConfig currentTab = null;
		if (tabItems == null) {
			tabItems = new ArrayList<BaseTabItem>();
		} else {
			tabItems.clear();
		}

		// A lone entry gets the single-tab layout; otherwise each entry picks the background
		// layout when it names a select background image, or the select-bg layout when not.
		if (size == 1 && tabConfig.get(0) != null) {
			currentTab = tabConfig.get(0);
			tabItems.add(tabItemFactory.createItem(0, TabItemFactory.TYPE_SINGLE, currentTab));
		} else {
			for (int i = 0; i < size; ++i) {
				currentTab = tabConfig.get(i);
				String backType = currentTab.getSelectBackImage();
				if (TextUtils.isEmpty(backType)) {
					createDefaultTabItem(currentTab, i);
				} else {
					createTabItemWithBackground(currentTab, backType, i);
				}
			}
		}
		
		contentLayout.removeAllViews();
		int length = tabItems.size();
		int tabWidth = calcTabWidth(length);
		// Every tab, the last one included, is added with the same width and the bar's full
		// height.
		for (int i = 0; i < length - 1; ++i) {
			View itemView = tabItems.get(i);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth, LayoutParams.FILL_PARENT);
			contentLayout.addView(itemView, params);
		}
		View itemView = tabItems.get(length - 1);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth, LayoutParams.FILL_PARENT);
		contentLayout.addView(itemView, params);
		
		initTheme();
		post(new Runnable() {
			@Override
			public void run() {
				int xScrolled = getParentScrollX();
				// Puts the selected tab's right edge at the window's right edge, using tabWidth
				// rather than measured positions. With tabs 200 wide in a 1080 window, index 5
				// gives 120, so the parent scrolls to 120 unless already further right; index 2
				// gives a negative target and resets it to 0.
				int targetX = (selectedIndex + 1) * tabWidth - HexinUtils.getWindowWidth();
				if (targetX > 0 && xScrolled < targetX) {
					setParentScrollToOnX(targetX);
				} else if (targetX <=0 ){
					setParentScrollToOnX(0);
				}
			}
		});
	}

	/**
	 * A dot shows only for a loaded config whose preference flag, keyed by its back type, is not
	 * yet true. The factory passes the same back type to setLayoutKey, and setItemRedTipsHide
	 * writes the flag under a key built from getLayoutKey.
	 */
	private void showRedTipIfNeeded(TabConfig tabConfig, BaseTabItem currentTab) {
		if (currentTab == null) {
			return;
		}
		boolean loaded = tabConfig.isLoaded();
		if (loaded
				&& !PreferenceUtil
					.getBoolean("_sp_hexin_hangqing", String.format("sp_key_red_tip_%s", tabConfig.getBackType()), false)) {
			View redTxView = currentTab.findViewById(R.id.redtiptext);
			if (redTxView != null) {
				int right = getResources().getDimensionPixelSize(R.dimen.more_yellow_zone);
				redTxView.setPadding(getPaddingLeft(), getPaddingTop(), right, getPaddingBottom());
			}
			currentTab.showNewTip(true);
		}
	}

	/**
	 * The Integer tag is the index the factory stored. With no listener registered a tap changes
	 * nothing: no scroll, no highlight and no red-dot hiding.
	 */
	@Override
	public void onClick(View v) {
		View tab = v;
		Object tag = tab.getTag();
		if (tag instanceof Integer) {
			int index = (Integer) tag;
			if (tabSwitchListeners == null || tabSwitchListeners.size() <= 0) {
			} else {
				int preIndex = selectedIndex;
				scrollToTab(preIndex, index);
				setIndexAndChangeBg(index);
				for (TabSwitchListener listener : tabSwitchListeners) {
					// A tap on another tab is reported as a change and a tap on the selected tab
					// as a click, to each listener in list order.
					if (preIndex != index) {
						listener.onTabChange(this, preIndex, index);
					} else {
						listener.onTabClick(this, index);
					}
				}
				// hide reddot with delay
				scheduleRedTipHide(index);
			}
		}
	}
	private void scheduleRedTipHide(final int index) {
		// After the delay the dot is hidden and the red-tip listener is told the index even if
		// that tab showed no dot.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				setItemRedTipsHide(index);
				if (notifyRedTipClickListener != null) {
					notifyRedTipClickListener.onRedTipClick(index);
				}
			}
		}, DELAY_FOR_SMOOTH_SCROLL_DURATION);
	}
	/**
	 * Moving right, in a 1080 window with an 80 offset, a tab at x 900 gives 900 - 540 + 80 = 440,
	 * so the parent scrolls 440 further and the tab lands at x 460, unless already scrolled to the
	 * end. Moving left mirrors this; tapping the selected tab never scrolls.
	 */
	private void scrollToTab(int preIndex, int tabIndex) {
		HorizontalScrollView scrollView = getParentOfHorizontalScrollView();
		if (scrollView == null) {
			return;
		}
		int tabScreenX = getTabScreenX(tabIndex);
		if (tabIndex > preIndex) {
			int xScrolled = tabScreenX - HexinUtils.getWindowWidth()
					/ 2 + scrollOffset;
			if (xScrolled > 0 && !isScrolledToEnd()) {
				xScrolled += scrollView.getScrollX();
				scrollView.smoothScrollTo(xScrolled, 0);
			}
		} else if (tabIndex < preIndex) {
			int xScrolled = HexinUtils.getWindowWidth()
					/ 2 - tabScreenX - scrollOffset;
			if (tabScreenX != -1 && xScrolled > 0 && scrollView.getScrollX() > 0) {
				xScrolled = scrollView.getScrollX() - xScrolled;
				scrollView.smoothScrollTo(xScrolled, 0);
			}
		}
	}
	/**
	 * Only exact equality of bar width with window width plus scroll position counts as the end;
	 * false without a scroll view parent.
	 */
	private boolean isScrolledToEnd() {
		HorizontalScrollView parent = getParentOfHorizontalScrollView();
		return parent != null ? getWidth() == HexinUtils.getWindowWidth()
				+ parent.getScrollX() : false;
	}
	private boolean isValidIndex(int index) {
		boolean result = true;
		if (index < 0 || tabItems == null || tabItems.size() <= index){
			result = false;
		}
		return result;
	}
	
	/**
	 * Writing true under the tab's key makes showRedTipIfNeeded skip this tab from then on.
	 */
	public void setItemRedTipsHide(int tabIndex) {
		if (!isValidIndex(tabIndex)) {
			return;
		}
		BaseTabItem item = getTabItem(tabIndex);
		if (item != null && item.isShowRedDot()) {
			item.showNewTip(false);
			int layoutKey = item.getLayoutKey();
			PreferenceUtil.putBoolean("_sp_hexin_hangqing", String.format("sp_key_red_tip_%s", layoutKey), true);
		}
	}
	
	public void setIndexAndChangeBg(int selectedIndex) {
		if (!isValidIndex(selectedIndex)) {
			return;
		}
		// The previously selected item is reset before the new one is highlighted; the same index
		// just reapplies its selected look.
		if (selectedIndex != this.selectedIndex) {
			tabItems.get(this.selectedIndex).setDefaultBg();
			tabItems.get(selectedIndex).setSelectedBg();
			this.selectedIndex = selectedIndex;
		} else {
			tabItems.get(selectedIndex).setSelectedBg();
		}
	}
	
	/**
	 * Null and already-present listeners are ignored. TabContentView listeners go to the front so
	 * they hear of a tab change first; of several, the newest comes first.
	 */
	public void addTabClickListener(TabSwitchListener tabSwitchListener) {
		if (tabSwitchListeners == null) {
			tabSwitchListeners = new ArrayList<TabSwitchListener>();
		}
		if (tabSwitchListener != null && !tabSwitchListeners.contains(tabSwitchListener)) {
			if (tabSwitchListener instanceof TabContentView) {
				tabSwitchListeners.add(0, tabSwitchListener);
			} else {
				tabSwitchListeners.add(tabSwitchListener);
			}
		}
	}
	
	public void removeTabClickListener(TabSwitchListener listener) {
		if (listener != null) {
			if (tabSwitchListeners != null && tabSwitchListeners.contains(listener)) {
				tabSwitchListeners.remove(listener);
			}
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
	public void setSelectIndex(int selectIndex) {
		this.selectedIndex = selectIndex;
	}

	public class TabItemFactory {
		public static final int TYPE_SET_BACKGROUND = 0;
		public static final int TYPE_SELECT_BG = 1;
		public static final int TYPE_SINGLE = 2;
		public static final int TYPE_OTHER = 3;
		
		/**
		 * Unknown types and TYPE_OTHER have no layout, so null is returned for them.
		 */
		public BaseTabItem createItem(int tabIndex, int type, TabConfig tabConfig) {
			int layoutRid = -1;
			switch (type) {
			case TYPE_SET_BACKGROUND:
				layoutRid = R.layout.view_tab_set_background;
				break;
			case TYPE_SELECT_BG:
				layoutRid = R.layout.view_tab_selectbg;
				break;
			case TYPE_SINGLE:
				layoutRid = R.layout.view_tab_single;
				break;
			default:
				break;
			}
			BaseTabItem tabItem = null;
			if (layoutRid != -1) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				tabItem = (BaseTabItem) inflater.inflate(layoutRid, null);
				tabItem.setTabName(tabConfig.getName());
				tabItem.setLayoutKey(tabConfig.getBackType());
				tabItem.setTag(Integer.valueOf(tabIndex));
				tabItem.setOnClickListener(TabBar.this);
			}
			return tabItem;
		}
	}

	public void setParentScrollToOnX(int xScroll) {
		HorizontalScrollView parent = getParentOfHorizontalScrollView();
		if (parent != null) {
			parent.scrollTo(xScroll, 0);
		}
	}
	public int getParentScrollX() {
		int scrollx = 0;
		HorizontalScrollView parent = getParentOfHorizontalScrollView();
		if (parent != null) {
			scrollx = parent.getScrollX();
		}
		return scrollx;
	}

	public void scrollToOrigin() {
		HorizontalScrollView parent = getParentOfHorizontalScrollView();
		if (parent != null) {
			parent.scrollTo(0, 0);
		}
	}

	/**
	 * Goes through performClick, so the full onClick path runs, including listener calls and the
	 * delayed red-dot hiding.
	 */
	public void setCurrentIndex(int index) {
	    
		if (tabItems != null && tabItems.size() > index) {
		    tabItems.get(index).performClick();
		}
	}
	public void setNotifyRedTipClickListener(RedTipClickListener click) {
		notifyRedTipClickListener = click;
	}

	public static interface RedTipClickListener {
		void onRedTipClick(int tabindex);
	}
}
