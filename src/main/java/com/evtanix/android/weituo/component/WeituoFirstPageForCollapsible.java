/*
 * Turns configured menu entries into a menu page with a flat list of entries above a collapsible
 * list of groups. bindViews reads names, image names and page ids from QsConfigManager into
 * menuItems. buildGroups then splits them into headerItems, groupItems and childItemsByGroup, and
 * addHeaderItems inflates the header entries into hostMenuLayout. The existing head and footer
 * layouts are moved into the ExpandableListView, and the inner CollapsibleAdapter reads groups and
 * children straight from the shared lists. buildGroups must run before addHeaderItems and before
 * the adapter is set, because both read the lists it creates.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ListMenu;
import com.evtanix.app.QsConfigManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 委托首页，菜单以可折叠列表展示
 */
public class WeituoFirstPageForCollapsible extends WeituoFirstPage {

    /**
     * A pageId of 0 marks a separator entry; buildGroups uses it as a group title and as the
     * boundary between groups.
     */
    private static final int SEPARATOR_TYPE = 0;
    
    private ExpandableListView expandList;
    private CollapsibleAdapter adapter;
    private LayoutInflater inflater2;
    
    private ListMenu.MenuItem[] menuItems;
    /**
     * Keyed by each group's separator item; values are raw ArrayLists holding that group's
     * MenuItem children.
     */
    private HashMap<ListMenu.MenuItem, ArrayList> childItemsByGroup;
    private ArrayList<ListMenu.MenuItem> headerItems;
    private ArrayList<ListMenu.MenuItem> groupItems;

