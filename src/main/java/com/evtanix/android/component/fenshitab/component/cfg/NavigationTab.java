/*
 * A row of segmented tabs, built as TextViews inside the inflated content container. Each tab's
 * index also selects a sort id and a sort order from two parallel arrays; three defaults are used
 * until refreshView or setRelativedTab replaces them. A tap or setTabIndex passes the change to
 * onTabChange, which notifies the TabChangeListener, records currentTab and repaints every tab,
 * and an optional related tab is moved the same way. Theme colours are read on inflation and again
 * by initTheme, and corner radii come from the styled XML attribute. Tabs are first built in
 * onFinishInflate, once the container exists.
 */
package com.evtanix.android.component.fenshitab.component.cfg;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.RoundRectDrawable;
import unnamed.TabChangeListener;

public class NavigationTab extends RelativeLayout implements OnClickListener
{
	public interface OnTabClickListener
	{
		void onTabClick(int tabIndex);
	}
	
	private static final int DEFAULT_SELECTED = 1;
	
	/**
	 * Eight zero radii, given to every tab that is neither the first nor the last.
	 */
	private static final float[] ZERO_CORNERS = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
	
	private final static String[] DEFAULT_TAB_NAMES = new String[] { "涨幅榜", "跌幅榜", "换手率榜" };
	
	/**
	 * Parallel to DEFAULT_TAB_NAMES and DEFAULT_SORT_ORDERS: tab i uses entry i of each. The first
	 * two tabs share a sort id and differ only in order, 0 against 1.
	 */
	private final static int[] DEFAULT_TAB_SORT_IDS = new int[] { 34818, 34818, 34312 };
	
	private final static int[] DEFAULT_SORT_ORDERS = new int[] { 0, 1, 0 };
	
	private LinearLayout tabContainer;
	
	private String[] tabNames;
	
	private int[] tabSortIds;
	
	private int[] sortOrders;
	
	private View bottomDivider;
	
	private int currentTab = 0;
	
	private float[] selectedCorners;
	
	private float[] normalCorners;
	
	private OnTabClickListener tabClickListener;
	
	// tab whose selection is kept in sync with this one
	private NavigationTab relatedTab;
	
	private int selectedBgColor;
	
	private int normalBgColor;
	
	private int textColor;
	
	private int selectedTextColor;
	
	private int strokeColor;
	
	private int dividerColor;
	
	public NavigationTab(Context context)
	{
		super(context);
	}
	
	public NavigationTab(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		readAttributes(context, attrs);
	}
	