    public WeituoFirstPageForCollapsible(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WeituoFirstPageForCollapsible(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoFirstPageForCollapsible(Context context) {
    	super(context);
    }
    
    @Override
    public void bindViews() {
    	super.bindViews();
    	// The three arrays are read by the same index, so they must be at least as long as
    	// menuNames; a shorter image or page id array throws ArrayIndexOutOfBoundsException.
    	String[] menuNames = QsConfigManager.getInstance().getTitles(R.array.weituo_host_item_names);
        String[] menuImgs = QsConfigManager.getInstance().getImages(R.array.weituo_host_item_images);
        int[] menuPageIds = QsConfigManager.getInstance().getFrameIds(R.array.weituo_host_item_pageids);
        menuItems = new ListMenu.MenuItem[menuNames.length];
        for (int i = 0; i < menuNames.length; i++) {
            String name = menuNames[i];
            // getIdentifier returns 0 when no drawable with that name exists in the package.
            int img = getResources().getIdentifier(menuImgs[i], "drawable", getContext().getPackageName());
            int pageId = menuPageIds[i];
            menuItems[i] = new ListMenu.MenuItem(name, img, pageId, false);
        }
        // Order matters: addHeaderItems iterates headerItems, which buildGroups creates.
        buildGroups();
        addHeaderItems();
        inflater2 = LayoutInflater.from(this.getContext());
        expandList = (ExpandableListView) findViewById(R.id.expandList);
        expandList.setGroupIndicator(null);
        
        // The head layout is detached first because adding a view that still has a parent throws,
        // and list headers need AbsListView.LayoutParams.
        LinearLayout homeView = (LinearLayout) findViewById(R.id.llHeadView);
        ((ViewGroup) homeView.getParent()).removeView(homeView);
        homeView.setLayoutParams(new AbsListView.LayoutParams
                (AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        expandList.addHeaderView(homeView);
        
        // Footer is moved into the list the same way as the head layout.
        LinearLayout footerView = (LinearLayout) findViewById(R.id.llFooterView);
        ((ViewGroup) footerView.getParent()).removeView(footerView);
        footerView.setLayoutParams(new AbsListView.LayoutParams
                (AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        expandList.addFooterView(footerView);
        
        adapter = new CollapsibleAdapter();
        expandList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Items passed here are ignored; rows on this page come only from the configured arrays in
     * bindViews.
     */
    @Override
    public void addMenuItem(ListMenu.MenuItem item) {
    }
    
    private void addHeaderItems() {
        if (headerItems.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (ListMenu.MenuItem menuItem : headerItems) {
                if (menuItem.pageId == SEPARATOR_TYPE) {
                    LinearLayout separator = (LinearLayout) inflater.inflate(R.layout.view_list_menu_driver, null);
                    hostMenuLayout.addView(separator);
                } else {
                    ListMenu menu = (ListMenu) inflater.inflate(R.layout.view_list_menu_item_new, null);
                    menu.setValue(menuItem);
                    // The page id is kept as the tag, and this page is the click listener, so the
                    // inherited click handling can tell which entry was tapped.
                    menu.setTag(menuItem.pageId);
                    menu.setOnClickListener(this);
                    hostMenuLayout.addView(menu);
                }
            }
        }
    }
    
    // 以分隔项(pageId 为 0)为界：首个分隔项之前的菜单放在顶部，之后每个分隔项作为分组标题，其后的菜单作为该组子项
    private void buildGroups() {
        childItemsByGroup = new HashMap<ListMenu.MenuItem, ArrayList>();
        headerItems = new ArrayList<ListMenu.MenuItem>();
        groupItems = new ArrayList<ListMenu.MenuItem>();
        ArrayList<ListMenu.MenuItem> children = new ArrayList<ListMenu.MenuItem>();
        // True while header items are still being collected; the first separator ends that phase.
        // For example, items [A, B, S1, C, S2, D] give header [A, B], groups [S1, S2], S1 → [C],
        // S2 → [D]. If the first item is a separator, headerItems stays empty.
        boolean hasAddedAll = false;
        for (int i=0; i<menuItems.length; i++) {
            if (i == 0) {
                if (menuItems[i].pageId != SEPARATOR_TYPE) {
                    headerItems.add(menuItems[i]);
                    hasAddedAll = true;
                } else {
                    groupItems.add(menuItems[i]);
                }
            } else {
                if (hasAddedAll) {
                    if (menuItems[i].pageId != SEPARATOR_TYPE) {
                        headerItems.add(menuItems[i]);
                    } else {
                        groupItems.add(menuItems[i]);
                        hasAddedAll = false;
                    }
                } else {
                    if (menuItems[i].pageId != SEPARATOR_TYPE) {
                        children.add(menuItems[i]);
                    } else {
                        // On each later separator, the children gathered so far are stored under
                        // the previous group and a fresh list starts; two separators in a row give
                        // the first one an empty list. With no separator at all, groupItems and
                        // the map stay empty.
                        childItemsByGroup.put(groupItems.get(groupItems.size()-1), children);
                        children = new ArrayList<ListMenu.MenuItem>();
                        groupItems.add(menuItems[i]);
                    }
                }
            } 
        }
        // The last group's children are only stored after the loop ends. This happens only when
        // a group exists.
        if (groupItems.size() > 0) {
            childItemsByGroup.put(groupItems.get(groupItems.size()-1), children);
        }
    }
    
    /**
     * Reads the outer fields directly, so the lists must not change without notifying the adapter.
     */
    public class CollapsibleAdapter extends BaseExpandableListAdapter {

        private CollapsibleAdapter() {
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            if (groupItems == null)
                return null;
            return childItemsByGroup.get(
                    groupItems.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // For example, group 1, child 5 gives 105; ids stay distinct only while each group has
            // fewer than 100 children.
            return groupPosition * 100 + childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            ListMenu.MenuItem groupItemObj = (ListMenu.MenuItem) getChild(groupPosition, childPosition);
            // A new row is inflated on every call and convertView is not reused.
            ListMenu menu = (ListMenu) inflater2.inflate(R.layout.view_list_menu_item_new, null);
            menu.setValue(groupItemObj);
            menu.setTag(groupItemObj.pageId);
            menu.setOnClickListener(WeituoFirstPageForCollapsible.this);
            return menu;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if (groupItems == null)
                return 0;
            // buildGroups stores an entry for every group, so the lookup is non-null for any valid
            // group position.
            return childItemsByGroup.get(
                    groupItems.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            if (groupItems == null)
                return null;
            return groupItems.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            if (groupItems == null)
                return 0;
            return groupItems.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            ListMenu.MenuItem menuItem = (ListMenu.MenuItem) getGroup(groupPosition);
            // Every group item is a separator, so a fresh title view is inflated whenever none is
            // recycled.
            if (convertView == null && menuItem.pageId == SEPARATOR_TYPE) {
                convertView = inflater2.inflate(R.layout.view_teji_title_label_collapsible, null);
            }
            ((TextView) convertView.findViewById(R.id.menu_name)).setText(menuItem.name);
            ((TextView) convertView.findViewById(R.id.menu_name)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            ((TextView) convertView.findViewById(R.id.moretext)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            // Both branches set the icon and the visibility of rightCklick, because a recycled
            // view keeps whatever state it last showed.
            if (isExpanded) {
                ((ImageView) convertView.findViewById(R.id.expand_button)).setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.label_expand));
                convertView.findViewById(R.id.rightCklick).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.rightCklick).setVisibility(View.VISIBLE);
                ((ImageView) convertView.findViewById(R.id.expand_button)).setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.label_close));
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Row ids are not kept stable when the data changes.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable in the list; taps are handled by the click listener set
            // on each child row in getChildView.
            return false;
        }

    }

}