	public NavigationTab(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
	}
	
	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		tabContainer = (LinearLayout) findViewById(com.evtanix.ums.R.id.content);
		bottomDivider = findViewById(R.id.bottom_divider);
		applyThemeColors();
		refreshTabViews();
	}
	
	/**
	 * Discards and rebuilds all tab views from tabNames. Each view's tag holds its index, which
	 * onClick reads back. Returns early when there are no names, which is also the case during
	 * construction.
	 */
	private void refreshTabViews()
	{
		if (tabNames == null || tabNames.length == 0)
		{
			return;
		}
		int len = tabNames.length;
		
		tabContainer.removeAllViews();
		for (int i = 0; i < len; ++i)
		{
			TextView textView = new TextView(getContext());
			textView.setText(tabNames[i]);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.default_360dp_of_12));
			textView.setTag(i);
			textView.setGravity(Gravity.CENTER);
			textView.setOnClickListener(this);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			params.width = getResources().getDimensionPixelOffset(R.dimen.stockforum_tab_width);
			params.height = getResources().getDimensionPixelOffset(R.dimen.default_360dp_of_28);
			tabContainer.addView(textView, params);
		}
		// The new views get their colours only here. If currentTab is at or beyond the new tab
		// count, no tab is drawn as selected.
		setThemeBackground(currentTab);
	}
	
	private void applyThemeColors()
	{
		selectedBgColor = ThemeManager.getColor(getContext(), R.color.weituo_login_button_bg);
		normalBgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
		textColor = ThemeManager.getColor(getContext(), R.color.cas_content_font_color);
		// Unlike the other colours, this one is read straight from resources rather than through
		// ThemeManager.
		selectedTextColor = getResources().getColor(R.color.fund_first_page_guide_text_color);
		strokeColor = ThemeManager.getColor(getContext(), R.color.input_key_bg_color);
		dividerColor = ThemeManager.getColor(getContext(), R.color.input_key_bg_color);
		bottomDivider.setBackgroundColor(dividerColor);
	}
	
	private void readAttributes(Context context, AttributeSet attrs)
	{
		if (context != null && attrs != null)
		{
			// Reads the corner radius at index 0 of CompositeTabNavi and falls back to the
			// default_360dp_of_2 dimension.
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CompositeTabNavi);
			// attribute index 0 holds the corner radius
			int corner = ta.getDimensionPixelOffset(0,
					getResources().getDimensionPixelOffset(R.dimen.default_360dp_of_2));
			// setCorner runs while tabNames is still null, so its refreshTabViews returns at once;
			// this matters because tabContainer is not found until onFinishInflate.
			setCorner(corner);
			ta.recycle();
		}
		// The one-argument constructor skips this method, so such a view has no names and no
		// corners until refreshView, resetView or setRelativedTab supplies them.
		tabNames = DEFAULT_TAB_NAMES;
		tabSortIds = DEFAULT_TAB_SORT_IDS;
		sortOrders = DEFAULT_SORT_ORDERS;
	}
	
	public void removePresent()
	{
		if (tabChangeListener != null)
		{
			tabChangeListener = null;
		}
	}
	
	private TabChangeListener tabChangeListener;
	
	public void setPresent(TabChangeListener present)
	{
		this.tabChangeListener = present;
	}
	
	public void initTheme()
	{
		applyThemeColors();
		setThemeBackground(currentTab);
	}
	
	/**
	 * Corners go by position, not by selection: the first tab gets selectedCorners, the last gets
	 * normalCorners and the middle tabs are square. With a single tab, index 0 is also the last
	 * and gets selectedCorners. With three tabs and idx 1, only the middle tab gets
	 * selectedBgColor, the selected text colour and bold text.
	 */
	private void setThemeBackground(int idx)
	{
		int version = Build.VERSION.SDK_INT;
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		int len = tabContainer.getChildCount();
		for (int i = 0; i < len; ++i)
		{
			TextView child = (TextView) tabContainer.getChildAt(i);
			// Clears bold on every tab first, so the previously selected tab loses it before the
			// new one is marked.
			setTextBold(child, false);
			if (i == 0 || i == len - 1)
			{
				RoundRectDrawable drawable = new RoundRectDrawable(i == idx ? selectedBgColor : normalBgColor);
				drawable.setStroke(strokeColor, 1.0f);
				drawable.setCornerRadii((i == 0) ? selectedCorners : normalCorners);
				// View.setBackground exists only from API 16, so older devices fall back to
				// setBackgroundDrawable.
				if (version < 16)
				{
					child.setBackgroundDrawable(drawable);
				}
				else
				{
					child.setBackground(drawable);
				}
				child.setTextColor(textColor);
				
			}
			else
			{
				RoundRectDrawable drawable = new RoundRectDrawable(i == idx ? selectedBgColor : normalBgColor);
				drawable.setStroke(strokeColor, 1.0f);
				drawable.setCornerRadii(ZERO_CORNERS);
				if (version < 16)
				{
					child.setBackgroundDrawable(drawable);
				}
				else
				{
					child.setBackground(drawable);
				}
				child.setTextColor(textColor);
			}
			if (i == idx)
			{
				child.setTextColor(selectedTextColor);
				setTextBold(child, true);
			}
		}
		bottomDivider.setBackgroundColor(dividerColor);
	}
	
	private void setTextBold(TextView tv, boolean b)
	{
		if (tv != null)
		{
			TextPaint textPaint = tv.getPaint();
			textPaint.setFakeBoldText(b);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// A tap on the already selected tab stops after sendCurrentTabCbas. Otherwise the click
		// listener hears first, then the related tab and then this tab are moved, all while
		// currentTab still holds the old index.
		int idx = (Integer) v.getTag();
		sendCurrentTabCbas(idx);
		if (idx != currentTab)
		{
			if (tabClickListener != null)
			{
				tabClickListener.onTabClick(idx);
			}
			if (relatedTab != null)
			{
				// The related tab gets this tab's from/to pair. onTabChange never calls
				// relatedTab, so two tabs linked to each other do not loop.
				relatedTab.onTabChange(currentTab, idx);
			}
			onTabChange(currentTab, idx);
		}
	}
	
	public void sendCurrentTabCbas(int idx)
	{
	}
	
	public String getCurrentTabCbas(int idx)
	{
		return "";
	}
	
	/**
	 * 设置圆角
	 * 
	 * @param cornerValues
	 */
	public void setCorner(int cornerValues)
	{
		// With a radius of 6, selectedCorners is {6,6,0,0,0,0,6,6} and normalCorners is
		// {0,0,6,6,6,6,0,0}; the tabs are then rebuilt so the new radii take effect.
		selectedCorners = new float[] { cornerValues, cornerValues, 0, 0, 0, 0, cornerValues, cornerValues };
		normalCorners = new float[] { 0, 0, cornerValues, cornerValues, cornerValues, cornerValues, 0, 0 };

		refreshTabViews();
	}
	
	public NavigationTab copy()
	{
		return null;
	}
	
	/**
	 * Only this side keeps the link. The related tab's arrays are shared by reference, so both
	 * tabs show the same names, sort ids and orders.
	 */
	public void setRelativedTab(NavigationTab tab)
	{
		this.relatedTab = tab;
		if (tab != null)
		{
			this.tabNames = tab.tabNames;
			this.tabSortIds = tab.tabSortIds;
			this.sortOrders = tab.sortOrders;
			refreshTabViews();
		}
	}
	
	/**
	 * Any index outside the array gives 0, e.g. getSortOrder(5) with three tabs.
	 */
	public int getSortOrder(int idx)
	{
		if (idx >= 0 && idx < sortOrders.length)
		{
			return sortOrders[idx];
		}
		return 0;
	}
	
	public int getTabSortid(int idx)
	{
		if (idx >= 0 && idx < tabSortIds.length)
		{
			return tabSortIds[idx];
		}
		return 0;
	}
	
	/**
	 * An out-of-range index selects tab 0 and returns 0, e.g. setTabIndex(7) with three tabs.
	 * Unlike a tap, this never notifies the OnTabClickListener.
	 */
	public int setTabIndex(int idx)
	{
		int ret = 0;
		if (idx >= 0 && idx < tabNames.length)
		{
			ret = idx;
			if (relatedTab != null)
			{
				relatedTab.onTabChange(currentTab, idx);
			}
			onTabChange(currentTab, idx);
		}
		else
		{
			if (relatedTab != null)
			{
				relatedTab.onTabChange(currentTab, 0);
			}
			onTabChange(currentTab, 0);
		}
		return ret;
	}
	
	public void setOnTabClick(OnTabClickListener l)
	{
		this.tabClickListener = l;
	}
	
	/**
	 * The listener is given this view's currentTab as the old index, which can differ from `from`
	 * when the call comes from a related tab.
	 */
	public void onTabChange(int from, int to)
	{
		if (from != to)
		{
			if (tabChangeListener != null)
			{
				tabChangeListener.onTabChange(currentTab, to);
			}
			currentTab = to;
			setThemeBackground(to);
		}
	}
	
	/**
	 * 该方法可以对导航栏的标题和排序ID进行整体刷新
	 */
	public void refreshView(String[] tabNames, int[] tabSortIds, int[] sortOrders)
	{
		// The update is applied only when all three arrays are present and equally long. For
		// example, three names with two sort ids are ignored without any effect.
		if (tabNames != null && tabSortIds != null && sortOrders != null 
				&& tabNames.length == tabSortIds.length && tabSortIds.length == sortOrders.length)
		{
			this.tabNames = tabNames;
			this.tabSortIds = tabSortIds;
			this.sortOrders = sortOrders;
			refreshTabViews();
		}
	}
	
	public void resetView(){
		this.tabNames = DEFAULT_TAB_NAMES;
		this.tabSortIds = DEFAULT_TAB_SORT_IDS;
		this.sortOrders = DEFAULT_SORT_ORDERS;
		refreshTabViews();
	}
	
}
